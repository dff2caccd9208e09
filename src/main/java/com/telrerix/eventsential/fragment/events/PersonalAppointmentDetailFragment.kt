/*
 * Shows one personal appointment from the local database in the shared simple-detail layout. The
 * key comes from the arguments when the view is created, or from setAppointmentId before a later
 * loadDetails call. The start time is formatted in the selected event's display zone and stacked
 * with the location as the subtitle.
 */
package com.telrerix.eventsential.fragment.events

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.util.Tools
import java.text.DateFormat

/**
 * Shows one personal appointment (argument "AppointmentID"): name, time, location and notes.
 */
class PersonalAppointmentDetailFragment : BaseFragment() {
    private var appointmentId: Long = 0
    private var root: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.fragment_simple_detail, container, false)
        appointmentId = arguments?.getLong("AppointmentID") ?: 0
        loadDetails()
        return root
    }

    /**
     * Only stores the key: nothing refreshes until loadDetails runs, and the next onCreateView
     * replaces the key from the arguments.
     */
    fun setAppointmentId(appointmentId: Long) {
        this.appointmentId = appointmentId
    }

    fun loadDetails() {
        val v = root ?: return
        val appointment = EFApp.instance.daoSession.appointmentDao.load(appointmentId) ?: return
        v.findViewById<TextView>(R.id.detailTitle).text = appointment.name
        // Times show in the event's zone, as the edit screen shows them.
        val df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
        // With no selected event, the formatter keeps the device's default zone.
        EFApp.instance.selectedEvent?.let { df.timeZone = Tools.getEventDisplayTimezone(activity, it) }
        // Missing parts drop out. A null start time with a location of "Hall B" gives just "Hall
        // B"; when both are present they show on two lines.
        v.findViewById<TextView>(R.id.detailSubtitle).text =
            listOfNotNull(appointment.startTime?.let { df.format(it) }, appointment.location?.takeIf { it.isNotBlank() }).joinToString("\n")
        // The edit screen keeps the appointment's notes as its aboutContent.
        v.findViewById<TextView>(R.id.detailBody).text = appointment.aboutContent
    }
}
