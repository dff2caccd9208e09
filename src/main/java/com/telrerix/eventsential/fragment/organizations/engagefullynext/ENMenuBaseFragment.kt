/*
 * Turns entries of an organization's navigation menu into navigation. Subclasses fill navItems,
 * and autoSelectMenuItemIfNecessary can replay a pending selection held by ENMainActivity.
 * selectItem is the central dispatcher: it checks access, logs the choice off the main thread,
 * then routes by itemType and href to a bottom-navigation tab, an activity, an external app or
 * openUrlItem. openUrlItem either opens a plain or gateway URL, or for Thrive items fetches a
 * one-time token on a background thread, showing loadingUi meanwhile, before opening a web view on
 * the main thread. Every routing path needs the host to be ENMainActivity and
 * EFApp.instance.selectedOrg to be non-null; otherwise it does nothing.
 */
package com.telrerix.eventsential.fragment.organizations.engagefullynext

import com.telrerix.eventsential.util.Extensions.appendAuthToken
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import com.telrerix.eventsential.util.Extensions.toast
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.telrerix.eventsential.BuildConfig
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.account.MyOrgsActivity
import com.telrerix.eventsential.activity.events.DashboardActivity
import com.telrerix.eventsential.activity.hl.ThriveFeedActivity
import com.telrerix.eventsential.activity.hl.old.HLOldCommunityActivity
import com.telrerix.eventsential.activity.hl.system.ThriveCommunityActivity
import com.telrerix.eventsential.activity.organizations.engagefullynext.ENAlertListActivity
import com.telrerix.eventsential.activity.organizations.engagefullynext.ENEventsActivity
import com.telrerix.eventsential.activity.organizations.engagefullynext.ENMainActivity
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.activity.shared.CustomContentListActivity
import com.telrerix.eventsential.activity.shared.FeedActivity
import com.telrerix.eventsential.activity.shared.MessagesListActivity
import com.telrerix.eventsential.activity.shared.WebViewActivity
import com.telrerix.eventsential.activity.system.AboutThisAppActivity
import com.telrerix.eventsential.activity.system.AccessDeniedActivity
import com.telrerix.eventsential.activity.system.DashboardWidgetInfoActivity
import com.telrerix.eventsential.activity.system.HelpActivity
import com.telrerix.eventsential.activity.system.OrgShortcutInfoActivity
import com.telrerix.eventsential.api.ef.AnalyticsApi
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.hl.HLSSOApi
import com.telrerix.eventsential.api.hl.auth.HLOAuthMgr
import com.telrerix.eventsential.api.hl.auth.HLUserDataManager
import com.telrerix.eventsential.databinding.LoadingBinding
import com.telrerix.eventsential.dialog.MultiButtonDialogFragment
import com.telrerix.eventsential.dialog.MultiButtonDialogFragmentListener
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.greendao.TenantNavMenuItem
import com.telrerix.eventsential.model.ContentStash
import com.telrerix.eventsential.model.OrgMenuItemContainer
import com.telrerix.eventsential.util.Analytics
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Tools
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

abstract class ENMenuBaseFragment : BaseFragment() {
    /**
     * Menu entries that autoSelectMenuItemIfNecessary searches in list order, so the first entry
     * with a matching href wins.
     */
    protected val navItems = ArrayList<OrgMenuItemContainer>()
    protected val userRoles = HashSet<String>()
    protected val groupColors = HashMap<Long, Int>()

    protected var alertsBadgeCount: Int = 0
    protected var messagesBadgeCount: Int = 0
    protected var eventsBadgeCount: Int = 0

    /**
     * Optional loading overlay that openUrlItem shows while a Thrive one-time token is fetched and
     * hides when the callback runs; the null-safe calls make both steps do nothing if it is never
     * set.
     */
    protected var loadingUi: LoadingBinding? = null

