/*
 * Sends one agenda item's new interest level to the server as JSON, off the main thread, and
 * passes the response and kind to handleAgendaItemResponse on the main thread.
 */
package com.telrerix.eventsential

import com.telrerix.eventsential.api.ef.EventAgendaApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

suspend fun EFApp.updateAgendaItem(
    updatedOn: Date,
    agendaItemID: Long,
    interestLevel: Int,
    eventID: Long,
    version: String?,
    authToken: String,
    kind: String
) = withContext(Dispatchers.IO) {
    //Create JSON from the provided data
    val json = JSONObject()
    try {
        // Dates go out in UTC with a literal Z, so a moment at 14:05:09 UTC is written with
        // T14:05:09Z whatever the device time zone.
        val dateFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        dateFormatter.timeZone = TimeZone.getTimeZone("UTC")
        val dbTimestamp = dateFormatter.format(updatedOn)
        json.putOpt("agendaItemID", agendaItemID)
        json.putOpt("interestLevel", interestLevel)
        json.putOpt("eventID", eventID)
        // putOpt skips a null value, so a null version leaves the key out.
        json.putOpt("version", version)
        json.putOpt("updatedOn", dbTimestamp)
    } catch (exc: Exception) {
        Timber.e(exc, "Error creating JSON request for agenda update")
    }
    val requestJSON = json.toString()

    //Send the JSON to the server
    val response = EventAgendaApi.updateAgendaItem(this@updateAgendaItem, authToken, requestJSON)
    withContext(Dispatchers.Main) {
        handleAgendaItemResponse(response, kind, agendaItemID)
    }
}
