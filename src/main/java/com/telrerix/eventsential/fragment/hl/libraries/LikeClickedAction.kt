/*
 * A no-argument function delegating each call to the fragment's onLikeClicked.
 */
package com.telrerix.eventsential.fragment.hl.libraries

internal class LikeClickedAction(private val receiver: ThriveLibraryEntryDetailFragment) : () -> Unit {

    override fun invoke() {
        receiver.onLikeClicked()
    }
}
