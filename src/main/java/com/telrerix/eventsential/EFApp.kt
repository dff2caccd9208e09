package com.telrerix.eventsential

import com.urbanairship.Autopilot
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.android.installreferrer.api.InstallReferrerClient
import com.telrerix.eventsential.api.ef.ApiCore
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.greendao.Appointment
import com.telrerix.eventsential.greendao.ContactlessInteraction
import com.telrerix.eventsential.greendao.CustomListItem
import com.telrerix.eventsential.greendao.Event
import com.telrerix.eventsential.greendao.Exhibitor
import com.telrerix.eventsential.greendao.Floorplan
import com.telrerix.eventsential.greendao.Session
import com.telrerix.eventsential.greendao.Speaker
import com.telrerix.eventsential.greendao.Tenant
import com.telrerix.eventsential.greendao.dao.AppointmentDao
import com.telrerix.eventsential.greendao.dao.ContactlessInteractionDao
import com.telrerix.eventsential.greendao.dao.DaoMaster
import com.telrerix.eventsential.greendao.dao.DaoSession
import com.telrerix.eventsential.greendao.dao.EventBagItemDao
import com.telrerix.eventsential.greendao.dao.FloorplanDao
import com.telrerix.eventsential.greendao.dao.MessageDao
import com.telrerix.eventsential.greendao.dao.SelectedTenantDao
import com.telrerix.eventsential.model.AppTipCategory
import com.telrerix.eventsential.util.EntityJson
import com.telrerix.eventsential.util.SettingsManager
import com.telrerix.eventsential.util.Tools
import com.urbanairship.Airship
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber
import java.io.File
import java.net.URL
import java.net.URLEncoder
import java.util.Date
import java.util.UUID
import javax.net.ssl.SSLContext
import kotlin.jvm.internal.Ref

/**
 * The application: the database, the organization and event being viewed, and the fetching and
 * storing of their content from the app's API.
 *
 * Content JSON is stored through [EntityJson]: an object's keys are its entity's property names
 * (any case), and its lists are named by [EntityJson.EVENT_SECTIONS] and
 * [EntityJson.ORG_SECTIONS]. Every fetch reports its end with a broadcast carrying "TenantID" or
 * "EventID" and "Success" (see [sendUpdateBroadcast]).
 */
open class EFApp : Application() {

    companion object {
        private var current: EFApp? = null

        val instance: EFApp
            @JvmName("requireInstance")
            get() = current ?: throw IllegalStateException("The application has not been created")

        @JvmStatic
        fun getInstance(): EFApp = instance
    }

    lateinit var daoSession: DaoSession
        private set

    var selectedEvent: Event? = null
    var selectedOrg: Tenant? = null

    /**
     * Whether the screen is wide enough for side-by-side list and detail panes; the events screens
     * set it from the display size.
     */
    var isTabletMode: Boolean
        get() = tabletMode ?: (resources.configuration.smallestScreenWidthDp >= 600)
        set(value) { tabletMode = value }
    private var tabletMode: Boolean? = null

    /** Whether the app talks to the production API (same rule as the push setup). */
    val isProduction: Boolean
        get() = getString(R.string.API_ROOT).startsWith("https://api.")

    val displayScaleFactor: Float
        get() = resources.displayMetrics.density

    /** Set when menu content changed; the menu screens rebuild and clear it. */
    var rebuildNavMenu = false

    val relatedSessionsCache = ArrayList<Session>()
    val relatedSpeakersCache = ArrayList<Speaker>()
    val relatedExhibitorsCache = ArrayList<Exhibitor>()
    val relatedCustomItemsCache = ArrayList<CustomListItem>()
    val appTipsCache = ArrayList<AppTipCategory>()

    /** The signed-in user's API token, or null when signed out. */
    val esAuthToken: String?
        get() = EFAccountManager.getToken(this, true)?.authToken

    /** Events whose details are being fetched; a second fetch of one of them is skipped. */
    var currentlyUpdatingEvents = ArrayList<Long>()

    private var shouldUpdateOrgCatalogOnNextEventOpened = false
    private val runningTasks = HashSet<UUID>()
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onCreate() {
        super.onCreate()
        current = this
        if (BuildConfig.DEBUG) {
            Timber.plant(Timber.DebugTree())
        }
        daoSession = DaoMaster(DaoMaster.DevOpenHelper(this, "eventsential-db").writableDb).newSession()
        createNotificationChannels()
        checkInstallReferrer()
        // Push: the autopilot named in the manifest configures Airship once the app is up.
        Autopilot.automaticTakeOff(this)
    }

