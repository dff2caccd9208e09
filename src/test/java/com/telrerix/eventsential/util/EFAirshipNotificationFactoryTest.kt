package com.telrerix.eventsential.util

import android.os.Bundle
import com.telrerix.eventsential.TestScreens
import com.telrerix.eventsential.activity.events.appts.HostedAppointmentNotificationHandlerActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.HostedAppointmentsApi
import com.urbanairship.Airship
import com.urbanairship.push.PushMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Instant
import java.util.Date

/** Appointment pushes, built by the app's notification provider as Airship hands them in. */
@RunWith(RobolectricTestRunner::class)
class EFAirshipNotificationFactoryTest : TestScreens() {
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
}
