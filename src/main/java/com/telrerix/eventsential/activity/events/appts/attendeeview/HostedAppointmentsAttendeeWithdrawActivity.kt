/*
 * Shows a signed-in attendee one hosted appointment they booked and lets them withdraw from it.
 * onCreate takes the event's display time zone and offset, reads the appointment ID and host
 * parcel from the intent, and loads the appointment and the user's attendee record from the local
 * greenDAO database. If any input is missing it finishes the activity early. It sets the Compose
 * content only after every lateinit field is assigned. The screen's callbacks open profile or
 * exhibitor screens, or send a withdrawal to the API, while the shared isCommunicating state tells
 * the UI a request is in flight.
 */
package com.telrerix.eventsential.activity.events.appts.attendeeview

import com.telrerix.eventsential.util.Extensions.toast
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.events.EventBaseActivity
import com.telrerix.eventsential.activity.events.ExhibitorDetailActivity
import com.telrerix.eventsential.activity.events.SocialProfileActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.greendao.Appointment
import com.telrerix.eventsential.greendao.Event
import com.telrerix.eventsential.greendao.HostedAppointmentAttendee
import com.telrerix.eventsential.greendao.UserProfile
import com.telrerix.eventsential.greendao.dao.AppointmentDao
import com.telrerix.eventsential.greendao.dao.HostedAppointmentAttendeeDao
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.model.appts.BookedAppointment
import com.telrerix.eventsential.model.appts.DisplayPerson
import com.telrerix.eventsential.model.appts.OnDemandHost
import com.telrerix.eventsential.ui.compose.appts.ApptAttendeeWithdrawScreen
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Extensions.withMaxSize
import com.telrerix.eventsential.util.Tools
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale
import java.util.TimeZone
import timber.log.Timber

/**
 * Every lateinit field below is set in onCreate before setContent runs, so Layout and the click
 * handlers can read them without checks.
 */
class HostedAppointmentsAttendeeWithdrawActivity : EventBaseActivity() {
    /**
     * Built once from defaults, then passed to the screen and lowercased into the withdrawal toast
     * messages.
     */
    private val terminology: ApptTerminology = ApptTerminology.defaults(null)

    /**
     * The host comes only from the intent parcel, not from the appointment row.
     */
    private lateinit var host: DisplayPerson
    private lateinit var appointment: Appointment
    /**
     * Supplies the entry ID that the withdrawal API call needs.
     */
    private lateinit var myAttendeeRecord: HostedAppointmentAttendee
    private lateinit var hostedAppointmentConfigurationId: String
    private lateinit var myProfile: UserProfile
    private lateinit var attendee: DisplayPerson

