package com.telrerix.eventsential.fragment.hl.discussions

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound zero-argument reference to the fragment's onAddImageRequested, usable as a () -> Unit
 * callback.
 */
internal class AddImageRequestedRef(receiver: Any) : FunctionReferenceImpl(0, receiver, ThriveDiscussionComposeFragment::class.java, "onAddImageRequested", "onAddImageRequested()V", 0), () -> Unit {
    override fun invoke() {
        (receiver as ThriveDiscussionComposeFragment).onAddImageRequested()
    }
}