    /**
     * Reads the Play install referrer once per installation; the listener stores it for the
     * loader, which opens the organization it names.
     */
    private fun checkInstallReferrer() {
        val prefs = getSharedPreferences("EFApp", MODE_PRIVATE)
        if (prefs.getBoolean("InstallReferrerChecked", false)) return
        prefs.edit().putBoolean("InstallReferrerChecked", true).apply()
        val client = InstallReferrerClient.newBuilder(this).build()
        client.startConnection(EFAppInstallReferrerListener(client, this))
    }

    /** The notification channels that the push notification factory posts to. */
    private fun createNotificationChannels() {
        val channels = listOf("announcement" to R.string.NotificationChannelAnnouncement, "privateMessage" to R.string.NotificationChannelPrivateMessage,
            "org-announce" to R.string.NotificationChannelOrgAnnounce, "status" to R.string.NotificationChannelStatus,
            "registrant-bag" to R.string.NotificationChannelRegistrantBag, "community-activity" to R.string.NotificationChannelCommunityActivity,
            "hosted-appointment" to R.string.NotificationChannelHostedAppointment, "thrive" to R.string.NotificationChannelThrive)
        getSystemService(NotificationManager::class.java).createNotificationChannels(channels.map { (id, name) ->
            NotificationChannel(id, getString(name), if (id == "privateMessage") NotificationManager.IMPORTANCE_HIGH else NotificationManager.IMPORTANCE_DEFAULT)
        })
    }

    private fun apiUrl(path: String) = URL(getString(R.string.API_ROOT) + path)

    /**
     * Broadcasts within the app that content changed: `tenantId` and `eventId` (when given) as
     * "TenantID" and "EventID", the outcome as "Success", plus any extras.
     */
    fun sendUpdateBroadcast(action: String, tenantId: Long?, eventId: Long?, success: Boolean, extras: Bundle? = null) {
        val intent = Intent(action).setPackage(packageName)
        tenantId?.let { intent.putExtra("TenantID", it) }
        eventId?.let { intent.putExtra("EventID", it) }
        intent.putExtra("Success", success)
        extras?.let { intent.putExtras(it) }
        sendBroadcast(intent)
    }

    fun updateTaskFinished(taskId: UUID) {
        runningTasks.remove(taskId)
        Timber.v("Task %s finished, %d still running", taskId, runningTasks.size)
    }

    fun setShouldUpdateOrgCatalogOnNextEventOpened(update: Boolean) {
        shouldUpdateOrgCatalogOnNextEventOpened = update
    }

    /**
     * True when TLS 1.2 or later is available, which the API requires.
     */
    fun deviceSupportsRequiredTLSVersions(logProtocols: Boolean): Boolean {
        val protocols = SSLContext.getDefault().supportedSSLParameters.protocols.toList()
        if (logProtocols) Timber.d("Supported TLS protocols: %s", protocols)
        return protocols.any { it == "TLSv1.2" || it == "TLSv1.3" }
    }

    private fun checkSession(resp: NetworkResponse<String>, authToken: String?, source: String) {
        if (resp.statusCode == 401) EFAccountManager.checkForInvalidSession(this, resp, authToken, source)
    }

    //region Organizations
    /**
     * Fetches the catalog of organizations (each with its events in short) and stores it, then
     * broadcasts "RD_Palermo_TenantsUpdated", also when the fetch fails.
     */
    fun fetchOrganizationCatalog(ctx: Context, taskId: UUID?) {
        taskId?.let { runningTasks.add(it) }
        appScope.launch {
            val success = withContext(Dispatchers.IO) {
                val token = esAuthToken
                val resp = ApiCore.doGet(ctx, apiUrl("/Organizations"), token)
                if (resp.success && resp.data != null) {
                    try {
                        val orgs = JSONArray(resp.data)
                        daoSession.runInTx {
                            for (i in 0 until orgs.length()) {
                                orgs.optJSONObject(i)?.let { parseOrganization(it.toString(), null) }
                            }
                        }
                        SettingsManager.setLastUpdatedOrgCatalog(this@EFApp, System.currentTimeMillis())
                        true
                    } catch (e: Exception) {
                        Timber.e(e, "Failed to parse the organization catalog")
                        false
                    }
                } else {
                    checkSession(resp, token, "fetchOrganizationCatalog")
                    false
                }
            }
            sendUpdateBroadcast("RD_Palermo_TenantsUpdated", null, null, success)
            taskId?.let { updateTaskFinished(it) }
        }
    }

