/*
 * Holds one registrant's host and attendee flags for a given configuration ID.
 */
package com.telrerix.eventsential.api.ef.parser.dto

class HostedAppointmentRegistrantHostingStatusDto(
        val registrantId: Long,
        val configurationId: String,
        val isHost: Boolean,
        val isAttendee: Boolean
)