    /**
     * Replays a menu selection requested through ENMainActivity.autoSelectMenuItem by matching it
     * exactly and case-sensitively against each entry's href. If no entry matches, for example
     * because navItems is still empty, the request stays pending, so a later call after the list
     * is filled can still act on it.
     */
    protected fun autoSelectMenuItemIfNecessary() {
        // Automatically select an item from the menu, if one was specified
        val activity = activity
        if (activity != null && activity is ENMainActivity) {
            val enMainActivity = activity as ENMainActivity
            val autoSelectMenuItem =
                if (enMainActivity != null) enMainActivity.autoSelectMenuItem else null
            if (autoSelectMenuItem != null) {
                var target: OrgMenuItemContainer? = null
                for (item in navItems) {
                    if (item.item?.href == autoSelectMenuItem) {
                        target = item
                        break
                    }
                }

                if (target != null) {
                    // Cleared before selectItem runs so the request is consumed once, and a later
                    // refresh of the menu does not navigate again.
                    enMainActivity.autoSelectMenuItem = null
                    selectItem(target)
                }
            }
        }
    }

    /**
     * Routes a menu entry to its destination. Locked entries go to AccessDeniedActivity; all
     * others are dispatched first by itemType and, for stock or system entries, by href. The href
     * checks run in a fixed order and the first match returns, so a stock entry whose href matches
     * none of them falls off the end and nothing opens.
     */
    protected fun selectItem(container: OrgMenuItemContainer) {
        val enMainActivity = if (activity is ENMainActivity) activity as ENMainActivity else null
        if (enMainActivity != null) {
            val org = EFApp.instance.selectedOrg
            if (org != null) {
                val navItem = container.item
                if (navItem != null) {
                    // Locked entries still show up in the menu; choosing one shows the org's
                    // lockedMenuInstructions under the entry's name instead of opening it.
                    if (!container.hasAccess()) {
                        val intent = Intent(enMainActivity, AccessDeniedActivity::class.java)
                        intent.putExtra("Title", navItem.name)
                        intent.putExtra("Subtitle", org.lockedMenuInstructions)
                        startActivity(intent)
                        return
                    }

                    // The analytics id prefers orgItemId and falls back to the entry's own id, so
                    // entries with neither are not logged.
                    var selectedOrgItemId = navItem.orgItemId
                    if (selectedOrgItemId == null) {
                        selectedOrgItemId = navItem.id
                    }

                    if (selectedOrgItemId != null) {
                        // Logging is started on an IO coroutine and never awaited, so fetching the
                        // account token and sending the event do not hold up navigation.
                        CoroutineScope(Dispatchers.IO).launch {
                            AnalyticsApi.logYearRoundMenuItemSelected(
                                enMainActivity,
                                EFAccountManager.getToken(enMainActivity, true)?.authToken,
                                selectedOrgItemId
                            )
                        }
                    }

                    // A null itemType is handled the same as "stock" or "system", so such entries
                    // are routed by href alone.
                    if (navItem.itemType == null || navItem.itemType.equals("stock", ignoreCase = true) || navItem.itemType.equals("system", ignoreCase = true)) {
                        if (navItem.href != null && navItem.href!!.equals("screen://events", ignoreCase = true)) {
                            // When the main screen has an events tab, that tab is switched to
                            // instead of opening a separate events screen; the alerts and
                            // community branches below follow the same rule.
                            if (enMainActivity.canSelectNavigationitem(R.id.events)) {
                                enMainActivity.selectNavigationItem(R.id.events)
                            } else {
                                val intent = Intent(enMainActivity, ENEventsActivity::class.java)
                                intent.putExtra("Name", navItem.name)
                                startActivity(intent)
                            }

                            return
                        }

                        if (navItem.href != null && navItem.href!!.startsWith("screen://conversations")) {
                            val intent = Intent(enMainActivity, MessagesListActivity::class.java)
                            intent.putExtra("Name", navItem.name)
                            startActivity(intent)
                            return
                        }

                        if (navItem.href != null && navItem.href!!.equals(
                                "screen://announcements",
                                ignoreCase = true
                            )
                        ) {
                            if (enMainActivity.canSelectNavigationitem(R.id.alerts)) {
                                enMainActivity.selectNavigationItem(R.id.alerts)
                            } else {
                                val intent = Intent(enMainActivity, ENAlertListActivity::class.java)
                                intent.putExtra("Name", navItem.name)
                                startActivity(intent)
                            }

                            return
                        }

                        if (navItem.href != null && navItem.href!!.equals(
                                "screen://thrive",
                                ignoreCase = true
                            )
                        ) {
                            // Without a community tab, users who already hold a Thrive OAuth token
                            // for this org go straight to the feed; everyone else gets
                            // ThriveCommunityActivity. org.id!! throws if the selected org has no
                            // id.
                            if (enMainActivity.canSelectNavigationitem(R.id.community)) {
                                enMainActivity.selectNavigationItem(R.id.community)
                            } else if (HLOAuthMgr.getInstance()
                                    .hasToken(enMainActivity, org.id!!)
                            ) {
                                val feedIntent =
                                    Intent(enMainActivity, ThriveFeedActivity::class.java)
                                startActivity(feedIntent)
                            } else {
                                val communityIntent =
                                    Intent(enMainActivity, ThriveCommunityActivity::class.java)
                                startActivity(communityIntent)
                            }

                            return
                        }

                        if (navItem.href != null && navItem.href!!.equals(
                                "screen://community",
                                ignoreCase = true
                            )
                        ) {
                            // Scans every installed package for the org's MemberCentric package
                            // id. Any exception from the scan is logged and leaves the flag false,
                            // which sends the user to HLOldCommunityActivity.
                            var memberCentricInstalled = false
                            try {
                                val packages = enMainActivity.packageManager.getInstalledPackages(0)
                                for (item in packages) {
                                    if (org.memberCentricPackageId == item.packageName) {
                                        memberCentricInstalled = true
                                        break
                                    }
                                }
                            } catch (e: Exception) {
                                Timber.e(
                                    e,
                                    "Exception caught while attempting to search for MemberCentric on the device"
                                )
                            }

                            if (memberCentricInstalled) {
                                val name = org.memberCentricAppName
                                val packageId = org.memberCentricPackageId
                                val tenantCode = org.memberCentricTenantCode

                                try {
                                    // The launch event is logged only when the org has a
                                    // MemberCentric app name.
                                    if (name != null) Analytics.logEvent_memberCentric_launched(
                                        org,
                                        null,
                                        name
                                    )
                                    val pm = enMainActivity.packageManager
                                    if (pm != null) {
                                        val launch =
                                            pm.getLaunchIntentForPackage(packageId)
                                        if (launch != null) {
                                            launch.setAction(Intent.ACTION_MAIN)
                                            launch.addCategory(Intent.CATEGORY_LAUNCHER)
                                            // NEW_TASK together with CLEAR_TASK starts the other
                                            // app in a fresh task of its own rather than stacking
                                            // it on this app's back stack.
                                            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

                                            // The tenant code is passed only when it is non-blank,
                                            // so the launched app receives no TenantCode extra at
                                            // all rather than an empty one.
                                            if (tenantCode != null && !tenantCode.isBlank()) {
                                                launch.putExtra(
                                                    "TenantCode",
                                                    tenantCode
                                                )
                                            }

                                            startActivity(launch)
                                        }
                                    }
                                } catch (e: Exception) {
                                    Timber.e(e, "Unable to launch MemberCentric")

                                    // The "[AppName]" placeholder in the message is replaced with
                                    // the app name, or with an empty string when the org has none.
                                    val msg =
                                        resources.getString(R.string.ErrorUnableToLaunchMemberCentric)
                                            .replace("[AppName]", name ?: "")
                                    enMainActivity.toast(msg)
                                }

                                // Returns even after a failed launch, so the old community screen
                                // is never used as a fallback once MemberCentric is detected as
                                // installed.
                                return
                            }

                            // Fallback community screen used when MemberCentric is not installed
                            // or the package scan failed.
                            val intent = Intent(enMainActivity, HLOldCommunityActivity::class.java)
                            intent.putExtra("Name", navItem.name)
                            startActivity(intent)

                            return
                        }

                        if (navItem.href != null && navItem.href!!.equals(
                                "screen://about",
                                ignoreCase = true
                            )
                        ) {
                            val intent = Intent(enMainActivity, AboutThisAppActivity::class.java)
                            intent.putExtra("Name", navItem.name)
                            // The org's aboutThePlatform text goes to the About screen together
                            // with a fixed product flavor.
                            intent.putExtra("DebrandedContent", org.aboutThePlatform)
                            intent.putExtra("ProductFlavor", "Engagefully")
                            startActivity(intent)
                            return
                        }

                        if (navItem.href != null && navItem.href!!.startsWith("screen://dashboard")) {
                            val intent = Intent(enMainActivity, DashboardActivity::class.java)
                            intent.putExtra("Name", navItem.name)
                            startActivity(intent)
                            return
                        }

                        if (navItem.href != null && navItem.href!!.startsWith("http")) {
                            openUrlItem(navItem)
                            return
                        }

                        if (navItem.href != null && navItem.href!!.equals(
                                "screen://my-organizations",
                                ignoreCase = true
                            )
                        ) {
                            val intent = Intent(
                                enMainActivity,
                                MyOrgsActivity::class.java
                            )
                            startActivity(intent)
                            return
                        }

                        if (navItem.href != null && navItem.href!!.equals(
                                "screen://widget-dashboard",
                                ignoreCase = true
                            )
                        ) {
                            val intent =
                                Intent(enMainActivity, DashboardWidgetInfoActivity::class.java)
                            intent.putExtra("Name", navItem.name)
                            startActivity(intent)
                            return
                        }

                        if (navItem.href != null && navItem.href!!.equals(
                                "screen://org-shortcut",
                                ignoreCase = true
                            )
                        ) {
                            val intent =
                                Intent(enMainActivity, OrgShortcutInfoActivity::class.java)
                            intent.putExtra("Name", navItem.name)
                            startActivity(intent)
                            return
                        }

                        if (navItem.href != null && navItem.href!!.equals(
                                "screen://help",
                                ignoreCase = true
                            )
                        ) {
                            // If the org has its own help content, it is shown as HTML in a web
                            // view with a version label appended. For example, version name 4.1
                            // with version code 87 yields "4.1 (87)" in the label. Otherwise the
                            // built-in HelpActivity is opened.
                            val bolognaHelpEditor = org.bolognaHelpContent
                            if (!bolognaHelpEditor.isNullOrBlankOrStrNull()) {
                                var fullHelpContent = bolognaHelpEditor

                                val label =
                                    getString(R.string.VersionInfo).replace("[version]", "${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})")
                                fullHelpContent += "<br><br><br><br><p>$label</p>"
                                // The HTML reaches WebViewActivity through ContentStash rather
                                // than an intent extra, so it must be stored before startActivity.
                                ContentStash.setActiveTextBlob(fullHelpContent)

                                val intent = Intent(enMainActivity, WebViewActivity::class.java)
                                intent.putExtra("Title", navItem.name)
                                intent.putExtra("ContentType", "HTML")
                                startActivity(intent)
                                return
                            } else {
                                val intent = Intent(enMainActivity, HelpActivity::class.java)
                                intent.putExtra("Name", navItem.name)
                                startActivity(intent)
                                return
                            }
                        }

                        if (navItem.href != null && navItem.href!!.startsWith("class://")) {
                            val classNameWithNamespace = navItem.href!!.substring(8)
                            try {
                                val customInstance =
                                    Class.forName(classNameWithNamespace).newInstance()
                                val customActivityInstance =
                                    if (customInstance != null && customInstance is BaseActivity) customInstance as BaseActivity else null
                                if (customActivityInstance != null) {
                                    val intent = Intent(
                                        enMainActivity,
                                        customActivityInstance.javaClass
                                    )
                                    intent.putExtra("Name", navItem.name)
                                    startActivity(intent)
                                }
                            } catch (e: Exception) {
                                Timber.e(e, "Unable to instantiate custom class: $classNameWithNamespace")
                            }

                            return
                        }
                    } else if (navItem.itemType.equals("feed", ignoreCase = true)) {
                        // The feed JSON is stashed before FeedActivity starts. navItem.id!! throws
                        // if the entry has no id.
                        ContentStash.setActiveFeedJson(navItem.content)
                        val intent = Intent(enMainActivity, FeedActivity::class.java)
                        intent.putExtra("id", navItem.id!!)
                        intent.putExtra("Name", navItem.name)
                        startActivity(intent)
                        return
                    } else if (navItem.itemType.equals("html", ignoreCase = true)) {
                        val intent = Intent(enMainActivity, WebViewActivity::class.java)
                        intent.putExtra("ContentType", "HTML")
                        intent.putExtra("Title", navItem.name)
                        ContentStash.setActiveTextBlob(navItem.content)
                        // Unlike the selection log above, this view is logged synchronously on the
                        // calling thread.
                        Analytics.logView_htmlContent(EFApp.instance.selectedOrg, null, navItem.id!!)
                        startActivity(intent)
                        return
                    } else if (navItem.itemType.equals("url", ignoreCase = true)) {
                        openUrlItem(navItem)
                        return
                    } else if (navItem.itemType.equals("list", ignoreCase = true)) {
                        val intent =
                            Intent(enMainActivity, CustomContentListActivity::class.java)
                        // List entries are keyed by listDefinitionId rather than by the entry's
                        // own id.
                        intent.putExtra("id", navItem.listDefinitionId)
                        intent.putExtra("Name", navItem.name)
                        startActivity(intent)
                        return
                    } else {
                        // Unknown item types are logged and open nothing.
                        Timber.e("Unrecognized custom navigation item type: " + navItem.itemType)
                        return
                    }
                }
            }
        }
    }

