/*
 * Follows an organization's first download through the widget onboarding to the organization's
 * home, checks that a second load skips the onboarding, and then checks the dashboard widget's
 * content and tap. The first test also reads the widget provider's manifest metadata. The second
 * test covers a launcher that cannot pin shortcuts, where Next goes straight to the home.
 */
package com.telrerix.eventsential.activity.system

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ShortcutManager
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.telrerix.eventsential.R
import com.telrerix.eventsential.TestScreens
import com.telrerix.eventsential.activity.organizations.OnboardingConfirmActivity
import com.telrerix.eventsential.activity.organizations.OrgLoaderActivity
import com.telrerix.eventsential.activity.organizations.engagefullynext.ENMainActivity
import com.telrerix.eventsential.widget.DashboardWidgetProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.xmlpull.v1.XmlPullParser

/** The widget onboarding that an organization's first download shows once, and the widget that it tells of. */
@RunWith(RobolectricTestRunner::class)
class OrgWidgetOnboardingActivityTest : TestScreens() {
    @Test
    fun anOrganizationsFirstDownloadShowsTheWidgetOnboardingOnce_whichOpensTheOrganization() {
        logIn(profile = true)
        loadCatalog { app.daoSession.tenantDao.load(1L) }
        // The confirmation is opened for tenant 1 and answered Yes to start the download.
        val confirm = open(OnboardingConfirmActivity::class.java, Intent().putExtra("TenantID", 1L).putExtra("ContextTenantID", 1L), true)
        tap(confirm, app.getString(R.string.OnboardingOrgPreselectDialogYes))
        val loader = next(confirm)
        // After the first download, the loader's first screen must be the widget onboarding.
        val onboarding = open(next(open(loader), "the widget onboarding"))
        assertEquals(OrgWidgetOnboardingActivity::class.java.name, onboarding.componentName.className)

        // Next offers the branded organization's shortcut, then Done opens the organization as just downloaded.
        val button = onboarding.findViewById<Button>(R.id.next)
        button.performClick()
        // The first Next turns the button into Done once the shortcut offer is shown.
        waitUntil("the shortcut offer") { button.text == app.getString(R.string.OrgOnboardingDone) }
        button.performClick()
        val org = next(onboarding)
        assertEquals(ENMainActivity::class.java.name to 1L, org.component?.className to org.getLongExtra("TenantID", 0))
        // The home receives JustDownloaded, and the missing-extra default of false would fail the
        // check.
        assertTrue(org.getBooleanExtra("JustDownloaded", false))

        // The next load opens the organization straight away.
        assertEquals(ENMainActivity::class.java.name, next(open(OrgLoaderActivity::class.java, loader)).component?.className)

        // A widget added in a fresh process (nothing selected in memory) shows the organization last viewed, and its tap opens it.
        app.selectedOrg = null
        // With no organization selected in memory, the widget must fall back to the organization
        // last viewed.
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val widget = widgets.getViewFor(widgets.createWidget(DashboardWidgetProvider::class.java, R.layout.widget_dashboard))
        // The title, alert count and conversation count lines are compared in that order.
        assertEquals(listOf("Harbour Makers Guild", "Alerts: 2 unread", "Conversations: 0 unread"),
            listOf(R.id.widgetTitle, R.id.widgetAlerts, R.id.widgetConversations).map { widget.findViewById<TextView>(it).text.toString() })
        widget.findViewById<View>(R.id.widgetTitle).performClick()
        // Tapping the widget title starts the home for tenant 1.
        val tap = shadowOf(app).nextStartedActivity
        assertEquals(ENMainActivity::class.java.name to 1L, tap.component?.className to tap.getLongExtra("TenantID", 0))
        val home = open(tap)
        waitUntil("the organization's home") { texts(home).contains("Spring tool swap") }

        // A widget added from the launcher is kept: its provider names no configure step that would have to answer.
        val provider = app.packageManager.getReceiverInfo(ComponentName(app, DashboardWidgetProvider::class.java), PackageManager.GET_META_DATA)
        val info = provider.loadXmlMetaData(app.packageManager, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER)!!
        // Skips the start of the document and any other events up to the first start tag, the
        // provider's root element.
        while (info.next() != XmlPullParser.START_TAG) continue
        assertEquals("appwidget-provider", info.name)
        // With no android:configure attribute, the launcher adds the widget without a configure
        // screen.
        assertNull(info.getAttributeValue("http://schemas.android.com/apk/res/android", "configure"))
    }

    @Test
    fun whereTheLauncherCannotPinShortcuts_nextOpensTheOrganization() {
        // loadCatalog's block returns tenant 1, which becomes the selected organization.
        app.selectedOrg = loadCatalog { app.daoSession.tenantDao.load(1L) }
        // The shadow shortcut manager reports that pinning is unsupported.
        shadowOf(app.getSystemService(ShortcutManager::class.java)).setIsRequestPinShortcutSupported(false)
        val onboarding = open(OrgWidgetOnboardingActivity::class.java)
        onboarding.findViewById<Button>(R.id.next).performClick()
        // One click on Next opens the organization directly, with no shortcut offer.
        assertEquals(ENMainActivity::class.java.name, next(onboarding).component?.className)
    }
}
