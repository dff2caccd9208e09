/*
 * Shows the selected event's people directory as a list grouped by the first letter of each family
 * name, narrowed by tag filters, a text search and a favorites-only switch. On resume it registers
 * a broadcast receiver, builds the filter panel rows from the event's tag groups, then runs
 * loadData. loadData queries the entries, merges each with its alternate identities, filters and
 * sorts them, and refills listItems, which DirectoryAdapter renders. Control panel events and
 * matching broadcasts rerun loadData. Tapping a row reads IDs that getView stored on the row and
 * opens a profile, either as a new activity or, in tablet mode, as a detail fragment.
 */
package com.telrerix.eventsential.fragment.events

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.events.SocialProfileActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.databinding.FragmentDirectoryBinding
import com.telrerix.eventsential.fragment.shared.FilterableListFragment
import com.telrerix.eventsential.fragment.shared.SocialProfileFragment
import com.telrerix.eventsential.greendao.EventDirectoryEntry
import com.telrerix.eventsential.greendao.dao.EventDirectoryEntryDao
import com.telrerix.eventsential.greendao.dao.RegistrantTagDao
import com.telrerix.eventsential.greendao.dao.TagGroupDao
import com.telrerix.eventsential.model.FilterListItem
import com.telrerix.eventsential.model.GroupedListItem
import com.telrerix.eventsential.model.GroupedListItemType
import com.telrerix.eventsential.model.MergedDirectoryEntry
import com.telrerix.eventsential.ui.other.AvatarLayout
import com.telrerix.eventsential.util.Analytics
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.makeInvisible
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Tools
import java.util.Locale
import org.greenrobot.greendao.query.WhereCondition
import timber.log.Timber

