package com.telrerix.eventsential

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.telrerix.eventsential.activity.events.EventLoaderActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.hl.auth.HLOAuthMgr
import com.telrerix.eventsential.greendao.Event
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.util.ReflectionHelpers.getField
import stubs.ef.EfServer
import stubs.hl.HlServer
import java.io.File
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor

/** A seed file of the local servers (stubs/server/data). */
fun seed(name: String) = File("stubs/server/data/$name").readText()

/**
 * The app's screens against the local servers from the seed: the app's API, and the community's from [hlSeed] where
 * given, both stopped after each test. Waits idle the main looper by [step] at a time (with a [paused] choreographer,
 * frames come only as the clock moves, so a spinner can't keep the looper busy); Compose content is read and tapped
 * through its semantics, laid out again first where [layout] says (Robolectric does so only when asked).
 */
abstract class TestScreens(private val step: Duration = Duration.ZERO, hlSeed: String? = null,
                           private val paused: Boolean = false, private val layout: Boolean = false) {
    protected val app: EFApp get() = RuntimeEnvironment.getApplication() as EFApp
    protected val ef = EfServer(seed("ef-seed.json")).start()
    private val community = hlSeed?.let { HlServer(it).start() }
    protected val hl get() = community!!
    private val screens = mutableListOf<ActivityController<*>>()

    init {
        if (paused) ShadowChoreographer.setPaused(true)
    }

    @After
    fun stopScreensAndServers() {
        screens.forEach { it.pause().stop().destroy() }
        if (paused) ShadowChoreographer.setPaused(false) // the setting outlives the test
        ef.stop()
        community?.stop()
    }

    /**
     * Robolectric empties the main looper and the Choreographer after each test, while Compose's UI dispatchers live on
     * in this JVM: one left waiting for its callback would wait for ever and no screen of a later test would recompose.
     * Their waits are posted again (for classes with several Compose tests).
     */
    protected fun repostComposeDispatch() {
        for (context in listOf(AndroidUiDispatcher.Main, AndroidUiDispatcher.CurrentThread)) {
            val ui = context[ContinuationInterceptor] as AndroidUiDispatcher
            val callback = getField<Any>(ui, "dispatchCallback")
            if (getField(ui, "scheduledTrampolineDispatch")) getField<android.os.Handler>(ui, "handler").post(callback as Runnable)
            if (getField(ui, "scheduledFrameDispatch")) ui.choreographer.postFrameCallback(callback as Choreographer.FrameCallback)
        }
    }

    protected open fun idle() {
        if (step.isZero) shadowOf(Looper.getMainLooper()).idle() else shadowOf(Looper.getMainLooper()).idleFor(step)
    }

    protected fun <T> waitFor(what: String, value: () -> T?): T {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            idle()
            value()?.let { return it }
            Thread.sleep(maxOf(step.toMillis(), 20))
        }
        throw AssertionError("Timed out waiting for $what")
    }

    protected fun waitUntil(what: String, done: () -> Boolean) = waitFor(what) { true.takeIf { done() } }

    /** Opens [type] with the extras of [intent]; closed after the test where [close] says, so that no recomposer of it keeps running. */
    protected fun <T : Activity> open(type: Class<T>, intent: Intent = Intent(), visible: Boolean = false, close: Boolean = true): T =
        Robolectric.buildActivity(type, intent).also { if (close) screens += it }.setup().apply { if (visible) visible() }.get()

    /** Opens the screen that [intent] names, shown. */
    @Suppress("UNCHECKED_CAST")
    protected fun open(intent: Intent, close: Boolean = true): Activity =
        open(Class.forName(intent.component!!.className) as Class<Activity>, intent, true, close).also { idle() }

    /** The screen that [a] starts. */
    protected fun next(a: Activity, what: String = "the next screen"): Intent = waitFor(what) { shadowOf(a).nextStartedActivity }

    /** Logs the seed's [user] in as the login screen does (the session, then with [profile] the account with its roles). */
    protected fun logIn(user: String = "ada", profile: Boolean = false) {
        val password = mapOf("ada" to "harbour-1234", "ben" to "lighthouse-5678", "cleo" to "tidewater-9012").getValue(user)
        assertTrue(EFAccountManager.login(app, "$user@example.com", password, null).success)
        if (profile) assertTrue(EFAccountManager.pullProfileFromAPI(app).success)
    }

    /** Loads the organization catalog as the launcher does, until [loaded] is stored. */
    protected fun <T> loadCatalog(loaded: () -> T?): T {
        app.fetchOrganizationCatalog(app, null)
        return waitFor("the catalog", loaded)
    }

    /** Loads the seed event as the event loader does and selects it. */
    protected fun loadEvent(): Event {
        app.fetchEventDetails(null, 100, false, null, null, false, null, null, "test")
        return waitFor("the event") { app.daoSession.eventDao.load(100L)?.takeIf { it.lastVersion != null } }.also { app.selectedEvent = it }
    }

    /** Opens the seed event through its loader and returns the event's main screen that it starts. */
    protected fun startEvent(): Intent = next(open(EventLoaderActivity::class.java, Intent().putExtra("EventID", 100L)), "the event's main screen")

    /** Ada signed in to the app and to organization 1's community (the token its sign-in stores), with the organization selected as the community feed leaves it. */
    protected fun signInToCommunity() {
        logIn()
        val config = loadCatalog { app.daoSession.thriveConfigurationDao.load(1L) }
        app.selectedOrg = app.daoSession.tenantDao.load(1L)
        HLOAuthMgr.instance.saveToken(app, JSONObject().put("accessToken", "seed-token-ada").put("apiRootUrl", hl.root + "/api"), 1L,
            config.communitySiteUrl, config.oidcClientId)
    }

    protected fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The Compose semantics nodes (unmerged) under [v], in reading order. */
    @OptIn(InternalComposeUiApi::class, ExperimentalComposeUiApi::class)
    protected fun nodes(v: View): List<SemanticsNode> {
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap(::all)
        return views(v).filterIsInstance<ViewRootForTest>().onEach { if (layout) it.measureAndLayoutForTest() }.flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    protected fun text(n: SemanticsNode) = (n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
        listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text)

    /** The texts that the views and Compose content under [v] show (a hint in brackets), in reading order. */
    protected fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is ViewRootForTest -> composeTexts(v)
        v is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() } ?: v.hint?.let { "[$it]" })
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    protected fun texts(a: Activity) = texts(a.window.decorView)

    /** The texts that the Compose content under [v] alone shows. */
    protected fun composeTexts(v: View) = nodes(v).flatMap(::text).filter { it.isNotBlank() }

    protected fun composeTexts(a: Activity) = composeTexts(a.window.decorView)

    /** Types [text] into the screen's [index]th Compose text field. */
    protected fun type(a: Activity, index: Int, text: String) = waitFor("the fields") {
        nodes(a.window.decorView).filter { SemanticsActions.SetText in it.config }.getOrNull(index)
    }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))

    /** Taps the Compose element that shows [label] (or one of its texts holds it, [partly]) or is described by it, or the nearest clickable one around it. */
    protected fun tap(a: Activity, label: String, partly: Boolean = false) = waitFor(label) {
        nodes(a.window.decorView).filter { n -> (text(n) + n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()).any { it == label || partly && label in it } }
            .firstNotNullOfOrNull { n -> generateSequence(n) { it.parent }.firstOrNull { SemanticsActions.OnClick in it.config } }
    }.config[SemanticsActions.OnClick].action!!.invoke()
}
