/*
 * Runs the organization screens end to end under Robolectric, from sign-in and the catalog load
 * through the organization loader to the home, its menu, My organizations, the contact search and
 * the thread picker. Private helpers wrap the repeated steps. tapView scrolls every RecyclerView
 * until a label shows and clicks its nearest clickable ancestor. loaded pushes a loader intent
 * past the widget onboarding. addByName, joinByPreviewCode and removeOnMyOrgs act on the add,
 * welcome and My organizations screens. serverHolds reads the test server's in-memory account
 * records by reflection and waits until they match the expected selections and no local selection
 * row is still marked modified. Most tests call signIn first; the shortcut test edits the server's
 * organizations before it.
 */
package com.telrerix.eventsential.activity.organizations

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.AbsListView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.telrerix.eventsential.R
import com.telrerix.eventsential.TestScreens
import com.telrerix.eventsential.activity.account.MyOrgsActivity
import com.telrerix.eventsential.activity.account.WelcomeActivity
import com.telrerix.eventsential.activity.hl.old.HLOldCommunityActivity
import com.telrerix.eventsential.activity.organizations.engagefullynext.ENMainActivity
import com.telrerix.eventsential.activity.shared.MessagesDetailActivity
import com.telrerix.eventsential.activity.shared.MessagesListActivity
import com.telrerix.eventsential.activity.shared.WebViewActivity
import com.telrerix.eventsential.activity.system.OrgWidgetOnboardingActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.widget.DashboardWidgetProvider
import kotlinx.serialization.json.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers.getField
import stubs.ef.arr
import stubs.ef.b
import stubs.ef.l
import stubs.ef.s
import stubs.ef.with

/**
 * The organization home as Ada reaches it on the local server: the loader opens the seed
 * organization's home, whose menu grid badges the unread announcements and routes a web link, a
 * built-in screen, a custom list and a feed to screens that show them; the dashboard widget counts
 * the unread; adding an organization finds it by name, the welcome search by its preview code; My
 * organizations removes one; the thread picker counts the unread.
 */
@RunWith(RobolectricTestRunner::class)
class OrgHomeTest : TestScreens() {
    /**
     * Only a shown TextView whose whole text equals the label matches; hidden views and other view
     * types are skipped, so a row that is not bound yet is not found, which is why tapView scrolls
     * first.
     */
    private fun labelled(a: Activity, label: String) = views(a.window.decorView).firstOrNull { it.isShown && (it as? TextView)?.text?.toString() == label }

    /**
     * Taps the item labelled [label] (its nearest clickable parent), scrolling the lists to it, and
     * returns the screen it starts.
     */
    private fun tapView(a: Activity, label: String): Intent {
        // Each list moves one position at a time until the label appears. For a ten-item list
        // without the label, all ten positions are visited before the next list is tried.
        for (list in views(a.window.decorView).filterIsInstance<RecyclerView>()) {
            // A list without an adapter counts as zero items and is skipped.
            for (i in 0 until (list.adapter?.itemCount ?: 0)) {
                if (labelled(a, label) != null) break
                list.scrollToPosition(i)
                // The screen settles after each scroll so that rows at the new position exist
                // before labelled checks again.
                idle()
            }
        }
        var v: View? = labelled(a, label)
        // Climbs from the label to the first clickable ancestor, or stops at a row whose parent is
        // an AbsListView, because such rows take their clicks through the list.
        while (v != null && !v.isClickable && v.parent !is AbsListView) v = v.parent as? View
        val list = v?.parent as? AbsListView
        // For an AbsListView row, performItemClick fires the list's item listener with the row's
        // position. Otherwise the view is clicked directly. v!! throws when the label was never
        // found, which fails the test here.
        if (list != null) list.performItemClick(v, list.getPositionForView(v), 0) else v!!.performClick()
        return next(a, "the screen that $label opens")
    }

