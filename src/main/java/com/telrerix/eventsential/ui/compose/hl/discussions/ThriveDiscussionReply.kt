/*
 * Renders one discussion reply with Jetpack Compose and then, by calling itself, the whole tree of
 * replies beneath it. Each call first chooses between a one-line collapsed summary and a full
 * card, using collapsedReplyKeys and userHasReportedItemKeys. The full card shows the author
 * header, the like control and actions, an HTML notice, the body, the signature, inline images,
 * links and attachments, and then draws each child node one depth level deeper. The liked,
 * reported and collapsed key lists, the like counts and every callback come from the caller and
 * are passed unchanged to every nested call. User actions leave only through those callbacks, so
 * the screen changes only when the caller supplies new lists.
 */
package com.telrerix.eventsential.ui.compose.hl.discussions

import android.text.format.DateUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.hl.parser.dto.DocumentAttachmentDto
import com.telrerix.eventsential.model.hl.ThrivePerson
import com.telrerix.eventsential.model.hl.ThriveReply
import com.telrerix.eventsential.ui.compose.hl.component.ThriveUserPhoto
import com.telrerix.eventsential.ui.compose.placeholders.placeholderPainter
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import de.charlex.compose.material3.HtmlText
import io.github.yuitosato.kotlintree.TreeNode
import io.github.yuitosato.kotlintree.leafOf
import io.github.yuitosato.kotlintree.nodeOf
import java.time.Instant
import kotlin.time.Duration.Companion.seconds

/**
 * Draws a single reply and recurses into `replies`, the child nodes of this reply; the caller
 * passes depth 0 for a root item. `depth` sets the spline and indentation, and nested calls never
 * pass a depth above 6. `now` is the reference time for every relative timestamp, so the labels
 * stay fixed until the caller recomposes with a new instant. The like, report, collapse and count
 * inputs are looked up by `itemKey`, so replies that share a key also share that state.
 */
