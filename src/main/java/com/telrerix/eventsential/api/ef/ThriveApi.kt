package com.telrerix.eventsential.api.ef

import android.content.Context
import com.telrerix.eventsential.R
import com.telrerix.eventsential.util.SettingsManager
import org.json.JSONObject
import java.net.URL

/**
 * The app's own API calls for the Thrive community: the OAuth sign-in and content reports.
 */
object ThriveApi {

    /**
     * Completes the community OAuth sign-in (PKCE). The answer holds the
     * "externalIdentityProviderToken" and an "engagefullyLoginResult" ("token", "user",
     * "destination"); a 409 means the community account belongs to another app account.
     */
    fun processThriveOAuthLogin(
        ctx: Context,
        existingAuthToken: String?,
        orgId: Long,
        codeVerifier: String,
        accessCode: String,
        redirectUri: String
    ): NetworkResponse<String> {
        val body = JSONObject()
        body.put("organizationID", orgId)
        body.put("codeVerifier", codeVerifier)
        body.put("accessCode", accessCode)
        body.put("redirectURI", redirectUri)
        return ApiCore.doPost(ctx, URL(ctx.getString(R.string.API_ROOT) + "/Thrive/OAuthLogin"), existingAuthToken, body.toString())
    }

    /**
     * Reports a community item. A reported item is remembered so that it is hidden from the user.
     */
    fun reportThriveContent(
        activity: Context,
        authToken: String?,
        orgId: Long,
        itemKey: String,
        itemType: String,
        itemTitle: String,
        parentKey: String?,
        communityKey: String?,
        communityName: String?,
        typeOfViolation: String,
        userComments: String,
        callback: (NetworkResponse<String>) -> Unit
    ) {
        val body = JSONObject()
        body.put("organizationID", orgId)
        body.put("itemKey", itemKey)
        body.put("itemType", itemType)
        body.put("itemTitle", itemTitle)
        body.put("parentKey", parentKey ?: JSONObject.NULL)
        body.put("communityKey", communityKey ?: JSONObject.NULL)
        body.put("communityName", communityName ?: JSONObject.NULL)
        body.put("typeOfViolation", typeOfViolation)
        body.put("userComments", userComments)
        val response = ApiCore.doPost(activity, URL(activity.getString(R.string.API_ROOT) + "/Thrive/ReportedContent"), authToken, body.toString())
        if (response.success) {
            SettingsManager.addThriveReportedItemKey(activity, orgId, itemKey)
        }
        callback(response)
    }
}
