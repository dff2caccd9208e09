/*
 * Shows an event's schedule of sessions and appointments as one list grouped by day, with
 * filtering, search, agenda toggles, detail navigation and sharing. loadData does the main work:
 * it builds greenDAO queries from the control panel's agenda, notes, appointment-configuration and
 * tag-filter state, and drops hidden sessions the user has no role for. It then applies the search
 * phrase, sorts with ScheduleItemsComparator and refills scheduleItems, which ScheduleAdapter
 * renders. Three lookup tables (parent names, selected child counts and speaker names) are filled
 * on an IO coroutine and handed back to the main thread, where they trigger a redraw. Drawables
 * and reusable queries are set up in onActivityCreated before onResume tints them and calls
 * loadTags and then loadData. Broadcast receivers registered in onResume reload the list and are
 * released in onPause.
 */
package com.telrerix.eventsential.fragment.events

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import androidx.appcompat.content.res.AppCompatResources
import androidx.collection.LongSparseArray
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.databinding.FragmentScheduleBinding
import com.telrerix.eventsential.fragment.shared.FilterableListFragment
import com.telrerix.eventsential.greendao.Event
import com.telrerix.eventsential.greendao.HostedAppointmentAttendee
import com.telrerix.eventsential.greendao.HostedAppointmentConfiguration
import com.telrerix.eventsential.greendao.Session
import com.telrerix.eventsential.greendao.dao.HostedAppointmentAttendeeDao
import com.telrerix.eventsential.greendao.dao.HostedAppointmentConfigurationDao
import com.telrerix.eventsential.greendao.dao.SessionDao
import com.telrerix.eventsential.model.GroupedListItem
import com.telrerix.eventsential.util.EventTerminologyHelper
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.SettingsManager
import com.telrerix.eventsential.util.Tools
import org.greenrobot.greendao.query.Query
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import android.content.IntentFilter
import android.graphics.PorterDuff
import androidx.core.content.ContextCompat
import com.telrerix.eventsential.util.Analytics
import timber.log.Timber
import android.text.Html
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.greendao.Appointment
import com.telrerix.eventsential.greendao.dao.AppointmentDao
import com.telrerix.eventsential.greendao.dao.SessionTagDao
import com.telrerix.eventsential.model.FilterListItem
import com.telrerix.eventsential.model.GroupedListItemType
import com.telrerix.eventsential.util.EventTerminologyHelper.TerminologyStyle
import com.telrerix.eventsential.util.EventTerminologyHelper.getSessionName
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.show
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.greendao.query.QueryBuilder
import org.greenrobot.greendao.query.WhereCondition
import org.json.JSONArray
import com.telrerix.eventsential.util.Extensions.removeHidden
import com.telrerix.eventsential.greendao.SessionSpeaker
import com.telrerix.eventsential.greendao.Speaker
import com.telrerix.eventsential.greendao.Tag
import com.telrerix.eventsential.greendao.dao.SessionSpeakerDao
import com.telrerix.eventsential.greendao.dao.SpeakerDao
import com.telrerix.eventsential.greendao.dao.TagGroupDao
import com.telrerix.eventsential.util.Extensions
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Parcelable
import com.telrerix.eventsential.activity.events.PersonalAppointmentDetailActivity
import com.telrerix.eventsential.activity.events.SessionDetailActivity
import com.telrerix.eventsential.activity.events.appts.attendeeview.HostedAppointmentsAttendeeOnDemandSlotDetailActivity
import com.telrerix.eventsential.activity.events.appts.hostview.HostedAppointmentsHostOnDemandSlotDetailActivity
import com.telrerix.eventsential.activity.system.AccessDeniedActivity
import com.telrerix.eventsential.fragment.system.AccessDeniedFragment
import com.telrerix.eventsential.model.appts.OnDemandHost
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.ArrayAdapter
import com.telrerix.eventsential.activity.events.PersonalAppointmentEditActivity
import com.telrerix.eventsential.dialog.MultiButtonDialogFragmentListener
import com.telrerix.eventsential.dialog.ShareFormatDialog
import com.telrerix.eventsential.greendao.dao.ExhibitorDao
import com.telrerix.eventsential.model.TextFormat
import com.telrerix.eventsential.util.Extensions.removeHiddenOrLocked
import com.telrerix.eventsential.util.export.AppointmentExporter
import com.telrerix.eventsential.util.export.NotesExporter
import com.telrerix.eventsential.util.export.SessionExporter
import java.util.Collections
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.telrerix.eventsential.util.Extensions.makeInvisible
import com.telrerix.eventsential.util.Extensions.showText
import android.view.HapticFeedbackConstants
import androidx.appcompat.app.AlertDialog
import com.telrerix.eventsential.greendao.TagGroup
import com.telrerix.eventsential.greendao.dao.TagDao
import java.util.Comparator

/**
 * Renders the schedule list and opens detail screens from it. loadData overrides the base method
 * and is also handed to setUpFilterControls, so any change in the filter panel reruns the whole
 * query and rebuilds the list.
 */
class ScheduleFragment : FilterableListFragment() {

    /**
     * Backing field for the view binding. It is set in onCreateView and cleared in onDestroyView,
     * so reading binding outside that window throws through the !! in the getter below.
     */
    private var _binding: FragmentScheduleBinding? = null
    private val binding get() = _binding!!

    /**
     * Caches the selected event on the first non-null read and keeps it for the fragment's life.
     * The adapter's click handlers read this cached value, while most other methods read
     * EFApp.instance.selectedEvent afresh on each call.
     */
    private var _event: Event? = null
    private val event: Event? get() {
        if (_event == null)
            _event = EFApp.instance.selectedEvent
        return _event
    }

    /**
     * Day-grouped rows shown by the list. The same instance is passed to ScheduleAdapter, and
     * ArrayAdapter keeps the given list as its backing store. So loadData clears and refills this
     * list in place and then only needs to notify the adapter or build a new one around it.
     */
    private val scheduleItems: ArrayList<GroupedListItem<Any>> = ArrayList()

    /**
     * Reusable greenDAO queries built in onActivityCreated with a placeholder 0L. Callers take a
     * per-thread copy with forCurrentThread and set parameter 0 to the real id before listing.
     * They stay null if onActivityCreated had no activity or event, and every use goes through ?.,
     * so that case yields no rows.
     */
    private var getParentSession: Query<Session>? = null
    private var getHostedAppointmentConfigurations: Query<HostedAppointmentConfiguration>? = null
    private var getHostedAppointmentAttendees: Query<HostedAppointmentAttendee>? = null
    /**
     * Created in onCreate, registered in onResume and unregistered in onPause, so broadcasts
     * reload the list only while the fragment is resumed.
     */
    private var eventReceiver: ScheduleFragment.EventDataUpdateReceiver? = null
    private var scheduleReceiver: ScheduleFragment.ScheduleUpdateReceiver? = null

    /**
     * Created on the first complete loadData, or again when reinitAdapter is set. Until then
     * EventDataUpdateReceiver ignores its broadcasts, and the tablet selection updates made
     * through ?. in the click listener do nothing.
     */
    private var adapter: ScheduleAdapter? = null
    // indicates if the list is used as a picker
    private var isPickerMode = false
    /**
     * Read from the DisableNestedScrolling argument; when it is true, onCreateView turns the list
     * view's nested scrolling off.
     */
    private var disableNestedScrolling = false
    /**
     * Id of the signed-in profile, refreshed by every loadData. Null or blank means no
     * hosted-appointment data is loaded. It also decides between the host and attendee views in
     * getView and in openHostedAppointmentDetails.
     */
    private var myUserId: String? = null

