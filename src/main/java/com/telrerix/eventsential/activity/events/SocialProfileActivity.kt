package com.telrerix.eventsential.activity.events

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.MessagesDetailActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.ui.other.AvatarLayout
import com.telrerix.eventsential.util.Extensions.showIf
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Tools

/**
 * Shows an attendee's profile at the event (extras "UserID", "EventID", or the directory's roster entry "id") from
 * the event's directory, with a button that opens the conversation with them unless "HideSendMessageButton" is set.
 */
class SocialProfileActivity : EventBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_socialprofile)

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
        val ds = EFApp.getInstance().daoSession
        // A person without an account is listed by a roster entry alone, which the directory passes as "id".
        val profile = Tools.locateEventUserProfile(ds, eventId, userId)?.profile
        val entry = profile ?: intent.getStringExtra("id")?.let { ds.eventDirectoryEntryDao.load(it) } ?: run { finish(); return }
        val name = listOfNotNull(entry.givenName, entry.familyName).joinToString(" ")
        actionBar?.title = name
        findViewById<AvatarLayout>(R.id.avatar).setAvatar(entry.pictureUrl, entry.givenName, entry.familyName, brandingColor)
        findViewById<TextView>(R.id.name).text = name
        findViewById<TextView>(R.id.title).showText(entry.title)
        findViewById<TextView>(R.id.company).showText(entry.organization)
        findViewById<TextView>(R.id.bio).showText(entry.bio)

        // Only a profile can be messaged, as the message recipients are chosen: one who takes messages, not oneself.
        val sendMessage = findViewById<View>(R.id.sendMessage)
        sendMessage.showIf(profile != null && profile.messagingOption != false && profile.id != EFAccountManager.getAccountInfo(this)?.id
            && !intent.getBooleanExtra("HideSendMessageButton", false))
        sendMessage.setOnClickListener {
            val intent = Intent(this, MessagesDetailActivity::class.java)
            intent.putExtra("UserID", userId)
            intent.putExtra("EventID", eventId)
            intent.putExtra("ContextEventID", eventId)
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        if (contextInvalid) { finish(); return }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) { finish(); true }
        else super.onOptionsItemSelected(item)
}
