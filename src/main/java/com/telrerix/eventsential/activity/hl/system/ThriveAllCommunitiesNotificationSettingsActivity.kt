/*
 * Shows and edits push notification preferences for each community of the selected organization's
 * tenant, in a Compose screen hosted by this activity. On resume it fetches the viewable
 * communities from HLCommunitiesApi if none are held yet. It merges each community with its stored
 * ThriveCommunityPushPreferences row and counts the stored thread, question, blog and
 * library-entry subscriptions. Toggles from the screen, for one community or for all, replace
 * entries in the shared communities state list and are then written back to the database. The back
 * handler, the toolbar arrow and the home menu item all call updateTagsAndClose.
 */
package com.telrerix.eventsential.activity.hl.system

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults.topAppBarColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.organizations.OrgBaseActivity
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.HLCommunitiesApi
import com.telrerix.eventsential.api.hl.auth.HLUserDataManager
import com.telrerix.eventsential.api.hl.parser.dto.CommunitiesListDto
import com.telrerix.eventsential.greendao.ThriveCommunityPushPreferences
import com.telrerix.eventsential.greendao.dao.ThriveBlogPushPreferencesDao
import com.telrerix.eventsential.greendao.dao.ThriveCommunityPushPreferencesDao
import com.telrerix.eventsential.greendao.dao.ThriveDiscussionThreadPushPreferencesDao
import com.telrerix.eventsential.greendao.dao.ThriveLibraryEntryPushPreferencesDao
import com.telrerix.eventsential.greendao.dao.ThriveQuestionPushPreferencesDao
import com.telrerix.eventsential.model.hl.ThriveCommunityNotificationSettings
import com.telrerix.eventsential.model.hl.ThriveNotificationPreferenceType
import com.telrerix.eventsential.ui.compose.hl.system.ThriveAllCommunitiesNotificationSettingsScreen
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNullOrEmptyGuid
import com.telrerix.eventsential.util.Extensions.toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Every loader and writer below reads the tenant id from EFApp.instance.selectedOrg on each call,
 * and returns without doing anything when no organization is selected.
 */
class ThriveAllCommunitiesNotificationSettingsActivity : OrgBaseActivity() {

    /**
     * Holds one settings entry per valid community, sorted by name. Changes replace an entry by
     * index with a copy rather than mutating it, so the snapshot list registers the change and the
     * screen recomposes.
     */
    private val communities = mutableStateListOf<ThriveCommunityNotificationSettings>()

    /**
     * Each of these four counters holds the number of stored rows for the tenant with that type's
     * "all" flag set: NotifyAllReplies for threads, NotifyAllAnswers for questions and
     * NotifyAllComments for blogs and library entries.
     */
    private val subscribedDiscussionThreads = mutableIntStateOf(0)
    private val subscribedQuestions = mutableIntStateOf(0)
    private val subscribedBlogs = mutableIntStateOf(0)
    private val subscribedLibraryEntries = mutableIntStateOf(0)

    /**
     * Set to true on the main thread just before the API request and cleared when its response is
     * handled, on success, failure or an exception while building the list.
     */
    private val showInitialLoading = mutableStateOf(false)

    /**
     * True when the all-communities tab is selected.
     */
    private val isAllCommunitiesTabSelected = mutableStateOf(true)

