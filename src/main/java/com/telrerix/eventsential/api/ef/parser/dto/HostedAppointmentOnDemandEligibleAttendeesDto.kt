/*
 * Bundles an event's on-demand eligible attendees with a nullable last version and next-page URL.
 */
package com.telrerix.eventsential.api.ef.parser.dto

import com.telrerix.eventsential.model.appts.OnDemandEligibleAttendee

class HostedAppointmentOnDemandEligibleAttendeesDto(
        val eventId: Long,
        val eligibleAttendees: List<OnDemandEligibleAttendee>,
        val lastVersion: String?,
        val nextPageUrl: String?
)
