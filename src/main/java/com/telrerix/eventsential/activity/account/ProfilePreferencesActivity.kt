/*
 * Shows and edits profile preferences for the selected event or, when no event is selected, the
 * selected organization. onCreate wires the switch and dialog listeners once. Each onResume
 * registers a profile broadcast receiver, re-reads the selection and the local push-preference
 * rows, starts the remote fetches and builds the view. Switch changes are written to the local DAO
 * at once. Social participation and organization frequency changes also go through two-second
 * debounce timers that push them through EFAccountManager on an IO coroutine. onPause unregisters
 * the receiver, syncs selected orgs and, if any push switch changed, updates UA properties.
 */
package com.telrerix.eventsential.activity.account

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.view.MenuItem
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.databinding.ActivityProfilePreferencesBinding
import com.telrerix.eventsential.greendao.Event
import com.telrerix.eventsential.greendao.EventPushPreferences
import com.telrerix.eventsential.greendao.MutedUser
import com.telrerix.eventsential.greendao.SocialParticipation
import com.telrerix.eventsential.greendao.Tenant
import com.telrerix.eventsential.greendao.TenantPushPreferences
import com.telrerix.eventsential.greendao.dao.MutedUserDao
import com.telrerix.eventsential.greendao.dao.SocialParticipationDao
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showIf
import com.telrerix.eventsential.util.ProductBranding
import com.telrerix.eventsential.util.SettingsManager
import com.telrerix.eventsential.util.Tools
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.greendao.query.CountQuery
import timber.log.Timber

class ProfilePreferencesActivity : BaseActivity() {

    private lateinit var binding: ActivityProfilePreferencesBinding
    /**
     * Set to true by any push-preference switch and never reset. onPause checks it before calling
     * updateUAProperties. setUpView checks it and stops re-seeding the switches from stored rows
     * once the user has edited them.
     */
    private var appNotificationPreferencesChanged = false

    /**
     * Non-null only when no event is selected, so event scope and organization scope never hold at
     * the same time.
     */
    private var selectedOrg: Tenant? = null
    var orgHasNotifications = false
    /**
     * Frequency values are the literal strings "Never", "Daily" or "Weekly". They stay null until
     * fetched or chosen, and a null value blocks uploadOrgPreferences.
     */
    var orgEmailFrequency: String? = null
    var orgPushFrequency: String? = null
    /**
     * Debounce timers, created on first use and then restarted, so a burst of changes leads to a
     * single upload.
     */
    private var socialParticipationUploadTimer: CountDownTimer? = null
    private var orgPreferencesUploadTimer: CountDownTimer? = null

    private var selectedEvent: Event? = null
    /**
     * Loaded by primary key in onResume and null when no row exists. Which of the two is set
     * decides which listeners setUpView attaches to the notification switches.
     */
    private var eventPushPreferences: EventPushPreferences? = null
    private var tenantPushPreferences: TenantPushPreferences? = null
    /**
     * Built once in onCreate and run on each setUpView. The result is cached in mutedUsers for the
     * container click handler.
     */
    private var qryMutedUsers: CountQuery<MutedUser>? = null
    private var mutedUsers = 0L



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProfilePreferencesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Stop before any view wiring when the base class reports contextInvalid; onResume repeats
        // the same check.
        if (contextInvalid) {
            finish()
            return
        }

        // Created once here, registered in each onResume and unregistered in each onPause.
        profileUpdateReceiver = ProfileUpdateReceiver()

        selectedEvent = EFApp.instance.selectedEvent
        // An organization is used only when there is no selected event, which keeps the two scopes
        // exclusive.
        selectedOrg = if (selectedEvent == null) EFApp.instance.selectedOrg else null

        val actionBar: ActionBar? = setUpActionBar(
            binding.toolbar.toolbar,
            ProductBranding.getProductBrandingColor(this),
            false)
        actionBar?.title =
            if (selectedEvent != null) getString(R.string.ActivityTitleProfileEventPreferences)
            else if (selectedOrg != null) getString(R.string.ActivityTitleProfileOrgPreferences)
            else getString(R.string.ActivityTitleProfilePreferences)

