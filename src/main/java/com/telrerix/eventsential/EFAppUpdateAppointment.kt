/*
 * Builds an appointment JSON body and, depending on kind, creates or updates the appointment or
 * deletes it on the IO dispatcher, then passes the response to handleAppointmentResponse on the
 * main thread. shouldExpectResponse is a mutable flag shared with that handler, and this function
 * sets it to false for deletions before the request is sent.
 */
package com.telrerix.eventsential

import com.telrerix.eventsential.api.ef.EventAgendaApi
import com.telrerix.eventsential.api.ef.FailureNetworkResponse
import com.telrerix.eventsential.api.ef.NetworkResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlin.jvm.internal.Ref

suspend fun EFApp.updateAppointment(
    startTime: Date,
    endTime: Date,
    updatedOn: Date,
    appointmentID: Long?,
    clientIdentifier: UUID,
    location: String?,
    name: String?,
    aboutContent: String?,
    isActive: Boolean?,
    eventID: Long,
    version: String?,
    kind: String?,
    authToken: String,
    shouldExpectResponse: Ref.BooleanRef
) = withContext(Dispatchers.IO) {
    //Create JSON from the provided data
    val json = JSONObject()
    try {
        val dateFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        dateFormatter.timeZone = TimeZone.getTimeZone("UTC")
        val startTimeEncoded = dateFormatter.format(startTime)
        val endTimeEncoded = dateFormatter.format(endTime)
        val updatedOnEncoded = dateFormatter.format(updatedOn)
        // An id of 0 is sent as null, the same as no id; a null put removes the key in JSONObject,
        // so neither case writes appointmentID.
        json.put("appointmentID", if (appointmentID == null || appointmentID != 0L) appointmentID else null)
        json.put("clientIdentifier", clientIdentifier.toString())
        json.put("startTime", startTimeEncoded)
        json.put("endTime", endTimeEncoded)
        json.put("location", location)
        json.put("name", name)
        json.put("aboutContent", aboutContent)
        json.put("isActive", isActive)
        json.put("eventID", eventID)
        json.put("updatedOn", updatedOnEncoded)
        json.put("version", version)
    } catch (exc: Exception) {
        Timber.e(exc, "Error creating JSON request for appointment update")
    }
    val requestJSON = json.toString()

    //Send the JSON to the server
    val response: NetworkResponse<String>
    // Delete sends only clientIdentifier; any other kind, including null, makes no request and the
    // handler receives a FailureNetworkResponse.
    if (kind == "createOrUpdate") {
        response = EventAgendaApi.createOrUpdateAppointment(applicationContext, authToken, requestJSON)
    } else if (kind == "delete") {
        shouldExpectResponse.element = false
        response = EventAgendaApi.deleteAppointment(applicationContext, authToken, clientIdentifier)
    } else {
        response = FailureNetworkResponse()
    }

    withContext(Dispatchers.Main) {
        handleAppointmentResponse(response, shouldExpectResponse, clientIdentifier)
    }
}