    /** The screen that the loader opens for [intent]: after an organization's first download, through the widget onboarding, closed with Back. */
    private fun loaded(intent: Intent): Intent {
        // The cast fails the test unless the loader's first screen is the widget onboarding.
        val onboarding = open(next(open(OrgLoaderActivity::class.java, intent), "the widget onboarding")) as OrgWidgetOnboardingActivity
        // Back ends the onboarding, and the screen it then starts is the one that the caller
        // checks.
        onboarding.onBackPressedDispatcher.onBackPressed()
        return next(onboarding, "the organization's screen")
    }

    /** Signed in as Ada with the organization catalog loaded, as the launcher and login leave it. */
    private fun signIn() {
        logIn(profile = true)
        // The block given to loadCatalog reads tenant 2 from the local database; tenants 1 and 2
        // are the two that these tests open.
        loadCatalog { app.daoSession.tenantDao.load(2L) }
    }

    /** Adds the organization [name] that the search for [term] finds on the add screen; returns the loader it starts. */
    private fun addByName(term: String, name: String): Intent {
        val add = open(OrgAddActivity::class.java)
        val search = add.findViewById<EditText>(R.id.search)
        search.setText(term)
        // Fires the search the way the keyboard's search key would, through the field's editor
        // action.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
        return tapView(add, name)
    }

    /** Joins the organization [name] that the welcome search finds by its preview [code] ("Yes" on the confirmation). */
    private fun joinByPreviewCode(code: String, name: String) {
        val welcome = open(WelcomeActivity::class.java)
        val search = welcome.findViewById<EditText>(R.id.search)
        search.setText(code)
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        tap(welcome, name)
        // Tapping the search result starts a confirmation screen, which is opened so that its Yes
        // button can be tapped.
        val confirm = open(next(welcome, "the confirmation"))
        tap(confirm, app.getString(R.string.OnboardingOrgPreselectDialogYes))
        // Consumes the screen that the confirmation starts; the caller does not use it.
        next(confirm)
    }

    /** Removes the organization [name] on My organizations: a long press on it, then Delete. */
    private fun removeOnMyOrgs(name: String): MyOrgsActivity {
        val myOrgs = open(MyOrgsActivity::class.java, visible = true)
        // Walks up from the label to the view directly inside the RecyclerView, which is the row,
        // and long-presses it to start the multi-select action mode. first throws if the label is
        // not inside a RecyclerView.
        generateSequence(waitFor(name) { labelled(myOrgs, name) } as View) { it.parent as? View }.first { it.parent is RecyclerView }.performLongClick()
        // The action mode is read by reflection from the AppCompat delegate's field, and Delete
        // runs through its menu.
        getField<ActionMode>(myOrgs.delegate, "mActionMode").menu.performIdentifierAction(R.id.delete, 0)
        return myOrgs
    }

    /** Waits until the server holds [orgs] (organization to active) as Ada's selected organizations, all sent. */
    private fun serverHolds(vararg orgs: Pair<Long, Boolean>) = waitUntil("the server's organizations ${orgs.toList()}") {
        // The server's "db" map holds JSON records by collection; the signed-in account is the
        // record with id "u-ada".
        val ada = getField<Map<String, List<JsonObject>>>(ef, "db").getValue("accounts").first { it.s("id") == "u-ada" }
        // Turns each selected organization into id to active flag, for example {1=true, 2=false},
        // and compares that map with the expected pairs in any order.
        ada.arr("selectedOrganizations").associate { it.l("organizationID") to it.b("isActive") } == orgs.toMap() &&
            app.daoSession.selectedTenantDao.loadAll().none { it.isModified == true }
    }

