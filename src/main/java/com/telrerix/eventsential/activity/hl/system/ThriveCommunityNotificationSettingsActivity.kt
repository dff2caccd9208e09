/*
 * Shows and edits push-notification preferences for one community of the selected organization. On
 * resume, if nothing is loaded yet, it fetches the community over the network on an IO coroutine.
 * It merges the result with any preferences stored locally for that tenant and community key,
 * falling back to defaults, and publishes it through Compose state that the screen renders. Each
 * toggle from the screen replaces that state with an updated copy and then writes the full set
 * back to the local database. Leaving through system back, the toolbar arrow or the home menu item
 * calls updateTagsAndClose before finishing.
 */
package com.telrerix.eventsential.activity.hl.system

import android.os.Bundle
import android.view.MenuItem
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.activity.organizations.OrgBaseActivity
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.HLCommunitiesApi
import com.telrerix.eventsential.api.hl.auth.HLUserDataManager
import com.telrerix.eventsential.api.hl.parser.dto.CommunityDto
import com.telrerix.eventsential.greendao.ThriveCommunityPushPreferences
import com.telrerix.eventsential.model.hl.ThriveCommunityNotificationSettings
import com.telrerix.eventsential.model.hl.ThriveNotificationPreferenceType
import com.telrerix.eventsential.ui.compose.hl.system.ThriveCommunityNotificationSettingsScreen
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNullOrEmptyGuid
import com.telrerix.eventsential.greendao.dao.ThriveCommunityPushPreferencesDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class ThriveCommunityNotificationSettingsActivity : OrgBaseActivity() {
    /**
     * Read from the "CommunityKey" intent extra in onCreate; if it is null, loadCommunityFromApi
     * returns early and nothing is ever loaded.
     */
    private var communityKey: String? = null
    /**
     * Stays null until a successful load. onResume checks it to decide whether to fetch, and
     * applyNewPreference ignores toggles while it is null.
     */
    val community = mutableStateOf<ThriveCommunityNotificationSettings?>(null)
    /**
     * Set to true on the main thread before the request and back to false once a success or
     * failure response has been handled.
     */
    val showInitialLoading = mutableStateOf(false)

    /**
     * System back goes through the same exit path as the toolbar arrow and the home menu item.
     */
    override fun onBackButtonPressed() {
        updateTagsAndClose()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, passing a white light scrim and brandingColor as the dark
        // scrim for the status bar.
        enableEdgeToEdge(statusBarStyle = SystemBarStyle.light(android.graphics.Color.WHITE, brandingColor))
        super.onCreate(savedInstanceState)

        backButtonCallback.isEnabled = true
        communityKey = intent.getStringExtra("CommunityKey")

        setContent { Layout() }
    }

    override fun onResume() {
        super.onResume()

        // Fetches only when nothing is loaded, so returning to the screen does not overwrite
        // toggles already made. After a failed load the value is still null, so the next resume
        // retries.
        if (community.value == null) {
            CoroutineScope(Dispatchers.IO).launch {
                loadCommunityFromApi()
            }
        }
    }

    @Composable
    private fun Layout() {
        // Applying innerPadding from the safeDrawing insets keeps the screen clear of the system
        // bars once edge-to-edge is enabled. Reading both state values here makes the layout
        // recompose when they change.
        Scaffold(
            contentWindowInsets = WindowInsets.safeDrawing,
            topBar = {
                TopAppBar(
                    title = { Text("Community notifications") },
                    navigationIcon = {
                        IconButton(onClick = {
                            updateTagsAndClose()
                        }) {
                            Icon(
                                imageVector = Icons.AutoMirrored.Default.ArrowBack,
                                contentDescription = "Back button"
                            )
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = Color.White,
                        scrolledContainerColor = Color.White,
                        navigationIconContentColor = Color(brandingColor),
                        titleContentColor = ThriveColors.primary,
                        actionIconContentColor = Color(brandingColor),
                    ),
                )
            }
        ) { innerPadding ->
            ThriveCommunityNotificationSettingsScreen(
                community = community.value,
                showInitialLoading = showInitialLoading.value,
                onCommunityPreferenceUpdated = this::onCommunityPreferenceUpdated,
                brandingColor = Color(brandingColor),
                modifier = Modifier
                    .padding(innerPadding)
            )
        }
    }

    /**
     * Returns silently, without showing the loading flag, if there is no selected org, tenant id,
     * OAuth token or community key. Otherwise the result arrives through the
     * onCommunityLoadingComlpeted callback.
     */
    private suspend fun loadCommunityFromApi() {
        val validatingOrg = EFApp.instance.selectedOrg ?: return
        val tenantId = validatingOrg.id ?: return
        val accessToken = HLUserDataManager.getOAuthToken(this, tenantId) ?: return
        val communityKey = this.communityKey ?: return

        Timber.i("Loading viewable communities from API...")

        // Compose state is written on the main dispatcher while the rest of this method runs on
        // IO.
        withContext(Dispatchers.Main) { showInitialLoading.value = true }

        HLCommunitiesApi.getCommunity(
            this,
            tenantId,
            null,
            accessToken,
            communityKey,
            this::onCommunityLoadingComlpeted
        )
    }

    /**
     * Treats the response as valid only if it succeeded, the key is not null, blank, "null" or an
     * empty GUID, and the name is not null, blank or "null". The database query runs on the
     * calling thread, and only the state updates move to main.
     */
    private fun onCommunityLoadingComlpeted(resp: NetworkResponse<CommunityDto>) {
        val validatingOrg = EFApp.instance.selectedOrg ?: return
        val tenantId = validatingOrg.id ?: return

        val item = resp.data
        val communityKey = item?.communityKey
        val communityName = item?.communityName
        if (resp.success && !communityKey.isNullOrBlankOrStrNullOrEmptyGuid() && !communityName.isNullOrBlankOrStrNull()) {
            Timber.i("Community loaded successfully")
            val dbPrefs = EFApp.instance.daoSession.thriveCommunityPushPreferencesDao.queryBuilder()
                .where(
                    ThriveCommunityPushPreferencesDao.Properties.TenantId.eq(tenantId),
                    ThriveCommunityPushPreferencesDao.Properties.CommunityKey.eq(communityKey)
                )
                .list()

            CoroutineScope(Dispatchers.Main).launch {
                try {
                    // If no stored row exists, new threads, replies to my content, announcements,
                    // questions, blogs and libraries default to true, while all replies defaults
                    // to false.
                    val prefs = dbPrefs.find { it.communityKey == communityKey }
                    community.value = ThriveCommunityNotificationSettings(
                        communityKey = communityKey,
                        communityName = communityName,
                        discussionKey = item!!.discussionKey,
                        notifyNewThreads = prefs?.notifyNewThreads ?: true,
                        notifyAllReplies = prefs?.notifyAllReplies ?: false,
                        notifyRepliesToMyContent = prefs?.notifyRepliesToMyContent ?: true,
                        notifyAnnouncements = prefs?.notifyAnnouncements ?: true,
                        notifyQuestions = prefs?.notifyQuestions ?: true,
                        notifyBlogs = prefs?.notifyBlogs ?: true,
                        notifyLibraries = prefs?.notifyLibraries ?: true
                    )
                    showInitialLoading.value = false
                } catch (e: Exception) {
                    Timber.e(e, "Failed to load community")
                }
            }
        } else {
            // The loading flag is cleared, and community stays null, so the next onResume tries
            // again.
            Timber.e("Community failed to load (${resp.statusCode})")
            CoroutineScope(Dispatchers.Main).launch { showInitialLoading.value = false }
        }
    }

    /**
     * Returns the updated copy, or null if nothing is loaded or copying failed. The communityKey
     * argument appears only in the error log, because the change is applied to whatever community
     * is currently held. No type changes notifyAllReplies.
     */
    private fun applyNewPreference(
        communityKey: String,
        type: ThriveNotificationPreferenceType,
        enabled: Boolean
    ): ThriveCommunityNotificationSettings? {
        try {
            val startingCommunity = community.value ?: return null

            val new = when (type) {
                ThriveNotificationPreferenceType.DISCUSSIONS -> {
                    startingCommunity.copy(notifyNewThreads = enabled)
                }
                ThriveNotificationPreferenceType.REPLIES_TO_MY_CONTENT -> {
                    startingCommunity.copy(notifyRepliesToMyContent = enabled)
                }
                ThriveNotificationPreferenceType.ANNOUNCEMENTS -> {
                    startingCommunity.copy(notifyAnnouncements = enabled)
                }
                ThriveNotificationPreferenceType.QUESTIONS -> {
                    startingCommunity.copy(notifyQuestions = enabled)
                }
                ThriveNotificationPreferenceType.BLOGS -> {
                    startingCommunity.copy(notifyBlogs = enabled)
                }
                ThriveNotificationPreferenceType.LIBRARIES -> {
                    startingCommunity.copy(notifyLibraries = enabled)
                }
            }
            // State is updated before the database write, so the toggle shows in the UI even if
            // writePreferencesToDb returns early because no org or tenant id is available.
            community.value = new
            return new

        } catch (e: Exception) {
            Timber.e(e, "Failed to apply new notification preference for communityKey $communityKey")
            return null
        }
    }

    /**
     * This is the screen's toggle callback. It updates the state first and then saves to the
     * database only when a new settings value was produced.
     */
    fun onCommunityPreferenceUpdated(
        communityKey: String,
        type: ThriveNotificationPreferenceType,
        enabled: Boolean
    ) {
        val updatedSettings = applyNewPreference(communityKey, type, enabled) ?: return
        writePreferencesToDb(updatedSettings)
    }

    /**
     * Works as an upsert keyed by tenant id and community key. It reuses the matching row if one
     * is found, otherwise it builds a new row with both keys set, then overwrites every preference
     * column.
     */
    private fun writePreferencesToDb(prefs: ThriveCommunityNotificationSettings) {
        val validatingOrg = EFApp.instance.selectedOrg ?: return
        val tenantId = validatingOrg.id ?: return

        val dao = EFApp.instance.daoSession.thriveCommunityPushPreferencesDao
        var dbPrefs = dao.queryBuilder().where(
            ThriveCommunityPushPreferencesDao.Properties.TenantId.eq(tenantId),
            ThriveCommunityPushPreferencesDao.Properties.CommunityKey.eq(prefs.communityKey)
        )
            .unique()

        if (dbPrefs == null) {
            dbPrefs = ThriveCommunityPushPreferences().apply {
                this.tenantId = tenantId
                this.communityKey = prefs.communityKey
            }
        }

        dbPrefs.apply {
            notifyNewThreads = prefs.notifyNewThreads
            notifyRepliesToMyContent = prefs.notifyRepliesToMyContent
            // Always stored as false, whatever value was loaded, because no preference type on
            // this screen toggles it.
            notifyAllReplies = false
            notifyAnnouncements = prefs.notifyAnnouncements
            notifyQuestions = prefs.notifyQuestions
            notifyBlogs = prefs.notifyBlogs
            notifyLibraries = prefs.notifyLibraries
        }
        // Writes the whole row back, so all seven flags are saved together.
        dao.insertOrReplace(dbPrefs)

        Timber.d("Saved new push preferences for community ${prefs.communityName} to database")
    }

    private fun updateTagsAndClose() {
        // Runs on every exit path this activity handles, before finish.
        EFApp.instance.updateUAProperties(this)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The home/up item is handled like the back arrow and reports the event as consumed.
            android.R.id.home -> {
                updateTagsAndClose()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
