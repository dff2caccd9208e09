package com.telrerix.eventsential.activity.organizations

import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.makeInvisible
import com.telrerix.eventsential.util.Extensions.show
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.app.ActivityOptions
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputType
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.account.AccountLoginAccessCodeActivity
import com.telrerix.eventsential.activity.account.AccountLoginChooserActivity
import com.telrerix.eventsential.activity.account.MyOrgsActivity
import com.telrerix.eventsential.activity.account.ProfileActivity
import com.telrerix.eventsential.activity.events.EventLoaderActivity
import com.telrerix.eventsential.activity.events.EventMainActivity
import com.telrerix.eventsential.activity.events.EventSelectionActivity
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.EventsApi
import com.telrerix.eventsential.databinding.ActivityEventsBinding
import com.telrerix.eventsential.dialog.LoadingDialogFragment
import com.telrerix.eventsential.greendao.Event
import com.telrerix.eventsential.greendao.SelectedTenant
import com.telrerix.eventsential.greendao.Tenant
import com.telrerix.eventsential.greendao.dao.AlertDao
import com.telrerix.eventsential.greendao.dao.EventDao
import com.telrerix.eventsential.greendao.dao.MessageDao
import com.telrerix.eventsential.greendao.dao.NavMenuItemDao
import com.telrerix.eventsential.greendao.dao.SelectedTenantDao
import com.telrerix.eventsential.util.Analytics
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Extensions.withMaxSize
import com.telrerix.eventsential.util.PicassoHttp
import com.telrerix.eventsential.util.SettingsManager
import com.telrerix.eventsential.util.Tools

import java.util.Calendar
import java.util.Date
import java.util.Formatter
import java.util.HashMap

import kotlin.math.min
import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.greendao.query.WhereCondition
import org.json.JSONObject

import timber.log.Timber

/**
 * Lists one tenant's events in an Upcoming tab and a Past tab. It finishes at once when the tenant
 * given by the "TenantID" extra is not stored.
 */
class OldEventsActivity : BaseActivity() {
	
	private lateinit var binding: ActivityEventsBinding
	lateinit var tenant: Tenant
	private lateinit var receiver: EventsUpdateReceiver
	
	private var activeTab = 0
	private val events = ArrayList<Event>()
	private val adapter = EventsAdapter()
	private val eventBadges = HashMap<Long?, Int?>()
	private val formatterSb = StringBuilder()
	private val formatter = Formatter(formatterSb)
	private var logoWidth = 720
	private var previewJob: Job? = null
	
	////////////////////////////////////////////////////////////
	//		Overrides
	//////////////////////////////////////////////////
	
