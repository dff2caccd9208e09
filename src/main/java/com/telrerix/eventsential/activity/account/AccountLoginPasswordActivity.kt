/*
 * Presents an email and password login screen branded from the tenant loaded by orgId, and signs
 * the user in with EFAccountManager. onCreate reads the intent extras. In relogin mode it needs a
 * stored profile, whose user the new login must match. The Compose screen reads the mutableStateOf
 * fields, so assigning them redraws it. A submit runs doSubmit, then doLogin, which does the
 * network work on Dispatchers.IO. It then switches to Main to finish, open EventLoaderActivity, or
 * toast an error.
 */
package com.telrerix.eventsential.activity.account

import com.telrerix.eventsential.util.Extensions.toast
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.lifecycleScope
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.events.EventLoaderActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.ui.compose.onboarding.OnboardingEngagefullyAccountScreen
import com.telrerix.eventsential.ui.compose.theme.OnboardingColors
import com.telrerix.eventsential.util.Extensions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class AccountLoginPasswordActivity : AccountLoginBaseActivity() {

    /**
     * Both ids become 0 when neither the extra nor an app-wide selection supplies one; the later
     * org fetch and event launch only run when the id is above 0.
     */
    private var orgId: Long = 0
    private var eventId: Long = 0
    private var isAuthenticatingForRestrictedEvent: Boolean = false
    private var prepopulateEmailAddress: String? = null

    /**
     * These fields are read inside the setContent lambda, so assigning any of them makes the
     * screen recompose with the new value.
     */
    private var brandingPrimary by mutableStateOf(OnboardingColors.green)
    private var brandingSecondary by mutableStateOf(OnboardingColors.blue)
    private var logoResource by mutableStateOf<Int?>(null)
    private var logoUri by mutableStateOf<Uri?>(null)
    private var useLogoScrim by mutableStateOf(false)
    private var usePlainBackground by mutableStateOf(false)
    private var showLoading by mutableStateOf(false)
    private var showEmailError by mutableStateOf(false)
    private var wrongCredentialsError by mutableStateOf(false)

    override fun onBackButtonPressed() {
        // In relogin mode, back offers the logout prompt rather than returning to the chooser for
        // this org and event.
        if (isReloginPrompt) {
            displayLogoutPrompt()
        } else {
            openChooser(orgId, eventId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Edge-to-edge is enabled before super.onCreate, with a transparent dark status bar.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(android.graphics.Color.TRANSPARENT)
        )
        super.onCreate(savedInstanceState)

        backButtonCallback.isEnabled = true

        isReloginPrompt = intent.getBooleanExtra("IsReloginPrompt", false)
        isAuthenticatingForRestrictedEvent =
                intent.getBooleanExtra("IsAuthenticatingForRestricted", false)

        // Precedence is the intent extra, then the app's selected event id, then 0.
        eventId = intent.getLongExtra(
            "EventID", EFApp.instance.selectedEvent?.id ?: 0
        )
        orgId = intent.getLongExtra(
            "TenantID", EFApp.instance.selectedOrg?.id ?: 0
        )

        prepopulateEmailAddress = intent.getStringExtra("EmailAddress")

        // A relogin prompt cannot work without an existing profile to compare against, so the
        // activity finishes and returns before any content is set.
        if (isReloginPrompt) {
            val myProfile = EFAccountManager.getMyProfile(this)
            if (myProfile == null) {
                Timber.e("Unable to locate user's existing profile data; closing relogin prompt")
                finish()
                return
            }
            reloginUserId = myProfile.id
            // Kotlin string templates turn a null given or family name into the text "null" here.
            reloginDisplayName = "${myProfile.givenName} ${myProfile.familyName}"
        }

        // If no tenant row is found, both colours fall back to the onboarding defaults.
        val tenant = EFApp.instance.daoSession.getTenantDao().load(orgId)
        brandingPrimary = tenant?.brandingColor?.let { Color(it) } ?: OnboardingColors.green
        brandingSecondary = tenant?.brandingColor?.let { Color(it) } ?: OnboardingColors.blue
        // An inverse logo is preferred; only a plain logo turns on the scrim; with neither,
        // logoUri is null and the bundled drawable is chosen below.
        logoUri = when {
            !tenant?.inverseLogoUrl.isNullOrBlank() -> Uri.parse(tenant?.inverseLogoUrl)
            !tenant?.logoUrl.isNullOrBlank() -> {
                useLogoScrim = true
                Uri.parse(tenant?.logoUrl)
            }

            else -> null
        }
        logoResource = if (logoUri == null) R.drawable.engagefully_logo else null

        // The screen receives the state values plus doSubmit and onBackButtonPressed as callbacks.
        setContent {
            OnboardingEngagefullyAccountScreen(
                logoResource,
                logoUri,
                useLogoScrim,
                brandingPrimary,
                brandingSecondary, usePlainBackground,
                showEmailError,
                showLoading,
                ::doSubmit,
                ::onBackButtonPressed
            )
        }
    }

    private fun doSubmit(email: String, password: String) {
        if (!validateFormInput(email, password)) return
        doLogin(email, password)
    }

    private fun validateFormInput(email: String, password: String): Boolean {
        showEmailError = false
        // This is only a loose shape check: "a@b" fails for lack of a dot, while "a.b@c" passes.
        // The password is never checked here.
        if (email.isBlank() || !email.contains("@") || !email.contains(".")) {
            showEmailError = true
            return false
        }
        return true
    }

    private fun doLogin(email: String, password: String) {

        showEmailError = false
        wrongCredentialsError = false

        // This flag is written in the IO part of the coroutine and read after withContext in the
        // same coroutine, so the reads always see the earlier writes.
        var reloginFailed = false

        showLoading = true

        // lifecycleScope cancels this work if the activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {

            val response = EFAccountManager.login(
                this@AccountLoginPasswordActivity,
                email, password, null
            )

            if (response.success) {

                // Login successful, but if relogin, must verify it's the same user
                if (isReloginPrompt) {
                    val accountInfo = EFAccountManager.getAccountInfo(
                        this@AccountLoginPasswordActivity
                    )
                    if (accountInfo == null) {
                        // Couldn't find this account's user
                        reloginFailed = true
                    } else {
                        val accountUserId = accountInfo.id
                        // User ids are compared case-insensitively. A missing or blank id counts
                        // as a different user.
                        if (accountUserId.isNullOrBlank()
                            || !accountUserId.equals(reloginUserId, ignoreCase = true)
                        ) {
                            // This account's user differs from the one being relogged in
                            reloginFailed = true
                        }
                    }
                }

                // Organization details are fetched only for a known org, and only when the relogin
                // check passed.
                if (orgId > 0 && !reloginFailed) {
                    // First, fetch full organization details
                    EFApp.instance.fetchOrganizationDetails(orgId, null)
                }

                // Event details come from the app's selected event, not from the eventId field
                // read from the intent.
                if (!reloginFailed) EFApp.instance.selectedEvent?.let { ev ->
                    // Second, fetch full event details
                    EFApp.instance.fetchEventDetails(
                        null,
                        ev.id!!,
                        ev.isPreview,
                        ev.previewCode,
                        ev.lastVersion,
                        false,
                        ev.catchUpFrom,
                        ev.caughtUpThrough,
                        "accountLoginPasswordActivity 1"
                    )
                }
            }

            // State changes, toasts and navigation happen on the main thread.
            withContext(Dispatchers.Main) {
                showLoading = false

                if (response.success && !reloginFailed) {
                    EFApp.instance.rebuildNavMenu = true
                    EFAccountManager.updateProfile(applicationContext, null)

                    if (isReloginPrompt) {
                        EFAccountManager.logSuccessfulRelogin(
                            this@AccountLoginPasswordActivity
                        )
                    }

                    // In the restricted-event flow, the catalog refresh is deferred to the next
                    // event opening, and EventLoaderActivity is reopened for eventId. The activity
                    // finishes on both branches.
                    if (!isAuthenticatingForRestrictedEvent) {
                        // Third, update the organization catalog
                        Timber.v("Fetching organization catalog")
                        EFApp.instance.fetchOrganizationCatalog(applicationContext, null)
                    } else {
                        Timber.v("Deferring organization catalog update")

                        EFApp.instance.setShouldUpdateOrgCatalogOnNextEventOpened(true)

                        // Continue opening event now that authenticated
                        // We reach this point when logging in from the restricted-event prompt
                        if (eventId > 0) {
                            val intent = Intent(
                                this@AccountLoginPasswordActivity,
                                EventLoaderActivity::class.java
                            )
                            intent.putExtra("EventID", eventId)
                            intent.putExtra("IsAuthenticatingForRestricted", true)
                            startActivity(intent)
                        }
                    }

                    finish()
                    return@withContext
                }

                // Order matters here. A relogin mismatch is checked first, because
                // response.success was true in that case and no status code applies.
                val errorMessage: String = when {
                    reloginFailed -> {
                        // The "[name]" placeholder is replaced case-insensitively. If no display
                        // name was stored, a default name string is used instead.
                        getString(R.string.ReloginUserLoggedInAsDifferentUser).replace(
                            "[name]",
                            reloginDisplayName
                                ?: getString(
                                    R.string.ReloginUserLoggedInAsDifferentUserDefaultName
                                ),
                            ignoreCase = true
                        )
                    }

                    // No connection
                    response.statusCode == -999 -> {
                        getString(R.string.ErrorNoConnection)
                    }

                    // Internet permission denied
                    response.statusCode == -996 -> {
                        getString(R.string.ErrorPermissionDeniedInternet)
                    }

                    // Only 400 counts as bad credentials. Any other status, 401 included, falls
                    // through to the service-unavailable message.
                    response.statusCode == 400 -> {
                        getString(R.string.ErrorInvalidLogin)
                    }

                    else -> {
                        getString(R.string.ErrorServiceUnavailable)
                    }
                }

                if (response.statusCode == 400) {
                    wrongCredentialsError = true
                }
                // The error is shown as a long toast.
                this@AccountLoginPasswordActivity.toast(errorMessage, Toast.LENGTH_LONG)
                showLoading = false
            }
        }
    }
}
