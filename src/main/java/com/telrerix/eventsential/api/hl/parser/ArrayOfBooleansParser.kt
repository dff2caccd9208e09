package com.telrerix.eventsential.api.hl.parser

import android.util.JsonReader

/**
 * Reads an array of booleans, the answer of calls that only confirm an action.
 */
class ArrayOfBooleansParser : HLApiParser<List<Boolean>> {
    override fun readJsonStream(reader: JsonReader): List<Boolean> = reader.readArray { it.nextBoolean() }
}
