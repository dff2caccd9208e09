/*
 * Shows the events of one organization (tenant), which is loaded by the "TenantID" intent extra.
 * The events are split into an upcoming tab and a past tab and read from the local greenDAO
 * database. onCreate resolves the tenant and wires the views. onResume registers the update
 * receiver, restores the active tab and calls loadEvents. loadEvents fills the shared events list
 * and eventBadges map, which EventsAdapter and EventHolder read when binding cards. Taps on a card
 * or a verified preview code go through openEvent. openEvent chooses between the loader, main and
 * selection activities based on the event's selection flags and whether its navigation menu is
 * stored.
 */
package com.telrerix.eventsential.activity.events

import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.makeInvisible
import com.telrerix.eventsential.util.Extensions.show
import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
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
import android.widget.ToggleButton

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

import kotlin.math.min
import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.greendao.query.WhereCondition
import org.json.JSONObject

import timber.log.Timber

/**
 * Activity for a single tenant; if the tenant row is missing, onCreate finishes before any other
 * lifecycle step can read the lateinit tenant.
 */
class EventsActivity : BaseActivity() {
    // 0 = upcoming events tab, 1 = past events tab
    private var activeTab = 0
    /**
     * Backing list for the adapter, cleared and refilled in place by loadEvents in query order;
     * after each change the adapter must be notified.
     */
    private val events = ArrayList<Event>()
    /**
     * The adapter has no data of its own: it reads events and eventBadges from this activity
     * directly.
     */
    private val adapter = EventsAdapter()
    /**
     * Maps event id to unread count, capped at 99. loadEvents overwrites the entries for the
     * events it queried but never removes old keys.
     */
    private val eventBadges = HashMap<Long?, Int>()
    /**
     * One buffer shared by every EventHolder through formatter; bindResult resets its length
     * before each use so output from earlier cards does not pile up.
     */
    private val formatterSb = StringBuilder()
    private val formatter = Formatter(formatterSb)
    /**
     * Maximum width in pixels passed to withMaxSize for card logos; it starts at 720 and is
     * replaced by the screen width in onResume before any list load.
     */
    private var logoWidth = 720

    /**
     * Created in onCreate, registered in onResume and unregistered in onPause, so broadcasts are
     * handled only while this screen is in the foreground.
     */
    private lateinit var receiver: EventsUpdateReceiver
    private lateinit var binding: ActivityEventsBinding
    lateinit var tenant: Tenant

