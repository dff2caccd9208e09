/*
 * A private no-argument function object holding one fragment, so a question-report tap can be
 * wired as a lambda.
 */
package com.telrerix.eventsential.fragment.hl.questions

/**
 * Forwards to [ThriveQuestionDetailFragment.onQuestionReportClicked].
 */
private class QuestionReportClickedReference(private val receiver: ThriveQuestionDetailFragment) : () -> Unit {
    override fun invoke() {
        receiver.onQuestionReportClicked()
    }
}
