/*
 * Reads one directory response from a JSON stream and packs it into a DirectoryEntrySetDto.
 * readJsonStream walks the root object, and its "entries" array goes through readProfiles, which
 * calls readProfile once per element. readProfile builds an EventDirectoryEntry together with its
 * social identities and tags. Once the whole object has been read, it stamps the profile's id and
 * event id onto the identities and builds one RegistrantTag link per tag. A profile that throws is
 * logged and skipped, so the rest of the array still loads. Keys are matched ignoring case, null
 * values leave the default in place, and unknown keys are logged and skipped.
 */
package com.telrerix.eventsential.api.ef.parser

import android.util.JsonReader
import android.util.JsonToken

import com.telrerix.eventsential.api.ef.parser.dto.DirectoryEntrySetDto
import com.telrerix.eventsential.api.ef.parser.dto.EventDirectoryEntryDto
import com.telrerix.eventsential.greendao.EventDirectoryEntry
import com.telrerix.eventsential.greendao.RegistrantTag
import com.telrerix.eventsential.greendao.SocialExternalIdentity
import com.telrerix.eventsential.greendao.Tag
import com.telrerix.eventsential.util.Tools

import java.util.Date
import java.util.Locale

import timber.log.Timber

/**
 * Class that pulls a JSON stream from the directory API and returns a set of directory profiles.
 *
 */
class DirectoryParser : EventApiParser<DirectoryEntrySetDto> {

    override val description: String
        get() = "directory"

    /**
     * The reader must sit on the root object's opening brace. Any field that is missing or null
     * keeps its start value: null strings, empty lists, false, or 0. The returned event id comes
     * from the payload's eventID key, not from the parameter.
     */
    override fun readJsonStream(reader: JsonReader, eventId: Long): DirectoryEntrySetDto {
        var custom1: String? = null
        var custom2: String? = null
        var profiles: List<EventDirectoryEntryDto> = mutableListOf()
        var eventId = 0L
        var deletedIds: List<String> = mutableListOf()
        var lastSyncVersion: String? = null
        var nextPageUrl: String? = null
        var prioritizeRegistrantData = false

        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            // An explicit check for null is necessary. Not sure why, but if we don't do this, we throw an IllegalStateException.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                continue
            }

