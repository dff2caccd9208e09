package com.telrerix.eventsential.api.ef

import android.content.Context
import com.telrerix.eventsential.R
import java.net.URL
import java.net.URLEncoder

/**
 * Organization content. The responses are returned as JSON text for EFApp to parse.
 */
object OrganizationsApi {

    /**
     * Looks up an organization by its preview code.
     */
    fun verifyPreviewOrganizationContent(ctx: Context, previewCode: String): NetworkResponse<String> =
        ApiCore.doGet(ctx, URL(ctx.getString(R.string.API_ROOT) + "/Organizations/Preview/" + URLEncoder.encode(previewCode, "UTF-8")), null)

    /**
     * Gets an organization's content, or only what changed after `changesAfterVersion`. A
     * `nextURL` given by an earlier page is followed as it is.
     */
    fun getOrganizationContent(
        ctx: Context,
        authToken: String?,
        orgId: Long,
        eventPass: String?,
        version: String?,
        changesAfterVersion: String?,
        nextURL: String?
    ): NetworkResponse<String> {
        val target = if (!nextURL.isNullOrBlank()) nextURL else ctx.getString(R.string.API_ROOT) + "/Organizations/" + orgId + "/Content" +
                ApiCore.query("eventPass" to eventPass, "version" to version, "changesAfterVersion" to changesAfterVersion)
        return ApiCore.doGet(ctx, URL(target), authToken)
    }
}
