package com.telrerix.eventsential.activity.hl

import android.content.Intent
import android.graphics.Color
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.telrerix.eventsential.R
import com.telrerix.eventsential.TestScreens
import com.telrerix.eventsential.activity.hl.blogs.ThriveBlogDetailActivity
import com.telrerix.eventsential.activity.hl.blogs.ThriveBlogEditActivity
import com.telrerix.eventsential.api.hl.HLBlogsApi
import com.telrerix.eventsential.api.hl.auth.HLUserDataManager
import com.telrerix.eventsential.api.hl.parser.dto.BlogDto
import com.telrerix.eventsential.seed
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A community blog as its author reaches it from the feed, against the local community server. */
@RunWith(RobolectricTestRunner::class) // the seed's blog holds the editor's default permissions; others show whether an edit keeps them
class ThriveBlogTest : TestScreens(hlSeed = seed("hl-seed.json").replace("\"ViewPermission\": \"Public\", \"CommentPermission\": \"MembersOnly\"",
    "\"ViewPermission\": \"MembersOnly\", \"CommentPermission\": \"NoComments\"")) {
    @get:Rule
    val compose = createEmptyComposeRule()

    /** Opens the blog as the feed does and waits for it to load. */
    private fun openBlog() = Robolectric.buildActivity(ThriveBlogDetailActivity::class.java, Intent().putExtra("ItemKey", "blog-1")
        .putExtra("CommunityKey", "com-general").putExtra("BrandingColor", Color.BLUE)).setup().visible().also {
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Notes on the engine").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun aSubscriptionShowsWhenTheBlogIsReopened_andAnEditKeepsItsCommunityAndPermissionsAndSendsItsTextAsHtml() {
        signInToCommunity()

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
        compose.onNode(hasSetTextAction() and hasText("The engine can do more than arithmetic.")).assertExists() // the text of the body's HTML
        compose.onNodeWithText(app.getString(R.string.ThriveBlogComposeSend)).performClick()
        waitUntil("the edit sent") { edit.get().isFinishing }
        // no composition of these screens is left running for the next Compose test
        edit.pause().stop().destroy()
        again.pause().stop().destroy()

        var blog: BlogDto? = null
        HLBlogsApi.getBlog(app, 1L, null, HLUserDataManager.getOAuthToken(app, 1L)!!, "blog-1") { blog = it.data?.firstOrNull() }
        assertEquals(listOf("com-general", "MembersOnly", "NoComments", "<p dir=\"ltr\">The engine can do more than arithmetic.</p>\n"),
            listOf(blog?.community?.communityKey, blog?.viewPermission, blog?.commentPermission, blog?.blogText))
    }
}
