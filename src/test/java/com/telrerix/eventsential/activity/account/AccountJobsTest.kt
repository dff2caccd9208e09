package com.telrerix.eventsential.activity.account

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.Choreographer
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.organizations.OrgLoaderActivity
import com.telrerix.eventsential.activity.system.AppLoaderActivity
import com.telrerix.eventsential.api.ef.AuthenticationApi
import com.telrerix.eventsential.api.ef.EFAccountManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers.getField
import stubs.ef.EfServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor

/**
 * Login and welcome jobs from their screens against the app's API stand-in (on API_ROOT's port):
 * access codes, the welcome search and preview codes, session recovery, the org's own login, deleting the account.
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    private val server = EfServer(File("stubs/server/data/ef-seed.json").readText()).start()
    private val app = RuntimeEnvironment.getApplication()

    init {
        ShadowChoreographer.setPaused(true) // frames come as the clock moves, so a spinner can't keep the looper busy
        // Robolectric empties the main looper and the Choreographer after each test, while Compose's UI dispatchers
        // live on in this JVM: one left waiting for its callback would wait for ever and no screen would recompose
        // (why a wait for a refusal's text hung). Their waits are posted again.
        for (context in listOf(AndroidUiDispatcher.Main, AndroidUiDispatcher.CurrentThread)) {
            val ui = context[ContinuationInterceptor] as AndroidUiDispatcher
            val callback = getField<Any>(ui, "dispatchCallback")
            if (getField(ui, "scheduledTrampolineDispatch")) getField<android.os.Handler>(ui, "handler").post(callback as Runnable)
            if (getField(ui, "scheduledFrameDispatch")) ui.choreographer.postFrameCallback(callback as Choreographer.FrameCallback)
        }
    }

    @After
    fun stop() = server.stop()

    private fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "Timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /** The Compose nodes (merged) under [v]. */
    private fun nodes(v: View): List<SemanticsNode> = when (v) {
        is ViewRootForTest -> generateSequence(listOf(v.semanticsOwner.rootSemanticsNode)) { l -> l.flatMap { it.children }.ifEmpty { null } }.flatten().toList()
        is ViewGroup -> (0 until v.childCount).flatMap { nodes(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun texts(a: Activity) = nodes(a.window.decorView).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList() }

    /** Clicks the first clickable node that shows [label] or is described by it. */
    private fun click(a: Activity, label: String) = nodes(a.window.decorView).first { n ->
        n.config.getOrNull(SemanticsActions.OnClick) != null && (n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true ||
            n.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(label) == true)
    }.config[SemanticsActions.OnClick].action!!.invoke()

    private fun nextScreen(a: Activity): Intent {
        var next: Intent? = null
        waitFor("the next screen") { next = shadowOf(a).nextStartedActivity; next != null }
        return next!!
    }

    @Test
    fun aWrongAccessCodeIsRefusedAndTheCodeTheServerSendsLogsIn() {
        val mail = ByteArrayOutputStream()
        val out = System.out
        System.setOut(PrintStream(mail, true)) // the stand-in prints the code it e-mails
        try {
            assertTrue(AuthenticationApi.generateMagicLink(app, "ada@example.com", 1, 100, null, null).success)
        } finally {
            System.setOut(out)
        }
        val code = Regex("Sign-in code for ada@example.com: (\\S+)").find(mail.toString())!!.groupValues[1]
        val extras = Intent().putExtra("TenantID", 1L).putExtra("EventID", 100L)

        Robolectric.buildActivity(AccountLoginAccessCodeActivity::class.java, extras).setup().get().doSubmit(if (code == "000000") "111111" else "000000")
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.ErrorInvalidAccessCode) }
        assertFalse(EFAccountManager.isLoggedIn())

        Robolectric.buildActivity(AccountLoginAccessCodeActivity::class.java, extras).setup().get().doSubmit(code)
        waitFor("the login") { EFAccountManager.isLoggedIn() }
        assertEquals("u-ada", EFAccountManager.getAccountInfo(app)?.id)
    }

    @Test
    fun welcomeSearchFindsTheCatalogAndAnUnknownPreviewCodeStoresNothing() {
        val db = EFApp.instance.daoSession
        EFApp.instance.fetchOrganizationCatalog(app, null)
        waitFor("the catalog") { db.eventDao.load(100L) != null }
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val search = welcome.findViewById<EditText>(R.id.search)!!

        search.setText("makers fair")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor("the results") { texts(welcome).containsAll(listOf("Harbour Makers Guild", "Harbour Makers Fair 2027")) }

        val events = db.eventDao.count()
        search.setText("ZZZZ9999")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor("the message") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.ErrorUnableToLoadPreviewEvent) }
        assertEquals(events, db.eventDao.count())
        assertEquals(View.VISIBLE, welcome.findViewById<View>(R.id.noResults)!!.visibility)
    }

    @Test
    fun sessionRecoveryWithTheServersTokenLogsTheUserBackIn() {
        assertTrue(EFAccountManager.login(app, "ada@example.com", "harbour-1234", null).success)
        EFAccountManager.invalidateSession(app, "The API rejected the session")
        val prompt = shadowOf(Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()).nextStartedActivity
        assertEquals(AccountLoginSessionRecoveryActivity::class.java.name, prompt.component?.className)

        val screen = Robolectric.buildActivity(AccountLoginSessionRecoveryActivity::class.java, prompt).setup().get()
        waitFor("the screen") { app.getString(R.string.OnboardingLogInButton) in texts(screen) }
        click(screen, app.getString(R.string.OnboardingLogInButton))
        val next = nextScreen(screen)
        assertEquals(AppLoaderActivity::class.java.name, next.component?.className)
        assertTrue(EFAccountManager.pullProfileFromAPI(app).success)
    }

    @Test
    fun theOrgsOwnLoginRefusesAWrongPasswordAndOpensTheOrgForTheRightOne() {
        EFApp.instance.fetchOrganizationCatalog(app, null)
        waitFor("the org's login sources") { EFApp.instance.daoSession.identitySourceDao.count() > 0 }
        val chooser = Robolectric.buildActivity(AccountLoginChooserActivity::class.java, Intent().putExtra("TenantID", 1L)).setup().get()
        waitFor("the chooser") { app.getString(R.string.OnboardingChooserSignInWithOrg, "Harbour Makers Guild") in texts(chooser) }
        click(chooser, app.getString(R.string.OnboardingChooserSignInWithOrg, "Harbour Makers Guild"))
        val screen = Robolectric.buildActivity(AccountLoginExternalAuthActivity::class.java, nextScreen(chooser)).setup().get()
        waitFor("the form") { "Member number" in texts(screen) }
        fun logIn(password: String) {
            val (member, secret) = nodes(screen.window.decorView).filter { it.config.getOrNull(SemanticsActions.SetText) != null }
            member.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("100234"))
            secret.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(password))
            click(screen, app.getString(R.string.OnboardingEngagefullyAccountSubmit))
        }

        logIn("harbour")
        waitFor("the refusal") { app.getString(R.string.OnboardingExternalAuthInvalidCredentials) in texts(screen) }
        assertFalse(EFAccountManager.isLoggedIn())

        logIn("dockside")
        assertEquals(OrgLoaderActivity::class.java.name, nextScreen(screen).component?.className)
        assertEquals("u-ada", EFAccountManager.getAccountInfo(app)?.id)
    }

    @Test
    fun deleteMyAccountOnTheLogoutScreenHasTheServerRemoveTheAccount() {
        assertTrue(EFAccountManager.login(app, "ada@example.com", "harbour-1234", null).success)
        val screen = Robolectric.buildActivity(AccountLogoutActivity::class.java).setup().get()
        waitFor("the screen") { app.getString(R.string.LogOutTitle) in texts(screen) }
        click(screen, app.getString(R.string.DeleteAndLogOut))
        waitFor("the confirmation") { app.getString(R.string.LogOutTitleContinue) in texts(screen) }
        click(screen, app.getString(R.string.DeleteMyAccount)) // the checkbox
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        click(screen, app.getString(R.string.DeleteAndLogOut))
        waitFor("the deletion step") { app.getString(R.string.DialogDeleteAccountConfirmTitle) in texts(screen) }
        click(screen, app.getString(R.string.DeleteMyAccount)) // the button
        assertEquals(AppLoaderActivity::class.java.name, nextScreen(screen).component?.className)
        assertFalse(EFAccountManager.isLoggedIn())
        assertFalse(EFAccountManager.login(app, "ada@example.com", "harbour-1234", null).success)
    }
}
