/*
 * A no-argument function that forwards each call to the fragment's onDownloadsClicked.
 */
package com.telrerix.eventsential.fragment.hl.libraries

internal class DownloadsClickedAction(private val receiver: ThriveLibraryEntryDetailFragment) : () -> Unit {

    override fun invoke() {
        receiver.onDownloadsClicked()
    }
}
