/*
 * Turns one JSON document-library object into a DocumentLibraryDto, streaming each name/value pair
 * from a JsonReader into a builder. Names match case-insensitively and explicit nulls are skipped.
 * The community object is handed to CommunityParser on the same reader. The four timestamps are
 * parsed as ISO-8601 instants, and a bad one is logged and left unset. Some known fields, such as
 * moderation type and security roles, are consumed and dropped. Unknown fields are logged before
 * being skipped.
 */
package com.telrerix.eventsential.api.hl.parser

import android.util.JsonReader
import android.util.JsonToken
import com.telrerix.eventsential.api.hl.parser.dto.DocumentLibraryDto
import java.time.Instant
import timber.log.Timber

class DocumentLibraryParser: HLApiParser<DocumentLibraryDto> {

    override val description = "Higher Logic document library"

    override fun readJsonStream(reader: JsonReader): DocumentLibraryDto {

        val builder = DocumentLibraryDto.Builder()

        reader.beginObject()

        while (reader.hasNext()) {
            val name = reader.nextName()

            // Consuming the null here keeps the typed reads below from throwing on a NULL token
            // and leaves the builder's field as it was.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                continue
            }

            when {
                name.equals("Community", true) -> {
                    // A new CommunityParser reads the nested object from this reader. It must
                    // consume exactly that value, or the next nextName call fails.
                    val community = CommunityParser().readJsonStream(reader)
                    builder.setCommunity(community)
                }
                name.equals("EntryCount", true) -> {
                    builder.setEntryCount(reader.nextInt())
                }
                name.equals("CreatedOn", true) -> {
                    // nextString runs before parse, so an unparseable timestamp is only logged and
                    // the stream is still positioned at the next name.
                    try {
                        val formattedTime = Instant.parse(reader.nextString())
                        builder.setCreatedOn(formattedTime)
                    } catch (e: Exception) {
                        Timber.e(e, "Error attempting to parse CreatedOn")
                    }
                }
                name.equals("IsCommunityRelated", true) -> {
                    // nextBoolean accepts only a JSON true or false literal; a quoted "true"
                    // throws IllegalStateException and fails the whole library parse.
                    builder.setIsCommunityRelated(reader.nextBoolean())
                }
                name.equals("CanPost", true) -> {
                    builder.setCanPost(reader.nextBoolean())
                }
                name.equals("CanView", true) -> {
                    builder.setCanView(reader.nextBoolean())
                }
                // Handles the first of three last-approved timestamps, for documents; the other
                // two, for documents-or-files and for files, follow the same pattern. Each fails
                // on its own, so one bad value does not clear the others.
                name.equals("LastApprovedDocumentCreatedOn", true) -> {
                    try {
                        val formattedTime = Instant.parse(reader.nextString())
                        builder.setLastApprovedDocumentCreatedOn(formattedTime)
                    } catch (e: Exception) {
                        Timber.e(e,"Error attempting to parse LastApprovedDocumentCreatedOn")
                    }
                }
                name.equals("LastApprovedDocumentOrFileCreatedOn", true) -> {
                    try {
                        val formattedTime = Instant.parse(reader.nextString())
                        builder.setLastApprovedDocumentOrFileCreatedOn(formattedTime)
                    } catch (e: Exception) {
                        Timber.e(e, "Error attempting to parse LastApprovedDocumentOrFileCreatedOn")
                    }
                }
                name.equals("LastApprovedFileCreatedOn", true) -> {
                    try {
                        val formattedTime =  Instant.parse(reader.nextString())
                        builder.setLastApprovedFileCreatedOn(formattedTime)
                    } catch (e: Exception) {
                        Timber.e(e, "Error attempting to parse LastApprovedFileCreatedOn")
                    }
                }
                name.equals("LibraryDescription", true) -> {
                    builder.setLibraryDescription(reader.nextString())
                }
                name.equals("LibraryKey", true) -> {
                    builder.setLibraryKey(reader.nextString())
                }
                name.equals("LibraryName", true) -> {
                    builder.setLibraryName(reader.nextString())
                }
                name.equals("LibraryUrl", true) -> {
                    builder.setLibraryUrl(reader.nextString())
                }
                // ModerationType is a recognized field that is not stored. It is skipped silently,
                // unlike the else branch, so it does not produce a warning on every response.
                name.equals("ModerationType", true) -> {
                    reader.skipValue()
                }
                name.equals("NumApprovedEntries", true) -> {
                    // nextInt takes a number or numeric string; a value such as 1.5 or one beyond
                    // Int range throws NumberFormatException, which is not caught here.
                    builder.setNumApprovedEntries(reader.nextInt())
                }
                name.equals("NumApprovedFiles", true) -> {
                    builder.setNumApprovedFiles(reader.nextInt())
                }
                name.equals("NumApprovedImages", true) -> {
                    builder.setNumApprovedImages(reader.nextInt())
                }
                name.equals("NumApprovedVideos", true) -> {
                    builder.setNumApprovedVideos(reader.nextInt())
                }
                // The four security-role fields are consumed with skipValue whether they arrive as
                // a string, object or array, so their shape does not matter here.
                name.equals("SecurityRolesRequiredView", true) -> {
                    reader.skipValue()
                }
                name.equals("SecurityRolesRequiredViewInfo", true) -> {
                    reader.skipValue()
                }
                name.equals("SecurityRolesRequiredViewInfoList", true) -> {
                    reader.skipValue()
                }
                name.equals("SecurityRolesRequiredViewList", true) -> {
                    reader.skipValue()
                }
                else -> {
                    // The warning names the key so new server fields can be spotted in logs;
                    // skipValue then discards the whole value, nested content included.
                    Timber.w("Unrecognized key '$name' in document library; skipping")
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        return builder.build()
    }
}
