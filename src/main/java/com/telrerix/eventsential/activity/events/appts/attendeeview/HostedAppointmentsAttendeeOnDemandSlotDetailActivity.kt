/*
 * Shows one on-demand hosted appointment slot to an attendee and lets them book it, withdraw, edit
 * the location, or hide a canceled booking. onCreate reads the host and either a passed time slot
 * or a stored appointment ID from the intent, then loads the configuration, the attendee row and
 * the user's profile. From these it builds a single HostApptSlot held in Compose state, which
 * Layout hands to ApptAttendeeSlotView with one callback per action. The callbacks call the
 * account manager or open other screens, and they update the shared state fields so the view
 * recomposes. close() is the single exit, and it returns to the event's main screen when the
 * screen was opened from a notification.
 */
package com.telrerix.eventsential.activity.events.appts.attendeeview

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Patterns
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.events.EventBaseActivity
import com.telrerix.eventsential.activity.events.EventMainActivity
import com.telrerix.eventsential.activity.events.ExhibitorDetailActivity
import com.telrerix.eventsential.activity.events.SocialProfileActivity
import com.telrerix.eventsential.activity.shared.WebViewActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.greendao.Appointment
import com.telrerix.eventsential.greendao.Event
import com.telrerix.eventsential.greendao.HostedAppointmentConfiguration
import com.telrerix.eventsential.greendao.UserProfile
import com.telrerix.eventsential.greendao.dao.AppointmentDao
import com.telrerix.eventsential.greendao.dao.HostedAppointmentAttendeeDao
import com.telrerix.eventsential.greendao.dao.HostedAppointmentConfigurationDao
import com.telrerix.eventsential.greendao.dao.NavMenuItemDao
import com.telrerix.eventsential.model.appts.ApptLocationConfig
import com.telrerix.eventsential.model.appts.ApptSlotStatus
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.model.appts.AttendeeOnDemandTimeSlot
import com.telrerix.eventsential.model.appts.DisplayPerson
import com.telrerix.eventsential.model.appts.DisplayRegistrant
import com.telrerix.eventsential.model.appts.HostApptSlot
import com.telrerix.eventsential.model.appts.OnDemandHost
import com.telrerix.eventsential.ui.compose.appts.ApptAttendeeSlotView
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import com.telrerix.eventsential.util.Extensions.toOffsetDateTime
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Extensions.withMaxSize
import com.telrerix.eventsential.util.Tools
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.time.temporal.ChronoUnit
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import timber.log.Timber

