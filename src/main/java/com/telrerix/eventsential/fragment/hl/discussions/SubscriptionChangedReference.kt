package com.telrerix.eventsential.fragment.hl.discussions

import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound one-argument reference that passes the Boolean to onSubscriptionChanged; "(Z)V" must match
 * its signature.
 */
internal class SubscriptionChangedReference(receiver: Any) : FunctionReferenceImpl(
    1, receiver, ThriveDiscussionDetailFragment::class.java,
    "onSubscriptionChanged", "onSubscriptionChanged(Z)V", 0
), Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        (receiver as ThriveDiscussionDetailFragment).onSubscriptionChanged(p1)
    }
}
