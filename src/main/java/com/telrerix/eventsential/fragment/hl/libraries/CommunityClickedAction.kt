/*
 * Wraps the fragment as a String function that hands each community key to onCommunityClicked.
 */
package com.telrerix.eventsential.fragment.hl.libraries

internal class CommunityClickedAction(private val receiver: ThriveLibraryEntryDetailFragment) : (String) -> Unit {

    override fun invoke(communityKey: String) {
        receiver.onCommunityClicked(communityKey)
    }
}
