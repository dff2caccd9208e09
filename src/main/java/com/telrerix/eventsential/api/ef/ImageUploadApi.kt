package com.telrerix.eventsential.api.ef

import android.content.Context
import com.telrerix.eventsential.R
import java.net.URL

/**
 * Pre-authorised upload URLs for images. The JSON answer holds "authorizedUploadUrl" (to PUT the
 * file to), "assetID" (to refer to the uploaded image afterwards) and "assetURL".
 */
object ImageUploadApi {

    fun getProfileImageUploadUrl(ctx: Context, authToken: String?, fileExtension: String, mimeType: String): NetworkResponse<String> =
        ApiCore.doGet(ctx, URL(ctx.getString(R.string.API_ROOT) + "/Uploads/ProfileImage" +
                ApiCore.query("fileExtension" to fileExtension, "mimeType" to mimeType)), authToken)

    fun getTimelineImageUploadUrl(ctx: Context, authToken: String?, eventId: Long, fileExtension: String, mimeType: String): NetworkResponse<String> =
        ApiCore.doGet(ctx, URL(ctx.getString(R.string.API_ROOT) + "/Uploads/TimelineImage" +
                ApiCore.query("eventID" to eventId, "fileExtension" to fileExtension, "mimeType" to mimeType)), authToken)
}
