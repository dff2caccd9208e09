/*
 * Fetches one community announcement by its key through HLApiCore.send, on the calling thread, and
 * hands the parsed result or a failure to the callback; nothing is cached.
 */
package com.telrerix.eventsential.api.hl

import android.content.Context
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.HLApiCore.enc
import com.telrerix.eventsential.api.hl.parser.AnnouncementParser
import com.telrerix.eventsential.api.hl.parser.dto.AnnouncementDto
import com.telrerix.eventsential.model.hl.HLOAuthToken

/**
 * Community announcements.
 */
internal object HLAnnouncementsApi {
    /**
     * The key is URL-encoded with enc before it goes into the query string, and AnnouncementParser
     * reads the answer.
     */
    fun getAnnouncement(ctx: Context, orgId: Long, iamKey: String?, token: HLOAuthToken, announcementKey: String,
                        callback: (NetworkResponse<AnnouncementDto>) -> Unit) =
        HLApiCore.send(ctx, orgId, iamKey, token, "get", "/Announcements/Get?announcementKey=${enc(announcementKey)}",
            null, AnnouncementParser(), callback)
}
