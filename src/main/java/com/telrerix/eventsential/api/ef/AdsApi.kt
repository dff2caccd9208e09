package com.telrerix.eventsential.api.ef

import android.content.Context
import com.telrerix.eventsential.R
import java.net.URL

/**
 * Banner ads of an event or organization.
 */
object AdsApi {

    /**
     * Gets one ad for a screen area and size. The JSON answer holds "impressionURL" (the image),
     * "followURL" (where a tap goes) and "caption".
     */
    fun getAd(ctx: Context, eventId: Long?, tenantId: Long?, area: String, size: String): NetworkResponse<String> =
        ApiCore.doGet(ctx, URL(ctx.getString(R.string.API_ROOT) + "/Ads" +
                ApiCore.query("eventID" to eventId, "organizationID" to tenantId, "area" to area, "size" to size)), null)
}
