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
import com.telrerix.eventsential.greendao.dao.SocialProfileDao

/**
 * Shows an attendee's social profile (extras "UserID", "EventID") from the stored profiles of the event.
 */
class SocialProfileActivity : EventBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragmentstub)

        if (contextInvalid) { finish(); return }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val actionBar = setUpActionBar(toolbar, brandingColor, false)

        setUpInsets(
            findViewById<ViewGroup>(R.id.root),
            findViewById(R.id.statusBarInset),
            findViewById(R.id.navBarInset),
            brandingColor
        )

        val userId = intent.getStringExtra("UserID")
        val eventId = intent.getLongExtra("EventID", EFApp.getInstance().selectedEvent?.id ?: 0)
        val profile = EFApp.getInstance().daoSession.socialProfileDao.queryBuilder()
            .where(SocialProfileDao.Properties.UserId.eq(userId), SocialProfileDao.Properties.EventId.eq(eventId))
            .limit(1).unique() ?: run { finish(); return }
        actionBar?.title = listOfNotNull(profile.givenName, profile.familyName).joinToString(" ")
        actionBar?.subtitle = listOf(profile.title, profile.company).filter { !it.isNullOrBlank() }.joinToString(", ")
        showTextContent(findViewById(R.id.fragmentStub),
            listOf(profile.title, profile.company).filter { !it.isNullOrBlank() }.joinToString("\n"))
    }

    override fun onResume() {
        super.onResume()
        if (contextInvalid) { finish(); return }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) { finish(); true }
        else super.onOptionsItemSelected(item)
}
