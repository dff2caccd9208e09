package com.telrerix.eventsential.fragment.events.appts.hostview

import android.content.Intent
import android.os.Looper
import android.widget.ListView
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.events.EventLoaderActivity
import com.telrerix.eventsential.activity.events.EventMainActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.greendao.NavMenuItem
import com.telrerix.eventsential.model.appts.HostOnDemandTimeSlot
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.ef.EfServer
import java.io.File

/** The seed host's (Ben's) appointment dashboard, opened from the event's menu against the app's API stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp") // tall enough for the day's six slot rows under the calendar
class HostDashboardTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val server = EfServer(File("stubs/server/data/ef-seed.json").readText()).start()

    @After
    fun stop() = server.stop()

    private fun <T> until(what: String, value: () -> T?): T {
        val deadline = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            check(System.currentTimeMillis() < deadline) { "Timed out waiting for $what" }
            Thread.sleep(50)
        }
    }

    private fun shown(text: String) = compose.onAllNodes(hasText(text))

    @Test
    fun theMenuItemOpensTheHostsSlotsAndAMarkedSlotIsStoredUnavailable() {
        val app = RuntimeEnvironment.getApplication() as EFApp
        assertTrue(EFAccountManager.login(app, "ben@example.com", "lighthouse-5678", null).success)
        assertTrue(EFAccountManager.pullProfileFromAPI(app).success)
        app.fetchOrganizationCatalog(app, null)
        until("the catalog") { app.daoSession.eventDao.load(100L) }
        val loader = Robolectric.buildActivity(EventLoaderActivity::class.java, Intent().putExtra("EventID", 100L)).setup().get()
        val main = Robolectric.buildActivity(EventMainActivity::class.java, until("the event") { shadowOf(loader).nextStartedActivity })
            .setup().visible().get()
        val menu = main.findViewById<ListView>(R.id.navMenu)
        menu.performItemClick(null, (0 until menu.adapter.count).indexOfFirst { (menu.adapter.getItem(it) as NavMenuItem).title == "My appointments" }, 0)

        // The day's slots: 9:30 booked by the seed's attendee, 11:30 blocked, the others open.
        until("the slots") { shown("11:30 AM").fetchSemanticsNodes().ifEmpty { null } }
        listOf("Tuesday, May 4", "9:00 AM", "9:30 AM", "10:00 AM", "10:30 AM", "11:00 AM", "Cleo Park").forEach { shown(it)[0].assertExists() }
        assertEquals(1, shown("Mark as Available").fetchSemanticsNodes().size)

        shown("Mark as Unavailable")[1].performClick() // the 10:00 slot
        until("the slot marked") { shown("Mark as Available").fetchSemanticsNodes().takeIf { it.size == 2 } }
        var stored: List<HostOnDemandTimeSlot>? = null
        EFAccountManager.pullHostedAppointmentMyOnDemandTimeSlotsFromAPI(app, 100L, "7001") { stored = it.data }
        val blocked = until("the server's slots") { stored }.filter { it.unavailableTimeSlotId != null }
        assertEquals(listOf("2027-05-04T10:00:00Z", "2027-05-04T11:30:00Z"), blocked.map { it.startTime.toInstant().toString() })
    }
}
