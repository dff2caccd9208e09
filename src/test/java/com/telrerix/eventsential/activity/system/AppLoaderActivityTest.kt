/*
 * Starts AppLoaderActivity with launcher, deep-link, magic-link and community-redirect intents and
 * checks the first screen it routes to. launch builds the loader and polls its shadow for the next
 * started activity. Between polls it cancels any showing dialog, so a prompt does not stall the
 * route. The community seed is passed to the base class. Two tests replace process-wide inputs,
 * the install referrer client and the default SSLContext, and the SSLContext is put back in a
 * finally block.
 */
package com.telrerix.eventsential.activity.system

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.telrerix.eventsential.EFAppInstallReferrerListener
import com.telrerix.eventsential.R
import com.telrerix.eventsential.TestScreens
import com.telrerix.eventsential.activity.account.AccountLoginMagicLinkVerifyActivity
import com.telrerix.eventsential.activity.account.WelcomeActivity
import com.telrerix.eventsential.activity.hl.system.HLOAuthLoginHandlerActivity
import com.telrerix.eventsential.activity.hl.system.ThriveCommunityActivity
import com.telrerix.eventsential.activity.hl.system.ThriveLoginChooserActivity
import com.telrerix.eventsential.activity.organizations.OnboardingConfirmActivity
import com.telrerix.eventsential.activity.organizations.engagefullynext.ENMainActivity
import com.telrerix.eventsential.api.hl.auth.HLOAuthMgr
import com.telrerix.eventsential.greendao.Event
import com.telrerix.eventsential.util.SettingsManager
import com.telrerix.eventsential.seed
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL
import java.security.SecureRandom
import javax.net.ssl.KeyManager
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLContextSpi
import javax.net.ssl.SSLParameters
import javax.net.ssl.TrustManager

@RunWith(RobolectricTestRunner::class)
class AppLoaderActivityTest : TestScreens(hlSeed = seed("hl-seed.json")) {
    /** Runs the launcher with [intent] until it starts the next screen; a dialog on the way is cancelled. */
    private fun launch(intent: Intent): Intent {
        val loader = Robolectric.buildActivity(AppLoaderActivity::class.java, intent).setup().get()
        return waitFor("the launcher's next screen") {
            // Each poll that finds no started screen cancels the latest showing dialog, so its
            // cancel handling can move the loader on; the wait ends on the first non-null intent.
            shadowOf(loader).nextStartedActivity.also { if (it == null) ShadowDialog.getLatestDialog()?.takeIf { d -> d.isShowing }?.cancel() }
        }
    }

