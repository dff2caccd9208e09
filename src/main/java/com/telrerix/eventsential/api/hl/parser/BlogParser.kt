/*
 * Reads one JSON object from a streaming reader into a blog record, collecting values on a builder
 * and building it once the closing brace is consumed. Keys match case-insensitively. Nested values
 * for author, community, comments, related links and recommending contacts go to other parsers
 * that read from the same reader. Each of those must consume exactly its own value before this
 * loop reads the next name. Null values and unrecognized keys are consumed and skipped, and
 * unparseable timestamps are logged and left unset.
 */
package com.telrerix.eventsential.api.hl.parser

import android.util.JsonReader
import android.util.JsonToken
import com.telrerix.eventsential.api.hl.parser.dto.BlogDto
import java.io.IOException
import java.time.Instant
import timber.log.Timber

class BlogParser : HLApiParser<BlogDto> {
    override val description = "Higher Logic blog"

    @Throws(IOException::class)
    override fun readJsonStream(reader: JsonReader): BlogDto {
        val builder = BlogDto.Builder()
        reader.beginObject()
        while (reader.hasNext()) {
            val key = reader.nextName()
            // The typed next* calls below throw on a null token, so a null is consumed here and
            // its field is never set on the builder.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                continue
            }
            if (key.equals("Author", ignoreCase = true)) {
                builder.setAuthor(ContactConciseParser().readJsonStream(reader))
            } else if (key.equals("BlogKey", ignoreCase = true)) {
                builder.setBlogKey(reader.nextString())
            } else if (key.equals("Community", ignoreCase = true)) {
                builder.setCommunity(CommunityParser().readJsonStream(reader))
            } else if (key.equals("CreatedOn", ignoreCase = true)) {
                // Instant.parse accepts only ISO-8601 instants with a zone designator such as Z.
                // nextString has already consumed the value before a parse failure, so the stream
                // stays aligned and only this field is lost.
                try {
                    builder.setCreatedOn(Instant.parse(reader.nextString()))
                } catch (e: Exception) {
                    Timber.e(e, "Error attempting to parse CreatedOn")
                }
            } else if (key.equals("BlogText", ignoreCase = true)) {
                builder.setBlogText(reader.nextString())
            } else if (key.equals("IsPublished", ignoreCase = true)) {
                builder.setIsPublished(reader.nextBoolean())
            } else if (key.equals("LinkToReadBlog", ignoreCase = true)) {
                builder.setLinkToReadBlog(reader.nextString())
            } else if (key.equals("PublishedOn", ignoreCase = true)) {
                try {
                    builder.setPublishedOn(Instant.parse(reader.nextString()))
                } catch (e: Exception) {
                    Timber.e(e, "Error attempting to parse PublishedOn")
                }
            } else if (key.equals("BlogTitle", ignoreCase = true)) {
                builder.setBlogTitle(reader.nextString())
            } else if (key.equals("UpdatedOn", ignoreCase = true)) {
                try {
                    builder.setUpdatedOn(Instant.parse(reader.nextString()))
                } catch (e: Exception) {
                    Timber.e(e, "Error attempting to parse UpdatedOn")
                }
            } else if (key.equals("ViewPermission", ignoreCase = true)) {
                builder.setViewPermission(reader.nextString())
            } else if (key.equals("CommentPermission", ignoreCase = true)) {
                builder.setCommentPermission(reader.nextString())
            } else if (key.equals("ViewCount", ignoreCase = true)) {
                // nextInt is not guarded, so a non-integer value such as 1.5 throws out of the
                // whole parse instead of being skipped.
                builder.setViewCount(reader.nextInt())
            } else if (key.equals("CommentCount", ignoreCase = true)) {
                builder.setCommentCount(reader.nextInt())
            } else if (key.equals("Comments", ignoreCase = true)) {
                builder.setComments(CommentsParser().readJsonStream(reader))
            } else if (key.equals("RatingCount", ignoreCase = true)) {
                builder.setRatingCount(reader.nextInt())
            } else if (key.equals("RelatedLinks", ignoreCase = true)) {
                builder.setRelatedLinks(RelatedLinksParser().readJsonStream(reader))
            } else if (key.equals("ContactsWhoRecommend", ignoreCase = true)) {
                builder.setContactsWhoRecommend(
                    ContactConciseListParser().readJsonStream(
                        reader
                    )
                )
            } else if (key.equals("AuthenticatedUserRecommends", ignoreCase = true)) {
                builder.setAuthenticatedUserRecommends(reader.nextBoolean())
            } else if (key.equals("AuthenticatedUserFavorite", ignoreCase = true)) {
                builder.setAuthenticatedUserFavorite(reader.nextBoolean())
            } else {
                Timber.w("Unrecognized key '$key' in blog; skipping")
                // skipValue consumes an entire nested object or array, keeping the next nextName
                // call aligned.
                reader.skipValue()
            }
        }
        // endObject fails unless every member has been consumed, which the loop above guarantees
        // when each branch reads exactly one value.
        reader.endObject()
        return builder.build()
    }
}
