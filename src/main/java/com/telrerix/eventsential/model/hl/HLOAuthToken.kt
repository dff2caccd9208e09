package com.telrerix.eventsential.model.hl

import com.telrerix.eventsential.api.hl.HLApiCore

/**
 * A member's community sign-in for one organisation: the bearer token and the root of the
 * community API it is valid for. communitySiteUrl and clientId are those the sign-in used.
 */
data class HLOAuthToken(
    val accessToken: String,
    val apiRootUrl: String,
    val communitySiteUrl: String?,
    val clientId: String?
) {
    /**
     * The community site's page that ends the web session, or null without a site URL.
     */
    fun getLogoutUrl(): String? = communitySiteUrl?.let { HLApiCore.getLogoutUrl(it) }
}
