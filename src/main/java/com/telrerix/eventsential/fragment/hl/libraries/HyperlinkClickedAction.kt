/*
 * Wraps the fragment as a String function, passing each received url unchanged to
 * onHyperlinkClicked.
 */
package com.telrerix.eventsential.fragment.hl.libraries

internal class HyperlinkClickedAction(private val receiver: ThriveLibraryEntryDetailFragment) : (String) -> Unit {

    override fun invoke(url: String) {
        receiver.onHyperlinkClicked(url)
    }
}
