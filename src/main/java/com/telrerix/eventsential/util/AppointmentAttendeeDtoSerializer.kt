/*
 * Converts AppointmentAttendeeDto to and from any kotlinx.serialization format by hand, as a
 * structure of twelve elements addressed by index. The descriptor fixes each element's name, type
 * and index, and both serialize and deserialize address elements by those same indices, so the
 * three lists must stay in step. Writing turns every missing optional value into an empty string
 * or false, while reading keeps explicit or absent values as null, so a round trip does not
 * restore nulls.
 */
package com.telrerix.eventsential.util

import com.telrerix.eventsential.api.ef.parser.dto.AppointmentAttendeeDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

object AppointmentAttendeeDtoSerializer : KSerializer<AppointmentAttendeeDto> {

    /**
     * The serial name is the DTO's full class name, and the order of the element calls below sets
     * the indices: id is 0 and isHidden is 11.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
        "com.telrerix.eventsential.api.ef.parser.dto.AppointmentAttendeeDto"
    ) {
        // Both ids are plain longs with no nullable form, so they are written and read with the
        // Long element calls.
        element("id", Long.serializer().descriptor)
        element("appointmentId", Long.serializer().descriptor)
        // Elements declared nullable here are still written as plain strings or booleans by this
        // serializer, and read back as nullable ones.
        element("userId", String.serializer().nullable.descriptor)
        // givenName and familyName are the only strings declared non-null; they are indices 3 and
        // 4 and are read without a nullable wrapper.
        element("givenName", String.serializer().descriptor)
        element("familyName", String.serializer().descriptor)
        element("title", String.serializer().nullable.descriptor)
        element("organization", String.serializer().nullable.descriptor)
        element("photoUrl", String.serializer().nullable.descriptor)
        element("note", String.serializer().nullable.descriptor)
        // The two Boolean flags sit at indices 9 and 11, with cancellationText between them at 10.
        element("isCanceled", Boolean.serializer().nullable.descriptor)
        element("cancellationText", String.serializer().nullable.descriptor)
        element("isHidden", Boolean.serializer().nullable.descriptor)
    }

    // Null values are written as empty strings / false rather than as nulls.
    override fun serialize(encoder: Encoder, value: AppointmentAttendeeDto) {
        // All twelve elements are written on every call, in index order, whether or not their
        // values are null.
        encoder.encodeStructure(descriptor) {
            encodeLongElement(descriptor, 0, value.id)
            encodeLongElement(descriptor, 1, value.appointmentId)
            // Worked example: a DTO with userId null is written as userId "", and reading that
            // back sets userId to "" rather than null.
            encodeStringElement(descriptor, 2, value.userId ?: "")
            encodeStringElement(descriptor, 3, value.givenName)
            encodeStringElement(descriptor, 4, value.familyName)
            encodeStringElement(descriptor, 5, value.title ?: "")
            encodeStringElement(descriptor, 6, value.organization ?: "")
            encodeStringElement(descriptor, 7, value.photoUrl ?: "")
            encodeStringElement(descriptor, 8, value.note ?: "")
            // A null isCanceled is written as false and reads back as false, not null.
            encodeBooleanElement(descriptor, 9, value.isCanceled ?: false)
            encodeStringElement(descriptor, 10, value.cancellationText ?: "")
            encodeBooleanElement(descriptor, 11, value.isHidden ?: false)
        }
    }

    override fun deserialize(decoder: Decoder): AppointmentAttendeeDto =
        decoder.decodeStructure(descriptor) {
            // These starting values stay in place for any element the input lacks; no presence
            // check runs, so a missing id yields 0L and a missing givenName yields "".
            var id = 0L
            var appointmentId = 0L
            var userId: String? = null
            var givenName = ""
            var familyName = ""
            var title: String? = null
            var organization: String? = null
            var photoUrl: String? = null
            var note: String? = null
            var isCanceled: Boolean? = null
            var cancellationText: String? = null
            var isHidden: Boolean? = null
            // Each pass asks the decoder for the next element index and stores that element, until
            // DECODE_DONE ends the loop; if the same index comes twice, the later value overwrites
            // the earlier one.
            while (true) {
                // Any index the decoder returns outside 0 to 11 raises IllegalStateException.
                when (val index = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break
                    0 -> id = decodeLongElement(descriptor, index)
                    1 -> appointmentId = decodeLongElement(descriptor, index)
                    // The optional fields are read as nullable, so an explicit null decodes as null
                    // just as an absent key does.
                    2 -> userId = decodeNullableSerializableElement(descriptor, index, String.serializer())
                    3 -> givenName = decodeStringElement(descriptor, index)
                    4 -> familyName = decodeStringElement(descriptor, index)
                    5 -> title = decodeNullableSerializableElement(descriptor, index, String.serializer())
                    6 -> organization = decodeNullableSerializableElement(descriptor, index, String.serializer())
                    7 -> photoUrl = decodeNullableSerializableElement(descriptor, index, String.serializer())
                    8 -> note = decodeNullableSerializableElement(descriptor, index, String.serializer())
                    9 -> isCanceled = decodeNullableSerializableElement(descriptor, index, Boolean.serializer())
                    10 -> cancellationText = decodeNullableSerializableElement(descriptor, index, String.serializer())
                    11 -> isHidden = decodeNullableSerializableElement(descriptor, index, Boolean.serializer())
                    else -> throw IllegalStateException("Unknown index $index")
                }
            }
            // The DTO is built only after the loop ends, from whatever values the locals hold at
            // that point.
            AppointmentAttendeeDto(
                id = id,
                appointmentId = appointmentId,
                userId = userId,
                givenName = givenName,
                familyName = familyName,
                title = title,
                organization = organization,
                photoUrl = photoUrl,
                note = note,
                isCanceled = isCanceled,
                cancellationText = cancellationText,
                isHidden = isHidden
            )
        }
}
