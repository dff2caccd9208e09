package com.telrerix.eventsential.activity.organizations

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.AbsListView
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.organizations.engagefullynext.ENMainActivity
import com.telrerix.eventsential.activity.shared.MessagesListActivity
import com.telrerix.eventsential.activity.shared.WebViewActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.widget.DashboardWidgetProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ef.EfServer
import java.io.File

/**
 * The organization home as Ada reaches it on the local server: the loader opens the seed
 * organization's home, whose menu grid badges the unread announcements and routes a web link, a
 * built-in screen, a custom list and a feed to screens that show them; the dashboard widget counts
 * the unread; adding an organization finds it by name.
 */
@RunWith(RobolectricTestRunner::class)
class OrgHomeTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val server = EfServer(File("stubs/server/data/ef-seed.json").readText()).start()
    private val app: EFApp get() = ApplicationProvider.getApplicationContext()

    @After
    fun stop() = server.stop()

    private fun <T> until(what: String, f: () -> T?): T {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            f()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("Timed out waiting for $what")
    }

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun texts(a: Activity) = views(a.window.decorView).filter { it.isShown }.mapNotNull { (it as? TextView)?.text?.toString() }

    private fun labelled(a: Activity, label: String) = views(a.window.decorView).firstOrNull { it.isShown && (it as? TextView)?.text?.toString() == label }

    /**
     * Taps the item labelled [label] (its nearest clickable parent), scrolling the lists to it, and
     * returns the screen it starts.
     */
    private fun tap(a: Activity, label: String): Intent {
        for (list in views(a.window.decorView).filterIsInstance<RecyclerView>()) {
            for (i in 0 until (list.adapter?.itemCount ?: 0)) {
                if (labelled(a, label) != null) break
                list.scrollToPosition(i)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        var v: View? = labelled(a, label)
        while (v != null && !v.isClickable && v.parent !is AbsListView) v = v.parent as? View
        val list = v?.parent as? AbsListView
        if (list != null) list.performItemClick(v, list.getPositionForView(v), 0) else v!!.performClick()
        return until("the screen that $label opens") { shadowOf(a).nextStartedActivity }
    }

    /** Signed in as Ada with the organization catalog loaded, as the launcher and login leave it. */
    private fun signIn() {
        assertTrue(EFAccountManager.login(app, "ada@example.com", "harbour-1234", null).success)
        EFAccountManager.pullProfileFromAPI(app)
        app.fetchOrganizationCatalog(app, null)
        until("the catalog") { app.daoSession.tenantDao.load(2L) }
    }

    private fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().visible().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun theLoaderOpensTheOrgHome_whoseMenuOpensItsScreens() {
        signIn()
        val loader = Robolectric.buildActivity(OrgLoaderActivity::class.java, Intent().putExtra("TenantID", 1L)).setup().get()
        val next = until("the org home") { shadowOf(loader).nextStartedActivity }
        assertEquals(ENMainActivity::class.java.name, next.component?.className)

        // The home shows the content that arrives after it opens, with the menu's first items as shortcuts.
        val home = Robolectric.buildActivity(ENMainActivity::class.java, next).setup().visible().get()
        until("the org content") { labelled(home, "Spring tool swap") }
        assertEquals(32L, tap(home, "Fair tickets on sale").getLongExtra("AlertID", 0))
        val alerts = open(tap(home, "Announcements"))
        until("the announcements") { labelled(alerts, "Winter opening hours") }
        val promo = open(tap(home, "Spring tool swap"))
        compose.onNodeWithText("Sign up").performClick()
        assertEquals("https://harbour-makers.example/swap", shadowOf(promo).nextStartedActivity.getStringExtra("URL"))
        val tabs = views(home.window.decorView).filterIsInstance<BottomNavigationView>().first()

        tabs.selectedItemId = R.id.menu
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(texts(home).joinToString("|").contains("Announcements|2|Messages"))
        val web = tap(home, "Book a workshop")
        assertEquals(WebViewActivity::class.java.name, web.component?.className)
        assertEquals("https://harbour-makers.example/workshops", web.getStringExtra("URL"))
        val messages = tap(home, "Messages")
        assertEquals(MessagesListActivity::class.java.name, messages.component?.className)
        val conversations = open(messages)
        until("the organization's messages") { labelled(conversations, "Ben Okafor") }
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val widget = widgets.getViewFor(widgets.createWidget(DashboardWidgetProvider::class.java, R.layout.widget_dashboard))
        assertEquals("Conversations: 1 unread", widget.findViewById<TextView>(R.id.widgetConversations).text.toString())

        // A custom list item's detail shows the fields that its list definition includes.
        val list = open(tap(home, "Members' resources"))
        until("the list") { labelled(list, "Workshop safety guide") }
        val item = open(tap(list, "Workshop safety guide"))
        assertTrue(texts(item).containsAll(listOf("Workshop safety guide", "https://harbour-makers.example/safety")))
        assertTrue(texts(item).any { it.startsWith("Room: Woodshop") })

        // A feed entry with only a link opens the page that it links to.
        val entry = open(tap(open(tap(home, "Guild news")), "Repair evening recap"))
        val page = views(entry.window.decorView).filterIsInstance<WebView>().first()
        assertEquals("https://harbour-makers.example/news/repair-evening", shadowOf(page).lastLoadedUrl)
    }

    @Test
    fun addingAnOrganizationFindsItByName_andTheLoaderOpensItsEvents() {
        signIn()
        val add = Robolectric.buildActivity(OrgAddActivity::class.java).setup().get()
        val search = add.findViewById<EditText>(R.id.search)
        search.setText("quayside")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        shadowOf(Looper.getMainLooper()).idle()
        val loaderIntent = tap(add, "Quayside Repair Cafe")
        assertEquals(OrgLoaderActivity::class.java.name, loaderIntent.component?.className)
        assertEquals(2L, loaderIntent.getLongExtra("TenantID", 0))

        val loader = Robolectric.buildActivity(OrgLoaderActivity::class.java, loaderIntent).setup().get()
        val next = until("the organization's screen") { shadowOf(loader).nextStartedActivity }
        assertEquals(OldEventsActivity::class.java.name, next.component?.className)
    }
}
