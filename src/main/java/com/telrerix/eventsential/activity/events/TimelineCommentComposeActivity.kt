/*
 * Hosts the comment composer for the post named by the "PostID" extra. Back presses and the home
 * button both go through attemptToClose, so unsaved text is not dropped silently. The back-button
 * callback is always enabled once the context check passes. The fragment is looked up by tag
 * first, so after recreation the existing composer is reused instead of a second one being added.
 */
package com.telrerix.eventsential.activity.events

import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.telrerix.eventsential.R
import com.telrerix.eventsential.fragment.events.TimelineCommentComposeFragment

class TimelineCommentComposeActivity : EventBaseActivity() {
    internal var postId: String? = null
    internal var f: TimelineCommentComposeFragment? = null

    override fun onBackButtonPressed() {
        attemptToClose()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragmentstub)

        if (contextInvalid) { finish(); return }

        backButtonCallback.isEnabled = true

        postId = intent.getStringExtra("PostID")

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setUpActionBar(toolbar, brandingColor, true)

        setUpInsets(
            findViewById<ViewGroup>(R.id.root),
            findViewById(R.id.statusBarInset),
            findViewById(R.id.navBarInset),
            brandingColor
        )

        // This tag must match the one passed to replace below; otherwise a fresh, empty composer
        // would be added on every recreation.
        f = supportFragmentManager.findFragmentByTag("TimelinePostComposeFragment") as? TimelineCommentComposeFragment
        if (f == null) {
            f = TimelineCommentComposeFragment().also { fragment ->
                fragment.arguments = Bundle().apply { putString("PostID", postId) }
            }
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentStub, f!!, "TimelinePostComposeFragment")
                .commit()
        }
    }

    override fun onResume() {
        super.onResume()
        if (contextInvalid) { finish(); return }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) { attemptToClose(); true }
        else if (item.itemId == android.R.id.home) { attemptToClose(); true }
        else super.onOptionsItemSelected(item)

    // Asks before discarding an unsaved comment
    private fun attemptToClose() {
        // When the composer reports changes, the fragment shows its own prompt and the activity
        // stays open. Otherwise the activity finishes at once.
        if (f!= null && f!!.hasUnsavedChanges()) {
            f?.displayCancelPrompt()
        }
        else { finish() }
    }
}
