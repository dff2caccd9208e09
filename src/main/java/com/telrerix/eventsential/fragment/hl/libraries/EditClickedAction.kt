/*
 * A no-argument function delegating each call to the fragment's onEditClicked.
 */
package com.telrerix.eventsential.fragment.hl.libraries

internal class EditClickedAction(private val receiver: ThriveLibraryEntryDetailFragment) : () -> Unit {

    override fun invoke() {
        receiver.onEditClicked()
    }
}
