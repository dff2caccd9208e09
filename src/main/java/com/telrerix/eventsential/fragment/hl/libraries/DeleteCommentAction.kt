/*
 * A no-argument function whose every call runs the fragment's deleteCommentInApi.
 */
package com.telrerix.eventsential.fragment.hl.libraries

internal class DeleteCommentAction(private val receiver: ThriveLibraryEntryDetailFragment) : () -> Unit {

    override fun invoke() {
        receiver.deleteCommentInApi()
    }
}
