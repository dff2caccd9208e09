/*
 * Switches to edge-to-edge with a transparent dark status bar, loads the tenant named by TenantID,
 * picks its logo and colors, and draws the Compose troubleshooting screen. The retry button starts
 * the link form again with this intent's relogin flag, event and organization, then closes this
 * screen. Back only closes it.
 */
package com.telrerix.eventsential.activity.account

import android.content.Intent
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.ui.graphics.Color
import androidx.core.net.toUri
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.ui.compose.onboarding.OnboardingEmailLinkTroubleshootingScreen
import com.telrerix.eventsential.ui.compose.theme.OnboardingColors

/**
 * Help for a sign-in link that did not arrive, in the organization's branding (TenantID); trying
 * again opens the link form anew with the same relogin flag, event and organization.
 */
class AccountLoginTroubleshootingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the window is set up for edge-to-edge before anything is
        // drawn.
        enableEdgeToEdge(statusBarStyle = SystemBarStyle.dark(android.graphics.Color.TRANSPARENT))
        super.onCreate(savedInstanceState)

        val orgId = intent.getLongExtra("TenantID", 0L)
        // When no tenant is found, the built-in logo is shown with the onboarding green and blue;
        // a tenant's branding color replaces both.
        val tenant = EFApp.instance.daoSession.tenantDao.load(orgId)
        val inverseLogo = tenant?.inverseLogoUrl?.takeIf { it.isNotBlank() }
        // The inverse logo wins, and blank URLs count as missing. Only when the plain logo is used
        // does the screen put a scrim behind it, and with neither logo the drawable is shown
        // instead.
        val logo = inverseLogo ?: tenant?.logoUrl?.takeIf { it.isNotBlank() }

        setContent {
            OnboardingEmailLinkTroubleshootingScreen(
                logoResource = if (logo == null) R.drawable.engagefully_logo else null,
                logoUri = logo?.toUri(),
                useLogoScrim = inverseLogo == null && logo != null,
                brandingColorPrimary = tenant?.brandingColor?.let { Color(it) } ?: OnboardingColors.green,
                brandingColorSecondary = tenant?.brandingColor?.let { Color(it) } ?: OnboardingColors.blue,
                usePlainBackground = false,
                onTryAgainClicked = {
                    startActivity(Intent(this, AccountLoginMagicLinkActivity::class.java)
                        .putExtra("IsReloginPrompt", intent.getBooleanExtra("IsReloginPrompt", false))
                        .putExtra("EventID", intent.getLongExtra("EventID", 0L))
                        .putExtra("TenantID", orgId))
                    finish()
                },
                onBackClicked = ::finish
            )
        }
    }
}
