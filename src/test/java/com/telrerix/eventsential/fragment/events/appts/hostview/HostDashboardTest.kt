/*
 * Checks the host's on-demand appointment dashboard, reached through the event's navigation menu,
 * with a Compose rule used to find and click slot rows by text. The first test marks an open slot
 * unavailable and, through the account manager's slot pull, checks that the server blocks it along
 * with the slot that was already blocked. The second hides the open slots, runs the fragment's
 * pull-to-refresh and checks they stay hidden. The third round-trips an attendee DTO through its
 * serializer.
 */
package com.telrerix.eventsential.fragment.events.appts.hostview

import android.widget.ListView
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import com.telrerix.eventsential.R
import com.telrerix.eventsential.TestScreens
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.parser.dto.AppointmentAttendeeDto
import com.telrerix.eventsential.greendao.NavMenuItem
import com.telrerix.eventsential.model.appts.HostOnDemandTimeSlot
import com.telrerix.eventsential.util.AppointmentAttendeeDtoSerializer
import com.telrerix.eventsential.util.SettingsManager
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The seed host's (Ben's) appointment dashboard, opened from the event's menu against the app's API stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp") // tall enough for the day's six slot rows under the calendar
class HostDashboardTest : TestScreens() {
    /**
     * The empty rule sets no content itself; it attaches to the Compose content of the activities
     * the tests open.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * hasText matches the whole text by default, not a substring; every match is returned, so the
     * tests can index or count them.
     */
    private fun shown(text: String) = compose.onAllNodes(hasText(text))

    @Test
    fun theMenuItemOpensTheHostsSlotsAndAMarkedSlotIsStoredUnavailable() {
        logIn("ben", profile = true)
        loadCatalog { app.daoSession.eventDao.load(100L) }
        val main = open(startEvent())
        val menu = main.findViewById<ListView>(R.id.navMenu)
        // The menu item's position is found by scanning the adapter for the "My appointments"
        // title, then clicked by that position.
        menu.performItemClick(null, (0 until menu.adapter.count).indexOfFirst { (menu.adapter.getItem(it) as NavMenuItem).title == "My appointments" }, 0)

        // The day's slots: 9:30 booked by the seed's attendee, 11:30 blocked, the others open.
        waitFor("the slots") { shown("11:30 AM").fetchSemanticsNodes().ifEmpty { null } }
        listOf("Tuesday, May 4", "9:00 AM", "9:30 AM", "10:00 AM", "10:30 AM", "11:00 AM", "Cleo Park").forEach { shown(it)[0].assertExists() }
        // Before any click, exactly one row offers "Mark as Available": the slot already blocked.
        assertEquals(1, shown("Mark as Available").fetchSemanticsNodes().size)

        // Nodes are indexed in layout order, so index 1 is the second row that offers the button.
        shown("Mark as Unavailable")[1].performClick() // the 10:00 slot
        // The count rising to two shows the click has taken effect on screen.
        waitFor("the slot marked") { shown("Mark as Available").fetchSemanticsNodes().takeIf { it.size == 2 } }
        var stored: List<HostOnDemandTimeSlot>? = null
        // The callback sets stored asynchronously, and waitFor polls until it is non-null. Slots
        // with an unavailableTimeSlotId count as blocked; the assertion expects the new one and
        // the earlier one, in that order.
        EFAccountManager.pullHostedAppointmentMyOnDemandTimeSlotsFromAPI(app, 100L, "7001") { stored = it.data }
        val blocked = waitFor("the server's slots") { stored }.filter { it.unavailableTimeSlotId != null }
        assertEquals(listOf("2027-05-04T10:00:00Z", "2027-05-04T11:30:00Z"), blocked.map { it.startTime.toInstant().toString() })
    }

    @Test
    fun openSlotsHiddenFromTheMenuStayHiddenAfterAPullToRefresh() {
        logIn("ben", profile = true)
        repostComposeDispatch()
        loadCatalog { app.daoSession.eventDao.load(100L) }
        val main = open(startEvent())
        val menu = main.findViewById<ListView>(R.id.navMenu)
        menu.performItemClick(null, (0 until menu.adapter.count).indexOfFirst { (menu.adapter.getItem(it) as NavMenuItem).title == "My appointments" }, 0)
        waitFor("the slots") { shown("9:00 AM").fetchSemanticsNodes().ifEmpty { null } }

        // Hidden, the open 9:00 slot goes; a pull-to-refresh that succeeds (it stores the slots it got) keeps it hidden.
        shadowOf(main).clickMenuItem(R.id.toggleUnbooked)
        waitUntil("the open slots hidden") { shown("9:00 AM").fetchSemanticsNodes().isEmpty() }
        // Clearing the saved slots first makes the wait below end only once the refresh has stored
        // a new set, so the checks after it see refreshed data, not old saved data.
        SettingsManager.clearHostingTimeSlots(app, "7001")
        (main as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<HostedAppointmentsHostOnDemandDashboardFragment>().single().onPullToRefresh()
        waitFor("the refreshed slots") { SettingsManager.loadHostingTimeSlots(app, "7001") }
        // idle() lets the screen recompose after the refresh before the rows are checked.
        idle()
        shown("Cleo Park")[0].assertExists()
        assertTrue(shown("9:00 AM").fetchSemanticsNodes().isEmpty())
    }

    /** A booked slot's attendee, stored as JSON with its unset fields as explicit nulls, reads back with those fields null. */
    @Test
    fun anAttendeeWithExplicitNullFieldsDecodesWithThoseFieldsNull() {
        // Only the two IDs and the names are set. The default Json writes the other fields as
        // explicit nulls, and equality with the decoded copy requires each of them to come back
        // null.
        val attendee = AppointmentAttendeeDto(4101L, 4001L, null, "Cleo", "Park", null, null, null, null, null, null, null)
        assertEquals(attendee, Json.decodeFromString(AppointmentAttendeeDtoSerializer, Json.encodeToString(attendee)))
    }
}
