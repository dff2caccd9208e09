/*
 * Function object that casts its receiver to ThriveDiscussionComposeFragment and calls
 * hideCancelDialog.
 */
package com.telrerix.eventsential.fragment.hl.discussions


internal class HideCancelDialogRef(private val receiver: Any) : () -> Unit {
    override fun invoke() {
        (receiver as ThriveDiscussionComposeFragment).hideCancelDialog()
    }
}
