package com.telrerix.eventsential.fragment.hl.discussions

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound zero-argument reference to the fragment's hideCancelDialog, usable as a () -> Unit
 * callback.
 */
internal class HideCancelDialogRef(receiver: Any) : FunctionReferenceImpl(0, receiver, ThriveDiscussionComposeFragment::class.java, "hideCancelDialog", "hideCancelDialog()V", 0), () -> Unit {
    override fun invoke() {
        (receiver as ThriveDiscussionComposeFragment).hideCancelDialog()
    }
}
