/*
 * Runs a sign-in form whose fields, labels and keyboards come from a server configuration for one
 * external auth source. onCreate reads the intent extras, picks branding from the stored tenant,
 * starts getFormConfig and sets Compose content that reads the mutableStateOf properties, so each
 * later assignment redraws the screen. A submit goes through trySubmit, then validateFormInput,
 * then doLogin, which calls the authenticate API, stores a new session only when none exists, and
 * passes control to doPostLoginTasks with handleErrors as its trailing callback. showLoading is
 * set before each network call and cleared on the main thread afterwards, and trySubmit ignores
 * input while it is set.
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
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.IntegratedLoginApi
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.model.onboarding.OnboardingExternalFormField
import com.telrerix.eventsential.ui.compose.onboarding.OnboardingExternalLoginScreen
import com.telrerix.eventsential.ui.compose.theme.OnboardingColors
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Tools
import java.net.HttpURLConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import timber.log.Timber

/**
 * The relogin state, back callback, post-login steps, app restart and chooser navigation used
 * below are not declared in this class and are reached through the AccountLoginBaseActivity
 * parent.
 */
class AccountLoginExternalAuthActivity : AccountLoginBaseActivity() {

    /**
     * Zero when neither the intent extra nor the app's selected org supplies an id; doLogin may
     * replace it with the organization from the login destination.
     */
    private var orgId: Long = 0
    /**
     * Same fallback rules as orgId, using the selected event and the eventID from the login
     * destination.
     */
    private var eventId: Long = 0
    /**
     * Auth source id from the intent, sent to both the form-config request and the authenticate
     * call.
     */
    private var sourceId: Long = 0

    //region Fields and field configurations
    internal val defaultFieldValues = OnboardingExternalFormField(
        "",
        OnboardingExternalFormField.KeyboardType.DEFAULT,
        isVisible = false,
        isRequired = false
    )
    /**
     * Each of the four fields starts from defaultFieldValues, so until the configuration loads
     * every field is hidden and none is required.
     */
    private var usernameField: OnboardingExternalFormField by mutableStateOf(defaultFieldValues)
    private var passwordField: OnboardingExternalFormField by mutableStateOf(defaultFieldValues)
    private var generic1Field: OnboardingExternalFormField by mutableStateOf(defaultFieldValues)
    private var generic2Field: OnboardingExternalFormField by mutableStateOf(defaultFieldValues)
    /**
     * Stays null until the configuration loads, then holds the server text or the bundled
     * instructions string.
     */
    internal var instructions: String? by mutableStateOf(null)
    //endregion Fields and field configurations

    //region Branding
    private var brandingPrimary: Color by mutableStateOf(OnboardingColors.green)
    /**
     * Used only when the tenant has no branding color; otherwise primary and secondary are both
     * set from that one color.
     */
    private var brandingSecondary: Color by mutableStateOf(OnboardingColors.blue)
    /**
     * onCreate sets exactly one of logoResource and logoUri: the bundled drawable only when no
     * usable logo URL exists.
     */
    private var logoResource: Int? by mutableStateOf(null)
    private var logoUri: Uri? by mutableStateOf(null)
    /**
     * True only when the logo comes from the regular logoUrl fallback rather than the inverse
     * logo.
     */
    private var useLogoScrim: Boolean by mutableStateOf(false)
    private var usePlainBackground: Boolean by mutableStateOf(false)
    //endregion Branding

    //region Progress state
    internal var showLoading: Boolean by mutableStateOf(false)
    /**
     * Holds the message from a 409 response; while it is non-blank, trySubmit ignores every
     * submission.
     */
    internal var conflictMessage: String? by mutableStateOf(null)
    //endregion Progress state

    //region Form field validation error flags
    private var requiredUsernameFieldError: Boolean by mutableStateOf(false)
    /**
     * These four flags are recalculated together on every submit attempt by validateFormInput.
     */
    private var requiredPasswordFieldError: Boolean by mutableStateOf(false)
    private var requiredGeneric1FieldError: Boolean by mutableStateOf(false)
    private var requiredGeneric2FieldError: Boolean by mutableStateOf(false)
    //endregion Form field validation error flags

    //region API failure state
    internal var wrongCredentialsError: Boolean by mutableStateOf(false)
    //endregion API failure state

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate and setContent so the window already draws behind
        // transparent, dark-styled system bars when content is set.
        enableEdgeToEdge(SystemBarStyle.dark(android.graphics.Color.TRANSPARENT))
        super.onCreate(savedInstanceState)
        // Turns on the inherited back callback so the onBackButtonPressed override below decides
        // where back leads.
        backButtonCallback.isEnabled = true

