/*
 * Holds the optional fields that describe one attachment, each defaulting to null.
 */
package com.telrerix.eventsential.api.hl.parser.dto

class AttachmentDto(
    val attachmentKey: String? = null,
    val attachmentName: String? = null,
    val attachmentUrl: String? = null,
    val mimeType: String? = null,
    val viewUrl: String? = null
)
