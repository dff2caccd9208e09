/*
 * Shows a Compose form where the user requests an emailed sign-in link, or registers with a name,
 * for an organisation and event taken from intent extras or the app's current selection. onCreate
 * reads the extras, loads the tenant's branding into Compose state fields and sets the screen,
 * whose callbacks pass input to validateFormInput. Input that passes those checks goes to
 * generateLink, which calls AuthenticationApi on the IO dispatcher and handles the result on the
 * main thread. The state fields are read during composition, so assigning them later (mode,
 * loading, placeholder) redraws the screen.
 */
package com.telrerix.eventsential.activity.account

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.ef.AuthenticationApi
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.model.onboarding.OnboardingEmailLinkFormMode
import com.telrerix.eventsential.ui.compose.onboarding.OnboardingEmailLinkGenerateScreen
import com.telrerix.eventsential.ui.compose.theme.OnboardingColors
import com.telrerix.eventsential.util.Extensions.toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class AccountLoginMagicLinkActivity : AccountLoginBaseActivity() {
    /**
     * Zero means no organisation or event; generateLink turns any value that isn't positive into
     * null before calling the API.
     */
    private var orgId = 0L
    private var eventId = 0L
    private var isAuthenticatingForRestrictedEvent = false

    /**
     * Each of these state holders is read inside setContent, so a new value recomposes the screen
     * without calling setContent again.
     */
    private val brandingPrimary = mutableStateOf(OnboardingColors.green)
    private val brandingSecondary = mutableStateOf(OnboardingColors.blue)
    private val logoResource = mutableStateOf<Int?>(null)
    private val logoUri = mutableStateOf<Uri?>(null)
    private val logoScrim = mutableStateOf(false)
    private val usePlainBackground = mutableStateOf(false)
    private val showLoading = mutableStateOf(false)
    private val formMode = mutableStateOf(OnboardingEmailLinkFormMode.LOGIN)
    private val placeholderEmail = mutableStateOf<String?>(null)

    /**
     * When re-login is being forced, back offers logout instead of returning to the chooser for
     * the current organisation and event.
     */
    override fun onBackButtonPressed() {
        if (this.isReloginPrompt) {
            displayLogoutPrompt()
        } else {
            openChooser(orgId, eventId)
        }
    }

    /**
     * Edge-to-edge is set up before super.onCreate and before any content is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Transparent status bar with light icons
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(
                scrim = android.graphics.Color.TRANSPARENT
            )
        )
        super.onCreate(savedInstanceState)
        backButtonCallback.isEnabled = true
        isAuthenticatingForRestrictedEvent = intent.getBooleanExtra("IsAuthenticatingForRestricted", false)
        isReloginPrompt = intent.getBooleanExtra("IsReloginPrompt", false)
        // Relogin mode is applied before the ids are read; onModeChanged also fills the email
        // placeholder from the saved account.
        if (isReloginPrompt) {
            onModeChanged(OnboardingEmailLinkFormMode.RELOGIN)
        }
        // The extra wins; without it the selected event's id is used, and 0 if none is selected.
        // The organisation id follows the same rule.
        eventId = intent.getLongExtra("EventID", EFApp.instance.selectedEvent?.id ?: 0L)
        orgId = intent.getLongExtra("TenantID", EFApp.instance.selectedOrg?.id ?: 0L)
        // tenant is null when no row matches orgId (for example orgId 0), and every branding step
        // below then falls back to the defaults.
        val tenant = EFApp.instance.daoSession.tenantDao.load(orgId)

        val brandingColor = tenant?.brandingColor

        // A tenant colour is used for both primary and secondary; without one the pair is green
        // and blue.
        brandingPrimary.value = if (brandingColor != null) Color(brandingColor) else OnboardingColors.green
        brandingSecondary.value = if (brandingColor != null) Color(brandingColor) else OnboardingColors.blue

        // The inverse logo is preferred. Only the regular logo gets a scrim; if both URLs are
        // blank, logoUri stays null.
        if (!tenant?.inverseLogoUrl.isNullOrBlank()) {
            logoUri.value = tenant?.inverseLogoUrl?.toUri()
        } else if (!tenant?.logoUrl.isNullOrBlank()) {
            logoScrim.value = true
            logoUri.value = tenant?.logoUrl?.toUri()
        }

        // The bundled logo is shown only when no tenant logo URL was found.
        logoResource.value = if (logoUri.value != null) {
            null
        } else {
            R.drawable.engagefully_logo
        }

        // Example for the register callback: "Ann Lee Smith" gives given name "Ann" and family
        // name "Lee Smith". "Ann" alone gives an empty family name, which the REGISTER check
        // rejects. The callback's third argument is ignored.
        setContent {
            OnboardingEmailLinkGenerateScreen(
                formMode = formMode.value,
                logoResource = logoResource.value,
                logoUri = logoUri.value,
                useLogoScrim = logoScrim.value,
                brandingColorPrimary = brandingPrimary.value,
                brandingColorSecondary = brandingSecondary.value,
                usePlainBackground = usePlainBackground.value,
                showLoading = showLoading.value,
                placeholderEmail = placeholderEmail.value,
                onSendLinkClicked = { emailValue ->
                    validateFormInput(emailValue, null, null)
                },
                // the register form has one name field: its first word is the given name, the rest the family name
                onSendLinkAndRegisterClicked = { emailValue, name, _ ->
                    validateFormInput(emailValue, name.trim().substringBefore(' '), name.trim().substringAfter(' ', ""))
                },
                onChangeEmailClicked = {
                    onModeChanged(OnboardingEmailLinkFormMode.LOGIN)
                },
                onBackClicked = {
                    onBackButtonPressed()
                }
            )
        }
    }

    /**
     * Only RELOGIN touches the placeholder, and only when a saved account with an email exists;
     * other modes keep whatever placeholder was set before.
     */
    internal fun onModeChanged(newMode: OnboardingEmailLinkFormMode) {
        if (newMode == OnboardingEmailLinkFormMode.RELOGIN) {
            // Pre-fill the field with the email of the saved account
            EFAccountManager.getAccountInfo(this)?.email?.let { savedEmail ->
                placeholderEmail.value = savedEmail
            }
        }

        formMode.value = newMode
    }

    private fun validateFormInput(emailValue: String, firstName: String?, lastName: String?) {
        // The current formMode chooses the checks, not the callback that was used; a 404 in
        // generateLink switches the mode to REGISTER.
        when (formMode.value) {
            OnboardingEmailLinkFormMode.LOGIN, OnboardingEmailLinkFormMode.RELOGIN -> {
                if (emailValue.isBlank()) {
                    this.toast(R.string.ErrorEnterYourEmail)
                    return
                }

                // The check is loose: "name@host" fails because it has no '.', while "a.b@c"
                // passes.
                if (!emailValue.contains('@') || !emailValue.contains('.')) {
                    this.toast(R.string.ErrorInvalidEmail)
                    return
                }

                generateLink(emailValue, null, null)
            }
            // The email is not re-checked here. The form reaches REGISTER only through a 404 for
            // an email that already passed the LOGIN checks.
            OnboardingEmailLinkFormMode.REGISTER -> {
                val trimmedGivenName = firstName?.trim()
                val trimmedFamilyName = lastName?.trim()


                // Both names are required, so a one-word name entry fails here.
                if (trimmedGivenName.isNullOrBlank() || trimmedFamilyName.isNullOrBlank()) {
                    this.toast(R.string.ErrorInvalidNameMagicLink)
                    return
                }

                generateLink(emailValue, trimmedGivenName, trimmedFamilyName)
            }
        }

    }

    private fun generateLink(emailValue: String, firstName: String?, lastName: String?) {
        val oId: Long? = if (orgId > 0) orgId else null
        val eId: Long? = if (eventId > 0) eventId else null
        // Loading is shown before the request starts and cleared on the main thread before the
        // result is handled.
        showLoading.value = true

        // lifecycleScope cancels this coroutine if the activity is destroyed, so no UI update runs
        // after that.
        lifecycleScope.launch(Dispatchers.IO) {
            val apiResponse = AuthenticationApi.generateMagicLink(
                this@AccountLoginMagicLinkActivity,
                emailValue,
                oId,
                eId,
                firstName,
                lastName,
            )

            // Switch back to Main thread for UI updates
            withContext(Dispatchers.Main) {
                showLoading.value = false

                if (apiResponse.success) {
                    // Success: Navigate to the success/check-email screen
                    Timber.d("Magic link generated successfully")

                    // The success screen receives the same email, names, flags and nullable ids
                    // that were sent to the API.
                    val successIntent = Intent(this@AccountLoginMagicLinkActivity, AccountLoginMagicLinkSuccessActivity::class.java).apply {
                        putExtra("EmailAddress", emailValue)
                        putExtra("GivenName", firstName)
                        putExtra("FamilyName", lastName)
                        putExtra("IsReloginPrompt", isReloginPrompt)
                        putExtra("IsAuthenticatingForRestricted", isAuthenticatingForRestrictedEvent)
                        putExtra("EventID", eId)
                        putExtra("TenantID", oId)
                    }
                    startActivity(successIntent)
                    // Finishing removes this form, so back from the success screen does not return
                    // to it.
                    finish()
                } else {
                    // Error Handling
                    if (apiResponse.statusCode == 404) {
                        // During a forced re-login the form stays in RELOGIN and only shows an
                        // error. Otherwise the form changes to REGISTER so that a name can be
                        // added and the same email sent again.
                        if (formMode.value == OnboardingEmailLinkFormMode.RELOGIN) {
                            this@AccountLoginMagicLinkActivity.toast(R.string.ErrorNoEmailMatchDuringForcedRelogin)
                        } else {
                            onModeChanged(OnboardingEmailLinkFormMode.REGISTER)
                        }
                    } else {
                        // Display common error messages
                        val message = when (apiResponse.statusCode) {
                            -999 -> this@AccountLoginMagicLinkActivity.getString(R.string.ErrorNoConnection)
                            // Any status not listed, including other 4xx and 5xx codes, shows the
                            // service-unavailable message.
                            400 -> this@AccountLoginMagicLinkActivity.getString(R.string.ErrorValidationFailure)
                            -996 -> this@AccountLoginMagicLinkActivity.getString(R.string.ErrorPermissionDeniedInternet)
                            else -> this@AccountLoginMagicLinkActivity.getString(R.string.ErrorServiceUnavailable)
                        }
                        // The mapped message is shown as a long toast.
                        this@AccountLoginMagicLinkActivity.toast(message, Toast.LENGTH_LONG)
                    }
                }
            }
        }
    }
}