    /**
     * Sets up the screen. A missing tenant ends the activity early, and every later step depends
     * on tenant being assigned.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityEventsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val root = binding.root as ViewGroup
        val statusBarInset = binding.statusBarInset
        val navBarInset = binding.navBarInset

        setUpInsets(root, statusBarInset, navBarInset, brandingColor)

        // A missing extra falls back to id 0L, which is looked up like any other id; a null result
        // closes the screen.
        val dm = EFApp.instance.daoSession
            .tenantDao
            .load(intent.getLongExtra(
                "TenantID",
                0L))
        if (dm == null) {
            finish()
            return
        } else {
            tenant = dm
        }

        binding.backgroundColor.setBackgroundColor(brandingColor)
        binding.header.setBackgroundColor(brandingColor)
        binding.myOrganizations.setBackgroundColor(brandingColor)

        // The literal text "null" is treated the same as an absent or blank URL, so the logo space
        // stays reserved but empty.
        if (tenant.logoUrl.isNullOrBlank() || tenant.logoUrl == "null") {
            binding.orgLogo.makeInvisible()
        } else {
            binding.orgLogo.show()

            binding.orgLogo.contentDescription = tenant.name
            binding.orgLogo.setBackgroundColor(Color.WHITE)
            // The header logo is requested at twice its height in width; for example, a 48 px
            // dimension asks for 96 x 48. This local logoWidth is separate from the field used for
            // cards.
            val logoHeight = resources.getDimension(R.dimen.event_list_header_org_logo_height)
                    .roundToInt()
            val logoWidth = logoHeight * 2
            PicassoHttp.getInstance(applicationContext)
                ?.load(tenant.logoUrl.withMaxSize(logoWidth, logoHeight))
                ?.into(binding.orgLogo)
        }

        receiver = EventsUpdateReceiver()

        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        // Converts the screen to dp and compares the shorter side against 550. For example, 1200 x
        // 1920 px at density 2 gives 600 x 960 dp; the minimum is 600, so tablet mode is on.
        val density = outMetrics.density
        val dpWidth = outMetrics.widthPixels / density
        val dpHeight = outMetrics.heightPixels / density
        val minSize = min(dpWidth, dpHeight)
        // Stored on the application object, where onBindViewHolder reads it to decide whether the
        // item layout params are the staggered-grid kind.
        EFApp.instance.isTabletMode = minSize >= 550

        // Tablet mode uses a two-column staggered grid; otherwise the list is a single vertical
        // column.
        if (EFApp.instance.isTabletMode) {
            binding.events.layoutManager = StaggeredGridLayoutManager(
                2, StaggeredGridLayoutManager.VERTICAL)
        } else {
            binding.events.layoutManager = LinearLayoutManager(this)
        }

        binding.events.setHasFixedSize(true)
        binding.events.adapter = adapter
        binding.events.itemAnimator = DefaultItemAnimator()

        binding.login.setOnClickListener {
            val intent = Intent(this, AccountLoginChooserActivity::class.java)
            intent.putExtra("TenantID", tenant.id)
            startActivity(intent)
        }

        binding.avatar.avatarLayout.setOnClickListener {
            val intent = Intent(
                this,
                ProfileActivity::class.java)
            startActivity(intent)
        }

        binding.myOrganizations.show()
        binding.myOrganizations.setOnClickListener { openMyOrgs() }
        binding.previewButton.setOnClickListener { showPreviewPopup(it) }

        // A ToggleButton flips its own checked state before this listener runs. If it ends up
        // unchecked, the user tapped the tab that was already active, so the tab is re-checked and
        // nothing reloads.
        binding.tabUpcoming.setOnClickListener {
            val tabAsToggle = it as ToggleButton
            if (tabAsToggle.isChecked) {
                setActiveTab(0)
                loadEvents()
            } else {
                tabAsToggle.isChecked = true
            }
        }

        binding.tabPast.setOnClickListener {
            val tabAsToggle = it as ToggleButton
            if (tabAsToggle.isChecked) {
                setActiveTab(1)
                loadEvents()
            } else {
                tabAsToggle.isChecked = true
            }
        }

        // Clears any text transformation from the button style, such as all-caps, so the tab
        // labels show exactly as written.
        binding.tabUpcoming.transformationMethod = null
        binding.tabPast.transformationMethod = null

        binding.accessCode.setTextColor(brandingColor)
        binding.accessCode.setOnClickListener {
            val intent = Intent(
                this,
                AccountLoginAccessCodeActivity::class.java)
            startActivity(intent)
        }

        // A fetch starts only when isComplete is explicitly false; a null value skips it. When the
        // fetched details arrive, the receiver can trigger a reload.
        if (tenant.isComplete == false) {
            Timber.v("Organization events list not complete, fetching full list")
            EFApp.instance.fetchOrganizationDetails(tenant.id, null)
        }

        // Makes sure this tenant has a SelectedTenant row; one is inserted with the current time
        // when none exists.
        var tenantInfo = EFApp.instance.daoSession
            .selectedTenantDao
            .queryBuilder()
            .where(SelectedTenantDao.Properties.TenantId.eq(tenant.id))
            .unique()
        if (tenantInfo == null) {
            tenantInfo = SelectedTenant(tenant.id, true, Date(), true, false)
            EFApp.instance.daoSession.selectedTenantDao.insert(tenantInfo)
        }
    }

    override fun onStart() {
        super.onStart()

        Analytics.logEvent_organization_events_list_opened(tenant)
    }

    override fun onResume() {
        super.onResume()

        // Listens for the "RD_Palermo_OrgLoaded" broadcast, which EventsUpdateReceiver filters by
        // tenant id and success flag.
        val filter = IntentFilter("RD_Palermo_OrgLoaded")
        registerReceiver(this.receiver, filter, Tools.generateReceiverFlags())

        // Entering the list clears any current event. It records this tenant as last viewed and
        // resets the last viewed event to 0L.
        EFApp.instance.selectedEvent = null

        SettingsManager.setLastViewedTenant(this, tenant.id)
        SettingsManager.setLastViewedTenantName(this, tenant.name)
        SettingsManager.setLastViewedEvent(this, 0L)

        // A stored profile shows the avatar and hides the login button; with no profile, the
        // reverse happens.
        val profile = EFAccountManager.getMyProfile(this)
        if (profile != null) {
            binding.avatar.avatarLayout.setAvatar(
                profile.displayPictureUrl,
                profile.givenName,
                profile.familyName,
                brandingColor)
            binding.avatar.avatarLayout.show()
            binding.login.hide()
        } else {
            binding.avatar.avatarLayout.hide()
            binding.login.show()
        }

        // Set before loadEvents so that cards bound by the following notify use the current screen
        // width.
        logoWidth = Tools.getScreenWidth(this)

        // Reapplies the styling for the tab kept in activeTab and re-queries, so returning from
        // another activity shows fresh selection states and badge counts.
        setActiveTab(activeTab)
        loadEvents()
    }

    override fun onPause() {
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered;
        // this is caught and logged, so pausing continues.
        try {
            this.unregisterReceiver(this.receiver)
        } catch (e: Exception) {
            Timber.e(e, "Exception caught while attempting to unregister receiver")
        }

        super.onPause()
    }

    /**
     * Styles the two toggles: the active tab gets a white background filter and bold
     * branding-colored text, and the other gets the disabled color and normal weight. A value
     * other than 0 or 1 changes no styling but is still stored.
     */
    private fun setActiveTab(newTab: Int) {
        val disabledColor = ContextCompat.getColor(
            this,
            R.color.MaterialDisabledTextColorInverse)

        when (newTab) {
            0 -> {
                binding.tabUpcoming.isChecked = true
                binding.tabPast.isChecked = false

                binding.tabUpcoming.background.setColorFilter(
                    Color.WHITE,
                    PorterDuff.Mode.SRC_ATOP)
                binding.tabPast.background.colorFilter = null

                binding.tabUpcoming.setTextColor(brandingColor)
                binding.tabUpcoming.setTypeface(null, Typeface.BOLD)

                binding.tabPast.setTextColor(disabledColor)
                binding.tabPast.setTypeface(null, Typeface.NORMAL)
            }

            1 -> {
                binding.tabUpcoming.isChecked = false
                binding.tabPast.isChecked = true

                binding.tabPast.background.setColorFilter(
                    Color.WHITE,
                    PorterDuff.Mode.SRC_ATOP)
                binding.tabUpcoming.background.colorFilter = null

                binding.tabPast.setTextColor(brandingColor)
                binding.tabPast.setTypeface(null, Typeface.BOLD)
                binding.tabUpcoming.setTextColor(disabledColor)
                binding.tabUpcoming.setTypeface(null, Typeface.NORMAL)
            }
        }

        activeTab = newTab
    }

