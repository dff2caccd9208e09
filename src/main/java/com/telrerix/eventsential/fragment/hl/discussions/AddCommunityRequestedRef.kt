/*
 * Function object that casts its receiver to ThriveDiscussionComposeFragment and calls
 * onAddCommunityRequested.
 */
package com.telrerix.eventsential.fragment.hl.discussions


internal class AddCommunityRequestedRef(private val receiver: Any) : () -> Unit {
    override fun invoke() {
        (receiver as ThriveDiscussionComposeFragment).onAddCommunityRequested()
    }
}
