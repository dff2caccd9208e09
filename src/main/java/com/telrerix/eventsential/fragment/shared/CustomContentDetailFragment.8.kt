package com.telrerix.eventsential.fragment.shared

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.events.ExhibitorDetailActivity
import com.telrerix.eventsential.activity.events.SessionDetailActivity
import com.telrerix.eventsential.activity.events.SpeakerDetailActivity
import com.telrerix.eventsential.dialog.MultiButtonDialogFragmentListener
import com.telrerix.eventsential.dialog.ShareFormatDialog
import com.telrerix.eventsential.greendao.CustomListItem
import com.telrerix.eventsential.greendao.EventItemType
import com.telrerix.eventsential.greendao.Exhibitor
import com.telrerix.eventsential.greendao.ExhibitorTag
import com.telrerix.eventsential.greendao.Session
import com.telrerix.eventsential.greendao.SessionTag
import com.telrerix.eventsential.greendao.Speaker
import com.telrerix.eventsential.greendao.Tag
import com.telrerix.eventsential.greendao.TagGroup
import com.telrerix.eventsential.greendao.dao.CustomListItemDao
import com.telrerix.eventsential.greendao.dao.EventItemTypeDao
import com.telrerix.eventsential.greendao.dao.ExhibitorDao
import com.telrerix.eventsential.greendao.dao.SessionDao
import com.telrerix.eventsential.greendao.dao.SpeakerDao
import com.telrerix.eventsential.greendao.dao.TenantResourceDao
import com.telrerix.eventsential.model.TextFormat
import com.telrerix.eventsential.util.Analytics
import com.telrerix.eventsential.util.Extensions.removeHidden
import com.telrerix.eventsential.util.Extensions.showIf
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.export.CustomListItemExporter
import java.text.DateFormat
import org.greenrobot.greendao.query.CountQuery
import timber.log.Timber

class CustomContentDetailFragment : ContentDetailFragment() {