    abstract fun onOrgUpdated()

    /**
     * Opens a URL-style entry in WebViewActivity. Thrive entries are first exchanged for a
     * one-time sign-in URL; gateway entries get the user's auth token appended; everything else
     * opens its href as it stands. Like selectItem, this does nothing unless the host is
     * ENMainActivity and an org is selected.
     */
    private fun openUrlItem(
        navItem: TenantNavMenuItem
    ) {
        val enActivity = if (activity is ENMainActivity) activity as ENMainActivity else null
        if (enActivity != null) {
            val org = EFApp.instance.selectedOrg
            if (org != null) {
                var url = navItem.href

                // The Thrive path needs both a stored OAuth token and a saved Thrive configuration
                // for the org. If either is missing, execution falls through to open the raw href
                // like a plain link.
                if (navItem.isThrive == true) {
                    val oAuthToken =
                        HLUserDataManager.getOAuthToken(enActivity, org.id!!)
                    val tenantConfig =
                        EFApp.instance.daoSession.thriveConfigurationDao.load(org.id)
                    if (oAuthToken != null && tenantConfig != null) {
                        // The spinner is tinted with the org's branding color, or black when the
                        // org has none.
                        val color = org.brandingColor ?: Color.BLACK
                        loadingUi?.progress?.indeterminateTintList = ColorStateList.valueOf(color)
                        loadingUi?.loading?.visibility = View.VISIBLE

                        // These locals are the values the background callback uses once the token
                        // request completes.
                        val context = enActivity
                        val tenantId = org.id
                        val oAuthTokenSnapshot = oAuthToken
                        CoroutineScope(Dispatchers.IO).launch {
                            // The token request runs on IO, and its callback switches to Main
                            // because it touches views and starts an activity. navItem.href!!
                            // throws for a Thrive entry without an href.
                            HLSSOApi.getOneTimeToken(
                                context,
                                tenantId!!,
                                null,
                                oAuthTokenSnapshot,
                                navItem.href!!
                            ) { response ->
                                CoroutineScope(Dispatchers.Main).launch {
                                    loadingUi?.loading?.visibility = View.GONE

                                    val token = response.data
                                    // A one-time URL is opened only on success with a non-blank
                                    // token, built from the configured community site URL;
                                    // otherwise a toast reports the failure and nothing opens.
                                    if (response.success && !token.isNullOrBlankOrStrNull()) {
                                        val oneTimeUrl: String? = HLSSOApi.buildOneTimeTokenUrl(
                                            tenantConfig.communitySiteUrl,
                                            token
                                        )
                                        val intent =
                                            Intent(
                                                enActivity,
                                                WebViewActivity::class.java
                                            )
                                        intent.putExtra("URL", oneTimeUrl)
                                        intent.putExtra("Title", navItem.name)
                                        intent.putExtra("Fit", true)
                                        // The one-time URL carries a single-use token, and the
                                        // Open in Browser option is hidden for it.
                                        intent.putExtra("HideOpenInBrowser", true)
                                        startActivity(intent)
                                    } else {
                                        enActivity.toast(R.string.ThriveFailedToLoadItem
                                        )
                                    }
                                }
                            }
                        }

                        // Returns at once so the plain-URL intent below does not also open while
                        // the token request is pending.
                        return
                    }
                } else if (navItem.isGateway == true) {
                    // url!! throws if a gateway entry has no href.
                    url = url!!.appendAuthToken(enActivity)
                }

                // Plain and gateway links open here. Fit is set as on the Thrive path, but
                // HideOpenInBrowser is not.
                val intent = Intent(enActivity, WebViewActivity::class.java)
                intent.putExtra("URL", url)
                intent.putExtra("Title", navItem.name)
                intent.putExtra("Fit", true)
                startActivity(intent)
                return
            }
        }
    }

