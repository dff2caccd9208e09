/*
 * Lets the host of a hosted appointment change that appointment's location on a Compose screen.
 * onCreate gathers the selected event, its display time zone and offset, the host passed in as a
 * parcelable, the logged-in profile, the matching local appointment and its attendee, and finishes
 * the activity as soon as any of them is missing. Only when every step succeeds does it call
 * setContent, so the lateinit fields that Layout reads are always set by then. Layout builds a
 * BookedAppointment from those fields and passes it to ApptEditLocationScreen. Saving sends the
 * new location to the API, and on success returns it to the caller with RESULT_OK.
 */
package com.telrerix.eventsential.activity.events.appts.hostview

import android.content.Intent
import android.os.Build
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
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
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource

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
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Extensions.withMaxSize
import com.telrerix.eventsential.util.Tools

import java.time.ZoneOffset
import java.util.TimeZone

import timber.log.Timber

class HostedAppointmentsHostEditLocationActivity : EventBaseActivity() {

    private lateinit var hostedAppointmentConfigurationId: String
    private lateinit var appointment: Appointment
    private lateinit var host: OnDemandHost
    private lateinit var attendeeRecord: HostedAppointmentAttendee
    private lateinit var attendee: DisplayPerson
    /**
     * Starts as the device default and is replaced in onCreate by the event's display zone, which
     * is then used to derive eventZoneOffset.
     */
    private var timeZone: TimeZone = TimeZone.getDefault()
    private lateinit var eventZoneOffset: ZoneOffset
    private lateinit var myProfile: UserProfile
    /**
     * Passed to the screen and used to word the failure toast; nothing in this class reassigns it
     * after the defaults.
     */
    private var terminology: ApptTerminology = ApptTerminology.defaults(null)
    /**
     * Held as Compose state so that reading isCommunicating.value in Layout recomposes the screen
     * when a save starts or ends.
     */
    private val isCommunicating = mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpStatusBar(brandingColor)

        val event = EFApp.instance.selectedEvent ?: run {
            finish()
            return
        }
        timeZone = Tools.getEventDisplayTimezone(this, event)
        // The offset is worked out from the event zone over the event's start and end instants. It
        // is later handed to BookedAppointment.fromAppointment so times show in event time.
        eventZoneOffset = Tools.getEventZoneOffset(timeZone.toZoneId(), event.startDate.toInstant(), event.endDate.toInstant())
        // A missing extra yields 0, which the check below treats as no appointment.
        val appointmentId = intent.getLongExtra("AppointmentID", 0)

