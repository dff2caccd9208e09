/*
 * Reads and writes the app's saved settings in one private SharedPreferences file, with a getter
 * and setter pair for each setting. Many keys join a fixed constant with an event, org or config
 * ID, so one constant covers a setting per event or per org. Each getter supplies a default for
 * absent keys, so callers get 0, false, true, null or an empty set before anything is saved. Most
 * writes use apply(), which updates the in-memory copy at once and writes to disk in the
 * background. The referrer, relogin flag, menu list style and clearAllData use commit() instead,
 * which writes before returning. Many methods catch any exception, log it through Timber and fall
 * back to a fixed value, and the object keeps no state besides its key constants.
 */
package com.telrerix.eventsential.util

import android.app.Activity
import android.content.Context
import com.telrerix.eventsential.model.appts.CachedTimeSlots
import java.time.Instant
import java.util.UUID
import timber.log.Timber

object SettingsManager {

    /**
     * Name of the single preferences file every method here opens; because all settings share it,
     * key strings must stay unique within it and clearAllData empties them all at once.
     */
    private const val preferencesFilename: String = "palermo"

    /**
     * Holds the generated installation ID; once this key is removed, for instance by clearAllData,
     * the next getInstallationId call creates and stores a new one.
     */
    private const val installationIdKey: String = "INSTALLATIONID"

    private const val lastViewedTenantKey: String = "LASTVIEWEDTENANT"
    private const val lastViewedTenantNameKey: String = "LASTVIEWEDTENANTNAME"
    private const val lastViewedEventKey: String = "LASTVIEWEDEVENT"
    private const val lastViewedOrgMenuItemKey: String = "LASTVIEWEDORGFRAGMENT"
    /**
     * Used only as a prefix joined by a hyphen to an event ID, so each event keeps its own entry,
     * e.g. event 42 maps to LASTVIEWEDFRAGMENT-42.
     */
    private const val lastViewedEventMenuItemKey: String = "LASTVIEWEDFRAGMENT"

    /**
     * These keys store millisecond timestamps; their getters return 0 when nothing has been saved,
     * which is earlier than any real time.
     */
    private const val lastCheckedAllMessagesKey: String = "LASTCHECKEDMESSAGES"
    private const val lastOutgoingMessageKey: String = "LASTOUTGOINGMESSAGE"
    private const val lastUpdatedOrgCatalogKey: String = "LASTUPDATEDORGCATALOG"
    private const val lastCheckedForAppUpdatesKey: String = "LASTNOTIFIEDOFAPPUPDATE"
    private const val lastUpdatedMembershipCardsKey: String = "LASTCHECKEDMEMBERSHIPCARDS"

    private const val hasResetOrgContentForES_2023_5: String = "HASRESETORGCONTENTFORES20235"
    private const val hasResetOrgTimestampsForES2024_2: String = "HASRSETORGSFORES20242"
    private const val hasResetEventContentForES_2025_4: String = "HASRESETEVENTCONTENTFORES20254"
    private const val pendingTimelinePostsKey: String = "PENDINGTIMELINEPOSTS"
    private const val campaignTrackingReferrerKey: String = "CAMPAIGNTRACKINGREFERRER"
    /**
     * Unlike the other per-ID keys, these two are appended after the org ID, e.g. org 7 gives
     * 7_ORGACCOUNTLINKALERTSTATUS.
     */
    private const val orgAccountLinkAlertStatusKey: String = "ORGACCOUNTLINKALERTSTATUS"
    private const val orgAccountLinkAlertPromptKey: String = "ORGACCOUNTLINKALERTPROMPT"
    private const val eventTimezoneDisplayKey: String = "EVENTTIMEZONEPREF"
    private const val scheduleAgendaFilterState: String = "SCHEDULEAGENDAFILTERSTATE"
    private const val userMustReloginKey: String = "USERMUSTRELOGIN"
    private const val shouldShowExactAlarmsPromptKey: String = "SHOULDSHOWEXACTALARMSPROMPT"
    private const val sessionRemindersEnabledKey: String = "SESSIONREMINDERSENABLED"
    private const val engagefullyNextMenuShowListStyleKey: String = "ENMENUSHOWLISTSTYLE"
    private const val engagefullyNextHasCreatedDefaultShortcutsKey: String = "ENHASCREATEDDEFAULTSHORTCUTS"

