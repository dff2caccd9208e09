/*
 * Adapts a one-argument function type so each invocation passes the attachment straight to the
 * fragment's onAttachmentClicked.
 */
package com.telrerix.eventsential.fragment.hl.libraries

import com.telrerix.eventsential.api.hl.parser.dto.DocumentAttachmentDto

internal class AttachmentClickedAction(private val receiver: ThriveLibraryEntryDetailFragment) : (DocumentAttachmentDto) -> Unit {

    override fun invoke(attachment: DocumentAttachmentDto) {
        receiver.onAttachmentClicked(attachment)
    }
}
