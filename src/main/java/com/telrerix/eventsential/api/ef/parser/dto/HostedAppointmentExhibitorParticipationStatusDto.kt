/*
 * Carries an exhibitor id, a configuration id and whether that exhibitor is host.
 */
package com.telrerix.eventsential.api.ef.parser.dto

class HostedAppointmentExhibitorParticipationStatusDto (
    val exhibitorId: Long,
    val configurationId: String,
    val isHost: Boolean
)
