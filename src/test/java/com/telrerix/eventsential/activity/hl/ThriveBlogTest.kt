package com.telrerix.eventsential.activity.hl

import android.content.Intent
import android.graphics.Color
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.hl.blogs.ThriveBlogDetailActivity
import com.telrerix.eventsential.activity.hl.blogs.ThriveBlogEditActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.hl.HLBlogsApi
import com.telrerix.eventsential.api.hl.auth.HLUserDataManager
import com.telrerix.eventsential.api.hl.parser.dto.BlogDto
import com.telrerix.eventsential.model.hl.HLOAuthToken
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
import stubs.hl.HlServer
import java.io.File

/** A community blog as its author reaches it from the feed, against the local community server. */
@RunWith(RobolectricTestRunner::class)
class ThriveBlogTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val ef = EfServer(File("stubs/server/data/ef-seed.json").readText()).start()
    // The seed's blog holds the editor's default permissions; others show whether an edit keeps them.
    private val hl = HlServer(File("stubs/server/data/hl-seed.json").readText().replace("\"ViewPermission\": \"Public\", \"CommentPermission\": \"MembersOnly\"",
        "\"ViewPermission\": \"MembersOnly\", \"CommentPermission\": \"NoComments\""), 0).start()
    private val app: EFApp get() = ApplicationProvider.getApplicationContext()
    private val token get() = HLOAuthToken("seed-token-ada", hl.root + "/api", hl.root, "eventsential-app")

    @After
    fun stop() {
        ef.stop()
        hl.stop()
    }

    private fun until(what: String, check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!check()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("Timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(30)
        }
    }

    /** Opens the blog as the feed does and waits for it to load. */
    private fun openBlog() = Robolectric.buildActivity(ThriveBlogDetailActivity::class.java, Intent().putExtra("ItemKey", "blog-1")
        .putExtra("CommunityKey", "com-general").putExtra("BrandingColor", Color.BLUE)).setup().visible().also {
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Notes on the engine").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun aSubscriptionShowsWhenTheBlogIsReopened_andAnEditKeepsItsCommunityAndPermissions() {
        assertTrue(EFAccountManager.login(app, "ada@example.com", "harbour-1234", null).success)
        app.fetchOrganizationCatalog(app, null)
        until("the catalog") { app.daoSession.tenantDao.load(1L) != null }
        app.selectedOrg = app.daoSession.tenantDao.load(1L)
        HLUserDataManager.setOAuthToken(app, 1L, token)

        val first = openBlog()
        compose.onNodeWithContentDescription(app.getString(R.string.ThriveContextMenu)).performClick()
        compose.onNodeWithText(app.getString(R.string.ThriveBlogSubscribe)).performClick()
        first.pause().stop().destroy()

        val again = openBlog()
        compose.onNodeWithText(app.getString(R.string.ThriveBlogSubscribedBanner)).assertExists()
        compose.onNodeWithContentDescription(app.getString(R.string.ThriveContextMenu)).performClick()
        compose.onNodeWithText(app.getString(R.string.ThriveEdit)).performClick()
        val edit = Robolectric.buildActivity(ThriveBlogEditActivity::class.java, shadowOf(again.get()).nextStartedActivity).setup().visible()
        compose.waitUntil(20_000) { compose.onAllNodesWithText("General Discussion").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(app.getString(R.string.ThriveBlogComposeSend)).performClick()
        until("the edit sent") { edit.get().isFinishing }
        // no composition of these screens is left running for the next Compose test
        edit.pause().stop().destroy()
        again.pause().stop().destroy()

        var blog: BlogDto? = null
        HLBlogsApi.getBlog(app, 1L, null, token, "blog-1") { blog = it.data?.firstOrNull() }
        assertEquals(listOf("com-general", "MembersOnly", "NoComments"), listOf(blog?.community?.communityKey, blog?.viewPermission, blog?.commentPermission))
    }
}
