package com.telrerix.eventsential.api.hl.auth

import android.content.Context
import android.net.Uri
import com.telrerix.eventsential.model.hl.HLOAuthToken
import org.json.JSONObject
import java.security.SecureRandom
import java.util.Base64

/**
 * The community's OAuth sign-in (authorization code with PKCE): builds the sign-in page's address
 * and keeps the token the sign-in yields.
 */
class HLOAuthMgr private constructor() {
    private val random = SecureRandom()

    private fun randomText(bytes: Int): String =
        Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(bytes).also { random.nextBytes(it) })

    /**
     * 32 random bytes in unpadded base64url: 43 characters, within PKCE's 43 to 128.
     */
    fun generateCodeVerifier(): String = randomText(32)

    fun generateNonce(): String = randomText(16)

    /**
     * The sign-in page under the community site, asking for a code for [clientId] that is sent back
     * to [redirectUri] with [state]; [codeChallenge] is the S256 challenge of the stored verifier.
     */
    fun generateLoginUri(communityUrl: String?, clientId: String?, redirectUri: String, state: String,
                         codeChallenge: String, nonce: String): Uri =
        Uri.parse(communityUrl.orEmpty().trimEnd('/') + "/oauth/authorize").buildUpon()
            .appendQueryParameter("response_type", "code")
            .appendQueryParameter("client_id", clientId)
            .appendQueryParameter("redirect_uri", redirectUri)
            .appendQueryParameter("scope", "openid")
            .appendQueryParameter("state", state)
            .appendQueryParameter("code_challenge", codeChallenge)
            .appendQueryParameter("code_challenge_method", "S256")
            .appendQueryParameter("nonce", nonce)
            .build()

    /**
     * Stores the community token that the sign-in yielded (accessToken, apiRootUrl) for [orgId].
     */
    fun saveToken(ctx: Context, tokenJson: JSONObject, orgId: Long, communitySiteUrl: String?, clientId: String?) {
        HLUserDataManager.setOAuthToken(ctx, orgId, HLOAuthToken(tokenJson.getString("accessToken"),
            tokenJson.getString("apiRootUrl"), communitySiteUrl, clientId))
    }

    fun hasToken(ctx: Context, orgId: Long): Boolean = HLUserDataManager.getOAuthToken(ctx, orgId) != null

    companion object {
        @JvmField val instance: HLOAuthMgr = HLOAuthMgr()
        fun getInstance() = instance
    }
}
