/*
 * Implements a four-argument function that forwards the comment key, author name, timestamp and
 * content, in that order, to onCommentReportClicked.
 */
package com.telrerix.eventsential.fragment.hl.libraries

import java.time.Instant

internal class CommentReportAction(private val receiver: ThriveLibraryEntryDetailFragment) : (String, String, Instant, String) -> Unit {

    override fun invoke(itemKey: String, authorName: String, timestamp: Instant, content: String) {
        receiver.onCommentReportClicked(itemKey, authorName, timestamp, content)
    }
}
