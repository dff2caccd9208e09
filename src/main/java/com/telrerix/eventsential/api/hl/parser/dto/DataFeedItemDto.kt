package com.telrerix.eventsential.api.hl.parser.dto

import java.time.Instant

/**
 * One item of the community data feed. marker is its paging cursor.
 */
data class DataFeedItemDto(
    val itemKey: String? = null,
    val itemType: String? = null,
    val title: String? = null,
    val body: String? = null,
    val threadKey: String? = null,
    val marker: String? = null,
    val featuredImageUrl: String? = null,
    val publishedDate: Instant? = null,
    val parentContainer: DataFeedContainerDto? = null,
    val contributor: ContributorDto? = null,
    val tags: List<TagDto> = emptyList(),
    val attachmentsContainer: DataFeedAttachmentsDto? = null,
    val responseCount: Int? = null,
    val recommendationCount: Int? = null,
    val hasRecommended: Boolean? = null,
    val hasReplied: Boolean? = null,
    val authenticatedUserRecommends: Boolean? = null
)
