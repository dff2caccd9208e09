/*
 * Drives the hosted-appointment screens end to end under Robolectric, signed in as a seed user,
 * and checks both what the Compose screens show and what the local API server then holds. Each
 * test follows one path: signIn loads the session, the event and configuration "7001"; a screen is
 * reached from the push handler activity or from the event's dashboard; buttons are tapped. The
 * result is then confirmed by reading the server with stored, or by refetching event 100's details
 * and waiting for the matching DAO row. Screens opened through shown stay open, so the next screen
 * of a flow can still be started from them.
 */
package com.telrerix.eventsential.fragment.events.appts

import android.app.Activity
import android.content.Intent
import com.telrerix.eventsential.R
import com.telrerix.eventsential.TestScreens
import com.telrerix.eventsential.activity.events.EventMainActivity
import com.telrerix.eventsential.activity.events.appts.HostedAppointmentNotificationHandlerActivity
import com.telrerix.eventsential.activity.events.appts.attendeeview.HostedAppointmentsAttendeeOnDemandExhibitorSlotsListActivity
import com.telrerix.eventsential.activity.events.appts.attendeeview.HostedAppointmentsAttendeeOnDemandSlotDetailActivity
import com.telrerix.eventsential.activity.events.appts.hostview.HostedAppointmentsHostOnDemandSlotDetailActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.util.SettingsManager
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.time.Instant

/** The hosted appointments jobs, as the seed's attendee (Cleo) and host (Ben) run them against the local API server. */
@RunWith(RobolectricTestRunner::class)
class HostedAppointmentsTest : TestScreens(Duration.ofMillis(50), paused = true, layout = true) {
    /** Logs in as the login screen does (the session, then the account with its roles) and loads the seed event. */
    private fun signIn(user: String) {
        // With profile = true, logIn brings in the account and its roles as well as the session.
        // The wait then polls the DAO until configuration "7001" is stored, because every screen
        // below is tied to that configuration ID.
        logIn(user, profile = true)
        loadEvent()
        waitFor("the appointments' configuration") { app.daoSession.hostedAppointmentConfigurationDao.load("7001") }
    }

    /** The screen that [intent] names, shown and left open (closed after one test, a later test's host dashboard never loaded its slots). */
    private fun shown(intent: Intent) = open(intent, close = false)

    /** What the server holds at `path`, read as the signed-in user. */
    private fun stored(path: String) = (URL(ef.root + path).openConnection() as HttpURLConnection).run {
        // The token comes from the account manager, so stored only works after signIn; the !!
        // throws if no account is signed in. The body is decoded as UTF-8 and returned unparsed,
        // and each caller parses it itself.
        setRequestProperty("Authorization", "Bearer " + EFAccountManager.getToken(app, false)!!.authToken)
        inputStream.readBytes().decodeToString()
    }

    /** The event's main screen on its appointments dashboard, the menu item last viewed. */
    private fun appointmentDashboard(): Activity {
        // Saving the appointments item as the last one viewed for event 100 lets the activity open
        // on that screen directly, without a pick from the navigation menu.
        SettingsManager.setLastViewedEventMenuItem(app, 100L, "screen://my-appointments/7001")
        // setup().visible() takes the activity through create, start and resume and attaches its
        // window, so taps and Compose text lookups can reach its content.
        return Robolectric.buildActivity(EventMainActivity::class.java,
            Intent().putExtra("EventID", 100L).putExtra("ContextEventID", 100L)).setup().visible().get()
    }

