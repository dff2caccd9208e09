/*
 * Shows the current user's on-demand appointment time slots for one hosted appointment
 * configuration, one event day at a time, and lets the host open a slot, mark it available or
 * unavailable, and send invitations. Every resume reloads the configuration, profile, time zone,
 * formatters and local appointment and attendee rows from the database; only the first resume
 * fetches slots from the API. When the device is offline, it falls back to slots cached in
 * settings. Fetched or cached slots land in apiSlots and are copied into the Compose-observed
 * slots list, without open slots when those are hidden, and updateListState derives the pickable
 * dates and the default day. Each availability change is written into both lists so that
 * rebuilding slots from apiSlots keeps it.
 */
package com.telrerix.eventsential.fragment.events.appts.hostview

import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import com.telrerix.eventsential.util.Extensions.toOffsetDateTime
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.events.appts.attendeeview.HostedAppointmentsAttendeeOnDemandSlotDetailActivity
import com.telrerix.eventsential.activity.events.appts.hostview.HostedAppointmentsHostInvitationRecipientsActivity
import com.telrerix.eventsential.activity.events.appts.hostview.HostedAppointmentsHostOnDemandSlotDetailActivity
import com.telrerix.eventsential.activity.events.appts.hostview.HostedAppointmentsHostRemoveAttendeeActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.databinding.FragmentAppointmentHostDashboardBinding
import com.telrerix.eventsential.fragment.events.appts.attendeeview.HostedAppointmentsAttendeeOnDemandDashboardFragment
import com.telrerix.eventsential.fragment.shared.FilterableListFragment
import com.telrerix.eventsential.greendao.Appointment
import com.telrerix.eventsential.greendao.HostedAppointmentAttendee
import com.telrerix.eventsential.greendao.HostedAppointmentConfiguration
import com.telrerix.eventsential.greendao.UserProfile
import com.telrerix.eventsential.greendao.dao.AppointmentDao
import com.telrerix.eventsential.greendao.dao.HostedAppointmentAttendeeDao
import com.telrerix.eventsential.greendao.dao.HostedAppointmentConfigurationDao
import com.telrerix.eventsential.greendao.dao.HostedAppointmentInvitationConfigDao
import com.telrerix.eventsential.model.appts.ApptLocationConfig
import com.telrerix.eventsential.model.appts.ApptSlotStatus
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.model.appts.CachedTimeSlots
import com.telrerix.eventsential.model.appts.DisplayPerson
import com.telrerix.eventsential.model.appts.DisplayRegistrant
import com.telrerix.eventsential.model.appts.HostApptSlot
import com.telrerix.eventsential.model.appts.HostOnDemandTimeSlot
import com.telrerix.eventsential.model.appts.OnDemandHost
import com.telrerix.eventsential.ui.compose.appts.ApptHostDashboardScreen
import com.telrerix.eventsential.util.DateRange
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Extensions.isAfterOrEqual
import com.telrerix.eventsential.util.Extensions.isBeforeOrEqual
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Extensions.withMaxSize
import com.telrerix.eventsential.util.SettingsManager
import com.telrerix.eventsential.util.Tools
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import org.greenrobot.greendao.query.Query
import timber.log.Timber