        setUpInsets((binding.root as ViewGroup),binding.statusBarInset, binding.navBarInset, ProductBranding.getProductBrandingColor(this))

        // Counts only MutedUser rows whose IsActive is true.
        qryMutedUsers = EFApp.instance.daoSession.mutedUserDao.queryBuilder().where(
            MutedUserDao.Properties.IsActive.eq(true)
        ).buildCount()

        binding.mutedUsersContainer.setOnClickListener {
            // Uses the count from the last setUpView, so the list opens only when at least one
            // active muted user was counted.
            if (mutedUsers > 0) {
                startActivity(Intent(this, MutedUsersActivity::class.java))
            }
        }
        // Each of the three social switches looks up the row for this event, changes one flag,
        // saves it locally and restarts the upload debounce. unique() throws when more than one
        // row matches, and the catch logs that case.
        binding.swShowInDirectory.setOnCheckedChangeListener { buttonView, isChecked ->
            selectedEvent?.let { event ->
                try {
                    val socialParticipationDao = EFApp.instance.daoSession.socialParticipationDao
                    val socialParticipation: SocialParticipation? = socialParticipationDao.queryBuilder()
                        .where(SocialParticipationDao.Properties.EventId.eq(event.id))
                        .unique()
                    // With no local row the change is neither stored nor scheduled for upload; the
                    // switch still shows the new state.
                    if (socialParticipation != null) {
                        socialParticipation.directoryOption = isChecked
                        socialParticipationDao.update(socialParticipation)
                        startSocialParticipationUploadTimer()
                    } else {
                        Timber.e("Social participation record was not found")
                    }
                } catch (ex: Exception) {
                    Timber.e(ex, "Social participation record was not unique")
                }
            }
        }
        // Same flow as the directory switch, but for the showEmail flag.
        binding.swShowEmail.setOnCheckedChangeListener { buttonView, isChecked ->
            selectedEvent?.let { event ->
                try {
                    val socialParticipationDao = EFApp.instance.daoSession.socialParticipationDao
                    val socialParticipation: SocialParticipation? = socialParticipationDao.queryBuilder()
                        .where(SocialParticipationDao.Properties.EventId.eq(event.id))
                        .unique()
                    if (socialParticipation != null) {
                        socialParticipation.showEmail = isChecked
                        socialParticipationDao.update(socialParticipation)
                        startSocialParticipationUploadTimer()
                    } else {
                        Timber.e("Social participation record was not found")
                    }
                } catch (ex: Exception) {
                    Timber.e(ex, "Social participation record was not unique")
                }
            }
        }
        // Same flow as the directory switch, but for the messagingOption flag.
        binding.swAvailableForMessaging.setOnCheckedChangeListener { buttonView, isChecked ->
            selectedEvent?.let { event ->
                try {
                    val socialParticipationDao = EFApp.instance.daoSession.socialParticipationDao
                    val socialParticipation: SocialParticipation? = socialParticipationDao.queryBuilder()
                        .where(SocialParticipationDao.Properties.EventId.eq(event.id))
                        .unique()
                    if (socialParticipation != null) {
                        socialParticipation.messagingOption = isChecked
                        socialParticipationDao.update(socialParticipation)
                        startSocialParticipationUploadTimer()
                    } else {
                        Timber.e("Social participation record was not found")
                    }
                } catch (ex: Exception) {
                    Timber.e(ex, "Social participation record was not unique")
                }
            }
        }
        // Stored only locally per event id and not uploaded. setUpView reads it back for events
        // whose time display is "Virtual".
        binding.swUseLocalTime.setOnCheckedChangeListener { buttonView, isChecked ->
            selectedEvent?.let { event ->
                val timeZonePreference = if (isChecked) "UserTimeZone" else "EventTimeZone"
                SettingsManager.setEventTimezoneDisplayPreference(this, event.id, timeZonePreference)
            }
        }

