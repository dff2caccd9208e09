/*
 * Wraps the fragment's onSubscriptionChanged in a Boolean function object and forwards the
 * subscribed flag unchanged.
 */
package com.telrerix.eventsential.fragment.hl.blogs

private class OnSubscriptionChangedRef(
    private val receiver: ThriveBlogDetailFragment
): (Boolean) -> Unit {
    override fun invoke(subscribedToBlog: Boolean) {
        receiver.onSubscriptionChanged(subscribedToBlog)
    }
}
