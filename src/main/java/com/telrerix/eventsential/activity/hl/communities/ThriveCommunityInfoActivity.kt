/*
 * Shows a community's info screen by building ThriveCommunityInfoFragment from the launching
 * intent and swapping it into the layout's fragment stub. The community key, the branding color
 * and, when sent, a statistics object become the fragment's arguments. When contextInvalid is set,
 * onCreate and onResume finish the activity instead.
 */
package com.telrerix.eventsential.activity.hl.communities

import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.hl.system.ThriveDetailActivity
import com.telrerix.eventsential.fragment.hl.communities.ThriveCommunityInfoFragment
import com.telrerix.eventsential.model.hl.ParcelableCommunityStatistics

class ThriveCommunityInfoActivity : ThriveDetailActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_fragmentstub_notoolbar)

    // Checked after the layout is set but before the insets or the fragment, so an invalid context
    // returns with no fragment added.
    if (contextInvalid) {
      finish()
      return
    }

    setUpInsets(findViewById(R.id.root), findViewById(R.id.statusBarInset), findViewById(R.id.navBarInset), brandingColor)

    //Get Statistics
    var statisticsObject: ParcelableCommunityStatistics? = null
    if (intent.hasExtra("Statistics")) {
      // The typed getParcelableExtra overload exists only from Android 13 (TIRAMISU); older
      // versions fall back to the deprecated untyped call.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        statisticsObject = intent.getParcelableExtra("Statistics", ParcelableCommunityStatistics::class.java);
      }
      else {
        @Suppress("DEPRECATION")
        statisticsObject = intent.getParcelableExtra("Statistics")
      }
    }

    val fragment = ThriveCommunityInfoFragment()
    val args = Bundle()
    args.putString("CommunityKey", intent.getStringExtra("CommunityKey"))
    args.putInt("BrandingColor", brandingColor)
    if (statisticsObject != null) {
      args.putParcelable("Statistics", statisticsObject)
    }
    fragment.arguments = args

    //Replace the Fragment Stub with the Community Info Fragment
    supportFragmentManager.beginTransaction()
      .replace(R.id.fragmentStub, fragment, null)
      .commit()
  }

  override fun onResume() {
    super.onResume()

    if (contextInvalid) {
      finish()
      return
    }
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // The home (up) item closes the activity and returns true to mark the click handled; any other
    // item goes to the base class.
    if (item.itemId == android.R.id.home) {
      finish()
      return true
    }

    return super.onOptionsItemSelected(item)
  }
}
