/*
 * Hosts one organization's year-round screens behind a bottom tab bar, swapping a fragment into
 * the main content area for each tab. The organization is taken from a cached field, then the
 * app-wide selected organization, then a TenantID intent extra, and every method reads it through
 * the tenant getter. onCreate builds the tab bar, selects Home and then passes launch extras to
 * handleIntent, which onNewIntent reuses. From onResume to onPause two broadcast receivers refresh
 * the tabs and reload the shown fragment when organization details or content finish updating.
 * onResume also runs a Play Store update check limited by a 24-hour window.
 */
package com.telrerix.eventsential.activity.organizations.engagefullynext

import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.toast
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.organizations.OrgBaseActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.hl.auth.HLOAuthMgr
import com.telrerix.eventsential.databinding.ActivityEngagefullynextRootBinding
import com.telrerix.eventsential.dialog.MultiButtonDialogFragment
import com.telrerix.eventsential.dialog.MultiButtonDialogFragmentListener
import com.telrerix.eventsential.fragment.hl.ThriveFeedFragment
import com.telrerix.eventsential.fragment.organizations.OrgAlertsFragment
import com.telrerix.eventsential.fragment.organizations.engagefullynext.ENCommunityFragment
import com.telrerix.eventsential.fragment.organizations.engagefullynext.ENEventsFragment
import com.telrerix.eventsential.fragment.organizations.engagefullynext.ENHomeFragment
import com.telrerix.eventsential.fragment.organizations.engagefullynext.ENMenuGridFragment
import com.telrerix.eventsential.fragment.organizations.engagefullynext.ENMenuListFragment
import com.telrerix.eventsential.fragment.organizations.engagefullynext.ENMyAccountFragment
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.greendao.IdentitySource
import com.telrerix.eventsential.greendao.Tenant
import com.telrerix.eventsential.greendao.TenantNavMenuItem
import com.telrerix.eventsential.greendao.TenantPushPreferences
import com.telrerix.eventsential.greendao.UserRole
import com.telrerix.eventsential.greendao.dao.IdentitySourceDao
import com.telrerix.eventsential.greendao.dao.OrgExternalIdentityDao
import com.telrerix.eventsential.greendao.dao.TenantDao
import com.telrerix.eventsential.greendao.dao.TenantNavMenuItemDao
import com.telrerix.eventsential.greendao.dao.UserRoleDao
import com.telrerix.eventsential.model.OrgMenuItemContainer
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.SettingsManager
import com.telrerix.eventsential.util.Tools
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.util.ArrayList
import java.util.Date

class ENMainActivity : OrgBaseActivity() {
    /**
     * Set by handleIntent from a SelectedItemHref extra just before the Menu tab is selected; it
     * is not set for http links that Tools sends to an external browser.
     */
    var autoSelectMenuItem: String? = null
    /**
     * Width in pixels, measured in onCreate by Tools.getScreenWidth; 1080 is used only until then.
     */
    var screenWidthPx = 1080

    private lateinit var binding: ActivityEngagefullynextRootBinding
    /**
     * Backing cache for tenant; once it is set, later reads skip the global and database lookups.
     */
    private var _tenant: Tenant? = null
    /**
     * Reading this getter can show a toast and finish the activity when no source yields an
     * organization, so callers read it once into a local and treat null as a signal to stop.
     */
    private val tenant: Tenant?
        get() {
            if (_tenant != null) {
                return _tenant!!
            } else if (EFApp.instance.selectedOrg != null) {
                _tenant = EFApp.instance.selectedOrg!!
                return _tenant!!
            } else {
                val tenantId = intent.getLongExtra("TenantID", 0L)
                if (tenantId != 0L) {
                    try {
                        // With the extra removed, a later read cannot reload from it; the cache
                        // and selectedOrg carry the result from here on.
                        intent.removeExtra("TenantID")

                        _tenant = EFApp.instance.daoSession.tenantDao.queryBuilder()
                            .where(TenantDao.Properties.Id.eq(tenantId)).unique()
                        // Publishes the loaded row as the app-wide selection, so other screens and
                        // later reads find it without a query.
                        EFApp.instance.selectedOrg = _tenant

                        return _tenant
                    } catch (ex: Exception) {
                        Timber.e(ex, "Unable to find organization in database")
                    }
                }

                Timber.e("Unable to load organization data")
                this@ENMainActivity.toast(R.string.ErrorUnableToLoadOrg)
                // Reached when there is no cache and no global selection, and either the TenantID
                // extra is absent (it reads as 0) or the query threw.
                finish()

                return null
            }
        }
    /**
     * Fragment currently placed in mainContent. The content receiver calls loadData on it, and
     * onResume checks whether it is the Thrive feed.
     */
    private var activeFragment: BaseFragment? = null
    private var orgDetailsReceiver = OrgDetailsReceiver()
    private var orgContentReceiver = OrgContentReceiver()
    private var isFetchingIdentities = false
    /**
     * Handle of the identity fetch coroutine, which onDestroy cancels so its main-thread block is
     * skipped once the activity is gone.
     */
    private var identitiesJob: Job? = null

