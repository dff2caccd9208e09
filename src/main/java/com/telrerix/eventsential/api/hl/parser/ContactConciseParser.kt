/*
 * Turns one JSON object from an Android JsonReader into a ContactConciseDto in a single forward
 * pass. Each recognized name/value pair goes to a ContactConciseDto.Builder, and the builder is
 * built once the closing brace is read. Keys match case-insensitively, and null values are
 * consumed and left unset. Timestamps that fail to parse are logged and dropped, and unknown keys
 * are logged and skipped whole. The caller must leave the reader just before the object's opening
 * brace, and gets it back positioned just past the closing brace.
 */
package com.telrerix.eventsential.api.hl.parser

import android.util.JsonReader
import android.util.JsonToken

import com.telrerix.eventsential.api.hl.parser.dto.ContactConciseDto

import java.time.Instant

import timber.log.Timber

/**
 * Holds no state between calls, because each call makes its own builder, so one instance can parse
 * many objects in turn.
 */
class ContactConciseParser : HLApiParser<ContactConciseDto> {
    /**
     * Reads exactly one object. beginObject throws if the next token is not an object start. A
     * value of the wrong JSON type for a field throws out of this method rather than being
     * skipped, for example a string where nextBoolean is called.
     */
    override fun readJsonStream(reader: JsonReader): ContactConciseDto {
        val builder = ContactConciseDto.Builder()

        reader.beginObject()
        while (reader.hasNext()) {
            // Matching below is exact apart from case, so "contactkey" sets the contact key while
            // "ContactKeyId" falls through to the unrecognized branch.
            val name = reader.nextName()

            // Skip null values
            if (reader.peek() == JsonToken.NULL) {
                // Consuming the null keeps the reader aligned on the next name; no setter runs, so
                // the field keeps whatever value the builder starts with.
                reader.nextNull()
                continue
            }

            if (name.equals("LinkToProfile", ignoreCase = true)) {
                // nextString also accepts a JSON number and returns its text, so a numeric value
                // here is stored as a string.
                val value = reader.nextString()
                builder.setLinkToProfile(value)
            } else if (name.equals("PictureUrl", ignoreCase = true)) {
                val value = reader.nextString()
                builder.setPictureUrl(value)
            } else if (name.equals("ContactKey", ignoreCase = true)) {
                val value = reader.nextString()
                builder.setContactKey(value)
            } else if (name.equals("FirstName", ignoreCase = true)) {
                val value = reader.nextString()
                builder.setFirstName(value)
            } else if (name.equals("LastName", ignoreCase = true)) {
                val value = reader.nextString()
                builder.setLastName(value)
            } else if (name.equals("DisplayName", ignoreCase = true)) {
                val value = reader.nextString()
                builder.setDisplayName(value)
            } else if (name.equals("EmailAddress", ignoreCase = true)) {
                val value = reader.nextString()
                builder.setEmailAddress(value)
            } else if (name.equals("ContactStatusCode", ignoreCase = true)) {
                val value = reader.nextString()
                builder.setContactStatusCode(value)
            } else if (name.equals("PrefixCode", ignoreCase = true)) {
                val value = reader.nextString()
                builder.setPrefixCode(value)
            } else if (name.equals("UpdatedOn", ignoreCase = true)) {
                // The string is consumed before Instant.parse runs, so a malformed value such as a
                // date-time with no zone leaves the reader on the next name and UpdatedOn simply
                // unset.
                try {
                    val value = Instant.parse(reader.nextString())
                    builder.setUpdatedOn(value)
                } catch (e: Exception) {
                    Timber.e(e, "Error attempting to parse UpdatedOn")
                }
            } else if (name.equals("UpdatedByContactKey", ignoreCase = true)) {
                val value = reader.nextString()
                builder.setUpdatedByContactKey(value)
            } else if (name.equals("CompanyName", ignoreCase = true)) {
                val value = reader.nextString()
                builder.setCompanyName(value)
            } else if (name.equals("CompanyTitle", ignoreCase = true)) {
                val value = reader.nextString()
                builder.setCompanyTitle(value)
            } else if (name.equals("SuffixCode", ignoreCase = true)) {
                val value = reader.nextString()
                builder.setSuffixCode(value)
            } else if (name.equals("Designation", ignoreCase = true)) {
                val value = reader.nextString()
                builder.setDesignation(value)
            } else if (name.equals("LegacyContactKey", ignoreCase = true)) {
                val value = reader.nextString()
                builder.setLegacyContactKey(value)
            } else if (name.equals("InformalName", ignoreCase = true)) {
                val value = reader.nextString()
                builder.setInformalName(value)
            } else if (name.equals("MiddleName", ignoreCase = true)) {
                val value = reader.nextString()
                builder.setMiddleName(value)
            } else if (name.equals("IsCompany", ignoreCase = true)) {
                // nextBoolean accepts only a true/false token, so a quoted "true" throws and ends
                // the parse.
                val value = reader.nextBoolean()
                builder.setIsCompany(value)
            } else if (name.equals("CompanyLegacyContactKey", ignoreCase = true)) {
                val value = reader.nextString()
                builder.setCompanyLegacyContactKey(value)
            } else if (name.equals("AMSDirectoryOptOut", ignoreCase = true)) {
                val value = reader.nextBoolean()
                builder.setAmsDirectoryOptOut(value)
            } else if (name.equals("HLDirectoryOptOut", ignoreCase = true)) {
                val value = reader.nextBoolean()
                builder.setHlDirectoryOptOut(value)
            } else if (name.equals("HLContactMeOptOut", ignoreCase = true)) {
                val value = reader.nextBoolean()
                builder.setHlContactMeOptOut(value)
            } else if (name.equals("LargePictureUrl", ignoreCase = true)) {
                val value = reader.nextString()
                builder.setLargePictureUrl(value)
            } else if (name.equals("AgreedToTermsDateTime", ignoreCase = true)) {
                try {
                    val value = Instant.parse(reader.nextString())
                    builder.setAgreedToTermsDateTime(value)
                } catch (e: Exception) {
                    Timber.e(e, "Error attempting to parse AgreedToTermsDateTime")
                }
            } else {
                // Unknown keys only produce a warning; skipValue discards a nested object or array
                // in full, so the loop resumes at the next name.
                Timber.w("Unrecognized key '${name}' in concise contact item; skipping")
                reader.skipValue()
            }
        }

        // Consumes the closing brace, so the caller's reader continues after this object, for
        // example at the next element of an enclosing array.
        reader.endObject()
        return builder.build()
    }

    /**
     * Fixed label for this parser, overriding the property declared by HLApiParser.
     */
    override val description: String = "Higher Logic ContactConcise"
}
