/*
 * Renders the reply section of a discussion as a white, slightly elevated card. The card shows
 * either a loading spinner or a pluralized reply-count heading followed by one
 * ThriveDiscussionReply per root of the reply tree. The composable keeps no state of its own.
 * Collapsed, liked and reported keys and like counts all come from the caller, and every user
 * action is passed upward through the callbacks unchanged. Nesting below the roots is handled by
 * ThriveDiscussionReply, which gets each root's children and a starting depth of 0. A preview
 * builds a two-root tree to show nested, collapsed, liked and reported replies.
 */
package com.telrerix.eventsential.ui.compose.hl.discussions

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.hl.parser.dto.DocumentAttachmentDto
import com.telrerix.eventsential.model.hl.ThrivePerson
import com.telrerix.eventsential.model.hl.ThriveReply
import com.telrerix.eventsential.ui.compose.component.FullWidthSpinner
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import io.github.yuitosato.kotlintree.TreeNode
import io.github.yuitosato.kotlintree.leafOf
import io.github.yuitosato.kotlintree.nodeOf
import java.time.Instant

/**
 * replyCount is used only for the heading and is taken as given, not counted from the replies
 * tree, so the two can differ. The caller's modifier reaches only the inner list column, not the
 * card or the heading.
 */
@Composable
fun ThriveDiscussionReplies(
    replies: List<TreeNode<ThriveReply>>,
    replyCount: Int,
    userHasLikedReplyKeys: List<String>,
    userHasReportedItemKeys: List<String>,
    collapsedReplyKeys: List<String>,
    replyLikeCounts: Map<String, Int>,
    userIsMemberOfCommunity: Boolean,
    now: Instant,
    brandingColor: Color,
    showLoading: Boolean,
    showSignatures: Boolean,
    onAuthorClicked: (personKey: String) -> Unit,
    onReplyClicked: (replyItemKey: String) -> Unit,
    onHideThreadClicked: (replyItemKey: String) -> Unit,
    onExpandThreadClicked: (replyItemKey: String) -> Unit,
    onExpandAllClicked: () -> Unit,
    onReportClicked: (itemKey: String, itemType: String, updateTimestamp: Instant, personKey: String) -> Unit,
    onLikeClicked: (replyItemKey: String, like: Boolean) -> Unit,
    onHyperlinkClicked: (url: String) -> Unit,
    onAttachmentClicked: (DocumentAttachmentDto) -> Unit,
    modifier: Modifier = Modifier
) {
    // The Surface wraps both the loading and loaded states, so the white card frame and its 2dp
    // shadow stay on screen while replies load.
    Surface(
        color = Color.White,
        shadowElevation = 2.dp
    ) {
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            // showLoading takes precedence over the data. While it is true, neither the heading
            // nor any reply is composed, even if replies is non-empty.
            if(showLoading) {
                // Equal 16dp gaps above and below keep the spinner vertically centred inside the
                // card.
                Spacer(modifier = Modifier.height(16.dp))
                FullWidthSpinner(
                    brandingColor = brandingColor
                )
                Spacer(modifier = Modifier.height(16.dp))
            } else {
                // The loaded layout uses a 24dp top gap, then the heading, then a 16dp gap before
                // the first reply.
                Spacer(modifier = Modifier.height(24.dp))
                // replyCount is passed twice. As count it selects the plural form (for example 1
                // picks the "one" form and 5 picks "other" in English), and as the trailing vararg
                // it fills the chosen string's format argument.
                Text(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    text = pluralStringResource(id = R.plurals.ThriveReplies, count = replyCount, replyCount),
                    color = ThriveColors.primary,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 22.sp
                )
                Spacer(modifier = Modifier.height(16.dp))
                // The caller's modifier goes here, with fillMaxWidth chained after it. Padding or
                // test tags supplied by the caller therefore apply to the reply list only.
                Column(
                    modifier = modifier.fillMaxWidth()
                ) {
                    // Roots render in the given list order with no sorting or filtering here. An
                    // empty list leaves just the heading and its spacers.
                    for(reply in replies) {
                        // Each root starts at depth 0, and its subtree is handed over
                        // as reply.children. The key lists and like-count map are passed whole to
                        // every root rather than filtered per thread.
                        ThriveDiscussionReply(
                            itemKey = reply.value.itemKey,
                            author = reply.value.author,
                            timestamp = reply.value.timestamp,
                            now = now,
                            message = reply.value.message,
                            hasHtmlContent = reply.value.hasHtmlContent,
                            viewOnWebUrl = reply.value.viewOnWebUrl,
                            signature = reply.value.signature,
                            attachments = reply.value.attachments,
                            inlineImages = reply.value.inlineImages,
                            inlineLinks = reply.value.inlineLinks,
                            replies = reply.children,
                            collapsedReplyKeys = collapsedReplyKeys,
                            replyLikeCounts = replyLikeCounts,
                            userIsMemberOfCommunity = userIsMemberOfCommunity,
                            depth = 0,
                            userHasLikedReplyKeys = userHasLikedReplyKeys,
                            userHasReportedItemKeys = userHasReportedItemKeys,
                            showSignature = showSignatures,
                            brandingColor = brandingColor,
                            onAuthorClicked = onAuthorClicked,
                            onReplyClicked = onReplyClicked,
                            onHideThreadClicked = onHideThreadClicked,
                            onExpandThreadClicked = onExpandThreadClicked,
                            onExpandAllClicked = onExpandAllClicked,
                            onReportClicked = onReportClicked,
                            onLikeClicked = onLikeClicked,
                            onHyperlinkClicked = onHyperlinkClicked,
                            onAttachmentClicked = onAttachmentClicked
                        )
                    }
                }
            }
        }
    }
}