    private var hasPopulatedRelatedItems = false
    private fun populateRelatedItemsLookup() {
        try {
            val item = item
            // Parse the pipe-delimited related item IDs, skipping any that aren't numeric
            val itemIds: List<Long>? = item?.relatedItemIds
                ?.split("|")
                ?.mapNotNull { it.toLongOrNull() }

            // A null field, "" or a field with no numeric parts such as "abc|x" yields no IDs and
            // takes the else branch. For example, "12|abc|34" gives [12, 34].
            if (!itemIds.isNullOrEmpty()) {
                val daoSession = EFApp.getInstance().daoSession
                val itemTypeDao = daoSession.eventItemTypeDao
                val existingTypes = itemTypeDao
                    .queryBuilder()
                    .where(EventItemTypeDao.Properties.ItemId.`in`(itemIds)).list()
                // These are the IDs with no cached EventItemType row. Only they go through the
                // per-table lookups below.
                val missingIds = itemIds.filter {
                    !existingTypes!!.map { t -> t.itemId }.contains(it)
                }
                // The map is rebuilt from scratch on every call, seeded with the cached types.
                relatedItems = HashMap()
                for (type in existingTypes!!) {
                    relatedItems!![type.itemId] = type.itemType
                }
                if (!missingIds.isEmpty()) {
                    // We'll need to lookup any missing types and then cache the results
                    val itemTypesToCache = ArrayList<EventItemType>()
                    // Each count query is built once with a placeholder ID of 0. Parameter 0 is
                    // overwritten with the real ID before every count() call, so the queries are
                    // reused across the loop.
                    val sessionCountQuery: CountQuery<Session> = daoSession.sessionDao
                        .queryBuilder().where(
                            SessionDao.Properties.Id.eq(0)
                        ).buildCount()
                    val speakerCountQuery: CountQuery<Speaker> = daoSession.speakerDao
                        .queryBuilder().where(
                            SpeakerDao.Properties.Id.eq(0)
                        ).buildCount()
                    val exhibitorCountQuery: CountQuery<Exhibitor> = daoSession.exhibitorDao
                        .queryBuilder().where(ExhibitorDao.Properties.Id.eq(0)).buildCount()
                    val customCountQuery: CountQuery<CustomListItem> =
                        daoSession.customListItemDao
                            .queryBuilder().where(CustomListItemDao.Properties.Id.eq(0))
                            .buildCount()
                    val tenantResourceQuery = daoSession.tenantResourceDao.queryBuilder()
                        .where(TenantResourceDao.Properties.Id.eq(0)).buildCount()
                    // Detection order is Session, Speaker, Exhibitor (these three only while an
                    // event is selected), then Custom, then Handout (only while an org is
                    // selected). The first match wins, so an ID found in several tables is
                    // recorded under the earliest type.
                    for (id in missingIds) {
                        var typeDetected = false
                        if (null != EFApp.getInstance().selectedEvent) {
                            sessionCountQuery.setParameter(0, id)
                            if (sessionCountQuery.count() > 0) {
                                itemTypesToCache.add(EventItemType(id, "Session"))
                                relatedItems!![id] = "Session"
                                typeDetected = true
                            }
                            if (!typeDetected) {
                                speakerCountQuery.setParameter(0, id)
                                if (speakerCountQuery.count() > 0) {
                                    itemTypesToCache.add(EventItemType(id, "Speaker"))
                                    relatedItems!![id] = "Speaker"
                                    typeDetected = true
                                }
                            }

                            if (!typeDetected) {
                                exhibitorCountQuery.setParameter(0, id)
                                if (exhibitorCountQuery.count() > 0) {
                                    itemTypesToCache.add(EventItemType(id, "Exhibitor"))
                                    relatedItems!![id] = "Exhibitor"
                                    typeDetected = true
                                }
                            }
                        }
                        if (!typeDetected) {
                            customCountQuery.setParameter(0, id)
                            if (customCountQuery.count() > 0) {
                                itemTypesToCache.add(EventItemType(id, "Custom"))
                                relatedItems!![id] = "Custom"
                                typeDetected = true
                            }
                        }

                        // Skip this if we already found an item match or there is no valid org filter
                        if (null != EFApp.getInstance().selectedOrg && !typeDetected) {
                            tenantResourceQuery.setParameter(0, id)
                            if (tenantResourceQuery.count() > 0) {
                                itemTypesToCache.add(EventItemType(id, "Handout"))
                                relatedItems!![id] = "Handout"
                            }
                        }
                    }
                    // Types found are written back so later calls resolve these IDs from the
                    // EventItemType table. IDs that match no table are not cached and are looked
                    // up again on every call.
                    if (itemTypesToCache.isNotEmpty()) {
                        // Insert-or-replace in one transaction, so an ID that somehow already has
                        // a row is overwritten rather than duplicated.
                        itemTypeDao.insertOrReplaceInTx(itemTypesToCache)
                    }
                }
            } else {
                // With no related IDs, the lookup is an empty map rather than null.
                relatedItems = HashMap()
                hasPopulatedRelatedItems = true
            }
        } catch (ex: Exception) {
            Timber.e(ex, "Failed to populate related items lookup table")
        }
    }

    private var relatedItems: HashMap<Long, String>? = null
    private fun openSessionDetails(sessionId: Long?) {
        // A detached fragment has no context to start from, so nothing opens. The same holds for
        // the speaker and exhibitor openers.
        val activity = activity
        if (null == activity) {
            return
        }
        startActivity(
            Intent(activity, SessionDetailActivity::class.java).putExtra(
                "SessionID",
                sessionId
            )
        )
    }

    private fun openSpeakerDetails(speakerId: Long?) {
        val activity = activity
        if (null == activity) {
            return
        }
        startActivity(
            Intent(activity, SpeakerDetailActivity::class.java).putExtra(
                "SpeakerID",
                speakerId
            )
        )
    }

    private fun openExhibitorDetails(exhibitorId: Long?) {
        val activity = activity
        if (null == activity) {
            return
        }
        startActivity(
            Intent(activity, ExhibitorDetailActivity::class.java).putExtra(
                "ExhibitorID",
                exhibitorId
            )
        )
    }

    // Returns the featured sessions among the given ones as a map where the key
    // is the session's ID and the value is the name of the tag that qualifies
    // it as featured.
    private fun getFeaturedSessions(sessions: List<Session>): Map<Long, String> {
        val daoSession = EFApp.getInstance().daoSession
        val tagDao = daoSession.tagDao
        val featuredSessionsMap: MutableMap<Long, String> = HashMap()
        var map: Tag?

        // Collect all featured sessions and their corresponding tag
        for (session in sessions) {
            // Tag rows are loaded one at a time per session tag. A tag whose row is missing is
            // skipped.
            for (ts: SessionTag in session.tags) {
                map = tagDao.load(ts.tagId)
                if (null == map) {
                    continue
                }
                try {
                    val group: TagGroup? = map.tagGroup
                    // The match on the role is exact and case-sensitive. Only the first featured
                    // tag in the session's tag order is recorded, because of the break.
                    if (group?.role != null && "featured" == group.role) {
                        featuredSessionsMap[session.id] = map.name
                        break
                    }
                } catch (ex: Exception) {
                    // A failure reading one tag's group is logged and the next tag is still
                    // checked.
                    Timber.w(ex, "Unable to check tag featured status")
                }
            }
        }

        return featuredSessionsMap
    }

