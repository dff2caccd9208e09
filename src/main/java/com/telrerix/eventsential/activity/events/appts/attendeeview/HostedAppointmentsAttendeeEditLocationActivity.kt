/*
 * Lets an attendee of a hosted appointment change where they will meet the host, then saves the
 * change through the API. onCreate reads the selected event, the host parcel, the logged-in
 * profile and the appointment ID, and loads the appointment and the user's own attendee record
 * from the local greenDAO session. If any of these is missing, it finishes early. Only when all of
 * them load does it call setContent, and ContentBuilder reads the lateinit fields, so every field
 * must be assigned before that call. Saving runs through onSaveButtonClicked, which toggles
 * isCommunicating to drive the screen's busy state and, on success, returns the new location to
 * the caller.
 */
package com.telrerix.eventsential.activity.events.appts.attendeeview

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.events.EventBaseActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.greendao.Appointment
import com.telrerix.eventsential.greendao.HostedAppointmentAttendee
import com.telrerix.eventsential.greendao.UserProfile
import com.telrerix.eventsential.greendao.dao.AppointmentDao
import com.telrerix.eventsential.greendao.dao.HostedAppointmentAttendeeDao
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.model.appts.BookedAppointment
import com.telrerix.eventsential.model.appts.DisplayPerson
import com.telrerix.eventsential.model.appts.OnDemandHost
import com.telrerix.eventsential.ui.compose.appts.ApptEditLocationScreen
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Tools
import timber.log.Timber
import java.time.ZoneOffset
import java.util.TimeZone

/**
 * This activity is used by hosted appointment attendees who want to indicate the location where they will meet with the host.
 */
class HostedAppointmentsAttendeeEditLocationActivity : EventBaseActivity() {
    /**
     * The host of the on-demand appointment.
     */
    private lateinit var host: DisplayPerson

    /**
     * The on-demand appointment attendee this activity helps the user indicate the location for.
     */
    private lateinit var attendee: DisplayPerson

    /**
     * The terminology for hosted appointments at the current event.
     */
    private var terminology: ApptTerminology = ApptTerminology.defaults(null)

    /**
     * The logged-in user's profile.
     */
    private lateinit var myProfile: UserProfile

    /**
     * The on-demand appointment configuration at the current event.
     */
    private lateinit var hostedAppointmentConfigurationId: String

    /**
     * The on-demand appointment on which the user is editing the location.
     */
    private lateinit var appointment: Appointment

    /**
     * The logged-in user's attendee record.
     */
    private lateinit var myAttendeeRecord: HostedAppointmentAttendee

    /**
     * The timezone to use for displaying dates/times in this activity.
     */
    private var timeZone: TimeZone = TimeZone.getDefault()

    /**
     * The ZoneOffset to use for displaying dates/times in this activity.
     */
    private lateinit var eventZoneOffset: ZoneOffset

