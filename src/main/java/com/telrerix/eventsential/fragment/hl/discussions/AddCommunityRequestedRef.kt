package com.telrerix.eventsential.fragment.hl.discussions

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound zero-argument reference to the fragment's onAddCommunityRequested, usable as a () -> Unit
 * callback.
 */
internal class AddCommunityRequestedRef(receiver: Any) : FunctionReferenceImpl(0, receiver, ThriveDiscussionComposeFragment::class.java, "onAddCommunityRequested", "onAddCommunityRequested()V", 0), () -> Unit {
    override fun invoke() {
        (receiver as ThriveDiscussionComposeFragment).onAddCommunityRequested()
    }
}
