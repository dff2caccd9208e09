package com.telrerix.eventsential.util

import android.os.Bundle
import com.telrerix.eventsential.TestScreens
import com.telrerix.eventsential.activity.events.appts.HostedAppointmentNotificationHandlerActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.HostedAppointmentsApi
import com.urbanairship.Airship
import com.urbanairship.push.PushMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.Instant
import java.util.Date

/** Pushes, built by the app's notification provider as Airship hands them in. */
@RunWith(RobolectricTestRunner::class)
class EFAirshipNotificationFactoryTest : TestScreens(Duration.ofMillis(50), paused = true, layout = true) { // slot lists are read laid out; one that fails to load spins on
    @Test
    fun eachAppointmentPushOpensItsOwnAppointment() {
        // Cleo, who has the seed's 09:30 meeting with Ben, books his 10:00 and 10:30 slots too.
        logIn("cleo", profile = true)
        loadEvent()
        val token = EFAccountManager.getToken(app, false)!!.authToken!!
        val ids = listOf(4001L) + listOf("2027-05-04T10:00:00Z", "2027-05-04T10:30:00Z").map {
            val start = Instant.parse(it)
            HostedAppointmentsApi.bookAppointment(app, token, 100, "7001", "u-ben", Date.from(start), Date.from(start.plusSeconds(1800)), null, null).data!!.appointment.apiId
        }

        val provider = Airship.getPush().notificationProvider!!
        fun taps(type: String) = ids.map { id ->
            val push = PushMessage(Bundle().apply {
                putString("type", type)
                putString("eventId", "100")
                putString("appointmentId", "$id")
                putString("com.urbanairship.title", "Meeting with Ben Okafor")
                putString("com.urbanairship.push.ALERT", "Your meeting $id")
            })
            shadowOf(provider.onCreateNotification(app, provider.onCreateNotificationArguments(app, push)).notification!!.contentIntent).savedIntents.last()
        }
        for (type in listOf("appointmentReminder", "appointmentCancellation"))
            assertEquals(type, ids, taps(type).map { it.getLongExtra("AppointmentID", 0) })

        // The booking pushes refresh the event; each tap opens its own appointment.
        val bookings = taps("appointmentBooking")
        waitUntil("the booked appointments") { app.daoSession.appointmentDao.loadAll().map { it.apiId }.containsAll(ids) }
        assertEquals(ids, bookings.map { next(open(HostedAppointmentNotificationHandlerActivity::class.java, it)).getLongExtra("AppointmentID", 0) })
    }

    @Test
    @Config(qualifiers = "h1600dp")
    fun eachInvitationPushOpensItsOwnInvitation() {
        repostComposeDispatch() // after the other test, the slots list never recomposed
        // Ben invites Cleo to his meetings (7001) and to configuration 7002; Ada to meetings of 7001.
        logIn("cleo", profile = true)
        loadEvent()
        val provider = Airship.getPush().notificationProvider!!
        val invitations = listOf("7001" to "Ben Okafor", "7002" to "Ben Okafor", "7001" to "Ada Moreno")
        val taps = invitations.map { (config, host) ->
            val push = PushMessage(Bundle().apply {
                putString("type", "appointmentInvitation")
                putString("eventId", "100")
                putString("appointmentConfigurationId", config)
                putString("senderId", "u-" + host.substringBefore(' ').lowercase())
                putBundle("hostInfo", Bundle().apply { putString("givenName", host.substringBefore(' ')); putString("familyName", host.substringAfter(' ')) })
            })
            shadowOf(provider.onCreateNotification(app, provider.onCreateNotificationArguments(app, push)).notification!!.contentIntent).savedIntents.last()
        }
        // Each tap opens its own invitation, its host's slots: the server has Ben's meetings alone (9:30 is Cleo's, 11:30 he is away).
        val screens = taps.map { open(it) }
        assertEquals(invitations, screens.map { it.intent.getStringExtra("ConfigID") to texts(it).first { t -> " " in t } })
        waitUntil("Ben's free meetings") { "4 meetings available" in composeTexts(screens[0]) }
        waitUntil("the other two screens' failures") { ShadowToast.shownToastCount() == 2 }
    }

    /** A push of a type the app doesn't know, or of none, has nothing to show: no notification comes back to post. */
    @Test
    fun aPushOfAnUnknownTypeShowsNothing() {
        val provider = Airship.getPush().notificationProvider!!
        for (type in listOf("pollClosed", null)) {
            val push = PushMessage(Bundle().apply {
                putString("type", type)
                putString("com.urbanairship.push.ALERT", "Voting has closed")
            })
            assertNull(type, provider.onCreateNotification(app, provider.onCreateNotificationArguments(app, push)).notification)
        }
    }
}
