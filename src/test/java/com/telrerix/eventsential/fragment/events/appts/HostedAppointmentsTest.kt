package com.telrerix.eventsential.fragment.events.appts

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.activity.events.EventMainActivity
import com.telrerix.eventsential.activity.events.appts.HostedAppointmentNotificationHandlerActivity
import com.telrerix.eventsential.activity.events.appts.attendeeview.HostedAppointmentsAttendeeOnDemandSlotDetailActivity
import com.telrerix.eventsential.activity.events.appts.hostview.HostedAppointmentsHostOnDemandSlotDetailActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.util.SettingsManager
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import stubs.ef.EfServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.time.Instant

/** The hosted appointments jobs, as the seed's attendee (Cleo) and host (Ben) run them against the local API server. */
@RunWith(RobolectricTestRunner::class)
class HostedAppointmentsTest {
    private val server = EfServer(File("stubs/server/data/ef-seed.json").readText()).start()
    private val app: EFApp get() = ApplicationProvider.getApplicationContext()

    init {
        ShadowChoreographer.setPaused(true) // frames come as the clock moves, so a spinner can't keep the looper busy
    }

    @After
    fun stop() {
        ShadowChoreographer.setPaused(false) // the setting outlives the test
        server.stop()
    }

    /** Logs in as the login screen does (the session, then the account with its roles) and loads the seed event. */
    private fun signIn(email: String, password: String) {
        assertTrue(EFAccountManager.login(app, email, password, null).success)
        assertTrue(EFAccountManager.pullProfileFromAPI(app).success)
        app.fetchEventDetails(null, 100, false, null, null, false, null, null, "test")
        waitFor { app.daoSession.hostedAppointmentConfigurationDao.load("7001") }
        app.selectedEvent = waitFor { app.daoSession.eventDao.load(100L)?.takeIf { it.lastVersion != null } }
    }

    private fun <T> waitFor(what: () -> T?): T {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            what()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("Timed out")
    }

    private fun roots(v: View): List<ViewRootForTest> = when (v) {
        is ViewRootForTest -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { roots(v.getChildAt(it)) }
        else -> emptyList()
    }
    /** Robolectric lays Compose content out again only when asked. */
    @OptIn(InternalComposeUiApi::class, ExperimentalComposeUiApi::class)
    private fun nodes(v: View): List<SemanticsNode> = roots(v).onEach { it.measureAndLayoutForTest() }.flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
    private fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
    private fun text(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text } ?: ""
    private fun texts(a: Activity) = nodes(a.window.decorView).map(::text).filter { it.isNotBlank() }
    private fun click(a: Activity, label: String) = waitFor {
        nodes(a.window.decorView).filter { label in text(it) }.firstNotNullOfOrNull { n -> generateSequence(n) { it.parent }.firstOrNull { SemanticsActions.OnClick in it.config } }
    }.config[SemanticsActions.OnClick].action!!.invoke()
    private fun type(a: Activity, field: Int, value: String) = waitFor {
        nodes(a.window.decorView).filter { SemanticsActions.SetText in it.config }.getOrNull(field)
    }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
    private fun next(a: Activity): Activity {
        val intent = waitFor { shadowOf(a).nextStartedActivity }
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().visible().get()
    }

    /** What the server holds at `path`, read as the signed-in user. */
    private fun stored(path: String) = (URL(server.root + path).openConnection() as HttpURLConnection).run {
        setRequestProperty("Authorization", "Bearer " + EFAccountManager.getToken(app, false)!!.authToken)
        inputStream.readBytes().decodeToString()
    }

    @Test
    fun attendeeSlotDetailOpenedFromTheAppointmentPushShowsTheBookedSlotAndWithdrawsFromIt() {
        signIn("cleo@example.com", "tidewater-9012")
        val handler = Robolectric.buildActivity(HostedAppointmentNotificationHandlerActivity::class.java,
            Intent().putExtra("AppointmentID", 4001L).putExtra("EventID", 100L).putExtra("ContextEventID", 100L)).setup().get()
        val next = shadowOf(handler).nextStartedActivity
        assertEquals(HostedAppointmentsAttendeeOnDemandSlotDetailActivity::class.java.name, next.component!!.className)
        val detail = Robolectric.buildActivity(HostedAppointmentsAttendeeOnDemandSlotDetailActivity::class.java, next).setup().get()
        val shown = waitFor { texts(detail).takeIf { it.isNotEmpty() } }
        assertTrue(shown.any { "Ben Okafor" in it })
        assertTrue(shown.any { "Cleo Park" in it })

        // Withdraw sends Cleo's attendee entry; the server marks the appointment canceled.
        click(detail, "Withdraw")
        val withdraw = next(detail)
        click(withdraw, "Withdraw from")
        waitFor { withdraw.isFinishing.takeIf { it } }
        app.fetchEventDetails(null, 100, false, null, null, false, null, null, "test")
        waitFor { app.daoSession.appointmentDao.loadAll().singleOrNull { it.apiId == 4001L && it.isCanceled } }
    }

