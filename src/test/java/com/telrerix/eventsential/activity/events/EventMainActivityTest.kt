package com.telrerix.eventsential.activity.events

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.fragment.events.ExhibitorsFragment
import com.telrerix.eventsential.fragment.events.EventAlertsFragment
import com.telrerix.eventsential.greendao.NavMenuItem
import com.telrerix.eventsential.util.SettingsManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.ef.EfServer
import java.io.File

/** The event's main screen as EventLoaderActivity opens it for a signed-in attendee, against the app's API stand-in. */
@RunWith(RobolectricTestRunner::class)
class EventMainActivityTest {
    private lateinit var server: EfServer

    @Before
    fun startServer() {
        server = EfServer(File("stubs/server/data/ef-seed.json").readText()).start()
    }

    @After
    fun stopServer() = server.stop()

    private fun idleUntil(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "Timed out waiting for $what" }
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theLoadedEventShowsItsMenuAndAnItemOpensItsScreen() {
        val app = RuntimeEnvironment.getApplication() as EFApp
        assertTrue(EFAccountManager.login(app, "ada@example.com", "harbour-1234", null).success)
        app.fetchOrganizationCatalog(app, null)
        idleUntil("the catalog") { app.daoSession.eventDao.load(100L) != null }

        val loader = Robolectric.buildActivity(EventLoaderActivity::class.java, Intent().putExtra("EventID", 100L)).setup().get()
        var next: Intent? = null
        idleUntil("the event to load") { shadowOf(loader).nextStartedActivity?.also { next = it } != null }
        SettingsManager.setLastViewedEventMenuItem(app, 100L, "screen://announcements")
        val main = Robolectric.buildActivity(EventMainActivity::class.java, next).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()

        // The menu lists the event's items in their order, and the item last viewed in the event opens on start.
        val menu = main.findViewById<ListView>(R.id.navMenu)
        val titles = (0 until menu.adapter.count).map { (menu.adapter.getItem(it) as NavMenuItem).title }
        assertEquals(listOf("Schedule", "Speakers", "Exhibitors"), titles.take(3))
        assertEquals("About", titles.last())
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragmentStub) is EventAlertsFragment)
        idleUntil("the event's banner") { main.findViewById<View>(R.id.adBanner).visibility == View.VISIBLE }

        menu.performItemClick(null, titles.indexOf("Exhibitors"), 0)
        idleUntil("the exhibitors") { texts(main.findViewById(R.id.fragmentStub)).contains("Lighthouse Tools") }
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragmentStub) is ExhibitorsFragment)
        assertEquals("Exhibitors", main.supportActionBar?.title)
        assertEquals("screen://exhibitors", SettingsManager.getLastViewedEventMenuItem(main, 100L))
    }
}
