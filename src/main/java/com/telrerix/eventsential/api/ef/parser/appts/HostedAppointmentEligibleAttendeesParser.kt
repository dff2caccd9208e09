/*
 * Turns a streamed JSON response into one DTO that holds the caller's event id, the eligible
 * attendees, a lastVersion string and a next-page URL. readJsonStream walks the root object and
 * hands the "eligibleAttendees" array to readAttendees. readAttendees builds one
 * OnDemandEligibleAttendee per array entry and uses readTagAsJSON for each tag object. Keys match
 * regardless of case. A key whose value is null is consumed and leaves its field at its default.
 * Unknown keys are logged and skipped, so the reader always stays in step with the stream. Tags
 * are not kept as objects but are written back out as a single JSON array string.
 */
package com.telrerix.eventsential.api.ef.parser.appts

import android.util.JsonReader
import android.util.JsonToken
import com.telrerix.eventsential.api.ef.parser.EventApiParser
import com.telrerix.eventsential.api.ef.parser.dto.HostedAppointmentOnDemandEligibleAttendeesDto
import com.telrerix.eventsential.model.appts.OnDemandEligibleAttendee
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber
import java.io.IOException

class HostedAppointmentEligibleAttendeesParser : EventApiParser<HostedAppointmentOnDemandEligibleAttendeesDto> {

    override val description: String
        get() = "eligible attendees"

    /**
     * The reader must sit just before the root object. In the shown code the result is never null,
     * and the DTO's event id is the eventId argument, not a value from the body.
     */
    override fun readJsonStream(reader: JsonReader, eventId: Long): HostedAppointmentOnDemandEligibleAttendeesDto? {
        var lastVersion: String? = null
        var nextPageUrl: String? = null
        // Attendees are appended with addAll, so if "eligibleAttendees" appears twice, both arrays
        // end up in the list.
        val attendees = ArrayList<OnDemandEligibleAttendee>()

        reader.beginObject()
        while (reader.hasNext()) {
            // One of the keys we're expecting
            val nameKey = reader.nextName()
            // Null is checked before the key is dispatched because JsonReader's nextLong,
            // nextString and nextBoolean throw on a NULL token. Consuming the null keeps the
            // reader aligned and leaves the variable untouched.
            if (reader.peek() === JsonToken.NULL) {
                reader.nextNull()

                // in case it's optional, we'll anticipate this instead of descending to the next level
            } else if (nameKey.equals("eventID", ignoreCase = true)) {
                // The body's eventID is read only to move past it and is then discarded.
                reader.nextLong()
            } else if (nameKey.equals("eligibleAttendees", ignoreCase = true)) {
                attendees.addAll(readAttendees(reader))
            } else if (nameKey.equals("lastVersion", ignoreCase = true)) {
                // JsonReader.nextString also accepts a number token and returns its text, so a
                // numeric lastVersion still parses.
                lastVersion = reader.nextString()
            } else if (nameKey.equals("nextPageURL", ignoreCase = true)) {
                nextPageUrl = reader.nextString()
            } else {
                Timber.w("Unrecognized key '$nameKey' in root; skipping")
                reader.skipValue()
            }
        }
        reader.endObject()

        return HostedAppointmentOnDemandEligibleAttendeesDto(eventId, attendees, lastVersion, nextPageUrl)
    }

