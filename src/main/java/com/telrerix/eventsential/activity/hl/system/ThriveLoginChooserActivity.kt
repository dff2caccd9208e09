/*
 * Shows a sign-in chooser for the selected organisation and starts an OAuth browser login with a
 * PKCE verifier and challenge. onCreate reads the selected tenant from EFApp and loads its
 * ThriveConfiguration row, and it finishes at once if either is missing. The Compose screen then
 * gets branding colours, an icon and flags from ProductBranding and the config. The main button
 * calls onThriveLoginClicked, which stores the verifier and org id through HLUserDataManager
 * before opening the login URI. The other buttons open AccountLoginChooserActivity for the same
 * tenant or show the privacy policy in WebViewActivity.
 */
package com.telrerix.eventsential.activity.hl.system

import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import com.telrerix.eventsential.util.Extensions.toast
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Base64

import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.account.AccountLoginChooserActivity
import com.telrerix.eventsential.activity.organizations.OrgBaseActivity
import com.telrerix.eventsential.activity.shared.WebViewActivity
import com.telrerix.eventsential.api.hl.auth.HLOAuthMgr
import com.telrerix.eventsential.api.hl.auth.HLUserDataManager
import com.telrerix.eventsential.greendao.Tenant
import com.telrerix.eventsential.greendao.ThriveConfiguration
import com.telrerix.eventsential.ui.compose.button.WideButton
import com.telrerix.eventsential.ui.compose.header.BrandedHeader
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.ProductBranding
import com.telrerix.eventsential.util.Tools

import timber.log.Timber

/**
 * The chooser is built only when a selected org and its config row both exist, so the Compose code
 * can use org without null checks.
 */
class ThriveLoginChooserActivity : OrgBaseActivity() {
    /**
     * Set once in onCreate and read again in onThriveLoginClicked; it is null only when the
     * activity is already finishing.
     */
    private var thriveConfig: ThriveConfiguration? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the inherited contextInvalid flag is set, the activity closes before touching the
        // database or building any UI.
        if (contextInvalid) {
            finish()
            return
        }

        setUpStatusBar(android.graphics.Color.WHITE)

        val org: Tenant? = EFApp.getInstance().selectedOrg
        // If no org is selected, the lookup falls back to id 0L, and the null check below finishes
        // the activity anyway.
        val dao = EFApp.getInstance().daoSession.thriveConfigurationDao
        // The Thrive configuration is keyed by the tenant id
        thriveConfig = dao.load(org?.id ?: 0L)

        // The org is checked first, so when both the org and the config are missing the log names
        // the missing org.
        if (thriveConfig == null || org == null) {
            if (org == null) {
                Timber.e("Selected org not found")
            } else {
                Timber.e("Thrive config not found")
            }
            finish()
            return
        }

