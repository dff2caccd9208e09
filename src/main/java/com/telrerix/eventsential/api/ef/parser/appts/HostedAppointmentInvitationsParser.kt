/*
 * Streams a JSON array of hosted appointment invitation objects into database entities.
 * readJsonStream walks the array and hands each element to readInvitation, which matches keys
 * without regard to case and skips null values and unknown keys.
 * HostedAppointmentInvitationsSentParser reuses it for its "invitations" field, so the reader must
 * be positioned at the start of an array.
 */
package com.telrerix.eventsential.api.ef.parser.appts

import android.util.JsonReader
import android.util.JsonToken
import com.telrerix.eventsential.api.ef.parser.EventApiParser
import com.telrerix.eventsential.greendao.HostedAppointmentInvitation
import timber.log.Timber

/**
 * Parses an array of hosted appointment invitations into database entities. An invitation
 * without an id is dropped.
 */
class HostedAppointmentInvitationsParser : EventApiParser<List<HostedAppointmentInvitation>> {

    override val description: String
        get() = "hosted appointment invitations"

    /**
     * The result is never null; an empty array gives an empty list, and reader errors propagate to
     * the caller.
     */
    override fun readJsonStream(reader: JsonReader, eventId: Long): List<HostedAppointmentInvitation> {
        val invitations = ArrayList<HostedAppointmentInvitation>()
        reader.beginArray()
        while (reader.hasNext()) {
            // Each element must be an object; readInvitation consumes it fully even when it is
            // then dropped, so the reader stays aligned on the next element.
            val invitation = readInvitation(reader, eventId)
            // id stays null when the key is absent or holds JSON null.
            if (invitation.id != null) {
                invitations.add(invitation)
            } else {
                Timber.e("Failed to parse hosted appointment invitation because its id was missing")
            }
        }
        reader.endArray()
        return invitations
    }

    /**
     * Reads one invitation object. The event id defaults to the one passed in.
     */
    private fun readInvitation(reader: JsonReader, eventId: Long): HostedAppointmentInvitation {
        val invitation = HostedAppointmentInvitation()
        // Set before reading, so an object without "eventID", or with a null one, keeps the
        // caller's event id, while a non-null "eventID" overrides it.
        invitation.eventId = eventId
        reader.beginObject()
        while (reader.hasNext()) {
            val key = reader.nextName()
            // A null value is consumed and the field keeps its default, so nulls never reach the
            // typed reads below.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                continue
            }
            when {
                // A value of the wrong type, such as a non-numeric string, throws and ends the
                // whole array parse, not just this invitation.
                key.equals("id", ignoreCase = true) -> invitation.id = reader.nextLong()
                key.equals("eventID", ignoreCase = true) -> invitation.eventId = reader.nextLong()
                key.equals("hostedAppointmentConfigurationID", ignoreCase = true) ->
                    invitation.hostedAppointmentConfigurationId = reader.nextString()
                key.equals("hostUserID", ignoreCase = true) -> invitation.hostUserId = reader.nextString()
                key.equals("hostExhibitorID", ignoreCase = true) -> invitation.hostExhibitorId = reader.nextLong()
                key.equals("hostGivenName", ignoreCase = true) -> invitation.hostGivenName = reader.nextString()
                key.equals("hostFamilyName", ignoreCase = true) -> invitation.hostFamilyName = reader.nextString()
                key.equals("hostTitle", ignoreCase = true) -> invitation.hostTitle = reader.nextString()
                key.equals("hostOrganization", ignoreCase = true) -> invitation.hostOrganization = reader.nextString()
                key.equals("hostPhotoURL", ignoreCase = true) -> invitation.hostPhotoUrl = reader.nextString()
                key.equals("hostLogoURL", ignoreCase = true) -> invitation.hostLogoUrl = reader.nextString()
                key.equals("recipientUserID", ignoreCase = true) -> invitation.recipientUserId = reader.nextString()
                key.equals("recipientRegistrantID", ignoreCase = true) -> invitation.recipientRegistrantId = reader.nextLong()
                key.equals("invitationText", ignoreCase = true) -> invitation.invitationText = reader.nextString()
                key.equals("isActive", ignoreCase = true) -> invitation.isActive = reader.nextBoolean()
                else -> {
                    Timber.w("Unrecognized key '$key' in hosted appointment invitation; skipping")
                    // skipValue consumes the whole value, including any nested object or array, so
                    // the next key read stays aligned.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return invitation
    }
}
