package com.telrerix.eventsential.fragment.events

import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.makeInvisible
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showIf
import com.telrerix.eventsential.util.Extensions.toast
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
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
import com.telrerix.eventsential.activity.events.EventAlertDetailActivity
import com.telrerix.eventsential.databinding.FragmentAlertsBinding
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.greendao.Alert
import com.telrerix.eventsential.greendao.dao.AlertDao
import com.telrerix.eventsential.model.GroupedListItem
import com.telrerix.eventsential.model.GroupedListItemType
import com.telrerix.eventsential.util.Analytics
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.ServiceHelper
import com.telrerix.eventsential.util.Tools

import java.text.DateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import timber.log.Timber

class EventAlertsFragment : BaseFragment() {

	private var _binding: FragmentAlertsBinding? = null

	/** The event page's list of alerts. */
	private val alerts = ArrayList<GroupedListItem<Alert>>()

	/** The event's defined display timezone. */
	private var displayTimeZone: TimeZone = TimeZone.getDefault()

	/** The list's adapter. */
	private var adapter: AlertsAdapter? = null

	/** ID of an alert to be auto-opened when the view appears. */
	private var autoOpenItemId: Long? = null

	/** [BroadcastReceiver] [Intent] which notifies the alerts page to refresh itself. */
	private lateinit var receiver: AlertsUpdateReceiver

	/** Disclosure-arrow drawable. */
	private var disclosureDrawable: Drawable? = null

	/** Disclosure-arrow drawable, filled. */
	private var disclosureDrawableFilled: Drawable? = null

	/** Unread-alert drawable. */
	private var unreadDrawable: Drawable? = null

	/** Important-alert drawable. */
	private var importantDrawable: Drawable? = null

	/** Toggles whether "read" alerts display or hide. */
	private var showUnreadOnly = false

	private var disableNestedScrolling = false

