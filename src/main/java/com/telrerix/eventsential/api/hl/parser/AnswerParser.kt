/*
 * Reads one JSON object describing a single answer into an AnswerDto. Each key is matched
 * case-insensitively and its value is stored on a builder that is built after the closing brace.
 * Scalars are read directly and dates go through Instant.parse. Nested values go to other parsers:
 * Community to CommunityParser, Author, Creator and EditedBy to ContactConciseParser, Attachments
 * to DocumentAttachmentsParser and Tags to TagsParser. Each of these consumes its value from the
 * reader's current position, so the loop resumes at the next key.
 */
package com.telrerix.eventsential.api.hl.parser

import android.util.JsonReader
import android.util.JsonToken
import com.telrerix.eventsential.api.hl.parser.dto.AnswerDto
import java.time.Instant
import timber.log.Timber

/**
 * Use for parsing a streaming JSON object describing a single Higher Logic
 * answer into an [AnswerDto].
 */
class AnswerParser : HLApiParser<AnswerDto> {
    override val description: String = "Higher Logic answer"

    override fun readJsonStream(reader: JsonReader): AnswerDto {
        val build = AnswerDto.Builder()

        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            // A JSON null is consumed and leaves the field unset. Without nextNull, the reader
            // would still sit on the value when the next name is requested.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                continue
            } else if (name.equals("AnswerKey", ignoreCase = true)) {
                build.answerKey = reader.nextString()
            } else if (name.equals("ParentKey", ignoreCase = true)) {
                build.parentKey = reader.nextString()
            } else if (name.equals("IsBestAnswer", ignoreCase = true)) {
                build.setIsBestAnswer(reader.nextBoolean())
            } else if (name.equals("BestAnswerOn", ignoreCase = true)) {
                try {
                    // If the text is not an ISO-8601 instant, Instant.parse throws. The catch logs
                    // the error and bestAnswerOn stays unset, while the reader has already moved
                    // past the string.
                    build.bestAnswerOn = Instant.parse(reader.nextString())
                } catch (e: Exception) {
                    Timber.e(e, "Error attempting to parse BestAnswerOn")
                }
            } else if (name.equals("Content", ignoreCase = true)) {
                build.content = reader.nextString()
            } else if (name.equals("PublishedOn", ignoreCase = true)) {
                try {
                    build.publishedOn = Instant.parse(reader.nextString())
                } catch (e: Exception) {
                    Timber.e(e, "Error attempting to parse PublishedOn")
                }
            } else if (name.equals("Community", ignoreCase = true)) {
                build.community = CommunityParser().readJsonStream(reader)
            } else if (name.equals("Author", ignoreCase = true)) {
                // The same parser type serves Author, Creator and EditedBy, with a fresh instance
                // made for each key.
                build.author = ContactConciseParser().readJsonStream(reader)
            } else if (name.equals("Attachments", ignoreCase = true)) {
                build.attachments = DocumentAttachmentsParser().readJsonStream(reader)
            } else if (name.equals("IsAnonymous", ignoreCase = true)) {
                build.setIsAnonymous(reader.nextBoolean())
            } else if (name.equals("Creator", ignoreCase = true)) {
                build.creator = ContactConciseParser().readJsonStream(reader)
            } else if (name.equals("EditedOn", ignoreCase = true)) {
                try {
                    build.editedOn = Instant.parse(reader.nextString())
                } catch (e: Exception) {
                    Timber.e(e, "Error attempting to parse EditedOn")
                }
            } else if (name.equals("EditedBy", ignoreCase = true)) {
                build.editedBy = ContactConciseParser().readJsonStream(reader)
            } else if (name.equals("IsModerated", ignoreCase = true)) {
                build.setIsModerated(reader.nextBoolean())
            } else if (name.equals("RecommendationCount", ignoreCase = true)) {
                // nextInt throws NumberFormatException when the value is not a number exactly
                // representable as an Int, such as 2.5 or 3000000000, and nothing here catches it.
                build.recommendationCount = reader.nextInt()
            } else if (name.equals("HasRecommended", ignoreCase = true)) {
                build.hasRecommended = reader.nextBoolean()
            } else if (name.equals("Tags", ignoreCase = true)) {
                build.tags = TagsParser().readJsonStream(reader)
            } else if (name.equals("UserPermissions", ignoreCase = true)) {
                // Elements are read with nextString, so each must be a string or a number, and
                // they are stored as text in document order.
                val userPermissions = mutableListOf<String?>()

                reader.beginArray()
                while (reader.hasNext()) {
                    userPermissions.add(reader.nextString())
                }
                reader.endArray()

                build.userPermissions = userPermissions
            } else {
                Timber.w("Unrecognized key '$name' in answer; skipping")
                // skipValue discards the whole value, including nested objects or arrays, so
                // unknown keys do not throw the stream out of step.
                reader.skipValue()
            }
        }
        reader.endObject()

        // An empty object gives an AnswerDto built from an untouched builder.
        return build.build()
    }
}
