/*
 * A private no-argument function object holding one fragment, so an edit tap can be wired as a
 * lambda.
 */
package com.telrerix.eventsential.fragment.hl.questions

/**
 * Forwards to [ThriveQuestionDetailFragment.onEditClicked].
 */
private class EditClickedReference(private val receiver: ThriveQuestionDetailFragment) : () -> Unit {
    override fun invoke() {
        receiver.onEditClicked()
    }
}
