/*
 * A no-argument function whose every call runs the fragment's deleteDocumentInApi.
 */
package com.telrerix.eventsential.fragment.hl.libraries

internal class DeleteDocumentAction(private val receiver: ThriveLibraryEntryDetailFragment) : () -> Unit {

    override fun invoke() {
        receiver.deleteDocumentInApi()
    }
}
