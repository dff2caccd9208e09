/*
 * Exposes the fragment's onShareClicked as a no-argument Function0 callback, casting the receiver
 * on each call.
 */
package com.telrerix.eventsential.fragment.hl.discussions

import kotlin.Unit
import kotlin.jvm.functions.Function0

internal class ShareClickedReference(private val receiver: Any) : Function0<Unit> {
    override fun invoke() {
        (receiver as ThriveDiscussionDetailFragment).onShareClicked()
    }
}
