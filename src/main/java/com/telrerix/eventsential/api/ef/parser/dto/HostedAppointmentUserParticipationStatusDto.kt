/*
 * Holds a user's host and attendee flags for one configuration ID.
 */
package com.telrerix.eventsential.api.ef.parser.dto

class HostedAppointmentUserParticipationStatusDto(
        val userId: String,
        val configurationId: String,
        val isHost: Boolean,
        val isAttendee: Boolean
)
