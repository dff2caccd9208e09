/*
 * Hosts the library entry detail screen, following the same steps as the event detail activity but
 * without a contributor. After the validity check it applies insets to the root, status bar and
 * navigation bar views, and it enables back handling for notification launches. It then hands
 * ItemKey, CommunityKey, BrandingColor and FromNotification to a ThriveLibraryEntryDetailFragment.
 */
package com.telrerix.eventsential.activity.hl.libraries

import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.hl.system.ThriveDetailActivity
import com.telrerix.eventsential.fragment.hl.libraries.ThriveLibraryEntryDetailFragment

class ThriveLibraryEntryDetailActivity : ThriveDetailActivity() {
    override fun onBackButtonPressed() {
        // Closes the activity directly, rather than forwarding to the fragment as the compose and
        // edit activities do.
        close()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge(statusBarStyle = SystemBarStyle.light(
            Color.WHITE,
            brandingColor
        ))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragmentstub_notoolbar)

        if (contextInvalid) {
            finish()
            return
        }

        // The views are looked up only after setContentView, since root, statusBarInset and
        // navBarInset come from that layout. This call uses the inherited brandingColor, not the
        // intent's.
        setUpInsets(
            findViewById<ViewGroup>(R.id.root),
            findViewById(R.id.statusBarInset),
            findViewById(R.id.navBarInset),
            brandingColor
        )

        if (fromNotification) {
            val enableCallback = true
            backButtonCallback.isEnabled = enableCallback
        }

        val itemKey = intent.getStringExtra("ItemKey")
        val communityKey  = intent.getStringExtra("CommunityKey")
        val brandingColor = intent.getIntExtra("BrandingColor", this.brandingColor)
        val fragment = ThriveLibraryEntryDetailFragment()
        val fragmentArgs = Bundle()
        fragmentArgs.putString("ItemKey", itemKey)
        fragmentArgs.putString("CommunityKey", communityKey)
        fragmentArgs.putInt("BrandingColor", brandingColor)
        // The fragment receives the same fromNotification flag the activity used to decide its
        // back handling.
        fragmentArgs.putBoolean("FromNotification", fromNotification)
        fragment.arguments = fragmentArgs
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentStub, fragment, null)
            .commit()
    }

    override fun onResume() {
        super.onResume()
        if (contextInvalid) {
            finish()
        }
    }
}
