package com.telrerix.eventsential.api.ef

import android.content.Context
import com.telrerix.eventsential.R
import org.json.JSONObject
import java.net.URL

/**
 * Sign-in through an organization's own identity source.
 */
object IntegratedLoginApi {

    /**
     * Signs in with the identity source's credentials. The answer holds an
     * "engagefullyLoginResult" with "token", "user" and "destination".
     */
    fun authenticate(
        ctx: Context,
        sourceId: Long,
        username: String?,
        password: String?,
        generic1: String?,
        generic2: String?
    ): NetworkResponse<String> {
        val body = JSONObject()
        body.put("username", username ?: JSONObject.NULL)
        body.put("password", password ?: JSONObject.NULL)
        body.put("generic1", generic1 ?: JSONObject.NULL)
        body.put("generic2", generic2 ?: JSONObject.NULL)
        return ApiCore.doPost(ctx, URL(ctx.getString(R.string.API_ROOT) + "/IntegratedLogin/" + sourceId + "/Authenticate"),
            EFAccountManager.getToken(ctx, false)?.authToken, body.toString())
    }

    /**
     * Gets the web page that signs in with the identity source: "loginURL" and the
     * "requestIdentifier" that the callback carries back.
     */
    fun generateLoginUrl(ctx: Context, sourceId: Long): NetworkResponse<String> =
        ApiCore.doPost(ctx, URL(ctx.getString(R.string.API_ROOT) + "/IntegratedLogin/" + sourceId + "/LoginUrl"),
            EFAccountManager.getToken(ctx, false)?.authToken, null)

    /**
     * Exchanges the query that the web sign-in page hands back, with the "requestIdentifier"
     * that [generateLoginUrl] gave, for an "engagefullyLoginResult" as [authenticate] does.
     */
    fun verifyWebAuth(ctx: Context, sourceId: Long, query: String?, requestIdentifier: String?): NetworkResponse<String> {
        val body = JSONObject()
        body.put("query", query ?: JSONObject.NULL)
        body.put("requestIdentifier", requestIdentifier ?: JSONObject.NULL)
        return ApiCore.doPost(ctx, URL(ctx.getString(R.string.API_ROOT) + "/IntegratedLogin/" + sourceId + "/VerifyWebAuth"),
            EFAccountManager.getToken(ctx, false)?.authToken, body.toString())
    }
}
