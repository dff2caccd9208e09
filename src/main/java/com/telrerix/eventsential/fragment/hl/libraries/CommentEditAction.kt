package com.telrerix.eventsential.fragment.hl.libraries

/**
 * Keeps the order of both strings; swapping itemKey and content changes their meaning.
 */
internal class CommentEditAction(private val receiver: ThriveLibraryEntryDetailFragment) : (String, String) -> Unit {

    override fun invoke(itemKey: String, content: String) {
        receiver.onCommentEditClicked(itemKey, content)
    }
}
