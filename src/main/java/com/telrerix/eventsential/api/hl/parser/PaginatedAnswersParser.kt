package com.telrerix.eventsential.api.hl.parser

import android.util.JsonReader
import com.telrerix.eventsential.api.hl.parser.dto.PaginatedAnswersDto

/**
 * Reads one page of a question's answers ({"Items": [...]}); the paging fields are not kept.
 */
class PaginatedAnswersParser : HLApiParser<PaginatedAnswersDto> {
    override fun readJsonStream(reader: JsonReader): PaginatedAnswersDto {
        var answers = PaginatedAnswersDto()
        reader.readObject { name ->
            (name == "items").also { if (it) answers = PaginatedAnswersDto(reader.readArray { a -> AnswerParser().readJsonStream(a) }) }
        }
        return answers
    }
}
