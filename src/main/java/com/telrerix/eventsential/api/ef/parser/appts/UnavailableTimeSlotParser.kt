/*
 * Turns one JSON object from the event API into a HostedAppointmentUnavailableTimeSlotDto, acting
 * as the EventApiParser for unavailable time slots. readJsonStream consumes the object from its
 * opening to its closing brace, collects fields by case-insensitive key, and returns null when any
 * required field is absent.
 */
package com.telrerix.eventsential.api.ef.parser.appts

import android.util.JsonReader
import android.util.JsonToken
import com.telrerix.eventsential.api.ef.parser.EventApiParser
import com.telrerix.eventsential.api.ef.parser.dto.HostedAppointmentUnavailableTimeSlotDto
import com.telrerix.eventsential.util.Tools
import timber.log.Timber
import java.util.Date

class UnavailableTimeSlotParser : EventApiParser<HostedAppointmentUnavailableTimeSlotDto>
{
    override val description = "hosted appointment unavailable time slot"

    /**
     * Expects the reader to be positioned at the start of an object and leaves it just past the
     * closing brace, so a caller can continue with the next element. The result's eventId comes
     * from the JSON eventID key.
     */
    override fun readJsonStream(reader: JsonReader, eventId: Long) : HostedAppointmentUnavailableTimeSlotDto?
    {
        // Reads a single JSON object describing one unavailable time slot.
        var readEventId: Long? = null
        var id: Long? = null
        var userId: String? = null
        var startTime: Date? = null
        var endTime: Date? = null
        // isActive is optional: if the key is missing or null, it stays false.
        var isActive = false

        reader.beginObject()
        while (reader.hasNext())
        {
            val key = reader.nextName()
            // A JSON null is consumed and leaves the field at its initial value, so "userID": null
            // makes the method return null just as a missing key would.
            if (reader.peek() == JsonToken.NULL)
            {
                reader.nextNull()
                continue
            }
            when {
                // Keys match regardless of case, so "EventID" also lands here; a repeated key
                // overwrites the earlier value.
                key.equals("eventID", ignoreCase = true) -> readEventId = reader.nextLong()
                key.equals("id", ignoreCase = true) -> id = reader.nextLong()
                key.equals("userID", ignoreCase = true) -> userId = reader.nextString()
                key.equals("startTime", ignoreCase = true) -> {
                    reader.nextString().let { startTime = Tools.parseDateString(it, null, Date()) }
                }
                key.equals("endTime", ignoreCase = true) -> {
                    reader.nextString().let { endTime = Tools.parseDateString(it, null, Date()) }
                }
                key.equals("isActive", ignoreCase = true) -> isActive = reader.nextBoolean()
                // These known keys are dropped without the warning that the else branch logs.
                key.equals("updatedOn", ignoreCase = true) -> reader.skipValue()
                key.equals("version", ignoreCase = true) -> reader.skipValue()
                else -> {
                    Timber.w("Unrecognized key '$key' in unavailable time slot item; skipping")
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // startTime and endTime are assigned inside let lambdas, so Kotlin will not smart-cast
        // them after this check, and they need !! below.
        return if (readEventId != null
            && id != null
            && userId != null
            && startTime != null
            && endTime != null) HostedAppointmentUnavailableTimeSlotDto(
                eventId = readEventId,
                id = id,
                userId = userId,
                startTime = startTime!!,
                endTime = endTime!!,
                isActive = isActive)
        else
        {
            Timber.e("Failed to parse unavailable time slot item because one or more required " +
            "fields were missing")
            null
        }
    }
}
