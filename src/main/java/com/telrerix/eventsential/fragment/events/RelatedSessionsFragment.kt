/*
 * Shows the related sessions of the selected event as one grouped list, and lets the user flag
 * each session as selected. Flagging a parent session also flags its active child sessions, after
 * a confirmation dialog. loadData copies the app's related-sessions cache into grouped items that
 * feed an inner ArrayAdapter, and that adapter builds each row. onActivityCreated prepares the
 * tinted drawables and the row click handler that getView and the toggles rely on. Rows and
 * toggles carry the session id, the selection level and the lock state as view tags, and the click
 * listeners read those tags back on each tap.
 */
package com.telrerix.eventsential.fragment.events

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.format.DateFormat
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.collection.LongSparseArray
import androidx.core.content.ContextCompat

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.fragment.shared.RelatedContentListFragment
import com.telrerix.eventsential.greendao.Appointment
import com.telrerix.eventsential.greendao.Event
import com.telrerix.eventsential.greendao.Session
import com.telrerix.eventsential.greendao.dao.SessionDao
import com.telrerix.eventsential.model.GroupedListItem
import com.telrerix.eventsential.model.GroupedListItemType
import com.telrerix.eventsential.util.EventTerminologyHelper
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.removeHidden
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Tools

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Comparator
import java.util.Date
import java.util.HashSet
import java.util.Locale
import java.util.TimeZone

import org.json.JSONArray

import timber.log.Timber

/**
 * List fragment whose rows are the related sessions; data arrives through loadData and rows
 * through the inner SessionsAdapter.
 */
class RelatedSessionsFragment : RelatedContentListFragment() {
    private var adapter: SessionsAdapter? = null
    /**
     * Toggle icons for parent sessions; only the selected one is tinted with brandingColor.
     */
    private var parentSelected: Drawable? = null
    private var parentUnselected: Drawable? = null
    private var lockSelected: Drawable? = null
    private var lockUnselected: Drawable? = null

    /**
     * Backing list shared with the adapter by reference, so refilling it and notifying the adapter
     * is enough to refresh the rows.
     */
    private val items = ArrayList<GroupedListItem<Session>>()
    private val userRoles = HashSet<String>()
    /**
     * Keyed by parent session id; getView shows a parent-name line only when this holds a
     * non-blank entry for the row's parentSessionId.
     */
    private val parentSessionNames: LongSparseArray<String> = LongSparseArray()
    private var _event: Event? = null
    /**
     * Reads the app's selected event on first use and keeps it once it is non-null, so later
     * changes to the selection are not picked up here.
     */
    private val event: Event?
        get() {
            if(_event == null)
                _event = EFApp.instance.selectedEvent
            return _event
        }