            // equals(..., true) ignores case, so "CUSTOM1LABEL" and "custom1Label" both match
            // here, and the same holds for every key check in this class.
            if (name.equals("custom1Label", true)) {
                custom1 = reader.nextString()
            }
            else if (name.equals("custom2Label", true)) {
                custom2 = reader.nextString()
            }
            else if (name.equals("prioritizeRegistrantData", true)) {
                prioritizeRegistrantData = reader.nextBoolean()
            }
            else if (name.equals("entries", true)) {
                profiles = readProfiles(reader)
            }
            else if (name.equals("eventID", true)) {
                eventId = reader.nextLong()
            }
            else if (name.equals("deletedIDs", true)) {
                deletedIds = readDeletedIds(reader)
            }
            else if (name.equals("lastVersion", true)) {
                lastSyncVersion = reader.nextString()
            }
            else if (name.equals("nextPageURL", true)) {
                nextPageUrl = reader.nextString()
            }
            else {
                // skipValue consumes the whole value, including any nested arrays or objects, so
                // the loop resumes at the next key.
                Timber.w("Unrecognized key '$name' in root element; skipping")
                reader.skipValue()
            }
        }
        reader.endObject()

        return DirectoryEntrySetDto(
            eventId,
            profiles,
            deletedIds,
            custom1,
            custom2,
            prioritizeRegistrantData,
            lastSyncVersion,
            nextPageUrl
        )
    }

    /**
     * Each element is parsed on its own, so one bad profile does not abort the page. The catch
     * must leave the reader just past the failed element, or the next hasNext and readProfile
     * would start mid-object.
     */
    private fun readProfiles(reader: JsonReader): List<EventDirectoryEntryDto> {
        val profiles: MutableList<EventDirectoryEntryDto> = mutableListOf()

        reader.beginArray()
        while (reader.hasNext()) {
            // This is taken before the read, because after a failure peek reflects the reader's
            // position inside the element. For a bare string "x", beginObject throws with the
            // string still unread, so skipValue drops it. For an object whose "hideEmail" is
            // "yes", nextBoolean throws with the reader on that value, so skipRestOfProfile is
            // used instead.
            val isObject = reader.peek() == JsonToken.BEGIN_OBJECT
            try {
                profiles.add(readProfile(reader))
            }
            catch (e: Exception) {
                Timber.e(e,"Unable to parse profile")
                if (isObject) skipRestOfProfile(reader) else reader.skipValue()
            }
        }
        reader.endArray()

        return profiles
    }

    /**
     * Moves the reader past the remainder of a profile object whose read stopped on a value.
     */
    private fun skipRestOfProfile(reader: JsonReader) {
        // If the failed read left a value pending after its name, that value is dropped first. At
        // NAME or END_OBJECT nothing is pending. The remaining pairs are then drained and the
        // object is closed, so readProfiles continues at the next array element.
        if (reader.peek() != JsonToken.NAME && reader.peek() != JsonToken.END_OBJECT) reader.skipValue()
        while (reader.hasNext()) {
            reader.nextName()
            reader.skipValue()
        }
        reader.endObject()
    }

    /**
     * The reader must be on the profile's opening brace. The child lists are filled during the
     * read, but they are linked to the profile only after the closing brace. This is because "id"
     * and "eventID" may come after "social" or "tags" in the object.
     */
    private fun readProfile(reader: JsonReader): EventDirectoryEntryDto {
        val profile = EventDirectoryEntry()
        val externalIdentities: MutableList<SocialExternalIdentity> = mutableListOf()
        val tags: MutableList<Tag> = mutableListOf()
        val registrantTags: MutableList<RegistrantTag> = mutableListOf()

        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            // An explicit check for null is necessary. Not sure why, but if we don't do this, we throw an IllegalStateException.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                continue
            }

            if (name.equals("eventID", true)) {
                profile.eventId = reader.nextLong()
            }
            else if (name.equals("id", true)) {
                profile.id = reader.nextString()
            }
            else if (name.equals("type", true)) {
                profile.type = reader.nextString()
            }
            else if (name.equals("emailAddress", true)) {
                profile.emailAddress = reader.nextString().lowercase(Locale.ROOT)
            }
            else if (name.equals("emailHash", true)) {
                profile.emailHash = reader.nextString()
            }
            else if (name.equals("givenName", true)) {
                profile.givenName = reader.nextString()
            }
            else if (name.equals("familyName", true)) {
                profile.familyName = reader.nextString()
            }
            else if (name.equals("title", true)) {
                profile.title = reader.nextString()
            }
            else if (name.equals("organization", true)) {
                profile.organization = reader.nextString()
            }
            else if (name.equals("websiteURL", true)) {
                profile.websiteUrl = reader.nextString()
            }
            else if (name.equals("phoneNumber", true)) {
                profile.phoneNumber = reader.nextString()
            }
            else if (name.equals("bio", true)) {
                profile.bio = reader.nextString()
            }
            else if (name.equals("pictureURL", true)) {
                profile.pictureUrl = reader.nextString()
            }
            else if (name.equals("custom1", true)) {
                profile.custom1 = reader.nextString()
            }
            else if (name.equals("custom2", true)) {
                profile.custom2 = reader.nextString()
            }
            else if (name.equals("messagingOption", true)) {
                profile.messagingOption = reader.nextBoolean()
            }
            else if (name.equals("hideEmail", true)) {
                profile.hideEmail = reader.nextBoolean()
            }
            else if (name.equals("alternateIDs", true)) {
                // The array is flattened to one string, for example ["a","b"] becomes "a,b".
                profile.alternateIds = concatenateStringArray(reader)
            }
            else if (name.equals("version", true)) {
                profile.version = reader.nextString()
            }
            else if (name.equals("updatedOn", true)) {
                // A date that fails to parse is logged and updatedOn is left unset, while the rest
                // of the profile is still kept.
                try {
                    profile.updatedOn = Tools.parseDateString(reader.nextString(), null, Date())
                }
                catch (e: Exception) {
                    Timber.e(e, "Error attempting to parse updatedOn")
                }
            }
            else if (name.equals("social", true)) {
                // Every element of "social" must be an object; each is read by
                // readExternalIdentity in array order.
                reader.beginArray()
                while (reader.hasNext()) {
                    externalIdentities.add(readExternalIdentity(reader))
                }
                reader.endArray()
            }
            else if (name.equals("tags", true)) {
                reader.beginArray()
                while (reader.hasNext()) {
                    tags.add(readTag(reader))
                }
                reader.endArray()
            }
            else {
                Timber.w("Unrecognized key '$name' in directory profile; skipping")
                reader.skipValue()
            }
        }
        reader.endObject()

        for (externalIdentity in externalIdentities) {
            externalIdentity.userId = profile.id
            externalIdentity.eventId = profile.eventId
        }

        for (tag in tags) {
            // One link row is made per tag, carrying the profile's id, its event id and the tag's
            // id. A profile with tags 5 and 9 yields two rows, and a tag listed twice yields two
            // identical links.
            registrantTags.add(RegistrantTag(null, profile.id, profile.eventId, tag.id))
        }

        return EventDirectoryEntryDto(profile, externalIdentities, registrantTags, tags)
    }

    /**
     * A comma goes before every element except the first, so an empty array gives "" and ["x"]
     * gives "x". Commas inside an element are not escaped.
     */
    private fun concatenateStringArray(reader: JsonReader): String {
        val stringBuilder = StringBuilder()

        reader.beginArray()
        while (reader.hasNext()) {
            if (stringBuilder.isNotEmpty()) stringBuilder.append(',')
            stringBuilder.append(reader.nextString())
        }
        reader.endArray()

        return stringBuilder.toString()
    }

    /**
     * Reads one identity object. Its userId and eventId are absent from this object; readProfile
     * fills them in afterwards.
     */
    private fun readExternalIdentity(reader: JsonReader): SocialExternalIdentity {
        val externalIdentity = SocialExternalIdentity()

        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            // An explicit check for null is necessary. Not sure why, but if we don't do this, we throw an IllegalStateException.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                continue
            }

            if (name.equals("source", true)) {
                externalIdentity.source = reader.nextString()
            }
            else if (name.equals("name", true)) {
                externalIdentity.name = reader.nextString()
            }
            else if (name.equals("value", true)) {
                externalIdentity.value = reader.nextString()
            }
            else if (name.equals("key", true)) {
                externalIdentity.key = reader.nextString()
            }
            else if (name.equals("provider", true)) {
                externalIdentity.provider = reader.nextString()
            }
            else if (name.equals("url", true)) {
                externalIdentity.url = reader.nextString()
            }
            else {
                Timber.w("Unrecognized key '$name' in external identity; skipping")
                reader.skipValue()
            }
        }
        reader.endObject()

        return externalIdentity
    }

    /**
     * Reads one tag object. Keys that are missing or null leave the Tag's defaults, and id and
     * groupId must be whole numbers for nextLong.
     */
    private fun readTag(reader: JsonReader): Tag {
        val tag = Tag()

        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            // An explicit check for null is necessary. Not sure why, but if we don't do this, we throw an IllegalStateException.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                continue
            }

            if (name.equals("id", true)) {
                tag.id = reader.nextLong()
            }
            else if (name.equals("name", true)) {
                tag.name = reader.nextString()
            }
            else if (name.equals("groupId", true)) {
                tag.groupId = reader.nextLong()
            }
            else {
                Timber.w("Unrecognized key '$name' in directory tag; skipping")
                reader.skipValue()
            }
        }
        reader.endObject()

        return tag
    }

    /**
     * Keeps the ids as strings in array order, duplicates included; an empty array gives an empty
     * list.
     */
    private fun readDeletedIds(reader: JsonReader): List<String> {
        val deletedIds: MutableList<String> = mutableListOf()

        reader.beginArray()
        while (reader.hasNext()) {
            deletedIds.add(reader.nextString())
        }
        reader.endArray()

        return deletedIds
    }
}
