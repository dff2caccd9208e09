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

class ScheduleFragment : FilterableListFragment() {

    private var _binding: FragmentScheduleBinding? = null
    /**
     * Throws if read before onCreateView has assigned _binding, so only use it while the view
     * exists.
     */
    private val binding get() = _binding!!

    private var _event: Event? = null
    /**
     * Caches the app's selected event on the first non-null read. A later change of selection is
     * not picked up, but while it is null every read tries again.
     */
    private val event: Event? get() {
        if (_event == null)
            _event = EFApp.instance.selectedEvent
        return _event
    }

    private val scheduleItems: ArrayList<GroupedListItem<Any>> = ArrayList()

    private var getParentSession: Query<Session>? = null
    private var getHostedAppointmentConfigurations: Query<HostedAppointmentConfiguration>? = null
    private var getHostedAppointmentAttendees: Query<HostedAppointmentAttendee>? = null
    private var eventReceiver: ScheduleFragment.EventDataUpdateReceiver? = null
    private var scheduleReceiver: ScheduleFragment.ScheduleUpdateReceiver? = null

    private var adapter: ScheduleAdapter? = null
    private var isPickerMode = false
    private var disableNestedScrolling = false
    private var myUserId: String? = null

    inner class EventDataUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            // A broadcast without an EventID reads as 0, so it is ignored unless it names the
            // selected event and reports Success.
            if (EFApp.instance.selectedEvent == null || EFApp.instance.selectedEvent!!.id == null)
                return
            if (intent.getLongExtra("EventID", 0) == EFApp.instance.selectedEvent!!.id!! && intent.getBooleanExtra("Success", false))
            {
                // Skipped until an adapter exists, because there are no rows yet to reformat for a
                // new time zone.
                if (adapter != null) {
                    setTimeZone(ctx)
                }
            }
        }
    }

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

        setHasOptionsMenu(true)
        if (arguments != null) {
            // Both flags default to false when the fragment is created without these arguments.
            isPickerMode = arguments!!.getBoolean("IsPickerMode", false)
            disableNestedScrolling = arguments!!.getBoolean("DisableNestedScrolling", false)
        }

        // Receivers for timezone data and schedule updates
        eventReceiver = EventDataUpdateReceiver()
        scheduleReceiver = ScheduleUpdateReceiver()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentScheduleBinding.inflate(inflater, container, false)

        // Set up list view items
        binding.listView.onItemClickListener = AdapterView.OnItemClickListener { _, view, _, _ ->
            val id: Long? = view.getTag(R.id.scheduleListItemId) as? Long
            // Rows without a Long id tag, such as section headers, ignore clicks.
            if (id != null) {
                val name: String = view.getTag(R.id.scheduleListItemName) as? String
                    ?: ""
                val type: String? = view.getTag(R.id.scheduleListItemAppointmentType) as? String
                val apiId: Long? = view.getTag(R.id.scheduleListItemAppointmentApiId) as? Long
                val locked = view.getTag(R.id.locked) as? Boolean ?: false
                val instructions = view.getTag(R.id.instructions) as? String
                // The picker returns only sessions. Rows with an appointment type show an error
                // instead of being returned.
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
                    // On tablets the tapped row stays highlighted, and the adapter is told whether
                    // it is an appointment.
                    if (EFApp.instance.isTabletMode) {
                        adapter?.selectedId = id
                        adapter?.selectedItemIsAppointment = !type.isNullOrBlank()
                        adapter?.notifyDataSetChanged()
                    }
                    when {
                        // Locked is checked before type, so a locked row of any type opens the
                        // access-denied screen.
                        locked -> openAccessDeniedUI(name, instructions)
                        // Type matching ignores case. A null or unknown type falls through to
                        // session details.
                        type.equals("PrivateAppointment", true)
                        -> openPrivateAppointmentDetails(id)
                        type.equals("PrearrangedAppointment", true)
                        -> openPrivateAppointmentDetails(id)
                        type.equals("HostedAppointment", true)
                        -> {
                            // Hosted appointments open by their API id rather than the row id.
                            // Without it the tap only updates the highlight.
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
            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // -1 means there is no up-next row, so both jump controls stay hidden.
                if (upNextPosition == -1) {
                    shouldShowJumpControlsTop = false
                    shouldShowJumpControlsBottom = false
                    return
                } else if (upNextPosition < firstVisibleItem) {
                    shouldShowJumpControlsTop = true
                    shouldShowJumpControlsBottom = false

                } else if (upNextPosition > firstVisibleItem + visibleItemCount) {
                    shouldShowJumpControlsTop = false
                    shouldShowJumpControlsBottom = true

                } else {
                    shouldShowJumpControlsTop = false
                    shouldShowJumpControlsBottom = false
                }
                updateJumpControlsVisibility()
            }
        })
        binding.listView.isNestedScrollingEnabled = !disableNestedScrolling
        binding.jumpToNowTop.setOnClickListener {
            // Both controls are hidden before scrolling; onScroll sets them again as the list
            // moves.
            shouldShowJumpControlsBottom = false
            shouldShowJumpControlsTop = false
            binding.listView.smoothScrollToPosition(upNextPosition)
        }
        binding.jumpToNowBottom.setOnClickListener {
            shouldShowJumpControlsBottom = false
            shouldShowJumpControlsTop = false
            binding.listView.smoothScrollToPosition(upNextPosition)
        }

        assignFilterPanelViews(binding.root)
        // Any change in the filter panel reloads the list.
        setUpFilterControls(this::loadData)
        return binding.root
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val activity = activity
        val selectedEvent = EFApp.instance.selectedEvent
        // Without an activity or a selected event, none of the drawables, queries or filters below
        // are set up.
        if (activity != null && selectedEvent != null) {
            unselected = AppCompatResources.getDrawable(activity, R.drawable.schedule_unselected)
            selected = AppCompatResources.getDrawable(activity, R.drawable.schedule_selected)
            parentUnselected = AppCompatResources.getDrawable(activity, R.drawable.parent_session_unselected)
            parentSelected = AppCompatResources.getDrawable(activity, R.drawable.parent_session_selected)
            // mutate() gives each copy its own state, so tinting one does not change other
            // drawables from the same resource. The two lock drawables can then be tinted
            // differently.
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
            // A configuration whose IsActive is null counts as active.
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
            userRoles.addAll(Tools.getUserRoles(selectedEvent.id))

            appointmentConfigurations.clear()
            getHostedAppointmentConfigurations
                ?.forCurrentThread()
                ?.setParameter(0, selectedEvent.id)
                ?.list()
                ?.forEach {
                    // A configuration is offered if the user holds either its attendee role or its
                    // host role.
                    if (userRoles.contains(it.attendeeRoleId) || userRoles.contains(it.hostRoleId))
                        appointmentConfigurations.add(it)
                }

            getControlPanel()?.let {
                it.configure(
                    this::onControlPanelChanged,
                    getBrandingColor(),
                    true,
                    true,
                    true,
                    null,
                    arrayListOf(
                        Pair(0, getString(R.string.ListAgendaStateLabelSelected)),
                        Pair(1, getString(R.string.ListAgendaStateLabelSelected))
                    ),
                    ArrayList(appointmentConfigurations.map {
                        // Filter keys have the form "ApptsConfigId-<id>". The label uses the
                        // configuration name, or its title label when the name is null.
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

            // Restores the saved agenda filter for this event by selecting state 1.
            if (SettingsManager.getScheduleAgendaFilterState(activity, selectedEvent.id)) {
                getControlPanel()?.setAgendaState(Pair(1, getString(R.string.ListAgendaStateLabelSelected)))
            }
        }
    }

    private var shouldShowYear = false
    private var lockSelected: Drawable? = null
    private var lockUnselected: Drawable? = null
    private var hostedAppointmentUnselected: Drawable? = null
    private var hostedAppointmentSelected: Drawable? = null
    private var parentSelected: Drawable? = null
    private var parentUnselected: Drawable? = null
    private var selected: Drawable? = null
    private var unselected: Drawable? = null
    private var check: Drawable? = null
    private var disclosureDrawable: Drawable? = null
    private var disclosureDrawableFilled: Drawable? = null
    private var skipArrowUp: Drawable? = null
    private var skipArrowDown: Drawable? = null

    private val userRoles = HashSet<String>()
    /**
     * Index of the up-next row in the list, or -1 when there is none.
     */
    private var upNextPosition = -1

    /**
     * Overwritten on the first onScroll callback.
     */
    private var shouldShowJumpControlsTop: Boolean = true
    private var shouldShowJumpControlsBottom: Boolean = true

    /**
     * Runs when the fragment is constructed, so EFApp.instance must already exist.
     */
    private val childSessionsLabel = EventTerminologyHelper.getSubSessionNameCollective(EFApp.instance)
    private val childSessionsLabelLowercase = childSessionsLabel.lowercase(Locale.getDefault())
    private val selectedChildCounts = LongSparseArray<Int>() // { [ parentId : count ] }
    private val parentSessionNames = LongSparseArray<String>() // { [ parentId : title ] }
    private val sessionSpeakerNames = LongSparseArray<String>() // { [ sessionId : speakers ] }
    private val appointmentConfigurations = ArrayList<HostedAppointmentConfiguration>()
    private val appointmentAttendees = ArrayList<HostedAppointmentAttendee>()

    // Formatting
    private var displayTimeZone: TimeZone = TimeZone.getDefault()
    private val shortTimeFormat: DateFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault())
    private val dfDate: DateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM)
    private val dfTime: DateFormat = DateFormat.getTimeInstance(DateFormat.SHORT)
    /**
     * getBestDateTimePattern reorders the skeleton and adds separators to suit the locale. The
     * yyyy variant below also includes the year.
     */
    private val dfSectionHeader: SimpleDateFormat = SimpleDateFormat((android.text.format.DateFormat.getBestDateTimePattern(
        Locale.getDefault(),"EEEdMMM")), Locale.getDefault())
    private val dfSectionHeaderWithYear: SimpleDateFormat = SimpleDateFormat((android.text.format.DateFormat.getBestDateTimePattern(
        Locale.getDefault(),"EEEdMMMyyyy")), Locale.getDefault())
    private val dfExportDate: DateFormat = DateFormat.getDateInstance(DateFormat.FULL)
    private val dfExportTime: DateFormat = DateFormat.getTimeInstance(DateFormat.SHORT)
}
