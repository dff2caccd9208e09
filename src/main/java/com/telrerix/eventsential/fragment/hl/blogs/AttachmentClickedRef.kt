/*
 * Turns the fragment's attachment handler into a function object bound to that one fragment.
 */
package com.telrerix.eventsential.fragment.hl.blogs

import com.telrerix.eventsential.api.hl.parser.dto.DocumentAttachmentDto

private class AttachmentClickedRef(fragment: ThriveBlogDetailFragment) :
    (DocumentAttachmentDto) -> Unit
by fragment::onAttachmentClicked
