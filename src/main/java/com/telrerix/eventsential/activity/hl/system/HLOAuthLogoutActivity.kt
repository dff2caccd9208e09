/*
 * Signs the user out of one org's community and restarts the app. The token's community site URL
 * is read first, then the token, the code challenge and the org's logged-in entry are cleared. If
 * a URL was found, the community's logout page is opened in a viewer. A fresh app loader task then
 * replaces every screen.
 */
package com.telrerix.eventsential.activity.hl.system

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.activity.system.AppLoaderActivity
import com.telrerix.eventsential.api.hl.HLApiCore
import com.telrerix.eventsential.api.hl.auth.HLUserDataManager
import com.telrerix.eventsential.util.SettingsManager
import timber.log.Timber

/**
 * Signs out of the community of the org given as "TenantID": forgets its token, ends the
 * community's web session in the browser and restarts the app.
 */
class HLOAuthLogoutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // -1 marks a missing extra, and any negative id closes the screen.
        val orgId = intent.getLongExtra("TenantID", -1L)
        if (orgId < 0) {
            finish()
            return
        }

        // Read before the token is cleared, since the URL comes from the token.
        val communitySiteUrl = HLUserDataManager.getOAuthToken(this, orgId)?.communitySiteUrl
        HLUserDataManager.clearOAuthToken(this, orgId)
        HLUserDataManager.clearOAuthCodeChallenge(this, orgId)
        // The org is removed from the stored set of logged-in orgs.
        SettingsManager.setThriveLoggedInOrgs(this, SettingsManager.getThriveLoggedInOrgs(this) - orgId)

        if (!communitySiteUrl.isNullOrBlank()) {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(HLApiCore.getLogoutUrl(communitySiteUrl))))
            } catch (e: Exception) {
                Timber.e(e, "Failed to terminate Thrive web session")
            }
        }

        val iAppLoader = Intent(this, AppLoaderActivity::class.java)
        // `NEW_TASK` with `CLEAR_TASK` starts the loader in a fresh task, dropping every screen
        // that showed the signed-out org.
        iAppLoader.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(iAppLoader)
        finishAffinity()
    }
}
