/*
 * Shows an exhibitor's open on-demand appointment slots, grouped by day, and hands a chosen slot
 * and host to the slot detail screen. onCreate checks the login, the intent extras, the exhibitor
 * row for the selected event and an active configuration, and finishes early if any is missing, so
 * the Compose layout is only set once all of them are present. Each onResume recomputes the event
 * zone offset and reloads the configuration, but only the first one starts the API fetch. The
 * fetch runs on an IO coroutine and hands its result to onSlotsLoadingCompleted, which keeps the
 * available slots sorted by start time and publishes them to Compose state on the main thread.
 * updateListState then derives the pickable dates and the default selected date and clears the
 * spinners, and Layout filters the slots to the selected day in the event's offset.
 */
package com.telrerix.eventsential.activity.events.appts.attendeeview

import com.telrerix.eventsential.util.Extensions.toOffsetDateTime
import com.telrerix.eventsential.util.Extensions.toast
import android.content.Intent
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.events.EventBaseActivity
import com.telrerix.eventsential.activity.events.ExhibitorDetailActivity
import com.telrerix.eventsential.activity.events.SocialProfileActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.greendao.Exhibitor
import com.telrerix.eventsential.greendao.HostedAppointmentConfiguration
import com.telrerix.eventsential.greendao.dao.ExhibitorDao
import com.telrerix.eventsential.greendao.dao.HostedAppointmentConfigurationDao
import com.telrerix.eventsential.model.appts.ApptSlotStatus
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.model.appts.AttendeeOnDemandTimeSlot
import com.telrerix.eventsential.model.appts.DisplayPerson
import com.telrerix.eventsential.model.appts.ExhibitorApptSlot
import com.telrerix.eventsential.model.appts.OnDemandHost
import com.telrerix.eventsential.ui.compose.appts.ApptExhibitorAvailabilityScreen
import com.telrerix.eventsential.util.DateRange
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Extensions.isAfterOrEqual
import com.telrerix.eventsential.util.Extensions.isBeforeOrEqual
import com.telrerix.eventsential.util.Extensions.withMaxSize
import com.telrerix.eventsential.util.Tools

import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale
import java.util.TimeZone

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * ## Overview
 *
 * Displays a list of available on-demand hosted appointment time slots for a given exhibitor from
 * which the attendee may select. The list is organized by a date picker.
 *
 * When data is loading, the page is fully covered by a progress spinner or a pull-to-refresh
 * spinner.
 *
 * ## Expected Intents
 *
 * - ConfigID (String): hosted appointment configuration ID.
 * - ExhibitorID (Long): exhibitor ID.
 */
class HostedAppointmentsAttendeeOnDemandExhibitorSlotsListActivity : EventBaseActivity() {

