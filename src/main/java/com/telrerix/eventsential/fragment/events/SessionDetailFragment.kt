/*
 * Shows one session from the local database in the shared simple-detail layout, looked up by the
 * key in the fragment's arguments. loadDetails reads the row, formats the start time in the
 * selected event's display zone, stacks it with any non-blank location as the subtitle, and
 * renders the about text as HTML. It always ends scrolled to the top, so calling it again after
 * changing sessionId shows the new session from its start. On a phone, an unknown key closes the
 * hosting activity.
 */
package com.telrerix.eventsential.fragment.events

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Tools
import java.text.DateFormat

/**
 * Shows one session (argument "SessionID"): name, time and location, and about text.
 */
class SessionDetailFragment : BaseFragment() {
    var sessionId: Long = 0
    private var root: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.fragment_simple_detail, container, false)
        sessionId = arguments?.getLong("SessionID") ?: 0
        loadDetails()
        return root
    }

    fun loadDetails() {
        val v = root ?: return
        val session = EFApp.instance.daoSession.sessionDao.load(sessionId)
        if (session == null) {
            // An unknown session closes its screen with a message, as the other detail screens do.
            if (!EFApp.instance.isTabletMode) activity?.run { toast(R.string.ErrorUnableToLoadItem); finish() }
            return
        }
        // Times show in the event's zone, as the schedule shows them.
        val df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
        // With no selected event, the device's default zone is used.
        EFApp.instance.selectedEvent?.let { df.timeZone = Tools.getEventDisplayTimezone(activity, it) }
        v.findViewById<TextView>(R.id.detailTitle).text = session.name
        // A blank location is dropped, so a session with only a start time shows one line.
        v.findViewById<TextView>(R.id.detailSubtitle).text =
            listOfNotNull(session.startTime?.let { df.format(it) }, session.location?.takeIf { it.isNotBlank() }).joinToString("\n")
        v.findViewById<TextView>(R.id.detailBody).text =
            HtmlCompat.fromHtml(session.aboutContent ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
        (v as ScrollView).scrollTo(0, 0)
    }
}
