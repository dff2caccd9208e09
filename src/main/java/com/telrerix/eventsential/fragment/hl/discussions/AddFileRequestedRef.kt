package com.telrerix.eventsential.fragment.hl.discussions

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound zero-argument reference to the fragment's onAddFileRequested, usable as a () -> Unit
 * callback.
 */
internal class AddFileRequestedRef(receiver: Any) : FunctionReferenceImpl(0, receiver, ThriveDiscussionComposeFragment::class.java, "onAddFileRequested", "onAddFileRequested()V", 0), () -> Unit {
    override fun invoke() {
        (receiver as ThriveDiscussionComposeFragment).onAddFileRequested()
    }
}
