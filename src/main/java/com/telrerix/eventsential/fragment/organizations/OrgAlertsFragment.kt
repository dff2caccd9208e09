/*
 * Shows the selected organization's active alerts, read from the local greenDAO store, as a
 * grouped list. Alerts with access requirements appear only when the user holds a matching role.
 * loadAlerts rebuilds the shared alerts list in place, marks each row's group position and appends
 * a progress row. The list's adapter renders the rows. Scrolling to the end asks the API for older
 * alerts from a timestamp cursor, and a broadcast for the current tenant triggers a reload.
 * Tapping a row opens its details either as a separate activity or, in tablet mode, in a side
 * fragment.
 */
package com.telrerix.eventsential.fragment.organizations

import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.makeInvisible
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showIf
import com.telrerix.eventsential.util.Extensions.toast
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.organizations.engagefullynext.ENAlertDetailActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.databinding.FragmentOrgAlertsBinding
import com.telrerix.eventsential.fragment.organizations.engagefullynext.ENAlertDetailFragment
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.greendao.TenantAlert
import com.telrerix.eventsential.greendao.dao.TenantAlertDao
import com.telrerix.eventsential.greendao.dao.UserRoleDao
import com.telrerix.eventsential.model.GroupedListItem
import com.telrerix.eventsential.model.GroupedListItemType
import com.telrerix.eventsential.util.Analytics
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Tools

import java.text.DateFormat
import java.util.TimeZone

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray

import timber.log.Timber

/**
 * Ties together the list view, its adapter, the menu filter and the update receiver. All of them
 * read or change the alerts list and the showUnreadOnly flag.
 */
class OrgAlertsFragment : BaseFragment() {

    /**
     * Holds the view binding only between onCreateView and onDestroyView; reading binding outside
     * that window throws through the !! in the getter.
     */
    private var _binding: FragmentOrgAlertsBinding? = null
    private val binding get() = _binding!!

    /**
     * The adapter is built over this same list instance, so loadAlerts clears and refills it in
     * place and then tells the adapter to redraw.
     */
    private val alerts: ArrayList<GroupedListItem<TenantAlert>> = ArrayList()
    private var adapter: AlertsAdapter? = null
    /**
     * Alert id passed in the arguments; autoOpenItemIfNecessary opens it once when it appears in a
     * load and then clears it.
     */
    private var autoOpenItemId: Long? = null

    /**
     * Loaded in onActivityCreated and tinted with brandingColor in onResume, before loadAlerts
     * builds rows that use them.
     */
    private var disclosureDrawable: Drawable? = null
    private var disclosureDrawableFilled: Drawable? = null
    private var unreadDrawable: Drawable? = null
    private var importantDrawable: Drawable? = null

    /**
     * Passed unchanged to pullOrganizationAnnouncementsFromAPI together with the timestamp cursor.
     */
    var loadMoreNextPageUrl: String? = null

    private lateinit var receiver: AlertsUpdateReceiver
    private var showUnreadOnly = false
    private var showUnreadButton: MenuItem? = null
    private var showAllButton: MenuItem? = null

    /**
     * Gates both the scroll trigger for loading more and the progress row appended at the end of
     * the list.
     */
    var showLoadMoreIndicator = true
    /**
     * Latch that stops repeated API calls while the last row stays on screen.
     */
    private var hasLoadedMore = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A safe cast is used, so a missing value or one of another type leaves autoOpenItemId
        // null and nothing is opened automatically.
        arguments?.let { autoOpenItemId = it.get("InResponseToAlertId") as? Long }
        setHasOptionsMenu(true)
        // Created once per fragment instance; it is registered in onResume and unregistered in
        // onPause.
        receiver = AlertsUpdateReceiver()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentOrgAlertsBinding.inflate(inflater, container, false)

        binding.listView.setOnScrollListener(object : AbsListView.OnScrollListener
        {
            override fun onScroll(view: AbsListView, firstVisibleItem: Int,
                                  visibleItemCount: Int, totalItemCount: Int)
            {
                if (!showLoadMoreIndicator)
                    return

                // Don't attempt to load more if no items have been displayed yet.
                if (visibleItemCount == 0)
                    return

                // Example: with firstVisibleItem 10, visibleItemCount 5 and totalItemCount 15, the
                // end is reached and one load starts. The latch resets only after the end scrolls
                // out of view, for example firstVisible 8 with total 15. The total includes the
                // progress row.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount && !hasLoadedMore)
                {
                    hasLoadedMore = true
                    loadMoreFromAPI()
                }
                else if (hasLoadedMore && (firstVisibleItem + visibleItemCount) < totalItemCount)
                {
                    hasLoadedMore = false
                }
            }

            override fun onScrollStateChanged(view: AbsListView, scrollState: Int)
            {
                // not used
            }
        })