        // The typed getParcelableExtra overload exists only from API 33. Older versions fall back
        // to the deprecated untyped call, which is why the warning is suppressed. The null result
        // is checked only after the appointment has loaded.
        @Suppress("DEPRECATION")
        val host: OnDemandHost? = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra("ParcelHost", OnDemandHost::class.java)
        } else {
            intent.getParcelableExtra("ParcelHost")
        }

        myProfile = EFAccountManager.getMyProfile(this) ?: run {
            Timber.e("User is not logged in!")
            toast(R.string.ErrorLoginRequired)
            finish()
            return
        }

        if (appointmentId == 0L) {
            Timber.e("Appointment ID is missing!")
            toast(R.string.ErrorUnableToLoadItem)
            finish()
            return
        }

        // Matches only active, non-canceled hosted appointments in the selected event whose host
        // is the current user. An appointment ID belonging to another host therefore finds nothing
        // and closes the screen.
        val appointmentQueryBuilder = EFApp.instance.daoSession.appointmentDao.queryBuilder().where(
            AppointmentDao.Properties.AppointmentType.eq("HostedAppointment"),
            AppointmentDao.Properties.EventId.eq(event.id),
            AppointmentDao.Properties.IsActive.eq(true),
            AppointmentDao.Properties.IsCanceled.notEq(true),
            AppointmentDao.Properties.HostUserId.eq(myProfile.id),
            AppointmentDao.Properties.ApiId.eq(appointmentId))

        // greenDAO's unique() returns null when no row matches and throws when more than one does.
        val appointmentLocalRecord = appointmentQueryBuilder.unique()
        if (appointmentLocalRecord == null) {
            Timber.e("Failed to load appointment ID $appointmentId")
            finish()
            return
        }

        hostedAppointmentConfigurationId = appointmentLocalRecord.hostedAppointmentConfigurationId
        appointment = appointmentLocalRecord

        // The let block ends in an assignment and so yields Unit, not null. The run branch is
        // therefore reached only when no host was passed.
        host?.let {
            this.host = host
        } ?: run {
            Timber.e("Required host information was not passed to the activity")
            toast(R.string.ErrorFailedToLoadHostedAppointmentSlot)
            finish()
            return
        }

        // Attendees are keyed by the appointment's apiId. limit(1) keeps unique() from throwing
        // when several attendee rows exist, and the first row is used.
        val attendeeRecord = EFApp.instance.daoSession.hostedAppointmentAttendeeDao.queryBuilder()
            .where(HostedAppointmentAttendeeDao.Properties.AppointmentId.eq(appointmentLocalRecord.apiId))
            .limit(1).unique() ?: run {
                Timber.e("The attendee record wasn't found!")
                finish()
                return
            }
        this.attendeeRecord = attendeeRecord
        // Built by position; photoUrl is passed through withMaxSize(400), the same cap used for
        // the host and viewer photos.
        this.attendee = DisplayPerson(
            attendeeRecord.userId,
            null,
            attendeeRecord.givenName,
            attendeeRecord.familyName,
            attendeeRecord.title,
            attendeeRecord.organization,
            attendeeRecord.photoUrl.withMaxSize(400),
            null,
            false,
            false
        )

        // Reached only after every early return above has been passed, so all lateinit fields used
        // by Layout are initialised.
        setContent {
            Layout()
        }
    }

    @Composable
    private fun Layout() {
        // The top bar uses the event branding colour with white content. The title falls back to a
        // string resource when the appointment has no name, and the close button finishes without
        // setting a result.
        Scaffold(
                topBar = {
                    val topAppBarColors = TopAppBarDefaults.topAppBarColors(
                            containerColor = Color(brandingColor),
                            scrolledContainerColor = Color(brandingColor),
                            navigationIconContentColor = Color.White,
                            titleContentColor = Color.White,
                            actionIconContentColor = Color.White,
                    )
                    TopAppBar(
                            title = {
                                Text(appointment.name ?: stringResource(R.string.ApptWithdrawScreenTitle))
                            },
                            navigationIcon = {
                                IconButton(onClick = { finish() }) {
                                    Icon(ImageVector.vectorResource(R.drawable.md_close_24), "close", tint = Color.White)
                                }
                            },
                            colors = topAppBarColors
                    )

                },
                contentWindowInsets = WindowInsets.safeDrawing
        ) { padding ->
            val bookedAppointment = BookedAppointment.fromAppointment(
                appointment = appointment,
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
                attendee = attendee,
                offset = eventZoneOffset,
            )
            // bookedAppointment is rebuilt on every recomposition, including each time
            // isCommunicating changes. It therefore always reflects the current appointment field.
            ApptEditLocationScreen(
                    appointment = bookedAppointment,
                    viewingUser = DisplayPerson(
                            id = myProfile.id,
                            exhibitorId = null,
                            givenName = myProfile.givenName,
                            familyName = myProfile.familyName,
                            title = myProfile.title,
                            companyName = myProfile.company,
                            photoUrl = myProfile.displayPictureUrl.withMaxSize(400),
                            companyLogoUrl = null
                    ),
                    onSaveButtonClicked = ::onSaveButtonClicked,
                    isCommunicating = isCommunicating.value,
                    terminology = terminology,
                    brandingColor = Color(brandingColor),
                    modifier = Modifier.padding(padding)
            )
        }
    }

    /**
     * Marks the screen as busy, then sends the new location for this appointment's apiId. The
     * callback clears the busy flag and either returns the result or reports failure.
     */
    private fun onSaveButtonClicked(newLocation: String) {
        isCommunicating.value = true
        EFAccountManager.updateHostedAppointmentInAPI(this, appointment.apiId, newLocation) { success ->
            try {
                // The flag is cleared before the outcome is checked, so the screen leaves its busy
                // state on both success and failure.
                isCommunicating.value = false
                if (success) {
                    toast(getString(R.string.ApptEditLocationSuccess))
                    // The caller gets the new location under the "Location" extra; this method
                    // itself does not write it to the local appointment record.
                    val intent = Intent()
                    intent.putExtra("Location", newLocation)
                    this.setResult(RESULT_OK, intent)
                    finish()
                } else {
                    // The failure text is formatted with the lowercased singular noun from
                    // terminology.
                    toast(getString(R.string.ApptEditLocationFailure, terminology.nounTermSingular.lowercase()))
                }
            } catch (e: Exception) {
                // Anything thrown inside the callback is logged here and not rethrown.
                Timber.e(e, "Exception caught in onSaveButtonClicked callback")
            }
        }
    }
}
