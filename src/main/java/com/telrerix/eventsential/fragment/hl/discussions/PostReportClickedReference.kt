package com.telrerix.eventsential.fragment.hl.discussions

import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound, no-argument reference to onPostReportClicked; the name and "()V" signature must match
 * that method.
 */
internal class PostReportClickedReference(receiver: Any) : FunctionReferenceImpl(
    0, receiver, ThriveDiscussionDetailFragment::class.java,
    "onPostReportClicked", "onPostReportClicked()V", 0
), Function0<Unit> {
    override fun invoke() {
        (receiver as ThriveDiscussionDetailFragment).onPostReportClicked()
    }
}
