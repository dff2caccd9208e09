/*
 * Shows the selected organization's navigation menu as a three-column grid of cards, split by
 * group headers and ending in a footer with a refresh button. loadData reads the user's roles and
 * the organization's menu items from the local database. It groups the items under headers,
 * filters hidden and role-restricted entries, appends fixed system entries, drops headers that
 * have nothing under them, and adds a footer sentinel. The adapter then picks a header, footer or
 * card layout from those sentinel group ids. A receiver registered in onResume and removed in
 * onPause rebuilds the menu when an org-loaded broadcast arrives for the selected tenant, and the
 * alerts, messages and events badge counts are recomputed after every rebuild.
 */
package com.telrerix.eventsential.fragment.organizations.engagefullynext

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.organizations.engagefullynext.ENMainActivity
import com.telrerix.eventsential.databinding.FragmentEngagefullynextMenuGridBinding
import com.telrerix.eventsential.greendao.TenantNavMenuItem
import com.telrerix.eventsential.greendao.TenantNavMenuItemGroup
import com.telrerix.eventsential.greendao.dao.TenantNavMenuItemDao
import com.telrerix.eventsential.greendao.dao.UserRoleDao
import com.telrerix.eventsential.model.OrgMenuItemContainer
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.loadMenuIcon
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showIf
import com.telrerix.eventsential.util.Extensions.showIfNot
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.SettingsManager
import com.telrerix.eventsential.util.Tools

import java.util.ArrayList
import java.util.Date

import timber.log.Timber

class ENMenuGridFragment : ENMenuBaseFragment() {
    private var _binding: FragmentEngagefullynextMenuGridBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; outside that window the non-null
     * assertion throws.
     */
    private val binding get() = _binding!!

    /**
     * Id of the first group header emitted by the latest loadData run. The header holder uses it
     * so that only the first unnamed group goes through the label path and later unnamed groups
     * render as plain dividers.
     */
    private var firstGroupId: Long? = null

    /**
     * While true, the footer shows the progress spinner in place of the update button. It is set
     * on tap and cleared in onResume and when the update broadcast arrives.
     */
    private var showUpdateSpinner: Boolean = false

    /**
     * Cards take one span each, while headers and the footer take all three, so cards wrap three
     * to a row.
     */
    private val gridColumns: Int = 3

    private var updateReceiver: OrgDataUpdateReceiver = OrgDataUpdateReceiver()

    /**
     * Maps a group id to a lightened shade of that group's color, used as the card background for
     * items in the group.
     */
    private var cardBackgroundColors: HashMap<Long, Int> = HashMap()
    private var adapter = GridNavItemAdapter()

    /**
     * Starts as the raw branding color and is replaced in loadData by a lightened shade, which is
     * used for cards without a group color.
     */
    private var defaultCardBackgroundColor: Int = brandingColor

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentEngagefullynextMenuGridBinding.inflate(inflater, container, false)

        this.loadingUi = binding.loading

        binding.navGrid.adapter = adapter
        // Reacts only to check events. The chosen style is saved per organization id, and only
        // choosing the list style asks the activity to switch; choosing grid just stores the
        // preference.
        binding.toggleGroup.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (isChecked) {
                val listStyleSelected = checkedId == R.id.list
                EFApp.instance.selectedOrg?.apply {
                    this.id?.let {
                        SettingsManager.setEngagefullyNextMenuListStyle(
                            EFApp.instance,
                            it,
                            listStyleSelected
                        )
                    }
                }
                if (listStyleSelected) (activity as? ENMainActivity)?.switchMenuStyle(true)
            }
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // Listens for the org-loaded broadcast so a finished refresh rebuilds the menu. A
        // registration failure is logged and the fragment still loads from the database.
        try {
            activity?.let {
                it.registerReceiver(
                    updateReceiver, IntentFilter("RD_Palermo_OrgLoaded"),
                    Tools.generateReceiverFlags()
                )
            }
        } catch (e: Exception) {
            Timber.e(e, "Failed to register data update receiver")
        }

