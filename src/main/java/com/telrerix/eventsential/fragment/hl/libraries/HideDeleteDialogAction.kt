/*
 * A no-argument function that calls the fragment's hideDeleteDialog each time.
 */
package com.telrerix.eventsential.fragment.hl.libraries

internal class HideDeleteDialogAction(private val receiver: ThriveLibraryEntryDetailFragment) : () -> Unit {

    override fun invoke() {
        receiver.hideDeleteDialog()
    }
}
