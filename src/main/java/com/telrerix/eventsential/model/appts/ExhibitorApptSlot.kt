/*
 * Holds one exhibitor-side appointment slot and answers three questions about it: whether a user
 * takes part as host or attendee, whether another slot covers the same configuration and time
 * span, and how it maps to the attendee on-demand slot form.
 */
package com.telrerix.eventsential.model.appts

import java.time.OffsetDateTime
import java.util.Date

data class ExhibitorApptSlot(
    val appointmentId: Long?,
    val hostedAppointmentConfigurationId: String,
    val slotTitle: String,
    val startTime: OffsetDateTime,
    val endTime: OffsetDateTime,
    val durationMinutes: Int,
    val location: String?,
    val status: ApptSlotStatus,
    val assignedHost: DisplayPerson?,
    val availableHosts: List<DisplayPerson>,
    val attendee: DisplayPerson?,
) {
    /**
     * Returns true when userId equals the assigned host's id or the attendee's id, ignoring case;
     * a null host or attendee just fails that check, since a null id never equals the non-null
     * userId.
     */
    fun involvesUser(
        userId: String,
    ): Boolean {
        assignedHost?.id?.let { id: String ->
            if (id.equals(
                    userId,
                    ignoreCase = true,
                )) {
                return true
            }
        }
        if (attendee?.id.equals(
                userId,
                ignoreCase = true,
            )) {
            return true
        }
        return false
    }

    fun matches(
        other: ExhibitorApptSlot,
    ): Boolean {
        // Compares instants rather than OffsetDateTime values, so 10:00+02:00 and 08:00Z count as
        // the same start; appointmentId, status and hosts play no part.
        return (hostedAppointmentConfigurationId ==
                other.hostedAppointmentConfigurationId) &&
                (startTime.toInstant() == other.startTime.toInstant()) &&
                (endTime.toInstant() == other.endTime.toInstant())
    }

    fun toOnDemandTimeSlot(
        eventId: Long
    ): AttendeeOnDemandTimeSlot {
        // Only an OPEN slot is marked available; hostInfo holds just the assigned host, or is
        // empty when none is assigned.
        return AttendeeOnDemandTimeSlot(
            eventId = eventId,
            configurationId = hostedAppointmentConfigurationId,
            startTime = Date.from(startTime.toInstant()),
            endTime = Date.from(endTime.toInstant()),
            durationMinutes = durationMinutes,
            isAvailable = status == ApptSlotStatus.OPEN,
            appointmentId = appointmentId,
            unavailableTimeSlotId = null,
            hostInfo = assignedHost?.let { assignedHost: DisplayPerson ->
                listOf(assignedHost.toOnDemandHost(eventId, hostedAppointmentConfigurationId))
            } ?: listOf(),
        )
    }
}