    /**
     * The handler activity for appointment 4001 shows nothing itself; it starts the attendee slot
     * detail. The test builds that detail screen from the very intent the handler started, so the
     * extras the handler forwards are what the detail screen runs on.
     */
    @Test
    fun attendeeSlotDetailOpenedFromTheAppointmentPushShowsTheBookedSlotAndWithdrawsFromIt() {
        signIn("cleo")
        val handler = Robolectric.buildActivity(HostedAppointmentNotificationHandlerActivity::class.java,
            Intent().putExtra("AppointmentID", 4001L).putExtra("EventID", 100L).putExtra("ContextEventID", 100L)).setup().get()
        // nextStartedActivity is null if the handler started nothing, and next.component!! then
        // fails the test.
        val next = shadowOf(handler).nextStartedActivity
        assertEquals(HostedAppointmentsAttendeeOnDemandSlotDetailActivity::class.java.name, next.component!!.className)
        val detail = Robolectric.buildActivity(HostedAppointmentsAttendeeOnDemandSlotDetailActivity::class.java, next).setup().get()
        // waitFor polls until its lambda returns non-null. takeIf turns an empty text list into
        // null, so the wait lasts until the Compose content has loaded.
        val shown = waitFor("the slot") { composeTexts(detail).takeIf { it.isNotEmpty() } }
        assertTrue(shown.any { "Ben Okafor" in it })
        assertTrue(shown.any { "Cleo Park" in it })

        // Withdraw sends Cleo's attendee entry; the server marks the appointment canceled.
        tap(detail, "Withdraw", partly = true)
        // next(detail) is the intent the detail screen started for the withdrawal confirmation.
        val withdraw = shown(next(detail))
        tap(withdraw, "Withdraw from", partly = true)
        // The confirmation screen finishing is taken as the sign that the withdrawal call has
        // returned.
        waitUntil("the withdrawal") { withdraw.isFinishing }
        // Refetching event 100's details pulls the server's state into the DAO. singleOrNull then
        // requires exactly one appointment with API ID 4001 marked canceled, so a duplicate row
        // would also keep the wait from ending.
        app.fetchEventDetails(null, 100, false, null, null, false, null, null, "test")
        waitFor("the canceled appointment") { app.daoSession.appointmentDao.loadAll().singleOrNull { it.apiId == 4001L && it.isCanceled } }
    }

    /**
     * The tall-screen qualifier gives the dashboard and the slot list room for the rows this test
     * taps.
     */
    @Test
    @Config(qualifiers = "h1600dp")
    fun anAttendeeBooksAHostsSlotFromTheAppointmentDashboard() {
        // Path: the dashboard lists hosts, a host opens their slot list, and a slot opens its
        // detail, where the place is typed and the booking sent.
        signIn("ada")
        val main = appointmentDashboard()
        tap(main, "Ben Okafor", partly = true)
        val slots = shown(next(main))
        tap(slots, "10:00 AM", partly = true)
        val detail = shown(next(slots))
        type(detail, 0, "Table 7") // the configuration has the attendee choose the place
        tap(detail, "book meeting", partly = true)
        // Success is first judged by the confirmation text on the detail screen, before the
        // server's copy is checked.
        waitFor("the booking") { composeTexts(detail).takeIf { "meeting booked successfully" in it } }

        app.fetchEventDetails(null, 100, false, null, null, false, null, null, "test")
        val booked = waitFor("the booked appointment") { app.daoSession.appointmentDao.loadAll().singleOrNull { it.hostUserId == "u-ben" } }
        // Start time and location are compared as one pair, so a failure shows both values
        // together.
        assertEquals(Instant.parse("2027-05-04T10:00:00Z") to "Table 7", booked.startTime.toInstant() to booked.location)
    }

    @Test
    fun hostSlotDetailFromTheAppointmentPushShowsTheBookedAttendeeAndRemovesThem() {
        signIn("ben")
        val handler = Robolectric.buildActivity(HostedAppointmentNotificationHandlerActivity::class.java,
            Intent().putExtra("AppointmentID", 4001L).putExtra("EventID", 100L).putExtra("ContextEventID", 100L)).setup().get()
        // Signed in as the host, the same handler intent for appointment 4001 starts the host slot
        // detail instead, which the class check confirms.
        val detail = shown(next(handler))
        assertEquals(HostedAppointmentsHostOnDemandSlotDetailActivity::class.java, detail.javaClass)
        val shown = waitFor("the slot") { composeTexts(detail).takeIf { it.isNotEmpty() } }
        // The slot must list the attendee, and the empty-state text must be absent.
        assertTrue(shown.any { "Cleo Park" in it } && shown.none { "No Participants" in it })

        // Remove sends Cleo's attendee entry with the host's message; the server cancels her entry.
        tap(detail, "Remove", partly = true)
        val remove = shown(next(detail))
        type(remove, 0, "Our booth closes early that day.")
        tap(remove, "Remove Participant", partly = true)
        waitUntil("the removal") { remove.isFinishing }
        // The updates feed for event 100 is read straight from the server. single finds
        // appointment 4001 and fails if it is absent or listed twice. The first attendee entry
        // must then carry ID 4101, the canceled flag and the host's typed message.
        val appts = JSONObject(stored("/Events/100/Updates")).getJSONArray("hostedAppointments")
        val cleo = (0 until appts.length()).map { appts.getJSONObject(it) }.single { it.getLong("appointmentID") == 4001L }.getJSONArray("attendees").getJSONObject(0)
        assertEquals(listOf(4101L, true, "Our booth closes early that day."), listOf(cleo.getLong("entryID"), cleo.getBoolean("isCanceled"), cleo.getString("cancellationText")))
        // isCanceled is compared with == true because the field is nullable.
        app.fetchEventDetails(null, 100, false, null, null, false, null, null, "test")
        waitFor("the canceled attendee") { app.daoSession.hostedAppointmentAttendeeDao.loadAll().singleOrNull { it.entryId == 4101L && it.isCanceled == true } }
    }

