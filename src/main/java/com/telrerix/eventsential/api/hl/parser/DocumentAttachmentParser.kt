/*
 * Turns one JSON object describing a document attachment into a DocumentAttachmentDto by reading
 * its name/value pairs from an android.util.JsonReader into a builder. Names are matched
 * case-insensitively. An explicit null leaves that builder field untouched, and an unknown name is
 * logged and skipped. The uploader object is read by ContactConciseParser from the same reader.
 * The reader must sit at the object's opening brace and is left just past its closing brace.
 */
package com.telrerix.eventsential.api.hl.parser

import android.util.JsonReader
import android.util.JsonToken
import com.telrerix.eventsential.api.hl.parser.dto.DocumentAttachmentDto
import java.time.Instant
import timber.log.Timber

class DocumentAttachmentParser: HLApiParser<DocumentAttachmentDto> {

    override val description = "Higher Logic document attachment"

    override fun readJsonStream(reader: JsonReader): DocumentAttachmentDto {

        reader.beginObject()

        val builder = DocumentAttachmentDto.Builder()

        while (reader.hasNext()) {
            val name = reader.nextName()

            // A null value has to be consumed with nextNull before the loop moves on, because the
            // typed readers below throw IllegalStateException on a NULL token.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                continue
            }

            when {
                name.equals("DocumentAttachmentKey", true) -> {
                    builder.setDocumentAttachmentKey(reader.nextString())
                }
                name.equals("DocumentKey", true) -> {
                    builder.setDocumentKey(reader.nextString())
                }
                name.equals("FileName", true) -> {
                    builder.setFileName(reader.nextString())
                }
                name.equals("UploadedByContact", true) -> {
                    val contact = ContactConciseParser().readJsonStream(reader)
                    builder.setUploadedByContact(contact)
                }
                name.equals("CreatedOn", true) -> {
                    // The string is consumed before Instant.parse runs, so a malformed timestamp
                    // such as "2024-13-01" is only logged and the reader stays aligned on the next
                    // name; CreatedOn is then left unset.
                    try {
                        val formattedTime = Instant.parse(reader.nextString())
                        builder.setCreatedOn(formattedTime)
                    } catch (e: Exception) {
                        Timber.e(e, "Error attempting to parse CreatedOn")
                    }
                }
                name.equals("FileExtension", true) -> {
                    builder.setFileExtension(reader.nextString())
                }
                name.equals("FileSizeInBytes", true) -> {
                    // nextLong also accepts a numeric string, but a fractional or out-of-range
                    // value throws NumberFormatException, which is not caught here and aborts the
                    // whole parse.
                    builder.setFileSizeInBytes(reader.nextLong())
                }
                name.equals("Width", true) -> {
                    builder.setWidth(reader.nextInt())
                }
                name.equals("Height", true) -> {
                    builder.setHeight(reader.nextInt())
                }
                name.equals("DurationSeconds", true) -> {
                    builder.setDurationSeconds(reader.nextInt())
                }
                name.equals("DownloadUrl", true) -> {
                    builder.setDownloadUrl(reader.nextString())
                }
                name.equals("IconUrl", true) -> {
                    builder.setIconUrl(reader.nextString())
                }
                name.equals("Status", true) -> {
                    builder.setStatus(reader.nextString())
                }
                else -> {
                    // skipValue consumes the entire value, including nested objects or arrays, so
                    // a new server field does not desynchronise the loop.
                    Timber.w("Unrecognized key '$name' in document attachment; skipping")
                    reader.skipValue()
                }

            }
        }

        reader.endObject()

        return builder.build()
    }
}
