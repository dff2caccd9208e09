/*
 * Lists the display names of the users who liked a timeline post, one per line, inside the
 * fragment stub. The names come from each user's profile at the currently selected event, not from
 * the intent.
 */
package com.telrerix.eventsential.activity.events

import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.util.Tools

/**
 * Lists the people who liked a timeline post (extra "UserID": their user ids).
 */
class SocialLikesActivity : EventBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragmentstub)

        // Stops here when the event context is invalid.
        if (contextInvalid) { finish(); return }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val actionBar = setUpActionBar(toolbar, brandingColor, false)

        setUpInsets(
            findViewById<ViewGroup>(R.id.root),
            findViewById(R.id.statusBarInset),
            findViewById(R.id.navBarInset),
            brandingColor
        )

        // This is null when no event is selected, and it is passed to the lookup as it is.
        val eventId = EFApp.getInstance().selectedEvent?.id
        // The likers as the timeline resolves its people: their profiles at the event.
        val names = (intent.getStringArrayListExtra("UserID") ?: arrayListOf()).mapNotNull { userId ->
            Tools.locateEventUserProfile(EFApp.getInstance().daoSession, eventId, userId)?.profile
                ?.let { listOfNotNull(it.givenName, it.familyName).joinToString(" ") }
        }
        // Users without a found profile are skipped, and null name parts are left out, so a
        // profile with only a given name shows that name alone with no trailing space. With no
        // likers, the text is empty.
        showTextContent(findViewById(R.id.fragmentStub), names.joinToString("\n"))
    }

    override fun onResume() {
        super.onResume()
        if (contextInvalid) { finish(); return }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) { finish(); true }
        else super.onOptionsItemSelected(item)
}