    /**
     * Stores an organization and the lists it carries (events in short, menu, ...) and returns
     * it. A stored organization keeps what the JSON leaves out. With a preview code the
     * organization is kept as a preview reached by that code.
     */
    fun parseOrganization(json: String?, previewCode: String?): Tenant? {
        if (json.isNullOrBlank()) return null
        val obj = JSONObject(json)
        val changed = HashSet<String>()
        var tenant: Tenant? = null
        daoSession.runInTx {
            tenant = EntityJson.storeItem(daoSession, EntityJson.Section("Tenant"), obj, emptyMap(), changed) as? Tenant
            tenant?.let { t ->
                if (previewCode != null) {
                    t.previewCode = previewCode
                    t.isPreview = true
                    daoSession.tenantDao.update(t)
                }
                EntityJson.storeSections(daoSession, EntityJson.ORG_SECTIONS, obj, mapOf("tenantId" to t.id), changed)
            }
        }
        if (changed.contains("TenantNavMenuItem")) rebuildNavMenu = true
        return tenant
    }

    /**
     * Fetches an organization's full details, marks it complete and broadcasts
     * "RD_Palermo_OrgLoaded"; then its content stream is fetched.
     */
    fun fetchOrganizationDetails(orgId: Long?, taskId: UUID?) {
        val id = orgId ?: return
        taskId?.let { runningTasks.add(it) }
        appScope.launch {
            val tenant = withContext(Dispatchers.IO) {
                val stored = daoSession.tenantDao.load(id)
                val previewCode = stored?.previewCode?.takeIf { stored.isPreview == true }
                val token = esAuthToken
                val path = if (previewCode != null) "/Organizations/Preview/" + URLEncoder.encode(previewCode, "UTF-8") else "/Organizations/$id"
                val resp = ApiCore.doGet(this@EFApp, apiUrl(path), token)
                if (resp.success && resp.data != null) {
                    try {
                        parseOrganization(resp.data, previewCode)?.also {
                            it.isComplete = true
                            it.lastUpdated = Date()
                            daoSession.tenantDao.update(it)
                        }
                    } catch (e: Exception) {
                        Timber.e(e, "Failed to parse organization %d", id)
                        null
                    }
                } else {
                    checkSession(resp, token, "fetchOrganizationDetails")
                    null
                }
            }
            if (tenant != null && selectedOrg?.id == id) selectedOrg = tenant
            sendUpdateBroadcast("RD_Palermo_OrgLoaded", id, null, tenant != null)
            if (tenant != null) {
                fetchOrgContent(this@EFApp, id, null, tenant.latestServerContentVersion, tenant.latestLocalContentVersion, null)
            }
            taskId?.let { updateTaskFinished(it) }
        }
    }

    /**
     * Stores a page of an organization's content stream and follows its next page; at the end
     * "RD_Palermo_UpdateStreamUpdated" is broadcast for the organization.
     */
    fun handleOrgContentResponse(resp: NetworkResponse<String>, orgId: Long) {
        if (!resp.success || resp.data == null) {
            checkSession(resp, esAuthToken, "handleOrgContentResponse")
            sendUpdateBroadcast("RD_Palermo_UpdateStreamUpdated", orgId, null, false)
            return
        }
        val json: JSONObject
        val changed = HashSet<String>()
        try {
            json = JSONObject(resp.data)
            daoSession.runInTx {
                EntityJson.storeSections(daoSession, EntityJson.ORG_SECTIONS, json, mapOf("tenantId" to orgId), changed)
            }
        } catch (e: Exception) {
            Timber.e(e, "Failed to store the content of organization %d", orgId)
            sendUpdateBroadcast("RD_Palermo_UpdateStreamUpdated", orgId, null, false)
            return
        }
        val tenant = daoSession.tenantDao.load(orgId)
        val version = Tools.optString(json, "version")
        if (tenant != null && version != null) {
            tenant.latestLocalContentVersion = version
            tenant.latestServerContentVersion = version
            daoSession.tenantDao.update(tenant)
            if (selectedOrg?.id == orgId) selectedOrg = tenant
        }
        if (changed.contains("TenantNavMenuItem") || changed.contains("TenantNavMenuItemGroup")) rebuildNavMenu = true
        if (changed.contains("TenantAlert")) sendUpdateBroadcast("RD_Palermo_TenantAlertsUpdated", orgId, null, true)
        if (changed.contains("CustomListItem")) sendCustomListBroadcasts(orgId, null)

        val next = resp.nextPageUrl ?: Tools.optString(json, "nextPageURL")
        if (!next.isNullOrBlank()) {
            appScope.launch { fetchOrgContent(this@EFApp, orgId, null, null, null, next) }
        } else {
            sendUpdateBroadcast("RD_Palermo_UpdateStreamUpdated", orgId, null, true)
        }
    }
    //endregion