    /**
     * The logged-in orgs and show-signatures keys are used as they stand, while the banner and
     * reported-item keys get an org ID suffix.
     */
    private const val thriveLoggedInOrgs: String = "THRIVELOGGEDINORGS"
    private const val thriveShowSignatures: String = "THRIVESHOWSIGNATURES"
    private const val thriveShowNotificationBanner: String = "THRIVESHOWNOTIFICATIONOPTIN"
    private const val thriveReportedItems: String = "THRIVEREPORTEDITEMS"

    /**
     * Paired keys, both suffixed with a config ID: one holds the cached slot data as text, the
     * other its save time in epoch milliseconds.
     */
    private const val cachedHostingTimeSlots: String = "CACHEDSLOTS"
    private const val cachedHostingTimeSlotsTimestamp: String = "CACHEDSLOTSTS"

    /**
     * Returns the stored ID if the key exists; otherwise it generates a random UUID, appends the
     * text ; Android, stores the result and returns it. Later calls read the same value back until
     * the preferences are cleared. Because apply() updates the in-memory copy at once, a read made
     * right after the first call already sees the new ID.
     */
    fun getInstallationId(ctx: Context): String {
        // MODE_PRIVATE limits the file to this app; the platform caches the preferences object per
        // file name, so every method here works on one shared in-memory copy.
        val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
        if (pref.contains(installationIdKey)) {
            return pref.getString(installationIdKey, "") ?: ""
        } else {
            val uuid = UUID.randomUUID().toString()
            // A UUID in its usual 36-character form gives a 45-character ID, since the suffix adds
            // nine characters.
            val installationId = "$uuid; Android"
            val prefEditor = pref.edit()
            prefEditor.putString(installationIdKey, installationId)
            prefEditor.apply()
            return installationId
        }
    }

    /**
     * A null tenant ID is stored as 0, so after clearing with null the getter returns the same 0
     * it returns when nothing was ever saved.
     */
    fun setLastViewedTenant(ctx: Context, tenantId: Long?) {
        val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
        val prefEditor = pref.edit()
        prefEditor.putLong(lastViewedTenantKey, tenantId ?: 0)
        prefEditor.apply()
    }

    fun getLastViewedTenant(ctx: Context): Long {
        val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
        return pref.getLong(lastViewedTenantKey, 0)
    }

    /**
     * The name is stored as given; passing null to putString removes the key instead of storing a
     * value.
     */
    fun setLastViewedTenantName(ctx: Context, tenantName: String?) {
        val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
        val prefEditor = pref.edit()
        prefEditor.putString(lastViewedTenantNameKey, tenantName)
        prefEditor.apply()
    }

    /**
     * As with the tenant, a null event ID is stored as 0, which getLastViewedEvent also returns
     * when the key is absent.
     */
    fun setLastViewedEvent(ctx: Context, eventId: Long?) {
        val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
        val prefEditor = pref.edit()
        prefEditor.putLong(lastViewedEventKey, eventId ?: 0)
        prefEditor.apply()
    }

    fun getLastViewedEvent(ctx: Context): Long {
        val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
        return pref.getLong(lastViewedEventKey, 0)
    }

    /**
     * Keyed per event, so each event remembers its own href; passing null removes that event's
     * entry.
     */
    fun setLastViewedEventMenuItem(ctx: Context, eventId: Long, href: String?) {
        val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
        val prefEditor = pref.edit()
        prefEditor.putString("$lastViewedEventMenuItemKey-$eventId", href)
        prefEditor.apply()
    }

    /**
     * Returns null when no entry exists for that event.
     */
    fun getLastViewedEventMenuItem(ctx: Context, eventId: Long): String? {
        val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
        return pref.getString("$lastViewedEventMenuItemKey-$eventId", null)
    }

