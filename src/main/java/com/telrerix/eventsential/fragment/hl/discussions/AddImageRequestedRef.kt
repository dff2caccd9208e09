/*
 * Function object that casts its receiver to ThriveDiscussionComposeFragment and calls
 * onAddImageRequested.
 */
package com.telrerix.eventsential.fragment.hl.discussions


internal class AddImageRequestedRef(private val receiver: Any) : () -> Unit {
    override fun invoke() {
        (receiver as ThriveDiscussionComposeFragment).onAddImageRequested()
    }
}