	override fun onCreate(savedInstanceState:Bundle?) {
		super.onCreate(savedInstanceState)
		
		binding = ActivityEventsBinding.inflate(layoutInflater)
		setContentView(binding.root)
		if (savedInstanceState != null) dismissLoadingDialog()
		
		// Fetch values from parameters
		val intent = intent
		// A missing extra gives 0L. load() then returns null unless a tenant with id 0 is stored.
		val tenantId = intent.getLongExtra("TenantID", 0L)
		
		// Prefetch the tenant
		val tenant = EFApp.instance.daoSession.tenantDao.load(tenantId)
		// Finishing inside onCreate skips onStart and onResume, so the lateinit tenant is never
		// read unassigned.
		if (tenant == null) {
			finish()
			return
		} else this.tenant = tenant
		
		// Apply insets and branding
		setUpInsets(binding.root, binding.statusBarInset, binding.navBarInset, brandingColor)
		binding.backgroundColor.setBackgroundColor(brandingColor)
		binding.header.setBackgroundColor(brandingColor)
		binding.myOrganizations.setBackgroundColor(brandingColor)
		
		// A logo URL holding the literal text "null" counts as no logo, the same as null or blank.
		if(!tenant.logoUrl.isNullOrBlank() && tenant.logoUrl != "null") {
			binding.orgLogo.show()
			binding.orgLogo.contentDescription = tenant.name
			binding.orgLogo.setBackgroundColor(Color.WHITE)
			
			// Load the logo image
			val logoHeight = resources.getDimension(R.dimen.event_list_header_org_logo_height).roundToInt()
			// This local shadows the logoWidth field and only sizes the header logo at twice its
			// height, e.g. 48 px high gives 96 px wide.
			val logoWidth = logoHeight * 2
			PicassoHttp.getInstance(applicationContext)?.load(
				tenant.logoUrl.withMaxSize(logoWidth, logoHeight)
			)?.into(binding.orgLogo)
		}
		else binding.orgLogo.makeInvisible()
		
		// Update receiver
		receiver = EventsUpdateReceiver()
		
		// Adjust grid
		val display = windowManager.defaultDisplay
		val displayMetrics = DisplayMetrics()
		display.getMetrics(displayMetrics)
		val density = displayMetrics.density
		// Converts pixels to dp, e.g. 1080 px at density 2.625 is about 411 dp.
		val width = displayMetrics.widthPixels / density
		val height = displayMetrics.heightPixels / density
		// Uses the shorter side, so the result does not change with orientation. The adapter reads
		// this shared flag to decide the layout-param cast, so it must agree with the layout
		// manager chosen here.
		EFApp.instance.isTabletMode = min(width, height) >= 550f
		if(EFApp.instance.isTabletMode) binding.events.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
		else binding.events.layoutManager = LinearLayoutManager(this)
		binding.events.setHasFixedSize(true)
		binding.events.adapter = adapter
		binding.events.itemAnimator = DefaultItemAnimator()
		
		binding.login.setOnClickListener {
			val i = Intent(this@OldEventsActivity, AccountLoginChooserActivity::class.java)
			i.putExtra("TenantID", tenant.id)
			startActivity(i)
		}
		binding.avatar.avatarLayout.setOnClickListener {
			startActivity(Intent(this@OldEventsActivity, ProfileActivity::class.java))
		}
		binding.myOrganizations.show()
		binding.myOrganizations.setOnClickListener{
			openMyOrgs()
		}
		binding.previewButton.setOnClickListener{v->
			showPreviewPopup(v)
		}
		// The checked state flips before this listener runs. If it is now checked, this tab was
		// inactive and becomes active. Otherwise the active tab was tapped and gets re-checked, so
		// one tab always stays on.
		binding.tabUpcoming.setOnClickListener{v ->
			if(binding.tabUpcoming.isChecked) {
				setActiveTab(0)
				loadEvents()
			}
			else binding.tabUpcoming.isChecked = true
		}
		binding.tabPast.setOnClickListener{v ->
			if(binding.tabPast.isChecked) {
				setActiveTab(1)
				loadEvents()
			}
			else binding.tabPast.isChecked = true
		}
		// Clearing the transformation shows the tab labels as written instead of transformed, e.g.
		// not forced to all caps.
		binding.tabUpcoming.transformationMethod = null
		binding.tabPast.transformationMethod = null
		binding.accessCode.setTextColor(brandingColor)
		binding.accessCode.setOnClickListener{
			startActivity(Intent(this@OldEventsActivity, AccountLoginAccessCodeActivity::class.java))
		}
		
		// If this is not marked "complete", refresh the tenant immediately
		if(tenant.isComplete == false) {
			Timber.v("Organization events list not complete, fetching full list")
			EFApp.instance.fetchOrganizationDetails(tenant.id, null)
		}
		
		// Verify that this tenant has a Selected Tenant entry; add one if it doesn't yet
		val selectedTenantQb = EFApp.instance.daoSession.selectedTenantDao.queryBuilder()
		selectedTenantQb.where(SelectedTenantDao.Properties.TenantId.eq(tenant.id))
		val selectedTenant = selectedTenantQb.unique()
		if(selectedTenant == null) {
			val newSelectedTenant = SelectedTenant(tenant.id, true, Date(), true, false)
			EFApp.instance.daoSession.selectedTenantDao.insert(newSelectedTenant)
		}
	}
	