    // Every API level reaches this one: from API 35 the platform's onNewIntent(intent, caller)
    // calls it.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // super.onNewIntent does not replace getIntent, so the tenant getter still reads the
        // launch intent while this new one is processed directly.
        handleIntent(intent)
    }

    override fun onDestroy() {
        identitiesJob?.cancel()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is set up before super.onCreate. The light status bar style takes a white
        // scrim for light themes and a black one for dark themes.
        enableEdgeToEdge(statusBarStyle = SystemBarStyle.light(Color.WHITE, Color.BLACK))

        super.onCreate(savedInstanceState)

        binding = ActivityEngagefullynextRootBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A single read runs the getter's side effects only once here and lets the value
        // smart-cast below.
        val tenant = tenant
        if (tenant == null || contextInvalid) {
            Timber.e("Unable to load organization, exiting.")
            finish()
            return
        } else if (tenant.hasBologna != true) {
            Timber.e("Year-round content is not enabled for this organization, exiting.")
            finish()
            return
        }

        // The menu resource depends on hasThrive, and it must be inflated before
        // updateAvailableTabs looks up items in it.
        if (tenant.hasThrive == true) {
            binding.bottomBar.inflateMenu(R.menu.engagefullynext_bottombar_thrive)
        }
        else {
            binding.bottomBar.inflateMenu(R.menu.engagefullynext_bottombar)
        }

        updateAvailableTabs()

        screenWidthPx = Tools.getScreenWidth(this@ENMainActivity)
        // Runs once per tenant. The flag is set only after the default shortcuts are created (one
        // when the menu shows a single item).
        if (!SettingsManager.getHasCreatedDefaultEngagefullyNextShortcuts(this@ENMainActivity, tenant.id!!)) {
            calculateDefaultShortcuts()
        }

        // Each tab replaces the content synchronously with commitNowAllowingStateLoss, so
        // activeFragment matches the shown fragment as soon as the listener returns. Returning
        // false leaves the tab unselected.
        binding.bottomBar.setOnNavigationItemSelectedListener {
            var f: Fragment? = null

            when (it.itemId) {
                R.id.alerts -> {
                    try {
                        f = OrgAlertsFragment()
                        activeFragment = f
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.mainContent, f).commitNowAllowingStateLoss()
                    } catch (ex: Exception) {
                        Timber.e(ex, "Failed to instantiate Alerts fragment")
                    }
                }
                R.id.community -> {
                    val tenantId = tenant.id!!
                    // Community shows the Thrive feed only while HLOAuthMgr reports a token for
                    // this organization; otherwise it shows ENCommunityFragment.
                    if (HLOAuthMgr.getInstance().hasToken(this@ENMainActivity, tenantId)) {
                        try {
                            f = ThriveFeedFragment()
                            activeFragment = f
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.mainContent, f).commitNowAllowingStateLoss()
                        } catch (ex: Exception) {
                            Timber.e(ex, "Failed to instantiate Thrive feed fragment")
                        }
                    } else {
                        try {
                            f = ENCommunityFragment()
                            activeFragment = f
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.mainContent, f).commitNowAllowingStateLoss()
                        } catch (ex: Exception) {
                            Timber.e(ex, "Failed to instantiate Community fragment")
                        }
                    }
                }
                R.id.events -> {
                    try {
                        f = ENEventsFragment()
                        activeFragment = f
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.mainContent, f).commitNowAllowingStateLoss()
                    } catch (ex: Exception) {
                        Timber.e(ex, "Failed to instantiate Events fragment")
                    }
                }
                R.id.home -> {
                    try {
                        f = ENHomeFragment()
                        activeFragment = f
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.mainContent, f).commitNowAllowingStateLoss()
                    } catch (ex: Exception) {
                        Timber.e(ex, "Failed to instantiate Home fragment")
                    }
                }
                R.id.menu -> {
                    // Reads tenant again instead of the onCreate local; if it or its id is
                    // missing, the Menu tab is not selected.
                    val tenant = this@ENMainActivity.tenant ?: return@setOnNavigationItemSelectedListener false
                    val tenantId = tenant.id ?: return@setOnNavigationItemSelectedListener false
                    // The style stored for this organization picks list or grid; switchMenuStyle
                    // swaps the fragment later without reselecting the tab.
                    val useListStyle = SettingsManager.getEngagefullyNextMenuListStyle(this@ENMainActivity, tenantId)
                    try {
                        if (useListStyle) {
                            f = ENMenuListFragment()
                            activeFragment = f
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.mainContent, f).commitNowAllowingStateLoss()
                        } else {
                            f = ENMenuGridFragment()
                            activeFragment = f
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.mainContent, f).commitNowAllowingStateLoss()
                        }
                    } catch (ex: Exception) {
                        Timber.e(ex, "Failed to instantiate Menu fragment")
                    }
                }
                R.id.myaccount -> {
                    try {
                        f = ENMyAccountFragment()
                        activeFragment = f
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.mainContent, f).commitNowAllowingStateLoss()
                    } catch (ex: Exception) {
                        Timber.e(ex, "Failed to instantiate My Account fragment")
                    }
                }
                else -> {
                    Timber.e("Unrecognized tab bar item selected: ${it.itemId}")
                    return@setOnNavigationItemSelectedListener false
                }
            }

            true
        }

        // State lists match from the top down, so a checked item takes the branding color and
        // every other item takes the secondary text color.
        val states = arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(-android.R.attr.state_checked)
        )
        val colors = intArrayOf(brandingColor, ContextCompat.getColor(this@ENMainActivity, R.color.MaterialSecondaryTextColor))
        val colorSet = ColorStateList(states, colors)

        binding.bottomBar.itemTextColor = colorSet
        binding.bottomBar.itemIconTintList = colorSet

        // Setting this after the listener is attached runs the listener, which places
        // ENHomeFragment.
        binding.bottomBar.selectedItemId = R.id.home

        // Grid style keeps the icon from the inflated menu; only list style swaps it.
        if (SettingsManager.getEngagefullyNextMenuListStyle(this@ENMainActivity, tenant.id!!)) {
            val menuItem = binding.bottomBar.menu.findItem(R.id.menu)
            menuItem?.icon = AppCompatResources.getDrawable(this@ENMainActivity, R.drawable.engagefullynext_tab_menu_list_selector)
        }

        if (tenant.hasBologna == true) {
            val dao = EFApp.instance.daoSession.tenantPushPreferencesDao
            val prefs = dao.load(tenant.id)
            // An organization with no stored push preferences row gets one keyed by its id with
            // both flags true, and then EFApp updates its properties from the new row.
            if (prefs == null) {
                Timber.v("No push preferences found for this organization; creating a default set")
                dao.insertOrReplace(TenantPushPreferences(tenant.id, true, true))
                EFApp.instance.updateUAProperties(this@ENMainActivity)
            }
        }

        // The JustDownloaded extra is removed once read. With it, a logged-in user who has not yet
        // seen the account link prompt for this organization gets an identity fetch; without it,
        // the organization details are fetched instead.
        if (intent.hasExtra("JustDownloaded")) {
            intent.removeExtra("JustDownloaded")

            if (EFAccountManager.isLoggedIn() && !SettingsManager.hasShownOrgAccountLinkPrompt(this@ENMainActivity, tenant.id!!)) {
                fetchIdentities(tenant.id!!)
            }
        } else {
            EFApp.instance.fetchOrganizationDetails(tenant.id!!, null)
        }

        // Runs last, so any tab it selects replaces the Home fragment chosen above.
        handleIntent(intent)
    }

    /**
     * Acts on at most one request per intent, checked in this order: an explicit tab id, then an
     * alert id, then a menu href. Each extra is removed once read, so the same intent is not acted
     * on twice. A tab is selected only if it exists and is enabled.
     */
    private fun handleIntent(newIntent: Intent) {
        Timber.d("Processing intent...")

        val selectedItem = newIntent.getIntExtra("SelectedItemId", 0)
        // A missing extra defaults to 0, so only positive ids count as a request.
        if (selectedItem > 0) {
            newIntent.removeExtra("SelectedItemId")
            if (canSelectNavigationitem(selectedItem)) {
                selectNavigationItem(selectedItem)
            }
            return
        }

        val alertId = newIntent.getLongExtra("InResponseToAlertId", 0L)
        if (alertId > 0L) {
            newIntent.removeExtra("InResponseToAlertId")
            if (canSelectNavigationitem(R.id.alerts)) {
                selectNavigationItem(R.id.alerts)
            }

            // The alert detail screen opens even when the Alerts tab is hidden or disabled.
            val alertActivityIntent = Intent(this@ENMainActivity, ENAlertDetailActivity::class.java)
            alertActivityIntent.putExtra("AlertID", alertId)
            startActivity(alertActivityIntent)

            return
        }

        val selectedHref = newIntent.getStringExtra("SelectedItemHref")
        if (selectedHref != null) {
            // startsWith("http") also matches https. A non-http href, or an http link that Tools
            // keeps in the app, is stored for the menu. A link meant for the external browser
            // still selects the Menu tab but stores nothing.
            if (!selectedHref.startsWith("http") || !Tools.shouldOpenUrlInExternalBrowser(selectedHref)) {
                autoSelectMenuItem = selectedHref
            }

            newIntent.removeExtra("SelectedItemHref")
            if (canSelectNavigationitem(R.id.menu)) {
                selectNavigationItem(R.id.menu)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // When contextInvalid is set, the activity finishes before any receiver is registered.
        if (contextInvalid) {
            finish()
            return
        }

        // Registered on every resume and removed in onPause, so broadcasts update the screen only
        // while it is in the foreground.
        registerReceiver(orgDetailsReceiver, IntentFilter("RD_Palermo_OrgLoaded"), Tools.generateReceiverFlags())
        registerReceiver(orgContentReceiver, IntentFilter("RD_Palermo_UpdateStreamUpdated"), Tools.generateReceiverFlags())

        val tenant = tenant
        if (tenant == null || tenant.id == null) {
            Timber.e("Unable to load tenant, exiting.")
            finish()
            return
        }

        // Records this organization as the last one viewed and clears any selected event, both in
        // settings and in EFApp.
        SettingsManager.setLastViewedTenant(this@ENMainActivity, tenant.id!!)
        SettingsManager.setLastViewedTenantName(this@ENMainActivity, tenant.name)
        SettingsManager.setLastViewedEvent(this@ENMainActivity, null)
        EFApp.instance.selectedEvent = null

        // Crash reports get the signed-in account id when there is one, and always the
        // organization id as a custom key.
        val firebaseCrashlytics = FirebaseCrashlytics.getInstance()
        val accountInfo = EFAccountManager.getAccountInfo(this@ENMainActivity)
        if (accountInfo?.id != null) {
            firebaseCrashlytics.setUserId(accountInfo.id!!)
        }
        firebaseCrashlytics.setCustomKey("organizationId", tenant.id!!)

        // If the token is gone while the Thrive feed is shown, the community fragment replaces it
        // and the selected tab stays the same.
        if (activeFragment is ThriveFeedFragment && !HLOAuthMgr.getInstance().hasToken(this@ENMainActivity, tenant.id!!)) {
            try {
                val f = ENCommunityFragment()
                activeFragment = f
                supportFragmentManager.beginTransaction()
                    .replace(R.id.mainContent, f).commitNowAllowingStateLoss()
            } catch (ex: Exception) {
                Timber.e(ex, "Failed to instantiate Community fragment")
            }
        }

        // Both buttons store the current time as the last update check, which keeps the bar hidden
        // for the next 24 hours. The main button also opens the store listing in the Play Store
        // app.
        binding.appUpdateBar.button.setOnClickListener { v: View? ->
            SettingsManager.setLastCheckedForAppUpdates(this@ENMainActivity, Date().time)
            binding.appUpdateBar.root.hide()
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.telrerix.eventsential.express"))
            intent.setPackage("com.android.vending")
            startActivity(intent)
        }
        binding.appUpdateBar.close.setOnClickListener { v: View? ->
            SettingsManager.setLastCheckedForAppUpdates(this@ENMainActivity, Date().time)
            binding.appUpdateBar.root.hide()
        }
        // The listeners are attached first because the check can show the bar later, from an
        // asynchronous callback.
        checkForAppUpdates()
    }

    override fun onPause() {
        super.onPause()

        // The try is needed because onResume can finish before it registers the receivers, and
        // unregisterReceiver throws for a receiver that is not registered.
        try {
            unregisterReceiver(orgDetailsReceiver)
            unregisterReceiver(orgContentReceiver)
        } catch (ex: Exception) {
            Timber.e(ex, "Exception caught while attempting to unregister receiver")
        }
    }

    /**
     * Returns true only when the item exists in the inflated menu and is enabled.
     * updateAvailableTabs can disable Events and Alerts, and any exception also gives false.
     */
    fun canSelectNavigationitem(itemId: Int): Boolean {
        try {
            val navItem = binding.bottomBar.menu.findItem(itemId)
            if (navItem != null) {
                return navItem.isEnabled
            } else {
                return false
            }
        } catch (ex: Exception) {
            Timber.e(ex, "Failed to check navigation item status")
            return false
        }
    }

    /**
     * Setting selectedItemId runs the item-selected listener, which swaps in the tab's fragment;
     * the callers in this class check canSelectNavigationitem first.
     */
    fun selectNavigationItem(itemId: Int) {
        binding.bottomBar.selectedItemId = itemId
    }

    /**
     * Three cases. If showBadge is false, the badge is hidden. If badgeNumber is positive, only
     * the number is set, so setTabBarBadge(R.id.alerts, true, 3) sets 3. Otherwise the badge is
     * made visible and any number already set is kept.
     */
    fun setTabBarBadge(itemId: Int, showBadge: Boolean, badgeNumber: Int = 0) {
        if (!showBadge) {
            binding.bottomBar.getOrCreateBadge(itemId).isVisible = false
        }
        else if (badgeNumber > 0) {
            binding.bottomBar.getOrCreateBadge(itemId).number = badgeNumber
        }
        else {
            binding.bottomBar.getOrCreateBadge(itemId).isVisible = true
        }
    }

    /**
     * Acts on RD_Palermo_OrgLoaded broadcasts only when TenantID matches this organization; a
     * successful load refreshes which tabs are shown.
     */
    inner class OrgDetailsReceiver : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            val tenant = tenant

            if (tenant != null) {
                val tenantId = intent.getLongExtra("TenantID", 0L)
                if (tenantId == tenant.id) {
                    val success = intent.getBooleanExtra("Success", false)
                    Timber.d("Organization details update receiver triggered in EngagefullyNextMenuMinActivity(success = $success)")

                    if (success) {
                        updateAvailableTabs()
                    }
                }
            }
        }
    }

    /**
     * Acts on RD_Palermo_UpdateStreamUpdated broadcasts for this organization only. On success it
     * refreshes the tabs, creates the default shortcuts if they are still missing, and then
     * reloads the active fragment.
     */
    inner class OrgContentReceiver : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            val tenant = tenant

            if (tenant != null) {
                val tenantId = intent.getLongExtra("TenantID", 0L)
                if (tenantId == tenant.id) {
                    val success = intent.getBooleanExtra("Success", false)
                    Timber.d("Organization content update receiver triggered in EngagefullyNextMenuMinActivity(success = $success)")

                    if (success) {
                        updateAvailableTabs()
                        // The content brings the menu that the default shortcuts come from, and
                        // the alerts and promotions that the shown tab reloads.
                        if (!SettingsManager.getHasCreatedDefaultEngagefullyNextShortcuts(this@ENMainActivity, tenantId)) {
                            calculateDefaultShortcuts()
                        }
                        activeFragment?.loadData()
                    }
                }
            }
        }
    }

    /**
     * Reads the organization row again from the database instead of the cached tenant, so details
     * saved after loading are seen. Events stays shown unless hasEvents is false. A non-blank
     * homeScreenSections value, split on "|", then hides Events or Alerts when its name is absent.
     * For example, hasEvents null with sections "Alerts|News" hides Events and keeps Alerts.
     * Nothing in this class shows Alerts again.
     */
    private fun updateAvailableTabs() {
        val tenant = tenant ?: return
        val tenantId = tenant.id ?: return

        val tenantFromDB = EFApp.instance.daoSession.tenantDao.queryBuilder().where(TenantDao.Properties.Id.eq(tenantId)).unique()

        if (tenantFromDB.hasEvents != false) {
            binding.bottomBar.menu.findItem(R.id.events)?.isEnabled = true
            binding.bottomBar.menu.findItem(R.id.events)?.isVisible = true
        } else {
            binding.bottomBar.menu.findItem(R.id.events)?.isEnabled = false
            binding.bottomBar.menu.findItem(R.id.events)?.isVisible = false
        }

        if (!tenantFromDB.homeScreenSections.isNullOrBlank()) {
            val homeScreenSections = tenantFromDB.homeScreenSections.split("|")
            if (!homeScreenSections.contains("Events")) {
                binding.bottomBar.menu.findItem(R.id.events)?.isEnabled = false
                binding.bottomBar.menu.findItem(R.id.events)?.isVisible = false
            }

            if (!homeScreenSections.contains("Alerts")) {
                binding.bottomBar.menu.findItem(R.id.alerts)?.isEnabled = false
                binding.bottomBar.menu.findItem(R.id.alerts)?.isVisible = false
            }
        }
    }

    /**
     * Meant to be called while the Menu tab is selected. It swaps the fragment and sets the tab
     * icon to the list or grid selector. It does not store the style, so the stored setting
     * decides what the next selection of the tab shows.
     */
    fun switchMenuStyle(useListStyle: Boolean) {
        if (binding.bottomBar.selectedItemId != R.id.menu) {
            Timber.e("Tried to switch menu style, but the menu tab wasn't selected!")
            return
        }

        var f: Fragment?

        if (useListStyle) {
            f = ENMenuListFragment()
            activeFragment = f

            supportFragmentManager.beginTransaction()
                .replace(R.id.mainContent, f).commitNowAllowingStateLoss()

            val menuItem = binding.bottomBar.menu.findItem(R.id.menu)
            menuItem?.icon = AppCompatResources.getDrawable(this@ENMainActivity, R.drawable.engagefullynext_tab_menu_list_selector)
        } else {
            f = ENMenuGridFragment()
            activeFragment = f

            supportFragmentManager.beginTransaction()
                .replace(R.id.mainContent, f).commitNowAllowingStateLoss()

            val menuItem = binding.bottomBar.menu.findItem(R.id.menu)
            menuItem?.icon = AppCompatResources.getDrawable(this@ENMainActivity, R.drawable.engagefullynext_tab_menu_grid_selector)
        }
    }

    /**
     * Picks the first two shown menu items in SortOrder as shortcuts 1 and 2 (only shortcut 1 when
     * one item is shown).
     */
    private fun calculateDefaultShortcuts() {
        val tenant = tenant ?: return
        val tenantId = tenant.id ?: return
        val orgId = tenantId

        // Role ids this user holds in the organization, tested against each item's access
        // requirements below.
        val userRoleIds: HashSet<String?> = HashSet()

        val userRoles: List<UserRole> = EFApp.instance.daoSession.userRoleDao.queryBuilder().where(UserRoleDao.Properties.TenantId.eq(tenantId)).list()
        for (userRole in userRoles) {
            userRoleIds.add(userRole.roleId)
        }

        // Ascending SortOrder makes the first two qualifying items the shortcuts.
        val menuItems: MutableList<TenantNavMenuItem> = EFApp.instance.daoSession.tenantNavMenuItemDao.queryBuilder().where(TenantNavMenuItemDao.Properties.TenantId.eq(tenantId)).orderAsc(TenantNavMenuItemDao.Properties.SortOrder).list()

        val menuItemsToShow: MutableList<OrgMenuItemContainer> = ArrayList()

        for (item in menuItems) {
            if (!Tools.supportedTenantNavMenuItem(item.itemType, item.href)) {
                continue
            }

            var isVisible = true
            if (item.visibility.equals("Hidden", ignoreCase = true)) {
                isVisible = false
            }

            var hasAccess = true
            // Only a visibility that is neither null nor "Visible" triggers the role check, and
            // one matching role is enough. With requirements "r1|r2" and user role r2, hasAccess
            // ends true and the item becomes visible even if it is marked Hidden. With no match, a
            // Hidden item stays out and any other restricted item is kept with hasAccess false.
            if (item.visibility != null && !item.visibility.equals("Visible", ignoreCase = true)) {
                try {
                    val accessRequirements: String? = item.accessRequirements
                    if ((accessRequirements != null && !accessRequirements.isBlank())) {
                        val requiredRoles: List<String> = accessRequirements.split("|")
                        if (requiredRoles.isNotEmpty()) {
                            hasAccess = false
                            for (role in requiredRoles) {
                                if (userRoleIds.contains(role)) {
                                    hasAccess = true
                                    isVisible = true
                                }
                            }
                        }
                    }
                } catch (ex: Exception) {
                    Timber.e(ex, "Failed to check user roles against restricted item ${item.name}")
                }
            }

            if (isVisible) {
                menuItemsToShow.add(OrgMenuItemContainer(item, hasAccess))
            }

            try {
                // Stops once two items are collected, or at the last database item with whatever
                // has been found. Items A (Hidden, no requirements), B and C (both Visible) give
                // shortcuts B and C, and no later item is examined. If the list is still empty at
                // the last item, menuItemsToShow[0] throws, the catch logs it and the flag stays
                // unset. An unsupported last item is skipped by continue before this check, which
                // also leaves the flag unset.
                if (menuItemsToShow.size >= 2 || (item.id == menuItems.last().id)) {
                    Tools.addEngagefullyNextShortcut(this@ENMainActivity, menuItemsToShow[0], 1, false)
                    if (menuItemsToShow.size > 1) Tools.addEngagefullyNextShortcut(this@ENMainActivity, menuItemsToShow[1], 2, false)

                    SettingsManager.setHasCreatedDefaultEngagefullyNextShortcuts(this@ENMainActivity, orgId, true)
                    Timber.v("Successfully created default menu shortcuts for organization $orgId.")
                    return
                }
            } catch (ex: Exception) {
                Timber.e(ex, "Failed to create default menu shortcuts for organization $orgId")
                return
            }
        }
    }

    /**
     * Loads the user's external identities for the organization on the IO dispatcher. Back on the
     * main thread, after a successful response, it shows the link prompt for the organization's
     * first stored identity source, if there is one.
     */
    private fun fetchIdentities(orgId: Long) {
        if (isFetchingIdentities) {
            return
        }

        isFetchingIdentities = true

        Timber.v("Fetching user's external identities for organization $orgId...")

        // The scope is created here and is not tied to the lifecycle, so identitiesJob keeps the
        // handle for onDestroy to cancel.
        identitiesJob = CoroutineScope(Dispatchers.IO).launch {
            val resp = EFAccountManager.getOrganizationIdentities(this@ENMainActivity, orgId)

            withContext(Dispatchers.Main) {
                if (resp.success) {
                    Timber.v("Fetched user's external identities for organization $orgId successfully")

                    // Only the first identity source row for this organization is used for the
                    // prompt.
                    val identities = EFApp.instance.daoSession.identitySourceDao.queryBuilder().where(
                            IdentitySourceDao.Properties.TenantId.eq(orgId)).limit(1).list()

                    val idSource = identities.firstOrNull()
                    if (idSource != null) {
                        showIdentityLinkPrompt(idSource)
                    }
                } else {
                    Timber.e("Failed to fetch user's external identities for organization $orgId: ${resp.statusCode}")
                }
            }
        }

        isFetchingIdentities = false
    }

    /**
     * Marks the prompt as shown before anything else, so onCreate does not fetch identities for
     * this organization again, even when the dialog is skipped below because an active identity
     * already exists.
     */
    private fun showIdentityLinkPrompt(idSource: IdentitySource) {
        SettingsManager.setHasShownOrgAccountLinkPrompt(this@ENMainActivity, idSource.tenantId, true)

        val userIdentity = EFApp.instance.daoSession.orgExternalIdentityDao.queryBuilder().where(OrgExternalIdentityDao.Properties.TenantId.eq(idSource.tenantId), OrgExternalIdentityDao.Properties.IsActive.eq(true)).count()
        if (userIdentity > 0) {
            Timber.i("User already has active external identities configured for this organization; not showing the setup dialog")
            SettingsManager.setHasShownOrgAccountLinkPrompt(this@ENMainActivity, idSource.tenantId, true)
            return
        }

        val f = MultiButtonDialogFragment.newInstance()
        val args = Bundle()

        args.putInt("iconId", 0)

        // The title and body come from the identity source when it provides them. Otherwise
        // built-in strings are used, and the body depends on whether the source supports
        // authentication.
        var promptTitle = idSource.profileCardTitle
        if (promptTitle == null) {
            promptTitle = getString(R.string.ProfileEditAccountLinkTitle)
        }
        args.putString("title", promptTitle)

        var promptDescription = idSource.cardDescriptionUnlinked
        if (promptDescription == null) {
            if (idSource.supportsAuthentication == true) {
                promptDescription = getString(R.string.ProfileEditAccountLinkBodyInactiveAuth)
            } else {
                promptDescription = getString(R.string.ProfileEditAccountLinkBodyInactiveEmail)
            }
        }
        args.putString("message", promptDescription)

        args.putString("yesButtonText", getString(R.string.ProfileEditAccountLinkSetUp))
        args.putString("noButtonText", getString(R.string.ProfileEditAccountLinkDismiss))

        f.arguments = args
        // Only the positive button acts: it opens the My Account tab directly, without the
        // canSelect check. Dismiss and neutral do nothing.
        f.setListener(object : MultiButtonDialogFragmentListener {
            override fun onPositiveActionSelected() {
                selectNavigationItem(R.id.myaccount)
            }

            override fun onNegativeActionSelected() {
            }

            override fun onNeutralActionSelected() {
            }
        })

        // Showing a dialog after state is saved throws, so any failure here is only logged.
        try {
            f.show(supportFragmentManager, "YesNoDialogFragment")
        } catch (ex: Exception) {
            Timber.e(ex, "Failed to show identity link prompt")
        }
    }

    /**
     * Hides the bar on every call and shows it only when Play reports UPDATE_AVAILABLE. The window
     * is 24 * 3600 * 1000 = 86,400,000 ms. For a check stored at 09:00, a resume at 15:00 the same
     * day returns early, while a resume at 09:30 the next day queries Play. The time is stored
     * only when no update exists or when the user uses the bar, so an available update reappears
     * on each resume until dismissed.
     */
    private fun checkForAppUpdates() {
        val container = binding.appUpdateBar.container

        container.hide()

        val lastCheckedTime = SettingsManager.getLastCheckedForAppUpdates(this@ENMainActivity)
        val now = Date().time
        if (now - lastCheckedTime < (24 * 3600 * 1000)) {
            return
        }

        val appUpdateManager = AppUpdateManagerFactory.create(this@ENMainActivity)
        // The query runs asynchronously, so its result may arrive after this method returns; only
        // the success case is handled.
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                Timber.i("An app update is available")
                container.show()
            } else {
                // Stores the time taken before the query started as the time of this check.
                SettingsManager.setLastCheckedForAppUpdates(this@ENMainActivity, now)
                Timber.v("No app update available")
            }
        }
    }
}
