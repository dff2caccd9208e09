/*
 * Builds a QuestionThreadDto from one question-thread object of the Higher Logic API, read as a
 * stream from an Android JsonReader. It handles the same question members as QuestionParser, plus
 * AnswerCount and AnswerContainer; the container holds a page of answers parsed by
 * PaginatedAnswersParser. Each member name is matched ignoring case and sent to a
 * QuestionThreadDto.Builder setter, and the builder is built once the closing brace has been
 * consumed. Null members are skipped, timestamps that fail to parse are logged, and unknown keys
 * are logged and skipped without aborting the thread.
 */
package com.telrerix.eventsential.api.hl.parser

import android.util.JsonReader
import android.util.JsonToken
import com.telrerix.eventsential.api.hl.parser.dto.QuestionThreadDto
import java.time.Instant
import timber.log.Timber

class QuestionThreadParser: HLApiParser<QuestionThreadDto> {
    override val description: String = "Higher Logic question thread"

    /**
     * Precondition: the reader is positioned at the thread's opening brace. Afterwards, the whole
     * object, including the nested answer page, has been consumed.
     */
    override fun readJsonStream(reader: JsonReader): QuestionThreadDto? {
        val builder: QuestionThreadDto.Builder = QuestionThreadDto.Builder()

        reader.beginObject()
        while (reader.hasNext()) {
            val name: String = reader.nextName()
            // Nulls are consumed here and leave the Builder's value untouched. Reading a null with
            // nextInt or nextString would throw instead.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                continue
            }

            // nextInt throws if the value is not a whole number that fits in an Int, for example
            // 2.5. Nothing here catches that exception, so it ends the whole parse.
            if (name.equals("AnswerCount", true)) {
                builder.setAnswerCount(reader.nextInt())
            }
            else if (name.equals("AnswerContainer", true)) {
                // The answer page is parsed from this same reader. The loop depends on
                // PaginatedAnswersParser leaving the reader just past the page object.
                var parser: PaginatedAnswersParser = PaginatedAnswersParser()
                builder.setAnswerContainer(parser.readJsonStream(reader))
            }
            else if (name.equals("QuestionKey", true)) {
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
                // The timestamp text is consumed before parsing. A DateTimeParseException is
                // therefore only logged, BestAnswerOn stays unset, and the reader is already at
                // the next member.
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
                // The closer, author, creator and editor are all read with the concise-contact
                // parser, which consumes the nested object from the shared reader.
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
                // The array must hold only strings. For example, ["Edit","Delete"] becomes a
                // two-element list, and [] becomes an empty one.
                val permissions: ArrayList<String> = ArrayList<String>()
                reader.beginArray()
                while (reader.hasNext()) {
                    permissions.add(reader.nextString())
                }
                reader.endArray()

                builder.setUserPermissions(permissions)
            }
            else {
                // Unknown keys are logged, then skipValue drops their entire value, whether
                // scalar, object or array, so the next nextName stays valid.
                Timber.w("Unrecognized key '" + name + "' in question thread; skipping")
                reader.skipValue()
            }
        }
        // Consumes the closing brace that hasNext reported, leaving the reader after this thread
        // object for the caller.
        reader.endObject()

        return builder.build()
    }
}