    @Throws(IOException::class)
    private fun readAttendees(reader: JsonReader): List<OnDemandEligibleAttendee> {
        val attendees = ArrayList<OnDemandEligibleAttendee>()

        reader.beginArray()
        while (reader.hasNext()) {
            reader.beginObject()
            // These locals are declared inside the array loop, so every entry starts from null or
            // false and no value carries over from the previous attendee.
            var entryId: Long? = null
            var eventId: Long? = null
            var configId: String? = null
            var registrantId: Long? = null
            var userId: String? = null
            var firstName: String? = null
            var lastName: String? = null
            var title: String? = null
            var org: String? = null
            var photoUrl: String? = null
            // The value is filled from the "isActive" key. It stays false when that key is absent
            // or null.
            var bookable = false
            var tags: String? = null
            while (reader.hasNext()) {
                val nameKey = reader.nextName()
                if (reader.peek() === JsonToken.NULL) {
                    reader.nextNull()

                    // in case it's optional, we'll anticipate this instead of descending to the next level
                } else if (nameKey.equals("entryID", ignoreCase = true)) {
                    entryId = reader.nextLong()
                } else if (nameKey.equals("eventID", ignoreCase = true)) {
                    eventId = reader.nextLong()
                } else if (nameKey.equals("hostedAppointmentConfigurationID", ignoreCase = true)) {
                    configId = reader.nextString()
                } else if (nameKey.equals("registrantID", ignoreCase = true)) {
                    registrantId = reader.nextLong()
                } else if (nameKey.equals("userID", ignoreCase = true)) {
                    userId = reader.nextString()
                } else if (nameKey.equals("givenName", ignoreCase = true)) {
                    firstName = reader.nextString()
                } else if (nameKey.equals("familyName", ignoreCase = true)) {
                    lastName = reader.nextString()
                } else if (nameKey.equals("title", ignoreCase = true)) {
                    title = reader.nextString()
                } else if (nameKey.equals("organization", ignoreCase = true)) {
                    org = reader.nextString()
                } else if (nameKey.equals("photoURL", ignoreCase = true)) {
                    photoUrl = reader.nextString()
                } else if (nameKey.equals("isActive", ignoreCase = true)) {
                    bookable = reader.nextBoolean()
                } else if (nameKey.equals("updatedOn", ignoreCase = true)) {
                    // updatedOn and version are skipped whole, whatever their shape, and nothing
                    // is stored.
                    reader.skipValue()
                } else if (nameKey.equals("version", ignoreCase = true)) {
                    reader.skipValue()
                } else if (nameKey.equals("tags", ignoreCase = true)) {
                    // Each tag object is rebuilt by readTagAsJSON, and the whole array is kept as
                    // text. For example, [{"ID":3,"Name":"VIP"}] is stored as the string
                    // [{"id":3,"name":"VIP"}].
                    val tagsArray = JSONArray()
                    reader.beginArray()
                    while (reader.hasNext()) {
                        tagsArray.put(readTagAsJSON(reader))
                    }
                    reader.endArray()
                    tags = tagsArray.toString()
                } else {
                    Timber.w("Unrecognized key '$nameKey' in eligible attendee item; skipping")
                    reader.skipValue()
                }
            }
            reader.endObject()

            // entryId, eventId, configId, registrantId, firstName and lastName are required.
            // userId, title, org, photoUrl and tags may stay null. An entry that lacks any
            // required field is logged and dropped, and the loop goes on to the next entry.
            if (entryId != null && eventId != null && configId != null && registrantId != null && firstName != null && lastName != null) {
                attendees.add(
                    OnDemandEligibleAttendee(
                        entryId, eventId, configId, registrantId, userId, firstName, lastName, title,
                        org, photoUrl, bookable, tags
                    )
                )
            } else {
                Timber.e("Failed to parse eligible attendee because one or more required fields were null")
            }
        }
        reader.endArray()

        return attendees
    }

    @Throws(IOException::class)
    private fun readTagAsJSON(reader: JsonReader): JSONObject {
        val tagJSON = JSONObject()
        reader.beginObject()
        while (reader.hasNext()) {
            val nameKey = reader.nextName()
            if (reader.peek() === JsonToken.NULL) {
                reader.nextNull()

                // in case it's optional, we'll anticipate this instead of descending to the next level
            } else if (nameKey.equals("id", ignoreCase = true)) {
                tagJSON.put("id", reader.nextLong())
            } else if (nameKey.equals("name", ignoreCase = true)) {
                tagJSON.put("name", reader.nextString())
            } else if (nameKey.equals("groupId", ignoreCase = true)) {
                tagJSON.put("groupId", reader.nextLong())
            } else {
                Timber.w("Unrecognized key '$nameKey' in directory tag; skipping")
                reader.skipValue()
            }
        }
        reader.endObject()

        return tagJSON
    }
}