@Composable
fun ThriveDiscussionReply(
    replies: List<TreeNode<ThriveReply>>,
    itemKey: String,
    message: String,
    signature: String?,
    author: ThrivePerson,
    attachments: List<DocumentAttachmentDto>,
    inlineImages: List<String>,
    inlineLinks: List<Pair<String, String>>,
    hasHtmlContent: Boolean,
    viewOnWebUrl: String?,
    userHasLikedReplyKeys: List<String>,
    userHasReportedItemKeys: List<String>,
    collapsedReplyKeys: List<String>,
    replyLikeCounts: Map<String, Int>,
    userIsMemberOfCommunity: Boolean,
    timestamp: Instant,
    now: Instant,
    depth: Int,
    showSignature: Boolean,
    brandingColor: Color,
    onAuthorClicked: (String) -> Unit,
    onReplyClicked: (String) -> Unit,
    onHideThreadClicked: (String) -> Unit,
    onExpandThreadClicked: (String) -> Unit,
    onExpandAllClicked: () -> Unit,
    onReportClicked: (String, String, Instant, String) -> Unit,
    onLikeClicked: (String, Boolean) -> Unit,
    onHyperlinkClicked: (String) -> Unit,
    onAttachmentClicked: (DocumentAttachmentDto) -> Unit,
    modifier: Modifier = Modifier
) {
    // A reported reply gets a red spline, shows a warning summary when collapsed and has its like
    // control and actions replaced by a spacer when expanded.
    val userHasReported = userHasReportedItemKeys.contains(itemKey)
    val splineVerticalPadding = 16.dp
    val replyHorizontalPadding = 16.dp
    // Only depths 1 to 5 inset the spline by 8dp. Depth 0 (root) and depth 6 (the cap) get no
    // inset.
    val replySplinePadding = if (depth in 1..5) 8.dp else 0.dp
    // Depth 6 adds no horizontal padding, so replies at the cap stop indenting further. Nested
    // calls sit inside the parent's padded Column, so indentation adds up: a depth-2 reply starts
    // 16dp + (8+16)dp + (8+16)dp = 64dp from the root's edge.
    val replyPadding = if (depth < 6) replyHorizontalPadding else 0.dp

    // IntrinsicSize.Min gives the Box the height of its content, which lets the spline's
    // fillMaxHeight span the whole reply, nested children included. The bottom padding separates
    // consecutive replies.
    Box(modifier.padding(bottom = splineVerticalPadding).fillMaxWidth().height(IntrinsicSize.Min), contentAlignment = Alignment.TopStart) {
        // only draw the spline for nested replies below the maximum depth
        if (depth in 1..5) {
            val splineColor = if (userHasReported) ThriveColors.red else brandingColor
            // the spline fades out the deeper the reply is nested
            val alpha = (1 - (depth - 1) * 0.5f).coerceIn(0.25f, 1f)
            // Rebuilds the colour from its red, green and blue channels with the computed alpha,
            // replacing whatever alpha the source colour had.
            Box(Modifier.padding(start = replySplinePadding).width(3.dp).align(Alignment.CenterStart).fillMaxHeight().background(Color(splineColor.red, splineColor.green, splineColor.blue, alpha), shape = RectangleShape))
        }

        // A collapsed reply draws only this summary row, so its body and its whole subtree of
        // children are skipped. Tapping anywhere on the row asks the caller to expand it through
        // onExpandThreadClicked.
        if (collapsedReplyKeys.contains(itemKey)) {
            Row(
                Modifier
                    .minimumInteractiveComponentSize()
                    .padding(start = replySplinePadding + replyHorizontalPadding)
                    .padding(end = splineVerticalPadding)
                    .fillMaxWidth()
                    .clickable { onExpandThreadClicked(itemKey) },
                verticalAlignment = Alignment.CenterVertically
            ) {
                // For reported content the summary names neither author nor message. It fills a
                // hidden-content string with the lowercased localized word for a reply and shows a
                // red warning icon.
                if (userHasReported) {
                    val reply = stringResource(R.string.ThriveReportTypeDiscussionReply).lowercase()
                    Icon(painterResource(R.drawable.thrive_warning), contentDescription = null, Modifier.size(16.dp), tint = ThriveColors.red)
                    Spacer(Modifier.width(8.dp))
                    Text(stringResource(R.string.ThriveReportHiddenContentTitle, reply), fontSize = 13.sp, fontStyle = FontStyle.Italic, color = ThriveColors.primary)
                    Spacer(Modifier.width(8.dp))
                    // Relative time between the reply's timestamp and `now`, with a minimum
                    // resolution of 1000 ms (one second). The same formatting is repeated in the
                    // other two timestamp labels below.
                    Text(DateUtils.getRelativeTimeSpanString(timestamp.toEpochMilli(), now.toEpochMilli(), 1.seconds.inWholeMilliseconds).toString(), fontSize = 13.sp, fontStyle = FontStyle.Italic, color = ThriveColors.tertiary)
                    Spacer(Modifier.weight(1f))
                    Icon(painterResource(R.drawable.thrive_replies_expand), contentDescription = stringResource(R.string.ThriveDiscussionExpandReply), Modifier.size(16.dp), tint = ThriveColors.tertiary)
                } else {
                    // An unreported collapsed reply names its author in the summary text.
                    Text(stringResource(R.string.ThriveDiscussionCollapsedReply, author.uiName), fontSize = 13.sp, fontStyle = FontStyle.Italic, color = ThriveColors.primary)
                    Spacer(Modifier.width(8.dp))
                    Text(DateUtils.getRelativeTimeSpanString(timestamp.toEpochMilli(), now.toEpochMilli(), 1.seconds.inWholeMilliseconds).toString(), fontSize = 13.sp, fontStyle = FontStyle.Italic, color = ThriveColors.tertiary)
                    Spacer(Modifier.weight(1f))
                    Icon(painterResource(R.drawable.thrive_replies_expand), contentDescription = stringResource(R.string.ThriveDiscussionExpandReply), Modifier.size(16.dp), tint = ThriveColors.tertiary)
                }
            }
        } else {
            // Full card. Its start padding combines the spline inset with the depth-dependent
            // indent computed above.
            Column(Modifier.padding(start = replySplinePadding + replyPadding).fillMaxWidth()) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                    ThriveUserPhoto(author)
                    // Tapping the name and title block reports the author's contactKey. When
                    // contactKey is null the tap does nothing.
                    Column(Modifier.padding(start = 8.dp).clickable { author.contactKey?.let(onAuthorClicked) }) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(author.uiName, fontWeight = FontWeight.Medium, fontSize = 13.sp, color = ThriveColors.secondary)
                            Spacer(Modifier.width(4.dp))
                            Text(DateUtils.getRelativeTimeSpanString(timestamp.toEpochMilli(), now.toEpochMilli(), 1.seconds.inWholeMilliseconds).toString(), fontSize = 13.sp, color = ThriveColors.tertiary)
                        }
                        // The title-and-company line, with its 1dp gap, appears only when
                        // isNullOrBlankOrStrNull is false for that text.
                        if (!author.uiTitleAndCompany.isNullOrBlankOrStrNull()) {
                            Spacer(Modifier.height(1.dp))
                            Text(author.uiTitleAndCompany, fontSize = 13.sp, color = ThriveColors.tertiary)
                        }
                    }
                    Spacer(Modifier.weight(1f))
                    // Like control and actions exist only for unreported replies. Otherwise a 48dp
                    // spacer keeps the header row at least that tall.
                    if (!userHasReported) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            val userHasLiked = userHasLikedReplyKeys.contains(itemKey)
                            // Replies missing from the count map show 0.
                            val likeCount = replyLikeCounts[itemKey] ?: 0
                            // The click passes the desired new state, the inverse of the current
                            // one. Nothing changes locally, so the icon and count update only when
                            // the caller supplies new liked keys and counts.
                            Row(Modifier.minimumInteractiveComponentSize().clickable { onLikeClicked(itemKey, !userHasLiked) }, verticalAlignment = Alignment.Top) {
                                Icon(
                                    painter = if (userHasLiked) painterResource(R.drawable.thrive_like_on) else painterResource(R.drawable.thrive_like),
                                    contentDescription = pluralStringResource(R.plurals.ThriveRecommendations, likeCount),
                                    modifier = Modifier.size(16.dp),
                                    tint = if (userHasLiked) brandingColor else ThriveColors.tertiary
                                )
                                Text(text = likeCount.toString(), modifier = Modifier.padding(start = 4.dp), fontSize = 13.sp, fontWeight = FontWeight.SemiBold, color = if (userHasLiked) brandingColor else ThriveColors.secondary)
                            }
                        }
                        // Arguments are positional. The second is always true here because this
                        // branch runs only when the user has not reported the reply. The
                        // view-on-web action does nothing when viewOnWebUrl fails the
                        // isNullOrBlankOrStrNull check.
                        ThriveDiscussionReplyActions(
                            userIsMemberOfCommunity,
                            !userHasReported,
                            { onReplyClicked(itemKey) },
                            { onHideThreadClicked(itemKey) },
                            { onExpandAllClicked() },
                            { if (!viewOnWebUrl.isNullOrBlankOrStrNull()) onHyperlinkClicked(viewOnWebUrl) },
                            { onReportClicked(itemKey, author.uiName, timestamp, message) }
                        )
                    } else {
                        Spacer(Modifier.height(48.dp))
                    }
                }

                // For HTML content, a bordered notice is shown above the message. Its second line
                // links to viewOnWebUrl under the same guard as the action menu.
                if (hasHtmlContent) {
                    Column(Modifier.padding(end = replyHorizontalPadding).padding(bottom = replyHorizontalPadding).background(ThriveColors.gray_050, RoundedCornerShape(4.dp)).border(1.dp, brandingColor.copy(alpha = 0.5f), RoundedCornerShape(4.dp)).fillMaxWidth()) {
                        Text(modifier = Modifier.padding(horizontal = 8.dp).padding(top = 8.dp), text = stringResource(R.string.ThriveDiscussionReplyContainsHtml), fontSize = 15.sp, lineHeight = 20.sp, color = ThriveColors.secondary)
                        Text(modifier = Modifier.padding(horizontal = 8.dp).padding(bottom = 8.dp).clickable {
                            if (!viewOnWebUrl.isNullOrBlankOrStrNull()) onHyperlinkClicked(viewOnWebUrl)
                        }, text = stringResource(R.string.ThriveDiscussionReplyContainsHtmlLink), fontSize = 15.sp, lineHeight = 20.sp, color = brandingColor)
                    }
                }

                // The message is trimmed and passed to HtmlText. It is skipped when
                // isNullOrBlankOrStrNull is true.
                if (!message.isNullOrBlankOrStrNull()) {
                    HtmlText(text = message.trim(), modifier = Modifier.padding(end = replyHorizontalPadding), fontSize = 16.sp, lineHeight = 22.sp, color = ThriveColors.secondary)
                }

                // The signature needs both the showSignature flag and a text that passes the same
                // check, and it is trimmed before display.
                if (showSignature && !signature.isNullOrBlankOrStrNull()) {
                    Text(signature.trim(), Modifier.padding(top = replyHorizontalPadding, end = replyHorizontalPadding), fontSize = 12.sp, lineHeight = 18.sp, color = ThriveColors.secondary)
                }

                Spacer(Modifier.height(8.dp))

                // Each inline image URL is loaded with Coil as a cropped 48dp thumbnail with
                // crossfade and a placeholder. The row scrolls horizontally with a scroll state
                // remembered per reply.
                if (inlineImages.any()) {
                    Spacer(Modifier.height(8.dp))
                    Text(stringResource(R.string.ThriveDiscussionReplyImages), fontSize = 13.sp, fontWeight = FontWeight.Medium, color = ThriveColors.secondary)
                    Row(modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(end = replyHorizontalPadding).padding(vertical = 8.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
                        inlineImages.forEach {
                            AsyncImage(
                                model = ImageRequest.Builder(LocalContext.current)
                                    .data(it)
                                    .crossfade(true)
                                    .build(),
                                contentDescription = null,
                                modifier = Modifier.padding(end = replyHorizontalPadding).size(48.dp).clip(RoundedCornerShape(4.dp)).clickable {
                                    // Tapping a thumbnail sends the image URL itself through the
                                    // hyperlink callback.
                                    onHyperlinkClicked(it)
                                },
                                placeholder = placeholderPainter(),
                                contentScale = ContentScale.Crop
                            )
                        }
                    }
                }

                if (inlineLinks.any()) {
                    Spacer(Modifier.height(8.dp))
                    Text(stringResource(R.string.ThriveDiscussionReplyLinks), fontSize = 13.sp, fontWeight = FontWeight.Medium, color = ThriveColors.secondary)
                    Row(modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(end = replyHorizontalPadding).padding(vertical = 8.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
                        // Each pair is destructured as (href, label). The label is clipped to one
                        // line with an ellipsis, and tapping it reports only the href.
                        inlineLinks.forEach { (href, text) ->
                            Text(modifier = Modifier.border(1.dp, ThriveColors.gray_150, RoundedCornerShape(4.dp)).padding(horizontal = 8.dp).padding(vertical = 4.dp).clickable {
                                onHyperlinkClicked(href)
                            }, text = text, color = brandingColor, fontSize = 13.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
                            Spacer(Modifier.width(8.dp))
                        }
                    }
                }

                // An attachment's label falls back from fileName to downloadUrl and then to a
                // literal "(no name)". The whole label row is the tap target for
                // onAttachmentClicked.
                if (attachments.any()) {
                    Text(modifier = Modifier.padding(vertical = replyHorizontalPadding), text = stringResource(R.string.ThriveDiscussionAttachments), fontSize = 13.sp, lineHeight = 18.sp, fontWeight = FontWeight.Medium, color = ThriveColors.secondary)
                    HorizontalDivider(color = ThriveColors.gray_100)
                    attachments.forEach { attachment ->
                        Text(modifier = Modifier.minimumInteractiveComponentSize().padding(vertical = replyHorizontalPadding).clickable {
                            onAttachmentClicked(attachment)
                        }.fillMaxWidth(), text = attachment.fileName ?: attachment.downloadUrl ?: "(no name)", fontSize = 15.sp, lineHeight = 20.sp, color = brandingColor)
                        // Dividers are drawn between attachments, not after the last one.
                        if (attachment != attachments.last()) {
                            HorizontalDivider(modifier = Modifier.padding(horizontal = replyHorizontalPadding), color = ThriveColors.gray_100)
                        }
                    }
                }

                Spacer(Modifier.height(replyHorizontalPadding))

                // Children are drawn only in the expanded branch, so collapsing a reply hides its
                // whole subtree. The shared lists, the maps, `now` and the callbacks are forwarded
                // unchanged. Depth grows by one and is capped: a child of depth 5 gets 6, and a
                // child of depth 6 stays at 6, with no spline and no extra indent.
                replies.forEach {
                    // make sure to collapse all subsequent replies after the 6th into similar depth as the 6th
                    ThriveDiscussionReply(it.children, it.value.itemKey, it.value.message, it.value.signature, it.value.author, it.value.attachments, it.value.inlineImages, it.value.inlineLinks, it.value.hasHtmlContent, it.value.viewOnWebUrl, userHasLikedReplyKeys, userHasReportedItemKeys, collapsedReplyKeys, replyLikeCounts, userIsMemberOfCommunity, it.value.timestamp, now, (depth + 1).coerceAtMost(6), showSignature, brandingColor, onAuthorClicked, onReplyClicked, onHideThreadClicked, onExpandThreadClicked, onExpandAllClicked, onReportClicked, onLikeClicked, onHyperlinkClicked, onAttachmentClicked)
                }
            }
        }
    }
}

