/*
 * Shows an attendee's dashboard of on-demand appointment hosts for one hosted appointment
 * configuration, fetched page by page from the API and then narrowed locally by tag filters,
 * search text and toggles. onCreate reads the configuration id from the arguments and loads that
 * configuration from the local database. Each onResume rebuilds the tag filter list, reloads the
 * configuration and booking counts, and only the first one starts the host fetch. Each page's
 * callback appends to allHosts and either requests the next page or runs updateListState, which
 * filters the hosts and publishes them into Compose state read by ApptAttendeeDashboardScreen. A
 * menu item opens the invitations list, and its icon marks unread invitations found in the local
 * database.
 */
package com.telrerix.eventsential.fragment.events.appts.attendeeview

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.events.appts.attendeeview.HostedAppointmentsAttendeeInvitationsListActivity
import com.telrerix.eventsential.activity.events.appts.attendeeview.HostedAppointmentsAttendeeOnDemandExhibitorSlotsListActivity
import com.telrerix.eventsential.activity.events.appts.attendeeview.HostedAppointmentsAttendeeOnDemandHostSlotsListActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.ef.parser.dto.HostedAppointmentOnDemandHostsDto
import com.telrerix.eventsential.databinding.FragmentAppointmentAttendeeDashboardBinding
import com.telrerix.eventsential.fragment.shared.FilterableListFragment
import com.telrerix.eventsential.greendao.Exhibitor
import com.telrerix.eventsential.greendao.HostedAppointmentConfiguration
import com.telrerix.eventsential.greendao.dao.AppointmentDao
import com.telrerix.eventsential.greendao.dao.ExhibitorDao
import com.telrerix.eventsential.greendao.dao.HostedAppointmentConfigurationDao
import com.telrerix.eventsential.greendao.dao.HostedAppointmentInvitationDao
import com.telrerix.eventsential.greendao.dao.TagGroupDao
import com.telrerix.eventsential.model.FilterListItem
import com.telrerix.eventsential.model.appts.ApptFilteringTag
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.model.appts.DisplayExhibitor
import com.telrerix.eventsential.model.appts.DisplayPerson
import com.telrerix.eventsential.model.appts.OnDemandHost
import com.telrerix.eventsential.ui.compose.appts.ApptAttendeeDashboardScreen
import com.telrerix.eventsential.util.EventTerminologyHelper
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Extensions.withMaxSize
import com.telrerix.eventsential.util.Tools
import java.time.ZoneOffset
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import timber.log.Timber

class HostedAppointmentsAttendeeOnDemandDashboardFragment : FilterableListFragment() {
    /**
     * Compose snapshot lists read by the screen, so replacing their contents recomposes it.
     * displayHosts is filled in the normal view and displayExhibitors when grouping by exhibitor;
     * the other list keeps whatever it held before.
     */
    private val displayHosts = mutableStateListOf<DisplayPerson>()
    private val displayExhibitors = mutableStateListOf<DisplayExhibitor>()
    /**
     * Count of this configuration's active, uncanceled, non-hidden hosted appointments in the
     * local database, recomputed in updateHostedAppointmentConfiguration.
     */
    private val currentlyBooked = mutableIntStateOf(0)
    /**
     * attendeeMinimum and attendeeMaximum of the configuration, each set to 0 when the
     * configuration leaves it null.
     */
    private val bookingQuota = mutableIntStateOf(0)
    private val bookingLimit = mutableStateOf<Int?>(null)
    private var meetingsBookedWithHosts: Set<String> = LinkedHashSet<String>()
    private var meetingsBookedWithExhibitors: Set<Long> = LinkedHashSet<Long>()
    /**
     * Grouping toggle, offered in the control panel only when hosts are exhibitors.
     */
    private val filterGroupByExhibitor = mutableStateOf(false)

    /**
     * filterAvailableToday is sent to the API, so toggling it refetches every page;
     * filterBookedWithMe is applied locally in updateListState.
     */
    private var filterAvailableToday: Boolean = false
    private var filterBookedWithMe: Boolean = false
    /**
     * Makes only the first onResume fetch hosts, so coming back from a slot list keeps the loaded
     * hosts and does not reload them.
     */
    private var hasPerformedInitialLoad: Boolean = false
    /**
     * A normal fetch shows the full-screen indicator and a pull-to-refresh shows the pull
     * indicator. Both are cleared at the end of updateListState or when a page fails.
     */
    internal val showFullScreenLoading = mutableStateOf(false)
    internal val showPullToRefreshLoading = mutableStateOf(false)

