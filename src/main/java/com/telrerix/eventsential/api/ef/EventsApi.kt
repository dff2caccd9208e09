package com.telrerix.eventsential.api.ef

import android.content.Context
import com.telrerix.eventsential.R
import java.net.URL
import java.net.URLEncoder

/**
 * Event content: preview codes and the update stream of an event. The responses are returned as
 * JSON text for EFApp to parse.
 */
object EventsApi {

    /**
     * Looks up an event by its preview code; the event JSON may embed its "organization".
     */
    fun verifyPreviewEvent(ctx: Context, previewCode: String): NetworkResponse<String> =
        ApiCore.doGet(ctx, URL(ctx.getString(R.string.API_ROOT) + "/Events/Preview/" + URLEncoder.encode(previewCode, "UTF-8")), null)

    /**
     * Gets the changes to an event since `lastVersion`. A `url` given by an earlier page of the
     * same update is followed as it is.
     */
    fun getUpdates(
        ctx: Context,
        authToken: String?,
        eventId: Long,
        lastVersion: String?,
        url: String?,
        catchUpFrom: Int,
        caughtUpThrough: String?
    ): NetworkResponse<String> {
        val target = if (!url.isNullOrBlank()) url else ctx.getString(R.string.API_ROOT) + "/Events/" + eventId + "/Updates" +
                ApiCore.query("lastVersion" to lastVersion, "catchUpFrom" to catchUpFrom, "caughtUpThrough" to caughtUpThrough)
        return ApiCore.doGet(ctx, URL(target), authToken)
    }

    /**
     * Same as [getUpdates] for an event opened by its preview code.
     */
    fun getPreviewEventUpdates(
        ctx: Context,
        authToken: String?,
        eventCode: String,
        lastVersion: String?,
        url: String?,
        catchUpFrom: Int,
        caughtUpThrough: String?
    ): NetworkResponse<String> {
        val target = if (!url.isNullOrBlank()) url else ctx.getString(R.string.API_ROOT) + "/Events/Preview/" +
                URLEncoder.encode(eventCode, "UTF-8") + "/Updates" +
                ApiCore.query("lastVersion" to lastVersion, "catchUpFrom" to catchUpFrom, "caughtUpThrough" to caughtUpThrough)
        return ApiCore.doGet(ctx, URL(target), authToken)
    }
}
