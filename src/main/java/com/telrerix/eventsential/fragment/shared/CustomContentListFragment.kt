/*
 * Shows one configurable list of custom content items, chosen by the "id" fragment argument, and
 * lets the user filter, search, select and open them. onCreate reads the list id, onCreateView
 * inflates the list and wires row clicks, and onActivityCreated loads the list definition,
 * drawables, header row and control panel. onResume registers an update receiver, rebuilds the tag
 * filter panel from either event or tenant tag groups, and calls loadData. loadData is the single
 * refresh path: it re-reads the definition, builds a greenDAO query from interest state, tag
 * filters and sort settings, applies the text search, groups rows and hands the shared listItems
 * list to ContentAdapter. The display flags, sortMode, dateFormat and defaultTimeZone that
 * loadData sets are read later by ContentAdapter.getView, so rows only render correctly after
 * loadData has run.
 */
package com.telrerix.eventsential.fragment.shared

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.icu.text.SimpleDateFormat
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.format.DateFormat
import android.util.LongSparseArray
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.CustomListDetailActivity
import com.telrerix.eventsential.activity.shared.WebViewActivity
import com.telrerix.eventsential.databinding.FragmentCustomListBinding
import com.telrerix.eventsential.greendao.CustomListDefinition
import com.telrerix.eventsential.greendao.CustomListItem
import com.telrerix.eventsential.greendao.Event
import com.telrerix.eventsential.greendao.Handout
import com.telrerix.eventsential.greendao.Tag
import com.telrerix.eventsential.greendao.Tenant
import com.telrerix.eventsential.greendao.TenantResource
import com.telrerix.eventsential.greendao.TenantTag
import com.telrerix.eventsential.greendao.dao.CustomListItemDao
import com.telrerix.eventsential.greendao.dao.CustomListItemTagDao
import com.telrerix.eventsential.greendao.dao.ExhibitorDao
import com.telrerix.eventsential.greendao.dao.HandoutDao
import com.telrerix.eventsential.greendao.dao.SessionDao
import com.telrerix.eventsential.greendao.dao.SpeakerDao
import com.telrerix.eventsential.greendao.dao.TagGroupDao
import com.telrerix.eventsential.greendao.dao.TenantCustomListItemTagDao
import com.telrerix.eventsential.greendao.dao.TenantResourceDao
import com.telrerix.eventsential.greendao.dao.TenantTagGroupDao
import com.telrerix.eventsential.model.Constants.DateStyle
import com.telrerix.eventsential.model.FilterListItem
import com.telrerix.eventsential.model.GroupedListItem
import com.telrerix.eventsential.model.GroupedListItemType
import com.telrerix.eventsential.util.Analytics
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Extensions.withMaxSize
import com.telrerix.eventsential.util.PicassoHttp
import com.telrerix.eventsential.util.Tools

import java.util.Locale
import java.util.TimeZone
import java.util.TreeSet

import org.greenrobot.greendao.query.Query
import org.greenrobot.greendao.query.WhereCondition

import timber.log.Timber

import kotlin.math.roundToInt

class CustomContentListFragment : FilterableListFragment() {
    // region Properties
    private var _binding: FragmentCustomListBinding? = null
    /**
     * Throws if read before onCreateView inflates the binding or after onDestroyView clears it, so
     * only use it while the view exists.
     */
    private val binding get() = _binding!!

    /**
     * Created once by the first loadData that reaches the adapter step, with listItems as its
     * backing list; later reloads only call notifyDataSetChanged, so listItems must be changed in
     * place and never replaced.
     */
    private var adapter: ContentAdapter? = null

    /**
     * Formats section headings when the list is sorted by date; the skeleton asks for weekday, day
     * and abbreviated month, and the locale picks the final order and separators.
     */
    private val dfSectionHeader = SimpleDateFormat(
        DateFormat.getBestDateTimePattern(
            Locale.getDefault(),
            "EEEEdMMM"
        ), Locale.getDefault()
    )
    /**
     * Same as dfSectionHeader but with a year; loadData and getView pick it whenever
     * shouldShowYear is true.
     */
    private val dfSectionHeaderWithYear = SimpleDateFormat(
        DateFormat.getBestDateTimePattern(
            Locale.getDefault(),
            "EEEdMMMyyyy"
        ), Locale.getDefault()
    )

    /**
     * Loaded in onActivityCreated and reloaded at the start of every loadData; while it is null,
     * onStart skips analytics and onResume and onPause skip the receiver.
     */
    private var _listDefinition: CustomListDefinition? = null
    /**
     * Comes from the "id" argument; when null or blank, loadData returns before touching any view.
     */
    private var listId: String? = null

    /**
     * Display flags filled in by loadData from the definition and read per row by
     * ContentAdapter.getView.
     */
    private var shouldShowYear = false
    private var hideTimes = false
    private var dateStyle = DateStyle.NONE
    private var showDate = false
    private var showCustom1 = false
    private var showCustom2 = false
    private var showImage = false
    /**
     * Set to true in onResume only when no event is selected but an org is; loadData then builds
     * its tag filters against the tenant link table instead of the event one.
     */
    private var isYearRound = false

    /**
     * Holds an R.id sort constant derived from the primary sort field; both the grouping pass in
     * loadData and the section header in getView switch on it, so both must derive the same index
     * from it.
     */
    private var sortMode = R.id.sortBySortOrder

    /**
     * The four drawables are loaded in onActivityCreated; every one except unselected is tinted
     * with the brand color there.
     */
    private var unselected: Drawable? = null
    private var selected: Drawable? = null
    private var disclosureDrawable: Drawable? = null
    private var disclosureDrawableFilled: Drawable? = null

    /**
     * Created in onCreate, registered in onResume and unregistered in onPause, so it is live only
     * while the fragment is resumed.
     */
    private var receiver: UpdateReceiver? = null

    /**
     * Chosen by loadData from the date style; getView sets its timeZone before formatting each row
     * because the single instance is shared across rows.
     */
    private var dateFormat: java.text.DateFormat? = null
    /**
     * Resolved in loadData in this order: the selected event's display time zone, then the
     * definition's own zone, then the device default.
     */
    private var defaultTimeZone: TimeZone? = null

    /**
     * Rebuilt by every loadData and shared with ContentAdapter as its data set.
     */
    private val listItems = ArrayList<GroupedListItem<CustomListItem>>()
    /**
     * Maps a list item id to its searchable text, which is the row text plus the lower-cased text
     * of every related record; filled by buildSearchContents.
     */
    private val listItemSearchText = LongSparseArray<String>()
    /**
     * Assigned in onActivityCreated when the header row is inflated; loadData writes to both, so
     * it must not reach them before that setup has run.
     */
    private lateinit var headerImage: ImageView
    private lateinit var headerText: TextView

    /**
     * These five queries are built once in onActivityCreated with an id IN (0) condition plus the
     * active flag.
     */
    private var qryExhibitors: Query<com.telrerix.eventsential.greendao.Exhibitor>? = null
    private var qrySpeakers: Query<com.telrerix.eventsential.greendao.Speaker>? = null
    private var qrySessions: Query<com.telrerix.eventsential.greendao.Session>? = null
    private var qryEventResources: Query<com.telrerix.eventsential.greendao.Handout>? = null
    private var qryTenantResources: Query<TenantResource>? = null

