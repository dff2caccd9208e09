package com.telrerix.eventsential.activity.events

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.fragment.events.EventDetailsFragment
import com.telrerix.eventsential.fragment.events.ScheduleFragment
import com.telrerix.eventsential.fragment.events.appts.hostview.HostedAppointmentsHostOnDemandDashboardFragment
import com.telrerix.eventsential.util.SettingsManager

/**
 * The event's main screen (EventID, checked through ContextEventID): the event's name as title
 * over its details. The requested menu item (SelectedItemHref) is remembered for the event.
 */
class EventMainActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fragmentstub)
        if (contextInvalid) return

        val event = EFApp.getInstance().selectedEvent ?: EFApp.getInstance().daoSession.eventDao.load(intent.getLongExtra("EventID", 0))
        if (event == null) {
            finish()
            return
        }
        EFApp.getInstance().selectedEvent = event
        SettingsManager.setLastViewedEvent(this, event.id)
        intent.getStringExtra("SelectedItemHref")?.let { SettingsManager.setLastViewedEventMenuItem(this, event.id!!, it) }

        setUpActionBar(findViewById<Toolbar>(R.id.toolbar), brandingColor, false)?.apply {
            title = event.name
            setDisplayHomeAsUpEnabled(false)
        }
        setUpInsets(findViewById<ViewGroup>(R.id.root), findViewById<View>(R.id.statusBarInset), findViewById<View>(R.id.navBarInset), brandingColor)

        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction().replace(R.id.fragmentStub, EventDetailsFragment(), "EventDetailsFragment").commit()
    }

    /** Opens one of the event's menu items (href): it is remembered for the event, and the schedule takes the details' place. */
    fun selectItem(href: String) {
        EFApp.getInstance().selectedEvent?.id?.let { SettingsManager.setLastViewedEventMenuItem(this, it, href) }
        if (href == "screen://schedule")
            supportFragmentManager.beginTransaction().replace(R.id.fragmentStub, ScheduleFragment(), "ScheduleFragment").commit()
        else if (href.startsWith("screen://my-appointments/"))
            supportFragmentManager.beginTransaction().replace(R.id.fragmentStub,
                HostedAppointmentsHostOnDemandDashboardFragment.forConfiguration(EFApp.getInstance().selectedEvent?.id, href.substringAfterLast('/')), "AppointmentsFragment").commit()
    }
}
