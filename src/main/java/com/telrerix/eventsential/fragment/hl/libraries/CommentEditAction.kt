package com.telrerix.eventsential.fragment.hl.libraries

/**
 * Keeps the order of both strings; swapping p1 and p2 changes their meaning.
 */
internal class CommentEditAction(private val receiver: ThriveLibraryEntryDetailFragment) : (String, String) -> Unit {

    override fun invoke(p1: String, p2: String) {
        receiver.onCommentEditClicked(p1, p2)
    }
}