    //region Events
    /**
     * Stores an event in short (as listed for an organization or found by preview code) and
     * returns it. A stored event keeps what the JSON leaves out.
     */
    fun parseAbbreviatedEvent(json: JSONObject, orgId: Long): Event? {
        val parent: Map<String, Any?> = if (orgId > 0) mapOf("tenantId" to orgId) else emptyMap()
        return EntityJson.storeItem(daoSession, EntityJson.Section("Event"), json, parent, HashSet()) as? Event
    }

    /**
     * Stores an event with all the lists it carries and returns it.
     */
    fun parseFullEvent(json: JSONObject): Event? {
        var event: Event? = null
        val changed = HashSet<String>()
        daoSession.runInTx {
            event = EntityJson.storeItem(daoSession, EntityJson.Section("Event"), json, emptyMap(), changed) as? Event
            event?.id?.let { storeEventContent(json, it, changed) }
        }
        return event
    }

    /**
     * Values the event's screens read where the server leaves them out: a session without a parent
     * has parent 0 and relationship "None", and an item the user has not chosen has interest 0.
     */
    private val eventItemDefaults = mapOf("parentSessionId" to 0L, "relationshipType" to "None", "interestLevel" to 0)

    private fun storeEventContent(json: JSONObject, eventId: Long, changed: MutableSet<String>) {
        EntityJson.storeSections(daoSession, EntityJson.EVENT_SECTIONS, json, eventItemDefaults + ("eventId" to eventId), changed)
        if (changed.contains("NavMenuItem")) daoSession.eventDao.load(eventId)?.resetNavMenuItems()
        // The speaker lists show a speaker's name, which the server sends as first and last names.
        forEachStored(json, "speakers", { daoSession.speakerDao.load(it) }) { item, speaker ->
            if (!item.has("name")) speaker.name = listOfNotNull(speaker.firstName, speaker.lastName).joinToString(" ")
            daoSession.speakerDao.update(speaker)
        }
        // The screens ask for tag groups by lower-case item type ("session", "rosterentry");
        // a custom list's type ("custom-<list id>") keeps the list id as it is.
        forEachStored(json, "tagGroups", { daoSession.tagGroupDao.load(it) }) { _, group ->
            group.itemType = group.itemType?.let { if (it.startsWith("custom-", true)) it else it.lowercase() }
            daoSession.tagGroupDao.update(group)
        }
        val agendaItems = json.optJSONArray("agendaItems") ?: return
        for (i in 0 until agendaItems.length()) {
            val item = agendaItems.optJSONObject(i) ?: continue
            val id = item.optLong("agendaItemID", 0L)
            if (id == 0L || !item.has("interestLevel")) continue
            val level = item.optInt("interestLevel")
            daoSession.sessionDao.load(id)?.let {
                it.interestLevel = level
                daoSession.sessionDao.update(it)
                changed.add("Session")
            } ?: daoSession.exhibitorDao.load(id)?.let {
                it.interestLevel = level
                daoSession.exhibitorDao.update(it)
                changed.add("Exhibitor")
            } ?: daoSession.customListItemDao.load(id)?.let {
                it.interestLevel = level
                daoSession.customListItemDao.update(it)
                changed.add("CustomListItem")
            }
        }
    }

    private fun <T> forEachStored(json: JSONObject, key: String, load: (Long) -> T?, action: (JSONObject, T) -> Unit) {
        val items = json.optJSONArray(key) ?: return
        for (i in 0 until items.length()) {
            val item = items.optJSONObject(i) ?: continue
            load(item.optLong("id"))?.let { action(item, it) }
        }
    }

    /**
     * Fetches an event's details (see handleFetchedEventDetails), then its update stream from
     * `lastVersion`, and sends the user's unsent scans of it. A fetch of an event already being
     * fetched is skipped. `authToken` null means the signed-in user's token.
     */
    fun fetchEventDetails(
        authToken: String?,
        eventId: Long,
        isPreview: Boolean?,
        previewCode: String?,
        lastVersion: String?,
        notifyProgress: Boolean,
        catchUpFrom: Int?,
        caughtUpThrough: String?,
        caller: String
    ) {
        Timber.v("Fetching details of event %d for %s", eventId, caller)
        appScope.launch {
            if (currentlyUpdatingEvents.contains(eventId)) {
                Timber.v("Event %d is already being fetched", eventId)
                return@launch
            }
            currentlyUpdatingEvents.add(eventId)
            if (shouldUpdateOrgCatalogOnNextEventOpened) {
                shouldUpdateOrgCatalogOnNextEventOpened = false
                fetchOrganizationCatalog(this@EFApp, null)
            }
            val preview = isPreview == true && !previewCode.isNullOrBlank()
            var token = authToken
            val resp = withContext(Dispatchers.IO) {
                if (token == null) token = esAuthToken
                val path = if (preview) "/Events/Preview/" + URLEncoder.encode(previewCode, "UTF-8") else "/Events/$eventId"
                ApiCore.doGet(this@EFApp, apiUrl(path), token)
            }
            handleFetchedEventDetails(resp, eventId, notifyProgress, token, null)
            if (resp.success) {
                fetchEventUpdates(preview, previewCode, lastVersion, null, catchUpFrom ?: 0, caughtUpThrough, eventId)
                fetchEventDirectory(eventId, null)
                sendPendingInteractions(eventId)
            }
        }
    }