        // Extra first, then the app's selected event, then 0; for example no extra and a selected
        // event 42 gives 42.
        eventId = intent.getLongExtra("EventID", EFApp.instance.selectedEvent?.id ?: 0)

        orgId = intent.getLongExtra("TenantID", EFApp.instance.selectedOrg?.id ?: 0)

        // Missing extra means a normal sign-in, not a relogin.
        isReloginPrompt =
            intent.getBooleanExtra("IsReloginPrompt", false)

        // Defaults to 0 when the caller passes no source.
        sourceId = intent.getLongExtra("SourceID", 0)

        if (isReloginPrompt) {
            // Without the user's existing profile the relogin prompt can't be shown, so it is closed.
            val myProfile = EFAccountManager.getMyProfile(this)
            // Returning here skips branding, the config request and setContent, so the closing
            // activity never shows a form.
            if (myProfile == null) {
                Timber.e("Unable to locate user's existing profile data; closing relogin prompt")
                finish()
                return
            }
            reloginUserId = myProfile.id
            // Joins given and family names with one space to form the name shown in the relogin
            // prompt.
            reloginDisplayName = "${myProfile.givenName} ${myProfile.familyName}"
        }

        //region Branding
        val tenant = EFApp.instance.daoSession.tenantDao.load(orgId)
        // Used only in the sign-in heading built inside setContent.
        val abbreviation = tenant?.abbreviation ?: getString(R.string.OnboardingExternalDefaultAbbreviation)
        brandingPrimary = tenant?.brandingColor?.let { Color(it) } ?: OnboardingColors.green
        brandingSecondary = tenant?.brandingColor?.let { Color(it) } ?: OnboardingColors.blue
        // Prefers the inverse logo and treats blank URLs as absent; for example a blank
        // inverseLogoUrl with a set logoUrl uses logoUrl and turns on the scrim.
        logoUri = tenant?.inverseLogoUrl?.takeIf { it.isNotBlank() }?.let { Uri.parse(it) }
            ?: tenant?.logoUrl?.takeIf { it.isNotBlank() }?.let { useLogoScrim = true; Uri.parse(it) }
        // Bundled logo is the fallback only when neither URL was usable.
        logoResource = if (logoUri == null) R.drawable.engagefully_logo else null
        //endregion Branding

        getFormConfig()