class HostedAppointmentsAttendeeOnDemandSlotDetailActivity : EventBaseActivity() {
    /**
     * Set from the app's selected event in onCreate; close() reads its id, so no path may call
     * close() before this is assigned.
     */
    private lateinit var event: Event
    private lateinit var myProfile: UserProfile
    /**
     * When true, close() opens EventMainActivity before finishing, and a missing appointment gets
     * a notification-specific error message.
     */
    private var fromNotification = false
    private lateinit var hostedAppointmentConfigurationId: String
    /**
     * Computed from the event's display time zone and its start and end instants, then used to
     * turn stored Dates into OffsetDateTimes for display.
     */
    private lateinit var eventZoneOffset: ZoneOffset
    /**
     * Null until a slot or appointment supplies it, and replaced by the new ID after a successful
     * booking; withdraw, hide and edit-location all depend on it.
     */
    private var appointmentId: Long? = null
    /**
     * Only set when the screen is opened with an appointment ID and no time slot.
     */
    private var appointment: Appointment? = null
    private var hostedAppointmentConfiguration: HostedAppointmentConfiguration? = null
    private lateinit var host: OnDemandHost
    /**
     * The api times are the raw Dates sent back to bookHostedAppointmentInAPI, while the ui times
     * below are the same instants converted to offset date-times for display.
     */
    private lateinit var apiStartTime: Date
    private lateinit var apiEndTime: Date
    private lateinit var uiStartTime: OffsetDateTime
    private lateinit var uiEndTime: OffsetDateTime
    /**
     * Starts as the built-in defaults and is replaced by the configuration's wording once that
     * loads in onCreate.
     */
    private var terminology: ApptTerminology = ApptTerminology.defaults(null)
    private var timeZone: TimeZone = TimeZone.getDefault()
    /**
     * Null until onCreate builds it, and Layout draws no slot view while it stays null;
     * edit-location results replace it with a copy, which triggers recomposition.
     */
    private var slot: MutableState<HostApptSlot?> = mutableStateOf(null)
    private var locale: MutableState<Locale> = mutableStateOf(Locale.getDefault())
    private var dateFormatter: MutableState<DateTimeFormatter> = mutableStateOf(
        DateTimeFormatter.ofPattern("EEEE, " + "MMMM d")
    )
    /**
     * Built once from the locale's value at construction, so a later change to locale does not
     * change this formatter.
     */
    private var timeFormatter: MutableState<DateTimeFormatter> = mutableStateOf(
        DateTimeFormatter.ofLocalizedTime(
            FormatStyle.SHORT
        )
            .withLocale(locale.value)
    )
    private var cancellationText: MutableState<String?> = mutableStateOf(null)
    /**
     * Set after a successful booking so the view can switch to its success state; tapping that
     * state closes the screen.
     */
    private var isJustBookedSuccessfully: MutableState<Boolean> = mutableStateOf(false)
    /**
     * True while a booking or hide request is running, so the view can block repeated actions;
     * callbacks set it back to false.
     */
    private var isCommunicating: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Taken from a matching nav menu item and preferred over the slot title in the top bar.
     */
    private var screenTitle: String? = null


