/*
 * Lists one event's conversations by placing EventConversationsFragment in the fragment-stub
 * layout, with the "EventID" extra as its argument. Results of activities started through this
 * screen go back to that fragment, which is found again by its tag.
 */
package com.telrerix.eventsential.activity.events

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.telrerix.eventsential.R
import com.telrerix.eventsential.fragment.events.EventConversationsFragment

/**
 * Lists the selected event's conversations in EventConversationsFragment.
 */
class EventConversationsActivity : EventBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragmentstub)

        // When the context is invalid, the screen closes before any fragment exists, so
        // onActivityResult finds nothing to forward to.
        if (contextInvalid) { finish(); return }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setUpActionBar(toolbar, brandingColor, false)

        setUpInsets(
            findViewById<ViewGroup>(R.id.root),
            findViewById(R.id.statusBarInset),
            findViewById(R.id.navBarInset),
            brandingColor
        )

        val f = EventConversationsFragment()
        f.arguments = Bundle().apply {
            // A missing EventID becomes 0 and is passed to the fragment unchanged.
            putLong("EventID", intent.getLongExtra("EventID", 0))
        }
        // The tag "MessagesListFragment" must match the lookup in onActivityResult; under any
        // other tag, results would be dropped without notice.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentStub, f, "MessagesListFragment")
            .commit()
    }

    /** The fragment starts the recipient picker through this activity; its pick goes on to the fragment. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The safe call does nothing when no fragment carries the tag.
        supportFragmentManager.findFragmentByTag("MessagesListFragment")?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        if (contextInvalid) { finish(); return }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) { finish(); true }
        else super.onOptionsItemSelected(item)
}