        // The composable reads the state-backed properties directly, so assignments made later in
        // getFormConfig or doLogin cause recomposition.
        setContent {
            // Built inside composition from the abbreviation captured in onCreate.
            val signInHeading = getString(R.string.OnboardingChooserSignInWithOrg, abbreviation)
            OnboardingExternalLoginScreen(
                usernameField = usernameField,
                passwordField = passwordField,
                generic1Field = generic1Field,
                generic2Field = generic2Field,
                instructions = instructions,
                logoResource = logoResource,
                logoUri = logoUri,
                useLogoScrim = useLogoScrim,
                title = signInHeading,
                brandingColorPrimary = brandingPrimary,
                brandingColorSecondary = brandingSecondary,
                usePlainBackground = usePlainBackground,
                showLoading = showLoading,
                conflictMessage = conflictMessage,
                showUsernameRequiredError = requiredUsernameFieldError,
                showPasswordRequiredError = requiredPasswordFieldError,
                showGeneric1RequiredError = requiredGeneric1FieldError,
                showGeneric2RequiredError = requiredGeneric2FieldError,
                showWrongCredentialsError = wrongCredentialsError,
                onSubmitClicked = { username, password, generic1, generic2 ->
                    trySubmit(username, password, generic1, generic2)
                },
                onOpenEmailAppClicked = { openEmailApp() },
                onAccessCodeClicked = { openAccessCodeScreen() },
                onBackClicked = { onBackButtonPressed() }
            )
        }
    }

    /**
     * Fetches the form on the IO dispatcher and switches to Main before writing any screen state;
     * any failed request or parse failure shows a toast and closes the activity.
     */
    private fun getFormConfig() {
        // Set first so trySubmit rejects submissions until the configuration has arrived.
        showLoading = true
        CoroutineScope(Dispatchers.IO).launch {
            Timber.d("Fetching auth form configuration...")
            val response =
                EFAccountManager.getOrganizationExternalAuthForm(
                    this@AccountLoginExternalAuthActivity,
                    sourceId
                )
            // All field and instruction assignments happen inside this Main block.
            withContext(Dispatchers.Main) {
                if (response.success) {
                    try {
                        // The cast and parse throw on a null or non-JSON body, and the catch below
                        // handles both cases the same way.
                        val data = JSONObject(response.data as String)

                        // A missing instructions key uses the bundled default text.
                        instructions = Tools.optString(data, "authenticationInstructions")
                            ?: getString(R.string.ProfileEditAccountLinkAuthInstructions)

                        //region Parse form fields
                        data.optJSONObject("username")?.let { fld ->
                            usernameField = OnboardingExternalFormField(
                                Tools.optString(fld, "label") ?: "",
                                when (val keyboard = Tools.optString(fld, "keyboard")) {
                                    "Default" -> OnboardingExternalFormField.KeyboardType.DEFAULT
                                    "Numeric" -> OnboardingExternalFormField.KeyboardType.NUMERIC
                                    "Ascii" -> OnboardingExternalFormField.KeyboardType.ASCII
                                    "Email" -> OnboardingExternalFormField.KeyboardType.EMAIL
                                    // A missing keyboard key silently means the default keyboard.
                                    null -> OnboardingExternalFormField.KeyboardType.DEFAULT
                                    else -> {
                                        // Unknown names such as "numeric" in lower case are logged
                                        // and fall back to the default keyboard.
                                        Timber.w("Unrecognized keyboard type for form field: $keyboard")
                                        OnboardingExternalFormField.KeyboardType.DEFAULT
                                    }
                                },
                                fld.optBoolean("isVisible"),
                                fld.optBoolean("isRequired")
                            )
                        } ?: run {
                            // A missing username object resets the field to hidden and optional
                            // rather than keeping a previous value.
                            usernameField = defaultFieldValues
                        }
                        // Same mapping and fallbacks as the username field.
                        data.optJSONObject("password")?.let { fld ->
                            passwordField = OnboardingExternalFormField(
                                Tools.optString(fld, "label") ?: "",
                                when (val keyboard = Tools.optString(fld, "keyboard")) {
                                    "Default" -> OnboardingExternalFormField.KeyboardType.DEFAULT
                                    "Numeric" -> OnboardingExternalFormField.KeyboardType.NUMERIC
                                    "Ascii" -> OnboardingExternalFormField.KeyboardType.ASCII
                                    "Email" -> OnboardingExternalFormField.KeyboardType.EMAIL
                                    null -> OnboardingExternalFormField.KeyboardType.DEFAULT
                                    else -> {
                                        Timber.w("Unrecognized keyboard type for form field: $keyboard")
                                        OnboardingExternalFormField.KeyboardType.DEFAULT
                                    }
                                },
                                fld.optBoolean("isVisible"),
                                fld.optBoolean("isRequired")
                            )
                        } ?: run {
                            passwordField = defaultFieldValues
                        }
                        // Same mapping and fallbacks as the username field.
                        data.optJSONObject("generic1")?.let { fld ->
                            generic1Field = OnboardingExternalFormField(
                                Tools.optString(fld, "label") ?: "",
                                when (val keyboard = Tools.optString(fld, "keyboard")) {
                                    "Default" -> OnboardingExternalFormField.KeyboardType.DEFAULT
                                    "Numeric" -> OnboardingExternalFormField.KeyboardType.NUMERIC
                                    "Ascii" -> OnboardingExternalFormField.KeyboardType.ASCII
                                    "Email" -> OnboardingExternalFormField.KeyboardType.EMAIL
                                    null -> OnboardingExternalFormField.KeyboardType.DEFAULT
                                    else -> {
                                        Timber.w("Unrecognized keyboard type for form field: $keyboard")
                                        OnboardingExternalFormField.KeyboardType.DEFAULT
                                    }
                                },
                                fld.optBoolean("isVisible"),
                                fld.optBoolean("isRequired")
                            )
                        } ?: run {
                            generic1Field = defaultFieldValues
                        }
                        // Same mapping and fallbacks as the username field.
                        data.optJSONObject("generic2")?.let { fld ->
                            generic2Field = OnboardingExternalFormField(
                                Tools.optString(fld, "label") ?: "",
                                when (val keyboard = Tools.optString(fld, "keyboard")) {
                                    "Default" -> OnboardingExternalFormField.KeyboardType.DEFAULT
                                    "Numeric" -> OnboardingExternalFormField.KeyboardType.NUMERIC
                                    "Ascii" -> OnboardingExternalFormField.KeyboardType.ASCII
                                    "Email" -> OnboardingExternalFormField.KeyboardType.EMAIL
                                    null -> OnboardingExternalFormField.KeyboardType.DEFAULT
                                    else -> {
                                        Timber.w("Unrecognized keyboard type for form field: $keyboard")
                                        OnboardingExternalFormField.KeyboardType.DEFAULT
                                    }
                                },
                                fld.optBoolean("isVisible"),
                                fld.optBoolean("isRequired")
                            )
                        } ?: run {
                            generic2Field = defaultFieldValues
                        }
                        //endregion Parse form fields

                        Timber.d("Auth form configuration processed successfully.")
                    } catch (jsonEx: Exception) {
                        // Catches cast and JSON errors alike, so any malformed body ends the
                        // screen.
                        Timber.e(jsonEx, "Failed to parse auth form API response")
                        this@AccountLoginExternalAuthActivity.toast(getString(R.string.ErrorServiceUnavailable)
                        )
                        finish()
                    }
                } else {
                    // The status code is logged so a failed request can be told apart from one
                    // that parsed badly.
                    Timber.e("Failed to retrieve auth form configuration: ${response.statusCode}")
                    this@AccountLoginExternalAuthActivity.toast(getString(R.string.ErrorServiceUnavailable)
                    )
                    finish()
                }

                // Runs on the success path and on both failure paths.
                showLoading = false
            }
        }
    }

    /**
     * Submits only when no request is running, no conflict message is showing and validation
     * passes; otherwise the click does nothing.
     */
    private fun trySubmit(username: String, password: String, generic1: String, generic2: String) {
        if (!showLoading) {
            if (conflictMessage.isNullOrBlank()) {
                if (validateFormInput(username, password, generic1, generic2)) {
                    doLogin(username, password, generic1, generic2)
                }
            }
        }
    }

    /**
     * Sets every required-error flag from the current field configuration and reports whether all
     * of them are clear.
     */
    private fun validateFormInput(
        username: String,
        password: String,
        generic1: String,
        generic2: String
    ): Boolean {
        // Whitespace-only input counts as blank, so "  " fails a required field.
        requiredUsernameFieldError = usernameField.isRequired && username.isBlank()
        requiredPasswordFieldError = passwordField.isRequired && password.isBlank()
        requiredGeneric1FieldError = generic1Field.isRequired && generic1.isBlank()
        requiredGeneric2FieldError = generic2Field.isRequired && generic2.isBlank()
        // All four flags are assigned before this check, so every missing field shows its error at
        // once instead of only the first.
        return !requiredUsernameFieldError && !requiredPasswordFieldError && !requiredGeneric1FieldError && !requiredGeneric2FieldError
    }

    /**
     * Clears the previous wrong-credentials message before a new attempt.
     */
    private fun doLogin(username: String, password: String, generic1: String, generic2: String) {
        wrongCredentialsError = false
        showLoading = true
        // Runs in lifecycleScope, so the coroutine is cancelled when the activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            val token = EFAccountManager.getToken(this@AccountLoginExternalAuthActivity, false)
            var error: String? = null

            // A non-null value means a session already exists; this decides whether the login
            // response token is stored below.
            val currentUserToken = token?.authToken

            Timber.d("Attempting external user authentication")
            val response = IntegratedLoginApi.authenticate(
                this@AccountLoginExternalAuthActivity,
                sourceId,
                username,
                password,
                generic1,
                generic2
            )
            // Logs only whether the call succeeded.
            Timber.d("External authentication login success: ${response.success}")

            if (response.success) {
                try {
                    // A null body becomes null data and is handled just below instead of throwing.
                    val data = (response.data as String?)?.let { str -> JSONObject(str) }

                    // Stops the spinner and returns with no message or navigation.
                    if (data == null) {
                        Timber.e("Unable to parse API response")
                        withContext(Dispatchers.Main) {
                            showLoading = false
                        }
                        return@launch
                    }

                    // Any of these nested objects may be missing, and each later use checks for
                    // null.
                    val loginResult = data.optJSONObject("engagefullyLoginResult")
                    val newInstallToken = loginResult?.optJSONObject("token")
                    val user = loginResult?.optJSONObject("user")
                    val destination = loginResult?.optJSONObject("destination")
                    // The login destination overrides the ids from the intent; for example orgId 5
                    // with destination organizationID 9 becomes 9, while a missing key keeps 5.
                    orgId = destination?.optLong("organizationID", orgId) ?: orgId
                    eventId = destination?.optLong("eventID", eventId) ?: eventId

                    // Without a new token and user, the flow continues only when the device
                    // already has a session.
                    if (newInstallToken == null || user == null) {
                        if (currentUserToken == null) {
                            Timber.e("The external-auth login API request was successful, but the Engagefully token was missing")
                            // Successful response but no session at all, so the app state is
                            // restarted.
                            restartAppState()
                            return@launch
                        }
                        //region Handle linking existing user
                        Timber.v("User is already logged in to Engagefully, leaving their existing session as-is")
                        //endregion Handle linking existing user
                    }

                    //region Handle login response
                    if (currentUserToken == null && newInstallToken != null && user != null) {
                        // Saves the new session only when none existed and both token and user are
                        // present, so an existing session is never replaced.
                        EFAccountManager.processExternalLoginResponse(
                            this@AccountLoginExternalAuthActivity,
                            newInstallToken,
                            user
                        )
                    }
                    //endregion Handle login response

                    //region Continue initializing other app requirements
                    withContext(Dispatchers.Main) {
                        // Post-login work runs on Main with the possibly updated orgId; the
                        // trailing lambda sends the same response to handleErrors.
                        doPostLoginTasks(
                            response,
                            orgId,
                            null,
                            null,
                            null
                        ) {
                            handleErrors(response)
                        }
                    }
                    //endregion Continue initializing other app requirements
                } catch (ex: Exception) {
                    // Any exception in handling the success body restarts the app state.
                    Timber.e(ex, "Unable to parse external authentication API response")
                    restartAppState()
                }
            } else {
                // A 401 is shown inline as wrong credentials instead of as a toast.
                if (response.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    withContext(Dispatchers.Main) {
                        wrongCredentialsError = true
                        showLoading = false
                    }
                } else if (response.statusCode == HttpURLConnection.HTTP_CONFLICT) {
                    //region Check for email suggestion
                    try {
                        // If the 409 body is missing or lacks a message, error stays null, so
                        // conflictMessage stays empty and submissions stay allowed.
                        val data = JSONObject(response.data as String)
                        error = Tools.optString(data, "message")
                    } catch (ex: Exception) {
                        Timber.e(
                            ex,
                            "Exception caught while attempting to retrieve email address to display conflict dialog"
                        )
                    }
                    withContext(Dispatchers.Main) {
                        // A non-blank message here blocks later submissions in trySubmit.
                        conflictMessage = error
                        showLoading = false
                    }
                    //endregion Check for email suggestion
                } else {
                    // Any other failure status only shows a toast; the form stays open for another
                    // try.
                    withContext(Dispatchers.Main) {
                        showLoading = false
                        this@AccountLoginExternalAuthActivity.toast(R.string.ThriveLoginFailed, Toast.LENGTH_LONG)
                    }
                }
            }
        }
    }

    /**
     * The two status codes named in the comments below only show a toast and leave the user on the
     * form; any other code also restarts the app state.
     */
    private fun handleErrors(resp: NetworkResponse<String>) {
        val message: String
        Timber.e("External authentication failed: ${resp.statusCode}")
        when (resp.statusCode) {
            // No network connection
            -999 -> {
                message = getString(R.string.ErrorNoConnection)
                toast(message, Toast.LENGTH_LONG)
            }
            // Internet permission denied
            -996 -> {
                message = getString(R.string.ErrorPermissionDeniedInternet)
                toast(message, Toast.LENGTH_LONG)
            }
            else -> {
                //Generic error
                toast(R.string.ThriveLoginFailed, Toast.LENGTH_LONG)
                // Runs after the generic toast, so the message is shown before the restart.
                restartAppState()
            }
        }
    }

    /**
     * makeMainSelectorActivity targets the main activity of an app in the email category; when
     * none is installed, startActivity throws and the catch shows a missing-feature toast.
     */
    internal fun openEmailApp() {
        try {
            val intent = android.content.Intent.makeMainSelectorActivity(
                android.content.Intent.ACTION_MAIN,
                android.content.Intent.CATEGORY_APP_EMAIL
            )
            // Opens the email app in its own task.
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (ex: Exception) {
            Timber.e(ex, "No email app found")
            toast(R.string.ErrorMissingFeature)
        }
    }

    /**
     * Passes the relogin flag and the current event and org ids, which a login destination may
     * have updated; this activity is left running underneath.
     */
    internal fun openAccessCodeScreen() {
        val intent = Intent(this, AccountLoginAccessCodeActivity::class.java)
        intent.putExtra("IsReloginPrompt", isReloginPrompt)
        intent.putExtra("EventID", eventId)
        intent.putExtra("TenantID", orgId)
        startActivity(intent)
    }

    /**
     * A relogin prompt offers logout on back, while a normal sign-in returns to the chooser for
     * the current org and event.
     */
    override fun onBackButtonPressed() {
        if (isReloginPrompt) {
            displayLogoutPrompt()
        } else {
            openChooser(orgId, eventId)
        }
    }
}
