package com.telrerix.eventsential.api.ef.parser

import android.util.JsonReader
import java.io.IOException

/**
 * Streams one API response that belongs to an event into `T`.
 */
interface EventApiParser<T> {
    /** What is parsed, for log messages. */
    val description: String

    @Throws(IOException::class)
    fun readJsonStream(reader: JsonReader, eventId: Long): T?
}
