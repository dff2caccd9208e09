/*
 * Wraps the fragment as a Boolean function, passing each enabled flag unchanged to
 * onSubscriptionChanged.
 */
package com.telrerix.eventsential.fragment.hl.libraries

internal class SubscriptionChangedAction(private val receiver: ThriveLibraryEntryDetailFragment) : (Boolean) -> Unit {

    override fun invoke(enabled: Boolean) {
        receiver.onSubscriptionChanged(enabled)
    }
}
