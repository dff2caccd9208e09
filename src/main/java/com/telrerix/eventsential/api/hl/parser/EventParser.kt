/*
 * Reads one JSON object describing an event from an android.util.JsonReader and turns it into an
 * EventDto through EventDto.Builder. The main method walks the object's members in stream order
 * and compares each key, ignoring case, against a fixed chain of names. A match calls one builder
 * setter with the value read as a string, int, double, boolean, timestamp or nested object.
 * Address and time-zone objects go to the private helpers, and community objects to a new
 * CommunityParser sharing the same reader. The reader must sit on the object's opening brace and
 * is left just past its closing brace. Nulls, unknown keys and deliberately ignored keys are
 * consumed so the next read always lands on a member name.
 */
package com.telrerix.eventsential.api.hl.parser

import android.util.JsonReader
import android.util.JsonToken

import com.telrerix.eventsential.api.hl.parser.dto.AddressDto
import com.telrerix.eventsential.api.hl.parser.dto.EventDto
import com.telrerix.eventsential.api.hl.parser.dto.TimeZoneRefDto

import java.time.Instant

import timber.log.Timber

class EventParser: HLApiParser<EventDto> {

    /**
     * Fixed label for this parser, exposed through the HLApiParser contract.
     */
    override val description = "Higher Logic event"

