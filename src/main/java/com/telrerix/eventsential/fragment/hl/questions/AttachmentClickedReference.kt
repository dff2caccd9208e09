/*
 * A private function object, holding only its fragment, that takes a tapped attachment DTO and
 * passes it unchanged to that fragment.
 */
package com.telrerix.eventsential.fragment.hl.questions

import com.telrerix.eventsential.api.hl.parser.dto.DocumentAttachmentDto

/**
 * Forwards to [ThriveQuestionDetailFragment.onAttachmentClicked].
 */
private class AttachmentClickedReference(val receiver: ThriveQuestionDetailFragment) : (DocumentAttachmentDto) -> Unit {
    override fun invoke(dto: DocumentAttachmentDto) {
        receiver.onAttachmentClicked(dto)
    }
}