    @Test
    fun theLoaderOpensTheOrgHome_whoseMenuOpensItsScreens() {
        signIn()
        // Tenant 1's loader must lead to the home activity that the rest of the test opens.
        val next = loaded(Intent().putExtra("TenantID", 1L))
        assertEquals(ENMainActivity::class.java.name, next.component?.className)

        // The home shows the content that arrives after it opens, with the menu's first items as shortcuts.
        val home = open(ENMainActivity::class.java, next, true)
        // The label only appears once the organization's content has arrived after the home
        // opened.
        waitFor("the org content") { labelled(home, "Spring tool swap") }
        // The announcement shortcut starts a screen whose AlertID is 32. The default of 0 makes a
        // missing extra fail the check.
        assertEquals(32L, tapView(home, "Fair tickets on sale").getLongExtra("AlertID", 0))
        val alerts = open(tapView(home, "Announcements"))
        waitFor("the announcements") { labelled(alerts, "Winter opening hours") }
        val promo = open(tapView(home, "Spring tool swap"))
        tap(promo, "Sign up")
        // Sign up starts a screen that carries the promotion's link in its "URL" extra.
        assertEquals("https://harbour-makers.example/swap", shadowOf(promo).nextStartedActivity.getStringExtra("URL"))
        val tabs = views(home.window.decorView).filterIsInstance<BottomNavigationView>().first()

        // Selecting the menu tab shows the menu grid that the next taps use.
        tabs.selectedItemId = R.id.menu
        idle()
        // Joining the texts with "|" checks their order: the badge "2" sits between the
        // Announcements label and the next item's label, so it belongs to Announcements.
        assertTrue(texts(home).joinToString("|").contains("Announcements|2|Messages"))
        val web = tapView(home, "Book a workshop")
        assertEquals(WebViewActivity::class.java.name, web.component?.className)
        assertEquals("https://harbour-makers.example/workshops", web.getStringExtra("URL"))
        // The built-in screen item opens the old community screen, which shows a prompt to get the
        // members' app with a Play store button.
        val memberApp = open(tapView(home, "Member app"))
        assertEquals(HLOldCommunityActivity::class.java, memberApp.javaClass)
        assertTrue(texts(memberApp).containsAll(listOf("Get the Guild Members app.", app.getString(R.string.LayoutGetOnGooglePlay))))
        val messages = tapView(home, "Messages")
        assertEquals(MessagesListActivity::class.java.name, messages.component?.className)
        val conversations = open(messages)
        waitFor("the organization's messages") { labelled(conversations, "Ben Okafor") }
        // A widget created through the shadow manager renders the dashboard layout, and its
        // conversation line counts the one unread message.
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val widget = widgets.getViewFor(widgets.createWidget(DashboardWidgetProvider::class.java, R.layout.widget_dashboard))
        assertEquals("Conversations: 1 unread", widget.findViewById<TextView>(R.id.widgetConversations).text.toString())

        // A custom list item's detail shows the fields that its list definition includes.
        val list = open(tapView(home, "Members' resources"))
        // The list's rows arrive after it opens, so the test waits before tapping one.
        waitFor("the list") { labelled(list, "Workshop safety guide") }
        val item = open(tapView(list, "Workshop safety guide"))
        assertTrue(texts(item).containsAll(listOf("Workshop safety guide", "https://harbour-makers.example/safety")))
        // The Room field is matched by prefix because its line may carry more text after the
        // value.
        assertTrue(texts(item).any { it.startsWith("Room: Woodshop") })

        // A feed entry with only a link opens the page that it links to.
        val entry = open(tapView(open(tapView(home, "Guild news")), "Repair evening recap"))
        val page = views(entry.window.decorView).filterIsInstance<WebView>().first()
        // The shadow WebView's last loaded URL shows which page the entry opened.
        assertEquals("https://harbour-makers.example/news/repair-evening", shadowOf(page).lastLoadedUrl)
    }