    fun setLastCheckedAllMessagesTimestamp(ctx: Context, timeInMillis: Long) {
        val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
        val prefEditor = pref.edit()
        prefEditor.putLong(lastCheckedAllMessagesKey, timeInMillis)
        prefEditor.apply()
    }

    fun getLastCheckedAllMessagesTimestamp(ctx: Context): Long {
        val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
        return pref.getLong(lastCheckedAllMessagesKey, 0)
    }

    /**
     * The key combines the event ID and the other party's ID, e.g. event 5 and party abc give
     * LASTOUTGOINGMESSAGE_5_abc. A null event ID becomes the literal text null in the key, so it
     * still maps to one stable entry.
     */
    fun setLastOutgoingMessageTimestamp(
        ctx: Context,
        eventId: Long?,
        otherPartyId: String,
        timeInMillis: Long
    ) {
        val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
        val prefEditor = pref.edit()
        prefEditor.putLong("${lastOutgoingMessageKey}_${eventId}_${otherPartyId}", timeInMillis)
        prefEditor.apply()
    }

    /**
     * Must build the key exactly as the setter does; returns 0 when no time has been saved for
     * that event and party.
     */
    fun getLastOutgoingMessageTimestamp(ctx: Context, eventId: Long?, otherPartyId: String): Long {
        val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
        return pref.getLong("${lastOutgoingMessageKey}_${eventId}_${otherPartyId}", 0)
    }

    fun setLastUpdatedOrgCatalog(ctx: Context, timeInMillis: Long) {
        val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
        val prefEditor = pref.edit()
        prefEditor.putLong(lastUpdatedOrgCatalogKey, timeInMillis)
        prefEditor.apply()
    }

    /**
     * Returns 0 until setLastUpdatedOrgCatalog has stored a time.
     */
    fun getLastUpdatedOrgCatalog(context: Context): Long {
        val pref = context.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
        return pref.getLong(lastUpdatedOrgCatalogKey, 0)
    }

    fun setLastCheckedForAppUpdates(ctx: Context, timeInMillis: Long) {
        val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
        val prefEditor = pref.edit()
        prefEditor.putLong(lastCheckedForAppUpdatesKey, timeInMillis)
        prefEditor.apply()
    }

    fun getLastCheckedForAppUpdates(ctx: Context): Long {
        val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
        return pref.getLong(lastCheckedForAppUpdatesKey, 0)
    }

    fun setLastUpdatedMembershipCards(ctx: Context, timeInMillis: Long) {
        val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
        val prefEditor = pref.edit()
        prefEditor.putLong(lastUpdatedMembershipCardsKey, timeInMillis)
        prefEditor.apply()
    }

    fun getLastUpdatedMembershipCards(ctx: Context): Long {
        val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
        return pref.getLong(lastUpdatedMembershipCardsKey, 0)
    }

    /**
     * Read with a false default, so the flag stays false on a fresh install and after clearAllData
     * until the setter stores true.
     */
    fun getHasResetOrgContentForES_2023_5(ctx: Context): Boolean {
        val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
        return pref.getBoolean(hasResetOrgContentForES_2023_5, false)
    }

    fun setHasResetOrgContentForES_2023_5(ctx: Context, hasResetData: Boolean) {
        val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
        val prefEditor = pref.edit()
        prefEditor.putBoolean(hasResetOrgContentForES_2023_5, hasResetData)
        prefEditor.apply()
    }

    /**
     * Uses the same constant as setHasResetOrgLastUpdatedForES_2024_2 and defaults to false until
     * that setter stores true.
     */
    fun getHasResetOrgLastUpdatedForES_2024_2(ctx: Context): Boolean {
        val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
        return pref.getBoolean(hasResetOrgTimestampsForES2024_2, false)
    }

    fun setHasResetOrgLastUpdatedForES_2024_2(ctx: Context, hasResetData: Boolean) {
        val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
        val prefEditor = pref.edit()
        prefEditor.putBoolean(hasResetOrgTimestampsForES2024_2, hasResetData)
        prefEditor.apply()
    }

