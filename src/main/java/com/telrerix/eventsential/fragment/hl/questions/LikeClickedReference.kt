/*
 * A private no-argument function object holding one fragment, so a like tap can be wired as a
 * lambda.
 */
package com.telrerix.eventsential.fragment.hl.questions

/**
 * Forwards to [ThriveQuestionDetailFragment.onLikeClicked].
 */
private class LikeClickedReference(private val receiver: ThriveQuestionDetailFragment) : () -> Unit {
    override fun invoke() {
        receiver.onLikeClicked()
    }
}
