/*
 * Reads the object returned after sending invitations, matching keys without regard to case and
 * skipping null values. The "invitations" array goes through HostedAppointmentInvitationsParser,
 * so invitations without an id are already dropped there.
 */
package com.telrerix.eventsential.api.ef.parser.appts

import android.util.JsonReader
import android.util.JsonToken
import com.telrerix.eventsential.api.ef.parser.EventApiParser
import com.telrerix.eventsential.api.ef.parser.dto.HostedAppointmentInvitationsSentDto
import com.telrerix.eventsential.greendao.HostedAppointmentInvitation
import timber.log.Timber

/**
 * Parses the answer to sending invitations: "numberSent" and the "invitations" created. When the
 * count is absent, the number of invitations read stands for it.
 */
class HostedAppointmentInvitationsSentParser : EventApiParser<HostedAppointmentInvitationsSentDto> {

    override val description: String
        get() = "hosted appointment invitations sent"

    override fun readJsonStream(reader: JsonReader, eventId: Long): HostedAppointmentInvitationsSentDto {
        var numberSent: Int? = null
        val invitations = ArrayList<HostedAppointmentInvitation>()
        reader.beginObject()
        while (reader.hasNext()) {
            val key = reader.nextName()
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                continue
            }
            when {
                // A null "numberSent" is skipped by the check above, so it falls back to the count
                // of invitations read, as an absent one does.
                key.equals("numberSent", ignoreCase = true) -> numberSent = reader.nextInt()
                key.equals("invitations", ignoreCase = true) ->
                    invitations.addAll(HostedAppointmentInvitationsParser().readJsonStream(reader, eventId))
                else -> {
                    Timber.w("Unrecognized key '$key' in invitations sent response; skipping")
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With "numberSent" absent and 3 invitations, one lacking an id, the count is 2; a present
        // "numberSent" of 5 is kept even when only 3 invitations were read.
        return HostedAppointmentInvitationsSentDto(eventId, numberSent ?: invitations.size, invitations)
    }
}