    /**
     * Defaults to false until setHasResetEventContentForES_2025_4 stores true.
     */
    fun getHasResetEventContentForES_2025_4(ctx: Context): Boolean {
        val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
        return pref.getBoolean(hasResetEventContentForES_2025_4, false)
    }

    fun setHasResetEventContentForES_2025_4(ctx: Context, hasResetData: Boolean) {
        val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
        val prefEditor = pref.edit()
        prefEditor.putBoolean(hasResetEventContentForES_2025_4, hasResetData)
        prefEditor.apply()
    }

    /**
     * Replaces the whole set for the event rather than merging. Because the key ends in the event
     * ID, a null event ID is stored under a key ending in _null.
     */
    fun setPendingTimelinePostIds(
        ctx: Context,
        eventId: Long?,
        pendingTimelinePostIds: Set<String?>
    ) {
        val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
        val prefEditor = pref.edit()
        prefEditor.putStringSet("${pendingTimelinePostsKey}_${eventId}", pendingTimelinePostIds)
        prefEditor.apply()
    }

    /**
     * Returns an empty HashSet when nothing is stored. A set returned for a stored key comes from
     * SharedPreferences, which does not allow it to be modified, so callers must copy it before
     * changing it.
     */
    fun getPendingTimelinePostIds(ctx: Context, eventId: Long?): Set<String> {
        val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
        return pref.getStringSet("${pendingTimelinePostsKey}_${eventId}", HashSet()) ?: HashSet()
    }

    /**
     * Uses commit(), so the write reaches disk before this returns; any exception is logged and
     * the referrer is left unsaved.
     */
    fun setInstallReferrer(ctx: Context, referrer: String) {
        try {
            val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
            val prefEditor = pref.edit()
            prefEditor.putString(campaignTrackingReferrerKey, referrer)
            prefEditor.commit()
        } catch (e: Exception) {
            Timber.e(e, "Exception caught in SettingsManager.setInstallReferrer()")
        }
    }

    /**
     * Returns null both when no referrer is stored and when reading throws.
     */
    fun getInstallReferrer(ctx: Context): String? {
        try {
            val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
            return pref.getString(campaignTrackingReferrerKey, null)
        } catch (e: Exception) {
            Timber.e(e, "Exception caught in SettingsManager.getInstallReferrer()")
        }
        return null
    }

    /**
     * Removes the key, after which getInstallReferrer returns null again.
     */
    fun clearInstallReferrer(ctx: Context) {
        try {
            val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
            val prefEditor = pref.edit()
            prefEditor.remove(campaignTrackingReferrerKey)
            prefEditor.apply()
        } catch (e: Exception) {
            Timber.e(e, "Exception caught in SettingsManager.clearInstallReferrer()")
        }
    }

    fun setOrgAccountLinkAlertStatus(ctx: Context, orgId: Long, active: Boolean) {
        try {
            val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
            val prefEditor = pref.edit()
            prefEditor.putBoolean("${orgId}_${orgAccountLinkAlertStatusKey}", active)
            prefEditor.apply()
        } catch (e: Exception) {
            Timber.e(e, "Exception caught in SettingsManager.setOrgAccountLinkAlertStatus()")
        }
    }

    /**
     * Defaults to true both for orgs with no stored value and when reading throws, so the status
     * counts as active until false is stored.
     */
    fun getOrgAccountLinkAlertStatus(ctx: Context, orgId: Long): Boolean {
        try {
            val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
            return pref.getBoolean("${orgId}_${orgAccountLinkAlertStatusKey}", true)
        } catch (e: Exception) {
            Timber.e(e, "Exception caught in SettingsManager.setOrgAccountLinkAlertStatus()")
        }
        return true
    }

    fun setHasShownOrgAccountLinkPrompt(ctx: Context, orgId: Long, hasShown: Boolean) {
        try {
            val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
            val prefEditor = pref.edit()
            prefEditor.putBoolean("${orgId}_${orgAccountLinkAlertPromptKey}", hasShown)
            prefEditor.apply()
        } catch (e: Exception) {
            Timber.e(e, "Exception caught in SettingsManager.setHasShownOrgAccountLinkPrompt()")
        }
    }

