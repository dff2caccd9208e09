package com.telrerix.eventsential.activity.shared

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.account.AccountLoginAccessCodeActivity
import com.telrerix.eventsential.activity.account.AccountLoginChooserActivity
import com.telrerix.eventsential.activity.account.AccountLoginMagicLinkActivity
import com.telrerix.eventsential.activity.account.AccountLoginMagicLinkSuccessActivity
import com.telrerix.eventsential.activity.account.AccountLoginMagicLinkVerifyActivity
import com.telrerix.eventsential.activity.account.AccountLoginPasswordActivity
import com.telrerix.eventsential.activity.account.AccountLoginSessionRecoveryActivity
import com.telrerix.eventsential.activity.system.AppLoaderActivity
import com.telrerix.eventsential.api.ef.AdsApi
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.greendao.Event
import com.telrerix.eventsential.greendao.Tenant
import com.telrerix.eventsential.model.DynamicHeaderViewHolder
import com.telrerix.eventsential.model.HeaderTheme
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.PicassoHttp
import com.telrerix.eventsential.util.ProductBranding
import com.squareup.picasso.MemoryPolicy

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

import timber.log.Timber

// Defines common behavior shared by all activities in the app.
open class BaseActivity : AppCompatActivity() {

    // The context (associated event or organization) expected by this activity.
    private var contextEventId: Long? = 0L
    private var contextOrgId: Long? = 0L

    // True if the expected event or organization context was missing or incorrect.
    protected var contextInvalid: Boolean = false

