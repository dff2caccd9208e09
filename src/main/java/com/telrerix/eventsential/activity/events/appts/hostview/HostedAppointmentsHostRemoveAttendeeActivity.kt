/*
 * Lets an event host remove one attendee from a hosted appointment slot and, if the intent asks,
 * also block that slot's time as unavailable. onCreate checks login and intent extras, loads the
 * active configuration, appointment and attendee from the local greenDAO session, and builds a
 * HostApptSlot and DisplayRegistrant held in Compose state. Layout shows them through
 * ApptRemoveParticipantScreen, whose remove button calls onRemoveButtonClicked. That method sends
 * the cancellation request and, when asked, an unavailable-slot request at the same time. Shared
 * boolean flags let the later of the two callbacks decide whether to close the screen or report a
 * failure.
 */
package com.telrerix.eventsential.activity.events.appts.hostview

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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.activity.events.EventBaseActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.greendao.Appointment
import com.telrerix.eventsential.greendao.dao.AppointmentDao
import com.telrerix.eventsential.greendao.dao.HostedAppointmentAttendeeDao
import com.telrerix.eventsential.greendao.dao.HostedAppointmentConfigurationDao
import com.telrerix.eventsential.model.appts.ApptLocationConfig
import com.telrerix.eventsential.model.appts.ApptSlotStatus
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.model.appts.DisplayRegistrant
import com.telrerix.eventsential.model.appts.HostApptSlot
import com.telrerix.eventsential.ui.compose.appts.ApptRemoveParticipantScreen
import com.telrerix.eventsential.util.Extensions.toOffsetDateTime
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Extensions.withMaxSize
import com.telrerix.eventsential.util.Tools

import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import java.util.TimeZone

import timber.log.Timber

/**
 * Any failed check in onCreate shows a toast and finishes before setContent runs, so the UI never
 * composes with unset lateinit fields.
 */
class HostedAppointmentsHostRemoveAttendeeActivity : EventBaseActivity() {
    private lateinit var hostedAppointmentConfigurationId: String
    /**
     * Zero means "not supplied", because getLongExtra returns the default 0 when the extra is
     * absent; onCreate rejects any value of zero or below.
     */
    private var appointmentId: Long = 0
    private var attendeeId: Long = 0
    private lateinit var myUserId: String

    private var appointment: Appointment? = null
    /**
     * Default wording, used only until the loaded configuration replaces it in onCreate.
     */
    private var terminology = ApptTerminology.defaults(null)
    private var timeZone: TimeZone = TimeZone.getDefault()

    private lateinit var startTime: OffsetDateTime
    private lateinit var endTime: OffsetDateTime

    /**
     * Held as MutableState so that setting them in onCreate redraws the Compose content; Layout
     * draws nothing while either is null.
     */
    private var slot: MutableState<HostApptSlot?> = mutableStateOf(null)
    private var attendee: MutableState<DisplayRegistrant?> = mutableStateOf(null)
    /**
     * True while the API requests are running; the screen gets it as a flag, and the failure
     * branches set it back to false so the host can try again.
     */
    private var isCommunicating = mutableStateOf(false)

    /**
     * The last three flags are shared by the two request callbacks in onRemoveButtonClicked so
     * that whichever finishes second can see the other's state.
     */
    private var shouldMarkAsUnavailable = false
    private var hasRemovedParticipant = false
    private var hasRemovalSucceeded = false
    private var hasMarkedAsUnavailable = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpStatusBar(brandingColor)

        val configID = intent.getStringExtra("ConfigID")
        val apptID = intent.getLongExtra("AppointmentID", 0)
        val attID = intent.getLongExtra("AttendeeID", 0)
        // Defaults to false, so without this extra only the removal request is sent.
        shouldMarkAsUnavailable = intent.getBooleanExtra("MarkAsUnavailable", false)

        val event = EFApp.getInstance().selectedEvent
        val myProfile = EFAccountManager.getMyProfile(this)
        val myID = myProfile?.id
        // The login check runs before the intent check, so a logged-out user sees the login error
        // even when the extras are also missing.
        if (myID == null) {
            Timber.e("User is not logged in!")
            this.toast(
                com.telrerix.eventsential.R.string.ErrorLoginRequired
            )
            finish()
            return
        } else {
            myUserId = myID
        }

        // For example, a missing AttendeeID extra reads as 0 and fails the attID <= 0 test.
        if (event == null || configID == null || apptID <= 0 || attID <= 0) {
            Timber.e("Required intent information is missing!")
            this.toast(
                com.telrerix.eventsential.R.string.ErrorGeneric
            )
            finish()
            return
        } else {
            hostedAppointmentConfigurationId = configID
            appointmentId = apptID
            attendeeId = attID
        }

