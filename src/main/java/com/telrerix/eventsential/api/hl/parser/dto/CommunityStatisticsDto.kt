/*
 * Carries a community's activity counters and timestamps as an immutable data class whose fourteen
 * fields all default to null, so a value that was never supplied stays null rather than zero. The
 * nested Builder fills it one field at a time: each setter swaps in a copy with one changed field,
 * and build hands back the current instance.
 */
package com.telrerix.eventsential.api.hl.parser.dto

import java.time.Instant

/**
 * Activity counts and dates of one community.
 */
data class CommunityStatisticsDto(
    val blogCount: Int? = null,
    val documentCount: Int? = null,
    val memberCount: Int? = null,
    val discussionPostCount: Int? = null,
    val currentYearAnnouncementCount: Int? = null,
    val currentYearEventCount: Int? = null,
    val lastDocumentUpdatedDate: Instant? = null,
    val lastMemberJoinedDate: Instant? = null,
    val lastPostingDate: Instant? = null,
    val lastBlogPublishedDate: Instant? = null,
    val lastAnnouncementUpdatedOnDate: Instant? = null,
    val lastEventUpdatedOnDate: Instant? = null,
    val maxActivityDate: Instant? = null,
    val minActivityDate: Instant? = null
) {
    /**
     * Nested rather than inner, so it is created as CommunityStatisticsDto.Builder() with no outer
     * instance. Setters return the builder itself through apply, so calls chain, and a field set
     * twice keeps the last value.
     */
    class Builder {
        private var d = CommunityStatisticsDto()
        fun setBlogCount(v: Int) = apply { d = d.copy(blogCount = v) }
        fun setDocumentCount(v: Int) = apply { d = d.copy(documentCount = v) }
        fun setMemberCount(v: Int) = apply { d = d.copy(memberCount = v) }
        fun setDiscussionPostCount(v: Int) = apply { d = d.copy(discussionPostCount = v) }
        fun setCurrentYearAnnouncementCount(v: Int) = apply { d = d.copy(currentYearAnnouncementCount = v) }
        fun setCurrentYearEventCount(v: Int) = apply { d = d.copy(currentYearEventCount = v) }
        fun setLastDocumentUpdatedDate(v: Instant) = apply { d = d.copy(lastDocumentUpdatedDate = v) }
        fun setLastMemberJoinedDate(v: Instant) = apply { d = d.copy(lastMemberJoinedDate = v) }
        fun setLastPostingDate(v: Instant) = apply { d = d.copy(lastPostingDate = v) }
        fun setLastBlogPublishedDate(v: Instant) = apply { d = d.copy(lastBlogPublishedDate = v) }
        fun setLastAnnouncementUpdatedOnDate(v: Instant) = apply { d = d.copy(lastAnnouncementUpdatedOnDate = v) }
        fun setLastEventUpdatedOnDate(v: Instant) = apply { d = d.copy(lastEventUpdatedOnDate = v) }
        fun setMaxActivityDate(v: Instant) = apply { d = d.copy(maxActivityDate = v) }
        fun setMinActivityDate(v: Instant) = apply { d = d.copy(minActivityDate = v) }
        /**
         * Returns the held instance itself; later setters swap in new copies and leave it
         * unchanged. Example: Builder().setBlogCount(3).build() equals
         * CommunityStatisticsDto(blogCount = 3), with the other thirteen fields null.
         */
        fun build() = d
    }
}
