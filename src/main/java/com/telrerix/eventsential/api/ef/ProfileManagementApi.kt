package com.telrerix.eventsential.api.ef

import android.content.Context
import com.telrerix.eventsential.R
import org.json.JSONObject
import java.net.URL

/**
 * Changes to the signed-in account's e-mail addresses.
 */
object ProfileManagementApi {

    /**
     * Adds an address to the account (or sends the confirmation again for one already added); a
     * 409 means another account holds it.
     */
    fun addEmailAddress(ctx: Context, authToken: String, emailAddress: String): NetworkResponse<String> {
        val body = JSONObject().put("emailAddress", emailAddress)
        return ApiCore.doPost(ctx, URL(ctx.getString(R.string.API_ROOT) + "/Account/EmailAddresses"), authToken, body.toString())
    }
}
