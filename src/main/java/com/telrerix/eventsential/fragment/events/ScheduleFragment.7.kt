package com.telrerix.eventsential.fragment.events

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.collection.LongSparseArray
import androidx.core.content.ContextCompat
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.fragment.shared.FilterableListFragment
import com.telrerix.eventsential.greendao.Appointment
import com.telrerix.eventsential.greendao.HostedAppointmentAttendee
import com.telrerix.eventsential.greendao.Session
import com.telrerix.eventsential.greendao.dao.SessionDao
import com.telrerix.eventsential.model.GroupedListItem
import com.telrerix.eventsential.model.GroupedListItemType
import com.telrerix.eventsential.util.EventTerminologyHelper
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.makeInvisible
import com.telrerix.eventsential.util.Extensions.removeHidden
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Tools
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashSet
import java.util.TimeZone
import org.json.JSONArray
import timber.log.Timber

// This file holds one part of the ScheduleFragment class: the adapter that builds each row of the
// schedule list, along with the fields it relies on. The other parts of the class are kept elsewhere.
// Members used here that are declared in other parts:
//   fun getLockedItemInstructions(): String
//   fun onToggleClick(fragment: ScheduleFragment, name: String, view: View)
//   fun onRowClick(fragment: ScheduleFragment, adapter: ScheduleAdapter, view: View)
//   private class ScheduleItemViewHolder
class ScheduleFragment : FilterableListFragment() {

    // drawables for partially selected/unselected toggles
    private var parentSelected: Drawable? = null
    private var parentUnselected: Drawable? = null

    // drawables for lock flags
    private var lockSelected: Drawable? = null
    private var lockUnselected: Drawable? = null

    // drawables for hosted appointment statuses
    private var hostedAppointmentSelected: Drawable? = null
    private var hostedAppointmentUnselected: Drawable? = null

    // drawables for toggles
    private var disclosureDrawable: Drawable? = null
    private var disclosureDrawableFilled: Drawable? = null
    private var selected: Drawable? = null
    private var unselected: Drawable? = null

    // indicates if the list is used as a picker
    private var isPickerMode: Boolean = false

    private var myUserId: String? = null

    /**
     * Chooses between the section header formats with and without year.
     */
    private var shouldShowYear: Boolean = false

    // set of active roles for current user
    private val userRoles = HashSet<String>()

    // keeps track of which position in list has
    // been flagged as "up next", -1 if invalid
    private var upNextPosition = - 1

    private val childSessionsLabel = EventTerminologyHelper.getSubSessionNameCollective(EFApp.instance)
    private val childSessionsLabelLowercase: String

    /**
     * Keyed by parent session id: the number of that parent's children the user has selected.
     */
    private val selectedChildCounts: LongSparseArray<Int>
    /**
     * Keyed by session id; used to name a child row's parent.
     */
    private val parentSessionNames: LongSparseArray<String>
    /**
     * Searched in order for the attendee whose appointmentId matches an appointment's apiId.
     */
    private val appointmentAttendees: ArrayList<HostedAppointmentAttendee>

    private var displayTimeZone: TimeZone

    private val shortTimeFormat: DateFormat?
    private val dfDate: DateFormat
    private val dfTime: DateFormat

    // i18n pattern for date headers w/out year
    private val dfSectionHeader: SimpleDateFormat

    // i18n pattern for date headers w/ year
    private val dfSectionHeaderWithYear : SimpleDateFormat