    /**
     * beginObject throws IllegalStateException unless the next token opens an object. A key absent
     * from the JSON never reaches its setter, so that field keeps whatever the builder starts
     * with. A repeated key calls the setter again with the later value.
     */
    override fun readJsonStream(reader: JsonReader): EventDto {
        val event = EventDto.Builder()
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            // A JSON null must be consumed here because nextString, nextInt and nextBoolean reject
            // a NULL token. Skipping it leaves the builder field unset, exactly as if the key were
            // missing.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                continue
            }
            //Sessions and registration options are not parsed
            if (name.equals("RegistrationOptions", ignoreCase = true)) {
                // skipValue consumes the whole nested value, arrays and objects included, so the
                // loop resumes at the next member name.
                reader.skipValue()
            } else if (name.equals("Session", ignoreCase = true)) {
                reader.skipValue()

            } else if (name.equals("EventKey", ignoreCase = true)) {
                // Keys are compared whole, not by prefix, so "EventTypeKey" never falls into the
                // "EventType" branch further down. Order in the chain only matters for the first
                // exact match.
                event.setEventKey(reader.nextString())
            } else if (name.equals("Address", ignoreCase = true)) {
                // The helper reads from the same reader and must stop just after the address
                // object's closing brace to keep this loop aligned.
                event.setAddress(parseAddress(reader))
            } else if (name.equals("ParticipationType", ignoreCase = true)) {
                // Unlike the timestamp branches, numeric and boolean reads here are not wrapped in
                // try/catch. A value such as 2.5 read with nextInt throws NumberFormatException,
                // which ends the whole parse.
                event.setParticipationType(reader.nextInt())
            } else if (name.equals("DialInInstructions", ignoreCase = true)) {
                event.setDialInInstructions(reader.nextString())
            } else if (name.equals("EventURL", ignoreCase = true)) {
                event.setEventUrl(reader.nextString())
            } else if (name.equals("LoginInstructions", ignoreCase = true)) {
                event.setLoginInstructions(reader.nextString())
            } else if (name.equals("EventTitle", ignoreCase = true)) {
                event.setEventTitle(reader.nextString())
            } else if (name.equals("ShortTitle", ignoreCase = true)) {
                event.setShortTitle(reader.nextString())
            } else if (name.equals("EventTypeKey", ignoreCase = true)) {
                event.setEventTypeKey(reader.nextString())
            } else if (name.equals("EventType", ignoreCase = true)) {
                reader.skipValue()
            } else if (name.equals("CommunityKey", ignoreCase = true)) {
                reader.nextString() //value is read and discarded
            } else if (name.equals("Community", ignoreCase = true)) {
                // The nested parser receives this reader mid-stream, so it has to consume exactly
                // the community value for the next nextName call to succeed.
                event.setCommunity(CommunityParser().readJsonStream(reader))
            } else if (name.equals("StartDateTime", ignoreCase = true)) {
                // nextString consumes the token before Instant.parse runs, so a badly formatted
                // timestamp leaves the stream aligned. Only the field stays unset, and the error
                // is logged. Instant.parse wants ISO-8601 text with a zone designator; a local
                // date-time with no trailing Z fails and lands in the catch.
                try {
                    event.setStartDateTime(Instant.parse(reader.nextString()))
                } catch (e: Exception) {
                    Timber.e(e, "Error attempting to parse StartDateTime")
                }
            } else if (name.equals("StartDateTimeUTC", ignoreCase = true)) {
                try {
                    event.setStartDateTimeUtc(Instant.parse(reader.nextString()))
                } catch (e: Exception) {
                    Timber.e(e, "Error attempting to parse StartDateTimeUTC")
                }
            } else if (name.equals("EndDateTime", ignoreCase = true)) {
                try {
                    event.setEndDateTime(Instant.parse(reader.nextString()))
                } catch (e: Exception) {
                    Timber.e(e, "Error attempting to parse EndDateTime")
                }
            } else if (name.equals("EndDateTimeUTC", ignoreCase = true)) {
                try {
                    event.setEndDateTimeUtc(Instant.parse(reader.nextString()))
                } catch (e: Exception) {
                    Timber.e(e, "Error attempting to parse EndDateTimeUTC")
                }
            } else if (name.equals("EndDateTimeCalculated", ignoreCase = true)) {
                try {
                    event.setEndDateTimeCalculated(Instant.parse(reader.nextString()))
                } catch (e: Exception) {
                    Timber.e(e, "Error attempting to parse EndDateTimeCalculated")
                }
            } else if (name.equals("ArchiveDateTime", ignoreCase = true)) {
                try {
                    event.setArchiveDateTime(Instant.parse(reader.nextString()))
                } catch (e: Exception) {
                    Timber.e(e, "Error attempting to parse ArchiveDateTime")
                }
            } else if (name.equals("TimeZone", ignoreCase = true)) {
                // Only the zone identifier is kept from the nested object; see parseTimeZone.
                event.setTimeZone(parseTimeZone(reader))
            } else if (name.equals("TimeZoneKey", ignoreCase = true)) {
                event.setTimeZoneKey(reader.nextString())
            } else if (name.equals("EventListDisplayType", ignoreCase = true)) {
                event.setEventListDisplayType(reader.nextInt())
            } else if (name.equals("SearchResultsDisplayType", ignoreCase = true)) {
                event.setSearchResultsDisplayType(reader.nextInt())
            } else if (name.equals("ContactKey", ignoreCase = true)) {
                event.setContactKey(reader.nextString())
            } else if (name.equals("ContactFirstName", ignoreCase = true)) {
                event.setContactFirstName(reader.nextString())
            } else if (name.equals("ContactFirstLast", ignoreCase = true)) {
                event.setContactFirstLast(reader.nextString())
            } else if (name.equals("ContactLastName", ignoreCase = true)) {
                event.setContactLastName(reader.nextString())
            } else if (name.equals("ContactEmail", ignoreCase = true)) {
                event.setContactEmail(reader.nextString())
            } else if (name.equals("ContactPhone", ignoreCase = true)) {
                event.setContactPhone(reader.nextString())
            } else if (name.equals("EventDescription", ignoreCase = true)) {
                event.setEventDescription(reader.nextString())
            } else if (name.equals("PictureFileName", ignoreCase = true)) {
                event.setPictureFileName(reader.nextString())
            } else if (name.equals("PictureUrl", ignoreCase = true)) {
                event.setPictureUrl(reader.nextString())
            } else if (name.equals("PictureHeight", ignoreCase = true)) {
                // nextInt also accepts a quoted number, so "300" and 300 both set a height of 300.
                event.setPictureHeight(reader.nextInt())
            } else if (name.equals("PictureWidth", ignoreCase = true)) {
                event.setPictureWidth(reader.nextInt())
            } else if (name.equals("RegistrationProcessOption", ignoreCase = true)) {
                event.setRegistrationProcessOption(reader.nextInt())
            } else if (name.equals("RegRedirectUrl", ignoreCase = true)) {
                event.setRegRedirectUrl(reader.nextString())
            } else if (name.equals("CurrencyType", ignoreCase = true)) {
                reader.skipValue()
            } else if (name.equals("UseBadgeName", ignoreCase = true)) {
                // nextBoolean accepts only the literals true and false. A quoted "true" throws
                // IllegalStateException, which is not caught here.
                event.setUseBadgeName(reader.nextBoolean())
            } else if (name.equals("UseDisabilityOrSpecial", ignoreCase = true)) {
                event.setUseDisabilityOrSpecial(reader.nextBoolean())
            } else if (name.equals("SpecialInstructions", ignoreCase = true)) {
                // This key's value is read as a boolean, while SpecialInstructionsLabelText below
                // is read as a string.
                event.setSpecialInstructions(reader.nextBoolean())
            } else if (name.equals("SpecialInstructionsLabelText", ignoreCase = true)) {
                event.setSpecialInstructionsLabelText(reader.nextString())
            } else if (name.equals("EarlyRegistrationDate", ignoreCase = true)) {
                // Registration dates follow the same pattern as the other timestamps: the value is
                // consumed, parsed and logged on failure, without aborting the event.
                try {
                    event.setEarlyRegistrationDate(Instant.parse(reader.nextString()))
                } catch (e: Exception) {
                    Timber.e(e, "Error attempting to parse EarlyRegistrationDate")
                }
            } else if (name.equals("RegularRegistrationDate", ignoreCase = true)) {
                try {
                    event.setRegularRegistrationDate(Instant.parse(reader.nextString()))
                } catch (e: Exception) {
                    Timber.e(e, "Error attempting to parse RegularRegistrationDate")
                }
            } else if (name.equals("RegularRegistrationEndDate", ignoreCase = true)) {
                try {
                    event.setRegularRegistrationEndDate(Instant.parse(reader.nextString()))
                } catch (e: Exception) {
                    Timber.e(e, "Error attempting to parse RegularRegistrationEndDate")
                }
            } else if (name.equals("LateRegistrationEndDate", ignoreCase = true)) {
                try {
                    event.setLateRegistrationEndDate(Instant.parse(reader.nextString()))
                } catch (e: Exception) {
                    Timber.e(e, "Error attempting to parse LateRegistrationEndDate")
                }
            } else if (name.equals("SuppressSessionDisplay", ignoreCase = true)) {
                event.setSuppressSessionDisplay(reader.nextBoolean())
            } else if (name.equals("ShowPriceDetails", ignoreCase = true)) {
                event.setShowPriceDetails(reader.nextBoolean())
            } else if (name.equals("LegacyEventKey", ignoreCase = true)) {
                event.setLegacyEventKey(reader.nextString())
            } else if (name.equals("ConfirmationEmailText", ignoreCase = true)) {
                event.setConfirmationEmailText(reader.nextString())
            } else if (name.equals("DetailUrl", ignoreCase = true)) {
                event.setDetailUrl(reader.nextString())
            } else if (name.equals("EventTypeName", ignoreCase = true)) {
                event.setEventTypeName(reader.nextString())
            } else if (name.equals("FormattedDateRange", ignoreCase = true)) {
                event.setFormattedDateRange(reader.nextString())
            } else if (name.equals("FormattedDateRangeLong", ignoreCase = true)) {
                event.setFormattedDateRangeLong(reader.nextString())
            } else if (name.equals("FormattedDateRangeLongMonth", ignoreCase = true)) {
                event.setFormattedDateRangeLongMonth(reader.nextString())
            } else if (name.equals("FormattedDateRangeYear", ignoreCase = true)) {
                event.setFormattedDateRangeYear(reader.nextString())
            } else if (name.equals("HasPricing", ignoreCase = true)) {
                event.setHasPricing(reader.nextBoolean())
            } else if (name.equals("ICalendarData", ignoreCase = true)) {
                event.setiCalendarData(reader.nextString())
            } else if (name.equals("IsAcceptingRegistrations", ignoreCase = true)) {
                event.setIsAcceptingRegistrations(reader.nextBoolean())
            } else if (name.equals("IsActive", ignoreCase = true)) {
                event.setIsActive(reader.nextBoolean())
            } else if (name.equals("IsReadyForRegistration", ignoreCase = true)) {
                event.setIsReadyForRegistration(reader.nextBoolean())
            } else if (name.equals("LinkToEventDetails", ignoreCase = true)) {
                event.setLinkToEventDetails(reader.nextString())
            } else if (name.equals("MemberFee", ignoreCase = true)) {
                // nextDouble accepts integers and numeric strings, so a fee of 25 becomes 25.0.
                event.setMemberFee(reader.nextDouble())
            } else if (name.equals("NonMemberFee", ignoreCase = true)) {
                event.setNonMemberFee(reader.nextDouble())
            } else if (name.equals("RegistrantCount", ignoreCase = true)) {
                event.setRegistrantCount(reader.nextInt())
            } else if (name.equals("RegThankyouMessage", ignoreCase = true)) {
                event.setRegThankyouMessage(reader.nextString())
            } else if (name.equals("SuppressOptionDisplay", ignoreCase = true)) {
                event.setSuppressOptionDisplay(reader.nextBoolean())
            } else if (name.equals("UseForm", ignoreCase = true)) {
                event.setUseForm(reader.nextBoolean())
            } else if (name.equals("CreatedByUser", ignoreCase = true)) {
                event.setCreatedByUser(reader.nextString())
            } else if (name.equals("CreatedByUserKey", ignoreCase = true)) {
                event.setCreatedByUserKey(reader.nextString())
            } else if (name.equals("CreatedOn", ignoreCase = true)) {
                try {
                    event.setCreatedOn(Instant.parse(reader.nextString()))
                } catch (e: Exception) {
                    Timber.e(e, "Error attempting to parse CreatedOn")
                }
            } else if (name.equals("UpdatedByUser", ignoreCase = true)) {
                event.setUpdatedByUser(reader.nextString())
            } else if (name.equals("UpdatedByUserKey", ignoreCase = true)) {
                event.setUpdatedByUserKey(reader.nextString())
            } else if (name.equals("UpdatedOn", ignoreCase = true)) {
                try {
                    event.setUpdatedOn(Instant.parse(reader.nextString()))
                } catch (e: Exception) {
                    Timber.e(e, "Error attempting to parse UpdatedOn")
                }
            } else if (name.equals("RequireAttendanceToVote", ignoreCase = true)) {
                event.setRequireAttendanceToVote(reader.nextBoolean())
            } else if (name.equals("AttendedInd", ignoreCase = true)) {
                // The value is kept as text even though the key looks like a flag; a JSON boolean
                // here would make nextString throw.
                event.setAttendedInd(reader.nextString())
            } else {
                // Unknown keys are logged and skipped rather than rejected, so new server fields
                // do not break parsing.
                Timber.w("Unrecognized key '${name}' in event; skipping")
                reader.skipValue()
            }
        }
        // Consumes the closing brace once hasNext is false. Without it, a caller reading an array
        // of events would find END_OBJECT instead of the next element.
        reader.endObject()
        return event.build()
    }

    //Private helpers
    private fun parseAddress(reader: JsonReader): AddressDto {
        var formattedAddress: String? = null
        var formattedAddressOneLine: String? = null
        var formattedAddressText: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            // A null member leaves its local at null, matching the case where the key is absent.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                continue
            }
            // A repeated key overwrites the local, so the last occurrence in the stream wins.
            if (name.equals("FormattedAddress", ignoreCase = true)) {
                formattedAddress = reader.nextString()
            } else if (name.equals("FormattedAddressOneLine", ignoreCase = true)) {
                formattedAddressOneLine = reader.nextString()
            } else if (name.equals("FormattedAddressText", ignoreCase = true)) {
                formattedAddressText = reader.nextString()
            } else {
                // Skipped values can be nested objects or arrays; skipValue consumes them
                // entirely.
                reader.skipValue()
            }
        }
        reader.endObject()
        // The three values are passed positionally, in the order they are declared above.
        return AddressDto(formattedAddress, formattedAddressOneLine, formattedAddressText)
    }

    /**
     * Reads a nested time-zone object down to its identifier alone. For example, {"Name": "x",
     * "TimeZoneId": "abc"} yields TimeZoneRefDto("abc"), and an object without TimeZoneId yields a
     * null id.
     */
    private fun parseTimeZone(reader: JsonReader): TimeZoneRefDto {
        var timeZoneId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                continue
            }
            if (name.equals("TimeZoneId", ignoreCase = true)) {
                timeZoneId = reader.nextString()
            } else {
                // Every other member is consumed whole so the loop keeps landing on member names.
                reader.skipValue()
            }
        }
        // Leaves the reader after the time-zone object so readJsonStream continues with the
        // event's next member.
        reader.endObject()
        return TimeZoneRefDto(timeZoneId)
    }
}
