/*
 * Reads a JSON array of host-facing on-demand time slots from an android JsonReader and builds one
 * HostOnDemandTimeSlot per usable element, each stamped with the caller's eventId. readJsonStream
 * walks the outer array and hands the "appointment" value to readAppointment, which in turn hands
 * "attendees" to readAttendees, while each "hostInfo" element goes to a new OnDemandHostParser.
 * All of them share one reader, so each helper must consume exactly the value it starts on to
 * leave the reader on the next key. Keys match case-insensitively, an explicit JSON null leaves a
 * field at its default, and an element missing required fields is logged and dropped without
 * aborting the rest of the array.
 */
package com.telrerix.eventsential.api.ef.parser.appts

import android.util.JsonReader
import android.util.JsonToken
import com.telrerix.eventsential.api.ef.parser.EventApiParser
import com.telrerix.eventsential.api.ef.parser.dto.AppointmentAttendeeDto
import com.telrerix.eventsential.api.ef.parser.dto.AppointmentDto
import com.telrerix.eventsential.model.appts.HostOnDemandTimeSlot
import com.telrerix.eventsential.model.appts.OnDemandHost
import com.telrerix.eventsential.util.Tools
import timber.log.Timber
import java.util.Date

/**
 * Parses a bare array of host-facing on-demand time slots into a List.
 * Each slot may carry an appointment sub-object (with its attendees) and an
 * array of host info objects.
 */
class HostOnDemandTimeSlotsParser : EventApiParser<List<HostOnDemandTimeSlot?>?> {
	override val description: String get() {
		return "hosted appointment on-demand time slots (host-facing)"
	}

	/**
	 * The reader must be positioned at the start of a bare array; the result list keeps the
	 * array's order minus any dropped elements, and an empty array yields an empty list.
	 */
	override fun readJsonStream(reader: JsonReader, eventId: Long): List<HostOnDemandTimeSlot?>? {
		val timeSlots: MutableList<HostOnDemandTimeSlot?> = ArrayList<HostOnDemandTimeSlot?>()

		reader.beginArray()

		while (reader.hasNext()) {
			// These defaults apply per element, so a slot without startTime or endTime gets the
			// moment it was parsed rather than a value carried over from the previous element.
			var configurationId = ""
			var start = Date()
			var end = Date()
			var duration: Int? = null
			var isAvailable: Boolean? = null
			var appointmentId: Long? = null
			var appointment: AppointmentDto? = null
			var unavailableTimeSlotId: Long? = null
			val hosts: MutableList<OnDemandHost?> = ArrayList<OnDemandHost?>()

			reader.beginObject()
			while (reader.hasNext()) {
				val key = reader.nextName()
				// A JSON null must be consumed with nextNull before dispatching on the key,
				// because nextString, nextInt, nextLong or nextBoolean would throw on a NULL
				// token.
				if (reader.peek() === JsonToken.NULL) {
					reader.nextNull()
				} else if (key.equals("configurationID", ignoreCase = true)) {
					configurationId = reader.nextString()
				} else if (key.equals("startTime", ignoreCase = true)) {
					val dateString = reader.nextString()
					// An unparseable date string falls back to the current time instead of failing
					// the slot.
					start = Tools.parseDateString(dateString, null, Date()) ?: Date()
				} else if (key.equals("endTime", ignoreCase = true)) {
					val dateString = reader.nextString()
					end = Tools.parseDateString(dateString, null, Date()) ?: Date()
				} else if (key.equals("duration", ignoreCase = true)) {
					duration = reader.nextInt()
				} else if (key.equals("isAvailable", ignoreCase = true)) {
					isAvailable = reader.nextBoolean()
				} else if (key.equals("appointmentID", ignoreCase = true)) {
					appointmentId = reader.nextLong()
				} else if (key.equals("appointment", ignoreCase = true)) {
					appointment = this.readAppointment(reader)
				} else if (key.equals("unavailableTimeSlotID", ignoreCase = true)) {
					unavailableTimeSlotId = reader.nextLong()
				} else if (key.equals("hostInfo", ignoreCase = true)) {
					// hostInfo is an array of host objects read element by element on the same
					// reader.
					reader.beginArray()
					while (reader.hasNext()) {
						// The loop relies on the sub-parser consuming the whole element even when
						// it returns null; a null result is only logged so the remaining hosts
						// still get read.
						val host = OnDemandHostParser().readJsonStream(reader, eventId)
						if (host != null) {
							hosts.add(host)
						} else {
							Timber.e("Failed to parse hostInfo object from on-demand time slot")
						}
					}
					reader.endArray()
				} else {
					Timber.w("Unrecognized key '$key' in on-demand time slots item; skipping")
					// skipValue discards the whole value, including nested objects or arrays, so
					// the inner loop resumes at the next name.
					reader.skipValue()
				}
			}
			reader.endObject()

			// A slot is kept only when both duration and isAvailable were read; for example a slot
			// with duration 30 and isAvailable false but no appointment is kept, while one lacking
			// isAvailable is logged and skipped.
			if (configurationId != null && duration != null && isAvailable != null) {
				timeSlots.add(
					HostOnDemandTimeSlot(
						eventId, configurationId, start, end, duration,
						isAvailable, appointmentId, appointment, unavailableTimeSlotId
					)
				)
			} else {
				Timber.e("Unable to parse on-demand time slot record because some required fields are missing.")
			}
		}

		// Closing the outer array leaves the reader after it, ready for whatever the caller reads
		// next.
		reader.endArray()
		return timeSlots
	}

