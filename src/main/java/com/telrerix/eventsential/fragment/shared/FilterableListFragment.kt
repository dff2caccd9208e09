package com.telrerix.eventsential.fragment.shared

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView

import com.telrerix.eventsential.R
import com.telrerix.eventsential.model.FilterListItem
import com.telrerix.eventsential.ui.other.FilterPanelContainer
import com.telrerix.eventsential.ui.other.ListControlPanel
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.setColor
import com.telrerix.eventsential.util.Extensions.show

import timber.log.Timber

abstract class FilterableListFragment : BaseFragment() {

    protected var menu: Menu? = null
    // control panel
    protected var controlPanel: ListControlPanel? = null
    // filter
    protected lateinit var filterPanel: FilterPanelContainer
    protected var filterPanelAdapter: FilterPanelAdapter? = null
    protected var filterListItems: ArrayList<FilterListItem> = ArrayList()
    protected var filterPanelOpen = false
    private var filterOptionsHaveChanged = false
    private lateinit var filterPanelTopBar: FrameLayout
    private lateinit var filterListView: ListView
    private lateinit var filterPanelClose: Button
    private lateinit var filterPanelClearAll: Button

    protected var reinitAdapter = false // flag that tells derived class whether to reinit its adapter when list refreshes

    // This callback refreshes whatever list is being filtered on
    private var refreshCallback: (() -> Unit)? = null

    /**
     * This must run before setUpFilterControls or any open/close call, since the lateinit views
     * throw if read before assignment.
     */
    protected fun assignFilterPanelViews(fragmentView: View) {
        // Control/filter panel controls
        controlPanel = fragmentView.findViewById(R.id.controlPanel)
        filterPanel = fragmentView.findViewById(R.id.filterPanelContent)
        filterListView = fragmentView.findViewById(R.id.filterListView)
        filterPanelClose = fragmentView.findViewById(R.id.filterCloseButton)
        filterPanelClearAll = fragmentView.findViewById(R.id.filterClearButton)
        filterPanelTopBar = fragmentView.findViewById(R.id.filterTopBar)
    }

    /**
     * Call this to wire up the filter panel
     */
    protected fun setUpFilterControls(refreshCallback: () -> Unit) {
        // set up client-side closing of filter panel
        filterPanelClose.setOnClickListener{ closeFilterPanel() }
        filterPanelClearAll.setOnClickListener{
            filterPanelAdapter?.selectedItems?.clear()
            filterPanelAdapter?.notifyDataSetChanged()
            controlPanel?.apply {
                // Clear-all resets agenda to the first state, notes to off and empties
                // selectedItems, then closes and refreshes.
                val noAgendaFilter = allAgendaStates?.firstOrNull() // Returns the "no agenda filter" (should be the first item)
                noAgendaFilter?.apply {
                    setAgendaState(this, false)
                }
                setNotesState(false, false)
            }
            // This flag is set before closeFilterPanel(), which turns it into reinitAdapter for
            // the refresh.
            filterOptionsHaveChanged = true // indicate that the next refresh will include the filtered items
            closeFilterPanel()
        }

        filterPanelTopBar.setBackgroundColor(brandingColor)

        // Filter panel item click handler.. fired for any of the ListItems in the listview.
        // Toggles the tapped filter and updates the control panel state to match.
        @Suppress("UNUSED_VARIABLE")
        filterListView.setOnItemClickListener { _, view, position, id ->
            filterPanelAdapter?.apply {
                // Disabled positions, such as headings, never change selection or the change flag.
                if (isEnabled(position)) {

                    // Get the full list item from the adapter, then (based on type of click) perform appropriate
                    val filterItem = getItem(position)
                    filterItem?.apply {
                        val itemTagId = tagId
                        val checkBox = view.findViewById<View>(R.id.checkBox) as? CheckBox

                        // Notes items carry no tag ID; every other item needs one
                        if (itemTagId != null || stockItemType == FilterListItem.StockItemType.NOTES) {

                            if (stockItemType == FilterListItem.StockItemType.AGENDA) {

                                controlPanel?.apply {
                                    // Check if the added agenda happens to be the same as the current toggle.. if so, clear current selection
                                    if (agendaState.first == itemTagId?.toInt() && allAgendaStates.isNotEmpty()) {

                                        // Get the "No Filter" state
                                        val noAgendaFilterState = allAgendaStates.firstOrNull()
                                        noAgendaFilterState?.apply {
                                            setAgendaState(this, false)
                                        }

                                        checkBox?.isChecked = false
                                    }
                                    else {
                                        // update control panel display
                                        controlPanel?.setAgendaState(Pair(itemTagId?.toInt() ?: 0, label), false)
                                        checkBox?.isChecked = true
                                    }
                                }

                                // Remove any other previously selected agenda from the selection
                                selectedItems.filter { it.value.stockItemType == FilterListItem.StockItemType.AGENDA && it.value.tagId != tagId }.apply {
                                    // filter() returns a separate map, so removing keys from
                                    // selectedItems here does not disturb this loop.
                                    for ((k,_) in this) {
                                        selectedItems.remove(k)
                                    }
                                }
                            }

                            // Handle notes click
                            else if (stockItemType == FilterListItem.StockItemType.NOTES) {
                                // The notes checkbox mirrors the control panel's toggle, not
                                // selectedItems, so clear-all resets it through setNotesState.
                                val currentNotesState = controlPanel?.notesToggleState ?: false
                                Timber.v("Current notes state: $currentNotesState")
                                controlPanel?.setNotesState(!currentNotesState, false)
                                checkBox?.isChecked = !currentNotesState
                            }

                            else {
                                if (selectedItems.containsKey(itemTagId)) {
                                    selectedItems.remove(itemTagId)
                                    // After removal this is always false, so the checkbox ends
                                    // unchecked.
                                    checkBox?.isChecked = selectedItems.containsKey(itemTagId)
                                }
                                else if (itemTagId != null) {
                                    selectedItems.put(itemTagId, filterItem)
                                    checkBox?.isChecked = selectedItems.containsKey(itemTagId)
                                }
                            }

                            // The filter selection changed, indicate that the next refresh will include the filtered items
                            filterOptionsHaveChanged = true
                            notifyDataSetChanged()
                        }
                    }
                }
            }
        }

        // Until this is stored, closing the panel falls back to loadData().
        this.refreshCallback = refreshCallback

    }

