/*
 * Shows a logged-in attendee the open on-demand time slots of one host under one hosted
 * appointment configuration, and opens a slot's detail screen on tap. onCreate checks the intent
 * extras (host parcel, event ID, login, host not being the user) and only then sets the Compose
 * content. Each onResume reloads the configuration from the local database and recomputes the
 * event zone offset; only the first onResume starts an API fetch. Fetched slots go into apiSlots
 * and the Compose list slots, and updateListState then derives the pickable dates and the default
 * date. Layout shows only the selected date's slots, converted to HostApptSlot.
 */
package com.telrerix.eventsential.activity.events.appts.attendeeview

import com.telrerix.eventsential.util.Extensions.isAfterOrEqual
import com.telrerix.eventsential.util.Extensions.isBeforeOrEqual
import com.telrerix.eventsential.util.Extensions.toOffsetDateTime
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Extensions.withMaxSize
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.events.EventBaseActivity
import com.telrerix.eventsential.activity.events.ExhibitorDetailActivity
import com.telrerix.eventsential.activity.events.SocialProfileActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.greendao.HostedAppointmentConfiguration
import com.telrerix.eventsential.greendao.dao.HostedAppointmentConfigurationDao
import com.telrerix.eventsential.model.appts.ApptLocationConfig
import com.telrerix.eventsential.model.appts.ApptSlotStatus
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.model.appts.AttendeeOnDemandTimeSlot
import com.telrerix.eventsential.model.appts.DisplayPerson
import com.telrerix.eventsential.model.appts.HostApptSlot
import com.telrerix.eventsential.model.appts.OnDemandHost
import com.telrerix.eventsential.ui.compose.appts.ApptHostAvailabilityScreen
import com.telrerix.eventsential.util.DateRange
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Tools

import java.time.LocalDate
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

class HostedAppointmentsAttendeeOnDemandHostSlotsListActivity : EventBaseActivity() {
    /**
     * Read from the "ConfigID" extra; while it is null, both configuration loading and the API
     * fetch return early without doing anything.
     */
    private var configId: String? = null
    /**
     * Assigned in onCreate before setContent, so Layout and the click handlers can read it.
     */
    private lateinit var host: OnDemandHost
    private lateinit var myUserId: String
    /**
     * Makes onResume fetch from the API only once; after that, new data arrives only through pull
     * to refresh.
     */
    private var hasPerformedInitialLoad = false
    /**
     * The default date is chosen only on the first list update, so later refreshes keep the date
     * the user picked.
     */
    private var hasSetDefaultDate = false

    private var hostedAppointmentConfiguration: HostedAppointmentConfiguration? = null
    /**
     * Holds the default wording until a configuration is loaded, which then replaces it.
     */
    private var terminology: ApptTerminology = ApptTerminology.defaults(null)

    private var timeZone: TimeZone = TimeZone.getDefault()
    /**
     * Assigned only in updateHostedAppointmentConfiguration, and both Layout and updateListState
     * read it, so that method must have run before either of them.
     */
    private lateinit var eventZoneOffset: ZoneOffset

    private val pickableDates = mutableStateListOf<LocalDate>()
    private val selectedDate = mutableStateOf(LocalDate.now())

    /**
     * Compose-observed copy of the slots, changed only on the main thread; apiSlots keeps the same
     * parcelable objects so onSlotClicked can hand the original slot to the detail screen.
     */
    private val slots = mutableStateListOf<AttendeeOnDemandTimeSlot>()
    private val apiSlots = mutableListOf<AttendeeOnDemandTimeSlot>()

    private val showFullScreenLoading = mutableStateOf(false)
    private val showPullToRefreshLoading = mutableStateOf(false)