        // Matches the configuration id, and counts an IsActive value of null as active, along with
        // true. greenDAO's unique() returns null when no row matches.
        val config = EFApp.getInstance().daoSession.hostedAppointmentConfigurationDao.queryBuilder()
            .where(HostedAppointmentConfigurationDao.Properties.Id.eq(hostedAppointmentConfigurationId))
            .whereOr(
                HostedAppointmentConfigurationDao.Properties.IsActive.isNull(),
                HostedAppointmentConfigurationDao.Properties.IsActive.eq(true)
            )
            .unique()
        if (config == null) {
            Timber.e("Failed to load hosted appointment configuration $hostedAppointmentConfigurationId")
            this.toast(
                com.telrerix.eventsential.R.string.ErrorGeneric
            )
            finish()
            return
        }

        // The event's display time zone and its offset over the event's start and end dates are
        // used to convert the stored appointment times.
        terminology = ApptTerminology.fromConfig(this, config)
        timeZone = Tools.getEventDisplayTimezone(this, event)
        val timezone = timeZone.toZoneId()
        val offset = Tools.getEventZoneOffset(timezone, event.startDate.toInstant(), event.endDate.toInstant())

        // The appointment is looked up by its ApiId, the server id passed in the intent, not by
        // the local row id. It is also limited to active hosted appointments of the selected
        // event.
        val appt = EFApp.getInstance().daoSession.appointmentDao.queryBuilder()
            .where(
                AppointmentDao.Properties.AppointmentType.eq("HostedAppointment"),
                AppointmentDao.Properties.EventId.eq(event.id),
                AppointmentDao.Properties.IsActive.eq(true),
                AppointmentDao.Properties.ApiId.eq(appointmentId)
            )
            .unique()

        // The attendee row must belong to the same event and appointment, and its EntryId must
        // equal the AttendeeID extra.
        val att = EFApp.getInstance().daoSession.hostedAppointmentAttendeeDao.queryBuilder()
            .where(
                HostedAppointmentAttendeeDao.Properties.EventId.eq(event.id),
                HostedAppointmentAttendeeDao.Properties.AppointmentId.eq(appointmentId),
                HostedAppointmentAttendeeDao.Properties.EntryId.eq(attendeeId)
            )
            .unique()