    /**
     * Adds the control panel's agenda states (except the first, "no filter" one) and, if the user
     * has notes, a notes toggle to the filter list, under a heading.
     */
    protected fun addStateTogglesToFilterList() {
        controlPanel?.apply {
            allAgendaStates?.apply {
                // The first agenda state is skipped because it is the "no filter" entry selected
                // by clear-all. An empty or single-item list adds nothing.
                drop(1)?.apply {
                    for (agendaState in this) {
                        filterListItems.add(
                                FilterListItem(
                                        agendaState.second,
                                        FilterListItem.RowType.ITEM,
                                        FilterListItem.StockItemType.AGENDA,
                                        agendaState.first.toLong(),
                                        null)
                        )
                    }
                }
            }
        }

        controlPanel?.apply {
            if (hasNotes) { // If the user has notes on this event
                // Add the notes item to the filters
                filterListItems.add(
                    FilterListItem(
                        getString(R.string.ListNotesLabel),
                        FilterListItem.RowType.ITEM,
                        FilterListItem.StockItemType.NOTES,
                        null,
                        null
                    )
                )
            }
        }

        // If any toggle states are found build the list and put that into the filter list
        if (filterListItems.isNotEmpty()) {
            // The heading goes to index 0 whenever the list is non-empty. That includes items that
            // were already in filterListItems before this call, not only the toggles added here.
            filterListItems.add(0,
                    FilterListItem(
                            getString(R.string.FilterPanelToggleGroupHeading),
                            FilterListItem.RowType.HEADING,
                            null,
                            null,
                            null
                    )
            )
        }
    }

    protected fun createFilterPanelAdapter(ctx:Context, items:ArrayList<FilterListItem>) {
        filterPanelAdapter = FilterPanelAdapter(ctx, R.layout.listitem_filter, items)
        filterListView.adapter = filterPanelAdapter
    }

