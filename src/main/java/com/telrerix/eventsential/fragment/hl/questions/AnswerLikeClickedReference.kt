/*
 * A private (String, Boolean) -> Unit object whose only state is the fragment it passes
 * answer-like events to.
 */
package com.telrerix.eventsential.fragment.hl.questions

/**
 * Forwards to [ThriveQuestionDetailFragment.onAnswerLikeClicked].
 */
private class AnswerLikeClickedReference(private val receiver: ThriveQuestionDetailFragment) : (String, Boolean) -> Unit {
    override fun invoke(uid: String, isLiked: Boolean) {
        receiver.onAnswerLikeClicked(uid, isLiked)
    }
}