    /**
     * Stores a page of an event's update stream, records its version and follows its next page.
     * Each kind of content that changed is broadcast to its screens; at the end
     * "RD_Palermo_UpdateStreamUpdated" and "RD_Palermo_EventLoaded" are broadcast.
     */
    fun handleEventUpdatesResponse(resp: NetworkResponse<String>, eventId: Long, isPreview: Boolean, eventCode: String?) {
        if (!resp.success || resp.data == null) {
            checkSession(resp, esAuthToken, "handleEventUpdatesResponse")
            sendUpdateBroadcast("RD_Palermo_UpdateStreamUpdated", null, eventId, false)
            sendUpdateBroadcast("RD_Palermo_EventLoaded", null, eventId, false)
            return
        }
        val json: JSONObject
        val changed = HashSet<String>()
        var event: Event? = null
        try {
            json = JSONObject(resp.data)
            daoSession.runInTx {
                event = daoSession.eventDao.load(eventId)?.also { e ->
                    EntityJson.dao(daoSession, "Event")?.let { EntityJson.fill(it, e, json) }
                    e.id = eventId
                    daoSession.eventDao.update(e)
                }
                storeEventContent(json, eventId, changed)
            }
        } catch (e: Exception) {
            Timber.e(e, "Failed to store the updates of event %d", eventId)
            sendUpdateBroadcast("RD_Palermo_UpdateStreamUpdated", null, eventId, false)
            sendUpdateBroadcast("RD_Palermo_EventLoaded", null, eventId, false)
            return
        }
        if (event != null && selectedEvent?.id == eventId) selectedEvent = event

        if (changed.contains("Floorplan")) downloadMaps(eventId)
        if (changed.any { it.startsWith("Session") } || changed.contains("Appointment")) sendUpdateBroadcast("RD_Palermo_ScheduleUpdated", null, eventId, true)
        if (changed.contains("Speaker")) sendUpdateBroadcast("RD_Palermo_SpeakersUpdated", null, eventId, true)
        if (changed.any { it.startsWith("Exhibitor") }) sendUpdateBroadcast("RD_Palermo_ExhibitorsUpdated", null, eventId, true)
        if (changed.contains("Alert")) sendUpdateBroadcast("RD_Palermo_AlertsUpdated", null, eventId, true)
        if (changed.contains("CustomListItem")) sendCustomListBroadcasts(null, eventId)
        if (changed.contains("NavMenuItem")) rebuildNavMenu = true

        val next = resp.nextPageUrl ?: Tools.optString(json, "nextPageURL")
        if (!next.isNullOrBlank()) {
            val e = event
            appScope.launch {
                fetchEventUpdates(isPreview, eventCode, e?.lastVersion, next, e?.catchUpFrom ?: 0, e?.caughtUpThrough, eventId)
            }
        } else {
            sendUpdateBroadcast("RD_Palermo_UpdateStreamUpdated", null, eventId, true)
            sendUpdateBroadcast("RD_Palermo_EventLoaded", null, eventId, true)
        }
    }

    private fun sendCustomListBroadcasts(tenantId: Long?, eventId: Long?) {
        for (definition in daoSession.customListDefinitionDao.loadAll()) {
            sendUpdateBroadcast("RD_CustomListID_${definition.id}", tenantId, eventId, true)
        }
    }

    /**
     * Downloads the event's maps that have no file yet or whose file is from another address.
     */
    private fun downloadMaps(eventId: Long) {
        val maps = daoSession.floorplanDao.queryBuilder().where(FloorplanDao.Properties.EventId.eq(eventId)).list()
        for (map in maps) {
            val url = map.url ?: continue
            val path = map.filePath
            if (path == null || !File(path).exists() || !path.endsWith(url.substringAfterLast('/'))) {
                appScope.launch { parseEventUpdateData(map) }
            }
        }
    }

    fun handleDownloadedMap(floorplan: Floorplan, file: File) {
        floorplan.filePath = file.absolutePath
        daoSession.floorplanDao.update(floorplan)
    }