    /**
     * Validation runs in a fixed order (event, host, slot or appointment, configuration, profile),
     * and each failure returns before setContent, so Layout only ever runs with every lateinit
     * field assigned.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpStatusBar(brandingColor)

        // Without a selected event, the screen closes before anything is initialised.
        val selectedEvent = EFApp.instance.selectedEvent ?: run {
            finish()
            return
        }
        event = selectedEvent
        timeZone = Tools.getEventDisplayTimezone(this, event)
        eventZoneOffset = Tools.getEventZoneOffset(timeZone.toZoneId(), event.startDate.toInstant(), event.endDate.toInstant())
        backButtonCallback.isEnabled = true
        fromNotification = intent.getBooleanExtra("FromNotification", false)
        // A missing extra reads as 0, which the check below treats as no appointment.
        val appointmentId = intent.getLongExtra("AppointmentID", 0)
        // API 33 added the typed getParcelableExtra overload; older versions need the untyped
        // call.
        val theHost = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra("ParcelHost", OnDemandHost::class.java)
        } else {
            intent.getParcelableExtra("ParcelHost")
        }
        val slot = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra("ParcelSlot", AttendeeOnDemandTimeSlot::class.java)
        } else {
            intent.getParcelableExtra("ParcelSlot")
        }

        if (theHost == null) {
            Timber.e("Required host information was not passed to the activity")
            toast(R.string.ErrorFailedToLoadHostedAppointmentSlot)
            finish()
            return
        }
        this.host = theHost

        // A passed slot takes priority; only without one does the screen fall back to loading an
        // active hosted appointment for this event by its API ID.
        if (slot == null) {
            // For example, AppointmentID 0 or a missing extra skips the lookup and closes with a
            // slot error.
            if (appointmentId > 0) {
                val thisAppointment = EFApp.instance.daoSession.appointmentDao.queryBuilder()
                    .where(
                        AppointmentDao.Properties.AppointmentType.eq("HostedAppointment"),
                        AppointmentDao.Properties.EventId.eq(event.id),
                        AppointmentDao.Properties.IsActive.eq(true),
                        AppointmentDao.Properties.ApiId.eq(appointmentId)
                    )
                    .unique()
                // A notification can refer to an appointment that has not synced yet, so that case
                // gets its own message and no error log.
                if (thisAppointment == null) {
                    if (fromNotification) {
                        toast(R.string.ErrorHostedAppointmentDataMissingFromNotification)
                    } else {
                        Timber.e("Failed to load appointment ID " + appointmentId)
                        toast(R.string.ErrorUnableToLoadItem)
                    }
                    close()
                    return
                }
                hostedAppointmentConfigurationId = thisAppointment.hostedAppointmentConfigurationId
                uiStartTime = thisAppointment.startTime.toOffsetDateTime(eventZoneOffset, eventZoneOffset)
                uiEndTime = thisAppointment.endTime.toOffsetDateTime(eventZoneOffset, eventZoneOffset)
                apiStartTime = thisAppointment.startTime
                apiEndTime = thisAppointment.endTime
                cancellationText.value = thisAppointment.cancellationText
                // Kept so the slot can be rebuilt from the appointment when no time slot was passed
                this.appointment = thisAppointment
                this.appointmentId = thisAppointment.apiId

            } else {
                Timber.e("Required time slot information was not passed to the activity")
                toast(R.string.ErrorFailedToLoadHostedAppointmentSlot)
                finish()
                return
            }
        } else {
            this.appointmentId = slot.appointmentId
            hostedAppointmentConfigurationId = slot.configurationId
        }

        // Matches the configuration ID and, through the OR group, accepts rows whose IsActive is
        // either null or true, so inactive configurations are rejected.
        val config: HostedAppointmentConfiguration? = EFApp.instance.daoSession.hostedAppointmentConfigurationDao.queryBuilder()
            .where(
                HostedAppointmentConfigurationDao.Properties.Id.eq(hostedAppointmentConfigurationId)
            )
            .whereOr(
                HostedAppointmentConfigurationDao.Properties.IsActive.isNull,
                HostedAppointmentConfigurationDao.Properties.IsActive.eq(true)
            )
            .unique()
        if (config == null) {
            Timber.e("Failed to load hosted appointment configuration for event " + event.id)
            toast(R.string.ErrorFailedToLoadHostedAppointmentSlot)
            close()
            return
        }
        hostedAppointmentConfiguration = config
        terminology = ApptTerminology.fromConfig(this, config)

        // With no appointment ID (an unbooked slot) there is no attendee to show. When there is
        // one, limit(1) keeps unique() to a single row.
        val attendee = if (this.appointmentId != null) EFApp.instance.daoSession.hostedAppointmentAttendeeDao.queryBuilder()
            .where(
                HostedAppointmentAttendeeDao.Properties.AppointmentId.eq(this.appointmentId)
            )
            .limit(1)
            .unique()
        else null
        val thisAppointment = appointment
        // Both branches build the same HostApptSlot shape; they differ in where the times,
        // location and status come from.
        if (slot != null) {
            uiStartTime = slot.startTime.toOffsetDateTime(eventZoneOffset, eventZoneOffset)
            uiEndTime = slot.endTime.toOffsetDateTime(eventZoneOffset, eventZoneOffset)
            apiStartTime = slot.startTime
            apiEndTime = slot.endTime

            // Written through the qualified name because the local val slot shadows the state
            // property.
            this@HostedAppointmentsAttendeeOnDemandSlotDetailActivity.slot.value = HostApptSlot(
                appointmentId = slot.appointmentId,
                hostedAppointmentConfigurationId = slot.configurationId,
                slotTitle = config.titleLabel,
                startTime = uiStartTime,
                endTime = uiEndTime,
                durationMinutes = slot.durationMinutes,
                location = if (config.location == null) {
                    this.host.location
                } else if (config.location == "AttendeeDesignated") {
                    null
                } else {
                    this.host.location
                },
                locationConfig = ApptLocationConfig.fromString(config.location),
                instructions = config.instructions,
                status = if (slot.isAvailable) ApptSlotStatus.OPEN else ApptSlotStatus.UNAVAILABLE,
                null,
                host = DisplayPerson(
                    this.host.userId,
                    this.host.exhibitorId,
                    this.host.givenName,
                    this.host.familyName,
                    this.host.title,
                    this.host.organization,
                    this.host.photoUrl.withMaxSize(400),
                    this.host.logoUrl.withMaxSize(600)
                ),
                attendee = attendee?.let {
                    DisplayRegistrant(
                        it.entryId!!,
                        it.userId,
                        null,
                        it.givenName,
                        it.familyName,
                        it.title,
                        it.organization,
                        it.photoUrl.withMaxSize(400),
                        null
                    )
                },
                showNewIndicator = false
            )
        } else if (thisAppointment != null) {
            // Here the stored times are converted with ZoneOffset.UTC as the first argument, which
            // replaces the values assigned from the same appointment earlier in onCreate.
            uiStartTime = thisAppointment.startTime.toOffsetDateTime(ZoneOffset.UTC, eventZoneOffset)
            uiEndTime = thisAppointment.endTime.toOffsetDateTime(ZoneOffset.UTC, eventZoneOffset)
            apiStartTime = thisAppointment.startTime
            apiEndTime = thisAppointment.endTime

            this@HostedAppointmentsAttendeeOnDemandSlotDetailActivity.slot.value = HostApptSlot(
                appointmentId = thisAppointment.apiId,
                hostedAppointmentConfigurationId = thisAppointment.hostedAppointmentConfigurationId,
                slotTitle = config.titleLabel,
                startTime = uiStartTime,
                endTime = uiEndTime,
                durationMinutes = ChronoUnit.MINUTES.between(uiStartTime.toInstant(), uiEndTime.toInstant()).toInt(),
                location = thisAppointment.location,
                locationConfig = ApptLocationConfig.fromString(config.location),
                instructions = config.instructions,
                status = if (thisAppointment.isCanceled) ApptSlotStatus.CANCELED else ApptSlotStatus.BOOKED,
                null,
                host = DisplayPerson(
                    this.host.userId,
                    this.host.exhibitorId,
                    this.host.givenName,
                    this.host.familyName,
                    this.host.title,
                    this.host.organization,
                    this.host.photoUrl.withMaxSize(400),
                    this.host.logoUrl.withMaxSize(600)
                ),
                attendee = attendee?.let {
                    DisplayRegistrant(
                        it.entryId!!,
                        it.userId,
                        null,
                        it.givenName,
                        it.familyName,
                        it.title,
                        it.organization,
                        it.photoUrl.withMaxSize(400),
                        null
                    )
                },
                showNewIndicator = false
            )
        } else {
            Timber.e("Required time slot information was not passed to the activity")
            toast(R.string.ErrorFailedToLoadHostedAppointmentSlot)
            finish()
            return
        }

        // Checked after the slot is built, and required because Layout renders the user as a
        // DisplayPerson from this profile.
        val me = EFAccountManager.getMyProfile(this)
        if (me == null) {
            Timber.e("User is not logged in!")
            toast(R.string.ErrorLoginRequired)
            close()
            return
        }
        myProfile = me

        // Takes the first menu item for this configuration whose href starts with the
        // appointment-scheduler scheme. If there is none, screenTitle stays null and the top bar
        // falls back to the slot title.
        val menuItem = EFApp.instance.daoSession.navMenuItemDao.queryBuilder()
            .where(
                NavMenuItemDao.Properties.HostedAppointmentConfigurationId.eq(hostedAppointmentConfigurationId),
            )
            .list()
            ?.firstOrNull { it.href.startsWith("screen://appointment-scheduler/") }
        screenTitle = menuItem?.title

        setContent {
            Layout()
        }
    }


    @Composable
    private fun Layout() {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        Text(
                            text = screenTitle ?: this@HostedAppointmentsAttendeeOnDemandSlotDetailActivity.slot.value?.slotTitle ?: stringResource(R.string.ApptScreenTitle)
                        )
                    },
                    navigationIcon = {
                        IconButton(onClick = { close() }) {
                            Icon(
                                tint = colorResource(R.color.DaoSessionTilesHeaderText),
                                imageVector = Icons.Default.ArrowBack,
                                contentDescription = null
                            )
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        Color(brandingColor),
                        Color(brandingColor),
                        Color.White,
                        Color.White,
                        Color.White
                    )
                )
            },
            contentWindowInsets = WindowInsets.safeDrawing
        ) { paddingValues ->
            if (slot.value != null) {
                // The non-null assertion is guarded by the check above and reads the same state
                // value.
                ApptAttendeeSlotView(
                    slot.value!!,
                    cancellationText.value,
                    DisplayPerson(
                        myProfile.id,
                        null,
                        myProfile.givenName,
                        myProfile.familyName,
                        myProfile.title,
                        myProfile.company,
                        myProfile.displayPictureUrl.withMaxSize(400),
                        null
                    ),
                    ::onPersonClicked,
                    ::onHostCompanyClicked,
                    ::onBookClicked,
                    ::onWithdrawClicked,
                    ::onRemoveFromScheduleClicked,
                    ::onBookedSuccessfullyClicked,
                    ::onLocationClicked,
                    ::onEditLocationClicked,
                    isJustBookedSuccessfully.value,
                    isCommunicating.value,
                    dateFormatter.value,
                    timeFormatter.value,
                    locale.value,
                    terminology,
                    Color(brandingColor),
                    modifier = Modifier
                        .padding(paddingValues)
                )
            }
        }
    }


    /**
     * The back button and the top-bar arrow both go through close(), so notification launches
     * behave the same from either.
     */
    override fun onBackButtonPressed() {
        close()
    }


