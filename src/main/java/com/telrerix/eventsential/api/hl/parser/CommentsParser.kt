/*
 * Turns a JSON array of comment objects into CommentDto values, one per element in array order,
 * using readArray and readObject; each nested author is handed to ContactConciseParser.
 */
package com.telrerix.eventsential.api.hl.parser

import android.util.JsonReader
import com.telrerix.eventsential.api.hl.parser.dto.CommentDto

/**
 * Reads an array of comments (CommentKey, CommentAuthor, CommentBody, CreatedOn).
 */
class CommentsParser : HLApiParser<List<CommentDto>> {
    override fun readJsonStream(reader: JsonReader): List<CommentDto> = reader.readArray {
        var comment = CommentDto()
        // readObject lower-cases names and skips nulls, so "CommentKey": null keeps the default;
        // unknown names return false and their values are skipped.
        it.readObject { name ->
            when (name) {
                "commentkey" -> comment = comment.copy(commentKey = it.nextString())
                "commentauthor" -> comment = comment.copy(commentAuthor = ContactConciseParser().readJsonStream(it))
                "commentbody" -> comment = comment.copy(commentBody = it.nextString())
                "createdon" -> comment = comment.copy(createdOn = it.nextInstant())
                else -> return@readObject false
            }
            true
        }
        comment
    }
}
