/*
 * Lets the signed-in host choose attendees to receive invitations for one hosted appointment
 * configuration, then hands the chosen attendees to the send screen. onCreate reads the
 * configuration and the matching invitation config from the local greenDAO database and wires up
 * the filter panel, the control panel and a Compose list. onResume rebuilds the tag filter list,
 * then either starts the paged API fetch (first time only) or re-filters what is already loaded.
 * API pages collect in allAttendees through loadDataFromApi and
 * onEligibleAttendeesLoadingCompleted, and updateListState turns them into displayAttendees using
 * tag filters, text search and the hide-booked toggle. Snapshot state fields are shared between
 * these methods and the Compose screen, so writes to them drive recomposition.
 */
package com.telrerix.eventsential.activity.events.appts.hostview

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.FilterableListActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.ef.parser.dto.HostedAppointmentOnDemandEligibleAttendeesDto
import com.telrerix.eventsential.databinding.ActivityAppointmentHostInvitationRecipientsBinding
import com.telrerix.eventsential.greendao.Tag
import com.telrerix.eventsential.greendao.dao.AppointmentDao
import com.telrerix.eventsential.greendao.dao.HostedAppointmentAttendeeDao
import com.telrerix.eventsential.greendao.dao.HostedAppointmentConfigurationDao
import com.telrerix.eventsential.greendao.dao.HostedAppointmentInvitationConfigDao
import com.telrerix.eventsential.greendao.dao.HostedAppointmentInvitationDao
import com.telrerix.eventsential.greendao.dao.TagGroupDao
import com.telrerix.eventsential.model.FilterListItem
import com.telrerix.eventsential.model.appts.ApptFilteringTag
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.model.appts.DisplayRegistrant
import com.telrerix.eventsential.model.appts.OnDemandEligibleAttendee
import com.telrerix.eventsential.ui.compose.appts.ApptInvitationsSendListScreen
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Extensions.withMaxSize
import com.telrerix.eventsential.util.Tools
import com.telrerix.eventsential.greendao.Event
import com.telrerix.eventsential.greendao.HostedAppointmentAttendee
import com.telrerix.eventsential.greendao.HostedAppointmentConfiguration
import com.telrerix.eventsential.greendao.HostedAppointmentInvitation
import com.telrerix.eventsential.greendao.HostedAppointmentInvitationConfig
import com.telrerix.eventsential.greendao.Appointment
import com.telrerix.eventsential.greendao.TagGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import timber.log.Timber
import androidx.appcompat.app.ActionBar
import kotlin.math.max

/**
 * Uses controlPanel, filterPanelAdapter, filterListItems and the filter panel helpers, none of
 * which are declared in this class.
 */
class HostedAppointmentsHostInvitationRecipientsActivity : FilterableListActivity() {

    /**
     * Set only on onCreate's success branch. When onCreate calls finish() early, Android skips
     * onResume, so the methods below do not run with these unset.
     */
    private lateinit var binding: ActivityAppointmentHostInvitationRecipientsBinding
    private lateinit var event: Event
    private lateinit var terminology: ApptTerminology
    /**
     * Comes from the "ConfigID" extra and scopes every DAO query and API call here; it is also
     * forwarded unchanged to the send activity.
     */
    private lateinit var hostedAppointmentConfigurationId: String
    private lateinit var hostedAppointmentConfiguration: HostedAppointmentConfiguration
    private lateinit var hostedAppointmentInvitationConfiguration: HostedAppointmentInvitationConfig
    /**
     * Makes the first onResume do the full API fetch; later resumes, such as returning from the
     * send screen, only re-filter cached data against fresh database state.
     */
    private var hasPerformedInitialLoad = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding =
            ActivityAppointmentHostInvitationRecipientsBinding.inflate(
                layoutInflater,
            )
        setContentView(binding.root)
        setUpInsets(
            binding.root as ViewGroup?, binding.statusBarInset,
            binding.navBarInset, brandingColor,
        )
        // Must be assigned before controlPanel?.configure further down, or that call is skipped by
        // the safe call.
        controlPanel = binding.controlPanel.controlPanel

        val selectedEvent: Event? = EFApp.getInstance().selectedEvent
        val hostedAppointmentConfigurationId: String? =
            intent.getStringExtra("ConfigID")

