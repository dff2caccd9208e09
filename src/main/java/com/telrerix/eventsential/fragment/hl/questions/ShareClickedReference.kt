/*
 * A private no-argument function object holding one fragment, so a share tap can be wired as a
 * lambda.
 */
package com.telrerix.eventsential.fragment.hl.questions

/**
 * Forwards to [ThriveQuestionDetailFragment.onShareClicked].
 */
private class ShareClickedReference(val receiver: ThriveQuestionDetailFragment) : () -> Unit {
    override fun invoke() {
        receiver.onShareClicked()
    }
}
