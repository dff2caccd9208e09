package com.telrerix.eventsential.fragment.events

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.collection.LongSparseArray

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.fragment.shared.FilterableListFragment
import com.telrerix.eventsential.greendao.Appointment
import com.telrerix.eventsential.greendao.Session
import com.telrerix.eventsential.greendao.Tag
import com.telrerix.eventsential.greendao.TagGroup
import com.telrerix.eventsential.greendao.dao.TagDao
import com.telrerix.eventsential.model.GroupedListItem
import com.telrerix.eventsential.util.EventTerminologyHelper
import com.telrerix.eventsential.util.Extensions.toast
import java.util.Comparator
import java.util.Date
import java.util.Locale

import timber.log.Timber

class ScheduleFragment : FilterableListFragment() {

    private val childSessionsLabelLowercase: String

    init {
        this.childSessionsLabelLowercase = EventTerminologyHelper.getChildSessionLabelLowercase(this.context)
    }

    private var adapter: ScheduleAdapter? = null
    private var selected: Drawable? = null
    private var unselected: Drawable? = null
    private var parentSelected: Drawable? = null
    private var parentUnselected: Drawable? = null

    private inner class ScheduleAdapter : ArrayAdapter<GroupedListItem<Any>> {
        private val ctx: Context
        private val items: ArrayList<GroupedListItem<Any>>
        /**
         * Maps a session id to the name of the first tag on that session whose tag group has the
         * role "featured".
         */
        private val featuredItems: LongSparseArray<String> = LongSparseArray()

        constructor(context: Context, groupedItems: ArrayList<GroupedListItem<Any>>) : super(context, 0, groupedItems) {
            this.ctx = context
            this.items = groupedItems
            updateFeaturedItems()
        }

        fun updateFeaturedItems() {
            // Reads the fragment's adapter field rather than this adapter's own list; while that
            // field is null the map is neither cleared nor refilled.
            this@ScheduleFragment.adapter?.items?.let { items ->
                featuredItems.clear()
                val dao: TagDao = EFApp.instance.daoSession.tagDao
                items.forEach { listItem ->
                    val session = listItem.item
                    if (session is Session) {
                        // Tags are checked in order and the loop stops at the first featured one,
                        // so a session with several featured tags keeps only the first name.
                        for (sessionTag in session.tags) {
                            val currentTag: Tag? = dao.load(sessionTag.tagId)
                            if (currentTag != null) {
                                // A failure reading a tag's group is logged and the next tag is
                                // tried instead of aborting the whole pass.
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
        
        private fun onParentSessionClick(fragment: ScheduleFragment, parentSessionName: String, v: View) {
            try {
                // Does nothing when the fragment has no activity or no event is loaded.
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

                // The view must carry a Long id and an Int selection state under these keys; any
                // other type throws, and the outer catch logs it.
                val parentSessionId = v.getTag(R.id.scheduleListItemId) as Long
                val currentSelectionState = v.getTag(R.id.scheduleListItemIsSelected) as Int
                // Any state other than 0 is treated as selected and becomes 0.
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

                // The clicked view is captured here so the confirm handler updates the same icon
                // after the dialog closes.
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
                        val selectionIcon = if (newSelectionState == 1) fragment.parentSelected else fragment.parentUnselected
                        imageView.setImageDrawable(selectionIcon)
                        // The stored state is updated with the icon so the next tap toggles from
                        // the new value.
                        imageView.setTag(R.id.scheduleListItemIsSelected, newSelectionState)
                        imageView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                    }
                    .show()
            } catch (ex: Exception) {
                Timber.e(ex, "Exception caught while attempting to update session selection")
            }
        }

        private fun onSessionClick(fragment: ScheduleFragment, scheduleAdapter: ScheduleAdapter, view: View) {
            try {
                // Unlike a parent session, a single session toggles at once with no confirmation
                // dialog.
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
                // Any state other than 1 is treated as unselected and becomes 1.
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
     * Orders sessions and appointments by start time, then by trimmed, lowercased name.
     */
    private inner class ScheduleItemsComparator : Comparator<Any> {
        override fun compare(lhs: Any, rhs: Any): Int {
            var leftDate: Date? = null
            var rightDate: Date? = null
            var leftName: String? = null
            var rightName: String? = null

            if (lhs is Session) {
                leftDate = lhs.startTime
                // Trimming with `it <= ' '` strips control characters as well as spaces, the same
                // as Java's String.trim.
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

            // Missing or equal start times fall through to the name comparison.
            if (leftDate != null && rightDate != null && leftDate != rightDate) {
                return leftDate.compareTo(rightDate)
            } else if (leftName != null && rightName != null) {
                return leftName.compareTo(rightName, true)
            } else {
                // Items of other types fall back to hash codes, and equal hashes compare as equal.
                return lhs.hashCode().compareTo(rhs.hashCode())
            }
        }
    }

    inner class ScheduleUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            // Broadcasts are ignored while no event is selected.
            EFApp.instance.selectedEvent?.let { selectedEvent ->
                val eventId = intent.getLongExtra("EventID", 0L)
                val success = intent.getBooleanExtra("Success", false)
                // Reloads only for a successful update of the selected event. A missing EventID
                // reads as 0 and a missing Success flag reads as false.
                if (eventId == selectedEvent.id && success) {
                    loadData()
                }
            }
        }
    }
}
