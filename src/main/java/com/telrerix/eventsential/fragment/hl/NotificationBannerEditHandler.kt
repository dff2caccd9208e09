/*
 * Callable object that forwards each invocation to the fragment's onNotificationBannerEditClicked
 * handler.
 */
package com.telrerix.eventsential.fragment.hl

class NotificationBannerEditHandler(
    private val fragment: ThriveFeedFragment
) : () -> Unit {

    override fun invoke() {
        fragment.onNotificationBannerEditClicked()
    }
}