    /**
     * Set on the first onResume so the full-screen fetch runs once; later reloads come only from
     * pull-to-refresh.
     */
    private var hasPerformedInitialLoad: Boolean = false
    /**
     * Keeps the default-date choice to the first list update, so a pull-to-refresh does not
     * overwrite a date the user already picked.
     */
    private var hasSetDefaultDate: Boolean = false
    /**
     * Loaded in onCreate and queried again on every onResume, so it reflects changes made while
     * another screen was open.
     */
    private var hostedAppointmentConfiguration: HostedAppointmentConfiguration? = null
    private var configId: String? = null
    private var myUserId: String? = null
    /**
     * Holds the defaults until onCreate and each resume rebuild it from the loaded configuration.
     */
    private var terminology: ApptTerminology = ApptTerminology.defaults(null)
    /**
     * Stays 0 unless onCreate received a positive ExhibitorID extra.
     */
    private var exhibitorId: Long = 0L
    /**
     * Assigned only when the database lookup finds a row; otherwise onCreate finishes before
     * setContent, so Layout never reads it unset.
     */
    private lateinit var exhibitor: Exhibitor
    private var timeZone: TimeZone = TimeZone.getDefault()
    /**
     * Assigned only in updateHostedAppointmentConfiguration; Layout and updateListState both use
     * it to convert the API's UTC times to event-local dates.
     */
    private lateinit var eventZoneOffset: ZoneOffset
    private val pickableDates = mutableStateListOf<LocalDate>()
    private val unreadDates = mutableStateListOf<LocalDate>()
    /**
     * Starts at the device's current date and is replaced by updateListState on the first
     * successful load.
     */
    private val selectedDate = mutableStateOf<LocalDate>(LocalDate.now())
    /**
     * Compose state that Layout reads; it is only written on the main thread after a successful
     * load.
     */
    private val slots = mutableStateListOf<AttendeeOnDemandTimeSlot>()
    /**
     * Sorted copy of the last successful API result, filled on the callback thread and then copied
     * into slots on the main thread.
     */
    private val apiSlots: MutableList<AttendeeOnDemandTimeSlot> = mutableListOf()
    private val showFullScreenLoading = mutableStateOf<Boolean>(false)
    private val showPullToRefreshLoading = mutableStateOf<Boolean>(false)
    private val locale = mutableStateOf<Locale>(Locale.getDefault())
    /**
     * Built once from the initial locale. In an English locale the pattern prints a date as, for
     * example, "Tuesday, March 5".
     */
    private val dateFormatter = mutableStateOf<DateTimeFormatter>(
        DateTimeFormatter.ofPattern("EEEE, MMMM d", locale.value)
    )
    private val timeFormatter = mutableStateOf<DateTimeFormatter>(
        DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).withLocale(locale.value)
    )

    /**
     * The checks run in order: selected event, logged-in profile, extras plus exhibitor row,
     * active configuration. Each failure logs, optionally toasts and finishes before setContent,
     * so the layout is never shown with missing data.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpStatusBar(getBrandingColor())

        val event = EFApp.getInstance().selectedEvent ?: run {
            finish()
            return
        }
        val configId: String? = intent.getStringExtra("ConfigID")
        // A missing extra reads as 0, which the positive check below treats as invalid.
        val exhibitorId: Long = intent.getLongExtra("ExhibitorID", 0L)

        myUserId = EFAccountManager.getMyProfile(this)?.id
        if (myUserId == null) {
            Timber.e("User is not logged in!")
            toast(R.string.ErrorLoginRequired)
            finish()
            return
        }

        // Stays null when the extras are invalid, so the single null check below handles both bad
        // extras and an exhibitor missing from this event.
        var exhibitor: Exhibitor? = null
        if (configId != null && exhibitorId > 0) {
            this.configId = configId
            this.exhibitorId = exhibitorId
            exhibitor = EFApp.getInstance().daoSession
                .getExhibitorDao()
                .queryBuilder()
                .where(
                    ExhibitorDao.Properties.EventId.eq(event.getId()),
                    ExhibitorDao.Properties.Id.eq(this.exhibitorId)
                )
                .unique()
            exhibitor?.let { this.exhibitor = it }
        }

        if (exhibitor == null) {
            Timber.e("Required intent information is missing!")
            toast(R.string.ErrorUnableToLoadItem)
            finish()
            return
        }

        // Requires a matching id and an IsActive that is true or null, so a row with no flag
        // counts as active; unique() gives null when nothing matches.
        val hostedAppointmentConfiguration = EFApp.getInstance().daoSession
            .getHostedAppointmentConfigurationDao()
            .queryBuilder()
            .where(
                HostedAppointmentConfigurationDao.Properties.Id.eq(this.configId)
            )
            .whereOr(
                HostedAppointmentConfigurationDao.Properties.IsActive.isNull(),
                HostedAppointmentConfigurationDao.Properties.IsActive.eq(true)
            )
            .unique()
        if (hostedAppointmentConfiguration == null) {
            Timber.e("Failed to load hosted appointment configuration for event ${event.getId()}")
            toast(R.string.ErrorUnableToLoadItem)
            finish()
            return
        }
        this.hostedAppointmentConfiguration = hostedAppointmentConfiguration
        // Labels are derived per configuration, so they can differ between configurations.
        this.terminology = ApptTerminology.fromConfig(this, hostedAppointmentConfiguration)

        setContent {
            Layout()
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun Layout() {
        // The content maps every slot on the selected day to an ExhibitorApptSlot with status OPEN
        // and each host marked bookable. Host photos are requested at max size 400 and logos at
        // 600.
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text(exhibitor.getName()) },
                    navigationIcon = {
                        IconButton(
                            onClick = { finish() }
                        ) {
                            Icon(
                                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                                contentDescription = "Back"
                            )
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = Color(getBrandingColor()),
                        scrolledContainerColor = Color(getBrandingColor()),
                        navigationIconContentColor = Color.White,
                        titleContentColor = Color.White,
                        actionIconContentColor = Color.White
                    )
                )
            },
            contentWindowInsets = WindowInsets.safeDrawing,
            content = { innerPadding ->
                ApptExhibitorAvailabilityScreen(
                    pickableDates = pickableDates,
                    unreadDates = unreadDates,
                    selectedDate = selectedDate.value,
                    slots = slots
                        .filter { slot ->
                            val startOffsetTime = slot.startTime.toOffsetDateTime(ZoneOffset.UTC,
                                eventZoneOffset
                            )
                            // Converting the UTC start to the event offset decides the day a slot
                            // belongs to. For example, a 23:30 UTC start with offset +02:00
                            // becomes 01:30 the next day and is listed under that day.
                            val startLocalDate = startOffsetTime.toLocalDate()
                            startLocalDate == selectedDate.value
                        }
                        .map { slot ->
                            ExhibitorApptSlot(
                                slot.appointmentId,
                                slot.configurationId,
                                hostedAppointmentConfiguration?.titleLabel ?: "",
                                slot.startTime.toOffsetDateTime(ZoneOffset.UTC,
                                    eventZoneOffset
                                ),
                                slot.endTime.toOffsetDateTime(ZoneOffset.UTC,
                                    eventZoneOffset
                                ),
                                slot.durationMinutes,
                                null,
                                ApptSlotStatus.OPEN,
                                null,
                                slot.hostInfo.map { host ->
                                    DisplayPerson(
                                        id = host.userId,
                                        exhibitorId = host.exhibitorId,
                                        givenName = host.givenName,
                                        familyName = host.familyName,
                                        title = host.title,
                                        companyName = host.organization,
                                        photoUrl = host.photoUrl.withMaxSize(400),
                                        companyLogoUrl = host.logoUrl.withMaxSize(600),
                                        isBookable = true
                                    )
                                },
                                null
                            )
                        },
                    exhibitorName = exhibitor.getName(),
                    exhibitorLogoUrl = exhibitor.logoUrl.withMaxSize(600),
                    onExhibitorClicked = this@HostedAppointmentsAttendeeOnDemandExhibitorSlotsListActivity::onExhibitorClicked,
                    onPersonClicked = this@HostedAppointmentsAttendeeOnDemandExhibitorSlotsListActivity::onPersonClicked,
                    onCalendarDateClicked = this@HostedAppointmentsAttendeeOnDemandExhibitorSlotsListActivity::onCalendarDateClicked,
                    onAutomaticHostBookingClicked = this@HostedAppointmentsAttendeeOnDemandExhibitorSlotsListActivity::onAutomaticHostBookingClicked,
                    onManualHostBookingClicked = this@HostedAppointmentsAttendeeOnDemandExhibitorSlotsListActivity::onManualHostBookingClicked,
                    onPullToRefresh = this@HostedAppointmentsAttendeeOnDemandExhibitorSlotsListActivity::onPullToRefresh,
                    showFullScreenLoading = showFullScreenLoading.value,
                    showPullToRefreshLoading = showPullToRefreshLoading.value,
                    dateFormatter = dateFormatter.value,
                    timeFormatter = timeFormatter.value,
                    locale = locale.value,
                    terminology = terminology,
                    brandingColor = Color(getBrandingColor()),
                    modifier = Modifier.padding(innerPadding)
                )
            }
        )
    }

    /**
     * The offset and configuration are refreshed on every resume, for example after returning from
     * a detail screen. Only the first resume triggers the fetch.
     */
    override fun onResume() {
        super.onResume()
        updateHostedAppointmentConfiguration()
        if (!hasPerformedInitialLoad) {
            hasPerformedInitialLoad = true
            fetchDataFromApi()
        }
    }

    /**
     * Returns early without touching state when there is no selected event or no configuration id
     * yet. If the configuration row is gone or inactive, the previously loaded one stays in use.
     */
    private fun updateHostedAppointmentConfiguration() {
        val event = EFApp.getInstance().selectedEvent ?: return
        val daoSession = EFApp.getInstance().daoSession
        val configId = hostedAppointmentConfiguration?.id ?: return

        timeZone = Tools.getEventDisplayTimezone(this, event)
        // The offset is derived from the event's display time zone over the event's start and end
        // instants. It is the same offset used for every slot conversion on this screen.
        eventZoneOffset = Tools.getEventZoneOffset(
            timeZone.toZoneId(),
            event.getStartDate().toInstant(),
            event.getEndDate().toInstant()
        )

        val hostedAppointmentConfiguration = daoSession
            .getHostedAppointmentConfigurationDao()
            .queryBuilder()
            .where(
                HostedAppointmentConfigurationDao.Properties.Id.eq(configId)
            )
            .whereOr(
                HostedAppointmentConfigurationDao.Properties.IsActive.isNull(),
                HostedAppointmentConfigurationDao.Properties.IsActive.eq(true)
            )
            .unique()
        if (hostedAppointmentConfiguration == null) {
            Timber.e("Failed to load hosted appointment configuration for event ${event.getId()}")
            return
        }
        this.hostedAppointmentConfiguration = hostedAppointmentConfiguration
        terminology = ApptTerminology.fromConfig(this, hostedAppointmentConfiguration)
    }

    /**
     * Initial load on a background dispatcher, which shows the full-screen spinner instead of the
     * pull-to-refresh one.
     */
    private fun fetchDataFromApi() {
        CoroutineScope(Dispatchers.IO).launch {
            loadDataFromApi(isPullToRefresh = false)
        }
    }

    private fun onPullToRefresh() {
        CoroutineScope(Dispatchers.IO).launch {
            loadDataFromApi(isPullToRefresh = true)
        }
    }

    /**
     * Exits quietly, before any spinner appears, when the event, its id or the configuration id is
     * missing. Otherwise it shows the matching spinner and delegates to EFAccountManager, whose
     * callback is responsible for clearing that spinner.
     */
    private suspend fun loadDataFromApi(isPullToRefresh: Boolean) {
        val event = EFApp.getInstance().selectedEvent ?: return
        val eventId = event.getId() ?: return
        val configuration = hostedAppointmentConfiguration ?: return
        val configId = configuration.id ?: return
        // Copies the field into a local before the request is started.
        val exhibitorId = exhibitorId

        Timber.i("Beginning to fetch hosted appointment on-demand time slots for exhibitor $exhibitorId from API...")
        // Spinner state is Compose state, so it is switched on the main thread.
        withContext(Dispatchers.Main) {
            if (isPullToRefresh) {
                showPullToRefreshLoading.value = true
            } else {
                showFullScreenLoading.value = true
            }
        }
        EFAccountManager.pullHostedAppointmentOnDemandExhibitorTimeSlotsFromAPI(
            from = this,
            eventId = eventId,
            configId = configId,
            exhibitorId = exhibitorId,
            onCompleted = this::onSlotsLoadingCompleted
        )
    }

    /**
     * The response counts as usable only when data is non-null and success is true. Slots with
     * isAvailable false are dropped, and the rest are sorted by startTime ascending.
     */
    private fun onSlotsLoadingCompleted(resp: NetworkResponse<List<AttendeeOnDemandTimeSlot>>) {
        val rawSlots = ArrayList<AttendeeOnDemandTimeSlot>()

        if (resp.data != null && resp.success) {
            val data = resp.data!!

            for (item in data) {
                if (item.isAvailable) {
                    rawSlots.add(item)
                }
            }

            // Replaces, rather than appends to, the previous result, so a refresh never duplicates
            // slots.
            apiSlots.clear()
            apiSlots.addAll(rawSlots.sortedBy { slot -> slot.startTime })
            // The state list is swapped on the main thread, and updateListState then recomputes
            // the dates and hides both spinners.
            CoroutineScope(Dispatchers.Main).launch {
                slots.clear()
                slots.addAll(apiSlots)
                updateListState()
            }
            return
        }
        // On failure the previous slots stay on screen. Only the spinners are cleared and an error
        // toast is shown.
        Timber.e("Failed to load hosted appointment on-demand time slots from API " +
                "(${resp.statusCode}: ${resp.statusMessage})")
        toast(R.string.ErrorFailedToLoadHostInformation)
        CoroutineScope(Dispatchers.Main).launch {
            showFullScreenLoading.value = false
            showPullToRefreshLoading.value = false
        }
    }

    /**
     * Works on main-thread state and derives the pickable range from the sorted slots. The start
     * comes from the earliest slot's start date and the end from the last slot's end date, both in
     * the event offset.
     */
    private fun updateListState() {
        CoroutineScope(Dispatchers.Main).launch {
            val allSlots = slots
            // Today's date in the event offset, not the device zone, so it compares correctly with
            // the slot dates.
            val nowDate = LocalDateTime.ofInstant(
                Instant.now(),
                eventZoneOffset
            ).toLocalDate()

            // Because slots is sorted by start time, the first slot gives the earliest day. An
            // empty list falls back to today for both bounds, leaving a single pickable day.
            val start: LocalDate = allSlots.firstOrNull()?.startTime?.let { boundary ->
                boundary.toOffsetDateTime(ZoneOffset.UTC,
                    eventZoneOffset
                ).toLocalDate()
            } ?: nowDate
            // The end uses the last-starting slot's endTime. For example, if that slot starts at
            // 23:45 and ends at 00:15 in the event offset, the range reaches into the following
            // day.
            val end: LocalDate = allSlots.lastOrNull()?.endTime?.let { boundary ->
                boundary.toOffsetDateTime(ZoneOffset.UTC,
                    eventZoneOffset
                ).toLocalDate()
            } ?: nowDate

            pickableDates.clear()
            pickableDates.addAll(DateRange(start, end).toList())

            // If slots span days 10 to 12 and today is 11, day 11 is selected; if today is 9, day
            // 10 is selected. This runs only once per activity.
            if (!hasSetDefaultDate) {
                if (nowDate.isAfterOrEqual(start) && nowDate.isBeforeOrEqual(end)) {
                    selectedDate.value = nowDate
                } else {
                    selectedDate.value = start
                }
                hasSetDefaultDate = true
            }

            // This is where the success path turns off both loading indicators.
            showFullScreenLoading.value = false
            showPullToRefreshLoading.value = false
        }
    }

    /**
     * Clicking the already selected date does nothing; any other date switches selectedDate, and
     * Layout re-filters the slots.
     */
    private fun onCalendarDateClicked(indexDate: LocalDate) {
        if (selectedDate.value.isEqual(indexDate)) {
            return
        }
        selectedDate.value = indexDate
    }

    /**
     * The display slot is converted back into an on-demand slot for this event and passed with the
     * chosen host as Parcelable extras to the detail screen.
     */
    private fun onSlotClicked(slot: ExhibitorApptSlot, host: OnDemandHost) {
        val event = EFApp.getInstance().selectedEvent ?: return
        val eventId = event.getId() ?: return
        val i = Intent(
            this,
            HostedAppointmentsAttendeeOnDemandSlotDetailActivity::class.java
        )
        i.putExtra("ParcelSlot", slot.toOnDemandTimeSlot(eventId))
        i.putExtra("ParcelHost", host)
        startActivity(i)
    }

    /**
     * Opens the exhibitor shown in the header, passing the current event as context.
     */
    private fun onExhibitorClicked() {
        val event = EFApp.getInstance().selectedEvent ?: return
        val eventId: Long = event.id ?: return
        val intent = Intent(this, ExhibitorDetailActivity::class.java)
        intent.putExtra("ExhibitorID", exhibitorId)
        intent.putExtra("ContextEventID", eventId)
        startActivity(intent)
    }

    /**
     * The same event id is sent both as EventID and as ContextEventID.
     */
    private fun onPersonClicked(userId: String) {
        val event = EFApp.getInstance().selectedEvent ?: return
        val eventId: Long = event.id ?: return
        val intent = Intent(this, SocialProfileActivity::class.java)
        intent.putExtra("UserID", userId)
        intent.putExtra("EventID", eventId)
        intent.putExtra("ContextEventID", eventId)
        startActivity(intent)
    }

    /**
     * Picks any one of the slot's available hosts at random. Kotlin's random() throws on an empty
     * list, so at least one host is needed here.
     */
    private fun onAutomaticHostBookingClicked(slot: ExhibitorApptSlot) {
        val event = EFApp.getInstance().selectedEvent ?: return
        val eventId: Long = event.id ?: return
        val configId = hostedAppointmentConfiguration?.id ?: return
        onSlotClicked(slot, slot.availableHosts.random().toOnDemandHost(eventId, configId))
    }

    /**
     * Looks up the host by the id the screen passed in; an unknown id leads to no navigation.
     */
    private fun onManualHostBookingClicked(slot: ExhibitorApptSlot, hostId: String) {
        val event = EFApp.getInstance().selectedEvent ?: return
        val eventId: Long = event.id ?: return
        val configId = hostedAppointmentConfiguration?.id ?: return
        val host = slot.availableHosts.firstOrNull { it.id == hostId } ?: return
        onSlotClicked(slot, host.toOnDemandHost(eventId, configId))
    }
}
