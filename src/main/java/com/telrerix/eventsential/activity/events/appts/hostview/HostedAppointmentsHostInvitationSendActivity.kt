/*
 * Reads a hosted appointment configuration id, a remaining-invitation count and a parcelled
 * attendee list from the launching intent, and checks that a profile exists and that the
 * configuration is stored locally and active or has no active flag. Each failed check shows an
 * error toast and finishes before any UI is set. Attendees become Compose-observed display rows
 * that the confirm screen shows. Sending passes the message and every registrant id to the API.
 * The screen closes on a positive sent count and is re-enabled otherwise.
 */
package com.telrerix.eventsential.activity.events.appts.hostview

import com.telrerix.eventsential.util.Extensions.toast
import android.content.Context
import android.os.Build
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.events.EventBaseActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.greendao.Event
import com.telrerix.eventsential.greendao.dao.HostedAppointmentConfigurationDao
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.model.appts.DisplayRegistrant
import com.telrerix.eventsential.model.appts.OnDemandEligibleAttendee
import com.telrerix.eventsential.ui.compose.appts.ApptInvitationsSendConfirmScreen
import com.telrerix.eventsential.util.Extensions

import timber.log.Timber

/** Host view for sending hosted appointment invitations to the selected attendees. */
class HostedAppointmentsHostInvitationSendActivity: EventBaseActivity() {

    /**
     * Assigned only once the intent check passes. The configuration query and the send request
     * both read it, so it is set before setContent.
     */
    private lateinit var hostedAppointmentConfigurationId: String
    private lateinit var myUserId: String

    /**
     * Placeholder wording until fromConfig replaces it in onCreate. It is a plain field, not
     * Compose state, so it has to be final before setContent runs.
     */
    private var terminology: ApptTerminology = ApptTerminology.defaults(null)

    /**
     * A snapshot state list, so the confirm screen recomposes when onCreate fills it.
     */
    private val recipients = mutableStateListOf<DisplayRegistrant>()

    private val invitationsRemaining = mutableIntStateOf(0)
    /**
     * True from the moment a send starts until a failed result. The screen receives it on each
     * recomposition.
     */
    private val isCommunicating = mutableStateOf(false)

    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.setUpStatusBar(this.getBrandingColor())

        val configID: String? = intent.getStringExtra(HOSTED_APPOINTMENT_CONFIG_ID_KEY)

        // A missing extra gives 0. The count is shown as passed in and is not checked or
        // recomputed here.
        val remaining: Int = intent.getIntExtra(REMAINING_KEY, 0)

        // API 33 and above use the typed overload. Older versions fall back to the deprecated
        // untyped call. Either path yields null when the extra is absent.
        var recipients: List<OnDemandEligibleAttendee>? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                intent.getParcelableArrayListExtra(PARCEL_RECIPIENTS_KEY, OnDemandEligibleAttendee::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableArrayListExtra(PARCEL_RECIPIENTS_KEY)
            }

        var viewContext: Context = this

        // let runs on a null id as well, so the else branch covers both a missing profile and a
        // profile without an id. Because let is inline, the bare return exits onCreate itself, and
        // nothing below runs after finish.
        myUserId = EFAccountManager.getMyProfile(viewContext)?.id.let {
            if(it != null) return@let it
            else {
                Timber.e("User is not logged in!")
                viewContext.toast(R.string.ErrorLoginRequired)
                finish()
                return
            }
        }

        // A null configuration id, a null list or an empty list all abort, so the send screen
        // never opens with no recipients.
        if (configID == null || recipients.isNullOrEmpty()) {

            Timber.e("Required intent information is missing!")
            viewContext.toast(R.string.ErrorGeneric)
            finish()
            return

        } else {

            hostedAppointmentConfigurationId = configID

            // The local list shadows this property, so "this." is needed here. Attendees carry no
            // exhibitor or company logo, so those fields stay null and no new-indicator shows.
            this.recipients.addAll(
                recipients.map {
                    DisplayRegistrant(
                        registrantId = it.registrantId,
                        userId = it.userId,
                        exhibitorId = null,
                        givenName = it.givenName,
                        familyName = it.familyName,
                        title = it.title,
                        companyName = it.organization,
                        photoUrl = it.photoUrl,
                        companyLogoUrl = null,
                        showNewIndicator = false
                    )
                }
            )

            // Written into Compose state so the screen's count reflects the intent value.
            this.invitationsRemaining.intValue = remaining

        }

