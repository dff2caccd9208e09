package com.telrerix.eventsential.fragment.hl

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.hl.auth.HLOAuthMgr
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import stubs.ef.EfServer
import stubs.hl.HlServer
import java.io.File
import java.time.Duration

/**
 * Ada on the local servers, signed in to the app and to organization 1's community (the token its
 * sign-in stores), with the organization selected as the community feed leaves it. The screens'
 * Compose content is read and tapped through its semantics.
 */
abstract class ThriveScreens {
    /** Frames come from the rule's clock: Compose's own frame clock stays with the first test that ran Compose. */
    @get:Rule
    val compose = createEmptyComposeRule().apply { mainClock.autoAdvance = false }
    protected val app: EFApp get() = RuntimeEnvironment.getApplication() as EFApp
    private val ef = EfServer(File("stubs/server/data/ef-seed.json").readText()).start()
    protected val hl = HlServer(File("stubs/server/data/hl-seed.json").readText()).start()

    init {
        ShadowChoreographer.setPaused(true) // frames come as the clock moves, so a spinner can't keep the looper busy
    }

    private val screens = mutableListOf<ActivityController<*>>()

    /** Opens [type] with the extras of [intent]; closed after the test, so that no recomposer of it keeps running. */
    protected fun <T : Activity> open(type: Class<T>, intent: Intent): T = Robolectric.buildActivity(type, intent).also { screens += it }.setup().get()

    @After
    fun stop() {
        screens.forEach { it.pause().stop().destroy() }
        ShadowChoreographer.setPaused(false) // the setting outlives the test
        ef.stop()
        hl.stop()
    }

    protected fun signIn() {
        assertTrue(EFAccountManager.login(app, "ada@example.com", "harbour-1234", null).success)
        app.fetchOrganizationCatalog(app, null)
        val config = waitFor("the community's configuration") { app.daoSession.thriveConfigurationDao.load(1L) }
        app.selectedOrg = app.daoSession.tenantDao.load(1L)
        HLOAuthMgr.instance.saveToken(app, JSONObject().put("accessToken", "seed-token-ada").put("apiRootUrl", hl.root + "/api"), 1L,
            config.communitySiteUrl, config.oidcClientId)
    }

    protected fun <T> waitFor(what: String, value: () -> T?): T {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            compose.mainClock.advanceTimeByFrame()
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("Timed out waiting for $what")
    }

    private fun nodes(v: View): List<SemanticsNode> = when (v) {
        is ViewRootForTest -> generateSequence(listOf(v.semanticsOwner.unmergedRootSemanticsNode)) { l -> l.flatMap { it.children }.ifEmpty { null } }.flatten().toList()
        is ViewGroup -> (0 until v.childCount).flatMap { nodes(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun text(n: SemanticsNode) = (n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
        listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text)

    protected fun texts(a: Activity) = nodes(a.window.decorView).flatMap(::text)

    /** Types [text] into the screen's [index]th text field. */
    protected fun type(a: Activity, index: Int, text: String) {
        val fields = waitFor("the fields") { nodes(a.window.decorView).filter { SemanticsActions.SetText in it.config }.takeIf { it.size > index } }
        fields[index].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
    }

    /** Taps the Compose element that shows [label], or the nearest clickable one around it. */
    protected fun tap(a: Activity, label: String) {
        var n: SemanticsNode? = waitFor(label) { nodes(a.window.decorView).firstOrNull { label in text(it) } }
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        n!!.config[SemanticsActions.OnClick].action!!.invoke()
    }
}
