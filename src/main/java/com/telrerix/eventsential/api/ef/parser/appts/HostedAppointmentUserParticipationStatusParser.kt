/*
 * Reads a top-level JSON array of user participation records into a list of DTOs. Each DTO is
 * keyed by a string userID and a configuration id. Records without either id are dropped silently,
 * and the isHost and isAttendee flags default to false. Key matching ignores case, nulls are
 * consumed, and unrecognised keys are skipped, so malformed entries never desynchronise the
 * reader.
 */
package com.telrerix.eventsential.api.ef.parser.appts

import android.util.JsonReader
import android.util.JsonToken
import com.telrerix.eventsential.api.ef.parser.EventApiParser
import com.telrerix.eventsential.api.ef.parser.dto.HostedAppointmentUserParticipationStatusDto
import timber.log.Timber

class HostedAppointmentUserParticipationStatusParser : EventApiParser<List<HostedAppointmentUserParticipationStatusDto>> {

    override val description: String
        get() = "appointment user participation status"

    /**
     * The reader must be positioned at an array. eventId is ignored, and an empty array gives an
     * empty list.
     */
    override fun readJsonStream(reader: JsonReader, eventId: Long): List<HostedAppointmentUserParticipationStatusDto>? {
        val statusList = ArrayList<HostedAppointmentUserParticipationStatusDto>()

        reader.beginArray()
        while (reader.hasNext()) {
            reader.beginObject()

            // Per-entry state, reset at the start of each object.
            var userId: String? = null
            var configurationId: String? = null
            var isHost = false
            var isAttendee = false
            while (reader.hasNext()) {
                // One of the keys we're expecting
                val name = reader.nextName()
                // A null value is consumed before dispatch so that nextString and nextBoolean are
                // never called on a NULL token.
                if (reader.peek() === JsonToken.NULL) {
                    reader.nextNull()

                    // in case it's optional, we'll anticipate this instead of descending to the next level
                } else if (name.equals("userID", ignoreCase = true)) {
                    userId = reader.nextString()
                } else if (name.equals("configurationID", ignoreCase = true)) {
                    configurationId = reader.nextString()
                } else if (name.equals("isHost", ignoreCase = true)) {
                    isHost = reader.nextBoolean()
                } else if (name.equals("isAttendee", ignoreCase = true)) {
                    isAttendee = reader.nextBoolean()
                } else {
                    Timber.w("Unrecognized key '$name' in root; skipping")
                    reader.skipValue()
                }
            }
            reader.endObject()

            // The record is kept only when both string ids are present; userID read as a number
            // token still becomes text through nextString.
            if (userId != null && configurationId != null) {
                val status = HostedAppointmentUserParticipationStatusDto(userId, configurationId, isHost, isAttendee)
                statusList.add(status)
            }
        }
        reader.endArray()

        return statusList
    }
}
