/*
 * Downloads an organization's content on the IO dispatcher and passes the result to
 * handleOrgContentResponse on the main thread.
 */
package com.telrerix.eventsential

import android.content.Context
import com.telrerix.eventsential.api.ef.FailureNetworkResponse
import com.telrerix.eventsential.api.ef.OrganizationsApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

suspend fun EFApp.fetchOrgContent(
    ctx: Context,
    orgId: Long,
    eventPass: String?,
    version: String?,
    changesAfterVersion: String?,
    nextURL: String?
) = withContext(Dispatchers.IO) {
    // Any exception becomes a FailureNetworkResponse, so the handler runs for every call, failed
    // or not.
    val response = try {
        OrganizationsApi.getOrganizationContent(ctx, esAuthToken, orgId, eventPass, version, changesAfterVersion, nextURL)
    } catch (exc: Exception) {
        Timber.e(exc, "Failed to download organization content")
        FailureNetworkResponse()
    }
    withContext(Dispatchers.Main) {
        handleOrgContentResponse(response, orgId)
    }
}
