package com.telrerix.eventsential.api.hl.parser

import android.util.JsonReader
import com.telrerix.eventsential.api.hl.parser.dto.CommentDto

/**
 * Reads one page of comments ({"Items": [...]}); the paging fields are not kept.
 */
class PaginatedCommentsParser : HLApiParser<List<CommentDto>> {
    override fun readJsonStream(reader: JsonReader): List<CommentDto> {
        var items = emptyList<CommentDto>()
        reader.readObject { name -> (name == "items").also { if (it) items = CommentsParser().readJsonStream(reader) } }
        return items
    }
}
