package com.telrerix.eventsential.api.ef.auth

import android.content.Context
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.api.hl.HLApiCore

/**
 * Keeps the state of an organization's external (web) sign-in across the trip to the browser:
 * which identity source was opened, the request identifier the API issued for it, and whether the
 * callback has to add the identity to the signed-in account.
 */
class ExternalAuthDataManager private constructor() {

    companion object {
        private const val PREFERENCES = "externalauth"
        private const val SOURCE_ID_KEY = "SOURCEID"
        private const val REQUEST_IDENTIFIER_KEY = "REQUESTIDENTIFIER"
        private const val ADD_IDENTITY_REQUEST_KEY = "ADDIDENTITYREQUEST"

        private val instance = ExternalAuthDataManager()

        @JvmStatic
        fun getInstance(): ExternalAuthDataManager = instance
    }

    private fun prefs(ctx: Context) = ctx.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    fun setExternalAuthSourceId(ctx: Context, sourceId: Long) {
        prefs(ctx).edit().putLong(SOURCE_ID_KEY, sourceId).apply()
    }

    fun getExternalAuthSourceId(ctx: Context): Long? =
        prefs(ctx).let { if (it.contains(SOURCE_ID_KEY)) it.getLong(SOURCE_ID_KEY, 0L) else null }

    fun setExternalAuthRequestIdentifier(ctx: Context, requestIdentifier: String?) {
        prefs(ctx).edit().putString(REQUEST_IDENTIFIER_KEY, requestIdentifier).apply()
    }

    fun getExternalAuthRequestIdentifier(ctx: Context): String? = prefs(ctx).getString(REQUEST_IDENTIFIER_KEY, null)

    /**
     * Marks the request whose web sign-in callback must add the identity to the current account.
     */
    fun setShouldCallAddIdentityFromWebAuth(ctx: Context, requestIdentifier: String?) {
        prefs(ctx).edit().putString(ADD_IDENTITY_REQUEST_KEY, requestIdentifier).apply()
    }

    /**
     * The page that ends the organization's community web session, from its community site.
     */
    fun getLogoutUrl(ctx: Context, orgId: Long): String? {
        val siteUrl = EFApp.instance.daoSession.thriveConfigurationDao.load(orgId)?.communitySiteUrl
        return if (siteUrl.isNullOrBlank()) null else HLApiCore.getLogoutUrl(siteUrl)
    }
}
