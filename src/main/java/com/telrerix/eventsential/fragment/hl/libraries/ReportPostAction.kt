/*
 * A no-argument function that forwards each call to the fragment's onPostReportClicked.
 */
package com.telrerix.eventsential.fragment.hl.libraries

internal class ReportPostAction(private val receiver: ThriveLibraryEntryDetailFragment) : () -> Unit {

    override fun invoke() {
        receiver.onPostReportClicked()
    }
}