	/**
	 * Parses the appointment sub-object of a time slot; returns null when
	 * required fields are missing.
	 */
	internal fun readAppointment(reader: JsonReader): AppointmentDto? {
		// Every field starts as null so a key that never appeared stays distinguishable from one
		// that was read.
		var appointmentId: Long? = null
		var appointmentType: String? = null
		var eventId: Long? = null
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
		val attendees: MutableList<AppointmentAttendeeDto> = ArrayList()

		reader.beginObject()
		while (reader.hasNext()) {
			val key = reader.nextName()
			if (reader.peek() === JsonToken.NULL) {
				reader.nextNull()
			} else if (key.equals("appointmentID", ignoreCase = true)) {
				appointmentId = reader.nextLong()
			} else if (key.equals("appointmentType", ignoreCase = true)) {
				appointmentType = reader.nextString()
			} else if (key.equals("eventID", ignoreCase = true)) {
				eventId = reader.nextLong()
			} else if (key.equals("name", ignoreCase = true)) {
				name = reader.nextString()
			} else if (key.equals("startTime", ignoreCase = true)) {
				val dateString = reader.nextString()
				// A present but unparseable startTime becomes the current time, while a missing
				// one stays null in the resulting AppointmentDto.
				startTime = Tools.parseDateString(dateString, null, Date())
				if (startTime == null) startTime = Date()
			} else if (key.equals("endTime", ignoreCase = true)) {
				val dateString = reader.nextString()
				endTime = Tools.parseDateString(dateString, null, Date())
				if (endTime == null) endTime = Date()
			} else if (key.equals("location", ignoreCase = true)) {
				location = reader.nextString()
			} else if (key.equals("aboutContent", ignoreCase = true)) {
				aboutContent = reader.nextString()
			} else if (key.equals("isActive", ignoreCase = true)) {
				isActive = reader.nextBoolean()
			} else if (key.equals("isReadOnly", ignoreCase = true)) {
				isReadOnly = reader.nextBoolean()
			} else if (key.equals("updatedOn", ignoreCase = true)) {
				reader.skipValue()
			} else if (key.equals("version", ignoreCase = true)) {
				reader.skipValue()
			} else if (key.equals("clientIdentifier", ignoreCase = true)) {
				clientIdentifier = reader.nextString()
			} else if (key.equals("hostedAppointmentConfigurationID", ignoreCase = true)) {
				hostedAppointmentConfigurationId = reader.nextString()
			} else if (key.equals("hostUserID", ignoreCase = true)) {
				hostUserId = reader.nextString()
			} else if (key.equals("hostGivenName", ignoreCase = true)) {
				hostGivenName = reader.nextString()
			} else if (key.equals("hostFamilyName", ignoreCase = true)) {
				hostFamilyName = reader.nextString()
			} else if (key.equals("hostTitle", ignoreCase = true)) {
				hostTitle = reader.nextString()
			} else if (key.equals("hostOrganization", ignoreCase = true)) {
				hostOrganization = reader.nextString()
			} else if (key.equals("hostPhotoURL", ignoreCase = true)) {
				hostPhotoUrl = reader.nextString()
			} else if (key.equals("hostLogoURL", ignoreCase = true)) {
				hostLogoUrl = reader.nextString()
			} else if (key.equals("hostExhibitorID", ignoreCase = true)) {
				hostExhibitorId = reader.nextLong()
			} else if (key.equals("isCanceled", ignoreCase = true)) {
				isCanceled = reader.nextBoolean()
			} else if (key.equals("cancellationText", ignoreCase = true)) {
				cancellationText = reader.nextString()
			} else if (key.equals("isHidden", ignoreCase = true)) {
				isHidden = reader.nextBoolean()
			} else if (key.equals("attendees", ignoreCase = true)) {
				// Attendees that readAttendees rejects are already filtered out, so this only
				// appends the survivors.
				attendees.addAll(this.readAttendees(reader))
			} else {
				Timber.w("Unrecognized key '$key' in host-facing time slot appointment sub-object; skipping")
				reader.skipValue()
			}
		}
		reader.endObject()

		// Only appointmentID, appointmentType and eventID are required; this eventId comes from
		// the JSON, not from the caller's event, and every other field may be null.
		if (appointmentId != null && appointmentType != null && eventId != null) {
			return AppointmentDto(
				appointmentId, appointmentType, eventId, name, startTime, endTime,
				location, aboutContent, isActive, isReadOnly, clientIdentifier,
				hostedAppointmentConfigurationId,
				hostUserId, hostGivenName, hostFamilyName, hostTitle, hostOrganization,
				hostPhotoUrl, hostLogoUrl, hostExhibitorId, isCanceled, cancellationText,
				isHidden, attendees
			)
		} else {
			Timber.e("Failed to parse host-facing time slot appointment sub-object because required fields were null")
			return null
		}
	}

