/*
 * Reads one volunteer opportunity object from the Higher Logic API into a VolunteerOpportunityDto,
 * streaming it from an Android JsonReader. Member names are matched ignoring case, and each value
 * is passed to a VolunteerOpportunityDto.Builder setter; the Community member is handed to
 * CommunityParser on the same reader. Most date members become Instant values, while Deadline is
 * kept as raw text. The two numeric status members are range-checked before being mapped through
 * ThriveVolunteerOpportunityStatus and ThriveVolunteerApplicationStatus. Errors in them are logged
 * and the reader is brought back in step, so the rest of the object can still be read.
 */
package com.telrerix.eventsential.api.hl.parser

import android.util.JsonReader
import android.util.JsonToken
import com.telrerix.eventsential.api.hl.parser.dto.VolunteerOpportunityDto
import com.telrerix.eventsential.model.hl.ThriveVolunteerApplicationStatus
import com.telrerix.eventsential.model.hl.ThriveVolunteerOpportunityStatus
import java.time.Instant
import timber.log.Timber

class VolunteerOpportunityParser : HLApiParser<VolunteerOpportunityDto> {
    override val description: String = "Higher Logic volunteer opportunity"

    /**
     * The reader must be at the opportunity's opening brace. When this returns, the object has
     * been consumed through its closing brace.
     */
    override fun readJsonStream(reader: JsonReader): VolunteerOpportunityDto? {
        val builder: VolunteerOpportunityDto.Builder = VolunteerOpportunityDto.Builder()

        reader.beginObject()
        while (reader.hasNext()) {
            val name: String = reader.nextName()
            // A null member is consumed and the corresponding setter is never called. This also
            // keeps the typed reads below from throwing on null tokens.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                continue
            }

            // Matching ignores case, so "volunteeropportunitykey" is accepted as well.
            if (name.equals("VolunteerOpportunityKey", true)) {
                builder.setVolunteerOpportunityKey(reader.nextString())
            }
            else if (name.equals("Title", true)) {
                builder.setTitle(reader.nextString())
            }
            else if (name.equals("Description", true)) {
                builder.setDescription(reader.nextString())
            }
            else if (name.equals("Deadline", true)) {
                // Deadline is stored exactly as sent, with no Instant parsing, unlike CreatedOn,
                // CloseDate and the other date members below.
                builder.setDeadline(reader.nextString())
            }
            else if (name.equals("AdditionalRequirements", true)) {
                builder.setAdditionalRequirements(reader.nextString())
            }
            else if (name.equals("Location", true)) {
                builder.setLocation(reader.nextString())
            }
            else if (name.equals("VolunteersNeeded", true)) {
                // An uncaught exception from nextInt, for example on 2.5 or a non-numeric string,
                // stops the whole parse. Only Status and ApplicationStatus guard their integer
                // reads.
                builder.setVolunteersNeeded(reader.nextInt())
            }
            else if (name.equals("CreatedOn", true)) {
                // The text is consumed by nextString before Instant.parse runs. A malformed date
                // is therefore logged, CreatedOn stays unset, and parsing continues at the next
                // member.
                try {
                    val instant: Instant? = Instant.parse(reader.nextString());
                    instant?.let { builder.setCreatedOn(it) }
                }
                catch (ex: Exception) {
                    Timber.e(ex, "Error attempting to parse CreatedOn")
                }
            }
            else if (name.equals("CloseDate", true)) {
                try {
                    val instant: Instant? = Instant.parse(reader.nextString());
                    instant?.let { builder.setCloseDate(it) }
                }
                catch (ex: Exception) {
                    Timber.e(ex, "Error attempting to parse CloseDate")
                }
            }
            else if (name.equals("UpdatedOn", true)) {
                try {
                    val instant: Instant? = Instant.parse(reader.nextString());
                    instant?.let { builder.setUpdatedOn(it) }
                }
                catch (ex: Exception) {
                    Timber.e(ex, "Error attempting to parse UpdatedOn")
                }
            }
            else if (name.equals("EstimatedHours", true)) {
                // nextDouble also accepts whole-number JSON values, so 3 is stored as 3.0.
                builder.setEstimatedHours(reader.nextDouble())
            }
            else if (name.equals("SkillMultiplier", true)) {
                builder.setSkillMultiplier(reader.nextDouble())
            }
            else if (name.equals("StartDateTime", true)) {
                try {
                    val instant: Instant? = Instant.parse(reader.nextString());
                    instant?.let { builder.setStartDateTime(it) }
                }
                catch (ex: Exception) {
                    Timber.e(ex, "Error attempting to parse StartDateTime")
                }
            }
            else if (name.equals("EndDateTime", true)) {
                try {
                    val instant: Instant? = Instant.parse(reader.nextString());
                    instant?.let { builder.setEndDateTime(it) }
                }
                catch (ex: Exception) {
                    Timber.e(ex, "Error attempting to parse EndDateTime")
                }
            }
            else if (name.equals("Community", true)) {
                // The community object is read by CommunityParser from the shared reader. This
                // loop expects the reader to end up just after that object.
                var parser: CommunityParser = CommunityParser()
                builder.setCommunity(parser.readJsonStream(reader))
            }
            else if (name.equals("RequiresApproval", true)) {
                builder.setRequiresApproval(reader.nextBoolean())
            }
            else if (name.equals("Status", true)) {
                // Only 0 through 11 reach fromApiValue. A value such as 12 or -3 is logged, and
                // Status stays unset while parsing goes on.
                try {
                    val statusValue: Int = reader.nextInt()
                    if (statusValue >= 0 && statusValue < 12) {
                        builder.setStatus(ThriveVolunteerOpportunityStatus.fromApiValue(statusValue))
                    }
                    else {
                        Timber.e("Volunteer opportunity status was not in the expected range (0~11): $statusValue")
                    }
                }
                catch (ex: Exception) {
                    // nextInt may throw on a value like "open" or 2.5 without consuming it. If the
                    // next token is still that value, rather than the next name or the object's
                    // end, skipValue drops it so the loop's following nextName does not fail.
                    Timber.e(ex, "Error attempting to parse Status")
                    if (reader.peek() != JsonToken.NAME && reader.peek() != JsonToken.END_OBJECT) {
                        reader.skipValue()
                    }
                }
            }
            else if (name.equals("StatusText", true)) {
                builder.setStatusText(reader.nextString())
            }
            else if (name.equals("CanSignUpViaApi", true)) {
                builder.setCanSignUpViaApi(reader.nextBoolean())
            }
            else if (name.equals("ApplicationStatus", true)) {
                try {
                    val objectApplicationStatus: Int = reader.nextInt()
                    // This member accepts -1 through 4. So -1 is mapped while 5 is logged and
                    // ignored, a different range from Status.
                    if (objectApplicationStatus >= -1 && objectApplicationStatus < 5) {
                        builder.setApplicationStatus(ThriveVolunteerApplicationStatus.fromApiValue(objectApplicationStatus))
                    }
                    else {
                        Timber.e("Volunteer application status was not in the expected range (-1~4): $objectApplicationStatus")
                    }
                }
                catch (ex: Exception) {
                    // This is the same recovery as for Status: peek shows whether the failed value
                    // still sits in front of the reader and needs skipping.
                    Timber.e(ex, "Error attempting to parse ApplicationStatus")
                    if (reader.peek() != JsonToken.NAME && reader.peek() != JsonToken.END_OBJECT) {
                        reader.skipValue()
                    }
                }
            }
            else if (name.equals("ApplicationStatusText", true)) {
                builder.setApplicationStatusText(reader.nextString())
            }
            else if (name.equals("VolunteerOpportunityTypeKey", true)) {
                builder.setVolunteerOpportunityTypeKey(reader.nextString())
            }
            else if (name.equals("LinkToListOfOpportunities", true)) {
                builder.setLinkToListOfOpportunities(reader.nextString())
            }
            else if (name.equals("PictureUrl", true)) {
                builder.setPictureUrl(reader.nextString())
            }
            else if (name.equals("LinkToOpportunity", true)) {
                builder.setLinkToOpportunity(reader.nextString())
            }
            else if (name.equals("OpportunityName", true)) {
                builder.setOpportunityName(reader.nextString())
            }
            else if (name.equals("OpportunityAddress", true)) {
                builder.setOpportunityAddress(reader.nextString())
            }
            else if (name.equals("VolunteerSpotsAvailable", true)) {
                builder.setVolunteerSpotsAvailable(reader.nextInt())
            }
            else if (name.equals("Points", true)) {
                builder.setPoints(reader.nextInt())
            }
            else if (name.equals("VolunteerOpportunityIntegrationCode", true)) {
                builder.setVolunteerOpportunityIntegrationCode(reader.nextString())
            }
            else {
                // The unknown key's value is skipped whole, including nested structures, and a
                // warning is logged. This keeps the loop aligned on the next member name.
                Timber.w("Unrecognized key '" + name + "' in volunteer opportunity; skipping")
                reader.skipValue()
            }
        }
        // Requires the reader to be at this object's closing brace, which is where the loop stops
        // once hasNext reports no more members.
        reader.endObject()

        return builder.build()
    }
}