    /**
     * Used to size the header image; this value applies until onResume measures the real screen
     * width.
     */
    private var screenWidth = 720
    // endregion

    // region Initialization
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // May be null when no argument was passed; loadData then does nothing.
        listId = arguments?.getString("id")

        setHasOptionsMenu(true)

        // Created here, outside the view lifecycle, so the same receiver instance can be
        // registered and unregistered on each resume and pause.
        receiver = UpdateReceiver()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no parent container, a bare view is returned and no binding is inflated.
        if (container == null) {
            return View(activity)
        }

        _binding = FragmentCustomListBinding.inflate(inflater, container, false)
        val rootView = binding.root

        // List selection handler.
        binding.listView.setOnItemClickListener { _, view, _, _ ->
            // Figure out whether this list displays external details or not.
            if (_listDefinition?.hideDetails == true) {
                // Look up the URL on the selected item and attempt to open it.
                val url = view.getTag(R.id.url) as? String

                // Lists that hide details open the item's website instead; getView stores the url
                // under the R.id.url tag on each row.
                if (!url.isNullOrBlank()) {
                    openWebsite(url)
                } else {
                    activity?.toast(R.string.ErrorUnableToLoadURL)
                }
            } else {
                // Show details for the selected item.
                val itemId = view.getTag(R.id.itemId) as? Long
                // The item id comes from the row tag set in getView; the header row added in
                // onActivityCreated carries no tag, so a tap on it does nothing. Reading tags
                // instead of the click position also avoids the one-row offset the header adds.
                itemId?.let {
                    // If in two-pane mode, mark the current selection.
                    if (EFApp.instance.isTabletMode) {
                        // Recording the id and redrawing lets getView swap the tapped row's
                        // chevron for the filled one in two-pane mode.
                        adapter?.selectedId = it
                        adapter?.notifyDataSetChanged()
                    }

                    openDetails(it)
                }
            }
        }

        // Set up the filter panel.
        assignFilterPanelViews(rootView)

        // Hands loadData to the shared filter setup as the refresh callback for filter changes.
        setUpFilterControls(::loadData)

        return rootView
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Drawables and inflation need a context, so nothing is set up while the fragment is
        // detached.
        val context = activity ?: return

        // Load the definition of this list.
        val definition =
            EFApp.instance.daoSession.customListDefinitionDao.load(listId)
        // A missing definition aborts setup, which leaves the header views, drawables and control
        // panel unconfigured; loadData performs the same check and also returns early.
        if (definition == null) {
            Timber.e("Failed to load list definition for list ID $listId")
            activity?.toast(getString(R.string.ErrorUnableToLoadNonspecific))
            return
        }

        _listDefinition = definition

        // Load graphical assets.
        unselected =
            AppCompatResources.getDrawable(context, R.drawable.custom_unselected)
        // SRC_ATOP paints the brand color only over the drawable's opaque pixels, so the icon
        // shape is kept; the unselected drawable keeps its own colors.
        selected = AppCompatResources.getDrawable(context, R.drawable.custom_selected)
        disclosureDrawable =
            AppCompatResources.getDrawable(context, R.drawable.ic_disclosure)
        disclosureDrawableFilled =
            AppCompatResources.getDrawable(context, R.drawable.ic_disclosure_filled)

        // Apply the brand color to the disclosure arrows and selection indicators.
        selected?.setColorFilter(brandingColor, android.graphics.PorterDuff.Mode.SRC_ATOP)
        disclosureDrawable?.setColorFilter(
            brandingColor,
            android.graphics.PorterDuff.Mode.SRC_ATOP
        )
        disclosureDrawableFilled?.setColorFilter(
            brandingColor,
            android.graphics.PorterDuff.Mode.SRC_ATOP
        )

        // Add a header to the list view.
        val layoutInflater = LayoutInflater.from(context)
        // Inflated with no parent and added as a list header, so it scrolls with the rows and sits
        // at position 0, ahead of the adapter's rows.
        val headerView = layoutInflater.inflate(R.layout.listitem_custom_list_header, null)
        headerImage = headerView.findViewById(R.id.image)
        headerText = headerView.findViewById(R.id.text)
        // The header is added during onActivityCreated, and the adapter is set only later by
        // loadData.
        binding.listView.addHeaderView(headerView)

        // Perform some quick pre-building of queries.
        qryEventResources = EFApp.instance.daoSession.handoutDao.queryBuilder()
            .where(HandoutDao.Properties.Id.`in`(0), HandoutDao.Properties.IsActive.eq(true))
            .build()
        // Each of these follows the same pattern: an id IN (0) condition combined with the active
        // flag.
        qryTenantResources = EFApp.instance.daoSession.tenantResourceDao.queryBuilder()
            .where(
                TenantResourceDao.Properties.Id.`in`(0),
                TenantResourceDao.Properties.IsActive.eq(true)
            ).build()
        qrySessions = EFApp.instance.daoSession.sessionDao.queryBuilder()
            .where(SessionDao.Properties.Id.`in`(0), SessionDao.Properties.IsActive.eq(true))
            .build()
        qrySpeakers = EFApp.instance.daoSession.speakerDao.queryBuilder()
            .where(SpeakerDao.Properties.Id.`in`(0), SpeakerDao.Properties.IsActive.eq(true))
            .build()
        qryExhibitors = EFApp.instance.daoSession.exhibitorDao.queryBuilder()
            .where(
                ExhibitorDao.Properties.Id.`in`(0),
                ExhibitorDao.Properties.IsActive.eq(true)
            ).build()

