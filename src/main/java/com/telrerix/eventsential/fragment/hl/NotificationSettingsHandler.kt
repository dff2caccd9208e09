/*
 * Callable object that forwards each invocation to the fragment's onNotificationSettingsClicked.
 */
package com.telrerix.eventsential.fragment.hl

class NotificationSettingsHandler(
    private val fragment: ThriveFeedFragment
) : () -> Unit {

    override fun invoke() {
        fragment.onNotificationSettingsClicked()
    }
}