    /**
     * Re-reads the tenant and runs the tab's query. It fills events, updates the empty-state views
     * and badge counts, and then refreshes the adapter. All of this runs on the calling thread.
     */
    private fun loadEvents() {
        val dm = EFApp.instance.daoSession
            .tenantDao
            .load(tenant.id)
        if (dm == null) {
            Timber.e("Tenant " + tenant.id + " was null; aborting")
            finish()
            return
        }

        // refresh() reloads the entity from the database so that a change to isActive, for example
        // after fetchOrganizationDetails, is seen here.
        dm.refresh()

        // Only an explicit false narrows the list to selected events; a null isActive keeps the
        // wider active-or-selected filter.
        val orgHasNoMobileEvents = dm.isActive == false

        var where: String
        val qb = EFApp.instance.daoSession.eventDao
            .queryBuilder()

        // Events that ended within the last day still count as upcoming
        val cal = Calendar.getInstance()
        // The cutoff is exactly 24 hours before now. At noon, the cutoff is noon yesterday, so an
        // event that ended at 18:00 yesterday still has END_DATE >= cutoff and appears under
        // upcoming.
        cal.add(Calendar.DAY_OF_YEAR, -1)
        val upcomingCutoff = cal.time

        // Past tab: events that ended before the cutoff, newest start first, with ties broken by
        // later end and then by name ascending. The raw SQL uses column names and receives the
        // cutoff as epoch milliseconds.
        if (activeTab == 1) {
            where = "TENANT_ID = ? AND END_DATE < ? AND (IS_ACTIVE = 1 OR IS_SELECTED = 1)"
            if (orgHasNoMobileEvents) {
                where = "TENANT_ID = ? AND END_DATE < ? AND IS_SELECTED = 1"
            }

            qb.where(WhereCondition.StringCondition(
                    where,
                    tenant.id,
                    upcomingCutoff.time))
                .orderDesc(EventDao.Properties.StartDate, EventDao.Properties.EndDate)
                .orderAsc(EventDao.Properties.Name)
        } else {
            where = "TENANT_ID = ? AND END_DATE >= ? AND (IS_ACTIVE = 1 OR IS_SELECTED = 1)"
            // Upcoming tab: events ending at or after the cutoff, earliest start first, then by
            // end and name, all ascending.
            if (orgHasNoMobileEvents) {
                where = "TENANT_ID = ? AND END_DATE >= ? AND IS_SELECTED = 1"
            }

            qb.where(WhereCondition.StringCondition(
                    where,
                    tenant.id,
                    upcomingCutoff.time))
                .orderAsc(
                    EventDao.Properties.StartDate,
                    EventDao.Properties.EndDate,
                    EventDao.Properties.Name)
        }

        // The list is replaced rather than merged, so events that no longer match the filter
        // disappear on the next notify.
        events.clear()
        events.addAll(qb.list())

        // The empty-state message depends on the tab: past shows the no-results text, and upcoming
        // shows the no-upcoming text.
        if (events.isEmpty()) {
            binding.noItemsText.show()
            binding.noItemsIcon.show()
            if (activeTab == 1) {
                binding.noItemsText.setText(R.string.EventsNoResults)
            } else {
                binding.noItemsText.setText(R.string.EventsNoUpcoming)
            }
        } else {
            binding.noItemsText.hide()
            binding.noItemsIcon.hide()
        }

        // Badge count is the number of active, unseen alerts plus the number of unread messages.
        // That means two count queries for each listed event.
        events.forEach { event ->
            val messageCount =
                EFApp.instance.daoSession.alertDao.queryBuilder()
                    .where(
                        AlertDao.Properties.EventId.eq(event.id),
                        AlertDao.Properties.IsActive.isNotNull,
                        AlertDao.Properties.IsActive.eq(true),
                        AlertDao.Properties.Seen.eq(false))
                    .count() +
                    EFApp.instance.daoSession.messageDao.queryBuilder()
                        .where(
                            MessageDao.Properties.EventId.eq(event.id),
                            MessageDao.Properties.IsRead.eq(false))
                        .count()
            var messageCountAsInt = 0
            try {
                messageCountAsInt = messageCount.toInt()
            } catch (e: Exception) {
                Timber.e(e, "Failed to convert long totals to int")
            }

            // Counts above 99 are stored as 99; for example, 120 alerts plus 30 messages gives a
            // badge of 99. A zero count is stored too, and the holder hides the badge for it.
            eventBadges[event.id] = messageCountAsInt.coerceAtMost(99)
        }

        adapter.notifyDataSetChanged()
    }

