package com.telrerix.eventsential.fragment.events

import android.content.Context
import android.text.Html
import androidx.collection.LongSparseArray
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.fragment.shared.FilterableListFragment
import com.telrerix.eventsential.greendao.Appointment
import com.telrerix.eventsential.greendao.HostedAppointmentAttendee
import com.telrerix.eventsential.greendao.HostedAppointmentConfiguration
import com.telrerix.eventsential.greendao.Session
import com.telrerix.eventsential.greendao.dao.AppointmentDao
import com.telrerix.eventsential.greendao.dao.HostedAppointmentAttendeeDao
import com.telrerix.eventsential.greendao.dao.SessionDao
import com.telrerix.eventsential.greendao.dao.SessionTagDao
import com.telrerix.eventsential.model.FilterListItem
import com.telrerix.eventsential.model.GroupedListItem
import com.telrerix.eventsential.model.GroupedListItemType
import com.telrerix.eventsential.util.EventTerminologyHelper.TerminologyStyle
import com.telrerix.eventsential.util.EventTerminologyHelper.getSessionName
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Tools
import java.text.DateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.greendao.query.Query
import org.greenrobot.greendao.query.QueryBuilder
import org.greenrobot.greendao.query.WhereCondition
import org.json.JSONArray
import timber.log.Timber

/**
 * Builds the schedule list for the selected event: queries sessions and appointments, applies
 * role, search and hidden filters, groups by formatted start, and finds the next upcoming item.
 */
class ScheduleFragment : FilterableListFragment() {
    private var adapter: ScheduleAdapter? = null
    /**
     * While null, appointment attendees are never loaded, so attendee-name search finds nothing.
     */
    private var getHostedAppointmentAttendees: Query<HostedAppointmentAttendee>? = null
    private var shouldShowYear: Boolean = false
    private val scheduleItems: ArrayList<GroupedListItem<Any>> = ArrayList()
    private val userRoles: HashSet<String> = HashSet()
    private var myUserId: String? = null
    /**
     * Index into scheduleItems. -1 means no upcoming item.
     */
    private var upNextPosition = -1
    private var shouldShowJumpControlsTop = true
    private var shouldShowJumpControlsBottom = true
    /**
     * Session id to comma-separated speaker names, read by the search below.
     */
    private val sessionSpeakerNames = LongSparseArray<String>()
    /**
     * Each config is toggled by the control panel custom state "ApptsConfigId-<id>".
     */
    private val appointmentConfigurations = ArrayList<HostedAppointmentConfiguration>()

    private val appointmentAttendees = ArrayList<HostedAppointmentAttendee>()

    private lateinit var dfDate: DateFormat

