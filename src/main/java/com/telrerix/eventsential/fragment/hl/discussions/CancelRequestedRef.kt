/*
 * Function object that casts its receiver to ThriveDiscussionComposeFragment and calls
 * onCancelRequested.
 */
package com.telrerix.eventsential.fragment.hl.discussions


internal class CancelRequestedRef(private val receiver: Any) : () -> Unit {
    override fun invoke() {
        (receiver as ThriveDiscussionComposeFragment).onCancelRequested()
    }
}
