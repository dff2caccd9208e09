/*
 * Lists the signed-in attendee's active invitations from hosts under one hosted appointment
 * configuration, and opens the chosen host's slot list when one is tapped. onCreate reads the
 * configuration id and host list from the intent, checks that the configuration is stored and
 * active, draws the Compose screen, then pulls invitations from the API and reloads when that
 * finishes. loadData also runs on every resume. It rebuilds the observable uiInvitations list from
 * the local database, so the inbox redraws without calling setContent again. activeHostIds is
 * filled only in onCreate and filters every later load.
 */
package com.telrerix.eventsential.activity.events.appts.attendeeview

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.events.EventBaseActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.greendao.HostedAppointmentConfiguration
import com.telrerix.eventsential.greendao.dao.AppointmentDao
import com.telrerix.eventsential.greendao.dao.HostedAppointmentConfigurationDao
import com.telrerix.eventsential.greendao.dao.HostedAppointmentInvitationDao
import com.telrerix.eventsential.model.appts.ApptInvitation
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.model.appts.DisplayPerson
import com.telrerix.eventsential.model.appts.OnDemandHost
import com.telrerix.eventsential.ui.compose.appts.ApptInvitationsInboxScreen
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Extensions.withMaxSize
import timber.log.Timber

class HostedAppointmentsAttendeeInvitationsListActivity : EventBaseActivity() {
    /**
     * Starts from defaults and is replaced from the stored configuration in onCreate and in each
     * loadData; the top bar title and the inbox screen both read it.
     */
    private var terminology: ApptTerminology = ApptTerminology.defaults(null)

    private var hostedAppointmentConfigurationId: String? = null
    private var hostedAppointmentConfiguration: HostedAppointmentConfiguration? = null

    /**
     * A Compose snapshot list, so clearing and refilling it in loadData makes the inbox screen
     * recompose with the new rows.
     */
    private val uiInvitations: MutableList<ApptInvitation> = mutableStateListOf()
    /**
     * User ids of the hosts flagged active in the launching intent; invitations from any other
     * host are hidden. If the intent carries no host list, this stays empty and loadData keeps no
     * invitations at all.
     */
    private val activeHostIds: MutableList<String> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //Set the Status Bar's appearance.
        super.setUpStatusBar(this.getBrandingColor())

        //Extract the parcel.
        this.hostedAppointmentConfigurationId = this.intent.getStringExtra("id")
        // The typed overload exists from API 33, so older devices fall back to the untyped call.
        val hosts =
            if (Build.VERSION.SDK_INT >= 33) this.intent.getParcelableArrayListExtra(
                "ParcelHosts",
                OnDemandHost::class.java
            ) else this.intent.getParcelableArrayListExtra<OnDemandHost>("ParcelHosts")
        if (hosts != null) {
            this.activeHostIds.clear()
            // Example: hosts A (active), B (inactive) and C (active) give activeHostIds [A, C].
            this.activeHostIds.addAll(hosts.filter { h -> h.isActive }.map { h -> h.userId })
        }

        //Validate that the config exists.
        val hc = EFApp.instance.daoSession.hostedAppointmentConfigurationDao.queryBuilder()
            .where(HostedAppointmentConfigurationDao.Properties.Id.eq(hostedAppointmentConfigurationId))
            .whereOr(
                HostedAppointmentConfigurationDao.Properties.IsActive.isNull(),
                HostedAppointmentConfigurationDao.Properties.IsActive.eq(true),
            ).unique()
        // Returning here leaves the activity with no content and no API fetch. onResume still
        // calls loadData, which repeats the same lookup, logs and returns.
        if (hc == null) {
            Timber.e("Failed to load hosted appointment configuration $hostedAppointmentConfigurationId")
            return
        } else {
            // The configuration counts as usable when its IsActive flag is null or true, the same
            // rule loadData applies.
            this.terminology = ApptTerminology.fromConfig(this, hc)
            this.hostedAppointmentConfiguration = hc
        }

