/*
 * Records whether a registrant is host, attendee, both or neither for one configuration.
 */
package com.telrerix.eventsential.api.ef.parser.dto

class HostedAppointmentRegistrantParticipationStatusDto(
        val registrantId: Long,
        val configurationId: String,
        val isHost: Boolean,
        val isAttendee: Boolean
)
