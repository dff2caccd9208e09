/*
 * Reads the relogin flag, organization and event from the intent, looks up that organization and
 * one of its identity sources that supports authentication, then draws a Compose chooser. The
 * chooser's clicks go to the base class's login helpers or, for organization login, to the
 * external auth screen. The third button works only when such a source was found. The menu's open
 * state lives in Compose state, so the screen redraws when it toggles.
 */
package com.telrerix.eventsential.activity.account

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.greendao.dao.IdentitySourceDao
import com.telrerix.eventsential.model.onboarding.OnboardingLoginMethod
import com.telrerix.eventsential.ui.compose.onboarding.OnboardingLoginChooserScreen

/**
 * Lets the user pick how to log in: an e-mail link, an access code, the organization's own
 * sign-in (when TenantID names an organization whose details, as the server gives them, carry an
 * identity source that supports authentication) or, from the menu, an
 * account password. EventID, TenantID and IsReloginPrompt are handed on to the chosen screen.
 */
class AccountLoginChooserActivity : AccountLoginBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the base class marks the context invalid, nothing is read from the intent and no
        // content is set.
        if (contextInvalid) return

        isReloginPrompt = intent.getBooleanExtra("IsReloginPrompt", false)
        // A missing, zero or negative TenantID becomes null, so no organization lookup runs and
        // null, not 0, is handed to the helpers; EventID is treated the same way.
        val orgId = intent.getLongExtra("TenantID", 0).takeIf { it > 0 }
        val eventId = intent.getLongExtra("EventID", 0).takeIf { it > 0 }
        val org = orgId?.let { EFApp.getInstance().daoSession.tenantDao.load(it) }
        // limit(1) lets unique() return at most one row even when the tenant has several
        // authenticating sources. A null result, including when orgId is null, turns the third
        // button into DISABLED.
        val source = orgId?.let {
            EFApp.getInstance().daoSession.identitySourceDao.queryBuilder().where(
                IdentitySourceDao.Properties.TenantId.eq(it),
                IdentitySourceDao.Properties.SupportsAuthentication.eq(true)
            ).limit(1).unique()
        }

        setContent {
            // remember keeps the menu state across recompositions; only
            // onActionsMenuVisibilityChanged changes it.
            var isActionsMenuExpanded by remember { mutableStateOf(false) }
            // The third label falls back to the default abbreviation when no tenant is stored for
            // orgId, and the logo is always the built-in drawable on a plain background.
            OnboardingLoginChooserScreen(
                primaryButtonMethod = OnboardingLoginMethod.EMAIL_LINK,
                primaryButtonLabel = getString(R.string.OnboardingEmailLinkGenerateTitle),
                secondaryButtonMethod = OnboardingLoginMethod.ACCESS_CODE,
                secondaryButtonLabel = getString(R.string.OnboardingAccessCodeTitle),
                tertiaryButtonMethod = if (source != null) OnboardingLoginMethod.ORGANIZATION_LOGIN else OnboardingLoginMethod.DISABLED,
                tertiaryButtonLabel = getString(R.string.OnboardingChooserSignInWithOrg, org?.name ?: getString(R.string.OnboardingExternalDefaultAbbreviation)),
                logoResource = R.drawable.engagefully_logo,
                logoUri = null,
                useLogoScrim = false,
                brandingColorPrimary = Color(brandingColor),
                brandingColorSecondary = Color.White,
                usePlainBackground = true,
                isReloginPrompt = isReloginPrompt,
                showLoading = false,
                isActionsMenuExpanded = isActionsMenuExpanded,
                onLoginMethodClicked = { method ->
                    when (method) {
                        // eventId and orgId may be null here; each helper gets them as read from
                        // the intent.
                        OnboardingLoginMethod.EMAIL_LINK -> doLoginLink(eventId, orgId)
                        OnboardingLoginMethod.ACCESS_CODE -> doAccessCode(eventId, orgId)
                        OnboardingLoginMethod.USERNAME_PASSWORD -> doPassword(eventId, orgId)
                        // The button is ORGANIZATION_LOGIN only when source is non-null, and this
                        // check lets source be used as non-null inside the branch.
                        OnboardingLoginMethod.ORGANIZATION_LOGIN -> if (source != null) {
                            startActivity(Intent(this, AccountLoginExternalAuthActivity::class.java)
                                .putExtra("SourceID", source.sourceId).putExtra("TenantID", orgId)
                                .putExtra("EventID", eventId).putExtra("IsReloginPrompt", isReloginPrompt))
                            // Finishing takes the chooser off the back stack, so Back from the
                            // external screen does not return here.
                            finish()
                        }
                        else -> {}
                    }
                },
                onActionsMenuVisibilityChanged = { isActionsMenuExpanded = it },
                onPrivacyPolicyClicked = { openPrivacyPolicy() },
                onBackClicked = { finish() }
            )
        }
    }
}
