/*
 * Shows the selected event's active exhibitors as a grouped, filterable list, and from it opens
 * exhibitor details, booth floorplans and a share sheet of all notes. On resume it registers for
 * update broadcasts, builds the tag filter list with loadTags (which also creates the filter panel
 * adapter) and then calls loadData. loadData queries greenDAO using the interest state, the notes
 * toggle and the selected tags, applies the text search, sorts with ExhibitorsComparator by
 * sortMode and wraps each row in a GroupedListItem whose type drives headers and backgrounds in
 * ExhibitorsAdapter. Control panel callbacks and the update receiver re-enter loadData, and each
 * load ends by refreshing the floorplan menu item. The exhibitors list field is shared state:
 * loadData rebuilds it in place, and the adapter, the map lookup and the featured-tag lookup all
 * read it.
 */
package com.telrerix.eventsential.fragment.events

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.events.ExhibitorDetailActivity
import com.telrerix.eventsential.activity.events.MapsActivity
import com.telrerix.eventsential.activity.shared.WebViewActivity
import com.telrerix.eventsential.databinding.FragmentExhibitorsBinding
import com.telrerix.eventsential.dialog.MultiButtonDialogFragmentListener
import com.telrerix.eventsential.dialog.ShareFormatDialog
import com.telrerix.eventsential.fragment.shared.FilterableListFragment
import com.telrerix.eventsential.greendao.Exhibitor
import com.telrerix.eventsential.greendao.ExhibitorBooth
import com.telrerix.eventsential.greendao.Tag
import com.telrerix.eventsential.greendao.dao.ExhibitorBoothDao
import com.telrerix.eventsential.greendao.dao.ExhibitorDao
import com.telrerix.eventsential.greendao.dao.ExhibitorTagDao
import com.telrerix.eventsential.greendao.dao.FloorplanDao
import com.telrerix.eventsential.greendao.dao.SessionDao
import com.telrerix.eventsential.greendao.dao.TagGroupDao
import com.telrerix.eventsential.model.FilterListItem
import com.telrerix.eventsential.model.GroupedListItem
import com.telrerix.eventsential.model.GroupedListItemType
import com.telrerix.eventsential.model.TextFormat
import com.telrerix.eventsential.util.Analytics
import com.telrerix.eventsential.util.EventTerminologyHelper
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.makeInvisible
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Tools
import com.telrerix.eventsential.util.export.NotesExporter

import java.util.Collections
import java.util.Locale

import org.greenrobot.greendao.query.QueryBuilder
import org.greenrobot.greendao.query.WhereCondition

import timber.log.Timber

/**
 * Members such as controlPanel, filterPanelAdapter, filterListItems, menu, brandingColor and
 * reinitAdapter are not declared here and come from FilterableListFragment.
 */