    /**
     * The extra height gives room for the day's slot rows, so the open 9:00 slot can be tapped.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    fun hostSendsAnInvitationFromAnOpenSlotOfTheDashboard() {
        signIn("ben")
        val main = appointmentDashboard()
        tap(main, "9:00 AM", partly = true) // the day's first slot, open
        val detail = shown(next(main))
        // The recipient picker's button counts the selected recipients, "Continue (1)" after one
        // pick, and the send button repeats that count.
        tap(detail, "Send Invitation", partly = true)
        val recipients = shown(next(detail))
        tap(recipients, "Ada Moreno", partly = true)
        tap(recipients, "Continue (1)", partly = true)
        val send = shown(next(recipients))
        type(send, 0, "Come and try the new chisels.")
        tap(send, "Send 1 Invitations", partly = true)
        waitUntil("the invitation sent") { send.isFinishing }
        // The server's invitations for event 100 must hold exactly one, tied to configuration
        // 7001, registrant 2001 and the typed text.
        val sent = JSONArray(stored("/Appointments/Invitations/100"))
        assertEquals(1, sent.length())
        val inv = sent.getJSONObject(0)
        assertEquals(listOf("7001", 2001L, "Come and try the new chisels."),
            listOf(inv.getString("hostedAppointmentConfigurationID"), inv.getLong("recipientRegistrantID"), inv.getString("invitationText")))
    }

    /**
     * The invitation is put on the server through the API rather than the host's screens. The
     * local post helper logs in as the host for a token, then posts the invitation to registrant
     * 2001; only then does the attendee sign in.
     */
    @Test
    fun anAttendeesInboxListsTheInvitationAHostSentHer() {
        // The server holds Ben's invitation to Ada, sent as his send screen sends it.
        fun post(path: String, body: String, token: String?) = (URL(ef.root + path).openConnection() as HttpURLConnection).run {
            // doOutput has to be set before outputStream is used. The token is optional because
            // the login request has none.
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            token?.let { setRequestProperty("Authorization", "Bearer $it") }
            outputStream.write(body.toByteArray())
            JSONObject(inputStream.readBytes().decodeToString())
        }
        // The login response carries the bearer token under token.authToken.
        val ben = post("/Account/Login", """{"emailAddress":"ben@example.com","password":"lighthouse-5678"}""", null).getJSONObject("token").getString("authToken")
        post("/Appointments/Invitations", """{"hostedAppointmentConfigurationID":"7001","invitationText":"Come and try the new chisels.","recipients":[2001]}""", ben)
        signIn("ada")
        repostComposeDispatch()

        // Her appointments dashboard fetches it, and its menu's inbox lists it.
        val main = appointmentDashboard()
        // The menu item is clicked only after two waits: the invitation has reached the DAO for
        // the attendee's user ID, and the dashboard has drawn its hosts.
        waitFor("Ada's invitation") { app.daoSession.hostedAppointmentInvitationDao.loadAll().singleOrNull { it.recipientUserId == "u-ada" } }
        waitUntil("the hosts") { composeTexts(main).any { "Ben Okafor" in it } }
        // clickMenuItem on the shadow fires the activity's invitations option, and next(main) then
        // reads the inbox intent it started.
        shadowOf(main).clickMenuItem(R.id.invitations)
        val inbox = shown(next(main))
        val listed = waitFor("the invitation") { composeTexts(inbox).takeIf { t -> t.any { "Come and try the new chisels." in it } } }
        assertTrue(listed.any { "Ben Okafor" in it })
    }

    /**
     * Exhibitor 999 is not in the event. isFinishing is checked right after open, so the screen
     * must finish during its own startup, and the latest toast holds the message it showed.
     */
    @Test
    fun anExhibitorsSlotsForAnExhibitorTheEventDoesNotHoldCloseWithAMessage() {
        signIn("ada")
        val slots = open(HostedAppointmentsAttendeeOnDemandExhibitorSlotsListActivity::class.java, Intent()
            .putExtra("ConfigID", "7001").putExtra("ExhibitorID", 999L).putExtra("ContextEventID", 100L))
        assertTrue(slots.isFinishing)
        assertEquals("Unable to load the item.", ShadowToast.getTextOfLatestToast())
    }
}
