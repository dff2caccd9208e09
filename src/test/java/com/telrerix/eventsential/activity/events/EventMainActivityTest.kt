package com.telrerix.eventsential.activity.events

import android.view.View
import android.widget.ListView
import com.telrerix.eventsential.R
import com.telrerix.eventsential.TestScreens
import com.telrerix.eventsential.fragment.events.ExhibitorsFragment
import com.telrerix.eventsential.fragment.events.EventAlertsFragment
import com.telrerix.eventsential.greendao.NavMenuItem
import com.telrerix.eventsential.util.SettingsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The event's main screen as EventLoaderActivity opens it for a signed-in attendee, against the app's API stand-in. */
@RunWith(RobolectricTestRunner::class)
class EventMainActivityTest : TestScreens() {
    @Test
    fun theLoadedEventShowsItsMenuAndAnItemOpensItsScreen() {
        logIn()
        loadCatalog { app.daoSession.eventDao.load(100L) }

        val next = startEvent()
        SettingsManager.setLastViewedEventMenuItem(app, 100L, "screen://announcements")
        val main = Robolectric.buildActivity(EventMainActivity::class.java, next).setup().visible().get()
        idle()

        // The menu lists the event's items in their order, and the item last viewed in the event opens on start.
        val menu = main.findViewById<ListView>(R.id.navMenu)
        val titles = (0 until menu.adapter.count).map { (menu.adapter.getItem(it) as NavMenuItem).title }
        assertEquals(listOf("Schedule", "Speakers", "Exhibitors"), titles.take(3))
        assertEquals("About", titles.last())
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragmentStub) is EventAlertsFragment)
        waitUntil("the event's banner") { main.findViewById<View>(R.id.adBanner).visibility == View.VISIBLE }

        menu.performItemClick(null, titles.indexOf("Exhibitors"), 0)
        waitUntil("the exhibitors") { texts(main.findViewById(R.id.fragmentStub)).contains("Lighthouse Tools") }
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragmentStub) is ExhibitorsFragment)
        assertEquals("Exhibitors", main.supportActionBar?.title)
        assertEquals("screen://exhibitors", SettingsManager.getLastViewedEventMenuItem(main, 100L))
    }
}
