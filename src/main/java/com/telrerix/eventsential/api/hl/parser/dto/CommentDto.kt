package com.telrerix.eventsential.api.hl.parser.dto

import java.time.Instant

/**
 * A comment on a blog or library document.
 */
data class CommentDto(
    val commentKey: String? = null,
    val commentAuthor: ContactConciseDto? = null,
    val commentBody: String? = null,
    val createdOn: Instant? = null
)