    /**
     * Defaults to false when nothing is stored, but returns true if reading throws, so a failed
     * read reports the prompt as already shown.
     */
    fun hasShownOrgAccountLinkPrompt(ctx: Context, orgId: Long): Boolean {
        try {
            val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
            return pref.getBoolean("${orgId}_${orgAccountLinkAlertPromptKey}", false)
        } catch (e: Exception) {
            Timber.e(e, "Exception caught in SettingsManager.hasShownOrgAccountLinkPrompt()")
        }
        return true
    }

    /**
     * Stores the display choice text as given, under a key with the event ID as its suffix.
     */
    fun setEventTimezoneDisplayPreference(ctx: Context, eventId: Long, timeDisplay: String) {
        try {
            val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
            val prefEditor = pref.edit()
            prefEditor.putString("${eventTimezoneDisplayKey}_${eventId}", timeDisplay)
            prefEditor.apply()
        } catch (e: Exception) {
            Timber.e(e, "Exception caught in SettingsManager.setEventTimezoneDisplayPreference()")
        }
    }

    /**
     * Returns EventTimeZone when the event has no stored choice, when the stored value reads back
     * as null, or when reading throws.
     */
    fun getEventTimezoneDisplayPreference(ctx: Context, eventId: Long): String {
        try {
            val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
            return pref.getString(
                "${eventTimezoneDisplayKey}_${eventId}",
                "EventTimeZone"
            ) ?: "EventTimeZone"
        } catch (e: Exception) {
            Timber.e(e, "Exception caught in SettingsManager.getEventTimezoneDisplayPreference()")
        }
        return "EventTimeZone"
    }

    /**
     * Tells an explicit choice apart from the default, since the getter returns EventTimeZone both
     * when that text was stored and when nothing was.
     */
    fun hasSetEventTimezoneDisplayPreference(ctx: Context, eventId: Long): Boolean {
        try {
            val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
            return pref.contains("${eventTimezoneDisplayKey}_${eventId}")
        } catch (e: Exception) {
            Timber.e(e, "Exception caught in SettingsManager.hasSetEventTimezoneDisplayPreference()")
        }
        return false
    }

    /**
     * Logs every call with its source, then writes only when the stored value differs, using
     * commit() so the write completes before returning. Because getUserMustRelogin returns false
     * when reading fails, a call with enabled set to false is then skipped as already set.
     */
    fun setUserMustRelogin(ctx: Context, enabled: Boolean, source: String?) {
        try {
            Timber.i("setUserMustRelogin($enabled) from $source")

            // Don't log or store it if the value is already set to the passed in value.
            val userMustRelogin = getUserMustRelogin(ctx)
            if (userMustRelogin != enabled) {
                // Runs before the write, so the diagnostic entry is recorded even if the commit
                // that follows does not succeed.
                Tools.logDiagnosticEvent(ctx, "setUserMustRelogin($enabled) [$source]")
                val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
                val prefEditor = pref.edit()
                prefEditor.putBoolean(userMustReloginKey, enabled)
                prefEditor.commit()
            } else {
                Timber.v("userMustRelogin value is already set to $userMustRelogin, so not setting it again.")
            }
        } catch (e: Exception) {
            Timber.e(e, "Exception caught in SettingsManager.setUserMustRelogin()")
        }
    }

    /**
     * Returns false both when the flag was never set and when reading throws.
     */
    fun getUserMustRelogin(ctx: Context): Boolean {
        try {
            val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
            return pref.getBoolean(userMustReloginKey, false)
        } catch (e: Exception) {
            Timber.e(e, "Exception caught in SettingsManager.getUserMustRelogin()")
        }
        return false
    }

    /**
     * Defaults to true when nothing is stored, so the prompt counts as wanted until false is
     * saved; a read failure returns false instead.
     */
    fun getShouldShowExactAlarmsPrompt(ctx: Context): Boolean {
        try {
            val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
            return pref.getBoolean(shouldShowExactAlarmsPromptKey, true)
        } catch (e: Exception) {
            Timber.e(e, "Exception caught in SettingsManager.getShouldShowExactAlarmsPrompt()")
        }
        return false
    }