    @Test
    fun firstStartLoadsTheCatalogAndOpensWelcome_whoseLoginChooserHasNoWindowTitleBar() {
        // On a first start from the launcher icon, the catalog loads and Welcome opens.
        val next = launch(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
        assertEquals(WelcomeActivity::class.java.name, next.component?.className)

        // The login choosers draw their own top bar, with no title bar of the window above it.
        val welcome = open(next)
        welcome.findViewById<View>(R.id.login).performClick()
        val chooser = open(next(welcome)) as AppCompatActivity
        waitUntil("the chooser's header") { app.getString(R.string.OnboardingChooserTitle) in texts(chooser) }
        // A null supportActionBar means the chooser has no window action bar above its own header.
        assertNull(chooser.supportActionBar)
        // Selecting tenant 1 lets the community login chooser open, and it must have no action bar
        // either.
        app.selectedOrg = app.daoSession.tenantDao.load(1L)
        assertNull(open(ThriveLoginChooserActivity::class.java).supportActionBar)
    }

    @Test
    fun theCommunitySignInComesBackThroughTheLoader_whichSignsIn() {
        // Ada, signed in to the app, opens organization 1's community page from its menu.
        logIn()
        // The block given to loadCatalog reads community configuration 1, which the community
        // screen needs.
        loadCatalog { app.daoSession.thriveConfigurationDao.load(1L) }
        app.selectedOrg = app.daoSession.tenantDao.load(1L)
        val community = open(Intent(app, ThriveCommunityActivity::class.java))
        tap(community, app.getString(R.string.ThriveCommunityTabEnterButton))
        // The browser opens the community's sign-in page, which sends it to the app's redirect.
        val page = URL(next(community, "the sign-in page").dataString).openConnection() as HttpURLConnection
        // Redirects are not followed, so the Location header still holds the app's redirect link.
        page.instanceFollowRedirects = false
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location"))).addCategory(Intent.CATEGORY_BROWSABLE)

        // The manifest must route the browsable redirect link to AppLoaderActivity and to no other
        // activity.
        val handlers = app.packageManager.queryIntentActivities(link, 0).map { it.activityInfo.name }
        assertEquals(listOf(AppLoaderActivity::class.java.name), handlers)
        val next = launch(link.setClassName(app, handlers.single()))
        assertEquals(HLOAuthLoginHandlerActivity::class.java.name, next.component?.className)
        open(next)
        // Opening the handler must store a community token for tenant 1.
        waitUntil("the community token") { HLOAuthMgr.instance.hasToken(app, 1L) }
    }

    @Test
    fun anInstallReferrerNamingAnOrganizationOpensItOnce() {
        // The Play Store's referrer service answers the listener that the app starts.
        val playStore = object : InstallReferrerClient() {
            override fun isReady() = true
            override fun startConnection(listener: InstallReferrerStateListener) =
                listener.onInstallReferrerSetupFinished(InstallReferrerClient.InstallReferrerResponse.OK)
            override fun endConnection() {}
            override fun getInstallReferrer() = ReferrerDetails(Bundle().apply { putString("install_referrer", "utm_source=site&utm_content=org_1") })
        }
        // The app's referrer listener is connected before the loader starts, so the loader can see
        // the organization that the referrer names.
        playStore.startConnection(EFAppInstallReferrerListener(playStore, app))

        val loader = Robolectric.buildActivity(AppLoaderActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        // The loader finishes itself once it has routed.
        waitUntil("the launcher's next screen") { loader.isFinishing }
        // Drains every activity that the loader started. Exactly one onboarding confirmation for
        // tenant 1 means the organization opened once.
        val started = generateSequence { shadowOf(loader).nextStartedActivity }.toList()
        assertEquals(listOf(OnboardingConfirmActivity::class.java.name to 1L), started.map { it.component?.className to it.getLongExtra("TenantID", 0) })
    }

    @Test
    fun magicLinkOpensTheVerifyScreenWithItsCodeOrgAndEvent() {
        // The link carries the code as its last path segment, the organization in o, the event in
        // e and an encoded returnUrl.
        val next = launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example.com/magic-link/Q7ZK42?o=1&e=100&returnUrl=screen%3A%2F%2Fschedule")))
        assertEquals(AccountLoginMagicLinkVerifyActivity::class.java.name, next.component?.className)
        assertEquals("Q7ZK42", next.getStringExtra("LinkCode"))
        assertEquals(1L, next.getLongExtra("TenantID", 0))
        assertEquals(100L, next.getLongExtra("EventID", 0))
        // The return address reaches the verify screen decoded.
        assertEquals("screen://schedule", next.getStringExtra("ReturnURL"))
    }

    @Test
    fun aMagicLinkBackToASessionWhoseAddressEndsInASlash_logsInAndOpensTheOrganization() {
        // The session address is encoded so that it survives as a single returnUrl query value.
        val returnUrl = Uri.encode(app.getString(R.string.PUBLIC_SITE_ROOT) + "Sessions/Details/501/")
        val verify = open(launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example.com/magic-link/482915?o=1&e=100&returnUrl=$returnUrl"))))
        // After verifying, the login completes and routes to the organization's home.
        val next = next(verify, "the screen after the login")
        assertEquals(ENMainActivity::class.java.name, next.component?.className)
        assertEquals(1L, next.getLongExtra("TenantID", 0))
    }

    @Test
    fun anOrganizationLinkWhileTheLastEventHasNoOrganization_asksToSwitchToIt() {
        loadCatalog { app.daoSession.tenantDao.load(1L) }
        // Event 900 is stored with no organization and recorded as the last viewed event.
        app.daoSession.eventDao.insert(Event(900L).apply { name = "Open day" })
        SettingsManager.setLastViewedEvent(app, 900L)
        val loader = Robolectric.buildActivity(AppLoaderActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example.com/org/1"))).setup().get()
        // An organization link in this state must show a yes/no prompt to switch.
        waitFor("the switch prompt") { loader.supportFragmentManager.findFragmentByTag("YesNoDialogFragment") }
    }

    /** The TLS stack of an old device: it offers TLS 1.0 and 1.1 only. */
    private class OldTlsStack : SSLContextSpi() {
        override fun engineInit(km: Array<KeyManager>?, tm: Array<TrustManager>?, random: SecureRandom?) {}
        /**
         * The stack reports no cipher suites and only TLSv1 and TLSv1.1 as supported protocols.
         */
        override fun engineGetSupportedSSLParameters() = SSLParameters(arrayOf(), arrayOf("TLSv1", "TLSv1.1"))
        /**
         * The remaining engine parts throw, so the test only passes if the launcher reads just the
         * supported parameters.
         */
        override fun engineGetSocketFactory() = throw UnsupportedOperationException()
        override fun engineGetServerSocketFactory() = throw UnsupportedOperationException()
        override fun engineCreateSSLEngine() = throw UnsupportedOperationException()
        override fun engineCreateSSLEngine(host: String?, port: Int) = throw UnsupportedOperationException()
        override fun engineGetServerSessionContext() = throw UnsupportedOperationException()
        override fun engineGetClientSessionContext() = throw UnsupportedOperationException()
    }

    @Test
    fun deviceWithoutTls12AndNoPlayServicesEndsOnTheTlsErrorScreen() {
        // Google Play services can't update the security provider here (Robolectric has none), so
        // the update fails and its error dialog is cancelled.
        val deviceDefault = SSLContext.getDefault()
        // The old stack becomes the process default before the launcher runs its check.
        SSLContext.setDefault(object : SSLContext(OldTlsStack(), null, "TLSv1.1") {})
        val next = try {
            launch(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
        } finally {
            // The real default is restored even when launch throws, so later tests use the normal
            // stack.
            SSLContext.setDefault(deviceDefault)
        }
        assertEquals(FatalErrorActivity::class.java.name, next.component?.className)

        val screen: Activity = Robolectric.buildActivity(FatalErrorActivity::class.java, next).setup().get()
        // The fatal error screen must show the title for unsupported TLS.
        assertEquals(screen.getString(R.string.FatalErrorTLSUnsupportedTitle), screen.findViewById<TextView>(R.id.title).text.toString())
    }
}