    /**
     * Fetches the event's announcements, stores them and broadcasts "RD_Palermo_AlertsUpdated".
     */
    fun fetchEventAnnouncements(eventId: Long) {
        appScope.launch {
            val success = withContext(Dispatchers.IO) {
                val token = esAuthToken
                val resp = ApiCore.doGet(this@EFApp, apiUrl("/Events/$eventId/Announcements"), token)
                if (resp.success && resp.data != null) {
                    storeList(resp.data, mapOf("announcements" to EntityJson.Section("Alert")), mapOf("eventId" to eventId))
                } else {
                    checkSession(resp, token, "fetchEventAnnouncements")
                    false
                }
            }
            sendUpdateBroadcast("RD_Palermo_AlertsUpdated", null, eventId, success)
        }
    }

    /**
     * Fetches the user's messages at the event with the profiles of the people in them, stores
     * both and broadcasts "RD_Palermo_Messages".
     */
    fun fetchEventMessages(ctx: Context, eventId: Long) {
        val sections = mapOf(
            "messages" to EntityJson.Section("Message"),
            "profiles" to EntityJson.Section("EventDirectoryEntry", fixed = mapOf("type" to "Profile"), aliases = mapOf("userid" to "id"))
        )
        fetchMessages(ctx, "/Messages/Events/$eventId", sections, mapOf("eventId" to eventId), null, eventId)
    }

    /**
     * Same as [fetchEventMessages] for the organization's own messages.
     */
    fun fetchOrgMessages(ctx: Context, orgId: Long) {
        val sections = mapOf(
            "messages" to EntityJson.Section("Message"),
            "profiles" to EntityJson.Section("TenantSocialProfile", matchBy = "userId", aliases = mapOf("organization" to "company"))
        )
        fetchMessages(ctx, "/Messages/Organizations/$orgId", sections, mapOf("tenantId" to orgId), orgId, null)
    }

    private fun fetchMessages(ctx: Context, path: String, sections: Map<String, EntityJson.Section>, parent: Map<String, Any?>, tenantId: Long?, eventId: Long?) {
        appScope.launch {
            val success = withContext(Dispatchers.IO) {
                val token = esAuthToken
                val resp = ApiCore.doGet(ctx, apiUrl(path), token)
                if (resp.success && resp.data != null) {
                    storeList(resp.data, sections, parent).also { // an outgoing message is read
                        daoSession.messageDao.queryBuilder().where(MessageDao.Properties.IsOutgoing.eq(true), MessageDao.Properties.IsRead.eq(false)).list()
                            .forEach { it.isRead = true; daoSession.messageDao.update(it) }
                    }
                } else {
                    checkSession(resp, token, "fetchMessages")
                    false
                }
            }
            sendUpdateBroadcast("RD_Palermo_Messages", tenantId, eventId, success)
        }
    }

    private fun storeList(data: String, sections: Map<String, EntityJson.Section>, parent: Map<String, Any?>): Boolean = try {
        val json = JSONObject(data)
        daoSession.runInTx { EntityJson.storeSections(daoSession, sections, json, parent, HashSet()) }
        true
    } catch (e: Exception) {
        Timber.e(e, "Failed to store %s", sections.keys)
        false
    }
    //endregion

    //region Agenda flags, appointments and scans
    /**
     * Sets the user's interest in a session (1 selected, 0 not) and sends it to the server when
     * signed in.
     */
    fun updateSessionFlag(sessionId: Long, eventId: Long, level: Int) {
        val session = daoSession.sessionDao.load(sessionId) ?: return
        session.interestLevel = level
        daoSession.sessionDao.update(session)
        sendUpdateBroadcast("RD_Palermo_ScheduleUpdated", null, eventId, true)
        sendAgendaItem(sessionId, eventId, level, "Session")
    }

    /**
     * Sets the same interest on the child sessions of a parent session.
     */
    fun bulkUpdateSessionFlags(children: List<Session>, parentId: Long, eventId: Long, level: Int) {
        if (children.isEmpty()) return
        children.forEach { it.interestLevel = level }
        daoSession.sessionDao.updateInTx(children)
        Timber.v("Set interest %d on %d sessions of session %d", level, children.size, parentId)
        sendUpdateBroadcast("RD_Palermo_ScheduleUpdated", null, eventId, true)
        children.forEach { child -> child.id?.let { sendAgendaItem(it, eventId, level, "Session") } }
    }

    fun updateExhibitorFlag(exhibitorId: Long, eventId: Long, level: Int) {
        val exhibitor = daoSession.exhibitorDao.load(exhibitorId) ?: return
        exhibitor.interestLevel = level
        daoSession.exhibitorDao.update(exhibitor)
        sendUpdateBroadcast("RD_Palermo_ExhibitorsUpdated", null, eventId, true)
        sendAgendaItem(exhibitorId, eventId, level, "Exhibitor")
    }