class ExhibitorsFragment : FilterableListFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter throws if read outside
     * that window, so every view access below must happen while the view exists.
     */
    private var _binding: FragmentExhibitorsBinding? = null
    private val binding get() = _binding!!

    /**
     * Computed once per fragment instance, on first read. Prefers the event's own defaultMap;
     * otherwise it looks up the active Dynamic floorplan for the Exhibitors area with the lowest
     * URL. When that floorplan has a URL, the URL is written back into the event row and into
     * EFApp's selected event, so later reads find it directly. Yields null when no event is
     * selected or nothing is found.
     */
    private val defaultMapUrl: String? by lazy {
        val selectedEvent = EFApp.instance.selectedEvent ?: return@lazy null
        // isNullOrBlank() == false means a non-blank value; null and whitespace-only values fall
        // through to the floorplan query.
        if (selectedEvent.defaultMap.isNullOrBlank() == false) {
            return@lazy selectedEvent.defaultMap
        }
        // orderAsc plus limit(1) picks one row predictably when several floorplans match, and
        // unique() then returns that row or null.
        val floorplan = EFApp.instance.daoSession.floorplanDao.queryBuilder()
            .where(
                FloorplanDao.Properties.EventId.eq(selectedEvent.id),
                FloorplanDao.Properties.Type.eq("Dynamic"),
                FloorplanDao.Properties.IsActive.eq(true),
                FloorplanDao.Properties.Area.eq("Exhibitors")
            )
            .orderAsc(FloorplanDao.Properties.Url)
            .limit(1)
            .unique()
        if (floorplan?.url.isNullOrBlank() == false) {
            Timber.v("Repairing default map property: ${floorplan?.url}")
            selectedEvent.defaultMap = floorplan?.url
            // Persists the repaired value so the event row carries it on later reads. The
            // in-memory event is also reassigned on EFApp.
            EFApp.instance.daoSession.eventDao.update(selectedEvent)
            EFApp.instance.selectedEvent = selectedEvent
            return@lazy selectedEvent.defaultMap
        }
        null
    }

    /**
     * Derives a map id by deleting every non-digit from defaultMapUrl. For example, a path ending
     * in "/maps/12/view3" gives "123". Any exception is logged and yields null. Like
     * defaultMapUrl, it is evaluated only once.
     */
    private val defaultMapId: String? by lazy {
        try {
            val url = defaultMapUrl
            if (!url.isNullOrBlank()) {
                url.replace("[^0-9]+".toRegex(), "")
            } else {
                null
            }
        } catch (ex: Exception) {
            Timber.e(ex, "Unable to generate default map ID")
            null
        }
    }

    /**
     * Collects the distinct map ids that the listed exhibitors' booths point to, keeping only ids
     * that match an active Dynamic Exhibitors floorplan of the selected event. Returns null when
     * no event is selected, when the list is empty, or when any booth resolves to no map id at all
     * (neither its own nor the default). Returns an empty array when nothing matched.
     */
    private fun getMapsForSelectedExhibitors(): Array<String>? {
        val selectedEvent = EFApp.instance.selectedEvent ?: return null
        val eventId = selectedEvent.id ?: return null

        // exhibitors is the list rebuilt by loadData, so the maps follow whatever filters and
        // search are currently applied.
        if (exhibitors.isEmpty()) return null

        // Ids are first gathered as a comma-joined string, then split, deduplicated and validated
        // again at the end.
        val stringBuilder = StringBuilder()
        val defaultMapId = defaultMapId
        exhibitors.forEach { exhibitor ->
            val exhibitorBooths = EFApp.instance.daoSession.exhibitorBoothDao.queryBuilder()
                .where(
                    ExhibitorBoothDao.Properties.EventId.eq(eventId),
                    ExhibitorBoothDao.Properties.ExhibitorId.eq(exhibitor.item.id)
                ).list()

            // The booth count picks the branch. Several booths are each resolved, a single booth
            // is resolved alone, and an exhibitor with no booths adds the placeholder "null" only
            // while nothing has been gathered yet.
            when {
                exhibitorBooths.size > 1 -> { // More than one booth
                    for (booth in exhibitorBooths) {
                        // A booth's mapId counts only when it is non-blank and not the literal
                        // text "null"; otherwise the default map id is used.
                        val mapId = if (booth.mapId?.isNotBlank() == true && booth.mapId != "null") booth.mapId else defaultMapId
                        if (mapId.isNullOrBlank() == false) {
                            val floorplan = EFApp.instance.daoSession.floorplanDao.queryBuilder().where(
                                FloorplanDao.Properties.EventId.eq(eventId),
                                FloorplanDao.Properties.Area.eq("Exhibitors"),
                                FloorplanDao.Properties.IsActive.eq(true),
                                FloorplanDao.Properties.MapId.eq(mapId),
                                FloorplanDao.Properties.Type.eq("Dynamic")
                            ).unique()
                            if (floorplan != null) {
                                stringBuilder.append(mapId)
                                stringBuilder.append(",")
                            }
                        } else {
                            // A booth with no usable map id and no default map aborts the whole
                            // lookup, not just this exhibitor.
                            return null // Immediately terminate the whole process
                        }
                    }
                }
                exhibitorBooths.size == 1 -> { // Exactly one booth
                    val booth = exhibitorBooths[0]
                    val mapId = if (booth.mapId?.isNotBlank() == true && booth.mapId != "null") booth.mapId else defaultMapId
                    if (mapId.isNullOrBlank() == false) {
                        val floorplan = EFApp.instance.daoSession.floorplanDao.queryBuilder().where(
                            FloorplanDao.Properties.EventId.eq(eventId),
                            FloorplanDao.Properties.Area.eq("Exhibitors"),
                            FloorplanDao.Properties.IsActive.eq(true),
                            FloorplanDao.Properties.MapId.eq(mapId),
                            FloorplanDao.Properties.Type.eq("Dynamic")
                        ).unique()
                        if (floorplan != null) {
                            stringBuilder.append(mapId)
                            stringBuilder.append(",")
                        }
                    } else {
                        return null // Immediately terminate the whole process
                    }
                }
                // Reached only for exhibitors without booths. Example: if the first exhibitor has
                // none, the builder becomes "null,"; a later booth on map 7 makes it "null,7,",
                // and the "null" token is resolved to the default map below. If something was
                // already gathered, a booth-less exhibitor adds nothing.
                stringBuilder.isEmpty() -> stringBuilder.append("null,")
            }
        }
        // Splitting "null,7," yields "null", "7" and "", and dropLastWhile removes the trailing
        // empty piece left by the final comma.
        val discoveredMapIds = stringBuilder.toString().split(",").dropLastWhile { it.isEmpty() }.toTypedArray()

        // The HashSet removes duplicates; for example, three booths all on map 7 give one entry.
        // Its iteration order, and so the order of the returned array, follows hashing rather than
        // the list.
        val mapIds: MutableSet<String> = HashSet()
        for (mapId in discoveredMapIds) {
            // Placeholder or blank tokens become defaultMapId here; a null result is skipped.
            val id = if (mapId.isNotBlank() && mapId != "null") mapId else defaultMapId
            // Skipping ids already in the set avoids repeating the floorplan query for them.
            if (id != null && !mapIds.contains(id)) {
                // This re-check means the "null" placeholder, which was never validated above,
                // survives only if the default map exists as an active floorplan.
                val floorplan = EFApp.instance.daoSession.floorplanDao.queryBuilder().where(
                    FloorplanDao.Properties.EventId.eq(eventId),
                    FloorplanDao.Properties.Area.eq("Exhibitors"),
                    FloorplanDao.Properties.IsActive.eq(true),
                    FloorplanDao.Properties.MapId.eq(id),
                    FloorplanDao.Properties.Type.eq("Dynamic")
                ).unique()
                if (floorplan != null) {
                    mapIds.add(id)
                }
            }
        }

        return mapIds.toTypedArray()
    }

    /**
     * Rows currently shown, rebuilt in place by loadData. ArrayAdapter keeps the list it was
     * given, so clearing and refilling this instance and then calling notifyDataSetChanged
     * refreshes the ListView. openMap, getMapsForSelectedExhibitors and updateFeaturedItems also
     * read it.
     */
    private val exhibitors = ArrayList<GroupedListItem<Exhibitor>>()
    /**
     * Read from the "DisableNestedScrolling" argument in onCreate and applied to the ListView in
     * onCreateView.
     */
    private var disableNestedScrolling = false
    /**
     * Menu id of the active sort. ExhibitorsComparator, the grouping in loadData and the adapter's
     * section headers all branch on it. It switches to sortBySortOrder in onActivityCreated when
     * the event enables custom sorting, and changes on SortChanged events.
     */
    private var sortMode = R.id.sortByName
    private var useCustomSort = false
    /**
     * Label of the custom sort option; replaced in onActivityCreated from the event or a string
     * resource.
     */
    private var customSortLabel = "Default"
    /**
     * When true, custom-sort mode shows no letter headers, and loadData lays the list out as one
     * flat group.
     */
    private var hideCustomSortHeaders = false
    /**
     * Toggle icons for interest levels 0, 1 and 2. The selected icon, the check and both
     * disclosure arrows are tinted with the branding colour in onResume.
     */
    private var unselected: Drawable? = null
    private var selected: Drawable? = null
    private var visited: Drawable? = null
    private var check: Drawable? = null
    /**
     * Outline and filled disclosure arrows. The filled one marks the row whose id equals the
     * adapter's selectedId in tablet mode.
     */
    private var disclosureDrawable: Drawable? = null
    private var disclosureDrawableFilled: Drawable? = null
    /**
     * Created on the first non-empty load, or again when reinitAdapter is set, and reused
     * otherwise.
     */
    private var adapter: ExhibitorsAdapter? = null
    /**
     * Created in onCreate and registered only between onResume and onPause.
     */
    private var receiver: ExhibitorsUpdateReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            // Defaults to false, so nested scrolling stays on unless the host passes the flag.
            disableNestedScrolling = arguments.getBoolean("DisableNestedScrolling", false)
        }
        // Needed so that onCreateOptionsMenu runs and the floorplan and share-notes items appear.
        setHasOptionsMenu(true)
        receiver = ExhibitorsUpdateReceiver()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With no container, a bare View is returned and no binding is created.
        if (container == null) {
            return View(activity)
        }

        _binding = FragmentExhibitorsBinding.inflate(inflater, container, false)
        val view = binding.root

        // Lets the base class locate the filter panel in the inflated layout before its controls
        // are wired. setUpFilterControls receives loadData, so filter changes reload the list.
        assignFilterPanelViews(view)
        setUpFilterControls(::loadData)

        binding.listView.isNestedScrollingEnabled = !disableNestedScrolling

        return view
    }

    /**
     * Reads the event's custom-sort settings, loads the row drawables and configures the control
     * panel. Runs before onResume, which tints the drawables loaded here and performs the first
     * load.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val activity = activity ?: return
        val selectedEvent = EFApp.instance.selectedEvent ?: return
        // Comparing with == true turns a null flag into false.
        useCustomSort = selectedEvent.showExhibitorCustomSorting == true
        // A null or empty event label falls back to the default string resource.
        customSortLabel = if (selectedEvent.exhibitorCustomSortingLabel.isNullOrEmpty()) activity.getString(R.string.ExhibitorsCustomSortDefaultLabel) else selectedEvent.exhibitorCustomSortingLabel
        hideCustomSortHeaders = selectedEvent.hideSectionsExhibitorCustomSorting == true
        // Custom sorting becomes the initial sort only when the event enables it; otherwise
        // sortByName stays.
        if (useCustomSort) {
            sortMode = R.id.sortBySortOrder
        }

        unselected = AppCompatResources.getDrawable(activity, R.drawable.exhibitor_unselected_selector)
        selected = AppCompatResources.getDrawable(activity, R.drawable.exhibitor_selected_selector)
        visited = AppCompatResources.getDrawable(activity, R.drawable.exhibitor_visited_selector)
        check = AppCompatResources.getDrawable(activity, R.drawable.check_simple)
        disclosureDrawable = AppCompatResources.getDrawable(activity, R.drawable.ic_disclosure)
        disclosureDrawableFilled = AppCompatResources.getDrawable(activity, R.drawable.ic_disclosure_filled)

        // The callback maps control panel events onto this fragment. Data changes and unknown
        // events reload; SortChanged stores a positive Int sort id and reloads; the toggle opens
        // or closes the filter panel; FilterRemoved drops the given tag id from the panel
        // selection before reloading.
        controlPanel?.configure(
            { event, data ->
                when (event) {
                    "EventDataChanged" -> loadData()
                    "SortChanged" -> {
                        val mode = data as? Int
                        // A missing, non-Int or non-positive value is ignored, and nothing
                        // reloads.
                        if (mode != null && mode > 0) {
                            sortMode = mode
                            loadData()
                        }
                    }
                    "FilterPanelToggled" -> {
                        if (filterPanelOpen) {
                            closeFilterPanel()
                        } else {
                            openFilterPanel()
                        }
                    }
                    "FilterRemoved" -> {
                        (data as? Long)?.let { id ->
                            filterPanelAdapter?.selectedItems?.remove(id)
                            // Redraws the filter panel so it reflects the removed tag.
                            filterPanelAdapter?.notifyDataSetChanged()
                        }
                        // Reloads even when data is not a Long, keeping the list in step with the
                        // panel.
                        loadData()
                    }
                    else -> {
                        Timber.e("Received unrecognized event from control panel ($event)")
                        loadData()
                    }
                }
            },
            brandingColor,
            true,
            true,
            true,
            if (useCustomSort) {
                // Sort options in display order. The first pair is the custom sort, listed only
                // when the event enables it. The [Booth] placeholder takes the event's term for a
                // booth.
                arrayListOf(
                    R.id.sortBySortOrder to customSortLabel,
                    R.id.sortByName to getString(R.string.MenuItemSortByName),
                    R.id.sortByBooth to getString(R.string.MenuItemSortByBooth).replace(
                        "[Booth]",
                        EventTerminologyHelper.getExhibitorPropertyBooth(activity)
                    )
                )
            } else {
                // Without custom sort, only name and booth are offered. The state list that
                // follows uses keys 0, 1 and 2, which loadData and setUpMenu read back through
                // agendaState.first as all, selected and visited.
                arrayListOf(
                    R.id.sortByName to getString(R.string.MenuItemSortByName),
                    R.id.sortByBooth to getString(R.string.MenuItemSortByBooth).replace(
                        "[Booth]",
                        EventTerminologyHelper.getExhibitorPropertyBooth(activity)
                    )
                )
            },
            arrayListOf(
                0 to getString(R.string.menu_show_all),
                1 to getString(R.string.ListAgendaStateLabelSelected),
                2 to getString(R.string.ListAgendaStateLabelVisited)
            )
        )
    }

    override fun onStart() {
        super.onStart()

        val selectedEvent = EFApp.instance.selectedEvent
        if (selectedEvent != null) {
            // Logged on every start, but only when an event is selected.
            Analytics.logView_exhibitors(selectedEvent)
        }
    }

    override fun onResume() {
        super.onResume()

        activity?.let {
            // Registered on the activity for the exhibitors-updated broadcast action, with flags
            // supplied by Tools; onPause unregisters it.
            it.registerReceiver(
                receiver,
                IntentFilter("RD_Palermo_ExhibitorsUpdated"),
                Tools.generateReceiverFlags()
            )
        }

        // Resolve the lazily computed default map values
        defaultMapUrl
        // Reading both lazy properties forces the default map lookup, including any write-back to
        // the event row, to happen here on the first resume.
        defaultMapId
        // Tinting is applied on every resume with the current branding colour; unselected and
        // visited keep their own colours.
        val highlightColor = brandingColor
        selected?.setColorFilter(highlightColor, PorterDuff.Mode.SRC_ATOP)
        check?.setColorFilter(highlightColor, PorterDuff.Mode.SRC_ATOP)
        disclosureDrawable?.setColorFilter(highlightColor, PorterDuff.Mode.SRC_ATOP)
        disclosureDrawableFilled?.setColorFilter(highlightColor, PorterDuff.Mode.SRC_ATOP)

        // loadTags must run first. It creates the filter panel adapter on its first call, and
        // loadData returns early while that adapter is null.
        loadTags()
        loadData()
    }

    override fun onPause() {
        try {
            // Unregistering a receiver that is not registered throws, so any failure is logged
            // rather than propagated.
            activity?.unregisterReceiver(receiver)
        } catch (ex: Exception) {
            Timber.e(ex, "Exception caught while attempting to unregister receiver")
        }

        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view hierarchy be released while the fragment instance
        // lives on.
        _binding = null
    }

    /**
     * Rebuilds exhibitors from the database, then refreshes either the list or the empty-state
     * text. Selected tags are combined with OR within a tag group and AND across groups, on top of
     * the interest state and the notes toggle. The text search then runs in memory, before sorting
     * and grouping. Returns silently when the activity, the event or the filter panel adapter is
     * missing.
     */
    override fun loadData() {
        val activity = activity ?: return
        val selectedEvent = EFApp.instance.selectedEvent ?: return

        val eventId = selectedEvent.id
        val dao = EFApp.instance.daoSession.exhibitorDao
        val conditions = ArrayList<WhereCondition>()

        val filterPanelAdapter = filterPanelAdapter
        if (filterPanelAdapter == null) {
            Timber.e("FilterPanelAdapter was null")
            return
        }

        // Mirrors the panel selection into the control panel, whose activeFilters the empty-state
        // messages below consult.
        controlPanel?.activeFilters = filterPanelAdapter.selectedItems.values.toList()

        // Groups selected tag ids by their tag group. For example, tags 5 and 6 in group 1 and tag
        // 9 in group 2 give {1: [5, 6], 2: [9]}. Tags without a group id are dropped and never
        // filter.
        val tagGroupsById = HashMap<Long, ArrayList<Long>>()
        filterPanelAdapter.selectedItems.forEach {
            val tagId = it.key
            val tagGroupId = it.value.tagGroupId
            if (tagGroupId != null) {
                if (tagGroupsById[tagGroupId] != null) {
                    tagGroupsById[tagGroupId]?.add(tagId)
                } else {
                    tagGroupsById[tagGroupId] = arrayListOf(tagId)
                }
            }
        }

        val entries = tagGroupsById.entries

        // agendaState key 1 keeps exhibitors with InterestLevel 1 and key 2 those with 2. Any
        // other value, including a missing control panel, keeps every active exhibitor of the
        // event.
        val filteredQuery: QueryBuilder<Exhibitor> = when (controlPanel?.agendaState?.first) {
            1 -> {
                dao.queryBuilder().where(
                    ExhibitorDao.Properties.EventId.eq(eventId),
                    ExhibitorDao.Properties.InterestLevel.eq(1),
                    ExhibitorDao.Properties.IsActive.eq(true)
                )
            }
            2 -> {
                dao.queryBuilder().where(
                    ExhibitorDao.Properties.EventId.eq(eventId),
                    ExhibitorDao.Properties.InterestLevel.eq(2),
                    ExhibitorDao.Properties.IsActive.eq(true)
                )
            }
            else -> {
                dao.queryBuilder().where(
                    ExhibitorDao.Properties.EventId.eq(eventId),
                    ExhibitorDao.Properties.IsActive.eq(true)
                )
            }
        }

        // The notes toggle adds a condition that notes differ from the empty string.
        if (controlPanel?.notesToggleState == true) {
            filteredQuery.where(ExhibitorDao.Properties.Notes.notEq(""))
        }

        // Each tag becomes a subquery condition: the exhibitor id must appear in EXHIBITOR_TAG
        // rows for that tag id.
        entries.forEach {
            val tagIds = it.value
            val subConditions = ArrayList<WhereCondition>()
            tagIds.forEach { tagId ->
                subConditions.add(
                    WhereCondition.StringCondition(
                        ExhibitorDao.Properties.Id.columnName + " IN (SELECT " +
                            ExhibitorTagDao.Properties.ExhibitorId.columnName + " FROM EXHIBITOR_TAG WHERE " +
                            ExhibitorTagDao.Properties.TagId.columnName + " = $tagId)"
                    )
                )
            }
            // greenDAO's or() takes two conditions plus varargs, so the list is split into first,
            // second and the rest. A single tag needs no or().
            if (subConditions.size == 1) {
                conditions.add(subConditions[0])
            } else if (subConditions.size == 2) {
                val condition = filteredQuery.or(subConditions[0], subConditions[1])
                conditions.add(condition)
            } else if (subConditions.size >= 3) {
                // Example: tags 5, 6 and 9 give or(c5, c6, c9), with c9 passed as the vararg.
                val otherConditions = ArrayList(subConditions)
                otherConditions.removeAt(0)
                otherConditions.removeAt(0)
                val condition = filteredQuery.or(subConditions[0], subConditions[1], *otherConditions.toTypedArray())
                conditions.add(condition)
            }
        }

        // where() with several arguments joins them with AND. So groups {5 or 6} and {9} require
        // an exhibitor tagged 9 and also tagged 5 or 6.
        if (conditions.size == 1) {
            filteredQuery.where(conditions[0])
        } else if (conditions.size >= 2) {
            val otherConditions = ArrayList(conditions)
            otherConditions.removeAt(0)
            filteredQuery.where(conditions[0], *otherConditions.toTypedArray())
        }

        val allExhibitors = filteredQuery.list()
        val filteredExhibitors = ArrayList<Exhibitor>()
        // Search is a case-sensitive substring match against the exhibitor's toString(). The
        // HTML-escaped form is also tried, so "A&B" still matches text stored as "A&amp;B".
        val search = controlPanel?.activeSearch?.trim()
        // A null, empty or whitespace-only search means no text filter.
        if (!search.isNullOrBlank()) {
            val escape = Html.escapeHtml(search)
            for (exhibitor in allExhibitors) {
                val terms = exhibitor.toString()
                if (terms.contains(search) || terms.contains(escape)) {
                    filteredExhibitors.add(exhibitor)
                }
            }
        } else {
            filteredExhibitors.addAll(allExhibitors)
        }

        // Sort list as requested
        Collections.sort(filteredExhibitors, ExhibitorsComparator())

        // The list is cleared and refilled rather than replaced, because the adapter holds this
        // same instance.
        exhibitors.clear()
        // Letter sections: after sorting, equal letters are adjacent, and a row is marked
        // FIRST_IN_GROUP when its leading letter differs from the previous row's, MIDDLE_OF_GROUP
        // otherwise. With hideCustomSortHeaders set, custom sort falls through to the flat layout
        // below.
        if (sortMode == R.id.sortBySortOrder && !hideCustomSortHeaders) {
            // Starting at ' ' makes the first row open a group. Trimmed text never starts with a
            // space, and an empty or null value gives a null letter, which also differs from ' '.
            var previousLetter: Char? = ' '
            for (exhibitor in filteredExhibitors) {
                // Uppercasing with Locale.ROOT makes "apple" and "Avocado" share group A.
                var currentLetter = exhibitor.sorting?.trim()?.firstOrNull()?.toString()?.uppercase(Locale.ROOT)?.firstOrNull()
                // Two null letters count as equal, so consecutive rows with no sorting value form
                // one group.
                if (!Tools.areBothNullOrEqual(previousLetter, currentLetter)) {
                    // Called before each new group opens and once after the loop, so every group
                    // Tools is given to close, including the last, ends properly.
                    Tools.terminatePreviousGroupIfNecessary(exhibitors)
                    exhibitors.add(
                        GroupedListItem(
                            type = GroupedListItemType.FIRST_IN_GROUP,
                            item = exhibitor
                        )
                    )
                } else {
                    exhibitors.add(
                        GroupedListItem(
                            type = GroupedListItemType.MIDDLE_OF_GROUP,
                            item = exhibitor
                        )
                    )
                }
                previousLetter = currentLetter
            }
            Tools.terminatePreviousGroupIfNecessary(exhibitors)
        } else if (sortMode == R.id.sortByName) {
            // The same grouping, keyed on the name. For example, apple, Avocado and banana become
            // A: FIRST, MIDDLE and B: FIRST before Tools closes the groups.
            var previousLetter: Char? = ' '
            for (exhibitor in filteredExhibitors) {
                var currentLetter = exhibitor.name?.trim()?.firstOrNull()?.toString()?.uppercase(Locale.ROOT)?.firstOrNull()
                if (!Tools.areBothNullOrEqual(previousLetter, currentLetter)) {
                    Tools.terminatePreviousGroupIfNecessary(exhibitors)
                    exhibitors.add(
                        GroupedListItem(
                            type = GroupedListItemType.FIRST_IN_GROUP,
                            item = exhibitor
                        )
                    )
                } else {
                    exhibitors.add(
                        GroupedListItem(
                            type = GroupedListItemType.MIDDLE_OF_GROUP,
                            item = exhibitor
                        )
                    )
                }
                previousLetter = currentLetter
            }
            Tools.terminatePreviousGroupIfNecessary(exhibitors)
        } else {
            // Do not add section headers in this mode.
            // Just add all items and set their types to 'Middle of Group'.
            for (exhibitor in filteredExhibitors) {
                exhibitors.add(
                    GroupedListItem(
                        type = GroupedListItemType.MIDDLE_OF_GROUP,
                        item = exhibitor
                    )
                )
            }
            // The above process provides a good default for alternating backgrounds,
            // but we need to make a few tweaks for items at the top and bottom.
            if (exhibitors.size == 1) {
                // Only item
                exhibitors.single().type = GroupedListItemType.ONLY_ITEM_IN_GROUP
            } else if (exhibitors.size > 1) {
                // First item
                exhibitors.first().type = GroupedListItemType.FIRST_IN_GROUP
                // Last item
                exhibitors.last().type = GroupedListItemType.LAST_IN_GROUP
            }
        }

        // When rows exist, the adapter is reused unless reinitAdapter asks for a new one. A new
        // adapter keeps the previous selectedId so the tablet highlight survives.
        if (exhibitors.isNotEmpty()) {
            if (adapter != null && !reinitAdapter) {
                // Featured labels are recomputed on every load because the rows may have changed.
                adapter?.updateFeaturedItems()
                adapter?.notifyDataSetChanged()
                // Reattaches only when the ListView holds a different adapter.
                if (binding.listView.adapter !== adapter) binding.listView.adapter = adapter
            } else {
                val selectedId = adapter?.selectedId ?: -1
                adapter = ExhibitorsAdapter(activity, R.layout.listitem_exhibitors, exhibitors).apply {
                    this.selectedId = selectedId
                }
                adapter?.updateFeaturedItems()
                binding.listView.adapter = adapter
                // Reset so that later loads reuse this adapter.
                reinitAdapter = false
            }
            // The row view's tag carries the exhibitor id set in getView; rows without a positive
            // Long tag are ignored.
            binding.listView.onItemClickListener = AdapterView.OnItemClickListener { _, v, _, _ ->
                val id = v.tag as? Long
                if (id != null && id > 0) {
                    // On tablets the clicked row becomes the selected one, so its filled arrow is
                    // drawn.
                    if (EFApp.instance.isTabletMode) {
                        adapter?.selectedId = id
                        adapter?.notifyDataSetChanged()
                    }
                    openExhibitorDetails(id)
                }
            }
            binding.noItems.hide()
            binding.listView.show()
        } else {
            // Empty-state text is chosen by precedence: active search, then active tag filters,
            // then notes with selected state, then notes alone, then selected, then visited,
            // otherwise the general message. Each one replaces [exhibitors] with the event's
            // lowercased collective term.
            if (controlPanel?.activeSearch.isNullOrBlank() == false) {
                binding.noItems.text = getString(R.string.ExhibitorsNoResults).replace(
                    "[exhibitors]",
                    EventTerminologyHelper.getExhibitorName(
                        activity,
                        EventTerminologyHelper.TerminologyStyle.COLLECTIVE
                    ).lowercase(Locale.getDefault())
                )
            } else if (controlPanel?.activeFilters.isNullOrEmpty() == false) {
                binding.noItems.text = getString(R.string.ExhibitorsNoResultsMultipleCriteria).replace(
                    "[exhibitors]",
                    EventTerminologyHelper.getExhibitorName(
                        activity,
                        EventTerminologyHelper.TerminologyStyle.COLLECTIVE
                    ).lowercase(Locale.getDefault())
                )
            } else if (controlPanel?.notesToggleState == true && controlPanel?.agendaState?.first == 1) {
                // Notes combined with the selected state uses the multiple-criteria text, as tag
                // filters do.
                binding.noItems.text = getString(R.string.ExhibitorsNoResultsMultipleCriteria).replace(
                    "[exhibitors]",
                    EventTerminologyHelper.getExhibitorName(
                        activity,
                        EventTerminologyHelper.TerminologyStyle.COLLECTIVE
                    ).lowercase(Locale.getDefault())
                )
            } else if (controlPanel?.notesToggleState == true) {
                binding.noItems.text = getString(R.string.ExhibitorsNoItemsNotes).replace(
                    "[exhibitors]",
                    EventTerminologyHelper.getExhibitorName(
                        activity,
                        EventTerminologyHelper.TerminologyStyle.COLLECTIVE
                    ).lowercase(Locale.getDefault())
                )
            } else if (controlPanel?.agendaState?.first == 1) {
                binding.noItems.text = getString(R.string.ExhibitorsNoItemsSelected).replace(
                    "[exhibitors]",
                    EventTerminologyHelper.getExhibitorName(
                        activity,
                        EventTerminologyHelper.TerminologyStyle.COLLECTIVE
                    ).lowercase(Locale.getDefault())
                )
            } else if (controlPanel?.agendaState?.first == 2) {
                binding.noItems.text = getString(R.string.ExhibitorsNoItemsVisited).replace(
                    "[exhibitors]",
                    EventTerminologyHelper.getExhibitorName(
                        activity,
                        EventTerminologyHelper.TerminologyStyle.COLLECTIVE
                    ).lowercase(Locale.getDefault())
                )
            } else {
                binding.noItems.text = getString(R.string.ExhibitorsNoItemsAll).replace(
                    "[exhibitors]",
                    EventTerminologyHelper.getExhibitorName(
                        activity,
                        EventTerminologyHelper.TerminologyStyle.COLLECTIVE
                    ).lowercase(Locale.getDefault())
                )
            }
            binding.listView.hide()
            binding.noItems.show()
            // Keeps an existing adapter in sync with the now-empty list.
            adapter?.notifyDataSetChanged()
        }
        // Floorplan menu visibility depends on the rows and state just computed, so it is
        // refreshed after every load.
        setUpMenu()
    }

    /**
     * Rebuilds filterListItems: the base class's state toggles first, then one heading per
     * exhibitor tag group of the event in SortOrder, each followed by that group's tags. Tags with
     * no active exhibitor are left out, and a group whose tags all drop out gets no heading.
     */
    private fun loadTags() {
        val activity = activity ?: return
        val selectedEvent = EFApp.instance.selectedEvent ?: return
        val eventId = selectedEvent.id ?: return

        filterListItems.clear()
        addStateTogglesToFilterList()

        EFApp.instance.daoSession.let { session ->
            val tagGroups = session.tagGroupDao.queryBuilder()
                .where(
                    TagGroupDao.Properties.EventId.eq(eventId),
                    TagGroupDao.Properties.ItemType.eq("exhibitor")
                )
                .orderAsc(TagGroupDao.Properties.SortOrder)
                .list()

            for (tagGroup in tagGroups) {
                val tags = tagGroup.tags

                // Sort by the custom sort label, falling back to the name
                tags.sortWith { lhs, rhs ->
                    val lhsCompareText = if (lhs.sortLabel.isNullOrBlank() == false) lhs.sortLabel else lhs.name
                    // Compares ignoring case. For example, labels "b" and "A" order A before b,
                    // and a tag with a blank sort label is placed by its name instead.
                    val rhsCompareText = if (rhs.sortLabel.isNullOrBlank() == false) rhs.sortLabel else rhs.name
                    lhsCompareText.compareTo(rhsCompareText, true)
                }

                if (tags.isNotEmpty()) {
                    // Find and remove any empty tags before adding them to the list
                    val emptyTags = ArrayList<Tag>()
                    for (tag in tags) {
                        // Counts EXHIBITOR_TAG rows for this tag whose joined exhibitor is active.
                        // A count of zero means choosing this tag could only produce an empty
                        // list.
                        val qb = session.exhibitorTagDao.queryBuilder().where(ExhibitorTagDao.Properties.TagId.eq(tag.id))
                        qb.join(ExhibitorTagDao.Properties.ExhibitorId, Exhibitor::class.java, ExhibitorDao.Properties.Id).where(ExhibitorDao.Properties.IsActive.eq(true))
                        val activeTagCount = qb.count()
                        if (activeTagCount == 0L) {
                            emptyTags.add(tag)
                        }
                    }
                    // Removal happens after the loop, because removing from tags while the for
                    // loop iterates it would throw ConcurrentModificationException.
                    tags.removeAll(emptyTags)

                    if (tags.isNotEmpty()) {
                        // Add a section header
                        filterListItems.add(
                            FilterListItem(
                                tagGroup.name,
                                FilterListItem.RowType.HEADING,
                                null,
                                null,
                                null
                            )
                        )
                        // Add tag filters
                        for (tag in tags) {
                            // Each item carries the tag id and its group id; loadData reads
                            // tagGroupId from the selected items to build the OR groups.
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

            // The adapter is created once over filterListItems; later calls only notify it, since
            // the same list was cleared and refilled.
            if (filterPanelAdapter == null) {
                createFilterPanelAdapter(activity, filterListItems)
            } else {
                filterPanelAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * On phones, opens ExhibitorDetailActivity with the exhibitor and event ids. On tablets, shows
     * details in the detailFragmentStub pane: an ExhibitorDetailFragment already there is pointed
     * at the new id and reloaded; otherwise the pane is replaced with a new one.
     */
    private fun openExhibitorDetails(exhibitorId: Long) {
        val activity = activity ?: return
        val selectedEvent = EFApp.instance.selectedEvent ?: return
        val eventId: Long = selectedEvent.id ?: return

        if (EFApp.instance.isTabletMode == false) {
            startActivity(
                Intent(activity, ExhibitorDetailActivity::class.java).apply {
                    putExtra("ExhibitorID", exhibitorId)
                    putExtra("ContextEventID", eventId)
                }
            )
        } else {
            var fragment: ExhibitorDetailFragment? = fragmentManager
                ?.findFragmentByTag("ExhibitorDetailFragment") as? ExhibitorDetailFragment
            if (fragment == null) {
                fragment = ExhibitorDetailFragment()
                val args = Bundle()
                args.putLong("ExhibitorID", exhibitorId)
                fragment.arguments = args
                fragmentManager?.beginTransaction()?.replace(
                    R.id.detailFragmentStub,
                    fragment,
                    "ExhibitorDetailFragment"
                )?.commit()
            } else {
                fragment.exhibitorId = exhibitorId
                fragment.loadDetails(true)
            }
        }
    }

    /**
     * Stores the new interest level for the exhibitor under the selected event through EFApp; does
     * nothing without a selected event.
     */
    private fun updateExhibitorSelection(exhibitorId: Long, interestLevel: Int) {
        val selectedEvent = EFApp.instance.selectedEvent ?: return
        EFApp.instance.updateExhibitorFlag(exhibitorId, selectedEvent.id, interestLevel)
    }

    override fun onSearchPressed() {
        controlPanel?.expandSearch()
    }

    /**
     * Shows the floorplan item only when a default map id exists, the state is selected (1) or
     * visited (2), and the list has rows; its title then names the selected or visited exhibitors.
     * Any other case hides it. Called from loadData and onCreateOptionsMenu, so it returns early
     * when the menu is not yet created.
     */
    private fun setUpMenu() {
        // Abort if menu is missing
        val menu = menu ?: return

        // Hide the map item if the default map is missing
        val defaultMapId = defaultMapId
        // Without a default map the item stays hidden, whatever the state.
        if (defaultMapId.isNullOrBlank()) {
            menu.findItem(R.id.floorplan)?.hide()
            return
        }

        if (controlPanel?.agendaState?.first == 1 && exhibitors.isNotEmpty()) {
            menu.findItem(R.id.floorplan).show()
            menu.findItem(R.id.floorplan).setTitle(
                getString(R.string.MenuItemFloorplanSelected).replace(
                    "[exhibitors]", EventTerminologyHelper.getExhibitorName(
                        EFApp.instance,
                        EventTerminologyHelper.TerminologyStyle.COLLECTIVE
                    )
                )
            )
            // On tablets the item goes to the overflow menu; on phones it may sit in the action
            // bar if there is room.
            if (EFApp.instance.isTabletMode) {
                menu.findItem(R.id.floorplan).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
            } else {
                menu.findItem(R.id.floorplan).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
            }
        } else if (controlPanel?.agendaState?.first == 2 && exhibitors.isNotEmpty()) {
            menu.findItem(R.id.floorplan).show()
            menu.findItem(R.id.floorplan).setTitle(
                getString(R.string.MenuItemFloorplanVisited).replace(
                    "[exhibitors]", EventTerminologyHelper.getExhibitorName(
                        EFApp.instance, EventTerminologyHelper.TerminologyStyle.COLLECTIVE
                    )
                )
            )
            if (EFApp.instance.isTabletMode) {
                menu.findItem(R.id.floorplan).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
            } else {
                menu.findItem(R.id.floorplan).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
            }
        } else {
            menu.findItem(R.id.floorplan)?.hide()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.exhibitors, menu)
        // Stored on the base class so that later setUpMenu calls from loadData can update it.
        this.menu = menu
        setUpMenu()
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Opens the floorplan for the listed exhibitors. With several maps, MapsActivity receives the
     * map ids and every listed exhibitor id. With one map, a URL that highlights the booths is
     * built from that floorplan and shown in WebViewActivity. A null or empty map list shows an
     * error toast.
     */
    private fun openMap() {
        val activity = activity ?: return
        val eventId = EFApp.instance.selectedEvent?.id ?: return

        val mapIds = getMapsForSelectedExhibitors()
        if (mapIds.isNullOrEmpty()) {
            Timber.e("mapIds was null or empty")
            activity.toast(R.string.ErrorFailedToLoadExhibitorMap)
            return
        }

        if (mapIds.size > 1) {
            try {
                // Exhibitor ids follow the list order, so they match the rows on screen.
                val exhibitorIds = LongArray(exhibitors.size)
                for (x in exhibitorIds.indices) {
                    exhibitorIds[x] = exhibitors[x].item.id
                }

                startActivity(
                    Intent(activity, MapsActivity::class.java).apply {
                        putExtra("FloorplanType", "Exhibitors")
                        putExtra("MapIds", mapIds)
                        putExtra("ExhibitorID", exhibitorIds)
                    }
                )
            } catch (ex: Exception) {
                Timber.e(ex, "Exception caught while attempting to open map")
                activity.toast(R.string.ErrorFailedToLoadExhibitorMap)
            }
        } else if (mapIds.size == 1) {
            // mapIds has exactly one element here, so the catch only guards the index access.
            val mapId: String = try {
                mapIds[0]
            } catch (ex: Exception) {
                Timber.e("Unable to retrieve map ID")
                activity.toast(R.string.ErrorFailedToLoadExhibitorMap)
                return
            }

            // Get all of the booth numbers, remove duplicates, and create a comma delimited
            // string of booths.
            val allBooths = ArrayList<ExhibitorBooth>()
            for (exhibitor in exhibitors) {
                allBooths.addAll(exhibitor.item.booths)
            }
            // Booth identifiers are deduplicated in a HashSet. For example, booths A1, B2 and A1
            // give A1 and B2, in hash order.
            val boothIdentifiers: MutableSet<String> = HashSet()
            for (booth in allBooths) {
                boothIdentifiers.add(booth.booth)
            }
            var boothIdentifiersString = ""
            val delimiter = ","
            val sb = StringBuilder()
            for (id in boothIdentifiers) {
                sb.append(id).append(delimiter)
            }
            boothIdentifiersString = sb.toString()
            // Drops the trailing comma from the join, so "A1,B2," becomes "A1,B2". With no booths
            // the string stays empty.
            if (boothIdentifiersString.endsWith(",")) {
                boothIdentifiersString = boothIdentifiersString.substring(
                    0,
                    boothIdentifiersString.length - 1
                )
            }

            // The floorplan is queried again to get its URL and name.
            val map = EFApp.instance.daoSession.floorplanDao.queryBuilder()
                .where(
                    FloorplanDao.Properties.EventId.eq(eventId),
                    FloorplanDao.Properties.Area.eq("Exhibitors"),
                    FloorplanDao.Properties.IsActive.eq(true),
                    FloorplanDao.Properties.MapId.eq(mapId),
                    FloorplanDao.Properties.Type.eq("Dynamic")
                ).unique()

            if (map == null) {
                Timber.e("Couldn't find map ID $mapId")
                activity.toast(R.string.ErrorFailedToLoadExhibitorMap)
                return
            }

            var url = map.url

            val digitsPattern = "[0-9]+"
            // Every digit run is removed from the floorplan URL, not only the map id part, and the
            // map id and booth query are then appended. For example, URL maps/12 with map id 45
            // and booths A1,B2 gives maps/45?booths=A1,B2.
            url = url.replace(digitsPattern.toRegex(), "")
            startActivity(
                Intent(activity, WebViewActivity::class.java).apply {
                    putExtra("ContentType", "URL")
                    putExtra("URL", url + mapId + "?booths=" + boothIdentifiersString)
                    putExtra("Title", map.name)
                }
            )
        }
    }

    /**
     * The floorplan item opens the map and shareAllNotes starts the export; other items go to the
     * base class.
     */
    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            R.id.floorplan -> {
                openMap()
                true
            }
            R.id.shareAllNotes -> {
                exportAllNotes()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    /**
     * Shares every note of the selected event, for sessions and exhibitors alike, regardless of
     * the list's filters. Called first with no format, it shows ShareFormatDialog, whose positive
     * and negative buttons call it again with HTML or plain text; the neutral button does nothing.
     * Called with a format, it builds the text through NotesExporter and offers it through the
     * system share chooser.
     */
    private fun exportAllNotes(exportFormat: TextFormat? = null) {
        val activity = activity ?: return
        val selectedEvent = EFApp.instance.selectedEvent ?: return

        // Fetch notes
        val sessions = EFApp.instance.daoSession.sessionDao.queryBuilder().where(
            SessionDao.Properties.EventId.eq(selectedEvent.id),
            SessionDao.Properties.Notes.isNotNull(),
            SessionDao.Properties.Notes.notEq("")
        ).list()

        // This local list shadows the exhibitors field; it holds every exhibitor of the event with
        // non-empty notes.
        val exhibitors = EFApp.instance.daoSession.exhibitorDao.queryBuilder().where(
            ExhibitorDao.Properties.EventId.eq(selectedEvent.id),
            ExhibitorDao.Properties.Notes.isNotNull(),
            ExhibitorDao.Properties.Notes.notEq("")
        ).list()

        // Checked before the dialog, so an empty notebook never asks for a format.
        if (sessions.isEmpty() && exhibitors.isEmpty()) {
            activity?.let { activity.toast(R.string.ErrorEmptyNotebook) }
            return
        }

        if (exportFormat == null) {
            // Without a fragment manager the dialog cannot be shown, so the export error toast
            // appears instead.
            val fragmentManager = fragmentManager ?: run {
                activity?.let { activity.toast(R.string.ErrorFailedToExport) }
                return
            }

            // Display content format dialog
            val dialog = ShareFormatDialog()
            dialog.setListener(object : MultiButtonDialogFragmentListener {
                override fun onPositiveActionSelected() {
                    // Each recursive call queries the notes again before exporting.
                    exportAllNotes(TextFormat.HTML)
                    dialog.dismiss()
                }
                override fun onNegativeActionSelected() {
                    exportAllNotes(TextFormat.PLAINTEXT)
                    dialog.dismiss()
                }
                override fun onNeutralActionSelected() {}
            })
            dialog.show(fragmentManager, "YesNoDialogFragment")
            return
        }

        val exporter = NotesExporter(activity)
        val allNotesText = exporter.exportAllNotes(sessions, exhibitors, exportFormat).toString()

        // An export that produces only blank text counts as an empty notebook.
        if (allNotesText.isNotBlank()) {
            Analytics.logEvent_shared_content(null, selectedEvent, "Notebook", "summary")

            val sharingIntent = Intent().apply {
                action = Intent.ACTION_SEND
                // The MIME type follows the chosen format, so receiving apps get HTML labelled as
                // text/html.
                if (exportFormat == TextFormat.HTML) {
                    type = "text/html"
                } else {
                    type = "text/plain"
                }
                putExtra(Intent.EXTRA_TEXT, allNotesText)
            }
            // A failure to launch the chooser is logged and reported with the too-large error
            // text.
            try {
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.MenuItemShareAllNotes)))
            } catch (ex: Exception) {
                Timber.e(ex, "Failed to export exhibitor notes")
                activity?.let { activity.toast(R.string.ErrorExportTooLarge) }
            }
        } else {
            activity?.let { activity.toast(R.string.ErrorEmptyNotebook) }
        }
    }

    /**
     * Reloads the list when an exhibitors-updated broadcast reports success for the currently
     * selected event. A missing EventID extra reads as 0 and a missing Success extra as false, so
     * such broadcasts are ignored.
     */
    inner class ExhibitorsUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            if (EFApp.instance.selectedEvent != null) {
                val selectedEvent = EFApp.instance.selectedEvent
                if (selectedEvent != null) {
                    val eventIdFromBroadcast = intent.getLongExtra("EventID", 0)
                    if (eventIdFromBroadcast == selectedEvent.id && intent.getBooleanExtra("Success", false)) {
                        // Update the exhibitors list
                        loadData()
                    }
                }
            }
        }
    }

    /**
     * Caches a row's child views. It is stored on the row under the R.id.viewHolder key, so
     * recycled rows skip findViewById.
     */
    private class ExhibitorViewHolder(
        val toggle: ImageView,
        val arrow: ImageView,
        val title: TextView,
        val details: TextView,
        val featured: TextView,
        val backgroundTop: View,
        val backgroundBottom: View,
        val divider: View,
        val sectionHeader: TextView,
        val topPadding: View
    )

    /**
     * Binds the GroupedListItem rows built by loadData to the given layout. Besides the list, it
     * keeps featured tag labels per exhibitor id and the id of the row highlighted on tablets.
     */
    private inner class ExhibitorsAdapter(
        private val ctx: Context,
        private val resource: Int,
        items: ArrayList<GroupedListItem<Exhibitor>>
    ) : ArrayAdapter<GroupedListItem<Exhibitor>>(ctx, resource, items) {
        private val inflater: LayoutInflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        /**
         * Maps an exhibitor id to the name of its featured tag; filled by updateFeaturedItems.
         */
        private val featuredItems = HashMap<Long, String>()
        /**
         * -1 means no row is highlighted. Set on click in tablet mode and carried over when the
         * adapter is rebuilt.
         */
        var selectedId: Long = -1

        /**
         * Each row is a FrameLayout holding the inflated layout. A recycled view is reused if it
         * is a FrameLayout; otherwise, or when the item cannot be read, an empty view is returned.
         * The row's plain tag receives the exhibitor id for the click listener in loadData, while
         * keyed tags hold the view holder and the toggle state.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val item = getItem(position)
            var exhibitor: Exhibitor? = null
            try {
                exhibitor = item?.item
            } catch (ex: NullPointerException) {
                Timber.e("List item was null (position: $position)")
                return View(activity ?: EFApp.instance.applicationContext)
            } catch (ex: IndexOutOfBoundsException) {
                Timber.e(ex, "Index out of bounds")
                return View(activity ?: EFApp.instance.applicationContext)
            } catch (ex: Exception) {
                Timber.e(ex, "Unknown exception")
                return View(activity ?: EFApp.instance.applicationContext)
            }
            lateinit var toggle: ImageView
            lateinit var arrow: ImageView
            lateinit var title: TextView
            lateinit var details: TextView
            lateinit var featured: TextView
            lateinit var backgroundTop: View
            lateinit var backgroundBottom: View
            lateinit var divider: View
            lateinit var sectionHeader: TextView
            lateinit var topPadding: View
            var vh: ExhibitorViewHolder
            val holder: View = (
                if (convertView == null) {
                    FrameLayout(ctx).apply {
                        inflater.inflate(resource, this, true)
                    }
                } else {
                    // A recycled view of another type is not reused; an empty FrameLayout is
                    // returned in its place.
                    convertView as? FrameLayout ?: return FrameLayout(ctx)
                }
            )
            if (item != null && exhibitor != null) {
                // Get views
                if (holder.getTag(R.id.viewHolder) != null) {
                    vh = holder.getTag(R.id.viewHolder) as ExhibitorViewHolder
                    toggle = vh.toggle
                    title = vh.title
                    details = vh.details
                    featured = vh.featured
                    arrow = vh.arrow
                    backgroundTop = vh.backgroundTop
                    backgroundBottom = vh.backgroundBottom
                    divider = vh.divider
                    sectionHeader = vh.sectionHeader
                    topPadding = vh.topPadding
                } else {
                    toggle = holder.findViewById(R.id.exhibitorToggle)
                    title = holder.findViewById(R.id.exhibitorName)
                    details = holder.findViewById(R.id.exhibitorDetails)
                    featured = holder.findViewById(R.id.featured)
                    // The badge is tinted only when the holder is created, since recycled rows
                    // keep their tint.
                    featured.background.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
                    featured.setTextColor(brandingColor)
                    arrow = holder.findViewById(R.id.selectionArrow)
                    backgroundTop = holder.findViewById(R.id.backgroundTop)
                    backgroundBottom = holder.findViewById(R.id.backgroundBottom)
                    divider = holder.findViewById(R.id.divider)
                    sectionHeader = holder.findViewById(R.id.sectionHeader)
                    topPadding = holder.findViewById(R.id.topPadding)
                    vh = ExhibitorViewHolder(
                        toggle,
                        arrow,
                        title,
                        details,
                        featured,
                        backgroundTop,
                        backgroundBottom,
                        divider,
                        sectionHeader,
                        topPadding
                    )
                    // Saved under a key, so it does not clash with the exhibitor id stored in the
                    // plain tag.
                    holder.setTag(R.id.viewHolder, vh)
                }

                // Set background colors
                Tools.setGroupedListItemViews(item.type, backgroundTop, backgroundBottom, divider, topPadding)

                // Create header breaks
                if (sortMode == R.id.sortByName && (item.type == GroupedListItemType.FIRST_IN_GROUP || item.type == GroupedListItemType.ONLY_ITEM_IN_GROUP)) {
                    // The header shows the uppercased first letter of the trimmed name, matching
                    // the grouping key loadData used.
                    val label = exhibitor.name?.trim()?.firstOrNull()?.uppercaseChar()?.toString()
                    sectionHeader.showText(label)
                } else if (sortMode == R.id.sortBySortOrder && (item.type == GroupedListItemType.FIRST_IN_GROUP || item.type == GroupedListItemType.ONLY_ITEM_IN_GROUP)) {
                    // Hidden custom-sort headers also suppress the letter here, just as loadData
                    // skipped grouping.
                    if (hideCustomSortHeaders == true) {
                        sectionHeader.hide()
                    } else {
                        val label = exhibitor.sorting?.trim()?.firstOrNull()?.uppercaseChar()?.toString()
                        sectionHeader.showText(label, (label.isNullOrBlank()))
                    }
                } else {
                    sectionHeader.hide()
                }

                // Configure items
                when (exhibitor.interestLevel) {
                    // Interest level 1 shows selected and 2 shows visited; anything else,
                    // including null, shows unselected.
                    1 -> toggle.setImageDrawable(selected)
                    2 -> toggle.setImageDrawable(visited)
                    else -> toggle.setImageDrawable(unselected)
                }
                // The id and level live on the toggle view, so the click handler reads the values
                // of the row it is bound to now, not those of an earlier row that used this view.
                toggle.setTag(R.id.exhibitorListItemExhibitorId, exhibitor.id)
                // A null level is stored as 0, so the Int cast in the click handler succeeds.
                toggle.setTag(R.id.exhibitorListItemInterestLevel, exhibitor.interestLevel ?: 0)
                toggle.setOnClickListener(
                    fun(v: View) {
                        try {
                            val interestLevelEnd = 2
                            val exhibitorId = v.getTag(R.id.exhibitorListItemExhibitorId) as? Long ?: return
                            val currentInterestLevel = v.getTag(R.id.exhibitorListItemInterestLevel) as? Int ?: return
                            // Cycles 0 to 1 to 2 and back to 0; any value at or above 2, or
                            // negative, restarts at 0. For example, visited (2) becomes 0.
                            val newInterestLevel = if (currentInterestLevel >= interestLevelEnd || currentInterestLevel < 0) 0 else currentInterestLevel + 1
                            // Persists the level first, then updates the icon without reloading
                            // the list.
                            updateExhibitorSelection(exhibitorId, newInterestLevel)
                            when (newInterestLevel) {
                                1 -> (v as? ImageView)?.setImageDrawable(selected)
                                2 -> (v as? ImageView)?.setImageDrawable(visited)
                                else -> (v as ImageView).setImageDrawable(unselected)
                            }
                            // Updating the stored level lets repeated taps keep cycling from the
                            // new value.
                            v.setTag(R.id.exhibitorListItemInterestLevel, newInterestLevel)
                            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                        } catch (ex: Exception) {
                            Timber.e(ex, "Exception caught while attempting to update exhibitor selection")
                        }
                    }
                )
                title.text = exhibitor.name
                // Booth text that is blank or the literal "null" counts as absent. [Booth] takes
                // the event's booth term and [boothNumber] the booth value.
                if (exhibitor.booth.isNullOrBlank() == false && exhibitor.booth != "null") {
                    details.text = getString(R.string.ExhibitorBooth)
                        .replace("[Booth]", EventTerminologyHelper.getExhibitorPropertyBooth(EFApp.instance))
                        .replace("[boothNumber]", exhibitor.booth)
                    details.show()
                } else {
                    details.makeInvisible()
                }
                // A featured tag's name takes precedence over the generic featured label shown for
                // isFeatured.
                if (featuredItems.containsKey(exhibitor.id)) {
                    featured.show()
                    featured.text = featuredItems[exhibitor.id]
                } else if (exhibitor.isFeatured == true) {
                    featured.show()
                    featured.setText(R.string.ExhibitorOldFeaturedLabel)
                } else {
                    featured.hide()
                }

                // Set disclosure arrows on tablets
                if (EFApp.instance.isTabletMode && exhibitor.id != null && exhibitor.id == selectedId) {
                    // The filled arrow marks the selected row on tablets; phones always show the
                    // outline arrow.
                    arrow.setImageDrawable(disclosureDrawableFilled)
                } else {
                    arrow.setImageDrawable(disclosureDrawable)
                }

                // Use tags to track the exhibitor ID for click handling
                holder.tag = exhibitor.id
            }
            return holder
        }

        /**
         * For each listed exhibitor, records the name of the first of its tags whose tag group has
         * the role "featured"; break stops at that first match. Tags that fail to load are
         * skipped, and errors while reading a tag's group are logged.
         */
        fun updateFeaturedItems() {
            featuredItems.clear()
            val tagDao = EFApp.instance.daoSession.tagDao
            for (exhibitor in exhibitors) {
                val tags = exhibitor.item.tags
                for (exhibitorTag in tags) {
                    // Loads the Tag row by the tagId stored on the exhibitor's tag link.
                    val tag = tagDao.load(exhibitorTag.tagId)
                    if (tag != null) {
                        try {
                            val tagGroup = tag.tagGroup
                            if (tagGroup != null &&
                                tagGroup.role != null &&
                                "featured" == tagGroup.role
                            ) {
                                featuredItems[exhibitor.item.id] = tag.name
                                break
                            }
                        } catch (ex: Exception) {
                            Timber.w(ex, "Unable to check tag featured status")
                        }
                    }
                }
            }
        }
    }

    /**
     * Orders exhibitors for the current sortMode, which is read on each comparison, so one
     * comparator follows sort changes.
     */
    private inner class ExhibitorsComparator : Comparator<Exhibitor> {
        override fun compare(lhs: Exhibitor, rhs: Exhibitor): Int =
            when (sortMode) {
                // Booth sort. When both have a booth number, the numbers are compared, and a row
                // with a number goes after one without. When neither has a number, blank or "null"
                // booth text goes first, ties among missing booths fall back to names, and two
                // real booth texts compare ignoring case. For example, booth "null" goes before
                // "A12", and "a5" and "A5" compare equal.
                R.id.sortByBooth -> {
                    if (lhs.boothNumber != null && rhs.boothNumber != null) {
                        lhs.boothNumber.compareTo(rhs.boothNumber)
                    } else if (lhs.boothNumber != null && rhs.boothNumber == null) {
                        1 // Items without a booth number sort first
                    } else if (rhs.boothNumber != null && lhs.boothNumber == null) {
                        -1 // Items without a booth number sort first
                    } else if (lhs.booth.isNullOrBlank() && rhs.booth.isNullOrBlank()) {
                        // Both booths blank: names decide, ignoring case and surrounding
                        // whitespace.
                        lhs.name.trim().compareTo(rhs.name.trim(), true)
                    } else if ((lhs.booth.isNullOrBlank() || lhs.booth == "null") && (rhs.booth.isNullOrBlank() == false && rhs.booth != "null")) {
                        -1
                    } else if ((rhs.booth.isNullOrBlank() || rhs.booth == "null") && (lhs.booth.isNullOrBlank() == false && lhs.booth != "null")) {
                        1
                    } else if ((lhs.booth.isNullOrBlank() || lhs.booth == "null") && (rhs.booth.isNullOrBlank() || rhs.booth == "null")) {
                        // Here at least one booth is the literal "null" and neither is real, so
                        // names decide; a present name sorts before a missing one.
                        if (lhs.name != null && rhs.name != null) {
                            lhs.name.trim().compareTo(rhs.name.trim(), true)
                        } else if (lhs.name.isNullOrBlank() == false && lhs.name != "null") {
                            -1
                        } else if (rhs.name.isNullOrBlank() == false && rhs.name != "null") {
                            1
                        } else {
                            // Both names missing: treated as equal.
                            0
                        }
                    } else {
                        (lhs.booth ?: "").compareTo(rhs.booth ?: "", true)
                    }
                }
                R.id.sortByName -> {
                    // Name sort ignores case and surrounding whitespace, matching the uppercase
                    // letter groups built in loadData.
                    lhs.name.trim().compareTo(rhs.name.trim(), true)
                }
                R.id.sortBySortOrder -> {
                    // Custom sort: rows with a sorting value come before those without, two values
                    // compare ignoring case, and rows without one are ordered by name. For
                    // example, "b2", "A1" and a blank give A1, then b2, then the blank.
                    if (lhs.sorting.isNullOrBlank() == false && rhs.sorting.isNullOrBlank() == true) {
                        -1
                    } else if (lhs.sorting.isNullOrBlank() == true && rhs.sorting.isNullOrBlank() == false) {
                        1
                    } else if (lhs.sorting.isNullOrBlank() == false && rhs.sorting.isNullOrBlank() == false) {
                        lhs.sorting.trim().compareTo(rhs.sorting.trim(), true)
                    } else {
                        lhs.name.trim().compareTo(rhs.name.trim(), true)
                    }
                }
                else -> {
                    // An unknown sort id logs an error and falls back to name order.
                    Timber.e("Invalid sort mode specified! $sortMode")
                    lhs.name.trim().compareTo(rhs.name.trim(), true)
                }
            }
    }
}
