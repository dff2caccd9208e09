/*
 * Stand-in for the Airship push SDK (com.urbanairship), which the package registry does not serve.
 * It holds only the members this app calls. Pushes themselves come from Airship's service and a
 * device, which are not rebuilt here: nothing delivers a push unless a caller hands a PushMessage in.
 */
package com.urbanairship.push.notifications

import android.app.Notification

class NotificationResult private constructor(val notification: Notification?) {
    companion object {
        @JvmStatic fun notification(notification: Notification) = NotificationResult(notification)
        @JvmStatic fun cancel() = NotificationResult(null)
    }
}