        //Draw the screen.
        setContent { Layout() }

        //Fetch the user's invitations, then list them again.
        EFApp.instance.selectedEvent?.id?.let { EFAccountManager.pullHostedAppointmentInvitationsFromAPI(this, it) { loadData() } }
    }

    /**
     * Builds a Scaffold with a top bar in the branding colour. Its title fills the singular noun
     * into a string resource, and its back button finishes the activity. The inbox screen sits
     * inside, padded by the safe drawing insets and given the shared invitation list and the click
     * handler.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun Layout() {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        Text(
                            stringResource(
                                R.string.ApptAttendeeInvitationsScreenName,
                                this.terminology.nounTermSingular
                            )
                        )
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = Color(this.brandingColor),
                        scrolledContainerColor = Color(this.brandingColor),
                        navigationIconContentColor = Color.White,
                        titleContentColor = Color.White,
                        actionIconContentColor = Color.White
                    ),
                    navigationIcon = {
                        IconButton(onClick = { this.finish() }) {
                            Icon(
                                Icons.AutoMirrored.Filled.ArrowBack,
                                contentDescription = "Go Back",
                                modifier = Modifier
                                    .width(24.dp)
                                    .height(24.dp)
                            )
                        }
                    })
            },
            contentWindowInsets = WindowInsets.safeDrawing,
        ) { innerPadding ->
            ApptInvitationsInboxScreen(
                listItems = this.uiInvitations,
                onItemClicked = ::onInvitationClicked,
                brandingColor = Color(this.brandingColor),
                terminology = this.terminology,
                modifier = Modifier.padding(innerPadding)
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume means a hosted appointment stored while another screen was in
        // front drops that host's invitations here.
        this.loadData()
    }

    /**
     * Leaves the list untouched when there is no selected event, no configuration id, no profile,
     * or no active configuration. Otherwise it reads up to 999 active invitations addressed to
     * this user for the event and configuration. It then collects the host ids of active hosted
     * appointments already booked under the same configuration and rebuilds uiInvitations from the
     * rows that survive the filter.
     */
    private fun loadData() {
        val eventId = EFApp.instance.selectedEvent?.id ?: return
        val daoSession = EFApp.instance.daoSession
        val configId = this.hostedAppointmentConfigurationId ?: return
        val myMeId = EFAccountManager.getMyProfile(this)?.id ?: return
        // Re-queried on each load rather than reusing the field, so the terminology follows the
        // stored configuration every time.
        val config = daoSession.hostedAppointmentConfigurationDao.queryBuilder()
            .where(HostedAppointmentConfigurationDao.Properties.Id.eq(this.hostedAppointmentConfigurationId))
            .whereOr(
                HostedAppointmentConfigurationDao.Properties.IsActive.isNull(),
                HostedAppointmentConfigurationDao.Properties.IsActive.eq(true),
            ).unique()
        if (config == null) {
            Timber.e("Failed to load hosted appointment configuration for event $eventId")
            return
        }
        this.terminology = ApptTerminology.fromConfig(this, config)

        //Find all invitations that are for the current user.
        val invitations =
            daoSession.hostedAppointmentInvitationDao.queryBuilder().where(
                HostedAppointmentInvitationDao.Properties.EventId.eq(eventId),
                HostedAppointmentInvitationDao.Properties.HostedAppointmentConfigurationId.eq(
                    configId
                ),
                HostedAppointmentInvitationDao.Properties.RecipientUserId.eq(myMeId),
                HostedAppointmentInvitationDao.Properties.IsActive.eq(true),
            ).limit(999) //Enforce a maximum of 999 invites.
                .list()

        //Find all appointments that have already been booked, to be excluded from the list.
        val bookedHostIds =
            daoSession.appointmentDao.queryBuilder()
                .where(
                    AppointmentDao.Properties.EventId.eq(eventId),
                    AppointmentDao.Properties.IsActive.eq(true),
                    AppointmentDao.Properties.AppointmentType.eq("HostedAppointment"),
                    AppointmentDao.Properties.HostedAppointmentConfigurationId.eq(config.id),
                    AppointmentDao.Properties.HostUserId.isNotNull(),
                ).list().map { appointment -> appointment.hostUserId }

        //Assemble the UI view models.
        this.uiInvitations.clear()
        // An invitation is kept only if its host is in activeHostIds and not among the booked
        // hosts. Example: invitations from A, B and C, with activeHostIds [A, C] and booked [C],
        // leave only A's row. A row is flagged unseen when seen is null or false. Photo and logo
        // URLs are passed through withMaxSize with 400 and 600.
        this.uiInvitations.addAll(
            invitations.filter { i ->
                this.activeHostIds.contains(i.hostUserId) && !bookedHostIds.contains(
                    i.hostUserId
                )
            }.map { i ->
                ApptInvitation(
                    i.id,
                    DisplayPerson(
                        i.hostUserId,
                        i.hostExhibitorId,
                        i.hostGivenName,
                        i.hostFamilyName,
                        i.hostTitle,
                        i.hostOrganization,
                        i.hostPhotoUrl.withMaxSize(400),
                        i.hostLogoUrl.withMaxSize(600)
                    ),
                    i.invitationText,
                    i.seen == null || !i.seen,
                )
            }
        )
    }

    /**
     * Looks up the invitation by id, limited to the selected event and this configuration. If it
     * is missing, it logs, shows a toast and stays on this screen. Otherwise it marks the
     * invitation seen, saves it, and starts the on-demand host slots activity for that host.
     */
    fun onInvitationClicked(invitationId: Long) {
        val eventId = EFApp.instance.selectedEvent?.id ?: return
        val configId = this.hostedAppointmentConfigurationId ?: return

        //The invitation was clicked, mark it as seen.
        val invitation =
            EFApp.instance.daoSession.hostedAppointmentInvitationDao.queryBuilder().where(
                HostedAppointmentInvitationDao.Properties.EventId.eq(eventId),
                HostedAppointmentInvitationDao.Properties.HostedAppointmentConfigurationId.eq(
                    configId
                ),
                HostedAppointmentInvitationDao.Properties.Id.eq(invitationId)
            ).unique()
        if (invitation == null) {
            Timber.e("Failed to locate the invitation record")
            this.toast(R.string.ErrorUnableToLoadItem)
            return
        }
        invitation.seen = true
        // The whole record is written back with seen set. The next loadData on resume therefore no
        // longer flags it as unseen.
        EFApp.instance.daoSession.hostedAppointmentInvitationDao.insertOrReplace(invitation)

        //Go to the slots list.
        val intent = Intent(
            this,
            HostedAppointmentsAttendeeOnDemandHostSlotsListActivity::class.java
        )
        // The configuration id travels under "ConfigID", and the event id is sent under both
        // "EventID" and "ContextEventID".
        intent.putExtra("ConfigID", configId)
        // The host parcel is built from the invitation's host fields, with 0L as its first value
        // and the same photo and logo size caps as the list rows.
        intent.putExtra(
            "ParcelHost",
            OnDemandHost(
                0L,
                eventId,
                invitation.hostedAppointmentConfigurationId,
                invitation.hostUserId,
                invitation.hostGivenName,
                invitation.hostFamilyName,
                invitation.hostTitle,
                invitation.hostOrganization,
                invitation.hostPhotoUrl.withMaxSize(400),
                null,
                invitation.hostExhibitorId,
                invitation.hostLogoUrl.withMaxSize(600),
                true,
                true,
                false,
                null,
                null
            )
        )
        intent.putExtra("EventID", eventId)
        intent.putExtra("ContextEventID", eventId)
        this.startActivity(intent)
    }

    @Preview
    @Composable
    private fun Preview() {
        // Renders the same Layout, which reads this activity's terminology, branding colour and
        // invitation list.
        Layout()
    }

}
