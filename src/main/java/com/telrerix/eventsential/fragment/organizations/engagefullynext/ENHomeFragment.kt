/*
 * Builds an organization's home screen: a logo, a collapsible "about" description, and a vertical
 * stack of horizontal carousels for events, shortcuts, alerts and promotions. The tenant's
 * pipe-separated homeScreenSections string picks which carousels appear and in what order.
 * onResume adds these section views once per view lifetime, then loadData queries the greenDAO
 * session for each section and refills the backing lists that the inner adapters read. Each
 * non-empty list gets a trailing entry with a negative sentinel id, which its adapter draws as a
 * "see all" or "add" card. Loaders find their section again by view tag, and loadShortcuts must
 * run before loadPromos because promotions are checked against the userRoles set it fills.
 */
package com.telrerix.eventsential.fragment.organizations.engagefullynext

import com.telrerix.eventsential.util.Extensions.appendAuthToken
import com.telrerix.eventsential.util.Extensions.toOffsetDateTime
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.account.MyOrgsActivity
import com.telrerix.eventsential.activity.events.DashboardActivity
import com.telrerix.eventsential.activity.events.EventLoaderActivity
import com.telrerix.eventsential.activity.events.EventMainActivity
import com.telrerix.eventsential.activity.events.EventSelectionActivity
import com.telrerix.eventsential.activity.hl.ThriveFeedActivity
import com.telrerix.eventsential.activity.hl.old.HLOldCommunityActivity
import com.telrerix.eventsential.activity.hl.system.ThriveCommunityActivity
import com.telrerix.eventsential.activity.organizations.engagefullynext.ENAlertDetailActivity
import com.telrerix.eventsential.activity.organizations.engagefullynext.ENAlertListActivity
import com.telrerix.eventsential.activity.organizations.engagefullynext.ENEventsActivity
import com.telrerix.eventsential.activity.organizations.engagefullynext.ENMainActivity
import com.telrerix.eventsential.activity.organizations.engagefullynext.ENPromoDetailActivity
import com.telrerix.eventsential.activity.organizations.engagefullynext.ENPromoListActivity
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
import com.telrerix.eventsential.api.hl.auth.HLOAuthMgr
import com.telrerix.eventsential.databinding.FragmentEngagefullynextHomeRootBinding
import com.telrerix.eventsential.dialog.MultiButtonDialogFragment
import com.telrerix.eventsential.dialog.MultiButtonDialogFragmentListener
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.greendao.CustomListItem
import com.telrerix.eventsential.greendao.Event
import com.telrerix.eventsential.greendao.Tenant
import com.telrerix.eventsential.greendao.TenantAlert
import com.telrerix.eventsential.greendao.TenantNavMenuItem
import com.telrerix.eventsential.greendao.dao.CustomListItemDao
import com.telrerix.eventsential.greendao.dao.EventDao
import com.telrerix.eventsential.greendao.dao.NavMenuItemDao
import com.telrerix.eventsential.greendao.dao.TenantAlertDao
import com.telrerix.eventsential.greendao.dao.TenantNavMenuItemDao
import com.telrerix.eventsential.greendao.dao.TenantNavMenuItemGroupDao
import com.telrerix.eventsential.greendao.dao.TenantNavMenuItemShortcutDao
import com.telrerix.eventsential.greendao.dao.UserRoleDao
import com.telrerix.eventsential.model.ContentStash
import com.telrerix.eventsential.model.CustomListItemContainer
import com.telrerix.eventsential.model.OrgMenuItemContainer
import com.telrerix.eventsential.util.Analytics
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.makeInvisible
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showIf
import com.telrerix.eventsential.util.Extensions.showIfNot
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Extensions.withMaxSize
import com.telrerix.eventsential.util.PicassoHttp
import com.telrerix.eventsential.util.Tools

import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.Formatter
import java.util.HashMap
import java.util.HashSet

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONArray

import timber.log.Timber

//region Beginning
class ENHomeFragment : BaseFragment() {

    /**
     * Holds the view binding only between onCreateView and onDestroyView. The binding getter uses
     * !!, so any access outside that window throws a NullPointerException.
     */
    private var _binding: FragmentEngagefullynextHomeRootBinding? = null
    private val binding get() = _binding!!

    /**
     * Set once buildDynamicLayout has added the section views and kept across resumes, so sections
     * are not added to dynamicContainer twice. onDestroyView resets it so a recreated view gets
     * its sections again.
     */
    private var hasBuiltLayout = false

    /**
     * True only after the reveal animation has finished, and false again once the hide animation
     * ends. loadData reads it to pick the toggle's icon and label when the screen is refreshed.
     */
    private var isDescriptionRevealed = false
    /**
     * Arrow drawables for the description toggle, loaded in loadData. They are null before that,
     * which leaves the toggle without an icon.
     */
    private var descriptionToggleIconDown: Drawable? = null
    private var descriptionToggleIconUp: Drawable? = null

    /**
     * shortcutAdapter reads shortcutItems. After each loadShortcuts call, the list's last entry is
     * the SHORTCUT_ADD_ID sentinel.
     */
    private var shortcutAdapter = ShortcutItemAdapter()
    private val shortcutItems = ArrayList<OrgMenuItemContainer>()

    /**
     * Last alert count pushed to the tab bar and widgets. updateAlertsBadgeCount acts only when a
     * freshly computed count differs from this value, and announcement shortcut cards show it as
     * their badge.
     */
    private var alertsBadgeCount = 0
    /**
     * Unread-count label inside the alerts section, found when that section is built. It stays
     * null when the tenant has no Alerts section, so every use goes through a null-safe call.
     */
    private var alertsUnread: TextView? = null
    /**
     * Up to five role-filtered alerts, followed by the ALERTS_LINK_ID sentinel when at least one
     * alert passed.
     */
    private val alertsItems = ArrayList<TenantAlert>()
    private val alertsAdapter = AlertsAdapter()

    /**
     * Last event count pushed to the tab bar and widgets. Shortcut cards for the events screen
     * read it for their badge.
     */
    private var eventsBadgeCount = 0
    /**
     * Current events, then optionally past ones, capped at the tenant's maxEvents. The
     * EVENTS_LINK_ID sentinel follows when the list is not empty.
     */
    private val eventsItems = ArrayList<Event>()
    private val eventsAdapter = EventsAdapter()

    /**
     * Promotions that passed both the role check and the date-window check, followed by the
     * PROMOS_LINK_ID sentinel when any remain.
     */
    private val promosItems = ArrayList<CustomListItemContainer>()
    private val promosAdapter = PromosAdapter()

    /**
     * Role ids the user holds in the selected tenant. loadShortcuts refills this set and
     * loadPromos reads it later in the same loadData pass.
     */
    private val userRoles = HashSet<String>()

    /**
     * Maps a menu item group id to its parsed color, with the branding color passed as the parse
     * fallback. A shortcut whose group is missing from this map falls back to the branding color
     * when it is bound.
     */
    private val menuItemGroupColors = HashMap<Long, Int>()

    /**
     * Pixel width passed to withMaxSize for image requests. The 1080 value only applies until
     * loadData copies the host activity's width.
     */
    private var screenWidthPx: Int = 1080

