/*
 * A private (Boolean) -> Unit object holding one fragment and passing the new subscription state
 * straight through.
 */
package com.telrerix.eventsential.fragment.hl.questions

/**
 * Forwards to [ThriveQuestionDetailFragment.onSubscriptionChanged].
 */
private class SubscriptionChangedReference(private val receiver: ThriveQuestionDetailFragment) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        receiver.onSubscriptionChanged(it)
    }
}
