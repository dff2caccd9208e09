/*
 * Reads a single on-demand host object into an OnDemandHost, or returns null when a required field
 * is missing. OnDemandHostsParser calls it once per element of its hosts array. Keys match
 * regardless of case, null values are consumed and leave defaults, and unknown keys are logged and
 * skipped. The registrantTags and exhibitorTags arrays are each rebuilt through readTagAsJSON and
 * stored as JSON array strings.
 */
package com.telrerix.eventsential.api.ef.parser.appts

import android.util.JsonReader
import android.util.JsonToken
import com.telrerix.eventsential.api.ef.parser.EventApiParser
import com.telrerix.eventsential.model.appts.OnDemandHost
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber
import java.io.IOException

class OnDemandHostParser : EventApiParser<OnDemandHost> {

    override val description: String
        get() = "hosted appointment on-demand host"

    /**
     * The reader must sit before an object. The whole object is always consumed before any null
     * return, so a caller iterating an array stays aligned.
     */
    override fun readJsonStream(reader: JsonReader, eventId: Long): OnDemandHost? {
        reader.beginObject()
        // Values we expect to see
        var entryId: Long? = null
        // This local eventId hides the parameter, so the host's event id comes only from the
        // body's "eventID" key, never from the argument.
        var eventId: Long? = null
        var configurationId: String? = null
        var userId: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var title: String? = null
        var organization: String? = null
        var photoUrl: String? = null
        var location: String? = null
        var exhibitorId: Long? = null
        var logoUrl: String? = null
        // The three flags default to false when their keys are absent or null.
        var isActive = false
        var isBookable = false
        var isBookedWithMe = false
        var participantTags: String? = null
        var exhibitorTagsArray: String? = null
        while (reader.hasNext()) {
            // One of the keys we're expecting
            val name = reader.nextName()
            // Nulls are consumed first because the typed next* calls throw on a NULL token.
            if (reader.peek() === JsonToken.NULL) {
                reader.nextNull()

                // in case it's optional, we'll anticipate this instead of descending to the next level
            } else if (name.equals("entryID", ignoreCase = true)) {
                entryId = reader.nextLong()
            } else if (name.equals("eventID", ignoreCase = true)) {
                eventId = reader.nextLong()
            } else if (name.equals("hostedAppointmentConfigurationID", ignoreCase = true)) {
                configurationId = reader.nextString()
            } else if (name.equals("userID", ignoreCase = true)) {
                userId = reader.nextString()
            } else if (name.equals("givenName", ignoreCase = true)) {
                firstName = reader.nextString()
            } else if (name.equals("familyName", ignoreCase = true)) {
                lastName = reader.nextString()
            } else if (name.equals("title", ignoreCase = true)) {
                title = reader.nextString()
            } else if (name.equals("organization", ignoreCase = true)) {
                organization = reader.nextString()
            } else if (name.equals("photoURL", ignoreCase = true)) {
                photoUrl = reader.nextString()
            } else if (name.equals("location", ignoreCase = true)) {
                location = reader.nextString()
            } else if (name.equals("exhibitorID", ignoreCase = true)) {
                exhibitorId = reader.nextLong()
            } else if (name.equals("logoURL", ignoreCase = true)) {
                logoUrl = reader.nextString()
            } else if (name.equals("isActive", ignoreCase = true)) {
                isActive = reader.nextBoolean()
            } else if (name.equals("isBookable", ignoreCase = true)) {
                isBookable = reader.nextBoolean()
            } else if (name.equals("isBookedWithMe", ignoreCase = true)) {
                isBookedWithMe = reader.nextBoolean()
            } else if (name.equals("updatedOn", ignoreCase = true)) {
                // updatedOn and version are skipped whole and not kept.
                reader.skipValue()
            } else if (name.equals("version", ignoreCase = true)) {
                reader.skipValue()
            } else if (name.equals("registrantTags", ignoreCase = true)) {
                // Each tag becomes a JSONObject, and the array is stored as text. For example,
                // [{"id":2,"groupId":9}] is stored as the string [{"id":2,"groupId":9}].
                val tagsArray = JSONArray()
                reader.beginArray()
                while (reader.hasNext()) {
                    tagsArray.put(readTagAsJSON(reader))
                }
                reader.endArray()
                participantTags = tagsArray.toString()
            } else if (name.equals("exhibitorTags", ignoreCase = true)) {
                val tagsArray = JSONArray()
                reader.beginArray()
                while (reader.hasNext()) {
                    tagsArray.put(readTagAsJSON(reader))
                }
                reader.endArray()
                exhibitorTagsArray = tagsArray.toString()
            } else {
                Timber.w("Unrecognized key '$name' in on-demand host; skipping")
                reader.skipValue()
            }
        }
        reader.endObject()

        // entryId, eventId, configurationId, userId, firstName and lastName are required. title,
        // organization, photoUrl, location, exhibitorId, logoUrl and both tag strings may stay
        // null.
        if (entryId == null || eventId == null || configurationId == null || userId == null || firstName == null || lastName == null) {
            Timber.e("Unable to parse on-demand host because some required fields are missing.")
            return null
        }

        return OnDemandHost(
            entryId, eventId, configurationId, userId, firstName, lastName, title, organization, photoUrl, location,
            exhibitorId, logoUrl, isActive, isBookable, isBookedWithMe, participantTags, exhibitorTagsArray
        )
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
                Timber.w("Unrecognized key '$nameKey' in on-demand host tag; skipping")
                reader.skipValue()
            }
        }
        reader.endObject()

        return tagJSON
    }
}
