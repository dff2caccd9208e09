package com.telrerix.eventsential.api.hl.auth

import android.content.Context
import androidx.core.content.edit
import com.telrerix.eventsential.model.hl.HLOAuthToken
import org.json.JSONObject

/**
 * Keeps the community sign-in state on the device: per organisation the OAuth token and the PKCE
 * code verifier of a sign-in in progress, and the organisation whose sign-in is in progress.
 */
object HLUserDataManager {
    private const val PREFS = "hl_user_data"
    private const val OAUTH_ORG_ID = "oauth_org_id"

    private fun prefs(ctx: Context) = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun getOAuthToken(ctx: Context, orgId: Long): HLOAuthToken? {
        val json = prefs(ctx).getString("oauth_token_$orgId", null) ?: return null
        return try {
            val o = JSONObject(json)
            HLOAuthToken(o.getString("accessToken"), o.getString("apiRootUrl"),
                o.optString("communitySiteUrl").ifEmpty { null }, o.optString("clientId").ifEmpty { null })
        } catch (e: Exception) {
            null
        }
    }

    fun setOAuthToken(ctx: Context, orgId: Long, token: HLOAuthToken) {
        val o = JSONObject().put("accessToken", token.accessToken).put("apiRootUrl", token.apiRootUrl)
            .put("communitySiteUrl", token.communitySiteUrl).put("clientId", token.clientId)
        prefs(ctx).edit { putString("oauth_token_$orgId", o.toString()) }
    }

    fun clearOAuthToken(ctx: Context, orgId: Long) = prefs(ctx).edit { remove("oauth_token_$orgId") }

    /**
     * Stores the PKCE code verifier; the login URL carries only its SHA-256 challenge.
     */
    fun setOAuthCodeChallenge(ctx: Context, orgId: Long, verifier: String) =
        prefs(ctx).edit { putString("oauth_code_challenge_$orgId", verifier) }

    fun getOAuthCodeChallenge(ctx: Context, orgId: Long): String? = prefs(ctx).getString("oauth_code_challenge_$orgId", null)

    fun clearOAuthCodeChallenge(ctx: Context, orgId: Long) = prefs(ctx).edit { remove("oauth_code_challenge_$orgId") }

    fun setOAuthOrgId(ctx: Context, orgId: Long) = prefs(ctx).edit { putLong(OAUTH_ORG_ID, orgId) }

    /**
     * -1 when no sign-in is in progress.
     */
    fun getOAuthOrgId(ctx: Context): Long = prefs(ctx).getLong(OAUTH_ORG_ID, -1)

    fun clearOAuthOrgId(ctx: Context) = prefs(ctx).edit { remove(OAUTH_ORG_ID) }
}
