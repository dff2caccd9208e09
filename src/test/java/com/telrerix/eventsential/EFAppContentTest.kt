/*
 * Robolectric tests for how the application object turns server JSON into rows in its greenDAO
 * store and which broadcasts it sends afterward. Each test calls an EFApp handler directly with a
 * canned NetworkResponse or JSON string. It then reads rows back through the app's daoSession and
 * inspects the intents recorded by the shadow application. Broadcast checks look only at the last
 * intent with a given action, so a test that sends the same action twice clears the recording in
 * between.
 */
package com.telrerix.eventsential

import android.content.Intent
import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import com.telrerix.eventsential.api.ef.FailureNetworkResponse
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.greendao.Appointment
import com.telrerix.eventsential.greendao.Event
import com.telrerix.eventsential.greendao.Session
import com.telrerix.eventsential.greendao.Tenant
import com.telrerix.eventsential.greendao.dao.SessionSpeakerDao
import com.telrerix.eventsential.greendao.dao.TenantNavMenuItemDao
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Date
import java.util.UUID
import kotlin.jvm.internal.Ref

@RunWith(RobolectricTestRunner::class)
@Config(application = EFApp::class)
class EFAppContentTest {

    /**
     * Resolved on each access, so it reads the application instance Robolectric created for the
     * running test.
     */
    private val app: EFApp get() = ApplicationProvider.getApplicationContext()
    private val dao get() = app.daoSession

    private fun broadcasts(): List<Intent> = shadowOf(app).broadcastIntents

    /**
     * Returns the last recorded broadcast with this action, or null when none was sent.
     */
    private fun sent(action: String): Intent? = broadcasts().lastOrNull { it.action == action }

    @Test
    fun parseOrganization_storesTheOrganizationItsEventsAndMenu_andAShortCopyKeepsTheRest() {
        // The !! makes the test fail at once if parsing returns null.
        val tenant = app.parseOrganization(
            """{"id": 1, "name": "Harbour Guild", "brandingColor": "#1E6FA8", "logoURL": "http://x/logo.png",
                "events": [{"id": 100, "organizationID": 1, "name": "Fair", "startDate": "2027-05-04T08:00:00Z"}],
                "navMenuItems": [{"id": 11, "name": "Events", "itemType": "stock", "href": "screen://events", "sortOrder": 1}]}""",
            null
        )!!
        // The branding colour is stored as the parsed colour int, not as the hex string.
        assertEquals(Color.parseColor("#1E6FA8"), tenant.brandingColor)
        assertEquals(true, dao.tenantDao.load(1L).isActive)
        val event = dao.eventDao.load(100L)
        assertEquals(1L, event.tenantId)
        assertEquals(Date(1809417600000L), event.startDate)
        assertEquals(1L, dao.tenantNavMenuItemDao.queryBuilder().where(TenantNavMenuItemDao.Properties.TenantId.eq(1L)).count())
        // After the menu items are stored, the app's rebuildNavMenu flag must be set.
        assertTrue(app.rebuildNavMenu)

        // A second, shorter JSON for the same id arrives with a preview code. Fields absent from
        // it, such as the logo URL, must keep their stored values, while the name and preview
        // fields change.
        app.parseOrganization("""{"id": 1, "name": "Guild"}""", "PREVIEW1")
        val stored = dao.tenantDao.load(1L)
        assertEquals("Guild", stored.name)
        assertEquals("http://x/logo.png", stored.logoUrl)
        assertEquals("PREVIEW1", stored.previewCode)
        assertEquals(true, stored.isPreview)
    }

    @Test
    fun parseAbbreviatedEvent_belongsToTheGivenOrganization() {
        dao.tenantDao.insert(Tenant(7L).apply { name = "Org" })
        // The event JSON has no organization id, so the tenant comes from the second argument. The
        // returned event's tenant relation must resolve to the stored row.
        val event = app.parseAbbreviatedEvent(JSONObject("""{"id": 5, "name": "Expo"}"""), 7L)!!
        assertEquals(7L, dao.eventDao.load(5L).tenantId)
        assertEquals("Org", event.tenant.name)
    }

    @Test
    fun eventUpdates_storeContentJoinsAndInterest_andTellEachScreen() {
        dao.eventDao.insert(Event(100L).apply { name = "Fair" })
        // In this page, agendaItemID refers to the session id, and its interestLevel ends up on
        // that session.
        val page = """{"lastVersion": "v7",
            "sessions": [{"id": 501, "name": "Talk", "speakerIDs": [601, 602]}],
            "speakers": [{"id": 601, "firstName": "Ada"}, {"id": 602, "firstName": "Cleo"}],
            "agendaItems": [{"agendaItemID": 501, "interestLevel": 1}],
            "alerts": [{"id": 9, "title": "Doors open"}]}"""
        app.handleEventUpdatesResponse(NetworkResponse(true, 200, page), 100L, false, null)

        val session = dao.sessionDao.load(501L)
        assertEquals(100L, session.eventId)
        assertEquals(1, session.interestLevel)
        // Two speaker ids give two join rows for the session.
        assertEquals(2L, dao.sessionSpeakerDao.queryBuilder().where(SessionSpeakerDao.Properties.SessionId.eq(501L)).count())
        assertEquals(false, dao.alertDao.load(9L).seen)
        assertEquals("v7", dao.eventDao.load(100L).lastVersion)
        // Each content kind present in the page triggers its own broadcast carrying the event id.
        for (action in listOf("RD_Palermo_ScheduleUpdated", "RD_Palermo_SpeakersUpdated", "RD_Palermo_AlertsUpdated")) {
            assertEquals(100L, sent(action)!!.getLongExtra("EventID", 0))
        }
        assertTrue(sent("RD_Palermo_EventLoaded")!!.getBooleanExtra("Success", false))

        // A later page replaces the session's speakers and keeps its interest.
        app.handleEventUpdatesResponse(NetworkResponse(true, 200, """{"sessions": [{"id": 501, "speakerIDs": [602]}]}"""), 100L, false, null)
        // The join rows are replaced, not added to, so only one remains. Name and interest level
        // are missing from this page and keep their earlier values.
        assertEquals(1L, dao.sessionSpeakerDao.queryBuilder().where(SessionSpeakerDao.Properties.SessionId.eq(501L)).count())
        assertEquals("Talk", dao.sessionDao.load(501L).name)
        assertEquals(1, dao.sessionDao.load(501L).interestLevel)
    }

