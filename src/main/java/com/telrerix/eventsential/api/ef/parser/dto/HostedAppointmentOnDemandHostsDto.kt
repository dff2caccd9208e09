/*
 * Mutable holder pairing an event's on-demand hosts with a nullable last version and next-page
 * URL.
 */
package com.telrerix.eventsential.api.ef.parser.dto

import com.telrerix.eventsential.model.appts.OnDemandHost

class HostedAppointmentOnDemandHostsDto(
        var eventId: Long,
        var hosts: List<OnDemandHost>,
        var lastVersion: String?,
        var nextPageUrl: String?
)
