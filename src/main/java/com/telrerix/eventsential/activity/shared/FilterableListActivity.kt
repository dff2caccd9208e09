/*
 * Runs a slide-up filter panel whose rows are agenda-state toggles, a notes toggle and tag items.
 * Checked state is split between the ListControlPanel (agenda and notes) and the adapter's
 * selectedItems map (tags). Subclasses must call assignFilterPanelViews first, because the other
 * methods use its lateinit views. They then fill filterListItems, call createFilterPanelAdapter
 * and call setUpFilterControls. Taps update state and set a private change flag; closing the panel
 * turns that flag into reinitAdapter, then runs the refresh callback or loadData.
 */
package com.telrerix.eventsential.activity.shared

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
import com.telrerix.eventsential.ui.other.NestedScrollingListView
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.setColor
import com.telrerix.eventsential.util.Extensions.show

import timber.log.Timber

@Suppress("MemberVisibilityCanPrivate")
abstract class FilterableListActivity : BaseActivity() {

	protected var controlPanel: ListControlPanel? = null
	protected var filterPanelAdapter: FilterPanelAdapter? = null
	/**
	 * Set by openFilterPanel and cleared by closeFilterPanel; nothing in this class reads it.
	 */
	protected var filterPanelOpen = false
	protected lateinit var filterPanel: FilterPanelContainer
	protected var filterListItems = arrayListOf<FilterListItem>()
	/**
	 * Set to true by closeFilterPanel after any change; this class never sets it back to false.
	 */
	protected var reinitAdapter = false
	protected var menu: Menu? = null
	private var refreshCallback: (() -> Unit)? = null
	/**
	 * Set by row taps and by Clear all, and read and cleared only in closeFilterPanel.
	 */
	private var filterOptionsHaveChanged = false
	private lateinit var filterListView: ListView
	private lateinit var filterPanelClose: Button
	private lateinit var filterPanelClearAll: Button
	private lateinit var filterPanelTopBar: FrameLayout

	protected fun assignFilterPanelViews(controlPanel: ListControlPanel,
											filterPanel: FilterPanelContainer,
											filterListView: NestedScrollingListView,
											filterPanelClose: Button,
											filterPanelClearAll: Button,
											filterPanelTopBar: FrameLayout) {

		this.controlPanel = controlPanel
		this.filterPanel = filterPanel
		this.filterListView = filterListView
		this.filterPanelClose = filterPanelClose
		this.filterPanelClearAll = filterPanelClearAll
		this.filterPanelTopBar = filterPanelTopBar
	}

	/**
	 * Must run after assignFilterPanelViews, or reading the lateinit buttons throws
	 * UninitializedPropertyAccessException.
	 */
	protected fun setUpFilterControls(refreshCallback: () -> Unit) {

		// Filter panel controls
		filterPanelClose.setOnClickListener {
			closeFilterPanel()
		}

		// Clear all empties the tag selections and resets the agenda to its first state and notes
		// to off. Closing the panel then refreshes the data.
		filterPanelClearAll.setOnClickListener {
			filterPanelAdapter?.let {
				it.selectedItems.clear()
				it.notifyDataSetChanged()
			}

			// Reset control panel
			controlPanel?.let { cp ->
				val allState = cp.getAllAgendaStates().firstOrNull()

				allState?.let {
					cp.setAgendaState(it, false)
				}
				cp.setNotesState(false, false)
			}

			filterOptionsHaveChanged = true
			closeFilterPanel()
		}

		filterPanelTopBar.setBackgroundColor(getBrandingColor())

		// Disabled rows (headings) are ignored. Rows without a tagId are acted on only when they
		// are the notes toggle.
		filterListView.setOnItemClickListener { parent, view, position, id ->
			filterPanelAdapter?.let { adapter ->
				if (adapter.isEnabled(position)) {
					adapter.getItem(position)?.let {
						val tagId = it.tagId
						val checkBox = view.findViewById(R.id.checkBox) as? CheckBox

						if (tagId != null || it.stockItemType == FilterListItem.StockItemType.NOTES) {
							if (it.stockItemType == FilterListItem.StockItemType.AGENDA) {
								controlPanel?.let { cp ->
									val currentAgendaState = cp.getAgendaState()
									// Tapping the agenda row that is already active reverts to the
									// first agenda state. For example, if the current state is (3,
									// label) and the tapped row has tagId 3, the panel returns to
									// that first state and the box is unchecked.
									if (tagId != null &&
											currentAgendaState.first == tagId.toInt() &&
											cp.getAllAgendaStates().isNotEmpty()) {
										// Set to "All" state
										cp.getAllAgendaStates().firstOrNull()?.let {
											cp.setAgendaState(it, false)
											checkBox?.isChecked = false
										}
									} else {
										// Here `it` is the tapped FilterListItem, not the control
										// panel; a missing tagId maps to 0.
										controlPanel?.setAgendaState(Pair(it.tagId?.toInt() ?: 0, it.label), false)
										checkBox?.isChecked = true
									}
								}

								// Clear other agenda states from filter
								val selectedItems = adapter.selectedItems
								// Drops AGENDA entries with a different tagId from selectedItems.
								// filterValues builds a new map first, so the removals do not run
								// while selectedItems itself is being iterated.
								selectedItems
									.filterValues {
										it.stockItemType == FilterListItem.StockItemType.AGENDA &&
												it.tagId != tagId
									}.forEach {
										adapter.selectedItems.remove(it.key)
									}
							} else if (it.stockItemType == FilterListItem.StockItemType.NOTES) {
								// A missing control panel counts as notes off, so the tap tries to
								// turn notes on.
								val currentNotesState = controlPanel?.getNotesToggleState() ?: false
								Timber.v("Current notes state: $currentNotesState")
								controlPanel?.setNotesState(!currentNotesState, false)
								checkBox?.isChecked = !currentNotesState
							} else if (adapter.selectedItems.containsKey(tagId)) {
								adapter.selectedItems.remove(tagId)
								checkBox?.isChecked = adapter.selectedItems.containsKey(tagId)
							} else {
								tagId?.let { id ->
									adapter.selectedItems[id] = it
									checkBox?.isChecked = adapter.selectedItems.containsKey(id)
								}
							}

							// notifyDataSetChanged makes getView recompute every checkbox from the
							// control panel and selectedItems.
							filterOptionsHaveChanged = true
							adapter.notifyDataSetChanged()
						}
					}
				}
			}
		}

		this.refreshCallback = refreshCallback
	}

