package com.telrerix.eventsential.api.hl.parser

import android.util.JsonReader
import android.util.JsonToken
import timber.log.Timber
import java.time.Instant

/**
 * Reads one community API response, or one value nested in it, from a streaming JSON reader.
 */
interface HLApiParser<T> {
    val description: String
        get() = ""

    fun readJsonStream(reader: JsonReader): T?
}

/**
 * Reads a JSON array, one element per call of [item], in array order.
 */
internal fun <T> JsonReader.readArray(item: (JsonReader) -> T): List<T> {
    val items = mutableListOf<T>()
    beginArray()
    while (hasNext()) items.add(item(this))
    endArray()
    return items
}

/**
 * Reads a JSON object, handing each name with a non-null value to [field] (names compared in
 * lower case). When [field] returns false the value is skipped.
 */
internal fun JsonReader.readObject(field: (String) -> Boolean) {
    beginObject()
    while (hasNext()) {
        val name = nextName()
        if (peek() == JsonToken.NULL) {
            nextNull()
        } else if (!field(name.lowercase())) {
            skipValue()
        }
    }
    endObject()
}

/**
 * An ISO-8601 instant, or null (logged) when the text is not one.
 */
internal fun JsonReader.nextInstant(): Instant? {
    val text = nextString()
    return try {
        Instant.parse(text)
    } catch (e: Exception) {
        Timber.e(e, "Error attempting to parse date '$text'")
        null
    }
}