    fun updateCustomItemFlag(itemId: Long, eventId: Long, level: Int) {
        val item = daoSession.customListItemDao.load(itemId) ?: return
        item.interestLevel = level
        daoSession.customListItemDao.update(item)
        sendUpdateBroadcast("RD_CustomListID_${item.listDefinitionId}", null, eventId, true)
        sendAgendaItem(itemId, eventId, level, "CustomListItem")
    }

    private fun sendAgendaItem(itemId: Long, eventId: Long, level: Int, kind: String) {
        val token = esAuthToken ?: return
        val version = daoSession.eventDao.load(eventId)?.lastVersion
        appScope.launch { updateAgendaItem(Date(), itemId, level, eventId, version, token, kind) }
    }

    fun handleAgendaItemResponse(resp: NetworkResponse<String>, kind: String, agendaItemId: Long) {
        if (resp.success) {
            Timber.v("Sent interest in %s %d", kind, agendaItemId)
        } else {
            Timber.e("Failed to send interest in %s %d: %s", kind, agendaItemId, resp)
            checkSession(resp, esAuthToken, "updateAgendaItem")
        }
    }

    /**
     * Stores a personal appointment and, when signed in, sends it to the server; an inactive
     * appointment is deleted there.
     */
    fun addOrUpdateAppointment(appointment: Appointment) {
        daoSession.appointmentDao.insertOrReplace(appointment)
        sendUpdateBroadcast("RD_Palermo_ScheduleUpdated", null, appointment.eventId, true)
        val token = esAuthToken ?: return
        val clientIdentifier = try {
            UUID.fromString(appointment.clientIdentifier)
        } catch (e: Exception) {
            Timber.e(e, "Appointment %s has no valid client identifier", appointment.id)
            return
        }
        val start = appointment.startTime ?: Date()
        val kind = if (appointment.isActive == false) "delete" else "createOrUpdate"
        val expectResponse = Ref.BooleanRef()
        expectResponse.element = true
        appScope.launch {
            updateAppointment(
                start, appointment.endTime ?: start, Date(), appointment.apiId, clientIdentifier,
                appointment.location, appointment.name, appointment.aboutContent, appointment.isActive,
                appointment.eventId ?: 0L, appointment.version, kind, token, expectResponse
            )
        }
    }

    /**
     * Records the server's id and version of a saved appointment, or drops a deleted one.
     */
    fun handleAppointmentResponse(resp: NetworkResponse<String>, shouldExpectResponse: Ref.BooleanRef, clientIdentifier: UUID) {
        if (!resp.success) {
            Timber.e("Failed to send appointment %s: %s", clientIdentifier, resp)
            checkSession(resp, esAuthToken, "updateAppointment")
            return
        }
        val dao = daoSession.appointmentDao
        val local = dao.queryBuilder().where(AppointmentDao.Properties.ClientIdentifier.eq(clientIdentifier.toString())).list().firstOrNull() ?: return
        if (!shouldExpectResponse.element) {
            if (local.isActive == false) dao.delete(local)
        } else {
            try {
                val json = JSONObject(resp.data ?: "{}")
                val apiId = json.optLong("appointmentID", 0L)
                if (apiId > 0) local.apiId = apiId
                Tools.optString(json, "version")?.let { local.version = it }
                dao.update(local)
            } catch (e: Exception) {
                Timber.e(e, "Unreadable appointment response")
            }
        }
        sendUpdateBroadcast("RD_Palermo_ScheduleUpdated", null, local.eventId, true)
    }

    private fun sendPendingInteractions(eventId: Long) {
        if (esAuthToken == null) return
        val pending = daoSession.contactlessInteractionDao.queryBuilder().where(
            ContactlessInteractionDao.Properties.EventId.eq(eventId),
            ContactlessInteractionDao.Properties.Status.eq("unsent")
        ).list()
        if (pending.isEmpty()) return
        val version = daoSession.eventDao.load(eventId)?.lastVersion
        appScope.launch { updateContactlessInteractions(this@EFApp, eventId, pending, true, version) }
    }

    /**
     * Marks sent scans as sent and tells the lead screens.
     */
    fun handleContactlessInteractionsResponse(
        resp: NetworkResponse<String>,
        items: List<ContactlessInteraction>,
        eventId: Long,
        ctx: Context,
        currentVersion: String?
    ) {
        if (resp.success) {
            items.forEach { it.status = "successful" }
            daoSession.contactlessInteractionDao.updateInTx(items)
            Timber.v("Sent %d scans of event %d (version %s)", items.size, eventId, currentVersion)
            // The API puts confirmed check-ins and card exchanges in the event bag.
            syncEventBag(ctx, eventId)
        } else {
            Timber.e("Failed to send %d scans of event %d: %s", items.size, eventId, resp)
            checkSession(resp, esAuthToken, "updateContactlessInteractions")
        }
        sendUpdateBroadcast("RD_Palermo_ExhibitorLeadsUpdated", null, eventId, resp.success)
    }

