/*
 * Wraps the fragment's onCommunityClicked as a Function1 callback that passes the community key
 * string through unchanged.
 */
package com.telrerix.eventsential.fragment.hl.discussions

import kotlin.Unit
import kotlin.jvm.functions.Function1

internal class CommunityClickedReference(private val receiver: Any) : Function1<String, Unit> {
    override fun invoke(communityKey: String) {
        (receiver as ThriveDiscussionDetailFragment).onCommunityClicked(communityKey)
    }
}
