package com.telrerix.eventsential.fragment.events.appts

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.activity.events.appts.HostedAppointmentNotificationHandlerActivity
import com.telrerix.eventsential.activity.events.appts.attendeeview.HostedAppointmentsAttendeeOnDemandSlotDetailActivity
import com.telrerix.eventsential.activity.events.appts.hostview.HostedAppointmentsHostOnDemandSlotDetailActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ef.EfServer
import java.io.File

/** The hosted appointments jobs, as the seed's attendee (Cleo) and host (Ben) run them against the local API server. */
@RunWith(RobolectricTestRunner::class)
class HostedAppointmentsTest {
    private val server = EfServer(File("stubs/server/data/ef-seed.json").readText()).start()
    private val app: EFApp get() = ApplicationProvider.getApplicationContext()

    @After
    fun stop() = server.stop()

    /** Logs in as the login screen does (the session, then the account with its roles) and loads the seed event. */
    private fun signIn(email: String, password: String) {
        assertTrue(EFAccountManager.login(app, email, password, null).success)
        assertTrue(EFAccountManager.pullProfileFromAPI(app).success)
        app.fetchEventDetails(null, 100, false, null, null, false, null, null, "test")
        waitFor { app.daoSession.hostedAppointmentConfigurationDao.load("7001") }
    }

    private fun <T> waitFor(what: () -> T?): T {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("Timed out")
    }

    private fun nodes(v: View): List<SemanticsNode> = when (v) {
        is ViewRootForTest -> all(v.semanticsOwner.unmergedRootSemanticsNode)
        is ViewGroup -> (0 until v.childCount).flatMap { nodes(v.getChildAt(it)) }
        else -> emptyList()
    }
    private fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
    private fun text(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text } ?: ""
    private fun texts(a: Activity) = nodes(a.window.decorView).map(::text).filter { it.isNotBlank() }

    @Test
    fun attendeeSlotDetailOpenedFromTheAppointmentPushShowsTheBookedSlot() {
        signIn("cleo@example.com", "tidewater-9012")
        val handler = Robolectric.buildActivity(HostedAppointmentNotificationHandlerActivity::class.java,
            Intent().putExtra("AppointmentID", 4001L).putExtra("EventID", 100L).putExtra("ContextEventID", 100L)).setup().get()
        val next = shadowOf(handler).nextStartedActivity
        assertEquals(HostedAppointmentsAttendeeOnDemandSlotDetailActivity::class.java.name, next.component!!.className)
        val detail = Robolectric.buildActivity(HostedAppointmentsAttendeeOnDemandSlotDetailActivity::class.java, next).setup().get()
        val shown = waitFor { texts(detail).takeIf { it.isNotEmpty() } }
        assertTrue(shown.any { "Ben Okafor" in it })
        assertTrue(shown.any { "Cleo Park" in it })
    }

    @Test
    fun hostSlotDetailFromTheAppointmentPushShowsTheBookedAttendee() {
        signIn("ben@example.com", "lighthouse-5678")
        val handler = Robolectric.buildActivity(HostedAppointmentNotificationHandlerActivity::class.java,
            Intent().putExtra("AppointmentID", 4001L).putExtra("EventID", 100L).putExtra("ContextEventID", 100L)).setup().get()
        val next = shadowOf(handler).nextStartedActivity
        assertEquals(HostedAppointmentsHostOnDemandSlotDetailActivity::class.java.name, next.component!!.className)
        val detail = Robolectric.buildActivity(HostedAppointmentsHostOnDemandSlotDetailActivity::class.java, next).setup().get()
        val shown = waitFor { texts(detail).takeIf { it.isNotEmpty() } }
        assertTrue(shown.any { "Cleo Park" in it } && shown.none { "No Participants" in it })
    }
}