    /**
     * A boolean indicating that the activity is waiting for a response from the API.
     */
    private val isCommunicating = mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpStatusBar(getBrandingColor())
        // With no selected event the activity closes before any lateinit field is set. The return
        // is needed because finish() does not stop the rest of onCreate from running.
        val event = EFApp.getInstance().selectedEvent ?: run {
            finish()
            return
        }
        val context = this
        // The display timezone and the event's start and end instants give eventZoneOffset, which
        // ContentBuilder later passes to BookedAppointment.fromAppointment to build the
        // appointment shown on screen.
        timeZone = Tools.getEventDisplayTimezone(context, event)
        eventZoneOffset = Tools.getEventZoneOffset(
            timeZone.toZoneId(),
            event.getStartDate().toInstant(),
            event.getEndDate().toInstant()
        )
        // A missing extra defaults to 0L, which the check below treats as "no appointment ID".
        val apptId = intent.getLongExtra("AppointmentID", 0L)
        // On API 33 and later the typed getParcelableExtra overload is used, and older versions
        // fall back to the untyped call. Both yield null when the "ParcelHost" extra is absent.
        val host: OnDemandHost? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getParcelableExtra(
                "ParcelHost",
                OnDemandHost::class.java
            ) else intent.getParcelableExtra("ParcelHost")
        if (host == null) {
            Timber.e("Host parcel is missing!")
            with(Extensions) { context.toast(R.string.ErrorUnableToLoadItem) }
            finish()
            return
        }
        // Photo URLs are capped at 400 and logo URLs at 600 through withMaxSize. The safe-call
        // leaves a null URL as null.
        this.host = with(Extensions) {
            DisplayPerson(
                host.userId,
                host.exhibitorId,
                host.givenName,
                host.familyName,
                host.title,
                host.organization,
                host.photoUrl?.withMaxSize(400),
                host.logoUrl?.withMaxSize(600)
            )
        }
        // Because the profile is checked before the appointment ID, a logged-out user sees the
        // login-required toast even when the ID is also missing.
        val myProfile = EFAccountManager.getMyProfile(context)
        if (myProfile == null) {
            Timber.e("User is not logged in!")
            with(Extensions) { context.toast(R.string.ErrorLoginRequired) }
            finish()
            return
        }
        this.myProfile = myProfile
        if (apptId == 0L) {
            Timber.e("Appointment ID is missing!")
            with(Extensions) { context.toast(R.string.ErrorUnableToLoadItem) }
            finish()
            return
        }
        // The appointment must be an active, non-canceled HostedAppointment of the selected event
        // whose ApiId matches the extra. unique() returns null when no row matches.
        val hostAppt = (EFApp.getInstance().daoSession.appointmentDao.queryBuilder()
            .where(
                AppointmentDao.Properties.AppointmentType.eq("HostedAppointment"),
                AppointmentDao.Properties.EventId.eq(event.getId()),
                AppointmentDao.Properties.IsActive.eq(true),
                AppointmentDao.Properties.IsCanceled.notEq(true),
                AppointmentDao.Properties.ApiId.eq(apptId)
            )
            .unique())
        // Unlike the earlier checks, this failure only logs and closes, with no toast.
        if (hostAppt == null) {
            Timber.e("Failed to load appointment ID $apptId")
            finish()
            return
        }
        // The screen opens only if hostUserId is non-null and not blank. Otherwise execution falls
        // through to the "has no host" log below. The appointment and configuration fields are
        // assigned only inside this branch.
        val hostUserId = hostAppt.hostUserId
        hostUserId?.let {
            if (!it.isBlank()) {
                this.hostedAppointmentConfigurationId = hostAppt.hostedAppointmentConfigurationId
                this.appointment = hostAppt
                // The user's own attendee row is matched by the appointment's API ID and the
                // profile ID. It must exist for the screen to open.
                val myOnDemandApptAttendee = (EFApp.getInstance().daoSession
                    .hostedAppointmentAttendeeDao.queryBuilder()
                    .where(
                        HostedAppointmentAttendeeDao.Properties.AppointmentId.eq(hostAppt.getApiId()),
                        HostedAppointmentAttendeeDao.Properties.UserId.eq(this.myProfile.id)
                    )
                    .unique())
                if (myOnDemandApptAttendee == null) {
                    Timber.e("The current user's attendee record wasn't found!")
                    finish()
                    return
                }
                myAttendeeRecord = myOnDemandApptAttendee
                // The attendee is built with no exhibitor ID and no logo. Unlike the host, the
                // photo URL is passed to withMaxSize without a null-safe call.
                attendee = DisplayPerson(
                    myOnDemandApptAttendee.userId,
                    null,
                    myOnDemandApptAttendee.givenName,
                    myOnDemandApptAttendee.familyName,
                    myOnDemandApptAttendee.title,
                    myOnDemandApptAttendee.organization,
                    with(Extensions) { myOnDemandApptAttendee.photoUrl.withMaxSize(400) },
                    null,
                    false,
                    false
                )
                // By this point every lateinit field ContentBuilder reads has been assigned. The
                // return skips the no-host error path below.
                setContent {
                    ContentBuilder()
                }
                return
            }
        }

