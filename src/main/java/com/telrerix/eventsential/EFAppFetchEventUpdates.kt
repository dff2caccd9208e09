/*
 * Fetches update data for one event on the IO dispatcher, then hands the response to
 * handleEventUpdatesResponse on the main thread.
 */
package com.telrerix.eventsential

import com.telrerix.eventsential.api.ef.EventsApi
import com.telrerix.eventsential.api.ef.NetworkResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun EFApp.fetchEventUpdates(
    isPreview: Boolean,
    eventCode: String?,
    lastVersion: String?,
    url: String?,
    catchUpFrom: Int,
    caughtUpThrough: String?,
    eventId: Long
) = withContext(Dispatchers.IO) {
    val responseString: NetworkResponse<String>
    // The preview endpoint needs a non-blank eventCode; a preview with a blank or null code falls
    // back to the regular endpoint keyed by eventId.
    if (isPreview && !eventCode.isNullOrBlank()) {
        responseString = EventsApi.getPreviewEventUpdates(applicationContext, esAuthToken, eventCode, lastVersion, url, catchUpFrom, caughtUpThrough)
    } else {
        responseString = EventsApi.getUpdates(applicationContext, esAuthToken, eventId, lastVersion, url, catchUpFrom, caughtUpThrough)
    }

    withContext(Dispatchers.Main) {
        handleEventUpdatesResponse(responseString, eventId, isPreview, eventCode)
    }
}
