package com.telrerix.eventsential.activity.events

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.events.eventbag.EventBagBusinessCardsActivity
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.activity.shared.CustomContentListActivity
import com.telrerix.eventsential.activity.shared.FeedActivity
import com.telrerix.eventsential.activity.shared.WebViewActivity
import com.telrerix.eventsential.activity.system.AccessDeniedActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.fragment.events.DashboardFragment
import com.telrerix.eventsential.fragment.events.DirectoryFragment
import com.telrerix.eventsential.fragment.events.EventAlertsFragment
import com.telrerix.eventsential.fragment.events.EventConversationsFragment
import com.telrerix.eventsential.fragment.events.EventDetailsFragment
import com.telrerix.eventsential.fragment.events.ExhibitorsFragment
import com.telrerix.eventsential.fragment.events.MapsFragment
import com.telrerix.eventsential.fragment.events.ScheduleFragment
import com.telrerix.eventsential.fragment.events.SpeakersFragment
import com.telrerix.eventsential.fragment.events.TimelineFragment
import com.telrerix.eventsential.fragment.events.appts.hostview.HostedAppointmentsHostOnDemandDashboardFragment
import com.telrerix.eventsential.greendao.Event
import com.telrerix.eventsential.greendao.NavMenuItem
import com.telrerix.eventsential.model.ContentStash
import com.telrerix.eventsential.util.Extensions.appendAuthToken
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.loadMenuIcon
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.SettingsManager
import timber.log.Timber

/**
 * The event's main screen (EventID, checked through ContextEventID): the event's menu (its
 * NavMenuItem rows, in their order) in a drawer, and the selected item's screen. On start it opens
 * SelectedItemHref, else the item last viewed in the event, else the first item. The event's
 * banner ad shows below when the event has advertising.
 */