	override fun onStart() {
		super.onStart()
		Analytics.logEvent_organization_events_list_opened(tenant)
	}
	
	override fun onResume() {
		super.onResume()
		// The receiver is registered only between onResume and onPause. Broadcasts sent while
		// paused are missed, but onResume reloads the list anyway.
		val filter = IntentFilter("RD_Palermo_OrgLoaded")
		registerReceiver(receiver, filter, Tools.generateReceiverFlags())
		// Returning to the list clears the current event and stores 0L as the last viewed event.
		EFApp.instance.selectedEvent = null
		SettingsManager.setLastViewedTenant(this, tenant.id)
		SettingsManager.setLastViewedTenantName(this, tenant.name)
		SettingsManager.setLastViewedEvent(this, 0L)
		
		// Manage avatar
		val myProfile = EFAccountManager.getMyProfile(this)
		if (myProfile != null) {
			binding.avatar.avatarLayout.setAvatar(
				myProfile.displayPictureUrl,
				myProfile.givenName,
				myProfile.familyName,
				brandingColor
			)
			binding.avatar.avatarLayout.show()
			binding.login.hide()
		} else {
			binding.avatar.avatarLayout.hide()
			binding.login.show()
		}
		
		// Card logos are requested at the full screen width.
		logoWidth = Tools.getScreenWidth(this)
		
		// Refresh/Restore the active tab selection
		setActiveTab(activeTab)
		loadEvents()
	}
	
	override fun onPause() {
		// unregisterReceiver throws if the receiver is not registered. The exception is logged and
		// ignored.
		try {
			unregisterReceiver(receiver)
		} catch(e: Exception) {
			Timber.e(e, "Exception caught while attempting to unregister receiver")
		}
		super.onPause()
	}
	
	override fun onDestroy() {
		previewJob?.cancel()
		super.onDestroy()
	}
	
	////////////////////////////////////////////////////////////
	//		Implementation
	//////////////////////////////////////////////////
	
	private fun setActiveTab(tabId:Int) {
		val textColor = ContextCompat.getColor(this, R.color.MaterialDisabledTextColorInverse)
		when (tabId) {
			0 -> {
				binding.tabUpcoming.isChecked = true
				binding.tabPast.isChecked = false
				binding.tabUpcoming.background.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
				binding.tabPast.background.colorFilter = null
				binding.tabUpcoming.setTextColor(brandingColor)
				binding.tabUpcoming.setTypeface(null, Typeface.BOLD)
				binding.tabPast.setTextColor(textColor)
				binding.tabPast.setTypeface(null, Typeface.NORMAL)
			}
			1 -> {
				binding.tabUpcoming.isChecked = false
				binding.tabPast.isChecked = true
				binding.tabPast.background.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
				binding.tabUpcoming.background.colorFilter = null
				binding.tabPast.setTextColor(brandingColor)
				binding.tabPast.setTypeface(null, Typeface.BOLD)
				binding.tabUpcoming.setTextColor(textColor)
				binding.tabUpcoming.setTypeface(null, Typeface.NORMAL)
			}
		}
		activeTab = tabId
	}
	