    // Returns the featured exhibitors among the given ones as a map where the key
    // is the exhibitor's ID and the value is the name of the tag that qualifies
    // it as featured.
    private fun getFeaturedExhibitors(exhibitors: List<Exhibitor>): Map<Long, String> {
        val daoSession = EFApp.getInstance().daoSession
        val tagDao = daoSession.tagDao
        val featuredExhibitorsMap: MutableMap<Long, String> = HashMap()
        var map: Tag?

        // Collect all featured exhibitors and their corresponding tag
        for (exhibitor in exhibitors) {
            for (et: ExhibitorTag in exhibitor.tags) {
                map = tagDao.load(et.tagId)
                if (null == map) {
                    continue
                }
                try {
                    val group: TagGroup? = map.tagGroup
                    // Same rule as for sessions: an exact "featured" role, and the first matching
                    // tag's name wins.
                    if (group?.role != null && "featured" == group.role) {
                        featuredExhibitorsMap[exhibitor.id] = map.name
                        break
                    }
                } catch (ex: Exception) {
                    Timber.w(ex, "Unable to check tag featured status")
                }
            }
        }

        return featuredExhibitorsMap
    }

    private val userRoles = HashSet<String>()
    private fun updateSessionSelection(sessionId: Long, interestLevel: Int) {
        // With no selected event there is nothing to key the flag to, so this is a no-op.
        val event = EFApp.getInstance().selectedEvent ?: return
        EFApp.getInstance().updateSessionFlag(sessionId, event.id, interestLevel)
    }

    private fun updateChildSessionSelections(parentSessionId: Long, interestLevel: Int) {
        val event = EFApp.getInstance().selectedEvent ?: return
        var children = EFApp.getInstance().daoSession.sessionDao.queryBuilder()
            .where(
                SessionDao.Properties.ParentSessionId.eq(parentSessionId),
                SessionDao.Properties.IsActive.eq(true)
            )
            .list()
        // Only the children returned by removeHidden for userRoles are flagged. The parent's own
        // flag is not changed here.
        children = removeHidden(children, userRoles)

        EFApp.getInstance().bulkUpdateSessionFlags(
            children, parentSessionId, event.id, interestLevel
        )
    }

    private fun updateExhibitorSelection(exhibitorId: Long, interestLevel: Int) {
        val event = EFApp.getInstance().selectedEvent ?: return
        EFApp.getInstance().updateExhibitorFlag(exhibitorId, event.id, interestLevel)
    }