	/**
	 * Valid only between onCreateView and onDestroyView. Access outside that window throws.
	 */
	private val binding get() = _binding!!

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		arguments?.let {
			// A value that is not a Long leaves autoOpenItemId null, so nothing is auto-opened.
			autoOpenItemId = it.get("InResponseToAlertId") as? Long
			disableNestedScrolling = it.getBoolean("DisableNestedScrolling", false)
		}
		setHasOptionsMenu(true)
		receiver = AlertsUpdateReceiver()
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		_binding = FragmentAlertsBinding.inflate(inflater, container, false)
		binding.listView.isNestedScrollingEnabled = !disableNestedScrolling
		return binding.root
	}

	@Deprecated("Deprecated in Java")
	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		activity?.let { activity ->
			unreadDrawable = AppCompatResources.getDrawable(activity, R.drawable.unread_normal)
			importantDrawable = AppCompatResources.getDrawable(activity, R.drawable.unread_urgent)
			disclosureDrawable = AppCompatResources.getDrawable(activity, R.drawable.ic_disclosure)
			disclosureDrawableFilled = AppCompatResources.getDrawable(activity, R.drawable.ic_disclosure_filled)
		}
	}

	override fun onStart() {
		super.onStart()
		Analytics.logView_announcements(EFApp.instance.selectedOrg, EFApp.instance.selectedEvent)
	}

	override fun onResume() {
		super.onResume()
		activity?.let {
			// Registered here and unregistered in onPause, so updates only arrive while the
			// fragment is resumed. Each resume also reloads the list to catch updates missed while
			// paused.
			it.registerReceiver(receiver, IntentFilter("RD_Palermo_AlertsUpdated"), Tools.generateReceiverFlags())
		}
		// Tints the drawables loaded in onActivityCreated with brandingColor. This runs before
		// loadAlerts draws the rows.
		unreadDrawable?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
		importantDrawable?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
		disclosureDrawable?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
		disclosureDrawableFilled?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
		loadAlerts()
	}

	override fun onPause() {
		// unregisterReceiver throws if the receiver is not registered. The exception is logged
		// rather than allowed to crash the pause.
		try {
			activity?.unregisterReceiver(receiver)
		} catch (e: Exception) {
			Timber.e(e, "Exception caught while attempting to unregister receiver")
		}
		super.onPause()
	}

	override fun onDestroyView() {
		super.onDestroyView()
		_binding = null
	}

	/**
	 * Prepares the list of alerts.
	 */
	private fun loadAlerts() {
		activity?.let { activity ->
			EFApp.instance.selectedEvent?.let { event ->
				displayTimeZone = Tools.getEventDisplayTimezone(activity, event)
				try {
					val id = EFApp.instance.selectedEvent?.id ?: return
					val dao = EFApp.instance.daoSession.alertDao
					val qb = if (showUnreadOnly) {
						// Only active alerts are listed. Unread-only mode also requires Seen to be
						// false.
						dao.queryBuilder().where(AlertDao.Properties.EventId.eq(id), AlertDao.Properties.IsActive.isNotNull, AlertDao.Properties.IsActive.eq(true), AlertDao.Properties.Seen.isNotNull, AlertDao.Properties.Seen.eq(false))
					} else {
						dao.queryBuilder().where(AlertDao.Properties.EventId.eq(id), AlertDao.Properties.IsActive.isNotNull, AlertDao.Properties.IsActive.eq(true))
					}

					ArrayList<Alert>().apply {
						addAll(qb.list())
						Collections.sort(this, AlertsComparator())

						// The list is cleared and refilled in place because the adapter holds this
						// same ArrayList. The notifyDataSetChanged call below only works if the
						// adapter still has this list.
						alerts.clear()

						for (alert in this) {
							alerts.add(GroupedListItem(GroupedListItemType.MIDDLE_OF_GROUP, alert))
						}
					}

					// Sets the group shape. One alert gives ONLY_ITEM_IN_GROUP. For three alerts
					// the types are FIRST, MIDDLE and LAST. For two alerts there is only FIRST and
					// LAST, and no middle item.
					val count = alerts.size
					if (count == 1) {
						alerts.single().type = GroupedListItemType.ONLY_ITEM_IN_GROUP
					} else if (count > 1) {
						alerts.first().type = GroupedListItemType.FIRST_IN_GROUP
						alerts.last().type = GroupedListItemType.LAST_IN_GROUP
					}

					if (alerts.size > 0) {
						// The adapter is created on the first non-empty load only. Later loads
						// reattach it to a recreated list view if needed and redraw it from the
						// refilled alerts list.
						adapter.let {
							if (it == null) {
								adapter = AlertsAdapter(activity, R.layout.listitem_alerts, alerts)
								binding.listView.adapter = adapter
							} else {
								if (binding.listView.adapter !== it) binding.listView.adapter = it
								it?.notifyDataSetChanged()
							}
						}

						binding.listView.onItemClickListener = AdapterView.OnItemClickListener { _, view, position, _ ->
							val alertId = view.tag as? Long
							alertId?.let { alertId ->
								if (alertId > 0L) {
									var alert: Alert? = null
									adapter?.getItem(position).let {
										alert = it?.item
									}

									if (EFApp.instance.isTabletMode) {
										alert?.let {
											adapter?.let {
												// Set before the redraw so that getView draws the
												// filled arrow on the newly selected row.
												it.selectedId = alertId
											}

											adapter?.notifyDataSetChanged()
										}
									}

									alert?.let {
										openAlertDetails(alertId)
									}
								}
							}
						}

						binding.noItems.hide()
						binding.listView.show()
						autoOpenItemIfNecessary()

					} else {
						binding.listView.hide()
						// An empty result shows the no-items view instead of the list, and
						// auto-open is not attempted.
						binding.noItems.show()
					}
				} catch (e: Exception) {
					Timber.e(e, "Exception caught")
					this@EventAlertsFragment.activity?.let {
						it.toast(R.string.ErrorUnableToLoadNonspecific)
					}
				}
			}
		}
	}

	/**
	 * Opens details for an alert indicated by [autoOpenItemId] if defined.
	 */
	private fun autoOpenItemIfNecessary() {
		// The id is cleared only once a matching alert is found. This stops later reloads, from
		// onResume or a broadcast, from opening it again. If the alert is not in the list, the id
		// stays set and the next load tries again.
		autoOpenItemId?.let {
			val alertId = it
			try {
				for (alert in alerts) {
					if (alert.item.id == alertId) {
						autoOpenItemId = null
						openAlertDetails(alertId)
						break
					}
				}
			} catch (e: Exception) {
				Timber.e(e, "Failed to auto-open item ID $autoOpenItemId")
			}
		}
	}

	/**
	 * Opens an alert's details.
	 *
	 * @param alertId       ID of an alert
	 */
	private fun openAlertDetails(alertId: Long) {
		activity?.let { activity ->
			CoroutineScope(Dispatchers.IO).launch {
				ServiceHelper.ServiceRequest.getAlertDetails(activity, alertId, null)
			}

			if (!EFApp.instance.isTabletMode) {
				val intent = Intent(activity, EventAlertDetailActivity::class.java)
				intent.putExtra("AlertID", alertId)
				startActivity(intent)

			} else {
				// On tablets the detail fragment found by its tag is reused and reloaded. A new
				// one is added only if none exists yet.
				fragmentManager?.let { fm ->
					var fragment = fm.findFragmentByTag("AlertDetailFragment") as EventAlertDetailFragment?
					if (fragment == null) {
						fragment = EventAlertDetailFragment()
						val b = Bundle()
						b.putLong("AlertID", alertId)
						fragment.arguments = b
						fm.beginTransaction().replace(R.id.detailFragmentStub, fragment, "AlertDetailFragment").commit()
					} else {
						fragment.alertId = alertId
						fragment.loadDetails()
					}
				}
			}
		}
	}

	@Deprecated("Deprecated in Java")
	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		inflater.inflate(R.menu.alerts, menu)
		showUnreadButton = menu.findItem(R.id.showUnread)
		showAllButton = menu.findItem(R.id.showAll)

		showUnreadButton?.let {
			it.showIf(showUnreadOnly)
		}

		showAllButton?.let {
			it.showIf(!showUnreadOnly)
		}
	}

	private var showUnreadButton: MenuItem? = null
	private var showAllButton: MenuItem? = null

	@Deprecated("Deprecated in Java")
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// The visible button shows the current filter: showUnread is shown while unread-only is
		// on. Tapping it switches to the other mode, so showUnread turns unread-only off.
		if (item.itemId == R.id.showUnread) {
			showUnreadOnly = false

			showUnreadButton?.setVisible(false)
			showUnreadButton?.setEnabled(false)
			showAllButton?.setVisible(true)
			showAllButton?.setEnabled(true)

			loadAlerts()

			activity?.let {
				it.toast(R.string.ToastShowingAllItems)
			}
		} else if (item.itemId == R.id.showAll) {
			showUnreadOnly = true

			showUnreadButton?.setVisible(true)
			showUnreadButton?.setEnabled(true)
			showAllButton?.setVisible(false)
			showAllButton?.setEnabled(false)

			loadAlerts()

			activity?.let {
				it.toast(R.string.ToastShowingUnreadItems)
			}
		}

		return super.onOptionsItemSelected(item)
	}

	//region Adapters

	/**
	 * The adapter for displaying alerts.
	 */
	private inner class AlertsAdapter(private val ctx: Context, private val resource: Int, items: ArrayList<GroupedListItem<Alert>>) : ArrayAdapter<GroupedListItem<Alert>>(ctx, resource, items) {

		private val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

		/** ID of currently-selected alert (tablets only). */
		var selectedId = -1L

		override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
			val item: GroupedListItem<Alert>?
			val alert: Alert?
			try {
				item = getItem(position)
				alert = item?.item
			} catch (e: NullPointerException) {
				Timber.e(e, "List item was null (position: $position)")
				return RelativeLayout(ctx)
			} catch (e: IndexOutOfBoundsException) {
				Timber.e(e, "Index out of bounds")
				return RelativeLayout(ctx)
			} catch (e: Exception) {
				Timber.e(e, "Unknown exception")
				return RelativeLayout(ctx)
			}

			if (item == null) {
				return RelativeLayout(ctx)
			}

			val fullView: RelativeLayout
			if (convertView == null) {
				fullView = RelativeLayout(context)
				inflater.inflate(resource, fullView, true)
			} else {
				// A recycled view that is not a RelativeLayout is not reused, and a blank row is
				// returned instead.
				fullView = convertView as? RelativeLayout ?: return RelativeLayout(ctx)
			}

			lateinit var unread: ImageView
			lateinit var important: ImageView
			lateinit var title: TextView
			lateinit var datestamp: TextView
			lateinit var arrow: ImageView
			lateinit var backgroundTop: View
			lateinit var backgroundBottom: View
			lateinit var divider: View
			lateinit var topPadding: View

			// The view holder is stored under R.id.viewHolder, separately from the plain tag. The
			// plain tag holds the alert id that the click listener reads.
			if (fullView.getTag(R.id.viewHolder) != null) {

				val vh = fullView.getTag(R.id.viewHolder) as AlertsViewHolder

				unread = vh.unread
				important = vh.important
				title = vh.title
				datestamp = vh.details
				arrow = vh.arrow
				backgroundTop = vh.backgroundTop
				backgroundBottom = vh.backgroundBottom
				divider = vh.divider
				topPadding = vh.topPadding
			} else {
				unread = fullView.findViewById(R.id.alertUnread)
				important = fullView.findViewById(R.id.alertImportant)
				title = fullView.findViewById(R.id.alertTitle)
				datestamp = fullView.findViewById(R.id.alertDatestamp)
				arrow = fullView.findViewById(R.id.selectionArrow)
				arrow.setImageDrawable(disclosureDrawable)

				backgroundTop = fullView.findViewById(R.id.backgroundTop)
				backgroundBottom = fullView.findViewById(R.id.backgroundBottom)
				divider = fullView.findViewById(R.id.divider)
				topPadding = fullView.findViewById(R.id.topPadding)
				fullView.setTag(R.id.viewHolder, AlertsViewHolder(unread, important, arrow, title, datestamp, backgroundTop, backgroundBottom, divider, topPadding))
			}

			//Apply positioning and show/hide of background views
			Tools.setGroupedListItemViews(item.type, backgroundTop, backgroundBottom, divider, topPadding)

			unread.setImageDrawable(unreadDrawable)
			important.setImageDrawable(importantDrawable)
			arrow.setImageDrawable(disclosureDrawable)

			if (alert != null) {
				title.text = alert.title

				// Apply timezone
				val df = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT)
				df.timeZone = displayTimeZone

				datestamp.text = df.format(alert.datestamp) + " " + Tools.getTimeZoneLabel(df.timeZone, alert.datestamp)

				// A seen alert keeps the unread icon's space by making it invisible, not hidden.
				// Urgent styling applies only to unseen alerts.
				if (alert.seen == true) {
					unread.makeInvisible()
					important.hide()

				} else if (alert.isUrgent == true) {
					important.show()
					unread.hide()
				} else {
					unread.show()
					important.hide()
				}

				fullView.tag = alert.id
			}

			if (EFApp.instance.isTabletMode) {
				if (alert != null && alert.id == selectedId) {
					arrow.setImageDrawable(disclosureDrawableFilled)
				} else {
					arrow.setImageDrawable(disclosureDrawable)
				}
			} else {
				arrow.setImageDrawable(disclosureDrawable)
			}

			return fullView
		}
	}

	/**
	 * View holder for alert listitem.
	 */
	private class AlertsViewHolder(val unread: ImageView,
																 val important: ImageView,
																 val arrow: ImageView,
																 val title: TextView,
																 val details: TextView,
																 val backgroundTop: View,
																 val backgroundBottom: View,
																 val divider: View,
																 val topPadding: View)
	//endregion

	//region Support Classes

	/**
	 * [BroadcastReceiver] which notifies the alerts page to refresh itself.
	 */
	inner class AlertsUpdateReceiver : BroadcastReceiver() {
		override fun onReceive(ctx: Context, intent: Intent) {
			EFApp.instance.selectedEvent?.let { event ->
				event.id?.let { eventId ->
					if (activity != null) {
						// A broadcast without EventID reads as 0 and only matches an event whose
						// id is 0. Failed updates never trigger a reload.
						val refreshingEventId = intent.getLongExtra("EventID", 0)
						if (refreshingEventId == eventId) {
							//The alerts update was for the same event we're currently viewing
							if (activity != null) {
								if (intent.getBooleanExtra("Success", false)) {
									loadAlerts()
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Comparator used to sort the alerts list.
	 */
	private inner class AlertsComparator : java.util.Comparator<Alert> {

		/**
		 * Sorts newest first. An alert with no datestamp counts as the current time, so it sorts
		 * ahead of past-dated alerts. When both dates are equal, the trimmed, lowercased titles
		 * break the tie in reverse order, so "beta" comes before "alpha".
		 */
		override fun compare(lhs: Alert, rhs: Alert): Int {
			var date1 = lhs.datestamp
			val lhsTitle = lhs.title.trim { it <= ' ' }.lowercase(Locale.getDefault())

			var date2 = rhs.datestamp
			val rhsTitle = rhs.title.trim { it <= ' ' }.lowercase(Locale.getDefault())

			if (date1 == null) {
				date1 = Date()
			}
			if (date2 == null) {
				date2 = Date()
			}

			// Both comparisons take rhs before lhs, which reverses the natural ascending order.
			return if (date1 == date2) {
				rhsTitle.compareTo(lhsTitle)
			} else {
				date2.compareTo(date1)
			}
		}

	}
	//endregion
}
