/*
 * Drives the account screens against the local API server from the seed: each test opens a screen
 * with Robolectric, acts on it through its views or its Compose semantics, then waits for a toast,
 * a shown text or the next started activity. The base class idles the main looper 20 ms at a time
 * with the choreographer paused, so Compose frames arrive only as that clock moves. The outcome is
 * checked against EFAccountManager's stored session, the DAO's rows, or a fresh call to the
 * server.
 */
package com.telrerix.eventsential.activity.account

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.TestScreens
import com.telrerix.eventsential.activity.organizations.OrgLoaderActivity
import com.telrerix.eventsential.activity.system.AppLoaderActivity
import com.telrerix.eventsential.api.ef.AuthenticationApi
import com.telrerix.eventsential.api.ef.EFAccountManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.time.Duration

/**
 * Login and welcome jobs from their screens against the app's API stand-in (on API_ROOT's port):
 * access codes, the welcome search and preview codes, session recovery, the org's own login, deleting the account.
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest : TestScreens(Duration.ofMillis(20), paused = true) {

    /**
     * JUnit builds a new instance for each test, so this runs before every test, after the base
     * class has paused the choreographer and before the test's first screen exists.
     */
    init {
        repostComposeDispatch() // why a wait for a refusal's text hung
    }

    @Test
    fun aWrongAccessCodeIsRefusedAndTheCodeTheServerSendsLogsIn() {
        // The buffer collects everything printed while the magic link is requested; the
        // PrintStream flushes on each println, so the line is in the buffer before the call
        // returns.
        val mail = ByteArrayOutputStream()
        val out = System.out
        System.setOut(PrintStream(mail, true)) // the stand-in prints the code it e-mails
        // The finally block puts System.out back even if the call throws; without it, all later
        // output in this JVM would go into the buffer.
        try {
            assertTrue(AuthenticationApi.generateMagicLink(app, "ada@example.com", 1, 100, null, null).success)
        } finally {
            System.setOut(out)
        }
        // The regex takes the run of non-space characters after the prefix. If no such line was
        // printed, find returns null and the !! fails the test.
        val code = Regex("Sign-in code for ada@example.com: (\\S+)").find(mail.toString())!!.groupValues[1]
        val extras = Intent().putExtra("TenantID", 1L).putExtra("EventID", 100L)

        // The wrong code can never match the real one: if the server sent 000000, 111111 is
        // submitted, and otherwise 000000 is. doSubmit is called directly and skips the form's
        // fields.
        Robolectric.buildActivity(AccountLoginAccessCodeActivity::class.java, extras).setup().get().doSubmit(if (code == "000000") "111111" else "000000")
        // The refusal comes only as a toast, so the latest toast is polled until it shows the
        // invalid-code text; waitUntil gives up after 20 s.
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.ErrorInvalidAccessCode) }
        assertFalse(EFAccountManager.isLoggedIn())

        Robolectric.buildActivity(AccountLoginAccessCodeActivity::class.java, extras).setup().get().doSubmit(code)
        // Login finishes off the main thread, so the stored session is awaited instead of being
        // asserted at once.
        waitUntil("the login") { EFAccountManager.isLoggedIn() }
        assertEquals("u-ada", EFAccountManager.getAccountInfo(app)?.id)
    }

    @Test
    fun aReloginAsAnotherUserSaysWhoMustLogIn() {
        // Logging in with the profile stores Ada's name, which the refusal below puts in place of
        // [name].
        logIn(profile = true)
        val screen = Robolectric.buildActivity(AccountLoginPasswordActivity::class.java, Intent().putExtra("IsReloginPrompt", true)).setup().get()
        // The indexes count only the Compose nodes that accept SetText: 0 is the address field and
        // 1 is the password field.
        type(screen, 0, "ben@example.com")
        type(screen, 1, "lighthouse-5678")
        tap(screen, app.getString(R.string.OnboardingEngagefullyAccountSubmit))
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.ReloginUserLoggedInAsDifferentUser).replace("[name]", "Ada Moreno") }
        // The prompt stays open after the refusal, so the right user can still log in.
        assertFalse(screen.isFinishing)
    }

    @Test
    fun welcomeSearchFindsTheCatalogAndAnUnknownPreviewCodeStoresNothing() {
        val db = EFApp.instance.daoSession
        // The search runs only once the catalog's event 100 is stored.
        loadCatalog { db.eventDao.load(100L) }
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val search = welcome.findViewById<EditText>(R.id.search)!!

        search.setText("makers fair")
        // onEditorAction with IME_ACTION_SEARCH takes the same path as the keyboard's search key.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil("the results") { texts(welcome).containsAll(listOf("Harbour Makers Guild", "Harbour Makers Fair 2027")) }

        // The count is taken before the unknown preview code is searched, so the check below shows
        // that the failed lookup stored no event.
        val events = db.eventDao.count()
        search.setText("ZZZZ9999")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil("the message") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.ErrorUnableToLoadPreviewEvent) }
        assertEquals(events, db.eventDao.count())
        assertEquals(View.VISIBLE, welcome.findViewById<View>(R.id.noResults)!!.visibility)
    }

    @Test
    fun sessionRecoveryWithTheServersTokenLogsTheUserBackIn() {
        logIn()
        EFAccountManager.invalidateSession(app, "The API rejected the session")
        // The welcome screen starts the recovery prompt as soon as it is created, so
        // nextStartedActivity is read without waiting.
        val prompt = shadowOf(Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()).nextStartedActivity
        assertEquals(AccountLoginSessionRecoveryActivity::class.java.name, prompt.component?.className)

        // The prompt's own intent is reused, so the recovery screen gets whatever extras the
        // welcome screen put on it.
        val screen = Robolectric.buildActivity(AccountLoginSessionRecoveryActivity::class.java, prompt).setup().get()
        // The Compose button may not be composed yet when setup returns.
        waitUntil("the screen") { app.getString(R.string.OnboardingLogInButton) in texts(screen) }
        tap(screen, app.getString(R.string.OnboardingLogInButton))
        assertEquals(AppLoaderActivity::class.java.name, next(screen).component?.className)
        // A profile pull that succeeds shows the server accepts the recovered session.
        assertTrue(EFAccountManager.pullProfileFromAPI(app).success)
    }

    @Test
    fun theOrgsOwnLoginRefusesAWrongPasswordAndOpensTheOrgForTheRightOne() {
        // takeIf turns a count of 0 into null, which keeps waitFor polling until at least one
        // login source is stored.
        loadCatalog { EFApp.instance.daoSession.identitySourceDao.count().takeIf { it > 0 } } // the org's login sources
        val chooser = Robolectric.buildActivity(AccountLoginChooserActivity::class.java, Intent().putExtra("TenantID", 1L)).setup().get()
        waitUntil("the chooser") { app.getString(R.string.OnboardingChooserSignInWithOrg, "Harbour Makers Guild") in texts(chooser) }
        tap(chooser, app.getString(R.string.OnboardingChooserSignInWithOrg, "Harbour Makers Guild"))
        // The external-auth screen is built from the intent the chooser started, so it keeps the
        // chooser's extras.
        val screen = Robolectric.buildActivity(AccountLoginExternalAuthActivity::class.java, next(chooser)).setup().get()
        waitUntil("the form") { "Member number" in texts(screen) }
        // This local function hides the base class's logIn inside this test. It types member
        // number 100234 and the given password into the first two text fields, then submits.
        fun logIn(password: String) {
            type(screen, 0, "100234")
            type(screen, 1, password)
            tap(screen, app.getString(R.string.OnboardingEngagefullyAccountSubmit))
        }

        // A wrong password keeps the form open with the invalid-credentials text and stores no
        // session.
        logIn("harbour")
        waitUntil("the refusal") { app.getString(R.string.OnboardingExternalAuthInvalidCredentials) in texts(screen) }
        assertFalse(EFAccountManager.isLoggedIn())

        logIn("dockside")
        assertEquals(OrgLoaderActivity::class.java.name, next(screen).component?.className)
        assertEquals("u-ada", EFAccountManager.getAccountInfo(app)?.id)
    }

    @Test
    fun deleteMyAccountOnTheLogoutScreenHasTheServerRemoveTheAccount() {
        logIn()
        val screen = Robolectric.buildActivity(AccountLogoutActivity::class.java).setup().get()
        waitUntil("the screen") { app.getString(R.string.LogOutTitle) in texts(screen) }
        tap(screen, app.getString(R.string.DeleteAndLogOut))
        waitUntil("the confirmation") { app.getString(R.string.LogOutTitleContinue) in texts(screen) }
        tap(screen, app.getString(R.string.DeleteMyAccount)) // the checkbox
        // The clock is moved 100 ms so the ticked state is composed before the same label is
        // tapped again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        tap(screen, app.getString(R.string.DeleteAndLogOut))
        waitUntil("the deletion step") { app.getString(R.string.DialogDeleteAccountConfirmTitle) in texts(screen) }
        tap(screen, app.getString(R.string.DeleteMyAccount)) // the button
        assertEquals(AppLoaderActivity::class.java.name, next(screen).component?.className)
        assertFalse(EFAccountManager.isLoggedIn())
        // A new login with the old password fails, which shows that the server removed the
        // account, not just the local session.
        assertFalse(EFAccountManager.login(app, "ada@example.com", "harbour-1234", null).success)
    }
}