        val configurationDao = EFApp.instance.daoSession.hostedAppointmentConfigurationDao
        // Matches the stored id only where IsActive is null or true. An inactive configuration
        // therefore returns null, just like an unknown id, and takes the error branch below.
        val configuration = configurationDao
            .queryBuilder()
            .where(HostedAppointmentConfigurationDao.Properties.Id.eq(hostedAppointmentConfigurationId))
            .whereOr(
                HostedAppointmentConfigurationDao.Properties.IsActive.isNull(),
                HostedAppointmentConfigurationDao.Properties.IsActive.eq(true)
            )
            .unique()

        if (configuration == null) {
            Timber.e("Failed to load hosted appointment configuration $hostedAppointmentConfigurationId")
            viewContext.toast(R.string.ErrorGeneric)
            finish()
            return
        } else terminology = ApptTerminology.fromConfig(viewContext, configuration)

        // Reached only after every check has passed and all fields above are assigned.
        setContent {
            Layout()
        }

    }

    @Composable
    @OptIn(ExperimentalMaterial3Api::class)
    private fun Layout() {

        // The top bar uses the branding colour with white content. Its back button just finishes
        // the activity, discarding the unsent message.
        Scaffold (
            topBar = {
                TopAppBar(
                    title = {
                        Text(stringResource(R.string.ApptInvitationsSendScreenTitle, terminology.nounTermSingular))
                    },
                    navigationIcon = {
                        IconButton(onClick = { finish() }) {
                            // Same drawable and label as the other back icons.
                            Icon(
                                painter = painterResource(id = R.drawable.ms_arrow_back),
                                contentDescription = stringResource(id = R.string.ContentDescriptionGoBack)
                            )
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = Color(this@HostedAppointmentsHostInvitationSendActivity.getBrandingColor()),
                        scrolledContainerColor = Color(this@HostedAppointmentsHostInvitationSendActivity.getBrandingColor()),
                        navigationIconContentColor = Color.White,
                        titleContentColor = Color.White,
                        actionIconContentColor = Color.White
                    )
                )
            },
            contentWindowInsets = WindowInsets.safeDrawing
        ) { paddingValues ->

            ApptInvitationsSendConfirmScreen(
                recipients = recipients,
                invitationsRemaining = invitationsRemaining.intValue,
                onSendButtonClicked = this::onSendButtonClicked,
                isCommunicating = isCommunicating.value,
                terminology = terminology,
                brandingColor = Color(this@HostedAppointmentsHostInvitationSendActivity.getBrandingColor()),
                modifier = Modifier.padding(paddingValues)
            )

        }

    }

    /**
     * Does nothing when no event is selected. Otherwise it marks the screen as communicating and
     * sends all registrant ids as one request. The callback decides whether the activity closes or
     * the user can retry.
     */
    fun onSendButtonClicked(message: String) {

        val event: Event? = EFApp.instance.selectedEvent
        if (event == null) return

        val viewContext: Context = this
        isCommunicating.value = true

        EFAccountManager.sendHostedAppointmentInvitationsInAPI(
            viewContext = viewContext,
            eventId = event.id,
            hostedAppointmentConfigurationId = this.hostedAppointmentConfigurationId,
            message = message,
            recipientIds = recipients.map { it.registrantId }.toLongArray()
        ) { success, numSent ->

            try {

                // Both conditions must hold. For example, success with numSent 3 shows the success
                // text with 3 and closes. Success with numSent 0 shows the failure text and clears
                // isCommunicating, so the user can try again.
                if (success && numSent > 0) {
                    viewContext.toast(this.getString(R.string.ApptSendInvitationsSuccess, numSent)
                    )
                    finish()
                } else {
                    viewContext.toast(this.getString(R.string.ApptSendInvitationsFailed)
                    )
                    isCommunicating.value = false
                }

            } catch (e: Exception) {
                // An exception thrown by the toast or finish is logged and not rethrown, so it
                // does not propagate out of the callback.
                Timber.e(e, "Exception caught in onSendButtonClicked callback")
            }

        }
    }

    /**
     * Extra keys that the launching code must use. A wrong key leaves the extra absent and
     * triggers the missing-information exit in onCreate.
     */
    protected companion object {
        const val HOSTED_APPOINTMENT_CONFIG_ID_KEY = "ConfigID"
        const val REMAINING_KEY = "Remaining"
        const val PARCEL_RECIPIENTS_KEY = "ParcelRecipients"
    }

}
