/*
 * Reads a top-level JSON array of registrant participation records into a list of DTOs. Each entry
 * keeps its registrant id, its configuration id, and whether it hosts or attends. Entries lacking
 * registrantID or configurationID are dropped without logging. Both flags default to false when
 * absent or null. Keys match regardless of case, and unknown keys are skipped.
 */
package com.telrerix.eventsential.api.ef.parser.appts

import android.util.JsonReader
import android.util.JsonToken
import com.telrerix.eventsential.api.ef.parser.EventApiParser
import com.telrerix.eventsential.api.ef.parser.dto.HostedAppointmentRegistrantParticipationStatusDto
import timber.log.Timber

class HostedAppointmentRegistrantParticipationStatusParser : EventApiParser<List<HostedAppointmentRegistrantParticipationStatusDto>> {

    override val description: String
        get() = "appointment registrant participation status"

    /**
     * Expects the reader at an array. The eventId argument is not used, and the result is an empty
     * list rather than null when nothing qualifies.
     */
    override fun readJsonStream(reader: JsonReader, eventId: Long): List<HostedAppointmentRegistrantParticipationStatusDto>? {
        val statusList = ArrayList<HostedAppointmentRegistrantParticipationStatusDto>()

        reader.beginArray()
        while (reader.hasNext()) {
            reader.beginObject()

            // Reset for every array element, so a record missing isAttendee gets false rather than
            // the previous entry's value.
            var registrantId: Long? = null
            var configurationId: String? = null
            var isHost = false
            var isAttendee = false
            while (reader.hasNext()) {
                // One of the keys we're expecting
                val name = reader.nextName()
                // A null is consumed here so the typed reads below never meet a NULL token.
                if (reader.peek() === JsonToken.NULL) {
                    reader.nextNull()

                    // in case it's optional, we'll anticipate this instead of descending to the next level
                } else if (name.equals("registrantID", ignoreCase = true)) {
                    registrantId = reader.nextLong()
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

            // Only the two ids are required. For example,
            // {"registrantID":5,"configurationID":"c1"} yields a DTO with isHost and isAttendee
            // both false.
            if (registrantId != null && configurationId != null) {
                val status = HostedAppointmentRegistrantParticipationStatusDto(registrantId, configurationId, isHost, isAttendee)
                statusList.add(status)
            }
        }
        reader.endArray()

        return statusList
    }
}