    private fun openMyOrgs() {
        val intent = Intent(
            this,
            MyOrgsActivity::class.java)
        startActivity(intent)
    }

    /**
     * Routing works as follows. A selected event found in the list opens EventMainActivity when
     * its navigation items exist, and EventLoaderActivity otherwise. A selected event not in the
     * list is only logged. An event not selected but marked selected in the API goes to the
     * loader. Anything else opens EventSelectionActivity, with an optional shared-element
     * transition.
     */
    internal fun openEvent(
        eventId: Long?,
        isSelected: Boolean?,
        isSelectedInApi: Boolean?,
        transitionLogo: ImageView?) {

        if (isSelected == true) {
            // The lookup uses the current events list, so a selected event from another tenant or
            // tab ends in the not-found branch.
            val event = events.find { event -> event.id == eventId }
            if (event != null) {
                val navitemCount = EFApp.instance.daoSession.navMenuItemDao.queryBuilder()
                    .where(NavMenuItemDao.Properties.EventId.eq(event.id))
                    .count()

                // No stored navigation items for the event means its content must be loaded first,
                // so the loader is started instead of the main screen.
                if (navitemCount == 0L) {
                    val intent = Intent(
                        this,
                        EventLoaderActivity::class.java)
                    intent.putExtra("EventID", eventId)

                    // The force-update extra is added only when isSelectedInApi is exactly false;
                    // null leaves it out.
                    if (isSelectedInApi == false) {
                        intent.putExtra("SchemaChangeForceUpdate", true)
                    }

                    startActivity(intent)
                    return
                } else {
                    // Set before starting the main screen; onResume clears it again when the user
                    // comes back to this list.
                    EFApp.instance.selectedEvent = event

                    Analytics.logEvent_event_entered(event)

                    val intent = Intent(
                        this,
                        EventMainActivity::class.java)
                    intent.putExtra("EventID", eventId)

                    startActivity(intent)
                    return
                }
            } else {
                Timber.e("Event couldn't be found in the list")
                return
            }
        }

        if (isSelectedInApi == true) {
            val intent = Intent(
                this,
                EventLoaderActivity::class.java)
            intent.putExtra("EventID", eventId)
            startActivity(intent)
            return
        }

        val selectionIntent = Intent(
            this,
            EventSelectionActivity::class.java)
        selectionIntent.putExtra("EventID", eventId)
        // The shared-element name "logo" matches the transitionName that EventHolder sets on the
        // card logo just before this call.
        if (transitionLogo != null) {
            val activityOptions = ActivityOptions.makeSceneTransitionAnimation(
                this,
                transitionLogo,
                "logo")
            startActivity(selectionIntent, activityOptions.toBundle())
        } else {
            startActivity(selectionIntent)
        }
    }

