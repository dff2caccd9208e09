/*
 * Shows the user's community list by putting a ThriveCommunitiesListFragment, built with no
 * arguments, into the layout's fragment stub after the insets are set up with the branding color.
 * Both onCreate and onResume finish the activity when contextInvalid is set, and the home item
 * also closes it.
 */
package com.telrerix.eventsential.activity.hl.communities

import android.os.Bundle
import android.view.MenuItem
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.hl.system.ThriveDetailActivity
import com.telrerix.eventsential.fragment.hl.communities.ThriveCommunitiesListFragment

class ThriveMyCommunitiesActivity : ThriveDetailActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_fragmentstub_notoolbar)

    if (contextInvalid) {
      finish()
      return
    }

    setUpInsets(findViewById(R.id.root), findViewById(R.id.statusBarInset), findViewById(R.id.navBarInset), brandingColor)

    val fragment = ThriveCommunitiesListFragment()
    supportFragmentManager.beginTransaction()
      .replace(R.id.fragmentStub, fragment, null)
      .commit()
  }

  override fun onResume() {
    super.onResume()

    // Re-read on every resume, not only at creation, so the activity also closes if the flag
    // becomes set later.
    if (contextInvalid) {
      finish()
      return
    }
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == android.R.id.home) {
      finish()
      return true
    }

    return super.onOptionsItemSelected(item)
  }
}
