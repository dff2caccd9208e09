package com.telrerix.eventsential.activity.system

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.telrerix.eventsential.R
import com.telrerix.eventsential.TestScreens
import com.telrerix.eventsential.activity.account.AccountLoginMagicLinkVerifyActivity
import com.telrerix.eventsential.activity.account.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.security.SecureRandom
import javax.net.ssl.KeyManager
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLContextSpi
import javax.net.ssl.SSLParameters
import javax.net.ssl.TrustManager

@RunWith(RobolectricTestRunner::class)
class AppLoaderActivityTest : TestScreens() {
    /** Runs the launcher with [intent] until it starts the next screen; a dialog on the way is cancelled. */
    private fun launch(intent: Intent): Intent {
        val loader = Robolectric.buildActivity(AppLoaderActivity::class.java, intent).setup().get()
        return waitFor("the launcher's next screen") {
            shadowOf(loader).nextStartedActivity.also { if (it == null) ShadowDialog.getLatestDialog()?.takeIf { d -> d.isShowing }?.cancel() }
        }
    }

    @Test
    fun firstStartLoadsTheCatalogAndOpensWelcome() {
        val next = launch(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
        assertEquals(WelcomeActivity::class.java.name, next.component?.className)
    }

    @Test
    fun magicLinkOpensTheVerifyScreenWithItsCodeOrgAndEvent() {
        val next = launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example.com/magic-link/Q7ZK42?o=1&e=100&returnUrl=screen%3A%2F%2Fschedule")))
        assertEquals(AccountLoginMagicLinkVerifyActivity::class.java.name, next.component?.className)
        assertEquals("Q7ZK42", next.getStringExtra("LinkCode"))
        assertEquals(1L, next.getLongExtra("TenantID", 0))
        assertEquals(100L, next.getLongExtra("EventID", 0))
        assertEquals("screen://schedule", next.getStringExtra("ReturnURL"))
    }

    /** The TLS stack of an old device: it offers TLS 1.0 and 1.1 only. */
    private class OldTlsStack : SSLContextSpi() {
        override fun engineInit(km: Array<KeyManager>?, tm: Array<TrustManager>?, random: SecureRandom?) {}
        override fun engineGetSupportedSSLParameters() = SSLParameters(arrayOf(), arrayOf("TLSv1", "TLSv1.1"))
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
        SSLContext.setDefault(object : SSLContext(OldTlsStack(), null, "TLSv1.1") {})
        val next = try {
            launch(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
        } finally {
            SSLContext.setDefault(deviceDefault)
        }
        assertEquals(FatalErrorActivity::class.java.name, next.component?.className)

        val screen: Activity = Robolectric.buildActivity(FatalErrorActivity::class.java, next).setup().get()
        assertEquals(screen.getString(R.string.FatalErrorTLSUnsupportedTitle), screen.findViewById<TextView>(R.id.title).text.toString())
    }
}
