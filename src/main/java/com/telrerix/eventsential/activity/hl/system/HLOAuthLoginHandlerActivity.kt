/*
 * Completes an OAuth authorization-code login for one tenant's community site. onCreate reads the
 * tenant id, code verifier, access code and redirect URL from the launching intent and loads the
 * tenant and its configuration from the local database. It then either restarts the app when any
 * of these is missing or passes them to attemptLogin. attemptLogin runs on an IO coroutine: it
 * reads any existing account token, sends the login to the API and branches on the result. A 409
 * shows one of two error panels, other failures toast and restart, and success stores the tokens,
 * records the tenant as logged in and runs the shared post-login tasks. abandonAndRestartApp
 * clears stored OAuth state before every restart.
 */
package com.telrerix.eventsential.activity.hl.system

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.core.view.ViewCompat
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.account.AccountLoginBaseActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.ef.ThriveApi
import com.telrerix.eventsential.api.hl.HLApiCore
import com.telrerix.eventsential.api.hl.auth.HLOAuthMgr
import com.telrerix.eventsential.api.hl.auth.HLUserDataManager
import com.telrerix.eventsential.databinding.ActivityThriveLoginHandlerBinding
import com.telrerix.eventsential.greendao.Tenant
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.SettingsManager
import com.telrerix.eventsential.util.Tools
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import timber.log.Timber

/**
 * Transient screen that shows a spinner while the login is exchanged, and swaps in an error panel
 * when the API reports a conflict.
 */
class HLOAuthLoginHandlerActivity : AccountLoginBaseActivity() {

    lateinit var binding: ActivityThriveLoginHandlerBinding

    /**
     * Overwritten in onCreate from the "TenantID" extra, where a missing extra yields 0; this
     * value, not org.id, is what doPostLoginTasks receives.
     */
    private var intentOrgId: Long? = 0

    /**
     * Fully opaque fallback color used to tint the error-panel buttons; onCreate replaces it when
     * the tenant row has a branding color.
     */
    var orgBrandingColor: Int = Color.argb(255, 0, 167, 181)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityThriveLoginHandlerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setUpStatusBar(Color.WHITE)

        intentOrgId = intent.getLongExtra("TenantID", 0L)
        val verifier = intent.getStringExtra("CodeChallenge")
        val accessCode = intent.getStringExtra("AccessCode")
        val redirectUri = intent.getStringExtra("URL")

        // Both lookups use the same tenant id, so the configuration row is expected to share its
        // key with the tenant.
        val org = EFApp.instance.daoSession.tenantDao.load(intentOrgId)
        val orgThriveConfig = EFApp.instance.daoSession.thriveConfigurationDao.load(intentOrgId)

        // A missing tenant row or any value that fails isNullOrBlankOrStrNull abandons the flow,
        // so no partial login is attempted.
        if (org == null || orgThriveConfig?.communitySiteUrl.isNullOrBlankOrStrNull() ||
            orgThriveConfig?.oidcClientId.isNullOrBlankOrStrNull() || verifier.isNullOrBlankOrStrNull() ||
            accessCode.isNullOrBlankOrStrNull() || redirectUri.isNullOrBlankOrStrNull())  {
            abandonAndRestartApp(intentOrgId)
            return
        }

        // A failed tint is only logged; the login still proceeds with the default color.
        try {
            org.brandingColor?.also {
                orgBrandingColor = it
                binding.spinner.indeterminateTintList = ColorStateList.valueOf(it)
            }
        }
        catch (e: Exception) {
            Timber.e(e, "Failed to set spinner tint color")
        }