class DirectoryFragment : FilterableListFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds no views while it
     * has no view hierarchy.
     */
    private var _binding: FragmentDirectoryBinding? = null

    /**
     * Throws if read outside the window from onCreateView to onDestroyView, so every path that
     * touches binding must run only while the view exists.
     */
    private val binding get() = _binding!!

    /**
     * This same list instance is handed to DirectoryAdapter, so loadData clears and refills it in
     * place and then only calls notifyDataSetChanged; assigning a new list would leave the adapter
     * showing the old one.
     */
    private val listItems = ArrayList<GroupedListItem<MergedDirectoryEntry>>()
    /**
     * Created on the first loadData that reaches rendering, and kept across view recreation.
     */
    private var directoryAdapter: DirectoryAdapter? = null

    /**
     * Loaded in onActivityCreated and tinted in onResume; the filled variant marks the selected
     * row in tablet mode.
     */
    private var disclosureDrawable: Drawable? = null
    private var disclosureDrawableFilled: Drawable? = null

    private var searchActionView: MenuItem? = null

    /**
     * Created in onCreate, registered in onResume and unregistered in onPause.
     */
    private lateinit var directoryReceiver: DirectoryUpdateReceiver

    /**
     * Refreshed from EFAccountManager on every loadData; used both for the favorites filter and
     * for the flag passed to setAvatar.
     */
    private var favoriteEmailHashes: Set<String> = HashSet()
    /**
     * Copied from the selected event on every loadData; it chooses which record visibleRecord
     * returns, and that record drives sorting, grouping and each row's text.
     */
    private var prioritizeRegistrantData: Boolean = false
    /**
     * Starts false and is flipped by the "DirectoryFavorite" control panel event.
     */
    private var showFavoritesOnly: Boolean = false

    /**
     * Matches only the full 8-4-4-4-12 hexadecimal form, in either letter case, anchored at both
     * ends; mergeDirectoryEntries uses it to drop some Roster entries.
     */
    private val uuidRegex = Regex("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}\$")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        // Created here, not in onResume, so the instance that onPause unregisters is the same one
        // that onResume registered.
        directoryReceiver = DirectoryUpdateReceiver()
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        _binding = FragmentDirectoryBinding.inflate(inflater, container, false)

        // The IDs are read from tags that DirectoryAdapter.getView sets on every row it renders.
        binding.listView.setOnItemClickListener { _: AdapterView<*>?, v: View, _: Int, _: Long ->
            val directoryId = v.getTag(R.id.directoryId) as? String
            val userId = v.getTag(R.id.userId) as? String
            // Stores the user ID when there is one, otherwise the directory ID. For example, a row
            // tagged with directory "d1" and user "u9" selects "u9", while a row with only "d1"
            // selects "d1".
            if (EFApp.instance.isTabletMode) {
                directoryAdapter?.selectedId = when {
                    !userId.isNullOrBlank() -> userId
                    !directoryId.isNullOrBlank() -> directoryId
                    else -> ""
                }
                // Redraws the rows so the filled disclosure arrow moves to the newly selected row.
                directoryAdapter?.notifyDataSetChanged()
            }
            openProfile(directoryId, userId)
        }

        assignFilterPanelViews(binding.root)
        // loadData is passed as the callback, so changes in the filter controls rerun the query.
        setUpFilterControls { loadData() }

        return binding.root
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The drawables are only loaded here; onResume runs later and applies the branding tint.
        activity?.let { ctx ->
            disclosureDrawable = AppCompatResources.getDrawable(ctx, R.drawable.ic_disclosure)
            disclosureDrawableFilled = AppCompatResources.getDrawable(ctx, R.drawable.ic_disclosure_filled)

            // Every event code, including unknown ones, ends in loadData, so the list always
            // reflects the latest panel state.
            controlPanel?.configure({ eventCode: String, data: Any? ->
                when (eventCode) {
                    "EventDataChanged" -> { loadData() }
                    "FilterPanelToggled" -> {
                        if (filterPanelOpen) {
                            closeFilterPanel()
                        } else {
                            openFilterPanel()
                        }
                    }
                    "FilterRemoved" -> {
                        // The payload is the tag's database ID, which is also the key of
                        // selectedItems; a payload that is not a Long removes nothing, but the
                        // data is still reloaded.
                        val dbId = data as? Long
                        if (dbId != null) {
                            filterPanelAdapter?.selectedItems?.remove(dbId)
                            filterPanelAdapter?.notifyDataSetChanged()
                        }
                        loadData()
                    }
                    "DirectoryFavorite" -> {
                        // Flips the switch each time the panel's favorites action fires; loadData
                        // then applies it.
                        showFavoritesOnly = !showFavoritesOnly
                        loadData()
                    }
                    else -> {
                        Timber.e("Received unrecognized event from control panel ($eventCode)")
                        loadData()
                    }
                }
            }, brandingColor, true, true, false, null, null, arrayListOf("DirectoryFavorite" to getString(R.string.DirectoryFavoritesHeader)))
        }
    }

    override fun onStart() {
        super.onStart()
        // Logs the view only when an event is selected.
        EFApp.instance.selectedEvent?.let { Analytics.logView_directory(it) }
    }

    override fun onResume() {
        super.onResume()

        // The receiver is active only between onResume and onPause, so broadcasts sent while
        // paused do not trigger a reload.
        activity?.let { act ->
            act.registerReceiver(directoryReceiver, IntentFilter("RD_Palermo_Directory"), Tools.generateReceiverFlags())
        }

        // Tinting here, rather than at load time, applies the current brandingColor each time the
        // fragment resumes; SRC_ATOP keeps each drawable's own alpha shape.
        disclosureDrawable?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
        disclosureDrawableFilled?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)

        // loadTags must run first: it creates filterPanelAdapter on the first pass, and loadData
        // returns early while that adapter is null.
        loadTags()
        loadData()
    }

    override fun onPause() {
        // Android throws if the receiver is not registered, for example when onResume returned
        // without an activity, so the failure is caught and logged.
        try { activity?.unregisterReceiver(directoryReceiver) }
        catch (e: Exception) { Timber.e(e, "Exception caught while attempting to unregister receiver") }
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Rebuilds filterListItems as a heading row for each non-empty tag group, followed by that
     * group's tag rows; it does nothing when there is no activity or selected event.
     */
    private fun loadTags() {
        activity?.let { act ->
            EFApp.instance.selectedEvent?.id?.let { eventId ->

                filterListItems.clear()

                // Only groups of item type "rosterentry" for this event are used, in ascending
                // SortOrder.
                val tagGroups = EFApp.instance.daoSession.tagGroupDao.queryBuilder()
                    .where(TagGroupDao.Properties.EventId.eq(eventId),
                        TagGroupDao.Properties.ItemType.eq("rosterentry"))
                    .orderAsc(TagGroupDao.Properties.SortOrder).list()

                for (tagGroup in tagGroups) {
                    // Sorts each group's tags in place, case-insensitively, by sortLabel, falling
                    // back to name when the label is blank. For example, a tag labelled "A" comes
                    // before a tag named "Zed" that has no label.
                    tagGroup.tags!!.sortWith { tag1, tag2 ->
                        val s1 = if (!tag1.sortLabel.isNullOrBlank()) tag1.sortLabel else tag1.name
                        val s2 = if (!tag2.sortLabel.isNullOrBlank()) tag2.sortLabel else tag2.name
                        s1!!.compareTo(s2!!, true)
                    }
                    // Groups with no tags get neither a heading nor rows.
                    if (tagGroup.tags!!.isNotEmpty()) {
                        // Add group heading
                        filterListItems.add(FilterListItem(
                            tagGroup.name,
                            FilterListItem.RowType.HEADING,
                            null,
                            null,
                            null
                        ))

                        for (tag in tagGroup.tags!!) {
                            // Each row carries the tag ID and its group ID; loadData reads the
                            // group ID back to decide which selected tags are OR-linked.
                            filterListItems.add(FilterListItem(
                                tag.name,
                                FilterListItem.RowType.ITEM,
                                null,
                                tag.id,
                                tag.groupId
                            ))
                        }
                    }
                }

                // Tells the control panel whether there are any filter rows to offer.
                controlPanel?.setHasFilters(filterListItems.isNotEmpty())

                // The adapter is created once over filterListItems; later passes refill that same
                // list and only notify the adapter.
                filterPanelAdapter?.let { it.notifyDataSetChanged() } ?: run {
                    createFilterPanelAdapter(act, filterListItems)
                }
            }
        }
    }

    /**
     * Runs the whole pipeline: tag query, merge, search filter, favorites filter, sort, letter
     * grouping, then the empty state. Every call rebuilds listItems from scratch.
     */
    override fun loadData() {
        activity?.let { act ->
            EFApp.instance.selectedEvent?.let { selectedEvent ->
                // Sync favorites
                prioritizeRegistrantData = (selectedEvent.prioritizeRegistrantData ?: false)
                val edeDao = EFApp.instance.daoSession.eventDirectoryEntryDao
                // Only the keys are kept; isFavorite checks entries against this set.
                favoriteEmailHashes = EFAccountManager.favoriteEmailHashes.keys

                // Without a filter adapter the selected tags are unknown, so nothing is loaded
                // until loadTags has created it.
                if (filterPanelAdapter == null) {
                    Timber.e("FilterPanelAdapter was null")
                    return
                }

                controlPanel?.setActiveFilters(filterPanelAdapter!!.selectedItems.values.toList())

                // Tags within one tag group are OR-linked; separate tag groups are AND-linked
                val tagGroupIdMap = HashMap<Long?, ArrayList<Long>>()
                // Groups the selected tag IDs by their tag group. For example, tags 5 and 7 in
                // group 1 and tag 9 in group 2 give {1: [5, 7], 2: [9]}; a selected row with no
                // group ID is left out of the query.
                for (entry in filterPanelAdapter!!.selectedItems) {
                    val tagId = entry.key
                    val tagGroupId = entry.value.tagGroupId
                    if (tagGroupId != null) {
                        if (tagGroupIdMap.containsKey(tagGroupId)) {
                            tagGroupIdMap[tagGroupId]!!.add(tagId)
                        } else {
                            tagGroupIdMap[tagGroupId] = arrayListOf(tagId)
                        }
                    }
                }

                // qbAll returns every entry of the selected event; qbMatching additionally gets the tag filters
                val qbAll = edeDao.queryBuilder().where(
                    EventDirectoryEntryDao.Properties.EventId.eq(selectedEvent.id),
                    EventDirectoryEntryDao.Properties.Type.isNotNull
                )
                // The same base conditions as qbAll; the tag conditions are added to this builder
                // only.
                val qbMatching = edeDao.queryBuilder().where(
                    EventDirectoryEntryDao.Properties.EventId.eq(selectedEvent.id),
                    EventDirectoryEntryDao.Properties.Type.isNotNull
                )

                // Collects one condition per tag group; these are AND-ed together further down.
                val whereConditions = ArrayList<WhereCondition>()
                for (entry in tagGroupIdMap) {
                    val tagIdList = entry.value
                    // Allow WhereConditions to be OR-linked within a single group
                    val groupWhereConditions = ArrayList<WhereCondition>()
                    for (tagId in tagIdList) {
                        // A raw SQL subquery on REGISTRANT_TAG. tagId is a Long, so the
                        // concatenation yields a numeric literal.
                        groupWhereConditions.add(
                            WhereCondition.StringCondition(
                                EventDirectoryEntryDao.Properties.Id.columnName + " IN " +
                                        "(SELECT " + RegistrantTagDao.Properties.EntryId.columnName +
                                        " FROM REGISTRANT_TAG" +
                                        " WHERE " + RegistrantTagDao.Properties.TagId.columnName + " = " + tagId + ")"
                            )
                        )
                    }
                    // A group with a single tag needs no or(), which requires at least two
                    // conditions.
                    if (groupWhereConditions.size == 1) {
                        whereConditions.add(groupWhereConditions[0])
                    } else if (groupWhereConditions.size == 2) {
                        whereConditions.add(
                            qbMatching.or(groupWhereConditions[0],
                                groupWhereConditions[1])
                        )
                    } else if (groupWhereConditions.size >= 3) {
                        // greenDAO's or() takes two fixed conditions plus a vararg, so the first
                        // two are passed by position and the rest are spread from this copy. With
                        // tags 5, 7 and 9 selected in one group, extraGroupConditions holds only the
                        // condition for 9.
                        val extraGroupConditions = ArrayList(groupWhereConditions)
                        extraGroupConditions.removeAt(0)
                        extraGroupConditions.removeAt(0)
                        whereConditions.add(
                            qbMatching.or(groupWhereConditions[0],
                                groupWhereConditions[1],
                                *extraGroupConditions.toTypedArray())
                        )
                    }
                }

                // Several conditions passed to where() are AND-ed. With {1: [5, 7], 2: [9]}, this
                // gives (tag 5 OR tag 7) AND tag 9. With no selected tags, qbMatching returns the
                // same rows as qbAll.
                if (whereConditions.size == 1) {
                    qbMatching.where(whereConditions[0])
                } else if (whereConditions.size >= 2) {
                    val extraConditions = ArrayList(whereConditions)
                    extraConditions.removeAt(0)
                    qbMatching.where(
                        whereConditions[0],
                        *extraConditions.toTypedArray()
                    )
                }

                // Execute query for all data, and then merge and filter in-code
                val allEntries = qbAll.list()
                // Only these matching entries become list rows; allEntries is used only to resolve
                // their alternate IDs.
                val home = qbMatching.list()
                val mergedEntries: List<MergedDirectoryEntry> = mergeDirectoryEntries(allEntries, home)

                // Secondary filter for query
                val filteredEntries = ArrayList<MergedDirectoryEntry>()
                // The search text is trimmed and lowercased with Locale.ROOT, the same as the
                // search terms, so the match does not depend on the device locale.
                val input = controlPanel?.activeSearch?.trim()?.toString()?.lowercase(Locale.ROOT)
                if (!input.isNullOrBlank()) {
                    // Search terms are built only when there is a search, and are then matched as
                    // plain substrings.
                    mergedEntries.forEach { e -> e.buildSearchTerms() }
                    for (mergedEntry in mergedEntries) {
                        val searchText = mergedEntry.searchTerms.lowercase(Locale.ROOT)
                        if (searchText.contains(input)) {
                            filteredEntries.add(mergedEntry)
                        }
                    }
                } else {
                    filteredEntries.addAll(mergedEntries)
                }

                // Separate favorites function
                val favoriteEntries = filteredEntries.filter { it.isFavorite(favoriteEmailHashes) }

                if (showFavoritesOnly) {
                    filteredEntries.clear()
                    filteredEntries.addAll(favoriteEntries)
                }

                // Sort, letter-group, and render
                val sortedList = filteredEntries.sortedWith { e1, e2 ->
                    val visIn1 = e1.visibleRecord(prioritizeRegistrantData)
                    val visIn2 = e2.visibleRecord(prioritizeRegistrantData)
                    // Orders rows case-insensitively by family name, then given name, then type,
                    // all taken from the record chosen by prioritizeRegistrantData.
                    var comparison = visIn1.familyName.compareTo(visIn2.familyName, true)
                    if (comparison != 0) return@sortedWith comparison

                    comparison = visIn1.givenName.compareTo(visIn2.givenName, true)
                    if (comparison != 0) return@sortedWith comparison

                    comparison = visIn1.type.compareTo(visIn2.type, true)
                    if (comparison != 0) return@sortedWith comparison

                    // The final tie-break uses the natural order of updatedOn.
                    visIn1.updatedOn.compareTo(visIn2.updatedOn)
                }

                // Rebuilt in place because the adapter holds this list.
                listItems.clear()
                var priorChar: Char? = null

                for (mergedEntry in sortedList) {
                    val visibleEntryRecord = mergedEntry.visibleRecord(prioritizeRegistrantData)
                    // The group key is the uppercased first character of the trimmed family name,
                    // or null when there is none. For example, " adams" and "Allen" both give 'A'.
                    val currentChar = visibleEntryRecord.familyName?.trim()?.firstOrNull()?.uppercaseChar()

                    // A row whose key matches the previous row joins that group. For example,
                    // Adams, Allen, Baker gives FIRST, MIDDLE, FIRST.
                    if (Tools.areBothNullOrEqual(priorChar, currentChar)) {
                        listItems.add(GroupedListItem(GroupedListItemType.MIDDLE_OF_GROUP, mergedEntry))
                    } else {
                        // Runs at each group boundary, and once more after the loop so the last
                        // group is handled the same way.
                        Tools.terminatePreviousGroupIfNecessary(listItems)
                        listItems.add(GroupedListItem(GroupedListItemType.FIRST_IN_GROUP, mergedEntry))
                    }
                    priorChar = currentChar
                }
                Tools.terminatePreviousGroupIfNecessary(listItems)

                // The first render creates the adapter over listItems; later renders only notify
                // it.
                directoryAdapter?.notifyDataSetChanged() ?: run {
                    directoryAdapter = DirectoryAdapter(act, R.layout.listitem_directory_person, listItems)
                    binding.listView.adapter = directoryAdapter
                }
                // After the view is recreated, the new ListView has no adapter while
                // directoryAdapter still exists, so the adapter is attached again.
                if (binding.listView.adapter !== directoryAdapter) {
                    binding.listView.adapter = directoryAdapter
                }

                if (listItems.any()) {
                    binding.noItems.hide()
                    binding.listView.show()
                } else {
                    // Chooses the empty message: an active search or tag filter shows "no
                    // results"; otherwise favorites-only shows "no favorites"; otherwise the
                    // directory is reported as empty.
                    if (!input.isNullOrBlank() || filterPanelAdapter!!.selectedItems.isNotEmpty()) {
                        binding.noItems.setText(R.string.DirectoryNoResults)
                    } else {
                        if (showFavoritesOnly) {
                            binding.noItems.setText(R.string.DirectoryNoFavorites)
                        } else {
                            binding.noItems.setText(R.string.DirectoryNoItems)
                        }
                    }
                    binding.noItems.show()
                    binding.listView.hide()
                }
            }
        }
    }

    /**
     * Builds one MergedDirectoryEntry for each entry in visible, adding any records from all whose
     * ID appears in that entry's alternate IDs, then keeps or drops the merged entry by its social
     * profile and type.
     */
    private fun mergeDirectoryEntries(all: List<EventDirectoryEntry>, visible: List<EventDirectoryEntry>): List<MergedDirectoryEntry> {
        val merged = mutableListOf<MergedDirectoryEntry>()

        for (entry in visible) {
            val newEntry = MergedDirectoryEntry()
            var alternateIds = listOf<String>()
            // A failure while merging is logged, and the partly built entry still goes through the
            // keep-or-drop checks below.
            try {
                newEntry.addRecord(entry)

                val t = entry.type.lowercase(Locale.ROOT)
                Timber.d("Processing $t entry ${entry.id}")

                // Splits on commas and drops trailing empty parts only. For example, "a,b,," gives
                // [a, b] and "a,,b" gives [a, , b], while "," gives an empty list; spaces are not
                // trimmed.
                alternateIds = entry.alternateIds?.takeIf { it.isNotBlank() }?.let { aids ->
                    val ids = aids.split(",")
                    // Drop trailing empty parts
                    var trimmedIds = listOf<String>()
                    if (ids.isNotEmpty()) {
                        for (i in ids.indices.reversed()) {
                            if (ids[i].isNotEmpty()) {
                                trimmedIds = ids.take(i+1)
                                break
                            }
                        }
                    }

                    trimmedIds
                } ?: listOf()

                if (alternateIds.isNotEmpty()) {
                    for (aid in alternateIds) {
                        // An exact ID match against the full list; an ID with no match is skipped.
                        val alt = all.firstOrNull { it.id == aid }
                        if (alt != null) {
                            Timber.d("Adding alternate identity ${alt.id} to entry ${entry.id}")
                            newEntry.addRecord(alt)
                        }
                    }
                } else {
                    Timber.d("No alternate IDs found for entry ${entry.id}")
                }

            } catch (e: Exception) {
                Timber.e(e, "Failed to process directory entry")
            }

            // Entries for which hasData is false are dropped.
            if (newEntry.hasData()) {
                // An entry with a social profile is kept if no entry kept earlier has the same
                // profile ID. A duplicate falls through to the Roster check below, where it can
                // still be kept.
                if (newEntry.socialProfile != null && merged.none { it.socialProfile?.id == newEntry.socialProfile?.id }) {
                    merged.add(newEntry)
                    continue
                }
                // Apart from the case above, only entries of type "Roster" are kept, and only when
                // none of their alternate IDs is in UUID form. For example, alternate IDs
                // "123,abc" keep the entry, while a UUID-form ID drops it.
                if (entry.type == "Roster") {
                    // Roster entries linked to a UUID alternate identity are skipped
                    var skip = false
                    for (aid in alternateIds) {
                        if (uuidRegex.matches(aid)) {
                            skip = true
                        }
                    }
                    if (!skip) merged.add(newEntry)
                }
            }
        }

        return merged
    }

    /**
     * Needs a selected event and at least one of the two IDs; without an ID the user sees a toast.
     */
    private fun openProfile(rosterEntryId: String?, userId: String?) {
        activity?.let { act ->
            val selectedEvent = EFApp.instance.selectedEvent
            if (selectedEvent == null) {
                Timber.e("Unable to open profile: selected event is null")
                return
            }

            if (rosterEntryId == null && userId == null) {
                Timber.e("Unable to open profile: no ID specified")
                act.toast(R.string.ErrorUnableToLoadProfile)
                return
            }

            // On phones the profile opens as its own activity, with both the event ID and the
            // context event ID set to the selected event.
            if (!EFApp.instance.isTabletMode) {
                val intent = Intent(act, SocialProfileActivity::class.java)
                intent.putExtra("id", rosterEntryId)
                intent.putExtra("UserID", userId)
                intent.putExtra("EventID", selectedEvent.id!!)
                intent.putExtra("ContextEventID", selectedEvent.id!!)
                startActivity(intent)
            } else {
                // In tablet mode an existing detail fragment is updated in place; otherwise a new
                // one replaces the content of detailFragmentStub under the same tag, so later taps
                // find it.
                val fm = fragmentManager
                val frag = fm?.findFragmentByTag("SocialProfileFragment") as? SocialProfileFragment

                // apply returns the fragment itself, so the run block executes only when no
                // fragment was found.
                frag?.apply {
                    setContent(rosterEntryId, userId, selectedEvent.id!!)
                    loadDetails()
                } ?: run {
                    val newFrag = SocialProfileFragment()
                    val args = Bundle()
                    args.putString("id", rosterEntryId)
                    args.putString("UserID", userId)
                    args.putLong("EventID", selectedEvent.id!!)
                    newFrag.arguments = args

                    fm?.beginTransaction()?.replace(R.id.detailFragmentStub, newFrag, "SocialProfileFragment")?.commit()
                }
            }
        }
    }

    override fun onSearchPressed() {
        searchActionView?.expandActionView()
    }

    /**
     * Reloads only when the broadcast's EventID, which defaults to 0 when missing, equals the
     * selected event's ID and its Success flag is true.
     */
    inner class DirectoryUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            if (activity != null && EFApp.instance.selectedEvent != null) {
                EFApp.instance.selectedEvent?.apply {
                    if (intent.getLongExtra("EventID", 0) == id && intent.getBooleanExtra("Success", false)) {
                        loadData()
                    }
                }
            }
        }
    }

    /**
     * Cached on each row under R.id.viewHolder, so recycled rows skip the findViewById lookups.
     */
    private class DirectoryViewHolder(val avatar: AvatarLayout,
                                      val name: TextView,
                                      val title: TextView,
                                      val company: TextView,
                                      val arrow: ImageView,
                                      val backgroundTop: View,
                                      val backgroundBottom: View,
                                      val topPadding: View,
                                      val divider: View,
                                      val sectionHeader: TextView
    )

    /**
     * Renders fragment state: it reads prioritizeRegistrantData, favoriteEmailHashes,
     * brandingColor and the disclosure drawables at draw time, and is backed by listItems.
     */
    private inner class DirectoryAdapter(ctx: Context, private val resource: Int, items: ArrayList<GroupedListItem<MergedDirectoryEntry>>) :
        ArrayAdapter<GroupedListItem<MergedDirectoryEntry>?>(ctx, resource, items) {

        private val inflater: LayoutInflater
        /**
         * Set by the row click handler in tablet mode and compared with the visible record's ID in
         * getView.
         */
        var selectedId: String? = null

        init {
            inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView

            val listItem: GroupedListItem<MergedDirectoryEntry>
            val directoryEntries: List<EventDirectoryEntry>
            val socialProfile: EventDirectoryEntry?
            val directoryEntry: EventDirectoryEntry

            try {
                // A null item or any failure while reading the entry yields an empty
                // RelativeLayout instead of a row.
                listItem = getItem(position) ?: return RelativeLayout(context)

                directoryEntries = listItem.item.rosterEntries
                socialProfile = listItem.item.socialProfile
                directoryEntry = listItem.item.visibleRecord(prioritizeRegistrantData)
            } catch (e: NullPointerException) {
                Timber.e(e, "List item was null (position: $position)")
                return RelativeLayout(context)
            } catch (e: IndexOutOfBoundsException) {
                Timber.e(e, "Index out of bounds")
                return RelativeLayout(context)
            } catch (e: Exception) {
                Timber.e(e, "Unknown exception")
                return RelativeLayout(context)
            }

            val holder: DirectoryViewHolder

            // New rows are built by inflating the row layout into a RelativeLayout; a recycled
            // view of any other class is replaced by an empty RelativeLayout.
            if (view == null) {
                val rl = RelativeLayout(context)
                view = rl
                inflater.inflate(resource, rl, true)
            } else if (view !is RelativeLayout) {
                return RelativeLayout(context)
            }

            if (view.getTag(R.id.viewHolder) != null) {
                holder = view.getTag(R.id.viewHolder) as DirectoryViewHolder
            } else {
                holder = DirectoryViewHolder(
                    avatar = view.findViewById(R.id.avatar),
                    name = view.findViewById(R.id.name),
                    title = view.findViewById(R.id.title),
                    company = view.findViewById(R.id.company),
                    arrow = view.findViewById(R.id.disclosure),
                    backgroundTop = view.findViewById(R.id.backgroundTop),
                    backgroundBottom = view.findViewById(R.id.backgroundBottom),
                    topPadding = view.findViewById(R.id.topPadding),
                    divider = view.findViewById(R.id.divider),
                    sectionHeader = view.findViewById(R.id.sectionHeader)
                )

                // Starts with the plain arrow; the selection check below sets the final drawable
                // on every bind.
                holder.arrow.setImageDrawable(disclosureDrawable)
                view.setTag(R.id.viewHolder, holder)
            }

            Tools.setGroupedListItemViews(listItem.type, holder.backgroundTop, holder.backgroundBottom, holder.divider, holder.topPadding)

            // Only the first row of a group shows the letter; a first row whose key is not a
            // letter or digit uses makeInvisible, and all other rows use hide.
            if (listItem.type == GroupedListItemType.FIRST_IN_GROUP
                || listItem.type == GroupedListItemType.ONLY_ITEM_IN_GROUP) {
                val section = directoryEntry.familyName?.trim()?.firstOrNull()?.uppercaseChar()

                if (section != null && section.isLetterOrDigit()) {
                    holder.sectionHeader.showText(section.toString())
                } else {
                    holder.sectionHeader.makeInvisible()
                }
            } else {
                holder.sectionHeader.hide()
            }

            holder.name.showText(directoryEntry.givenName + " " + directoryEntry.familyName)
            holder.title.showText(directoryEntry.title)
            holder.company.showText(directoryEntry.organization)

            // The photo is chosen by the same priority flag as the text; the last argument marks
            // the entry as a favorite.
            holder.avatar.setAvatar(listItem.item.getDisplayPhoto(prioritizeRegistrantData), directoryEntry.givenName, directoryEntry.familyName, -1, brandingColor, listItem.item.isFavorite(favoriteEmailHashes))

            // selectedId may hold a user ID while this compares the visible record's ID, so the
            // filled arrow appears only when those two values are equal.
            if (EFApp.instance.isTabletMode && directoryEntry.id == selectedId) {
                holder.arrow.setImageDrawable(disclosureDrawableFilled)
            } else {
                holder.arrow.setImageDrawable(disclosureDrawable)
            }

            // The row's directory ID is taken from the first roster entry and its user ID from the
            // social profile; the click handler reads both tags back.
            val keyEntry = directoryEntries.firstOrNull()

            view.setTag(R.id.directoryId, keyEntry?.id)
            view.setTag(R.id.userId, socialProfile?.id)

            return view
        }
    }
}