        // Configure the control panel.
        controlPanel?.configure(
            { it, data ->
                when (it) {
                    "FilterPanelToggled" -> {
                        // Show or hide the filter panel.
                        if (filterPanelOpen) {
                            // The toggle event flips the filter panel between open and closed
                            // based on its current state.
                            closeFilterPanel()
                        } else {
                            openFilterPanel()
                        }
                    }

                    "FilterRemoved" -> {
                        // Remove the selected filter from the filter panel.
                        val id = data as? Long
                        // Removing the id from selectedItems means the loadData call below reports
                        // the smaller filter set back to the control panel and drops that tag's
                        // condition from the query.
                        id?.let {
                            filterPanelAdapter?.selectedItems?.remove(id)
                            filterPanelAdapter?.notifyDataSetChanged()
                        }

                        // Refresh the contents of the list.
                        loadData()
                    }

                    "EventDataChanged" -> {
                        // Refresh the contents of the list.
                        loadData()
                    }

                    else -> {
                        // Unknown events are logged and still trigger a reload, so any new event
                        // at least refreshes the list.
                        Timber.e("Received unrecognized event from control panel (${it})")

                        // Refresh the contents of the list.
                        loadData()
                    }
                }
            },
            brandingColor,
            true,
            true,
            false,
            null,
            if (EFApp.instance.selectedEvent != null && definition.isSelectable == true) arrayListOf(
                Pair(
                    0,
                    getString(R.string.menu_show_all)
                ),
                Pair(1, getString(R.string.ListAgendaStateLabelSelected))
            ) else null
        )
    }

    override fun onStart() {
        super.onStart()

        // Track that a custom list was viewed.
        val definition = _listDefinition ?: return
        val event = EFApp.instance.selectedEvent ?: return

        // Logs the view with the list's name and id under the selected event.
        Analytics.logView_customList(
            null,
            event,
            definition.name,
            definition.id
        )
    }

    override fun onResume() {
        super.onResume()

        // Registering the receiver and building the filter lists need the hosting activity.
        val ctx = activity ?: return

        // Receive broadcasted update notifications.
        _listDefinition?.let { list ->
            val action = "RD_CustomListID_[id]".replace(
                "[id]",
                list.id
            )
            // The action embeds the list id, e.g. list id 42 listens for "RD_CustomListID_42", so
            // only broadcasts for this list reach the receiver.
            ctx.registerReceiver(
                receiver,
                IntentFilter(action),
                Tools.generateReceiverFlags()
            )
        }

        // Measured on each resume so the header image is sized for the current screen width.
        screenWidth = Tools.getScreenWidth(ctx)

        // Cross-reference event/tenant tags.
        EFApp.instance.selectedEvent?.let { event ->
            loadEventTags(event)
        } ?: run {
            EFApp.instance.selectedOrg?.let { tenant ->
                isYearRound = true
                loadYearRoundTags(tenant)
            }
        }

        // Each resume reloads the list, so changes made while another screen was showing appear on
        // return.
        loadData()
    }

    override fun onPause() {
        // Unregister event notification receiver.
        _listDefinition?.let {
            try {
                activity?.unregisterReceiver(receiver)
            } catch (ex: Exception) {
                Timber.e(ex, "Failed to unregister receiver")
            }
        }

        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment holds no views after they are destroyed; the binding
        // getter throws from here until the next onCreateView.
        _binding = null
    }
    // endregion

    // region Data Management
    private fun loadEventTags(event: Event) {
        val ctx = activity ?: return

        // The list definition id doubles as the tag group item type, so groups are matched on
        // "custom-" followed by that id.
        val groupItemType = _listDefinition?.id ?: return
        if (groupItemType.isBlank()) {
            return
        }

        // Clear the contents of the filter list.
        filterListItems.clear()

        // Add the state toggles to the filter list.
        addStateTogglesToFilterList()

        // Look up each group and the tags under it that apply to this item type.
        groupItemType.let { type ->
            val daoSession = EFApp.instance.daoSession
            // Groups come back ordered by SortOrder, with Name breaking ties.
            val groups = daoSession.tagGroupDao.queryBuilder()
                .where(
                    TagGroupDao.Properties.EventId.eq(event.id),
                    TagGroupDao.Properties.ItemType.eq("custom-$type")
                )
                .orderAsc(TagGroupDao.Properties.SortOrder, TagGroupDao.Properties.Name).list()
            groups.forEach { group ->
                val tags = group.tags!!

                // Sorts on sortLabel when it has text and on name otherwise, ignoring case; a tag
                // with sortLabel "01" sorts ahead of one named "Alpha" with a blank label.
                tags.sortWith(java.util.Comparator { a, b ->
                    val aName = a.sortLabel.let { if (it.isNullOrBlank()) a.name else it }
                    val bName = b.sortLabel.let { if (it.isNullOrBlank()) b.name else it }

                    aName.compareTo(bName, true)
                })

                // Remove tags that aren't needed.
                if (tags.isNotEmpty()) {
                    // Look up items attached to each tag and remove tags that aren't
                    // actually used.
                    val tagsToRemove = ArrayList<Tag>()
                    // One count query per tag joins the link table to list items and counts only
                    // active items; a tag with a count of zero is dropped so no filter can select
                    // it and yield an empty list.
                    tags.forEach { tag ->
                        val qry = daoSession.customListItemTagDao.queryBuilder()
                            .where(CustomListItemTagDao.Properties.TagId.eq(tag.id))
                        qry.join(
                            CustomListItemTagDao.Properties.CustomListItemId,
                            CustomListItem::class.java,
                            CustomListItemDao.Properties.Id
                        ).where(CustomListItemDao.Properties.IsActive.eq(true))
                        val qryCount = qry.count()
                        if (qryCount == 0L) {
                            tagsToRemove.add(tag)
                        }
                    }
                    // Removal happens after the loop so the list is not changed while it is being
                    // iterated.
                    tags.removeAll(tagsToRemove)

                    // A group whose tags were all dropped adds no heading, so no heading is left
                    // standing alone.
                    if (tags.isNotEmpty()) {
                        // Display a heading row for each group and a data row for each tag.
                        filterListItems.add(
                            FilterListItem(
                                group.name,
                                FilterListItem.RowType.HEADING,
                                null,
                                null,
                                null
                            )
                        )
                        tags.forEach { tag ->
                            filterListItems.add(
                                FilterListItem(
                                    tag.name,
                                    FilterListItem.RowType.ITEM,
                                    null,
                                    tag.id,
                                    tag.groupId
                                )
                            )
                        }
                    }
                }
            }

            // The adapter is built once around filterListItems; later rebuilds refill the same
            // list and only notify it.
            if (filterPanelAdapter == null) {
                // Create the adapter for use with the filter flyout panel.
                createFilterPanelAdapter(ctx, filterListItems)
            } else {
                filterPanelAdapter?.notifyDataSetChanged()
            }

            // Filters are reported as available whenever filterListItems has rows, and that
            // includes the state toggles added above.
            controlPanel?.setHasFilters(filterListItems.isNotEmpty())
        }
    }

    private fun loadYearRoundTags(tenant: Tenant) {
        val ctx = activity ?: return

        // Tenant counterpart of loadEventTags: the same steps, but it reads tenant tag groups and
        // the tenant link table.
        val groupItemType = _listDefinition?.id ?: return
        if (groupItemType.isBlank()) {
            return
        }

        // Clear the contents of the filter list.
        filterListItems.clear()

        // Add the state toggles to the filter list.
        addStateTogglesToFilterList()

        // Look up each group and the tags under it that apply to this item type.
        groupItemType.let { type ->
            val daoSession = EFApp.instance.daoSession
            // Groups are scoped to the tenant instead of an event, with the same "custom-" item
            // type and ordering.
            val groups = daoSession.tenantTagGroupDao.queryBuilder()
                .where(
                    TenantTagGroupDao.Properties.TenantId.eq(tenant.id),
                    TenantTagGroupDao.Properties.ItemType.eq("custom-$type")
                )
                .orderAsc(TenantTagGroupDao.Properties.SortOrder, TenantTagGroupDao.Properties.Name)
                .list()
            groups.forEach { group ->
                val tags = group.tags!!

                tags.sortWith(java.util.Comparator { a, b ->
                    val aName = a.sortLabel.let { if (it.isNullOrBlank()) a.name else it }
                    val bName = b.sortLabel.let { if (it.isNullOrBlank()) b.name else it }

                    aName.compareTo(bName, true)
                })

                // Remove tags that aren't needed.
                if (tags.isNotEmpty()) {
                    // Look up items attached to each tag and remove tags that aren't
                    // actually used.
                    val tagsToRemove = ArrayList<TenantTag>()
                    // Usage is counted through the tenant link table joined to active list items.
                    tags.forEach { tag ->
                        val qry = daoSession.tenantCustomListItemTagDao.queryBuilder()
                            .where(TenantCustomListItemTagDao.Properties.TenantTagId.eq(tag.id))
                        qry.join(
                            TenantCustomListItemTagDao.Properties.CustomListItemId,
                            CustomListItem::class.java,
                            CustomListItemDao.Properties.Id
                        ).where(CustomListItemDao.Properties.IsActive.eq(true))
                        val qryCount = qry.count()
                        if (qryCount == 0L) {
                            tagsToRemove.add(tag)
                        }
                    }
                    tags.removeAll(tagsToRemove)

                    if (tags.isNotEmpty()) {
                        // Display a heading row for each group and a data row for each tag.
                        filterListItems.add(
                            FilterListItem(
                                group.name,
                                FilterListItem.RowType.HEADING,
                                null,
                                null,
                                null
                            )
                        )
                        tags.forEach { tag ->
                            filterListItems.add(
                                FilterListItem(
                                    tag.name,
                                    FilterListItem.RowType.ITEM,
                                    null,
                                    tag.id,
                                    tag.groupId
                                )
                            )
                        }
                    }
                }
            }

            // Shares the single filter panel adapter with the event path, so only one filter list
            // exists at a time.
            if (filterPanelAdapter == null) {
                // Create the adapter for use with the filter flyout panel.
                createFilterPanelAdapter(ctx, filterListItems)
            } else {
                filterPanelAdapter?.notifyDataSetChanged()
            }

            controlPanel?.setHasFilters(filterListItems.isNotEmpty())
        }
    }

    override fun loadData() {
        // Uses context rather than activity because it is called from the filter callback, control
        // panel events and the receiver, any of which can fire while the fragment is detached.
        val ctx = context ?: return
        if (listId.isNullOrBlank()) {
            return
        }

        // Reload the definition of this list (in case anything has changed).
        val definition =
            EFApp.instance.daoSession.customListDefinitionDao.load(listId)
        // Re-reading the definition on every reload picks up server-side changes to fields,
        // sorting and headers.
        if (definition == null) {
            Timber.e("Failed to load list definition for list ID $listId")
            activity?.toast(getString(R.string.ErrorUnableToLoadNonspecific))
            return
        }
        _listDefinition = definition

        // Report current filters to the control panel.
        filterPanelAdapter?.let { fpa ->
            controlPanel?.setActiveFilters(fpa.selectedItems.values.toList())
        }

        // With no selected event, years are always shown because there is no event span to judge
        // by.
        shouldShowYear = EFApp.instance.selectedEvent?.let { event ->
            Tools.shouldShowYear(event)
        } ?: true

        // Determine what fields should be show for each list item.
        definition.listDisplayFields?.split("|")?.let { fields ->
            showDate = fields.contains("Date")
            showCustom1 = fields.contains("Custom1")
            showCustom2 = fields.contains("Custom2")
            showImage = fields.contains("PhotoImage")
        }

        // Date style, time visibility, format and time zone are only recalculated when dates are
        // displayed.
        if (showDate) {
            // Determine how dates/times are supposed to be displayed.
            dateStyle = when (definition.dateStyle) {
                "Date" -> DateStyle.DATE
                "DateTime" -> DateStyle.DATETIME
                "Span" -> DateStyle.SPAN
                else -> DateStyle.NONE
            }

            // A null hideTimeComponents counts as false, so times are shown.
            hideTimes = definition.hideTimeComponents ?: false

            // DATE gives a medium date, DATETIME a medium date with a short time, and SPAN short
            // forms so both ends fit on one line; NONE leaves no formatter, which suppresses the
            // date row in getView.
            dateFormat = when (dateStyle) {
                DateStyle.DATE -> java.text.DateFormat.getDateInstance(
                    java.text.DateFormat.MEDIUM,
                    Locale.getDefault()
                )

                DateStyle.DATETIME -> java.text.DateFormat.getDateTimeInstance(
                    java.text.DateFormat.MEDIUM,
                    java.text.DateFormat.SHORT,
                    Locale.getDefault()
                )

                // With times hidden, a span shows only the two short dates.
                DateStyle.SPAN -> if (hideTimes)
                    java.text.DateFormat.getDateInstance(
                        java.text.DateFormat.SHORT,
                        Locale.getDefault()
                    )
                else
                    java.text.DateFormat.getDateTimeInstance(
                        java.text.DateFormat.SHORT,
                        java.text.DateFormat.SHORT,
                        Locale.getDefault()
                    )

                else -> null
            }

            // Only the event display zone depends on the selected event; when it is missing or
            // yields null, the definition's named zone or the device zone applies.
            defaultTimeZone = if (EFApp.instance.selectedEvent != null)
                Tools.getEventDisplayTimezone(ctx, EFApp.instance.selectedEvent!!)
            else null
            if (defaultTimeZone == null) {
                defaultTimeZone = if (!definition.defaultTimeZone.isNullOrBlank())
                    TimeZone.getTimeZone(definition.defaultTimeZone)
                else
                    TimeZone.getDefault()
            }
        }

        // Display header text and image.
        headerText.showText(definition.headerText)

        // A null or blank url hides the header image rather than leaving an earlier image in
        // place.
        definition.headerImageUrl?.let { url ->
            if (url.isNotBlank()) {
                headerImage.show()
                // Picasso resizes and center-crops the image to the full screen width by the
                // header dimension, so the image fills the header without distortion.
                val height = resources.getDimension(R.dimen.custom_list_header_height).roundToInt()
                PicassoHttp.getInstance(ctx)
                    ?.load(
                        url.withMaxSize(
                            screenWidth,
                            height
                        )
                    )
                    ?.resize(screenWidth, height)
                    ?.centerCrop()
                    ?.into(headerImage)
            } else {
                headerImage.hide()
            }
        } ?: run {
            headerImage.hide()
        }

        // Perform initial query.
        val itemDao = EFApp.instance.daoSession.customListItemDao
        // Collects one condition per tag group; they are ANDed onto the base query further down.
        val filters = ArrayList<WhereCondition>()
        // Always limits rows to this list and to active items.
        val baseQuery = itemDao.queryBuilder()
            .where(
                CustomListItemDao.Properties.ListDefinitionId.eq(listId),
                CustomListItemDao.Properties.IsActive.eq(true)
            )

        // Limit results to those the user has selected if appropriate.
        controlPanel?.agendaState?.let { state ->
            if (state.first == 1) {
                baseQuery.where(
                    CustomListItemDao.Properties.InterestLevel.eq(1)
                )
            }
        }

        // Tag filters apply only once the filter panel adapter exists, which means after onResume
        // has built the tag lists.
        if (filterPanelAdapter != null) {
            // Organize currently selected filter items by associated tag group.
            filterPanelAdapter?.let { adapter ->
                // Prepare a map of tag groups to filter items.
                val tagGroups: HashMap<Long, ArrayList<Long>> = HashMap()
                adapter.selectedItems.entries.forEach { entry ->
                    val entryTagGroupId = entry.value.tagGroupId
                    entryTagGroupId?.let { id ->
                        if (tagGroups[id] != null) {
                            tagGroups[id]?.add(entry.key)
                        } else {
                            tagGroups[id] = arrayListOf(entry.key)
                        }
                    }
                }

                // Load groups with their filters joined by OR and groups AND'd.
                tagGroups.entries.forEach { group ->
                    val groupedCriteria = ArrayList<WhereCondition>()
                    group.value.forEach { groupItem ->
                        val rawFilter =
                            if (isYearRound) WhereCondition.StringCondition(
                                "${CustomListItemDao.Properties.Id.columnName} IN (" +
                                        "SELECT ${TenantCustomListItemTagDao.Properties.CustomListItemId.columnName} " +
                                        "FROM TENANT_CUSTOM_LIST_ITEM_TAG WHERE " +
                                        "${TenantCustomListItemTagDao.Properties.TenantTagId.columnName} = $groupItem)"
                            )
                            else WhereCondition.StringCondition(
                                "${CustomListItemDao.Properties.Id.columnName} IN (" +
                                        "SELECT ${CustomListItemTagDao.Properties.CustomListItemId.columnName} " +
                                        "FROM CUSTOM_LIST_ITEM_TAG WHERE " +
                                        "${CustomListItemTagDao.Properties.TagId.columnName} = $groupItem)"
                            )

                        groupedCriteria.add(rawFilter)
                    }

                    // greenDAO's or() takes two conditions plus varargs, so the group size picks
                    // the call; one tag needs no OR at all.
                    if (groupedCriteria.size == 1) {
                        filters.add(groupedCriteria[0])
                    } else if (groupedCriteria.size == 2) {
                        filters.add(
                            baseQuery.or(
                                groupedCriteria[0],
                                groupedCriteria[1]
                            )
                        )
                    } else if (groupedCriteria.size >= 3) {
                        // Removes the first two entries from a copy so that the rest can be passed
                        // as the vararg tail; [a, b, c, d] becomes or(a, b, c, d).
                        val conditions = ArrayList(groupedCriteria)
                        conditions.removeAt(0)
                        conditions.removeAt(0)
                        filters.add(
                            baseQuery.or(
                                groupedCriteria[0],
                                groupedCriteria[1],
                                *conditions.toTypedArray()
                            )
                        )
                    }
                }
            }

            // where() also takes a first condition plus varargs and ANDs them, so the earlier
            // example becomes (tag 5 OR tag 6) AND tag 8.
            if (filters.size == 1) {
                baseQuery.where(filters[0])
            } else if (filters.size >= 2) {
                val conditions = ArrayList(filters)
                conditions.removeAt(0)
                baseQuery.where(
                    filters[0],
                    *conditions.toTypedArray()
                )
            }
        }

        // Sort the results.
        try {
            // sortByFields has the form "Field^descending|Field^descending"; "Date^true|Name"
            // sorts by StartTime descending, then Name ascending. toBoolean is true only for
            // "true", ignoring case, so a missing or malformed flag means ascending.
            val fields = definition.sortByFields?.split("|")
            if (fields != null && fields.isNotEmpty()) {
                val primaryFieldData = fields[0].split("^")
                var secondaryFieldData: List<String>? = null
                if (fields.size > 1) {
                    secondaryFieldData = fields[1].split("^")
                }

                val primaryFieldName = primaryFieldData[0]
                val secondaryFieldName = secondaryFieldData?.get(0)

                val primaryFieldIsDescending =
                    if (primaryFieldData.size > 1) primaryFieldData[1].toBoolean() else false
                val secondaryFieldIsDescending =
                    secondaryFieldData?.let { if (it.size > 1) it[1].toBoolean() else false }
                        ?: false

                // Save off what the list is being sorted by for subsequent display purposes.
                sortMode = when (primaryFieldName) {
                    "Name" -> R.id.sortByName
                    "Sorting" -> R.id.sortBySortOrder
                    "Custom1" -> R.id.sortByCustom1
                    "Custom2" -> R.id.sortByCustom2
                    "Date" -> R.id.sortByDate
                    else -> {
                        Timber.w("Unrecognized sort field: $primaryFieldName")
                        R.id.sortBySortOrder
                    }
                }

                // Maps the configured field name to a DAO property, with "Date" sorting on
                // StartTime.
                val primaryField = when (primaryFieldName) {
                    "Name" -> CustomListItemDao.Properties.Name
                    "Sorting" -> CustomListItemDao.Properties.Sorting
                    "Custom1" -> CustomListItemDao.Properties.Custom1
                    "Custom2" -> CustomListItemDao.Properties.Custom2
                    "Date" -> CustomListItemDao.Properties.StartTime
                    else -> {
                        Timber.w("Unrecognized sort field for first property: $primaryFieldName")
                        CustomListItemDao.Properties.Name
                    }
                }

                // Null when only one sort field is configured, in which case only the primary
                // order is applied.
                val secondaryField = when (secondaryFieldName) {
                    "Name" -> CustomListItemDao.Properties.Name
                    "Sorting" -> CustomListItemDao.Properties.Sorting
                    "Custom1" -> CustomListItemDao.Properties.Custom1
                    "Custom2" -> CustomListItemDao.Properties.Custom2
                    "Date" -> CustomListItemDao.Properties.StartTime
                    null -> null
                    else -> {
                        Timber.w("Unrecognized sort field for second property: $secondaryFieldName")
                        CustomListItemDao.Properties.Name
                    }
                }

                // A secondary field equal to the primary one is ignored, so the same column is
                // never ordered twice.
                if (secondaryField != null && secondaryField != primaryField) {
                    if (primaryFieldIsDescending) {
                        if (secondaryFieldIsDescending) {
                            baseQuery.orderDesc(primaryField, secondaryField)
                        } else {
                            baseQuery.orderDesc(primaryField).orderAsc(secondaryField)
                        }
                    } else {    // primary field is ascending
                        if (secondaryFieldIsDescending) {
                            baseQuery.orderAsc(primaryField).orderDesc(secondaryField)
                        } else {
                            baseQuery.orderAsc(primaryField, secondaryField)
                        }
                    }
                } else {
                    if (primaryFieldIsDescending) {
                        baseQuery.orderDesc(primaryField)
                    } else {
                        baseQuery.orderAsc(primaryField)
                    }
                }
            }
        } catch (ex: Exception) {
            // Any failure while parsing the sort settings falls back to ascending Name.
            Timber.e(ex, "Failed to sort list items")
            baseQuery.orderAsc(CustomListItemDao.Properties.Name)
        }

        // Load query into the list.
        val items = baseQuery.list()

        // Further filter results using search if appropriate.
        val itemsFiltered = ArrayList<CustomListItem>()
        // The search is case-sensitive against each item's toString(). It also tries the
        // HTML-escaped form of the query, so typing "A&B" matches text stored as "A&amp;B".
        val searchText = controlPanel?.activeSearch?.trim()
        if (!searchText.isNullOrBlank()) {
            val searchTextNormalized = Html.escapeHtml(searchText.toString())
            items.forEach { listItem ->
                val text = listItem.toString()
                if (text.contains(searchText) || text.contains(searchTextNormalized)) {
                    itemsFiltered.add(listItem)
                }
            }
        } else {
            itemsFiltered.addAll(items)
        }

        // Assign items to list view and refresh.
        listItems.clear()

        // A null isGrouped counts as grouped.
        if (definition.isGrouped == null || definition.isGrouped == true) {
            // Each item's index is compared with the previous item's; a change starts a new group.
            // Sorted by Name, "apple", "Avocado", "banana" give A, A, B and are marked first,
            // middle and first.
            var lastGroupIndex: String? = null
            itemsFiltered.forEach { listItem ->
                val index = when (sortMode) {
                    R.id.sortByName -> listItem.name?.trim()?.firstOrNull()?.uppercaseChar()?.toString() ?: ""
                    R.id.sortBySortOrder -> listItem.sorting?.trim()?.firstOrNull()?.uppercaseChar()?.toString() ?: ""
                    R.id.sortByCustom1 -> listItem.custom1?.trim()?.firstOrNull()?.uppercaseChar()?.toString() ?: ""
                    R.id.sortByCustom2 -> listItem.custom2?.trim()?.firstOrNull()?.uppercaseChar()?.toString() ?: ""
                    // For date sorting the index is the formatted day, so all items on the same
                    // calendar day share one heading.
                    R.id.sortByDate -> if (listItem.startTime != null) {
                        if (shouldShowYear) {
                            dfSectionHeaderWithYear.format(listItem.startTime)
                        } else {
                            dfSectionHeader.format(listItem.startTime)
                        }
                    } else {
                        ""
                    }

                    else -> ""
                }
                // terminatePreviousGroupIfNecessary runs before a new group opens and once more
                // after the loop, so the group before each break and the last group get closed.
                if (!Tools.areBothNullOrEqual(lastGroupIndex, index)) {
                    Tools.terminatePreviousGroupIfNecessary(listItems)
                    listItems.add(GroupedListItem(GroupedListItemType.FIRST_IN_GROUP, listItem))
                } else {
                    listItems.add(GroupedListItem(GroupedListItemType.MIDDLE_OF_GROUP, listItem))
                }

                lastGroupIndex = index
            }

            Tools.terminatePreviousGroupIfNecessary(listItems)
        } else {
            // Ungrouped lists form one continuous group; the first and last rows are then marked
            // below.
            itemsFiltered.forEach { listItem ->
                listItems.add(
                    GroupedListItem(
                        GroupedListItemType.MIDDLE_OF_GROUP,
                        listItem
                    )
                )
            }

            // Set the flags on list items.
            if (listItems.size == 1) {
                // A single row is marked as the only item in its group.
                listItems.single().type = GroupedListItemType.ONLY_ITEM_IN_GROUP
            } else if (listItems.size > 1) {
                listItems.first().type = GroupedListItemType.FIRST_IN_GROUP
                listItems.last().type = GroupedListItemType.LAST_IN_GROUP
            }
        }

        // Built after listItems is final, so the index covers exactly the rows shown.
        buildSearchContents()

        // The first successful reload creates the adapter; after that the existing adapter is just
        // notified.
        if (adapter == null) {
            adapter =
                ContentAdapter(
                    ctx,
                    R.layout.listitem_custom_list_item,
                    listItems
                )
            binding.listView.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }

        // The empty message follows a priority: an active search first, then active filters, then
        // the selected-only state, then a plain empty list.
        if (listItems.isEmpty()) {
            // Show a "no items" message.
            if (!controlPanel?.activeSearch.isNullOrBlank()) {
                binding.noItems.text = getString(R.string.CustomListNoResults)
            } else if ((controlPanel?.activeFilters?.isNotEmpty() == true)) {
                binding.noItems.text =
                    getString(R.string.CustomListNoResultsMultipleCriteria)
            } else if (controlPanel?.agendaState?.first == 1) {
                binding.noItems.text = getString(R.string.CustomListNoItemsSelected)
            } else {
                binding.noItems.text = getString(R.string.CustomListNoItemsAll)
            }

            binding.listView.hide()
            binding.noItems.show()
        } else {
            binding.listView.show()
            binding.noItems.hide()

            // Notifies again after the list is shown, which also covers the path where the adapter
            // was just created.
            adapter?.notifyDataSetChanged()
        }
    }

    private fun buildSearchContents() {
        try {
            // Cleared first so that ids from a previous load do not remain in the index.
            listItemSearchText.clear()

            // Get a set of all related items so that we don't have to run as many queries.
            val relatedItemIds = TreeSet<Long>()
            listItems.forEach { listItem ->
                listItem.item?.relatedItemIds?.let { relatedIds ->
                    relatedIds.split("|").forEach { id ->
                        id.toLongOrNull()?.let {
                            relatedItemIds.add(it)
                        }
                    }
                }
            }

            val daoSession = EFApp.instance.daoSession
            val eventResources = ArrayList<Handout>()
            val tenantResources = ArrayList<TenantResource>()
            val sessions = ArrayList<com.telrerix.eventsential.greendao.Session>()
            val speakers = ArrayList<com.telrerix.eventsential.greendao.Speaker>()
            val exhibitors = ArrayList<com.telrerix.eventsential.greendao.Exhibitor>()

            // Looping approach in case > 999 items end up related to list items.
            relatedItemIds.asIterable().chunked(999).forEach { relatedItemIdSet ->
                eventResources.addAll(
                    daoSession.handoutDao.queryBuilder()
                        .where(
                            HandoutDao.Properties.Id.`in`(relatedItemIdSet),
                            HandoutDao.Properties.IsActive.eq(true)
                        )
                        .list()
                )

                tenantResources.addAll(
                    daoSession.tenantResourceDao.queryBuilder()
                        .where(
                            TenantResourceDao.Properties.Id.`in`(relatedItemIdSet),
                            TenantResourceDao.Properties.IsActive.eq(true)
                        )
                        .list()
                )

                sessions.addAll(
                    daoSession.sessionDao.queryBuilder()
                        .where(
                            SessionDao.Properties.Id.`in`(relatedItemIdSet),
                            SessionDao.Properties.IsActive.eq(true)
                        )
                        .list()
                )

                speakers.addAll(
                    daoSession.speakerDao.queryBuilder()
                        .where(
                            SpeakerDao.Properties.Id.`in`(relatedItemIdSet),
                            SpeakerDao.Properties.IsActive.eq(true)
                        )
                        .list()
                )

                exhibitors.addAll(
                    daoSession.exhibitorDao.queryBuilder()
                        .where(
                            ExhibitorDao.Properties.Id.`in`(relatedItemIdSet),
                            ExhibitorDao.Properties.IsActive.eq(true)
                        )
                        .list()
                )
            }

            // Build a sparse array of related items.
            val allRelatedItems = LongSparseArray<String>()
            // All five record types share one map keyed by id; when two tables hold the same id,
            // the later put, from the order below, overwrites the earlier one.
            eventResources.forEach { item ->
                allRelatedItems.put(item.id, item.toString().lowercase())
            }

            tenantResources.forEach { item ->
                allRelatedItems.put(item.id, item.toString().lowercase())
            }

            sessions.forEach { item ->
                allRelatedItems.put(item.id, item.toString().lowercase())
            }

            speakers.forEach { item ->
                allRelatedItems.put(item.id, item.toString().lowercase())
            }

            exhibitors.forEach { item ->
                allRelatedItems.put(item.id, item.toString().lowercase())
            }

            // Build up searchable terms.
            listItems.forEach { item ->
                val builder = StringBuilder(item.toString())
                item.item?.relatedItemIds?.let { relatedIds ->
                    relatedIds.split("|").forEach { id ->
                        id.toLongOrNull()?.let {
                            if (allRelatedItems[it] != null) {
                                builder.append(" | ${allRelatedItems[it]}")
                            }
                        }
                    }
                }

                // A null item throws here; the catch below then logs it and leaves the index only
                // partly built.
                listItemSearchText.put(item.item!!.id, builder.toString())
            }
        } catch (ex: Exception) {
            Timber.e(ex, "Failed to build search index")
        }
    }
    // endregion

    // region Events and Notifications
    private inner class ContentAdapter(
        val ctx: Context,
        val resource: Int,
        items: ArrayList<GroupedListItem<CustomListItem>>
    ) : ArrayAdapter<GroupedListItem<CustomListItem>>(
        ctx, resource, items
    ) {
        /**
         * Photo thumbnails are 64dp squares, converted to pixels once per adapter.
         */
        private val photoSize = Tools.convertDipsIntoPx(ctx, 64)
        /**
         * -1 means no row is selected; the click handler sets this in tablet mode and getView
         * compares each row id with it.
         */
        var selectedId: Long = -1

        /**
         * Binds one row: reuses or inflates the view, caches a holder, then applies grouping
         * backgrounds, section header, date, custom fields, photo, selection toggle, chevron and
         * click tags.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val listItem = getItem(position)
            val item = listItem?.item
            // Recycled rows are RelativeLayouts created here, so the cast holds for recycled
            // views; a new row inflates the layout into a fresh RelativeLayout.
            @Suppress("NAME_SHADOWING") val convertView = convertView as RelativeLayout? ?: run {
                val newView = RelativeLayout(ctx)
                this@CustomContentListFragment.layoutInflater.inflate(resource, newView, true)
                newView
            }

            // A row without a wrapper or item falls through to the empty RelativeLayout returned
            // at the end.
            if (listItem != null && item != null) {
                // The holder lives in the row's tag, so findViewById runs only the first time a
                // view is created.
                var holder = convertView.getTag(R.id.viewHolder) as? ContentViewHolder
                if (holder == null) {
                    holder = ContentViewHolder(
                        title = convertView.findViewById(R.id.title),
                        date = convertView.findViewById(R.id.date),
                        details1 = convertView.findViewById(R.id.details1),
                        details2 = convertView.findViewById(R.id.details2),
                        photo = convertView.findViewById(R.id.photo),
                        toggle = convertView.findViewById(R.id.toggle),
                        selectionArrow = convertView.findViewById(R.id.selectionArrow),
                        backgroundTop = convertView.findViewById(R.id.backgroundTop),
                        backgroundBottom = convertView.findViewById(R.id.backgroundBottom),
                        divider = convertView.findViewById(R.id.divider),
                        sectionHeader = convertView.findViewById(R.id.sectionHeader),
                        topPadding = convertView.findViewById(R.id.topPadding)
                    )

                    convertView.setTag(R.id.viewHolder, holder)
                }

                // Sets the rounded backgrounds, divider and top padding from the row's position in
                // its group.
                Tools.setGroupedListItemViews(
                    listItem.type,
                    holder.backgroundTop,
                    holder.backgroundBottom,
                    holder.divider,
                    holder.topPadding
                )

                // Show the item's name.
                holder.title.showText(item.name?.trim())

                // Section headers appear only in grouped lists and only on rows that open a group.
                if (_listDefinition?.isGrouped == null || _listDefinition?.isGrouped == true) {
                    // Determine if this item needs a section header.
                    if (listItem.type == GroupedListItemType.FIRST_IN_GROUP || listItem.type == GroupedListItemType.ONLY_ITEM_IN_GROUP) {
                        // Must derive the same index as the grouping pass in loadData, or headers
                        // would not match the group breaks; here a null field gives null instead
                        // of an empty string.
                        val index = when (sortMode) {
                            R.id.sortByName -> item.name?.trim()?.firstOrNull()?.uppercaseChar()
                                ?.toString()

                            R.id.sortBySortOrder -> item.sorting?.trim()?.firstOrNull()?.uppercaseChar()
                                ?.toString()

                            R.id.sortByCustom1 -> item.custom1?.trim()?.firstOrNull()?.uppercaseChar()
                                ?.toString()

                            R.id.sortByCustom2 -> item.custom2?.trim()?.firstOrNull()?.uppercaseChar()
                                ?.toString()

                            R.id.sortByDate -> if (item.startTime != null) {
                                if (shouldShowYear) {
                                    dfSectionHeaderWithYear.format(item.startTime)
                                } else {
                                    dfSectionHeader.format(item.startTime)
                                }
                            } else {
                                ""
                            }

                            else -> null
                        }
                        holder.sectionHeader.showText(index)
                    } else {
                        holder.sectionHeader.hide()
                    }
                } else {
                    holder.sectionHeader.hide()
                }

                // The row shows a date only when dates are enabled, a formatter exists and the
                // item has a start time.
                if (showDate && dateFormat != null && item.startTime != null) {
                    // The shared formatter's time zone is reset for every row so that one item's
                    // override zone does not carry over to the next row.
                    dateFormat?.let { df ->
                        df.timeZone = if (item.overrideTimeZone.isNullOrBlank()) {
                            defaultTimeZone ?: TimeZone.getDefault()
                        } else {
                            TimeZone.getTimeZone(item.overrideTimeZone)
                        }

                        // A span reads "start - end" followed by the short zone name, whose
                        // daylight or standard form is chosen at the start time.
                        if (dateStyle == DateStyle.SPAN && item.endTime != null) {
                            var text = "${df.format(item.startTime)} - ${df.format(item.endTime)}"
                            if (defaultTimeZone != null) {
                                val shortTz = df.timeZone.getDisplayName(
                                    df.timeZone.inDaylightTime(item.startTime),
                                    TimeZone.SHORT
                                )
                                text = "$text $shortTz"
                            }
                            holder.date.showText(text)
                        } else {
                            holder.date.showText(df.format(item.startTime))
                        }
                    }
                } else {
                    holder.date.hide()
                }

                if (showCustom1) {
                    holder.details1.showText(item.custom1?.trim())
                } else {
                    holder.details1.hide()
                }

                if (showCustom2) {
                    holder.details2.showText(item.custom2?.trim())
                } else {
                    holder.details2.hide()
                }

                // The literal string "null" is treated like a missing URL.
                if (showImage && !item.photoImageUrl.isNullOrBlank() && item.photoImageUrl != "null") {
                    PicassoHttp.getInstance(ctx)
                        ?.load(
                            item.photoImageUrl.withMaxSize(
                                photoSize
                            )
                        )
                        ?.resize(photoSize, photoSize)
                        ?.centerCrop()
                        ?.into(holder.photo)
                    holder.photo.show()
                } else {
                    holder.photo.hide()
                }

                // The toggle appears only for selectable lists.
                if (_listDefinition?.isSelectable == true) {
                    // Show the selection toggle.
                    holder.toggle.show()

                    // Assign a click handler to allow the user to select or deselect an item.
                    holder.toggle.setOnClickListener { view ->
                        try {
                            // Flips the interest level: 1 becomes 0, and null or any other value
                            // becomes 1.
                            val originalInterest = item.interestLevel
                            val newInterest = if (originalInterest != null && originalInterest == 1) 0 else 1
                            updateAgendaSelection(item.id, newInterest)

                            (view as? ImageView)?.setImageDrawable(
                                if (newInterest == 1) selected else unselected
                            )
                            // Swaps the icon at once and gives haptic feedback, without waiting
                            // for a reload.
                            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                        } catch (ex: Exception) {
                            Timber.e(
                                ex,
                                "Exception caught while attempting to update session selection"
                            )
                        }
                    }

                    // Sets the icon from the stored interest level each time, because recycled
                    // rows keep the previous item's drawable.
                    if (item.interestLevel != null && item.interestLevel == 1) {
                        holder.toggle.setImageDrawable(selected)
                    } else {
                        holder.toggle.setImageDrawable(unselected)
                    }
                } else {
                    // Hide the toggle button and erase its event handler if the user isn't
                    // allowed to toggle it.
                    holder.toggle.hide()
                    // Clears the listener because a recycled row may carry a listener bound to
                    // another item.
                    holder.toggle.setOnClickListener(null)
                }

                // In two-pane mode the filled chevron marks the row whose details are open.
                if (EFApp.instance.isTabletMode) {
                    // Also, make sure that the correct disclosure chevron is displayed if selected.
                    item.id?.let {
                        if (it == selectedId) {
                            holder.selectionArrow.setImageDrawable(
                                disclosureDrawableFilled
                            )
                        } else {
                            holder.selectionArrow.setImageDrawable(
                                disclosureDrawable
                            )
                        }
                    } ?: run {
                        holder.selectionArrow.setImageDrawable(disclosureDrawable)
                    }
                } else {
                    // Just assign a standard disclosure chevron if in one-pane mode.
                    holder.selectionArrow.setImageDrawable(
                        disclosureDrawable
                    )
                }

                // The list click handler reads these tags to decide what to open.
                convertView.setTag(R.id.itemId, item.id)

                // This is only used if the list is configured to display external details.
                convertView.setTag(R.id.url, item.websiteUrl)

                return convertView
            }

            return RelativeLayout(ctx)
        }
    }

    /**
     * Caches one row's child views so getView can rebind a recycled row without searching the view
     * tree again.
     */
    private inner class ContentViewHolder(
        var title: TextView,
        var date: TextView,
        var details1: TextView,
        var details2: TextView,
        var photo: ImageView,
        var toggle: ImageView,
        var selectionArrow: ImageView,
        var backgroundTop: View,
        var backgroundBottom: View,
        var divider: View,
        var sectionHeader: TextView,
        var topPadding: View
    )

    /**
     * On phones it starts CustomListDetailActivity with the item id; in two-pane mode it reuses
     * the detail fragment found by tag or, if none exists, creates one and replaces the detail
     * container with it.
     */
    private fun openDetails(itemId: Long) {
        val context = activity ?: return

        if (!EFApp.instance.isTabletMode) {
            startActivity(
                Intent(context, CustomListDetailActivity::class.java)
                    .putExtra("id", itemId)
            )
        } else {
            // Looks for an existing detail fragment and, when found, repoints it at the new item
            // and reloads it rather than creating another.
            val fragmentManager = fragmentManager
            var detailFragment = fragmentManager?.findFragmentByTag("CustomListDetailFragment") as? CustomContentDetailFragment
            if (detailFragment != null) {
                detailFragment.setItemId(itemId)
                detailFragment.loadDetails()
            } else {
                detailFragment = CustomContentDetailFragment()
                val arguments = Bundle()
                arguments.putLong("id", itemId)
                detailFragment.arguments = arguments

                // The activity's support fragment manager performs the replace, using the same tag
                // the lookup above searches for.
                context.supportFragmentManager
                    .beginTransaction()
                    .replace(
                        R.id.detailFragmentStub,
                        detailFragment,
                        "CustomListDetailFragment"
                    )
                    .commit()
            }
        }
    }

    private fun openWebsite(url: String) {
        if (url.isNotBlank()) {
            try {
                var linkUrl = url

                if (!linkUrl.startsWith("http")) {
                    linkUrl = "http://${linkUrl}"
                }

                // Tools decides whether the url opens in an external browser through ACTION_VIEW
                // or in the app's WebViewActivity.
                if (Tools.shouldOpenUrlInExternalBrowser(linkUrl)) {
                    // Open the website in an external browser.
                    val urlIntent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(linkUrl)
                    )
                    startActivity(urlIntent)
                } else {
                    startActivity(
                        Intent(activity, WebViewActivity::class.java)
                            .putExtra("ContentType", "URL")
                            .putExtra("URL", linkUrl)
                    )
                }
            } catch (ex: Exception) {
                // Failures such as no activity being able to handle the intent are logged and
                // reported with a toast.
                Timber.e(ex, "Unable to open website")
                activity?.toast(getString(R.string.ErrorUnableToLoadURL))
                return
            }
        } else {
            activity?.toast(R.string.ErrorUnableToLoadURL)
        }
    }

    override fun onSearchPressed() {
        // The search action expands the control panel's search field.
        controlPanel?.expandSearch()
    }

    private fun updateAgendaSelection(itemId: Long, state: Int) {
        // The flag is stored only under the selected event; with no event selected the toggle
        // changes nothing.
        EFApp.instance.selectedEvent?.let { event ->
            EFApp.instance.updateCustomItemFlag(itemId, event.id, state)
        }
    }

    private inner class UpdateReceiver() : BroadcastReceiver() {
        /**
         * Reloads the list after a successful update broadcast that belongs to the current event
         * and org.
         */
        override fun onReceive(ctx: Context, intent: Intent) {
            if (activity == null) {
                return
            }

            // Suppress the refresh if the update belongs to a different event or org.
            val eventId = intent.getLongExtra("EventID", 0)
            val tenantId = intent.getLongExtra("TenantID", 0)

            val event = EFApp.instance.selectedEvent
            val org = EFApp.instance.selectedOrg

            // A broadcast for another event is ignored, as is any event-specific broadcast when no
            // event is selected.
            if (eventId != 0L && (event == null || event.id == null || event.id != eventId)) {
                return
            }

            if (tenantId != 0L && (org == null || org.id == null || org.id != tenantId)) {
                return
            }

            // Refresh the list contents if everything checked out.
            if (intent.getBooleanExtra("Success", false)) {
                loadData()
            }
        }
    }
    // endregion
}
