/*
 * Shows one blog post in an edge-to-edge layout with no toolbar by putting a
 * ThriveBlogDetailFragment into fragmentStub. onCreate finishes if contextInvalid is set;
 * otherwise it pads the insets in brandingColor and copies the ItemKey, CommunityKey and
 * BrandingColor extras into new arguments, together with the inherited fromNotification flag. Only
 * a launch from a notification enables the back callback, and onBackButtonPressed then calls
 * close(). onResume finishes the activity if contextInvalid becomes set.
 */
package com.telrerix.eventsential.activity.hl.blogs

import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.hl.system.ThriveDetailActivity
import com.telrerix.eventsential.fragment.hl.blogs.ThriveBlogDetailFragment

class ThriveBlogDetailActivity : ThriveDetailActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.light(Color.WHITE, brandingColor)
        )

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fragmentstub_notoolbar)

        if (contextInvalid) {
            finish()
            return
        }

        // Set local insets.
        setUpInsets(
            root = findViewById(R.id.root),
            statusBarInset = findViewById(R.id.statusBarInset),
            navBarInset = findViewById(R.id.navBarInset),
            insetColor = brandingColor
        )

        // Handle the back button ourselves when opened from a notification
        if (fromNotification) {
            backButtonCallback.isEnabled = true
        }

        // Arguments
        val itemKey = intent.getStringExtra("ItemKey")
        val communityKey = intent.getStringExtra("CommunityKey")
        // Shadows the inherited brandingColor; the insets above still use the activity's value,
        // while the fragment gets the intent's value when one is present.
        val brandingColor = intent.getIntExtra("BrandingColor", brandingColor)

        val f = ThriveBlogDetailFragment()

        val args = Bundle()
        args.putString("ItemKey", itemKey)
        args.putString("CommunityKey", communityKey)
        args.putInt("BrandingColor", brandingColor)
        // The flag that enabled the back callback above is also passed on to the fragment.
        args.putBoolean("FromNotification", fromNotification)

        f.arguments = args

        // Runs on every onCreate, including recreation, replacing any fragment already held in
        // fragmentStub.
        supportFragmentManager.beginTransaction().replace(R.id.fragmentStub, f, null).commit()
    }

    override fun onBackButtonPressed() {
        // Close the detail screen directly.
        close()
    }

    override fun onResume() {
        super.onResume()

        if (contextInvalid) {
            finish()
        }
    }
}
