/*
 * Stand-in for the Airship push SDK (com.urbanairship), which the package registry does not serve.
 * It holds only the members this app calls. Pushes themselves come from Airship's service and a
 * device, which are not rebuilt here: nothing delivers a push unless a caller hands a PushMessage in.
 */
package com.urbanairship.util

import android.content.Context
import java.util.concurrent.atomic.AtomicInteger

object NotificationIdGenerator {
    private val next = AtomicInteger(1000)

    @JvmStatic fun nextId(context: Context): Int = next.getAndIncrement()
}
