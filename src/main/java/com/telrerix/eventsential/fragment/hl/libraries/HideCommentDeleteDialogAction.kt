/*
 * A no-argument function that calls the fragment's hideCommentDeleteDialog each time.
 */
package com.telrerix.eventsential.fragment.hl.libraries

internal class HideCommentDeleteDialogAction(private val receiver: ThriveLibraryEntryDetailFragment) : () -> Unit {

    override fun invoke() {
        receiver.hideCommentDeleteDialog()
    }
}
