/*
 * Finishes an event-details fetch. On success it parses the body, swaps in the refreshed event
 * only when it is the selected one, sends details, alerts and update-stream broadcasts, flags the
 * nav menu for rebuilding and clears the event's in-progress mark; on failure it sends a failure
 * broadcast picked by notifyProgress. Every path removes eventId from currentlyUpdatingEvents, and
 * a non-null taskId is marked finished last, whatever the outcome.
 */
package com.telrerix.eventsential

import android.os.Bundle
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.NetworkResponse
import org.json.JSONObject
import timber.log.Timber
import java.util.UUID

fun EFApp.handleFetchedEventDetails(
    resp: NetworkResponse<String>,
    eventId: Long,
    notifyProgress: Boolean,
    authToken: String?,
    taskId: UUID?
) {
    if (resp.success && resp.data != null) {
        try {
            val event = parseFullEvent(JSONObject(resp.data as String))
            //Only replace the selected event when the refreshed event is the same one
            if (event != null && selectedEvent != null) {
                // Comparing ids keeps a late response for another event from overwriting the
                // selection.
                if (event.id == selectedEvent?.id) {
                    selectedEvent = event
                }
            }
            // These go out even when parseFullEvent returned null or the event was not the
            // selected one.
            sendUpdateBroadcast("RD_Palermo_EventDetailsUpdated", null, eventId, true)
            sendUpdateBroadcast("RD_Palermo_AlertsUpdated", null, eventId, true)
            sendUpdateBroadcast("RD_Palermo_UpdateStreamUpdated", null, eventId, true)
            rebuildNavMenu = true
            EFAccountManager.updateExhibitorLeads(applicationContext, eventId)
            currentlyUpdatingEvents.remove(eventId)
        } catch (exc: Exception) {
            Timber.e(exc, "Exception caught while fetching event list")
            currentlyUpdatingEvents.remove(eventId)
            if (notifyProgress) {
                sendUpdateBroadcast("RD_Palermo_EventLoaded", null, eventId, false)
            } else {
                sendUpdateBroadcast("RD_Palermo_EventDetailsUpdated", null, eventId, false)
            }
        }
    } else {
        if (notifyProgress) {
            // Status codes matter only when notifyProgress is true: 401 adds Reason LoginRequired
            // and runs the session check, 403 adds AuthFailed, others carry no reason.
            when (resp.statusCode) {
                401 -> {
                    val bundle = Bundle()
                    bundle.putString("Reason", "LoginRequired")
                    sendUpdateBroadcast("RD_Palermo_EventLoaded", null, eventId, false, bundle)
                    EFAccountManager.checkForInvalidSession(this, resp, authToken, "fetchEventDetails 1")
                }
                403 -> {
                    val bundle = Bundle()
                    bundle.putString("Reason", "AuthFailed")
                    sendUpdateBroadcast("RD_Palermo_EventLoaded", null, eventId, false, bundle)
                }
                else -> sendUpdateBroadcast("RD_Palermo_EventLoaded", null, eventId, false)
            }
        } else {
            sendUpdateBroadcast("RD_Palermo_EventDetailsUpdated", null, eventId, false)
        }
        try {
            currentlyUpdatingEvents.remove(eventId)
        } catch (exc: Exception) {
            Timber.e("Exception caught while attempting to remove the event from currentlyUpdatingEvents; clearing all values")
            // Replacing the list with an empty one drops every other in-progress mark too.
            currentlyUpdatingEvents = ArrayList()
        }
    }
    if (taskId != null) {
        updateTaskFinished(taskId)
    }
}
