package com.telrerix.eventsential.api.ef.parser.dto

import com.telrerix.eventsential.greendao.HostedAppointmentInvitation

/**
 * The invitations the API created for one send, and how many were sent.
 */
class HostedAppointmentInvitationsSentDto(
        var eventId: Long,
        var numberSent: Int,
        var invitations: List<HostedAppointmentInvitation>
)