	/**
	 * Reads an array of attendee objects and returns only those with all required fields; an empty
	 * array or one where every element is rejected gives an empty list.
	 */
	private fun readAttendees(reader: JsonReader): MutableList<AppointmentAttendeeDto> {
		val attendees: MutableList<AppointmentAttendeeDto> = ArrayList<AppointmentAttendeeDto>()
		reader.beginArray()
		while (reader.hasNext()) {
			// Reset for each element so one attendee's values cannot leak into the next.
			var id: Long? = null
			var appointmentId: Long? = null
			var userId: String? = null
			var givenName: String? = null
			var familyName: String? = null
			var title: String? = null
			var organization: String? = null
			var photoUrl: String? = null
			var note: String? = null
			var isCanceled: Boolean? = null
			var cancellationText: String? = null
			var isHidden: Boolean? = null

			reader.beginObject()
			while (reader.hasNext()) {
				val key = reader.nextName()
				if (reader.peek() === JsonToken.NULL) {
					reader.nextNull()
				} else if (key.equals("id", ignoreCase = true)) {
					id = reader.nextLong()
				} else if (key.equals("appointmentID", ignoreCase = true)) {
					appointmentId = reader.nextLong()
				} else if (key.equals("userID", ignoreCase = true)) {
					userId = reader.nextString()
				} else if (key.equals("givenName", ignoreCase = true)) {
					givenName = reader.nextString()
				} else if (key.equals("familyName", ignoreCase = true)) {
					familyName = reader.nextString()
				} else if (key.equals("title", ignoreCase = true)) {
					title = reader.nextString()
				} else if (key.equals("organization", ignoreCase = true)) {
					organization = reader.nextString()
				} else if (key.equals("photoURL", ignoreCase = true)) {
					photoUrl = reader.nextString()
				} else if (key.equals("note", ignoreCase = true)) {
					note = reader.nextString()
				} else if (key.equals("isCanceled", ignoreCase = true)) {
					isCanceled = reader.nextBoolean()
				} else if (key.equals("cancellationText", ignoreCase = true)) {
					cancellationText = reader.nextString()
				} else if (key.equals("isHidden", ignoreCase = true)) {
					isHidden = reader.nextBoolean()
				} else {
					Timber.w("Unrecognized key '$key' in host-facing time slot appointment attendee sub-object; skipping")
					reader.skipValue()
				}
			}
			reader.endObject()

			// An attendee needs id, appointmentID, givenName and familyName; for example {id: 5,
			// appointmentID: 9, givenName: "A"} lacks familyName and is dropped while the others
			// in the array are kept.
			if (id != null && appointmentId != null && givenName != null && familyName != null) {
				attendees.add(
					AppointmentAttendeeDto(
						id, appointmentId, userId, givenName, familyName,
						title, organization, photoUrl, note, isCanceled, cancellationText,
						isHidden
					)
				)
			} else {
				Timber.e("Failed to parse host-facing time slot appointment attendee sub-object because required fields were null")
			}
		}
		reader.endArray()
		return attendees
	}
}
