/*
 * Drives the community blog screens built with Compose, signed in to the community and with
 * Robolectric activities found through a Compose rule. The class's seed has the
 * "Public"/"MembersOnly" permission pair replaced by "MembersOnly"/"NoComments", so an edit that
 * kept the editor's defaults would show. After each send the test reads the blog back through
 * HLBlogsApi and checks the stored HTML or comment text. Each test destroys its activities once
 * finished with them, so no composition is still running when the next screen opens.
 */
package com.telrerix.eventsential.activity.hl

import android.content.Intent
import android.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import com.telrerix.eventsential.R
import com.telrerix.eventsential.TestScreens
import com.telrerix.eventsential.activity.hl.blogs.ThriveBlogCommentEditActivity
import com.telrerix.eventsential.activity.hl.blogs.ThriveBlogComposeActivity
import com.telrerix.eventsential.activity.hl.blogs.ThriveBlogDetailActivity
import com.telrerix.eventsential.activity.hl.blogs.ThriveBlogEditActivity
import com.telrerix.eventsential.api.hl.HLBlogsApi
import com.telrerix.eventsential.api.hl.HLDataFeedApi
import com.telrerix.eventsential.api.hl.auth.HLUserDataManager
import com.telrerix.eventsential.api.hl.parser.dto.BlogDto
import com.telrerix.eventsential.api.hl.parser.dto.DataFeedFilterDto
import com.telrerix.eventsential.api.hl.parser.dto.DataFeedRequestDto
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

    /** Opens the blog as the feed does and waits for it to show [shows]. */
    private fun openBlog(key: String = "blog-1", shows: String = "Notes on the engine") = Robolectric.buildActivity(ThriveBlogDetailActivity::class.java,
        Intent().putExtra("ItemKey", key).putExtra("CommunityKey", "com-general").putExtra("BrandingColor", Color.BLUE)).setup().visible().also {
        // Polls for up to 20,000 ms until some node shows the text; the default key "blog-1" shows
        // "Notes on the engine".
        compose.waitUntil(20_000) { compose.onAllNodesWithText(shows).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun aSubscriptionShowsWhenTheBlogIsReopened_andAnEditKeepsItsCommunityAndPermissionsAndSendsItsTextAsHtml() {
        signInToCommunity()

        val first = openBlog()
        compose.onNodeWithContentDescription(app.getString(R.string.ThriveContextMenu)).performClick()
        compose.onNodeWithText(app.getString(R.string.ThriveBlogSubscribe)).performClick()
        // The first screen is destroyed, so the subscription must come back from the server when
        // the blog opens again.
        first.pause().stop().destroy()

        val again = openBlog()
        compose.onNodeWithText(app.getString(R.string.ThriveBlogSubscribedBanner)).assertExists()
        compose.onNodeWithContentDescription(app.getString(R.string.ThriveContextMenu)).performClick()
        compose.onNodeWithText(app.getString(R.string.ThriveEdit)).performClick()
        // The edit screen is built from the intent the detail screen started.
        val edit = Robolectric.buildActivity(ThriveBlogEditActivity::class.java, shadowOf(again.get()).nextStartedActivity).setup().visible()
        // The edit screen has loaded once the blog's community name, "General Discussion", shows.
        compose.waitUntil(20_000) { compose.onAllNodesWithText("General Discussion").fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasSetTextAction() and hasText("The engine can do more than arithmetic.")).assertExists() // the text of the body's HTML
        compose.onNodeWithText(app.getString(R.string.ThriveBlogComposeSend)).performClick()
        // The screen finishes once the edit is sent.
        waitUntil("the edit sent") { edit.get().isFinishing }
        // no composition of these screens is left running for the next Compose test
        edit.pause().stop().destroy()
        again.pause().stop().destroy()

        // blog is set in the callback and read right after getBlog returns; if no blog came back
        // it stays null and the assertion fails.
        var blog: BlogDto? = null
        HLBlogsApi.getBlog(app, 1L, null, HLUserDataManager.getOAuthToken(app, 1L)!!, "blog-1") { blog = it.data?.firstOrNull() }
        // The rewritten permissions survive the edit, and the body goes back as one paragraph
        // wrapped in p dir="ltr" with a trailing newline.
        assertEquals(listOf("com-general", "MembersOnly", "NoComments", "<p dir=\"ltr\">The engine can do more than arithmetic.</p>\n"),
            listOf(blog?.community?.communityKey, blog?.viewPermission, blog?.commentPermission, blog?.blogText))
    }

    /** Ada's comment holds "&amp;" and "&lt;": the blog shows it as typed, its edit screen opens with it, and the edit is stored as typed. */
    @Test
    fun aCommentShowsAndEditsItsTextAsTyped() {
        signInToCommunity()
        // The comment holds "&" and "<", which the screens must show and send without escaping.
        val comment = "Part two: loops & a store of < 1000 numbers."
        val screen = openBlog()
        // Waits for the comment to show with its "&" and "<" as typed.
        compose.waitUntil(20_000) { compose.onAllNodesWithText(comment).fetchSemanticsNodes().isNotEmpty() }

        // Ada's comment comes after Ben's, below the fold: its menu is opened through its action rather than a touch
        compose.onAllNodesWithContentDescription("More").onLast().performSemanticsAction(SemanticsActions.OnClick)
        // Picks the edit item from the comment's menu by the same semantic click.
        compose.onNodeWithText("Edit Comment").performSemanticsAction(SemanticsActions.OnClick)
        val edit = Robolectric.buildActivity(ThriveBlogCommentEditActivity::class.java, shadowOf(screen.get()).nextStartedActivity).setup().visible()
        // Only the number changes, 1000 to 2000, so the stored text shows whether the edit went
        // through unescaped.
        compose.onNode(hasSetTextAction() and hasText(comment)).performTextReplacement("Part two: loops & a store of < 2000 numbers.")
        compose.onNodeWithText(app.getString(R.string.ThriveBlogCommentEditSend)).performClick()
        waitUntil("the edit sent") { edit.get().isFinishing }
        edit.pause().stop().destroy()
        screen.pause().stop().destroy()

        var blog: BlogDto? = null
        HLBlogsApi.getBlog(app, 1L, null, HLUserDataManager.getOAuthToken(app, 1L)!!, "blog-1") { blog = it.data?.firstOrNull() }
        // Comment blog-1-c2 stores the edited text with "&" and "<" unescaped, unlike a blog body.
        assertEquals("Part two: loops & a store of < 2000 numbers.", blog?.comments?.single { it.commentKey == "blog-1-c2" }?.commentBody)
    }

    /** A two-line blog written from General Discussion's feed is stored as HTML; its detail and its card in the feed show both lines with "&" and "<" as typed. */
    @Test
    fun aBlogWrittenInTheAppKeepsItsLines() {
        signInToCommunity()
        // The compose screen is opened for com-general, as the feed opens it.
        val screen = Robolectric.buildActivity(ThriveBlogComposeActivity::class.java, Intent().putExtra("CommunityKey", "com-general")
            .putExtra("BrandingColor", Color.BLUE)).setup().visible()
        compose.waitUntil(20_000) { compose.onAllNodesWithText("General Discussion").fetchSemanticsNodes().isNotEmpty() }
        // The first text field is the title and the second, below, the body.
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("Two lines")
        compose.onAllNodes(hasSetTextAction())[1].performTextReplacement("First line.\nSecond line & more < less.")
        compose.onNodeWithText(app.getString(R.string.ThriveBlogComposeSend)).performClick()
        waitUntil("the blog sent") { screen.get().isFinishing }
        screen.pause().stop().destroy()

        val token = HLUserDataManager.getOAuthToken(app, 1L)!!
        var key: String? = null
        // The feed request is filtered to com-general's blogs, and single requires exactly one
        // item with the title.
        HLDataFeedApi.getData(app, 1L, null, token, DataFeedRequestDto(null, DataFeedFilterDto(false, listOf("com-general"), listOf("Blog")))) {
            key = it.data?.items?.single { i -> i.title == "Two lines" }?.itemKey
        }
        var blog: BlogDto? = null
        // key!! fails when the feed callback found no blog.
        HLBlogsApi.getBlog(app, 1L, null, token, key!!) { blog = it.data?.firstOrNull() }
        // The newline becomes a br tag plus newline inside one paragraph, and "&" and "<" are
        // escaped as HTML entities.
        assertEquals("<p dir=\"ltr\">First line.<br>\nSecond line &amp; more &lt; less.</p>\n", blog?.blogText)
        val detail = openBlog(key!!, "Two lines")
        // substring matching finds the node, since its text holds both lines.
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Second line & more < less.", substring = true).fetchSemanticsNodes().isNotEmpty() }
        val shown = compose.onNodeWithText("Second line & more < less.", substring = true).fetchSemanticsNode().config[SemanticsProperties.Text].single().text
        // trim drops the whitespace around the rendered text; both lines must come back joined by
        // one newline.
        assertEquals("First line.\nSecond line & more < less.", shown.trim())
        detail.pause().stop().destroy()

        repostComposeDispatch() // after the class's other tests, the feed's Compose never got idle
        open(ThriveFeedActivity::class.java, visible = true) // as the org menu starts it, without extras
        compose.waitUntil(20_000) { compose.onAllNodesWithText("First line.", substring = true).fetchSemanticsNodes().isNotEmpty() }
        // useUnmergedTree reads the text node itself and not the card's merged semantics.
        val card = compose.onNodeWithText("First line.", substring = true, useUnmergedTree = true).fetchSemanticsNode().config[SemanticsProperties.Text].single().text
        // The card's text must match exactly, with no trim.
        assertEquals("First line.\nSecond line & more < less.", card)
    }
}