    /**
     * This is an inner class so getView can read the fragment's controlPanel and brandingColor.
     */
    inner class FilterPanelAdapter(private val ctx: Context, private val resource: Int, items:ArrayList<FilterListItem>) : ArrayAdapter<FilterListItem>(ctx, resource, items) {

        // map tagid to checked items
        val selectedItems = HashMap<Long, FilterListItem>()
        private val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        /**
         * Only ITEM rows are enabled, so taps on headings are ignored by the click handler. Any
         * failure to read the item also disables the row instead of throwing.
         */
        override fun isEnabled(position: Int): Boolean {
            try {
                val item = getItem(position)
                return item?.rowType == FilterListItem.RowType.ITEM
            } catch (e:Exception) {
                Timber.e(e, "Exception caught in filter panel adapter isEnabled()")
                return false
            }
        }

        @Suppress("UNUSED_VARIABLE")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

            val item: FilterListItem?
            try {
                item = getItem(position)
            } catch (ne:NullPointerException) {
                Timber.e(ne, "List item was null (position: $position)")
                // A failed lookup yields an empty placeholder View so the list can still lay out.
                return View(ctx) // Return a view for the list item that failed
            } catch (iex:IndexOutOfBoundsException) {
                Timber.e(iex, "Index out of bounds")
                return View(ctx) // Return a view for the list item that failed
            } catch (ex:Exception) {
                Timber.e(ex, "Unknown exception")
                return View(ctx) // Return a view for the list item that failed
            }


            // New rows inflate the layout into a wrapping FrameLayout. A recycled view that is not
            // a FrameLayout cannot be reused and yields an empty View.
            val convertView: FrameLayout = if (convertView==null) FrameLayout(context).also{inflater.inflate(resource, it, true)} else convertView as? FrameLayout
                    ?: return View(ctx)

            if (item == null) {
                return convertView
            }

            // Cached list item views obtained as per below approach
            val headingLabel: TextView
            val checkBox: CheckBox

            // The holder stored under R.id.viewHolder saves a findViewById lookup on every rebind
            // of a recycled row.
            if (convertView.getTag(R.id.viewHolder) != null) {
                val viewHolder = convertView.getTag(R.id.viewHolder) as FilterViewHolder
                headingLabel = viewHolder.heading
                checkBox = viewHolder.checkBox
            } else {
                headingLabel = convertView.findViewById(R.id.headingLabel)
                checkBox = convertView.findViewById(R.id.checkBox)

                // Cache the views by tagging
                convertView.setTag(R.id.viewHolder, FilterViewHolder(headingLabel, checkBox))
            }

            // Finally handle the actual content of the list item view
            item.apply {

                when (item.rowType) {

                    FilterListItem.RowType.ITEM -> {

                        headingLabel.hide()
                        checkBox.show()
                        checkBox.setColor(brandingColor)

                        val itemTagId = tagId

                        checkBox.text = label

                        val matched = when {
                            // Agenda rows are checked by comparing with the control panel's
                            // current agenda id, widened to Long, not by selectedItems.
                            stockItemType == FilterListItem.StockItemType.AGENDA -> tagId == controlPanel?.agendaState?.first?.toLong() // Do the tag ID and agenda state already match?
                            stockItemType == FilterListItem.StockItemType.NOTES -> controlPanel?.notesToggleState ?: false
                            else -> itemTagId != null && selectedItems.containsKey(itemTagId) // Just see if the item in question is in the list of currently selected items
                        }

                        // Both branches set the state explicitly because recycled rows keep the
                        // checked state of the item they showed before.
                        if (matched) {
                            checkBox.isChecked = true
                        }
                        else {
                            checkBox.isChecked = false
                        }
                    }
                    FilterListItem.RowType.HEADING -> {

                        headingLabel.show()
                        checkBox.hide()

                        headingLabel.text = item.label
                    }
                    null -> {}
                }
            }

            return convertView
        }
    }

    protected class FilterViewHolder(val heading: TextView, val checkBox: CheckBox)

    protected fun openFilterPanel() {

        activity?.apply {

            // Get the current screen height so the panel can slide in from below it
            val displayMetrics = DisplayMetrics()
            // The full screen height in pixels is used as the off-screen offset, so the panel
            // slides the whole screen height in both directions.
            windowManager.defaultDisplay.apply {getMetrics(displayMetrics)}
            val displayHeight = displayMetrics.heightPixels

            filterPanel.show()
            filterPanelAdapter?.notifyDataSetChanged()

            filterPanelOpen = true

            // Start the filter panel just below the screen and slide it up into view
            filterPanel.translationY = displayHeight.toFloat()
            val anim = ObjectAnimator.ofFloat(filterPanel, View.TRANSLATION_Y, displayHeight.toFloat(), 0f)
            anim.interpolator = DecelerateInterpolator()
            anim.duration = ANIMATION_DURATION
            anim.start()
        }
    }

    protected fun closeFilterPanel() {

        activity?.apply {

            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.apply {getMetrics(displayMetrics)}
            val displayHeight = displayMetrics.heightPixels

            // The open flag drops at once, but the panel is hidden only when the slide-out
            // animation ends. A cancelled animation leaves it shown.
            filterPanelOpen = false
            ObjectAnimator.ofFloat(filterPanel, View.TRANSLATION_Y, 0f, displayHeight.toFloat()).apply {
                interpolator = AccelerateInterpolator()
                duration = ANIMATION_DURATION
                addListener(object: Animator.AnimatorListener {

                    override fun onAnimationEnd(animation: Animator) {
                        filterPanel.hide()
                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}

                    override fun onAnimationStart(animation: Animator) {}
                })
                start()
            }

            // This must run before the refresh below, so the derived class sees reinitAdapter as
            // true while it reloads. The change flag is then reset, so later closes without edits
            // leave reinitAdapter as it was.
            if (filterOptionsHaveChanged) {

                // if the user changed the options, indicate that the adapter needs to be replaced
                reinitAdapter = true
                filterOptionsHaveChanged = false
            }

            // A set callback returns Unit, which is non-null, so loadData() runs only when no
            // refresh callback has been stored yet. Every close refreshes the list, even when no
            // filter changed.
            refreshCallback?.invoke() ?: loadData()
        }
    }

    companion object {
        /**
         * The duration is in milliseconds and is shared by the open and close animations.
         */
        private const val ANIMATION_DURATION = 300L
    }
}
