/*
 * Hosts the blog comment composer. onCreate sets up the edge-to-edge window, finishes if
 * contextInvalid is set, and otherwise builds a ThriveBlogCommentComposeFragment from the ItemKey,
 * CommentKey, Title, Body and BrandingColor extras. No insets are set up here. The back callback
 * is always enabled, so every back press goes through onBackButtonPressed to the fragment held in
 * f. onResume repeats the contextInvalid check.
 */
package com.telrerix.eventsential.activity.hl.blogs

import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.fragment.hl.blogs.ThriveBlogCommentComposeFragment

class ThriveBlogCommentComposeActivity : BaseActivity() {

    /**
     * Assigned in onCreate only after the contextInvalid check passes; onBackButtonPressed reads
     * it, so it must be set before any back press is handled.
     */
    lateinit var f : ThriveBlogCommentComposeFragment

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

        // Enabled unconditionally here, unlike the detail screens, so back handling always passes
        // to the fragment.
        backButtonCallback.isEnabled = true

        // Arguments
        val itemKey = intent.getStringExtra("ItemKey")
        val commentKey = intent.getStringExtra("CommentKey")
        val title = intent.getStringExtra("Title")
        val body = intent.getStringExtra("Body")
        // Shadows the inherited brandingColor, which is only the fallback when the extra is
        // absent.
        val brandingColor = intent.getIntExtra("BrandingColor", brandingColor)

        f = ThriveBlogCommentComposeFragment()

        val args = Bundle()
        args.putString("ItemKey", itemKey)
        args.putString("CommentKey", commentKey)
        args.putString("Title", title)
        args.putString("Body", body)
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