    /**
     * A custom adapter which manages the display of individual schedule list items
     */
    private inner class ScheduleAdapter(
            private val ctx: Context,
            private val resource: Int,
            private val featuredItems: LongSparseArray<String>,
            private val inflater: LayoutInflater) : ArrayAdapter<GroupedListItem<Any>>(ctx, resource) {

        /**
         * Used for locked sessions that have no instructions of their own.
         */
        private var lockedItemInstructions: String? = null
        private var selectedId: Long = 0


        /**
         * Builds one schedule row for a session or appointment. Every reused view must have all of
         * its parts and tags reset here.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // get the current list item
            var groupedItem: GroupedListItem<Any>? = null
            var item: Any? = null
            var session: Session? = null
            var appointment: Appointment? = null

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

                // Any failure reading the item gives an empty, uninflated frame rather than a
                // crash. The row then stays blank until the list asks for it again.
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
            if (convertView == null) {
                v = FrameLayout(context)

                // inflate the layout
                inflater.inflate(resource, v, true)
            } else {
                // Rows are always FrameLayout wrappers around the inflated layout. A recycled view
                // of any other type is dropped, and an empty frame is returned instead of being
                // filled.
                v = (convertView as? FrameLayout) ?: return FrameLayout(ctx)
            }

            // This check runs after the recycled view is taken. A null item returns a fresh empty
            // frame and leaves the recycled one untouched.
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
                // The tint and default arrow are set only when the view holder is first built.
                // Recycled rows keep them, and the arrow is set again below on every bind.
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

            // This sets the top and bottom backgrounds, divider and padding from the row's place
            // in its group.
            Tools.setGroupedListItemViews(groupedItem.type, backgroundTop, backgroundBottom, divider, topPadding)

            // for session data we have to check if it is a parent
            // session and set the toggle accordingly
            if (session != null) {
                val childName = session.name
                // This compare is exact and case-sensitive, while the visibility and appointment
                // type checks ignore case.
                val parent = session.relationshipType == "Parent"
                var restricted = false

                // set up the lock flag
                lock.hide()

                // check visibility
                if (!session.visibility.isNullOrBlank() && session.visibility.equals("Locked", true)) {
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

                        // A failed parse or an empty role list leaves userHasRole false, so such
                        // an item is shown as locked; only a blank accessRequirements leaves a
                        // Locked item open.
                        restricted = !userHasRole
                    }
                }

                if (restricted) {
                    lock.show()

                    // if item has no instructions, use master list's
                    var instructions = if (session.lockedItemInstructions.isNullOrBlank()) {
                        // This falls back to the adapter-wide text, which may itself be null.
                        lockedItemInstructions
                    } else {
                        session.lockedItemInstructions
                    }

                    // Rows are reused, so the lock and instructions tags are written on every
                    // bind. Otherwise a row would keep the lock state of the item it showed
                    // before.
                    v.setTag(R.id.locked, true)
                    v.setTag(R.id.instructions, instructions)
                } else {
                    v.setTag(R.id.locked, false)
                    v.setTag(R.id.instructions, null)
                }

                // configure icon
                if (parent) {
                    // A parent counts as selected if it is picked itself or if any child is
                    // picked. For example, interestLevel 0 with a stored child count of 2 uses
                    // parentSelected; a missing count counts as 0.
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

                toggle.setTag(R.id.scheduleListItemId, session.id)
                toggle.setTag(R.id.scheduleListItemIsSelected, session.interestLevel)

                toggle.show()

                // In picker mode no listener is set here. A parent toggle expands by name, and a
                // plain toggle is handled like a tap on the row.
                if (!isPickerMode) {
                    if (parent) {
                        // The session name is captured now, so the click uses the name from this
                        // bind.
                        toggle.setOnClickListener {
                            onToggleClick(this@ScheduleFragment, childName, it)
                        }
                    } else {
                        toggle.setOnClickListener {
                            onRowClick(this@ScheduleFragment, this@ScheduleAdapter, it)
                        }
                    }
                }
            } else if (appointment != null) {
                // For hosted appointments the icon shows status: canceled uses the unselected
                // drawable. Other appointments keep the toggle's space but hide it.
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

                // The listener is cleared because this view may have held a session toggle before.
                toggle.setOnClickListener(null)
                lock.hide()

                v.setTag(R.id.locked, false)
            }

            if (session != null) { // SESSION
                // Only the first row of a group, or a group's only row, carries the date header.
                // Every other row hides it, because the view may be recycled from a header row.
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

                // A child row names its parent in secondary text color. A parent row shows the
                // collective sub-session label in the brand color. Rows with neither hide the
                // line.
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

                // The en dash is an HTML entity, so the text must go through fromHtml. The zone
                // label is taken at the start time, even when the end time falls under a different
                // offset.
                val dateText = "$start $startTimePart &ndash; $endTimePart ${Tools.getTimeZoneLabel(displayTimeZone, session.startTime)}"

                date.text = Tools.fromHtml(dateText)

                // load location
                location.showText(session.location)

                // load child count
                if (session.relationshipType == "Parent") {
                    // The total counts only active children, after removeHidden filters them
                    // against userRoles. So it can be smaller than the number of children stored
                    // for the parent. This query runs on every bind of a parent row.
                    val childSessions = EFApp.instance.daoSession.sessionDao.queryBuilder()
                            .where(
                                    SessionDao.Properties.ParentSessionId.eq(session.id),
                                    SessionDao.Properties.IsActive.eq(true))
                            .orderAsc(SessionDao.Properties.StartTime, SessionDao.Properties.Name)
                            .list()

                    val hiddenRemovedChildSessions = childSessions.removeHidden(userRoles)

                    childSessionCount.show()

                    // With a stored selected count of 2 and 5 visible children, the two count
                    // placeholders become "2" and "5". A parent with no entry in
                    // selectedChildCounts shows "0".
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
                        var attendee: HostedAppointmentAttendee? = null

                        for (tmpAttendee in appointmentAttendees) {
                            if (tmpAttendee.appointmentId == appointment.apiId) {
                                attendee = tmpAttendee
                                break
                            }
                        }

                        if (attendee != null) {
                            val attendeeString: String
                            // An organization stored as the literal text "null" is treated like a
                            // missing one.
                            if (attendee.organization.isNullOrBlank() || attendee.organization == "null") {
                                attendeeString = getString(R.string.ScheduleAppointmentHostedWithNoOrganization, appointment.name, "${attendee.givenName} ${attendee.familyName}")
                            } else {
                                attendeeString = getString(R.string.ScheduleAppointmentHostedWith, appointment.name, "${attendee.givenName} ${attendee.familyName}", "${attendee.organization}")
                            }


                            if (appointment.isCanceled == true) {
                                title.showText(getString(R.string.ScheduleAppointmentCanceled, attendeeString))
                            } else {
                                title.showText(attendeeString)
                            }
                        } else { // shouldn't be possible, but here's a fallback
                            // With no matching attendee the plain appointment name stays as the
                            // title.
                            title.showText(appointment.name)
                        }
                    } else { // we're the attendee, show the host info
                        val hostString: String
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
                // Brand tint is applied only while an event is selected; otherwise the layout's
                // colors stay.
                if (EFApp.instance.selectedEvent != null) {
                    // apply brand color to up next label
                    upNextTime.setTextColor(brandingColor)
                    upNextLabel.background.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
                    upNextBar.setBackgroundColor(brandingColor)
                    upNextDot.background.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
                }

                // The up-next marker shows the current time, not the item's time. If
                // shortTimeFormat is null the label is left empty.
                upNextTime.text = shortTimeFormat?.format(Date())

                upNext.show()
            } else {
                upNext.hide()
            }

            // load the featured flag if necessary
            if (session != null) {
                // featuredItems maps a session id to the label shown on its badge. Appointments
                // are never featured.
                if (featuredItems[session.id] != null) {
                    featured.show()
                    featured.text = featuredItems[session.id]
                } else {
                    featured.hide()
                }
            } else {
                featured.hide()
            }

            // The filled arrow marks the row whose details are shown beside the list. This happens
            // only in tablet mode.
            val hasDetailView = EFApp.instance.isTabletMode &&
                    ((session != null && session.id == selectedId) ||
                            (appointment != null && appointment.id == selectedId))

            arrow.setImageDrawable(if (hasDetailView) disclosureDrawableFilled else disclosureDrawable)

            if (session != null) {
                // Appointment-only tags are cleared for sessions so a recycled row does not keep
                // them.
                v.setTag(R.id.scheduleListItemId, session.id)
                v.setTag(R.id.scheduleListItemName, session.name)
                v.setTag(R.id.scheduleListItemAppointmentType, null)
                v.setTag(R.id.scheduleListItemAppointmentApiId, null)
            } else if (appointment != null) {
                v.setTag(R.id.scheduleListItemId, appointment.id)
                // An appointment with no type is tagged as a private appointment.
                v.setTag(R.id.scheduleListItemAppointmentType, (if (appointment.appointmentType != null) appointment.appointmentType else "PrivateAppointment"))
                v.setTag(R.id.scheduleListItemAppointmentApiId, appointment.apiId)
            }

            return v
        }
    }
}
