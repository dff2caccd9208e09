package com.telrerix.eventsential.fragment.hl.discussions

import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound, no-argument reference to onLikeClicked; the name and "()V" signature must match that
 * method.
 */
internal class LikeClickedReference(receiver: Any) : FunctionReferenceImpl(
    0, receiver, ThriveDiscussionDetailFragment::class.java,
    "onLikeClicked", "onLikeClicked()V", 0
), Function0<Unit> {
    override fun invoke() {
        (receiver as ThriveDiscussionDetailFragment).onLikeClicked()
    }
}
