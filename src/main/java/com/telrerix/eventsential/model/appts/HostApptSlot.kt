/*
 * Holds one host-side appointment slot, with location settings, instructions and the booked
 * registrant, plus a check for whether two slots share a configuration and time span.
 */
package com.telrerix.eventsential.model.appts

import java.time.OffsetDateTime

data class HostApptSlot(
    val appointmentId: Long?,
    val hostedAppointmentConfigurationId: String,
    val slotTitle: String,
    val startTime: OffsetDateTime,
    val endTime: OffsetDateTime,
    val durationMinutes: Int,
    val location: String?,
    val locationConfig: ApptLocationConfig,
    val instructions: String?,
    val status: ApptSlotStatus,
    val unavailableTimeSlotId: Long?,
    val host: DisplayPerson?,
    val attendee: DisplayRegistrant?,
    val showNewIndicator: Boolean,
) {
    /**
     * Anything that is not a HostApptSlot, null included, gives false; otherwise times compare as
     * instants, so the same moment in differing offsets still matches.
     */
    fun matches(
        other: Any?,
    ) = (
        other is HostApptSlot
    ) && (
        (hostedAppointmentConfigurationId
            == other.hostedAppointmentConfigurationId) &&
        (startTime.toInstant()
            == other.startTime.toInstant()) &&
        (endTime.toInstant()
            == other.endTime.toInstant())
    )
}
