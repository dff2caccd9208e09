/*
 * Hosts the composer for a new blog post in a community. onCreate sets up the edge-to-edge window,
 * finishes if contextInvalid is set, and otherwise creates a ThriveBlogComposeFragment with only
 * the CommunityKey and BrandingColor extras. Because the back callback is always enabled, each
 * back press goes to the fragment stored in f. onResume repeats the contextInvalid check.
 */
package com.telrerix.eventsential.activity.hl.blogs

import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.fragment.hl.blogs.ThriveBlogComposeFragment

class ThriveBlogComposeActivity : BaseActivity() {

    /**
     * Set in onCreate once the contextInvalid check has passed; it is read by onBackButtonPressed.
     */
    lateinit var f : ThriveBlogComposeFragment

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

        backButtonCallback.isEnabled = true

        // Arguments
        val communityKey = intent.getStringExtra("CommunityKey")
        // Shadows the inherited brandingColor; missing extra falls back to it.
        val brandingColor = intent.getIntExtra("BrandingColor", brandingColor)

        f = ThriveBlogComposeFragment()

        val args = Bundle()
        args.putString("CommunityKey", communityKey)
        args.putInt("BrandingColor", brandingColor)

        f.arguments = args

        supportFragmentManager.beginTransaction().replace(R.id.fragmentStub, f, null).commit()
    }

    override fun onBackButtonPressed() {
        f.onBackButtonPressed()
    }

    override fun onResume() {
        super.onResume()

        if (contextInvalid) {
            finish()
        }
    }
}
