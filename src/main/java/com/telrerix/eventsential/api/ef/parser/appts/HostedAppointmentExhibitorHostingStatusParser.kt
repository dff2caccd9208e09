/*
 * Reads a top-level JSON array of exhibitor hosting-status objects into a list with one DTO per
 * usable entry. Each object needs both an exhibitorID and a configurationID; an entry without
 * either is dropped without a log line. isHost defaults to false when it is missing or null. Keys
 * match regardless of case, and unknown keys are skipped so the reader stays aligned.
 */
package com.telrerix.eventsential.api.ef.parser.appts

import android.util.JsonReader
import android.util.JsonToken
import com.telrerix.eventsential.api.ef.parser.EventApiParser
import com.telrerix.eventsential.api.ef.parser.dto.HostedAppointmentExhibitorParticipationStatusDto
import timber.log.Timber

class HostedAppointmentExhibitorHostingStatusParser : EventApiParser<List<HostedAppointmentExhibitorParticipationStatusDto>> {

    override val description: String
        get() = "appointment exhibitor hosting status"

    /**
     * The reader must sit before an array, not an object. The eventId argument is unused here, and
     * an empty array gives an empty list, never null.
     */
    override fun readJsonStream(reader: JsonReader, eventId: Long): List<HostedAppointmentExhibitorParticipationStatusDto>? {
        val hostingStatusList = ArrayList<HostedAppointmentExhibitorParticipationStatusDto>()

        reader.beginArray()
        while (reader.hasNext()) {
            reader.beginObject()

            // Declared per entry, so no value carries over from one array element to the next.
            var exhibitorId: Long? = null
            var configurationId: String? = null
            var isHost = false
            while (reader.hasNext()) {
                // One of the keys we're expecting
                val name = reader.nextName()
                // Nulls are consumed first because the typed next* calls would throw on a NULL
                // token.
                if (reader.peek() === JsonToken.NULL) {
                    reader.nextNull()

                    // in case it's optional, we'll anticipate this instead of descending to the next level
                } else if (name.equals("exhibitorID", ignoreCase = true)) {
                    exhibitorId = reader.nextLong()
                } else if (name.equals("configurationID", ignoreCase = true)) {
                    configurationId = reader.nextString()
                } else if (name.equals("isHost", ignoreCase = true)) {
                    isHost = reader.nextBoolean()
                } else {
                    Timber.w("Unrecognized key '$name' in root; skipping")
                    reader.skipValue()
                }
            }
            reader.endObject()

            // An entry with only one of the two ids is silently discarded; it has already been
            // fully read, so the loop stays in step.
            if (exhibitorId != null && configurationId != null) {
                val status = HostedAppointmentExhibitorParticipationStatusDto(exhibitorId, configurationId, isHost)
                hostingStatusList.add(status)
            }
        }
        reader.endArray()

        return hostingStatusList
    }
}