    private var configId: String? = null
    private var optionsMenu: Menu? = null
    private var hostedAppointmentConfiguration: HostedAppointmentConfiguration? = null

    /**
     * Stays at the defaults until a configuration is found; later used for labels and passed to
     * the screen.
     */
    private var terminology = ApptTerminology.defaults(null)
    private var timeZone = TimeZone.getDefault()
    private var eventZoneOffset: ZoneOffset? = null

    /**
     * Hosts from every page loaded so far. Only a fetch that starts without lastVersion clears it,
     * so later pages append.
     */
    private val allHosts = ArrayList<OnDemandHost>()
    /**
     * Host userId mapped to the tags parsed from that host's JSON. An empty map is the signal for
     * updateListState to parse all hosts again.
     */
    private val hostTags = HashMap<String, ArrayList<ApptFilteringTag>>()

    /**
     * Sorts by family name, then given name, both ignoring case, with hashCode breaking any
     * remaining tie. For example, "de Vries, Ann" comes before "De Vries, Bob".
     */
    private val hostsComparator = compareBy<OnDemandHost, String>(String.CASE_INSENSITIVE_ORDER) { it.familyName }
        .thenBy(String.CASE_INSENSITIVE_ORDER) { it.givenName }
        .thenBy { it.hashCode() }

    /**
     * Exhibitors sort by name ignoring case, with hashCode breaking ties between equal names.
     */
    private val exhibitorsComparator = compareBy<Exhibitor, String>(String.CASE_INSENSITIVE_ORDER) { it.name }
        .thenBy { it.hashCode() }

