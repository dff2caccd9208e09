package com.telrerix.eventsential.api.hl

import android.content.Context
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.HLApiCore.enc
import com.telrerix.eventsential.api.hl.parser.HLApiParser
import com.telrerix.eventsential.model.hl.HLOAuthToken
import org.json.JSONObject

/**
 * One-time sign-in links: opening the community site's link signs the member in on the web and
 * goes on to the page the token was asked for.
 */
internal object HLSSOApi {
    private val stringParser = object : HLApiParser<String> {
        override fun readJsonStream(reader: android.util.JsonReader): String = reader.nextString()
    }

    fun getOneTimeToken(ctx: Context, orgId: Long, iamKey: String?, token: HLOAuthToken, url: String,
                        callback: (NetworkResponse<String>) -> Unit) =
        HLApiCore.send(ctx, orgId, iamKey, token, "post", "/SSO/GetOneTimeToken", JSONObject().put("Url", url), stringParser, callback)

    fun buildOneTimeTokenUrl(communitySiteUrl: String?, oneTimeToken: String?): String =
        communitySiteUrl.orEmpty().trimEnd('/') + "/sso/onetimetoken?token=" + enc(oneTimeToken.orEmpty())
}