    private var itemId: Long = 0
    private var _item: CustomListItem? = null
    private var menu: Menu? = null
    /**
     * menu is null until onCreateOptionsMenu runs, so calls made before then do nothing.
     */
    private fun updateMenuItems() {
        if (null != menu) {
            val item: MenuItem? = menu!!.findItem(R.id.addToCalendar)
            if (null != item) {
                // Add-to-calendar is offered only when the item has a start time.
                showIf(item, this.item?.startTime != null)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.custom_list_item_detail, menu)

        // The menu is kept so updateMenuItems can refresh visibility later, once the item is
        // known.
        this.menu = menu
        updateMenuItems()
        super.onCreateOptionsMenu(menu, inflater)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.shareAsText) {
            shareText(null)
            return true
        } else if (item.itemId == R.id.addToCalendar) {
            shareCalendarEvent()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun shareText(textFormat: TextFormat?) {
        val activity: FragmentActivity? = activity
        if (null == activity) {
            // No activity, quick abort
            return
        }
        val item: CustomListItem? = item
        if (null == item) {
            // No item selected, quick abort
            return
        }
        // A null format means the user has not chosen yet. The dialog below calls back into this
        // method with HTML or PLAINTEXT, and neutral cancels the share.
        if (null != textFormat) {
            val inmutableDate =
                DateFormat.getDateInstance(DateFormat.FULL)
            val inmutableTime =
                DateFormat.getTimeInstance(DateFormat.SHORT)
            val event = EFApp.getInstance().selectedEvent
            if (null != event) {
                if (null != event.timeZone) {
                    // Dates and times are formatted in the event's time zone when it has one.
                    // Otherwise the device default is used.
                    inmutableDate.setTimeZone(event.timeZone)
                    inmutableTime.setTimeZone(event.timeZone)
                }

                // When both an event and an org are selected, the share is logged once for each.
                Analytics.logEvent_shared_content(
                    null, event, "Custom", "summary"
                )
            }

            val org = EFApp.getInstance().selectedOrg
            if (null != org) {
                Analytics.logEvent_shared_content(
                    org, null, "Custom", "summary"
                )
            }

            val summary = CustomListItemExporter(activity).export(
                item, textFormat, null, inmutableDate, inmutableTime
            )
                .toString()
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            // The MIME type follows the chosen format so receiving apps can tell HTML from plain
            // text.
            if (textFormat == TextFormat.HTML) {
                sendIntent.type = "text/html"
            } else {
                sendIntent.type = "text/plain"
            }
            sendIntent.putExtra(Intent.EXTRA_TEXT, summary)

            // If launching the chooser fails, the failure is logged and the user sees the
            // too-large error.
            try {
                startActivity(
                    Intent.createChooser(
                        sendIntent,
                        getString(R.string.MenuItemShareAsSummary)
                    )
                )
            } catch (ex: Exception) {
                Timber.e(ex, "Failed to export custom content item summary")
                this.activity?.toast(R.string.ErrorExportTooLargeFatal)
            }
        } else {
            // Without a fragment manager the format dialog cannot be shown, so the share fails
            // with a toast.
            if (null == fragmentManager) {
                this.activity?.toast(R.string.ErrorFailedToExport)
            } else {
                val fm = fragmentManager
                if (null != fm) {
                    val confirmationDialog = ShareFormatDialog()
                    confirmationDialog.listener = object : MultiButtonDialogFragmentListener {
                        override fun onPositiveActionSelected() {
                            shareText(TextFormat.HTML)
                        }

                        override fun onNegativeActionSelected() {
                            shareText(TextFormat.PLAINTEXT)
                        }

                        override fun onNeutralActionSelected() {
                            // Nothing to do
                        }
                    }
                    confirmationDialog.show(fm, "YesNoDialogFragment")
                }
            }
        }
    }

    private fun shareCalendarEvent() {
        val activity: FragmentActivity? = activity
        if (null == activity) {
            // No activity, quick abort
            return
        }
        val item: CustomListItem? = item
        if (null == item) {
            // No item selected, quick abort
            return
        }
        val calendarEvent = CustomListItemExporter(activity)
            .exportCalendarEvent(item)
        val event = EFApp.getInstance().selectedEvent
        if (null != event) {
            Analytics.logEvent_shared_content(
                null, event, "Custom", "calendar event"
            )
        }

        val org = EFApp.getInstance().selectedOrg
        if (null != org) {
            Analytics.logEvent_shared_content(
                org, null, "Custom", "calendar event"
            )
        }

        try {
            startActivity(
                Intent.createChooser(
                    calendarEvent, getString(R.string.MenuItemShareAsEvent)
                )
            )
        } catch (ex: Exception) {
            activity.toast(
                R.string.ErrorMissingFeature, Toast.LENGTH_LONG
            )
        }
    }

    // Set the ID of the custom list item being displayed
    fun setItemId(itemId: Long) {
        // Clearing _item makes the next access load the newly selected item. The scroll position
        // returns to the top so the new item is not shown mid-page.
        this.itemId = itemId
        _item = null
        binding.scrollView.scrollTo(0, 0)
    }

    private inner class UpdateReceiver : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            // Broadcasts that arrive while the fragment is detached are ignored.
            activity ?: return
            // 0 is the default for a missing extra and means "no filter". A non-zero ID must match
            // the current selection or the broadcast is ignored.
            val eventId = intent.getLongExtra("EventID", 0)
            val orgId = intent.getLongExtra("TenantID", 0)
            val event = EFApp.getInstance().selectedEvent
            val org = EFApp.getInstance().selectedOrg

            // If an event ID was passed in, ensure it matches the current selection
            if (0L != eventId) {
                if (null == event) {
                    return
                } else if (null == event.id || event.id != eventId) {
                    return
                }
            }

            // If an organization ID was passed in, ensure it matches the current selection
            if (0L != orgId) {
                if (null == org) {
                    return
                } else if (null == org.id || org.id != orgId) {
                    return
                }
            }

            // Nab the success value
            val success = intent.getBooleanExtra("Success", false)
            if (success) {
                // Reload the data from the DB
                loadDetails()
            }
        }
    }
}
