/*
 * Converts AppointmentDto to and from any kotlinx.serialization format by hand, one element at a
 * time. The descriptor fixes 24 elements, and serialize and deserialize address them by the same
 * positional indices, 0 to 23. A field added or moved must therefore change all three places
 * together. Writing fills a few gaps with defaults, while reading leaves absent elements at their
 * defaults, so a value may not come back unchanged after a round trip. Start and end times go
 * through DateSerializer, and attendees go through a list serializer.
 */
package com.telrerix.eventsential.util

import com.telrerix.eventsential.api.ef.parser.dto.AppointmentAttendeeDto
import com.telrerix.eventsential.api.ef.parser.dto.AppointmentDto
import java.util.Date
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

/**
 * A single stateless object; its descriptor is built once and shared by both directions.
 */
object AppointmentDtoSerializer : KSerializer<AppointmentDto> {
    /**
     * The serial name is the DTO's fully qualified class name. The order of elements here defines
     * their indices: apiId is 0, startTime 4, isActive 8 and attendees 23.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("com.telrerix.eventsential.api.ef.parser.dto.AppointmentDto") {
        element<Long>("apiId")
        element<String>("appointmentType")
        element<Long>("eventId")
        element<String>("name")
        element("startTime", DateSerializer.descriptor)
        element("endTime", DateSerializer.descriptor)
        // From here on, the String?, Long? and Boolean? elements are declared nullable. The
        // non-null elements are apiId, appointmentType, eventId, name, the two times, isActive and
        // attendees.
        element<String?>("location")
        element<String?>("aboutContent")
        // isActive is declared non-null even though serialize has to handle a null property; it
        // substitutes true in that case.
        element<Boolean>("isActive")
        element<Boolean?>("isReadOnly")
        element<String?>("clientIdentifier")
        element<String?>("hostedAppointmentConfigurationId")
        element<String?>("hostUserId")
        element<String?>("hostGivenName")
        element<String?>("hostFamilyName")
        element<String?>("hostTitle")
        element<String?>("hostOrganization")
        element<String?>("hostPhotoUrl")
        element<String?>("hostLogoUrl")
        element<Long?>("hostExhibitorId")
        element<Boolean?>("isCanceled")
        element<String?>("cancellationText")
        element<Boolean?>("isHidden")

        element("attendees", ListSerializer(AppointmentAttendeeDto.serializer()).descriptor)
    }

    /**
     * Writes every element in descriptor order, including explicit nulls for the nullable ones.
     * The index passed in each call must equal that element's position in descriptor.
     */
    override fun serialize(encoder: Encoder, value: AppointmentDto) {
        encoder.encodeStructure(descriptor) {
            encodeLongElement(descriptor, 0, value.apiId)

            encodeStringElement(descriptor, 1, value.appointmentType)
            encodeLongElement(descriptor, 2, value.eventId)
            // A null name is written as an empty string, so it reads back as "" rather than null.
            encodeStringElement(descriptor, 3, value.name ?: "")
            // A missing start or end time is replaced by a Date() taken at the moment of encoding,
            // so two encodings of the same value can differ. For example, a null endTime reads
            // back as the time it was written, not as null.
            encodeSerializableElement(descriptor, 4, DateSerializer, value.startTime ?: Date())
            encodeSerializableElement(descriptor, 5, DateSerializer, value.endTime ?: Date())
            encodeNullableSerializableElement(descriptor, 6, String.serializer(), value.location)
            encodeNullableSerializableElement(descriptor, 7, String.serializer(), value.aboutContent)
            // A null isActive is written as true.
            encodeBooleanElement(descriptor, 8, value.isActive ?: true)
            encodeNullableSerializableElement(descriptor, 9, Boolean.serializer(), value.isReadOnly)
            encodeNullableSerializableElement(descriptor, 10, String.serializer(), value.clientIdentifier)
            encodeNullableSerializableElement(descriptor, 11, String.serializer(), value.hostedAppointmentConfigurationId)
            encodeNullableSerializableElement(descriptor, 12, String.serializer(), value.hostUserId)
            encodeNullableSerializableElement(descriptor, 13, String.serializer(), value.hostGivenName)
            encodeNullableSerializableElement(descriptor, 14, String.serializer(), value.hostFamilyName)
            encodeNullableSerializableElement(descriptor, 15, String.serializer(), value.hostTitle)
            encodeNullableSerializableElement(descriptor, 16, String.serializer(), value.hostOrganization)
            encodeNullableSerializableElement(descriptor, 17, String.serializer(), value.hostPhotoUrl)
            encodeNullableSerializableElement(descriptor, 18, String.serializer(), value.hostLogoUrl)
            encodeNullableSerializableElement(descriptor, 19, Long.serializer(), value.hostExhibitorId)
            encodeNullableSerializableElement(descriptor, 20, Boolean.serializer(), value.isCanceled)
            encodeNullableSerializableElement(descriptor, 21, String.serializer(), value.cancellationText)
            encodeNullableSerializableElement(descriptor, 22, Boolean.serializer(), value.isHidden)

            // Attendees are written through AppointmentAttendeeDtoSerializer, wrapped in a
            // ListSerializer.
            encodeSerializableElement(descriptor, 23, ListSerializer(AppointmentAttendeeDtoSerializer), value.attendees)
        }
    }