    /**
     * In the background, sends the event bag items changed on this device (notes, removals) and
     * stores the bag that the API returns.
     */
    fun syncEventBag(ctx: Context, eventId: Long) {
        if (esAuthToken == null) return
        val modified = daoSession.eventBagItemDao.queryBuilder()
            .where(EventBagItemDao.Properties.EventId.eq(eventId), EventBagItemDao.Properties.IsModified.eq(true)).list()
        val version = daoSession.eventDao.load(eventId)?.lastVersion
        appScope.launch(Dispatchers.IO) { updateEventBag(ctx, eventId, version, modified) }
    }
    //endregion

    //region Game
    /**
     * Fetches the event's game: its rules and points, the user's own scores (both stored) and its
     * leaders; broadcasts "RD_Palermo_GameLeaderboardUpdated" with the answer as "Content".
     */
    fun fetchGame(eventId: Long) {
        appScope.launch {
            val sections = mapOf("configuration" to EntityJson.Section("GameLeaderboardConfiguration"),
                "myStats" to EntityJson.Section("GameLeaderboardUserScores"))
            val resp = withContext(Dispatchers.IO) {
                val r = ApiCore.doGet(this@EFApp, apiUrl("/Events/$eventId/Game"), esAuthToken)
                if (r.success && r.data != null && storeList(r.data, sections, mapOf("eventId" to eventId))) r else null
            }
            sendUpdateBroadcast("RD_Palermo_GameLeaderboardUpdated", null, eventId, resp != null, Bundle().apply { putString("Content", resp?.data) })
        }
    }
    //endregion

    /**
     * Tells the push service which organizations and events the user follows (tag groups
     * "organizations" and "events"), which community notifications the user wants (tag group
     * "thrive", see thriveTags) and who the user is.
     */
    fun updateUAProperties(ctx: Context) {
        val orgIds = daoSession.selectedTenantDao.queryBuilder()
            .where(SelectedTenantDao.Properties.IsActive.eq(true)).list()
            .mapNotNull { it.tenantId?.toString() }.toSet()
        val eventIds = daoSession.eventDao.loadAll().filter { it.isSelected == true }.mapNotNull { it.id?.toString() }.toSet()
        Airship.getChannel().editTagGroups()
            .setTags("organizations", orgIds)
            .setTags("events", eventIds)
            .setTags("thrive", thriveTags())
            .apply()
        val userId = EFAccountManager.getAccountInfo(ctx)?.id
        if (userId.isNullOrBlank()) Airship.getContact().reset() else Airship.getContact().identify(userId)
    }

    /**
     * The stored community notification preferences: "org:community:kind" for each kind a community
     * notifies of, and "org:kind:item" for each subscribed thread, question, blog and library entry.
     */
    private fun thriveTags(): Set<String> {
        val tags = HashSet<String>()
        daoSession.thriveCommunityPushPreferencesDao.loadAll().forEach { p ->
            listOf("threads" to p.notifyNewThreads, "replies-to-me" to p.notifyRepliesToMyContent, "all-replies" to p.notifyAllReplies,
                "announcements" to p.notifyAnnouncements, "questions" to p.notifyQuestions, "blogs" to p.notifyBlogs, "libraries" to p.notifyLibraries)
                .filter { it.second == true }.forEach { tags.add("${p.tenantId}:${p.communityKey}:${it.first}") }
        }
        daoSession.thriveDiscussionThreadPushPreferencesDao.loadAll().filter { it.notifyAllReplies == true }
            .forEach { tags.add("${it.tenantId}:thread:${it.discussionThreadKey}") }
        daoSession.thriveQuestionPushPreferencesDao.loadAll().filter { it.notifyAllAnswers == true }
            .forEach { tags.add("${it.tenantId}:question:${it.questionKey}") }
        daoSession.thriveBlogPushPreferencesDao.loadAll().filter { it.notifyAllComments == true }
            .forEach { tags.add("${it.tenantId}:blog:${it.blogKey}") }
        daoSession.thriveLibraryEntryPushPreferencesDao.loadAll().filter { it.notifyAllComments == true }
            .forEach { tags.add("${it.tenantId}:library:${it.libraryEntryKey}") }
        return tags
    }
}