        // Both the selected event and the configuration ID are required; without either the screen
        // closes with an error toast.
        if (hostedAppointmentConfigurationId == null || selectedEvent == null) {
            Timber.e("Required intent information is missing!")
            toast(R.string.ErrorUnableToLoadItem)
            finish()
        } else {
            // Prep data for use.
            this.hostedAppointmentConfigurationId = hostedAppointmentConfigurationId
            this.event = selectedEvent
            // Matches this event and configuration ID, and also requires IsActive to be null or
            // true, so an inactive configuration is treated the same as a missing one and the
            // activity finishes.
            this.hostedAppointmentConfiguration =
                EFApp.getInstance().daoSession.hostedAppointmentConfigurationDao
                    .queryBuilder()
                    .where(
                        HostedAppointmentConfigurationDao.Properties.EventId.eq(
                            selectedEvent.id,
                        ),
                        HostedAppointmentConfigurationDao.Properties.Id.eq(
                            hostedAppointmentConfigurationId,
                        ),
                    ).whereOr(
                        HostedAppointmentConfigurationDao.Properties.IsActive.isNull,
                        HostedAppointmentConfigurationDao.Properties.IsActive
                            .eq(true),
                    ).unique() ?: run {
                    Timber.e("Failed to load hosted appointment configuration!")
                    toast(R.string.ErrorUnableToLoadItem)
                    finish()
                    return
                }
            // Supplies the noun and verb wording used in the title, the hide-booked label and the
            // Compose screen.
            this.terminology = ApptTerminology.fromConfig(
                this,
                this.hostedAppointmentConfiguration,
            )

            // Keeps only invitation configs whose HostRoleId is one of the user's roles for this
            // event. Sorting by Priority descending and taking the first makes the highest
            // Priority win. For example, if two roles match configs with priority 1 and 5, the
            // priority-5 config's limits apply.
            this.hostedAppointmentInvitationConfiguration =
                EFApp
                    .getInstance()
                    .daoSession
                    .hostedAppointmentInvitationConfigDao
                    .queryBuilder()
                    .where(
                        HostedAppointmentInvitationConfigDao.Properties.EventId.eq(
                            selectedEvent.id,
                        ),
                        HostedAppointmentInvitationConfigDao.Properties
                            .HostedAppointmentConfigurationId.eq(
                                hostedAppointmentConfigurationId,
                            ),
                        HostedAppointmentInvitationConfigDao.Properties
                            .HostRoleId.`in`(
                                Tools.getUserRoles(
                                    event.id,
                                ),
                            ),
                    ).orderDesc(HostedAppointmentInvitationConfigDao.Properties.Priority)
                    .list()
                    .firstOrNull() ?: run {
                    Timber.e(
                        "Failed to load hosted appointment invitation " +
                            "configuration!",
                    )
                    toast(R.string.ErrorUnableToLoadItem)
                    finish()
                    return
                }
            // maxInvitations becomes the ceiling that calculateInvitationsRemaining subtracts sent
            // and selected counts from.
            this.invitationsTotalAllowed.intValue =
                this.hostedAppointmentInvitationConfiguration.maxInvitations
            // Configure header.
            val actionBar: ActionBar? = setUpActionBar(
                binding.toolbar.toolbar, brandingColor, false,
            )
            actionBar?.title =
                getString(
                    R.string.ApptInvitationsSendScreenTitle,
                    this.terminology.nounTermSingular,
                )

            // Configure filter views.
            val filterPanelContainer = binding.filterPanel.filterPanelContent
            val filterListView = binding.filterPanel.filterListView
            val filterCloseButton = binding.filterPanel.filterCloseButton
            val filterClearButton = binding.filterPanel.filterClearButton
            val filterTopBar = binding.filterPanel.filterTopBar
            // Hands the filter panel views to the base class before setUpFilterControls relies on
            // them.
            assignFilterPanelViews(
                binding.controlPanel.controlPanel, filterPanelContainer, filterListView,
                filterCloseButton, filterClearButton, filterTopBar,
            )
            // Any filter selection change re-runs the whole filter pass.
            setUpFilterControls { updateListState() }

            // Configure control panel.
            val onControlEvent: (eventCode: String, data: Any?) -> Unit = {
                eventCode,
                data,
                ->
                when (eventCode) {
                    "EventDataChanged" -> updateListState()
                    "ApptsHideAlreadyBooked" -> {
                        // Flips the flag read near the end of updateListState, which then removes
                        // booked and already-invited attendees.
                        hideAlreadyBooked = !hideAlreadyBooked
                        updateListState()
                    }

                    "FilterPanelToggled" -> {
                        if (filterPanelOpen) {
                            closeFilterPanel()
                        } else {
                            openFilterPanel()
                        }
                    }

                    "FilterRemoved" -> {
                        // Data is treated as the key of a selected filter only when it is a Long.
                        // The list is re-filtered whether or not anything was removed.
                        if (data is Long) {
                            filterPanelAdapter?.selectedItems?.remove(data)
                            filterPanelAdapter?.notifyDataSetChanged()
                        }
                        updateListState()
                    }

                    else -> {
                        // Unknown codes are logged but still trigger a re-filter, so the list
                        // stays consistent.
                        Timber.e(
                            "Received unrecognized event from control panel " +
                                "($eventCode)",
                        )
                        updateListState()
                    }
                }
            }
            // The single extra toggle's code "ApptsHideAlreadyBooked" must match the branch in
            // onControlEvent above.
            controlPanel?.configure(
                onControlEvent,
                brandingColor,
                true,
                true,
                false,
                null, null, arrayListOf(
                    Pair(
                        "ApptsHideAlreadyBooked",
                        getString(
                            R.string.ListHideAlreadyBookedLabel,
                            terminology.verbTermPast,
                        ),
                    ),
                ),
            )

            // Set up Compose list view.
            binding.composeView.setContent {
                // displayAttendees is a snapshot state list, so replacing its contents in
                // updateListState recomposes this mapping. Each photo URL is passed through
                // withMaxSize(400) before display.
                val composableListItems = displayAttendees.map {
                    DisplayRegistrant(
                        it.registrantId,
                        it.userId,
                        null,
                        it.givenName,
                        it.familyName,
                        it.title,
                        it.organization,
                        it.photoUrl.withMaxSize(400),
                        null,
                    )
                }

                // The counters and loading flags are read through intValue and value inside
                // composition, so writes from calculateInvitationsRemaining and the loaders
                // trigger recomposition. The three callbacks lead back into this activity.
                ApptInvitationsSendListScreen(
                    listItems = composableListItems,
                    selectedRecipientRegistrantIds = selectedRecipientRegistrantIds,
                    registrantIdsWithSentInvitations =
                    registrantIdsWithSentInvitations,
                    userIdsWithBookedMeetings = userIdsWithBookedMeetings,
                    onItemClicked = { onItemClicked(it) },
                    onSendButtonClicked = { onSendButtonClicked() },
                    onPullToRefresh = { onPullToRefresh() },
                    invitationsRemaining = invitationsRemaining.intValue,
                    invitationsMaximumSelectable = invitationsMaximumSelectable
                        .intValue,
                    invitationsTotalAllowed = invitationsTotalAllowed.intValue,
                    showFullScreenLoading = showFullScreenLoading.value,
                    showPullToRefreshLoading = showPullToRefreshLoading.value,
                    terminology = terminology,
                    brandingColor = Color(brandingColor),
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Selections are dropped on every resume, including coming back from the send activity.
        // This stops recipients who were just invited from staying selected.
        selectedRecipientRegistrantIds.clear()
        // Must run before the load or re-filter, because updateListState returns early while
        // filterPanelAdapter is null, and this call creates the adapter on first use.
        populateFilterList()

        // Only the first resume hits the API. Later resumes re-read sent invitations and bookings
        // from the database through updateListState.
        if (!hasPerformedInitialLoad) {
            hasPerformedInitialLoad = true
            fetchDataFromApi()
        } else {
            updateListState()
        }
    }

    /**
     * Kicks off the sequence of API calls needed when first populating the
     * list.
     */
    private fun fetchDataFromApi() {
        // Runs the suspend loader off the main thread, with the full-screen indicator chosen by
        // passing false.
        CoroutineScope(Dispatchers.IO).launch {
            loadDataFromApi(false)
        }
    }

    /**
     * Same load as the first fetch, but passing true selects the pull-to-refresh indicator instead
     * of the full-screen one.
     */
    private fun onPullToRefresh() {
        CoroutineScope(Dispatchers.IO).launch {
            loadDataFromApi(true)
        }
    }

    /**
     * Performs a single API call to the endpoint that returns the next page
     * of results for the list. If the current page wasn't the final page,
     * then this method queues up the call to load another page of results.
     * If the final page was fetched successfully, then the list is updated.
     */
    private suspend fun loadDataFromApi(
        isPullToRefresh: Boolean,
        lastVersion: String? = null,
    ) {
        // With no selected event the load stops before any loading indicator is turned on.
        val eventId: Long = EFApp.getInstance().selectedEvent?.id ?: return

        // A blank lastVersion marks the first page; later pages carry the version cursor from the
        // previous response.
        if (lastVersion.isNullOrBlankOrStrNull()) {
            Timber.i(
                "Beginning to fetch hosted appointment on-demand host data " +
                    "from API...",
            )
        } else {
            Timber.i(
                "Fetching an additional page of hosted appointment on-" +
                    "demand host data from API (lastVersion = $lastVersion)",
            )
        }
        // State owned by the UI is changed on the main thread. Cached attendees and parsed tags
        // are cleared only for the first page, so later pages append to earlier ones.
        withContext(Dispatchers.Main) {
            if (lastVersion.isNullOrBlankOrStrNull()) {
                allAttendees.clear()
                attendeeTags.clear()
            }
            if (isPullToRefresh) {
                showPullToRefreshLoading.value = true
            } else {
                showFullScreenLoading.value = true
            }
        }
        // The response arrives through a callback, and processing is moved onto the main thread
        // because it writes Compose state and the attendee lists.
        EFAccountManager.pullHostedAppointmentOnDemandEligibleAttendeesFromAPI(
            this,
            eventId,
            hostedAppointmentConfigurationId,
            lastVersion,
        ) {
            CoroutineScope(Dispatchers.Main).launch {
                onEligibleAttendeesLoadingCompleted(it, isPullToRefresh)
            }
        }
    }

    /**
     * Processes a page of details loaded from the API. If the most recent
     * page wasn't the final one, processing is handed back to the method
     * that fetches the next page.
     */
    private fun onEligibleAttendeesLoadingCompleted(
        resp: NetworkResponse<HostedAppointmentOnDemandEligibleAttendeesDto>,
        isPullToRefresh: Boolean,
    ) {
        // Running with Extensions as receiver puts its extension functions, such as
        // isNullOrBlankOrStrNull and toast, in scope for this block.
        Extensions.run {
            // Only a successful response with data returns early. A failure, or a success with
            // null data, falls through to the error log, the toast and the indicator reset.
            resp.data?.let { page ->
                if (resp.success) {
                    // Appends this page's attendees. The tag cache is emptied so the next
                    // updateListState reparses tags for every attendee, including the new ones.
                    allAttendees.addAll(page.eligibleAttendees)
                    attendeeTags.clear()
                    // Another page is requested only when nextPageUrl and lastVersion are both
                    // non-null and fail isNullOrBlankOrStrNull. A null
                    // nextPageUrl, or a missing lastVersion, ends paging and shows the list.
                    if (page.nextPageUrl?.isNullOrBlankOrStrNull() == false &&
                        page.lastVersion?.isNullOrBlankOrStrNull() == false
                    ) {
                        // The next page is fetched with this page's lastVersion as the cursor.
                        // Loading indicators stay on because the return below skips the reset.
                        CoroutineScope(Dispatchers.IO).launch {
                            loadDataFromApi(
                                isPullToRefresh = isPullToRefresh,
                                page.lastVersion,
                            )
                        }
                    } else {
                        // The final page hands off to updateListState, whose last main-thread step
                        // turns both loading indicators off.
                        updateListState()
                    }
                    // Skips the indicator reset at the bottom, which is only for the failure path.
                    return
                }
            }

            // On failure, allAttendees keeps any pages appended earlier, but displayAttendees is
            // not rebuilt here.
            Timber.e(
                "Failed to load hosted appointment on-demand hosts from " +
                    "API (${resp.statusCode}: ${resp.statusMessage})",
            )
            this@HostedAppointmentsHostInvitationRecipientsActivity.toast(R.string.ErrorFailedToLoadHostList)
        }
        // Reached only after a failed or empty response, so both indicators are cleared no matter
        // which one was shown.
        showPullToRefreshLoading.value = false
        showFullScreenLoading.value = false
    }

    // **********************************
    // * Search and Filter
    // **********************************

    private var hideAlreadyBooked: Boolean = false
    /**
     * Every attendee gathered from all API pages. It is the source for filtering and for building
     * the send list.
     */
    private val allAttendees = ArrayList<OnDemandEligibleAttendee>()
    /**
     * The filtered and sorted result that the Compose screen observes. It is replaced wholesale at
     * the end of updateListState.
     */
    private val displayAttendees =
        mutableStateListOf<OnDemandEligibleAttendee>()
    /**
     * Registrant IDs toggled by onItemClicked. They are cleared on each resume and read by the
     * send button handler.
     */
    private val selectedRecipientRegistrantIds = mutableStateListOf<Long>()
    /**
     * Reloaded from the invitation table on each updateListState pass when a profile ID is
     * available. Its size feeds the remaining-invitation math.
     */
    private val registrantIdsWithSentInvitations = mutableStateListOf<Long>()
    /**
     * User IDs of attendees holding an active booking with this host under this configuration. It
     * is rebuilt on each filter pass.
     */
    private val userIdsWithBookedMeetings = mutableStateListOf<String>()
    private val invitationsRemaining = mutableIntStateOf(0)
    private val invitationsMaximumSelectable = mutableIntStateOf(0)
    private val invitationsTotalAllowed = mutableIntStateOf(0)
    /**
     * Cache from registrant ID to that attendee's parsed tags. It is rebuilt only when empty,
     * which happens after each API page or on first use.
     */
    private val attendeeTags: HashMap<Long, ArrayList<ApptFilteringTag>> =
        hashMapOf()
    /**
     * Public snapshot flags read by the Compose screen to choose between the full-screen and
     * pull-to-refresh spinners.
     */
    val showFullScreenLoading = mutableStateOf(false)
    val showPullToRefreshLoading = mutableStateOf(false)

    /** Copies a loaded API attendee model into a new attendee model. */
    private fun OnDemandEligibleAttendee.toDisplayAttendee() =
        OnDemandEligibleAttendee(
            entryId = this.entryId,
            eventId = this.eventId,
            hostedAppointmentConfigurationId = this.hostedAppointmentConfigurationId,
            registrantId = this.registrantId,
            userId = this.userId,
            givenName = this.givenName,
            familyName = this.familyName,
            title = this.title,
            organization = this.organization,
            photoUrl = this.photoUrl,
            isActive = this.isActive,
            tags = this.tags,
        )

    /** Filters the displayed list of attendees based on the current state of
     * the control panel. */
    private fun updateListState() {
        // Cache each attendee's tags, parsed from their JSON string.
        if (attendeeTags.isEmpty()) {
            // Each tag entry is expected to be a JSON object with "id" and "groupId". optLong
            // yields 0 when a key is missing, and non-object entries are skipped. For example, a
            // tags string holding [{"id":5,"groupId":2}] adds ApptFilteringTag(5, 2) under that
            // attendee's registrantId. If no attendee has any tag, the map stays empty and this
            // parse repeats on every call.
            allAttendees.iterator().forEach { attendee ->
                try {
                    val jsonAttendeeTags =
                        JSONArray(attendee.tags)
                    for (index in 0..<jsonAttendeeTags.length()) {
                        val tagData =
                            jsonAttendeeTags.optJSONObject(
                                index,
                            ) ?: continue
                        val tag =
                            ApptFilteringTag(
                                tagId = tagData.optLong("id"),
                                tagGroupId = tagData.optLong("groupId"),
                            )
                        attendeeTags.run {
                            val key = attendee.registrantId
                            if (containsKey(key)) {
                                get(key)?.add(tag)
                            } else {
                                put(key, arrayListOf(tag))
                            }
                        }
                    }
                } catch (ex: Exception) {
                    // A malformed tags string only skips the rest of that attendee's tags. Tags
                    // parsed before the error stay cached.
                    Timber.e(
                        ex,
                        "Failed to parse tags for host user ID: " +
                            "${attendee.userId}",
                    )
                }
            }
        }

        // Whether any of the attendee's tags is one of the given tag IDs.
        fun OnDemandEligibleAttendee.matches(tagIds: List<Long?>) =
            tagIds.any { id ->
                attendeeTags[registrantId]?.any {
                    // Attendees with no entry in attendeeTags never match, so untagged attendees
                    // disappear as soon as any filter is selected.
                    it.tagId == id
                } ?: false
            }
        // Without an adapter the pass stops here, leaving the displayed list and the loading
        // indicators as they were.
        val adapter = filterPanelAdapter ?: run {
            Timber.e("FilterPanelAdapter was null")
            return
        }
        // Refreshes the filter pills shown in the control panel from the adapter's current
        // selections.
        CoroutineScope(Dispatchers.Main).launch {
            val filterPills =
                adapter.selectedItems.values.toList()
            controlPanel?.setActiveFilters(
                filterPills,
            )
        }

        // Filtering is a matter of finding attendees belonging to all of the
        // selected groups (logical "and" between groups), and also where at
        // least one of the attendee's tags from each group matches one of the
        // selections within said group (logical "or" within a group).
        val filterAttendees = ArrayList<OnDemandEligibleAttendee>()
        // Each selected entry's value carries a tagGroupId and a tagId. These are grouped by
        // tagGroupId to apply "or" within a group and "and" across groups.
        adapter.selectedItems.entries
            .also { selectedItems ->
                if (selectedItems.isNotEmpty()) {
                    val selectedGroupIds =
                        selectedItems.map { it.value.tagGroupId }
                            .distinct()
                    // If a user selects tags from only one tag group, then
                    // we can simply query for the attendees.
                    if (selectedGroupIds.size == 1) {
                        // Single group example: tags 3 and 4 selected from group 9 keep every
                        // attendee having tag 3 or tag 4.
                        val tagIds = selectedItems.filter {
                            it.value.tagGroupId == selectedGroupIds.single()
                        }.map { it.value.tagId }
                        filterAttendees.addAll(
                            allAttendees.filter { it.matches(tagIds) },
                        )
                    } else {
                        // Multiple groups have had tags selected, creating an
                        // "and" relationship between the groups.
                        val intersectedList =
                            ArrayList<OnDemandEligibleAttendee>()
                        // Multi-group example: group A with tags 1 and 2, then group B with tag 7.
                        // The first pass keeps attendees tagged 1 or 2, and the second keeps only
                        // those who also have tag 7. An empty intersection yields an empty list.
                        selectedGroupIds.forEach { groupId ->
                            val tagIds = selectedItems.filter {
                                it.value.tagGroupId == groupId
                            }.map { it.value.tagId }
                            // selectedGroupIds is distinct, so this equality holds only on the
                            // first iteration, which seeds the list that later groups narrow.
                            if (groupId == selectedGroupIds.first()) {
                                // Query the first set of people.
                                intersectedList.addAll(
                                    allAttendees.filter { it.matches(tagIds) },
                                )
                            } else {
                                // De-select the difference, leaving only the
                                // common denominator.
                                intersectedList.retainAll {
                                    it.matches(tagIds)
                                }
                            }
                        }
                        filterAttendees.addAll(intersectedList)
                    }
                } else {
                    // With no filter selected, every loaded attendee passes through as a new copy.
                    allAttendees.forEach {
                        filterAttendees.add(it.toDisplayAttendee())
                    }
                }
            }

        // Filter the newly-filtered list by the substring contained within the
        // quick-search text box, if applicable.
        val searchAttendees = ArrayList<OnDemandEligibleAttendee>()
        // The search text is matched case-insensitively against whatever the attendee's toString
        // returns; blank text keeps everyone.
        controlPanel?.activeSearch.let {
            if (it.isNullOrBlank()) {
                searchAttendees.addAll(filterAttendees)
            } else {
                filterAttendees.forEach { attendee ->
                    if (attendee.toString().contains(it, true)) {
                        searchAttendees.add(attendee)
                    }
                }
            }
        }

        // Remove attendees that would be redundant if selected (already have a
        // scheduled 1:1 meeting with signed-in user).
        val myUserId = EFAccountManager.getMyProfile(this)?.id
        // Without a profile ID, the sent and booked lists keep their previous contents and the
        // hide-booked toggle has no effect.
        if (!myUserId.isNullOrBlank()) {
            // Invitations this host has already sent under this configuration and event, per the
            // local database.
            val sentInvitations: MutableList<HostedAppointmentInvitation> =
                EFApp.getInstance()
                    .daoSession
                    .hostedAppointmentInvitationDao
                    .queryBuilder()
                    .where(
                        HostedAppointmentInvitationDao.Properties
                            .HostedAppointmentConfigurationId.eq(
                                hostedAppointmentConfigurationId,
                            ),
                        HostedAppointmentInvitationDao.Properties.EventId.eq(
                            event.id,
                        ),
                        HostedAppointmentInvitationDao.Properties.HostUserId.eq(
                            myUserId,
                        ),
                    ).list()
            // Replaced rather than merged, so invitations removed from the database also drop out
            // of the count.
            registrantIdsWithSentInvitations.apply {
                clear()
                addAll(
                    sentInvitations.map { it.recipientRegistrantId }.toList(),
                )
            }

            // Appointments hosted by the signed-in user under this configuration. Their apiId
            // values are used to find the attendee rows linked to them.
            val myBookedAppointments: MutableList<Appointment> =
                EFApp.getInstance().daoSession.appointmentDao.queryBuilder()
                    .where(
                        AppointmentDao.Properties.HostedAppointmentConfigurationId
                            .eq(hostedAppointmentConfigurationId),
                        AppointmentDao.Properties.EventId.eq(event.id),
                        AppointmentDao.Properties.HostUserId.eq(myUserId),
                    )
                    .list()
            val myBookedAppointmentApiIds =
                myBookedAppointments.map { it.apiId }

            // Attendee registrations on those appointments whose IsCanceled is not true; their
            // user IDs count as already booked.
            val myActiveAttendeeRegistrations: MutableList<HostedAppointmentAttendee> =
                EFApp.getInstance().daoSession.hostedAppointmentAttendeeDao
                    .queryBuilder()
                    .where(
                        HostedAppointmentAttendeeDao.Properties.IsCanceled.notEq(
                            true,
                        ),
                        HostedAppointmentAttendeeDao.Properties.AppointmentId.`in`(
                            myBookedAppointmentApiIds,
                        ),
                    )
                    .list()
            val myBookedAttendeeUserIds =
                myActiveAttendeeRegistrations.map { it.userId }
            userIdsWithBookedMeetings.apply {
                clear()
                addAll(myBookedAttendeeUserIds.toList())
            }

            // Booked attendees are matched by userId and invited ones by registrantId, and both
            // are removed only while the toggle is on.
            if (hideAlreadyBooked) {
                searchAttendees.removeAll {
                    myBookedAttendeeUserIds.contains(it.userId)
                }

                // Also hide people who were already sent an invitation.
                searchAttendees.removeAll {
                    registrantIdsWithSentInvitations.contains(it.registrantId)
                }
            }
        }

        // Update remaining invitations count.
        calculateInvitationsRemaining()

        // Finally, sort the list and populate to UI via state if needed.
        val relevantAttendees = ArrayList(
            searchAttendees.sortedWith(recipientsComparator),
        )
        // After a successful filter pass, both loading indicators are cleared here.
        CoroutineScope(Dispatchers.Main).launch {
            // Clearing and refilling happen in the same main-thread coroutine, so Compose never
            // sees a partly built list from this pass.
            displayAttendees.clear()
            displayAttendees.addAll(relevantAttendees)
            showPullToRefreshLoading.value = false
            showFullScreenLoading.value = false
        }
    }

    /**
     * Rebuilds filterListItems from the event's tag groups whose ItemType is "rosterentry",
     * ordered by SortOrder. Each group with tags adds a heading row followed by one item row per
     * tag; groups without tags add nothing.
     */
    private fun populateFilterList() {
        // Uses the sort label when it is present and not blank, and falls back to the tag name
        // otherwise.
        fun getSortKey(tag: Tag) =
            tag.sortLabel.takeUnless { it.isNullOrBlank() } ?: tag.name

        val eventId: Long = EFApp.getInstance().selectedEvent?.id ?: return
        this.filterListItems.clear()

        val tagGroups: MutableList<TagGroup> =
            EFApp
                .getInstance()
                .daoSession
                .tagGroupDao
                .queryBuilder()
                .where(
                    TagGroupDao.Properties.EventId.eq(eventId),
                    TagGroupDao.Properties.ItemType.eq("rosterentry"),
                ).orderAsc(TagGroupDao.Properties.SortOrder)
                .list()
        tagGroups.forEach { group ->
            val tags = group.tags.also {
                it.sortWith { lhs, rhs ->
                    getSortKey(lhs).compareTo(getSortKey(rhs), true)
                }
            }
            if (tags.isNotEmpty()) {
                this.filterListItems.add(
                    FilterListItem(
                        name = group.name,
                        type = FilterListItem.RowType.HEADING,
                        dateLabel = null,
                        tagId = null,
                        tagGroupId = null,
                    ),
                )
                tags.forEach {
                    this.filterListItems.add(
                        FilterListItem(
                            name = it.name,
                            type = FilterListItem.RowType.ITEM,
                            dateLabel = null,
                            tagId = it.id,
                            tagGroupId = it.groupId,
                        ),
                    )
                }
            }
        }

        // The adapter is created once and keeps the same filterListItems list, so later calls only
        // need to notify it after refilling that list.
        if (this.filterPanelAdapter == null) {
            createFilterPanelAdapter(this, this.filterListItems)
        } else {
            this.filterPanelAdapter?.notifyDataSetChanged()
        }
    }

    // **********************************
    // * Send Invitations List Interaction
    // **********************************

    private val recipientsComparator =
        Comparator<OnDemandEligibleAttendee> { lhs, rhs ->
            when {
                !lhs.familyName.equals(
                    rhs.familyName,
                    true,
                ) -> {
                    lhs.familyName.compareTo(rhs.familyName, true)
                }

                !lhs.givenName.equals(rhs.givenName, true) -> {
                    lhs.givenName.compareTo(rhs.givenName, true)
                }

                else -> lhs.hashCode().compareTo(rhs.hashCode())
            }
        }

    /**
     * Maximum selectable is total allowed minus invitations already sent, and remaining is that
     * minus the current selections, each floored at 0. For example, total 10, sent 3 and selected
     * 4 give 7 and 3; if sent reaches 12, both become 0.
     */
    private fun calculateInvitationsRemaining() {
        invitationsMaximumSelectable.intValue = max(
            0,
            invitationsTotalAllowed.intValue -
                registrantIdsWithSentInvitations.size,
        )
        invitationsRemaining.intValue = max(
            0,
            invitationsMaximumSelectable.intValue -
                selectedRecipientRegistrantIds.size,
        )
    }

    /**
     * Toggles membership without checking the remaining count; calculateInvitationsRemaining just
     * floors the result at 0.
     */
    private fun onItemClicked(registrantId: Long) {
        if (selectedRecipientRegistrantIds.contains(registrantId)) {
            selectedRecipientRegistrantIds.remove(registrantId)
        } else {
            selectedRecipientRegistrantIds.add(registrantId)
        }
        calculateInvitationsRemaining()
    }

    private fun onSendButtonClicked() {
        // Recipients are taken from allAttendees, not displayAttendees, so a selected attendee
        // hidden by a later filter or search is still included.
        val selectedRecipients = ArrayList(
            allAttendees.filter {
                selectedRecipientRegistrantIds.contains(
                    it.registrantId,
                )
            },
        )
        // Passes the configuration ID, the remaining count as computed after selection, and the
        // selected attendees as parcelables to the send activity.
        Intent(
            this,
            HostedAppointmentsHostInvitationSendActivity::class.java,
        ).apply {
            this.putExtra("ConfigID", hostedAppointmentConfigurationId)
            this.putExtra("Remaining", invitationsRemaining.intValue)
            this.putParcelableArrayListExtra(
                "ParcelRecipients",
                selectedRecipients,
            )
        }.also {
            startActivity(it)
        }
    }

    // **********************************
    // * Navigation
    // **********************************

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's home button closes this screen, returning to the previous activity.
            android.R.id.home -> {
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }
}