        // Clears any spinner state left from before the pause, so the footer shows the update
        // button again after the reload.
        showUpdateSpinner = false
        loadData()
    }

    override fun onPause() {
        super.onPause()

        // Paired with the registration in onResume. Unregistering a receiver that was never
        // registered throws, which is caught and logged here.
        try {
            activity?.let {
                it.unregisterReceiver(updateReceiver)
            }
        } catch (e: Exception) {
            Timber.e(e, "Failed to unregister data update receiver")
        }
    }

    /**
     * Does nothing unless the host is ENMainActivity and an organization is selected, so the grid
     * keeps its previous contents otherwise.
     */
    override fun loadData() {
        (activity as? ENMainActivity)?.let { activity ->
            EFApp.instance.selectedOrg?.let { selectedOrg ->
                firstGroupId = null

                binding.title.text = selectedOrg.abbreviation ?: selectedOrg.name

                defaultCardBackgroundColor =
                    Tools.generateColorShade(brandingColor, 0.05f, 1.0f)

                // The layout manager is created once and reused on later reloads. Its span lookup
                // gives view type 1 (cards) one column and everything else full width. For
                // example, a header followed by four cards lays out as a header row, a row of
                // three cards and a row of one.
                if (binding.navGrid.layoutManager == null) {
                    binding.navGrid.layoutManager = GridLayoutManager(activity, gridColumns).apply {
                        spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                            override fun getSpanSize(position: Int): Int {
                                return if (adapter.getItemViewType(position) == 1) {
                                    1
                                } else {
                                    gridColumns
                                }
                            }
                        }
                    }
                }

                try {
                    // Roles are reloaded for this tenant before the access checks below, which
                    // match against these role ids.
                    userRoles.clear()
                    userRoles.addAll(
                        EFApp.instance.daoSession.userRoleDao.queryBuilder()
                            .where(UserRoleDao.Properties.TenantId.eq(selectedOrg.id))
                            .list().map { it.roleId })

                    // Build list of top-level items and handle groupings
                    val dbItems = EFApp.instance.daoSession.tenantNavMenuItemDao.queryBuilder()
                        .where(TenantNavMenuItemDao.Properties.TenantId.eq(selectedOrg.id))
                        .orderAsc(TenantNavMenuItemDao.Properties.SortOrder)
                        .list()

                    // Collects headers and items in sort order before empty-group filtering.
                    val items: ArrayList<OrgMenuItemContainer> = ArrayList()

                    // Tracks the last group a header was emitted for. Because it only changes on
                    // items that have a group id, ungrouped items do not reset it. The sequence
                    // g1, none, g1 yields one header, while g1, g2, g1 yields three.
                    var previousGroupId: Long? = null
                    for (item in dbItems) {
                        // Handle grouping of top-level items
                        if (item.groupId != null && (item.groupId != previousGroupId)) {
                            val group = item.group
                            group?.let {
                                val groupColor =
                                    if (group.groupColor.isNullOrBlank()) {
                                        brandingColor
                                    } else {
                                        Tools.parseHexColor(group.groupColor, brandingColor)
                                    }

                                // A blank group color falls back to the branding color, and an
                                // unparseable one falls back via parseHexColor's default.
                                groupColors[group.id] = groupColor
                                cardBackgroundColors[group.id] =
                                    Tools.generateColorShade(groupColor, 0.05f, 1.0f)

                                items.add(OrgMenuItemContainer(group))

                                // Records the first group header emitted; a group id whose lookup
                                // returns null produces no header and is not recorded.
                                if (firstGroupId == null) {
                                    firstGroupId = group.id
                                }
                            }

                            previousGroupId = item.groupId
                        }

                        // Items whose type and href Tools does not support are dropped entirely.
                        if (Tools.supportedTenantNavMenuItem(item.itemType, item.href)) {
                            // Exclude hidden items; restricted items stay locked unless the user holds a required role
                            var show = !item.visibility.equals("Hidden", true)
                            // Visibility null or "Visible" (case-insensitive) skips the role check
                            // and shows the item unlocked. Any other value with non-blank
                            // requirements locks the item until one of the pipe-separated roles
                            // matches, and a match also reveals a "Hidden" item. For example,
                            // "Restricted" with "admin|staff" is shown unlocked for a user holding
                            // staff and shown locked for a user with no roles; "Hidden" with no
                            // match is omitted.
                            var hasAccess = true
                            if (item.visibility != null && !item.visibility.equals("Visible", true)) {
                                try {
                                    if (!item.accessRequirements.isNullOrBlank()) {
                                        val requiredRoles = item.accessRequirements.split("|")
                                        if (requiredRoles.isNotEmpty()) {
                                            hasAccess = false
                                            for (role in requiredRoles) {
                                                if (userRoles.contains(role)) {
                                                    show = true
                                                    hasAccess = true
                                                }
                                            }
                                        }
                                    }
                                } catch (e: Exception) {
                                    // If the check throws, show and hasAccess keep whatever values
                                    // they had at that point.
                                    Timber.e(
                                        e,
                                        "Failed to check user roles against restricted item ${item.name}"
                                    )
                                }
                            }

                            if (show) {
                                items.add(OrgMenuItemContainer(item, hasAccess))
                            }
                        }
                    }

                    // Generate and add missing/default top-level menu items
                    items.add(OrgMenuItemContainer(TenantNavMenuItemGroup(-2191)))
                    // Fixed system entries always follow the database items under the -2191
                    // header, which the header holder draws as a bare divider. They use negative
                    // ids and type "system", which suppresses the long-press shortcut prompt.
                    items.add(
                        OrgMenuItemContainer(
                            TenantNavMenuItem(
                                -1L, selectedOrg.id, getString(R.string.ActivityTitleMyOrganizations),
                                "nav_myorgs", "screen://my-organizations",
                                null, -2191, null, "system", null, false,
                                null, null, null, false, false
                            )
                        )
                    )
                    items.add(
                        OrgMenuItemContainer(
                            TenantNavMenuItem(
                                -2L,
                                selectedOrg.id,
                                getString(R.string.MainMenuDashboardWidgetLabelShort),
                                "nav_widget",
                                "screen://widget-dashboard",
                                null,
                                -2191,
                                null,
                                "system",
                                null,
                                false,
                                null,
                                null,
                                null,
                                false,
                                false
                            )
                        )
                    )

                    // The org shortcut entry is added only when isBranded is exactly true; null
                    // counts as false.
                    if (selectedOrg.isBranded == true) {
                        items.add(
                            OrgMenuItemContainer(
                                TenantNavMenuItem(
                                    -3L,
                                    selectedOrg.id,
                                    getString(R.string.MainMenuOrgShorcutLabelShort),
                                    "nav_shortcut",
                                    "screen://org-shortcut",
                                    null,
                                    -2191,
                                    null,
                                    "system",
                                    null,
                                    false,
                                    null,
                                    null,
                                    null,
                                    false,
                                    false
                                )
                            )
                        )
                    }

                    // The shared list read by the adapter is cleared only after the new items are
                    // built, so a query failure above leaves the previous menu in place.
                    navItems.clear()

                    // Paranoid check for empty groups
                    try {
                        // A group is kept only when the entry right after it is a non-group item.
                        // For example, [G1, G2, A] drops G1 and keeps G2, and a group in last
                        // position is always dropped. The system divider survives because the My
                        // Organizations entry always follows it.
                        var idx = 0
                        for (item in items) {
                            val nextItem =
                                (if (idx < items.size - 1) items[idx + 1] else null)
                            val hasItemsFollowing =
                                nextItem != null && nextItem.group == null
                            if (item.group != null && !hasItemsFollowing) {
                                Timber.d("Empty group '${item.group?.name}' detected; omitting from menu.")
                            } else {
                                navItems.add(item)
                            }

                            idx += 1
                        }
                    } catch (e: Exception) {
                        // On failure the unfiltered list is used, so empty headers may appear but
                        // no items are lost.
                        Timber.e(e, "Exception caught while attempting to look for empty menu groups")

                        navItems.clear()
                        navItems.addAll(items)
                    }

                    // Footer holding the update button and last-updated label
                    navItems.add(OrgMenuItemContainer(TenantNavMenuItemGroup(-2192)))

                    // Redraws with the rebuilt list; the footer sentinel added just before must
                    // stay last, because getItemViewType maps its id to the footer layout.
                    adapter.notifyDataSetChanged()

                    // Cleared only after a successful build; a failed build leaves the flag
                    // unchanged.
                    EFApp.instance.rebuildNavMenu = false
                } catch (e: Exception) {
                    Timber.e(e, "Exception caught while attempting to set up menu")
                }

                // Each badge update rebinds the grid and refreshes widgets only when its count
                // actually changed.
                updateAlertsBadgeCount()
                updateMessagesBadgeCount()
                updateEventsBadgeCount()

                // Rebinds unconditionally so cards pick up the current badge counts even when none
                // of them changed.
                adapter.notifyDataSetChanged()

                autoSelectMenuItemIfNecessary()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the destroyed view hierarchy is not held by the fragment.
        _binding = null
    }

    /**
     * Rebinds the existing rows without rebuilding the item list.
     */
    override fun onOrgUpdated() {
        adapter.notifyDataSetChanged()
    }

    /**
     * Recomputes the alerts count and, on a change, stores it, rebinds the cards, refreshes
     * widgets and sets the alerts tab badge, which is visible only for counts above zero. Nothing
     * happens when the host is not ENMainActivity.
     */
    private fun updateAlertsBadgeCount() {
        EFApp.instance.selectedOrg?.let { selectedOrg ->
            (activity as? ENMainActivity)?.let { activity ->
                val currValue = alertsBadgeCount
                val newValue = Tools.calculateOrgAlertsBadgeCount(selectedOrg)
                if (currValue != newValue) {
                    alertsBadgeCount = newValue

                    adapter.notifyDataSetChanged()

                    Tools.updateWidgets(selectedOrg)

                    activity.setTabBarBadge(R.id.alerts, newValue > 0, newValue)
                }
            }
        }
    }

    /**
     * Unlike the other two updates, this one sets no tab badge and needs no ENMainActivity host. A
     * changed message count also re-runs the events badge update.
     */
    private fun updateMessagesBadgeCount() {
        EFApp.instance.selectedOrg?.let { selectedOrg ->
            val currValue = messagesBadgeCount
            val newValue = Tools.calculateOrgMessagesBadgeCount(selectedOrg)
            if (currValue != newValue) {
                messagesBadgeCount = newValue

                adapter.notifyDataSetChanged()

                Tools.updateWidgets(selectedOrg)

                updateEventsBadgeCount()
            }
        }
    }

    /**
     * Same compare-then-update pattern as the alerts badge, applied to the events tab.
     */
    private fun updateEventsBadgeCount() {
        EFApp.instance.selectedOrg?.let { selectedOrg ->
            (activity as? ENMainActivity)?.let { activity ->
                val currValue = eventsBadgeCount
                val newValue = Tools.calculateOrgEventsBadgeCount(selectedOrg)
                if (currValue != newValue) {
                    eventsBadgeCount = newValue

                    adapter.notifyDataSetChanged()

                    Tools.updateWidgets(selectedOrg)

                    activity.setTabBarBadge(R.id.events, newValue > 0, newValue)
                }
            }
        }
    }

    /**
     * Formats the selected organization's last update as an abbreviated relative span with
     * one-second resolution and substitutes it for the "[t]" placeholder in the label. The "never"
     * string is returned when no organization is selected or it has no timestamp.
     */
    private fun getLastUpdatedTimestamp(): String {
        val selectedOrg = EFApp.instance.selectedOrg ?: return getString(R.string.LastUpdatedNever)

        return selectedOrg.lastUpdated?.let {
            val relativeTime = DateUtils.getRelativeTimeSpanString(
                it.time, Date().time,
                DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE,
            )
            getString(R.string.LastUpdatedLabel).replace("[t]", relativeTime.toString())
        } ?: getString(R.string.LastUpdatedNever)
    }

    /**
     * Gives the adapter a single bind call across the header, footer and card holders.
     */
    private abstract class GridViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        abstract fun bindResult(item: OrgMenuItemContainer)
    }

    private inner class GridNavHeaderViewHolder(itemView: View) : GridViewHolder(itemView) {
        private val label = itemView.findViewById<TextView>(R.id.label)
        private val divider = itemView.findViewById<View>(R.id.divider)

        override fun bindResult(item: OrgMenuItemContainer) {
            // The system section header shows only a divider, never a label.
            if (item.group?.id == -2191L) {
                label.hide()
                divider.show()
                return
            }

            // Unnamed groups other than the first recorded one render as bare dividers.
            if (item.group?.name.isNullOrBlank() && firstGroupId != null && firstGroupId != item.group?.id) {
                label.hide()
                divider.show()
                return
            }

            label.showText(item.group?.name)
            divider.hide()
        }
    }

    private inner class GridNavFooterViewHolder(itemView: View) : GridViewHolder(itemView) {
        private val updateButton = itemView.findViewById<Button>(R.id.updateButton)
        private val updateSpinner = itemView.findViewById<ProgressBar>(R.id.progress)
        private val lastUpdatedLabel = itemView.findViewById<TextView>(R.id.lastUpdatedLabel)

        override fun bindResult(item: OrgMenuItemContainer) {
            // The button and spinner are tinted from the branding color on every bind, so they
            // follow the current branding.
            ViewCompat.setBackgroundTintList(
                updateButton,
                ColorStateList.valueOf(Tools.generateColorShade(brandingColor))
            )
            updateButton.setTextColor(brandingColor)

            updateSpinner.indeterminateTintList = brandingCsl

            lastUpdatedLabel.text = getLastUpdatedTimestamp()

            // Visibility is derived from the shared flag on each bind, so a recycled or rebound
            // footer keeps the in-progress state.
            updateSpinner.showIf(showUpdateSpinner)
            updateButton.showIfNot(showUpdateSpinner)

            // The tap starts a fetch and switches to the spinner. The flag is only cleared again
            // by the broadcast receiver or onResume, and nothing happens when no organization is
            // selected.
            updateButton.setOnClickListener {
                EFApp.instance.selectedOrg?.let { selectedOrg ->
                    showUpdateSpinner = true
                    updateSpinner.show()
                    updateButton.hide()

                    EFApp.instance.fetchOrganizationDetails(selectedOrg.id, null)
                }
            }
        }
    }

    private inner class GridNavItemViewHolder(itemView: View) :
        GridViewHolder(itemView) {
        private val card = itemView.findViewById<CardView>(R.id.card)
        private val icon = itemView.findViewById<ImageView>(R.id.icon)
        private val label = itemView.findViewById<TextView>(R.id.label)
        private val statusContainer = itemView.findViewById<FrameLayout>(R.id.statusContainer)
        private val badge = itemView.findViewById<TextView>(R.id.badge)
        private val lock = itemView.findViewById<ImageView>(R.id.lock)

        override fun bindResult(item: OrgMenuItemContainer) {
            // Items with a known group use its color and card shade. Ungrouped items, and system
            // items whose group id was never put in the maps, fall back to the branding color and
            // the default shade.
            val groupId = item.item?.groupId
            val color = groupId?.let { groupColors[it] ?: brandingColor } ?: brandingColor
            val cardColor = groupId?.let { cardBackgroundColors[it] } ?: defaultCardBackgroundColor
            card.setOnClickListener {
                selectItem(item)
            }
            // The long press is always consumed, but the shortcut prompt appears only for
            // non-system items.
            card.setOnLongClickListener {
                if ("system" != item.item?.itemType) showShortcutPrompt(item)
                true
            }

            card.setCardBackgroundColor(cardColor)
            icon.imageTintList = ColorStateList.valueOf(color)
            icon.loadMenuIcon(item.item?.icon, true)
            label.text = item.item?.name

            // Locked items get a gray status circle with the lock icon and never show a count
            // badge.
            if (!item.hasAccess()) {
                statusContainer.background.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP)

                badge.hide()
                lock.show()
            } else {
                lock.hide()

                // The href is compared case-insensitively against three screens. The first match
                // with a positive count shows that count on a circle tinted with the item's color;
                // a zero count hides the badge.
                if (item.item?.href != null && "screen://announcements".equals(
                        item.item.href,
                        true
                    ) &&
                    alertsBadgeCount > 0
                ) {
                    badge.text = alertsBadgeCount.toString()
                    statusContainer.background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)

                    badge.show()
                } else if (item.item?.href != null && "screen://conversations".equals(
                        item.item.href,
                        true
                    ) &&
                    messagesBadgeCount > 0
                ) {
                    badge.text = messagesBadgeCount.toString()
                    statusContainer.background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)

                    badge.show()
                } else if (item.item?.href != null && "screen://events".equals(
                        item.item.href,
                        true
                    ) &&
                    eventsBadgeCount > 0
                ) {
                    badge.text = eventsBadgeCount.toString()
                    statusContainer.background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)

                    badge.show()
                } else {
                    badge.hide()
                }
            }

            // The status circle is visible only when a badge or the lock is showing.
            statusContainer.showIf(badge.isVisible || lock.isVisible)
        }
    }

    /**
     * Handles the org-loaded broadcast registered in onResume.
     */
    inner class OrgDataUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            // A missing extra reads as 0 and so matches only an organization whose id is 0.
            val tenantId = intent.getLongExtra("TenantID", 0)

            EFApp.instance.selectedOrg?.let { selectedOrg ->
                if (tenantId == selectedOrg.id) {
                    // The success flag is only logged; the spinner is cleared and the menu rebuilt
                    // whether or not the update succeeded.
                    val success = intent.getBooleanExtra("Success", false)
                    Timber.d(
                        "Data update receiver triggered in EngagefullyNextMenuGridFragment (success = $success)"
                    )

                    showUpdateSpinner = false
                    loadData()
                }
            }
        }
    }

    private inner class GridNavItemAdapter : RecyclerView.Adapter<GridViewHolder>() {
        /**
         * Type 2 inflates the header layout and type 3 the footer; every other type, including the
         * fallback 1, inflates a card.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridViewHolder =
            when (viewType) {
                2 ->
                    GridNavHeaderViewHolder(
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.listitem_engagefullynext_menu_grid_header,
                            parent,
                            false
                        )
                    )

                3 ->
                    GridNavFooterViewHolder(
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.listitem_engagefullynext_menu_grid_footer,
                            parent,
                            false
                        )
                    )

                else ->
                    GridNavItemViewHolder(
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.listitem_engagefullynext_menu_grid_item,
                            parent,
                            false
                        )
                    )
            }

        /**
         * Returns 3 for the -2192 footer sentinel, 2 for any other group and 1 for items. Any
         * exception, such as an out-of-range position, is logged and treated as a card.
         */
        override fun getItemViewType(position: Int): Int {
            try {
                val navItem = navItems[position]

                // Footer for grid
                if (navItem.isGroup && navItem.group?.id == -2192L) {
                    return 3
                }

                if (navItem.isGroup) {
                    return 2
                }

                return 1
            } catch (e: Exception) {
                Timber.e(e, "Failed to determine item view type for position $position")
                return 1
            }
        }

        override fun getItemCount(): Int = navItems.size

        override fun onBindViewHolder(holder: GridViewHolder, position: Int) {
            // Binding reads the shared list by position, so it must not change without a matching
            // notify call.
            holder.bindResult(navItems[position])
        }
    }
}
