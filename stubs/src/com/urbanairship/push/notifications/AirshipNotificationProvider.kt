/*
 * Stand-in for the Airship push SDK (com.urbanairship), which the package registry does not serve.
 * It holds only the members this app calls. Pushes themselves come from Airship's service and a
 * device, which are not rebuilt here: nothing delivers a push unless a caller hands a PushMessage in.
 */
package com.urbanairship.push.notifications

import android.content.Context
import com.urbanairship.AirshipConfigOptions
import com.urbanairship.push.PushMessage

open class AirshipNotificationProvider(context: Context, configOptions: AirshipConfigOptions) {
    open fun onCreateNotificationArguments(ctx: Context, message: PushMessage): NotificationArguments =
        NotificationArguments.newBuilder(message).build()

    open fun onCreateNotification(ctx: Context, arguments: NotificationArguments): NotificationResult =
        NotificationResult.cancel()
}
