/*
 * Holds one volunteer opportunity as nullable fields that mix several representations. Most
 * moments, such as createdOn, closeDate and startDateTime, are Instants, while deadline is kept as
 * a String. estimatedHours and skillMultiplier are Doubles. The opportunity status and the
 * application status each appear both as an enum and as a separate text field. Nothing here keeps
 * an enum and its text in step, so each of the two is set on its own. The nested Builder starts
 * from the all-null default instance, and each setter replaces it with a copy that changes one
 * field, leaving every unset field null.
 */
package com.telrerix.eventsential.api.hl.parser.dto

import com.telrerix.eventsential.model.hl.ThriveVolunteerApplicationStatus
import com.telrerix.eventsential.model.hl.ThriveVolunteerOpportunityStatus
import java.time.Instant

/**
 * One volunteer opportunity of a community.
 */
data class VolunteerOpportunityDto(
    val volunteerOpportunityKey: String? = null,
    val title: String? = null,
    val description: String? = null,
    val deadline: String? = null,
    val additionalRequirements: String? = null,
    val location: String? = null,
    val volunteersNeeded: Int? = null,
    val createdOn: Instant? = null,
    val closeDate: Instant? = null,
    val updatedOn: Instant? = null,
    val estimatedHours: Double? = null,
    val skillMultiplier: Double? = null,
    val startDateTime: Instant? = null,
    val endDateTime: Instant? = null,
    val community: CommunityDto? = null,
    val requiresApproval: Boolean? = null,
    val status: ThriveVolunteerOpportunityStatus? = null,
    val statusText: String? = null,
    val canSignUpViaApi: Boolean? = null,
    val applicationStatus: ThriveVolunteerApplicationStatus? = null,
    val applicationStatusText: String? = null,
    val volunteerOpportunityTypeKey: String? = null,
    val linkToListOfOpportunities: String? = null,
    val pictureUrl: String? = null,
    val linkToOpportunity: String? = null,
    val opportunityName: String? = null,
    val opportunityAddress: String? = null,
    val volunteerSpotsAvailable: Int? = null,
    val points: Int? = null,
    val volunteerOpportunityIntegrationCode: String? = null
) {
    /**
     * Setters return the builder so calls chain, and calling one setter twice keeps the last
     * value. Every setter takes a non-null value, so a field once set cannot be reset to null
     * through the builder.
     */
    class Builder {
        /**
         * Starts with every field null. d is replaced by a copy on each call rather than changed,
         * so an instance returned by build stays as it was when later setters run.
         */
        private var d = VolunteerOpportunityDto()
        fun setVolunteerOpportunityKey(v: String) = apply { d = d.copy(volunteerOpportunityKey = v) }
        fun setTitle(v: String) = apply { d = d.copy(title = v) }
        fun setDescription(v: String) = apply { d = d.copy(description = v) }
        /**
         * deadline is taken as a String, unlike setCloseDate and the other moment setters that
         * take an Instant, so no parsing or time handling happens here.
         */
        fun setDeadline(v: String) = apply { d = d.copy(deadline = v) }
        fun setAdditionalRequirements(v: String) = apply { d = d.copy(additionalRequirements = v) }
        fun setLocation(v: String) = apply { d = d.copy(location = v) }
        fun setVolunteersNeeded(v: Int) = apply { d = d.copy(volunteersNeeded = v) }
        fun setCreatedOn(v: Instant) = apply { d = d.copy(createdOn = v) }
        fun setCloseDate(v: Instant) = apply { d = d.copy(closeDate = v) }
        fun setUpdatedOn(v: Instant) = apply { d = d.copy(updatedOn = v) }
        fun setEstimatedHours(v: Double) = apply { d = d.copy(estimatedHours = v) }
        fun setSkillMultiplier(v: Double) = apply { d = d.copy(skillMultiplier = v) }
        fun setStartDateTime(v: Instant) = apply { d = d.copy(startDateTime = v) }
        fun setEndDateTime(v: Instant) = apply { d = d.copy(endDateTime = v) }
        fun setCommunity(v: CommunityDto) = apply { d = d.copy(community = v) }
        fun setRequiresApproval(v: Boolean) = apply { d = d.copy(requiresApproval = v) }
        /**
         * status and statusText are set separately; the enum given here does not fill in the text,
         * nor the other way round, and the same holds for setApplicationStatus and its text.
         */
        fun setStatus(v: ThriveVolunteerOpportunityStatus) = apply { d = d.copy(status = v) }
        fun setStatusText(v: String) = apply { d = d.copy(statusText = v) }
        fun setCanSignUpViaApi(v: Boolean) = apply { d = d.copy(canSignUpViaApi = v) }
        fun setApplicationStatus(v: ThriveVolunteerApplicationStatus) = apply { d = d.copy(applicationStatus = v) }
        fun setApplicationStatusText(v: String) = apply { d = d.copy(applicationStatusText = v) }
        fun setVolunteerOpportunityTypeKey(v: String) = apply { d = d.copy(volunteerOpportunityTypeKey = v) }
        fun setLinkToListOfOpportunities(v: String) = apply { d = d.copy(linkToListOfOpportunities = v) }
        fun setPictureUrl(v: String) = apply { d = d.copy(pictureUrl = v) }
        fun setLinkToOpportunity(v: String) = apply { d = d.copy(linkToOpportunity = v) }
        fun setOpportunityName(v: String) = apply { d = d.copy(opportunityName = v) }
        fun setOpportunityAddress(v: String) = apply { d = d.copy(opportunityAddress = v) }
        fun setVolunteerSpotsAvailable(v: Int) = apply { d = d.copy(volunteerSpotsAvailable = v) }
        fun setPoints(v: Int) = apply { d = d.copy(points = v) }
        fun setVolunteerOpportunityIntegrationCode(v: String) = apply { d = d.copy(volunteerOpportunityIntegrationCode = v) }
        fun build() = d
    }
}
