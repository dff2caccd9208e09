package com.telrerix.eventsential.fragment.events

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.greendao.DashboardItem
import com.telrerix.eventsential.greendao.dao.AppointmentDao
import com.telrerix.eventsential.greendao.dao.SessionDao
import com.telrerix.eventsential.util.DashboardStackAdapter
import java.util.Date

/**
 * The selected event's dashboard: the next item of the user's agenda and the event's
 * conversations, as cards of [DashboardStackAdapter].
 */
class DashboardFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val recyclerView = RecyclerView(requireContext())
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        val event = EFApp.instance.selectedEvent ?: return recyclerView
        val session = EFApp.instance.daoSession
        val now = Date()

        // The agenda card shows the earliest selected session or appointment that has not ended.
        val sessions = session.sessionDao.queryBuilder()
            .where(SessionDao.Properties.EventId.eq(event.id), SessionDao.Properties.IsActive.eq(true), SessionDao.Properties.InterestLevel.eq(1))
            .list()
        val appointments = session.appointmentDao.queryBuilder()
            .where(AppointmentDao.Properties.EventId.eq(event.id), AppointmentDao.Properties.IsActive.eq(true))
            .list()
        val nextSession = sessions.filter { it.endTime?.after(now) == true }.minByOrNull { it.startTime }
        val nextAppointment = appointments.filter { it.endTime?.after(now) == true }.minByOrNull { it.startTime }
        val agenda = DashboardItem()
        agenda.id = "Agenda"
        agenda.itemType = 2
        if (nextSession != null && (nextAppointment == null || !nextAppointment.startTime.before(nextSession.startTime))) agenda.session = nextSession
        else if (nextAppointment != null) agenda.appointment = nextAppointment
        else if (sessions.isNotEmpty() || appointments.isNotEmpty()) agenda.contentJson = "past_only"

        val conversations = DashboardItem()
        conversations.id = "Conversations"
        conversations.itemType = 3

        recyclerView.adapter = DashboardStackAdapter(requireContext(), event, arrayListOf(agenda, conversations))
        return recyclerView
    }
}
