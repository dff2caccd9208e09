package com.telrerix.eventsential.fragment.events

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.fragment.shared.BaseFragment

/**
 * Shows one personal appointment (argument "AppointmentID"): name, location and notes.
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

    fun setAppointmentId(appointmentId: Long) {
        this.appointmentId = appointmentId
    }

    fun loadDetails() {
        val v = root ?: return
        val appointment = EFApp.instance.daoSession.appointmentDao.load(appointmentId) ?: return
        v.findViewById<TextView>(R.id.detailTitle).text = appointment.name
        v.findViewById<TextView>(R.id.detailSubtitle).text = appointment.location
        v.findViewById<TextView>(R.id.detailBody).text = appointment.notes
    }
}
