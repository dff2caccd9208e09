/*
 * Builds a read-only view of a stored Appointment for display. It converts the record's UTC start
 * and end times into a caller-chosen offset, derives the duration in minutes, and maps the
 * canceled flag to a status. involvesUser then tells whether a given user is this appointment's
 * host or attendee.
 */
package com.telrerix.eventsential.model.appts

import com.telrerix.eventsential.greendao.Appointment
import com.telrerix.eventsential.util.Extensions.toOffsetDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit

class BookedAppointment(
    val appointmentId: Long,
    val hostedAppointmentConfigurationId: String,
    val slotTitle: String,
    val startTime: OffsetDateTime,
    val endTime: OffsetDateTime,
    val durationMinutes: Int,
    val location: String,
    val status: ApptSlotStatus,
    val host: DisplayPerson,
    val attendee: DisplayPerson?
) {
    companion object {
        /**
         * The caller resolves host and attendee beforehand. The status is CANCELED when isCanceled
         * is set and BOOKED otherwise.
         */
        fun fromAppointment(
            appointment: Appointment,
            host: DisplayPerson,
            attendee: DisplayPerson?,
            offset: ZoneOffset
        ): BookedAppointment {
            // Stored times are UTC; shift them into the given offset
            val start = appointment.startTime.toOffsetDateTime(ZoneOffset.UTC, offset)
            // Both ends are shifted by the same offset, so the derived duration is unaffected.
            // Partial minutes are truncated, so 09:00 to 09:45:30 gives 45.
            val end = appointment.endTime.toOffsetDateTime(ZoneOffset.UTC, offset)

            return BookedAppointment(
                appointmentId = appointment.id,
                hostedAppointmentConfigurationId = appointment.hostedAppointmentConfigurationId,
                slotTitle = appointment.name,
                startTime = start,
                endTime = end,
                durationMinutes = ChronoUnit.MINUTES.between(start, end).toInt(),
                location = appointment.location,
                status = if (appointment.isCanceled) ApptSlotStatus.CANCELED else ApptSlotStatus.BOOKED,
                host = host,
                attendee = attendee
            )
        }
    }

    /**
     * Ids are compared ignoring case. A null attendee never matches, so only the host id is
     * checked.
     */
    fun involvesUser(userId: String): Boolean {
        return host.id.equals(userId, ignoreCase = true) ||
               attendee?.id?.equals(userId, ignoreCase = true) == true
    }
}
