/*
 * Parses the attendee-facing JSON array of on-demand appointment time slots into
 * AttendeeOnDemandTimeSlot objects for one event. Each array element is read key by key into
 * per-item locals, and its hostInfo entries are handed to OnDemandHostParser. A slot is built only
 * when the required-field check passes; otherwise the item is logged and dropped, so one bad item
 * does not fail the whole list.
 */
package com.telrerix.eventsential.api.ef.parser.appts

import android.util.JsonReader
import android.util.JsonToken
import com.telrerix.eventsential.api.ef.parser.EventApiParser
import com.telrerix.eventsential.model.appts.AttendeeOnDemandTimeSlot
import com.telrerix.eventsential.model.appts.OnDemandHost
import com.telrerix.eventsential.util.Tools
import org.json.JSONException
import timber.log.Timber
import java.io.IOException
import java.util.Date

class AttendeeOnDemandTimeSlotsParser : EventApiParser<List<AttendeeOnDemandTimeSlot?>> {
    override val description: String = "hosted appointment on-demand time slots (attendee-facing)"

    /**
     * The reader must sit at the start of the top-level array. eventId does not come from the
     * JSON: it is stamped on every slot and passed to the host parser. The returned list never
     * holds nulls, even though the interface type allows them.
     */
    @Throws(IOException::class, JSONException::class)
    override fun readJsonStream(reader: JsonReader, eventId: Long): List<AttendeeOnDemandTimeSlot> {
        val timeSlots = ArrayList<AttendeeOnDemandTimeSlot>()

        reader.beginArray()
        while (reader.hasNext()) {
            // The locals are declared inside the loop, so no value carries over from one item to
            // the next. configurationId starts as an empty string rather than null, and a JSON
            // null is skipped without assigning, so the check below passes for this field even
            // when configurationID is absent.
            var configurationId: String? = ""
            // Both times default to the moment this item's parsing began, and they fall back to a
            // new Date whenever parseDateString returns null.
            var startTime: Date = Date()
            var endTime: Date = Date()
            var duration: Int? = null
            var available: Boolean? = null
            var appointmentId: Long? = null
            var unavailableTimeSlotId: Long? = null

            val hosts = ArrayList<OnDemandHost>()

            // Parse an item in the results array
            reader.beginObject()

            while (reader.hasNext()) {
                val key: String = reader.nextName()
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                    continue
                }

                if (key.equals("configurationID", ignoreCase = true)) {
                    configurationId = reader.nextString()
                } else if (key.equals("startTime", ignoreCase = true)) {
                    val startTimeStr: String = reader.nextString()
                    startTime = Tools.parseDateString(startTimeStr, null, Date()) ?: Date()
                } else if (key.equals("endTime", ignoreCase = true)) {
                    val endTimeStr: String = reader.nextString()
                    endTime = Tools.parseDateString(endTimeStr, null, Date()) ?: Date()
                } else if (key.equals("duration", ignoreCase = true)) {
                    // The reader accepts a number or a quoted number here; any other token throws
                    // and aborts the whole array.
                    duration = reader.nextInt()
                } else if (key.equals("isAvailable", ignoreCase = true)) {
                    available = reader.nextBoolean()
                } else if (key.equals("appointmentID", ignoreCase = true)) {
                    appointmentId = reader.nextLong()
                } else if (key.equals("unavailableTimeSlotID", ignoreCase = true)) {
                    unavailableTimeSlotId = reader.nextLong()
                } else if (key.equals("hostInfo", ignoreCase = true)) {
                    // Parse array of hostInfo objects
                    reader.beginArray()
                    while (reader.hasNext()) {
                        // Parse an hostInfo object
                        val host: OnDemandHost? = OnDemandHostParser().readJsonStream(reader, eventId)
                        if (host != null) {
                            hosts.add(host)
                        } else {
                            Timber.e("Failed to parse hostInfo object from on-demand time slot")
                        }
                    }
                    reader.endArray()
                } else {
                    Timber.w(
                        "Unrecognized key '%s' in on-demand time slots item; skipping",
                        key
                    )
                    reader.skipValue()
                }
            }

            // Done parsing time slot
            reader.endObject()

            // For example, {"configurationID":"A","duration":30,"isAvailable":true} becomes a slot
            // with both times set to now, null appointment and unavailable ids, and no hosts. The
            // same item without "duration" is logged and skipped.
            if (configurationId != null && duration != null && available != null) {
                val ts = AttendeeOnDemandTimeSlot(
                    eventId, configurationId, startTime, endTime, duration,
                    available, appointmentId, unavailableTimeSlotId, hosts
                )
                timeSlots.add(ts)
            } else {
                Timber.e("Unable to parse on-demand time slot record because some required fields are missing.")
            }
        }
        reader.endArray()

        return timeSlots
    }
}
