/*
 * Wraps the fragment's onAttachmentClicked as a Function1 callback that takes the tapped
 * attachment.
 */
package com.telrerix.eventsential.fragment.hl.discussions

import com.telrerix.eventsential.api.hl.parser.dto.DocumentAttachmentDto

import kotlin.Unit
import kotlin.jvm.functions.Function1

/**
 * Bound one-argument reference that passes the DocumentAttachmentDto to onAttachmentClicked.
 */
internal class AttachmentClickedReference(private val receiver: Any) : Function1<DocumentAttachmentDto, Unit> {
    /**
     * The receiver is cast on each call, so a receiver that is not a
     * ThriveDiscussionDetailFragment fails only when invoked.
     */
    override fun invoke(attachment: DocumentAttachmentDto) {
        (receiver as ThriveDiscussionDetailFragment).onAttachmentClicked(attachment)
    }
}
