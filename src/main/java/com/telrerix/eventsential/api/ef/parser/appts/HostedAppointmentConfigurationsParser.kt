/*
 * Reads a JSON array of appointment configurations into HostedAppointmentConfiguration entities
 * and gathers every nested invitation configuration into one flat
 * HostedAppointmentInvitationConfig list; both lists come back together in a
 * HostedAppointmentConfigurationsDto. readJsonStream walks the outer array and passes the
 * "invitationConfigurations" value to readInvitationConfigurations on the same reader. Each
 * configuration element is kept whatever keys it carried, and invitation configs are not attached
 * to a parent here, so any link between them comes from the hostedAppointmentConfigurationID in
 * the JSON.
 */
package com.telrerix.eventsential.api.ef.parser.appts

import android.util.JsonReader
import android.util.JsonToken
import com.telrerix.eventsential.api.ef.parser.EventApiParser
import com.telrerix.eventsential.api.ef.parser.dto.HostedAppointmentConfigurationsDto
import com.telrerix.eventsential.greendao.HostedAppointmentConfiguration
import com.telrerix.eventsential.greendao.HostedAppointmentInvitationConfig
import timber.log.Timber
import java.io.IOException

/**
 * Parses an array of HostedAppointmentConfiguration plus any nested invitation
 * configurations into database entities from JSON.
 */
class HostedAppointmentConfigurationsParser : EventApiParser<HostedAppointmentConfigurationsDto?> {
	override val description: String get() {
		return "appointment configurations"
	}

	/**
	 * The reader must be at the start of an array; an empty array returns a DTO holding two empty
	 * lists.
	 */
	override fun readJsonStream(reader: JsonReader, eventId: Long): HostedAppointmentConfigurationsDto? {
		val configurations: MutableList<HostedAppointmentConfiguration> =
			ArrayList<HostedAppointmentConfiguration>()
		val invitationConfigurations: MutableList<HostedAppointmentInvitationConfig> =
			ArrayList<HostedAppointmentInvitationConfig>()

		reader.beginArray()
		while (reader.hasNext()) {
			// The eventId parameter is not applied here, so a configuration gets an event id only
			// from its own "eventID" key.
			val configuration = HostedAppointmentConfiguration()

			reader.beginObject()
			while (reader.hasNext()) {
				val key = reader.nextName()
				// Consuming the null first keeps typed reads from throwing; the matching property
				// or setter is then never called and keeps its default.
				if (reader.peek() === JsonToken.NULL) {
					reader.nextNull()
				} else if (key.equals("id", ignoreCase = true)) {
					configuration.id = reader.nextString()
				} else if (key.equals("eventID", ignoreCase = true)) {
					configuration.setEventId(reader.nextLong())
				} else if (key.equals("name", ignoreCase = true)) {
					configuration.name = reader.nextString()
				} else if (key.equals("nounTermSingular", ignoreCase = true)) {
					configuration.nounTermSingular = reader.nextString()
				} else if (key.equals("nounTermPlural", ignoreCase = true)) {
					configuration.nounTermPlural = reader.nextString()
				} else if (key.equals("verbTermPresent", ignoreCase = true)) {
					configuration.verbTermPresent = reader.nextString()
				} else if (key.equals("verbTermPast", ignoreCase = true)) {
					configuration.verbTermPast = reader.nextString()
				} else if (key.equals("useArticleAn", ignoreCase = true)) {
					configuration.setUseArticleAn(reader.nextBoolean())
				} else if (key.equals("titleLabel", ignoreCase = true)) {
					configuration.titleLabel = reader.nextString()
				} else if (key.equals("hostRoleID", ignoreCase = true)) {
					configuration.hostRoleId = reader.nextString()
				} else if (key.equals("attendeeRoleID", ignoreCase = true)) {
					configuration.attendeeRoleId = reader.nextString()
				} else if (key.equals("hostIsExhibitor", ignoreCase = true)) {
					configuration.setHostIsExhibitor(reader.nextBoolean())
				} else if (key.equals("hostMinimum", ignoreCase = true)) {
					configuration.setHostMinimum(reader.nextInt())
				} else if (key.equals("hostMaximum", ignoreCase = true)) {
					configuration.setHostMaximum(reader.nextInt())
				} else if (key.equals("attendeeMinimum", ignoreCase = true)) {
					configuration.setAttendeeMinimum(reader.nextInt())
				} else if (key.equals("attendeeMaximum", ignoreCase = true)) {
					configuration.setAttendeeMaximum(reader.nextInt())
				} else if (key.equals("capacity", ignoreCase = true)) {
					configuration.setCapacity(reader.nextInt())
				} else if (key.equals("hasInvitations", ignoreCase = true)) {
					configuration.setHasInvitations(reader.nextBoolean())
				} else if (key.equals("notificationOption", ignoreCase = true)) {
					configuration.notificationOption = reader.nextString()
				} else if (key.equals("hours")) {
					reader.skipValue()
				} else if (key.equals("invitationConfigurations")) {
					// here we have an array of sub-objects
					invitationConfigurations.addAll(
						this.readInvitationConfigurations(
							reader,
							eventId
						)
					)
				} else if (key.equals("location", ignoreCase = true)) {
					configuration.location = reader.nextString()
				} else if (key.equals("instructions", ignoreCase = true)) {
					configuration.instructions = reader.nextString()
				} else if (key.equals("isActive", ignoreCase = true)) {
					configuration.setIsActive(reader.nextBoolean())
				} else {
					Timber.w("Unrecognized key '$key' in root; skipping")
					reader.skipValue()
				}
			}
			reader.endObject()

			// There is no required-field check, so an element with no id is still added.
			configurations.add(configuration)
		}
		reader.endArray()
		return HostedAppointmentConfigurationsDto(configurations, invitationConfigurations)
	}

	/**
	 * Reads an array of invitation configuration objects and returns all of them in order, with
	 * nothing filtered.
	 */
	@Throws(IOException::class)
	private fun readInvitationConfigurations(
		reader: JsonReader,
		eventId: Long
	): MutableList<HostedAppointmentInvitationConfig> {
		val list: MutableList<HostedAppointmentInvitationConfig> =
			ArrayList<HostedAppointmentInvitationConfig>()

		reader.beginArray()
		while (reader.hasNext()) {
			val config = HostedAppointmentInvitationConfig()
			// Each invitation config is stamped with the caller's eventId before its fields are
			// read.
			config.setEventId(eventId)

			reader.beginObject()
			while (reader.hasNext()) {
				val key = reader.nextName()
				if (reader.peek() === JsonToken.NULL) {
					reader.nextNull()
				} else if (key.equals("id", ignoreCase = true)) {
					config.id = reader.nextString()
				} else if (key.equals("hostedAppointmentConfigurationID", ignoreCase = true)) {
					config.hostedAppointmentConfigurationId = reader.nextString()
				} else if (key.equals("hostRoleID", ignoreCase = true)) {
					config.hostRoleId = reader.nextString()
				} else if (key.equals("priority", ignoreCase = true)) {
					config.setPriority(reader.nextInt())
				} else if (key.equals("maximumNumberOfInvitations", ignoreCase = true)) {
					config.setMaxInvitations(reader.nextInt())
				} else {
					Timber.w("Unrecognized key '$key' in invitation configurations item; skipping")
					reader.skipValue()
				}
			}
			reader.endObject()

			// Configs from all parent configurations end up in the one list that the caller
			// extends.
			list.add(config)
		}
		reader.endArray()

		return list
	}
}
