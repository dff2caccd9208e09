/*
 * Routes the app at launch to its first real screen. onCreate copies any deep link and extras from
 * the launching intent into fields. onResume registers two broadcast receivers, makes sure the
 * device's security provider supports the required TLS versions, and runs the age-signals step;
 * both lead to loadTenantData. Once at least one active tenant is stored, either found right away
 * or announced by TenantUpdateReceiver, finishedLoading is set and beginBootstrap picks one launch
 * path by fixed priority, then this activity finishes. InstallReferrerReceiver can supply an
 * organization ID from the stored install referrer and open it directly after loading. Receivers
 * live from onResume to onPause.
 */
package com.telrerix.eventsential.activity.system

import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.enableEdgeToEdge
import androidx.core.app.TaskStackBuilder
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.security.ProviderInstaller
import com.google.android.play.agesignals.AgeSignalsManagerFactory
import com.google.android.play.agesignals.AgeSignalsRequest
import com.google.android.play.agesignals.AgeSignalsResult
import com.google.android.play.agesignals.testing.FakeAgeSignalsManager
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.account.AccountLoginExternalWebAuthVerifyActivity
import com.telrerix.eventsential.activity.account.AccountLoginMagicLinkVerifyActivity
import com.telrerix.eventsential.activity.account.WelcomeActivity
import com.telrerix.eventsential.activity.events.EventMainActivity
import com.telrerix.eventsential.activity.events.EventSelectionActivity
import com.telrerix.eventsential.activity.hl.system.HLOAuthLoginHandlerActivity
import com.telrerix.eventsential.activity.organizations.OldEventsActivity
import com.telrerix.eventsential.activity.organizations.OnboardingConfirmActivity
import com.telrerix.eventsential.activity.organizations.OrgLoaderActivity
import com.telrerix.eventsential.activity.organizations.engagefullynext.ENMainActivity
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.api.ef.auth.ExternalAuthDataManager
import com.telrerix.eventsential.api.hl.auth.HLUserDataManager
import com.telrerix.eventsential.databinding.ActivityApploaderBinding
import com.telrerix.eventsential.dialog.MultiButtonDialogFragment
import com.telrerix.eventsential.dialog.MultiButtonDialogFragmentListener
import com.telrerix.eventsential.greendao.Event
import com.telrerix.eventsential.greendao.Tenant
import com.telrerix.eventsential.greendao.dao.TenantDao
import com.telrerix.eventsential.greendao.dao.TenantNavMenuItemDao
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.SettingsManager
import com.telrerix.eventsential.util.Tools
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import timber.log.Timber

class AppLoaderActivity : BaseActivity() {

    /**
     * Both ids come from the "TenantID" and "EventID" extras; 0 means the extra was absent, and
     * beginBootstrap only acts on values above 0.
     */
    private var intentTenantId: Long = 0
    private var intentEventId: Long = 0
    /**
     * Filled from the last path segment of a deep link that matches no other pattern, or later
     * from the install referrer; 0 means none, and only while it is 0 does checkInstallReferrer
     * read the referrer.
     */
    private var appLauncherTenantId: Long = 0
    /**
     * The magic-link fields are filled only for URLs containing "/magic-link/"; the org and event
     * ids become null when their query parameter is missing or not a number.
     */
    private var appLauncherMagicLinkCode: String? = null
    private var appLauncherMagicLinkOrgId: Long? = null
    private var appLauncherMagicLinkEventId: Long? = null
    /**
     * Filled only for "/integrated-login/" URLs; the raw query string is handed on unchanged to
     * the verify activity.
     */
    private var appLauncherExternalAuthOrgId: Long? = null
    private var appLauncherExternalAuthQueryParams: String? = null
    private var appLauncherReturnUrl: String? = null
    /**
     * The "code" query parameter of a launch URL using the custom scheme; beginBootstrap uses it
     * only together with a stored code challenge.
     */
    private var hlLaunchOAuthCode: String? = null
    private var intentSelectedMenuItem: String? = null
    private var intentForceUpdate: Boolean = false
    /**
     * Starts true. While it is true, checkPlayAgeSignals skips the Play query, and taps on the
     * container are allowed to reload tenant data.
     */
    private var passedAgeSignalsChecks: Boolean = true

