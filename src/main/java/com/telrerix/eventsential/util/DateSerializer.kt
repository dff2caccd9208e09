/*
 * Converts between java.util.Date and text for kotlinx.serialization. serialize writes the value
 * through java.time.Instant. deserialize tries three java.time parsers in turn and wraps the first
 * result in a Date.
 */
package com.telrerix.eventsential.util

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeParseException
import java.time.temporal.ChronoUnit
import java.util.Date

/**
 * kotlinx.serialization form of java.util.Date: the API's UTC text "yyyy-MM-ddTHH:mm:ssZ". Read
 * back are ISO-8601 dates with "Z", with an offset, or without one (taken as UTC).
 */
object DateSerializer : KSerializer<Date> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("Date", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: Date) {
        // The time is cut to whole seconds before Instant.toString, which always writes UTC with a
        // trailing "Z". For example, 09:15:30.750 UTC is written as "…T09:15:30Z".
        encoder.encodeString(value.toInstant().truncatedTo(ChronoUnit.SECONDS).toString())
    }

    override fun deserialize(decoder: Decoder): Date {
        // Surrounding whitespace would make every parser below fail, so it is trimmed first.
        val text = decoder.decodeString().trim()
        // OffsetDateTime reads both "+02:00" offsets and "Z". Instant is the second try.
        // LocalDateTime reads text with no zone as UTC, and if it fails too, its
        // DateTimeParseException leaves deserialize.
        val instant = try {
            OffsetDateTime.parse(text).toInstant()
        } catch (e: DateTimeParseException) {
            try {
                Instant.parse(text)
            } catch (e: DateTimeParseException) {
                LocalDateTime.parse(text).toInstant(ZoneOffset.UTC)
            }
        }
        return Date.from(instant)
    }
}
