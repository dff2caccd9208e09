package com.telrerix.eventsential.model.appts

/**
 * A received invitation to book a meeting with a host.
 */
data class ApptInvitation(
    val invitationId: Long,
    val host: DisplayPerson,
    val message: String?,
    val isUnread: Boolean
)
