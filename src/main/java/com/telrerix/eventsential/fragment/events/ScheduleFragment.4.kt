package com.telrerix.eventsential.fragment.events

import com.telrerix.eventsential.util.Extensions.removeHidden
import androidx.collection.LongSparseArray
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.fragment.shared.FilterableListFragment
import com.telrerix.eventsential.greendao.Appointment
import com.telrerix.eventsential.greendao.Session
import com.telrerix.eventsential.greendao.SessionSpeaker
import com.telrerix.eventsential.greendao.Speaker
import com.telrerix.eventsential.greendao.Tag
import com.telrerix.eventsential.greendao.dao.SessionDao
import com.telrerix.eventsential.greendao.dao.SessionSpeakerDao
import com.telrerix.eventsential.greendao.dao.SessionTagDao
import com.telrerix.eventsential.greendao.dao.SpeakerDao
import com.telrerix.eventsential.greendao.dao.TagGroupDao
import com.telrerix.eventsential.model.FilterListItem
import com.telrerix.eventsential.util.Extensions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ScheduleFragment : FilterableListFragment() {

    // ── UI ───────────────────────────────────────────────────────────────────────

    private var adapter: ScheduleAdapter? = null

    // ── Per-session lookup tables ─────────────────────────────────────────────────

    private val userRoles = HashSet<String>()
    private val selectedChildCounts = LongSparseArray<Int>()
    private val parentSessionNames = LongSparseArray<String>()
    private val sessionSpeakerNames = LongSparseArray<String>()

    // Matches list items that are appointments whose server id is in the given list
    private fun isSelectedAppointment(selectedAppointmentServerIds: List<Long?>, item: Any): Boolean =
        item is Appointment && selectedAppointmentServerIds.contains(item.apiId)

    // ── Filter tags ───────────────────────────────────────────────────────────────

    private fun loadTags() {
        // Returning here leaves the existing filter list untouched.
        val ctx = activity ?: return
        val eventId = EFApp.instance.selectedEvent?.id?.toLong() ?: return
        // Clearing first keeps the state toggles ahead of all tag groups.
        filterListItems.clear()
        addStateTogglesToFilterList()

        val dao = EFApp.instance.daoSession

        // Show only groups that have at least one tag with at least one active session
        val tagGroups = dao.tagGroupDao.queryBuilder()
            .where(TagGroupDao.Properties.EventId.eq(eventId),
                   TagGroupDao.Properties.ItemType.eq("session"))
            .orderAsc(TagGroupDao.Properties.SortOrder)
            .list()

        for (tagGroup in tagGroups) {
            val tags = tagGroup.tags
            // This sort and the removeAll below change the list from tagGroup.tags in place. The
            // sort key falls back to name when sortLabel is null or blank, and ignores case.
            tags.sortWith { tag1, tag2 ->
                val sort1 = if (tag1.sortLabel.isNullOrBlank()) tag1.name else tag1.sortLabel
                val sort2 = if (tag2.sortLabel.isNullOrBlank()) tag2.name else tag2.sortLabel
                sort1.compareTo(sort2, ignoreCase = true)
            }
            if (tags.isNotEmpty()) {
                // Filter out tags that have no active sessions
                val tagsWithoutSessions = ArrayList<Tag>()
                for (tag in tags) {
                    val builder = dao.sessionTagDao.queryBuilder()
                        .where(SessionTagDao.Properties.TagId.eq(tag.id))
                    // The join counts only links to active sessions, so tags whose sessions are
                    // all inactive are dropped.
                    builder.join(SessionTagDao.Properties.SessionId, Session::class.java, SessionDao.Properties.Id)
                        .where(SessionDao.Properties.IsActive.eq(true))
                    if (builder.count() == 0L) {
                        tagsWithoutSessions.add(tag)
                    }
                }
                tags.removeAll(tagsWithoutSessions)

                // Add only the groups with at least one tag
                if (tags.isNotEmpty()) {
                    // Heading rows carry no tag or group id, and item rows carry both.
                    filterListItems.add(FilterListItem(tagGroup.name, FilterListItem.RowType.HEADING, null, null, null))
                    for (tag in tags) {
                        filterListItems.add(FilterListItem(tag.name, FilterListItem.RowType.ITEM, null, tag.id, tag.groupId))
                    }
                }
            }
        }
        // Later loads refill the same list, so the existing adapter only needs a refresh.
        if (filterPanelAdapter == null) {
            createFilterPanelAdapter(ctx, filterListItems)
        } else {
            filterPanelAdapter?.notifyDataSetChanged()
        }
    }

    // ── Lookup table population ──────────────────────────────────────────────────

    private fun populateParentSessionNamesLookup(allSessions: List<Session>) {
        val parentNamesById = LongSparseArray<String>()
        allSessions
            .filter { it.relationshipType == "Parent" }
            .map { it.id to it.name }
            .forEach { parentNamesById.put(it.first, it.second) }

        // The table is built in a local array and swapped in on the main dispatcher, so the
        // adapter is only notified once the whole table is in place. Clearing first drops parents
        // left over from an earlier load.
        CoroutineScope(Dispatchers.Main).launch {
            parentSessionNames.clear()
            parentSessionNames.putAll(parentNamesById)
            adapter?.notifyDataSetChanged()
        }
    }

    private fun populateChildSessionCounts(allSessions: List<Session>) {
        val childCountsById = LongSparseArray<Int>()
        for (parent in allSessions) {
            // Only sessions with non-blank childSessionIds get an entry. The count comes from
            // ParentSessionId, not from that string, and counts active, unhidden children with
            // interestLevel 1. Zero is stored, not omitted.
            if (!parent.childSessionIds.isNullOrBlank()) {
                val children = (EFApp.instance.daoSession.sessionDao.queryBuilder()
                        .where(SessionDao.Properties.ParentSessionId.eq(parent.id),
                               SessionDao.Properties.IsActive.eq(true))
                        .list()).removeHidden(userRoles
                ).filter { it.interestLevel == 1 }
                childCountsById.put(parent.id, children.size)
            }
        }

        CoroutineScope(Dispatchers.Main).launch {
            selectedChildCounts.clear()
            selectedChildCounts.putAll(childCountsById)
            adapter?.notifyDataSetChanged()
        }
    }

    private fun populateSpeakerNamesLookup(allSessions: List<Session>) {
        val namesById = LongSparseArray<String>()

        // Ids are processed in chunks of 999 to keep each IN query within SQLite's parameter limit
        val sessionIds = ArrayList<Long>()
        // Each chunk holds at most 999 ids, so 2500 sessions give three queries (999, 999, 502).
        for (chunk in allSessions.chunked(999)) {
            sessionIds.addAll(chunk.map { it.id })
        }

        val sessionSpeakers = ArrayList<SessionSpeaker>()
        for (chunk in sessionIds.chunked(999)) {
            sessionSpeakers.addAll(EFApp.instance.daoSession.sessionSpeakerDao.queryBuilder()
                .where(SessionSpeakerDao.Properties.SessionId.`in`(chunk))
                .list())
        }

        val speakers = ArrayList<Speaker>()
        for (chunk in sessionSpeakers.chunked(999)) {
            speakers.addAll(EFApp.instance.daoSession.speakerDao.queryBuilder()
                .where(SpeakerDao.Properties.Id.`in`(chunk.map { it.speakerId }))
                .list())
        }

        for (session in allSessions) {
            // Each session scans every link and speaker, so the cost grows with sessions × links.
            // Names are joined with one space, so two speakers read as "Ann Lee Bo Chan".
            val speakerIds = sessionSpeakers.filter { it.sessionId == session.id }.map { it.speakerId }
            val names = speakers.filter { speakerIds.contains(it.id) }
                .joinToString(" ") { "${it.firstName} ${it.lastName}" }
            // Sessions without speakers get no entry rather than an empty string.
            if (names.isNotBlank()) {
                namesById.put(session.id, names)
            }
        }

        CoroutineScope(Dispatchers.Main).launch {
            sessionSpeakerNames.clear()
            sessionSpeakerNames.putAll(namesById)
            adapter?.notifyDataSetChanged()
        }
    }
}
