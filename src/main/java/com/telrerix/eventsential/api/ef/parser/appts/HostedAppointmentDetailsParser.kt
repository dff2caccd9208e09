package com.telrerix.eventsential.api.ef.parser.appts

import android.util.JsonReader
import com.telrerix.eventsential.api.ef.parser.EventApiParser
import com.telrerix.eventsential.api.ef.parser.dto.HostedAppointmentDetailsDto

/**
 * Parses one appointment object (the same shape as a host time slot's "appointment"). Returns
 * null when its required fields are missing.
 */
class HostedAppointmentDetailsParser : EventApiParser<HostedAppointmentDetailsDto> {

    override val description: String
        get() = "hosted appointment details"

    override fun readJsonStream(reader: JsonReader, eventId: Long): HostedAppointmentDetailsDto? {
        val appointment = HostOnDemandTimeSlotsParser().readAppointment(reader) ?: return null
        return HostedAppointmentDetailsDto(appointment.eventId, appointment)
    }
}