    private var _binding: FragmentAppointmentAttendeeDashboardBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // The configuration id arrives under the "id" argument and is later passed on under
            // "ConfigID" and "id".
            configId = it.getString("id")
        }

        // Tied to this fragment's lifecycle, so the invitations item appears only while the
        // fragment is resumed.
        requireActivity().addMenuProvider(menuProvider, this, Lifecycle.State.RESUMED)

        if (!configId.isNullOrBlank()) {
            // Matches the configuration by id when IsActive is true or null; unique() gives null
            // when no row matches.
            val selectedConfiguration = EFApp.instance.daoSession.hostedAppointmentConfigurationDao.queryBuilder()
                .where(HostedAppointmentConfigurationDao.Properties.Id.eq(configId))
                .whereOr(
                    HostedAppointmentConfigurationDao.Properties.IsActive.isNull,
                    HostedAppointmentConfigurationDao.Properties.IsActive.eq(true)
                )
                .unique()

            if (selectedConfiguration != null) {
                hostedAppointmentConfiguration = selectedConfiguration
                terminology = ApptTerminology.fromConfig(EFApp.instance, selectedConfiguration)
            } else {
                Timber.e("Failed to load hosted appointment configuration $configId")
            }
        }
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without a container, no binding or Compose content is created and a bare View is
        // returned.
        if (parent == null) {
            val dummyView = View(activity)
            return dummyView
        }

        _binding = FragmentAppointmentAttendeeDashboardBinding.inflate(layoutInflater, parent, false)

        binding.composeView.apply {
            // Disposes the composition when the view tree's lifecycle is destroyed, which fits a
            // fragment whose view can outlive or predate the Compose host.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // Reading the state values here subscribes the composition, so later writes to
                // these fields redraw the screen.
                ApptAttendeeDashboardScreen(
                    hosts = displayHosts,
                    exhibitors = displayExhibitors,
                    meetingsBookedWithHosts = meetingsBookedWithHosts,
                    meetingsBookedWithExhibitors = meetingsBookedWithExhibitors,
                    currentlyBooked = currentlyBooked.intValue,
                    bookingQuota = bookingQuota.intValue,
                    bookingLimit = bookingLimit.value,
                    groupByExhibitor = filterGroupByExhibitor.value,
                    showFullScreenLoading = showFullScreenLoading.value,
                    showPullToRefreshLoading = showPullToRefreshLoading.value,
                    terminology = terminology,
                    brandingColor = Color(brandingColor),
                    onHostClicked = this@HostedAppointmentsAttendeeOnDemandDashboardFragment::onHostClicked,
                    onExhibitorClicked = this@HostedAppointmentsAttendeeOnDemandDashboardFragment::onExhibitorClicked,
                    onPullToRefresh = this@HostedAppointmentsAttendeeOnDemandDashboardFragment::onPullToRefresh
                )
            }
        }

        assignFilterPanelViews(binding.root)
        // Hands updateListState to the shared filter controls from FilterableListFragment as their
        // callback.
        setUpFilterControls(::updateListState)

        return binding.root
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The control panel is configured once the activity exists; with no activity or panel this
        // step is skipped.
        val activity = activity ?: return

        val controlPanel = controlPanel ?: return

        val primaryColor = brandingColor

        // Only exhibitor hosts get the group-by-exhibitor option, since grouping looks hosts up by
        // exhibitorId.
        val showHostFilters = hostedAppointmentConfiguration?.hostIsExhibitor == true

        controlPanel.configure(
            { actionCode: String, param: Any? ->
                when (actionCode) {
                    "EventDataChanged" -> {
                        updateListState()
                    }
                    "FilterRemoved" -> {
                        // The panel sends the removed tag id as a Long. It is dropped from the
                        // adapter's selection before the list is filtered again; any other param
                        // just refilters.
                        val removedFilterId = param as? Long
                        if (removedFilterId != null) {
                            filterPanelAdapter?.selectedItems?.remove(removedFilterId)
                            filterPanelAdapter?.notifyDataSetChanged()
                        }
                        updateListState()
                    }
                    "FilterPanelToggled" -> {
                        if (filterPanelOpen) {
                            closeFilterPanel()
                        } else {
                            openFilterPanel()
                        }
                    }
                    "ApptsAvailableToday" -> {
                        // This flag changes the API query, so a full refetch from the first page
                        // follows instead of local filtering.
                        filterAvailableToday = !filterAvailableToday
                        fetchDataFromApi()
                    }
                    "ApptsBookedMeetings" -> {
                        filterBookedWithMe = !filterBookedWithMe
                        updateListState()
                    }
                    "ApptsGroupByExhibitor" -> {
                        filterGroupByExhibitor.value = !filterGroupByExhibitor.value
                        updateListState()
                    }
                    else -> {
                        Timber.e("Received unrecognized event from control panel ($actionCode)")
                    }
                }
            },
            primaryColor,
            true,
            true,
            false,
            null,
            null,
            if (showHostFilters) {
                // Each Pair holds the action code handled in the when block above and its label,
                // built from the event's exhibitor term and the appointment terminology.
                arrayListOf(
                    Pair(
                        "ApptsGroupByExhibitor",
                        getString(
                            R.string.ListGroupByLabel,
                            EventTerminologyHelper.getExhibitorName(activity, EventTerminologyHelper.TerminologyStyle.SINGULAR)
                        )
                    ),
                    Pair(
                        "ApptsAvailableToday",
                        getString(R.string.ListAvailableTodayLabel)
                    ),
                    Pair(
                        "ApptsBookedMeetings",
                        getString(
                            R.string.ListBookedAppointmentsLabel,
                            terminology.verbTermPast,
                            terminology.nounTermPlural
                        )
                    )
                )
            } else {
                arrayListOf(
                    Pair(
                        "ApptsAvailableToday",
                        getString(R.string.ListAvailableTodayLabel)
                    ),
                    Pair(
                        "ApptsBookedMeetings",
                        getString(
                            R.string.ListBookedAppointmentsLabel,
                            terminology.verbTermPast,
                            terminology.nounTermPlural
                        )
                    )
                )
            }
        )
    }

    override fun onResume() {
        super.onResume()

        // Runs before the configuration reload, so it uses the configuration from onCreate or from
        // the last resume to pick exhibitor or roster tag groups.
        loadTags()

        updateHostedAppointmentConfiguration()

        if (!hasPerformedInitialLoad) {
            hasPerformedInitialLoad = true
            fetchDataFromApi()
        }
    }

    private fun fetchDataFromApi() {
        // Runs on an IO coroutine not bound to the fragment's lifecycle; loadDataFromApi returns
        // early if the fragment has already detached.
        CoroutineScope(Dispatchers.IO).launch {
            loadDataFromApi(isPullToRefresh = false, lastVersion = null)
        }
        // The user's invitations, for the menu's unread mark and the invitations list.
        val activity = activity ?: return
        val eventId = EFApp.instance.selectedEvent?.id ?: return
        // The callback refreshes the menu so the invitations icon reflects the invitations just
        // pulled.
        EFAccountManager.pullHostedAppointmentInvitationsFromAPI(activity, eventId) { tryUpdateMenu() }
    }

    internal fun onPullToRefresh() {
        CoroutineScope(Dispatchers.IO).launch {
            // A pull-to-refresh also starts from the first page, so allHosts is cleared and
            // rebuilt, but with the pull indicator shown instead.
            loadDataFromApi(isPullToRefresh = true, lastVersion = null)
        }
    }

    private fun updateHostedAppointmentConfiguration() {
        val activity = activity ?: return

        val selectedEvent = EFApp.instance.selectedEvent ?: return

        val daoSession = EFApp.instance.daoSession

        val configId = configId ?: return

        // The display time zone and zone offset are recomputed on each resume from the selected
        // event's dates.
        timeZone = Tools.getEventDisplayTimezone(activity, selectedEvent)
        eventZoneOffset = Tools.getEventZoneOffset(timeZone.toZoneId(), selectedEvent.startDate.toInstant(), selectedEvent.endDate.toInstant())

        val selectedConfiguration = daoSession.hostedAppointmentConfigurationDao.queryBuilder()
            .where(HostedAppointmentConfigurationDao.Properties.Id.eq(configId))
            .whereOr(
                HostedAppointmentConfigurationDao.Properties.IsActive.isNull,
                HostedAppointmentConfigurationDao.Properties.IsActive.eq(true)
            )
            .unique()

        if (selectedConfiguration == null) {
            Timber.e("Failed to load hosted appointment configuration for event ${selectedEvent.id}")
            return
        }

        hostedAppointmentConfiguration = selectedConfiguration
        terminology = ApptTerminology.fromConfig(activity, selectedConfiguration)

        // The menu is refreshed because the configuration decides whether the invitations item is
        // visible.
        tryUpdateMenu()

        bookingQuota.intValue = selectedConfiguration.attendeeMinimum ?: 0
        bookingLimit.value = selectedConfiguration.attendeeMaximum ?: 0

        // Counts every matching appointment for this event and configuration, used as the
        // attendee's current booking total.
        currentlyBooked.intValue = daoSession.appointmentDao.queryBuilder()
            .where(
                AppointmentDao.Properties.EventId.eq(selectedEvent.id),
                AppointmentDao.Properties.HostedAppointmentConfigurationId.eq(selectedConfiguration.id),
                AppointmentDao.Properties.AppointmentType.eq("HostedAppointment"),
                AppointmentDao.Properties.IsActive.eq(true),
                AppointmentDao.Properties.IsCanceled.eq(false),
                AppointmentDao.Properties.IsHidden.eq(false)
            )
            .count()
            .toInt()
    }

    private fun loadTags() {
        activity ?: return

        val selectedEvent = EFApp.instance.selectedEvent ?: return

        val eventId = selectedEvent.id ?: return
        val eventIdLong = eventId

        val config = hostedAppointmentConfiguration ?: return

        // Tag groups are looked up by item type, "exhibitor" or "rosterentry", matching which kind
        // of record the hosts are.
        val itemTypes = if (config.hostIsExhibitor == true) {
            arrayListOf("exhibitor")
        } else {
            arrayListOf("rosterentry")
        }

        // The list is rebuilt from scratch on each resume: a heading row per tag group that has
        // tags, followed by one item row per tag.
        filterListItems.clear()

        val tagGroups = EFApp.instance.daoSession.tagGroupDao.queryBuilder()
            .where(
                TagGroupDao.Properties.EventId.eq(eventIdLong),
                TagGroupDao.Properties.ItemType.`in`(itemTypes)
            )
            .orderAsc(TagGroupDao.Properties.SortOrder)
            .list()

        tagGroups.forEach { tagGroup ->
            val tagGroupTags = tagGroup.tags
            // Tags sort by their sort label, falling back to the name when it's blank
            tagGroupTags.sortWith { tag1, tag2 ->
                val str1 = if (tag1.sortLabel.isNullOrBlank()) tag1.name else tag1.sortLabel!!
                val str2 = if (tag2.sortLabel.isNullOrBlank()) tag2.name else tag2.sortLabel!!
                // Compares case-insensitively, so "alpha" and "Beta" sort as A before B.
                str1.compareTo(str2, true)
            }

            if (tagGroupTags.isNotEmpty()) {
                filterListItems.add(
                    FilterListItem(
                        tagGroup.name,
                        FilterListItem.RowType.HEADING,
                        null,
                        null,
                        null
                    )
                )

                tagGroupTags.forEach { tag ->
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

    private suspend fun loadDataFromApi(isPullToRefresh: Boolean, lastVersion: String?) {
        val activity = activity ?: return

        val selectedEvent = EFApp.instance.selectedEvent ?: return

        val fromEventID = selectedEvent.id ?: return

        val configId = configId ?: return

        Timber.i("Starting to fetch list of hosts from the API...")

        // Only a first-page request clears the host data. The clearing happens on the main thread,
        // where updateListState reads these collections.
        if (lastVersion.isNullOrBlankOrStrNull()) {
            withContext(Dispatchers.Main) {
                allHosts.clear()
                hostTags.clear()
            }
            Timber.i("Beginning to fetch hosted appointment on-demand host data from API...")
        } else {
            Timber.i("Fetching an additional page of hosted appointment on-demand host data from API (lastVersion = $lastVersion)")
        }

        // The indicator stays on across all pages and is turned off by updateListState or the
        // failure path.
        withContext(Dispatchers.Main) {
            if (isPullToRefresh) {
                showPullToRefreshLoading.value = true
            } else {
                showFullScreenLoading.value = true
            }
        }

        // lastVersion is the paging cursor from the previous page, null on the first request. The
        // available-today flag is sent as it stands when the request is made.
        EFAccountManager.pullHostedAppointmentOnDemandHostsFromAPI(
            activity,
            fromEventID,
            configId,
            filterAvailableToday,
            lastVersion
        ) { response ->
            onHostsLoadingCompleted(response, isPullToRefresh)
        }
    }

    /**
     * Handles one page. On failure it shows a toast, clears both indicators and keeps any hosts
     * from earlier pages, but skips updateListState.
     */
    private fun onHostsLoadingCompleted(resp: NetworkResponse<HostedAppointmentOnDemandHostsDto>, isPullToRefresh: Boolean) {
        Timber.i("Finished fetching a page of hosts from the API.")

        val data = resp.data
        if (data == null || !resp.success) {
            Timber.e("Failed to load hosted appointment on-demand hosts from API (${resp.statusCode}: ${resp.statusMessage})")
            activity?.let { activity -> activity.toast(R.string.ErrorFailedToLoadHostList) }
            CoroutineScope(Dispatchers.Main).launch {
                showPullToRefreshLoading.value = false
                showFullScreenLoading.value = false
            }
            return
        }

        // Clearing hostTags makes the next updateListState parse tags for every host again,
        // including this page's.
        allHosts.addAll(data.hosts)
        hostTags.clear()

        // Another page is fetched only when the response has both a lastVersion and a nextPageUrl;
        // if either is blank, null or the text "null", paging stops here.
        if (
            !data.lastVersion.isNullOrBlankOrStrNull() &&
            !data.nextPageUrl.isNullOrBlankOrStrNull()
        ) {
            Timber.i("API response indicates that there's another page of hosts, so fetching the next page...")
            CoroutineScope(Dispatchers.IO).launch {
                // The next page keeps the same indicator kind. Its lastVersion is not blank, so
                // allHosts is appended to rather than cleared.
                loadDataFromApi(isPullToRefresh, data.lastVersion)
            }
            return
        }

        CoroutineScope(Dispatchers.Main).launch {
            Timber.i("Done fetching all hosts.")
            // Runs only after the last page, so the list is filtered and shown once with all
            // hosts.
            updateListState()
        }
    }

    /**
     * Filters hosts in stages: selected tags, then the control panel's search text, then the
     * booked-with-me toggle. The result is published either as exhibitors or as hosts. It returns
     * early without an activity, selected event or configuration.
     */
    internal fun updateListState() {
        val activity = activity ?: return

        val selectedEvent = EFApp.instance.selectedEvent ?: return

        val eventId = selectedEvent.id ?: return
        val eventIdLong = eventId

        val config = hostedAppointmentConfiguration ?: return

        Timber.i("Beginning to update UI list state...")

        controlPanel?.setHasFilters(filterListItems.isNotEmpty())

        // The filter adapter is created on the first call from the current filter rows; later
        // calls only notify it that the rows may have changed.
        if (filterPanelAdapter == null) {
            createFilterPanelAdapter(activity, filterListItems)
        } else {
            filterPanelAdapter?.notifyDataSetChanged()
        }

        // hostTags is rebuilt only when empty, which happens after each loaded page clears it.
        // Later calls (filter, search, toggles) reuse the parsed tags.
        if (hostTags.isEmpty()) {
            allHosts.forEach { host ->
                try {
                    // Exhibitor hosts are tagged by exhibitorTags and other hosts by
                    // registrantTags, each a JSON array of objects with "id" and "groupId".
                    val jsonTags = if (config.hostIsExhibitor == true) {
                        JSONArray(host.exhibitorTags)
                    } else {
                        JSONArray(host.registrantTags)
                    }

                    for (i in 0 until jsonTags.length()) {
                        val jsonTag = jsonTags.optJSONObject(i)
                        // Non-object entries yield null and are skipped. org.json's optLong
                        // returns 0 for a missing key, so an object without "id" still produces a
                        // tag with id 0.
                        val tagId = jsonTag?.optLong("id")
                        val groupId = jsonTag?.optLong("groupId")

                        if (tagId == null || groupId == null) {
                            continue
                        }

                        val tag = ApptFilteringTag(tagId, groupId)

                        if (hostTags.containsKey(host.userId)) {
                            hostTags[host.userId]?.add(tag)
                        } else {
                            hostTags[host.userId] = arrayListOf(tag)
                        }
                    }
                } catch (ex: Exception) {
                    // A host whose tag JSON can't be parsed may end up with no tags, so it drops
                    // out whenever any tag filter is selected.
                    Timber.e(ex, "Failed to parse tags for host user ID: ${host.userId}")
                }
            }
        }

        // The selection lives in the adapter, so nothing can be filtered without it.
        val adapter = filterPanelAdapter ?: run {
            Timber.e("FilterPanelAdapter was null")
            return
        }

        val finalHostsToDisplay = ArrayList<OnDemandHost>()
        val hostsToShow = ArrayList<OnDemandHost>()

        val selectedTagsById = adapter.selectedItems.entries

        if (selectedTagsById.isNotEmpty()) {
            // If there are filters, the rule is that, for a given host, they must have at least one tag from each
            // of the selected tag groups in order to be eligible for display in the host list.
            // Per group, the selected tag IDs are matched against the host's tag IDs, and the hosts
            // matching each group are then intersected.
            val filteredTagGroupIds = selectedTagsById.map { it.value.tagGroupId }.distinct()

            if (filteredTagGroupIds.size == 1) {
                // If there's only one selected tag group, we'll find the intersection of desired tag IDs and
                // host tag IDs, then add those hosts to hostsToShow.
                val onlyFilteredTagGroupId = filteredTagGroupIds.single()

                val selectedTagIds = selectedTagsById
                    .filter { it.value.tagGroupId == onlyFilteredTagGroupId }
                    .map { it.value.tagId }

                // A host with no entry in hostTags never matches a selected tag.
                hostsToShow.addAll(allHosts.filter { host ->
                    hostTags[host.userId]?.any { selectedTagIds.contains(it.tagId) } ?: false
                })
            } else {
                // But if there are multiple selected tag groups, we'll need to intersect those
                // lists of eligible hosts until we're left with a set of hosts that satisfy the
                // selected tag groups by their host tags.
                val filteredHostsList = ArrayList<OnDemandHost>()

                filteredTagGroupIds.forEach { tagGroupId ->
                    val selectedTagIds = selectedTagsById
                        .filter { it.value.tagGroupId == tagGroupId }
                        .map { it.value.tagId }

                    // The first group seeds the list with its matching hosts, and each later group
                    // removes hosts lacking any of its selected tags. distinct() ensures the first
                    // group is seen only once.
                    if (tagGroupId == filteredTagGroupIds.first()) {
                        filteredHostsList.addAll(allHosts.filter { host ->
                            hostTags[host.userId]?.any { selectedTagIds.contains(it.tagId) } ?: false
                        })
                    } else {
                        filteredHostsList.retainAll { host ->
                            hostTags[host.userId]?.any { selectedTagIds.contains(it.tagId) } ?: false
                        }
                    }
                }

                hostsToShow.addAll(filteredHostsList)
            }
        } else {
            // Just display all the hosts if no relevant tags are selected.
            hostsToShow.addAll(allHosts)
        }

        val searchString = controlPanel?.activeSearch
        // Search matches the text against each host's toString() ignoring case; blank or null
        // search keeps every host.
        if (searchString.isNullOrBlank()) {
            finalHostsToDisplay.addAll(hostsToShow)
        } else {
            hostsToShow.forEach { host ->
                if (host.toString().contains(searchString, ignoreCase = true)) {
                    finalHostsToDisplay.add(host)
                }
            }
        }

        if (filterBookedWithMe) {
            // Applied after search, keeping only hosts whose isBookedWithMe is set.
            val hostsListCopy = finalHostsToDisplay.filter {
                it.isBookedWithMe
            }

            finalHostsToDisplay.clear()
            finalHostsToDisplay.addAll(hostsListCopy)
        }

        val daoSession = EFApp.instance.daoSession

        if (filterGroupByExhibitor.value) {
            // Only the first 999 hosts feed the exhibitor id IN list, and hosts without an
            // exhibitorId are dropped. Several hosts sharing an exhibitor yield that exhibitor
            // once, since the query returns matching exhibitor rows.
            val exhibitorsById = daoSession.exhibitorDao.queryBuilder()
                .where(
                    ExhibitorDao.Properties.EventId.eq(eventIdLong),
                    ExhibitorDao.Properties.IsActive.eq(true),
                    ExhibitorDao.Properties.Id.`in`(finalHostsToDisplay.take(999).mapNotNull { it.exhibitorId })
                )
                .list()

            // Past 999 hosts the grouped view is incomplete, so the user is told with a toast.
            if (finalHostsToDisplay.size > 999) {
                this.activity?.let { activity -> activity.toast(R.string.ApptAttendeeTooManyHostsToDisplay) }
            }

            // Compose state is changed on the main dispatcher because this method can run on other
            // threads, for example from the IO coroutine paging path.
            CoroutineScope(Dispatchers.Main).launch {
                displayExhibitors.clear()

                val exhibitorsToDisplay = exhibitorsById.sortedWith(exhibitorsComparator)
                displayExhibitors.addAll(exhibitorsToDisplay.map {
                    DisplayExhibitor(
                        id = it.id,
                        name = it.name,
                        logoUrl = it.logoUrl.withMaxSize(600)
                    )
                })
            }
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                displayHosts.clear()

                val displayPeople = finalHostsToDisplay.sortedWith(hostsComparator)
                displayHosts.addAll(displayPeople.map {
                    DisplayPerson(
                        id = it.userId,
                        exhibitorId = it.exhibitorId,
                        givenName = it.givenName,
                        familyName = it.familyName,
                        title = it.title,
                        companyName = it.organization,
                        photoUrl = it.photoUrl.withMaxSize(400),
                        companyLogoUrl = it.logoUrl.withMaxSize(600)
                    )
                })
            }
        }

        CoroutineScope(Dispatchers.Main).launch {
            // After filtering, the control panel shows the active selection and both loading
            // indicators are cleared, whichever one the fetch used.
            controlPanel?.setActiveFilters(adapter.selectedItems.values.toList())

            showPullToRefreshLoading.value = false
            showFullScreenLoading.value = false

            Timber.i("Finished updating the UI list state.")
        }
    }

    internal fun onHostClicked(hostUserId: String) {
        val activity = activity ?: return

        val selectedEvent = EFApp.instance.selectedEvent ?: return

        // The host is looked up in allHosts ignoring case, while the id passed on is the one the
        // screen sent.
        val host = allHosts.find {
            it.userId.equals(hostUserId, ignoreCase = true)
        }

        if (host == null) {
            this.activity?.let { activity -> activity.toast(R.string.ErrorFailedToLoadHostInformation) }
            return
        }

        val slotListIntent = Intent(activity, HostedAppointmentsAttendeeOnDemandHostSlotsListActivity::class.java)
        slotListIntent.putExtra("HostID", hostUserId)
        slotListIntent.putExtra("ConfigID", configId)
        slotListIntent.putExtra("ContextEventID", selectedEvent.id)
        // The cast requires OnDemandHost to be Parcelable, so the slot list gets the whole host
        // without another lookup.
        slotListIntent.putExtra("ParcelHost", host as Parcelable)
        startActivity(slotListIntent)
    }

    internal fun onExhibitorClicked(exhibitorId: Long) {
        val activity = activity ?: return

        val selectedEvent = EFApp.instance.selectedEvent ?: return

        // Exhibitor slots need only the exhibitor id; no host object is passed.
        val slotListIntent = Intent(activity, HostedAppointmentsAttendeeOnDemandExhibitorSlotsListActivity::class.java)
        slotListIntent.putExtra("ExhibitorID", exhibitorId)
        slotListIntent.putExtra("ConfigID", configId)
        slotListIntent.putExtra("ContextEventID", selectedEvent.id)
        startActivity(slotListIntent)
    }

    private fun openInvitationsList() {
        val activity = activity ?: return

        val selectedEvent = EFApp.instance.selectedEvent ?: return

        val intent = Intent(activity, HostedAppointmentsAttendeeInvitationsListActivity::class.java)
        // The configuration id goes under "id", the same key this fragment reads, along with every
        // host loaded so far.
        intent.putExtra("id", configId)
        intent.putExtra("ContextEventID", selectedEvent.id)
        intent.putParcelableArrayListExtra("ParcelHosts", allHosts)
        startActivity(intent)
    }

    /**
     * Called from menu creation, configuration reload and the invitations pull. It does nothing
     * until the activity, event, configuration, profile id and menu item are all available, so
     * whichever call comes last with all of them sets the icon.
     */
    private fun tryUpdateMenu() {
        val activity = activity ?: return

        val selectedEvent = EFApp.instance.selectedEvent ?: return

        val daoSession = EFApp.instance.daoSession

        val config = hostedAppointmentConfiguration ?: return

        val myProfile = EFAccountManager.getMyProfile(activity) ?: return
        val myId = myProfile.id ?: return

        val menu = optionsMenu ?: return
        val invitationsItem = menu.findItem(R.id.invitations) ?: return

        // Configurations without invitations hide and disable the item.
        if (!config.hasInvitations) {
            invitationsItem.isVisible = false
            invitationsItem.isEnabled = false
            return
        }
        invitationsItem.isVisible = true
        invitationsItem.isEnabled = true

        // Invitations count as unseen when Seen is false or was never set.
        val unseenInvitations = daoSession.hostedAppointmentInvitationDao.queryBuilder()
            .where(
                HostedAppointmentInvitationDao.Properties.EventId.eq(selectedEvent.id),
                HostedAppointmentInvitationDao.Properties.HostedAppointmentConfigurationId.eq(config.id),
                HostedAppointmentInvitationDao.Properties.IsActive.eq(true),
                HostedAppointmentInvitationDao.Properties.RecipientUserId.eq(myId)
            )
            .whereOr(
                HostedAppointmentInvitationDao.Properties.Seen.isNull,
                HostedAppointmentInvitationDao.Properties.Seen.eq(false)
            )
            .list()

        val myAppointments = daoSession.appointmentDao.queryBuilder()
            .where(
                AppointmentDao.Properties.EventId.eq(selectedEvent.id),
                AppointmentDao.Properties.IsActive.eq(true),
                AppointmentDao.Properties.AppointmentType.eq("HostedAppointment"),
                AppointmentDao.Properties.HostedAppointmentConfigurationId.eq(config.id),
                AppointmentDao.Properties.HostUserId.isNotNull
            )
            .list()

        // An invitation counts as unread only if no appointment is booked with its host yet
        val bookedWithHostUserIds = myAppointments.map { it.hostUserId }
        // For example, with unseen invitations from hosts H1 and H2 and an appointment booked only
        // with H1, H2's invitation still counts, so the unread icon is shown.
        val unreadInvitations = unseenInvitations.any {
            !bookedWithHostUserIds.contains(it.hostUserId)
        }

        if (unreadInvitations) {
            invitationsItem.icon = AppCompatResources.getDrawable(activity, R.drawable.appointments_invitations_unread)
        } else {
            invitationsItem.icon = AppCompatResources.getDrawable(activity, R.drawable.appointments_invitations)
        }
    }

    /**
     * Inflates the menu each time it is created and stores it, so tryUpdateMenu can later find the
     * invitations item.
     */
    private val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.hosted_appointments_attendee_dashboard, menu)
            optionsMenu = menu

            tryUpdateMenu()
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            // Only the invitations item is handled here; returning false leaves other items to
            // other handlers.
            return when (menuItem.itemId) {
                R.id.invitations -> {
                    openInvitationsList()
                    true
                }
                else -> false
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping the binding after the view is destroyed keeps the fragment from holding the old
        // view hierarchy.
        _binding = null
    }
}