/**
 * Preview tree with a root at depth 0. The root and replyOne both use itemKey "1", which is in the
 * reported list, so both render as reported. Several replies share itemKey "2", so they all show
 * as liked with a count of 2. Key "3" is collapsed, so replyFour appears as a summary row and its
 * descendants are not drawn.
 */
@Composable
@Preview
private fun Preview() {
    val replyOneAuthor = ThrivePerson(key = null, firstName = "First", lastName = "Replier", name = "First Replier", title = "Lead Designer", companyName = "ABC Corporation", thumb100pxPictureUrl = null)
    val replyOne = ThriveReply(itemKey = "1", author = replyOneAuthor, timestamp = Instant.now().minusSeconds(3_000), message = "This is the first test reply", signature = "~ \"Lorem ipsum dolor sit amet. - A wise person\"", attachments = listOf(), inlineImages = listOf(), inlineLinks = listOf(), viewOnWebUrl = null, hasHtmlContent = false)
    val replyTwoAuthor = ThrivePerson(key = null, firstName = "Another", lastName = "Person", name = "Another Person", title = "Lead Designer", companyName = "ABC Corporation", thumb100pxPictureUrl = null)
    val replyThree = ThriveReply(itemKey = "2", author = replyTwoAuthor, timestamp = Instant.now().minusSeconds(2_500), message = "Nested 2", signature = "This is a test signature.", attachments = listOf(), inlineImages = listOf(), inlineLinks = listOf(), viewOnWebUrl = null, hasHtmlContent = true)
    val replyFour = ThriveReply(itemKey = "3", author = replyTwoAuthor, timestamp = Instant.now().minusSeconds(2_500), message = "Nested 3", signature = "This is a test signature.", attachments = listOf(), inlineImages = listOf(), inlineLinks = listOf(), viewOnWebUrl = null, hasHtmlContent = true)
    val replyFive = ThriveReply(itemKey = "2", author = replyTwoAuthor, timestamp = Instant.now().minusSeconds(2_500), message = "Nested 4", signature = "This is a test signature.", attachments = listOf(), inlineImages = listOf(), inlineLinks = listOf(), viewOnWebUrl = null, hasHtmlContent = false)
    val replySix = ThriveReply(itemKey = "2", author = replyTwoAuthor, timestamp = Instant.now().minusSeconds(2_500), message = "Nested 5", signature = "This is a test signature.", attachments = listOf(), inlineImages = listOf(), inlineLinks = listOf(), viewOnWebUrl = null, hasHtmlContent = true)
    val replyEight = ThriveReply(itemKey = "2", author = replyTwoAuthor, timestamp = Instant.now().minusSeconds(2_500), message = "Nested 6", signature = "This is a test signature.", attachments = listOf(), inlineImages = listOf(), inlineLinks = listOf(), viewOnWebUrl = null, hasHtmlContent = true)
    val replyTwo = ThriveReply(itemKey = "6", author = ThrivePerson(key = null, firstName = "Second", lastName = "Replier", name = "Second Replier", title = "Lead Designer", companyName = "ABC Corporation", thumb100pxPictureUrl = ""), timestamp = Instant.now().minusSeconds(2_900), message = "Another root-level reply", signature = "~ \"Lorem ipsum dolor sit amet. - A wise person\"", attachments = listOf(), inlineImages = listOf(), inlineLinks = listOf(), viewOnWebUrl = null, hasHtmlContent = true)
    val replyFiveAuthor = ThrivePerson(key = null, firstName = "Someone", lastName = "Else", name = "Someone Else", title = "Lead Designer", companyName = "ABC Corporation", thumb100pxPictureUrl = "")
    val replyFour1 = ThriveReply(itemKey = "4", author = replyFiveAuthor, timestamp = Instant.now().minusSeconds(2_300), message = "This is another test reply by someone else", signature = null, attachments = listOf(), inlineImages = listOf(), inlineLinks = listOf(), viewOnWebUrl = null, hasHtmlContent = true)
    val replyThree1 = ThriveReply(itemKey = "5", author = replyFiveAuthor, timestamp = Instant.now().minusSeconds(2_300), message = "This is another test reply by someone else", signature = null, attachments = listOf(), inlineImages = listOf(), inlineLinks = listOf(), viewOnWebUrl = null, hasHtmlContent = false)
    val replyTwoAuthor1 = ThrivePerson(key = null, firstName = "Idunno", lastName = "Someone", name = "Idunno Someone", title = "Lead Designer", companyName = "ABC Corporation", thumb100pxPictureUrl = "")
    val replyTwo1 = ThriveReply(itemKey = "7", author = replyTwoAuthor1, timestamp = Instant.now().minusSeconds(1_800), message = "This is a test reply to the second root-level reply", signature = "~ Signature", attachments = listOf(), inlineImages = listOf(), inlineLinks = listOf(), viewOnWebUrl = null, hasHtmlContent = true)
    // Nesting is replyOne, replyThree, replyFour, replyFive, replySix, replyEight, giving depths 1
    // to 6, alongside two shorter branches. Because replyFour is collapsed, the deepest three
    // levels never appear in the rendered preview.
    val replies = listOf(
        nodeOf(replyOne, listOf(
            nodeOf(replyThree, listOf(
                nodeOf(replyFour, listOf(
                    nodeOf(replyFive, listOf(
                        nodeOf(replySix, listOf(
                            leafOf(replyEight)
                        ))
                    ))
                )),
                leafOf(replyFour1)
            )),
            leafOf(replyThree1)
        )),
        nodeOf(replyTwo, listOf(
            leafOf(replyTwo1)
        )),
    )
    val author = ThrivePerson(key = null, firstName = "Firstname", lastName = "Lastname", name = "Firstname Lastname", title = "Lead Designer", companyName = "ABC Corporation", thumb100pxPictureUrl = "")
    val attachments = listOf(DocumentAttachmentDto(downloadUrl = "https://example.com/fake-download-url-1", iconUrl = "https://example.com/fake-icon-url-1", fileSizeInBytes = 5_115), DocumentAttachmentDto(downloadUrl = "https://example.com/fake-download-url-2", iconUrl = "https://example.com/fake-icon-url-2", fileSizeInBytes = 5_115))
    val inlineImages = listOf("https://placekitten.com/200/200", "https://placekitten.com/250/250", "https://placekitten.com/300/300")
    val inlineLinks = listOf("https://example.com" to "Example Link", "https://vendor.example" to "Example Vendor", "https://google.com" to "Google (a search engine, maybe you've heard of it)")

    // Root call at depth 0, so the root has no spline and a plain 16dp start indent. The root's
    // report key and hasHtmlContent flag make its header show the spacer and its card show the
    // HTML notice.
    ThriveDiscussionReply(
        replies = replies,
        itemKey = "1",
        message = "This is the root message.",
        signature = "This is a signature!",
        author = author,
        attachments = attachments,
        inlineImages = inlineImages,
        inlineLinks = inlineLinks,
        hasHtmlContent = true,
        viewOnWebUrl = "https://vendor.example",
        userHasLikedReplyKeys = listOf("1", "2", "5"),
        collapsedReplyKeys = listOf("3"),
        userHasReportedItemKeys = listOf("1"),
        userIsMemberOfCommunity = true,
        replyLikeCounts = mapOf("1" to 1, "2" to 2, "3" to 3, "4" to 4, "5" to 5),
        onReportClicked = { _, _, _, _ -> },
        onLikeClicked = { _, _ -> },
        timestamp = Instant.now().minusSeconds(5_000),
        now = Instant.now(),
        depth = 0,
        showSignature = true,
        brandingColor = ThriveColors.fakeBrandingColor,
        onAuthorClicked = { },
        onReplyClicked = { },
        onHideThreadClicked = { },
        onExpandThreadClicked = { },
        onExpandAllClicked = { },
        onHyperlinkClicked = { },
        onAttachmentClicked = { }
    )
}
