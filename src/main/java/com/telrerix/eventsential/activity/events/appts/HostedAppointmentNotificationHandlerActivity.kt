/*
 * Sends a tapped hosted-appointment notification to the right slot detail screen. onCreate reads
 * the appointment and event ids from the launching intent into fields, then loadAppointment looks
 * for a matching active hosted appointment in the local greenDAO database. If one is found, it
 * builds an OnDemandHost from that row, starts the host or attendee detail activity depending on
 * whether the signed-in user is the host, and finishes. If none is found, the activity stays open
 * on a retry screen whose button repeats the lookup with the same stored ids.
 */
package com.telrerix.eventsential.activity.events.appts

import com.telrerix.eventsential.util.Extensions.toast
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.events.EventBaseActivity
import com.telrerix.eventsential.activity.events.appts.attendeeview.HostedAppointmentsAttendeeOnDemandSlotDetailActivity
import com.telrerix.eventsential.activity.events.appts.hostview.HostedAppointmentsHostOnDemandSlotDetailActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.greendao.dao.AppointmentDao
import com.telrerix.eventsential.model.appts.OnDemandHost
import com.telrerix.eventsential.util.Extensions
import timber.log.Timber

class HostedAppointmentNotificationHandlerActivity : EventBaseActivity() {

    /**
     * Both ids keep the values read in onCreate, so every retry queries the same appointment and
     * event.
     */
    private var intentAppointmentId: Long = 0
    private var intentEventId: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setUpStatusBar(brandingColor)
        // getLongExtra gives 0 when the extra is absent, and the query then runs with 0 as the id.
        this.intentAppointmentId = intent.getLongExtra("AppointmentID", 0)
        this.intentEventId = intent.getLongExtra("EventID", 0)
        // This runs before setContent. When a match is found, the retry screen is set on an
        // activity that is already finishing; when none is found, that screen is what the user
        // sees.
        loadAppointment()
        setContent { RetryScreen() }
    }

    private fun loadAppointment() {
        val account = EFAccountManager.getMyProfile(this)
        val accountUserId = account?.id
        // Login is checked on every call, retries included, so a user who signs out meanwhile gets
        // the toast and the activity closes.
        if (accountUserId == null) {
            Timber.e("User is not logged in!")
            toast(R.string.ErrorLoginRequired)
            finish()
            return
        }

        // Check database to see if this appointment is in Event with wrapped apiId.
        val app = EFApp.instance
        val daoSession = app.daoSession
        // All four conditions are joined with AND. greenDAO's unique() returns null when no row
        // matches and throws when more than one matches.
        val ap =
            daoSession.appointmentDao.queryBuilder()
                .where(AppointmentDao.Properties.AppointmentType.eq("HostedAppointment"),
                      AppointmentDao.Properties.EventId.eq(this.intentEventId),
                      AppointmentDao.Properties.IsActive.eq(true),
                      AppointmentDao.Properties.ApiId.eq(this.intentAppointmentId)).unique()
        // There is no else branch, so a missing row changes nothing and leaves the retry screen in
        // place.
        if (ap != null) {
            // Host details are copied from the stored appointment, so the detail screen needs no
            // network lookup to show the host. The remaining positions are fixed literals.
            val host = OnDemandHost(
                0,
                ap.eventId,
                ap.hostedAppointmentConfigurationId,
                ap.hostUserId,
                ap.hostGivenName,
                ap.hostFamilyName,
                ap.hostTitle,
                ap.hostOrganization,
                ap.hostPhotoUrl,
                null,
                ap.hostExhibitorId,
                ap.hostLogoUrl,
                true,
                true,
                false,
                null,
                null
            )

            val intent =
                if (ap.hostUserId == accountUserId) {
                    val intent = Intent(HostedAppointmentNotificationHandlerActivity@this,
                                        HostedAppointmentsHostOnDemandSlotDetailActivity::class.java)
                    // Both branches put the same five extras, and EventID and ContextEventID both
                    // carry the appointment's eventId. Only the target class differs.
                    intent.putExtra("AppointmentID", ap.apiId)
                    intent.putExtra("ParcelHost", host)
                    intent.putExtra("EventID", ap.eventId)
                    intent.putExtra("ContextEventID", ap.eventId)
                    intent.putExtra("FromNotification", true)
                    intent
                } else {
                    val intent = Intent(HostedAppointmentNotificationHandlerActivity@this,
                                        HostedAppointmentsAttendeeOnDemandSlotDetailActivity::class.java)
                    intent.putExtra("AppointmentID", ap.apiId)
                    intent.putExtra("ParcelHost", host)
                    intent.putExtra("EventID", ap.eventId)
                    intent.putExtra("ContextEventID", ap.eventId)
                    intent.putExtra("FromNotification", true)
                    intent
                }

            startActivity(intent)

            // Finishing after the start removes this handler from the back stack, so Back from the
            // detail screen does not land here.
            finish()
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun RetryScreen() {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text(getString(R.string.ActivityTitleNotificationHandler)) },
                    navigationIcon = { IconButton(onClick = { finish() }) {
                        // The back arrow only finishes this activity and does not retry.
                        Icon(Icons.AutoMirrored.Outlined.ArrowBack, "Back Button") } },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = Color(brandingColor),
                                                               scrolledContainerColor = Color(brandingColor),
                                                               navigationIconContentColor = Color.White,
                                                               titleContentColor = Color.White,
                                                               actionIconContentColor = Color.White))
            }, contentWindowInsets = WindowInsets.safeDrawing ) { innerPadding ->
                Column(modifier = Modifier.padding(innerPadding)) {
                    Text(text = stringResource(R.string.ApptNotificationHandlerMessage),
                         modifier = Modifier.padding(32.dp),
                         fontSize = 18.sp)
                    // Retrying reruns the whole lookup on the main thread. On success it navigates
                    // away; on failure nothing visible changes.
                    Button(onClick = { loadAppointment() },
                           modifier = Modifier.align(Alignment.CenterHorizontally)) {
                        Text(text = stringResource(R.string.RetryButton),
                             modifier = Modifier.padding(16.dp),
                             style = TextStyle(textDecoration = TextDecoration.Underline))
                    }
                }
        }
    }

    /**
     * Shows the retry screen in the IDE preview. It reads brandingColor and strings from the
     * activity, so it depends on what they return at preview time.
     */
    @Preview
    @Composable
    private fun Preview() {
        RetryScreen()
    }
}