    fun setShouldShowExactAlarmsPrompt(ctx: Context, shouldShow: Boolean) {
        try {
            val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
            val prefEditor = pref.edit()
            prefEditor.putBoolean(shouldShowExactAlarmsPromptKey, shouldShow)
            prefEditor.apply()
        } catch (e: Exception) {
            Timber.e(e, "Exception caught in SettingsManager.setShouldShowExactAlarmsPrompt()")
        }
    }

    /**
     * Reminders default to on for any event without a stored value, but a read failure returns
     * false.
     */
    fun getSessionRemindersEnabled(ctx: Context, eventId: Long): Boolean {
        try {
            val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
            return pref.getBoolean("${sessionRemindersEnabledKey}_$eventId", true)
        } catch (e: Exception) {
            Timber.e(e, "Exception caught in SettingsManager.getSessionRemindersEnabled()")
        }
        return false
    }

    fun setSessionRemindersEnabled(ctx: Context, eventId: Long, enabled: Boolean) {
        try {
            val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
            val prefEditor = pref.edit()
            prefEditor.putBoolean("${sessionRemindersEnabledKey}_$eventId", enabled)
            prefEditor.apply()
        } catch (e: Exception) {
            Timber.e(e, "Exception caught in SettingsManager.setSessionRemindersEnabled()")
        }
    }

    /**
     * Per-org flag that returns false until a value is stored for that org, and also when reading
     * throws.
     */
    fun getEngagefullyNextMenuListStyle(ctx: Context, orgId: Long): Boolean {
        try {
            val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
            return pref.getBoolean("${engagefullyNextMenuShowListStyleKey}_$orgId", false)
        } catch (e: Exception) {
            Timber.e(e, "Exception caught in SettingsManager.getEngagefullyNextMenuListStyle()")
        }
        return false
    }

    /**
     * Uses commit(), unlike most setters here, so the choice is on disk before this returns.
     */
    fun setEngagefullyNextMenuListStyle(ctx: Context, orgId: Long, showList: Boolean) {
        try {
            val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
            val prefEditor = pref.edit()
            prefEditor.putBoolean("${engagefullyNextMenuShowListStyleKey}_$orgId", showList)
            prefEditor.commit()
        } catch (e: Exception) {
            Timber.e(e, "Exception caught in SettingsManager.setEngagefullyNextMenuListStyle()")
        }
    }

    /**
     * Per-org flag that defaults to false until setHasCreatedDefaultEngagefullyNextShortcuts
     * stores true for that org.
     */
    fun getHasCreatedDefaultEngagefullyNextShortcuts(ctx: Context, orgId: Long): Boolean {
        try {
            val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
            return pref.getBoolean("${engagefullyNextHasCreatedDefaultShortcutsKey}_$orgId", false)
        } catch (e: Exception) {
            Timber.e(
                e,
                "Exception caught in SettingsManager.getHasCreatedDefaultEngagefullyNextShortcuts()"
            )
        }
        return false
    }

    fun setHasCreatedDefaultEngagefullyNextShortcuts(
        ctx: Context,
        orgId: Long,
        hasCreated: Boolean
    ) {
        try {
            val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
            val prefEditor = pref.edit()
            prefEditor.putBoolean("${engagefullyNextHasCreatedDefaultShortcutsKey}_$orgId", hasCreated)
            prefEditor.apply()
        } catch (e: Exception) {
            Timber.e(
                e,
                "Exception caught in SettingsManager.setHasCreatedDefaultEngagefullyNextShortcuts()"
            )
        }
    }