	private fun loadEvents() {
		// Reloads the tenant and calls refresh() so a cached entity does not supply a stale
		// isActive.
		val tenant = EFApp.instance.daoSession.tenantDao.load(this.tenant.id)
		if (tenant == null) {
			Timber.e("Tenant ${this.tenant.id} was null; aborting")
			finish()
			return
		}
		tenant.refresh()
		
		// For an inactive tenant only events with IS_SELECTED = 1 are listed. Otherwise active or
		// selected events are listed.
		var abandonedTenant = false
		if(tenant.isActive == false) abandonedTenant = true
		
		// The cutoff is one day before now, so an event stays Upcoming for 24 h after it ends.
		// E.g. at 10:00 Tuesday the cutoff is 10:00 Monday, and an event that ended 18:00 Monday
		// is still Upcoming.
		val now = Calendar.getInstance()
		now.add(Calendar.DAY_OF_YEAR, -1)
		val nowDate = now.time
		
		val qb = EFApp.instance.daoSession.eventDao.queryBuilder()
		
		if(activeTab == 1) {
			val whereString:String =
				if (abandonedTenant) "TENANT_ID = ? AND END_DATE < ? AND IS_SELECTED = 1"
				else "TENANT_ID = ? AND END_DATE < ? AND (IS_ACTIVE = 1 OR IS_SELECTED = 1)" // Ended more than a day ago
			// END_DATE is compared against epoch milliseconds. Past events are sorted newest
			// first, then by name.
			qb.where(WhereCondition.StringCondition(whereString, tenant.id, nowDate.time))
				.orderDesc(EventDao.Properties.StartDate, EventDao.Properties.EndDate)
				.orderAsc(EventDao.Properties.Name)
		}
		else {
			val whereString:String =
				if (abandonedTenant) "TENANT_ID = ? AND END_DATE >= ? AND IS_SELECTED = 1"
				else "TENANT_ID = ? AND END_DATE >= ? AND (IS_ACTIVE = 1 OR IS_SELECTED = 1)" // Ended within the last day or later
			// Upcoming events are sorted soonest first, with name as the last tie-break.
			qb.where(WhereCondition.StringCondition(whereString, tenant.id, nowDate.time))
				.orderAsc(EventDao.Properties.StartDate, EventDao.Properties.EndDate, EventDao.Properties.Name)
		}
		
		events.clear()
		events.addAll(qb.list())
		
		// With no events the list stays empty and a tab-specific message is shown instead.
		if (events.isEmpty()) {
			binding.noItemsText.show()
			binding.noItemsIcon.show()
			if(activeTab == 1) binding.noItemsText.setText(R.string.EventsNoResults)
			else binding.noItemsText.setText(R.string.EventsNoUpcoming)
		}
		else {
			binding.noItemsText.hide()
			binding.noItemsIcon.hide()
		}
		
		// Associate events with alert badges
		for(event in events) {
			
			// Fetch unread messages + alerts
			val numOfMessages = EFApp.instance.daoSession.messageDao.queryBuilder()
				.where(
					MessageDao.Properties.EventId.eq(event.id),
					MessageDao.Properties.IsRead.eq(false)).count()
			val numOfAlerts = EFApp.instance.daoSession.alertDao.queryBuilder()
				.where(AlertDao.Properties.EventId.eq(event.id),
					AlertDao.Properties.IsActive.isNotNull(),
					AlertDao.Properties.IsActive.eq(true),
					AlertDao.Properties.Seen.eq(false)).count()
			// A badge counts unread messages plus active, unseen alerts.
			val pushTotal = numOfAlerts + numOfMessages
			var total = 0
			// The count is capped at 99, e.g. 120 unread shows 99. It stays 0 if the conversion
			// fails.
			try { total = Math.min(pushTotal.toInt(), 99) }
			catch (e:Exception) { Timber.e(e, "Failed to convert long totals to int") }
			
			eventBadges[event.id] = total
		}
		
		adapter.notifyDataSetChanged()
	}
	
	private fun openMyOrgs() {
		startActivity(Intent(this, MyOrgsActivity::class.java))
	}
	