    /**
     * Asks whether to add a home-screen shortcut for a single menu entry; group entries return at
     * once without a prompt. The dialog is shown under the tag "YesNoDialogFragment", which both
     * button handlers use to find and dismiss it.
     */
    protected fun showShortcutPrompt(item: OrgMenuItemContainer) {
        if (item.isGroup) {
            return
        }

        val fragment = MultiButtonDialogFragment.newInstance()

        val dialogArgs = Bundle()

        dialogArgs.putInt("iconId", 0)
        dialogArgs.putString("title", getString(R.string.EngagefullyNextAddShortcutDialogTitle))
        dialogArgs.putString("message", getString(R.string.EngagefullyNextAddShortcutDialogMessage))
        dialogArgs.putString("yesButtonText", getString(R.string.Yes))
        dialogArgs.putString("noButtonText", getString(R.string.No))

        fragment.arguments = dialogArgs

        fragment.setListener(object : MultiButtonDialogFragmentListener {
            override fun onPositiveActionSelected() {
                // Bails out if the fragment has been detached, because the shortcut call needs an
                // activity.
                val activity = getActivity()
                if (activity == null) {
                    return
                }

                // Dismissal is wrapped in try because the fragment manager lookup can throw, and
                // failure to close the dialog must not stop the shortcut from being added.
                try {
                    val yesNoFragment =
                        parentFragmentManager.findFragmentByTag("YesNoDialogFragment") as MultiButtonDialogFragment?
                    yesNoFragment?.dismiss()
                } catch (e: Exception) {
                    Timber.w("Could not close dialog fragment")
                }

                // The shortcut is added only after the dialog dismissal has been attempted,
                // whether or not it succeeded.
                Tools.addEngagefullyNextShortcut(activity, item, null)
            }

            override fun onNegativeActionSelected() {
                try {
                    val yesNoFragment =
                        parentFragmentManager.findFragmentByTag("YesNoDialogFragment") as MultiButtonDialogFragment?
                    yesNoFragment?.dismiss()
                } catch (e: Exception) {
                    Timber.w("Could not close dialog fragment")
                }
            }

            // The dialog is set up with yes and no buttons only, so the neutral action does
            // nothing.
            override fun onNeutralActionSelected() {
            }
        })

        // This tag must match the one used in findFragmentByTag in both handlers, or the dialog
        // cannot be found and dismissed.
        fragment.show(parentFragmentManager, "YesNoDialogFragment")
    }
}