    /**
     * Anchors the events_context menu to the tapped view; only the preview item is handled, and
     * any other item returns false.
     */
    private fun showPreviewPopup(v: View) {
        val popup = PopupMenu(this, v)
        popup.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.preview) {
                showPreviewPrompt()
                return@setOnMenuItemClickListener true
            }

            false
        }

        popup.menuInflater.inflate(R.menu.events_context, popup.menu)
        popup.show()
    }

    /**
     * Asks for a preview code. The input turns off suggestions and requests capital letters. Blank
     * input is ignored; other input goes to tryPreviewCode.
     */
    private fun showPreviewPrompt() {
        val inflater = LayoutInflater.from(this)
        @SuppressLint("InflateParams") // Non-standard AlertDialog layout
        val view = inflater.inflate(R.layout.dialog_edittext, null)
        val input = view.findViewById<EditText>(R.id.editText).apply {
            inputType =
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or
                InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
        }

        val builder = AlertDialog.Builder(this)
            .setTitle(getString(R.string.EventCodeDialogTitle))
            .setMessage(getString(R.string.EventCodeDialogMessage))
            .setView(view)
            .setPositiveButton(getString(R.string.Add)) { _, _ ->
                val value = input.text.toString().trim { it <= ' ' }
                if (!value.isBlank()) {
                    tryPreviewCode(value)
                }
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> }

        builder.show()
    }

    /**
     * Finds the loading dialog by the tag used in tryPreviewCode; if no fragment with that tag
     * exists, nothing happens.
     */
    private fun dismissLoadingDialog() {
        (supportFragmentManager.findFragmentByTag("LoadingDialogFragment") as? LoadingDialogFragment)
            ?.dismissAllowingStateLoss()
    }

    /**
     * Rejects any code that is not exactly 8 characters with a no-match toast, before any dialog
     * or network work starts.
     */
    private fun tryPreviewCode(previewCode: String) {
        if (previewCode.isEmpty() || previewCode.length != 8) {
            toast(R.string.EventCodeNoMatch)
            return
        }

        Timber.v("Performing lookup for preview code $previewCode")
        val dialogMessage = getString(R.string.DialogMessageLoading)
        // The tag "LoadingDialogFragment" is how the dialog is found and dismissed again on every
        // exit path of the coroutine below.
        val fm = supportFragmentManager
        LoadingDialogFragment.newInstance(dialogMessage)
            .show(fm, "LoadingDialogFragment")

        // The request, JSON parsing and database writes run on the IO dispatcher; dismissing the
        // dialog and opening the event switch to Main.
        CoroutineScope(Dispatchers.IO).launch {
            var previewEvent: Event? = null

            try {
                val response = EventsApi.verifyPreviewEvent(
                    this@EventsActivity,
                    previewCode)
                // Only a String payload is accepted; any other type ends the lookup with an error
                // toast and a dismissed dialog.
                val rawResponse = response.data as? String

                if (rawResponse == null) {
                    Timber.e("Failed to parse API response")
                    this@EventsActivity.toast(
                        R.string.ErrorUnableToLoadPreviewEvent,
                        Toast.LENGTH_LONG)
                    withContext(Dispatchers.Main) { dismissLoadingDialog() }
                    return@launch
                }

                val jsonResponse = JSONObject(rawResponse)

                // An embedded organization is parsed and inserted if it is not already stored, and
                // it gets a SelectedTenant row. Failures here are only logged, so the event can
                // still be parsed.
                if (jsonResponse.has("organization")) {
                    try {
                        val org = EFApp.instance.parseOrganization(
                            jsonResponse.optJSONObject("organization")?.toString(),
                            null)

                        if (org != null && org.id != null) {
                            val orgCheck: Tenant? = EFApp
                                .instance
                                .daoSession
                                .tenantDao
                                .load(org.id)

                            if (orgCheck == null) {
                                EFApp.instance.daoSession.tenantDao.insert(org)
                            }

                            val orgInfo = EFApp
                                .instance
                                .daoSession
                                .selectedTenantDao
                                .queryBuilder()
                                .where(SelectedTenantDao.Properties.TenantId.eq(org.id))
                                .unique()
                            if (orgInfo == null) {
                                val info = SelectedTenant(
                                    org.id,
                                    true,
                                    Date(),
                                    true,
                                    false)
                                EFApp.instance.daoSession.selectedTenantDao.insert(info)
                            }
                        }
                    } catch (e: Exception) {
                        Timber.e(e, "Failed to parse embedded organization details")
                    }
                }

                // optLong returns 0 when "organizationID" is absent. The parsed event is opened
                // later, after the coroutine switches back to the main thread.
                previewEvent = EFApp.instance.parseAbbreviatedEvent(
                    jsonResponse,
                    jsonResponse.optLong("organizationID"))
            } catch (e: Exception) {
                Timber.e(
                    e,
                    "Exception caught while attempting to parse preview event verification " +
                            "response")
                this@EventsActivity.toast(
                    R.string.ErrorUnableToLoadPreviewEvent,
                    Toast.LENGTH_LONG)
                withContext(Dispatchers.Main) { dismissLoadingDialog() }
                return@launch
            }

            // The dialog is dismissed first, so it closes even when no event was parsed. A null
            // previewEvent then ends the block, and a parsed one is routed through openEvent with
            // no transition view.
            withContext(Dispatchers.Main) {
                (supportFragmentManager.findFragmentByTag("LoadingDialogFragment") as? LoadingDialogFragment)
                    ?.dismissAllowingStateLoss()

                val event = previewEvent ?: return@withContext
                openEvent(event.id, event.isSelected, event.isSelectedInApi, null)
            }
        }
    }
    
    /**
     * Finds its child views once. The bound event is stored so the card click can act on whatever
     * was last bound to this recycled holder.
     */
    private inner class EventHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView) {
        private val cardView: CardView = itemView.findViewById(R.id.card)
        private var event: Event? = null
        private val logo: ImageView = itemView.findViewById(R.id.logo)
        private val status: ImageView = itemView.findViewById(R.id.status)
        private val caption: TextView = itemView.findViewById(R.id.caption)
        private val badge: TextView = itemView.findViewById(R.id.badge)

        init {
            cardView.setOnClickListener { openItem() }
        }

        /**
         * Does nothing before the first bind. A shared-element transition is used only when the
         * event has a real logo URL; otherwise the placeholder is shown and no transition view is
         * passed.
         */
        private fun openItem() {
            if (event != null) {
                if (event!!.logoUrl.isNullOrBlank() || event!!.logoUrl == "null") {
                    this@EventsActivity.openEvent(
                        event!!.id,
                        event!!.isSelected,
                        event!!.isSelectedInApi,
                        null)
                } else {
                    logo.transitionName = "logo"
                    this@EventsActivity.openEvent(
                        event!!.id,
                        event!!.isSelected,
                        event!!.isSelectedInApi,
                        logo)
                }
            }
        }

        /**
         * Fills a card from one event. It sets the logo or placeholder, the branding-colored
         * caption with name and date/location, the status icon, the badge and the tag for the
         * event id.
         */
        fun bindResult(newEvent: Event) {
            event = newEvent
            logo.show()

            if (newEvent.logoUrl.isNullOrBlank() || newEvent.logoUrl == "null") {
                logo.setImageResource(R.drawable.event_card_placeholder)
            } else {
                PicassoHttp.getInstance(applicationContext)
                    ?.load(newEvent.logoUrl.withMaxSize(logoWidth))
                    ?.into(logo)
            }

            // Each card uses the event's own branding color, not the activity's brandingColor.
            val brandingColor = newEvent.brandingColor
            caption.background = ColorDrawable(brandingColor)
            // Clears the shared buffer so the formatter starts empty for this card's date and
            // location text.
            formatterSb.setLength(0)

            // The first card gets a different date/location format than the rest
            caption.text = Tools.fromHtml(
                newEvent.name + "<br>" +
                        Tools.generateDateAndLocationStringForEvent(
                            this@EventsActivity,
                            formatter,
                            newEvent,
                            if (adapterPosition == 0) 3 else 1))
            caption.setTextColor(ContextCompat.getColor(
                this@EventsActivity,
                R.color.MaterialPrimaryTextColorInverse))

            // Status icons follow a priority order: selected, then selected in the API, then
            // protected (a non-blank authentication value other than "null"). With none of these,
            // the icon is hidden.
            if (newEvent.isSelected == true) {
                status.setImageResource(R.drawable.event_icon_selected_eventlist)
                status.show()
            } else if (newEvent.isSelectedInApi == true) {
                status.setImageResource(R.drawable.event_icon_download_eventlist)
                status.show()
            } else if (newEvent.authentication.isNullOrBlank() ||
                newEvent.authentication == "null") {
                status.hide()
            } else {
                status.setImageResource(R.drawable.event_icon_protected_eventlist)
                status.show()
            }

            // The badge appears only when a count above zero is recorded; a missing entry, null or
            // zero hides it.
            if (!eventBadges.containsKey(newEvent.id)) {
                badge.hide()
            } else {
                val totalMessages = eventBadges[newEvent.id]
                if (totalMessages == null || totalMessages <= 0) {
                    badge.hide()
                } else {
                    badge.show()
                    badge.text = totalMessages.toString()
                }
            }

            // Stores the event id on the status icon under the eventListItemId key.
            status.setTag(R.id.eventListItemId, newEvent.id)
        }
    }

    /**
     * Creates holders from listitem_events and binds them from the activity's events list by
     * position.
     */
    private inner class EventsAdapter : RecyclerView.Adapter<EventHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventHolder {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(
                    R.layout.listitem_events,
                    parent,
                    false)

            return EventHolder(view)
        }

        override fun onBindViewHolder(holder: EventHolder, position: Int) {
            // In tablet mode the first card spans both grid columns. Every other card must reset
            // isFullSpan to false, because a recycled view can still carry the full-span setting
            // from position 0.
            if (EFApp.instance.isTabletMode && position == 0) {
                val layoutParams =
                    holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
                layoutParams.isFullSpan = true
            } else if (EFApp.instance.isTabletMode) {
                val layoutParams =
                    holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
                layoutParams.isFullSpan = false
            }

            holder.bindResult(events[position])
        }

        /**
         * Returns the event's database id for the position.
         */
        override fun getItemId(position: Int): Long {
            return events[position].id
        }

        override fun getItemCount(): Int {
            return events.size
        }
    }

    /**
     * Reloads the list only when the broadcast's TenantID equals this tenant and its "Success"
     * extra is true; any other broadcast is ignored.
     */
    inner class EventsUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            val thisTenantID = intent.getLongExtra("TenantID", 0L)
            if (thisTenantID == tenant.id) {
                val updateEvents = intent.getBooleanExtra(
                    "Success",
                    false)
                if (updateEvents) {
                    loadEvents()
                }
            }
        }
    }
}
