package com.telrerix.eventsential.api.ef.parser.dto

/**
 * The appointment as the API holds it after a booking, update or cancellation.
 */
class HostedAppointmentDetailsDto(
        var eventId: Long,
        var appointment: AppointmentDto
)