    /**
     * Reads elements in whatever order decodeElementIndex reports them and builds the DTO once
     * DECODE_DONE arrives.
     */
    override fun deserialize(decoder: Decoder): AppointmentDto {
        // These are the values for elements that never appear in the input: apiId and eventId are
        // 0, appointmentType is empty, attendees is an empty list, and everything else is null,
        // including name, the times and isActive.
        var apiId = 0L
        var appointmentType = ""
        var eventId = 0L
        var name: String? = null
        var startTime: Date? = null
        var endTime: Date? = null
        var location: String? = null
        var aboutContent: String? = null
        var isActive: Boolean? = null
        var isReadOnly: Boolean? = null
        var clientIdentifier: String? = null
        var hostedAppointmentConfigurationId: String? = null
        var hostUserId: String? = null
        var hostGivenName: String? = null
        var hostFamilyName: String? = null
        var hostTitle: String? = null
        var hostOrganization: String? = null
        var hostPhotoUrl: String? = null
        var hostLogoUrl: String? = null
        var hostExhibitorId: Long? = null
        var isCanceled: Boolean? = null
        var cancellationText: String? = null
        var isHidden: Boolean? = null
        var attendees = emptyList<AppointmentAttendeeDto>()

        return decoder.decodeStructure(descriptor) {
            // Loops until the decoder signals the end of the structure. If an index repeats, the
            // later value overwrites the earlier one.
            loop@ while (true) {
                // Any index outside 0 to 23 throws IllegalStateException, so these cases must stay
                // in step with descriptor.
                when (val index = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break@loop
                    0 -> apiId = decodeLongElement(descriptor, 0)
                    1 -> appointmentType = decodeStringElement(descriptor, 1)
                    2 -> eventId = decodeLongElement(descriptor, 2)
                    // name and isActive are read with non-null decoders, matching how serialize
                    // always writes them.
                    3 -> name = decodeStringElement(descriptor, 3)
                    4 -> startTime = decodeSerializableElement(descriptor, 4, DateSerializer)
                    5 -> endTime = decodeSerializableElement(descriptor, 5, DateSerializer)
                    6 -> location = decodeNullableSerializableElement(descriptor, 6, String.serializer())
                    7 -> aboutContent = decodeNullableSerializableElement(descriptor, 7, String.serializer())
                    8 -> isActive = decodeBooleanElement(descriptor, 8)
                    9 -> isReadOnly = decodeNullableSerializableElement(descriptor, 9, Boolean.serializer())
                    10 -> clientIdentifier = decodeNullableSerializableElement(descriptor, 10, String.serializer())
                    11 -> hostedAppointmentConfigurationId = decodeNullableSerializableElement(descriptor, 11, String.serializer())
                    12 -> hostUserId = decodeNullableSerializableElement(descriptor, 12, String.serializer())
                    13 -> hostGivenName = decodeNullableSerializableElement(descriptor, 13, String.serializer())
                    14 -> hostFamilyName = decodeNullableSerializableElement(descriptor, 14, String.serializer())
                    15 -> hostTitle = decodeNullableSerializableElement(descriptor, 15, String.serializer())
                    16 -> hostOrganization = decodeNullableSerializableElement(descriptor, 16, String.serializer())
                    17 -> hostPhotoUrl = decodeNullableSerializableElement(descriptor, 17, String.serializer())
                    18 -> hostLogoUrl = decodeNullableSerializableElement(descriptor, 18, String.serializer())
                    19 -> hostExhibitorId = decodeNullableSerializableElement(descriptor, 19, Long.serializer())
                    20 -> isCanceled = decodeNullableSerializableElement(descriptor, 20, Boolean.serializer())
                    21 -> cancellationText = decodeNullableSerializableElement(descriptor, 21, String.serializer())
                    22 -> isHidden = decodeNullableSerializableElement(descriptor, 22, Boolean.serializer())
                    23 -> attendees = decodeSerializableElement(descriptor, 23, ListSerializer(AppointmentAttendeeDtoSerializer))
                    else -> throw IllegalStateException("Unknown index $index")
                }
            }

            // Arguments are passed by position, so their order must follow the AppointmentDto
            // constructor's parameter order exactly. Swapping two String? values would still
            // compile but would mix up fields.
            AppointmentDto(
                apiId, appointmentType, eventId, name, startTime, endTime, location,
                aboutContent, isActive, isReadOnly, clientIdentifier,
                hostedAppointmentConfigurationId, hostUserId, hostGivenName,
                hostFamilyName, hostTitle, hostOrganization, hostPhotoUrl,
                hostLogoUrl, hostExhibitorId, isCanceled, cancellationText,
                isHidden, attendees
            )
        }
    }
}
