/*
 * A no-argument function that calls the fragment's showDeleteDialog each time.
 */
package com.telrerix.eventsential.fragment.hl.libraries

internal class ShowDeleteDialogAction(private val receiver: ThriveLibraryEntryDetailFragment) : () -> Unit {

    override fun invoke() {
        receiver.showDeleteDialog()
    }
}