    private fun onPersonClicked(userId: String) {
        // Reads the event from the app again instead of the field, and does nothing if no event is
        // selected now.
        val event = EFApp.instance.selectedEvent ?: return

        val intent = Intent(this, SocialProfileActivity::class.java)
        intent.putExtra("UserID", userId)
        val eventId = event.id!!
        intent.putExtra("EventID", eventId)
        intent.putExtra("ContextEventID", eventId)
        startActivity(intent)
    }


    private fun onHostCompanyClicked() {
        val event = EFApp.instance.selectedEvent ?: return
        // Hosts without an exhibitor ID make this a no-op.
        val companyId = slot.value?.host?.exhibitorId ?: return

        val intent = Intent(this, ExhibitorDetailActivity::class.java)
        intent.putExtra("ExhibitorID", companyId)
        intent.putExtra("ContextEventID", event.id!!)
        startActivity(intent)
    }


    /**
     * The request always uses the API times and the host's user ID, not the display times. The
     * message and location come from the view.
     */
    private fun onBookClicked(userMessage: String?, location: String?) {
        isCommunicating.value = true
        EFAccountManager.bookHostedAppointmentInAPI(this, hostedAppointmentConfigurationId, host.userId, apiStartTime, apiEndTime, userMessage, location) { success, newId ->
            try {
                if (success) {
                    isJustBookedSuccessfully.value = true
                    // Storing the new ID here lets withdraw and edit location work on the booking
                    // just made without reloading the screen.
                    appointmentId = newId
                } else {
                    // The failure text is filled from the terminology's present-tense verb and
                    // lowercase singular noun.
                    toast(getString(R.string.ApptSlotBookingScreenFailure, terminology.verbTermPresent, terminology.nounTermSingular.lowercase()))
                }
                isCommunicating.value = false
            } catch (e: Exception) {
                Timber.e(e, "Exception caught in onBookClicked callback")
            }
        }
    }