	/**
	 * Selected with menu items opens the event. Selected without menu items, or selected only in
	 * the API, goes to the loader. Anything else goes to the selection screen.
	 */
	fun openEvent(eventId:Long?, isSelected:Boolean?, isSelectedInApi:Boolean?, transitionLogo:ImageView?) {
		if(isSelected == true) {
			// The event must be in the current list. If a reload dropped it, the tap does nothing.
			val event = events.find { it.id == eventId }
			if (event == null) {
				Timber.e("Event couldn't be found in the list")
				return
			} else {
				// Event is selected; check if any menu items are present
				if (EFApp.instance.daoSession.navMenuItemDao.queryBuilder().where(
						NavMenuItemDao.Properties.EventId.eq(event.id)
					).count() == 0L) {
					// No menu items are present; launch the event loader
					val i = Intent(this, EventLoaderActivity::class.java)
					i.putExtra("EventID", eventId)
					// If API indicated a schema version update - force the update
					if(isSelectedInApi != null && !isSelectedInApi)
						i.putExtra("SchemaChangeForceUpdate", true)
					startActivity(i)
					return
				}
				
				EFApp.instance.selectedEvent = event
				Analytics.logEvent_event_entered(event)
				val i = Intent(this, EventMainActivity::class.java)
				i.putExtra("EventID", eventId)
				startActivity(i)
				return
			}
		} else if(isSelectedInApi == true) {
			// Event is selected; launch the event loader
			val i = Intent(this, EventLoaderActivity::class.java)
			i.putExtra("EventID", eventId)
			startActivity(i)
		} else {
			// Not yet selected; show the event selection screen
			val i = Intent(this, EventSelectionActivity::class.java)
			i.putExtra("EventID", eventId)
			// "logo" matches the transitionName the holder sets on its logo before calling here.
			if(transitionLogo != null) startActivity(i, ActivityOptions.makeSceneTransitionAnimation(this, transitionLogo, "logo").toBundle())
			else startActivity(i)
		}
	}
	
	private fun showPreviewPopup(v:View) {
		val popup = PopupMenu(this, v)
		
		//Menu item clicked event listener
		popup.setOnMenuItemClickListener { item ->
			val id = item.itemId
			if (id == R.id.preview) {
				showPreviewPrompt()
				return@setOnMenuItemClickListener true
			}
			false
		}

		//Inflate menu layout to the popup menu
		popup.menuInflater.inflate(R.menu.events_context, popup.menu)

		//Show the popup menu
		popup.show()
	}
	
	private fun showPreviewPrompt() {
		// Inflate layout to bind views
		val content = LayoutInflater.from(this).inflate(R.layout.dialog_edittext, null)
		val input = content.findViewById<EditText>(R.id.editText)
		input.inputType = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS

		// Compose the alert
		AlertDialog.Builder(this)
			.setTitle(getString(R.string.EventCodeDialogTitle))
			.setMessage(getString(R.string.EventCodeDialogMessage))
			.setView(content)
			.setPositiveButton(getString(R.string.Add)) { dialog, which ->
				val value = input.text.toString().trim { it <= ' ' }
				if (!value.isBlank()) tryPreviewCode(value)
			}
			.setNegativeButton(android.R.string.cancel) { dialog, which ->
				// Leave this empty so the dialog will close when the button is tapped
			}
			.show()
	}
	
