/*
 * Shows a login screen where the user enters a six-digit access code, styled with the branding of
 * a tenant taken from the launching intent. onCreate reads the event and tenant IDs, loads the
 * tenant record, and derives colors, a logo source and a six-step gradient. It passes these
 * Compose state fields to OnboardingAccessCodeScreen. Codes go through doSubmit to the inherited
 * tryLogin, and back either prompts logout or opens the chooser, depending on isReloginPrompt.
 */
package com.telrerix.eventsential.activity.account

import android.net.Uri
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.onboarding.OnboardingAccessCodeScreen
import com.telrerix.eventsential.ui.compose.theme.OnboardingColors
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Tools
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AccountLoginAccessCodeActivity : AccountLoginCodeBaseActivity() {

    private var eventId: Long = 0
    private var orgId: Long = 0
    private var isAuthenticatingForRestrictedEvent: Boolean = false

    /**
     * These are held in mutableStateOf so the composable given to setContent recomposes when they
     * change, such as showLoading during a submit.
     */
    private var brandingPrimary by mutableStateOf(OnboardingColors.green)
    private var brandingSecondary by mutableStateOf(OnboardingColors.blue)
    private var logoResource by mutableStateOf<Int?>(null)
    private var logoUri by mutableStateOf<Uri?>(null)
    private var useLogoScrim by mutableStateOf(false)
    private var usePlainBackground by mutableStateOf(false)
    private var showLoading by mutableStateOf(false)
    private var inputBoxColors by mutableStateOf(arrayOf<Color>())

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge(statusBarStyle = SystemBarStyle.dark(android.graphics.Color.TRANSPARENT))
        super.onCreate(savedInstanceState)

        // The inherited back callback is switched on so this screen's onBackButtonPressed handles
        // back presses.
        backButtonCallback.isEnabled = true

        // Intent extras take priority, then the app's current selection, then 0 when both are
        // absent.
        eventId = intent.getLongExtra("EventID", EFApp.instance.selectedEvent?.id ?: 0)
        orgId = intent.getLongExtra("TenantID", EFApp.instance.selectedOrg?.id ?: 0)
        isReloginPrompt = intent.getBooleanExtra("IsReloginPrompt", false)
        isAuthenticatingForRestrictedEvent = intent.getBooleanExtra("IsAuthenticatingForRestricted", false)

        // The tenant may be null, for example when the ID is 0 and nothing loads, in which case
        // every tenant?. chain below falls back to its default.
        val tenant = EFApp.instance.daoSession.tenantDao.load(orgId)

        // Colors
        brandingPrimary = tenant?.brandingColor?.let { Color(it) } ?: OnboardingColors.green
        // When the tenant has a branding color, primary and secondary get the same value, so the
        // gradient below is flat; only the defaults run from green to blue.
        brandingSecondary = tenant?.brandingColor?.let { Color(it) } ?: OnboardingColors.blue

        // Logo
        val tenantInverseLogoUrl = tenant?.inverseLogoUrl
        val tenantLogoUrl = tenant?.logoUrl

        // The inverse logo wins; the plain logo is used only when the inverse one is null or
        // blank, and it also turns on the scrim.
        logoUri = when {
            !tenantInverseLogoUrl.isNullOrBlank() -> {
                Uri.parse(tenantInverseLogoUrl)
            }

            !tenantLogoUrl.isNullOrBlank() -> {
                useLogoScrim = true
                Uri.parse(tenantLogoUrl)
            }

            else -> {
                null
            }
        }

        // The bundled drawable is shown only when neither tenant URL produced a Uri.
        logoResource = if (logoUri == null) R.drawable.engagefully_logo else null

        // Six evenly spaced samples from primary (0) to secondary (1), one for each of the six
        // code digits.
        inputBoxColors = arrayOf(
            Tools.getColorFromGradient(brandingPrimary, brandingSecondary, 0f),
            Tools.getColorFromGradient(brandingPrimary, brandingSecondary, 0.2f),
            Tools.getColorFromGradient(brandingPrimary, brandingSecondary, 0.4f),
            Tools.getColorFromGradient(brandingPrimary, brandingSecondary, 0.6f),
            Tools.getColorFromGradient(brandingPrimary, brandingSecondary, 0.8f),
            Tools.getColorFromGradient(brandingPrimary, brandingSecondary, 1f)
        )

        setContent {
            OnboardingAccessCodeScreen(
                logoResource = logoResource,
                logoUri = logoUri,
                useLogoScrim = useLogoScrim,
                brandingColorPrimary = brandingPrimary,
                brandingColorSecondary = brandingSecondary,
                usePlainBackground = usePlainBackground,
                inputBoxColors = inputBoxColors,
                showLoading = showLoading,
                onCodeSubmitted = ::doSubmit,
                onBackClicked = ::onBackButtonPressed
            )
        }
    }

    override fun onBackButtonPressed() {
        if (isReloginPrompt) {
            displayLogoutPrompt()
        } else {
            openChooser(orgId, eventId)
        }
    }

    fun doSubmit(accessCode: String) {
        // Only exactly six characters that parse as an Int are accepted, so "012345" passes, while
        // "12345" or "12a456" shows the error toast.
        if (accessCode.length == 6 && accessCode.toIntOrNull() != null) {
            showLoading = true

            // The response is ignored here, and the spinner is cleared on the main dispatcher
            // whatever thread tryLogin calls back on.
            tryLogin(accessCode, AccountLoginBaseActivity.LoginType.ACCESS_CODE, null) { resp ->
                CoroutineScope(Dispatchers.Main).launch {
                    showLoading = false
                }
            }
        } else {
            with(Extensions) {
                toast(R.string.LoginAccessCodeError)
            }
        }
    }
}