class HostedAppointmentsHostOnDemandDashboardFragment : FilterableListFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding: FragmentAppointmentHostDashboardBinding? = null
    private val binding: FragmentAppointmentHostDashboardBinding
        get() = _binding!!

    /**
     * Read from the "id" argument in onCreate; most methods below return early while it is null.
     */
    private var configId: String? = null
    private var config: HostedAppointmentConfiguration? = null
    /**
     * Holds defaults until updateHostedAppointmentConfiguration loads a configuration and replaces
     * them.
     */
    private var terminology: ApptTerminology = ApptTerminology.defaults(null)
    private var timeZone: TimeZone = TimeZone.getDefault()

    /**
     * Every date in the DateRange from the first slot's start date to the last slot's end date,
     * rebuilt by updateListState.
     */
    private val pickableDates = mutableStateListOf<LocalDate>()
    private val selectedDate = mutableStateOf(LocalDate.now())

    /**
     * What the screen shows: either all of apiSlots or only its booked entries, depending on
     * hideOpenSlots. toggleOpenSlotsVisibility rebuilds it from apiSlots.
     */
    internal val slots = mutableStateListOf<HostOnDemandTimeSlot>()
    /**
     * Full slot list from the API or the cache, kept sorted by startTime. It is a plain list, so
     * Compose does not observe it; changes reach the screen only through slots.
     */
    internal val apiSlots = mutableListOf<HostOnDemandTimeSlot>()
    private val unreadDates = mutableStateListOf<LocalDate>()
    private val hideOpenSlots = mutableStateOf(false)
    /**
     * Null when the slots came from the API; holds the cache's save time when they were loaded
     * from the settings cache.
     */
    private val cacheTimestamp = mutableStateOf<Instant?>(null)
    private val locale = mutableStateOf(Locale.getDefault())
    /**
     * Starts out in the system zone and is replaced with the event display zone once
     * updateHostedAppointmentConfiguration has run.
     */
    private val dateFormatter = mutableStateOf(
        DateTimeFormatter.ofPattern("EEEE, MMMM d", locale.value).withZone(ZoneId.systemDefault())
    )
    private val timeFormatter = mutableStateOf(
        DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).withLocale(locale.value).withZone(ZoneId.systemDefault())
    )
    /**
     * A single fixed offset for the whole event, used to turn slot times into event-local dates
     * and times. It stays UTC until the configuration is loaded.
     */
    private var eventZoneOffset: ZoneOffset = ZoneOffset.UTC
    /**
     * Start and end pairs of slots whose availability change is in flight. Each pair is added
     * before the API call and removed by an equal pair in its callback.
     */
    internal val statusChangingSlots = mutableStateListOf<Pair<OffsetDateTime, OffsetDateTime>>()
    /**
     * Count of active appointments for this configuration that are not canceled.
     */
    private val currentlyBooked = mutableIntStateOf(0)
    /**
     * Taken from the configuration's hostMinimum, or 0 when it has none.
     */
    private val bookingQuota = mutableIntStateOf(0)
    /**
     * Taken from hostMaximum; null means the configuration sets no limit.
     */
    private val bookingLimit = mutableStateOf<Int?>(null)
    internal val showFullScreenLoading = mutableStateOf(false)
    internal val showPullToRefreshLoading = mutableStateOf(false)
    private val showInvalidHostError = mutableStateOf(false)

    /**
     * Built once, on the first successful configuration load, with that call's event and
     * configuration ids, and re-run with list() on every later resume.
     */
    private lateinit var qryAppointments: Query<Appointment>
    private val appointments = mutableListOf<Appointment>()
    private lateinit var qryAttendees: Query<HostedAppointmentAttendee>
    private val attendees = mutableStateListOf<HostedAppointmentAttendee>()

    private var myProfile: UserProfile? = null
    private val myDisplayProfile = mutableStateOf<DisplayPerson?>(null)
    private var myHostProfile: OnDemandHost? = null
    /**
     * The apiSlots entry last opened in the host slot detail activity. The activity result
     * callback reads it, and opening an attendee detail resets it to null.
     */
    private var lastOpenedSlot: HostOnDemandTimeSlot? = null

    private var invitationsMenuItem: MenuItem? = null
    /**
     * Ensures the default day is chosen only once, so later refreshes keep the day the user
     * picked.
     */
    private var hasSetDefaultDate = false
    /**
     * Ensures the API fetch happens only on the first resume.
     */
    private var hasPerformedInitialLoad = false

    /**
     * Registered in onCreate with RESUMED as its state, so these items exist only while the
     * fragment is resumed.
     */
    private val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.hosted_appointments_host_dashboard, menu)
            invitationsMenuItem = menu.findItem(R.id.invitations)
            // The invitations item only exists from this point, so its visibility is applied here;
            // if the configuration is not loaded yet, the call returns early and the next onResume
            // applies it.
            updateInvitationsButtonState()
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            when (menuItem.itemId) {
                R.id.invitations -> {
                    openSendInvitations()
                    return true
                }
                // Flips the flag, swaps the icon, and toasts the new mode, then rebuilds slots.
                // For example, turning hiding on passes show = false, so slots keeps only entries
                // with an appointmentId.
                R.id.toggleUnbooked -> {
                    hideOpenSlots.value = !hideOpenSlots.value
                    if (hideOpenSlots.value) {
                        menuItem.icon = ResourcesCompat.getDrawable(resources, R.drawable.visibility_off, null)
                        activity?.let { it.toast(getString(R.string.ApptHostToggleUnbookedHideToast, terminology.verbTermPast.lowercase())) }
                    } else {
                        menuItem.icon = ResourcesCompat.getDrawable(resources, R.drawable.visibility_on, null)
                        activity?.let { it.toast(R.string.ApptHostToggleUnbookedShowAllToast) }
                    }
                    toggleOpenSlotsVisibility(!hideOpenSlots.value)
                    return true
                }
            }
            return false
        }
    }

    /**
     * Registered as a field initializer, because an activity result launcher must be registered
     * before the fragment is started.
     */
    private val startActivityForAvailabilityResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        val lastOpenedSlot = lastOpenedSlot
        // Acts only on RESULT_OK, and only when a host detail was opened from this fragment.
        if (lastOpenedSlot != null && result.resultCode == android.app.Activity.RESULT_OK) {
            val intent: Intent? = result.data
            // The detail activity returns "UnavailabilityID"; a missing extra reads as -1. Any id
            // above 0 means the slot is now unavailable, and anything else is treated as marked
            // available.
            val unavailableId = intent?.getLongExtra("UnavailabilityID", -1)
            if (unavailableId != null && unavailableId > 0) { // Marked as unavailable
                // The slot is matched by start and end instants rather than by object, so the same
                // moment matches even if the stored entry was replaced by a copy.
                slots.find { it.startTime.toInstant() == lastOpenedSlot.startTime.toInstant()
                        && it.endTime.toInstant() == lastOpenedSlot.endTime.toInstant() }
                    .let {
                        if (it != null) {
                            // Remove-then-add swaps in an immutable copy, which the state list
                            // reports as a change. The copy is appended at the end, so the list is
                            // re-sorted by startTime; a list of one needs no sort.
                            slots.remove(it)
                            slots.add(it.copy(isAvailable = false, unavailableTimeSlotId = unavailableId))
                            if (slots.size > 1) {
                                slots.sortBy { it.startTime }
                            }

                            // apiSlots gets the same change, so a later open-slot toggle, which
                            // rebuilds slots from apiSlots, keeps the new availability.
                            apiSlots.find { it.startTime.toInstant() == lastOpenedSlot.startTime.toInstant()
                                    && it.endTime.toInstant() == lastOpenedSlot.endTime.toInstant() }
                                .let {
                                    if (it != null) {
                                        apiSlots.remove(it)
                                        apiSlots.add(it.copy(isAvailable = false, unavailableTimeSlotId = unavailableId))
                                        if (apiSlots.size > 1) {
                                            apiSlots.sortBy { it.startTime }
                                        }
                                    }
                                }
                        }
                    }
            } else { // Marked as available...
                // Removes the opened slot by equality and appends an available copy with no
                // unavailability id.
                slots.remove(lastOpenedSlot)
                slots.add(lastOpenedSlot.copy(isAvailable = true, unavailableTimeSlotId = null))
                if (slots.size > 1) {
                    slots.sortBy { it.startTime }
                }

                // The apiSlots entry is found by the unavailability id that the opened slot
                // carried before it became available.
                apiSlots.find { it.unavailableTimeSlotId == lastOpenedSlot.unavailableTimeSlotId }.let {
                    if (it != null) {
                        apiSlots.remove(it)
                        apiSlots.add(it.copy(isAvailable = true, unavailableTimeSlotId = null))
                        if (apiSlots.size > 1) {
                            apiSlots.sortBy { it.startTime }
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "id" argument is the configuration id set by forConfiguration.
        arguments?.let {
            configId = it.getString("id")
        }

        // Tied to this fragment's lifecycle, so the provider is removed when the fragment is
        // destroyed.
        requireActivity().addMenuProvider(menuProvider, this, Lifecycle.State.RESUMED)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without a container, an empty View is returned, the binding stays null, and nothing is
        // composed.
        if (container == null) {
            return View(activity)
        }

        _binding = FragmentAppointmentHostDashboardBinding.inflate(inflater, container, false)
        val view = binding.root
        val composeView = binding.composeView

        // The composition is disposed with the view tree's lifecycle rather than the fragment's,
        // matching onDestroyView clearing the binding.
        composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        composeView.setContent {
            val sd = selectedDate.value
            // Keeps the slots whose start falls on the selected day in the event offset, then maps
            // each one to a HostApptSlot. For example, a slot starting at 23:30 UTC with an offset
            // of +02:00 starts at 01:30 the next day and is listed under that day.
            val displaySlots =
                slots.filter { it.startTime.toOffsetDateTime(ZoneOffset.UTC, eventZoneOffset)
                    .toLocalDate() == selectedDate.value }.map {
                        val slotAppt = it.appointment
                        // Only the first attendee of the slot's appointment is shown.
                        val apptAttendee = slotAppt?.attendees?.firstOrNull()
                        // True only when both the appointment's host id and the profile id are
                        // non-null and equal.
                        val iAmHost =
                            slotAppt?.hostUserId != null && myProfile?.id != null && slotAppt!!.hostUserId == myProfile!!.id
                        val slotApptId = it.appointmentId
                        val slotConfigId = configId ?: ""
                        // An unbooked slot or the user's own booking uses the configuration's
                        // title label. A slot hosted by someone else reads "hosted with" plus the
                        // host's name, with the organization added when it is not blank.
                        val slotTitle =
                            if (slotAppt == null || iAmHost) config?.titleLabel ?: "" else {
                                if (!slotAppt.hostOrganization.isNullOrBlankOrStrNull()) {
                                    getString(
                                        R.string.ScheduleAppointmentHostedWith,
                                        terminology.nounTermSingular,
                                        slotAppt.hostGivenName + " " + slotAppt.hostFamilyName,
                                        slotAppt.hostOrganization
                                    )
                                } else {
                                    getString(
                                        R.string.ScheduleAppointmentHostedWithNoOrganization,
                                        terminology.nounTermSingular,
                                        slotAppt.hostGivenName + " " + slotAppt.hostFamilyName
                                    )
                                }
                            }.toString()
                        val slotStartTime =
                            it.startTime.toOffsetDateTime(ZoneOffset.UTC, eventZoneOffset)
                        val slotEndTime =
                            it.endTime.toOffsetDateTime(ZoneOffset.UTC, eventZoneOffset)
                        val slotDurationMinutes = it.durationMinutes
                        val slotLocation = slotAppt?.location
                        val slotLocationType = ApptLocationConfig.fromString(config?.location)
                        val slotInstructions = config?.instructions
                        // No appointment and available gives OPEN; no appointment and unavailable
                        // gives UNAVAILABLE; the user's own appointment gives BOOKED; an
                        // appointment hosted by someone else gives OCCUPIED.
                        val slotStatus =
                            if (slotAppt == null) {
                                if (it.isAvailable) {
                                    ApptSlotStatus.OPEN
                                } else {
                                    ApptSlotStatus.UNAVAILABLE
                                }
                            } else if (iAmHost) {
                                ApptSlotStatus.BOOKED
                            } else {
                                ApptSlotStatus.OCCUPIED
                            }
                        val slotUnavailabilityId = it.unavailableTimeSlotId
                        // Filled only when the slot is taken by another host's appointment, which
                        // happens when the user is that host's attendee.
                        val slotOtherPerson =
                            if (slotAppt != null && !iAmHost) {
                                DisplayPerson(
                                    id = slotAppt.hostUserId ?: "",
                                    exhibitorId = slotAppt.hostExhibitorId,
                                    givenName = slotAppt.hostGivenName ?: "",
                                    familyName = slotAppt.hostFamilyName ?: "",
                                    title = slotAppt.hostTitle,
                                    companyName = slotAppt.hostOrganization,
                                    photoUrl = slotAppt.hostPhotoUrl,
                                    companyLogoUrl = null
                                )
                            } else null
                        // Filled only for the user's own appointments that have an attendee.
                        val slotRegistrants =
                            if (apptAttendee == null || !iAmHost) null else {
                                DisplayRegistrant(
                                    registrantId = apptAttendee.id,
                                    userId = apptAttendee.userId,
                                    exhibitorId = null,
                                    givenName = apptAttendee.givenName,
                                    familyName = apptAttendee.familyName,
                                    title = apptAttendee.title,
                                    companyName = apptAttendee.organization,
                                    photoUrl = apptAttendee.photoUrl,
                                    companyLogoUrl = null,
                                    false
                                )
                            }

                        return@map HostApptSlot(
                            appointmentId = slotApptId,
                            hostedAppointmentConfigurationId = slotConfigId,
                            slotTitle = slotTitle,
                            startTime = slotStartTime,
                            endTime = slotEndTime,
                            durationMinutes = slotDurationMinutes,
                            location = slotLocation,
                            locationConfig = slotLocationType,
                            instructions = slotInstructions,
                            status = slotStatus,
                            unavailableTimeSlotId = slotUnavailabilityId,
                            host = slotOtherPerson,
                            attendee = slotRegistrants,
                            showNewIndicator = false
                        )
                    }

            // The screen's callbacks are bound to this fragment's methods, so its actions are
            // handled below.
            ApptHostDashboardScreen(
                pickableDates = pickableDates,
                unreadDates = unreadDates,
                selectedDate = sd,
                slots = displaySlots,
                statusChangingSlots = statusChangingSlots,
                onCalendarDateClicked = this::onCalendarDateClicked,
                onSlotClicked = this::onSlotClicked,
                onAppointmentClicked = this::onAppointmentClicked,
                onMarkAsAvailableClicked = this::onMarkAsAvailableClicked,
                onMarkAsUnavailableClicked = this::onMarkAsUnavailableClicked,
                onPullToRefresh = this::onPullToRefresh,
                currentlyBooked = currentlyBooked.intValue,
                bookingQuota = bookingQuota.intValue,
                bookingLimit = bookingLimit.value,
                showFullScreenLoading = showFullScreenLoading.value,
                showPullToRefreshLoading = showPullToRefreshLoading.value,
                showInvalidHostError = showInvalidHostError.value,
                cacheTimestamp = cacheTimestamp.value,
                dateFormatter = dateFormatter.value,
                timeFormatter = timeFormatter.value,
                locale = locale.value,
                terminology = terminology,
                brandingColor = Color(brandingColor)
            )
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so database changes made in detail activities show up when the
        // user returns.
        updateHostedAppointmentConfiguration()

        // Only load data from the API the first time fragment is loaded...
        if (!hasPerformedInitialLoad) {
            hasPerformedInitialLoad = true
            fetchDataFromApi()
        }
    }

    private fun updateHostedAppointmentConfiguration() {
        // Runs the base class's load first, before any early return below.
        super.loadData()
        val context = activity ?: return
        val event = EFApp.getInstance().selectedEvent ?: return
        val session = EFApp.getInstance().daoSession

        // Each early return leaves the previously loaded fields as they were.
        val configId = configId ?: return

        val profile = EFAccountManager.getMyProfile(context)
        if (profile == null) {
            return
        } else {
            this.myProfile = profile
            // The user's own host record for the slot detail activities. It is not a stored row,
            // hence entryId 0 and the fixed flags.
            myHostProfile = OnDemandHost(
                entryId = 0,
                eventId = event.id!!,
                hostedAppointmentConfigurationId = configId,
                userId = profile.id,
                givenName = profile.givenName,
                familyName = profile.familyName,
                title = profile.title,
                organization = profile.company,
                photoUrl = profile.displayPictureUrl,
                location = null,
                exhibitorId = null,
                logoUrl = null,
                isBookable = true,
                isActive = true,
                isBookedWithMe = false,
                registrantTags = null,
                exhibitorTags = null
            )
        }

        // Set up our event display timezone...
        timeZone = Tools.getEventDisplayTimezone(context, event)
        val displayZoneId = timeZone.toZoneId()
        // A single offset computed over the event's start and end in the display zone; all slot
        // day and time conversions use it.
        eventZoneOffset = Tools.getEventZoneOffset(
            zoneId = displayZoneId,
            start = event.startDate.toInstant(),
            end = event.endDate.toInstant()
        )

        // Set up our event display date formatter...
        dateFormatter.value = DateTimeFormatter.ofPattern("EEEE, MMMM d", locale.value)
            .withZone(displayZoneId)

        // Set up our event display time formatter...
        timeFormatter.value = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)
            .withLocale(locale.value)
            .withZone(displayZoneId)

        // Load the hosted appointment configuration...
        val config = session.hostedAppointmentConfigurationDao
            .queryBuilder()
            .where(HostedAppointmentConfigurationDao.Properties.Id.eq(configId))
            .whereOr(
                HostedAppointmentConfigurationDao.Properties.IsActive.isNull(),
                HostedAppointmentConfigurationDao.Properties.IsActive.eq(true)
            )
            .unique()

        // When the configuration is missing or inactive, the method logs and stops before the
        // queries and counts are set.
        if (config == null) {
            Timber.e("Failed to load hosted appointment configuration for event ${event.id}")
            return
        }

        this.config = config
        this.terminology = ApptTerminology.fromConfig(context, config)
        // Values for the dashboard's booking progress display.
        this.bookingQuota.intValue = config.hostMinimum ?: 0
        this.bookingLimit.value = config.hostMaximum

        // Built once; later resumes reuse the query with its original event and configuration ids.
        if (!::qryAppointments.isInitialized) {
            this.qryAppointments = session.appointmentDao
                .queryBuilder()
                .where(
                    AppointmentDao.Properties.EventId.eq(event.id),
                    AppointmentDao.Properties.HostedAppointmentConfigurationId.eq(configId),
                    AppointmentDao.Properties.AppointmentType.eq("HostedAppointment"),
                    AppointmentDao.Properties.IsActive.eq(true)
                )
                .orderAsc(AppointmentDao.Properties.ApiId)
                .build()
        }

        // Covers the whole event, not only this configuration, ordered by appointment id.
        if (!::qryAttendees.isInitialized) {
            this.qryAttendees = session.hostedAppointmentAttendeeDao
                .queryBuilder()
                .where(
                    HostedAppointmentAttendeeDao.Properties.EventId.eq(event.id)
                )
                .orderAsc(HostedAppointmentAttendeeDao.Properties.AppointmentId)
                .build()
        }

        // Update the invitation button state
        updateInvitationsButtonState()

        // Update the currently booked count...
        val countList = qryAppointments.list()
        // Appointments are kept for onSlotClicked, which looks them up by apiId to tell the user's
        // own bookings from others.
        appointments.clear()
        appointments.addAll(countList)
        // Canceled rows stay in the list but are not counted. For example, 5 rows with 2 canceled
        // give a count of 3.
        currentlyBooked.intValue = countList.count { !it.isCanceled }

        // Update the attendees list...
        val attendeesList = qryAttendees.list()
        attendees.clear()
        attendees.addAll(attendeesList)

        // The display copy of the profile asks for a photo no larger than 400.
        myDisplayProfile.value = DisplayPerson(
            id = profile.id,
            exhibitorId = null,
            givenName = profile.givenName,
            familyName = profile.familyName,
            title = profile.title,
            companyName = profile.company,
            photoUrl = profile.displayPictureUrl.withMaxSize(400),
            companyLogoUrl = null
        )
    }

    private fun fetchDataFromApi() {
        // Before doing anything, check to see if the device is online or not.
        // If so, proceed with updating our data from the server.
        // Otherwise, fall back to the device cache...
        CoroutineScope(Dispatchers.IO).launch {
            loadDataFromApi(isPullToRefresh = false)
        }
    }

    internal fun onPullToRefresh() {
        // Same as the initial fetch, except that it shows the pull-to-refresh indicator instead of
        // the full-screen one.
        CoroutineScope(Dispatchers.IO).launch {
            loadDataFromApi(isPullToRefresh = true)
        }
    }

    internal suspend fun loadDataFromApi(isPullToRefresh: Boolean) {
        // Stops silently if the fragment is detached or no event or configuration is selected.
        val context = activity ?: return
        val event2 = EFApp.getInstance().selectedEvent ?: return
        val eventId = event2.id ?: return
        val config = configId ?: return
        val cm = ContextCompat.getSystemService(context, ConnectivityManager::class.java)

        // A null active network is treated as offline and sends the load to the settings cache.
        // Without a cache, the user only gets a toast and the current slots stay as they are.
        if (cm?.activeNetwork == null) { // Try loading data from device cache instead...
            val slotsCache = loadSlotsFromCache()
            if (slotsCache != null) {
                Timber.i("Device appears to be offline, showing cached hosted appointment time slots instead...")
                showCachedSlots(slotsCache)
            } else {
                Timber.i("Device appears to be offline but no cached time slots were found.")
                withContext(Dispatchers.Main) {
                    activity?.let { it.toast(R.string.ErrorFailedToLoadHostInformationSelf) }
                }
            }
        } else { // Load the request from our server...
            Timber.i("Beginning to fetch hosted appointment on-demand time slots for the current host from API...")
            // Compose state is changed on the main thread. The when takes the first true branch,
            // so during a pull-to-refresh the full-screen loader is never shown.
            withContext(Dispatchers.Main) {
                when {
                    isPullToRefresh -> showPullToRefreshLoading.value = true

                    // To avoid low performance, only show full screen loading
                    // if there are no slots to show yet...
                    slots.isEmpty() -> showFullScreenLoading.value = true
                }
                showInvalidHostError.value = false
            }

            // The result is delivered to onSlotsLoadingCompleted.
            EFAccountManager.pullHostedAppointmentMyOnDemandTimeSlotsFromAPI(
                context,
                eventId,
                config,
                this@HostedAppointmentsHostOnDemandDashboardFragment::onSlotsLoadingCompleted
            )
        }
    }

    /**
     * On failure, the loading indicators are cleared and a toast is shown, while apiSlots and
     * slots keep their previous content. On success, the sorted data replaces apiSlots, is cached
     * with the current time, and then rebuilds the visible list.
     */
    private fun onSlotsLoadingCompleted(resp: NetworkResponse<List<HostOnDemandTimeSlot>>) {
        Timber.i("Finished fetching hosted appointment on-demand time slots for this host.")
        val data = resp.data
        if (data == null || !resp.success) {
            Timber.e("Failed to load hosted appointment on-demand time slots from API (${resp.statusCode}: ${resp.statusMessage})")
            CoroutineScope(Dispatchers.Main).launch {
                showFullScreenLoading.value = false
                showPullToRefreshLoading.value = false
                activity?.let { it.toast(R.string.ErrorFailedToLoadHostInformationSelf) }
            }
        } else {
            apiSlots.clear()
            apiSlots.addAll(data.sortedBy { it.startTime })
            val nowTime = Instant.now()
            // The same sorted list is saved, so a later offline load shows it in this order.
            saveSlotsToCache(apiSlots, nowTime)
            CoroutineScope(Dispatchers.Main).launch {
                toggleOpenSlotsVisibility(!hideOpenSlots.value)
                // Null marks the data as fresh from the API rather than from the cache.
                cacheTimestamp.value = null
                updateListState()
            }
        }
    }

    /**
     * Decodes the cache and shows it. A cache that fails to decode is deleted for this
     * configuration and nothing is shown.
     */
    private fun showCachedSlots(cache: CachedTimeSlots) {
        val configId = configId ?: return

        // Deserialize the cached slots...
        val cachedSlots = mutableListOf<HostOnDemandTimeSlot>()
        try {
            val json = Json
            cachedSlots.addAll(json.decodeFromString<List<HostOnDemandTimeSlot>>(cache.jsonData))
        } catch (e: Exception) {
            Timber.e(e, "Failed to deserialize cached hosted appointment time slots. Clearing cache for config $configId...")
            SettingsManager.clearHostingTimeSlots(EFApp.getInstance(), configId)
            return
        }

        // Assuming no error when deserializing the cache, display them
        // on the UI with the associated timestamp...
        CoroutineScope(Dispatchers.Main).launch {
            // Replaces the slot data on the main thread, since slots is Compose state. Its
            // timestamp marks the data as cached.
            apiSlots.clear()
            apiSlots.addAll(cachedSlots)
            toggleOpenSlotsVisibility(!hideOpenSlots.value)
            cacheTimestamp.value = cache.timestamp
            updateListState()
        }
    }

    /**
     * Always rebuilds slots from apiSlots, so any change made only in slots and not in apiSlots is
     * lost here.
     */
    private fun toggleOpenSlotsVisibility(show: Boolean) {
        slots.clear()
        if (show) {
            slots.addAll(apiSlots)
        } else {
            slots.addAll(apiSlots.filter { it.appointmentId != null })
        }
    }

    /**
     * The menu item is shown and enabled only when the configuration has invitations, the
     * highest-priority invitation config among the user's host roles exists, and it allows more
     * than 0 invitations. For example, with priority 5 allowing 0 and priority 1 allowing 10, the
     * priority 5 row decides and the item is hidden.
     */
    private fun updateInvitationsButtonState() {
        val cfg = config ?: return
        val evt = EFApp.getInstance().selectedEvent ?: return

        // Don't show 'Invite People' button unless...
        // * Our backend says we have any invites to give out
        // * One of the user's host roles has invitations to give out
        val showInvitations = (cfg.hasInvitations ?: false) != false &&
                EFApp.getInstance()
                    .daoSession
                    .hostedAppointmentInvitationConfigDao
                    .queryBuilder()
                    .where(
                        HostedAppointmentInvitationConfigDao.Properties.EventId.eq(evt.id),
                        HostedAppointmentInvitationConfigDao.Properties.HostedAppointmentConfigurationId.eq(cfg.id),
                        HostedAppointmentInvitationConfigDao.Properties.HostRoleId.`in`(Tools.getUserRoles(evt.id!!))
                    )
                    .orderDesc(HostedAppointmentInvitationConfigDao.Properties.Priority)
                    .list().let { conf ->
                        conf.isNotEmpty() && conf.first().maxInvitations > 0
                    }

        // Stays null until the menu is created; onCreateMenu calls this method again.
        invitationsMenuItem?.isVisible = showInvitations
        invitationsMenuItem?.isEnabled = showInvitations
    }

    private fun updateListState() {
        Timber.i("Beginning to update UI list state...")
        // Compose state is changed on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            // Update calendar date picker ...
            val today = LocalDateTime.ofInstant(Instant.now(), eventZoneOffset).toLocalDate()
            // Relies on slots being sorted by startTime. Because this reads slots rather than
            // apiSlots, hiding open slots can narrow the date range. With no slots, both ends fall
            // back to today.
            val firstSlotDate = slots.firstOrNull()?.startTime?.let {
                it.toOffsetDateTime(ZoneOffset.UTC, eventZoneOffset)
                    .toLocalDate()
            } ?: today
            val lastSlotDate = slots.lastOrNull()?.endTime?.let {
                it.toOffsetDateTime(ZoneOffset.UTC, eventZoneOffset)
                    .toLocalDate()
            } ?: today

            pickableDates.clear()
            pickableDates.addAll(DateRange(firstSlotDate, lastSlotDate).toList())

            // The first run picks today when it lies within the slot range, and otherwise the
            // first slot date; for example, slots that begin tomorrow select tomorrow.
            if (!hasSetDefaultDate) {
                if (today.isAfterOrEqual(firstSlotDate) && today.isBeforeOrEqual(lastSlotDate)) {
                    selectedDate.value = today
                } else {
                    selectedDate.value = firstSlotDate
                }
                hasSetDefaultDate = true
            }

            // Done...
            showFullScreenLoading.value = false
            showPullToRefreshLoading.value = false
            Timber.i("Finished updating the UI list state.")
        }
    }

    internal fun onCalendarDateClicked(date: LocalDate) {
        // Picking the day already shown does nothing.
        if (selectedDate.value == date) return
        selectedDate.value = date
        // Reruns the range computation; the default day is not reapplied because hasSetDefaultDate
        // is already set.
        updateListState()
    }

    internal fun onSlotClicked(slot: HostApptSlot) {
        val context = activity ?: return
        val evt = EFApp.getInstance().selectedEvent ?: return
        val eventId = evt.id ?: return
        // The clicked slot is matched to its apiSlots entry by start and end instants.
        val startTimeFilter = slot.startTime.toInstant()
        val endTimeFilter = slot.endTime.toInstant()
        val thisHost = myHostProfile ?: return
        val thisHostUserId = thisHost.userId ?: return
        val thisApiSlot = apiSlots.find {
            startTimeFilter == it.startTime.toInstant() && endTimeFilter == it.endTime.toInstant()
        }

        if (thisApiSlot == null) {
            Timber.e("Failed to open slot details because the slot information wasn't found.")
            activity?.let {
                it.toast(R.string.ErrorFailedToLoadHostedAppointmentSlot)
            }
            return
        }

        // No appointment, or one hosted by the user, opens the host detail. An appointment hosted
        // by someone else means the user is its attendee and opens the attendee view instead.
        val appointment = appointments.find { it.apiId == thisApiSlot.appointmentId }
        if (appointment == null || appointment.hostUserId == thisHostUserId) { // User is host
            myHostProfile?.let {
                // Recorded so that startActivityForAvailabilityResult can update this slot when
                // the detail activity returns.
                lastOpenedSlot = thisApiSlot
                val intent = Intent(context, HostedAppointmentsHostOnDemandSlotDetailActivity::class.java).apply {
                    putExtra("ParcelHost", it)
                    putExtra("ParcelSlot", thisApiSlot)
                    putExtra("ContextEventID", eventId)
                }
                startActivityForAvailabilityResult.launch(intent)
            } ?: run {
                Timber.e("Failed to open slot details because the user's host profile is missing.")
                activity?.let {
                    it.toast(R.string.ErrorFailedToLoadHostedAppointmentSlot)
                }
            }
        } else { // User is attendee
            // A host record built from the appointment's denormalized host fields, since no host
            // row is loaded for the other party.
            val host = OnDemandHost(
                entryId = 0,
                eventId = appointment.eventId!!,
                hostedAppointmentConfigurationId = appointment.hostedAppointmentConfigurationId,
                userId = appointment.hostUserId,
                givenName = appointment.hostGivenName,
                familyName = appointment.hostFamilyName,
                title = appointment.hostTitle,
                organization = appointment.hostOrganization,
                photoUrl = appointment.hostPhotoUrl,
                location = appointment.location,
                exhibitorId = appointment.hostExhibitorId,
                logoUrl = appointment.hostLogoUrl,
                isActive = false,
                isBookable = true,
                isBookedWithMe = false,
                registrantTags = null,
                exhibitorTags = null
            )
            // This activity is started without a result callback, so the slot gets no update when
            // it returns.
            lastOpenedSlot = null
            val intent = Intent(context, HostedAppointmentsAttendeeOnDemandSlotDetailActivity::class.java).apply {
                putExtra("AppointmentID", thisApiSlot.appointmentId)
                putExtra("ParcelHost", host)
                putExtra("ContextEventID", eventId)
            }
            startActivity(intent)
        }
    }

    internal fun onAppointmentClicked(appointmentId: Long) {
        val context = activity ?: return
        val evt = EFApp.getInstance().selectedEvent ?: return
        val eventId = evt.id ?: return
        val thisHost = myHostProfile

        // An id of 0 is treated as missing.
        if (appointmentId == 0L || thisHost == null) {
            Timber.e("Failed to open appointment details because some required data is missing. (appointmentId = $appointmentId, host = $thisHost)")
            activity?.let {
                it.toast(R.string.ErrorFailedToLoadHostedAppointmentSlot)
            }
            return
        }

        // Opens the host detail by appointment id with no slot attached; no result is handled for
        // it.
        val intent = Intent(context, HostedAppointmentsHostOnDemandSlotDetailActivity::class.java).apply {
            putExtra("AppointmentID", appointmentId)
            putExtra("ParcelHost", thisHost)
            putExtra("ContextEventID", eventId)
        }
        startActivity(intent)
    }

    internal fun onMarkAsAvailableClicked(unavailableSlotId: Long) {
        val context = activity ?: return
        // The slot is looked up in the visible list by its unavailability id.
        val thisApiSlot = slots.find { it.unavailableTimeSlotId == unavailableSlotId }

        if (thisApiSlot == null) {
            Timber.e("Failed to change availability because the slot record wasn't found. (unavailableTimeSlotId = $unavailableSlotId)")
            activity?.let {
                it.toast(R.string.ErrorFailedToChangeAvailability)
            }
            return
        }

        // Converted once and reused, so the pair removed in the callback is equal to the one added
        // here.
        val slotStartTime = thisApiSlot.startTime.toOffsetDateTime(ZoneOffset.UTC, eventZoneOffset)
        val slotEndTime = thisApiSlot.endTime.toOffsetDateTime(ZoneOffset.UTC, eventZoneOffset)

        // Marks the slot as changing on the screen until the API call returns.
        statusChangingSlots.add(Pair(slotStartTime, slotEndTime))

        EFAccountManager.deactivateUnavailableTimeSlotInAPI(
            context,
            unavailableSlotId
        ) { success: Boolean ->
            try {
                statusChangingSlots.remove(Pair(slotStartTime, slotEndTime))

                // On success, both lists get an available copy with no unavailability id,
                // re-sorted by start time; on failure, only a toast is shown.
                if (success) {
                    slots.remove(thisApiSlot)
                    slots.add(thisApiSlot.copy(isAvailable = true, unavailableTimeSlotId = null))
                    if (slots.size > 1) {
                        slots.sortBy { it.startTime }
                    }

                    apiSlots.find { it.unavailableTimeSlotId == unavailableSlotId }.let {
                        if (it != null) {
                            apiSlots.remove(it)
                            apiSlots.add(it.copy(isAvailable = true, unavailableTimeSlotId = null))
                            if (apiSlots.size > 1) {
                                apiSlots.sortBy { it.startTime }
                            }
                        }
                    }
                } else {
                    activity?.let {
                        it.toast(getString(R.string.ApptSlotBookingScreenMarkAsAvailableFailure))
                    }
                }
            } catch (ex: Exception) {
                Timber.e(ex, "Exception caught in onMarkAsAvailableClicked callback")
            }
        }
    }

    internal fun onMarkAsUnavailableClicked(slot: HostApptSlot) {
        val context = activity ?: return
        val evt = EFApp.getInstance().selectedEvent ?: return
        val eventId = evt.id ?: return
        // Attendees are looked up in the local database; a slot without an appointment has none.
        val existingApptAttendees = if (slot.appointmentId == null) listOf() else {
            EFApp.getInstance().daoSession.hostedAppointmentAttendeeDao.queryBuilder()
                .where(HostedAppointmentAttendeeDao.Properties.AppointmentId.eq(slot.appointmentId))
                .list()
        }

        if (existingApptAttendees.isEmpty()) { // We can create the time slot immediately
            // The slot's times already carry the event offset from the display mapping, so this
            // pair matches what the screen shows.
            statusChangingSlots.add(Pair(slot.startTime, slot.endTime))

            CoroutineScope(Dispatchers.IO).launch {
                // Bridges the callback API into the coroutine. The start is sent as its minute of
                // the hour together with the duration, and with the slot's start and end, which
                // tell it from the host's other slots at that minute; a configuration id that does
                // not parse as a number is sent as 0.
                val resp = suspendCoroutine { cont ->
                    EFAccountManager.createTimeSlotInAPI(
                        context,
                        slot.startTime.minute.toLong(),
                        slot.durationMinutes,
                        slot.hostedAppointmentConfigurationId?.toLongOrNull() ?: 0L,
                        eventId,
                        Date.from(slot.startTime.toInstant()),
                        Date.from(slot.endTime.toInstant()),
                        null
                    ) { resp: NetworkResponse<String> -> cont.resume(resp) }
                }

                withContext(Dispatchers.Main) {
                    statusChangingSlots.remove(Pair(slot.startTime, slot.endTime))
                    // The response body is parsed as the new unavailability id. A failed call or a
                    // non-numeric body is logged and leads to a failure toast.
                    val newTimeSlotId = resp.data?.toLongOrNull()
                    if (!resp.success || newTimeSlotId == null) {
                        Timber.e("Failed to mark calendar slot as unavailable through API (${resp.statusCode}: ${resp.statusMessage})" +
                                " (startTime = ${slot.startTime}, endTime = ${slot.endTime}, minuteOfHour = ${slot.startTime.minute}, durationMinutes = ${slot.durationMinutes}, hostedAppointmentConfigurationId = ${slot.hostedAppointmentConfigurationId})")
                        context.toast(getString(R.string.ApptSlotBookingScreenMarkAsUnavailableFailure))
                    } else {
                        // Matched by instants because this slot is a display copy and not an
                        // element of either list. Both lists get an unavailable copy carrying the
                        // new id.
                        slots.find {
                            it.startTime.toInstant() == slot.startTime.toInstant() && it.endTime.toInstant() == slot.endTime.toInstant()
                        }.let {
                            if (it != null) {
                                slots.remove(it)
                                slots.add(it.copy(isAvailable = false, unavailableTimeSlotId = newTimeSlotId))
                                if (slots.size > 1) {
                                    slots.sortBy { it.startTime }
                                }
                            }
                        }

                        apiSlots.find {
                            it.startTime.toInstant() == slot.startTime.toInstant() && it.endTime.toInstant() == slot.endTime.toInstant()
                        }.let {
                            if (it != null) {
                                apiSlots.remove(it)
                                apiSlots.add(it.copy(isAvailable = false, unavailableTimeSlotId = newTimeSlotId))
                                if (apiSlots.size > 1) {
                                    apiSlots.sortBy { it.startTime }
                                }
                            }
                        }
                    }
                }
            }
        } else { // Attendees must first be removed from the existing time slot...
            // A booked slot cannot be made unavailable directly; the remove-attendee activity gets
            // the first attendee's entry id and is told to mark the slot unavailable afterwards.
            val intent = Intent(context, HostedAppointmentsHostRemoveAttendeeActivity::class.java).apply {
                putExtra("ConfigID", slot.hostedAppointmentConfigurationId)
                putExtra("AppointmentID", slot.appointmentId)
                putExtra("AttendeeID", existingApptAttendees.first().entryId!!)
                putExtra("ContextEventID", eventId)
                putExtra("MarkAsUnavailable", true)
            }
            // No result is handled here. The next onResume reloads the database rows, but not the
            // slots from the API.
            startActivity(intent)
        }
    }

    private fun openSendInvitations() {
        val context = activity ?: return
        val configId = configId ?: return
        val thisEv = EFApp.getInstance().selectedEvent ?: return
        val eventId = thisEv.id ?: return
        val intent = Intent(context, HostedAppointmentsHostInvitationRecipientsActivity::class.java).apply {
            putExtra("ConfigID", configId)
            putExtra("ContextEventID", eventId)
        }
        startActivity(intent)
    }

    /**
     * Serializes the slot list and stores it with its timestamp under this configuration.
     * Serialization errors are logged and not rethrown, and nothing is stored when configId is
     * null.
     */
    private fun saveSlotsToCache(data: List<HostOnDemandTimeSlot>, timestamp: Instant) {
        try {
            val json = Json
            val jsonData = json.encodeToString(data)
            val configId = configId ?: return
            SettingsManager.saveHostingTimeSlots(EFApp.getInstance(), configId, jsonData, timestamp)
        } catch (e: Exception) {
            Timber.e(e, "Failed to serialize cached hosted appointment time slots for configuration $configId.")
        }
    }

    /**
     * Returns the stored cache, or null when none is stored or loading throws. Both of those cases
     * fall through to clearing the cache entry for this configuration.
     */
    private fun loadSlotsFromCache(): CachedTimeSlots? {
        val configId = configId ?: return null
        try {
            SettingsManager.loadHostingTimeSlots(EFApp.getInstance(), configId)?.let {
                return CachedTimeSlots(jsonData = it.jsonData, timestamp = it.timestamp)
            }
        } catch (e: Exception) {
            Timber.e(e, "Failed to deserialize cached hosted appointment time slots for configuration $configId.")
        }

        // Clean up bad or invalid cache data, just in case...
        Timber.e("Clearing cached hosted appointment time slots for configuration $configId.")
        SettingsManager.clearHostingTimeSlots(EFApp.getInstance(), configId)
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept; the binding getter throws
        // after this.
        _binding = null
    }

    companion object {
        /**
         * The dashboard of the event's screen://my-appointments/{configId} item: the host's when
         * the user holds the configuration's host role at the event, the attendee's otherwise.
         */
        fun forConfiguration(eventId: Long?, configId: String): FilterableListFragment {
            // Loads the configuration by key; a missing row or a null host role leads to the
            // attendee dashboard.
            val hostRoleId = EFApp.getInstance().daoSession.hostedAppointmentConfigurationDao.load(configId)?.hostRoleId
            val fragment = if (hostRoleId != null && hostRoleId in Tools.getUserRoles(eventId))
                HostedAppointmentsHostOnDemandDashboardFragment() else HostedAppointmentsAttendeeOnDemandDashboardFragment()
            // Both dashboards get the configuration id under "id".
            return fragment.apply { arguments = Bundle().apply { putString("id", configId) } }
        }
    }
}