    private val locale = mutableStateOf(Locale.getDefault())
    private val dateFormatter = mutableStateOf(
        DateTimeFormatter.ofPattern("EEEE, MMMM d", locale.value))
    private val timeFormatter = mutableStateOf(
        DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)
            .withLocale(locale.value))

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a selected event none of the later lookups can work, so the screen closes at
        // once.
        val event = EFApp.instance.selectedEvent ?: run {
            finish()
            return
        }

        this.configId = intent.getStringExtra("ConfigID")

        // On API 33 and above the typed overload is used; older versions need the deprecated
        // untyped call plus a cast.
        val maybeHost = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("ParcelHost", OnDemandHost::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra("ParcelHost") as OnDemandHost?
        }

        if(maybeHost == null) {
            Timber.e("Required host information was not passed to the activity")
            toast(R.string.ErrorFailedToLoadHostInformation)
            finish()
            return
        }

        host = maybeHost

        //verify the user is in the correct event
        val intentEventId = intent.getLongExtra("EventID", 0)
        // A missing extra reads as 0, which skips this check; only a positive ID that differs from
        // the selected event closes the screen.
        if (intentEventId > 0 && intentEventId != event.id) {
            Timber.e("User is in the wrong event " +
                    "(expected event ID $intentEventId")
            toast(R.string.ApptAttendeeInvitationNotificationFromDifferentEvent)
            finish()
            return
        }

        //verify the user is logged in
        val myProfile = EFAccountManager.getMyProfile(this)
        if (myProfile?.id == null) {
            Timber.e("User is not logged in!")
            toast(R.string.ErrorLoginRequired)
            finish()
            return
        }
        // The null check just above guarantees a value here.
        myUserId = myProfile.id!!

        // The comparison ignores case, so IDs that differ only in letter case count as the same
        // user.
        if (host.userId.equals(myUserId, true)) {
            Timber.e("User and host are the same user, " +
                    "which isn't a supported use case.")
            toast(R.string.ErrorHostProfileMatchesCurrentAttendeeUser)
            finish()
            return
        }

        // Content is set only after every check has passed, so Layout can rely on host being
        // assigned.
        setContent { Layout() }
    }

    @Composable
    private fun Layout() {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        Text(text = host.givenName + " " + host.familyName)
                    },
                    navigationIcon = {
                        IconButton(onClick = { finish() }) {
                            Icon(
                                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                                contentDescription = null)
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = Color(brandingColor),
                        scrolledContainerColor = Color(brandingColor),
                        navigationIconContentColor = Color.White,
                        titleContentColor = Color.White,
                        actionIconContentColor = Color.White
                    )
                )
            }, contentWindowInsets = WindowInsets.safeDrawing) { innerPadding ->

            val myHosts = listOf<HostApptSlot>()

            // Each start time is moved from UTC into the event offset before its local date is
            // compared, so a slot at 23:30 UTC with an offset of +02:00 becomes 01:30 and appears
            // under the following day.
            val visibleApptSlots = slots
                .filter {
                    it.startTime.toOffsetDateTime(ZoneOffset.UTC,
                        eventZoneOffset)!!.toLocalDate() == selectedDate.value
                }
                .map {
                    // Location is null only when the configuration location is
                    // "AttendeeDesignated"; in every other case, including no configuration, the
                    // host's location is used. Status is always OPEN because only available slots
                    // are kept.
                    HostApptSlot(
                        appointmentId = it.appointmentId,
                        hostedAppointmentConfigurationId = it.configurationId,
                        slotTitle = hostedAppointmentConfiguration?.titleLabel ?: "",
                        startTime = it.startTime.toOffsetDateTime(ZoneOffset.UTC, eventZoneOffset)!!,
                        endTime = it.endTime.toOffsetDateTime(ZoneOffset.UTC,
                            eventZoneOffset)!!,
                        durationMinutes = it.durationMinutes,
                        location =
                            if (hostedAppointmentConfiguration?.location == null)
                                host.location
                            else if (hostedAppointmentConfiguration?.location == "AttendeeDesignated")
                                null
                            else
                                host.location,
                        locationConfig = ApptLocationConfig
                            .fromString(hostedAppointmentConfiguration?.location),
                        instructions = hostedAppointmentConfiguration?.instructions,
                        status = ApptSlotStatus.OPEN,
                        attendee = null,
                        host = DisplayPerson(
                            id = host.userId,
                            exhibitorId = host.exhibitorId,
                            givenName = host.givenName,
                            familyName = host.familyName,
                            title = host.title,
                            companyName = host.organization,
                            photoUrl = host.photoUrl.withMaxSize(400),
                            companyLogoUrl = host.logoUrl.withMaxSize(600)
                        ),
                        unavailableTimeSlotId = null,
                        showNewIndicator = false)
                }

            // Shadows the host field with the display form used in the screen header.
            val host = DisplayPerson(
                id = host.userId,
                exhibitorId = host.exhibitorId,
                givenName = host.givenName,
                familyName = host.familyName,
                title = host.title,
                companyName = host.organization,
                photoUrl = host.photoUrl.withMaxSize(400),
                companyLogoUrl = host.logoUrl.withMaxSize(600)
            )

            // The method references are wrapped in remember so the same callback objects are
            // passed on each recomposition.
            ApptHostAvailabilityScreen(
                pickableDates = pickableDates,
                unreadDates = listOf(),
                selectedDate = selectedDate.value,
                slots = visibleApptSlots,
                host = host,
                onHostClicked = remember { this::onHostClicked },
                onCompanyClicked = remember { this::onHostCompanyClicked },
                onCalendarDateClicked = remember { this::onCalendarDateClicked },
                onSlotClicked = remember { this::onSlotClicked },
                onPullToRefresh = remember { this::onPullToRefresh },
                showFullScreenLoading = showFullScreenLoading.value,
                showPullToRefreshLoading = showPullToRefreshLoading.value,
                dateFormatter = dateFormatter.value,
                timeFormatter = timeFormatter.value,
                locale = locale.value,
                terminology = terminology,
                brandingColor = Color(brandingColor),
                modifier = Modifier.padding(innerPadding)
            )
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so changes made to the local configuration while another screen
        // was open are picked up on return.
        updateHostedAppointmentConfiguration()

        if (!hasPerformedInitialLoad) {
            hasPerformedInitialLoad = true
            fetchDataFromApi()
        }
    }

    /**
     * Returns early without a selected event or configId. It sets the time zone and offset before
     * querying, and the query matches the configuration ID only when IsActive is null or true. If
     * nothing matches, the previous configuration and terminology stay in place.
     */
    private fun updateHostedAppointmentConfiguration() {
        val selectedEvent = EFApp.instance.selectedEvent ?: return

        val daoSession = EFApp.instance.daoSession
        val configId = this.configId ?: return

        timeZone = Tools.getEventDisplayTimezone(this, selectedEvent)
        // The offset comes from the display time zone, taken over the event's start and end
        // instants.
        eventZoneOffset = Tools.getEventZoneOffset(
            timeZone.toZoneId(),
            selectedEvent.startDate.toInstant(),
            selectedEvent.endDate.toInstant())

        val config = daoSession
            .hostedAppointmentConfigurationDao
            .queryBuilder()
            .where(HostedAppointmentConfigurationDao.Properties.Id.eq(configId))
            .whereOr(
                HostedAppointmentConfigurationDao.Properties.IsActive.isNull,
                HostedAppointmentConfigurationDao.Properties.IsActive.eq(true)
            )
            .unique()

        if(config == null) {
            Timber.e("Failed to load hosted appointment configuration for event ${selectedEvent.id}")
            return
        }

        hostedAppointmentConfiguration = config
        terminology = ApptTerminology.fromConfig(this, config)
    }

    private fun fetchDataFromApi() {
        // The scope is not tied to the activity lifecycle, so the load keeps going after the
        // screen is closed.
        CoroutineScope(Dispatchers.IO).launch { loadDataFromApi(false) }
    }

    private fun onPullToRefresh() {
        CoroutineScope(Dispatchers.IO).launch { loadDataFromApi(true) }
    }

    private suspend fun loadDataFromApi(isPullToRefresh: Boolean) {
        val selectedEvent = EFApp.instance.selectedEvent ?: return
        val eventId = selectedEvent.id ?: return
        val configId = this.configId ?: return
        val onDemandHostId = this.host.userId

        Timber.i("Beginning to fetch hosted appointment on-demand time slots for host ${this.host.givenName} ${this.host.familyName} from API...")

        // The loading flags are Compose state, so they are set on the main thread: the small
        // indicator for a pull to refresh, the full-screen one otherwise.
        withContext(Dispatchers.Main) {
            if (isPullToRefresh) {
                showPullToRefreshLoading.value = true
            } else {
                showFullScreenLoading.value = true
            }
        }

        // The result is passed to onSlotsLoadingCompleted, which makes its state changes through
        // main-thread launches.
        EFAccountManager.pullHostedAppointmentOnDemandHostTimeSlotsFromAPI(
            context = this,
            eventId = eventId,
            configurationId = configId,
            onDemandHostId = onDemandHostId,
        ) { response: NetworkResponse<List<AttendeeOnDemandTimeSlot>> ->
            onSlotsLoadingCompleted(response)
        }
    }

    private fun onSlotsLoadingCompleted(resp: NetworkResponse<List<AttendeeOnDemandTimeSlot>>) {
        Timber.i("Finished fetching time slots from the API.")

        val payload = resp.data

        // On failure both loading flags are cleared and the previously shown slots are left
        // unchanged.
        if (payload == null || !resp.success) {
            Timber.e("Failed to load hosted appointment on-demand time slots from API " +
                    "(${resp.statusCode}: ${resp.statusMessage})")
            toast(R.string.ErrorFailedToLoadHostInformation)
            CoroutineScope(Dispatchers.Main).launch {
                showFullScreenLoading.value = false
                showPullToRefreshLoading.value = false
            }
            return
        }

        // Only available slots are kept, sorted by start, so that updateListState can read the
        // date range from the first and last entries.
        apiSlots.clear()
        apiSlots.addAll(payload
            .filter { it.isAvailable }
            .sortedBy { it.startTime })

        // The Compose list is replaced on the main thread, and updateListState then runs from
        // there.
        CoroutineScope(Dispatchers.Main).launch {
            this@HostedAppointmentsAttendeeOnDemandHostSlotsListActivity.slots.clear()
            this@HostedAppointmentsAttendeeOnDemandHostSlotsListActivity.slots.addAll(apiSlots)
            updateListState()
        }
    }

    private fun updateListState() {
        Timber.i("Beginning to update UI list state...")

        CoroutineScope(Dispatchers.Main).launch {
            //Calculate the range to focus on (from the first until the last slot)
            val slotList = slots

            val nowLocalDate = LocalDate.now(eventZoneOffset)

            // The range runs from the first slot's start date to the last slot's end date, both in
            // the event offset. With no slots, both ends fall back to today, so today is the only
            // pickable date.
            val firstLocalDate = slotList.firstOrNull()?.startTime?.let {
                it.toOffsetDateTime(ZoneOffset.UTC,
                    eventZoneOffset)
            }?.toLocalDate() ?: nowLocalDate

            val lastLocalDate = slotList.lastOrNull()?.endTime?.let {
                it.toOffsetDateTime(ZoneOffset.UTC,
                    eventZoneOffset)
            }?.toLocalDate() ?: nowLocalDate

            //List of pickable dates
            pickableDates.clear()
            // The pickable dates are rebuilt on every update, so dates with no slots left
            // disappear after a refresh.
            pickableDates.addAll(DateRange(firstLocalDate, lastLocalDate).toList())

            //Make sure the selected date is within the pickable range
            if (!hasSetDefaultDate) {
                // Today is chosen when it lies inside the range; otherwise the first date is used.
                // For example, if the slots run over three days starting tomorrow, tomorrow is
                // selected.
                if (nowLocalDate.isAfterOrEqual(firstLocalDate) &&
                    nowLocalDate.isBeforeOrEqual(lastLocalDate)) {
                    selectedDate.value = nowLocalDate //today
                } else {
                    selectedDate.value = firstLocalDate
                }
                hasSetDefaultDate = true
            }

            //Stop showing the loading symbols
            showFullScreenLoading.value = false
            // Both flags are cleared, whichever one the load had set.
            showPullToRefreshLoading.value = false

            Timber.i("Finished updating the UI list state.")
        }
    }

    private fun onCalendarDateClicked(date: LocalDate) {
        // Tapping the date already selected does nothing; any other date also reloads the
        // configuration.
        if (selectedDate.value.isEqual(date)) return
        selectedDate.value = date

        updateHostedAppointmentConfiguration()
    }

    private fun onSlotClicked(slot: HostApptSlot) {
        val startInstantUtc = slot.startTime.toInstant()
        val endInstantUtc = slot.endTime.toInstant()
        // The API slot is matched on instant equality of start and end, so the offset the display
        // slot carries does not affect the match. If no slot matches, a toast is shown instead.
        val apiSlot = apiSlots.firstOrNull {
            it.startTime.toInstant() == startInstantUtc &&
                    it.endTime.toInstant() == endInstantUtc
        }

        if (apiSlot == null) {
            toast(R.string.ErrorFailedToLoadHostedAppointmentSlot)
            return
        }

        val intent = Intent(
            this,
            HostedAppointmentsAttendeeOnDemandSlotDetailActivity::class.java)
        // The detail screen gets the host and the API slot as parcels, not the display
        // HostApptSlot.
        intent.putExtra("ParcelHost", host)
        intent.putExtra("ParcelSlot", apiSlot)
        startActivity(intent)
    }

    private fun onHostClicked() {
        val selectedEvent = EFApp.instance.selectedEvent ?: return

        val intent = Intent(this, SocialProfileActivity::class.java)
        intent.putExtra("UserID", host.userId)
        // The event ID is sent both as the target event and as the context event.
        intent.putExtra("EventID", selectedEvent.id!!)
        intent.putExtra("ContextEventID", selectedEvent.id!!)

        startActivity(intent)
    }

    private fun onHostCompanyClicked() {
        val selectedEvent = EFApp.instance.selectedEvent ?: return
        // When the host has no exhibitor ID, tapping the company does nothing.
        val exhibitorId = host.exhibitorId ?: return

        val intent = Intent(this, ExhibitorDetailActivity::class.java)
        intent.putExtra("ExhibitorID", exhibitorId)
        intent.putExtra("ContextEventID", selectedEvent.id!!)

        startActivity(intent)
    }
}
