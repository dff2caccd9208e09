package com.telrerix.eventsential.fragment.hl.libraries

import java.time.Instant

/**
 * Passes all four values in order; the Instant must remain third.
 */
internal class CommentReportAction(private val receiver: ThriveLibraryEntryDetailFragment) : (String, String, Instant, String) -> Unit {

    override fun invoke(p1: String, p2: String, p3: Instant, p4: String) {
        receiver.onCommentReportClicked(p1, p2, p3, p4)
    }
}
