/*
 * Hosts the blog comment editor. onCreate sets up the edge-to-edge window, finishes if
 * contextInvalid is set, and otherwise gives a ThriveBlogCommentEditFragment the ItemKey, Content
 * and BrandingColor extras. The fragment is kept in f because the always-enabled back callback
 * forwards every back press to it. onResume finishes the activity if contextInvalid is set later.
 */
package com.telrerix.eventsential.activity.hl.blogs

import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.fragment.hl.blogs.ThriveBlogCommentEditFragment

class ThriveBlogCommentEditActivity : BaseActivity() {

    /**
     * Assigned in onCreate after the contextInvalid check; onBackButtonPressed depends on it being
     * set.
     */
    lateinit var f : ThriveBlogCommentEditFragment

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

        // Always on, so the fragment, not the default back behaviour, decides what back does.
        backButtonCallback.isEnabled = true

        // Arguments

        val itemKey = intent.getStringExtra("ItemKey")
        val content = intent.getStringExtra("Content")
        // The intent's value wins over the inherited brandingColor, which it shadows from here on.
        val brandingColor = intent.getIntExtra("BrandingColor", brandingColor)

        f = ThriveBlogCommentEditFragment()

        val args = Bundle()
        args.putString("ItemKey", itemKey)
        args.putString("Content", content)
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