	/**
	 * Appends to filterListItems, so a second call adds duplicate rows. drop(1) skips the first
	 * agenda state, which the code above uses as the reset target.
	 */
	protected fun addStateTogglesToFilterList() {
		// Add filter items (Agenda states & Notes toggle)
		controlPanel?.let { cp ->
			cp.getAllAgendaStates()?.drop(1)?.forEach {
				filterListItems.add(FilterListItem(it.second,
						FilterListItem.RowType.ITEM,
						FilterListItem.StockItemType.AGENDA,
						it.first.toLong()))
			}
		}
		controlPanel?.let { cp ->
			if (cp.getHasNotes()) {
				filterListItems.add(FilterListItem(getString(R.string.ListNotesLabel), FilterListItem.RowType.ITEM, FilterListItem.StockItemType.NOTES))
			}
		}

		// The heading is inserted at index 0 only when at least one toggle row was added.
		if (filterListItems.isNotEmpty()) {
			filterListItems.add(0, FilterListItem(getString(R.string.FilterPanelToggleGroupHeading), FilterListItem.RowType.HEADING))
		}
	}

	protected fun createFilterPanelAdapter(ctx: Context,
											items: ArrayList<FilterListItem>) {

		filterPanelAdapter = FilterPanelAdapter(ctx, R.layout.listitem_filter, items)
		filterListView.adapter = filterPanelAdapter
	}

	/**
	 * Starts the panel one screen height below its place and slides it up to offset 0 over
	 * ANIMATION_DURATION.
	 */
	protected fun openFilterPanel() {
		val displayMetrics = DisplayMetrics()
		windowManager.defaultDisplay.getMetrics(displayMetrics)
		val height = displayMetrics.heightPixels

		filterPanel.show()
		filterPanelAdapter?.notifyDataSetChanged()
		filterPanelOpen = true

		// Animate bottom panel from below view, up to its anchored position
		filterPanel.translationY = height.toFloat()

		ObjectAnimator.ofFloat(filterPanel, View.TRANSLATION_Y, height.toFloat(), 0f).apply {
			interpolator = DecelerateInterpolator()
			duration = ANIMATION_DURATION
			start()
		}
	}

