/*
 * Shows the related exhibitors of the selected event as one grouped list, with a toggle on each
 * row that cycles the exhibitor's interest level. onActivityCreated loads the toggle drawables and
 * the row click handler. loadData then fills the shared items list from the app's
 * related-exhibitor cache and attaches or refreshes the adapter. ExhibitorsAdapter draws each row
 * from those drawables and sends toggle taps through updateExhibitorSelection. The row's tag holds
 * the exhibitor id, which the click handler reads back to open the details screen.
 */
package com.telrerix.eventsential.fragment.events

import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.makeInvisible
import com.telrerix.eventsential.util.Extensions.show
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.fragment.shared.RelatedContentListFragment
import com.telrerix.eventsential.greendao.Appointment
import com.telrerix.eventsential.greendao.Exhibitor
import com.telrerix.eventsential.greendao.Session
import com.telrerix.eventsential.model.GroupedListItem
import com.telrerix.eventsential.model.GroupedListItemType
import com.telrerix.eventsential.util.EventTerminologyHelper
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Tools
import timber.log.Timber
import java.util.Date
import java.util.Locale

class RelatedExhibitorsFragment : RelatedContentListFragment() {

    /**
     * The same list instance is handed to the adapter, so loadData refills it in place rather than
     * replacing it.
     */
    private val items = ArrayList<GroupedListItem<Exhibitor>>()
    private var adapter: ExhibitorsAdapter? = null
    /**
     * The visited drawable is loaded here next to the inherited selected and unselected ones;
     * getView shows it for interest level 2.
     */
    private var visited: Drawable? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val context = activity ?: return
        // These drawables must be loaded before any row is drawn, because getView assigns them to
        // the toggles directly.
        unselected = AppCompatResources.getDrawable(context, R.drawable.exhibitor_unselected)
        selected = AppCompatResources.getDrawable(context, R.drawable.exhibitor_selected)
        // Only the selected drawable is tinted with the branding colour; SRC_ATOP keeps the
        // drawable's alpha shape and replaces its colour.
        selected?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
        visited = AppCompatResources.getDrawable(context, R.drawable.exhibitor_visited)
        // getView sets each row's tag to the exhibitor id. A row whose tag is not a Long, such as
        // an early fallback view, is ignored on click.
        binding.listView.setOnItemClickListener { parent, view, position, id ->
            val tag = view.tag as? Long
            tag?.let {
                openExhibitorDetails(it)
            }
        }
    }

    override fun loadData() {
        // When there is no activity or no selected event, it returns early and items keeps its
        // previous contents.
        val context = activity ?: return
        if (EFApp.getInstance().selectedEvent == null) return
        val list = EFApp.getInstance().relatedExhibitorsCache

        items.clear()
        // Every exhibitor goes into a single group: the first entry is FIRST_IN_GROUP and each
        // later one is MIDDLE_OF_GROUP. For three exhibitors that gives FIRST, MIDDLE, MIDDLE
        // before the helper below runs.
        for (item in list) {
            if (items.isEmpty()) {
                items.add(GroupedListItem(GroupedListItemType.FIRST_IN_GROUP, item))
            } else {
                items.add(GroupedListItem(GroupedListItemType.MIDDLE_OF_GROUP, item))
            }
        }
        // This is called only after all items are added, so the helper sees the whole group.
        Tools.terminatePreviousGroupIfNecessary(items)

        // The adapter is created only once. Later loads change the shared list and notify the
        // adapter, and they reattach it only if the list view now holds a different adapter.
        if (adapter == null) {
            adapter = ExhibitorsAdapter(context, R.layout.listitem_exhibitors, items)
            binding.listView.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
            if (binding.listView.adapter !== adapter) binding.listView.adapter = adapter
        }
    }

    private fun updateExhibitorSelection(exhibitorId: Long, interestLevel: Int) {
        // Does nothing when no event is selected, since the flag is stored per exhibitor and event
        // id.
        val event = EFApp.getInstance().selectedEvent ?: return
        EFApp.getInstance().updateExhibitorFlag(exhibitorId, event.id, interestLevel)
    }

    /**
     * Caches a row's child views so a recycled row needs no further findViewById lookups; the
     * constructor order is toggle, arrow, title, details.
     */
    private class ExhibitorViewHolder(val toggle: ImageView, val arrow: ImageView,
                                      val title: TextView, val details: TextView,
                                      val backgroundTop: View, val backgroundBottom: View,
                                      val divider: View, val sectionHeader: TextView, val topPadding: View)

    /**
     * Orders Session and Appointment objects by start time, then by trimmed lowercased name, then
     * by hash code. An object of any other type yields null time and name, so it falls through to
     * the hash code.
     */
    private inner class SessionsComparator : Comparator<Any> {

        override fun compare(lhs: Any, rhs: Any): Int {
            var leftStart: Date? = null
            var leftName: String? = null
            if (lhs is Session) {
                val session = lhs as Session?
                leftStart = session!!.startTime
                val leftSession: CharSequence = session.name
                // Trim leading and trailing whitespace/control characters
                var leftStartChar = 0
                var leftEndChar = leftSession!!.length - 1
                var countingHead = true
                while (leftStartChar <= leftEndChar) {
                    val c = if (countingHead) leftStartChar else leftEndChar
                    val empty = leftSession[c] <= ' '
                    if (countingHead) {
                        if (empty) {
                            leftStartChar++
                        } else {
                            countingHead = false
                        }
                    } else {
                        if (!empty) {
                            break
                        }
                        leftEndChar--
                    }
                }
                // For a name made only of whitespace, the start passes the end and subSequence
                // yields an empty string.
                leftName = leftSession.subSequence(leftStartChar, leftEndChar + 1).toString()
                leftName = leftName.lowercase(Locale.getDefault())
            } else if (lhs is Appointment) {
                leftStart = lhs.startTime
                var start = 0
                val value: CharSequence = lhs.name
                var end = value!!.length - 1
                var startHead = true
                while (start <= end) {
                    val index = if (startHead) start else end
                    val match = value[index] <= ' '
                    if (startHead) {
                        if (match) {
                            start++
                        } else {
                            startHead = false
                        }
                    } else {
                        if (!match) {
                            break
                        }
                        end--
                    }
                }
                leftName = value.subSequence(start, end + 1).toString()
                leftName = leftName.lowercase(Locale.getDefault())
            }

            var rightStart: Date? = null
            var rightName: String? = null
            if (rhs is Session) {
                val leftSession = rhs as Session?
                rightStart = leftSession!!.startTime
                val lh: CharSequence = leftSession.name
                var start = 0
                var end = lh!!.length - 1
                var startHead = true
                while (start <= end) {
                    val index = if (startHead) start else end
                    val match = lh[index] <= ' '
                    if (startHead) {
                        if (match) {
                            start++
                        } else {
                            startHead = false
                        }
                    } else {
                        if (!match) {
                            break
                        }
                        end--
                    }
                }
                rightName = lh.subSequence(start, end + 1).toString()
                rightName = rightName.lowercase(Locale.getDefault())
            } else if (rhs is Appointment) {
                rightStart = rhs.startTime
                var start = 0
                val value: CharSequence = rhs.name
                var end = value!!.length - 1
                var startHead = true
                while (start <= end) {
                    val index = if (startHead) start else end
                    val match = value[index] <= ' '
                    if (startHead) {
                        if (match) {
                            start++
                        } else {
                            startHead = false
                        }
                    } else {
                        if (!match) {
                            break
                        }
                        end--
                    }
                }
                rightName = value.subSequence(start, end + 1).toString()
                rightName = rightName.lowercase(Locale.getDefault())
            }

            // Equal start times do not decide the order; they fall through to the name comparison.
            // The hash-code comparison is reached only when a time or a name is missing on either
            // side.
            if (leftStart != null && rightStart != null && leftStart != rightStart) {
                return leftStart!!.compareTo(rightStart!!)
            } else if (leftName != null && rightName != null) {
                return leftName.compareTo(rightName, ignoreCase = true)
            }
            return lhs.hashCode().compareTo(rhs.hashCode())
        }
    }

    private inner class ExhibitorsAdapter(private val ctx: Context,
                                          private val resource: Int,
                                          val items: ArrayList<GroupedListItem<Exhibitor>>)
        : ArrayAdapter<GroupedListItem<Exhibitor>>(ctx, resource, items) {
        private val inflater: LayoutInflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Any exception while reading the item gives a blank plain View rather than a row. It
            // uses the activity when it is attached and the application context otherwise.
            val item = getItem(position)
            val exhibitor: Exhibitor?
            try {
                exhibitor = item?.item
            } catch (e: NullPointerException) {
                Timber.e("List item was null (position: $position)")
                return if (activity != null) View(activity) else View(EFApp.getInstance().applicationContext)
            } catch (e: IndexOutOfBoundsException) {
                Timber.e(e, "Index out of bounds")
                return if (activity != null) View(activity) else View(EFApp.getInstance().applicationContext)
            } catch (e: Exception) {
                Timber.e(e, "Unknown exception")
                return if (activity != null) View(activity) else View(EFApp.getInstance().applicationContext)
            }

            // A recycled view that is not a FrameLayout is not reused; a new empty FrameLayout is
            // returned without content.
            val rowView: FrameLayout = if (convertView == null) {
                FrameLayout(ctx).also { inflater.inflate(resource, it, true) }
            } else {
                convertView as? FrameLayout ?: return FrameLayout(ctx)
            }
            // A null item or exhibitor gives back the inflated row unbound, so it may still show
            // data from an earlier exhibitor.
            if (item == null || exhibitor == null) return rowView

            var toggle: ImageView
            var title: TextView
            var details: TextView
            var arrow: ImageView
            val backgroundTop: View
            val backgroundBottom: View
            val divider: View
            val sectionHeader: TextView
            val topPadding: View

            // The holder is stored under the R.id.viewHolder key, which leaves the plain tag free
            // for the exhibitor id set at the end.
            val tag = rowView.getTag(R.id.viewHolder)
            val viewHolder: ExhibitorViewHolder?
            if (tag != null) {
                viewHolder = tag as ExhibitorViewHolder?
                toggle = viewHolder!!.toggle
                title = viewHolder.title
                details = viewHolder.details
                arrow = viewHolder.arrow
                backgroundTop = viewHolder.backgroundTop
                backgroundBottom = viewHolder.backgroundBottom
                divider = viewHolder.divider
                sectionHeader = viewHolder.sectionHeader
                topPadding = viewHolder.topPadding
            } else {
                toggle = rowView.findViewById<View>(R.id.exhibitorToggle) as ImageView
                title = rowView.findViewById<View>(R.id.exhibitorName) as TextView
                details = rowView.findViewById<View>(R.id.exhibitorDetails) as TextView
                arrow = rowView.findViewById<View>(R.id.selectionArrow) as ImageView
                backgroundTop = rowView.findViewById(R.id.backgroundTop)
                backgroundBottom = rowView.findViewById(R.id.backgroundBottom)
                divider = rowView.findViewById(R.id.divider)
                sectionHeader = rowView.findViewById<View>(R.id.sectionHeader) as TextView
                topPadding = rowView.findViewById(R.id.topPadding)
                viewHolder = ExhibitorViewHolder(toggle, arrow, title, details,
                        backgroundTop, backgroundBottom, divider, sectionHeader, topPadding)
                rowView.setTag(R.id.viewHolder, viewHolder)
            }

            // The group position chooses which background pieces, divider and padding show; the
            // section header is always hidden in this list.
            Tools.setGroupedListItemViews(item.type, backgroundTop, backgroundBottom, divider, topPadding)
            sectionHeader.hide()

            val visitedStatus = exhibitor.interestLevel
            // Interest level 1 shows the tinted selected icon and 2 shows visited. Null, 0 or any
            // other value shows unselected.
            if (visitedStatus != null && visitedStatus == 1) {
                toggle.setImageDrawable(selected)
            } else if (visitedStatus != null && visitedStatus == 2) {
                toggle.setImageDrawable(visited)
            } else {
                toggle.setImageDrawable(unselected)
            }

            // The id and level are stored on the toggle itself, so the shared click listener acts
            // on the exhibitor the row currently shows, even after recycling.
            toggle.setTag(R.id.exhibitorListItemExhibitorId, exhibitor.id)
            toggle.setTag(R.id.exhibitorListItemInterestLevel, exhibitor.interestLevel ?: 0)

            toggle.setOnClickListener {
                try {
                    val exhibitorId = it.getTag(R.id.exhibitorListItemExhibitorId) as? Long
                    if (exhibitorId != null) {
                        val interestLevel = it.getTag(R.id.exhibitorListItemInterestLevel) as? Int
                        if (interestLevel != null) {
                            // Cycle the interest level: 0 -> 1 (selected) -> 2 (visited) -> 0
                            var newLevel = 0
                            // A level outside 0..1 resets to 0. For example, 2 becomes 0 and 1
                            // becomes 2.
                            if (interestLevel < 2 && interestLevel >= 0) {
                                newLevel = interestLevel + 1
                            }
                            // The update runs before the icon changes. If it throws, the catch
                            // below skips the icon, tag and haptic updates.
                            updateExhibitorSelection(exhibitorId, newLevel)
                            when (newLevel) {
                                1 -> (it as? ImageView)?.setImageDrawable(selected)
                                2 -> (it as? ImageView)?.setImageDrawable(visited)
                                else -> (it as ImageView).setImageDrawable(unselected)
                            }
                            // The new level is written back to the toggle's tag, so the next tap
                            // continues the cycle without reloading the list.
                            it.setTag(R.id.exhibitorListItemInterestLevel, newLevel)
                            it.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                        }
                    }
                } catch (e: Exception) {
                    Timber.e(e, "Exception caught while attempting to update exhibitor selection")
                }
            }

            title.text = exhibitor.name
            // A booth equal to the literal text "null" is treated as missing. makeInvisible is
            // used here, so the details line's space is likely kept while its text is not shown.
            if (exhibitor.booth == null || exhibitor.booth.isBlank() || exhibitor.booth == "null") {
                details.makeInvisible()
            } else {
                // Two placeholders in the string are filled: "[Booth]" with the event's booth term
                // and "[boothNumber]" with the value. For booth "B12", "[Booth] [boothNumber]"
                // would become the event's term followed by "B12".
                details.text = getString(R.string.ExhibitorBooth)
                        .replace("[Booth]", EventTerminologyHelper.getExhibitorPropertyBooth(EFApp.getInstance()))
                        .replace("[boothNumber]", exhibitor.booth)
                details.show()
            }

            arrow.setImageDrawable(disclosureDrawable)
            // The list item click handler in onActivityCreated reads this id to open the
            // exhibitor's details.
            rowView.tag = exhibitor.id
            return rowView
        }
    }
}
