/*
 * Exposes the fragment's onSubscriptionChanged as a Function1 callback that passes the new enabled
 * flag through unchanged.
 */
package com.telrerix.eventsential.fragment.hl.discussions

import kotlin.Unit
import kotlin.jvm.functions.Function1

internal class SubscriptionChangedReference(private val receiver: Any) : Function1<Boolean, Unit> {
    override fun invoke(enabled: Boolean) {
        (receiver as ThriveDiscussionDetailFragment).onSubscriptionChanged(enabled)
    }
}
