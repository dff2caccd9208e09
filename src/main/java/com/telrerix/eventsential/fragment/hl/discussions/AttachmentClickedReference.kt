package com.telrerix.eventsential.fragment.hl.discussions

import com.telrerix.eventsential.api.hl.parser.dto.DocumentAttachmentDto

import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound one-argument reference that passes the DocumentAttachmentDto to onAttachmentClicked; the
 * descriptor must name that DTO's full class path.
 */
internal class AttachmentClickedReference(receiver: Any) : FunctionReferenceImpl(
    1, receiver, ThriveDiscussionDetailFragment::class.java,
    "onAttachmentClicked",
    "onAttachmentClicked(Lcom/telrerix/eventsential/api/hl/parser/dto/DocumentAttachmentDto;)V", 0
), Function1<DocumentAttachmentDto, Unit> {
    override fun invoke(p1: DocumentAttachmentDto) {
        (receiver as ThriveDiscussionDetailFragment).onAttachmentClicked(p1)
    }
}
