package com.telrerix.eventsential.api.hl.parser.dto

import java.time.Instant

/**
 * One message of a community discussion.
 */
data class DiscussionPostDto(
    val discussionPostKey: String? = null,
    val threadKey: String? = null,
    val subject: String? = null,
    val body: String? = null,
    val bodyWithoutMarkup: String? = null,
    val communityKey: String? = null,
    val contactKey: String? = null,
    val postedOn: Instant? = null,
    val hasRecommended: Boolean? = null,
    val recommendationCount: Int? = null,
    val tags: List<TagDto>? = null,
    val parentKey: String? = null,
    val author: ContactConciseDto? = null,
    val linkToMessage: String? = null,
    val attachments: List<DocumentAttachmentDto>? = null
)
