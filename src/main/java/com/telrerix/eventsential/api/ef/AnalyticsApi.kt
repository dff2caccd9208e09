package com.telrerix.eventsential.api.ef

import android.content.Context
import com.telrerix.eventsential.R
import org.json.JSONObject
import java.net.URL

/**
 * Usage reports.
 */
object AnalyticsApi {

    /**
     * Reports that an organization menu item was opened; anonymous when there is no token.
     */
    fun logYearRoundMenuItemSelected(ctx: Context, authToken: String?, itemId: Long?): NetworkResponse<String> {
        val body = JSONObject().put("itemID", itemId ?: JSONObject.NULL)
        return ApiCore.doPost(ctx, URL(ctx.getString(R.string.API_ROOT) + "/Analytics/MenuItemSelected"), authToken, body.toString())
    }
}
