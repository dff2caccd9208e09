/*
 * Hosts the screen for editing a library entry. It passes ItemKey, LibraryKey and BrandingColor
 * from the intent to a ThriveLibraryEntryEditFragment and delegates back presses to it through f.
 * Like the other editors, it finishes before creating any fragment when contextInvalid is set at
 * creation.
 */
package com.telrerix.eventsential.activity.hl.libraries

import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.fragment.hl.libraries.ThriveLibraryEntryEditFragment

class ThriveLibraryEntryEditActivity : BaseActivity() {
    lateinit var f: ThriveLibraryEntryEditFragment
    override fun onBackButtonPressed() {
        f.onBackButtonPressed()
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

        // Enabled every time, so this screen does not depend on fromNotification the way the
        // detail screens do.
        backButtonCallback.isEnabled = true
        val itemKey = intent.getStringExtra("ItemKey")
        // Read from "LibraryKey" rather than "CommunityKey". A launcher that omits it leaves the
        // fragment with a null key.
        val libraryKey  = intent.getStringExtra("LibraryKey")
        val brandingColor = intent.getIntExtra("BrandingColor", this.brandingColor)
        f = ThriveLibraryEntryEditFragment()
        val fragmentArgs = Bundle()
        fragmentArgs.putString("ItemKey", itemKey)
        fragmentArgs.putString("LibraryKey", libraryKey)
        fragmentArgs.putInt("BrandingColor", brandingColor)
        f.arguments = fragmentArgs
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentStub, f, null)
            .commit()
    }

    override fun onResume() {
        super.onResume()
        if (contextInvalid) {
            finish()
        }
    }
}