    /**
     * Converts each stored string to a Long, logging and skipping any entry that fails to parse,
     * e.g. {12, x} yields {12}. Returns an empty set when nothing is stored or when any other
     * exception is thrown.
     */
    fun getThriveLoggedInOrgs(ctx: Context): Set<Long> {
        try {
            val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
            // The early return applies only if getStringSet yields null despite the non-null
            // default.
            val setStrings = pref.getStringSet(thriveLoggedInOrgs, HashSet()) ?: return HashSet()

            // A new set is built instead of changing the one from preferences, which
            // SharedPreferences does not allow.
            val setLongs: MutableSet<Long> = HashSet()
            for (str in setStrings) {
                try {
                    setLongs.add(str.toLong())
                } catch (e: Exception) {
                    Timber.e(
                        e,
                        "Failed to parse org ID string to long in SettingsManager.getThriveLoggedInOrgs()"
                    )
                }
            }

            return setLongs
        } catch (e: Exception) {
            Timber.e(
                e,
                "Exception caught in SettingsManager.getThriveLoggedInOrgs()"
            )
        }
        return HashSet()
    }

    fun setThriveLoggedInOrgs(ctx: Context, orgIds: Set<Long>) {
        // Org IDs are stored as strings because preferences only hold string sets.
        try {
            val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
            val prefEditor = pref.edit()
            // Each Long becomes its decimal string, e.g. {12, 40} gives the strings 12 and 40,
            // which getThriveLoggedInOrgs parses back.
            val idStrings: Set<String> = orgIds.map { it.toString() }.toSet()
            // Replaces the whole stored set, so callers must pass every logged-in org, not only
            // the ones being added.
            prefEditor.putStringSet(thriveLoggedInOrgs, idStrings)
            prefEditor.apply()
        } catch (e: Exception) {
            Timber.e(e, "Exception caught in SettingsManager.setThriveLoggedInOrgs()")
        }
    }

    /**
     * Returns false until a value is stored, and also when reading throws.
     */
    fun getThriveShowSignatures(ctx: Context): Boolean {
        try {
            val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
            return pref.getBoolean(thriveShowSignatures, false)
        } catch (e: Exception) {
            Timber.e(e, "Exception caught in SettingsManager.getThriveShowSignatures()")
        }
        return false
    }

    fun setThriveShowSignatures(ctx: Context, showSignatures: Boolean) {
        try {
            val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
            val prefEditor = pref.edit()
            prefEditor.putBoolean(thriveShowSignatures, showSignatures)
            prefEditor.apply()
        } catch (e: Exception) {
            Timber.e(e, "Exception caught in SettingsManager.setThriveShowSignatures()")
        }
    }

    /**
     * The banner counts as shown for any org with no stored value; a read failure returns false
     * instead.
     */
    fun getThriveShowNotificationBanner(ctx: Context, orgId: Long): Boolean {
        try {
            val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
            return pref.getBoolean("${thriveShowNotificationBanner}_$orgId", true)
        } catch (e: Exception) {
            Timber.e(e, "Exception caught in SettingsManager.getThriveShowNotificationBanner()")
        }
        return false
    }

    fun setThriveShowNotificationBanner(ctx: Context, orgId: Long, showBanner: Boolean) {
        try {
            val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
            val prefEditor = pref.edit()
            prefEditor.putBoolean("${thriveShowNotificationBanner}_$orgId", showBanner)
            prefEditor.apply()
        } catch (e: Exception) {
            Timber.e(e, "Exception caught in SettingsManager.setThriveShowNotificationBanner()")
        }
    }

    /**
     * Returns the org's stored keys, or an empty set when none are stored or reading throws; the
     * returned set must not be modified.
     */
    fun getThriveReportedItemKeys(ctx: Context, orgId: Long): Set<String> {
        try {
            val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
            return pref.getStringSet("${thriveReportedItems}_$orgId", emptySet()) ?: emptySet()
        } catch (e: Exception) {
            Timber.e(e, "Exception caught in SettingsManager.getThriveReportedItemKeys()")
        }
        return emptySet()
    }

