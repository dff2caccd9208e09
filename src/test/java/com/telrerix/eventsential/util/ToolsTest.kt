/*
 * Calls static helpers of Tools under Robolectric with EFApp as the application, so helpers given
 * the app or its DaoSession read the test's own rows and settings. Each test picks inputs that
 * reach each branch of one helper family: date parsing with offsets and fallbacks, grouped row
 * types and view visibility, an event's display zone, the organisation badge, message recipients,
 * and which org menu items can open.
 */
package com.telrerix.eventsential.util

import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.greendao.Alert
import com.telrerix.eventsential.greendao.Event
import com.telrerix.eventsential.greendao.EventDirectoryEntry
import com.telrerix.eventsential.greendao.Message
import com.telrerix.eventsential.greendao.Tenant
import com.telrerix.eventsential.model.GroupedListItem
import com.telrerix.eventsential.model.GroupedListItemType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Date
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@Config(application = EFApp::class)
class ToolsTest {

    private val app: EFApp get() = ApplicationProvider.getApplicationContext()

    @Test
    fun parseDateString_readsTheApiDates_andFallsBackOnBlankOrBadText() {
        assertEquals(Date(1809417600000L), Tools.parseDateString("2027-05-04T08:00:00Z"))
        // The +02:00 offset puts this instant two hours before the one above, plus 250 ms:
        // 1809417600000 − 7,200,000 + 250 = 1809410400250.
        assertEquals(Date(1809410400250L), Tools.parseDateString("2027-05-04T08:00:00.250+02:00"))
        // Text without an offset is read in the zone passed, so 10:00 at GMT+02:00 is the same
        // instant as 08:00Z above.
        assertEquals(Date(1809417600000L), Tools.parseDateString("2027-05-04T10:00:00", TimeZone.getTimeZone("GMT+02:00")))
        val fallback = Date(5L)
        // Blank text and a non-ISO date both give the fallback; null text with no fallback gives
        // null.
        assertEquals(fallback, Tools.parseDateString(" ", null, fallback))
        assertEquals(fallback, Tools.parseDateString("04/05/2027", null, fallback))
        assertNull(Tools.parseDateString(null))
    }

