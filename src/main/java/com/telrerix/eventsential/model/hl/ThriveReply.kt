/*
 * Carries one reply: its author, timestamp, message, optional signature and web URL, attachments
 * that default to empty, inline images, inline links as string pairs, and an HTML-content flag.
 */
package com.telrerix.eventsential.model.hl

import com.telrerix.eventsential.api.hl.parser.dto.DocumentAttachmentDto
import java.time.Instant

data class ThriveReply(
    val itemKey: String,
    val author: ThrivePerson,
    val timestamp: Instant,
    val message: String,
    val signature: String?,
    val attachments: List<DocumentAttachmentDto> = emptyList(),
    val inlineImages: List<String>,
    val inlineLinks: List<Pair<String, String>>,
    val viewOnWebUrl: String?,
    val hasHtmlContent: Boolean
)