    /**
     * Copies the stored keys into a new HashSet, adds the item and stores the copy. The copy is
     * needed because SharedPreferences does not allow the set it returns to be modified. Adding a
     * key that is already present leaves the stored set unchanged.
     */
    fun addThriveReportedItemKey(ctx: Context, orgId: Long, itemKey: String) {
        try {
            val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
            val items = (pref.getStringSet("${thriveReportedItems}_$orgId", emptySet())
                ?: emptySet()).toHashSet()
            items.add(itemKey)
            val prefEditor = pref.edit()
            prefEditor.putStringSet("${thriveReportedItems}_$orgId", items)
            prefEditor.apply()
        } catch (e: Exception) {
            Timber.e(e, "Exception caught in SettingsManager.addThriveReportedItemKey()")
        }
    }

    fun setScheduleAgendaFilterState(ctx: Context, eventId: Long, enabled: Boolean) {
        try {
            val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
            val prefEditor = pref.edit()
            prefEditor.putBoolean("${scheduleAgendaFilterState}_$eventId", enabled)
            prefEditor.apply()
        } catch (e: Exception) {
            Timber.e(e, "Exception caught in SettingsManager.setScheduleAgendaFilterState()")
        }
    }

    /**
     * Per-event flag that defaults to false until setScheduleAgendaFilterState stores a value.
     */
    fun getScheduleAgendaFilterState(ctx: Context, eventId: Long): Boolean {
        try {
            val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
            return pref.getBoolean("${scheduleAgendaFilterState}_$eventId", false)
        } catch (e: Exception) {
            Timber.e(e, "Exception caught in SettingsManager.getScheduleAgendaFilterState()")
        }
        return false
    }

    /**
     * Writes the data and its timestamp through one editor and one apply(), so both keys change
     * together; the Instant is stored as epoch milliseconds.
     */
    fun saveHostingTimeSlots(ctx: Context, configId: String, data: String, timestamp: Instant) {
        try {
            val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
            val prefEditor = pref.edit()
            prefEditor.putString("${cachedHostingTimeSlots}_$configId", data)
            prefEditor.putLong("${cachedHostingTimeSlotsTimestamp}_$configId", timestamp.toEpochMilli())
            prefEditor.apply()
        } catch (e: Exception) {
            Timber.e(e, "Exception caught in SettingsManager.saveHostingTimeSlots()")
        }
    }

    /**
     * Returns the cached text with its save time, or null when no data is stored for the config or
     * when reading throws.
     */
    fun loadHostingTimeSlots(ctx: Context, configId: String): CachedTimeSlots? {
        try {
            val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
            val data = pref.getString("${cachedHostingTimeSlots}_$configId", null)
            // A missing timestamp reads as 0, so data stored without one still loads, with a time
            // at the epoch.
            val timestamp = Instant.ofEpochMilli(pref.getLong("${cachedHostingTimeSlotsTimestamp}_$configId", 0))
            // Instant.ofEpochMilli never returns null, so whether a result is returned depends on
            // the data alone.
            if ((data != null) && (timestamp != null)) {
                return CachedTimeSlots(data, timestamp)
            }
        } catch (e: Exception) {
            Timber.e(e, "Exception caught in SettingsManager.loadHostingTimeSlots()")
        }

        return null
    }

    /**
     * Removes both keys in one edit, so the data and its timestamp disappear together.
     */
    fun clearHostingTimeSlots(ctx: Context, configId: String) {
        try {
            val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
            val prefEditor = pref.edit()
            prefEditor.remove("${cachedHostingTimeSlots}_$configId")
            prefEditor.remove("${cachedHostingTimeSlotsTimestamp}_$configId")
            prefEditor.apply()
        } catch (e: Exception) {
            Timber.e(e, "Exception caught in SettingsManager.clearHostingTimeSlots()")
        }
    }

    /**
     * Clears every key in the file, including the installation ID and all per-event and per-org
     * entries. It uses commit(), so the file is empty on disk before this returns, and it has no
     * try/catch, so exceptions reach the caller.
     */
    fun clearAllData(ctx: Context) {
        val pref = ctx.getSharedPreferences(preferencesFilename, Activity.MODE_PRIVATE)
        val prefEditor = pref.edit()
        prefEditor.clear()
        prefEditor.commit()
    }

}
