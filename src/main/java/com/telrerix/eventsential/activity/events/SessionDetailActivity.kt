/*
 * Shows one session's detail fragment for the "SessionID" extra, and titles the toolbar with the
 * session name loaded lazily through the greenDAO session DAO. When launched with
 * "FromNotification" set, it enables the back-button callback so back presses reach
 * onBackButtonPressed and close(). close() reopens EventMainActivity on the schedule screen before
 * finishing. The home button goes through close() in every case, while a normal back press is left
 * to the base class.
 */
package com.telrerix.eventsential.activity.events

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.fragment.events.SessionDetailFragment
import com.telrerix.eventsential.greendao.Session

class SessionDetailActivity : EventBaseActivity() {
    private var sessionId: Long = 0
    private var fromNotification: Boolean = false

    /**
     * Lazy, so it must not be read before onCreate stores sessionId; the first read fixes the
     * loaded row. An id with no matching row gives null, which leaves the toolbar title as
     * setUpActionBar set it.
     */
    private val session: Session? by lazy {
        EFApp.getInstance().daoSession.sessionDao.load(sessionId)
    }

    override fun onBackButtonPressed() {
        close()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragmentstub)

        if (contextInvalid) { finish(); return }

        sessionId = intent.getLongExtra("SessionID", 0)
        val currentSession = session

        fromNotification = intent.getBooleanExtra("FromNotification", false)
        if (fromNotification == true) { backButtonCallback.isEnabled = true }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        if (toolbar != null) {
            val actionBar = setUpActionBar(toolbar, brandingColor, false)
            if (actionBar != null && currentSession != null) {
                actionBar.title = currentSession.name
            }
        }

        setUpInsets(
            findViewById<ViewGroup>(R.id.root),
            findViewById(R.id.statusBarInset),
            findViewById(R.id.navBarInset),
            brandingColor
        )

        val f = SessionDetailFragment()
        val b = Bundle()
        // The fragment gets the id through its arguments rather than the intent, so it reads the
        // same value when the system recreates it.
        b.putLong("SessionID", sessionId)
        f.arguments = b
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentStub, f, "SessionDetailFragment")
            .commit()
    }

    override fun onResume() {
        super.onResume()
        if (contextInvalid) { finish(); return }
    }

    private fun close() {
        val selectedEvent = EFApp.getInstance().selectedEvent
        if (selectedEvent != null) {
            val eventId = selectedEvent.id
            eventId?.let {
                // Opened from a notification: go back to the event's schedule
                if (fromNotification == true) {
                    val eventMainActivity = Intent(this, EventMainActivity::class.java)
                    eventMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    eventMainActivity.putExtra("EventID", it)
                    eventMainActivity.putExtra("ContextEventID", it)
                    eventMainActivity.putExtra("SelectedItemHref", "screen://schedule")
                    startActivity(eventMainActivity)
                }
                finish()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) { close(); true }
        else super.onOptionsItemSelected(item)
}
