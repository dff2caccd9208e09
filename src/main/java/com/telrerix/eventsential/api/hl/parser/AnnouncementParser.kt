/*
 * Turns a streamed JSON array of announcement objects into one AnnouncementDto. It walks each
 * object's keys and writes the recognized values into a single shared builder, which is built once
 * after the array closes. Key names match case-insensitively, and null values are consumed without
 * touching the builder. Date text goes through Instant.parse, nested Tags values are handed to
 * TagsParser at the reader's current position, and unknown keys are skipped whole.
 */
package com.telrerix.eventsential.api.hl.parser

import android.util.JsonReader
import android.util.JsonToken
import com.telrerix.eventsential.api.hl.parser.dto.AnnouncementDto
import java.time.Instant
import timber.log.Timber

/**
 * Use for parsing a streaming JSON array of Higher Logic announcements into an
 * [AnnouncementDto].
 */
class AnnouncementParser : HLApiParser<AnnouncementDto> {
    override val description: String = "Higher Logic announcement"

    override fun readJsonStream(reader: JsonReader): AnnouncementDto {
        // Every object in the array writes into this one builder. When two objects carry the same
        // key, the later value replaces the earlier one, and a key missing from a later object
        // keeps the value an earlier object set.
        val build = AnnouncementDto.Builder()

        reader.beginArray()
        while (reader.hasNext()) {
            reader.beginObject()
            while (reader.hasNext()) {
                val name = reader.nextName()
                // The null must be consumed with nextNull before continuing, or the next nextName
                // call would find a value token instead of a name. The builder field keeps
                // whatever it already held.
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                    continue
                } else if (name.equals("AnnouncementKey", ignoreCase = true)) {
                    build.announcementKey = reader.nextString()
                } else if (name.equals("AnnouncementText", ignoreCase = true)) {
                    build.announcementText = reader.nextString()
                } else if (name.equals("AnnouncementTitle", ignoreCase = true)) {
                    build.announcementTitle = reader.nextString()
                } else if (name.equals("AnnouncementType", ignoreCase = true)) {
                    build.announcementType = reader.nextString()
                } else if (name.equals("CommunityKey", ignoreCase = true)) {
                    build.communityKey = reader.nextString()
                } else if (name.equals("CommunityName", ignoreCase = true)) {
                    build.communityName = reader.nextString()
                } else if (name.equals("CreatedByContactKey", ignoreCase = true)) {
                    build.createdByContactKey = reader.nextString()
                } else if (name.equals("ContactDisplayName", ignoreCase = true)) {
                    build.contactDisplayName = reader.nextString()
                } else if (name.equals("LinkToContactProfile", ignoreCase = true)) {
                    build.linkToContactProfile = reader.nextString()
                } else if (name.equals("ContactLargePictureUrl", ignoreCase = true)) {
                    build.contactLargePictureUrl = reader.nextString()
                } else if (name.equals("ContactSmallPictureUrl", ignoreCase = true)) {
                    build.contactSmallPictureUrl = reader.nextString()
                } else if (name.equals("CreatedOn", ignoreCase = true)) {
                    try {
                        // Instant.parse accepts only ISO-8601 instant text ending in an offset or
                        // Z. Other text throws, the error is logged and createdOn stays unset. The
                        // string token is already consumed by then, so reading carries on with the
                        // next key.
                        build.createdOn = Instant.parse(reader.nextString())
                    } catch (e: Exception) {
                        Timber.e(e, "Error attempting to parse CreatedOn")
                    }
                } else if (name.equals("IsLoggingEnabled", ignoreCase = true)) {
                    build.setIsLoggingEnabled(reader.nextBoolean())
                } else if (name.equals("LinkText", ignoreCase = true)) {
                    build.linkText = reader.nextString()
                } else if (name.equals("LinkUrl", ignoreCase = true)) {
                    build.linkUrl = reader.nextString()
                } else if (name.equals("MicrositeGroupTypeRouteDesignKey", ignoreCase = true)) {
                    build.micrositeGroupTypeRouteDesignKey = reader.nextString()
                } else if (name.equals("OpenNewWindow", ignoreCase = true)) {
                    build.openNewWindow = reader.nextBoolean()
                } else if (name.equals("Tags", ignoreCase = true)) {
                    // TagsParser reads the whole Tags value from the reader's current position and
                    // has to leave the reader just past it so the next nextName lines up.
                    build.tags = TagsParser().readJsonStream(reader)
                } else if (name.equals("UpdatedByContactKey", ignoreCase = true)) {
                    build.updatedByContactKey = reader.nextString()
                } else if (name.equals("UpdatedOn", ignoreCase = true)) {
                    try {
                        build.updatedOn = Instant.parse(reader.nextString())
                    } catch (e: Exception) {
                        Timber.e(e, "Error attempting to parse UpdatedOn")
                    }
                } else if (name.equals("UserPermissions", ignoreCase = true)) {
                    val userPermissions = mutableListOf<String?>()

                    // Each element is read with nextString, so numeric elements come back as their
                    // text, and the list keeps document order and any duplicates.
                    reader.beginArray()
                    while (reader.hasNext()) {
                        userPermissions.add(reader.nextString())
                    }
                    reader.endArray()

                    build.userPermissions = userPermissions
                } else {
                    Timber.w("Unrecognized key '$name' in announcement; skipping")
                    // skipValue consumes a nested object or array in full, which keeps the loop
                    // aligned on the next name.
                    reader.skipValue()
                }
            }
            // endObject and the later endArray close the scopes opened above, and they throw if
            // the reader is not positioned at the matching closing token.
            reader.endObject()
        }
        reader.endArray()

        // An empty array yields a DTO built from an untouched builder.
        return build.build()
    }
}
