/*
 * Fetches one community calendar event by its key through HLApiCore.send, on the calling thread,
 * and hands EventParser's result or a failure to the callback; nothing is cached.
 */
package com.telrerix.eventsential.api.hl

import android.content.Context
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.HLApiCore.enc
import com.telrerix.eventsential.api.hl.parser.EventParser
import com.telrerix.eventsential.api.hl.parser.dto.EventDto
import com.telrerix.eventsential.model.hl.HLOAuthToken

/**
 * Community calendar events.
 */
internal object HLEventsApi {
    /**
     * The event key is URL-encoded with enc into the query string.
     */
    fun getEvent(ctx: Context, orgId: Long, iamKey: String?, token: HLOAuthToken, eventKey: String,
                 callback: (NetworkResponse<EventDto>) -> Unit) =
        HLApiCore.send(ctx, orgId, iamKey, token, "get", "/Events/Get?eventKey=${enc(eventKey)}", null, EventParser(), callback)
}
