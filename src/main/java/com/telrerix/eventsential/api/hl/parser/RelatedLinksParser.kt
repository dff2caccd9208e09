package com.telrerix.eventsential.api.hl.parser

import android.util.JsonReader
import com.telrerix.eventsential.model.hl.ThriveRelatedLink
import java.time.Instant

/**
 * Reads an array of related links (RelatedLinkKey, CreatedOn, Url). A link missing its key or URL
 * is dropped; one without a date counts as created now.
 */
class RelatedLinksParser : HLApiParser<List<ThriveRelatedLink>> {
    override fun readJsonStream(reader: JsonReader): List<ThriveRelatedLink> = reader.readArray {
        var key: String? = null
        var url: String? = null
        var createdOn: Instant? = null
        it.readObject { name ->
            when (name) {
                "relatedlinkkey" -> key = it.nextString()
                "url" -> url = it.nextString()
                "createdon" -> createdOn = it.nextInstant()
                else -> return@readObject false
            }
            true
        }
        if (key != null && url != null) ThriveRelatedLink(key!!, createdOn ?: Instant.now(), url!!) else null
    }.filterNotNull()
}