    /**
     * Reloads when event details change. The intent's EventID, read as 0 when absent, must equal
     * the selected event's id and Success must be true, so failed or foreign updates are ignored.
     * It also does nothing until an adapter exists, that is until a loadData has drawn the list,
     * and it refreshes the display time zone before reloading.
     */
    inner class EventDataUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            if (EFApp.instance.selectedEvent == null || EFApp.instance.selectedEvent!!.id == null)
                return
            if (intent.getLongExtra("EventID", 0) == EFApp.instance.selectedEvent!!.id!! && intent.getBooleanExtra("Success", false))
            {
                if (adapter != null) {
                    setTimeZone(ctx)
                    loadData()
                }
            }
        }
    }

    /**
     * Uses the same matching rule as EventDataUpdateReceiver, but for schedule updates, and it
     * reloads even before an adapter exists. loadData sets the time zone itself, so no separate
     * refresh is done here.
     */
    inner class ScheduleUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            if (EFApp.instance.selectedEvent == null || EFApp.instance.selectedEvent!!.id == null)
                return
            if (intent.getLongExtra("EventID", 0) == EFApp.instance.selectedEvent!!.id!! && intent.getBooleanExtra("Success", false))
            {
                loadData()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Turns on the options menu so that onCreateOptionsMenu and onOptionsItemSelected are
        // called for the share and add actions.
        setHasOptionsMenu(true)
        // Both flags stay false when no arguments are supplied or when a key is missing.
        if (arguments != null) {
            isPickerMode = arguments!!.getBoolean("IsPickerMode", false)
            disableNestedScrolling = arguments!!.getBoolean("DisableNestedScrolling", false)
        }

        // Receivers for timezone data and schedule updates
        eventReceiver = EventDataUpdateReceiver()
        // The receivers are made once per fragment instance and reused across every resume and
        // pause cycle.
        scheduleReceiver = ScheduleUpdateReceiver()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentScheduleBinding.inflate(inflater, container, false)

        // Set up list view items
        binding.listView.onItemClickListener = AdapterView.OnItemClickListener { _, view, _, _ ->
            val id: Long? = view.getTag(R.id.scheduleListItemId) as? Long
            // Rows carry their data in view tags written at the end of ScheduleAdapter.getView. A
            // row without an id tag, such as the empty FrameLayout returned for a position that
            // failed to load, is ignored.
            if (id != null) {
                val name: String = view.getTag(R.id.scheduleListItemName) as? String
                    ?: ""
                val type: String? = view.getTag(R.id.scheduleListItemAppointmentType) as? String
                val apiId: Long? = view.getTag(R.id.scheduleListItemAppointmentApiId) as? Long
                val locked = view.getTag(R.id.locked) as? Boolean ?: false
                val instructions = view.getTag(R.id.instructions) as? String
                // In picker mode the list returns a session to the caller. An appointment row,
                // whose type tag getView always sets to a non-blank value, only shows an error
                // toast. A session row finishes the activity with RESULT_OK and the session's id
                // and name as extras.
                if (isPickerMode) {
                    if (!type.isNullOrBlank()) {
                        activity?.toast(R.string.ErrorTimelinePostTriedToTagAppointment)
                    } else {
                        val activity = activity
                        if (activity != null) {
                            activity.setResult(
                                Activity.RESULT_OK, Intent()
                                    .putExtra("SessionID", id)
                                    .putExtra("SessionName", name))
                            activity.finish()
                        }
                    }
                } else {
                    // On tablets the tapped row is remembered so getView draws its disclosure
                    // arrow filled. The appointment flag stops a session and an appointment that
                    // share the same local id from both showing as selected.
                    if (EFApp.instance.isTabletMode) {
                        adapter?.selectedId = id
                        adapter?.selectedItemIsAppointment = !type.isNullOrBlank()
                        adapter?.notifyDataSetChanged()
                    }
                    when {
                        // Branches are tried in order, so a locked row goes to the access-denied
                        // screen before any type test. Type names match ignoring case, and a null
                        // type, which getView writes for sessions, falls through to session
                        // details. Private and prearranged appointments share one detail screen.
                        locked -> openAccessDeniedUI(name, instructions)
                        type.equals("PrivateAppointment", true)
                        -> openPrivateAppointmentDetails(id)
                        type.equals("PrearrangedAppointment", true)
                        -> openPrivateAppointmentDetails(id)
                        type.equals("HostedAppointment", true)
                        -> {
                            // Hosted appointments are opened by server id; a row whose apiId tag
                            // is null does nothing.
                            if (apiId != null) {
                                openHostedAppointmentDetails(apiId)
                            }
                        }
                        else
                        -> openSessionDetails(id)
                    }
                }
            }
        }
        binding.listView.setOnScrollListener( object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) { }
            // Chooses which jump-to-now control to show by comparing the up-next row's position
            // with the visible window. Example: upNextPosition 12, firstVisibleItem 3 and
            // visibleItemCount 6 give visible rows 3 to 8. Since 12 is at or past 9, only the
            // bottom control is wanted. With no up-next row (-1), both flags are cleared and the
            // method returns without touching the controls.
            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                if (upNextPosition == -1) {
                    shouldShowJumpControlsTop = false
                    shouldShowJumpControlsBottom = false
                    return
                } else if (upNextPosition < firstVisibleItem) {
                    shouldShowJumpControlsTop = true
                    shouldShowJumpControlsBottom = false

                } else if (upNextPosition >= firstVisibleItem + visibleItemCount) {
                    shouldShowJumpControlsTop = false
                    shouldShowJumpControlsBottom = true

                } else {
                    shouldShowJumpControlsTop = false
                    shouldShowJumpControlsBottom = false
                }
                updateJumpControlsVisibility()
            }
        })
        // Nested scrolling stays on unless the DisableNestedScrolling argument asked for it to be
        // off.
        binding.listView.isNestedScrollingEnabled = !disableNestedScrolling
        // Both jump controls clear both flags and scroll smoothly to the up-next row. The scroll's
        // own onScroll callbacks then recompute the flags and hide the control once that row is in
        // view.
        binding.jumpToNowTop.setOnClickListener {
            shouldShowJumpControlsBottom = false
            shouldShowJumpControlsTop = false
            binding.listView.smoothScrollToPosition(upNextPosition)
        }
        binding.jumpToNowBottom.setOnClickListener {
            shouldShowJumpControlsBottom = false
            shouldShowJumpControlsTop = false
            binding.listView.smoothScrollToPosition(upNextPosition)
        }

        // The filter panel views are bound before setUpFilterControls, which receives loadData as
        // the callback to run whenever the filters change.
        assignFilterPanelViews(binding.root)
        setUpFilterControls(this::loadData)
        return binding.root
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Everything below needs both an activity and a selected event. Without them the
        // drawables, the reusable queries and the control panel setup all stay unset for this
        // fragment instance.
        val activity = activity
        val selectedEvent = EFApp.instance.selectedEvent
        if (activity != null && selectedEvent != null) {
            unselected = AppCompatResources.getDrawable(activity, R.drawable.schedule_unselected)
            selected = AppCompatResources.getDrawable(activity, R.drawable.schedule_selected)
            parentUnselected = AppCompatResources.getDrawable(activity, R.drawable.parent_session_unselected)
            parentSelected = AppCompatResources.getDrawable(activity, R.drawable.parent_session_selected)
            // The lock and hosted-appointment drawables are mutated so onResume can tint the
            // selected and unselected copies differently. lockSelected and lockUnselected come
            // from the same resource and would otherwise share one tint state.
            lockUnselected = AppCompatResources.getDrawable(activity, R.drawable.ic_menu_locked)?.mutate()
            lockSelected = AppCompatResources.getDrawable(activity, R.drawable.ic_menu_locked)?.mutate()
            hostedAppointmentUnselected = AppCompatResources.getDrawable(activity, R.drawable.schedule_hosted_appointment_unselected)?.mutate()
            hostedAppointmentSelected = AppCompatResources.getDrawable(activity, R.drawable.schedule_hosted_appointment_selected)?.mutate()
            check = AppCompatResources.getDrawable(activity, R.drawable.check_simple)
            disclosureDrawable = AppCompatResources.getDrawable(activity, R.drawable.ic_disclosure)
            disclosureDrawableFilled = AppCompatResources.getDrawable(activity, R.drawable.ic_disclosure_filled)
            skipArrowUp = AppCompatResources.getDrawable(activity, R.drawable.skip_up)
            skipArrowDown = AppCompatResources.getDrawable(activity, R.drawable.skip_down)

            // Queries are built once; their parameters are set when they are run.
            getParentSession = EFApp.instance.daoSession.sessionDao.queryBuilder().where(
                SessionDao.Properties.Id.eq(0L),
                SessionDao.Properties.IsActive.eq(true)
            ).build()
            getHostedAppointmentConfigurations = EFApp.instance.daoSession.hostedAppointmentConfigurationDao.queryBuilder().where(
                HostedAppointmentConfigurationDao.Properties.EventId.eq(0L)
            ).whereOr(
                HostedAppointmentConfigurationDao.Properties.IsActive.isNull(),
                HostedAppointmentConfigurationDao.Properties.IsActive.eq(true)
            ).build()
            getHostedAppointmentAttendees = EFApp.instance.daoSession.hostedAppointmentAttendeeDao.queryBuilder().where(
                HostedAppointmentAttendeeDao.Properties.EventId.eq(0L)
            ).build()

            // Set up filter button
            userRoles.clear()
            // Roles are loaded here so the appointment configurations below can be filtered by
            // them; loadData refreshes the set on every run.
            userRoles.addAll(Tools.getUserRoles(selectedEvent.id))

            appointmentConfigurations.clear()
            getHostedAppointmentConfigurations
                ?.forCurrentThread()
                ?.setParameter(0, selectedEvent.id)
                ?.list()
                ?.forEach {
                    // A configuration is offered only when the user holds its attendee role or its
                    // host role. The resulting list drives both the control panel's buttons and
                    // the ApptsConfigId filters in loadData.
                    if (userRoles.contains(it.attendeeRoleId) || userRoles.contains(it.hostRoleId))
                        appointmentConfigurations.add(it)
                }

            controlPanel?.let {
                // The agenda options are keyed 0 for all items and 1 for selected items; loadData
                // and onPause compare agendaState.first against these keys. Each configuration
                // becomes a custom toggle keyed ApptsConfigId- plus its id. handleEventCode
                // recognises the same key, and loadData reads it with getCustomState. The toggle's
                // label uses the configuration's name or, when that is null, its title label.
                it.configure(
                    { eventCode, data -> handleEventCode(this, eventCode, data) },
                    getBrandingColor(),
                    true,
                    true,
                    true,
                    null,
                    arrayListOf(
                        Pair(0, getString(R.string.menu_show_all)),
                        Pair(1, getString(R.string.ListAgendaStateLabelSelected))
                    ),
                    ArrayList(appointmentConfigurations.map {
                        Pair(
                            "ApptsConfigId-" + it.id,
                            getString(
                                R.string.ApptScheduleFilterButton,
                                it.name ?: it.titleLabel
                            )
                        )
                    })
                )
            }

            // Restores the agenda choice that onPause saved for this event, so a user who left the
            // list showing selected items comes back to the same view.
            if (SettingsManager.getScheduleAgendaFilterState(activity, selectedEvent.id)) {
                controlPanel?.setAgendaState(Pair(1, getString(R.string.ListAgendaStateLabelSelected)))
            }
        }
    }

    /**
     * Set from Tools.shouldShowYear on each loadData; getView uses it to choose the section header
     * format with or without the year.
     */
    private var shouldShowYear = false
    // drawables for lock flags
    private var lockSelected: Drawable? = null
    private var lockUnselected: Drawable? = null
    // drawables for hosted appointment statuses
    private var hostedAppointmentUnselected: Drawable? = null
    private var hostedAppointmentSelected: Drawable? = null
    // drawables for partially selected/unselected toggles
    private var parentSelected: Drawable? = null
    private var parentUnselected: Drawable? = null
    // drawables for toggles
    private var selected: Drawable? = null
    private var unselected: Drawable? = null
    private var check: Drawable? = null
    private var disclosureDrawable: Drawable? = null
    private var disclosureDrawableFilled: Drawable? = null
    private var skipArrowUp: Drawable? = null
    private var skipArrowDown: Drawable? = null

    // set of active roles for current user
    private val userRoles = HashSet<String>()
    /**
     * Index in scheduleItems of the first row that starts after now, or -1 when there is none.
     * loadData sets it, and the scroll listener, the jump controls and getView's up-next marker
     * all read it.
     */
    private var upNextPosition = -1

    /**
     * Overwritten on the first onScroll callback.
     * These flags hold the wanted state; updateJumpControlsVisibility brings the two jump controls
     * into line with them.
     */
    private var shouldShowJumpControlsTop: Boolean = true
    private var shouldShowJumpControlsBottom: Boolean = true

    /**
     * Collective label for sub-sessions, taken from the app when the fragment is constructed. Its
     * lowercase form is put into the child count text and into the add or remove dialog text.
     */
    private val childSessionsLabel = EventTerminologyHelper.getSubSessionNameCollective(EFApp.instance)
    private val childSessionsLabelLowercase = childSessionsLabel.lowercase(Locale.getDefault())
    /**
     * These tables are written on the main thread by the populate coroutines, and
     * selectedChildCounts also by updateChildSessionsSelection. getView and the parent toggle read
     * them, so each populate step ends with notifyDataSetChanged to redraw rows with the new
     * values.
     */
    private val selectedChildCounts = LongSparseArray<Int>() // { [ parentId : count ] }
    private val parentSessionNames = LongSparseArray<String>() // { [ parentId : title ] }
    private val sessionSpeakerNames = LongSparseArray<String>() // { [ sessionId : speakers ] }
    /**
     * Configurations the user can host or attend, filled in onActivityCreated.
     * appointmentAttendees is filled by loadData only for a signed-in user at an event with hosted
     * appointments; it feeds attendee-name search and the titles shown on the host side.
     */
    private val appointmentConfigurations = ArrayList<HostedAppointmentConfiguration>()
    private val appointmentAttendees = ArrayList<HostedAppointmentAttendee>()

    // Formatting
    private var displayTimeZone: TimeZone = TimeZone.getDefault()
    /**
     * setTimeZone gives every formatter here the event's display time zone. shortTimeFormat shows
     * the current time on the jump controls and the up-next marker. dfDate both groups rows by day
     * and begins each row's date line, and dfTime gives the start and end times.
     */
    private val shortTimeFormat: DateFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault())
    private val dfDate: DateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM)
    private val dfTime: DateFormat = DateFormat.getTimeInstance(DateFormat.SHORT)
    /**
     * getBestDateTimePattern turns the skeleton into the locale's own field order, so the header
     * shows weekday, day and month in local form. The year variant is used when shouldShowYear is
     * set.
     */
    private val dfSectionHeader: SimpleDateFormat = SimpleDateFormat((android.text.format.DateFormat.getBestDateTimePattern(
        Locale.getDefault(),"EEEdMMM")), Locale.getDefault())
    // i18n pattern for date headers w/ year
    private val dfSectionHeaderWithYear: SimpleDateFormat = SimpleDateFormat((android.text.format.DateFormat.getBestDateTimePattern(
        Locale.getDefault(),"EEEdMMMyyyy")), Locale.getDefault())
    /**
     * Full date and short time formats handed to the exporters for the shared text.
     */
    private val dfExportDate: DateFormat = DateFormat.getDateInstance(DateFormat.FULL)
    private val dfExportTime: DateFormat = DateFormat.getTimeInstance(DateFormat.SHORT)

    companion object {
        // Reacts to events distributed by the list control panel
        fun handleEventCode(f: ScheduleFragment, eventCode: String, data: Any?) {
            when {
                eventCode.equals("EventDataChanged", ignoreCase = true) ->
                    f.loadData()
                eventCode.equals("FilterPanelToggled", ignoreCase = true) -> {
                    if (f.filterPanelOpen)
                        f.closeFilterPanel()
                    else
                        f.openFilterPanel()
                }
                eventCode.equals("FilterRemoved", ignoreCase = true) -> {
                    val id = data as? Long
                    if (id != null) {
                        f.filterPanelAdapter?.selectedItems?.remove(id)
                        f.filterPanelAdapter?.notifyDataSetChanged()
                    }
                    f.loadData()
                }
                // Appointment configuration toggles use keys of the form ApptsConfigId-<id>, the
                // same keys configured in onActivityCreated.
                eventCode.startsWith("ApptsConfigId-", ignoreCase = true) -> f.loadData()
                else -> {
                    Timber.e("Received unrecognized event from control panel ($eventCode)")
                    f.loadData()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding with the view lets the old view hierarchy be collected while the
        // fragment instance lives on.
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // Logs a schedule view for analytics each time the fragment starts with an event selected.
        EFApp.instance.selectedEvent?.let {
            Analytics.logView_schedule(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // Registers both receivers with flags from Tools.generateReceiverFlags, one for the
        // event-details action and one for the schedule-updated action; onPause unregisters them.
        val activity = activity ?: return
        activity.registerReceiver(
            eventReceiver, IntentFilter("RD_Palermo_EventDetailsUpdated"),
            Tools.generateReceiverFlags()
        )
        activity.registerReceiver(
            scheduleReceiver, IntentFilter("RD_Palermo_ScheduleUpdated"),
            Tools.generateReceiverFlags()
        )
        // Tints are applied on every resume, so a branding color that changed while the fragment
        // was paused takes effect. SRC_ATOP recolours the drawable's opaque pixels and keeps its
        // shape.
        selected?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)

        check?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
        parentSelected?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
        disclosureDrawable?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
        disclosureDrawableFilled?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)

        // The unselected lock and hosted-appointment icons use the default agenda toggle color,
        // while their selected copies use the branding color.
        lockUnselected?.setColorFilter(
            ContextCompat.getColor(activity, R.color.DefaultAgendaToggleColor),
            PorterDuff.Mode.SRC_ATOP
        )
        lockSelected?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
        hostedAppointmentUnselected?.setColorFilter(
            ContextCompat.getColor(activity, R.color.DefaultAgendaToggleColor),
            PorterDuff.Mode.SRC_ATOP
        )
        hostedAppointmentSelected?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)

        skipArrowUp?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
        skipArrowDown?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)

        // The jump control backgrounds and arrows also take the branding color; the arrow
        // drawables are assigned here, after they have been tinted.
        binding.jumpToNowTopText.background.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
        binding.jumpToNowBottomText.background.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
        binding.jumpToNowTopButtonBackground.background.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
        binding.jumpToNowBottomButtonBackground.background.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
        binding.jumpToNowTopButton.setImageDrawable(skipArrowUp)
        binding.jumpToNowBottomButton.setImageDrawable(skipArrowDown)

        // loadTags runs first because loadData stops early while filterPanelAdapter is null, and
        // loadTags is where createFilterPanelAdapter is called when it is null.
        loadTags()
        loadData()
    }

    override fun onPause() {
        val currentActivity = activity
        val selectedEvent = EFApp.instance.selectedEvent
        // Unregistering a receiver that was never registered throws, for example when onResume
        // returned early without an activity. The exception is logged so onPause still saves state
        // and calls super.
        try {
            activity?.unregisterReceiver(eventReceiver)
            activity?.unregisterReceiver(scheduleReceiver)
        } catch (ex: Exception) {
            Timber.e(ex, "Exception caught while attempting to unregister receiver")
        }
        // Saves whether the agenda option (key 1) is active for this event; onActivityCreated
        // reads it back.
        val panelMemory = controlPanel?.agendaState
        panelMemory?.first?.let {
            if (currentActivity != null && selectedEvent != null) SettingsManager.setScheduleAgendaFilterState(currentActivity, selectedEvent.id, it == 1)
        }
        super.onPause()
    }

    /**
     * Rebuilds the list from the database in stages. First come SQL queries for sessions and
     * appointments, shaped by the agenda, notes, configuration and tag filters. Then hidden
     * sessions the user has no role for are removed in memory, the search phrase is matched, and
     * hidden hosted appointments are removed. Finally the items are sorted and grouped by day into
     * scheduleItems. The method returns early with no activity, no selected event or no filter
     * panel adapter, which leaves the previous list on screen.
     */
    override fun loadData() {
        val ctx: Context = activity ?: return
        val event = EFApp.getInstance().selectedEvent ?: return
        //Event id used across queries here when filtering stuff that's only for the currently selected event
        val eventId = event.id

        // The time zone is set before anything is formatted, because the day groups built below
        // depend on dfDate.
        setTimeZone(ctx)

        shouldShowYear = Tools.shouldShowYear(event)

        // userRoles is locked while it is replaced, because populateChildSessionCounts reads it
        // from an IO thread during removeHidden.
        synchronized(userRoles) {
            userRoles.clear()
            userRoles.addAll(Tools.getUserRoles(eventId!!))
        }

        val sessionDao = EFApp.getInstance().daoSession.sessionDao
        val appointmentDao = EFApp.getInstance().daoSession.appointmentDao
        val allWhereClausesForSessions = ArrayList<WhereCondition>()

        val myProfile = EFAccountManager.getMyProfile(ctx)
        myUserId = myProfile?.id

        // Attendee rows for hosted appointments are reloaded only for a signed-in user at an event
        // with hosted appointments. Otherwise the earlier contents of appointmentAttendees are
        // kept as they were.
        if (!myUserId.isNullOrBlank() && event.hasHostedAppointments == true) {
            appointmentAttendees.clear()
            val appointmentAttendeesWithRole = getHostedAppointmentAttendees?.forCurrentThread()?.setParameter(0, eventId)?.list()
            if (appointmentAttendeesWithRole != null) {
                appointmentAttendees.addAll(appointmentAttendeesWithRole)
            }
        }

        // Without the filter panel adapter there is no selection to apply, so the load is logged
        // and abandoned.
        val filterPanelAdapter = filterPanelAdapter ?: run {
            Timber.e("FilterPanelAdapter was null")
            return
        }
        // activeFilters mirrors the panel's selection. It later decides whether appointments are
        // merged into the list and which empty-list message is shown.
        controlPanel?.activeFilters = filterPanelAdapter.selectedItems.values.toList()

        //Populate "and" clauses for filter panel... loop over every tag category (tag group ie speaker or room)
        //ands will be "or" clauses in parens
        //this will get compiled into "and" ("or" conditions)
        val selectedItems: Set<MutableMap.MutableEntry<Long, FilterListItem>> =
            filterPanelAdapter.selectedItems.entries
        // Groups the selected tag ids by tag group; selected items without a group id are skipped.
        // Example: tags 5 and 7 in group 1 and tag 9 in group 2 give {1: [5, 7], 2: [9]}.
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
        // The three lookups run on an IO coroutine from the same session list, and each hands its
        // result to the main thread. This load continues without waiting for them. When loadData
        // itself runs on the main thread, the search below therefore uses speaker names stored by
        // an earlier load, and rows are redrawn when the new tables arrive.
        CoroutineScope(Dispatchers.IO).launch {
            populateParentSessionNamesLookup(allSessions!!)
            populateChildSessionCounts(allSessions!!)
            populateSpeakerNamesLookup(allSessions!!)
        }

        val controlPanelAgendaState = controlPanel?.agendaState
        val baseQueryForSessions: QueryBuilder<Session>
        // Agenda mode (key 1) lists only sessions with InterestLevel 1 and leaves parent sessions
        // out; the All mode takes every active session of the event.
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

        // Appointments must be active and not hidden; a null IsHidden counts as visible.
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
        val configConditions = ArrayList<WhereCondition>()
        for (config in appointmentConfigurations) {
            // Reads each offered configuration's custom toggle from the control panel. Any checked
            // toggle switches the list into configuration filtering.
            if (controlPanel?.getCustomState("ApptsConfigId-${config.id}") == true) {
                filteringByAppointmentConfig = true
                // Each selected config adds its own equality condition; the conditions are
                // combined with OR, so an appointment matching any checked config is kept.
                configConditions.add(
                    AppointmentDao.Properties.HostedAppointmentConfigurationId.eq(
                        config.id
                    )
                )
            }
        }
        // whereOr needs at least two conditions. So a single condition is added with where, and
        // three or more are passed as the first two plus the rest as varargs. With no checked
        // toggle, appointments are not filtered by configuration.
        if (configConditions.size == 1) {
            baseQueryForAppointments.where(configConditions[0])
        } else if (configConditions.size >= 2) {
            baseQueryForAppointments.whereOr(configConditions[0], configConditions[1], *configConditions.drop(2).toTypedArray())
        }

        //Exclude all classic sessions when filtering by appointment config
        if (filteringByAppointmentConfig) {
            // The exclusion works through an Id IS NULL condition, which matches no session row
            // that has an id, so only the filtered appointments reach the list.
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
            // Child sessions are hidden only in the plain full schedule; with search text, notes,
            // any selected tag or the agenda option they stay listed. If the control panel is
            // null, agendaState?.first is null and this restriction is not applied. Both a null
            // and a 0 parent id count as top level.
            baseQueryForSessions.whereOr(SessionDao.Properties.ParentSessionId.isNull(),
                SessionDao.Properties.ParentSessionId.eq(
                    0L
                )
            )
        }


        // In SQL, comparing NULL with <> '' is not true, so this keeps only rows whose notes hold
        // non-empty text.
        if (controlPanel?.notesToggleState == true) {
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
            // Each tag becomes a raw SQL subquery that selects session ids from SESSION_TAG for
            // that tag id. The id is a Long, so concatenating it produces a plain number in the
            // SQL.
            val orTagIds: ArrayList<Long> = ArrayList(entry.value)
            val tagWhereClauses: ArrayList<WhereCondition> = ArrayList()
            for (orTagId: Long? in orTagIds) {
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
                // The first two clauses are removed from the copy so the varargs hold only the
                // third and later ones, matching the form or(first, second, rest).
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

        // The per-group clauses are joined with AND by passing them all to where. Example with {1:
        // [5, 7], 2: [9]}: (in tag 5 OR in tag 7) AND in tag 9. The same clauses are also added to
        // the appointment query.
        if (allWhereClausesForSessions.size == 1) {
            baseQueryForSessions.where(allWhereClausesForSessions[0])
            baseQueryForAppointments.where(allWhereClausesForSessions[0])
        } else if (allWhereClausesForSessions.size >= 2) {
            //allWhereClausesForSessions now has all clauses from category enumerations.
            //Pass the first clause and append the rest, all combined with "and"
            val trimmedAndWhereClauses = ArrayList(allWhereClausesForSessions)
            trimmedAndWhereClauses.removeAt(0)
            baseQueryForSessions.where(allWhereClausesForSessions[0], *trimmedAndWhereClauses.toTypedArray())
            baseQueryForAppointments.where(allWhereClausesForSessions[0], *trimmedAndWhereClauses.toTypedArray())
        }

        // At this point items holds only sessions. Appointments are appended after the restriction
        // pass, so that pass never sees them.
        items = ArrayList<Any>(baseQueryForSessions.list())

        //Separate and remove from items the restricted access items
        val restrictedItemsToRemove = ArrayList<Any>()

        // Hidden sessions are dropped unless the user holds one of the roles in
        // accessRequirements, a JSON array of role strings. Example: ["A","B"] with userRoles {B}
        // keeps the session. An empty array removes it. JSON that fails to parse is logged and the
        // session is kept, and a hidden session with blank requirements is also kept.
        for (itemToCheck in items) {
            //Only sessions carry access restrictions
            val item = itemToCheck as? Session
            if (item == null) {
                Timber.e("Could not cast schedule item to session")
                continue
            }

            if (!item.visibility.isNullOrBlank() && item.visibility.equals(
                    "Hidden",
                    ignoreCase = true
                )
            ) {

                if (!item.accessRequirements.isNullOrBlank()) {
                    try {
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
                                // Removals are collected and applied after the loop, because
                                // removing from items while iterating over it would throw
                                // ConcurrentModificationException.
                                restrictedItemsToRemove.add(itemToCheck)
                            }
                        } else {
                            //Hidden with no roles, so nobody gets to see it
                            restrictedItemsToRemove.add(itemToCheck)
                        }
                    } catch (e: Exception) {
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


        // Appointments are merged in only when no filter panel item is selected, so any tag filter
        // shows sessions alone. The agenda, notes and configuration options still let appointments
        // through, by way of their own query conditions.
        val controlPanel1 = controlPanel
        val activeFilters = if (controlPanel1 == null) {
            null
        } else {
            controlPanel1.activeFilters
        }
        if (activeFilters == null || activeFilters.isEmpty()) {
            items.addAll(baseQueryForAppointments.list())
        }

        //Figure out what filtering can be done with data in-memory, now that db has been queried
        val filteredItems: ArrayList<Any> = ArrayList<Any>()
        // Search runs in memory over the combined list. An item matches when its toString text
        // contains the phrase, ignoring case. Otherwise sessions are tested against their speaker
        // names, and appointments against the given and family names of the host and of the
        // attendees. Each test is tried with both the raw phrase and its HTML-escaped form.
        val searchPhrase = controlPanel?.activeSearch?.trim()?.toString()
        if (!searchPhrase.isNullOrBlank()) {
            // Stored text may hold HTML entities, so the phrase is also tried in escaped form:
            // "R&D" also matches "R&amp;D".
            val translatedSearchPhrase = Html.escapeHtml(searchPhrase)
            for (itemToCheck in items) {

                //Search phrase
                val jsonForm = itemToCheck.toString()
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
                            // Host names are tested only when both the given and the family name
                            // are present; the first field that matches adds the appointment and
                            // moves on to the next item.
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
                            // An attendee row belongs to the appointment whose apiId equals its
                            // appointmentId. The first matching name adds the item once and ends
                            // the scan, so an appointment is never added twice.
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
            // With no search phrase, every remaining item passes.
            filteredItems.addAll(items)
        }


        //Remove hidden appts from filteredItems
        val myId = myUserId

        val hiddenAppts: List<Long>
        // Collects the server ids of hosted appointments that the signed-in user hosts and has
        // hidden. Without a user id, or at an event without hosted appointments, the list is empty
        // and nothing is removed.
        if (!myId.isNullOrBlank() && event.hasHostedAppointments == true) {
            hiddenAppts = (EFApp.getInstance().daoSession.appointmentDao.queryBuilder().where(AppointmentDao.Properties.AppointmentType.eq("HostedAppointment"),
                AppointmentDao.Properties.EventId.eq(eventId),
                AppointmentDao.Properties.HostUserId.eq(myUserId),
                AppointmentDao.Properties.IsHidden.eq(true)).list().map { it.apiId })
        } else {
            hiddenAppts = emptyList<Long>()
        }
        // Appointment apiIds are checked against hidden hosted appointments.
        // Other items, or appointments with no apiId, map to -1L.
        filteredItems.removeAll {
            // Example: hidden ids [42] remove the appointment with apiId 42. A session maps to -1
            // and stays, as does an appointment whose apiId is not listed.
            hiddenAppts.contains(
                ((it as? Appointment)?.apiId) ?: -1L
                )
        }

        //Remove my hidden attendees from filteredItems
        val hiddenAttendee: List<Long>
        // Also drops appointments where the user is an attendee and has hidden their attendee row.
        // An attendee row points at the appointment's apiId through appointmentId.
        if (!myId.isNullOrBlank() && event.hasHostedAppointments == true) {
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
        // Sorts by start time and then by name, so the items of each day are contiguous for the
        // grouping pass below.
        filteredItems.sortWith(comparator)

        //Break filtered items into groups

        this@ScheduleFragment.scheduleItems.clear()

        var previousStartTime: String? = null
        var currentStartTime: String? = null

        // Consecutive items with the same dfDate text form one day group. The first becomes
        // FIRST_IN_GROUP and the rest MIDDLE_OF_GROUP, and Tools.terminatePreviousGroupIfNecessary
        // runs before each new group and once after the loop. Example: items on day A, day A and
        // day B become FIRST, MIDDLE, then FIRST of a new group. Items that are neither sessions
        // nor appointments get a null key and are grouped together.
        for (d in filteredItems) {

            if (d is Session) {
                currentStartTime = dfDate.format(d.startTime)
            } else if (d is Appointment) {
                currentStartTime = dfDate.format(d.startTime)
            } else {
                currentStartTime = null
            }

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
            // A new adapter is built on the first load or when reinitAdapter is set. The previous
            // selectedId is carried over, or -1 when there was no earlier adapter, so the tablet
            // selection survives; the flag is then cleared.
            val previous: Long = if (adapter == null) -1L else adapter!!.selectedId
            adapter = ScheduleAdapter(ctx,
                R.layout.listitem_schedule,
                this@ScheduleFragment.scheduleItems
            )
            if (adapter != null) {
                adapter!!.selectedId = previous
            }

            adapter!!.updateFeaturedItems()
            adapter!!.lockedItemInstructions = event.lockedItemInstructions
            binding!!.listView.adapter = adapter
            reinitAdapter = false
        } else {
            // Otherwise the existing adapter, which already wraps scheduleItems, recomputes its
            // featured tags and redraws. The list view gets the adapter again only if it no longer
            // holds this one.
            adapter!!.updateFeaturedItems()
            adapter!!.notifyDataSetChanged()
            if (binding.listView.adapter !== adapter) binding.listView.adapter = adapter
        }

        //Find the next upcoming item
        if (!this@ScheduleFragment.scheduleItems.isEmpty()) {
            // Scans in list order, which is start-time order, for the first row that starts
            // strictly after now. Rows starting now or earlier are passed over, and with no later
            // row the position stays -1.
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
                if (startTime != null && startTime.after(today)) {
                    upNextPosition = this@ScheduleFragment.scheduleItems.indexOf(gli)
                    break
                }
            }

            // Sets the wanted jump controls from the current visible range. Example: with rows 0
            // to 7 visible and upNextPosition 20, the row is below, so only the bottom control is
            // wanted. With upNextPosition 2 and rows 5 to 12 visible, only the top control is
            // wanted.
            val visibleWindowStart = binding!!.listView.firstVisiblePosition
            val visibleWindowEnd = binding!!.listView.lastVisiblePosition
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
            // Picks the empty-list message in this order: a search, then any active filter, then
            // notes combined with the agenda option, then notes alone, then the agenda option,
            // then the general empty text. Each message has [sessions] replaced with the event's
            // collective session term in lowercase.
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

        // Applies the flags set above; when the list is empty, the flags and upNextPosition keep
        // the values they had before.
        updateJumpControlsVisibility()
    }


    // Matches list items that are appointments whose server id is in the given list
    private fun isSelectedAppointment(selectedAppointmentServerIds: List<Long?>, item: Any): Boolean =
        item is Appointment && selectedAppointmentServerIds.contains(item.apiId)

    // ── Filter tags ───────────────────────────────────────────────────────────────

    private fun loadTags() {
        // Rebuilds the filter panel's rows: first the state toggles, then, for each session tag
        // group in SortOrder, a heading followed by that group's tags. Nothing happens without an
        // activity or a selected event id.
        val ctx = activity ?: return
        val eventId = EFApp.instance.selectedEvent?.id?.toLong() ?: return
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
            // Tags sort by sortLabel when it is not blank, and by name otherwise, ignoring case.
            // Example: a tag with sortLabel "01" and name "Zoo" sorts before a tag named "Apple"
            // with no label.
            tags.sortWith { tag1, tag2 ->
                val sort1 = if (tag1.sortLabel.isNullOrBlank()) tag1.name else tag1.sortLabel
                val sort2 = if (tag2.sortLabel.isNullOrBlank()) tag2.name else tag2.sortLabel
                sort1.compareTo(sort2, ignoreCase = true)
            }
            if (tags.isNotEmpty()) {
                // Filter out tags that have no active sessions
                val tagsWithoutSessions = ArrayList<Tag>()
                for (tag in tags) {
                    // Counts session-tag links whose session is active, by joining SESSION_TAG to
                    // the session table. A count of 0 marks the tag for removal. One count query
                    // runs per tag.
                    val builder = dao.sessionTagDao.queryBuilder()
                        .where(SessionTagDao.Properties.TagId.eq(tag.id))
                    builder.join(SessionTagDao.Properties.SessionId, Session::class.java, SessionDao.Properties.Id)
                        .where(SessionDao.Properties.IsActive.eq(true))
                    if (builder.count() == 0L) {
                        tagsWithoutSessions.add(tag)
                    }
                }
                tags.removeAll(tagsWithoutSessions)

                // Add only the groups with at least one tag
                if (tags.isNotEmpty()) {
                    // Heading rows carry no ids. Item rows carry the tag id and its group id,
                    // which loadData uses to group the selected tags.
                    filterListItems.add(FilterListItem(tagGroup.name, FilterListItem.RowType.HEADING, null, null, null))
                    for (tag in tags) {
                        filterListItems.add(FilterListItem(tag.name, FilterListItem.RowType.ITEM, null, tag.id, tag.groupId))
                    }
                }
            }
        }
        // The adapter is created on the first call and only redrawn afterwards, so it keeps
        // showing the refilled filterListItems.
        if (filterPanelAdapter == null) {
            createFilterPanelAdapter(ctx, filterListItems)
        } else {
            filterPanelAdapter?.notifyDataSetChanged()
        }
    }

    // ── Lookup table population ──────────────────────────────────────────────────

    private fun populateParentSessionNamesLookup(allSessions: List<Session>) {
        // Maps each parent session's id to its name; getView uses the map to label child rows with
        // their parent. The map is built off the main thread and then handed to the main thread,
        // where the shared array is replaced and the rows are redrawn.
        val parentNamesById = LongSparseArray<String>()
        allSessions
            .filter { it.relationshipType == "Parent" }
            .map { it.id to it.name }
            .forEach { parentNamesById.put(it.first, it.second) }

        CoroutineScope(Dispatchers.Main).launch {
            parentSessionNames.clear()
            parentSessionNames.putAll(parentNamesById)
            adapter?.notifyDataSetChanged()
        }
    }

    private fun populateChildSessionCounts(allSessions: List<Session>) {
        val childCountsById = LongSparseArray<Int>()
        for (parent in allSessions) {
            // Only sessions that list child ids are queried. For each one, its active children are
            // fetched, those hidden by the user's roles are removed, and those with InterestLevel
            // 1 are counted. Example: a parent with four active children, one hidden and two of
            // the other three selected, stores 2. One query runs per such parent.
            if (!parent.childSessionIds.isNullOrBlank()) {
                // removeHidden reads userRoles inside its lock, because loadData replaces the set
                // on the main thread while this runs on an IO thread.
                val children = (EFApp.instance.daoSession.sessionDao.queryBuilder()
                        .where(SessionDao.Properties.ParentSessionId.eq(parent.id),
                               SessionDao.Properties.IsActive.eq(true))
                        .list()).let { list -> synchronized(userRoles) { list.removeHidden(userRoles) }
                }.filter { it.interestLevel == 1 }
                childCountsById.put(parent.id, children.size)
            }
        }

        CoroutineScope(Dispatchers.Main).launch {
            selectedChildCounts.clear()
            selectedChildCounts.putAll(childCountsById)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Builds a speaker-name string per session for search. Session ids, then session-speaker
     * links, then speakers are loaded in chunks of up to 999 items, with one IN query per chunk.
     */
    private fun populateSpeakerNamesLookup(allSessions: List<Session>) {
        val namesById = LongSparseArray<String>()

        // Ids are processed in chunks of 999 to keep each IN query within SQLite's parameter limit
        val sessionIds = ArrayList<Long>()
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

        // Speakers are joined with single spaces, first name then last name, so two speakers give
        // "First1 Last1 First2 Last2". A session with no linked speakers gets no entry.
        for (session in allSessions) {
            val speakerIds = sessionSpeakers.filter { it.sessionId == session.id }.map { it.speakerId }
            val names = speakers.filter { speakerIds.contains(it.id) }
                .joinToString(" ") { "${it.firstName} ${it.lastName}" }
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

    /**
     * Changes a jump control only when its state differs from the wanted one. A wanted control
     * that is gone gets the current time and time zone label, is shown, and then slides in from 80
     * dp to the right while fading in over 500 ms. An unwanted visible control is hidden. Controls
     * already in the wanted state are left alone, so repeated onScroll calls don't restart the
     * animation.
     */
    private fun updateJumpControlsVisibility() {
        val activity = activity
        if (activity != null) {
            val topVisibility = binding.jumpToNowTop.visibility
            if (shouldShowJumpControlsTop && topVisibility == View.GONE) {
                binding.jumpToNowTopText.text = shortTimeFormat?.format(Date()) + "\n" + Tools.getTimeZoneLabel(displayTimeZone, Date())
                binding.jumpToNowTop.show()
                val xPos = Tools.convertDipsIntoPx(activity, 80).toFloat()
                val tx = ObjectAnimator.ofFloat(binding.jumpToNowTop, View.TRANSLATION_X, xPos, 0f)
                val alpha = ObjectAnimator.ofFloat(binding.jumpToNowTop, View.ALPHA, 0f, 1f)
                val set = AnimatorSet()
                set.playTogether(tx, alpha)
                set.duration = 500
                set.start()
            } else if (!shouldShowJumpControlsTop && topVisibility == View.VISIBLE) {
                binding.jumpToNowTop.hide()
            }

            val bottomVisibility = binding.jumpToNowBottom.visibility
            if (shouldShowJumpControlsBottom && bottomVisibility == View.GONE) {
                binding.jumpToNowBottomText.text = shortTimeFormat?.format(Date()) + "\n" + Tools.getTimeZoneLabel(displayTimeZone, Date())
                binding.jumpToNowBottom.show()
                val xPos = Tools.convertDipsIntoPx(activity, 80).toFloat()
                val tx = ObjectAnimator.ofFloat(binding.jumpToNowBottom, View.TRANSLATION_X, xPos, 0f)
                val alpha = ObjectAnimator.ofFloat(binding.jumpToNowBottom, View.ALPHA, 0f, 1f)
                val set = AnimatorSet()
                set.playTogether(tx, alpha)
                set.duration = 500
                set.start()
            } else if (!shouldShowJumpControlsBottom && bottomVisibility == View.VISIBLE) {
                binding.jumpToNowBottom.hide()
            }
        }
    }

    /**
     * Phones open SessionDetailActivity. Tablets show the details in the detailFragmentStub pane,
     * either reusing an existing SessionDetailFragment by setting its id and reloading it, or
     * adding a new one under the tag SessionDetailFragment.
     */
    private fun openSessionDetails(sessionId: Long) {
        val event: Event? = EFApp.instance.selectedEvent
        if (event != null) {
            if (!EFApp.instance.isTabletMode) {
                val i = Intent(activity, SessionDetailActivity::class.java)
                i.putExtra("SessionID", sessionId)
                i.putExtra("ContextEventID", event.id!!)
                startActivity(i)
            } else {
                val existing = fragmentManager?.findFragmentByTag("SessionDetailFragment") as? SessionDetailFragment
                if (existing != null) {
                    existing.sessionId = sessionId
                    existing.loadDetails()
                } else {
                    val detailFragment = SessionDetailFragment()
                    val args = Bundle()
                    args.putLong("SessionID", sessionId)
                    args.putLong("ContextEventID", event.id!!)
                    detailFragment.arguments = args
                    fragmentManager?.beginTransaction()?.replace(R.id.detailFragmentStub, detailFragment, "SessionDetailFragment")?.commit()
                }
            }
        }
    }

    /**
     * Shows the locked item's title and the instructions chosen in getView. On tablets the pane is
     * always replaced with a new AccessDeniedFragment.
     */
    private fun openAccessDeniedUI(title: String, instructions: String?) {
        if (!EFApp.instance.isTabletMode) {
            val i = Intent(activity, AccessDeniedActivity::class.java)
            i.putExtra("Title", title)
            i.putExtra("Subtitle", instructions)
            startActivity(i)
        } else {
            val detailFragment = AccessDeniedFragment()
            val args = Bundle()
            args.putString("Title", title)
            args.putString("Subtitle", instructions)
            detailFragment.arguments = args
            fragmentManager?.beginTransaction()?.replace(R.id.detailFragmentStub, detailFragment, "AccessDeniedFragment")?.commit()
        }
    }

    /**
     * Uses the same phone and tablet split as openSessionDetails, keyed by the appointment's local
     * id. The tablet fragment is found by the tag AppointmentDetailFragment.
     */
    private fun openPrivateAppointmentDetails(appointmentId: Long) {
        val event: Event? = EFApp.instance.selectedEvent
        if (event != null) {
            if (!EFApp.instance.isTabletMode) {
                val i = Intent(activity, PersonalAppointmentDetailActivity::class.java)
                i.putExtra("AppointmentID", appointmentId)
                i.putExtra("ContextEventID", event.id!!)
                startActivity(i)
            } else {
                val existing = fragmentManager?.findFragmentByTag("AppointmentDetailFragment") as? PersonalAppointmentDetailFragment
                if (existing != null) {
                    existing.setAppointmentId(appointmentId)
                    existing.loadDetails()
                } else {
                    val detailFragment = PersonalAppointmentDetailFragment()
                    val args = Bundle()
                    args.putLong("AppointmentID", appointmentId)
                    detailFragment.arguments = args
                    fragmentManager?.beginTransaction()?.replace(R.id.detailFragmentStub, detailFragment, "AppointmentDetailFragment")?.commit()
                }
            }
        }
    }

    private fun openHostedAppointmentDetails(apiId: Long) {
        val event: Event? = EFApp.instance.selectedEvent
        if (event != null) {
            var appointment: Appointment? = null
            try {
                // Looks up the active hosted appointment by server id within the event. unique()
                // fails when more than one row matches; that failure is logged and appointment
                // stays null.
                appointment = EFApp.instance.daoSession.appointmentDao.queryBuilder().where(
                        AppointmentDao.Properties.ApiId.eq(apiId),
                        AppointmentDao.Properties.EventId.eq(event.id),
                        AppointmentDao.Properties.AppointmentType.eq("HostedAppointment"),
                        AppointmentDao.Properties.IsActive.eq(true)
                    ).unique()
            } catch (e: Exception) {
                Timber.e(e, "Query result for appointment " + apiId + " was not unique!")
            }

            // With no match, only an error toast is shown and no screen opens.
            if (appointment == null) {
                Timber.e("Failed to locate appointment ID " + apiId + "!")
                if (activity != null) activity!!.toast(R.string.ErrorFailedToLoadAppointment)
            } else {
                // Builds the host record for the detail screens from the appointment's own host
                // fields. The event id, configuration id, host user id and both host names must be
                // non-null, because !! throws on null.
                val host = OnDemandHost(0L, appointment.eventId!!, appointment.hostedAppointmentConfigurationId!!, appointment.hostUserId!!, appointment.hostGivenName!!, appointment.hostFamilyName!!, appointment.hostTitle, appointment.hostOrganization, appointment.hostPhotoUrl, appointment.location, appointment.hostExhibitorId, appointment.hostLogoUrl, true, false, false, null, null)
                // The host screen opens when the signed-in user is the appointment's host, and the
                // attendee screen otherwise; both receive the same extras.
                if (myUserId == appointment.hostUserId) { //Current user is the host, so load the host view of the detail UI.
                    val i = Intent(activity, HostedAppointmentsHostOnDemandSlotDetailActivity::class.java)
                    i.putExtra("AppointmentID", apiId)
                    i.putExtra("ParcelHost", host as Parcelable)
                    i.putExtra("ContextEventID", event.id!!)
                    startActivity(i)
                } else { //Current user is the attendee, so load the attendee view of the detail UI.
                    val i = Intent(activity, HostedAppointmentsAttendeeOnDemandSlotDetailActivity::class.java)
                    i.putExtra("AppointmentID", apiId)
                    i.putExtra("ParcelHost", host as Parcelable)
                    i.putExtra("ContextEventID", event.id!!)
                    startActivity(i)
                }
            }
        }
    }

    /**
     * Stores the session's selection level for the selected event through EFApp, and does nothing
     * when no event is selected.
     */
    private fun updateSessionSelection(sessionId: Long, selectionLevel: Int) {
        val event: Event? = EFApp.instance.selectedEvent
        if (event != null) { EFApp.instance.updateSessionFlag(sessionId, event.id!!, selectionLevel) }
    }

    /**
     * Applies the same level to every active child the user may see, through
     * bulkUpdateSessionFlags, and updates the count that getView shows. Selecting stores the
     * number of visible children; deselecting removes the entry, which then reads as 0.
     */
    private fun updateChildSessionsSelection(parentSessionId: Long, selectionLevel: Int) {
        val event: Event? = EFApp.instance.selectedEvent
        if (event != null) {
            val children = (EFApp.instance.daoSession.sessionDao.queryBuilder().where(SessionDao.Properties.ParentSessionId.eq(parentSessionId), SessionDao.Properties.IsActive.eq(true)).list()).removeHidden(userRoles)
            EFApp.instance.bulkUpdateSessionFlags(children, parentSessionId, event.id!!, selectionLevel)
            if (selectionLevel == 1) selectedChildCounts.put(parentSessionId, children.size) else selectedChildCounts.remove(parentSessionId)
        }
    }

    //MARK: FilterableListFragment Methods
    override fun onSearchPressed() {
        controlPanel?.expandSearch()
    }

    /**
     * Shares the user's own schedule: active sessions with InterestLevel 1 that are neither hidden
     * nor locked for the user, plus all active appointments of the event. When called with null it
     * first asks for a format, and the dialog's buttons call it again with HTML or plain text.
     */
    private fun exportMySchedule(shareFormat: TextFormat?) {
       val activity = activity ?: return
       val event = EFApp.instance.selectedEvent ?: return
       val sessions = EFApp.instance.daoSession.sessionDao.queryBuilder().where(
           SessionDao.Properties.EventId.eq(event.id),
           SessionDao.Properties.IsActive.eq(true),
           SessionDao.Properties.InterestLevel.eq(1)
       ).list().removeHiddenOrLocked(userRoles)

       val appointments = EFApp.instance.daoSession.appointmentDao.queryBuilder().where(
           AppointmentDao.Properties.EventId.eq(event.id),
           AppointmentDao.Properties.IsActive.eq(true)
       ).list()

        // The empty check runs before the format dialog, so the user is never asked for a format
        // when there is nothing to share.
        if (sessions.isEmpty() && appointments.isEmpty()) {
            activity.toast(getString(R.string.ScheduleNoItemsPersonal).replace("[sessions]", EventTerminologyHelper.getSessionName(EFApp.instance, EventTerminologyHelper.TerminologyStyle.COLLECTIVE).lowercase(Locale.getDefault())))
            return
        }

        // No format chosen yet: ask the user, then export again with the chosen format
        @Suppress("NAME_SHADOWING") val shareFormat = shareFormat ?: run {
            // Without a fragment manager the dialog can't be shown, so the export ends with an
            // error toast. In the dialog the neutral button does nothing, and the other buttons
            // dismiss it after their export has run.
            val fragmentManager = fragmentManager ?: run {
                activity.toast(R.string.ErrorFailedToExport)
                return
            }

            val shareFormatDialog = ShareFormatDialog()
            shareFormatDialog.setListener(object : MultiButtonDialogFragmentListener {
                override fun onPositiveActionSelected() {
                    exportMySchedule(TextFormat.HTML)
                    shareFormatDialog.dismiss()
                }

                override fun onNegativeActionSelected() {
                    exportMySchedule(TextFormat.PLAINTEXT)
                    shareFormatDialog.dismiss()
                }

                override fun onNeutralActionSelected() { }
            })
            shareFormatDialog.show(fragmentManager, "YesNoDialogFragment")
            return
        }

        // Each exporter appends to the builder it is given and returns it, so sessions and
        // appointments end up in one text in comparator order: start time, then name.
        var contents: StringBuilder? = StringBuilder()
        val sessionExporter = SessionExporter(activity)
        val appointmentExporter = AppointmentExporter(activity)
        val scheduleItems: ArrayList<Any?> = ArrayList(sessions)
        scheduleItems.addAll(appointments)
        Collections.sort(scheduleItems, ScheduleItemsComparator())
        for (item in scheduleItems) {
            // A single failing item stops the whole export with a toast, so no partial text is
            // shared.
            try {
                if (item is Session) {
                    contents = sessionExporter.export(item, shareFormat, contents, dfExportDate, dfExportTime)
                } else if (item is Appointment) {
                    contents = appointmentExporter.export(item, shareFormat, contents, dfExportDate, dfExportTime)
                }
            } catch (e: Exception) {
                Timber.e(e, "Failed to export schedule item")
                activity.toast(R.string.ErrorFailedToExport)
                return
            }
        }

        val body = contents.toString()

        Analytics.logEvent_shared_content(null, event, "My Schedule", "summary")

        // Sends ACTION_SEND with EXTRA_TEXT and a MIME type matching the chosen format, through a
        // chooser. Any failure to start it is logged and reported with the export-too-large
        // message.
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        if (shareFormat === TextFormat.HTML) {
            intent.type = "text/html"
        } else {
            intent.type = "text/plain"
        }
        intent.putExtra(Intent.EXTRA_TEXT, body)
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.MenuItemShareMySchedule)))
        } catch (e: Exception) {
            Timber.e(e,"Failed to export user's schedule")
            this.activity?.let { it.toast(R.string.ErrorExportTooLarge) }
        }
    }

    /**
     * Shares every active session of the event that the user may see; appointments are not
     * included. It uses the same null-format dialog flow as exportMySchedule.
     */
    private fun exportAllSessions(shareFormat: TextFormat?) {
       val activity = activity ?: return
       val event = EFApp.instance.selectedEvent ?: return
       val sessions = EFApp.instance.daoSession.sessionDao.queryBuilder().where(SessionDao.Properties.EventId.eq(event.id),
               SessionDao.Properties.IsActive.eq(true)).list().removeHiddenOrLocked(userRoles)

        if (sessions.isEmpty()) {
            activity.toast(getString(R.string.ScheduleNoItemsAll).replace("[sessions]", EventTerminologyHelper.getSessionName(EFApp.instance, EventTerminologyHelper.TerminologyStyle.COLLECTIVE).lowercase(Locale.getDefault())))
            return
        }

        @Suppress("NAME_SHADOWING") val shareFormat = shareFormat ?: run {
            val fragmentManager = fragmentManager ?: run {
                activity.toast(R.string.ErrorFailedToExport)
                return
            }

            val shareFormatDialog = ShareFormatDialog()
            shareFormatDialog.setListener(object : MultiButtonDialogFragmentListener {
                override fun onPositiveActionSelected() {
                    exportAllSessions(TextFormat.HTML)
                    shareFormatDialog.dismiss()
                }

                override fun onNegativeActionSelected() {
                    exportAllSessions(TextFormat.PLAINTEXT)
                    shareFormatDialog.dismiss()
                }

                override fun onNeutralActionSelected() {}
            })
            shareFormatDialog.show(fragmentManager, "YesNoDialogFragment")
            return
        }

        val sessionExporter = SessionExporter(activity)
        // Unlike exportMySchedule, the exporter here receives the whole session list in one call
        // and builds the text itself.
        val body = sessionExporter.export(sessions, shareFormat, null, dfExportDate, dfExportTime).toString()

        Analytics.logEvent_shared_content(null, event, "Full Schedule", "summary")

        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        if (shareFormat === TextFormat.HTML) {
            intent.type = "text/html"
        } else {
            intent.type = "text/plain"
        }
        intent.putExtra(Intent.EXTRA_TEXT, body)
        try {
            // The chooser title reuses the share-all-sessions menu text with the event's session
            // term filled in.
            startActivity(Intent.createChooser(intent, getString(R.string.MenuItemShareAllSessions)
                    .replace("[sessions]", EventTerminologyHelper.getSessionName(EFApp.instance,
                            EventTerminologyHelper.TerminologyStyle.COLLECTIVE).lowercase(Locale.getDefault()))))
        } catch (e: Exception) {
            Timber.e(e,"Failed to export all sessions")
            this.activity?.let { it.toast(R.string.ErrorExportTooLarge) }
        }
    }

    /**
     * Shares notes from sessions and exhibitors whose Notes are neither null nor empty. Session
     * rows are filtered by role, as in the other exports; exhibitor rows are not.
     */
    private fun exportAllNotes(shareFormat: TextFormat?) {
       val activity = activity ?: return
       val event = EFApp.instance.selectedEvent ?: return
       val sessionsWithNotes = EFApp.instance.daoSession.sessionDao.queryBuilder().where(
               SessionDao.Properties.EventId.eq(event.id),
               SessionDao.Properties.Notes.isNotNull(),
               SessionDao.Properties.Notes.notEq("")
       ).list().removeHiddenOrLocked(userRoles)

       val exhibitorsWithNotes =  EFApp.instance.daoSession.exhibitorDao.queryBuilder().where(
               ExhibitorDao.Properties.EventId.eq(event.id),
               ExhibitorDao.Properties.Notes.isNotNull(),
               ExhibitorDao.Properties.Notes.notEq("")).list()

        if (sessionsWithNotes.isEmpty() && exhibitorsWithNotes.isEmpty()) {
            activity.toast(R.string.ErrorEmptyNotebook)
            return
        }

        @Suppress("NAME_SHADOWING") val shareFormat = shareFormat ?: run {
            val fragmentManager = fragmentManager ?: run {
                activity.toast(R.string.ErrorFailedToExport)
                return
            }

            val shareFormatDialog = ShareFormatDialog()
            shareFormatDialog.setListener(object : MultiButtonDialogFragmentListener {
                override fun onPositiveActionSelected() {
                    exportAllNotes(TextFormat.HTML)
                    shareFormatDialog.dismiss()
                }

                override fun onNegativeActionSelected() {
                    exportAllNotes(TextFormat.PLAINTEXT)
                    shareFormatDialog.dismiss()
                }

                override fun onNeutralActionSelected() {}
            })
            shareFormatDialog.show(fragmentManager, "YesNoDialogFragment")
            return
        }

        val notesExporter = NotesExporter(activity)
        val body = notesExporter.exportAllNotes(sessionsWithNotes, exhibitorsWithNotes, shareFormat).toString()
        // The built text is checked again, and when it is blank the empty-notebook toast is shown
        // instead of sharing.
        if (body.isBlank()) {
            activity.toast(R.string.ErrorEmptyNotebook)
            return
        }

        Analytics.logEvent_shared_content(null, event, "Notebook", "summary")

        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        if (shareFormat === TextFormat.HTML) {
            intent.type = "text/html"
        } else {
            intent.type = "text/plain"
        }
        intent.putExtra(Intent.EXTRA_TEXT, body)
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.MenuItemShareAllNotes)))
        } catch (e: Exception) {
            Timber.e(e,"Failed to export all notes")
            this.activity?.let { it.toast(R.string.ErrorExportTooLarge) }
        }
    }

    /**
     * Points every formatter at the event's display time zone, so grouping, headers, row times and
     * exports agree. Example: in a zone five hours behind UTC, a session at 02:00 UTC is shown as
     * 21:00 and grouped under the previous day.
     */
    private fun setTimeZone(ctx: Context) {
        val event = EFApp.instance.selectedEvent ?: return

        val timezone = Tools.getEventDisplayTimezone(ctx, event)
        displayTimeZone = timezone
        shortTimeFormat?.timeZone = timezone
        dfDate.timeZone = timezone
        dfTime.timeZone = timezone
        dfSectionHeader.timeZone = timezone
        dfSectionHeaderWithYear.timeZone = timezone
        dfExportDate.timeZone = timezone
        dfExportTime.timeZone = timezone
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.schedule, menu)

        // The menu is kept on the fragment. The share-all-sessions title has [sessions] replaced
        // with the event's collective session term in lowercase.
        this.menu = menu

        val shareAllSessionsItem: MenuItem? = menu.findItem(R.id.shareAllSessions)
        if (shareAllSessionsItem != null) {
            shareAllSessionsItem.title = getString(R.string.MenuItemShareAllSessions)
                    .replace("[sessions]", EventTerminologyHelper.getSessionName(EFApp.instance,
                            EventTerminologyHelper.TerminologyStyle.COLLECTIVE).lowercase(Locale.getDefault()))
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The three share actions start with a null format so the user is asked to choose HTML or
        // plain text; the add action opens the personal appointment editor.
        when (item.itemId) {
            R.id.shareMySchedule -> {
                exportMySchedule(null)
                return true
            }
            R.id.shareAllSessions -> {
                exportAllSessions(null)
                return true
            }
            R.id.shareAllNotes -> {
                exportAllNotes(null)
                return true
            }
            R.id.add -> {
            	startActivity(Intent(activity, PersonalAppointmentEditActivity::class.java))
            	return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A custom adapter which manages the display of individual schedule list items
     */
    private inner class ScheduleAdapter(private val ctx: Context, private val resource: Int, val items: ArrayList<GroupedListItem<Any>>) : ArrayAdapter<GroupedListItem<Any>>(ctx, resource, items) {
        /**
         * selectedId and selectedItemIsAppointment together mark the tablet row whose details are
         * open; -1 matches no row.
         */
        var selectedId: Long = -1
        var selectedItemIsAppointment = false
        /**
         * Maps a session id to the name of its featured tag; updateFeaturedItems rebuilds it.
         */
        private val featuredItems: LongSparseArray<String?> = LongSparseArray()
        private val inflater: LayoutInflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        /**
         * Event-wide instructions, used for locked sessions that have no instructions of their
         * own.
         */
        var lockedItemInstructions: String? = null

        /**
         * Binds one row for either a session or an appointment. Rows are FrameLayouts wrapping the
         * inflated layout, with their child views cached in a ScheduleItemViewHolder tag. Because
         * views are recycled, each branch sets or hides the views it uses, so nothing from a
         * previous item is left showing on the row.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // get the current list item
            var groupedItem: GroupedListItem<Any>? = null
            var item: Any? = null
            var session: Session? = null
            var appointment: Appointment? = null

            // A bad position or a null item is logged and answered with an empty FrameLayout, so
            // the list doesn't crash.
            try {
                groupedItem = getItem(position)
                item = groupedItem?.item

                // check if session or appointment object
                if (item != null) {
                    if (item is Session) {
                        session = item
                    } else if (item is Appointment) {
                        appointment = item
                    }
                }
            } catch (e: NullPointerException) {
                Timber.e("List item was null (position: $position)")

                return FrameLayout(ctx)
            } catch (e: IndexOutOfBoundsException) {
                Timber.e(e, "Index out of bounds")

                return FrameLayout(ctx)
            } catch (e: Exception) {
                Timber.e(e, "Unknown exception")

                return FrameLayout(ctx)
            }

            // if we can't reuse a view, inflate a new one
            val v: FrameLayout
            // A recycled view is reused only if it is a FrameLayout; anything else is replaced by
            // an empty placeholder.
            if (convertView == null) {
                v = FrameLayout(context)

                // inflate the layout
                inflater.inflate(resource, v, true)
            } else {
                v = (convertView as? FrameLayout) ?: return FrameLayout(ctx)
            }

            if (groupedItem == null) {
                return FrameLayout(ctx)
            }

            // row views
            val toggle: ImageView
            val lock: ImageView
            val title: TextView
            val date: TextView
            val childSessionCount: TextView
            val location: TextView
            val arrow: ImageView
            val featured: TextView
            val sessionRelationship: TextView
            val upNextTime: TextView
            val upNextLabel: TextView
            val upNextBar: View
            val upNextDot: View
            val upNext: RelativeLayout
            val backgroundTop: View
            val backgroundBottom: View
            val divider: View
            val sectionHeader: TextView
            val topPadding: View

            // The holder tag is attached once per inflated row. So the find-by-id calls, the
            // featured badge tint and the first arrow drawable below run only for new rows.
            if (v.getTag(R.id.viewHolder) != null) {
                val vh = v.getTag(R.id.viewHolder) as ScheduleItemViewHolder

                toggle = vh.toggle
                lock = vh.lock
                sessionRelationship = vh.sessionRelationship
                title = vh.title
                date = vh.date
                location = vh.location
                childSessionCount = vh.childSessionCount
                featured = vh.featured
                arrow = vh.arrow
                upNextTime = vh.upNextTime
                upNextLabel = vh.upNextLabel
                upNextBar = vh.upNextBar
                upNextDot = vh.upNextDot
                upNext = vh.upNext
                backgroundTop = vh.backgroundTop
                backgroundBottom = vh.backgroundBottom
                divider = vh.divider
                sectionHeader = vh.sectionHeader
                topPadding = vh.topPadding
            } else {

                val vh: ScheduleItemViewHolder

                toggle = v.findViewById(R.id.sessionToggle)
                lock = v.findViewById(R.id.lock)
                sessionRelationship = v.findViewById(R.id.sessionRelationship)
                title = v.findViewById(R.id.sessionName)
                date = v.findViewById(R.id.sessionDate)
                location = v.findViewById(R.id.sessionLocation)
                childSessionCount = v.findViewById(R.id.childSessionCount)
                featured = v.findViewById(R.id.featured)
                featured.background.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
                featured.setTextColor(brandingColor)
                arrow = v.findViewById(R.id.selectionArrow)
                arrow.setImageDrawable(disclosureDrawable)
                upNextTime = v.findViewById(R.id.upNextTime)
                upNextLabel = v.findViewById(R.id.upNextLabel)
                upNextBar = v.findViewById(R.id.upNextBar)
                upNextDot = v.findViewById(R.id.upNextDot)
                upNext = v.findViewById(R.id.upNext)
                backgroundTop = v.findViewById(R.id.backgroundTop)
                backgroundBottom = v.findViewById(R.id.backgroundBottom)
                divider = v.findViewById(R.id.divider)
                sectionHeader = v.findViewById(R.id.sectionHeader)
                topPadding = v.findViewById(R.id.topPadding)

                vh = ScheduleItemViewHolder(toggle, lock, sessionRelationship, title,
                        date, location, childSessionCount, featured, arrow,
                        upNextTime, upNextLabel, upNextBar, upNextDot, upNext,
                        backgroundTop, backgroundBottom, divider, sectionHeader,
                        topPadding)

                v.setTag(R.id.viewHolder, vh)
            }

            // The backgrounds, divider and padding depend on the row's place within its day group.
            Tools.setGroupedListItemViews(groupedItem.type, backgroundTop, backgroundBottom, divider, topPadding)

            // for session data we have to check if it is a parent
            // session and set the toggle accordingly
            if (session != null) {
                val childName = session.name
                // Parent detection compares relationshipType with "Parent" exactly, including
                // case.
                val parent = session.relationshipType == "Parent"
                var restricted = false

                // set up the lock flag
                lock.hide()

                // check visibility
                if (!session.visibility.isNullOrBlank() && session.visibility.equals("Locked", true)) {
                    // A Locked session is restricted when its accessRequirements array names no
                    // role the user holds. Example: ["A"] with userRoles {B} shows the lock. An
                    // empty array, or JSON that fails to parse, leaves userHasRole false, so the
                    // row is locked. Blank requirements leave the row open.
                    if (!session.accessRequirements.isNullOrBlank()) {
                        var userHasRole = false

                        try {
                            val rolesRequired = JSONArray(session.accessRequirements)

                            if (rolesRequired.length() > 0) {
                                for (i in 0 until rolesRequired.length()) {
                                    val curRole = Tools.optString(rolesRequired, i)

                                    if (userRoles.contains(curRole)) {
                                        userHasRole = true
                                        break
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            Timber.e(e, "Failed to check user roles against restricted item ${session.name}")
                        }

                        restricted = !userHasRole
                    }
                }

                if (restricted) {
                    lock.show()

                    // if item has no instructions, use master list's
                    var instructions = if (session.lockedItemInstructions.isNullOrBlank()) {
                        lockedItemInstructions
                    } else {
                        session.lockedItemInstructions
                    }

                    // The locked flag and instructions are stored on the row for the item click
                    // listener, which opens the access-denied screen with them.
                    v.setTag(R.id.locked, true)
                    v.setTag(R.id.instructions, instructions)
                } else {
                    v.setTag(R.id.locked, false)
                    v.setTag(R.id.instructions, null)
                }

                // configure icon
                if (parent) {
                    // A parent shows as selected when it is selected itself or when any of its
                    // visible children is, according to selectedChildCounts. The lock icon follows
                    // the same selected or unselected styling.
                    val selected = if (session.interestLevel == 1) true else
                        (selectedChildCounts[session.id] ?: 0) > 0

                    if (selected) {
                        toggle.setImageDrawable(parentSelected)

                        if (restricted) {
                            lock.setImageDrawable(lockSelected)
                        }
                    } else {
                        toggle.setImageDrawable(parentUnselected)

                        if (restricted) {
                            lock.setImageDrawable(lockUnselected)
                        }
                    }
                } else {
                    if (session.interestLevel == 1) {
                        toggle.setImageDrawable(selected)

                        if (restricted) {
                            lock.setImageDrawable(lockSelected)
                        }
                    } else {
                        toggle.setImageDrawable(unselected)

                        if (restricted) {
                            lock.setImageDrawable(lockUnselected)
                        }
                    }
                }

                // The toggle keeps the session id and current interest level as tags. The click
                // handlers read them and write back the new level, so the icon and the tag stay in
                // step until the next redraw.
                toggle.setTag(R.id.scheduleListItemId, session.id)
                toggle.setTag(R.id.scheduleListItemIsSelected, session.interestLevel)

                toggle.show()

                // In picker mode toggles get no listener. Otherwise a recycled row's old listener
                // is replaced: parent toggles ask before changing all their children, and other
                // sessions switch immediately.
                if (!isPickerMode) {
                    if (parent) {
                        toggle.setOnClickListener {
                            onParentSessionClick(this@ScheduleFragment, childName, it)
                        }
                    } else {
                        toggle.setOnClickListener {
                            onSessionClick(this@ScheduleFragment, this@ScheduleAdapter, it)
                        }
                    }
                }
            } else if (appointment != null) {
                // Hosted appointments show a status icon, the unselected one when the appointment
                // is canceled. Other appointments keep the toggle's space but make it invisible.
                // The listener is then cleared so a toggle recycled from a session row can't act
                // on this row.
                if (appointment.appointmentType != null && appointment.appointmentType.equals("HostedAppointment", true)) {
                    if (appointment.isCanceled == true) {
                        toggle.setImageDrawable(hostedAppointmentUnselected)
                    } else {
                        toggle.setImageDrawable(hostedAppointmentSelected)
                    }

                    toggle.show()
                } else {
                    toggle.makeInvisible()
                }

                toggle.setOnClickListener(null)
                lock.hide()

                v.setTag(R.id.locked, false)
            }

            if (session != null) { // SESSION
                // Only the row that opens a day group shows the date header, followed by the time
                // zone label for that start time.
                if ((groupedItem.type == GroupedListItemType.FIRST_IN_GROUP) ||
                        (groupedItem.type == GroupedListItemType.ONLY_ITEM_IN_GROUP)) {
                    val sectionHeaderText = if (shouldShowYear) {
                        "${dfSectionHeaderWithYear.format(session.startTime)} ${Tools.getTimeZoneLabel(displayTimeZone, session.startTime)}"
                    } else {
                        "${dfSectionHeader.format(session.startTime)} ${Tools.getTimeZoneLabel(displayTimeZone, session.startTime)}"
                    }

                    sectionHeader.showText(sectionHeaderText)
                } else {
                    sectionHeader.hide()
                }

                // load name
                title.showText(session.name)

                // load relationship indicator
                val parentName = parentSessionNames[session.parentSessionId]

                // Child rows name their parent through parentSessionNames, a table filled
                // asynchronously, so the label may only appear on a later redraw. Parent rows show
                // the sub-session label in the branding color instead.
                if (!parentName.isNullOrBlank()) {
                    val parentIdentifierSpanText = resources.getString(R.string.ParentSessionIdentifier)
                            .replace("[parentSessionName]", parentName, false)

                    sessionRelationship.showText(parentIdentifierSpanText)

                    sessionRelationship.setTextColor(ContextCompat.getColor(ctx, R.color.MaterialSecondaryTextColor))
                } else if (session.relationshipType == "Parent") {
                    sessionRelationship.showText(childSessionsLabel)

                    sessionRelationship.setTextColor(brandingColor)
                } else {
                    sessionRelationship.hide()
                }

                // load date
                val start = dfDate.format(session.startTime)
                val startTimePart = dfTime.format(session.startTime)
                val endTimePart = dfTime.format(session.endTime)

                // The en dash is written as an HTML entity, so the text goes through
                // Tools.fromHtml. The result is the medium date, the start time, a dash, the end
                // time and the zone label.
                val dateText = "$start $startTimePart &ndash; $endTimePart ${Tools.getTimeZoneLabel(displayTimeZone, session.startTime)}"

                date.text = Tools.fromHtml(dateText)

                // load location
                location.showText(session.location)

                // load child count
                if (session.relationshipType == "Parent") {
                    // Parent rows query their active children on every bind to get the visible
                    // total. The selected count comes from selectedChildCounts and is 0 when
                    // absent. Example: 2 of 5 fills [selectedChildrenCount] with 2 and
                    // [totalChildrenCount] with 5.
                    val childSessions = EFApp.instance.daoSession.sessionDao.queryBuilder()
                            .where(
                                    SessionDao.Properties.ParentSessionId.eq(session.id),
                                    SessionDao.Properties.IsActive.eq(true))
                            .orderAsc(SessionDao.Properties.StartTime, SessionDao.Properties.Name)
                            .list()

                    val hiddenRemovedChildSessions = childSessions.removeHidden(userRoles)

                    childSessionCount.show()

                    val childSessionCountText = resources.getString(R.string.ChildSessionsSelected)
                            .replace("[selectedChildrenCount]", selectedChildCounts[session.id]?.toString() ?: "0", false)
                            .replace("[totalChildrenCount]", hiddenRemovedChildSessions.count().toString(), false)
                            .replace("[sub-sessions]", childSessionsLabelLowercase, false)

                    childSessionCount.text = childSessionCountText
                } else {
                    childSessionCount.hide()
                }
            } else if (appointment != null) { // APPOINTMENT
                if ((groupedItem.type == GroupedListItemType.FIRST_IN_GROUP) ||
                        (groupedItem.type == GroupedListItemType.ONLY_ITEM_IN_GROUP)) {
                    val sectionHeaderText = if (shouldShowYear) {
                        "${dfSectionHeaderWithYear.format(appointment.startTime)} ${Tools.getTimeZoneLabel(displayTimeZone, appointment.startTime)}"
                    } else {
                        "${dfSectionHeader.format(appointment.startTime)} ${Tools.getTimeZoneLabel(displayTimeZone, appointment.startTime)}"
                    }

                    sectionHeader.showText(sectionHeaderText)
                } else {
                    sectionHeader.hide()
                }

                // load name
                title.showText(appointment.name)

                // if hosted appointment, indicate the host
                if (appointment.appointmentType != null && appointment.appointmentType.equals("HostedAppointment", true)) {
                    // if we're the host, show the attendee info
                    if (appointment.hostUserId.equals(myUserId, true)) {
                        // When the user hosts the appointment, the title names the first attendee
                        // row linked to it through appointmentId and apiId. If none is found, the
                        // plain appointment name is shown.
                        var attendee: HostedAppointmentAttendee? = null

                        for (tmpAttendee in appointmentAttendees) {
                            if (tmpAttendee.appointmentId == appointment.apiId) {
                                attendee = tmpAttendee
                                break
                            }
                        }

                        if (attendee != null) {
                            val attendeeString: String
                            // An organization that is blank, or the literal text "null", selects
                            // the template without an organization.
                            if (attendee.organization.isNullOrBlank() || attendee.organization == "null") {
                                attendeeString = getString(R.string.ScheduleAppointmentHostedWithNoOrganization, appointment.name, "${attendee.givenName} ${attendee.familyName}")
                            } else {
                                attendeeString = getString(R.string.ScheduleAppointmentHostedWith, appointment.name, "${attendee.givenName} ${attendee.familyName}", "${attendee.organization}")
                            }


                            // For a canceled hosted appointment, the chosen text is wrapped in the
                            // canceled template.
                            if (appointment.isCanceled == true) {
                                title.showText(getString(R.string.ScheduleAppointmentCanceled, attendeeString))
                            } else {
                                title.showText(attendeeString)
                            }
                        } else { // shouldn't be possible, but here's a fallback
                            title.showText(appointment.name)
                        }
                    } else { // we're the attendee, show the host info
                        val hostString: String
                        // On the attendee side the title names the host from the appointment's own
                        // fields, again choosing the template by whether an organization is
                        // present.
                        if (appointment.hostOrganization.isNullOrBlank()) {
                            hostString = getString(R.string.ScheduleAppointmentHostedWithNoOrganization, appointment.name, "${appointment.hostGivenName} ${appointment.hostFamilyName}")
                        } else {
                            hostString = getString(R.string.ScheduleAppointmentHostedWith, appointment.name, "${appointment.hostGivenName} ${appointment.hostFamilyName}", "${appointment.hostOrganization}")
                        }

                        if (appointment.isCanceled == true) {
                            title.showText(getString(R.string.ScheduleAppointmentCanceled, hostString))
                        } else {
                            title.showText(hostString)
                        }
                    }
                }

                // load date
                val start = dfDate.format(appointment.startTime)
                val startTimePart = dfTime.format(appointment.startTime)
                val endTimePart = dfTime.format(appointment.endTime)

                val dateText = "$start $startTimePart &ndash; $endTimePart ${Tools.getTimeZoneLabel(displayTimeZone, appointment.startTime)}"

                date.text = Tools.fromHtml(dateText)

                // load location
                location.showText(appointment.location)

                sessionRelationship.hide()

                childSessionCount.hide()
            }

            // show up next if necessary
            if (upNextPosition == position) {
                if (EFApp.instance.selectedEvent != null) {
                    // apply brand color to up next label
                    upNextTime.setTextColor(brandingColor)
                    upNextLabel.background.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
                    upNextBar.setBackgroundColor(brandingColor)
                    upNextDot.background.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
                }

                // The up-next marker shows the current time, not the item's start time.
                upNextTime.text = shortTimeFormat?.format(Date())

                upNext.show()
            } else {
                // Hiding the marker on every other row clears it from recycled views.
                upNext.hide()
            }

            // load the featured flag if necessary
            if (session != null) {
                // A featured badge shows the tag name found by updateFeaturedItems; appointments
                // never show one.
                if (featuredItems[session.id] != null) {
                    featured.show()
                    featured.text = featuredItems[session.id]
                } else {
                    featured.hide()
                }
            } else {
                featured.hide()
            }

            // The filled arrow marks the tablet row whose details are open; both the id and the
            // kind of item must match.
            val hasDetailView = EFApp.instance.isTabletMode &&
                    ((session != null && !selectedItemIsAppointment && session.id == selectedId) ||
                            (appointment != null && selectedItemIsAppointment && appointment.id == selectedId))

            arrow.setImageDrawable(if (hasDetailView) disclosureDrawableFilled else disclosureDrawable)

            if (session != null) {
                // These tags feed the list's item click listener. Session rows clear the
                // appointment tags, and appointment rows turn a null type into PrivateAppointment,
                // so they never fall through to session details.
                v.setTag(R.id.scheduleListItemId, session.id)
                v.setTag(R.id.scheduleListItemName, session.name)
                v.setTag(R.id.scheduleListItemAppointmentType, null)
                v.setTag(R.id.scheduleListItemAppointmentApiId, null)
            } else if (appointment != null) {
                v.setTag(R.id.scheduleListItemId, appointment.id)
                v.setTag(R.id.scheduleListItemAppointmentType, (if (appointment.appointmentType != null) appointment.appointmentType else "PrivateAppointment"))
                v.setTag(R.id.scheduleListItemAppointmentApiId, appointment.apiId)
            }

            return v
        }

        /**
         * Rebuilds featuredItems from the list wrapped by the fragment's current adapter. For each
         * session its tags are loaded one by one, and the first tag whose group role is "featured"
         * supplies the badge text. A tag whose group can't be read is logged and skipped.
         */
        fun updateFeaturedItems() {
            this@ScheduleFragment.adapter?.items?.let { items ->
                featuredItems.clear()
                val dao: TagDao = EFApp.instance.daoSession.tagDao
                items.forEach { listItem ->
                    val session = listItem.item
                    if (session is Session) {
                        for (sessionTag in session.tags) {
                            val currentTag: Tag? = dao.load(sessionTag.tagId)
                            if (currentTag != null) {
                                try {
                                    val tagGroup: TagGroup? = currentTag.tagGroup
                                    if (tagGroup?.role != null && tagGroup.role == "featured") {
                                        featuredItems.put(session.id, currentTag.name)
                                        // Success! no need to continue
                                        break
                                    }
                                } catch (ex: Exception) {
                                    Timber.w(ex, "Unable to check tag featured status")
                                }
                            }
                        }
                    }
                }
            }
        }
        
        /**
         * Handles a tap on a parent toggle. While the event locks session selections, the tap is
         * refused with a toast. Otherwise a confirm dialog appears, and its positive button
         * applies the new level to the parent and to all visible children. The current level comes
         * from the toggle tag: 0 becomes 1 and any other value becomes 0, and the add text is
         * shown unless the level is 1.
         */
        private fun onParentSessionClick(fragment: ScheduleFragment, parentSessionName: String, v: View) {
            try {
                val activity = fragment.activity ?: return
                val currentEvent = fragment.event ?: return

                // Check if session selections are locked
                if (currentEvent.lockSessionSelections == true) {
                    fragment.activity?.let {
                        it.toast(
                            fragment.getString(R.string.LockedSessionTapped).replace("[Session]", EventTerminologyHelper.getSessionName(activity, EventTerminologyHelper.TerminologyStyle.SINGULAR))
                        )
                    }
                    return
                }

                val parentSessionId = v.getTag(R.id.scheduleListItemId) as Long
                val currentSelectionState = v.getTag(R.id.scheduleListItemIsSelected) as Int
                val newSelectionState = if (currentSelectionState == 0) 1 else 0

                val messageTemplate = if (currentSelectionState == 1)
                    fragment.resources.getString(R.string.RemoveChildSessions)
                else
                    fragment.resources.getString(R.string.AddChildSessions)

                // Replace placeholders: [sub-sessions] with child session label, [parentSessionName] with parent name
                val builderMessage = messageTemplate
                    .replace("[sub-sessions]", fragment.childSessionsLabelLowercase)
                    .replace("[parentSessionName]", parentSessionName)

                // Determine button label: "Remove" if currently selected, "Add" if not
                val buttonLabel = if (currentSelectionState == 1) R.string.Remove else R.string.Add

                val imageView = v as ImageView

                // Create and show the dialog for parent session selection
                AlertDialog.Builder(activity)
                    .setMessage(builderMessage)
                    .setNegativeButton(R.string.Cancel) { _, _ -> /* Dismiss */ }
                    .setPositiveButton(buttonLabel) { _, _ ->
                        // Update parent session selection
                        fragment.updateSessionSelection(parentSessionId, newSelectionState)
                        // Update child sessions selection
                        fragment.updateChildSessionsSelection(parentSessionId, newSelectionState)
                        // After both updates, the toggle shows the new state and its tag records
                        // it, so a second tap reverses it. getView reads the child count from
                        // selectedChildCounts on the next redraw.
                        val selectionIcon = if (newSelectionState == 1) fragment.parentSelected else fragment.parentUnselected
                        imageView.setImageDrawable(selectionIcon)
                        imageView.setTag(R.id.scheduleListItemIsSelected, newSelectionState)
                        imageView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                    }
                    .show()
            } catch (ex: Exception) {
                Timber.e(ex, "Exception caught while attempting to update session selection")
            }
        }

        /**
         * Toggles a single session immediately: a level of 1 becomes 0 and any other value becomes
         * 1. The new level is stored through updateSessionSelection and mirrored in the icon and
         * the tag. A missing tag makes the cast throw; the catch logs it and the selection stays
         * unchanged.
         */
        private fun onSessionClick(fragment: ScheduleFragment, scheduleAdapter: ScheduleAdapter, view: View) {
            try {
                val currentEvent = fragment.event ?: return

                // Check if session selections are locked
                if (currentEvent.lockSessionSelections == true) {
                    fragment.activity?.let {
                        it.toast(
                            fragment.getString(R.string.LockedSessionTapped).replace("[Session]", EventTerminologyHelper.getSessionName(scheduleAdapter.ctx, EventTerminologyHelper.TerminologyStyle.SINGULAR))
                        )
                    }
                    return
                }

                val sessionId = view.getTag(R.id.scheduleListItemId) as Long
                val currentSelectionState = view.getTag(R.id.scheduleListItemIsSelected) as Int
                val newSelectionState = if (currentSelectionState == 1) 0 else 1

                // Update the selection state locally and update the icon
                fragment.updateSessionSelection(sessionId, newSelectionState)
                (view as ImageView).setImageDrawable(
                    if (newSelectionState == 1) fragment.selected else fragment.unselected
                )
                (view as ImageView).setTag(R.id.scheduleListItemIsSelected, newSelectionState)
                (view as ImageView).performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
            } catch (ex: Exception) {
                Timber.e(ex, "Exception caught while attempting to update session selection")
            }
        }
    }

    /**
     * Holds the row's child views so recycled rows can skip findViewById.
     */
    private inner class ScheduleItemViewHolder(
        val toggle: ImageView,
        val lock: ImageView,
        val sessionRelationship: TextView,
        val title: TextView,
        val date: TextView,
        val location: TextView,
        val childSessionCount: TextView,
        val featured: TextView,
        val arrow: ImageView,
        val upNextTime: TextView,
        val upNextLabel: TextView,
        val upNextBar: View,
        val upNextDot: View,
        val upNext: RelativeLayout,
        val backgroundTop: View,
        val backgroundBottom: View,
        val divider: View,
        val sectionHeader: TextView,
        val topPadding: View
    )

    /**
     * Orders schedule items by start time, then by name, trimmed and lowercased and compared
     * ignoring case. Example: two items at the same start named "Keynote" and " agenda" compare as
     * "keynote" and "agenda", so the agenda item comes first. When either start time is missing
     * the names decide, and when either name is also missing, as for objects of other types, hash
     * codes decide.
     */
    private inner class ScheduleItemsComparator : Comparator<Any> {
        override fun compare(lhs: Any, rhs: Any): Int {
            var leftDate: Date? = null
            var rightDate: Date? = null
            var leftName: String? = null
            var rightName: String? = null

            if (lhs is Session) {
                leftDate = lhs.startTime
                leftName = lhs.name.trim { it <= ' ' }.lowercase(Locale.getDefault())
            } else if (lhs is Appointment) {
                leftDate = lhs.startTime
                leftName = lhs.name.trim { it <= ' ' }.lowercase(Locale.getDefault())
            }

            if (rhs is Session) {
                rightDate = rhs.startTime
                rightName = rhs.name.trim { it <= ' ' }.lowercase(Locale.getDefault())
            } else if (rhs is Appointment) {
                rightDate = rhs.startTime
                rightName = rhs.name.trim { it <= ' ' }.lowercase(Locale.getDefault())
            }

            if (leftDate != null && rightDate != null && leftDate != rightDate) {
                return leftDate.compareTo(rightDate)
            } else if (leftName != null && rightName != null) {
                return leftName.compareTo(rightName, true)
            } else {
                return lhs.hashCode().compareTo(rhs.hashCode())
            }
        }
    }
}