    /**
     * Withdrawal happens on its own screen; this only checks the ID and passes it with the host.
     */
    private fun onWithdrawClicked() {
        val event = EFApp.instance.selectedEvent ?: return
        val appointmentId = this.appointmentId
        // Both null and 0 count as no appointment, matching the default used when the intent had
        // no ID.
        if (appointmentId == null || appointmentId == 0L) {
            Timber.e("Couldn't withdraw from appointment because the ID was invalid")
            toast(R.string.ErrorFailedToCommunicateAppointments)
            return
        }

        val intent = Intent(this, HostedAppointmentsAttendeeWithdrawActivity::class.java)
        intent.putExtra("AppointmentID", appointmentId)
        val eventId = event.id!!
        intent.putExtra("ContextEventID", eventId)
        intent.putExtra("ParcelHost", host)
        startActivity(intent)
    }


    /**
     * Only meaningful for canceled appointments, and the request is sent with the appointment's
     * ID.
     */
    private fun onRemoveFromScheduleClicked() {
        val appointmentId = this.appointmentId

        if (appointmentId == null || appointmentId == 0L) {
            Timber.e("Couldn't hide appointment from schedule because the ID was invalid")
            toast(R.string.ErrorFailedToCommunicateAppointments)
            return
        }

        isCommunicating.value = true
        EFAccountManager.hideCanceledAppointmentInAPI(this, appointmentId) { success ->
            try {
                // On success the screen closes straight away, so isCommunicating is only reset on
                // failure, when the user stays on the screen.
                if (success) {
                    close()
                } else {
                    toast(getString(R.string.ApptSlotBookingHideFromScheduleFailure, terminology.nounTermSingular.lowercase()))
                    isCommunicating.value = false
                }
            } catch (e: Exception) {
                Timber.e(e, "Exception caught in onRemoveFromScheduleClicked callback")
            }
        }
    }