    /**
     * Locale-dependent formats used for the date and time cells of alert cards.
     */
    private var dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM)
    private var timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT)
    /**
     * formatter appends into formatterSb. EventItemViewHolder clears the builder before each use
     * so text from the previously bound event does not carry over.
     */
    private val formatterSb = StringBuilder()
    private val formatter = Formatter(formatterSb)
    //endregion

    //region Constants
    companion object {
        // Shortcuts
        private const val SHORTCUT_VIEW_TYPE_ITEM = 1
        // The two shortcut view types. ShortcutItemAdapter chooses ADD only for the entry whose id
        // is SHORTCUT_ADD_ID.
        private const val SHORTCUT_VIEW_TYPE_ADD = 2

        // Events
        private const val EVENT_VIEW_TYPE_EVENT = 3
        // Event view types. ALL is used only for the EVENTS_LINK_ID sentinel that ends the events
        // list.
        private const val EVENT_VIEW_TYPE_ALL = 4

        // Alerts
        private const val ALERT_VIEW_TYPE_ALERT = 5
        // Alert view types. ALL marks the ALERTS_LINK_ID sentinel that loadAlerts appends.
        private const val ALERT_VIEW_TYPE_ALL = 6

        // Promos
        private const val PROMO_VIEW_TYPE_PROMO = 7
        // Promotion view types. ALL marks the PROMOS_LINK_ID sentinel appended by loadPromos.
        private const val PROMO_VIEW_TYPE_ALL = 8

        // Special entries + associated constants

        // The "Alerts" link on the dynamic home screen
        private const val ALERTS_LINK_ID = -2195L

        // The "Events" link on the dynamic home screen
        private const val EVENTS_LINK_ID = -2194L

        // The "Shortcuts" add action on the dynamic home screen
        private const val SHORTCUT_ADD_ID = -2193L

        // The "Promotions" link on the dynamic home screen
        private const val PROMOS_LINK_ID = -2196L
    }
    //endregion

    /**** Lifecycle methods ***************************************/
    //region onCreate()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This fragment adds nothing to the host's options menu.
        setHasOptionsMenu(false)
    }
    //endregion

    //region onCreateView()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is stored in _binding so later lifecycle calls and animation callbacks can
        // reach the views until onDestroyView clears it.
        _binding = FragmentEngagefullynextHomeRootBinding.inflate(inflater, container, false)

        // Fades the description toggle as the panel scrolls and makes it unclickable once it is
        // mostly transparent. At scrollY 0 the opacity is (100 - 0) * 0.01 = 1.0. At scrollY 40 it
        // is (100 - 52) * 0.01 = 0.48, so taps stop. From about scrollY 77 the raw value goes
        // negative and coerceIn pins it to 0.
        binding.panelScrollView.setOnScrollChangeListener { _: View, _: Int, scrollY: Int, _: Int, _: Int ->
            val opacity  = ((100f - (scrollY.toFloat() * 1.3f)) * 0.01f).coerceIn(0f, 1f)
            binding.descriptionToggle.alpha = opacity
            binding.descriptionToggle.isClickable = opacity > 0.5f
        }

        // The close indicator acts only while the description is revealed; a tap in any other
        // state is logged and otherwise ignored.
        binding.panelCloseIndicator.setOnClickListener {
            if (isDescriptionRevealed) {
                hideDescription()
            } else {
                Timber.e("The panel close label was somehow clicked. That shouldn't be possible right now!")
            }
        }

        // Flips between the two panel states. Each animation method also returns early if called
        // in the wrong state.
        binding.descriptionToggle.setOnClickListener {
            if (isDescriptionRevealed) {
                hideDescription()
            } else {
                revealDescription()
            }
        }

        return binding.root
    }
    //endregion

    //region onResume()
    override fun onResume() {
        super.onResume()
        // Nothing is built or loaded while the fragment is detached or no organization is
        // selected.
        activity ?: return
        val org = EFApp.instance.selectedOrg ?: return

        // Sections are added only once per view. loadData runs on every resume so the carousels
        // pick up database changes made while the screen was away.
        if (!hasBuiltLayout) {
            buildDynamicLayout(requireActivity(), org)
        }

        loadData()
    }
    //endregion

    //region loadData()
    override fun loadData() {
        // Needs an ENMainActivity host, which supplies the screen width. With any other host, or
        // no selected org, nothing on the screen is loaded.
        val activity = activity as? ENMainActivity ?: return
        val org = EFApp.instance.selectedOrg ?: return

        screenWidthPx = activity.screenWidthPx

        descriptionToggleIconDown = AppCompatResources.getDrawable(activity, R.drawable.engagefullynext_home_readmore_down)
        descriptionToggleIconUp = AppCompatResources.getDrawable(activity, R.drawable.engagefullynext_home_readmore_up)

        // The org's logo URL wins over its icon URL. With neither, the logo is made invisible
        // rather than removed. Each image request is capped to the screen width, and a null loader
        // instance simply loads nothing.
        if (org.logoUrl.isNullOrBlank()) {
            if (org.iconUrl.isNullOrBlank()) {
                binding.logo.makeInvisible()
            } else {
                binding.logo.show()
                val ph = PicassoHttp.getInstance(activity)
                val url = org.iconUrl.withMaxSize(screenWidthPx)
                ph?.load(url)?.into(binding.logo)
            }
        } else {
            binding.logo.show()
            val ph = PicassoHttp.getInstance(activity)
            val url = org.logoUrl.withMaxSize(screenWidthPx)
            ph?.load(url)?.into(binding.logo)
        }

        // The panel, the close indicator and the toggle share one branding tint.
        binding.panel.panelRoot.backgroundTintList = brandingCsl
        binding.panelCloseIndicator.backgroundTintList = brandingCsl
        binding.descriptionToggle.backgroundTintList = brandingCsl

        // Re-syncs the toggle's arrow and label with isDescriptionRevealed, since this runs on
        // every resume and after view recreation.
        if (isDescriptionRevealed) {
            binding.descriptionToggle.setCompoundDrawablesRelativeWithIntrinsicBounds(descriptionToggleIconUp, null, null, null)
            binding.descriptionToggle.text = getString(R.string.EngagefullyNextHomeDescriptionCollapseLabel)
        } else {
            binding.descriptionToggle.setCompoundDrawablesRelativeWithIntrinsicBounds(descriptionToggleIconDown, null, null, null)
            binding.descriptionToggle.text = getString(R.string.EngagefullyNextHomeDescriptionExpandLabel)
        }

        // Without about text the toggle is hidden, so the description panel cannot be opened.
        if (org.aboutContent.isNullOrBlank()) {
            binding.descriptionToggle.hide()
        } else {
            binding.descriptionToggle.show()
            binding.description.text = Tools.fromHtml(org.aboutContent)
        }

        // loadEvents updates eventsBadgeCount, and loadShortcuts refreshes alertsBadgeCount,
        // before the shortcut cards bind. loadShortcuts also fills the userRoles field that
        // loadPromos reads, so this order matters.
        loadEvents(org)
        loadShortcuts(org)

        loadAlerts(org)
        loadPromos(org)
    }
    //endregion

    //region buildDynamicLayout()
    private fun buildDynamicLayout(ctx: Context, tenant: Tenant) {
        // With no configured sections nothing is built and hasBuiltLayout stays false, so each
        // onResume tries again. The loaders then find no tagged layouts and only log errors.
        if (tenant.homeScreenSections.isNullOrBlank()) {
            return
        }

        // For "Shortcuts|Events|Alerts", three sections are added in that order, and Events gets
        // its header because its index is 1. Names match exactly and are case-sensitive; unknown
        // names are logged and skipped.
        val sectionIdentifiers = tenant.homeScreenSections?.split("|") ?: ArrayList()

        sectionIdentifiers.forEachIndexed { index, identifier ->
            when (identifier) {
                "Events" -> buildEvents(ctx, index > 0)
                "Shortcuts" -> buildShortcuts(ctx)
                "Alerts" -> buildAlerts(ctx)
                "Promotions" -> buildPromos(ctx, index > 0)
                else -> Timber.w("Unrecognized home screen section: $identifier")
            }
        }

        // Set even when an identifier was unknown or a section failed to inflate, so a missing
        // section is not retried until the view is recreated.
        hasBuiltLayout = true
    }
    //endregion

    private fun buildEvents(ctx: Context, showHeader: Boolean) {
        // Inflated without attaching so the view can be cast and configured before the addView at
        // the end. Promotions use the same carousel layout.
        val eventsLayout = layoutInflater.inflate(
            R.layout.engagefullynext_home_component_carousel_large,
            binding.panel.dynamicContainer,
            false
        ) as? ConstraintLayout

        if (eventsLayout == null) {
            Timber.e("Failed to inflate events component")
            return
        }
        // loadEvents finds this layout again by this exact tag to show or hide it.
        eventsLayout.tag = "Events"

        val eventsHeader = eventsLayout.findViewById<TextView>(R.id.header)
        // The header appears only when Events is not the first section; as the first section it is
        // hidden.
        if (showHeader) {
            eventsHeader.showText(getString(R.string.EngagefullyNextTabEvents))
        } else {
            eventsHeader.hide()
        }
        val eventsRecyclerView = eventsLayout.findViewById<RecyclerView>(R.id.recyclerView)

        // A horizontal list backed by the fragment-wide eventsAdapter, which reads eventsItems.
        val eventsRecyclerLayoutManager = LinearLayoutManager(ctx, RecyclerView.HORIZONTAL, false)
        eventsRecyclerView.layoutManager = eventsRecyclerLayoutManager
        eventsRecyclerView.adapter = eventsAdapter
        binding.panel.dynamicContainer.addView(eventsLayout)
    }

    private fun buildShortcuts(ctx: Context) {
        // This inflate is not cast, so the check below is on the inner RecyclerView. If that view
        // is missing, no shortcut section is added.
        val shortcutsLayout = layoutInflater.inflate(
            R.layout.engagefullynext_home_component_shortcuts,
            binding.panel.dynamicContainer,
            false
        )
        val shortcutsRecyclerView = shortcutsLayout.findViewById<RecyclerView>(R.id.shortcuts)

        if (shortcutsRecyclerView == null) {
            Timber.e("Failed to inflate shortcuts component")
            return
        }
        // Tagged like the other sections, though nothing here looks it up or hides it, because
        // loadShortcuts always leaves at least the add card.
        shortcutsLayout.tag = "Shortcuts"

        val shortcutsRecyclerLayoutManager = LinearLayoutManager(ctx, RecyclerView.HORIZONTAL, false)
        shortcutsRecyclerView.layoutManager = shortcutsRecyclerLayoutManager
        shortcutsRecyclerView.adapter = shortcutAdapter
        binding.panel.dynamicContainer.addView(shortcutsLayout)
    }

    private fun buildAlerts(ctx: Context) {
        val alertsLayout = layoutInflater.inflate(
            R.layout.engagefullynext_home_component_alerts,
            binding.panel.dynamicContainer,
            false
        )
        // If the layout lacks the alerts RecyclerView, the section is skipped and alertsUnread
        // stays null.
        val alertsRecyclerView = alertsLayout.findViewById<RecyclerView>(R.id.alerts)

        if (alertsRecyclerView == null) {
            Timber.e("Failed to inflate alerts component")
            return
        }
        alertsLayout.tag = "Alerts"

        // The unread label gets the branding color once here. updateAlertsBadgeCount shows or
        // hides it later.
        alertsUnread = alertsLayout.findViewById(R.id.alertsUnread)
        alertsUnread?.setTextColor(getBrandingColor())

        val alertsRecyclerLayoutManager = LinearLayoutManager(ctx, RecyclerView.HORIZONTAL, false)
        alertsRecyclerView.layoutManager = alertsRecyclerLayoutManager
        alertsRecyclerView.adapter = alertsAdapter
        binding.panel.dynamicContainer.addView(alertsLayout)
    }

    /**
     * includeHeaderPadding is true when another section comes before promotions.
     */
    private fun buildPromos(ctx: Context, includeHeaderPadding: Boolean) {
        val promosLayout = layoutInflater.inflate(
            R.layout.engagefullynext_home_component_carousel_large,
            binding.panel.dynamicContainer,
            false
        ) as? ConstraintLayout

        if (promosLayout == null) {
            Timber.e("Failed to inflate promos component")
            return
        }
        // loadPromos looks this layout up by this exact tag.
        promosLayout.tag = "Promotions"

        val promosHeader = promosLayout.findViewById<TextView>(R.id.header)
        // The header never gets text here. After another section it is made invisible; as the
        // first section it is hidden.
        if (includeHeaderPadding) {
            promosHeader.makeInvisible()
        } else {
            promosHeader.hide()
        }
        val promosRecyclerView = promosLayout.findViewById<RecyclerView>(R.id.recyclerView)

        val promosRecyclerLayoutManager = LinearLayoutManager(ctx, RecyclerView.HORIZONTAL, false)
        promosRecyclerView.layoutManager = promosRecyclerLayoutManager
        promosRecyclerView.adapter = promosAdapter
        binding.panel.dynamicContainer.addView(promosLayout)
    }

    /**** Data loaders ***************************************/
    //region loadEvents()
    private fun loadEvents(org: Tenant) {
        // maxEvents falls back to 5 when the tenant sets none.
        val eventDao = EFApp.instance.daoSession.eventDao
        val maxEvents = org.maxEvents ?: 5

        val events = ArrayList<Event>()

        // The cutoff is this moment minus one day, so an event that ended 20 hours ago still
        // counts as current rather than past.
        val cal = Calendar.getInstance()
        cal.add(Calendar.DAY_OF_YEAR, -1)
        val yesterday = cal.time

        // Current events come first, ordered by start, then end, then name, up to maxEvents.
        events.addAll(
            eventDao.queryBuilder()
                .where(
                    EventDao.Properties.TenantId.eq(org.id),
                    EventDao.Properties.IsActive.eq(true),
                    EventDao.Properties.EndDate.gt(yesterday.time)
                )
                .orderAsc(EventDao.Properties.StartDate, EventDao.Properties.EndDate, EventDao.Properties.Name)
                .limit(maxEvents)
                .list()
        )

        // Past events only fill leftover slots, and only when the tenant enables them, most recent
        // first. With maxEvents 5 and 3 current events, the 2 latest past events are added.
        if (events.size < maxEvents && org.displayPastEvents == true) {
            events.addAll(
                eventDao.queryBuilder()
                    .where(
                        EventDao.Properties.TenantId.eq(org.id),
                        EventDao.Properties.IsActive.eq(true),
                        EventDao.Properties.EndDate.le(yesterday.time)
                    )
                    .orderDesc(EventDao.Properties.StartDate, EventDao.Properties.EndDate)
                    .limit(maxEvents - events.size)
                    .list()
            )
        }

        // A missing layout only logs. The list is still refilled and the badge update still runs.
        val eventsLayout = binding.panel.dynamicContainer.findViewWithTag<ConstraintLayout>("Events")
        if (eventsLayout == null) {
            Timber.e("Failed to locate events layout in dynamic container")
        }

        eventsItems.clear()

        // With events found, the list becomes n events plus one "see all" card. With none, the
        // whole section is hidden.
        if (events.isNotEmpty()) {
            eventsLayout?.show()
            eventsItems.addAll(events)

            // The sentinel carries only EVENTS_LINK_ID. EventsAdapter maps that id to the "all
            // events" card, which reads no event fields.
            eventsItems.add(Event(EVENTS_LINK_ID))

            eventsAdapter.notifyDataSetChanged()
        } else {
            eventsLayout?.hide()
        }

        // Runs after every load so the tab bar, widgets and events shortcut badge follow the
        // current count.
        updateEventsBadgeCount()
    }
    //endregion

    //region loadShortcuts()
    private fun loadShortcuts(org: Tenant) {
        // Rebuilt from scratch on every call, including the reload after deleteShortcut.
        shortcutItems.clear()

        // Shortcuts are rows that point at tenant menu items, in SortOrder. Their menu items, and
        // those items' groups, are then fetched with IN queries on the ids they reference, scoped
        // to the tenant.
        val shortcuts = EFApp.instance.daoSession.tenantNavMenuItemShortcutDao.queryBuilder()
            .where(TenantNavMenuItemShortcutDao.Properties.TenantId.eq(org.id))
            .orderAsc(TenantNavMenuItemShortcutDao.Properties.SortOrder)
            .list()

        val menuItems = EFApp.instance.daoSession.tenantNavMenuItemDao.queryBuilder()
            .where(
                TenantNavMenuItemDao.Properties.TenantId.eq(org.id),
                TenantNavMenuItemDao.Properties.Id.`in`(shortcuts.map { it.tenantNavMenuItemId })
            ).list()

        val menuItemGroups = EFApp.instance.daoSession.tenantNavMenuItemGroupDao.queryBuilder()
            .where(
                TenantNavMenuItemGroupDao.Properties.TenantId.eq(org.id),
                TenantNavMenuItemGroupDao.Properties.Id.`in`(menuItems.map { it.groupId }.distinct())
            ).list()

        // Group colors are rebuilt on each load so a removed or recolored group does not keep its
        // old color.
        menuItemGroupColors.clear()
        menuItemGroups.forEach {
            menuItemGroupColors[it.id] = Tools.parseHexColor(it.groupColor, getBrandingColor())
        }

        // The userRoles field is refilled here and read later by loadPromos.
        userRoles.clear()
        EFApp.instance.daoSession.userRoleDao.queryBuilder()
            .where(UserRoleDao.Properties.TenantId.eq(org.id))
            .list()
            .forEach {
                userRoles.add(it.roleId)
            }

        // Cards follow shortcut SortOrder, and a shortcut whose menu item was not found is
        // skipped.
        shortcuts.forEach { shortcut ->
            val menuItem = menuItems.firstOrNull { it.id == shortcut.tenantNavMenuItemId } ?: return@forEach
            // Visibility values are compared case-insensitively. Null or "Visible" gives an
            // enabled, unlocked item. "Hidden" starts disabled, and any other value starts
            // enabled. For anything but null or "Visible" with a non-blank pipe-separated
            // accessRequirements, access needs one matching role, and a match also enables a
            // hidden item. For example, "Hidden" with "A|B" and user role B is shown unlocked, but
            // without B it is left out.
            var isEnabled = menuItem.visibility == null || !menuItem.visibility.equals("Hidden", true)
            var hasAccess = true

            // Restricted items are unlocked (and shown, even if hidden) by any matching user role
            if (menuItem.visibility != null && !menuItem.visibility.equals("Visible", true)) {
                try {
                    if (!menuItem.accessRequirements.isNullOrBlank()) {
                        val requiredRoles = menuItem.accessRequirements.split("|")
                        if (requiredRoles.isNotEmpty()) {
                            hasAccess = false
                            requiredRoles.forEach {
                                if (userRoles.contains(it)) {
                                    isEnabled = true
                                    hasAccess = true
                                }
                            }
                        }
                    }
                } catch (ex: Exception) {
                    Timber.e(ex,"Failed to check user roles against restricted item ${menuItem.name}")
                }
            }

            // Enabled items go in with their access flag, so an enabled item without a matching
            // role still appears, locked.
            if (isEnabled) {
                shortcutItems.add(OrgMenuItemContainer(menuItem, hasAccess))
            }
        }

        // The add card always goes last. ShortcutItemAdapter recognizes it by SHORTCUT_ADD_ID and
        // draws the add layout for it.
        shortcutItems.add(OrgMenuItemContainer(TenantNavMenuItem(SHORTCUT_ADD_ID)))

        // The alert count is refreshed before the adapter is notified, so announcement shortcut
        // cards bind with the current badge number.
        updateAlertsBadgeCount()
        shortcutAdapter.notifyDataSetChanged()
    }
    //endregion

    //region loadAlerts()
    private fun loadAlerts(org: Tenant) {
        // Like loadData, alerts are loaded only under an ENMainActivity host.
        activity as? ENMainActivity ?: return

        // Fetches up to 50 active alerts, newest first by Timestamp. Only the first five that pass
        // the role check below are kept.
        val alertCriteria = EFApp.instance.daoSession.tenantAlertDao.queryBuilder()
            .where(
                TenantAlertDao.Properties.TenantId.eq(org.id),
                TenantAlertDao.Properties.IsActive.isNotNull,
                TenantAlertDao.Properties.IsActive.eq(true)
            )
            .orderDesc(TenantAlertDao.Properties.Timestamp)
            .limit(50)

        // A local role set built the same way as the userRoles field but used only by this method.
        val userRoles = HashSet<String>()
        EFApp.instance.daoSession.userRoleDao.queryBuilder()
            .where(UserRoleDao.Properties.TenantId.eq(org.id))
            .list()
            .forEach {
                userRoles.add(it.roleId)
            }

        val allAlerts = ArrayList<TenantAlert>()
        allAlerts.addAll(alertCriteria.list())
        alertsItems.clear()

        // The label lets the inner role loop skip straight to the next alert.
        alertLoop@
        for (alert in allAlerts) {
            if (alertsItems.size >= 5) {
                break
            }

            // A null accessRequirements means every user sees the alert. Otherwise the value is a
            // JSON array of role ids: an empty array also lets the alert through, and a non-empty
            // one needs at least one role the user holds. For example, ["staff","board"] with user
            // role "board" keeps the alert.
            if (alert.accessRequirements == null) {
                alertsItems.add(alert)
                continue
            }

            val alertRoles = JSONArray(alert.accessRequirements)
            if (alertRoles.length() > 0) {
                var hasAccess = false
                for (i in 0 until alertRoles.length()) {
                    val alertRole = Tools.optString(alertRoles, i)
                    if (userRoles.contains(alertRole)) {
                        hasAccess = true
                        break;
                    }
                }

                if (!hasAccess) {
                    continue@alertLoop
                }
            }

            alertsItems.add(alert)
        }

        // As with events, a missing layout only logs.
        val alertsLayout = binding.panel.dynamicContainer.findViewWithTag<ConstraintLayout>("Alerts")
        if (alertsLayout == null) {
            Timber.e("Failed to locate alerts layout in dynamic container")
        }

        if (alertsItems.isNotEmpty()) {
            alertsLayout?.show()

            // The sentinel is appended only when at least one alert passed; AlertsAdapter draws it
            // as the "see all" card.
            alertsItems.add(TenantAlert(ALERTS_LINK_ID))

            alertsAdapter.notifyDataSetChanged()
        } else {
            alertsLayout?.hide()
        }

        // Runs after every alert load so the tab bar, widgets and unread label stay in step with
        // the database.
        updateAlertsBadgeCount()
    }
    //endregion

    //region loadPromos()
    private fun loadPromos(org: Tenant) {
        // Active items of type "promotion" for the tenant, in SortOrder.
        val items = EFApp.instance.daoSession.customListItemDao.queryBuilder()
            .where(
                CustomListItemDao.Properties.TenantId.eq(org.id),
                CustomListItemDao.Properties.ItemType.eq("promotion"),
                CustomListItemDao.Properties.IsActive.eq(true)
            )
            .orderAsc(CustomListItemDao.Properties.SortOrder)
            .list()

        val roleChecked = ArrayList<CustomListItemContainer>()
        items.forEach {
            // Uses the same visibility rules as shortcuts, except the role check runs whenever
            // accessRequirements is non-null. The roles come from the userRoles field that
            // loadShortcuts filled earlier in loadData.
            var isEnabled = it.visibility == null || !it.visibility.equals("Hidden", true)
            var hasAccess = true

            if (it.visibility != null && !it.visibility.equals("Visible", true)) {
                try {
                    if (it.accessRequirements != null) {
                        val requiredRoles = it.accessRequirements.split("|")
                        if (requiredRoles.isNotEmpty()) {
                            hasAccess = false
                            for (require in requiredRoles) {
                                if (userRoles.contains(require)) {
                                    hasAccess = true
                                    isEnabled = true
                                    break
                                }
                            }
                        }
                    }
                } catch (ex: Exception) {
                    Timber.e(ex,"Failed to check user roles against restricted promotion ${it.name}")
                }
            }

            if (isEnabled) {
                roleChecked.add(CustomListItemContainer(it, hasAccess))
            }
        }

        // Keeps items whose time window contains now. A null start counts as already started and a
        // null end as never ending. A start or end exactly equal to now excludes the item, because
        // both comparisons are strict.
        val now = Date()
        val dateChecked = ArrayList<CustomListItemContainer>()
        roleChecked.forEach {
            if (it.item.startTime == null || it.item.startTime.compareTo(now) < 0) {
                if (it.item.endTime == null || it.item.endTime.compareTo(now) > 0) {
                    dateChecked.add(it)
                }
            }
        }

        promosItems.clear()
        promosItems.addAll(dateChecked)

        val promosLayout = binding.panel.dynamicContainer.findViewWithTag<ConstraintLayout>("Promotions")
        if (promosLayout == null) {
            Timber.e("Failed to locate promotions layout in dynamic container")
        }

        if (promosItems.isNotEmpty()) {
            promosLayout?.show()

            // The sentinel is built with access true. PromoAllViewHolder ignores the item and only
            // wires the card to the list screen.
            promosItems.add(CustomListItemContainer(CustomListItem(PROMOS_LINK_ID), true))

            promosAdapter.notifyDataSetChanged()
        } else {
            promosLayout?.hide()
        }
    }
    //endregion

    /**** Panel opening, closing, and panning ***************************************/
    //region revealDescription()
    private fun revealDescription() {
        // Returns if the fragment is detached or the description is already revealed, so repeated
        // taps cannot stack animations.
        if (activity == null) {
            return
        }
        if (isDescriptionRevealed) {
            return
        }

        // The description scroll view is shown before its alpha animation starts, so the fade-in
        // is visible.
        binding.descriptionScrollView.show()
        binding.descriptionToggle.setCompoundDrawablesRelativeWithIntrinsicBounds(descriptionToggleIconUp, null, null, null)
        binding.descriptionToggle.text = getString(R.string.EngagefullyNextHomeDescriptionCollapseLabel)
        // The toggle stays unclickable until onAnimationEnd re-enables it. The panel stops taking
        // touches and is scrolled back to the top before it slides away.
        binding.descriptionToggle.isClickable = false
        binding.panelScrollView.allowTouches = false
        binding.panelScrollView.scrollTo(0, 0)

        // The slide distance is computed from the root's bounds so the panel ends below the root's
        // bottom edge. With top 0 and bottom 2000, scrollPosition is 2000 * 1.05 = 2100, so the
        // panel moves down 2100 px.
        val panelTop = binding.root.top
        val buttonTop = binding.root.bottom
        val scrollPosition = buttonTop * 1.05
        val scrollDistance = (scrollPosition - panelTop).toFloat()

        // Three animations run together: the description fades in, the panel slides down and the
        // section list fades out.
        val descriptionFadeAnimation = ObjectAnimator.ofFloat(binding.descriptionScrollView, View.ALPHA, 0f, 1f)
        val descriptionMoveAnimation = ObjectAnimator.ofFloat(binding.panel.panelRoot, View.TRANSLATION_Y, 0f, scrollDistance)
        val listFadeAnimation = ObjectAnimator.ofFloat(binding.panel.dynamicContainer, View.ALPHA, 1f, 0f)
        // Only the list fade has a listener. All three animations share one duration in the set,
        // so its end marks the end of the whole transition.
        listFadeAnimation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // The binding getter throws if the view was destroyed before the animation ended,
                // and the catch logs that case. isDescriptionRevealed flips only here, once the
                // panel is hidden.
                try {
                    binding.panelScrollView.hide()
                    isDescriptionRevealed = true
                    binding.descriptionToggle.isClickable = true
                } catch (ex: Exception) {
                    Timber.e(ex,"Failed to hide binding.panel.dynamicContainer")
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })

        val animatorSet = AnimatorSet()
        // Both directions use 650 ms and the same easing, so reveal and hide mirror each other.
        animatorSet.duration = 650
        animatorSet.interpolator = FastOutSlowInInterpolator()
        animatorSet.playTogether(descriptionFadeAnimation, descriptionMoveAnimation, listFadeAnimation)
        animatorSet.start()
    }
    //endregion

    //region hideDescription()
    private fun hideDescription() {
        // Mirrors revealDescription's guards: it does nothing when detached or when the
        // description is not revealed.
        if (activity == null) {
            return
        }
        if (!isDescriptionRevealed) {
            return
        }

        // The panel scroll view is made visible and touchable again before it slides back. The
        // toggle stays unclickable until the animation ends.
        binding.panelScrollView.show()
        binding.descriptionToggle.setCompoundDrawablesRelativeWithIntrinsicBounds(descriptionToggleIconDown, null, null, null)
        binding.descriptionToggle.text = getString(R.string.EngagefullyNextHomeDescriptionExpandLabel)
        binding.descriptionToggle.isClickable = false
        binding.panelScrollView.allowTouches = true

        // Uses the same distance formula as revealDescription, so while the root's bounds are
        // unchanged the panel slides back from where it stopped.
        val panelTop = binding.root.top
        val buttonTop = binding.root.bottom
        val scrollPosition = buttonTop * 1.05
        val scrollDistance = (scrollPosition - panelTop).toFloat()

        // The reverse of the reveal: the description fades out, the panel returns to zero
        // translation and the section list fades back in.
        val descriptionFadeAnimation = ObjectAnimator.ofFloat(binding.descriptionScrollView, View.ALPHA, 1f, 0f)
        val descriptionMoveAnimation = ObjectAnimator.ofFloat(binding.panel.panelRoot, View.TRANSLATION_Y, scrollDistance, 0f)
        val listFadeAnimation = ObjectAnimator.ofFloat(binding.panel.dynamicContainer, View.ALPHA, 0f, 1f)
        listFadeAnimation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // Stops if the view was destroyed during the animation. Otherwise it hides the
                // description and resets both scroll views to the top before re-enabling the
                // toggle.
                if (_binding == null) return
                binding.descriptionScrollView.hide()
                binding.panelScrollView.scrollTo(0, 0)
                binding.descriptionScrollView.scrollTo(0, 0)
                isDescriptionRevealed = false
                binding.descriptionToggle.isClickable = true
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })

        val animatorSet = AnimatorSet()
        animatorSet.duration = 650
        animatorSet.interpolator = FastOutSlowInInterpolator()
        animatorSet.playTogether(descriptionFadeAnimation, descriptionMoveAnimation, listFadeAnimation)
        animatorSet.start()
    }
    //endregion

    //region onDestroyView()
    override fun onDestroyView() {
        // Drops the binding, and the alertsUnread label that lived in the old view. hasBuiltLayout
        // is reset so the next view gets its sections rebuilt.
        super.onDestroyView()
        _binding = null
        hasBuiltLayout = false
        alertsUnread = null
    }
    //endregion

    /**** View holders ***************************************/
    //region EventViewHolder
    private abstract class EventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each adapter entry is either a real item or the trailing sentinel, and both kinds of
         * holder bind through this single method.
         */
        abstract fun bindResult(item: Event)
    }
    //endregion

    //region EventAllViewHolder
    @Suppress("PropertyName")
    private inner class EventAllViewHolder(itemView: View) : EventViewHolder(itemView) {
        val card : CardView = itemView.findViewById(R.id.card)
        val background : View = itemView.findViewById(R.id.background)
        val icon : ImageView = itemView.findViewById(R.id.icon)
        val label : TextView = itemView.findViewById(R.id.label)

        override fun bindResult(item: Event) {
            // Asks the host to select its R.id.events navigation item. Without an ENMainActivity
            // host, the tap does nothing.
            card.setOnClickListener {
                val activity = activity as? ENMainActivity ?: return@setOnClickListener
                activity.selectNavigationItem(R.id.events)
            }

            // The background, icon and label of the "see all" card follow the branding color.
            background.setBackgroundColor(getBrandingColor())

            icon.setColorFilter(getBrandingColor())
            label.setTextColor(getBrandingColor())
        }
    }
    //endregion

    //region EventItemViewHolder
    @Suppress("PropertyName")
    private inner class EventItemViewHolder(itemView: View) : EventViewHolder(itemView) {
        var card : CardView = itemView.findViewById(R.id.card)
        var image : ImageView = itemView.findViewById(R.id.image)
        var label : TextView = itemView.findViewById(R.id.label)
        var pill : TextView = itemView.findViewById(R.id.pill)

        override fun bindResult(item: Event) {
            // The card opens the event through openEvent, which picks the destination screen from
            // the event's selection flags.
            card.setOnClickListener { openEvent(item) }
            card.setCardBackgroundColor(getBrandingColor())

            // Get the image
            val pph = PicassoHttp.getInstance(EFApp.instance)
            // A null logo URL is passed through uncapped. A non-null URL is capped to the screen
            // width.
            pph?.load(if(item.logoUrl == null) null else item.logoUrl.withMaxSize(screenWidthPx))?.into(image)

            // Get the details
            formatterSb.setLength(0)
            // The builder is cleared just before this call so the shared formatter starts empty.
            // Level 1 is the detail value passed for these cards.
            val details = Tools.generateDateAndLocationStringForEvent(EFApp.instance, formatter, item, 1)
            label.text = Tools.fromHtml(details)

            // Get relevant local times for this event's time zone
            val tz = Tools.getEventDisplayTimezone(EFApp.instance, item)
            // Start, end and now are all converted at one offset, derived from the event's display
            // time zone over its start and end instants. This keeps the comparisons independent of
            // the device's own zone.
            val evZone = tz.toZoneId()
            val evOffset = Tools.getEventZoneOffset(evZone, item.startDate.toInstant(), item.endDate.toInstant())
            val start = item.startDate.toOffsetDateTime(evOffset, evOffset)
            val end = item.endDate.toOffsetDateTime(evOffset, evOffset)
            val now = Date().toOffsetDateTime(evOffset, evOffset)

            // Figure out how to flag this event
            val isInProgress = start.isBefore(now) && end.isAfter(now)
            val isPast = end.isBefore(now)

            // Update pill logic
            pill.setTextColor(item.brandingColor ?: getBrandingColor())
            if (isInProgress) {
                pill.showText(getString(R.string.EngagefullyNextEventHappeningNow))
            } else if (isPast) {
                pill.showText(getString(R.string.EngagefullyNextEventPast))
            } else {
                pill.showText(getString(R.string.EngagefullyNextUpcomingEvent))
            }
        }
    }
    //endregion

    //region AlertViewHolder
    private abstract class AlertViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bindResult(item: TenantAlert)
    }
    //endregion

    //region AlertAllViewHolder
    private inner class AlertAllViewHolder(itemView: View) : AlertViewHolder(itemView) {
        val card : CardView = itemView.findViewById(R.id.card)
        val background : View = itemView.findViewById(R.id.background)
        val icon : ImageView = itemView.findViewById(R.id.icon)
        val label : TextView = itemView.findViewById(R.id.label)

        override fun bindResult(item: TenantAlert) {
            // The card opens the alert list through openAlertList, which prefers the host's alerts
            // tab.
            card.setOnClickListener { openAlertList() }
            background.setBackgroundColor(getBrandingColor())
            icon.setColorFilter(getBrandingColor())
            label.setTextColor(getBrandingColor())
        }
    }
    //endregion

    //region AlertItemViewHolder
    private inner class AlertItemViewHolder(itemView: View) : AlertViewHolder(itemView) {
        var card : CardView = itemView.findViewById(R.id.card)
        var title : TextView = itemView.findViewById(R.id.title)
        var date : TextView = itemView.findViewById(R.id.date)
        var timestamp : TextView = itemView.findViewById(R.id.timestamp)
        var bottomBar : View = itemView.findViewById(R.id.bottomBar)
        var unread : ImageView = itemView.findViewById(R.id.unread)
        var important : ImageView = itemView.findViewById(R.id.important)

        override fun bindResult(item: TenantAlert) {
            // The card opens this alert's detail screen by its id.
            card.setOnClickListener { openAlert(item) }
            bottomBar.setBackgroundColor(getBrandingColor())
            title.text = item.title

            // A null datestamp leaves both date cells blank, which also clears text left over from
            // a recycled holder.
            if (item.datestamp != null) {
                date.text = dateFormat.format(item.datestamp)
                timestamp.text = timeFormat.format(item.datestamp)
            } else {
                date.text = ""
                timestamp.text = ""
            }

            // Seen alerts are plain, with no marker. Unseen alerts are bold and show either the
            // important icon when urgent or the unread dot, never both. A null seen value counts
            // as unseen, and a null isUrgent as not urgent.
            if (item.seen != null && item.seen) {
                title.setTypeface(null, Typeface.NORMAL)
                unread.makeInvisible()
                important.hide()
            } else {
                title.setTypeface(null, Typeface.BOLD)
                if (item.isUrgent != null && item.isUrgent) {
                    important.show()
                    important.setColorFilter(getBrandingColor())
                    unread.hide()
                } else {
                    unread.show()
                    unread.setColorFilter(getBrandingColor())
                    important.hide()
                }
            }
        }
    }
    //endregion

    //region PromoViewHolder
    private abstract class PromoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bindResult(item: CustomListItemContainer)
    }
    //endregion

    //region PromoAllViewHolder
    private inner class PromoAllViewHolder(itemView: View) : PromoViewHolder(itemView) {
        val card : CardView = itemView.findViewById(R.id.card)
        val background : View = itemView.findViewById(R.id.background)
        val icon : ImageView = itemView.findViewById(R.id.icon)
        val label : TextView = itemView.findViewById(R.id.label)

        override fun bindResult(item: CustomListItemContainer) {
            // The card opens the full promotions list for the selected organization.
            card.setOnClickListener { openPromosList() }
            background.setBackgroundColor(getBrandingColor())
            icon.setColorFilter(getBrandingColor())
            label.setTextColor(getBrandingColor())
        }
    }
    //endregion

    //region PromoItemViewHolder
    private inner class PromoItemViewHolder(itemView: View) : PromoViewHolder(itemView) {
        var card : CardView = itemView.findViewById(R.id.card)
        var image : ImageView = itemView.findViewById(R.id.image)
        var label : TextView = itemView.findViewById(R.id.label)
        var lock : ImageView = itemView.findViewById(R.id.lock)
        var bottomBar : View = itemView.findViewById(R.id.bottomBar)

        override fun bindResult(item: CustomListItemContainer) {
            // Every promotion card is tappable. openPromo decides whether to show the detail
            // screen or the access-denied screen.
            card.setOnClickListener { openPromo(item) }

            val pph = PicassoHttp.getInstance(EFApp.instance)
            // The impression image URL is capped to the screen width before loading.
            val url = item.item.impressionImageUrl.withMaxSize(screenWidthPx)
            pph?.load(url)?.into(image)

            label.text = item.item.name
            // The lock shows exactly when the user lacks a matching role.
            lock.showIfNot(item.hasAccess)
            bottomBar.setBackgroundColor(getBrandingColor())
        }
    }
    //endregion

    //region ShortcutViewHolder
    private abstract class ShortcutViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bindResult(item: OrgMenuItemContainer)
    }
    //endregion

    //region ShortcutItemViewHolder
    private inner class ShortcutItemViewHolder(itemView: View) : ShortcutViewHolder(itemView) {
        val card : CardView = itemView.findViewById(R.id.card)
        val icon : ImageView = itemView.findViewById(R.id.icon)
        val label : TextView = itemView.findViewById(R.id.label)
        val statusContainer : FrameLayout = itemView.findViewById(R.id.statusContainer)
        val badge : TextView = itemView.findViewById(R.id.badge)
        val lock : ImageView = itemView.findViewById(R.id.lock)

        override fun bindResult(item: OrgMenuItemContainer) {
            // A tap opens the shortcut, and a long press offers deletion and consumes the event so
            // no tap follows.
            card.setOnClickListener { selectShortcut(item) }
            card.setOnLongClickListener {
                showShortcutDeletePrompt(item)
                return@setOnLongClickListener true
            }

            // The card color is the item's group color when known, else the branding color. The
            // card gets a shade of it and the icon is tinted with the color itself.
            val itemGroupId = item.item?.groupId
            val color = (if (itemGroupId == null) null else menuItemGroupColors[itemGroupId]) ?: getBrandingColor()

            card.setCardBackgroundColor(Tools.generateColorShade(color))
            // The icon is a drawable resource looked up by the name Tools derives. A missing icon
            // field or a failed lookup clears the image, so a recycled holder never keeps another
            // item's icon.
            if (item.item?.icon == null) {
                icon.setImageResource(0)
            } else {
                try {
                    val iconName = Tools.getIconName(item.item?.icon!!, true)
                    icon.setImageDrawable(AppCompatResources.getDrawable(EFApp.instance, resources.getIdentifier(iconName, "drawable", EFApp.instance.packageName)))
                    icon.setImageTintList(ColorStateList.valueOf(color))
                } catch (ex: Exception) {
                    Timber.e(ex,"Unable to load menu item icon: ${item.item?.icon}")
                    icon.setImageResource(0)
                }
            }
            label.text = item.item?.name

            // Locked items show the lock on a recolored status container and never a badge.
            if (!item.hasAccess()) {
                statusContainer.background.setColorFilter(0xFF888888.toInt(), PorterDuff.Mode.SRC_ATOP)
                badge.hide()
                lock.show()
            } else {
                lock.hide()

                if (item.item?.href != null && item.item?.href.equals("screen://announcements", true) && alertsBadgeCount > 0) {
                    badge.text = alertsBadgeCount.toString()
                    statusContainer.background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                    badge.show()
                } else if (item.item?.href != null && item.item?.href.equals("screen://events", true) && eventsBadgeCount > 0) {
                    badge.text = eventsBadgeCount.toString()
                    statusContainer.background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                    badge.show()
                } else {
                    badge.hide()
                }
            }

            // The status container appears only when the badge or the lock is visible.
            statusContainer.showIf(badge.visibility == View.VISIBLE || lock.visibility == View.VISIBLE)
        }
    }
    //endregion

    //region ShortcutAddViewHolder
    private inner class ShortcutAddViewHolder(itemView: View) : ShortcutViewHolder(itemView) {
        val container : ConstraintLayout = itemView.findViewById(R.id.container)

        override fun bindResult(item: OrgMenuItemContainer) {
            // The add card opens a tutorial dialog instead of adding anything directly.
            container.setOnClickListener { showShortcutDialog() }
        }
    }
    //endregion

    //region ShortcutItemAdapter
    private inner class ShortcutItemAdapter : RecyclerView.Adapter<ShortcutViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShortcutViewHolder {
            // Any view type other than ADD gets the regular shortcut item layout.
            if (viewType == SHORTCUT_VIEW_TYPE_ADD) {
                return ShortcutAddViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.listitem_engagefullynext_shortcut_add, parent, false))
            }
            return ShortcutItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.listitem_engagefullynext_shortcut_item, parent, false))
        }

        /**
         * Only the SHORTCUT_ADD_ID entry maps to ADD. A failed lookup is logged and treated as a
         * regular item.
         */
        override fun getItemViewType(position: Int): Int {
            try {
                val item = shortcutItems[position].item
                if (item?.id != null && item.id == SHORTCUT_ADD_ID) {
                    return SHORTCUT_VIEW_TYPE_ADD
                }
                return SHORTCUT_VIEW_TYPE_ITEM
            } catch (ex: Exception) {
                Timber.e(ex,"Failed to determine item view type for position $position")
                return SHORTCUT_VIEW_TYPE_ITEM
            }
        }

        override fun getItemCount(): Int {
            return shortcutItems.size
        }

        override fun onBindViewHolder(holder: ShortcutViewHolder, position: Int) {
            holder.bindResult(shortcutItems[position])
        }
    }
    //endregion

    //region EventsAdapter
    private inner class EventsAdapter : RecyclerView.Adapter<EventViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
            if (viewType == EVENT_VIEW_TYPE_ALL) {
                return EventAllViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.listitem_engagefullynext_home_events_all, parent, false))
            }
            return EventItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.listitem_engagefullynext_home_event, parent, false))
        }

        /**
         * Only the EVENTS_LINK_ID sentinel maps to the "all events" card. A failed lookup is
         * logged and falls back to a regular event.
         */
        override fun getItemViewType(position: Int): Int {
            try {
                val item = eventsItems[position]
                if (item.id != null && item.id == EVENTS_LINK_ID) {
                    return EVENT_VIEW_TYPE_ALL
                }
                return EVENT_VIEW_TYPE_EVENT
            } catch (ex: Exception) {
                Timber.e(ex,"Failed to determine events item view type for position $position")
                return EVENT_VIEW_TYPE_EVENT
            }
        }

        override fun getItemCount(): Int {
            return eventsItems.size
        }

        override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
            holder.bindResult(eventsItems[position])
        }
    }
    //endregion

    //region PromosAdapter
    private inner class PromosAdapter : RecyclerView.Adapter<PromoViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromoViewHolder {
            if (viewType == PROMO_VIEW_TYPE_ALL) {
                return PromoAllViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.listitem_engagefullynext_home_promos_all, parent, false))
            }
            return PromoItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.listitem_engagefullynext_home_promo, parent, false))
        }

        /**
         * Only the PROMOS_LINK_ID sentinel maps to the "all promotions" card. A failed lookup
         * falls back to a regular promotion.
         */
        override fun getItemViewType(position: Int): Int {
            try {
                val item = promosItems[position]
                if (item.item.id != null && item.item.id == PROMOS_LINK_ID) {
                    return PROMO_VIEW_TYPE_ALL
                }
                return PROMO_VIEW_TYPE_PROMO
            } catch (ex: Exception) {
                Timber.e(ex,"Failed to determine item view type for position $position")
                return PROMO_VIEW_TYPE_PROMO
            }
        }

        override fun getItemCount(): Int {
            return promosItems.size
        }

        override fun onBindViewHolder(holder: PromoViewHolder, position: Int) {
            holder.bindResult(promosItems[position])
        }
    }
    //endregion

    //region AlertsAdapter
    private inner class AlertsAdapter : RecyclerView.Adapter<AlertViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlertViewHolder {
            if (viewType == ALERT_VIEW_TYPE_ALL) {
                return AlertAllViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.listitem_engagefullynext_home_alerts_all, parent, false))
            }
            return AlertItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.listitem_engagefullynext_home_alert, parent, false))
        }

        /**
         * Only the ALERTS_LINK_ID sentinel maps to the "all alerts" card. A failed lookup falls
         * back to a regular alert.
         */
        override fun getItemViewType(position: Int): Int {
            try {
                val item = alertsItems[position]
                if (item.id != null && item.id == ALERTS_LINK_ID) {
                    return ALERT_VIEW_TYPE_ALL
                }
                return ALERT_VIEW_TYPE_ALERT
            } catch (ex: Exception) {
                Timber.e(ex,"Failed to determine alerts item view type for position $position")
                return ALERT_VIEW_TYPE_ALERT
            }
        }

        override fun getItemCount(): Int {
            return alertsItems.size
        }

        override fun onBindViewHolder(holder: AlertViewHolder, position: Int) {
            holder.bindResult(alertsItems[position])
        }
    }
    //endregion

    /**** Items, actions, etc. ***************************************/
    //region openEvent()
    private fun openEvent(item: Event) {
        val activity = activity ?: return
        // A locally selected event with no cached navigation menu rows goes through
        // EventLoaderActivity, which is also told to force an update when the API reports it
        // unselected. With cached rows it becomes the selected event and opens EventMainActivity
        // directly. An event selected only in the API is loaded, and any other event opens
        // EventSelectionActivity.
        if (item.isSelected == true) {
            if (EFApp.instance.daoSession.navMenuItemDao.queryBuilder().where(NavMenuItemDao.Properties.EventId.eq(item.id)).count() == 0L) {
                val launch = Intent(activity, EventLoaderActivity::class.java)
                launch.putExtra("EventID", item.id)
                launch.putExtra("ContextEventID", item.id)
                if (item.isSelectedInApi != null && item.isSelectedInApi == false) {
                    launch.putExtra("SchemaChangeForceUpdate", true)
                }
                startActivity(launch)
            } else {
                // The selected event is set and analytics logged before EventMainActivity starts,
                // so the new screen finds the event already selected.
                EFApp.instance.selectedEvent = item
                Analytics.logEvent_event_entered(item)
                val launch = Intent(activity, EventMainActivity::class.java)
                launch.putExtra("EventID", item.id)
                launch.putExtra("ContextEventID", item.id)
                startActivity(launch)
            }
        } else if (item.isSelectedInApi != null && item.isSelectedInApi == true) {
            val launch = Intent(activity, EventLoaderActivity::class.java)
            launch.putExtra("EventID", item.id)
            launch.putExtra("ContextEventID", item.id)
            startActivity(launch)
        } else {
            val launch = Intent(activity, EventSelectionActivity::class.java)
            launch.putExtra("EventID", item.id)
            startActivity(launch)
        }
    }
    //endregion

    //region openAlert()
    private fun openAlert(item: TenantAlert) {
        val activity = activity ?: return

        val alertIntent = Intent(activity, ENAlertDetailActivity::class.java)
        alertIntent.putExtra("AlertID", item.id)
        startActivity(alertIntent)
    }
    //endregion

    //region openAlertList()
    private fun openAlertList() {
        // Prefers switching the host's alerts tab when it has one. Otherwise it opens the alert
        // list activity with the default title.
        val activity = activity as? ENMainActivity ?: return

        if (activity.canSelectNavigationitem(R.id.alerts)) {
            activity.selectNavigationItem(R.id.alerts)
        } else {
            val alertIntent = Intent(activity, ENAlertListActivity::class.java)
            alertIntent.putExtra("Name", getString(R.string.ActivityTitleEngagefullyNextAlertList))
            startActivity(alertIntent)
        }
    }
    //endregion

    //region openPromo()
    private fun openPromo(item: CustomListItemContainer) {
        val activity = activity ?: return
        // Locked promotions open AccessDeniedActivity with the promotion's own instructions,
        // falling back to the organization's locked menu instructions when it has none.
        if (item.hasAccess) {
            val promoDetailIntent = Intent(activity, ENPromoDetailActivity::class.java)
            promoDetailIntent.putExtra("id", item.item.id)
            startActivity(promoDetailIntent)
        } else {
            val accessDeniedIntent = Intent(activity, AccessDeniedActivity::class.java)
            accessDeniedIntent.putExtra("Title", item.item.name)
            accessDeniedIntent.putExtra("Subtitle", item.item.lockedItemInstructions ?: EFApp.instance.selectedOrg?.lockedMenuInstructions)
            startActivity(accessDeniedIntent)
        }
    }
    //endregion

    //region openPromosList()
    private fun openPromosList() {
        val activity = activity ?: return
        // The list screen needs the tenant id, so with no selected organization nothing opens.
        val tenantId = EFApp.instance.selectedOrg?.id ?: return
        val promoListIntent = Intent(activity, ENPromoListActivity::class.java)
        promoListIntent.putExtra("ContextTenantID", tenantId)
        startActivity(promoListIntent)
    }
    //endregion

    //region selectShortcut()
    private fun selectShortcut(item: OrgMenuItemContainer) {
        // Returns silently unless the host is ENMainActivity, an organization is selected and the
        // entry has a menu item.
        val hostActivity = activity ?: return
        val activity = hostActivity as? ENMainActivity ?: return
        val selectedOrg = EFApp.instance.selectedOrg ?: return
        val navMenuItem = item.item ?: return

        // Locked shortcuts always show AccessDeniedActivity with the organization's instructions,
        // whatever their type or href.
        if (!item.hasAccess()) {
            // Show access denied instead
            val accessDeniedIntent = Intent(activity, AccessDeniedActivity::class.java)
            accessDeniedIntent.putExtra("Title", navMenuItem.name)
            accessDeniedIntent.putExtra("Subtitle", selectedOrg.lockedMenuInstructions);
            startActivity(accessDeniedIntent)
            return
        }

        val itemId = navMenuItem.orgItemId ?: navMenuItem.id
        if (itemId != null) {
            CoroutineScope(Dispatchers.IO).launch {
            }
        }

        if (navMenuItem.itemType == null || navMenuItem.itemType.equals("stock", true)) {
            if (navMenuItem.href != null && navMenuItem.href.equals("screen://events", true)) {
                // Switches tabs when the host can, otherwise starts the events activity titled
                // with the item's name.
                if (activity.canSelectNavigationitem(R.id.events)) {
                    activity.selectNavigationItem(R.id.events)
                } else {
                    val intent = Intent(activity, ENEventsActivity::class.java)
                    intent.putExtra("Name", navMenuItem.name)
                    startActivity(intent)
                }
                return
            }
            if (navMenuItem.href != null && navMenuItem.href.startsWith("screen://conversations")) {
                val intent = Intent(activity, MessagesListActivity::class.java)
                intent.putExtra("Name", navMenuItem.name)
                startActivity(intent)
                return
            }
            if (navMenuItem.href != null && navMenuItem.href.equals("screen://announcements", true)) {
                if (activity.canSelectNavigationitem(R.id.alerts)) {
                    activity.selectNavigationItem(R.id.alerts)
                } else {
                    val intent = Intent(activity, ENAlertListActivity::class.java)
                    intent.putExtra("Name", navMenuItem.name)
                    startActivity(intent)
                }
                return
            }
            if (navMenuItem.href != null && navMenuItem.href.equals("screen://thrive", true)) {
                if (activity.canSelectNavigationitem(R.id.community)) {
                    activity.selectNavigationItem(R.id.community)
                } else {
                    val ctx: Context = activity
                    val launch: Intent

                    // Whether a stored token exists for this tenant decides between the feed
                    // screen and the community entry screen.
                    if (HLOAuthMgr.instance.hasToken(ctx, selectedOrg.id)) {
                        launch = Intent(ctx, ThriveFeedActivity::class.java)
                    } else {
                        launch = Intent(ctx, ThriveCommunityActivity::class.java)
                    }

                    startActivity(launch)
                }
                return
            }
            if (navMenuItem.href != null && navMenuItem.href.equals("screen://community", true)) {
                // Searches the installed packages for the package id stored on the organization.
                // Any exception while listing packages counts as not installed.
                val memberCentricInstalled = try {
                    val packages = activity.packageManager.getInstalledPackages(0)
                    packages.firstOrNull { selectedOrg.memberCentricPackageId == it?.packageName } != null
                } catch (ex: Exception) {
                    Timber.e(ex, "Exception caught while attempting to search for MemberCentric on the device")
                    false
                }
                val memberCentricAppName = selectedOrg.memberCentricAppName
                val packageId = selectedOrg.memberCentricPackageId
                val tenantCode = selectedOrg.memberCentricTenantCode

                // When the app is installed, it starts in a fresh task, with the tenant code added
                // when one is set. A null launch intent ends the method without navigating or
                // showing a message. Any exception shows a toast whose [AppName] placeholder is
                // replaced by the organization's configured app name, matched case-sensitively.
                if (memberCentricInstalled) {
                    try {
                        Analytics.logEvent_memberCentric_launched(selectedOrg, null, memberCentricAppName)
                        val launchIntent = activity.packageManager.getLaunchIntentForPackage(packageId)
                        if (launchIntent != null) {
                            launchIntent.action = Intent.ACTION_MAIN
                            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            if (!tenantCode.isNullOrBlank()) {
                                launchIntent.putExtra("TenantCode", tenantCode)
                            }
                            startActivity(launchIntent)
                        }
                        return
                    } catch (ex: Exception) {
                        Timber.e(ex, "Unable to launch MemberCentric")
                        val errorMessage = resources
                            .getString(R.string.ErrorUnableToLaunchMemberCentric)
                            .replace("[AppName]", memberCentricAppName, false)
                        activity.toast(errorMessage)
                        return
                    }
                }

                // When the external app is not installed, the in-app community screen opens
                // instead.
                val intent = Intent(activity, HLOldCommunityActivity::class.java)
                intent.putExtra("Name", navMenuItem.name)
                startActivity(intent)
                return
            }
            if (navMenuItem.href != null && navMenuItem.href.equals("screen://about", true)) {
                val intent = Intent(activity, AboutThisAppActivity::class.java)
                intent.putExtra("Name", navMenuItem.name)
                intent.putExtra("ProductFlavor", "Engagefully")
                startActivity(intent)
                return
            }
            if (navMenuItem.href != null && navMenuItem.href.startsWith("screen://dashboard")) {
                val intent = Intent(activity, DashboardActivity::class.java)
                intent.putExtra("Name", navMenuItem.name)
                startActivity(intent)
                return
            }
            // The prefix test covers both http and https. Gateway items get the auth token
            // appended, and web items open with the "Fit" extra set.
            if (navMenuItem.href != null && navMenuItem.href.startsWith("http")) {
                val ctx: Context = activity
                val intent = Intent(ctx, WebViewActivity::class.java)
                val url = if (navMenuItem.isGateway == true) {
                    navMenuItem.href.appendAuthToken(ctx)
                } else {
                    navMenuItem.href
                }
                intent.putExtra("URL", url)
                intent.putExtra("Title", navMenuItem.name)
                intent.putExtra("Fit", true)
                startActivity(intent)
                return
            }
            if (navMenuItem.href != null && navMenuItem.href.equals("screen://my-organizations", true)) {
                startActivity(Intent(activity, MyOrgsActivity::class.java))
                return
            }
            if (navMenuItem.href != null && navMenuItem.href.equals("screen://widget-dashboard", true)) {
                val intent = Intent(activity, DashboardWidgetInfoActivity::class.java)
                intent.putExtra("Name", navMenuItem.name)
                startActivity(intent)
                return
            }
            if (navMenuItem.href != null && navMenuItem.href.equals("screen://org-shortcut", true)) {
                val intent = Intent(activity, OrgShortcutInfoActivity::class.java)
                intent.putExtra("Name", navMenuItem.name)
                startActivity(intent)
                return
            }
            if (navMenuItem.href != null && navMenuItem.href.equals("screen://help", true)) {
                val intent = Intent(activity, HelpActivity::class.java)
                intent.putExtra("Name", navMenuItem.name)
                startActivity(intent)
                return
            }
            if (navMenuItem.href != null && navMenuItem.href.startsWith("class://")) {
                val clsName = navMenuItem.href.substring(8)
                try {
                    val clsInstance = Class.forName(clsName).newInstance()
                    if (clsInstance is BaseActivity) {
                        val baseInstance = clsInstance as? BaseActivity
                        if (baseInstance != null) {
                            val baseIntent = Intent(activity, baseInstance.javaClass)
                            baseIntent.putExtra("Name", navMenuItem.name)
                            startActivity(baseIntent)
                        }
                    }
                } catch (ex: Exception) {
                    Timber.e(ex,"Unable to instantiate custom class: $clsName")
                }
                return
            }
        } else if (navMenuItem.itemType.equals("feed", true)) {
            // FeedActivity reads its JSON from ContentStash, so the stash is set before the
            // activity starts. Only the id and name travel in the Intent.
            ContentStash.activeFeedJson = navMenuItem.content
            val intent = Intent(activity, FeedActivity::class.java)
            intent.putExtra("id", navMenuItem.id)
            intent.putExtra("Name", navMenuItem.name)
            startActivity(intent)
            return
        } else if (navMenuItem.itemType.equals("html", true)) {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("ContentType", "HTML")
            intent.putExtra("Title", navMenuItem.name)
            // HTML content reaches WebViewActivity through ContentStash.activeTextBlob rather than
            // an Intent extra, and the view is logged to analytics before launch.
            ContentStash.activeTextBlob = navMenuItem.content
            Analytics.logView_htmlContent(EFApp.instance.selectedOrg, null, navMenuItem.id)
            startActivity(intent)
            return
        } else if (navMenuItem.itemType.equals("url", true)) {
            val ctx: Context = activity
            val intent = Intent(ctx, WebViewActivity::class.java)
            // Uses the same gateway token rule as stock http links, but without the "Fit" extra.
            val url = if (navMenuItem.isGateway == true) {
                navMenuItem.href.appendAuthToken(ctx)
            } else {
                navMenuItem.href
            }
            intent.putExtra("URL", url)
            intent.putExtra("Title", navMenuItem.name)
            startActivity(intent)
            return
        } else if (navMenuItem.itemType.equals("list", true)) {
            val intent = Intent(activity, CustomContentListActivity::class.java)
            // List items pass their listDefinitionId under the "id" extra.
            intent.putExtra("id", navMenuItem.listDefinitionId)
            intent.putExtra("Name", navMenuItem.name)
            startActivity(intent)
            return
        } else {
            // Unknown item types are logged and nothing opens.
            Timber.e("Unrecognized custom navigation item type: ${navMenuItem.itemType}")
            return
        }
    }
    //endregion

    //region showShortcutDeletePrompt()
    private fun showShortcutDeletePrompt(item: OrgMenuItemContainer) {
        // A confirmation dialog configured through its arguments. Only the positive action
        // deletes; cancel and neutral do nothing.
        val dialog = MultiButtonDialogFragment.newInstance()
        val args = Bundle()
        args.putInt("iconId", 0)
        args.putString("title", getString(R.string.EngagefullyNextDeleteShortcutTitle))
        args.putString("message", getString(R.string.EngagefullyNextDeleteShortcutMessage))
        args.putString("yesButtonText", getString(R.string.EngagefullyNextDeleteShortcutConfirm))
        args.putString("noButtonText", getString(android.R.string.cancel))
        dialog.arguments = args
        dialog.setListener(object : MultiButtonDialogFragmentListener {
            override fun onPositiveActionSelected() {
                deleteShortcut(item)
            }

            override fun onNegativeActionSelected() {
            }

            override fun onNeutralActionSelected() {
            }
        })
        dialog.show(parentFragmentManager, "YesNoDialogFragment")
    }
    //endregion

    //region deleteShortcut()
    private fun deleteShortcut(item: OrgMenuItemContainer) {
        // Needs both the menu item id and a selected organization. The delete matches rows on
        // TenantNavMenuItemId alone, and then the shortcut list is reloaded and the adapter
        // notified.
        val startId = item.item?.id ?: return
        val selectedOrg = EFApp.instance.selectedOrg ?: return

        EFApp.instance.daoSession.tenantNavMenuItemShortcutDao.queryBuilder()
            .where(TenantNavMenuItemShortcutDao.Properties.TenantNavMenuItemId.eq(startId))
            .buildDelete()
            .forCurrentThread()
            .executeDeleteWithoutDetachingEntities()

        loadShortcuts(selectedOrg)
    }
    //endregion

    //region updateAlertsBadgeCount()
    private fun updateAlertsBadgeCount() {
        // Needs an ENMainActivity host and a selected organization.
        val activity = activity as? ENMainActivity ?: return
        val org = EFApp.instance.selectedOrg ?: return

        val cachedCount = alertsBadgeCount
        val actualCount = Tools.calculateOrgAlertsBadgeCount(org)

        // Nothing changes unless the count differs. For example, cached 0 and actual 4 sets the
        // tab badge to 4, updates widgets and shows the unread label; a later 0 clears the badge
        // and hides the label. Equal counts touch neither widgets, tab bar nor label.
        if (cachedCount != actualCount) {
            alertsBadgeCount = actualCount
            Tools.updateWidgets(org)

            // Update the activity's tab bar
            activity.setTabBarBadge(R.id.alerts, actualCount > 0, actualCount)

            // Update the unread alerts label
            if (actualCount > 0) {
                alertsUnread?.show()
                alertsUnread?.text = getString(R.string.EngagefullyNextHomeAnnouncementsUnread, actualCount)
            } else {
                alertsUnread?.hide()

            }
        }
    }
    //endregion

    //region updateEventsBadgeCount()
    private fun updateEventsBadgeCount() {
        // Same change-only rule as the alert count, but with no label to update.
        val activity = activity as? ENMainActivity ?: return
        val org = EFApp.instance.selectedOrg ?: return

        val cachedCount = eventsBadgeCount
        val actualCount = Tools.calculateOrgEventsBadgeCount(org)

        if (cachedCount != actualCount) {
            eventsBadgeCount = actualCount
            Tools.updateWidgets(org)

            // Update the activity's tab bar
            activity.setTabBarBadge(R.id.events, actualCount > 0, actualCount)
        }
    }
    //endregion

    private fun showShortcutDialog() {
        // A tutorial dialog for adding shortcuts; a positive answer switches the host to its menu
        // tab.
        val dialog = MultiButtonDialogFragment.newInstance()
        val args = Bundle()
        args.putString("title", getString(R.string.EngagefullyNextAddShortcutTutorialTitle))
        args.putString("message", getString(R.string.EngagefullyNextAddShortcutTutorialMessage))
        args.putString("yesButtonText", getString(R.string.EngagefullyNextAddShortcutTutorialYes))
        args.putString("noButtonText", getString(R.string.EngagefullyNextAddShortcutTutorialNo))
        dialog.arguments = args
        dialog.setListener(object : MultiButtonDialogFragmentListener {
            override fun onPositiveActionSelected() {
                val activity = activity as? ENMainActivity ?: return
                activity.selectNavigationItem(R.id.menu)
            }

            override fun onNegativeActionSelected() {
            }

            override fun onNeutralActionSelected() {
            }
        })
        dialog.show(parentFragmentManager, "YesNoDialogFragment")
    }
}