	/**
	 * The refresh below runs at once, not when the animation ends; only hide() waits for
	 * onAnimationEnd.
	 */
	protected fun closeFilterPanel() {
		val displayMetrics = DisplayMetrics()
		windowManager.defaultDisplay.getMetrics(displayMetrics)
		val height = displayMetrics.heightPixels

		filterPanelOpen = false

		// Animate bottom sheet out to bottom of view
		ObjectAnimator.ofFloat(filterPanel, View.TRANSLATION_Y, 0f, height.toFloat()).apply {
			interpolator = AccelerateInterpolator()
			duration = ANIMATION_DURATION
			addListener(object : Animator.AnimatorListener {
				override fun onAnimationEnd(animation: Animator) {
					filterPanel.hide()
				}

				override fun onAnimationCancel(animation: Animator) {}

				override fun onAnimationRepeat(animation: Animator) {}

				override fun onAnimationStart(animation: Animator) {}
			})
			start()
		}

		// The private flag becomes the protected reinitAdapter, so changes made in one open/close
		// cycle are reported only once.
		if (filterOptionsHaveChanged) {
			reinitAdapter = true
			filterOptionsHaveChanged = false
		}

		// A registered callback replaces loadData entirely.
		if (refreshCallback != null) {
			refreshCallback!!()
		} else {
			loadData()
		}
	}

	protected open fun loadData() {
		// No-op by default; subclasses override this
	}

	inner class FilterPanelAdapter(
			private val ctx: Context,
			private val resource: Int,
			items: ArrayList<FilterListItem>
	) : ArrayAdapter<FilterListItem>(ctx, resource, items) {

		// Keyed by tag id
		val selectedItems = hashMapOf<Long, FilterListItem>()
		/**
		 * Used only when no recycled view is passed in.
		 */
		private val inflater: LayoutInflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

		/**
		 * Only ITEM rows are clickable. Headings, a null rowType and a failed lookup all return
		 * false.
		 */
		override fun isEnabled(position: Int): Boolean {
			return try {
				getItem(position)?.rowType == FilterListItem.RowType.ITEM
			} catch (e: Exception) {
				Timber.e(e, "Exception caught in filter panel adapter isEnabled()")
				false
			}
		}

		/**
		 * Any failure to fetch the item returns an empty View instead of throwing out of the list.
		 */
		override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
			val item: FilterListItem?

			try {
				item = getItem(position)
			} catch (e: NullPointerException) {
				Timber.e(e, "List item was null (position: $position)")
				return View(ctx)
			} catch (e: IndexOutOfBoundsException) {
				Timber.e(e, "Index out of bounds")
				return View(ctx)
			} catch (e: Exception) {
				Timber.e(e, "Unknown exception")
				return View(ctx)
			}

			val returnView: FrameLayout
			if (convertView == null) {
				// The row layout is inflated into a new FrameLayout wrapper. A recycled view that
				// is not a FrameLayout is swapped for an empty View.
				returnView = FrameLayout(context).apply {
					inflater.inflate(resource, this, true)
				}
			} else {
				returnView = convertView as? FrameLayout ?: return View(ctx)
			}

			item?.let { filterItem ->
				var heading: TextView
				var checkBox: CheckBox
				// The holder stored under R.id.viewHolder skips findViewById on recycled rows.
				if (returnView.getTag(R.id.viewHolder) != null) {
					(returnView.getTag(R.id.viewHolder) as FilterViewHolder).let {
						heading = it.heading
						checkBox = it.checkBox
					}
				} else {
					heading = returnView.findViewById(R.id.headingLabel) as TextView
					checkBox = returnView.findViewById(R.id.checkBox) as CheckBox
					returnView.setTag(R.id.viewHolder, FilterViewHolder(heading, checkBox))
				}

				when (filterItem.rowType) {
					FilterListItem.RowType.ITEM -> {
						heading.hide()
						checkBox.show()
						checkBox.setColor(getBrandingColor())

						// Evaluate check state
						val isChecked = false
						val tagId = filterItem.tagId
						checkBox.text = filterItem.label
						// AGENDA rows are checked when their tagId equals the control panel's
						// current agenda id. NOTES rows follow the notes toggle. Other rows are
						// checked when their tagId is in selectedItems, and rows with no tagId are
						// unchecked.
						checkBox.isChecked = if (filterItem.stockItemType == FilterListItem.StockItemType.AGENDA) {
							filterItem.tagId == controlPanel?.getAgendaState()?.first?.toLong()
						} else if (filterItem.stockItemType == FilterListItem.StockItemType.NOTES) {
							controlPanel?.getNotesToggleState() ?: false
						} else tagId?.let {
							selectedItems.containsKey(it)
						} ?: isChecked
					}

					FilterListItem.RowType.HEADING -> {
						heading.show()
						checkBox.hide()
						heading.text = filterItem.label
					}

					// A null rowType leaves the recycled views as they were.
					null -> {}
				}
			}
			return returnView
		}
	}

	companion object {
		/**
		 * Used in milliseconds for both the open and the close animation.
		 */
		private const val ANIMATION_DURATION = 300L
	}

	/**
	 * Caches the row's heading and checkbox, and is attached to each row view through setTag.
	 */
	protected class FilterViewHolder(val heading: TextView, val checkBox: CheckBox)
}
