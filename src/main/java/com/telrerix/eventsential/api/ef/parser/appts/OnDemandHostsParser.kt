/*
 * Reads the paged on-demand hosts response: a root object whose "hosts" array is parsed element by
 * element, plus a lastVersion and a next-page URL. The body's eventID is skipped; the DTO carries
 * the eventId argument instead. Each host is delegated to a new OnDemandHostParser. Hosts it
 * rejects are logged and left out, so the list may be shorter than the array.
 */
package com.telrerix.eventsential.api.ef.parser.appts

import android.util.JsonReader
import android.util.JsonToken
import com.telrerix.eventsential.api.ef.parser.EventApiParser
import com.telrerix.eventsential.api.ef.parser.dto.HostedAppointmentOnDemandHostsDto
import com.telrerix.eventsential.model.appts.OnDemandHost
import timber.log.Timber
import java.io.IOException

class OnDemandHostsParser : EventApiParser<HostedAppointmentOnDemandHostsDto> {

    override val description: String
        get() = "hosted appointment on-demand hosts"

    /**
     * Expects the reader at the root object. The shown code never returns null.
     */
    override fun readJsonStream(reader: JsonReader, eventId: Long): HostedAppointmentOnDemandHostsDto? {
        var lastVersion: String? = null
        var nextPageUrl: String? = null
        val hosts = ArrayList<OnDemandHost>()
        reader.beginObject()
        while (reader.hasNext()) {
            // One of the keys we're expecting
            val nameKey = reader.nextName()
            if (reader.peek() === JsonToken.NULL) {
                reader.nextNull()

                // in case it's optional, we'll anticipate this instead of descending to the next level
            } else if (nameKey.equals("eventID", ignoreCase = true)) {
                // Skipped, so a number or a string here never throws, and the argument is used
                // instead.
                reader.skipValue()
            } else if (nameKey.equals("hosts", ignoreCase = true)) {
                // addAll appends, so a repeated "hosts" key adds both arrays' hosts.
                hosts.addAll(readHosts(reader, eventId))
            } else if (nameKey.equals("lastVersion", ignoreCase = true)) {
                lastVersion = reader.nextString()
            } else if (nameKey.equals("nextPageURL", ignoreCase = true)) {
                nextPageUrl = reader.nextString()
            } else {
                Timber.w("Unrecognized key '$nameKey' in on-demand hosts response root; skipping")
                reader.skipValue()
            }
        }
        reader.endObject()
        return HostedAppointmentOnDemandHostsDto(eventId, hosts, lastVersion, nextPageUrl)
    }

    @Throws(IOException::class)
    private fun readHosts(reader: JsonReader, eventId: Long): List<OnDemandHost> {
        val hosts = ArrayList<OnDemandHost>()

        reader.beginArray()
        while (reader.hasNext()) {
            // eventId is passed along, but OnDemandHostParser takes the host's event id from the
            // body instead.
            val host = OnDemandHostParser().readJsonStream(reader, eventId)
            if (host != null) {
                hosts.add(host)
            } else {
                Timber.e("Failed to parse host object from on-demand hosts response")
            }
        }
        reader.endArray()

        return hosts
    }
}
