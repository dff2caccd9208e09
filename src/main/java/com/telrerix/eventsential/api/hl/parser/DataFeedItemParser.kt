/*
 * Builds one DataFeedItemDto from a JSON object by folding each known field into an immutable
 * copy, with nested objects read by private helpers. Container, contributor and each attachment
 * are flat objects that readStrings collects into a name-to-string map, and their fields are then
 * picked by lower-case key; tags go to TagsParser. readObject skips unmatched names and null
 * values, so absent fields keep the DTO defaults, and a date that fails to parse becomes null
 * through nextInstant.
 */
package com.telrerix.eventsential.api.hl.parser

import android.util.JsonReader
import com.telrerix.eventsential.api.hl.parser.dto.AttachmentDto
import com.telrerix.eventsential.api.hl.parser.dto.ContributorDto
import com.telrerix.eventsential.api.hl.parser.dto.DataFeedAttachmentsDto
import com.telrerix.eventsential.api.hl.parser.dto.DataFeedContainerDto
import com.telrerix.eventsential.api.hl.parser.dto.DataFeedItemDto

/**
 * Reads one data feed item with its container, contributor, tags and attachments.
 */
class DataFeedItemParser : HLApiParser<DataFeedItemDto> {
    override val description = "Higher Logic data feed item"

    override fun readJsonStream(reader: JsonReader): DataFeedItemDto {
        // Starts from the all-default DTO; each matched field replaces d with a copy, so when a
        // name repeats, its last value wins.
        var d = DataFeedItemDto()
        reader.readObject { name ->
            when (name) {
                "itemkey" -> d = d.copy(itemKey = reader.nextString())
                "itemtype" -> d = d.copy(itemType = reader.nextString())
                "title" -> d = d.copy(title = reader.nextString())
                "body" -> d = d.copy(body = reader.nextString())
                "threadkey" -> d = d.copy(threadKey = reader.nextString())
                "marker" -> d = d.copy(marker = reader.nextString())
                "featuredimageurl" -> d = d.copy(featuredImageUrl = reader.nextString())
                "publisheddate" -> d = d.copy(publishedDate = reader.nextInstant())
                "parentcontainer" -> d = d.copy(parentContainer = readContainer(reader))
                "contributor" -> d = d.copy(contributor = readContributor(reader))
                "tags" -> d = d.copy(tags = TagsParser().readJsonStream(reader))
                "attachmentscontainer" -> d = d.copy(attachmentsContainer = readAttachments(reader))
                "responsecount" -> d = d.copy(responseCount = reader.nextInt())
                "recommendationcount" -> d = d.copy(recommendationCount = reader.nextInt())
                "hasrecommended" -> d = d.copy(hasRecommended = reader.nextBoolean())
                "hasreplied" -> d = d.copy(hasReplied = reader.nextBoolean())
                "authenticateduserrecommends" -> d = d.copy(authenticatedUserRecommends = reader.nextBoolean())
                else -> return@readObject false
            }
            // Returning true tells readObject that the value was consumed; the else branch returns
            // false so that readObject skips the value instead.
            true
        }
        return d
    }

    private fun readContainer(reader: JsonReader): DataFeedContainerDto {
        val f = readStrings(reader)
        // A missing or non-string field comes back as null, e.g. a container without ContainerName
        // gets containerName null.
        return DataFeedContainerDto(f["containerkey"], f["containername"])
    }

    private fun readContributor(reader: JsonReader): ContributorDto {
        val f = readStrings(reader)
        return ContributorDto(f["contactkey"], f["pictureurl"], f["firstname"], f["lastname"], f["displayname"], f["viewurl"])
    }

    private fun readAttachments(reader: JsonReader): DataFeedAttachmentsDto {
        // Stays null when the container has no Attachments array, giving
        // DataFeedAttachmentsDto(null) rather than an empty list.
        var attachments: List<AttachmentDto>? = null
        reader.readObject { name ->
            if (name == "attachments") attachments = reader.readArray {
                val f = readStrings(it)
                AttachmentDto(f["attachmentkey"], f["attachmentname"], f["attachmenturl"], f["mimetype"], f["viewurl"])
            }
            // Any other name returns false, so its value is skipped.
            name == "attachments"
        }
        return DataFeedAttachmentsDto(attachments)
    }

    /**
     * The string fields of a flat object, by lower-case name; other values are skipped.
     */
    private fun readStrings(reader: JsonReader): Map<String, String> {
        val fields = mutableMapOf<String, String>()
        reader.readObject { name ->
            (reader.peek() == android.util.JsonToken.STRING).also { if (it) fields[name] = reader.nextString() }
        }
        return fields
    }
}