    override fun loadData() {
        val ctx: Context = activity ?: return
        // Loading needs both an attached activity and a selected event; otherwise nothing changes.
        val event = EFApp.getInstance().selectedEvent ?: return
        //Event id used across queries here when filtering stuff that's only for the currently selected event
        val eventId = event.id

        setTimeZone(ctx)

        shouldShowYear = Tools.shouldShowYear(event)

        userRoles.clear()
        // Throws if the selected event has no id.
        userRoles.addAll(Tools.getUserRoles(eventId!!))

        val sessionDao = EFApp.getInstance().daoSession.sessionDao
        val appointmentDao = EFApp.getInstance().daoSession.appointmentDao
        val allWhereClausesForSessions = ArrayList<WhereCondition>()

        val myProfile = EFAccountManager.getMyProfile(ctx)
        myUserId = myProfile?.id

        if (!myUserId.isNullOrBlank() && event.hasHostedAppointments == true) {
            appointmentAttendees.clear()
            // greenDAO Query objects are bound to the thread that built them, so forCurrentThread
            // is needed before setting parameter 0 to the event id. If the query was never built,
            // the attendee list stays empty.
            val appointmentAttendeesWithRole = getHostedAppointmentAttendees?.forCurrentThread()?.setParameter(0, eventId)?.list()
            if (appointmentAttendeesWithRole != null) {
                appointmentAttendees.addAll(appointmentAttendeesWithRole)
            }
        }

        // Without a filter panel adapter nothing is listed or displayed.
        val filterPanelAdapter = filterPanelAdapter ?: run {
            Timber.e("FilterPanelAdapter was null")
            return
        }
        // activeFilters mirrors the panel selection. It later decides whether appointments are
        // added and which empty message shows.
        controlPanel?.activeFilters = filterPanelAdapter.selectedItems.values.toList()

        //Populate "and" clauses for filter panel... loop over every tag category (tag group ie speaker or room)
        //ands will be "or" clauses in parens
        //this will get compiled into "and" ("or" conditions)
        val selectedItems: Set<MutableMap.MutableEntry<Long, FilterListItem>> =
            filterPanelAdapter.selectedItems.entries
        // Maps each tag group id to the tag ids picked in it. Tags without a group id are dropped
        // and never filter. Picks {room: 5, 7; speaker: 9} become (tag 5 OR tag 7) AND tag 9.
        val groupedTags = HashMap<Long, ArrayList<Long>>()
        for (selectedItem: MutableMap.MutableEntry<Long, FilterListItem> in selectedItems) {
            val id: Long = selectedItem.key
            val tag: FilterListItem = selectedItem.value
            val tagGroupId = tag.tagGroupId
            if (tagGroupId != null) {
                if (groupedTags.containsKey(tagGroupId)) {
                    groupedTags[tagGroupId]?.add(id)
                } else {
                    groupedTags[tagGroupId] = arrayListOf(id)
                }
            }
        }

        //Base queries depend on built in view options (personal agenda, notes, etc)
        val items: MutableList<Any>

        //Populate lookups for all sessions in the background
        val allSessions = sessionDao.queryBuilder()
            .where(SessionDao.Properties.EventId.eq(eventId),
                SessionDao.Properties.IsActive.eq(true)
            ).list()
        // The launch is not joined, so loadData goes on while these lookups fill. The speaker
        // search below reads sessionSpeakerNames, which this job writes.
        CoroutineScope(Dispatchers.IO).launch {
            populateParentSessionNamesLookup(allSessions!!)
            populateChildSessionCounts(allSessions!!)
            populateSpeakerNamesLookup(allSessions!!)
        }

        val controlPanelAgendaState = controlPanel?.agendaState
        val baseQueryForSessions: QueryBuilder<Session>
        // agendaState.first == 1 is the personal agenda: sessions with interest level 1, excluding
        // Parent relationship rows.
        if (controlPanelAgendaState != null && controlPanelAgendaState.first == 1) {
            //Agenda
            baseQueryForSessions = sessionDao.queryBuilder()
                .where(SessionDao.Properties.EventId.eq(eventId),
                    SessionDao.Properties.InterestLevel.eq(
                        1,
                        ),
                    SessionDao.Properties.IsActive.eq(true),
                    SessionDao.Properties.RelationshipType.notEq(
                        "Parent"
                        )
                )
        } else {
            //All
            baseQueryForSessions = sessionDao.queryBuilder()
                .where(SessionDao.Properties.EventId.eq(eventId),
                    SessionDao.Properties.IsActive.eq(true)
                )
        }

        // A null IsHidden counts as not hidden.
        val baseQueryForAppointments = appointmentDao.queryBuilder()
            .where(AppointmentDao.Properties.EventId.eq(
                eventId
                ),
                AppointmentDao.Properties.IsActive.eq(true)
            )
            .whereOr(AppointmentDao.Properties.IsHidden.isNull(),
                AppointmentDao.Properties.IsHidden.eq(false)
            )

        //Populate code for hosted appointments
        var filteringByAppointmentConfig = false
        for (config in appointmentConfigurations) {
            if (controlPanel?.getCustomState("ApptsConfigId-${config.id}") == true) {
                filteringByAppointmentConfig = true
                // Each selected config adds its own equality condition, and greenDAO joins
                // successive where calls with AND, so every checked config must match the same
                // column.
                baseQueryForAppointments.where(
                    AppointmentDao.Properties.HostedAppointmentConfigurationId.eq(
                        config.id
                    )
                )
            }
        }

        //Exclude all classic sessions when filtering by appointment config
        if (filteringByAppointmentConfig) {
            // Id IS NULL matches no stored session, so the session query returns nothing and only
            // appointments can show for a selected appointment config.
            baseQueryForSessions.where(
                SessionDao.Properties.Id.isNull()
                )
        }

        //Show only top level sessions in the full schedule when no search, notes or tag filter is active
        if (controlPanel?.agendaState?.first == 0
            && controlPanel?.activeSearch.isNullOrBlank()
            && !(controlPanel?.notesToggleState != null && controlPanel?.notesToggleState != false)
            && selectedItems.isEmpty()
        ) {
            // Parent sessions are shown alone only in the unfiltered full schedule. A null or 0
            // parent id both count as top level. If agendaState is null, this rule does not apply.
            baseQueryForSessions.whereOr(SessionDao.Properties.ParentSessionId.isNull(),
                SessionDao.Properties.ParentSessionId.eq(
                    0L
                )
            )
        }


        if (controlPanel?.notesToggleState == true) {
            // In SQL, NULL <> '' is not true, so sessions and appointments whose notes are null
            // are dropped as well as those with empty notes.
            baseQueryForSessions.where(SessionDao.Properties.Notes.notEq(
                ""
            ))
            baseQueryForAppointments.where(
                AppointmentDao.Properties.Notes.notEq(
                    ""
                )
            )
        }

        //Tags within one group are combined with "or", the groups are combined with "and"
        for (entry in groupedTags.entries) {
            val orTagIds: ArrayList<Long> = ArrayList(entry.value)
            val tagWhereClauses: ArrayList<WhereCondition> = ArrayList()
            for (orTagId: Long? in orTagIds) {
                // The tag id is a Long, so only digits reach this SQL text. Matches sessions
                // linked to the tag through the SESSION_TAG table.
                tagWhereClauses.add(
                    WhereCondition.StringCondition(SessionDao.Properties.Id.columnName
                                + " IN (SELECT " + SessionTagDao.Properties.SessionId.columnName + " FROM SESSION_TAG"
                                + " WHERE " + SessionTagDao.Properties.TagId.columnName + " = " + orTagId + ")")
                )
            }
            //Add contents of an enum to list (or) => (tag1 or tag2 or tag3)
            if (tagWhereClauses.size == 1) {
                //Add tag1 to list
                allWhereClausesForSessions.add(tagWhereClauses[0])
            } else if (tagWhereClauses.size == 2) {
                //Add "tag1 or tag 2" to list
                allWhereClausesForSessions.add(baseQueryForSessions.or(tagWhereClauses[0], tagWhereClauses[1]))
            } else if (tagWhereClauses.size >= 3) {
                //Add "or" clause wrapper for the first 2 items
                //append each additional to the wrapper
                //add or clause to list
                val trimmedTagWhereClauses = ArrayList(tagWhereClauses)
                // greenDAO's or() takes two conditions plus a vararg of more, so the first two are
                // removed here and passed separately. With tags 5, 7, 9 and 11 this builds or(t5,
                // t7, t9, t11).
                trimmedTagWhereClauses.removeAt(0)
                trimmedTagWhereClauses.removeAt(0)
                allWhereClausesForSessions.add(
                    baseQueryForSessions.or(tagWhereClauses[0],
                        tagWhereClauses[1],
                        *trimmedTagWhereClauses.toTypedArray()
                    )
                )
            }
        }

        if (allWhereClausesForSessions.size == 1) {
            baseQueryForSessions.where(allWhereClausesForSessions[0])
            // The tag clauses are also applied to the appointment query.
            baseQueryForAppointments.where(allWhereClausesForSessions[0])
        } else if (allWhereClausesForSessions.size >= 2) {
            //allWhereClausesForSessions now has all clauses from category enumerations.
            //Pass the first clause and append the rest, all combined with "and"
            val trimmedAndWhereClauses = ArrayList(allWhereClausesForSessions)
            // Same split for where(first, vararg rest): with clauses A, B and C this becomes
            // where(A, B, C), which greenDAO joins with AND.
            trimmedAndWhereClauses.removeAt(0)
            baseQueryForSessions.where(allWhereClausesForSessions[0], *trimmedAndWhereClauses.toTypedArray())
            baseQueryForAppointments.where(allWhereClausesForSessions[0], *trimmedAndWhereClauses.toTypedArray())
        }

        // Copied into an ArrayList<Any> so appointments can be appended later.
        items = ArrayList<Any>(baseQueryForSessions.list())

        //Separate and remove from items the restricted access items
        val restrictedItemsToRemove = ArrayList<Any>()

        for (itemToCheck in items) {
            //Only sessions carry access restrictions
            val item = itemToCheck as? Session
            // This list holds only query results from the session query. Appointments are added
            // after this loop, so they never pass through role checks.
            if (item == null) {
                Timber.e("Could not cast schedule item to session")
                continue
            }

            // Only sessions marked Hidden, in any letter case, are checked against roles.
            if (!item.visibility.isNullOrBlank() && item.visibility.equals(
                    "Hidden",
                    ignoreCase = true
                )
            ) {

                // Hidden sessions with blank requirements stay visible.
                if (!item.accessRequirements.isNullOrBlank()) {
                    try {
                        // accessRequirements is a JSON array of role names. The session stays if
                        // the user holds any one of them: ["Staff","Speaker"] with user roles
                        // {Speaker} is kept.
                        val requiredRoles = JSONArray(item.accessRequirements)
                        if (requiredRoles.length() > 0) {
                            var userHasRole = false
                            for (j in 0 until requiredRoles.length()) {
                                val role = Tools.optString(
                                    requiredRoles,
                                    j
                                )
                                Timber.v("Item " + item.getName() + " is visible to role " + role)
                                if (userRoles.contains(role)) {
                                    userHasRole = true
                                    Timber.v("User belongs to role " + role + ", so granting visibility to " + item.getName())
                                    break  //No more need to step through roles
                                }
                            }
                            if (!userHasRole) {
                                restrictedItemsToRemove.add(itemToCheck)
                            }
                        } else {
                            //Hidden with no roles, so nobody gets to see it
                            restrictedItemsToRemove.add(itemToCheck)
                        }
                    } catch (e: Exception) {
                        // A parse failure leaves the session in the list.
                        Timber.e(e, "Failed to check user roles against restricted item " + item.getName())
                    }
                } else {
                    //Hidden with no requirements? Confirm
                    //Doing nothing for now, leave item in items list
                }
            }
        }

        //Items should now be clean
        //Remove the list of items to remove (the restricted list) from the main items list, if it exists
        items.removeAll(restrictedItemsToRemove)


        val controlPanel1 = controlPanel
        val activeFilters = if (controlPanel1 == null) {
            null
        } else {
            controlPanel1.activeFilters
        }
        // Appointments are appended only when no filter is active, so a tag filter returns
        // sessions alone and the tag clauses on the appointment query are never listed.
        if (activeFilters == null || activeFilters.isEmpty()) {
            items.addAll(baseQueryForAppointments.list())
        }

        //Figure out what filtering can be done with data in-memory, now that db has been queried
        val filteredItems: ArrayList<Any> = ArrayList<Any>()
        // Trimmed so leading or trailing spaces do not block a match. A blank phrase skips search
        // and keeps every item.
        val searchPhrase = controlPanel?.activeSearch?.trim()?.toString()
        if (!searchPhrase.isNullOrBlank()) {
            // Stored text may hold HTML entities, so the phrase is also tried in escaped form:
            // "R&D" also matches "R&amp;D".
            val translatedSearchPhrase = Html.escapeHtml(searchPhrase)
            for (itemToCheck in items) {

                //Search phrase
                val jsonForm = itemToCheck.toString()
                // Matches against the item's toString text, so any field that text includes can
                // produce a hit.
                if (jsonForm.contains(searchPhrase, ignoreCase = true)
                    || jsonForm.contains(translatedSearchPhrase, ignoreCase = true)
                ) {
                    filteredItems.add(itemToCheck)
                } else {
                    val session = itemToCheck as? Session

                    //Speaker
                    if (session != null) {
                        val id = session.id
                        val speakersCommaSeparated = sessionSpeakerNames[id]
                        if (speakersCommaSeparated != null) {
                            if (speakersCommaSeparated.contains(searchPhrase, ignoreCase = true)
                                || speakersCommaSeparated.contains(translatedSearchPhrase, ignoreCase = true)
                            ) {
                                filteredItems.add(itemToCheck)
                                continue
                            }
                        }
                    }

                    val appt = itemToCheck as? Appointment
                    if (appt != null) {
                        //Check if host or any wrapped attendees match name
                        //Host...
                        if (appt.hostGivenName != null && appt.hostFamilyName != null) {
                            if (appt.hostGivenName.contains(searchPhrase, ignoreCase = true)) {
                                filteredItems.add(itemToCheck)
                                continue
                            }
                            if (appt.hostFamilyName.contains(searchPhrase, ignoreCase = true)) {
                                filteredItems.add(itemToCheck)
                                continue
                            }
                            if (appt.hostGivenName.contains(translatedSearchPhrase, ignoreCase = true)) {
                                filteredItems.add(itemToCheck)
                                continue
                            }
                            if (appt.hostFamilyName.contains(translatedSearchPhrase, ignoreCase = true)) {
                                filteredItems.add(itemToCheck)
                                continue
                            }
                        }
                        //Wrapped attendees of appt
                        for (wrapped in appointmentAttendees) {
                            // break stops after the first matching name, so an appointment is
                            // added at most once per attendee loop.
                            if (wrapped.appointmentId == appt.apiId) {
                                if (wrapped.givenName != null && wrapped.familyName != null) {
                                    if (wrapped.givenName.contains(searchPhrase, ignoreCase = true)) {
                                        filteredItems.add(itemToCheck)
                                        break
                                    }
                                    if (wrapped.familyName.contains(searchPhrase, ignoreCase = true)) {
                                        filteredItems.add(itemToCheck)
                                        break
                                    }
                                    if (wrapped.givenName.contains(translatedSearchPhrase, ignoreCase = true)) {
                                        filteredItems.add(itemToCheck)
                                        break
                                    }
                                    if (wrapped.familyName.contains(translatedSearchPhrase, ignoreCase = true)) {
                                        filteredItems.add(itemToCheck)
                                        break
                                    }
                                }
                            }
                        }
                    }
                    //End of "speaker matches search phrase" section
                }
            }
        } else {
            filteredItems.addAll(items)
        }


        //Remove hidden appts from filteredItems
        val myId = myUserId

        val hiddenAppts: List<Long>
        if (!myId.isNullOrBlank() && event.hasHostedAppointments == true) {
            hiddenAppts = (EFApp.getInstance().daoSession.appointmentDao.queryBuilder().where(AppointmentDao.Properties.AppointmentType.eq("HostedAppointment"),
                AppointmentDao.Properties.EventId.eq(eventId),
                AppointmentDao.Properties.HostUserId.eq(myUserId),
                AppointmentDao.Properties.IsHidden.eq(true)).list().map { it.apiId })
        } else {
            hiddenAppts = emptyList<Long>()
        }
        // Both session and appointment apiIds are checked against hidden hosted appointments.
        // Items of neither type, or with no apiId, map to -1L.
        filteredItems.removeAll {
            hiddenAppts.contains(
                ((it as? Session)?.apiId) ?: ((it as? Appointment)?.apiId) ?: -1L
                )
        }

        //Remove my hidden attendees from filteredItems
        val hiddenAttendee: List<Long>
        if (!myId.isNullOrBlank() && event.hasHostedAppointments == true) {
            // Attendee records link to appointments through appointmentId, matched against the
            // appointment's apiId, as in the search loop.
            hiddenAttendee = (EFApp.getInstance().daoSession.hostedAppointmentAttendeeDao.queryBuilder().where(HostedAppointmentAttendeeDao.Properties.EventId.eq(eventId),
                HostedAppointmentAttendeeDao.Properties.UserId.eq(myUserId),
                HostedAppointmentAttendeeDao.Properties.IsHidden.eq(true)).list().map { it.appointmentId })
        } else {
            hiddenAttendee = emptyList<Long>()
        }
        filteredItems.removeAll {
            hiddenAttendee.contains(
                ((it as? Appointment)?.apiId) ?: -1L)
        }

        //Sort items
        val comparator = ScheduleItemsComparator()
        // Sorting must come first: groups are formed only from adjacent items with the same
        // formatted start, so unsorted input would split one time slot into several groups.
        filteredItems.sortWith(comparator)

        //Break filtered items into groups

        this@ScheduleFragment.scheduleItems.clear()

        var previousStartTime: String? = null
        var currentStartTime: String? = null

        for (d in filteredItems) {

            if (d is Session) {
                // dfDate is lateinit and is not assigned in this method. It must be set before
                // this line, or the access throws.
                currentStartTime = dfDate.format(d.startTime)
            } else if (d is Appointment) {
                currentStartTime = dfDate.format(d.startTime)
            } else {
                currentStartTime = null
            }

            // dfDate decides group size. Items whose start formats to the same text share a group,
            // and items with no start time (null) group together.
            if (!Tools.areBothNullOrEqual(previousStartTime, currentStartTime)) {
                //Entering new grouping
                //Remove grouping indicator from last element of current group, assuming one exists
                Tools.terminatePreviousGroupIfNecessary(this@ScheduleFragment.scheduleItems)
                //Add first item in new grouping
                this@ScheduleFragment.scheduleItems.add(
                    GroupedListItem(
                        GroupedListItemType.FIRST_IN_GROUP,
                        d
                    )
                )
            } else {
                //Add middle item in new grouping
                this@ScheduleFragment.scheduleItems.add(
                    GroupedListItem(
                        GroupedListItemType.MIDDLE_OF_GROUP,
                        d
                    )
                )
            }
            previousStartTime =
                currentStartTime //Get ready for next iteration, assume another item to iterate over
        }
        //Ensure last group grabbed last item
        Tools.terminatePreviousGroupIfNecessary(this@ScheduleFragment.scheduleItems)

        //Display data
        if (adapter == null || reinitAdapter) {
            // Keeps the selected row across adapter recreation. -1L means no selection.
            val previous: Long = if (adapter == null) -1L else adapter!!.selectedId
            adapter = ScheduleAdapter(ctx,
                R.layout.listitem_schedule,
                this@ScheduleFragment.scheduleItems
            )
            // Always true after construction.
            if (adapter != null) {
                adapter!!.selectedId = previous
            }

            adapter!!.updateFeaturedItems()
            adapter!!.lockedItemInstructions = event.lockedItemInstructions
            binding!!.listView.adapter = adapter
            reinitAdapter = false
        } else {
            adapter!!.updateFeaturedItems()
            adapter!!.notifyDataSetChanged()
        }

        //Find the next upcoming item
        if (!this@ScheduleFragment.scheduleItems.isEmpty()) {
            upNextPosition = -1
            val today = Date()
            for (gli in this@ScheduleFragment.scheduleItems) {
                var startTime: Date? = null
                val itm = gli.item
                if (itm is Session) {
                    startTime = itm.startTime
                } else if (itm is Appointment) {
                    startTime = itm.startTime
                }
                // Up next is the first item, in grouped order, that starts after now. Items
                // without a start time, or already started, are skipped.
                if (startTime != null && startTime.after(today)) {
                    upNextPosition = this@ScheduleFragment.scheduleItems.indexOf(gli)
                    break
                }
            }

            val visibleWindowStart = binding!!.listView.firstVisiblePosition
            val visibleWindowEnd = binding!!.listView.lastVisiblePosition
            // -1 means nothing upcoming, so both jump controls are hidden.
            if (upNextPosition == -1) {
                shouldShowJumpControlsTop = false
                shouldShowJumpControlsBottom = false
            } else if (visibleWindowStart <= upNextPosition && upNextPosition <= visibleWindowEnd) {
                //upNextPosition already in view, do nothing
                shouldShowJumpControlsTop = false
                shouldShowJumpControlsBottom = false
            } else if (upNextPosition > visibleWindowEnd) {
                //upNextPosition is below the visible window
                shouldShowJumpControlsTop = false
                shouldShowJumpControlsBottom = true
            } else if (upNextPosition < visibleWindowStart) {
                //upNextPosition is above the visible window
                shouldShowJumpControlsTop = true
                shouldShowJumpControlsBottom = false
            }

            binding!!.noItems.hide()
            binding!!.listView.show()
        } else {
            // Messages are picked in this priority: search, filters, notes with agenda, notes,
            // agenda, then everything.
            if (!controlPanel?.activeSearch.isNullOrBlank()) {
                binding!!.noItems.text =
                    getString(R.string.ScheduleNoResults)
                    .replace("[sessions]", getSessionName(
                        ctx,
                        TerminologyStyle.COLLECTIVE
                        )
                        .lowercase(Locale.getDefault()))
            } else if (!controlPanel?.activeFilters.isNullOrEmpty()) {
                binding!!.noItems.text = getString(R.string.ScheduleNoResultsMultipleCriteria)
                    .replace(
                        "[sessions]",
                        getSessionName(ctx, TerminologyStyle.COLLECTIVE).lowercase(Locale.getDefault())
                    )
            } else if (controlPanel != null && controlPanel!!.notesToggleState && controlPanel?.agendaState?.first == 1) {
                binding!!.noItems.text = getString(R.string.ScheduleNoResultsMultipleCriteria)
                    .replace(
                        "[sessions]",
                        getSessionName(ctx, TerminologyStyle.COLLECTIVE).lowercase(Locale.getDefault())
                    )
            } else if (controlPanel?.notesToggleState == true) {
                binding!!.noItems.text = getString(R.string.ScheduleNoItemsNotes)
                    .replace(
                        "[sessions]",
                        getSessionName(ctx, TerminologyStyle.COLLECTIVE).lowercase(Locale.getDefault())
                    )
            } else if (controlPanel?.agendaState?.first == 1) {
                binding!!.noItems.text = getString(R.string.ScheduleNoItemsPersonal)
                    .replace(
                        "[sessions]",
                        getSessionName(ctx, TerminologyStyle.COLLECTIVE).lowercase(Locale.getDefault())
                    )
            } else {
                binding!!.noItems.text = getString(R.string.ScheduleNoItemsAll)
                    .replace(
                        "[sessions]",
                        getSessionName(ctx, TerminologyStyle.COLLECTIVE).lowercase(Locale.getDefault())
                    )
            }
            binding!!.listView.hide()
            binding!!.noItems.show()
            if (adapter != null) {
                adapter!!.notifyDataSetChanged()
            }
        }

        // Runs for both the filled and the empty list.
        updateJumpControlsVisibility()
    }

}
