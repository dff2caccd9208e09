/*
 * A no-argument function that forwards each call to the fragment's onShareClicked.
 */
package com.telrerix.eventsential.fragment.hl.libraries

internal class ShareClickedAction(private val receiver: ThriveLibraryEntryDetailFragment) : () -> Unit {

    override fun invoke() {
        receiver.onShareClicked()
    }
}