        return binding.root
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Skipped when the fragment is detached; the drawables then stay null, and the ?. calls
        // and setImageDrawable take that null.
        val activity = activity ?: return
        unreadDrawable = AppCompatResources.getDrawable(activity, R.drawable.unread_normal)
        importantDrawable = AppCompatResources.getDrawable(activity, R.drawable.unread_urgent)
        disclosureDrawable = AppCompatResources.getDrawable(activity, R.drawable.ic_disclosure)
        disclosureDrawableFilled = AppCompatResources.getDrawable(activity, R.drawable.ic_disclosure_filled)
    }

    override fun onStart()
    {
        super.onStart()

        // No analytics event is logged when no organization is selected.
        val org = EFApp.instance.selectedOrg ?: return
        Analytics.logView_announcements(org, null)
    }

    override fun onResume() {
        super.onResume()

        val activity = activity
        if (activity != null) {
            // Listens for the tenant-alerts-updated action while the fragment is resumed, using
            // the flags that Tools.generateReceiverFlags returns.
            activity.registerReceiver(
                receiver, IntentFilter("RD_Palermo_TenantAlertsUpdated"),
                Tools.generateReceiverFlags())
        }

        unreadDrawable?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
        importantDrawable?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
        disclosureDrawable?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
        disclosureDrawableFilled?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)

        // Reloads from the local store on every resume, so changes made in the detail screen show
        // up on return.
        loadAlerts()
    }

    override fun onPause()
    {
        // unregisterReceiver throws when the receiver was never registered, which happens if
        // activity was null in onResume; the catch logs that case instead of crashing.
        try {
            val activity = activity
            activity?.unregisterReceiver(receiver)
        } catch (e: Exception) {
            Timber.e(e, "Exception caught while attempting to unregister receiver")
        }

        super.onPause()
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Works in two stages. The first queries and filters into alerts and stores the count; the
     * second sets group types, adds the progress row and binds the list. Either stage catches any
     * exception, logs it and shows an error toast.
     */
    fun loadAlerts() {
        val activity = activity ?: return
        val org = EFApp.instance.selectedOrg ?: return
        var alertsReceived = 0

        try {
            val dao = EFApp.instance.daoSession.tenantAlertDao
            // Both queries require this tenant and IsActive true and sort newest first; the unread
            // filter also requires Seen false.
            val queryBuilder = if (showUnreadOnly)
                dao.queryBuilder()
                    .where(
                        TenantAlertDao.Properties.TenantId.eq(org.id),
                        TenantAlertDao.Properties.IsActive.isNotNull(),
                        TenantAlertDao.Properties.IsActive.eq(true),
                        TenantAlertDao.Properties.Seen.isNotNull(),
                        TenantAlertDao.Properties.Seen.eq(false)
                    )
                    .orderDesc(TenantAlertDao.Properties.Timestamp)
            else
                dao.queryBuilder()
                    .where(
                        TenantAlertDao.Properties.TenantId.eq(org.id),
                        TenantAlertDao.Properties.IsActive.isNotNull(),
                        TenantAlertDao.Properties.IsActive.eq(true)
                    )
                    .orderDesc(TenantAlertDao.Properties.Timestamp)

            // Role ids the user holds in this tenant; membership uses equals, so a required id
            // matches only if its type and value equal a stored roleId.
            val accessRoleIdSet = HashSet<Any?>()
            val userRoleList = EFApp.instance.daoSession.userRoleDao.queryBuilder()
                .where(UserRoleDao.Properties.TenantId.eq(org.id))
                .list()
            for (role in userRoleList) {
                accessRoleIdSet.add(role.roleId)
            }

            val loadedAlerts = ArrayList<TenantAlert>()
            loadedAlerts.addAll(queryBuilder.list())
            // Cleared only after the query has returned, so a failing query leaves the previous
            // contents intact.
            alerts.clear()

            for (alert in loadedAlerts) {
                var alertVisible = true
                // A null or empty requirements array leaves the alert visible. Otherwise one
                // matching role is enough, for example requirements ["a","b"] with the user
                // holding "b".
                if (alert.accessRequirements != null) {
                    val accessRequirements = JSONArray(alert.accessRequirements)
                    if (accessRequirements.length() > 0) {
                        alertVisible = false
                        for (i in 0 until accessRequirements.length()) {
                            val requiredAccessRoleId = Tools.optString(accessRequirements, i)
                            if (accessRoleIdSet.contains(requiredAccessRoleId)) {
                                alertVisible = true
                                break
                            }
                        }
                    }
                }
                if (!alertVisible)
                    continue

                alerts.add(GroupedListItem(GroupedListItemType.MIDDLE_OF_GROUP, alert))
            }

            // Counts only alerts that passed the filter; the progress row is added later.
            alertsReceived = alerts.size
        } catch (e: Exception) {
            Timber.e(e, "Exception caught")
            this.activity?.let { it.toast(R.string.ErrorUnableToLoadNonspecific) }
            return
        }

        try {
            // Example: one alert becomes ONLY_ITEM_IN_GROUP. Three alerts become FIRST, MIDDLE and
            // LAST, since rows start as MIDDLE_OF_GROUP. This runs before the progress row is
            // appended, so that row stays outside the group.
            if (alertsReceived == 1) {
                val item = alerts.single()
                item.type = GroupedListItemType.ONLY_ITEM_IN_GROUP
            } else if (alerts.size > 1) {
                val firstItem = alerts.first()
                firstItem.type = GroupedListItemType.FIRST_IN_GROUP

                val lastItem = alerts.last()
                lastItem.type = GroupedListItemType.LAST_IN_GROUP
            }

            // The progress row is added only when there are real alerts, so an empty result shows
            // the noItems view instead.
            if (showLoadMoreIndicator && alerts.isNotEmpty()) {
                // Append an empty item to show a progress indicator.
                val dummyItem = TenantAlert(-3864L, null, null, null, null,
                    null, null, null, null, null, null)
                alerts.add(GroupedListItem(GroupedListItemType.NOT_IN_GROUP, dummyItem))
            }

            if (alerts.size > 0) {
                // A new adapter is made only once. When the view was recreated, the existing
                // adapter is attached to the new list view; otherwise only a redraw is requested.
                if (adapter == null) {
                    adapter = AlertsAdapter(activity, R.layout.listitem_alerts, alerts)
                    binding.listView.adapter = adapter
                }
                else if (binding.listView.adapter !== adapter) {
                    binding.listView.adapter = adapter
                }
                else {
                    adapter?.notifyDataSetChanged()
                }

                // The row's tag holds the alert id set in getView. The progress row clears its tag
                // and its id is excluded here, so tapping it does nothing.
                binding.listView.setOnItemClickListener { parent, view, position, id ->
                    val alertId = view.tag as? Long
                    if (alertId != null && alertId > 0 && alertId != -3864L) {
                        if (EFApp.instance.isTabletMode) {
                            adapter?.selectedId = alertId
                            adapter?.notifyDataSetChanged()
                        }

                        openAlertDetails(alertId)
                    }
                }

                binding.noItems.hide()
                binding.listView.show()

                // Runs after binding so an alert named in the arguments opens once it is in the
                // list.
                autoOpenItemIfNecessary()
            } else {
                // Covers both no stored alerts and all alerts filtered out.
                binding.listView.hide()
                binding.noItems.show()
            }
        } catch (e: Exception) {
            Timber.e(e, "Exception caught")
            this.activity?.let { it.toast(R.string.ErrorUnableToLoadNonspecific) }
        }
    }

    /**
     * Uses the last real alert as the paging cursor. The last entry is the progress row, so the
     * real last alert sits at size minus two.
     */
    private fun loadMoreFromAPI()
    {
        val activity = activity ?: return
        val org = EFApp.instance.selectedOrg ?: return

        if (alerts.isEmpty())
            return

        // One entry cannot hold both a real alert and the progress row, so no cursor can be taken.
        if (alerts.size == 1) {
            Timber.e("Unexpected state: list contained one item.")
            return
        }

        val nextToLastAlert = alerts[alerts.size - 2]
        // A null timestamp maps to 0, which stops paging rather than sending an empty cursor.
        val cursorTimestamp = nextToLastAlert.item.timestamp ?: 0L

        if (cursorTimestamp == 0L) {
            Timber.e("Could not load more alerts; cursor is invalid.")
            return
        }

        // The network call runs on the IO dispatcher; its result goes to loadMoreResult on the
        // main thread.
        CoroutineScope(Dispatchers.IO).launch {
            val result =
                EFAccountManager
                    .pullOrganizationAnnouncementsFromAPI(
                        activity, org.id, nextToLastAlert.item.timestamp, loadMoreNextPageUrl)

            // Handle the result on the main thread, where views may be updated.
            withContext(Dispatchers.Main) {
                loadMoreResult(result, this@OrgAlertsFragment, org)
            }
        }
    }

    /**
     * If the id is not in the current list, autoOpenItemId stays set, and a later load that
     * contains it opens it then.
     */
    private fun autoOpenItemIfNecessary() {
        val itemId = autoOpenItemId ?: return

        try {
            for (item in alerts) {
                if (item.item.id != itemId)
                    continue

                autoOpenItemId = null
                openAlertDetails(itemId)
                break
            }
        } catch (e: Exception) {
            Timber.e(e, "Failed to auto-open item ID $autoOpenItemId")
        }
    }

    /**
     * Phones open a separate detail activity; tablets show details in the detailFragmentStub
     * container beside the list.
     */
    private fun openAlertDetails(alertId: Long) {
        if (!EFApp.instance.isTabletMode) {
            val i = Intent(activity, ENAlertDetailActivity::class.java)
            i.putExtra("AlertID", alertId)
            startActivity(i)
        } else {
            // An existing detail fragment, found by its tag, is reused and told to load the new
            // id; otherwise one is created with the id in its arguments.
            var detailsFragment = fragmentManager
                ?.findFragmentByTag("OrgAlertDetailFragment") as? ENAlertDetailFragment
            if (detailsFragment == null) {
                detailsFragment = ENAlertDetailFragment()
                val args = Bundle()
                args.putLong("AlertID", alertId)
                detailsFragment.arguments = args

                fragmentManager
                    ?.beginTransaction()
                    ?.replace(R.id.detailFragmentStub, detailsFragment, "OrgAlertDetailFragment")
                    ?.commit()
            } else {
                detailsFragment.alertId = alertId
                detailsFragment.loadDetails()
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Only one of the two filter items is visible at a time, chosen from showUnreadOnly.
        inflater.inflate(R.menu.alerts, menu)
        showUnreadButton = menu.findItem(R.id.showUnread)
        showAllButton = menu.findItem(R.id.showAll)

        showUnreadButton?.let { it.showIf(showUnreadOnly) }
        showAllButton?.let { it.showIf(!showUnreadOnly) }
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each branch flips showUnreadOnly, swaps which menu item is visible and enabled, reloads
        // from the store and toasts the new mode.
        if (item.itemId == R.id.showAll) {
            showUnreadOnly = true

            showUnreadButton?.isVisible = true
            showUnreadButton?.isEnabled = true

            showAllButton?.isVisible = false
            showAllButton?.isEnabled = false

            loadAlerts()

            val activity = activity
            activity?.let { it.toast(R.string.ToastShowingUnreadItems) }

        } else if (item.itemId == R.id.showUnread) {
            showUnreadOnly = false

            showUnreadButton?.isVisible = false
            showUnreadButton?.isEnabled = false

            showAllButton?.isVisible = true
            showAllButton?.isEnabled = true

            loadAlerts()

            val activity = activity
            activity?.let { it.toast(R.string.ToastShowingAllItems) }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Reloads only when the broadcast's TenantID matches the selected organization and its Success
     * extra is true; a missing TenantID reads as 0.
     */
    inner class AlertsUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            val activity = activity ?: return
            if (EFApp.instance.selectedOrg == null) return
            val org = EFApp.instance.selectedOrg ?: return

            val tenantId = intent.getLongExtra("TenantID", 0L)
            if (tenantId != org.id) return

            val success = intent.getBooleanExtra("Success", false)
            if (!success) return

            loadAlerts()
        }
    }

    /**
     * Renders real alert rows and the progress row from the shared alerts list, reusing recycled
     * row views through a view holder.
     */
    private inner class AlertsAdapter(
        private val ctx: Context, private val resource: Int,
        items: ArrayList<GroupedListItem<TenantAlert>>) :
        ArrayAdapter<GroupedListItem<TenantAlert>>(ctx, resource, items) {

        private val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        /**
         * Starts at -1, which matches no row until a tablet tap sets a real id.
         */
        var selectedId: Long? = -1

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val listItem: GroupedListItem<TenantAlert>?
            val alert: TenantAlert?

            try {
                listItem = getItem(position)
                alert = listItem?.item
            } catch (e: NullPointerException) {
                Timber.e(e, "List item was null (position: $position)")
                return RelativeLayout(ctx)
            } catch (e: IndexOutOfBoundsException) {
                Timber.e(e, "Index out of bounds")
                return RelativeLayout(ctx)
            } catch (e: Exception) {
                Timber.e(e, "Unknown exception")
                return RelativeLayout(ctx)
            }

            val view: LinearLayout
            // Each row is a LinearLayout wrapping the inflated item layout; a recycled view of any
            // other type is not reused and an empty LinearLayout is returned instead.
            if (convertView == null) {
                view = LinearLayout(context)
                inflater.inflate(resource, view, true)
            } else {
                view = convertView as? LinearLayout ?: return LinearLayout(ctx)
            }

            if (listItem == null || alert == null)
                return view

            // The holder is stored under the R.id.viewHolder key, kept apart from the plain tag
            // that carries the alert id.
            val holder =
                if (view.getTag(R.id.viewHolder) != null)
                    view.getTag(R.id.viewHolder) as AlertsViewHolder
                else {
                    // Not assigned; parse from view.
                    val h = AlertsViewHolder(
                        view.findViewById(R.id.content),
                        view.findViewById(R.id.alertUnread),
                        view.findViewById(R.id.alertImportant),
                        view.findViewById(R.id.selectionArrow),
                        view.findViewById(R.id.alertTitle),
                        view.findViewById(R.id.alertDatestamp),
                        view.findViewById(R.id.backgroundTop),
                        view.findViewById(R.id.backgroundBottom),
                        view.findViewById(R.id.divider),
                        view.findViewById(R.id.topPadding),
                        view.findViewById(R.id.progress)
                    )
                    view.setTag(R.id.viewHolder, h)
                    h
                }

            // Sets the top and bottom backgrounds, divider and padding according to the row's
            // position in its group.
            Tools.setGroupedListItemViews(listItem.type,
                holder.backgroundTop, holder.backgroundBottom,
                holder.divider, holder.topPadding)
            holder.unread.setImageDrawable(unreadDrawable)
            holder.important.setImageDrawable(importantDrawable)

            // The progress row clears view.tag before returning.
            if (alert.id != null && alert.id == -3864L) {
                // special row for progress wheel
                view.tag = null
                holder.loading.show()
                holder.loading.indeterminateTintList =
                    ColorStateList.valueOf(brandingColor)
                holder.content.hide()
                return view
            } else {
                holder.loading.hide()
                holder.content.show()
            }

            holder.title.text = alert.title

            // Shows the full date and short time in the device's default time zone, followed by
            // the label Tools.getTimeZoneLabel returns for that zone and date.
            val dateFormat = DateFormat.getDateTimeInstance(
                DateFormat.FULL, DateFormat.SHORT)
            dateFormat.timeZone = TimeZone.getDefault()
            val dateStr =
                "${dateFormat.format(alert.datestamp)} ${Tools.getTimeZoneLabel(
                    dateFormat.timeZone, 
                    alert.datestamp)}"
            holder.details.text = dateStr

            // Seen alerts hide both markers; makeInvisible on unread is used here, while urgent
            // unseen alerts show the important marker and others show the unread marker.
            if (alert.seen == true) {
                holder.unread.makeInvisible()
                holder.important.hide()
            } else if (alert.isUrgent == true) {
                holder.important.show()
                holder.important.setColorFilter(brandingColor)
                holder.unread.hide()
            } else {
                holder.unread.show()
                holder.unread.setColorFilter(brandingColor)
                holder.important.hide()
            }

            // Only in tablet mode does the row matching selectedId get the filled arrow.
            if (EFApp.instance.isTabletMode && alert.id == selectedId)
                holder.arrow.setImageDrawable(disclosureDrawableFilled)
            else
                holder.arrow.setImageDrawable(disclosureDrawable)

            // Read back by the item click listener to find which alert was tapped.
            view.tag = alert.id

            return view
        }
    }

    /**
     * Caches the row's child views so findViewById runs only when a row view is first built.
     */
    private class AlertsViewHolder(val content: RelativeLayout, val unread: ImageView,
                                   val important: ImageView, val arrow: ImageView,
                                   val title: TextView, val details: TextView,
                                   val backgroundTop: View,
                                   val backgroundBottom: View,
                                   val divider: View,
                                   val topPadding: View,
                                   val loading: ProgressBar)
}