        // The !! assertions depend on the guard above having already rejected null values.
        attemptLogin(
            org,
            orgThriveConfig?.communitySiteUrl ?: "",
            orgThriveConfig?.oidcClientId ?: "",
            verifier!!,
            accessCode!!,
            redirectUri!!)
    }

    private fun attemptLogin(
        org: Tenant,
        communitySiteUrl: String,
        oidcClientId: String,
        verifier: String,
        accessCode: String,
        redirectUri: String)
    {
        // The API call and token storage run on Dispatchers.IO in a scope created here; view
        // changes below switch to Dispatchers.Main first.
        CoroutineScope(Dispatchers.IO).launch {
            // First, get existing account (if any)
            // We'll need it for comparison later
            var fetchTokenResp = EFAccountManager.getToken(this@HLOAuthLoginHandlerActivity, false)
            // A null token means no account is signed in; this decides both which 409 panel is
            // shown and whether a new account token is stored.
            val existingAuthToken = fetchTokenResp?.authToken

            // Then, attempt Thrive login
            Timber.d("Attempting Thrive login through the Engagefully API")
            val loginResp =
                ThriveApi.processThriveOAuthLogin(this@HLOAuthLoginHandlerActivity, existingAuthToken, org.id, verifier, accessCode, redirectUri)
            Timber.d("Thrive login success: ${loginResp.success}")

            if (!loginResp.success) {
                if (loginResp.statusCode == 409) {

                    Timber.w("API returned a conflict response (409)")

                    // With no local account, the conflict is treated as an unverified email
                    // address.
                    if (existingAuthToken == null) {
                        Timber.w("User appears to not be logged in; displaying email verification prompt")

                        var verifyMessage: String? = null
                        try {
                            // The body is expected to be a JSON string; if parsing fails,
                            // verifyMessage stays null and the layout's default help text is kept.
                            val data = JSONObject(loginResp.data as String)
                            verifyMessage = Tools.optString(data, "message")
                        }
                        catch (e: Exception) {
                            Timber.e(e, "Exception caught while attempting to retrieve email address to display conflict dialog")
                        }

                        withContext(Dispatchers.Main) {
                            binding.loadingContainer.hide()

                            binding.mustVerifyEmailErrorContainer.show()

                            ViewCompat.setBackgroundTintList(binding.openEmailApp, ColorStateList.valueOf(orgBrandingColor))
                            ViewCompat.setBackgroundTintList(binding.goBack, ColorStateList.valueOf(orgBrandingColor))

                            binding.openEmailApp.setOnClickListener {
                                openEmailApp()
                            }

                            binding.goBack.setOnClickListener {
                                finish()
                            }

                            if (!verifyMessage.isNullOrBlank()) {
                                binding.verifyHelp.text = verifyMessage
                            }
                        }
                    } else {
                        // With a local account present, the conflict is shown as a clash between
                        // that account and the one returned by the site login.
                        Timber.w("User appears to be logged in already; displaying account conflict prompt")

                        withContext(Dispatchers.Main) {
                            binding.loadingContainer.hide()
                            binding.mismatchedAccountsErrorContainer.show()
                            ViewCompat.setBackgroundTintList(binding.restartApp, ColorStateList.valueOf(orgBrandingColor))

                            binding.restartApp.setOnClickListener {
                                abandonAndRestartApp(org.id)
                            }

                            // Opens the site's logout URL in a browser so the user can sign out of
                            // the web session and retry.
                            binding.terminateHLSession.setOnClickListener {
                                // Blow away the Thrive session in the web browser
                                terminateHLSession(communitySiteUrl)
                            }
                        }
                    }
                } else {
                    // Any failure other than 409 toasts and restarts on the main thread.
                    withContext(Dispatchers.Main) {
                        toast(R.string.ThriveLoginFailed)
                        abandonAndRestartApp(org.id)
                    }
                }
            } else {
                // login succeeded
                try {
                    // A null body ends the coroutine here with only a log entry.
                    val respJson = loginResp.data?.let { JSONObject(it) }
                    if (respJson == null) {
                        Timber.e("Unable to parse API response")
                        return@launch
                    }
                    // Expected shape: engagefullyLoginResult holds token, user and an optional
                    // destination, while externalIdentityProviderToken sits at the top level.
                    val loginResultJson = respJson.optJSONObject("engagefullyLoginResult")
                    val engagefullyTokenJson = loginResultJson?.optJSONObject("token")
                    val userData = loginResultJson?.optJSONObject("user")
                    val destination = loginResultJson?.optJSONObject("destination")
                    val thriveToken = respJson.optJSONObject("externalIdentityProviderToken")
                    var orgId: Long = org.id
                    var eventId = 0L

                    // Destination values override the defaults; for example {"organizationID": 42}
                    // with no eventID gives orgId 42 and eventId 0.
                    if (destination != null) {
                        orgId = destination.optLong("organizationID", org.id)
                        eventId = destination.optLong("eventID", 0)
                    }
                    // A missing account token or user is tolerated only when an account is already
                    // signed in, in which case that session is kept.
                    if (engagefullyTokenJson == null || userData == null) {
                        if (existingAuthToken == null) {
                            Timber.e("The Thrive login API request was successful, but the Engagefully token was missing")
                            abandonAndRestartApp(org.id)
                            return@launch
                        } else {
                            Timber.v("User is already logged in to Engagefully, leaving their existing session as-is")
                        }
                    }

                    if (thriveToken == null) {
                        Timber.e("The Thrive login API request was successful, but the Thrive token was missing")
                        abandonAndRestartApp(org.id)
                        return@launch
                    }

                    // A new account session is stored only when none existed, so an existing login
                    // is never replaced here.
                    if (existingAuthToken == null && engagefullyTokenJson != null && userData != null) {
                        EFAccountManager.processExternalLoginResponse(
                            this@HLOAuthLoginHandlerActivity,
                            engagefullyTokenJson,
                            userData
                        )
                    }

                    // The provider token is saved under org.id together with the site URL and
                    // client id it belongs to.
                    HLOAuthMgr.instance.saveToken(
                        this@HLOAuthLoginHandlerActivity,
                        thriveToken,
                        org.id,
                        communitySiteUrl,
                        oidcClientId
                    )

                    // Merging into a set makes repeat logins idempotent; for example stored {3, 7}
                    // plus org 7 stays {3, 7}.
                    var loggedInThriveOrgs = SettingsManager.getThriveLoggedInOrgs(this@HLOAuthLoginHandlerActivity)
                    val updatedOrgs = hashSetOf<Long>()
                    updatedOrgs.addAll(loggedInThriveOrgs)
                    updatedOrgs.add(org.id)
                    SettingsManager.setThriveLoggedInOrgs(this@HLOAuthLoginHandlerActivity, updatedOrgs)

                    // The trailing lambda is the error callback, which routes failures to
                    // handleErrors.
                    doPostLoginTasks(
                        loginResp,
                        intentOrgId,
                        null,
                        R.id.community,
                        null
                    ) {
                        // Handle error(s) here
                        handleErrors(loginResp, org)
                    }
                }
                catch (e: Exception) {
                    // Any JSON or storage exception in the success path abandons the login and
                    // restarts.
                    Timber.e(e, "Unable to parse Thrive login API response")
                    abandonAndRestartApp(org.id)
                    return@launch
                }
            }
        }
    }

    /**
     * Codes -999 and -996 only show a long toast and leave this screen in place; any other code
     * also restarts the app for this tenant.
     */
    private fun handleErrors(resp: NetworkResponse<String>, tenant: Tenant) {
        Timber.e("Thrive login failed: ${resp.statusCode}")

        when (resp.statusCode) {
            -999 ->
                // no network connection
                getString(R.string.ErrorNoConnection).also {
                    toast(it, Toast.LENGTH_LONG)
                }

            -996 ->
                // permission denied
                getString(R.string.ErrorPermissionDeniedInternet).also {
                    toast(it, Toast.LENGTH_LONG)
                }

            else -> {
                toast(R.string.ThriveLoginFailed, Toast.LENGTH_LONG)
                abandonAndRestartApp(tenant.id)
            }
        }
    }

    /**
     * The pending OAuth tenant id is always cleared; the per-tenant code challenge and token are
     * cleared only for a non-null, non-negative id.
     */
    fun abandonAndRestartApp(orgId: Long?) {
        HLUserDataManager.clearOAuthOrgId(this)
        if (orgId != null && orgId >= 0) {
            HLUserDataManager.clearOAuthCodeChallenge(this, orgId)
            HLUserDataManager.clearOAuthToken(this, orgId)
        }
        restartAppState()
    }

    /**
     * Any exception from building or launching the browser intent is logged and otherwise ignored.
     */
    fun terminateHLSession(communitySiteUrl: String) {
        try {
            val browser = Intent(Intent.ACTION_VIEW, Uri.parse(HLApiCore.getLogoutUrl(communitySiteUrl)))
            startActivity(browser)
        }
        catch (e: Exception) {
            Timber.e(e, "Failed to terminate Thrive web session")
        }
    }

    fun openEmailApp() {
        try {
            // The selector intent opens the device's default email app; NEW_TASK starts it in its
            // own task.
            val emailIntent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL)
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(emailIntent)
        }
        catch (e: Exception) {
            // When no email app can handle the intent, the user gets a toast instead of a crash.
            Timber.e(e, "No email app found")
            toast(R.string.ErrorMissingFeature)
        }
    }
}
