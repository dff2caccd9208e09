/*
 * Shows a speaker's detail fragment and passes on both the "SpeakerID" and "SessionID" extras to
 * it. The toolbar is titled from the speaker row, which is loaded lazily from greenDAO only after
 * the fragment transaction is queued. The title is the speaker's name, and the subtitle joins job
 * title and company while dropping parts that are null, blank or the literal text "null". When no
 * row matches the id, the toolbar keeps the title setUpActionBar gave it.
 */
package com.telrerix.eventsential.activity.events

import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.fragment.events.SpeakerDetailFragment
import com.telrerix.eventsential.greendao.Speaker

class SpeakerDetailActivity : EventBaseActivity() {
    private var speakerId: Long = 0
    private var sessionId: Long = 0

    private val speaker: Speaker? by lazy {
        EFApp.getInstance().daoSession.speakerDao.load(speakerId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragmentstub)

        if (contextInvalid) { finish(); return }

        speakerId = intent.getLongExtra("SpeakerID", 0)
        // SessionID defaults to 0 when absent and is only forwarded to the fragment, never used by
        // the activity itself.
        sessionId = intent.getLongExtra("SessionID", 0)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val actionBar = setUpActionBar(toolbar, brandingColor, false)

        setUpInsets(
            findViewById<ViewGroup>(R.id.root),
            findViewById(R.id.statusBarInset),
            findViewById(R.id.navBarInset),
            brandingColor
        )

        val f = SpeakerDetailFragment()
        val args = Bundle().apply {
            putLong("SpeakerID", speakerId)
            putLong("SessionID", sessionId)
        }
        f.arguments = args
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentStub, f, "SpeakerDetailFragment")
            .commit()

        if (actionBar != null) {
            speaker?.let { s ->
                actionBar.title = s.name
                // Subtitle is "title, company", skipping blank or "null" parts
                val subtitle = if (!s.title.isNullOrBlank() && s.title != "null") {
                    if (!s.company.isNullOrBlank() && s.company != "null") {
                        "${s.title}, ${s.company}"
                    } else s.title
                } else {
                    if (!s.company.isNullOrBlank() && s.company != "null") {
                        s.company
                    } else ""
                }
                // For title "CTO" and company "null", the subtitle is just "CTO". With both parts
                // blank the result is "", and the subtitle is cleared to null rather than shown as
                // an empty line.
                if (subtitle.isNotEmpty()) {
                    actionBar.subtitle = subtitle
                } else {
                    actionBar.subtitle = null
                }
            }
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