    /**
     * Best locale pattern for weekday, day and abbreviated month; loadData sets its time zone
     * together with dfTime's.
     */
    private val dfDate = SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEdMMM"), Locale.getDefault())
    private val dfTime = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT)

    /**
     * Lowercased collective term for sub-sessions, substituted into the parent-toggle confirmation
     * text.
     */
    private val childSessionsLabel = EventTerminologyHelper.getSubSessionNameCollective(EFApp.instance).lowercase(Locale.getDefault())

    /**
     * Zone used for row times and their zone label; it stays the device zone until loadData
     * replaces it with the event's display zone.
     */
    private var displayTimeZone: TimeZone = TimeZone.getDefault()

    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups.
     */
    private inner class SessionViewHolder(
            val toggle: ImageView,
            val lock: ImageView,
            val sessionRelationship: TextView,
            val title: TextView,
            val date: TextView,
            val location: TextView,
            val arrow: ImageView,
            val backgroundTop: View,
            val backgroundBottom: View,
            val divider: View,
            val topPadding: View)

    @Suppress("DEPRECATION")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        activity?.let {activity ->
            parentUnselected = AppCompatResources.getDrawable(activity, R.drawable.parent_session_unselected)
            parentSelected = AppCompatResources.getDrawable(activity, R.drawable.parent_session_selected)?.apply {
                setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
            }

            // Each lock copy is mutated so that tinting the selected one leaves the drawable
            // instance obtained for the unselected one untinted.
            lockUnselected = AppCompatResources.getDrawable(activity, R.drawable.ic_menu_locked)?.mutate()
            lockSelected = AppCompatResources.getDrawable(activity, R.drawable.ic_menu_locked)?.mutate()?.apply {
                setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
            }

            unselected = AppCompatResources.getDrawable(activity, R.drawable.schedule_unselected)
            selected = AppCompatResources.getDrawable(activity, R.drawable.schedule_selected)?.apply {
                setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
            }

            // A row tap opens details only when the row carries a Long session-id tag, which
            // getView sets on every bound row.
            binding.listView.setOnItemClickListener { _, view, _, _ ->
                (view.getTag(R.id.scheduleListItemId) as? Long)?.let { sessionId ->
                    openSessionDetails(sessionId)
                }
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun loadData() {
        activity?.let { activity ->
            event?.let {session ->

                displayTimeZone = Tools.getEventDisplayTimezone(activity, session)
                dfDate.timeZone = displayTimeZone
                dfTime.timeZone = displayTimeZone

                // Clearing first drops roles left from an earlier load; these roles drive both the
                // lock check and the filtering of child sessions.
                userRoles.clear()
                userRoles.addAll(Tools.getUserRoles(session.id))

                val sessions = EFApp.instance.relatedSessionsCache
                // The whole cache becomes one group: three sessions become FIRST_IN_GROUP,
                // MIDDLE_OF_GROUP, MIDDLE_OF_GROUP, and the group's ending is left to
                // Tools.terminatePreviousGroupIfNecessary.
                items.clear()
                for(item in sessions){
                    if(items.isEmpty())
                        items.add(GroupedListItem(
                                GroupedListItemType.FIRST_IN_GROUP,
                                item))
                    else
                        items.add(GroupedListItem(
                                GroupedListItemType.MIDDLE_OF_GROUP,
                                item))
                }
                Tools.terminatePreviousGroupIfNecessary(items)

                // An existing adapter already holds this items list, so a notify is enough; the
                // return skips building a second adapter.
                adapter?.run {
                    notifyDataSetChanged()
                    return
                }
                // lockedItemInstructions is set only here, when the adapter is first created.
                adapter = SessionsAdapter(activity, R.layout.listitem_schedule, items).apply {
                    lockedItemInstructions = session.lockedItemInstructions
                }
                binding.listView.adapter = adapter
            }
        }
    }

    /**
     * Writes the flag through the app for the session under the app's current selected event, and
     * does nothing when no event is selected.
     */
    private fun updateSessionSelection(sessionId: Long, interestLevel: Int){
        val session = EFApp.instance.selectedEvent
        session?.let{
            EFApp.instance.updateSessionFlag(sessionId, it.id, interestLevel)
        }
    }

    /**
     * Cascades a parent's new flag to its active child sessions, dropping those that removeHidden
     * filters out for the user's roles, in one bulk update that also receives the parent id.
     */
    private fun updateChildSessionSelections(parentSessionId: Long, interestLevel: Int) {
        val session = EFApp.instance.selectedEvent
        session?.let {
            val childSessions = EFApp.instance.daoSession.sessionDao.queryBuilder().where(
                SessionDao.Properties.ParentSessionId.eq(parentSessionId),
                SessionDao.Properties.IsActive.eq(true)).list()

            val filteredChildSessions = childSessions.removeHidden(userRoles)

            EFApp.instance.bulkUpdateSessionFlags(
                filteredChildSessions,
                parentSessionId,
                it.id,
                interestLevel)
        }
    }

    private inner class SessionsAdapter(private val ctx: Context, private val resource: Int, val items: ArrayList<GroupedListItem<Session>>)
        : ArrayAdapter<GroupedListItem<Session>>(ctx, resource, items)
    {
        private val inflater: LayoutInflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        /**
         * Fallback text for locked rows whose session has no instructions of its own.
         */
        var lockedItemInstructions: String? = null

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A missing item or a failed lookup yields an empty FrameLayout, so the row renders
            // blank and getView does not throw.
            val item = try {
                getItem(position) ?: return FrameLayout(ctx)
            }catch(npe: NullPointerException){
                Timber.e("List item was null (position: $position)")
                return FrameLayout(ctx)
            }catch (ioob: IndexOutOfBoundsException){
                Timber.e(ioob, "Index out of bounds")
                return FrameLayout(ctx)
            }catch(e: Exception){
                Timber.e(e, "Unknown exception")
                return FrameLayout(ctx)
            }
            val session = item.item
            // New rows inflate the layout into a FrameLayout wrapper; a recycled view of any other
            // type gets a blank placeholder.
            val view = if (convertView == null) {
                FrameLayout(context).also { inflater.inflate(resource, it, true) }
            } else {
                convertView as? FrameLayout ?: return FrameLayout(ctx)
            }
            // The holder lives in the R.id.viewHolder tag, so it is created once per inflated row
            // and reused on later binds.
            val viewHolder: SessionViewHolder = view.getTag(R.id.viewHolder)?.let { it as SessionViewHolder } ?: SessionViewHolder(
                view.findViewById(R.id.sessionToggle),
                view.findViewById(R.id.lock),
                view.findViewById(R.id.sessionRelationship),
                view.findViewById(R.id.sessionName),
                view.findViewById(R.id.sessionDate),
                view.findViewById(R.id.sessionLocation),
                view.findViewById<ImageView>(R.id.selectionArrow).apply {
                    setImageDrawable(disclosureDrawable)
                },
                view.findViewById(R.id.backgroundTop),
                view.findViewById(R.id.backgroundBottom),
                view.findViewById(R.id.divider),
                view.findViewById(R.id.topPadding)).also {
                    view.setTag(R.id.viewHolder, it)
            }

            // Background and divider views are set from the item's position within its group.
            Tools.setGroupedListItemViews(item.type, viewHolder.backgroundTop, viewHolder.backgroundBottom, viewHolder.divider, viewHolder.topPadding)

            if (session != null) {
                // Only the exact, case-sensitive value "Parent" gets the parent icons and the
                // confirmation dialog.
                val restricted = session.relationshipType == "Parent"

                // The lock starts hidden on every bind because a recycled row may still show it.
                viewHolder.lock.hide()
                // (1) determine whether the item should be locked.
                var locked = false
                // A session is locked when visibility equals "Locked", ignoring case, and
                // accessRequirements is a non-blank JSON array of role names that shares no entry
                // with userRoles. For ["Speaker","Staff"] with userRoles {Staff} the row is
                // unlocked; an empty array or a parse failure leaves hasMatchingRole false, so the
                // row is locked.
                if(!session.visibility.isNullOrBlank() && session.visibility.equals("Locked", true)
                   && !session.accessRequirements.isNullOrBlank()){
                    var hasMatchingRole = false
                    try{
                        val roles = JSONArray(session.accessRequirements)
                        if(roles.length() > 0){
                            for(i in 0 until roles.length())
                            {
                                val role = Tools.optString(roles, i)
                                if(userRoles.contains(role)) {
                                    hasMatchingRole = true
                                    break
                                }
                            }
                        }
                    }catch(e: Exception){
                        Timber.e(e, "Failed to check user roles against restricted item " + session.name)
                    }
                    locked = !hasMatchingRole
                }

                // (2) Hide/show lock icon and set tag attributes
                if(locked){
                    viewHolder.lock.show()
                    // The session's own non-blank instructions win over the adapter-wide fallback.
                    val instructions = if(!session.lockedItemInstructions.isNullOrBlank()) {
                        session.lockedItemInstructions
                    }else{
                        lockedItemInstructions
                    }
                    view.setTag(R.id.locked, true)
                    view.setTag(R.id.instructions, instructions)
                }else{
                    // Clearing both tags keeps a recycled row from carrying the previous session's
                    // lock state.
                    view.setTag(R.id.locked, false)
                    view.setTag(R.id.instructions, null)
                }

                // (3) Set selection toggle
                if (restricted) {
                    // Only interestLevel 1 counts as selected, and a locked row's lock icon
                    // follows the same selected or unselected tint.
                    if(session.interestLevel == 1){//is selected
                        viewHolder.toggle.setImageDrawable(parentSelected)
                        if(locked)
                            viewHolder.lock.setImageDrawable(lockSelected)
                    }else{
                        viewHolder.toggle.setImageDrawable(parentUnselected)
                        if(locked)
                            viewHolder.lock.setImageDrawable(lockUnselected)
                    }
                } else {
                    if (session.interestLevel == 1) {//is selected
                        viewHolder.toggle.setImageDrawable(selected)
                        if(locked)
                            viewHolder.lock.setImageDrawable(lockSelected)
                    }else{
                        viewHolder.toggle.setImageDrawable(unselected)
                        if(locked)
                            viewHolder.lock.setImageDrawable(lockUnselected)
                    }
                }

                viewHolder.toggle.apply{
                    // The toggle keeps its own id and level tags so that a tap handled without a
                    // rebind can update the level tag, and the next tap then reads the new state.
                    setTag(R.id.scheduleListItemId, session.id)
                    setTag(R.id.scheduleListItemIsSelected, session.interestLevel)
                    show()

                    if(restricted) {
                        // Listeners are replaced on every bind, so a recycled toggle never keeps a
                        // handler from its earlier session.
                        setOnClickListener{ view ->
                            try {
                                activity?.let{ activity ->
                                    event?.let { event ->
                                        //toggle the parent session and its child sessions after confirmation
                                        if (event.lockSessionSelections != true) {
                                            // The id and level come from the toggle's tags, not
                                            // from the bound session, so they reflect any change
                                            // made by an earlier tap.
                                            val id = view.getTag(R.id.scheduleListItemId) as Long
                                            val isSelected = (view.getTag(R.id.scheduleListItemIsSelected) as Int)
                                            // Only 1 counts as selected here, so 1 becomes 0 and
                                            // every other value becomes 1.
                                            val toggle = if (isSelected == 1) 0 else 1
                                            // The dialog wording depends on the current state: a
                                            // selected parent asks to remove its children, and any
                                            // other level asks to add them.
                                            val instructionsTemplate = if(isSelected == 1){
                                                this@RelatedSessionsFragment.resources.getString(R.string.RemoveChildSessions)
                                            }else{
                                                this@RelatedSessionsFragment.resources.getString(R.string.AddChildSessions)
                                            }
                                            // "[sub-sessions]" becomes childSessionsLabel and
                                            // "[parentSessionName]" becomes the name of the
                                            // session bound when the listener was set.
                                            val instructions = run{
                                                instructionsTemplate
                                                    .replace("[sub-sessions]", childSessionsLabel)
                                                    .replace("[parentSessionName]", session.name)
                                            }
                                            val textTemplate = if(isSelected == 1) R.string.Remove else R.string.Add
                                            val imageview = view as ImageView
                                            val dialogBuilder = AlertDialog.Builder(activity)
                                                .setMessage(instructions)
                                                .setNegativeButton(R.string.Cancel) { _, _ -> }
                                                .setPositiveButton(textTemplate) { _, _ ->
                                                    updateSessionSelection(id, toggle)
                                                    // Children receive the same level as the parent, and
                                                    // the icon and level tag then change in place, so
                                                    // the list does not need a refresh.
                                                    updateChildSessionSelections(id, toggle)
                                                    imageview.setImageDrawable(if(toggle == 1) parentSelected else parentUnselected)
                                                    imageview.setTag(R.id.scheduleListItemIsSelected, toggle)
                                                    imageview.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                                                }
                                            // Cancel closes the dialog and changes nothing.
                                            dialogBuilder.show()
                                        } else {
                                            activity?.let{
                                                // When the event locks session selections, a tap
                                                // only shows a toast whose "[Session]" placeholder
                                                // is replaced by the singular session term.
                                                it.toast(getString(R.string.LockedSessionTapped).replace("[Session]", EventTerminologyHelper.getSessionName(activity, EventTerminologyHelper.TerminologyStyle.SINGULAR)))
                                            }
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                // Any failure, such as a tag of the wrong type, is logged, and the
                                // tap then has no effect.
                                Timber.e(e, "Exception caught while attempting to update session selection")
                            }
                        }
                    }else{
                        // A non-parent session toggles at once without a dialog, and no child
                        // sessions are touched.
                        setOnClickListener{ view ->
                            try {
                                event?.let { event ->
                                    if (event.lockSessionSelections != true) {
                                        val id = view.getTag(R.id.scheduleListItemId) as Long
                                        val isSelected = (view.getTag(R.id.scheduleListItemIsSelected) as Int)
                                        // The flip runs 1 to 0 and every other level to 1.
                                        val toggle = if (isSelected == 1) 0 else 1
                                        updateSessionSelection(id, toggle)
                                        (view as ImageView).setImageDrawable(if(toggle == 1) selected else unselected)
                                        (view as ImageView).setTag(R.id.scheduleListItemIsSelected, toggle)
                                        (view as ImageView).performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                                    }else {
                                        activity?.let{
                                            it.toast(getString(R.string.LockedSessionTapped).replace("[Session]", EventTerminologyHelper.getSessionName(ctx, EventTerminologyHelper.TerminologyStyle.SINGULAR)))
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                Timber.e(e, "Exception caught while attempting to update session selection")
                            }
                        }
                    }
                }
            }

            viewHolder.title.showText(session.name)
             // The relationship line appears only when parentSessionNames has a non-blank name for
             // this parent id; otherwise it is hidden.
             parentSessionNames[session.parentSessionId]?.takeIf { it.isNotBlank() }?.let { parentSessionName ->
                resources.getString(R.string.ParentSessionIdentifier).replace("[parentSessionName]", parentSessionName).apply {
                    viewHolder.sessionRelationship.showText(this)
                    viewHolder.sessionRelationship.setTextColor(ContextCompat.getColor(ctx, R.color.MaterialSecondaryTextColor))
                }
            } ?: run {
                if (session.relationshipType == "Parent") {
                    viewHolder.sessionRelationship.hide()
                } else {
                    viewHolder.sessionRelationship.hide()
                }
            }
            "${dfDate.format(session.startTime)} ${dfTime.format(session.startTime)} &ndash; ${dfTime.format(session.endTime)} ${Tools.getTimeZoneLabel(displayTimeZone, session.startTime)}".apply {
                // fromHtml turns the &ndash; entity into an en dash, giving the date, start time,
                // a dash, end time, then the zone label for the start.
                viewHolder.date.text = Tools.fromHtml(this)
            }

            viewHolder.location.showText(session.location)

            // These tags are what the row click handler set up in onActivityCreated reads.
            view.setTag(R.id.scheduleListItemId, session.id)
            view.setTag(R.id.scheduleListItemName, session.name)

            return view
        }
    }

    /**
     * Orders Session or Appointment objects by start time, then by trimmed, lowercased name
     * ignoring case, and falls back to hash codes. Two sessions at the same start, " Keynote" and
     * "lunch", compare by "keynote" against "lunch", so the keynote comes first.
     */
    private inner class SessionsComparator : Comparator<Any> {
        override fun compare(lhs: Any, rhs: Any): Int {
            var date1: Date? = null
            var name1: String? = null
            var date2: Date? = null
            var name2: String? = null


            when (lhs) {
                is Session -> {
                    date1 = lhs.startTime
                    // The trim predicate strips leading and trailing spaces and control
                    // characters, so names that differ only in such padding compare as equal.
                    name1 = lhs.name.trim { it <= ' ' }.lowercase(Locale.getDefault())
                }
                is Appointment -> {
                    date1 = lhs.startTime
                    name1 = lhs.name.trim { it <= ' ' }.lowercase(Locale.getDefault())
                }
            }

            when (rhs) {
                is Session -> {
                    date2 = rhs.startTime
                    name2 = rhs.name.trim { it <= ' ' }.lowercase(Locale.getDefault())
                }
                is Appointment -> {
                    date2 = rhs.startTime
                    name2 = rhs.name.trim { it <= ' ' }.lowercase(Locale.getDefault())
                }
            }

            var result = 0

            // Equal or missing dates fall through to the name comparison.
            if (date1 != null && date2 != null && date1 != date2) {
                result = date1.compareTo(date2)
            }else if(name1 != null && name2 != null){
                result = name1.compareTo(name2, true)
            }else{
                // When either name is missing, for example because an argument is neither a
                // Session nor an Appointment, the order comes only from hashCode values.
                result = lhs.hashCode().compareTo(rhs.hashCode())
            }

            return result
        }
    }
}
