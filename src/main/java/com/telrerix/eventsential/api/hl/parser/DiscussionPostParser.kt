/*
 * Builds one DiscussionPostDto from a JSON object, replacing an immutable copy for each recognised
 * lower-cased field name. Nested tags, author and attachments are delegated to TagsParser,
 * ContactConciseParser and DocumentAttachmentsParser, which each consume the whole nested value
 * from the same reader.
 */
package com.telrerix.eventsential.api.hl.parser

import android.util.JsonReader
import com.telrerix.eventsential.api.hl.parser.dto.DiscussionPostDto

/**
 * Reads one discussion message.
 */
class DiscussionPostParser : HLApiParser<DiscussionPostDto> {
    override val description = "Higher Logic discussion post"

    override fun readJsonStream(reader: JsonReader): DiscussionPostDto {
        var d = DiscussionPostDto()
        // Null values never reach this lambda, so a field sent as null keeps its default; a
        // repeated name overwrites the earlier value, and a bad PostedOn date becomes null.
        reader.readObject { name ->
            when (name) {
                "discussionpostkey" -> d = d.copy(discussionPostKey = reader.nextString())
                "threadkey" -> d = d.copy(threadKey = reader.nextString())
                "subject" -> d = d.copy(subject = reader.nextString())
                "body" -> d = d.copy(body = reader.nextString())
                "bodywithoutmarkup" -> d = d.copy(bodyWithoutMarkup = reader.nextString())
                "communitykey" -> d = d.copy(communityKey = reader.nextString())
                "contactkey" -> d = d.copy(contactKey = reader.nextString())
                "postedon" -> d = d.copy(postedOn = reader.nextInstant())
                "hasrecommended" -> d = d.copy(hasRecommended = reader.nextBoolean())
                "recommendationcount" -> d = d.copy(recommendationCount = reader.nextInt())
                "tags" -> d = d.copy(tags = TagsParser().readJsonStream(reader))
                "parentkey" -> d = d.copy(parentKey = reader.nextString())
                "author" -> d = d.copy(author = ContactConciseParser().readJsonStream(reader))
                "linktomessage" -> d = d.copy(linkToMessage = reader.nextString())
                "attachments" -> d = d.copy(attachments = DocumentAttachmentsParser().readJsonStream(reader))
                else -> return@readObject false
            }
            // True marks the value as read; unrecognised names return false above, and readObject
            // skips their values, leaving the reader at the next name.
            true
        }
        return d
    }
}
