/*
 * Turns one question object from the Higher Logic API into a QuestionDto by streaming it through
 * an Android JsonReader. readJsonStream walks the object's members in order, matches each name
 * ignoring case, and passes the value to the matching setter on a QuestionDto.Builder. Nested
 * values such as the author, community, attachments and tags go to their own parsers, which read
 * from the same reader. Null members are skipped, bad timestamps are logged, and unknown keys are
 * logged and skipped, so none of these stops the question from being built.
 */
package com.telrerix.eventsential.api.hl.parser

import android.util.JsonReader
import android.util.JsonToken
import com.telrerix.eventsential.api.hl.parser.dto.QuestionDto
import java.time.Instant
import timber.log.Timber

class QuestionParser: HLApiParser<QuestionDto> {
    override val description: String = "Higher Logic question"

    /**
     * The reader must sit at the start of a question object. On return, the object has been read
     * through its closing brace, so a caller with an array of questions can call this once per
     * element.
     */
    override fun readJsonStream(reader: JsonReader): QuestionDto? {
        val builder: QuestionDto.Builder = QuestionDto.Builder()

        reader.beginObject()
        while (reader.hasNext()) {
            val name: String = reader.nextName()
            // A JSON null is consumed and no setter is called, so that field keeps whatever the
            // Builder holds by default. Without nextNull, the following nextString or nextBoolean
            // would throw on the null token.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                continue
            }

            // Names are compared ignoring case, so "questionkey" and "QUESTIONKEY" both land here.
            if (name.equals("QuestionKey", true)) {
                builder.setQuestionKey(reader.nextString())
            }
            else if (name.equals("Title", true)) {
                builder.setTitle(reader.nextString())
            }
            else if (name.equals("HasBestAnswer", true)) {
                builder.setHasBestAnswer(reader.nextBoolean())
            }
            else if (name.equals("HasReplied", true)) {
                builder.setHasReplied(reader.nextBoolean())
            }
            else if (name.equals("BestAnswerOn", true)) {
                // nextString consumes the value before Instant.parse runs, so a malformed
                // timestamp such as "yesterday" is only logged and the reader is already at the
                // next name. Well-formed text looks like "2020-01-01T10:00:00Z".
                try {
                    val instant: Instant? = Instant.parse(reader.nextString());
                    instant?.let { builder.setBestAnswerOn(it) }
                }
                catch (ex: Exception) {
                    Timber.e(ex, "Error attempting to parse BestAnswerOn")
                }
            }
            else if (name.equals("IsThreadClosed", true)) {
                builder.setIsThreadClosed(reader.nextBoolean())
            }
            else if (name.equals("ThreadClosedOn", true)) {
                try {
                    val instant: Instant? = Instant.parse(reader.nextString());
                    instant?.let { builder.setThreadClosedOn(it) }
                }
                catch (ex: Exception) {
                    Timber.e(ex, "Error attempting to parse ThreadClosedOn")
                }
            }
            else if (name.equals("ThreadClosedBy", true)) {
                // ThreadClosedBy, Author, Creator and EditedBy all use the concise-contact parser
                // on the shared reader. This loop relies on that parser stopping just after the
                // contact value, so the next nextName lines up.
                var parser: ContactConciseParser = ContactConciseParser()
                builder.setThreadClosedBy(parser.readJsonStream(reader))
            }
            else if (name.equals("IsFollowing", true)) {
                builder.setIsFollowing(reader.nextBoolean())
            }
            else if (name.equals("Content", true)) {
                builder.setContent(reader.nextString())
            }
            else if (name.equals("PublishedOn", true)) {
                try {
                    val instant: Instant? = Instant.parse(reader.nextString());
                    instant?.let { builder.setPublishedOn(it) }
                }
                catch (ex: Exception) {
                    Timber.e(ex, "Error attempting to parse PublishedOn")
                }
            }
            else if (name.equals("Community", true)) {
                var parser: CommunityParser = CommunityParser()
                builder.setCommunity(parser.readJsonStream(reader))
            }
            else if (name.equals("Author", true)) {
                var parser: ContactConciseParser = ContactConciseParser()
                builder.setAuthor(parser.readJsonStream(reader))
            }
            else if (name.equals("Attachments", true)) {
                var parser: DocumentAttachmentsParser = DocumentAttachmentsParser()
                builder.setAttachments(parser.readJsonStream(reader))
            }
            else if (name.equals("IsAnonymous", true)) {
                builder.setIsAnonymous(reader.nextBoolean())
            }
            else if (name.equals("Creator", true)) {
                var parser: ContactConciseParser = ContactConciseParser()
                builder.setCreator(parser.readJsonStream(reader))
            }
            else if (name.equals("EditedOn", true)) {
                try {
                    val instant: Instant? = Instant.parse(reader.nextString());
                    instant?.let { builder.setEditedOn(it) }
                }
                catch (ex: Exception) {
                    Timber.e(ex, "Error attempting to parse EditedOn")
                }
            }
            else if (name.equals("EditedBy", true)) {
                var parser: ContactConciseParser = ContactConciseParser()
                builder.setEditedBy(parser.readJsonStream(reader))
            }
            else if (name.equals("IsModerated", true)) {
                builder.setIsModerated(reader.nextBoolean())
            }
            else if (name.equals("RecommendationCount", true)) {
                builder.setRecommendationCount(reader.nextInt())
            }
            else if (name.equals("HasRecommended", true)) {
                builder.setHasRecommended(reader.nextBoolean())
            }
            else if (name.equals("Tags", true)) {
                var parser: TagsParser = TagsParser()
                builder.setTags(parser.readJsonStream(reader))
            }
            else if (name.equals("UserPermissions", true)) {
                // Every element is read with nextString. An empty array still sets an empty list
                // rather than leaving the field unset.
                val permissions: ArrayList<String> = ArrayList<String>()
                reader.beginArray()
                while (reader.hasNext()) {
                    permissions.add(reader.nextString())
                }
                reader.endArray()

                builder.setUserPermissions(permissions)
            }
            else {
                // skipValue drops the whole value, including any nested object or array, so the
                // loop stays in step when the API sends keys not listed here.
                Timber.w("Unrecognized key '" + name + "' in question; skipping")
                reader.skipValue()
            }
        }
        reader.endObject()

        return builder.build()
    }
}
