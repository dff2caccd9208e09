/*
 * Sends the event's contactless interactions through EFAccountManager on the IO dispatcher, then
 * passes the response with the same items, event id, context and version to
 * handleContactlessInteractionsResponse on the main thread.
 */
package com.telrerix.eventsential

import android.content.Context
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.greendao.ContactlessInteraction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun EFApp.updateContactlessInteractions(
    ctx: Context,
    eventId: Long,
    items: List<ContactlessInteraction>,
    updateExhibitorLeads: Boolean,
    currentVersion: String?
) = withContext(Dispatchers.IO) {
    val response = EFAccountManager.sendContactlessInteractions(ctx, eventId, items, updateExhibitorLeads)
    withContext(Dispatchers.Main) {
        handleContactlessInteractionsResponse(response, items, eventId, ctx, currentVersion)
    }
}