    /**
     * The device default is replaced in onCreate by the event's display time zone.
     */
    private var timeZone: TimeZone = TimeZone.getDefault()
    /**
     * Passed to BookedAppointment.fromAppointment so appointment times are placed in the event's
     * offset.
     */
    private lateinit var eventZoneOffset: ZoneOffset
    /**
     * Held in Compose state so the screen recomposes if the value is replaced; the formatter below
     * is built from this locale's starting value.
     */
    private val locale = mutableStateOf(Locale.getDefault())
    private val timeFormatter = mutableStateOf(
        DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)
            .withLocale(locale.value)
    )
    /**
     * True from the moment withdraw is tapped until the API callback runs; the screen receives it
     * on each recomposition.
     */
    private val isCommunicating = mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpStatusBar(getBrandingColor())

        val context: Context = this
        // Without a selected event nothing can be scoped, so the activity closes; the return stops
        // the rest of onCreate.
        val currentEvent: Event = EFApp.getInstance().selectedEvent ?: run {
            finish()
            return
        }

        timeZone = Tools.getEventDisplayTimezone(context, currentEvent)
        // The offset depends on the event's zone and on its start and end instants, so events in
        // the same zone can still get different offsets.
        eventZoneOffset = Tools.getEventZoneOffset(
            timeZone.toZoneId(),
            currentEvent.startDate.toInstant(),
            currentEvent.endDate.toInstant()
        )

        // Load the appointment info:
        val apiId: Long = intent.getLongExtra("AppointmentID", 0L)
        // API 33 added the typed getParcelableExtra overload, and older releases only have the
        // generic form.
        val hostParcel: OnDemandHost? = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra("ParcelHost", OnDemandHost::class.java)
        } else {
            intent.getParcelableExtra<OnDemandHost>("ParcelHost")
        }
        // Each failed check below ends onCreate with finish and return, so no lateinit field is
        // read while still unset.
        if (hostParcel == null) {
            Timber.e("Host parcel is missing!")
            context.toast(R.string.ErrorUnableToLoadItem)
            finish()
            return
        }
        // Photo URLs are capped at 400 and logos at 600; a null URL stays null because of the safe
        // call.
        host = DisplayPerson(
            id = hostParcel.userId,
            exhibitorId = hostParcel.exhibitorId,
            givenName = hostParcel.givenName,
            familyName = hostParcel.familyName,
            title = hostParcel.title,
            companyName = hostParcel.organization,
            photoUrl = hostParcel.photoUrl?.withMaxSize(400),
            companyLogoUrl = hostParcel.logoUrl?.withMaxSize(600)
        )

        // Withdrawal needs the user's ID to find their attendee record, so a logged-out user is
        // turned away.
        myProfile = EFAccountManager.getMyProfile(context) ?: run {
            Timber.e("User is not logged in!")
            context.toast(R.string.ErrorLoginRequired)
            finish()
            return
        }

        // 0L is the default that getLongExtra returns for a missing extra, so it is treated as no
        // ID.
        if (apiId == 0L) {
            Timber.e("Appointment ID is missing!")
            context.toast(R.string.ErrorUnableToLoadItem)
            finish()
            return
        }

        // Only an active, non-canceled hosted appointment of the current event with this API ID
        // matches; greenDAO's unique() returns null for no match and throws if more than one row
        // matches.
        val appt: Appointment? = EFApp.getInstance().daoSession.appointmentDao
            .queryBuilder()
            .where(
                AppointmentDao.Properties.AppointmentType.eq("HostedAppointment"),
                AppointmentDao.Properties.EventId.eq(currentEvent.id),
                AppointmentDao.Properties.IsActive.eq(true),
                AppointmentDao.Properties.IsCanceled.notEq(true),
                AppointmentDao.Properties.ApiId.eq(apiId)
            )
            .unique()
        // Unlike the checks above, this branch and the next two close without a toast.
        if (appt == null) {
            Timber.e("Failed to load appointment ID $apiId")
            finish()
            return
        }
        // A null or blank host user ID counts as no host.
        if (appt.hostUserId.isNullOrBlank()) {
            Timber.e("Appointment ID $apiId has no host!")
            finish()
            return
        }
        hostedAppointmentConfigurationId = appt.hostedAppointmentConfigurationId
        appointment = appt

        // Load the attendee info:
        myAttendeeRecord = EFApp.getInstance().daoSession.hostedAppointmentAttendeeDao
            .queryBuilder()
            .where(
                HostedAppointmentAttendeeDao.Properties.AppointmentId.eq(appointment.apiId),
                HostedAppointmentAttendeeDao.Properties.UserId.eq(myProfile.id)
            )
            .unique()
            ?: run {
                // The record is looked up by appointment API ID and the current user's ID, so a
                // user who isn't booked on this appointment can't reach the screen.
                Timber.e("The current user's attendee record wasn't found!")
                finish()
                return
            }
        // Built from the stored attendee record rather than the live profile, with the new
        // indicator turned off.
        attendee = DisplayPerson(
            id = myAttendeeRecord.userId,
            exhibitorId = null,
            givenName = myAttendeeRecord.givenName,
            familyName = myAttendeeRecord.familyName,
            title = myAttendeeRecord.title,
            companyName = myAttendeeRecord.organization,
            photoUrl = myAttendeeRecord.photoUrl.withMaxSize(400),
            companyLogoUrl = null,
            showNewIndicator = false
        )

        // Called only after every early return has been passed.
        setContent {
            Layout()
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun Layout() {
        // The content lambda rebuilds the BookedAppointment and the viewer's DisplayPerson each
        // time it recomposes, for example when isCommunicating changes.
        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        Text(
                            appointment.name ?: stringResource(R.string.ApptWithdrawScreenTitle)
                        )
                    },
                    navigationIcon = {
                        IconButton(onClick = { finish() }) {
                            // The icon has no content description.
                            Icon(
                                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                                contentDescription = null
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
            content = { innerPadding: PaddingValues ->
                val appt = BookedAppointment.fromAppointment(
                    appointment = appointment,
                    host = host,
                    attendee = attendee,
                    offset = eventZoneOffset
                )
                val profile = DisplayPerson(
                    id = myProfile.id,
                    exhibitorId = null,
                    givenName = myProfile.givenName,
                    familyName = myProfile.familyName,
                    title = myProfile.title,
                    companyName = myProfile.company,
                    photoUrl = myProfile.displayPictureUrl.withMaxSize(400),
                    companyLogoUrl = null
                )

                ApptAttendeeWithdrawScreen(
                    appointment = appt,
                    viewingUser = profile,
                    onPersonClicked = ::onPersonClicked,
                    onCompanyClicked = ::onHostCompanyClicked,
                    onWithdrawClicked = ::onWithdrawClicked,
                    isCommunicating = isCommunicating.value,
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
     * Opens the tapped person's social profile, passing the current event as both EventID and
     * ContextEventID; it does nothing if no event is selected.
     */
    fun onPersonClicked(userId: String) {
        val currentEvent: Event = EFApp.getInstance().selectedEvent ?: return
        val intent = Intent(this, SocialProfileActivity::class.java)
        intent.putExtra("UserID", userId)
        intent.putExtra("EventID", currentEvent.id)
        intent.putExtra("ContextEventID", currentEvent.id)
        startActivity(intent)
    }

    /**
     * Opens the host's exhibitor page only when the host parcel carried an exhibitor ID; otherwise
     * the tap is ignored.
     */
    fun onHostCompanyClicked() {
        val currentEvent: Event = EFApp.getInstance().selectedEvent ?: return
        val exhibitorID = host.exhibitorId ?: return

        val intent = Intent(this, ExhibitorDetailActivity::class.java)
        intent.putExtra("ExhibitorID", exhibitorID)
        intent.putExtra("ContextEventID", currentEvent.id)
        startActivity(intent)
    }

    /**
     * Sets the busy flag before the request so the screen can show progress, then calls the API
     * and waits for its callback.
     */
    fun onWithdrawClicked(userMessage: String) {
        isCommunicating.value = true
        val context: Context = this
        // An empty or whitespace-only message is sent as null; for example, "  " becomes null,
        // while "Sorry" is sent unchanged.
        val finalMessage = if (userMessage.isBlank()) {
            null
        } else {
            userMessage
        }
        // Identifies the booking by the appointment's API ID together with the attendee record's
        // entry ID.
        EFAccountManager.cancelHostedAppointmentInAPI(
            context = context,
            apptId = appointment.apiId,
            hostedAppointmentAttendeeId = myAttendeeRecord.getEntryId(),
            message = finalMessage,
            callbackFunction = { succeeded ->
                try {
                    // Cleared first, on both success and failure, so the screen is released
                    // whatever the outcome.
                    isCommunicating.value = false
                    if (succeeded) {
                        // After a successful withdrawal the toast uses the lowercased singular
                        // noun, and the activity closes.
                        context.toast(getString(
                                R.string.ApptSlotBookingScreenWithdrawalSuccess,
                                terminology.nounTermSingular.lowercase()
                            )
                        )
                        finish()
                    } else {
                        // On failure the activity stays open and the flag is already cleared, so
                        // the user can tap withdraw again.
                        context.toast(getString(
                                R.string.ApptSlotBookingScreenWithdrawalFailure,
                                terminology.nounTermSingular.lowercase()
                            )
                        )
                    }
                } catch (ex: Exception) {
                    // An exception thrown in the callback is logged and swallowed, so it doesn't
                    // escape into the API layer.
                    Timber.e(ex, "Exception caught in onWithdrawClicked callback")
                }
            }
        )
    }
}
