/*
 * A private (String) -> Unit object holding one fragment reference and passing the received string
 * straight through.
 */
package com.telrerix.eventsential.fragment.hl.questions

/**
 * Forwards to [ThriveQuestionDetailFragment.onCommunityClicked].
 */
private class CommunityClickedReference(private val receiver: ThriveQuestionDetailFragment) : (String) -> Unit {
    override fun invoke(it: String) {
        receiver.onCommunityClicked(it)
    }
}
