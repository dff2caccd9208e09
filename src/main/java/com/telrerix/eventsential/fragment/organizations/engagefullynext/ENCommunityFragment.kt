/*
 * Shows the community tab for the selected organization as a Compose screen inside a fragment
 * view, and starts a browser-based OAuth login with PKCE. onCreate reads whether to show the
 * header, onCreateView hosts ThriveCommunityTab bound to Compose state holders, and onResume fills
 * those holders from a token check and the org's ThriveConfiguration loaded from the DAO. The
 * click handlers read the cached configuration, so they cannot open anything until onResume has
 * loaded it. The login handler then stores a code verifier and opens the login URI, while the
 * other three open policy links.
 */
package com.telrerix.eventsential.fragment.organizations.engagefullynext

import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import com.telrerix.eventsential.util.Extensions.toast
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.hl.auth.HLOAuthMgr
import com.telrerix.eventsential.api.hl.auth.HLUserDataManager
import com.telrerix.eventsential.databinding.FragmentEngagefullynextCommunityBinding
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.greendao.ThriveConfiguration
import com.telrerix.eventsential.ui.compose.hl.system.ThriveCommunityTab
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Tools
import timber.log.Timber

/**
 * Community fragment for En tab.
 * Connects to ThriveCommunityTab composable for login UI.
 */
class ENCommunityFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter below throws if
     * read outside that span.
     */
    private var _binding: FragmentEngagefullynextCommunityBinding? = null
    private val binding get() = _binding!!

    // Thrive configuration
    private var thriveConfiguration: ThriveConfiguration? = null
    
    // UI state for content loaded from configuration
    private val welcomeText = mutableStateOf<String?>(null)
    /**
     * These holders are read inside setContent, so assigning a value in onResume recomposes the
     * screen without touching views.
     */
    private val privacyPolicyUrl = mutableStateOf<String?>(null)
    private val termsAndConditionsUrl = mutableStateOf<String?>(null)
    private val communityGuidelinesUrl = mutableStateOf<String?>(null)
    /**
     * Starts false, so the login button stays hidden until onResume finds no token for the
     * selected org.
     */
    private val showLoginButton = mutableStateOf(false) // Show login if not logged in
    private val showHeader = mutableStateOf(true) // Show header by default
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Check if we should show the header from arguments
        arguments?.let {
            // The containsKey check matters: getBoolean alone returns false for a missing key and
            // would hide the header, whereas a missing key keeps the default true.
            if (it.containsKey("ShowHeader")) {
                showHeader.value = it.getBoolean("ShowHeader")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no parent container a bare View is returned and no binding is created, so the
        // Compose content is never set up.
        if (container == null) return View(activity)
        
        _binding = FragmentEngagefullynextCommunityBinding.inflate(inflater, container, false)

        val composeView = binding.composeView

        // Set up ViewCompositionStrategy for proper Compose lifecycle
        composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        
        // The state values are read inside this lambda, which lets Compose track them; both color
        // parameters receive the same brandingColor.
        composeView.setContent {
            ThriveCommunityTab(
                welcomeText = welcomeText.value,
                privacyPolicyUrl = privacyPolicyUrl.value,
                termsAndConditionsUrl = termsAndConditionsUrl.value,
                communityGuidelinesUrl = communityGuidelinesUrl.value,
                showLoginButton = showLoginButton.value,
                showHeader = showHeader.value,
                onLoginClicked = this::onLoginClicked,
                onPrivacyClicked = this::onPrivacyClicked,
                onTermsClicked = this::onTermsClicked,
                onGuidelinesClicked = this::onGuidelinesClicked,
                orgBrandingColor = Color(brandingColor),
                communityBrandingColor = Color(brandingColor) // Same color as background
            )
        }

        return binding.root
    }
    
    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the token check repeats after returning from the browser and
        // the login button hides once a token exists for the org.
        activity?.let { ctx ->
            EFApp.getInstance().selectedOrg?.id?.let { orgId ->
                // Check if user has token
                showLoginButton.value = !HLOAuthMgr.getInstance().hasToken(ctx, orgId)
                
                // Get configuration
                thriveConfiguration = thriveConfiguration ?: 
                    EFApp.getInstance().daoSession.thriveConfigurationDao.load(orgId)
                
                // The configuration is loaded from the DAO once and then reused; a null result
                // leaves the field null so the next resume tries again, and the state holders keep
                // their previous values.
                thriveConfiguration?.let { config ->
                    welcomeText.value = config.welcomeText
                    privacyPolicyUrl.value = config.privacyPolicyUrl
                    termsAndConditionsUrl.value = config.termsAndConditionsUrl
                    communityGuidelinesUrl.value = config.communityGuidelinesUrl
                }
            }
        }
    }

    /**
     * Handles the login button click by initiating the OAuth flow.
     */
    private fun onLoginClicked() {
        activity?.let { act ->
            EFApp.getInstance().selectedOrg?.let { org ->
                // Build login URL using Thrive configuration
                val communitySiteUrl = thriveConfiguration?.communitySiteUrl
                val oidcClientId = thriveConfiguration?.oidcClientId
                
                // Both values must pass this check; before onResume has loaded a configuration
                // they are null, which leads to the toast branch.
                if (!communitySiteUrl.isNullOrBlankOrStrNull() && 
                    !oidcClientId.isNullOrBlankOrStrNull()) {
                    
                    // Generate code verifier for OAuth (PKCE)
                    val codeVerifier = HLOAuthMgr.getInstance().generateCodeVerifier()
                    // The verifier is persisted under the org id, together with the org id itself,
                    // before leaving the app; only the challenge derived from it goes into the
                    // URL.
                    HLUserDataManager.setOAuthCodeChallenge(act, org.id, codeVerifier)
                    HLUserDataManager.setOAuthOrgId(act, org.id)
                    
                    // Create code challenge from verifier for PKCE
                    val codeChallenge = Base64.encodeToString(
                        Tools.hashString("SHA-256", codeVerifier),
                        Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
                    )
                    
                    // Build the login URI
                    val loginUri = HLOAuthMgr.getInstance().generateLoginUri(
                        Tools.buildHLCommunityUrl(communitySiteUrl, null, false),
                        oidcClientId,
                        "invalid-thrive-scheme://login",
                        org.getId().toString(),
                        codeChallenge,
                        HLOAuthMgr.getInstance().generateNonce()
                    )
                    
                    // Start the OAuth flow
                    val intent = Intent(Intent.ACTION_VIEW, loginUri)
                    // The login page opens in whichever app handles ACTION_VIEW for the URI, and
                    // this fragment receives no result back from it.
                    startActivity(intent)
                } else {
                    Timber.e("Thrive configuration information is missing from the database.")
                    act.toast(R.string.ThriveLoginConfigurationMissing)
                }
            }
        }
    }
    
    /**
     * Handles the privacy policy button click by opening the URL in a browser.
     */
    private fun onPrivacyClicked() {
        // Reads the cached configuration rather than the state holder, so the click does nothing
        // while no configuration or URL is loaded; a launch failure, such as no app handling the
        // URI, is logged and swallowed.
        thriveConfiguration?.privacyPolicyUrl?.let { url ->
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
            } catch (e: Exception) {
                Timber.e(e, "Failed to launch privacy policy URL")
            }
        }
    }
    
    /**
     * Handles the terms and conditions button click by opening the URL in a browser.
     */
    private fun onTermsClicked() {
        // Same pattern as the privacy link: a null configuration or URL does nothing, and launch
        // errors are only logged.
        thriveConfiguration?.termsAndConditionsUrl?.let { url ->
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
            } catch (e: Exception) {
                Timber.e(e, "Failed to launch terms and conditions URL")
            }
        }
    }
    
    /**
     * Handles the community guidelines button click by opening the URL in a browser.
     */
    private fun onGuidelinesClicked() {
        // Same null and error handling as the other two link handlers.
        thriveConfiguration?.communityGuidelinesUrl?.let { url ->
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
            } catch (e: Exception) {
                Timber.e(e, "Failed to launch community guidelines URL")
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding because the fragment can outlive its view; the configuration and the
        // state holders stay.
        _binding = null
    }
}
