package com.telrerix.eventsential.api.hl.parser.dto

/**
 * The attachments of a feed item.
 */
data class DataFeedAttachmentsDto(
    val attachments: List<AttachmentDto>? = null
)