        // Past the early return, org is smart-cast to non-null, so org.name can be read directly.
        setContent {
            ThriveLoginChooserScreen(
                headerLogo = painterResource(id = ProductBranding.productLogoResId),
                brandingColor = Color(ProductBranding.getProductBrandingColor(this)),
                brandingColorDark = Color(ProductBranding.getProductBrandingColorDark(this)),
                isDebranded = ProductBranding.isDebranded,
                thriveIcon = when {
                    // The branches are checked in order, so a debranded build gets the debranded
                    // icon even if isEngagefully is also true.
                    ProductBranding.isDebranded ->
                        painterResource(id = R.drawable.login_flow_password_debranded)
                    ProductBranding.isEngagefully ->
                        painterResource(id = R.drawable.login_flow_password_solid_ef)
                    else ->
                        painterResource(id = R.drawable.login_flow_password_solid_es)
                },
                orgName = org.name,
                suppressEngagefullyLogin = thriveConfig?.suppressEngagefullyLogin == true,
                onCloseClick = { closeWindow() }
            )
        }
    }

    @Composable
    private fun ThriveLoginChooserScreen(
        headerLogo: Painter,
        brandingColor: Color,
        brandingColorDark: Color,
        isDebranded: Boolean,
        thriveIcon: Painter,
        orgName: String,
        suppressEngagefullyLogin: Boolean,
        onCloseClick: () -> Unit
    ) {
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A debranded header gets a null colour, which leaves its colour to BrandedHeader.
            BrandedHeader(headerLogo, if (isDebranded) null else brandingColor, onCloseClick)

            Text(
                text = stringResource(R.string.LoginChooserTitle),
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth(),
                color = colorResource(id = R.color.MaterialPrimaryTextColor),
                fontSize = 26.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.height(16.dp))

            // Branded builds show the icon on its backdrop with no tint. Debranded builds drop the
            // backdrop and tint the icon with brandingColor.
            WideButton(
                text = stringResource(R.string.LoginFlowThrive, orgName),
                icon = thriveIcon,
                showIconBackdrop = !isDebranded,
                backgroundColor = Color.White,
                iconColorFilter = if (isDebranded) ColorFilter.tint(brandingColor) else null,
                modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                textColor = brandingColorDark,
                onClick = { onThriveLoginClicked() }
            )

            // The flag comes from `thriveConfig?.suppressEngagefullyLogin == true`, so a null
            // value counts as false and the alternate login stays visible.
            if (!suppressEngagefullyLogin) {
                Spacer(modifier = Modifier.height(24.dp))

                // The tenant is read again at click time, and if none is selected the lambda
                // returns without doing anything.
                TextButton(
                    onClick = {
                        val tenantId = EFApp.getInstance().selectedOrg?.id ?: return@TextButton

                        val loginChooserIntent = Intent(
                            this@ThriveLoginChooserActivity,
                            AccountLoginChooserActivity::class.java
                        ).apply {
                            // The same tenant id goes into both TenantID and ContextTenantID.
                            // After the start, finish() takes this chooser off the back stack.
                            putExtra("DisableRedirect", true)
                            putExtra("TenantID", tenantId)
                            putExtra("ContextTenantID", tenantId)
                        }
                        startActivity(loginChooserIntent)
                        finish()
                    },
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent)
                ) {
                    Text(
                        text = stringResource(R.string.LoginFormNoThriveLogin),
                        color = brandingColorDark,
                        fontSize = 16.sp
                    )
                }
            }

            Spacer(modifier = Modifier.height(48.dp))

            TextButton(
                onClick = { openPrivacyPolicy() },
                modifier = Modifier.align(Alignment.CenterHorizontally),
                colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent)
            ) {
                Text(
                    text = stringResource(R.string.LoginFormPrivacyPolicy),
                    color = brandingColorDark,
                    fontSize = 16.sp
                )
            }
        }
    }

    /**
     * These previews render the screen with fixed resources, a long org name and a short one, and
     * both suppress settings. No activity state is needed.
     */
    @Preview
    @Composable
    private fun BrandedPreview() {
        ThriveLoginChooserScreen(
            headerLogo = painterResource(id = R.drawable.ic_engagefully_e),
            brandingColor = colorResource(id = R.color.EFTeal),
            brandingColorDark = colorResource(id = R.color.EFDarkTeal),
            isDebranded = false,
            thriveIcon = painterResource(id = R.drawable.login_flow_password_solid_ef),
            orgName = "TESTORG LONG NAME LONG NAME LONG NAME",
            suppressEngagefullyLogin = false,
            onCloseClick = { closeWindow() }
        )
    }

    @Preview
    @Composable
    private fun DebrandedPreview() {
        ThriveLoginChooserScreen(
            headerLogo = painterResource(id = R.drawable.splash),
            brandingColor = colorResource(id = R.color.BrandingPrimary),
            brandingColorDark = colorResource(id = R.color.BrandingPrimaryDark),
            isDebranded = true,
            thriveIcon = painterResource(id = R.drawable.login_flow_password_debranded),
            orgName = "TESTORG",
            suppressEngagefullyLogin = true,
            onCloseClick = { closeWindow() }
        )
    }

    /**
     * If no org is selected it returns silently. If the config lacks a community URL or client id,
     * it logs, shows a toast and returns before any OAuth state is written.
     */
    fun onThriveLoginClicked() {
        val context: Context = this
        val org = EFApp.getInstance().selectedOrg
            ?: return
        val config = thriveConfig
        val communityUrl = config?.communitySiteUrl
        val clientId = config?.oidcClientId

        if (communityUrl.isNullOrBlankOrStrNull()
            || clientId.isNullOrBlankOrStrNull()
        ) {
            Timber.e("Thrive configuration information is missing from the database.")
            toast(R.string.ThriveLoginConfigurationMissing)
            return
        }

        // A fresh verifier is made on every click, so tapping again replaces the value stored for
        // this org id.
        val verifier = HLOAuthMgr.getInstance().generateCodeVerifier()
        HLUserDataManager.setOAuthCodeChallenge(context, org.id, verifier)
        // Both values are saved before the browser opens, because the screen leaves the app from
        // here. The hash is 32 bytes, which encodes as 43 Base64 characters with no padding
        // instead of 44 with it.
        HLUserDataManager.setOAuthOrgId(context, org.id)
        // PKCE code challenge: URL-safe, unpadded Base64 of the SHA-256 hash of the verifier
        val challenge = Base64.encodeToString(
            Tools.hashString("SHA-256", verifier),
            Base64.NO_WRAP or Base64.URL_SAFE or Base64.NO_PADDING)
        val redirectUri = "invalid-thrive-scheme://login"
        // The login URI is built on the community base URL from Tools.buildHLCommunityUrl. It also
        // carries the client id, the redirect URI, the org id as text, the challenge and a new
        // nonce.
        val targetUrl = HLOAuthMgr.getInstance().generateLoginUri(
            Tools.buildHLCommunityUrl(
                communityUrl,
                null,
                false
            ),
            clientId,
            redirectUri,
            org.id.toString(),
            challenge,
            HLOAuthMgr.getInstance().generateNonce()
        )

        // The URI opens through an ACTION_VIEW intent, and this activity stays open behind it.
        startActivity(Intent(Intent.ACTION_VIEW, targetUrl))
    }

    /**
     * The WebView title uses the same string resource as the button that opens it.
     */
    private fun openPrivacyPolicy() {
        val context: Context = this
        val i = Intent(context, WebViewActivity::class.java)
        i.putExtra("URL", Tools.generatePrivacyPolicyUrl(context))
        i.putExtra(
            "Title",
            context.getString(R.string.LoginFormPrivacyPolicy)
        )
        context.startActivity(i)
    }

    /**
     * The header close callback uses this to finish the activity without any further navigation.
     */
    fun closeWindow() {
        finish()
    }
}