        if (appt == null || att == null) {
            Timber.e("Appointment and/or attendee records couldn't be found!")
            this.toast(
                com.telrerix.eventsential.R.string.ErrorGeneric
            )
            finish()
            return
        } else {
            appointment = appt
            // The stored times are converted with UTC as the source offset and the event offset as
            // the target, so the slot shows the event's local clock time.
            startTime = appt.startTime.toOffsetDateTime(
                ZoneOffset.UTC,
                offset
            )
            endTime = appt.endTime.toOffsetDateTime(
                ZoneOffset.UTC,
                offset
            )

            // The attendee's photo URL goes through withMaxSize(400) before it is shown.
            val displayParticipant = DisplayRegistrant(
                att.entryId,
                att.userId,
                null,
                att.givenName,
                att.familyName,
                att.title,
                att.organization,
                att.photoUrl.withMaxSize(400),
                null
            )
            // The duration is whole minutes between start and end; for example, 10:00 to 10:45
            // gives 45. ChronoUnit.MINUTES.between drops any leftover seconds. The slot is always
            // marked BOOKED, because it still holds the attendee being removed.
            slot.value = HostApptSlot(
                appointmentId,
                config.id,
                appt.name ?: config.titleLabel,
                startTime,
                endTime,
                ChronoUnit.MINUTES.between(startTime, endTime).toInt(),
                appt.location,
                ApptLocationConfig.fromString(config.location),
                config.instructions,
                ApptSlotStatus.BOOKED,
                null,
                null,
                displayParticipant,
                false
            )
            attendee.value = displayParticipant
            // Content is set only on this success path, after every lateinit field used by Layout
            // and onRemoveButtonClicked has been assigned.
            setContent {
                this.Layout()
            }
        }
    }

    /**
     * Draws a branded top bar and the removal screen, using the terminology and state that
     * onCreate loaded.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun Layout() {
        Scaffold (
            topBar = {
                TopAppBar(
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = Color(brandingColor),
                        scrolledContainerColor = Color(brandingColor),
                        navigationIconContentColor = Color.White,
                        titleContentColor = Color.White,
                        actionIconContentColor = Color.White
                    ),
                    navigationIcon = {
                        IconButton(onClick = { finish() }) {
                            // Going back just closes the activity; no request is sent.
                            Icon(
                                Icons.AutoMirrored.Default.ArrowBack,
                                contentDescription = "Back"
                            )
                        }
                    },
                    title = {
                        Text(stringResource(com.telrerix.eventsential.R.string.ApptHostRemoveParticipantTitle, terminology.nounTermSingular))
                    }
                )
            },
            modifier = Modifier,
            contentWindowInsets = WindowInsets.safeDrawing
        ) { innerPadding ->
            val s = slot.value
            // Both values are read from state, so the screen appears once onCreate has filled in
            // the slot and the attendee.
            val a = attendee.value
            if (s != null && a != null) {
                // The message also states that the slot will be marked as unavailable only when
                // the intent asked for it, so the text matches the requests that will be sent.
                val message = if (shouldMarkAsUnavailable) {
                    getString(com.telrerix.eventsential.R.string.ApptRemoveParticipantAndMarkAsUnavailableMessage, terminology.nounTermSingular.lowercase(), a.givenName)
                } else {
                    getString(com.telrerix.eventsential.R.string.ApptRemoveParticipantMessage, a.givenName)
                }
                ApptRemoveParticipantScreen(
                    slot = s,
                    participant = a,
                    infoText = message,
                    onRemoveButtonClicked = { userMessage ->
                        onRemoveButtonClicked(userMessage)
                    },
                    isCommunicating = isCommunicating.value,
                    terminology = terminology,
                    brandingColor = Color(brandingColor),
                    modifier = Modifier.padding(innerPadding)
                )
            }
        }
    }

    /**
     * Does nothing if there is no selected event when the button is pressed. Otherwise it starts
     * the removal and, if asked, the unavailability request, without waiting for either to finish.
     */
    fun onRemoveButtonClicked(userMessage: String) {
        val event = EFApp.getInstance().selectedEvent
        if (event != null) {
            // Set before either request starts, so the screen shows that it is busy until a
            // callback ends it.
            isCommunicating.value = true

            // Remove the participant from the slot
            EFAccountManager.cancelHostedAppointmentInAPI(this, appointmentId, attendeeId, userMessage,
                { success: Boolean ->
                    try {
                        // The removal's flags are set before the branch below, so a later
                        // unavailability callback can read this result.
                        hasRemovedParticipant = true
                        hasRemovalSucceeded = success

                        // The removal and the unavailability requests run at the same time, and
                        // each callback sets its own flag before checking the other's. Whichever
                        // callback arrives second decides the outcome; the unavailability callback
                        // also checks the removal's result. The first to arrive does nothing.
                        if (shouldMarkAsUnavailable && !hasMarkedAsUnavailable) {
                            // Do nothing for now - wait for the slot to be marked as unavailable
                        } else if (success) {
                            // Send user back once the removal has been processed
                            val s = getString(com.telrerix.eventsential.R.string.ApptRemoveParticipantSuccess)
                            // Success toast, then the activity closes. This path is taken only
                            // when no unavailability request is pending.
                            toast(s)
                            finish()
                        } else {
                            val s = getString(com.telrerix.eventsential.R.string.ApptRemoveParticipantFailure)
                            toast(s)
                            // The activity stays open with the controls active again after a
                            // failed removal.
                            isCommunicating.value = false
                        }
                    } catch (ex: Exception) {
                        Timber.e(ex, "Exception caught in onRemoveButtonClicked callback")
                    }
                }
            )

            // Mark the slot as unavailable if necessary
            if (shouldMarkAsUnavailable) {
                // Uses the event-offset start and end times worked out in onCreate, so the blocked
                // period matches the displayed slot.
                EFAccountManager.createUnavailableTimeSlotInAPI(
                    this, event.id, startTime, endTime,
                    { success: Boolean, _: Long? ->
                        try {
                            // Sets its own flag first; if the removal callback has not arrived
                            // yet, this callback does nothing and leaves the decision to it.
                            hasMarkedAsUnavailable = true
                            if (!hasRemovedParticipant) {
                                // Do nothing for now - wait for the removal to be processed first
                            } else if (!hasRemovalSucceeded) {
                                // A failed removal is reported as a failure even if the slot was
                                // marked as unavailable.
                                val s = getString(com.telrerix.eventsential.R.string.ApptRemoveParticipantFailure)
                                toast(s)
                                isCommunicating.value = false
                            } else if (success) {
                                // Send user back once the marking is processed
                                finish()
                            } else {
                                // The removal succeeded but blocking the time failed, so this
                                // message tells the host that marking the slot as unavailable
                                // failed, and the screen stays open.
                                val s = getString(com.telrerix.eventsential.R.string.ApptSlotBookingScreenMarkAsUnavailableFailure)
                                toast(s)
                                isCommunicating.value = false
                            }
                        } catch (ex: Exception) {
                            Timber.e(ex, "Exception caught in onRemoveButtonClicked callback")
                        }
                    }
                )
            }
        }
    }
}