/**
 * This preview only renders inside the IDE. Every callback is a no-op, so clicks do nothing.
 */
@Preview
@Composable
private fun Preview() {
    // Timestamps are offsets from Instant.now() at preview time, so each relative age stays fixed.
    // For example, 3_000 seconds earlier is 50 minutes before the now value passed below.
    val firstReply = ThriveReply(
        itemKey = "1",
        author = ThrivePerson(null, "First", "Replier", "First Replier", title = null, companyName = null),
        timestamp = Instant.now().minusSeconds(3_000),
        message = "This is the first test reply",
        signature = "~ \"Lorem ipsum dolor sit amet. - A wise person\"",
        attachments = listOf<DocumentAttachmentDto>(),
        inlineImages = listOf<String>(),
        inlineLinks = listOf<Pair<String,String>>(),
        viewOnWebUrl = null,
        hasHtmlContent = false
    )
    val secondReply = ThriveReply(
        itemKey = "2",
        author = ThrivePerson(null, "Another", "Person", "Another Person", title = null, companyName = null),
        timestamp = Instant.now().minusSeconds(2500),
        message = "This is a test reply by another person",
        signature = "This is a test signature.",
        viewOnWebUrl = null,
        attachments = listOf<DocumentAttachmentDto>(),
        inlineImages = listOf<String>(),
        inlineLinks = listOf<Pair<String,String>>(),
        hasHtmlContent = false
    )
    // thirdReply repeats secondReply's author, text and time but has its own itemKey. Collapse,
    // like and report state is matched by key, so the two can show different states.
    val thirdReply = ThriveReply(
        itemKey = "3",
        author = ThrivePerson(null, "Another", "Person", "Another Person", title = null, companyName = null),
        timestamp = Instant.now().minusSeconds(2500),
        message = "This is a test reply by another person",
        signature = "This is a test signature.",
        viewOnWebUrl = null,
        attachments = listOf<DocumentAttachmentDto>(),
        inlineImages = listOf<String>(),
        inlineLinks = listOf<Pair<String,String>>(),
        hasHtmlContent = false
    )
    // fourthReply has a null signature. Because showSignatures is false below, signatures are
    // hidden in this preview anyway.
    val fourthReply = ThriveReply(
        itemKey = "4",
        author = ThrivePerson("", "Someone", "Else", "Someone Else", title = null, companyName = null),
        timestamp = Instant.now().minusSeconds(2_300),
        message = "This is another test reply by someone else",
        signature = null,
        viewOnWebUrl = null,
        attachments = listOf<DocumentAttachmentDto>(),
        inlineImages = listOf<String>(),
        inlineLinks = listOf<Pair<String,String>>(),
        hasHtmlContent = false
    )
    val fifthReply = ThriveReply(
        itemKey = "5",
        author = ThrivePerson("", "Someone", "Else", "Someone Else", title = null, companyName = null),
        timestamp = Instant.now().minusSeconds(2_300),
        message = "This is another test reply by someone else",
        signature = null,
        viewOnWebUrl = null,
        attachments = listOf<DocumentAttachmentDto>(),
        inlineImages = listOf<String>(),
        inlineLinks = listOf<Pair<String,String>>(),
        hasHtmlContent = false
    )
    // sixthReply is the second root of the tree. Its only child is seventhReply, so the preview
    // shows a shallow thread next to the deeper first one.
    val sixthReply = ThriveReply(
        itemKey = "6",
        author = ThrivePerson("", "Second", "Replier", "Second Replier", title = null, companyName = null),
        timestamp = Instant.now().minusSeconds(2_900),
        message = "Another root-level reply",
        signature = "~ \"Lorem ipsum dolor sit amet. - A wise person\"",
        viewOnWebUrl = null,
        attachments = listOf<DocumentAttachmentDto>(),
        inlineImages = listOf<String>(),
        inlineLinks = listOf<Pair<String,String>>(),
        hasHtmlContent = false
    )
    val seventhReply = ThriveReply(
        itemKey = "7",
        author = ThrivePerson("", "Idunno", "Someone", "Idunno Someone", title = null, companyName = null),
        timestamp = Instant.now().minusSeconds(1_800),
        message = "This is a test reply to the second root-level reply",
        signature = "~ Signature",
        viewOnWebUrl = null,
        attachments = listOf<DocumentAttachmentDto>(),
        inlineImages = listOf<String>(),
        inlineLinks = listOf<Pair<String,String>>(),
        hasHtmlContent = false
    )
    // The tree is built as follows. Reply 1 has children 2 and 5, and reply 2 has children 3 and
    // 4. Reply 6 has child 7. Keys 2 and 3 are collapsed, 1 and 5 are liked, and 4 is reported.
    // replyCount is given as 5 directly rather than derived from the seven nodes.
    ThriveDiscussionReplies(
        replies = listOf(
            nodeOf(
                content = firstReply,
                children = listOf(
                    nodeOf(
                        content = secondReply,
                        children = listOf(
                            leafOf(thirdReply),
                            leafOf(fourthReply)
                        )
                    ),
                    leafOf(fifthReply)
                )
            ),
            nodeOf(
                content = sixthReply,
                children = listOf(
                    leafOf(seventhReply)
                )
            )
        ),
        replyCount = 5,
        userHasLikedReplyKeys = listOf(firstReply.itemKey, fifthReply.itemKey),
        userHasReportedItemKeys = listOf(fourthReply.itemKey),
        collapsedReplyKeys = listOf(secondReply.itemKey, thirdReply.itemKey),
        replyLikeCounts = emptyMap(),
        userIsMemberOfCommunity = true,
        now = Instant.now(),
        brandingColor = ThriveColors.fakeBrandingColor,
        showLoading = false,
        showSignatures = false,
        onAuthorClicked = {},
        onReplyClicked = {},
        onHideThreadClicked = {},
        onExpandThreadClicked = {},
        onExpandAllClicked = {},
        onReportClicked = { _, _, _, _ -> },
        onLikeClicked = { _, _ -> },
        onHyperlinkClicked = { },
        onAttachmentClicked = { }
    )
}