        // The order of these options matches the when blocks below: index 0 is Never, 1 is Daily
        // and 2 is Weekly.
        val options = arrayOf<CharSequence>(getString(R.string.NotificationFrequencyNever), getString(R.string.NotificationFrequencyDaily), getString(R.string.NotificationFrequencyWeekly))
        binding.orgPreferencesEmailNotificationContainer.setOnClickListener {
            if (this.selectedOrg == null) return@setOnClickListener
            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.ProfileEditOrganizationEmailNotificationFrequency))
            // For example, tapping the third item gives item 2, which maps to "Weekly". The label
            // updates at once and the upload follows two seconds after the last choice.
            builder.setItems(options) { dialogInterface, item ->
                orgEmailFrequency = when (item) {
                    1 -> "Daily"
                    2 -> "Weekly"
                    else -> "Never"
                }
                updateOrgPreferencesControls()
                startOrgPreferencesUploadTimer()
            }
            builder.show()
        }
        binding.orgPreferencesPushNotificationContainer.setOnClickListener {
            // Same flow as the email dialog, writing orgPushFrequency instead.
            if (this.selectedOrg == null) return@setOnClickListener
            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.ProfileEditOrganizationPushNotificationFrequency))
            builder.setItems(options) { dialogInterface, item ->
                orgPushFrequency = when (item) {
                    1 -> "Daily"
                    2 -> "Weekly"
                    else -> "Never"
                }
                updateOrgPreferencesControls()
                startOrgPreferencesUploadTimer()
            }
            builder.show()
        }
    }

    protected override fun onPause() {
        super.onPause()

        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // for example after onResume finished early on contextInvalid. The catch keeps onPause
        // running in that case.
        try {
            unregisterReceiver(profileUpdateReceiver)
        } catch (e: Exception) {
            Timber.e(e, "Exception caught while attempting to unregister receiver")
        }

        updateSelectedOrgs()

        // Only pushes UA properties when a push switch was toggled at some point during this
        // activity's life.
        if (appNotificationPreferencesChanged) {
            EFApp.instance.updateUAProperties(this)
        }
    }

    protected override fun onResume() {
        super.onResume()

        if (contextInvalid) {
            finish()
            return
        }

        // Registered before the login check. If the activity then finishes, the following onPause
        // unregisters it.
        registerReceiver(profileUpdateReceiver, IntentFilter("RD_Palermo_Profile"), Tools.generateReceiverFlags())

        if (!EFAccountManager.isLoggedIn()) {
            Timber.e("Not logged in; finishing activity")
            finish()
            return
        }

        // The selection is read again on each resume, so returning to this screen picks up a
        // changed event or organization.
        selectedEvent = EFApp.instance.selectedEvent
        selectedOrg = if (selectedEvent == null) EFApp.instance.selectedOrg else null

        // Loaded by primary key, so the row is null when this event or organization has none.
        eventPushPreferences = selectedEvent?.let { event -> EFApp.instance.daoSession.eventPushPreferencesDao.load(event.id) }
        tenantPushPreferences = selectedOrg?.let { org -> EFApp.instance.daoSession.tenantPushPreferencesDao.load(org.id) }
        // The remote fetches are asynchronous, so setUpView first renders local data. Their
        // results arrive later through the update*Controls methods and the profile broadcast.
        refreshProfile()
        setUpView()
    }

    private fun refreshProfile() {
        fetchSocialParticipationStatus()
        fetchOrganizationPreferences()
        // Asks EFAccountManager to refresh the profile. A success broadcast then reaches
        // ProfileUpdateReceiver, which runs setUpView again.
        EFAccountManager.updateProfile(this, null)
    }

    /**
     * Sets the visibility and listeners of every section for the current scope. It runs from
     * onResume and from each successful profile broadcast, so it must be safe to repeat.
     */
    private fun setUpView() {
        val activeAttendee = EFAccountManager.getMyProfile(this)
        if (activeAttendee == null) {
            Timber.e("Profile not found; finishing activity")
            finish()
            return
        }
        val selectedEvent = this.selectedEvent
        val selectedOrg = this.selectedOrg

        // The date-time section starts hidden and is shown below only for events whose time
        // display is "Virtual".
        binding.dateTimeHeader.hide()
        binding.dateTimeContainer.hide()
        binding.dateTimeHelp.hide()
        if (selectedEvent != null) {
            binding.notificationsHeader.show()
            binding.notificationsContainer.show()
            binding.swNotifyAnnouncements.show()
            binding.swNotifySessions.show()
            binding.notificationsHelp.show()
            // hasSocial is a nullable Boolean, and null is treated the same as false.
            if (selectedEvent.hasSocial == true) {
                updateSocialParticipationControls()
                binding.socialStatusContainer.show()
                binding.swShowInDirectory.show()
                binding.swShowEmail.show()
                binding.swAvailableForMessaging.show()
                binding.socialStatusDivider.show()
                binding.swDirectoryDivider.show()
                binding.swShowEmailDivider.show()
                binding.swMessagingDivider.show()
            } else {
                binding.socialStatusContainer.hide()
                binding.swShowInDirectory.hide()
                binding.swShowEmail.hide()
                binding.swAvailableForMessaging.hide()
                binding.socialStatusDivider.hide()
                binding.swDirectoryDivider.hide()
                binding.swShowEmailDivider.hide()
                binding.swMessagingDivider.hide()
            }
            // A null time display counts as "InPerson", so only an explicit "Virtual" shows the
            // local-time option.
            val timeDisplay = selectedEvent.getTimeDisplay() ?: "InPerson"
            if ("Virtual" == timeDisplay) {
                binding.dateTimeHeader.show()
                binding.dateTimeContainer.show()
                binding.dateTimeHelp.show()
                val timeZonePreference = SettingsManager.getEventTimezoneDisplayPreference(this, selectedEvent.id)
                binding.swUseLocalTime.silentlySetChecked("UserTimeZone" == timeZonePreference)
            }
        } else if (selectedOrg != null) {
            binding.socialStatusContainer.hide()
            binding.swShowInDirectory.hide()
            binding.swShowEmail.hide()
            binding.swAvailableForMessaging.hide()
            binding.socialStatusDivider.hide()
            binding.swDirectoryDivider.hide()
            binding.swShowEmailDivider.hide()
            binding.swMessagingDivider.hide()
            // Without a tenant push-preference row, the whole notifications section is hidden in
            // organization scope.
            if (this.tenantPushPreferences != null) {
                binding.swNotifyAnnouncements.setText(R.string.ProfileEditNotifyOrgAnnouncements)
                // Only an explicit false hides messages; a null hasEvents leaves the switch shown.
                if (selectedOrg.hasEvents != null && selectedOrg.hasEvents == false) {
                    binding.swNotifyMessages.hide()
                    binding.dividerNotifyMessages.hide()
                } else {
                    binding.swNotifyMessages.show()
                    binding.dividerNotifyMessages.show()
                }
            } else {
                binding.notificationsHeader.hide()
                binding.notificationsContainer.hide()
                binding.notificationsHelp.hide()
            }
        }

        // Counted again on each call, so coming back from MutedUsersActivity refreshes the value.
        mutedUsers = if (qryMutedUsers != null) qryMutedUsers!!.count() else 0
        binding.mutedUsersValue.text = "$mutedUsers"

        // Event preferences come first. Each listener reads the field when toggled, so it writes
        // to the row that onResume loaded last.
        if (this.eventPushPreferences != null) {
            binding.swNotifyAnnouncements.setOnCheckedChangeListener { buttonView, isChecked ->
                this.eventPushPreferences?.let { preferences ->
                    appNotificationPreferencesChanged = true
                    preferences.announcements = isChecked
                    EFApp.instance.daoSession.eventPushPreferencesDao.insertOrReplace(preferences)
                }
            }
            binding.swNotifyAnnouncements.show()
            binding.swNotifyMessages.setOnCheckedChangeListener { buttonView, isChecked ->
                this.eventPushPreferences?.let { preferences ->
                    appNotificationPreferencesChanged = true
                    preferences.privateMessages = isChecked
                    EFApp.instance.daoSession.eventPushPreferencesDao.insertOrReplace(preferences)
                }
            }
            binding.swNotifyMessages.show()
            // Session reminders are stored per event in SettingsManager, not in the
            // push-preference row, and do not set appNotificationPreferencesChanged.
            binding.swNotifySessions.setOnCheckedChangeListener { buttonView, isChecked ->
                this.selectedEvent?.let { event ->
                    event.id?.let { id ->
                        SettingsManager.setSessionRemindersEnabled(this, id, isChecked)
                    }
                }
            }
        } else if (this.tenantPushPreferences != null) {
            binding.swNotifyAnnouncements.setOnCheckedChangeListener { buttonView, isChecked ->
                this.tenantPushPreferences?.let { preferences ->
                    appNotificationPreferencesChanged = true
                    preferences.announcements = isChecked
                    EFApp.instance.daoSession.tenantPushPreferencesDao.insertOrReplace(preferences)
                }
            }
            binding.swNotifyAnnouncements.show()
            binding.swNotifyMessages.setOnCheckedChangeListener { buttonView, isChecked ->
                this.tenantPushPreferences?.let { preferences ->
                    appNotificationPreferencesChanged = true
                    preferences.privateMessages = isChecked
                    EFApp.instance.daoSession.tenantPushPreferencesDao.insertOrReplace(preferences)
                }
            }
            binding.swNotifyMessages.show()
            binding.dividerNotifyMessages.show()
            binding.swNotifySessions.hide()
            binding.dividerNotifySessions.hide()
        } else {
            binding.swNotifyAnnouncements.hide()
            binding.swNotifyMessages.hide()
            binding.swNotifySessions.hide()
            binding.dividerNotifyMessages.hide()
            binding.dividerNotifySessions.hide()
        }
        // Runs after the branches above and overrides the show() calls in the tenant branch when
        // the organization explicitly has no events.
        if (selectedOrg?.let { it.hasEvents != null && !it.hasEvents } == true) {
            binding.swNotifyMessages.silentlySetChecked(false)
            binding.swNotifyMessages.hide()
            binding.dividerNotifyMessages.hide()
        }

        // Seeds the switches from stored values only until the user edits one, so a later profile
        // broadcast does not undo those edits.
        if (!appNotificationPreferencesChanged) {
            this.eventPushPreferences?.let { preferences ->
                binding.swNotifyAnnouncements.silentlySetChecked(preferences.announcements)
                // A hidden messages switch keeps the false state set above instead of taking the
                // stored value.
                if (binding.swNotifyMessages.isVisible) {
                    binding.swNotifyMessages.silentlySetChecked(preferences.privateMessages)
                }
            }
            this.tenantPushPreferences?.let { preferences ->
                binding.swNotifyAnnouncements.silentlySetChecked(preferences.announcements)
                if (binding.swNotifyMessages.isVisible) {
                    binding.swNotifyMessages.silentlySetChecked(preferences.privateMessages)
                }
            }
            selectedEvent?.let { event ->
                binding.swNotifySessions.silentlySetChecked(SettingsManager.getSessionRemindersEnabled(this, event.id))
            }
        }
    }

    private fun fetchSocialParticipationStatus() {
        val selectedEvent = this.selectedEvent
        // The event is captured locally, so the coroutine fetches and checks the event that was
        // selected when it started.
        if (selectedEvent?.hasSocial == true) {
            CoroutineScope(Dispatchers.IO).launch {
                val api = EFAccountManager.pullSocialParticipationFromAPI(this@ProfilePreferencesActivity, selectedEvent.id)
                withContext(Dispatchers.Main) {
                    // A null result is taken as failure, and the controls keep their current
                    // state.
                    if (api != null) {
                        updateSocialParticipationControls()
                    }
                }
            }
        }
    }

    private fun fetchOrganizationPreferences() {
        val selectedOrg = this.selectedOrg
        // Fetches only when hasBologna is true. Otherwise the organization values are cleared
        // right away, which hides the section.
        if (selectedOrg?.hasBologna == true) {
            CoroutineScope(Dispatchers.IO).launch {
                val api = EFAccountManager.pullOrganizationPreferencesFromAPI(this@ProfilePreferencesActivity, selectedOrg.id)
                withContext(Dispatchers.Main) {
                    // The result is dropped if the selected organization changed while the request
                    // was running.
                    if (api != null && this@ProfilePreferencesActivity.selectedOrg?.id == selectedOrg.id) {
                        orgHasNotifications = api.optBoolean("hasNotifications")
                        orgEmailFrequency = Tools.optString(api, "emailFrequency")
                        orgPushFrequency = Tools.optString(api, "pushFrequency")
                        updateOrgPreferencesControls()
                    }
                }
            }
        } else {
            orgHasNotifications = false
            orgEmailFrequency = null
            orgPushFrequency = null
            updateOrgPreferencesControls()
        }
    }

    /**
     * Reads the local participation row. Each nullable option falls back to the event default; for
     * example, a null directoryOption with socialDirectoryDefault true shows the directory switch
     * as on. Without a row the status reads Pending and all three switches use the event defaults.
     */
    fun updateSocialParticipationControls() {
        val event = this.selectedEvent ?: return
        val socialParticipationDao = EFApp.instance.daoSession.socialParticipationDao
        val socialParticipation: SocialParticipation? = socialParticipationDao.queryBuilder()
            .where(SocialParticipationDao.Properties.EventId.eq(event.id))
            .unique()
        if (socialParticipation != null) {
            // A null isApproved counts as pending.
            binding.socialStatusValue.text = if (socialParticipation.isApproved == true) getString(R.string.ProfileSocialStatusApproved) else getString(R.string.ProfileSocialStatusPending)

            val directoryDefault = socialParticipation.directoryOption ?: event.socialDirectoryDefault
            binding.swShowInDirectory.silentlySetChecked(directoryDefault)

            val emailDefault = socialParticipation.showEmail ?: event.socialShowEmailDefault
            binding.swShowEmail.silentlySetChecked(emailDefault)

            val messagingDefault = socialParticipation.messagingOption ?: event.socialMessagingDefault
            binding.swAvailableForMessaging.silentlySetChecked(messagingDefault)
        } else {
            binding.socialStatusValue.text = getString(R.string.ProfileSocialStatusPending)

            binding.swShowInDirectory.silentlySetChecked(event.socialDirectoryDefault)

            binding.swShowEmail.silentlySetChecked(event.socialShowEmailDefault)

            binding.swAvailableForMessaging.silentlySetChecked(event.socialMessagingDefault)
        }
    }

    /**
     * Shows the organization section only when orgHasNotifications is true. A frequency that is
     * null or not one of the three known strings shows an empty label.
     */
    fun updateOrgPreferencesControls() {
        binding.orgPreferencesHeader.showIf(orgHasNotifications)
        binding.orgPreferencesContainer.showIf(orgHasNotifications)
        binding.orgPreferencesHelp.showIf(orgHasNotifications)
        val emailFrequency = this.orgEmailFrequency
        val displayedEmailFrequency = when (emailFrequency) {
            "Never" -> getString(R.string.NotificationFrequencyNever)
            "Daily" -> getString(R.string.NotificationFrequencyDaily)
            "Weekly" -> getString(R.string.NotificationFrequencyWeekly)
            else -> ""
        }
        binding.orgPreferencesEmailNotificationFrequencyValue.text = displayedEmailFrequency

        val pushFrequency = this.orgPushFrequency
        val displayedPushFrequency = when (pushFrequency) {
            "Never" -> getString(R.string.NotificationFrequencyNever)
            "Daily" -> getString(R.string.NotificationFrequencyDaily)
            "Weekly" -> getString(R.string.NotificationFrequencyWeekly)
            else -> ""
        }
        binding.orgPreferencesPushNotificationFrequencyValue.text = displayedPushFrequency
    }

    private fun updateSelectedOrgs() {
        EFAccountManager.updateSelectedOrgs(this)
    }

    /**
     * Rebuilds the view only when the broadcast carries a true "Success" extra; a missing extra
     * defaults to false.
     */
    inner class ProfileUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            if (intent.getBooleanExtra("Success", false)) {
                setUpView()
            }
        }
    }
    /**
     * Assigned in onCreate before the first onResume uses it.
     */
    private lateinit var profileUpdateReceiver: ProfileUpdateReceiver

    /**
     * Debounce: the duration and the tick interval are both 2000 ms, and onTick does nothing. A
     * toggle restarts the countdown, so toggles at 0 s and 1.5 s lead to one upload at about 3.5
     * s.
     */
    private fun startSocialParticipationUploadTimer() {
        if (socialParticipationUploadTimer == null) {
            socialParticipationUploadTimer =
                object : CountDownTimer(2000, 2000) {
                    override fun onTick(millisUntilFinished: Long) {
                    }
                    override fun onFinish() {
                        uploadSocialParticipation()
                    }
                }
                    .start()
        } else {
            socialParticipationUploadTimer!!.cancel()
            socialParticipationUploadTimer!!.start()
        }
    }

    /**
     * Reads the row when the upload runs, so every flag changed during the debounce window goes
     * out in a single call along with the row's version.
     */
    private fun uploadSocialParticipation() {
        val selectedEvent = this.selectedEvent ?: return
        val participation: SocialParticipation = EFApp.instance.daoSession.socialParticipationDao.queryBuilder()
            .where(SocialParticipationDao.Properties.EventId.eq(selectedEvent.id))
            .unique()
        CoroutineScope(Dispatchers.IO).launch {
            val api = EFAccountManager.pushSocialParticipationToAPI(
                this@ProfilePreferencesActivity,
                participation.eventId,
                participation.directoryOption,
                participation.messagingOption,
                participation.showEmail,
                participation.version
            )
            withContext(Dispatchers.Main) {
                if (api == null) {
                    Timber.e("Social participation upload failed")
                }
            }
        }
    }

    /**
     * Same debounce as the social timer, for the organization email and push frequencies.
     */
    private fun startOrgPreferencesUploadTimer() {
        if (orgPreferencesUploadTimer == null) {
            orgPreferencesUploadTimer =
                object : CountDownTimer(2000, 2000) {
                    override fun onTick(millisUntilFinished: Long) {
                    }
                    override fun onFinish() {
                        uploadOrgPreferences()
                    }
                }
                    .start()
        } else {
            orgPreferencesUploadTimer!!.cancel()
            orgPreferencesUploadTimer!!.start()
        }
    }

    /**
     * Uploads only when an organization is selected and both frequencies are known. For example,
     * choosing an email frequency while the push frequency is still null sends nothing.
     */
    private fun uploadOrgPreferences() {
        val org = selectedOrg ?: return
        val emailFrequency = this.orgEmailFrequency ?: return
        val pushFrequency = this.orgPushFrequency ?: return
        CoroutineScope(Dispatchers.IO).launch {
            val api = EFAccountManager.pushOrganizationPreferencesToAPI(
                this@ProfilePreferencesActivity,
                org.id,
                emailFrequency,
                pushFrequency
            )
            withContext(Dispatchers.Main) {
                // Failures are only logged; the local values stay as chosen and are not retried.
                if (api == null) {
                    Timber.e("Organization preferences upload failed")
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar home button closes this screen.
        if (id == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
