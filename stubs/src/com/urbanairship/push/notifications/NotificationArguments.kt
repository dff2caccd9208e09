/*
 * Stand-in for the Airship push SDK (com.urbanairship), which the package registry does not serve.
 * It holds only the members this app calls. Pushes themselves come from Airship's service and a
 * device, which are not rebuilt here: nothing delivers a push unless a caller hands a PushMessage in.
 */
package com.urbanairship.push.notifications

import com.urbanairship.push.PushMessage

class NotificationArguments private constructor(
    val message: PushMessage,
    val notificationChannelId: String,
    val notificationTag: String?,
    val notificationId: Int
) {
    class Builder internal constructor(private val message: PushMessage) {
        private var channelId = "com.urbanairship.default"
        private var tag: String? = null
        private var id = 0

        fun setNotificationChannelId(channelId: String) = apply { this.channelId = channelId }
        fun setNotificationId(tag: String?, id: Int) = apply { this.tag = tag; this.id = id }
        fun build() = NotificationArguments(message, channelId, tag, id)
    }

    companion object {
        @JvmStatic fun newBuilder(message: PushMessage) = Builder(message)
    }
}
