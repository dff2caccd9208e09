package com.telrerix.eventsential.fragment.hl.discussions

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound zero-argument reference to the fragment's onCancelRequested, usable as a () -> Unit
 * callback.
 */
internal class CancelRequestedRef(receiver: Any) : FunctionReferenceImpl(0, receiver, ThriveDiscussionComposeFragment::class.java, "onCancelRequested", "onCancelRequested()V", 0), () -> Unit {
    override fun invoke() {
        (receiver as ThriveDiscussionComposeFragment).onCancelRequested()
    }
}