    @Test
    fun theShortcutOfAOneItemMenuRemovedOnTheHome_staysRemovedWhenTheHomeOpensAgain() {
        // The server's seed organizations are edited before sign-in, so the device downloads them
        // as changed.
        val orgs = getField<MutableMap<String, MutableList<JsonObject>>>(ef, "db").getValue("organizations")
        // Keeps only the Announcements item in organization 0's menu, making it a one-item menu.
        // The copy made by with replaces the stored record.
        orgs[0] = orgs[0].with("navMenuItems" to orgs[0].arr("navMenuItems").filter { it.s("name") == "Announcements" })
        signIn()
        val next = loaded(Intent().putExtra("TenantID", 1L))
        val home = open(ENMainActivity::class.java, next, true)
        // The shortcut strip is found by its "Shortcuts" tag and must contain the Announcements
        // card.
        val shortcuts = waitFor("the shortcut") { views(home.window.decorView).firstOrNull { it.tag == "Shortcuts" && "Announcements" in texts(it) } }
        // A long press on the card asks whether to delete the shortcut.
        views(shortcuts).first { it.id == R.id.card }.performLongClick()
        // The matching fragment is returned so that its dialog's positive button can be clicked.
        val prompt = waitFor("the delete prompt") { // (the home may also prompt to link the member identity)
            home.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().firstOrNull { it.arguments?.getString("title") == app.getString(R.string.EngagefullyNextDeleteShortcutTitle) }
        }
        (prompt.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick() // Delete
        // Deletion is confirmed in the local shortcut table rather than on screen.
        waitUntil("the shortcut removed") { app.daoSession.tenantNavMenuItemShortcutDao.count() == 0L }

        // Reopening the home must not rebuild the shortcut from the one-item menu, so the table
        // stays at 0 rows.
        open(ENMainActivity::class.java, next, true)
        assertEquals(0L, app.daoSession.tenantNavMenuItemShortcutDao.count())
    }

    @Test
    fun addingAnOrganizationFindsItByName_andTheLoaderOpensItsEvents() {
        signIn()
        // The term "quayside" finds the organization, and tapping it starts the loader for tenant
        // 2.
        val loaderIntent = addByName("quayside", "Quayside Repair Cafe")
        assertEquals(OrgLoaderActivity::class.java.name, loaderIntent.component?.className)
        assertEquals(2L, loaderIntent.getLongExtra("TenantID", 0))

        val next = loaded(loaderIntent)
        // For tenant 2 the loader ends on the old events screen, not on the home used for tenant
        // 1.
        assertEquals(OldEventsActivity::class.java.name, next.component?.className)
    }

    @Test
    fun anOrganizationRemovedOnMyOrgs_keepsTheOtherOneOnTheServer() {
        signIn()
        // Tenant 2 is joined by its preview code and tenant 1 by name, so both are active on the
        // server.
        joinByPreviewCode("9QRCPRVW", "Quayside Repair Cafe")
        addByName("harbour", "Harbour Makers Guild")
        serverHolds(2L to true, 1L to true)
        removeOnMyOrgs("Harbour Makers Guild")
        // Removing tenant 1 on My organizations keeps its record on the server with isActive
        // false, and tenant 2 stays active.
        serverHolds(2L to true, 1L to false)
    }

    @Test
    fun deletingOnMyOrgs_endsTheMultiSelect() {
        signIn()
        joinByPreviewCode("9HMGPRVW", "Harbour Makers Guild")
        val myOrgs = removeOnMyOrgs("Harbour Makers Guild")
        // After Delete, the delegate's action mode field is null, so the multi-select has ended.
        assertEquals(null, getField<ActionMode?>(myOrgs.delegate, "mActionMode"))
    }

    @Test
    fun aContactSearchShowsItsResults_withoutTheLoadingDialog() {
        signIn()
        // The search runs within tenant 1, passed as ContextTenantID.
        val search = open(OrgContactSearchActivity::class.java, Intent().putExtra("ContextTenantID", 1L), true)
        search.findViewById<EditText>(R.id.searchBox).setText("Okafor")
        search.findViewById<View>(R.id.search).performClick()
        waitFor("the results") { labelled(search, "Ben Okafor") }
        // One more idle lets any late dialog appear before the check that no loading dialog
        // fragment is left.
        idle()
        assertEquals(null, search.supportFragmentManager.findFragmentByTag("LoadingDialogFragment"))
    }

    @Test
    fun leavingMyAccount_releasesItsCardsReceiver() {
        signIn()
        val home = open(ENMainActivity::class.java, loaded(Intent().putExtra("TenantID", 1L)), true)
        val tabs = views(home.window.decorView).filterIsInstance<BottomNavigationView>().first()
        // Visiting My account and coming back to Home must leave no membership card receiver
        // registered.
        tabs.selectedItemId = R.id.myaccount
        idle()
        tabs.selectedItemId = R.id.home
        idle()
        // Receivers are matched by simple class name. An empty list means none is still registered
        // on the application.
        assertEquals(emptyList<String>(), shadowOf(app).registeredReceivers.map { it.broadcastReceiver.javaClass.simpleName }.filter { it == "MembershipCardUpdateReceiver" })
    }

    @Test
    fun aRemovedOrganizationJoinedAgainFromTheWelcomeSearch_isActiveOnTheDeviceAndTheServer() {
        signIn()
        joinByPreviewCode("9HMGPRVW", "Harbour Makers Guild")
        // The rejoin path is checked in three stages: active after the first join, inactive after
        // removal, and active again after the second join.
        serverHolds(1L to true)
        removeOnMyOrgs("Harbour Makers Guild")
        serverHolds(1L to false)
        joinByPreviewCode("9HMGPRVW", "Harbour Makers Guild")
        // The second join must reactivate the existing local row for tenant 1 as well as the
        // server's record.
        assertEquals(true, app.daoSession.selectedTenantDao.load(1L).isActive)
        serverHolds(1L to true)
    }

    @Test
    fun onesOwnMessageIsNotCountedUnreadInTheThreadPicker() {
        signIn()
        // Tenant 1 is selected before the event loads.
        app.selectedOrg = app.daoSession.tenantDao.load(1L)
        loadEvent()
        EFAccountManager.fetchTimelinePage(app, 100L, null, null, null, null, null) // the timeline resolves the event's people
        // Opens the thread with the other user "u-cleo" within event 100.
        val thread = open(MessagesDetailActivity::class.java, Intent().putExtra("EventID", 100L).putExtra("UserID", "u-cleo"), true)
        thread.findViewById<EditText>(R.id.messageInput).setText("See you at ten")
        thread.findViewById<View>(R.id.send).performClick()
        // A non-null timestamp marks the sent message as stored after the send completed, not just
        // queued with its text.
        waitFor("the message stored") { app.daoSession.messageDao.loadAll().firstOrNull { it.content == "See you at ten" && it.timestamp != null } }

        EFAccountManager.fetchKnownContacts(app, 1L) // as the organization's conversations do
        waitFor("Cleo's profile") { app.daoSession.tenantSocialProfileDao.loadAll().firstOrNull { it.userId == "u-cleo" } }
        val picker = open(OrgConversationThreadPickerActivity::class.java, Intent().putExtra("UserID", "u-cleo").putExtra("ContextTenantID", 1L), true)
        waitUntil("the fair's thread") { "See you at ten" in texts(picker) }
        // Collects the visible unread badges. Any non-empty badge would mean the user's own
        // message was counted as unread.
        val counts = views(picker.window.decorView).filter { it.id == R.id.badge && it.isShown }.map { (it as TextView).text.toString() }
        assertEquals(emptyList<String>(), counts.filter { it.isNotEmpty() })

        // Earlier broadcasts are cleared so that the wait below only sees the fetch started next.
        shadowOf(app).clearBroadcastIntents()
        app.fetchEventMessages(app, 100L) // as the event's conversations do: the server's copy says unread
        // The fetch reports its outcome as a broadcast with a Success extra, which the wait polls
        // for.
        waitUntil("the fair's messages fetched") { shadowOf(app).broadcastIntents.any { it.action == "RD_Palermo_Messages" && it.getBooleanExtra("Success", false) } }
        // The stored copy of the message must stay read after the server's unread copy is fetched.
        assertEquals(listOf(true), app.daoSession.messageDao.loadAll().filter { it.content == "See you at ten" }.map { it.isRead })
    }
}