    // Handle back button press events in activities where back button behavior has not been overridden.
    protected open fun onBackButtonPressed() {
        // Reached only when a subclass enables backButtonCallback without overriding this method;
        // the back press is consumed and nothing else happens.
        Timber.e("onBackButtonPressed() has not been overriden by the calling activity! Please add an override implementation.")
    }
    /**
     * Starts disabled, so back presses reach onBackButtonPressed only after a subclass enables
     * this callback.
     */
    protected val backButtonCallback = object: OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            onBackButtonPressed()
        }
    }

    /**
     * 0 means the color has not been computed yet; see getBrandingColor.
     */
    private var mBrandingColor: Int = 0

    // Scope for banner ad requests; cancelled when the activity is destroyed.
    private val adScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // Checks to ensure the current event or organization context is correct for this activity.
    private fun isContextInvalid(): Boolean {
        if (contextInvalid) {
            return true
        }

        // If there is a current event context, check that it's the expected one for this activity.
        if (contextEventId == null || contextEventId != 0L) {
            // A context ID of 0 means the activity expects no event; any other value must match
            // the app-wide selected event or be reloaded from the database.
            if (EFApp.getInstance().selectedEvent == null || EFApp.getInstance().selectedEvent?.id != contextEventId) {

                // Set the event context to the expected context (attempting recovery if needed)
                Timber.w("Expected event context was missing, or was from a different event; attempting to locate the proper event.")
                val expectedEvent = EFApp.getInstance().daoSession.eventDao.load(contextEventId)
                if (expectedEvent != null) {
                    EFApp.getInstance().selectedEvent = expectedEvent
                    Timber.w("Event context successfully located.")
                    // Returning here after recovering the event skips the organization check for
                    // this call; it runs on a later call only if the event still matches.
                    return contextInvalid
                } else {
                    // contextInvalid is never reset, so once recovery fails every later call
                    // reports invalid without touching the database again.
                    contextInvalid = true
                    return contextInvalid
                }
            }
        }

        // If there is a current organization context, check that it's the expected one.
        if (contextOrgId == null || contextOrgId != 0L) {
            if (EFApp.getInstance().selectedOrg == null || EFApp.getInstance().selectedOrg?.id != contextOrgId) {

                Timber.w("Expected organization context was missing, or was from a different organization; attempting to locate the proper organization.")
                val expectedOrg = EFApp.getInstance().daoSession.tenantDao.load(contextOrgId)
                if (expectedOrg != null) {
                    EFApp.getInstance().selectedOrg = expectedOrg
                    Timber.w("Organization context successfully located.")
                } else {
                    contextInvalid = true
                    return contextInvalid
                }
            }
        }

        return contextInvalid
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These keys differ from "EventID" and "TenantID" read in getBrandingColor; a missing
        // extra yields 0, which disables that context check.
        contextEventId = intent.getLongExtra("ContextEventID", 0L)
        contextOrgId = intent.getLongExtra("ContextTenantID", 0L)

        // finish() below does not stop execution, so a subclass whose onCreate continues after
        // super.onCreate should check contextInvalid or isFinishing before using the selected
        // event or org.
        onBackPressedDispatcher.addCallback(this, backButtonCallback)

        // Close the activity if its expected event or organization context can't be restored.
        if (isContextInvalid()) {
            finish()
        }
    }

    override fun onDestroy() {
        adScope.cancel()
        super.onDestroy()
    }

    /**
     * The context is checked again on every resume because the selected event and org are app-wide
     * and another activity's check can replace them while this one is paused.
     */
    override fun onResume() {
        super.onResume()

        // Close the activity if its expected event or organization context can't be restored.
        if (isContextInvalid()) {
            finish()
            return
        }

        // Some views should not be interrupted or redirected by the re-login prompt.
        val bypassClasses = listOf(
            AppLoaderActivity::class.java,
            AccountLoginChooserActivity::class.java,
            AccountLoginPasswordActivity::class.java,
            AccountLoginAccessCodeActivity::class.java,
            AccountLoginMagicLinkActivity::class.java,
            AccountLoginMagicLinkSuccessActivity::class.java,
            AccountLoginMagicLinkVerifyActivity::class.java,
            AccountLoginSessionRecoveryActivity::class.java
        )

        // Perform re-login redirection if necessary
        if (EFAccountManager.shouldShowReloginPrompt()) {
            // isInstance also matches subclasses of the bypassed login screens.
            if (!bypassClasses.any { it.isInstance(this) }) {
                // The flag is cleared before the login screen starts, so the next activity to
                // resume does not open a second prompt.
                EFAccountManager.setShouldShowReloginPrompt(false,"BaseActivity")

                // If the session recovery token still exists, show the session recovery view.
                // Otherwise, user will be asked to re-enter credentials on the selected login path.
                val sessionRecoveryToken = EFAccountManager.getEFSessionRecoveryToken(this)
                // A null or blank recovery token sends the user to the chooser, flagged as a
                // re-login, instead of the recovery screen.
                if (sessionRecoveryToken.isNullOrBlank()) {
                    Timber.d("Showing re-login prompt")
                    val intentReloginPrompt = Intent(this, AccountLoginChooserActivity::class.java)
                    intentReloginPrompt.putExtra("IsReloginPrompt", true)
                    this.startActivity(intentReloginPrompt)
                } else {
                    Timber.d("Showing session recovery activity")
                    this.startActivity(Intent(this, AccountLoginSessionRecoveryActivity::class.java))
                }
            } else {
                Timber.v("Not showing re-login prompt for this activity")
            }
        }
    }

    @Deprecated("Directly modifying the status bar appearance no longer does anything in Android 15+")
    protected fun setUpStatusBar(color: Int) {
        // No action needed; the system automatically manages the status bar.
    }

    // Subclasses read it both as getBrandingColor() and as brandingColor.
    @get:JvmName("brandingColorValue")
    protected val brandingColor: Int get() = getBrandingColor()

    protected fun getBrandingColor(): Int {
        if (mBrandingColor > 0) {
            return mBrandingColor
        }

        // Default branding color for the product, unaffiliated with any particular organization.
        mBrandingColor = ProductBranding.getProductBrandingColor(this@BaseActivity)

        // Use the provided organization context to determine branding color.
        val orgId = intent.getLongExtra("TenantID", 0)
        val eventId = intent.getLongExtra("EventID", 0)

        // An event ID takes precedence over an organization ID; the selected event or org, when it
        // is the one given, is used before falling back to a database load.
        if (eventId > 0) {
            // If there was an event provided as input, use that event's branding color.
            val event = EFApp.getInstance().selectedEvent?.takeIf { it.id == eventId } ?: EFApp.getInstance().daoSession.eventDao.load(eventId)
            if (event != null) {
                val eventBrandingColor = event.brandingColor
                // An event without its own color gets the default event color, while an org
                // without one keeps the product color set above.
                mBrandingColor = eventBrandingColor ?: ContextCompat.getColor(this@BaseActivity, R.color.DefaultEventBrandingColor)
            }
        } else if (orgId > 0) {
            // If there was an organization provided as input, use that organization's branding color.
            val org = EFApp.getInstance().selectedOrg?.takeIf { it.id == orgId } ?: EFApp.getInstance().daoSession.tenantDao.load(orgId)
            if (org != null) {
                val tenantBrandingColor = org.brandingColor
                if (tenantBrandingColor != null) {
                    mBrandingColor = tenantBrandingColor
                }
            }
        } else if (EFApp.getInstance().selectedEvent?.brandingColor != null) {
            // If there is an event selected, use that event's branding color.
            EFApp.getInstance().selectedEvent?.brandingColor?.let { color ->
                mBrandingColor = color
            }
        } else if (EFApp.getInstance().selectedOrg?.brandingColor != null) {
            // If there is an organization selected, use that organization's branding color.
            EFApp.getInstance().selectedOrg?.brandingColor?.let { color ->
                mBrandingColor = color
            }
        } else {
            // If necessary, revert to default branding for the product, unaffiliated with any particular organization.
            mBrandingColor = ContextCompat.getColor(this@BaseActivity, R.color.BrandingPrimary)
        }

        return mBrandingColor
    }

    @Suppress("KotlinConstantConditions")
    protected fun setUpActionBar(toolbar: Toolbar?, color: Int, showCloseButton: Boolean): ActionBar? {
        var actionBar: ActionBar? = null

        // Returns null when there is no toolbar or the support action bar could not be set.
        if (toolbar != null) {
            setSupportActionBar(toolbar)
            actionBar = supportActionBar
            if (actionBar != null) {
                // Set up the toolbar close button.
                actionBar.setHomeButtonEnabled(true)
                actionBar.setDisplayHomeAsUpEnabled(true)

                // Draw the "x" only if the caller has specifically requested it.
                if (showCloseButton) {
                    // Without showCloseButton the default up arrow is kept.
                    actionBar.setHomeAsUpIndicator(R.drawable.ic_action_close)
                    actionBar.setHomeActionContentDescription(R.string.ContentDescriptionToolbarClose)
                }

                // Set the background color.
                val colorDrawable = ColorDrawable(color)
                actionBar.setBackgroundDrawable(colorDrawable)
            }
        }

        return actionBar
    }

    protected fun setUpInsets(root: ViewGroup?, statusBarInset: View?, navBarInset: View?, insetColor: Int, applyTopPadding: Boolean = false) {
        // Both guards return before a listener is attached, so the views keep their current
        // padding and heights.
        if (root == null) {
            Timber.e("Can't set up screen insets: root view is null")
            return
        }

        if (statusBarInset == null && navBarInset == null) {
            Timber.e("Can't set up screen insets: no inset views were provided")
            return
        }

        try {
            // Only registration happens inside this try; exceptions thrown by the listener, such
            // as the missing layoutParams errors below, occur later during inset dispatch and are
            // not caught here.
            ViewCompat.setOnApplyWindowInsetsListener(root) { v, windowInsets ->
                // Get the insets for the system bars and display cutout that overlap the app's edge-to-edge UI.
                val insets =
                    windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())

                // If caller provided a status bar view, update its height to match the safe area.
                var statusBarHeight = 0
                if (statusBarInset != null) {
                    // The status bar height uses only the system bar top inset, so a taller
                    // display cutout is not included; the root's top padding does include cutouts.
                    statusBarHeight = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).top
                    val statusBarParams =
                        statusBarInset.layoutParams ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
                    statusBarParams.height = statusBarHeight
                    statusBarInset.layoutParams = statusBarParams
                    statusBarInset.setBackgroundColor(insetColor)
                }

                // If caller provided a navigation bar view, update its height to match the safe area.
                var navBarHeight = 0
                if (navBarInset != null) {
                    navBarHeight =
                        windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                }
                // When navBarInset is null, navBarHeight stays 0 and the root gets no bottom
                // padding.
                if (navBarInset != null) {
                    val navBarParams =
                        navBarInset.layoutParams ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
                    navBarParams.height = navBarHeight
                    navBarInset.layoutParams = navBarParams
                    navBarInset.setBackgroundColor(Color.TRANSPARENT)
                }

                // Use light icons on both the status bar and the navigation bar.
                WindowCompat.getInsetsController(window, window.decorView)
                    .setAppearanceLightStatusBars(false)
                // false selects light icons, meant for the dark inset backgrounds.
                WindowCompat.getInsetsController(window, window.decorView)
                    .setAppearanceLightNavigationBars(false)

                // Apply the insets as padding.
                v.setPadding(
                    insets.left,
                    if (applyTopPadding) insets.top else 0,
                    insets.right,
                    navBarHeight
                )

                // Stop the window insets from passing down to descendant views.
                WindowInsetsCompat.CONSUMED
            }
        } catch (ex: Exception) {
            Timber.e(ex, "Exception caught while setting up screen insets")
        }
    }

    protected fun applyHeaderTheme(theme: HeaderTheme, header: DynamicHeaderViewHolder, brandingColor: Int) {

        // Any failure here is logged and leaves the header partly configured.
        try {
            // Start with the ribbon container and content hidden; we'll show only the ones we need.
            // It's fine to do this even if the container already isn't shown—such calls are safe.
            header.headerImage?.hide()
            header.ribbonsContainer?.hide()
            header.geometricContainer?.hide()
            header.scallopedContainer?.hide()

            header.appBarLayout?.setBackgroundColor(brandingColor)

            // Configure the header according to the specified theme.
            when (theme) {
                HeaderTheme.CLASSIC -> {
                    // CLASSIC collapses the app bar without animation and gives the action bar a
                    // solid branding color; the other themes expand with animation and clear it so
                    // the header shows through.
                    header.appBarLayout?.setExpanded(false, false)
                    // In tablet mode the action bar background is left unchanged.
                    if (!EFApp.getInstance().isTabletMode) {
                        this.supportActionBar?.setBackgroundDrawable(ColorDrawable(brandingColor))
                    }
                }
                HeaderTheme.RIBBONS -> {
                    header.appBarLayout?.setExpanded(true, true)
                    if (!EFApp.getInstance().isTabletMode) {
                        this.supportActionBar?.setBackgroundDrawable(null)
                    }
                    header.headerImage?.show()
                    header.ribbonsContainer?.show()
                }
                HeaderTheme.GEOMETRIC -> {
                    header.appBarLayout?.setExpanded(true, true)
                    if (!EFApp.getInstance().isTabletMode) {
                        this.supportActionBar?.setBackgroundDrawable(null)
                    }
                    header.geometricContainer?.show()
                }
                HeaderTheme.SCALLOPED -> {
                    header.appBarLayout?.setExpanded(true, true)
                    if (!EFApp.getInstance().isTabletMode) {
                        this.supportActionBar?.setBackgroundDrawable(null)
                    }
                    header.headerImage?.show()
                    header.scallopedContainer?.show()
                }
            }
        }
        catch (ex: Exception) {
            Timber.e(ex, "Failed to configure dynamic header")
        }
    }

    // Fetch the ad on a background thread, then switch to the main thread to display it
    // (needed for the Picasso image load).
    fun loadBannerAd(
        event: Event?,
        tenant: Tenant?,
        v: ImageView?,
        area: String,
        size: String) {

        // Determine whether to advertise for the event or the organization.
        val eventId: Long?
        val tenantId: Long?

        if (event != null && event.hasAdvertising == true) {
            // Event advertising takes precedence; exactly one of eventId or tenantId is set past
            // this point.
            eventId = event.id
            tenantId = null
        } else if (tenant != null && tenant.hasAdvertising == true) {
            tenantId = tenant.id
            eventId = null
        } else {
            // With neither source advertising, the banner is hidden and no request is made.
            if (v != null) {
                v.hide()
            }
            return
        }

        if ((eventId == null || eventId <= 0) && (tenantId == null || tenantId <= 0)) {
            Timber.e("Cannot display ad: either an event ID or organization ID is required.")
        }

        // The network call runs on the IO dispatcher; display switches to Main because the view
        // and the image load must run on the UI thread.
        adScope.launch {
            val adInfo = AdsApi.getAd(this@BaseActivity, eventId, tenantId, area, size)
            withContext(Dispatchers.Main) {
                displayBannerAd(adInfo, this@BaseActivity, eventId, v)
            }
        }
    }

    // Callback that fires when an ad is fetched successfully
    internal fun onBannerAdSuccess(eventId: Long?, v: ImageView?, adInfo: JSONObject) {

        if (v == null) {
            Timber.d("Ad banner is null; can't display ad.")
            return
        }

        // The isNull checks matter because optString turns a JSON null into the text "null", which
        // would pass the blank checks below.
        val impressionUrl = if (!adInfo.isNull("impressionURL")) adInfo.optString("impressionURL") else null
        val followUrl = if (!adInfo.isNull("followURL")) adInfo.optString("followURL") else null

        // Both URLs must be present or the banner is hidden; a blank followURL still shows the
        // image but adds no click action.
        if (impressionUrl != null && followUrl != null) {

            // A missing caption becomes an empty content description.
            val caption = adInfo.optString("caption")

            if (impressionUrl.isNotBlank()) {
                v.show()

                // Get the ad banner
                if (impressionUrl.isNotBlank()) {
                    // Use Picasso HTTP client
                    PicassoHttp.getInstance(this)?.load(impressionUrl)
                        ?.memoryPolicy(MemoryPolicy.NO_CACHE)
                        ?.into(v)
                }

                // Set the content description for screen readers
                v.contentDescription = caption

                // Add a click listener
                if (followUrl.isNotBlank()) {
                    v.setOnClickListener {
                        try {
                            val webView = Intent(this, WebViewActivity::class.java)
                            webView.putExtra("ContentType", "URL")
                            webView.putExtra("URL", followUrl)
                            webView.putExtra("Title", caption)
                            startActivity(webView)
                        } catch (ex: Exception) {
                            Timber.e(ex, "Unable to open ad banner destination URL: $followUrl")
                        }
                    }
                }
            } else {
                Timber.w("Received ad banner information, but it was invalid: $adInfo")
                v.hide()
            }
        } else {
            v.hide()
        }
    }

    // Hands a fetched ad to onBannerAdSuccess, or hides the banner when the request or its JSON failed.
    private fun displayBannerAd(adInfo: NetworkResponse<String>, activity: BaseActivity, eventId: Long?, v: ImageView?) {
        val json = if (adInfo.success) try { JSONObject(adInfo.data ?: "") } catch (ex: Exception) { null } else null
        if (json != null) activity.onBannerAdSuccess(eventId, v, json) else activity.onBannerAdError(v)
    }

    // Hide the ad banner container on failure
    internal fun onBannerAdError(v: ImageView?) {
        // A null view is ignored.
        if (v != null) {
            v.hide()
        }
    }
}