        // Reached only when hostUserId is null or blank.
        Timber.e("Appointment ID $apptId has no host!")
        finish()
    }

    /**
     * Draws a brand-colored top bar whose back button closes the activity. The title is the
     * appointment name, or a string resource when the name is null. Because the body reads
     * isCommunicating.value, the edit screen recomposes whenever a save starts or finishes.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun ContentBuilder() {
        Scaffold(topBar = {
            TopAppBar(colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color(getBrandingColor()),
                    scrolledContainerColor = Color(getBrandingColor()),
                    navigationIconContentColor = Color.White,
                    titleContentColor = Color.White,
                    actionIconContentColor = Color.White
                ), title = { Text(appointment.name ?: stringResource(R.string.ApptWithdrawScreenTitle)) },
                navigationIcon = {
                    IconButton(
                        onClick = { finish() },
                    ) {
                        // Back-arrow navigation icon
                        Icon(
                            painter = painterResource(id = R.drawable.ms_arrow_back),
                            contentDescription = stringResource(id = R.string.ContentDescriptionGoBack)
                        )
                    }
                })
        }, contentWindowInsets = WindowInsets.safeDrawing, content = { paddingValues ->
            ApptEditLocationScreen(

                    BookedAppointment.fromAppointment(
                        appointment,
                        host,
                        attendee,
                        eventZoneOffset
                    ),
                    DisplayPerson(
                        myProfile.id,
                        null,
                        myProfile.givenName,
                        myProfile.familyName,
                        myProfile.title,
                        myProfile.company,
                        with(Extensions) {
                            // The current user is rebuilt as a DisplayPerson from the stored
                            // profile each time this content runs, with the company used as the
                            // organization.
                            myProfile.displayPictureUrl.withMaxSize(400)
                        }, null
                    ),
                    onSaveButtonClicked = { newLocation: String ->
                        onSaveButtonClicked(newLocation)
                    },
                    isCommunicating = isCommunicating.value,
                    terminology,
                    brandingColor = Color(getBrandingColor()),
                    Modifier.padding(paddingValues)
                )

        })
    }

    /**
     * The busy flag is set before the request is sent, and it is cleared first thing in the
     * callback, so it resets on both success and failure.
     */
    private fun onSaveButtonClicked(newLocation: String) {
        isCommunicating.value = true
        val context: Context = this
        EFAccountManager.updateHostedAppointmentInAPI(
            context,
            appointment.apiId,
            newLocation
        ) { success: Boolean ->
            try {
                // This is cleared ahead of the branches so the screen leaves its busy state even
                // if a later step in the callback throws.
                isCommunicating.value = false
                // On success the user sees a toast, and the new location is handed back to the
                // launching activity under the "Location" key with RESULT_OK, before the activity
                // closes.
                if (success) {
                    with(Extensions) {
                        context.toast(
                            getString(R.string.ApptEditLocationSuccess)
                        )
                    }
                    val resultIntent = Intent()
                    resultIntent.putExtra("Location", newLocation)
                    setResult(RESULT_OK, resultIntent)
                    finish()
                } else {
                    // The failure message is formatted with the lowercased singular noun from
                    // terminology. The activity stays open so the user can retry.
                    val failureString = getString(
                        R.string.ApptEditLocationFailure,
                        terminology.nounTermSingular.lowercase()
                    )
                    with(Extensions) {
                        context.toast(
                            failureString
                        )
                    }
                }
            } catch (e: Exception) {
                // Any exception inside the callback is logged and swallowed, so a failure there
                // leaves the activity open rather than crashing it.
                Timber.e(e, "Exception caught in onSaveButtonClicked callback")
            }
        }
    }
}
