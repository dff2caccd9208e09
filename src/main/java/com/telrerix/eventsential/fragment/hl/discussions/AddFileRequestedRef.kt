/*
 * Function object that casts its receiver to ThriveDiscussionComposeFragment and calls
 * onAddFileRequested.
 */
package com.telrerix.eventsential.fragment.hl.discussions


internal class AddFileRequestedRef(private val receiver: Any) : () -> Unit {
    override fun invoke() {
        (receiver as ThriveDiscussionComposeFragment).onAddFileRequested()
    }
}