    /**
     * System back goes through the same path as the toolbar arrow and the home menu item, so
     * updateTagsAndClose runs before the activity finishes.
     */
    override fun onBackButtonPressed() {
        updateTagsAndClose()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The status bar gets a white scrim in light mode and the branding colour in dark mode;
        // this runs before super.onCreate and setContent.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.light(
                scrim = android.graphics.Color.WHITE,
                darkScrim = brandingColor
            )
        )

        super.onCreate(savedInstanceState)

        // Enabled after super.onCreate has run, so the callback is active once the activity is
        // created.
        backButtonCallback.isEnabled = true

        setContent {
            Layout()
        }
    }

    override fun onResume() {
        super.onResume()

        // The API is only queried while the list is empty, so returning to this screen does not
        // refetch communities or overwrite edits already shown.
        if (communities.isEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                loadCommunitiesFromApi()
            }
        }

        // The counts are re-read on every resume, so they reflect database changes made while
        // another screen was in front. The four queries run one after another in a single IO
        // coroutine, and each posts its own result to the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            loadSubscribedDiscussionThreadsFromDatabase()
            loadSubscribedQuestionsFromDatabase()
            loadSubscribedBlogsFromDatabase()
            loadSubscribedLibraryEntriesFromDatabase()
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun Layout() {
        val scaffoldColors = topAppBarColors(
            containerColor = Color.White,
            scrolledContainerColor = Color.White,
            navigationIconContentColor = Color(brandingColor),
            titleContentColor = ThriveColors.primary,
            actionIconContentColor = Color(brandingColor),
        )

        Scaffold (
            topBar = {
                TopAppBar(
                    title = { Text(text = Extensions.ls(R.string.ThriveNotificationSettingsTitle)) },
                    navigationIcon = {
                        IconButton (
                            onClick = { updateTagsAndClose() }
                        ) {
                            Icon(
                                Icons.AutoMirrored.Filled.ArrowBack,
                                contentDescription = Extensions.ls(R.string.Back)
                            )
                        }
                    },
                    colors = scaffoldColors
                )
            },
            contentWindowInsets = WindowInsets.safeDrawing
        ) {
            // The state values are read here during composition, so any write to them recomposes
            // the screen. Tab selection is kept in this activity, and the four click callbacks
            // open the matching subscribed-item lists.
            ThriveAllCommunitiesNotificationSettingsScreen(
                communities,
                subscribedDiscussionThreads.intValue,
                subscribedQuestions.intValue,
                subscribedBlogs.intValue,
                subscribedLibraryEntries.intValue,
                showInitialLoading.value,
                isAllCommunitiesTabSelected.value,
                onTabSelected = { isAllCommunitiesTabSelected.value = it },
                this::onCommunityPreferenceUpdated,
                this::onAllCommunitiesPreferenceUpdated,
                this::onSubscribedDiscussionThreadsClicked,
                this::onSubscribedQuestionsClicked,
                this::onSubscribedBlogsClicked,
                this::onSubscribedLibraryEntriesClicked,
                Color(brandingColor),
                Modifier.padding(it)
            )
        }
    }

    //
    // CONTENT LOADING
    //

    /**
     * Loads viewable communities from the API.
     */
    private suspend fun loadCommunitiesFromApi() {
        // Returns before touching showInitialLoading when there is no selected organization or no
        // OAuth token, so the spinner never shows in those cases.
        val selectedOrg = EFApp.instance.selectedOrg
        val tenantId = selectedOrg?.id ?: return
        val oAuthToken = HLUserDataManager
            .getOAuthToken(this, tenantId)

        if (oAuthToken == null) {
            return
        }

        Timber.i("Loading viewable communities from API...")

        // Compose state is written on the main thread, while this function runs on the IO
        // dispatcher started in onResume.
        withContext(Dispatchers.Main) {
            showInitialLoading.value = true
        }

        // The result is handed to onCommunitiesLoadingCompleted through the callback, which
        // switches back to the main thread itself before changing the list.
        HLCommunitiesApi.getViewableCommunities(
            this,
            tenantId,
            null,
            oAuthToken
        ) {
            onCommunitiesLoadingCompleted(it)
        }
    }

    /**
     * Called after the communities have been retrieved from the API
     *
     * @param resp The response object
     */
    private fun onCommunitiesLoadingCompleted(
        resp: NetworkResponse<CommunitiesListDto>
    ) {
        // The tenant id is read again at callback time. If the organization was deselected
        // meanwhile, the function returns and the loading flag stays as it is.
        val selectedOrg = EFApp.instance.selectedOrg
        val tenantId = selectedOrg?.id ?: return

        // On a failed or empty response, the list is left as it is and the loading flag is cleared.
        if (resp.success && resp.data?.items != null) {
            // The data.items null check above does not exclude an empty list. An empty list takes
            // this branch and leaves communities empty.
            Timber.i("Communities loaded successfully (${resp.data?.items?.size} items)")

            // Stored push preferences for this tenant, used to fill in each community's settings
            val dbPrefs = EFApp.instance.daoSession.thriveCommunityPushPreferencesDao
                .queryBuilder()
                .where(ThriveCommunityPushPreferencesDao.Properties.TenantId.eq(tenantId))
                .list()

            // The list is cleared and rebuilt on the main thread because it is snapshot state read
            // by the composable.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    communities.clear()

                    resp.data?.items
                        ?.filter {
                            // Items are kept only when both keys pass
                            // isNullOrBlankOrStrNullOrEmptyGuid and the name passes
                            // isNullOrBlankOrStrNull. The !! on communityKey and communityName
                            // below rely on this filter.
                            !it.communityKey.isNullOrBlankOrStrNullOrEmptyGuid()
                                    && !it.communityName.isNullOrBlankOrStrNull()
                                    && !it.discussionKey.isNullOrBlankOrStrNullOrEmptyGuid()
                        }
                        ?.forEach {
                            // Matches stored rows by communityKey only. The query above already
                            // limited them to this tenant, so keys from other tenants cannot
                            // match.
                            val dbPref = dbPrefs.firstOrNull { pref -> pref.communityKey == it.communityKey }

                            // Communities without a stored record fall back to the default preferences
                            val prefs = ThriveCommunityNotificationSettings(
                                communityKey = it.communityKey!!,
                                communityName = it.communityName!!,
                                discussionKey = it.discussionKey,
                                notifyNewThreads = dbPref?.notifyNewThreads ?: true,
                                notifyAllReplies = dbPref?.notifyAllReplies ?: false,
                                notifyRepliesToMyContent = dbPref?.notifyRepliesToMyContent ?: true,
                                notifyAnnouncements = dbPref?.notifyAnnouncements ?: true,
                                notifyQuestions = dbPref?.notifyQuestions ?: true,
                                notifyBlogs = dbPref?.notifyBlogs ?: true,
                                notifyLibraries = dbPref?.notifyLibraries ?: true
                            )

                            // For example, a community with no stored row gets notifyAllReplies
                            // false and the other six flags true.
                            communities.add(prefs)
                    }

                    if (communities.size > 1) {
                        // sortBy on String is case-sensitive, so "Zeta" sorts before "alpha". A
                        // list of zero or one entries is left unsorted.
                        communities.sortBy { it.communityName }
                    }

                    // The loading flag is cleared here after the list is built, or in the catch
                    // block below if building it throws.
                    showInitialLoading.value = false
                }
                catch (e: Exception) {
                    Timber.e(e, "Failed to populate communities list")
                    // Entries added before the exception stay in the list, so a partial list may
                    // be shown.
                    showInitialLoading.value = false
                }
            }
        }
        else {
            // Reached when the request failed or the response had no items. The list is not
            // cleared, so an earlier list, if any, stays visible.
            Timber.e("Communities list failed to load (${resp.statusCode})")

            CoroutineScope(Dispatchers.Main).launch {
                showInitialLoading.value = false
            }
        }
    }


    /**
     * Counts discussion-thread rows for the tenant that have NotifyAllReplies set. count() returns
     * a Long, which is narrowed with toInt for the int state.
     */
    private suspend fun loadSubscribedDiscussionThreadsFromDatabase() {
        val selectedOrg = EFApp.instance.selectedOrg
        val tenantId = selectedOrg?.id ?: return

        val count = EFApp.instance.daoSession
            .thriveDiscussionThreadPushPreferencesDao
            .queryBuilder()
            .where(
                ThriveDiscussionThreadPushPreferencesDao.Properties.TenantId.eq(tenantId),
                ThriveDiscussionThreadPushPreferencesDao.Properties.NotifyAllReplies.eq(true)
            )
            .count()

        CoroutineScope(Dispatchers.Main).launch {
            subscribedDiscussionThreads.intValue = count.toInt()
        }
    }

    /**
     * Same pattern as the thread count, but counts question rows that have NotifyAllAnswers set.
     */
    private suspend fun loadSubscribedQuestionsFromDatabase() {
        val selectedOrg = EFApp.instance.selectedOrg
        val tenantId = selectedOrg?.id ?: return

        val count = EFApp.instance.daoSession
            .thriveQuestionPushPreferencesDao
            .queryBuilder()
            .where(
                ThriveQuestionPushPreferencesDao.Properties.TenantId.eq(tenantId),
                ThriveQuestionPushPreferencesDao.Properties.NotifyAllAnswers.eq(true)
            )
            .count()

        CoroutineScope(Dispatchers.Main).launch {
            subscribedQuestions.intValue = count.toInt()
        }
    }

    /**
     * Same pattern, counting blog rows that have NotifyAllComments set.
     */
    private suspend fun loadSubscribedBlogsFromDatabase() {
        val selectedOrg = EFApp.instance.selectedOrg
        val tenantId = selectedOrg?.id ?: return

        val count = EFApp.instance.daoSession
            .thriveBlogPushPreferencesDao
            .queryBuilder()
            .where(
                ThriveBlogPushPreferencesDao.Properties.TenantId.eq(tenantId),
                ThriveBlogPushPreferencesDao.Properties.NotifyAllComments.eq(true)
            )
            .count()

        CoroutineScope(Dispatchers.Main).launch {
            subscribedBlogs.intValue = count.toInt()
        }
    }

    /**
     * Same pattern, counting library-entry rows that have NotifyAllComments set.
     */
    private suspend fun loadSubscribedLibraryEntriesFromDatabase() {
        val selectedOrg = EFApp.instance.selectedOrg
        val tenantId = selectedOrg?.id ?: return

        val count = EFApp.instance.daoSession
            .thriveLibraryEntryPushPreferencesDao
            .queryBuilder()
            .where(
                ThriveLibraryEntryPushPreferencesDao.Properties.TenantId.eq(tenantId),
                ThriveLibraryEntryPushPreferencesDao.Properties.NotifyAllComments.eq(true)
            )
            .count()

        CoroutineScope(Dispatchers.Main).launch {
            subscribedLibraryEntries.intValue = count.toInt()
        }
    }

    /**
     * Returns the updated copy, or null when no community has the key or an exception is thrown.
     * In both null cases the list is left unchanged and callers skip saving.
     */
    private fun applyNewPreference(
        communityKey: String,
        type: ThriveNotificationPreferenceType,
        enabled: Boolean) : ThriveCommunityNotificationSettings? {

        try {
            val community = communities.find { it.communityKey == communityKey } ?: return null

            // Each preference type changes exactly one flag. notifyAllReplies has no type here, so
            // this screen never toggles it.
            val newPrefs = when(type) {
                ThriveNotificationPreferenceType.DISCUSSIONS -> {
                    community.copy(notifyNewThreads = enabled)
                }
                ThriveNotificationPreferenceType.REPLIES_TO_MY_CONTENT -> {
                    community.copy(notifyRepliesToMyContent = enabled)
                }
                ThriveNotificationPreferenceType.ANNOUNCEMENTS -> {
                    community.copy(notifyAnnouncements = enabled)
                }
                ThriveNotificationPreferenceType.QUESTIONS -> {
                    community.copy(notifyQuestions = enabled)
                }
                ThriveNotificationPreferenceType.BLOGS -> {
                    community.copy(notifyBlogs = enabled)
                }
                ThriveNotificationPreferenceType.LIBRARIES -> {
                    community.copy(notifyLibraries = enabled)
                }
            }

            // indexOf uses data-class equality, so it finds the first entry equal to the one just
            // matched by key. That entry is then replaced in place, keeping the list order.
            val index = communities.indexOf(community)
            communities[index] = newPrefs

            return newPrefs
        }
        catch (e: Exception) {
            Timber.e(e, "Failed to apply new notification preference for communityKey $communityKey")
            return null
        }
    }

    /**
     * Called by the screen for a single community switch. Only a successful update is saved to the
     * database, as one row.
     */
    fun onCommunityPreferenceUpdated(
        communityKey: String,
        type: ThriveNotificationPreferenceType,
        enabled: Boolean) {

        applyNewPreference(communityKey, type, enabled)?.let {
            writePreferencesToDb(it)
        }
    }

    /**
     * Applies one type to every community. For example, turning QUESTIONS off with three
     * communities produces three copies with notifyQuestions false, which are saved in one
     * transaction.
     */
    fun onAllCommunitiesPreferenceUpdated(type: ThriveNotificationPreferenceType, enabled: Boolean) {
        val updatedCommunities = ArrayList<ThriveCommunityNotificationSettings>()

        for (c in communities) {
            applyNewPreference(
                communityKey = c.communityKey,
                type,
                enabled)
                ?.let {
                    updatedCommunities.add(it)
                }
        }

        // Called even when no community was updated. The empty batch then saves nothing, but the
        // toast below still shows.
        writePreferencesToDb(updatedCommunities)

        if (enabled) {
            toast(R.string.ThriveNotificationSettingsMasterEnabled)
        }
        else {
            toast(R.string.ThriveNotificationSettingsMasterDisabled)
        }

    }

    /**
     * Upserts one row keyed by tenant and communityKey. unique() returns null when no row matches,
     * and then a new entity is built with both keys set.
     */
    private fun writePreferencesToDb(
        prefs: ThriveCommunityNotificationSettings) {

        val selectedOrg = EFApp.instance.selectedOrg
        val tenantId = selectedOrg?.id ?: return

        val dao = EFApp.instance.daoSession.thriveCommunityPushPreferencesDao

        var pref = dao.queryBuilder()
            .where(
                ThriveCommunityPushPreferencesDao.Properties.TenantId.eq(tenantId),
                ThriveCommunityPushPreferencesDao.Properties.CommunityKey.eq(prefs.communityKey)
            )
            .unique()

        if (pref == null) {
            pref = ThriveCommunityPushPreferences()
            pref.tenantId = tenantId
            pref.communityKey = prefs.communityKey
        }

        pref.notifyNewThreads = prefs.notifyNewThreads
        pref.notifyRepliesToMyContent = prefs.notifyRepliesToMyContent
        // notifyAllReplies is always written as false, whatever was stored before.
        pref.notifyAllReplies = false
        pref.notifyAnnouncements = prefs.notifyAnnouncements
        pref.notifyQuestions = prefs.notifyQuestions
        pref.notifyBlogs = prefs.notifyBlogs
        pref.notifyLibraries = prefs.notifyLibraries

        // An entity loaded from the query keeps its identity, so its existing row is replaced,
        // while a newly built entity is inserted.
        dao.insertOrReplace(pref)

        Timber.d("Saved new push preferences for community ${prefs.communityName} to database")
    }

    /**
     * Batch form of the writer above. It loads all rows for the tenant once instead of querying
     * per community.
     */
    private fun writePreferencesToDb(
        prefs: List<ThriveCommunityNotificationSettings>) {

        val selectedOrg = EFApp.instance.selectedOrg
        val tenantId = selectedOrg?.id ?: return

        val dao = EFApp.instance.daoSession.thriveCommunityPushPreferencesDao
        val existingResults = HashMap<String?, ThriveCommunityPushPreferences>()
        val resultsToSave = ArrayList<ThriveCommunityPushPreferences>()

        val existingCommunities = dao.queryBuilder()
            .where(ThriveCommunityPushPreferencesDao.Properties.TenantId.eq(tenantId))
            .list()

        for (r in existingCommunities) {
            // If two stored rows share a communityKey, the later one in the query result is the
            // one that gets updated.
            existingResults[r.communityKey] = r
        }

        // Check to see if what we want to save already exists in the results.  If so, we update
        // it.  If it doesn't exist, we create it.

        for (p in prefs) {
            var item = existingResults[p.communityKey]

            if (item == null) {
                item = ThriveCommunityPushPreferences()
                item.tenantId = tenantId
                item.communityKey = p.communityKey
            }

            item.notifyNewThreads = p.notifyNewThreads
            item.notifyRepliesToMyContent = p.notifyRepliesToMyContent
            // As in the single-row writer, this flag is always stored as false.
            item.notifyAllReplies = false
            item.notifyAnnouncements = p.notifyAnnouncements
            item.notifyQuestions = p.notifyQuestions
            item.notifyBlogs = p.notifyBlogs
            item.notifyLibraries = p.notifyLibraries

            resultsToSave.add(item)
        }

        // Saves all rows in one database transaction. An empty input list saves nothing and logs a
        // count of 0.
        dao.insertOrReplaceInTx(resultsToSave)

        Timber.d("Saved new push preferences for ${resultsToSave.size} communities to database")
    }

    private fun updateTagsAndClose() {
        // Runs before finish, so the values it sends are taken after any preferences changed on
        // this screen have been saved.
        EFApp.instance.updateUAProperties(this)

        finish()
    }

    /**
     * These four handlers only open the matching list activity. Their counts refresh in onResume
     * when the user returns here.
     */
    fun onSubscribedDiscussionThreadsClicked() {
        startActivity(Intent(this, ThriveSubscribedDiscussionThreadsActivity::class.java))
    }

    fun onSubscribedQuestionsClicked() {
        startActivity(Intent(this, ThriveSubscribedQuestionsActivity::class.java))
    }

    fun onSubscribedBlogsClicked() {
        startActivity(Intent(this, ThriveSubscribedBlogsActivity::class.java))
    }

    fun onSubscribedLibraryEntriesClicked() {
        startActivity(Intent(this, ThriveSubscribedLibraryEntriesActivity::class.java))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home item goes through updateTagsAndClose and is reported as handled. Any other item
        // is passed to the base class.
        if (item.itemId == android.R.id.home) {
            updateTagsAndClose()
            return true
        }

        return super.onOptionsItemSelected(item)
    }
}