	private fun tryPreviewCode(previewCode:String) {
		// Only 8-character codes reach the network. Others get a no-match toast.
		if (previewCode.isEmpty() || previewCode.length != 8) {
			// The code could not possibly be valid (wrong length); show error
			runOnUiThread { toast(R.string.EventCodeNoMatch) }
		} else {
			Timber.v("Performing lookup for preview code $previewCode")
			
			// Show loading dialog
			val loadingMsg = getString(R.string.DialogMessageLoading)
			LoadingDialogFragment.newInstance(loadingMsg).show(supportFragmentManager, "LoadingDialogFragment")
			
			// Launch subthread to process
			previewJob = CoroutineScope(Dispatchers.IO).launch {
				var previewEvent: Event? = null
				try {
					val apiResponse = EventsApi.verifyPreviewEvent(this@OldEventsActivity, previewCode)
					// A response whose data is not a String is reported as an error.
					val responseData = (apiResponse.data as? String)
					if (responseData == null) {
						Timber.e("Failed to parse API response")
						withContext(Dispatchers.Main) { showPreviewResponseError(this@OldEventsActivity) }
						return@launch
					}
					val j = JSONObject(responseData)
					
					// If organization was embedded, parse it and add it (silently)
					if (j.has("organization")) {
						// Failures in the embedded organization are only logged, so the preview
						// event is still parsed.
						try {
							val organizationJson = j.optJSONObject("organization")
							val previewOrg = EFApp.instance.parseOrganization(organizationJson?.toString(), null)
							if(previewOrg != null && previewOrg.id != null) {
								// An already stored tenant is not overwritten.
								if(EFApp.instance.daoSession.tenantDao.load(previewOrg.id) == null) {
									EFApp.instance.daoSession.tenantDao.insert(previewOrg)
								}
								
								// Verify that this tenant has a Selected Tenant entry, if it doesn't yet - add an entry
								if(EFApp.instance.daoSession.selectedTenantDao.queryBuilder()
										.where(SelectedTenantDao.Properties.TenantId.eq(previewOrg.id)).unique() == null) {
									val o = SelectedTenant(previewOrg.id, true, Date(), true, false)
									EFApp.instance.daoSession.selectedTenantDao.insert(o)
								}
							}
						} catch(e:Exception) { Timber.e(e, "Failed to parse embedded organization details") }
					}
					
					// Generate and store an Event object for the preview event
					previewEvent = EFApp.instance.parseAbbreviatedEvent(j, j.optLong("organizationID"))
				} catch(e:Exception) {
					Timber.e(e, "Exception caught while attempting to parse preview event verification response")
					withContext(Dispatchers.Main) { handlePreviewEventError(this@OldEventsActivity) }
					return@launch
				}
				
				withContext(Dispatchers.Main) {
					// previewEvent can still be null here if parsing returned null.
					showPreviewEvent(this@OldEventsActivity, previewEvent)
				}
			}
		}
	}
	
	private fun dismissLoadingDialog() {
		(supportFragmentManager.findFragmentByTag("LoadingDialogFragment") as? LoadingDialogFragment)?.dismissAllowingStateLoss()
	}
	
	private fun showPreviewResponseError(activity: OldEventsActivity) {
		dismissLoadingDialog()
		activity.toast(R.string.ErrorUnableToLoadPreviewEvent, Toast.LENGTH_LONG)
	}
	
	private fun handlePreviewEventError(activity: OldEventsActivity) = showPreviewResponseError(activity)
	
	/** Opens the previewed event, or shows the error when none could be parsed. */
	private fun showPreviewEvent(activity: OldEventsActivity, event: Event?) {
		if (event == null) return showPreviewResponseError(activity)
		dismissLoadingDialog()
		activity.openEvent(event.id, event.isSelected, event.isSelectedInApi, null)
	}
	
	////////////////////////////////////////////////////////////
	//		Callbacks
	//////////////////////////////////////////////////
	
	inner class EventsUpdateReceiver : BroadcastReceiver() {
		override fun onReceive(ctx: Context, intent: Intent) {
			// Check if this refresh was for us (if EITHER are missing, this is for a different tenant)
			val orgId = intent.getLongExtra("TenantID", 0L)
			
			// Reloads only for this tenant, and only when "Success" is true. A missing flag counts
			// as false.
			if (orgId == tenant.id && intent.getBooleanExtra("Success", false)) loadEvents()
		}
	}
	
	//////////////////////////////////////////////////
	//		Listeners
	////////////////////////
	