    @Test
    @Config(qualifiers = "h1600dp")
    fun anAttendeeBooksAHostsSlotFromTheAppointmentDashboard() {
        signIn("ada@example.com", "harbour-1234")
        SettingsManager.setLastViewedEventMenuItem(app, 100L, "screen://my-appointments/7001")
        val main = Robolectric.buildActivity(EventMainActivity::class.java,
            Intent().putExtra("EventID", 100L).putExtra("ContextEventID", 100L)).setup().visible().get()
        click(main, "Ben Okafor")
        val slots = next(main)
        click(slots, "10:00 AM")
        val detail = next(slots)
        type(detail, 0, "Table 7") // the configuration has the attendee choose the place
        click(detail, "book meeting")
        waitFor { texts(detail).takeIf { "meeting booked successfully" in it } }

        app.fetchEventDetails(null, 100, false, null, null, false, null, null, "test")
        val booked = waitFor { app.daoSession.appointmentDao.loadAll().singleOrNull { it.hostUserId == "u-ben" } }
        assertEquals(Instant.parse("2027-05-04T10:00:00Z") to "Table 7", booked.startTime.toInstant() to booked.location)
    }

    @Test
    fun hostSlotDetailFromTheAppointmentPushShowsTheBookedAttendeeAndRemovesThem() {
        signIn("ben@example.com", "lighthouse-5678")
        val handler = Robolectric.buildActivity(HostedAppointmentNotificationHandlerActivity::class.java,
            Intent().putExtra("AppointmentID", 4001L).putExtra("EventID", 100L).putExtra("ContextEventID", 100L)).setup().get()
        val detail = next(handler)
        assertEquals(HostedAppointmentsHostOnDemandSlotDetailActivity::class.java, detail.javaClass)
        val shown = waitFor { texts(detail).takeIf { it.isNotEmpty() } }
        assertTrue(shown.any { "Cleo Park" in it } && shown.none { "No Participants" in it })

        // Remove sends Cleo's attendee entry with the host's message; the server cancels her entry.
        click(detail, "Remove")
        val remove = next(detail)
        type(remove, 0, "Our booth closes early that day.")
        click(remove, "Remove Participant")
        waitFor { remove.isFinishing.takeIf { it } }
        val appts = JSONObject(stored("/Events/100/Updates")).getJSONArray("hostedAppointments")
        val cleo = (0 until appts.length()).map { appts.getJSONObject(it) }.single { it.getLong("appointmentID") == 4001L }.getJSONArray("attendees").getJSONObject(0)
        assertEquals(listOf(4101L, true, "Our booth closes early that day."), listOf(cleo.getLong("entryID"), cleo.getBoolean("isCanceled"), cleo.getString("cancellationText")))
        app.fetchEventDetails(null, 100, false, null, null, false, null, null, "test")
        waitFor { app.daoSession.hostedAppointmentAttendeeDao.loadAll().singleOrNull { it.entryId == 4101L && it.isCanceled == true } }
    }

    @Test
    @Config(qualifiers = "h2000dp")
    fun hostSendsAnInvitationFromAnOpenSlotOfTheDashboard() {
        signIn("ben@example.com", "lighthouse-5678")
        SettingsManager.setLastViewedEventMenuItem(app, 100L, "screen://my-appointments/7001")
        val main = Robolectric.buildActivity(EventMainActivity::class.java,
            Intent().putExtra("EventID", 100L).putExtra("ContextEventID", 100L)).setup().visible().get()
        click(main, "9:00 AM") // the day's first slot, open
        val detail = next(main)
        click(detail, "Send Invitation")
        val recipients = next(detail)
        click(recipients, "Ada Moreno")
        click(recipients, "Continue (1)")
        val send = next(recipients)
        type(send, 0, "Come and try the new chisels.")
        click(send, "Send 1 Invitations")
        waitFor { send.isFinishing.takeIf { it } }
        val sent = JSONArray(stored("/Appointments/Invitations/100"))
        assertEquals(1, sent.length())
        val inv = sent.getJSONObject(0)
        assertEquals(listOf("7001", 2001L, "Come and try the new chisels."),
            listOf(inv.getString("hostedAppointmentConfigurationID"), inv.getLong("recipientRegistrantID"), inv.getString("invitationText")))
    }
}
