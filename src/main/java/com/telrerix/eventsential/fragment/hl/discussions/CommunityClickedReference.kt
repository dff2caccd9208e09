package com.telrerix.eventsential.fragment.hl.discussions

import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound one-argument reference that passes the String to onCommunityClicked; the signature must
 * match that method.
 */
internal class CommunityClickedReference(receiver: Any) : FunctionReferenceImpl(
    1, receiver, ThriveDiscussionDetailFragment::class.java,
    "onCommunityClicked", "onCommunityClicked(Ljava/lang/String;)V", 0
), Function1<String, Unit> {
    override fun invoke(p1: String) {
        (receiver as ThriveDiscussionDetailFragment).onCommunityClicked(p1)
    }
}