	private inner class EventsAdapter: RecyclerView.Adapter<EventHolder>() {
		override fun onCreateViewHolder(parent: ViewGroup, p: Int): EventHolder {
			val v = LayoutInflater.from(parent.context).inflate(R.layout.listitem_events, parent, false)
			return EventHolder(v)
		}
		
		override fun onBindViewHolder(holder: EventHolder, position: Int) {
			// Check for tablet mode in which pos 0 spans both columns
			if(EFApp.instance.isTabletMode && position == 0) {
				val layoutParams = holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
				layoutParams.isFullSpan = true
			} else if(EFApp.instance.isTabletMode) {
				val layoutParams = holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
				layoutParams.isFullSpan = false
			}
			
			// Apply data binding
			val o = events[position]
			holder.bindResult(o)
		}
		
		override fun getItemId(position: Int): Long {
			return events[position].id
		}
		
		override fun getItemCount(): Int {
			return events.size
		}
	}
	
	//////////////////////////////////////////////////
	//		Child Classes
	////////////////////////
	
	private inner class EventHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		private var event: Event? = null
		private val cardView = itemView.findViewById<CardView>(R.id.card)
		private val logo = itemView.findViewById<ImageView>(R.id.logo)
		private val status = itemView.findViewById<ImageView>(R.id.status)
		private val caption = itemView.findViewById<TextView>(R.id.caption)
		private val badge = itemView.findViewById<TextView>(R.id.badge)
		
		init { cardView.setOnClickListener { openItem() }
		}
		
		private fun openItem() {
			if(event != null) {
				// If there is a logo, pass an image view into the opener to create an animation
				if(event!!.logoUrl.isNullOrBlank() || event!!.logoUrl == "null") {
					openEvent(event!!.id, event!!.isSelected, event!!.isSelectedInApi, null)
				} else {
					logo.transitionName = "logo"
					openEvent(event!!.id, event!!.isSelected, event!!.isSelectedInApi, logo)
				}
			}
		}
		
		fun bindResult(newEvent: Event) {
			// Store the bound event
			event = newEvent
			// Holders are recycled, so the logo is shown again even though a later step may
			// replace its image.
			logo.show()
			
			// Load logo
			if(!newEvent.logoUrl.isNullOrBlank() && newEvent.logoUrl != "null")
				PicassoHttp.getInstance(applicationContext)?.load(
					newEvent.logoUrl.withMaxSize(logoWidth)
				)?.into(logo)
			else {
				PicassoHttp.getInstance(applicationContext)?.cancelRequest(logo)
				logo.setImageResource(R.drawable.event_card_placeholder)
			}
			
			caption.background = ColorDrawable(newEvent.brandingColor)
			// The formatter and its builder are shared by all holders. Clearing first keeps
			// earlier captions from piling up in the string.
			formatterSb.setLength(0)
			val dateString = Tools.generateDateAndLocationStringForEvent(
				this@OldEventsActivity,
				formatter,
				newEvent,
				if (adapterPosition == 0) 3 else 1
			)
			caption.text = Tools.fromHtml(newEvent.name + "<br>" + dateString)
			caption.setTextColor(ContextCompat.getColor(this@OldEventsActivity, R.color.MaterialPrimaryTextColorInverse))
			
			// -- Display the appropriate status icon
			if(newEvent.isSelected == true) {
				status.setImageResource(R.drawable.event_icon_selected_eventlist)
				status.show()
			}
			else if(newEvent.isSelectedInApi == true) {
				status.setImageResource(R.drawable.event_icon_download_eventlist)
				status.show()
			}
			else if(!newEvent.authentication.isNullOrBlank() && newEvent.authentication != "null") {
				// This implies a non-null value; Show a protected icon
				status.setImageResource(R.drawable.event_icon_protected_eventlist)
				status.show()
			}
			else status.hide()
			
			// -- Display the badge, if necessary
			if(eventBadges.containsKey(newEvent.id)) {
				val pushTotal = eventBadges[newEvent.id]
				if(pushTotal != null && pushTotal > 0) {
					badge.show()
					badge.text = pushTotal.toString()
				}
				else badge.hide()
			}
			else badge.hide()
			status.setTag(R.id.eventListItemId, newEvent.id)
		}
	}
}
