/*
 * Shows the OrgConversationsFragment under a branded toolbar whose title comes from the "Name"
 * extra. The fragment is added under a fixed tag, and only on a fresh start. onActivityResult uses
 * that same tag to find the fragment again, so results of screens the fragment started through
 * this activity reach it.
 */
package com.telrerix.eventsential.activity.shared

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.fragment.organizations.OrgConversationsFragment

/** The selected organization's conversations (Name: title). */
class MessagesListActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fragmentstub)
        // When the base class reports an invalid context, the activity finishes before any
        // toolbar, title or fragment is set up.
        if(contextInvalid) { finish(); return }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // setUpActionBar returns the support action bar, which may be null. The title line below
        // uses it only through a safe call.
        val supportActionBar = setUpActionBar(toolbar, brandingColor, false)
        // A missing or blank name leaves the default title in place.
        intent.getStringExtra("Name")?.let { if(it.isNotBlank()) supportActionBar?.title = it }
        setUpInsets(findViewById<ViewGroup>(R.id.root), findViewById<View>(R.id.statusBarInset), findViewById<View>(R.id.navBarInset), brandingColor)

        // After recreation the tagged fragment has already been restored, so adding another would
        // duplicate it.
        if(savedInstanceState != null) return
        val fragment = OrgConversationsFragment()
        supportFragmentManager.beginTransaction().replace(R.id.fragmentStub, fragment, "OrgConversationsFragment").commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == android.R.id.home) { finish(); return true }
        return super.onOptionsItemSelected(item)
    }

    // The fragment starts the compose picker through this activity (request 1010), so the
    // result is handed back to it.
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // If no fragment is found under the tag, the result is dropped. The tag here must stay
        // equal to the one used in onCreate.
        @Suppress("DEPRECATION")
        supportFragmentManager.findFragmentByTag("OrgConversationsFragment")?.onActivityResult(requestCode, resultCode, data)
    }
}