    @Test
    fun eventUpdates_thatFailOrCannotBeRead_reportTheLoadAsFailed() {
        dao.eventDao.insert(Event(100L))
        app.handleEventUpdatesResponse(FailureNetworkResponse(500), 100L, false, null)
        // getBooleanExtra defaults to true here, so a missing Success extra also fails the
        // assertion.
        assertFalse(sent("RD_Palermo_EventLoaded")!!.getBooleanExtra("Success", true))

        // Cleared so the next check cannot pick up the broadcast from the 500 response.
        shadowOf(app).clearBroadcastIntents()
        app.handleEventUpdatesResponse(NetworkResponse(true, 200, "not json"), 100L, false, null)
        assertFalse(sent("RD_Palermo_EventLoaded")!!.getBooleanExtra("Success", true))
    }

    @Test
    fun eventDetailsThatCannotBeRead_reportTheLoadAsFailed_andLeaveTheEventFreeToFetchAgain() {
        // Marks the event as being fetched. The handler must remove the mark even when the body is
        // not JSON, or later fetches of that event would be blocked.
        app.currentlyUpdatingEvents.add(100L)
        app.handleFetchedEventDetails(NetworkResponse(true, 200, "not json"), 100L, true, null, null)
        assertFalse(sent("RD_Palermo_EventLoaded")!!.getBooleanExtra("Success", true))
        assertFalse(app.currentlyUpdatingEvents.contains(100L))
    }

    @Test
    fun sessionFlags_storeTheInterestOfTheSessionOrItsChildren() {
        dao.sessionDao.insertInTx(listOf(Session(1L).apply { eventId = 100L }, Session(2L).apply { eventId = 100L; parentSessionId = 1L },
            Session(3L).apply { eventId = 100L; parentSessionId = 1L }))
        // The single call flags the parent. The bulk call flags the children, loaded as all
        // sessions whose parent is 1.
        app.updateSessionFlag(1L, 100L, 1)
        app.bulkUpdateSessionFlags(dao.sessionDao.queryBuilder().where(com.telrerix.eventsential.greendao.dao.SessionDao.Properties.ParentSessionId.eq(1L)).list(), 1L, 100L, 1)
        assertEquals(listOf(1, 1, 1), dao.sessionDao.loadAll().sortedBy { it.id }.map { it.interestLevel })
        assertEquals(100L, sent("RD_Palermo_ScheduleUpdated")!!.getLongExtra("EventID", 0))
    }

    @Test
    fun appointmentResponses_recordTheServerIdOrDropTheDeletedAppointment() {
        val clientId = UUID.randomUUID()
        val appointment = Appointment().apply { clientIdentifier = clientId.toString(); eventId = 100L; name = "Coffee"; isActive = true }
        app.addOrUpdateAppointment(appointment)
        // The flag is true for the first response, which must record the server id and version. It
        // is false for the second response, sent after the stored appointment is deactivated,
        // which must delete the row.
        val expect = Ref.BooleanRef().apply { element = true }
        app.handleAppointmentResponse(NetworkResponse(true, 200, """{"appointmentID": 77, "version": "3"}"""), expect, clientId)
        val stored = dao.appointmentDao.loadAll().single()
        assertEquals(77L, stored.apiId)
        assertEquals("3", stored.version)

        stored.isActive = false
        dao.appointmentDao.update(stored)
        expect.element = false
        // An empty body with the flag false must remove the inactive appointment entirely.
        app.handleAppointmentResponse(NetworkResponse(true, 200, ""), expect, clientId)
        assertTrue(dao.appointmentDao.loadAll().isEmpty())
    }

    @Test
    fun orgContent_storesAnnouncementsAsUnseen_andRecordsItsVersion() {
        dao.tenantDao.insert(Tenant(1L))
        // Alerts in organization content are stored under the tenant as unseen, and the version
        // string becomes the tenant's latestLocalContentVersion.
        app.handleOrgContentResponse(NetworkResponse(true, 200,
            """{"version": "42", "alerts": [{"id": 3, "title": "Welcome", "isUrgent": true}]}"""), 1L)
        val alert = dao.tenantAlertDao.load(3L)
        assertEquals(1L, alert.tenantId)
        assertEquals(false, alert.seen)
        assertEquals("42", dao.tenantDao.load(1L).latestLocalContentVersion)
        assertNotNull(sent("RD_Palermo_TenantAlertsUpdated"))
        val done = sent("RD_Palermo_UpdateStreamUpdated")!!
        assertEquals(1L, done.getLongExtra("TenantID", 0))
        assertTrue(done.getBooleanExtra("Success", false))
        // Organization content must not send the event-loaded broadcast.
        assertNull(sent("RD_Palermo_EventLoaded"))
    }
}
