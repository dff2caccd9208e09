package com.telrerix.eventsential.api.ef

import android.content.Context
import com.telrerix.eventsential.R
import org.json.JSONObject
import java.net.URL

/**
 * Sign-in requests that need no session: e-mail magic links and password resets.
 */
object AuthenticationApi {

    /**
     * Asks the API to e-mail a sign-in link. The names are only needed to register a new account;
     * a 404 answers an unknown address sent without them.
     */
    fun generateMagicLink(
        ctx: Context,
        emailAddress: String,
        orgId: Long?,
        eventId: Long?,
        givenName: String?,
        familyName: String?
    ): NetworkResponse<String> {
        val body = JSONObject()
        body.put("emailAddress", emailAddress)
        body.put("organizationID", orgId ?: JSONObject.NULL)
        body.put("eventID", eventId ?: JSONObject.NULL)
        body.put("givenName", givenName ?: JSONObject.NULL)
        body.put("familyName", familyName ?: JSONObject.NULL)
        return ApiCore.doPost(ctx, URL(ctx.getString(R.string.API_ROOT) + "/Authentication/MagicLink"), null, body.toString())
    }

    /**
     * Asks the API to e-mail a password reset to the account's address.
     */
    fun resetESAccountPassword(ctx: Context, emailAddress: String): NetworkResponse<String> {
        val body = JSONObject().put("emailAddress", emailAddress)
        return ApiCore.doPost(ctx, URL(ctx.getString(R.string.API_ROOT) + "/Authentication/ResetPassword"), null, body.toString())
    }
}