    private fun onBookedSuccessfullyClicked() {
        close()
    }


    /**
     * A location that matches Android's WEB_URL pattern opens in the in-app web view, fitted to
     * the screen. Any other text, such as Hall B Booth 12, is copied to the clipboard instead.
     */
    private fun onLocationClicked(location: String) {
        // Also rejects the literal text "null", following the extension's name.
        if (location.isNullOrBlankOrStrNull()) {
            Timber.e("Could not open location because it's null or blank.")
            return
        }

        try {
            if (Patterns.WEB_URL.matcher(location).matches()) {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("URL", location)
                intent.putExtra("Fit", true)
                startActivity(intent)
            } else {
                val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("Location", location)
                clipboard.setPrimaryClip(clip)
            }
        } catch (e: Exception) {
            Timber.e(e, "Exception caught while attempting to open location")
        }
    }


    /**
     * Launched for a result so the new location can be shown without reloading; without an
     * appointment ID there is nothing to edit.
     */
    private fun onEditLocationClicked() {
        val event = EFApp.instance.selectedEvent ?: return
        val appointmentId : Long = this.appointmentId ?: return

        val intent = Intent(this, HostedAppointmentsAttendeeEditLocationActivity::class.java)
        intent.putExtra("AppointmentID", appointmentId)
        intent.putExtra("ContextEventID", event.id!!)
        intent.putExtra("ParcelHost", host)
        startActivityForAvailabilityResult.launch(intent)
    }


    /**
     * Registered as a property initializer, so registration happens while the activity is being
     * constructed, before it starts, as the AndroidX result API requires.
     */
    private val startActivityForAvailabilityResult =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                val intent = result.data
                intent?.getStringExtra("Location")?.let {
                    // copy keeps every other slot field and only swaps the location; it does
                    // nothing if the slot is null.
                    slot.value = slot.value?.copy(location = it)
                }
            }
        }


    /**
     * Without an event ID nothing is launched, and the screen simply finishes.
     */
    private fun close() {
        val eventId = event.id
        if (fromNotification && eventId != null) {
            // Opened from a notification, this screen may have no event screens under it, so the
            // event's main screen is started before finishing.
            val intent = Intent(this, EventMainActivity::class.java)
            intent.putExtra("EventID", eventId)
            intent.putExtra("ContextEventID", eventId)
            startActivity(intent)
        }

        finish()
    }
}