    private lateinit var binding: ActivityApploaderBinding
    private lateinit var tenantUpdateReceiver: TenantUpdateReceiver
    private lateinit var installReferrerReceiver: InstallReferrerReceiver
    /**
     * Becomes true once loading reaches an active tenant. Until then beginBootstrap returns at
     * once, and the referrer receiver will not open an organization directly.
     */
    private var finishedLoading: Boolean = false
    /**
     * Re-entry guard for tryOAuthLogin so a second call during the same pass starts no second
     * login screen.
     */
    private var isPerformingHLOAuthLogin = false

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        Timber.v("Starting up...")

        binding = ActivityApploaderBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A tap reruns loadTenantData, a manual retry for when no active tenant was stored yet. It
        // is ignored while the age check has not passed.
        binding.container.setOnClickListener {
            if (passedAgeSignalsChecks)
                loadTenantData()
        }

        tenantUpdateReceiver = TenantUpdateReceiver()
        installReferrerReceiver = InstallReferrerReceiver()

        // The URL is matched in order: "/magic-link/" and "/integrated-login/" anywhere, ignoring
        // case; then the custom scheme as a case-sensitive prefix; anything else is read as an
        // organization link. Each branch catches its own exceptions, so a malformed link only logs
        // and leaves the fields at their defaults.
        intent?.also {
            it.getData()?.let { data ->
                val urlString = data.toString()
                if (urlString.contains("/magic-link/", true)) {
                    try {
                        val uri = Uri.parse(urlString)
                        // Example: ".../magic-link/abc?o=12&e=34" gives code "abc", org 12 and
                        // event 34; "o=x" would give a null org id.
                        appLauncherMagicLinkCode = uri.lastPathSegment
                        appLauncherMagicLinkOrgId = uri.getQueryParameter("o")?.toLongOrNull()
                        appLauncherMagicLinkEventId = uri.getQueryParameter("e")?.toLongOrNull()
                        appLauncherReturnUrl = uri.getQueryParameter("returnUrl")
                        Timber.d("Parsed magic link: code ${if (appLauncherMagicLinkCode.isNullOrBlank()) "missing" else "present"}, orgId ${appLauncherMagicLinkOrgId}, eventId ${appLauncherMagicLinkEventId}, returnUrl ${appLauncherReturnUrl}")
                    }
                    catch (ex: Exception) {
                        Timber.e(ex, "Failed to parse magic link from launcher intent")
                    }
                } else if (urlString.contains("/integrated-login/", true)) {
                    try {
                        val uri = Uri.parse(urlString)
                        val fragment = uri.lastPathSegment
                        // A non-numeric last segment leaves the org id null. The query string is
                        // still kept, so beginBootstrap still takes the external-auth path when it
                        // is not blank.
                        appLauncherExternalAuthOrgId = fragment?.toLongOrNull()
                        appLauncherExternalAuthQueryParams = uri.query
                        Timber.d("Parsed external login integration callback: orgId ${appLauncherExternalAuthOrgId}, query params ${if (appLauncherExternalAuthQueryParams.isNullOrBlank()) "missing" else "present"}")
                    }
                    catch (ex: Exception) {
                        Timber.e(ex, "Failed to parse integrated login link from launcher intent")
                    }
                } else if (urlString.startsWith("invalid-thrive-scheme")) {
                    try {
                        val uri = Uri.parse(urlString)
                        hlLaunchOAuthCode = uri.getQueryParameter("code")
                        // The error parameter is only logged; it does not change the launch path.
                        val hlLaunchOAuthError = uri.getQueryParameter("error")
                        Timber.d("Parsed Higher Logic OAuth launch URL: code ${if (hlLaunchOAuthCode.isNullOrBlank()) "missing" else "present"}, error $hlLaunchOAuthError")
                    }
                    catch (ex: Exception) {
                        Timber.e("Failed to parse Higher Logic OAuth launch metadata from launcher intent")
                    }
                } else {
                    try {
                        val paths = urlString.split("/").dropLastWhile({ it.isEmpty() }).toTypedArray()
                        val strId = paths.last()

                        appLauncherTenantId = strId.toLong()

                        Timber.d("Launching with organization ID from launcher intent: $appLauncherTenantId")
                    }
                    catch (ex: Exception) {
                        Timber.e(ex, "Failed to parse organization ID from launcher intent")
                    }
                }
            }

            // Each extra is removed right after it is read, so later reads of this activity's
            // intent no longer see it. Missing extras read as 0, false or null.
            intentTenantId = it.getLongExtra("TenantID", 0)
            it.removeExtra("TenantID")
            intentEventId = it.getLongExtra("EventID", 0)
            it.removeExtra("EventID")
            intentSelectedMenuItem = it.getStringExtra("SelectedItemHref")
            it.removeExtra("SelectedItemHref")
            intentForceUpdate = it.getBooleanExtra("ForceUpdate", false)
            it.removeExtra("ForceUpdate")
        }
    }

    override fun onResume() {
        super.onResume()

        // Registered on every resume and paired with the unregister calls in onPause, so
        // broadcasts are only handled while this screen is in the foreground.
        registerReceiver(tenantUpdateReceiver, IntentFilter("RD_Palermo_TenantsUpdated"), Tools.generateReceiverFlags())
        registerReceiver(installReferrerReceiver, IntentFilter("RD_Palermo_InstallReferrerUpdated"), Tools.generateReceiverFlags())

        // Clears the global selected event before routing; launchRestoredState sets it again when
        // it restores an event.
        EFApp.getInstance().selectedEvent = null

        // When TLS support is missing, Play services is asked to update the security provider
        // asynchronously. After a successful update, support is checked again and tenant loading
        // starts if it now passes; otherwise the fatal TLS screen opens.
        if (!EFApp.getInstance().deviceSupportsRequiredTLSVersions(true)) {
            Timber.d("Attempting to update device's security provider via Google Play Services...")

            ProviderInstaller.installIfNeededAsync(this, object : ProviderInstaller.ProviderInstallListener {
                override fun onProviderInstalled() {
                    Timber.d("Security provider is up-to-date.")

                    if (EFApp.getInstance().deviceSupportsRequiredTLSVersions(true))
                        loadTenantData()
                    else {
                        Timber.e("Device still doesn't appear to support the required TLS versions after updating the security provider!")
                        displayFatalTLSError()
                    }
                }

                override fun onProviderInstallFailed(errorCode: Int, intent: Intent?) {
                    val googleApiAvailability = GoogleApiAvailability.getInstance()

                    Timber.e("Failed to update the security provider: error code $errorCode")

                    if (googleApiAvailability.isUserResolvableError(errorCode)) {
                        // The lambda runs when the user cancels Play services' resolution dialog
                        // (request code 1), sending them to the fatal TLS screen.
                        googleApiAvailability.showErrorDialogFragment(this@AppLoaderActivity, errorCode, 1) {
                            this@AppLoaderActivity.displayFatalTLSError()
                        }
                    }
                    else
                        this@AppLoaderActivity.displayFatalTLSError()
                }
            })
        }
        else {
            // Normal path when TLS is already supported: the age step runs, then tenant loading.
            checkPlayAgeSignals()
        }
    }

    override fun onPause() {
        // unregisterReceiver throws for a receiver that is not registered. If the first call
        // throws, the second one is skipped for this pause.
        try {
            unregisterReceiver(tenantUpdateReceiver)
            unregisterReceiver(installReferrerReceiver)
        }
        catch (ex: Exception) {
            Timber.e(ex, "Exception caught while attempting to unregister receiver")
        }

        super.onPause()
    }

    /**
     * retryCount counts earlier failed attempts, so each delayed retry passes the previous value
     * plus 1.
     */
    private fun checkPlayAgeSignals(retryCount: Int = 0) {
        if (passedAgeSignalsChecks) {
            Timber.i("Skipping Google Play Age Signals API check.")
            loadTenantData()
        }
        else {
            passedAgeSignalsChecks = false
            try {
                Timber.d("Attempting to check Play Age Signals API to verify user age where required by law (retries: $retryCount)")
                // Production builds query the real Play service. Other builds use the fake manager
                // preset to status 0, so they always take the verified branch.
                val ageSignalsManager = if (EFApp.getInstance().isProduction) {
                    AgeSignalsManagerFactory.create(getApplicationContext())
                }
                else
                    FakeAgeSignalsManager().apply {
                        // Outside production, simulate a verified user
                        setNextAgeSignalsResult(AgeSignalsResult.builder()
                            .setUserStatus(0)
                            .build())
                    }

                val request = AgeSignalsRequest.builder().build()
                val task = ageSignalsManager.checkAgeSignals(request)

                task.addOnSuccessListener { result ->
                    val userStatus = result.userStatus()
                    var canContinue = true

                    Timber.d("Play Age Signals userStatus: $userStatus")

                    // A null status means no check applies here; 0 means verified. Any other value
                    // blocks progress and opens the fatal screen with AgeVerificationFailed set to
                    // true.
                    if (userStatus == null) {
                        Timber.d("Play Age Signals returned a null userStatus, indicating that age verification is unnecessary for this user based on their location.")
                        passedAgeSignalsChecks = true
                    }
                    else if (userStatus == 0) { // Verified
                        Timber.d("Play Age Signals indicates that this user is verified as being at least 18 years of age.")
                        passedAgeSignalsChecks = true
                    }
                    else {
                        canContinue = false
                        Timber.e("Play Age Signals indicates that this user has not passed a required age verification check, or is on a supervised (child) account.")
                    }

                    if (canContinue)
                        loadTenantData()
                    else {
                        displayFatalAgeSignalsError(userStatus, null)
                    }
                }.addOnFailureListener { ex ->
                    Timber.e(ex, "Failed to check Play Age Signals API")

                    // Retry rules: an ApiException with a status from -8 to -1 retries while
                    // retryCount is below 10. Other ApiException codes fail at once. Exceptions of
                    // other types also retry up to the same limit. Example: attempts run with
                    // retryCount 0 through 10, so at most 11 queries about 2000 ms apart, roughly
                    // 20 seconds of retrying before the fatal screen.
                    var attemptRetry = true
                    var errorCode: Int? = null

                    if (ex is ApiException) {
                        val statusCode = ex.statusCode
                        errorCode = statusCode
                        Timber.d("Play Age Signals API error code: $errorCode")

                        // Status codes from -8 to -1 are treated as transient
                        if (statusCode in -8..-1 && retryCount < 10) {
                            Timber.d("Play Age Signals API error code ($errorCode) is labeled as retryable by Google, so retrying...")
                        }
                        else {
                            attemptRetry = false
                        }
                    }
                    else {
                        Timber.d("Unable to retrieve Play Age Signals API error code")
                        if (retryCount < 10) {
                            Timber.d("Failed to retrieve Play Age Signals API error code, so retrying...")
                        }
                        else {
                            attemptRetry = false
                        }
                    }

                    if (attemptRetry) {
                        Timber.d("Transient error detected. Retrying...")

                        // The retry is posted on the main looper, so the next attempt and its
                        // listeners run on the UI thread.
                        Handler(Looper.getMainLooper()).postDelayed({
                            this@AppLoaderActivity.checkPlayAgeSignals(retryCount + 1)
                        }, 2000)
                    }
                    else {
                        displayFatalAgeSignalsError(null, errorCode)
                    }
                }
            }
            catch (ex: java.lang.Exception) {
                Timber.e(ex, "Error while checking Play Age Signals API")
            }
        }
    }

    /**
     * finish() removes the loader so Back from the error screen does not return to it.
     */
    private fun displayFatalTLSError() {
        startActivity(Intent(this, FatalErrorActivity::class.java).putExtra("Error", "FatalErrorTLSUnsupported"))
        finish()
    }

    /**
     * AgeVerificationFailed is true only for a non-null status other than 0. ErrorCode carries the
     * ApiException status, or null when the query succeeded with a failing status or the failure
     * had no code.
     */
    private fun displayFatalAgeSignalsError(userStatus: Int?, errorCode: Int?) {
        startActivity(Intent(this, FatalErrorActivity::class.java)
            .putExtra("Error", "FatalErrorPlayAgeSignalsAPI")
            .putExtra("AgeVerificationFailed", userStatus != null && userStatus != 0)
            .putExtra("ErrorCode", errorCode))
        finish()
    }

    /**
     * Requests a catalog fetch and then counts stored active tenants. With at least one, bootstrap
     * starts now. With none, nothing more happens here: the next step waits for the
     * tenants-updated broadcast handled by TenantUpdateReceiver, or a tap on the container.
     */
    private fun loadTenantData() {
        EFApp.getInstance().fetchOrganizationCatalog(applicationContext, null);
        if (EFApp.getInstance().daoSession.tenantDao.queryBuilder().where(TenantDao.Properties.IsActive.eq(true)).count() > 0) {
            finishedLoading = true
            beginBootstrap()
        }
    }

    private fun beginBootstrap() {
        // Guards against bootstrapping before any active tenant is known.
        if (!finishedLoading)
            return

        // Runs first so an organization ID from the install referrer can fill appLauncherTenantId
        // before the priority chain below reads it.
        checkInstallReferrer()

        var selectedTenantId = SettingsManager.getLastViewedTenant(this)
        var selectedEventId = SettingsManager.getLastViewedEvent(this)

        // An explicit tenant extra without an event forgets the remembered event, both stored and
        // local. Example: TenantID 5, no EventID, last viewed event 9 → event 9 is cleared and
        // tenant 5 opens at its top level.
        if (intentTenantId != 0L && intentEventId == 0L && selectedEventId != 0L) {
            SettingsManager.setLastViewedEvent(this, 0)
            selectedEventId = 0
        }

        val oAuthOrgId = HLUserDataManager.getOAuthOrgId(this)
        val oAuthCode = hlLaunchOAuthCode
        val oAuthChallenge = HLUserDataManager.getOAuthCodeChallenge(this, oAuthOrgId)

        val magicLinkCode = appLauncherMagicLinkCode
        val externalAuthQueryParams = appLauncherExternalAuthQueryParams

        // The first match wins, in this order: OAuth code with a stored challenge, magic link,
        // external-auth query, launcher org id, event extra, tenant extra, last viewed tenant or
        // event, then the welcome screen.
        if (!oAuthCode.isNullOrBlankOrStrNull() && !oAuthChallenge.isNullOrBlankOrStrNull()) {
            this.tryOAuthLogin(oAuthOrgId, oAuthCode, oAuthChallenge)
        }
        else if (!magicLinkCode.isNullOrBlank())
            launchMagicLinkState(magicLinkCode, appLauncherMagicLinkOrgId, appLauncherMagicLinkEventId, appLauncherReturnUrl)
        else if (!externalAuthQueryParams.isNullOrBlank())
            launchExternalAuthState(appLauncherExternalAuthOrgId, externalAuthQueryParams)
        else if (appLauncherTenantId > 0)
            launchAppLauncherState(appLauncherTenantId)
        else if (intentEventId > 0) {
            // An event extra resolves its tenant from the stored event; an event id not found in
            // the database falls back to the welcome screen.
            val event = EFApp.getInstance().daoSession.eventDao.load(intentEventId)

            if (event != null)
                launchRestoredState(event.tenantId!!, intentEventId, intentSelectedMenuItem)
            else
                launchInitialState()
        }
        else if (intentTenantId > 0)
            launchRestoredState(intentTenantId, selectedEventId, intentSelectedMenuItem)
        else if (selectedTenantId > 0 || selectedEventId > 0)
            // Restores the last viewed state; the selected menu item is passed only for
            // intent-driven restores.
            launchRestoredState(selectedTenantId, selectedEventId, null)
        else
            launchInitialState()
    }

    /**
     * The org and event ids are added only when they were parsed, so the verify activity sees them
     * as absent otherwise.
     */
    private fun launchMagicLinkState(linkCode: String, orgId: Long?, eventId: Long?, returnUrl: String?) {
        val intent = Intent(this, AccountLoginMagicLinkVerifyActivity::class.java)
        intent.putExtra("LinkCode", linkCode)
        intent.putExtra("ReturnURL", returnUrl)

        if (orgId != null)
            intent.putExtra("TenantID", orgId)
        if (eventId != null)
            intent.putExtra("EventID", eventId)

        startActivity(intent)
        finish()
    }

    private fun launchExternalAuthState(orgId: Long?, queryParams: String?) {
        val sourceId = ExternalAuthDataManager.getInstance().getExternalAuthSourceId(this)

        // Without a stored external-auth source ID, the verify screen is not opened and the
        // welcome screen is shown instead.
        if (sourceId == null) {
            Timber.e("Can't perform external auth validation: source ID not found")

            launchInitialState()

            return
        }

        val requestIdentifier = ExternalAuthDataManager.getInstance().getExternalAuthRequestIdentifier(this)

        val intent = Intent(this, AccountLoginExternalWebAuthVerifyActivity::class.java)
        intent.putExtra("SourceID", sourceId)
        intent.putExtra("Query", queryParams)

        if (orgId != null)
            intent.putExtra("TenantID", orgId)
        // The request identifier is passed only when isNullOrBlankOrStrNull is false for it.
        if (!requestIdentifier.isNullOrBlankOrStrNull())
            intent.putExtra("RequestIdentifier", requestIdentifier)

        startActivity(intent)
        finish()
    }

    /**
     * The link target must be a stored active tenant, or the welcome screen opens. If the user was
     * last in an event of another tenant, they are asked before switching; an event of the same
     * tenant is simply restored. Example: link to org 7 while last in event 20 of org 3 → prompt,
     * and Cancel restores org 3 with event 20.
     */
    private fun launchAppLauncherState(tenantId: Long) {
        var targetTenant: Tenant? = null
        val daoSession = EFApp.getInstance().daoSession
        val tenantDao = daoSession.tenantDao
        var tenantQuery = tenantDao.queryBuilder()
        var tenantOptional = tenantQuery.where(TenantDao.Properties.Id.eq(tenantId), TenantDao.Properties.IsActive.eq(true)).unique()
        var selectedEvent: Event?

        if (tenantOptional == null) {
            launchInitialState()
            return
        }

        targetTenant = tenantOptional

        val currentOrgId = SettingsManager.getLastViewedTenant(this)
        val currentEventId = SettingsManager.getLastViewedEvent(this)

        if (currentEventId > 0) {
            selectedEvent = EFApp.getInstance().daoSession.eventDao.load(currentEventId)
            // A remembered event that no longer exists falls through to the tenant comparison
            // below.
            if (selectedEvent != null) {
                if (selectedEvent.tenantId == null || selectedEvent.tenantId != tenantId) {
                    // The fallback is the event's own tenant, or the last viewed tenant when the
                    // event has none.
                    promptToSwitchToOrganization(tenantId, targetTenant.name, selectedEvent.tenantId ?: currentOrgId, selectedEvent.id)
                    return
                }
                else {
                    launchRestoredState(tenantId, currentEventId, null)
                    return
                }
            }
        }

        // With no event in play, a prompt appears only when the last viewed tenant differs and has
        // hasBologna set to true; in that case Cancel restores that tenant with event 0.
        if (currentOrgId > 0 && currentOrgId != tenantId) {
            tenantOptional = tenantDao.load(currentOrgId)
            if (tenantOptional != null) {
                if (tenantOptional.hasBologna == true) {
                    promptToSwitchToOrganization(tenantId, targetTenant.name, tenantOptional.id!!, 0)
                    return
                }
            }
        }

        // Reached when no switch question is needed; onboarding confirmation for the link target
        // follows.
        preSelectOrganization(tenantId)
    }

    /**
     * The flag is set before the lookup and cleared after it, so it only blocks calls made while
     * this one runs. When no tenant is stored under the id, no activity starts and this loader
     * stays open.
     */
    private fun tryOAuthLogin(tenantId: Long, oAuthCode: String?, oAuthChallenge: String?) {
        if (isPerformingHLOAuthLogin)
            return

        isPerformingHLOAuthLogin = true

        val tenant = EFApp.getInstance().daoSession.tenantDao.load(tenantId)

        if (tenant != null) {
            val intent = Intent(this, HLOAuthLoginHandlerActivity::class.java)
            intent.putExtra("TenantID", tenantId)
            intent.putExtra("CodeChallenge", oAuthChallenge)
            intent.putExtra("AccessCode", oAuthCode)
            // The URL extra uses the same custom scheme that onCreate matches when reading launch
            // links.
            intent.putExtra("URL", "invalid-thrive-scheme://login")

            startActivity(intent)
            finish()
        }

        isPerformingHLOAuthLogin = false
    }

    private fun promptToSwitchToOrganization(tenantId: Long, tenantName: String?, fallbackTenantId: Long, provideEventId: Long) {
        val dialog = MultiButtonDialogFragment.newInstance()
        val args = Bundle()

        args.putInt("iconId", 0)
        // "[orgName]" in the title string is replaced with the tenant name, or "new organization"
        // when the name is null.
        args.putString("title", getString(R.string.OnboardingOrgPreselectDialogTitle).replace("[orgName]", tenantName ?: "new organization"))
        args.putString("message", getString(R.string.OnboardingOrgPreselectDialogMessage))
        args.putString("yesButtonText", getString(R.string.OnboardingOrgPreselectDialogYes))
        args.putString("noButtonText", getString(R.string.Cancel))
        dialog.setArguments(args)

        // Confirm opens onboarding for the target tenant, Cancel restores the fallback tenant and
        // event, and the neutral button does nothing. Both handlers dismiss the dialog by tag
        // first.
        dialog.setListener(object : MultiButtonDialogFragmentListener {
            override fun onPositiveActionSelected() {
                try {
                    val fragment = this@AppLoaderActivity.getSupportFragmentManager().findFragmentByTag("YesNoDialogFragment") as MultiButtonDialogFragment?
                    if (fragment != null)
                        fragment.dismiss()
                }
                catch (ex: Exception) {
                    Timber.w("Could not close dialog fragment")
                }

                preSelectOrganization(tenantId)
            }

            override fun onNegativeActionSelected() {
                try {
                    val fragment = this@AppLoaderActivity.getSupportFragmentManager().findFragmentByTag("YesNoDialogFragment") as MultiButtonDialogFragment?
                    if (fragment != null)
                        fragment.dismiss()
                }
                catch (ex: Exception) {
                    Timber.w("Could not close dialog fragment")
                }

                launchRestoredState(fallbackTenantId, provideEventId, null)
            }

            override fun onNeutralActionSelected() {}
        })

        // The tag must match the one the listeners look up, or their dismiss calls find nothing.
        dialog.show(getSupportFragmentManager(), "YesNoDialogFragment")
    }

    /**
     * The same tenant id goes into both TenantID and ContextTenantID.
     */
    private fun preSelectOrganization(tenantId: Long) {
        val intent = Intent(this, OnboardingConfirmActivity::class.java)
        intent.putExtra("TenantID", tenantId)
        intent.putExtra("ContextTenantID", tenantId)

        startActivity(intent)
        finish()
    }

    private fun launchInitialState() {
        startActivity(Intent(this, WelcomeActivity::class.java))
        finish()
    }

    /**
     * Builds a back stack: an organization screen at the base and, if requested, an event screen
     * on top, so Back from the event returns to the organization.
     */
    private fun launchRestoredState(tenantId: Long, eventId: Long, selectedMenuItem: String?) {
        var targetTenant: Tenant?
        val daoSession = EFApp.getInstance().daoSession
        var nextIntent: Intent
        var startTenantId: Long?

        if (tenantId == 0L && eventId == 0L) {
            launchInitialState()
            return
        }

        try {
            // With tenant 0, the tenant comes from the event. A missing event throws on reading
            // tenantId, and the catch below opens the welcome screen.
            startTenantId = if (tenantId > 0)
                tenantId
            else
                daoSession.eventDao.load(eventId).tenantId

            targetTenant = daoSession.tenantDao.load(startTenantId)

            if (targetTenant == null) {
                Timber.e("Unable to locate tenant; launching initial state instead")
                launchInitialState()
                return
            }

            EFApp.getInstance().selectedOrg = targetTenant

            val builder = TaskStackBuilder.create(applicationContext)

            // hasBologna true: a tenant never updated goes to OrgLoaderActivity with a forced
            // schema update and no stack; one with nav menu items uses ENMainActivity as the base;
            // one without items goes to onboarding. Otherwise OldEventsActivity is the base.
            if (targetTenant.hasBologna == true) {
                if (targetTenant.lastUpdated == null) {
                    nextIntent = Intent(this, OrgLoaderActivity::class.java)
                    nextIntent.putExtra("TenantID", targetTenant.id!!)
                    nextIntent.putExtra("SchemaChangeForceUpdate", true)

                    startActivity(nextIntent)
                    finish()
                    return
                }
                else {
                    val navMenuItems = daoSession.tenantNavMenuItemDao.queryBuilder().where(TenantNavMenuItemDao.Properties.TenantId.eq(targetTenant.id)).count()

                    if (navMenuItems > 0) {
                        nextIntent = Intent(this, ENMainActivity::class.java)
                        nextIntent.putExtra("TenantID", startTenantId!!)
                        nextIntent.putExtra("ContextTenantID", startTenantId)
                        // NEW_TASK with CLEAR_TASK on the base intent makes the built stack
                        // replace the current task.
                        nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

                        builder.addNextIntent(nextIntent)
                    }
                    else {
                        preSelectOrganization(targetTenant.id!!)
                        return
                    }
                }
            }
            else {
                nextIntent = Intent(this, OldEventsActivity::class.java)
                nextIntent.putExtra("TenantID", startTenantId!!)
                nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

                builder.addNextIntent(nextIntent)
            }

            // The event is added only when it belongs to startTenantId. Example: restoring tenant
            // 5 with event 9 of tenant 3 opens only tenant 5's screen.
            if (eventId != 0L) {
                val targetEvent = daoSession.eventDao.load(eventId)

                if (targetEvent != null && targetEvent.tenantId == startTenantId) {
                    EFApp.getInstance().selectedEvent = targetEvent

                    // An event with nav menu items opens its main screen, with the optional
                    // selected item. Without items, EventSelectionActivity opens with a forced
                    // schema update.
                    if (targetEvent.navMenuItems != null && targetEvent.navMenuItems.size != 0) {
                        nextIntent = Intent(this, EventMainActivity::class.java)
                        nextIntent.putExtra("EventID", eventId)
                        nextIntent.putExtra("ContextEventID", eventId)

                        if (!selectedMenuItem.isNullOrBlank())
                            nextIntent.putExtra("SelectedItemHref", selectedMenuItem)

                        builder.addNextIntent(nextIntent)
                    }
                    else {
                        nextIntent = Intent(this, EventSelectionActivity::class.java)
                        nextIntent.putExtra("EventID", eventId)
                        nextIntent.putExtra("SchemaChangeForceUpdate", true)

                        builder.addNextIntent(nextIntent)
                    }
                }
            }

            // Starts the whole built stack at once and removes this loader from it.
            builder.startActivities()
            finish()
        }
        catch (ex: Exception) {
            Timber.e(ex, "Unable to restore state; launching initial state instead")

            launchInitialState()
        }
    }

    /**
     * Runs only while no launcher tenant id is set. It looks for an entry "utm_content=org_<id>"
     * among the "&"-separated parts of the stored referrer.
     */
    private fun checkInstallReferrer(fromReceiver: Boolean = false) {
        if (appLauncherTenantId == 0L) {
            Timber.v("Checking install referrer")

            var referrer = SettingsManager.getInstallReferrer(this)
            var orgIdParser: String

            if (!referrer.isNullOrBlank()) {
                Timber.v("Install referrer: $referrer")

                // A referrer whose separators are still percent-encoded ("%26" for "&") is decoded
                // once first. Example: "utm_source=x%26utm_content%3Dorg_42" becomes
                // "utm_source=x&utm_content=org_42", which yields 42.
                if (referrer.contains("%26utm")) {
                    try {
                        referrer = URLDecoder.decode(referrer, "UTF-8")
                    }
                    catch (ex: UnsupportedEncodingException) {
                        Timber.e(ex, "Unsupported encoding")
                    }
                }

                if (referrer != null) {
                    for (next in referrer.split("&").dropLastWhile { it.isEmpty() })
                        if (next.startsWith("utm_content=org_")) {
                            orgIdParser = next.replace("utm_content=org_", "")
                            try {
                                appLauncherTenantId = orgIdParser.toLong()

                                Timber.d("Launching with organization ID from install referrer: $appLauncherTenantId")

                                // The stored referrer is cleared only after a successful parse; a
                                // non-numeric id keeps it and leaves the tenant id at 0.
                                SettingsManager.clearInstallReferrer(this)

                                // When this runs from InstallReferrerReceiver after loading has
                                // finished, the org opens straight away; from beginBootstrap, the
                                // launch order opens it.
                                if (fromReceiver && finishedLoading)
                                    launchAppLauncherState(appLauncherTenantId)
                            }
                            catch (ex: Exception) {
                                Timber.e(ex, "Failed to parse organization ID from install referrer")
                            }

                        }
                }
            }
        }
        else {
            Timber.v("Skipping install referrer check (appLauncherTenantId = $appLauncherTenantId, isExpress = true)")
        }
    }

    /**
     * Reacts to the install-referrer-updated broadcast by rerunning the check with fromReceiver
     * set, so a late referrer can open its organization once loading has finished.
     */
    inner class InstallReferrerReceiver : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            checkInstallReferrer(true)
        }
    }

    /**
     * Only the first tenants-updated broadcast received before loading finished starts bootstrap;
     * later ones are ignored because finishedLoading stays true. The active-tenant count is not
     * checked again here.
     */
    inner class TenantUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            if (!finishedLoading) {
                finishedLoading = true
                beginBootstrap()
            }
        }
    }
}