    @Test
    fun groupedRows_closeTheirGroup_andShowTheMatchingShape() {
        val rows = arrayListOf(GroupedListItem(GroupedListItemType.FIRST_IN_GROUP, "a"))
        // A group left open at the list's end is closed by its last row: a lone FIRST_IN_GROUP
        // becomes ONLY_ITEM_IN_GROUP.
        Tools.terminatePreviousGroupIfNecessary(rows)
        assertEquals(GroupedListItemType.ONLY_ITEM_IN_GROUP, rows[0].type)
        rows.add(GroupedListItem(GroupedListItemType.FIRST_IN_GROUP, "b"))
        rows.add(GroupedListItem(GroupedListItemType.MIDDLE_OF_GROUP, "c"))
        // With b and then c still open, only the last row changes, from MIDDLE_OF_GROUP to
        // LAST_IN_GROUP; rows a and b keep their types.
        Tools.terminatePreviousGroupIfNecessary(rows)
        assertEquals(listOf(GroupedListItemType.ONLY_ITEM_IN_GROUP, GroupedListItemType.FIRST_IN_GROUP, GroupedListItemType.LAST_IN_GROUP), rows.map { it.type })

        val views = List(4) { View(app) }
        // The same four views serve every call, so each shape must set all four visibilities; a
        // view left unset would carry the previous shape over.
        fun shape(type: GroupedListItemType): List<Int> {
            Tools.setGroupedListItemViews(type, views[0], views[1], views[2], views[3])
            return views.map { it.visibility }
        }
        // top, bottom, divider, top padding
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE), shape(GroupedListItemType.FIRST_IN_GROUP))
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE, View.GONE), shape(GroupedListItemType.MIDDLE_OF_GROUP))
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE, View.GONE), shape(GroupedListItemType.LAST_IN_GROUP))
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE), shape(GroupedListItemType.ONLY_ITEM_IN_GROUP))
    }

    @Test
    fun eventTimes_showInTheUsersZoneOnlyForAVirtualEventWhoseAttendeeChoseIt() {
        val event = Event(100L).apply { timeZoneId = "America/Chicago"; timeDisplay = "Virtual" }
        assertEquals("America/Chicago", Tools.getEventDisplayTimezone(app, event).id)
        SettingsManager.setEventTimezoneDisplayPreference(app, 100L, "UserTimeZone")
        // The preference stored for event 100 switches a Virtual event to the device's default
        // zone.
        assertEquals(TimeZone.getDefault().id, Tools.getEventDisplayTimezone(app, event).id)
        event.timeDisplay = "InPerson"
        // An InPerson event keeps its own zone even while that preference is still stored.
        assertEquals("America/Chicago", Tools.getEventDisplayTimezone(app, event).id)
    }

    @Test
    fun orgEventsBadge_countsUnreadMessagesAndUnseenAnnouncementsOfActiveEvents() {
        val dao = app.daoSession
        dao.tenantDao.insert(Tenant(1L))
        dao.eventDao.insertInTx(listOf(Event(10L).apply { tenantId = 1L; isActive = true }, Event(11L).apply { tenantId = 1L; isActive = false }))
        dao.messageDao.insertInTx(listOf(
            Message("m1").apply { eventId = 10L; isRead = false },
            Message("m2").apply { eventId = 10L; isRead = true },
            Message("m3").apply { eventId = 11L; isRead = false }))
        dao.alertDao.insertInTx(listOf(
            Alert(1L).apply { eventId = 10L; isActive = true; seen = false },
            Alert(2L).apply { eventId = 10L; isActive = false; seen = false }))
        // m1 and alert 1 count. m2 is read, m3 belongs to the inactive event 11, and alert 2 is
        // inactive, so the badge is 2.
        assertEquals(2, Tools.calculateOrgEventsBadgeCount(dao.tenantDao.load(1L)))
    }

    @Test
    fun messageRecipients_areTheEventsProfilesThatTakeMessages_byName() {
        val dao = app.daoSession
        fun profile(id: String, given: String, family: String, messaging: Boolean?) = EventDirectoryEntry(id).apply {
            eventId = 100L; type = "Profile"; givenName = given; familyName = family; messagingOption = messaging
        }
        dao.eventDirectoryEntryDao.insertInTx(listOf(
            profile("u1", "Zoe", "Baker", true), profile("u2", "Amy", "Adams", null),
            profile("u3", "Sam", "Cole", false)))
        // u3 refuses messages and drops out, while u2's null option still counts as taking them.
        // Amy Adams sorts before Zoe Baker whichever name is compared first.
        val names = Tools.getMessageRecipientsForEvent(app, dao, 100L).map { it.profile.id }
        assertEquals(listOf("u2", "u1"), names)
        assertEquals("u1", Tools.locateEventUserProfile(dao, 100L, "u1")!!.profile.id)
        // The same user looked up under event 101 has no profile there, so the lookup gives null.
        assertNull(Tools.locateEventUserProfile(dao, 101L, "u1"))
    }

    @Test
    fun orgMenu_offersTheItemKindsAndBuiltInScreensItCanOpen() {
        // Accepted: a stock item with a known screen URL, a conversation URL with an id and no
        // type, and a List item with no URL. Refused: an unknown screen and a video link.
        assertTrue(Tools.supportedTenantNavMenuItem("stock", "screen://events"))
        assertTrue(Tools.supportedTenantNavMenuItem(null, "screen://conversations/123"))
        assertTrue(Tools.supportedTenantNavMenuItem("List", null))
        assertFalse(Tools.supportedTenantNavMenuItem("stock", "screen://unknown"))
        assertFalse(Tools.supportedTenantNavMenuItem("video", "https://x"))
    }
}
