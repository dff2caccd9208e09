/*
 * Turns one JSON document object into a DocumentDto, streaming name/value pairs from a JsonReader
 * into a builder. Nested values are handed to other parsers on the same reader: comments,
 * paginated comments, attachments, related links, tags and contacts. Two plain arrays are read
 * inline, recommending contacts and permission strings. Names match case-insensitively, explicit
 * nulls leave builder fields unset, and unknown names are logged and skipped. Message and
 * ErrorCode are consumed without being stored.
 */
package com.telrerix.eventsential.api.hl.parser

import android.util.JsonReader
import android.util.JsonToken
import com.telrerix.eventsential.api.hl.parser.dto.ContactConciseDto
import com.telrerix.eventsential.api.hl.parser.dto.DocumentDto
import java.time.Instant
import timber.log.Timber

class DocumentParser: HLApiParser<DocumentDto> {

    override val description = "Higher Logic document"

    override fun readJsonStream(reader: JsonReader): DocumentDto {

        val builder = DocumentDto.Builder()

        reader.beginObject()

        while (reader.hasNext()) {
            val name = reader.nextName()

            // A null must be consumed here; every typed read and sub-parser below expects a real
            // value and would throw on a NULL token.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                continue
            }

            when {
                name.equals("DocumentKey", true) -> {
                    builder.setDocumentKey(reader.nextString())
                }
                name.equals("DocumentTitle", true) -> {
                    builder.setDocumentTitle(reader.nextString())
                }
                name.equals("Description", true) -> {
                    builder.setDescription(reader.nextString())
                }
                name.equals("CreatedByContact", true) -> {
                    val contact = ContactConciseParser().readJsonStream(reader)
                    builder.setCreatedByContact(contact)
                }
                name.equals("CreatedOn", true) -> {
                    // The string is consumed before parsing, so a malformed CreatedOn is logged
                    // and dropped while the reader stays aligned.
                    try {
                        val formattedTime = Instant.parse(reader.nextString())
                        builder.setCreatedOn(formattedTime)
                    } catch (e: Exception) {
                        Timber.e(e, "Error attempting to parse CreatedOn")
                    }
                }
                name.equals("LibraryKey", true) -> {
                    builder.setLibraryKey(reader.nextString())
                }
                name.equals("LegacyDocumentKey", true) -> {
                    builder.setLegacyDocumentKey(reader.nextString())
                }
                name.equals("SerializedData", true) -> {
                    builder.setSerializedData(reader.nextString())
                }
                name.equals("LibraryName", true) -> {
                    builder.setLibraryName(reader.nextString())
                }
                name.equals("LibraryFolderName", true) -> {
                    builder.setLibraryFolderName(reader.nextString())
                }
                name.equals("CommunityName", true) -> {
                    builder.setCommunityName(reader.nextString())
                }
                name.equals("CommunityKey", true) -> {
                    builder.setCommunityKey(reader.nextString())
                }
                name.equals("CommentCount", true) -> {
                    // The count fields use nextInt, which throws NumberFormatException on a
                    // fraction or an out-of-range number. Nothing here catches it, so the whole
                    // document parse fails.
                    builder.setCommentCount(reader.nextInt())
                }
                name.equals("ViewCount", true) -> {
                    builder.setViewCount(reader.nextInt())
                }
                name.equals("DownloadCount", true) -> {
                    builder.setDownloadCount(reader.nextInt())
                }
                name.equals("RatingCount", true) -> {
                    builder.setRatingCount(reader.nextInt())
                }
                name.equals("Comments", true) -> {
                    // Each sub-parser gets a fresh instance and reads from this same reader. It
                    // has to consume exactly its value for the next nextName call to line up.
                    val comments = CommentsParser().readJsonStream(reader)
                    builder.setComments(comments)
                }
                name.equals("PaginatedComments", true) -> {
                    val comments = PaginatedCommentsParser().readJsonStream(reader)
                    builder.setPaginatedComments(comments)
                }
                name.equals("Attachments", true) -> {
                    val attachments = DocumentAttachmentsParser().readJsonStream(reader)
                    builder.setAttachments(attachments)
                }
                name.equals("RelatedLinks", true) -> {
                    val links = RelatedLinksParser().readJsonStream(reader)
                    builder.setRelatedLinks(links)
                }
                name.equals("AttachmentCount", true) -> {
                    builder.setAttachmentCount(reader.nextInt())
                }
                name.equals("LinkToLibraryDocument", true) -> {
                    builder.setLinkToLibraryDocument(reader.nextString())
                }
                name.equals("ContactsWhoRecommend", true) -> {
                    // An empty array passes an empty list to the builder, whereas a null skipped
                    // above leaves the field unset. Callers can therefore tell "no recommenders"
                    // from "not sent".
                    val contacts = mutableListOf<ContactConciseDto>()
                    reader.beginArray()
                    while (reader.hasNext()) {
                        // A new ContactConciseParser reads each array element. Each element must
                        // be a JSON object; a null inside the array is not skipped and makes the
                        // parser fail.
                        val contact = ContactConciseParser().readJsonStream(reader)
                        contacts.add(contact)
                    }
                    reader.endArray()
                    builder.setContactsWhoRecommend(contacts)
                }
                name.equals("AuthenticatedUserRecommends", true) -> {
                    builder.setAuthenticatedUserRecommends(reader.nextBoolean())
                }
                name.equals("AuthenticatedUserFavorite", true) -> {
                    builder.setAuthenticatedUserFavorite(reader.nextBoolean())
                }
                name.equals("UserPermissions", true) -> {
                    // The list keeps the array's order and any duplicates. nextString returns
                    // numeric elements in string form but throws on a null or nested element.
                    val permissions = mutableListOf<String>()
                    reader.beginArray()
                    while (reader.hasNext()) {
                        val permission = reader.nextString()
                        permissions.add(permission)
                    }
                    reader.endArray()
                    builder.setUserPermissions(permissions)
                }
                name.equals("IsFollowing", true) -> {
                    builder.setIsFollowing(reader.nextBoolean())
                }
                name.equals("Tags", true) -> {
                    val tags = TagsParser().readJsonStream(reader)
                    builder.setTags(tags)
                }
                // Message and ErrorCode are recognized and discarded silently. The else branch
                // would otherwise log a warning for each of them.
                name.equals("Message", true) -> {
                    reader.skipValue()
                }
                name.equals("ErrorCode", true) -> {
                    reader.skipValue()
                }
                else -> {
                    // skipValue discards the whole unknown value, however deeply nested, so
                    // parsing resumes at the next name of this object.
                    Timber.w("Unrecognized key '$name' in document; skipping")
                    reader.skipValue()
                }
            }
        }

        // endObject consumes the closing brace, so the reader is left at the value that follows
        // this document in its parent array or object.
        reader.endObject()

        return builder.build()
    }
}
