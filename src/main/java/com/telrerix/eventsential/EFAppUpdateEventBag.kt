/*
 * Sends one event's bag items through EFAccountManager on the caller's thread and only logs the
 * outcome.
 */
package com.telrerix.eventsential

import android.content.Context
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.greendao.EventBagItem
import timber.log.Timber

fun updateEventBag(ctx: Context, eventID: Long, version: String?, interactions: List<EventBagItem>?) {
    // A null interactions list throws here, before any request.
    val resp = EFAccountManager.updateEventBag(ctx, eventID, version, interactions!!)
    if (resp.success) {
        Timber.v("Finished updating event bag for event $eventID")
    } else {
        Timber.v("Failed to update event bag for event $eventID")
    }
}
