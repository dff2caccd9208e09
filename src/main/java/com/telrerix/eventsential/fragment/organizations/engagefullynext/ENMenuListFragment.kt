/*
 * Builds and shows the selected organization's navigation menu as a list. loadData reads the
 * organization's user roles and menu items from the greenDAO session, filters the items by type
 * and role-based access, appends fixed system entries and drops group headers that have nothing
 * under them. It writes the result into the shared navItems list that NavItemAdapter renders. The
 * adapter draws each entry as either a group header or an item row with a lock or badge, and
 * colors icons by group colors collected during loading. A footer button starts a fresh
 * organization fetch, and OrgDataUpdateReceiver, registered from onResume to onPause, resets the
 * footer and reloads the menu when a matching broadcast reports success.
 */
package com.telrerix.eventsential.fragment.organizations.engagefullynext

import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.loadMenuIcon
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showIf
import com.telrerix.eventsential.util.Extensions.showText
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.organizations.engagefullynext.ENMainActivity
import com.telrerix.eventsential.databinding.FragmentEngagefullynextMenuListBinding
import com.telrerix.eventsential.greendao.TenantNavMenuItem
import com.telrerix.eventsential.greendao.TenantNavMenuItemGroup
import com.telrerix.eventsential.greendao.dao.TenantNavMenuItemDao
import com.telrerix.eventsential.greendao.dao.UserRoleDao
import com.telrerix.eventsential.greendao.dao.WidgetDao
import com.telrerix.eventsential.model.OrgMenuItemContainer
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.SettingsManager
import com.telrerix.eventsential.util.Tools
import com.telrerix.eventsential.widget.DashboardWidgetProvider

import java.util.Date

import timber.log.Timber

class ENMenuListFragment : ENMenuBaseFragment() {

    /**
     * Backing field for the view binding. It is set in onCreateView and cleared in onDestroyView,
     * so binding may only be read between those two calls; outside them the !! throws.
     */
    private var _binding: FragmentEngagefullynextMenuListBinding? = null
    private val binding get() = _binding!!
    /**
     * Stays null until the first loadData after a view is created. A non-null value signals that
     * the lateinit footer views below have been assigned. onDestroyView resets it, so the next
     * view gets a new adapter and footer.
     */
    private var adapter: NavItemAdapter? = null
    /**
     * One receiver instance is kept for the fragment's lifetime, so onPause unregisters the same
     * object that onResume registered.
     */
    private var updateReceiver: OrgDataUpdateReceiver = OrgDataUpdateReceiver()
    /**
     * These footer fields are assigned only in the adapter setup block of loadData. Reading any of
     * them before that block has run throws UninitializedPropertyAccessException.
     */
    private lateinit var lastUpdatedLabel: TextView
    private lateinit var refresh: ConstraintLayout
    private lateinit var updateButton: Button
    private lateinit var updateSpinner: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment adds no entries to the options menu.
        setHasOptionsMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container; the fragment manager attaches the returned
        // root itself.
        _binding = FragmentEngagefullynextMenuListBinding.inflate(inflater, container, false)
        // Passes the binding's loading view to loadingUi, a field this class inherits rather than
        // declares.
        loadingUi = binding.loading