class EventMainActivity : BaseActivity() {
    /**
     * This one list backs both the adapter and the click handler, so a click position always
     * indexes the row that was drawn.
     */
    private val navItems = ArrayList<NavMenuItem>()
    /**
     * Stays null when onCreate exits early; every use goes through a safe call.
     */
    private var drawer: DrawerLayout? = null
    private var drawerToggle: ActionBarDrawerToggle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_eventmain)
        if (contextInvalid) {
            finish()
            return
        }

        // An event that is already selected wins, even over an EventID extra that names another
        // event.
        val event = EFApp.getInstance().selectedEvent ?: EFApp.getInstance().daoSession.eventDao.load(intent.getLongExtra("EventID", 0))
        if (event == null) {
            finish()
            return
        }
        // Stored as the selection because openItem, showScreen and the adapter read EFApp's
        // selectedEvent, not this local.
        EFApp.getInstance().selectedEvent = event
        SettingsManager.setLastViewedEvent(this, event.id)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setUpActionBar(toolbar, brandingColor, false)?.title = event.name
        setUpInsets(findViewById<ViewGroup>(R.id.root), findViewById<View>(R.id.statusBarInset), findViewById<View>(R.id.navBarInset), brandingColor)
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawerLayout)
        drawer = drawerLayout
        // The toggle listens to the drawer, and syncState makes the toolbar's menu icon match the
        // drawer's current open or closed state.
        drawerToggle = ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.EventMenuOpen, R.string.EventMenuClose).also {
            drawerLayout.addDrawerListener(it)
            it.syncState()
        }

        findViewById<TextView>(R.id.title).text = event.name
        // A null sortOrder counts as 0, and sortedBy is stable. Sort orders [2, null, 1] give the
        // order null, 1, 2, and ties keep the event's order.
        navItems.addAll(event.navMenuItems.sortedBy { it.sortOrder ?: 0 })
        val navMenu = findViewById<ListView>(R.id.navMenu)
        navMenu.adapter = NavItemAdapter(this, navItems)
        navMenu.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ -> selectItem(navItems[position]) }

        loadBannerAd(event, null, findViewById<ImageView>(R.id.adBanner), "Banner", "320x50")

        // Runs only on first creation; after recreation the fragment manager restores the screen
        // that was showing.
        if (savedInstanceState == null) {
            // The first non-null value wins: the intent's href, then the href last viewed in this
            // event, then the first menu item's href.
            val href = intent.getStringExtra("SelectedItemHref")
                ?: SettingsManager.getLastViewedEventMenuItem(this, event.id!!)
                ?: navItems.firstOrNull()?.href
            // Event details are the fallback when no href exists or none of the routes can open
            // it. This fallback is not remembered as last viewed.
            if (href == null || !selectItem(href))
                showScreen(EventDetailsFragment(), null, null)
        }
    }

    /**
     * Opens one of the event's menu items by its href (the first item with it, or the built-in
     * screen the href names). Returns false when nothing opens for it.
     */
    fun selectItem(href: String): Boolean {
        // Matching ignores case and takes the first item when hrefs repeat. With no match, the
        // href is still routed, but without an item, so it cannot reach an information page.
        val item = navItems.firstOrNull { it.href.equals(href, ignoreCase = true) }
        return if (item != null) selectItem(item) else openItem(href, null)
    }

    /**
     * A null href becomes "", which matches no route, but the item's eventItemId can still open
     * its information page in itemIntent.
     */
    private fun selectItem(item: NavMenuItem): Boolean = openItem(item.href ?: "", item)

    /** Routes an href (and the menu item that carries it, if any) to its screen. */
    private fun openItem(href: String, item: NavMenuItem?): Boolean {
        val event = EFApp.getInstance().selectedEvent ?: return false
        val name = item?.title
        val screen: Fragment? = when {
            href.equals("screen://schedule", true) -> ScheduleFragment()
            href.equals("screen://speakers", true) -> SpeakersFragment()
            href.equals("screen://exhibitors", true) -> ExhibitorsFragment()
            href.equals("screen://announcements", true) -> EventAlertsFragment()
            href.equals("screen://timeline", true) -> TimelineFragment()
            href.startsWith("screen://conversations", true) -> EventConversationsFragment().apply {
                arguments = Bundle().apply { putLong("EventID", event.id!!) }
            }
            href.equals("screen://maps", true) -> MapsFragment()
            href.equals("screen://directory", true) -> DirectoryFragment()
            href.startsWith("screen://dashboard", true) -> DashboardFragment()
            href.startsWith("screen://my-appointments/", true) || href.startsWith("screen://appointment-scheduler/", true) ->
                appointmentDashboard(href.substringAfterLast('/'))
            href.equals("screen://about", true) -> EventDetailsFragment()
            else -> null
        }
        if (screen != null) {
            showScreen(screen, href, name)
            return true
        }

        // Hrefs that no route accepts are logged and reported as false, which sends onCreate to
        // the details fallback.
        val intent = itemIntent(event, href, item) ?: run {
            Timber.e("Unrecognized event menu item: $href")
            return false
        }
        // Each started screen gets both the event id and the context id of this event.
        intent.putExtra("EventID", event.id)
        intent.putExtra("ContextEventID", event.id)
        // A Name set by itemIntent, such as a feed's info name, is kept over the menu title.
        if (!intent.hasExtra("Name")) intent.putExtra("Name", name)
        drawer?.closeDrawer(GravityCompat.START)
        startActivity(intent)
        return true
    }

    /**
     * The appointment dashboard for a hosted appointment configuration (configId): the attendee's.
     */
    /** The host's dashboard when the user hosts this configuration, the attendee's otherwise. */
    private fun appointmentDashboard(configId: String): Fragment =
        HostedAppointmentsHostOnDemandDashboardFragment.forConfiguration(EFApp.getInstance().selectedEvent?.id, configId)

    /** The screen of an item that opens in an activity of its own: game, event bag, information, link, list. */
    private fun itemIntent(event: Event, href: String, item: NavMenuItem?): Intent? {
        // These two fixed hrefs are checked before any information lookup.
        if (href.equals("screen://leaderboard", true)) return Intent(this, GameLeaderboardActivity::class.java)
        if (href.equals("screen://event-bag", true)) return Intent(this, EventBagBusinessCardsActivity::class.java)

        // An item that stands for one of the event's information pages: feed, HTML, link or page.
        val info = item?.eventItemId?.let { EFApp.getInstance().daoSession.informationDao.load(it) }
        // Information routes go in order: RSS feed, WYSIWYG HTML, content URL, then the plain
        // detail screen.
        if (info != null) {
            return when {
                "RSS".equals(info.informationType, true) -> {
                    // The feed JSON travels through ContentStash rather than the intent; only the
                    // id and name go as extras.
                    ContentStash.setActiveFeedJson(info.extractedContent)
                    Intent(this, FeedActivity::class.java).putExtra("InfoID", info.id).putExtra("Name", info.name)
                }
                "WYSIWYG".equals(info.informationType, true) -> {
                    ContentStash.setActiveTextBlob(info.aboutContent)
                    Intent(this, WebViewActivity::class.java).putExtra("ContentType", "HTML").putExtra("Title", item.title).putExtra("InterceptItemLinks", true)
                }
                // The literal text "null" counts as no URL.
                !info.contentUrl.isNullOrBlank() && info.contentUrl != "null" -> {
                    var url = if (info.contentUrl.startsWith("http")) info.contentUrl else (if (info.isGateway == true) "https://" else "http://") + info.contentUrl
                    // Only gateway pages get the user's auth token appended.
                    if (info.isGateway == true) url = url.appendAuthToken(this)
                    Intent(this, WebViewActivity::class.java).putExtra("ContentType", "URL").putExtra("URL", url).putExtra("Title", item.title)
                        .putExtra("InterceptItemLinks", true)
                }
                else -> Intent(this, EventInfoDetailActivity::class.java).putExtra("InfoID", info.id)
            }
        }

        if (href.startsWith("http", true))
            return Intent(this, WebViewActivity::class.java).putExtra("URL", href).putExtra("Title", item?.title).putExtra("Fit", true)

        if (href.startsWith("list://", true)) {
            val listId = href.substring(7)
            // A locked list opens the access-denied screen with the event's instructions instead
            // of the list.
            if (isLocked(event, href)) {
                return Intent(this, AccessDeniedActivity::class.java).putExtra("Title", item?.title)
                    .putExtra("Subtitle", event.lockedItemInstructions)
            }
            return Intent(this, CustomContentListActivity::class.java).putExtra("id", listId)
        }
        return null
    }

    /** A custom list whose resource requirement the user does not meet is locked. */
    private fun isLocked(event: Event, href: String?): Boolean {
        // Only custom lists can be locked.
        if (href == null || !href.startsWith("list://", true)) return false
        // A list with no stored definition counts as unlocked.
        val list = EFApp.getInstance().daoSession.customListDefinitionDao.load(href.substring(7)) ?: return false
        return !list.resourceRequirementId.isNullOrBlank() &&
            (!EFAccountManager.isLoggedIn() || !EFAccountManager.canAccessResource(event.id, null, list.resourceRequirementId))
    }

    /** Puts an item's screen in the content area; an item of the menu is remembered for the event. */
    private fun showScreen(fragment: Fragment, href: String?, title: String?) {
        val event = EFApp.getInstance().selectedEvent ?: return
        // Only routed hrefs are remembered; the details fallback passes null.
        if (href != null) SettingsManager.setLastViewedEventMenuItem(this, event.id!!, href)
        // A screen without an item title shows the event name.
        supportActionBar?.title = title ?: event.name
        drawer?.closeDrawer(GravityCompat.START)
        // The tag is the fragment's simple class name.
        supportFragmentManager.beginTransaction().replace(R.id.fragmentStub, fragment, fragment.javaClass.simpleName).commit()
    }

    /** The item screens start their pickers and composers through this activity; the results go on to the screen shown. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results go to whatever fragment currently fills the content area, whichever screen that
        // is.
        supportFragmentManager.findFragmentById(R.id.fragmentStub)?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The toggle handles the toolbar's home button to open and close the drawer.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        drawerToggle?.onOptionsItemSelected(item) == true || super.onOptionsItemSelected(item)

    /** The menu's rows, as the organization's menu list draws its items. */
    private inner class NavItemAdapter(ctx: Context, items: List<NavMenuItem>) :
        ArrayAdapter<NavMenuItem>(ctx, R.layout.listitem_engagefullynext_menu_list_item, items) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled row is reused; otherwise the menu row layout is inflated.
            val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.listitem_engagefullynext_menu_list_item, parent, false)
            val item = getItem(position) ?: return view
            // The row layout's header and badge are never used here, so both are hidden.
            view.findViewById<View>(R.id.header).hide()
            view.findViewById<TextView>(R.id.label).text = item.title
            view.findViewById<ImageView>(R.id.icon).apply {
                imageTintList = ColorStateList.valueOf(brandingColor)
                loadMenuIcon(item.icon, true, false)
            }
            view.findViewById<View>(R.id.badge).hide()
            // The lock state is worked out again each time a row is drawn. It is false when no
            // event is selected.
            val locked = EFApp.getInstance().selectedEvent?.let { isLocked(it, item.href) } == true
            view.findViewById<View>(R.id.lock).apply { if (locked) show() else hide() }
            view.findViewById<View>(R.id.statusContainer).apply { if (locked) show() else hide() }
            return view
        }
    }
}
