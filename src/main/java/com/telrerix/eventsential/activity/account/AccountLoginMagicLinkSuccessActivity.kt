package com.telrerix.eventsential.activity.account

import com.telrerix.eventsential.util.Extensions.toast
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.core.net.toUri

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.ui.compose.onboarding.OnboardingEmailLinkSentScreen
import com.telrerix.eventsential.ui.compose.theme.OnboardingColors
import com.telrerix.eventsential.util.Extensions

import timber.log.Timber

/**
 * This screen directs the user to their email app, with a few additional options in case the link
 * does not arrive.
 */
class AccountLoginMagicLinkSuccessActivity: BaseActivity() {

    private var emailAddress by mutableStateOf("")
    private var isReloginPrompt = false

    private var eventId: Long = 0
    private var orgId: Long = 0

    private var brandingPrimary by mutableStateOf(OnboardingColors.green)
    private var brandingSecondary by mutableStateOf(OnboardingColors.blue)
    private var logoResource by mutableStateOf<Int?>(null)
    private var logoUri by mutableStateOf<Uri?>(null)
    private var useLogoScrim by mutableStateOf(false)
    private var usePlainBackground by mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is set up before super.onCreate and setContent. The dark style gives a
        // transparent status bar with light icons.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(android.graphics.Color.TRANSPARENT)
        )

        super.onCreate(savedInstanceState)

        // Manually handle the back button so relogin users can be marshalled back to the
        // re-login prompt.
        backButtonCallback.isEnabled = true

        // Load the params we were passed with our intent
        emailAddress = intent.getStringExtra("EmailAddress") ?: ""
        // A missing extra means a normal login, not a forced relogin.
        isReloginPrompt = intent.getBooleanExtra("IsReloginPrompt", false)

        val selectedEvent = EFApp.getInstance().selectedEvent
        // An EventID extra takes priority; without one, the selected event is used, or 0 when no
        // event is selected.
        eventId = intent.getLongExtra("EventID", selectedEvent?.id ?: 0L)

        // Same as EventID: the TenantID extra wins, then the selected org, then 0.
        orgId = intent.getLongExtra("TenantID", EFApp.getInstance().selectedOrg?.id ?: 0L)

        // Load branding from tenant
        val tenantDao = EFApp.getInstance().daoSession.tenantDao
        // When no tenant is found, tenant is null and every branding value below falls back to the
        // defaults.
        val tenant = tenantDao.load(orgId)

        // Primary and secondary both take the tenant's brandingColor when it is set; only their
        // fallback colours differ.
        brandingPrimary = tenant?.brandingColor?.let { Color(it) } ?: OnboardingColors.green
        brandingSecondary = tenant?.brandingColor?.let { Color(it) } ?: OnboardingColors.blue

        // Determine which logo URL to use (prefer inverse, fall back to standard with scrim)
        logoUri = when {
            // A blank URL counts as absent. useLogoScrim becomes true only when the standard logo
            // is used, and stays false otherwise.
            !tenant?.inverseLogoUrl.isNullOrBlank() -> tenant?.inverseLogoUrl?.toUri()
            !tenant?.logoUrl.isNullOrBlank() -> {
                useLogoScrim = true
                tenant?.logoUrl?.toUri()
            }
            else -> null
        }

        // Fall back to the default logo when no tenant logo is available
        logoResource = if (logoUri == null) R.drawable.engagefully_logo else null

        // Inflate
        setContent {
            // Sign-in uses the same path as the back button, so relogin users are also sent back
            // to the chooser.
            OnboardingEmailLinkSentScreen(
                emailAddress = emailAddress,
                logoResource = logoResource,
                logoUri = logoUri,
                useLogoScrim = useLogoScrim,
                brandingColorPrimary = brandingPrimary,
                brandingColorSecondary = brandingSecondary,
                usePlainBackground = usePlainBackground,
                onOpenEmailAppClicked = ::openEmailApp,
                onAccessCodeClicked = ::openAccessCodeScreen,
                onDidntReceiveEmailClicked = ::openTroubleshootingScreen,
                onBackClicked = ::onBackButtonPressed
            )
        }
    }

    /**
     * Open the user's main email client
     */
    fun openEmailApp() {
        try {
            // This opens the launcher activity of an app in the email category. NEW_TASK opens the
            // email client in its own task.
            val intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (ex: Exception) {
            Timber.e(ex, "No email app found")
            toast(R.string.ErrorMissingFeature)
        }
    }

    /**
     * Display the [AccountLoginAccessCodeActivity] screen.
     */
    fun openAccessCodeScreen() {
        val intent = Intent(this, AccountLoginAccessCodeActivity::class.java)
        // Pass the relogin flag, event and tenant on, so the next screen works in the same
        // context.
        intent.putExtra("IsReloginPrompt", isReloginPrompt)
        intent.putExtra("EventID", eventId)
        intent.putExtra("TenantID", orgId)

        startActivity(intent)
    }

    /**
     * Display the [AccountLoginTroubleshootingActivity] screen.
     */
    fun openTroubleshootingScreen() {
        val intent = Intent(this, AccountLoginTroubleshootingActivity::class.java)
        intent.putExtra("IsReloginPrompt", isReloginPrompt)
        intent.putExtra("EventID", eventId)
        intent.putExtra("TenantID", orgId)

        startActivity(intent)
    }

    /**
     * Our back button has been pressed.  If we're in a relogin situation, we have to return them
     * to the relogin prompt.  Otherwise, finish the activity normally.
     */
    override fun onBackButtonPressed() {
        // Back handling reaches here only because backButtonCallback was enabled in onCreate.
        if (isReloginPrompt) {
            returnToReloginPrompt()

        } else {
            finish()
        }
    }

    /**
     * Go back to the relogin prompt screen to properly collect the account.
     */
    private fun returnToReloginPrompt() {
        // The pending relogin prompt flag is cleared before the user is sent back to the chooser.
        EFAccountManager.setShouldShowReloginPrompt(false, "AccountLoginMagicLinkSuccessActivity.returnToReloginPrompt()")

        val intent = Intent(this, AccountLoginChooserActivity::class.java)
        // This is always true, because this path runs only when isReloginPrompt is set.
        intent.putExtra("IsReloginPrompt", true)
        intent.putExtra("EventID", eventId)
        intent.putExtra("TenantID", orgId)

        startActivity(intent)
        // Finish this screen so it is not left on the back stack under the chooser.
        finish()
    }
}
