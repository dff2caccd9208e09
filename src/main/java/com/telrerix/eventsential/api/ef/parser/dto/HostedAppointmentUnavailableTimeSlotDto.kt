/*
 * Mutable record of a user's unavailable time span in an event, with an active flag.
 */
package com.telrerix.eventsential.api.ef.parser.dto

import java.util.Date

class HostedAppointmentUnavailableTimeSlotDto(
        var eventId: Long,
        var id: Long,
        var userId: String,
        var startTime: Date,
        var endTime: Date,
        var isActive: Boolean
)