        // The position indexes navItems directly. No header views are added, and the footer is
        // added as not selectable, so every clickable position matches a navItems entry.
        binding.navMenu.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id -> selectItem(navItems[position]) }
        // Returning true consumes the long press so it does not also count as a click.
        binding.navMenu.onItemLongClickListener = AdapterView.OnItemLongClickListener { parent, view, position, id ->
            var item = navItems[position]
            if (item.item?.itemType != "system") {  // System menu items cannot be shortcuts.
                showShortcutPrompt(item)
            }
            true
        }

        // React to Grid/list style toggle switch
        binding.toggleGroup.addOnButtonCheckedListener { group, checkedId, isChecked ->
            if (isChecked) {
                // The listener also fires for the button that becomes unchecked. Acting only on
                // the checked event means each toggle is handled once.
                val isListStyle = checkedId == R.id.list  // Grid style otherwise
                // The style preference is stored per organization id and is skipped when no
                // organization is selected.
                EFApp.getInstance().selectedOrg?.id?.let {
                    SettingsManager.setEngagefullyNextMenuListStyle(EFApp.getInstance(), it, isListStyle)
                }
                // Only a switch to grid style reaches the activity; choosing list leaves this
                // fragment in place.
                if (!isListStyle) {
                    (activity as? ENMainActivity)?.switchMenuStyle(false)
                }
            }
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        try {
            // Broadcasts that arrive while the fragment is paused are not received. A registration
            // failure is only logged, so loadData below still runs.
            activity?.registerReceiver(updateReceiver, IntentFilter("RD_Palermo_OrgLoaded"), Tools.generateReceiverFlags())
        } catch (ex: Exception) {
            Timber.e(ex, "Failed to register data update receiver")
        }
        // A non-null adapter proves the footer views exist. On the first resume of a new view it
        // is still null, and loadData creates the footer instead.
        if (adapter != null) {
            updateButton.show()
            updateSpinner.hide()
        }
        // Reloading on every resume picks up menu, role or badge changes made while the fragment
        // was away.
        loadData()
    }

    override fun onPause() {
        super.onPause()
        try {
            // unregisterReceiver throws if the receiver was never registered, for example after a
            // failed registration in onResume. The error is logged here instead of being rethrown.
            activity?.unregisterReceiver(updateReceiver)
        } catch (ex: Exception) {
            Timber.e(ex, "Failed to unregister data update receiver")
        }
    }

    override fun loadData() {
        // When the host is not ENMainActivity or no organization is selected, nothing changes and
        // the view keeps its previous content.
        if (activity is ENMainActivity) {
            val org = EFApp.getInstance().selectedOrg
            if (org != null) {
                // Only a null abbreviation falls back to the name. An empty abbreviation is still
                // shown.
                binding.title.text = if (org.abbreviation != null) org.abbreviation else org.name

                // Adapter
                if (adapter == null) {
                    // The adapter, footer and the lateinit footer views are set up once per view. The
                    // receiver and updateLastUpdatedTimestamp touch those views, so they depend on
                    // this block having run.
                    adapter = NavItemAdapter(EFApp.getInstance(), navItems)

                    // Setup `Last Updated on:` clickable footer
                    refresh = layoutInflater.inflate(R.layout.listitem_engagefullynext_menu_list_footer, binding.navMenu, false) as ConstraintLayout
                    updateButton = refresh.findViewById(R.id.updateButton)
                    updateSpinner = refresh.findViewById(R.id.progress)
                    lastUpdatedLabel = refresh.findViewById(R.id.lastUpdatedLabel)
                    // The button background uses a shade that Tools.generateColorShade derives
                    // from the branding color, while the text uses the branding color itself.
                    ViewCompat.setBackgroundTintList(updateButton, ColorStateList.valueOf(Tools.generateColorShade(brandingColor)))
                    updateButton.setTextColor(brandingColor)
                    updateSpinner.indeterminateTintList = brandingCsl

                    // Click handler for updating full organization data/settings set
                    updateButton.setOnClickListener {
                        // With no selected organization the click does nothing, and the button
                        // stays visible.
                        EFApp.getInstance().selectedOrg?.let { org ->
                            updateSpinner.show()
                            // The receiver, or the next resume, restores the button and hides the
                            // spinner. Until then, the footer keeps showing progress.
                            updateButton.hide()
                            // The fetch result is not awaited here. The footer stays in its
                            // progress state until something else shows the button again.
                            EFApp.getInstance().fetchOrganizationDetails(org.id, null)
                        }
                    }

                    // The footer is added as not selectable, so it gets no item clicks. It is
                    // added before the adapter is set, which also works on platform versions that
                    // only allowed footers before setAdapter.
                    binding.navMenu.addFooterView(refresh, null, false)
                    // ArrayAdapter keeps a reference to the navItems list it was given. Later
                    // edits to navItems therefore appear after notifyDataSetChanged, with no need
                    // for a new adapter.
                    binding.navMenu.adapter = adapter
                }

                try {
                    // Cache the user's roles for this organization before iterating through the
                    // menu items.
                    userRoles.clear()
                    // Role ids are later compared as strings against the pieces of each item's
                    // accessRequirements.
                    val roles = EFApp.getInstance().daoSession.userRoleDao.queryBuilder().where(UserRoleDao.Properties.TenantId.eq(org.id)).list()
                    roles?.let {
                        for (role in it) {
                            userRoles.add(role.roleId)
                        }
                    }

                    var navContainer: OrgMenuItemContainer
                    // Items are sorted by SortOrder. Group headers below depend on one group's
                    // items being adjacent in this order.
                    val items = EFApp.getInstance().daoSession
                        .tenantNavMenuItemDao.queryBuilder()
                        .where(TenantNavMenuItemDao.Properties.TenantId.eq(org.id))
                        .orderAsc(TenantNavMenuItemDao.Properties.SortOrder)
                        .list()

                    // Iterate through the list of menu items for this organization and decide,
                    // based on the type of each item, the certain other properties, as well as
                    // user-specific access requirements, whether it should even be added to the
                    // menu.
                    val candidateItems = ArrayList<OrgMenuItemContainer>()
                    // A header is emitted whenever groupId differs from the last non-null groupId
                    // seen. For example, groupIds 5, 5, 7, 5 give headers for 5, 7 and then 5
                    // again, while 5, null, 5 gives only one header, because a null groupId leaves
                    // latestGroupId unchanged.
                    var latestGroupId: Long? = null

                    for (miitem in items) {
                        // Handle group items
                        if (miitem.groupId != null && miitem.groupId != latestGroupId) {
                            // If the group relation resolves to null, no header is added.
                            // latestGroupId is still updated, so the following items of that group
                            // add none either.
                            miitem.group?.let { group ->
                                var groupColor = brandingColor
                                if (!group.groupColor.isNullOrBlank()) {
                                    // groupColors is what the adapter reads for icon tints. A
                                    // blank group color keeps the branding color, and
                                    // parseHexColor also falls back to it.
                                    groupColor = Tools.parseHexColor(group.groupColor, brandingColor)
                                }
                                groupColors[group.id] = groupColor
                                candidateItems.add(OrgMenuItemContainer(group))
                            }
                            latestGroupId = miitem.groupId
                        }

                        val mitype = miitem.itemType
                        val mihref = miitem.href
                        // Unsupported items are skipped completely. A header already added for
                        // them may be left with nothing after it, and the empty-group pass below
                        // removes it.
                        if (Tools.supportedTenantNavMenuItem(mitype, mihref)) {
                            // Iterate through menu items, marking each as visible or not depending
                            // on the presence of any roles which match up to the user's roles.
                            var visible: Boolean = miitem.visibility == null || !miitem.visibility.equals("Hidden", ignoreCase = true)
                            var accessible = true
                            // Traced outcomes: a null visibility or "Visible" gives visible and
                            // accessible with no role check. "Hidden" gives not visible unless a
                            // role matches. Any other value stays visible but becomes locked
                            // unless a role matches. A blank accessRequirements leaves the item
                            // accessible in every case.
                            if (miitem.visibility != null && !miitem.visibility.equals("Visible", ignoreCase = true)) {
                                try {
                                    if (!miitem.accessRequirements.isNullOrBlank()) {
                                        // Requirements hold role ids separated by "|". For
                                        // example, "12|40" with user role "40" makes the item
                                        // accessible and visible, while no match leaves it locked
                                        // or hidden.
                                        val roleIDs = miitem.accessRequirements.split("|")
                                        if (roleIDs.isNotEmpty()) {
                                            accessible = false
                                            for (roleID in roleIDs) {
                                                if (userRoles.contains(roleID)) {
                                                    accessible = true
                                                    visible = true
                                                }
                                                // Needed in case item.isVisible's value is initialized to false above
                                            }
                                        }
                                    }
                                } catch (ex: Exception) {
                                    // After an exception, visible and accessible keep whatever
                                    // values they had reached, and the item is still judged below.
                                    Timber.e(ex, "Failed to check user roles against restricted item ${miitem.name}")
                                }
                            }

                            if (visible) {
                                // Items that are visible but not accessible are still listed, and
                                // the adapter draws them with a lock.
                                candidateItems.add(OrgMenuItemContainer(miitem, accessible))
                            }
                        }
                    }

                    // Add system menu items; -2191 is the ID of the system group
                    navContainer = OrgMenuItemContainer(TenantNavMenuItemGroup(-2191L))
                    candidateItems.add(navContainer)
                    // The system entries use negative ids and the itemType "system". That type
                    // keeps them out of the shortcut prompt in the long-click handler.
                    var myItem = TenantNavMenuItem(-1L, org.id, getString(R.string.ActivityTitleMyOrganizations), "nav_myorgs", "screen://my-organizations", null, -2191L, null, "system", null, false, null, null, null, false, false)
                    navContainer= OrgMenuItemContainer(myItem)
                    candidateItems.add(navContainer)
                    myItem = TenantNavMenuItem(-2L, org.id, getString(R.string.MainMenuDashboardWidgetLabelShort), "nav_widget", "screen://widget-dashboard", null, -2191L, null, "system", null, false, null, null, null, false, false)
                    navContainer= OrgMenuItemContainer(myItem)
                    candidateItems.add(navContainer)
                    // The comparison with true treats a null isBranded as not branded.
                    if (org.isBranded == true) {
                        myItem = TenantNavMenuItem(-3L, org.id, getString(R.string.MainMenuOrgShorcutLabelShort), "nav_shortcut", "screen://org-shortcut", null, -2191L, null, "system", null, false, null, null, null, false, false)
                        navContainer= OrgMenuItemContainer(myItem)
                        candidateItems.add(navContainer)
                    }

                    // Copy temporary items list to main items list.
                    navItems.clear()

                    // Omit groups that are not followed by any items.
                    try {
                        // Example: G1, A, G2, G3, B keeps G1, A, G3 and B; G2 is dropped because
                        // the next entry is also a group. A group in last position is dropped as
                        // well. The system group always has My Organizations after it, so it is
                        // always kept.
                        for (i in candidateItems.indices) {
                            val current = candidateItems[i]
                            val next = if (i < candidateItems.size - 1) candidateItems[i + 1] else null
                            val currentIsGroup = current.group != null
                            val nextIsGroup = next == null || next.group != null
                            if (currentIsGroup && nextIsGroup) {
                                val msg = "Empty group '${current.group?.name}' detected; omitting from menu."
                                Timber.d(msg)
                                continue
                            }
                            navItems.add(current)
                        }
                    } catch (e: Exception) {
                        // If the filtering fails, the unfiltered candidate list is shown instead,
                        // so the menu never stays empty for that reason.
                        Timber.e(e, "Exception caught while attempting to look for empty menu groups")
                        navItems.clear()
                        navItems.addAll(candidateItems)
                    }

                    // Now update `Last Updated On:` date label
                    updateLastUpdatedTimestamp()

                    // The rebuildNavMenu flag is cleared only when the whole rebuild above
                    // completed without an exception.
                    adapter?.notifyDataSetChanged()
                    EFApp.getInstance().rebuildNavMenu = false
                } catch (ex: Exception) {
                    Timber.e(ex, "Exception caught while attempting to set up menu")
                }

                // Update any badge counts
                updateAlertsBadgeCount()
                updateMessagesBadgeCount()
                updateEventsBadgeCount()

                // This notify runs unconditionally, so rows show the latest badge counts even when
                // the rebuild block threw.
                adapter?.notifyDataSetChanged()

                autoSelectMenuItemIfNecessary()
            }
        }
    }

    /**
     * Updates UI to show how many alerts the user has.
     */
    private fun updateAlertsBadgeCount() {
        // Both early returns happen before the count field is written. Without an organization or
        // an ENMainActivity host, alertsBadgeCount keeps its old value.
        val org = EFApp.getInstance().selectedOrg ?: return
        val activity = (activity as? ENMainActivity) ?: return
        val oldAlertsBadgeCount = alertsBadgeCount
        alertsBadgeCount =
            Tools.calculateOrgAlertsBadgeCount(
                org
            )

        // Only bother to change anything if the alerts badge count has actually changed.
        if (oldAlertsBadgeCount == alertsBadgeCount) { return }
        // An unchanged count skips the redraw, the widget refresh and the tab update. A change
        // from 3 to 0 still gets through and hides the tab badge, because the show flag is count
        // greater than 0.
        adapter?.notifyDataSetChanged()

        // Refresh dashboard widgets, if any exist.
        Tools.updateWidgets(org)

        // Show/update the count badge(s) as appropriate
        activity.setTabBarBadge(
            R.id.alerts,
            alertsBadgeCount > 0,
            alertsBadgeCount
        )
    }

    /**
     * Updates UI to show how many messages the user has.
     */
    private fun updateMessagesBadgeCount() {
        // Unlike the alerts and events updates, this method needs no ENMainActivity host, because
        // it sets no tab badge.
        val org = EFApp.getInstance().selectedOrg ?: return
        val oldMessagesBadgeCount = messagesBadgeCount
        messagesBadgeCount =
            Tools.calculateOrgMessagesBadgeCount(
                org
            )

        // Only bother to change anything if the messages badge count has actually changed.
        if (oldMessagesBadgeCount == messagesBadgeCount) { return }
        adapter?.notifyDataSetChanged()

        // Refresh dashboard widgets, if any exist.
        Tools.updateWidgets(org)

        // A change in the message count also triggers a fresh events count calculation.
        updateEventsBadgeCount()
    }

    /**
     * Updates UI to show how many events the user has.
     */
    private fun updateEventsBadgeCount() {
        val org = EFApp.getInstance().selectedOrg ?: return
        val activity = (activity as? ENMainActivity) ?: return
        // The events count is recomputed the same way as alerts, and a changed value is shown on
        // the events tab.
        val oldEventsBadgeCount = eventsBadgeCount
        eventsBadgeCount =
            Tools.calculateOrgEventsBadgeCount(
                org
            )

        // Only bother to change anything if the Events badge count has actually changed.
        if (oldEventsBadgeCount == eventsBadgeCount) { return }
        adapter?.notifyDataSetChanged()

        // Refresh dashboard widgets, if any exist.
        Tools.updateWidgets(org)

        // Show/update the count badge(s) as appropriate
        activity.setTabBarBadge(
            R.id.events,
            eventsBadgeCount > 0,
            eventsBadgeCount
        )
    }

    /**
     * Displays how long it's been since the full organizational data/settings set was updated.
     */
    private fun updateLastUpdatedTimestamp() {
        val org = EFApp.getInstance().selectedOrg ?: return
        org.lastUpdated?.let {
            // The span is measured from lastUpdated to the current time with second resolution and
            // abbreviated wording. It is substituted for the "[t]" placeholder in the label.
            val span = DateUtils.getRelativeTimeSpanString(it.time, Date().time, DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE)
            val label = getString(R.string.LastUpdatedLabel)
            lastUpdatedLabel.text = label.replace("[t]", span.toString())
        } ?: run {
            // Without a lastUpdated date the label is shown without substitution, so any
            // placeholder it contains stays in the text.
            lastUpdatedLabel.text = getString(R.string.LastUpdatedLabel)
        }
    }

    private fun updateWidgets() {
        val org = EFApp.getInstance().selectedOrg ?: return
        val widgets = EFApp.getInstance().daoSession
            .widgetDao.queryBuilder()
            .where(WidgetDao.Properties.TenantId.eq(org.id))
            .list()

        if (widgets == null || widgets.isEmpty()) { return }

        // Refresh each of the organization's widgets
        for (widget in widgets) {
            // Each stored widget's id is used directly as the app widget id, narrowed from Long to
            // Int.
            val appWidgetId = widget.id.toInt()
            val appWidgetManager = AppWidgetManager.getInstance(EFApp.getInstance())
            val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
            // The widget's current minimum width is passed on so the remote views can be built for
            // its size.
            val minWidgetWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
            appWidgetManager.updateAppWidget(
                appWidgetId,
                DashboardWidgetProvider.buildRemoteViews(
                    EFApp.getInstance(),
                    minWidgetWidth,
                    appWidgetId
                )
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the adapter together with the binding forces loadData to rebuild the footer and
        // adapter for the next ListView.
        _binding = null
        adapter = null
    }

    override fun onOrgUpdated() {
        // This only redraws the existing rows. It does not rebuild navItems from the database.
        adapter?.notifyDataSetChanged()
    }

    inner class OrgDataUpdateReceiver(): BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            // A missing TenantID extra reads as 0. A null intent throws at the !!.
            val orgId = intent!!.getLongExtra("TenantID", 0)
            if (EFApp.getInstance().selectedOrg?.id != null && orgId == EFApp.getInstance().selectedOrg!!.id) {  // Make sure it's the organization the user is currently viewing
                val success = intent.getBooleanExtra("Success", false)
                Timber.d("Data update receiver triggered in EngagefullyNextMenuListFragment (success = $success)")
                // The footer is reset whether or not the fetch succeeded. The menu is reloaded
                // only on success.
                updateButton.show()
                updateSpinner.hide()
                if (success) {
                    updateLastUpdatedTimestamp()
                    loadData()  // In case the logo or anything else has changed.
                }
            }
        }
    }

    private inner class NavItemAdapter(private val ctx: Context, items: List<OrgMenuItemContainer>) : ArrayAdapter<OrgMenuItemContainer>(ctx, R.layout.listitem_engagefullynext_menu_list_item, items) {
        private val r: Resources = this@ENMenuListFragment.resources

        /**
         * Group rows report as disabled, so the list never delivers clicks for them, and item
         * clicks always resolve to real menu items.
         */
        override fun isEnabled(position: Int): Boolean {
            val item = getItem(position)
            return item?.item != null
        }

        override fun getView(position: Int, v: View?, parent: ViewGroup): View? {
            var view: View? = v
            val navItem = getItem(position)

            // Determine the color to be applied to the nav menu item, depending on whether or not 
            // it belongs to a group.
            val groupId = navItem?.item?.groupId
            // Items without a group, or whose group color was never recorded, use the branding
            // color.
            val groupColor: Int = if (groupId != null) groupColors[groupId] ?: brandingColor else brandingColor

            // Reuse views that are already available (not null) instead of inflating new ones
            var holder: NavItemViewHolder
            if (view == null) {
                view = (ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                    .inflate(
                        R.layout.listitem_engagefullynext_menu_list_item,
                        parent,
                        false
                    ) as FrameLayout?
            } else if (view !is FrameLayout) {
                // A recycled view that is not a FrameLayout is not reused, and an empty
                // FrameLayout is returned for this position instead.
                return FrameLayout(ctx)
            }

            if (navItem == null) {
                return view
            }

            // Cache view references for better effiency in recycling listviews
            if (view!!.getTag(R.id.viewHolder) != null) {
                holder = view.getTag(R.id.viewHolder) as NavItemViewHolder
            } else {
                holder = NavItemViewHolder(
                    view.findViewById(R.id.content),
                    view.findViewById(R.id.header),
                    view.findViewById(R.id.icon),
                    view.findViewById(R.id.lock),
                    view.findViewById(R.id.label),
                    view.findViewById(R.id.headerTitle),
                    view.findViewById(R.id.headerDivider),
                    view.findViewById(R.id.badge),
                    view.findViewById(R.id.statusContainer)
                )

                // Cache the UI refs
                view.setTag(R.id.viewHolder, holder)
            }

            // Set appropriate fields, depending on whether this "row" is a group or individual item.
            if (navItem.isGroup) {
                val group = navItem.group ?: return view
                holder.content.hide()
                holder.header.show()
                // The plain tag is cleared so that a recycled row does not keep the item id of its
                // previous item.
                view.setTag(null)

                // Named groups show their name; unnamed groups show only a divider (none for the first group).
                if (group.name.isNullOrBlank()) {
                    // An unnamed group in first position shows neither title nor divider, so the
                    // list does not start with a separator line.
                    if (group.id == navItems[0].group?.id) {
                        holder.headerTitle.hide()
                        holder.headerDivider.hide()
                    } else {
                        holder.headerTitle.hide()
                        holder.headerDivider.show()
                    }
                } else {
                    (holder.headerTitle as TextView).showText(group.name, false)
                    holder.headerDivider.hide()
                }
            } else if (navItem.isItem) {
                val item = navItem.item ?: return view
                holder.content.show()
                holder.header.hide()
                // The plain tag carries the item's id for rows that show an item.
                view.tag = item.id

                holder.label.text = item.name

                // Set the navigation item's icon.
                holder.icon.imageTintList = ColorStateList.valueOf(groupColor)
                holder.icon.loadMenuIcon(item.icon, true, false)

                // A locked row grays the status background, tints the lock white and hides any
                // badge, so restricted items never show counts.
                if (!navItem.hasAccess()) {
                    holder.statusContainer.background.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP)
                    holder.lock.imageTintList = ColorStateList.valueOf(Color.WHITE)
                    holder.badge.hide()
                    holder.lock.show()
                } else {
                    holder.lock.hide()

                    // Show alert badge, if appropriate
                    if (item.href != null && item.href.equals("screen://announcements", ignoreCase = true) && alertsBadgeCount > 0) {
                        holder.badge.text = alertsBadgeCount.toString()
                        holder.statusContainer.background.setColorFilter(groupColor, PorterDuff.Mode.SRC_ATOP)
                        holder.badge.show()
                    } else if (item.href != null && item.href.equals("screen://conversations", ignoreCase = true) && messagesBadgeCount > 0) {
                        holder.badge.text = messagesBadgeCount.toString()
                        holder.statusContainer.background.setColorFilter(groupColor, PorterDuff.Mode.SRC_ATOP)
                        holder.badge.show()
                    } else if (item.href != null && item.href.equals("screen://events", ignoreCase = true) && eventsBadgeCount > 0) {
                        holder.badge.text = eventsBadgeCount.toString()
                        holder.statusContainer.background.setColorFilter(groupColor, PorterDuff.Mode.SRC_ATOP)
                        holder.badge.show()
                    } else {
                        holder.badge.hide()
                    }
                }

                // This must run after the branches above, because it reads the visibility they
                // just set. A recycled row therefore never keeps a stale status container.
                holder.statusContainer.showIf(holder.badge.visibility == View.VISIBLE || holder.lock.visibility == View.VISIBLE)
            }

            return view
        }
    }

    /**
     * Holds the row's child views so that recycled rows skip the findViewById lookups. It is
     * cached on each row under the R.id.viewHolder tag key.
     */
    private class NavItemViewHolder(
        val content: RelativeLayout, val header: LinearLayout, val icon: ImageView,
        val lock: ImageView, val label: TextView, val headerTitle: TextView,
        val headerDivider: View, val badge: TextView,
        val statusContainer: FrameLayout
    )
}
