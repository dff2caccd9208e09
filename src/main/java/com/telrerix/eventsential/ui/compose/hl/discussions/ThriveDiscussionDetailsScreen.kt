/*
 * Renders the detail page for one discussion post from plain parameters, holding no state of its
 * own: every piece of data comes in as an argument and every tap goes back out through a callback.
 * A vertically scrolling column stacks, in order, an optional subscribed banner, a white card with
 * the post itself (title, tag chips, author, view-on-web notice, HTML body, inline images,
 * attachments), an action bar, and the threaded replies handed to ThriveDiscussionReplies. The
 * showModalLoading flag drives two things at once: it hides the action bar and puts a spinner
 * dialog over the page that the user cannot close. Relative times are measured against the
 * passed-in now, not the clock, and a preview builds sample data including a two-level reply tree.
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
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.hl.parser.dto.DocumentAttachmentDto
import com.telrerix.eventsential.model.hl.ThriveItemTag
import com.telrerix.eventsential.model.hl.ThrivePerson
import com.telrerix.eventsential.model.hl.ThriveReply
import com.telrerix.eventsential.ui.compose.hl.component.ThriveClickableTag
import com.telrerix.eventsential.ui.compose.hl.component.ThriveUserPhoto
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import de.charlex.compose.material3.HtmlText
import io.github.yuitosato.kotlintree.TreeNode
import io.github.yuitosato.kotlintree.leafOf
import io.github.yuitosato.kotlintree.nodeOf
import java.time.Instant
import java.util.UUID

// This is the details view for Discussions/Posts
@Composable
fun ThriveDiscussionDetailsScreen (
    title: String?,
    body: String?,
    inlineImageUrls: List<String>,
    author: ThrivePerson?,
    attachments: List<DocumentAttachmentDto>,
    communityName: String?,
    communityKey: String?,
    tags: List<ThriveItemTag>,
    timestamp: Instant?,
    now: Instant,
    replies: List<TreeNode<ThriveReply>>,
    replyCount: Int,
    likesCount: Int,
    userIsSubscribed: Boolean,
    userIsMemberOfCommunity: Boolean,
    userHasLikedPost: Boolean,
    userHasLikedReplyKeys: List<String>,
    userHasReportedItemKeys: List<String>,
    collapsedReplyKeys: List<String>,
    replyLikeCounts: Map<String, Int>,
    brandingColor: Color,
    showModalLoading: Boolean,
    showReplySignatures: Boolean,
    showShareButton: Boolean,
    showViewOnWebIndicator: Boolean,
    viewOnWebUrl: String?,
    onCommunityClicked: (String) -> Unit,
    onAuthorClicked: (String) -> Unit,
    onReplyButtonClicked: () -> Unit,
    onLikeButtonClicked: () -> Unit,
    onShareButtonClicked: () -> Unit,
    onAttachmentClicked: (DocumentAttachmentDto) -> Unit,
    onHyperlinkClicked: (String) -> Unit,
    onReplyToReplyClicked: (String) -> Unit,
    onReplyHideThreadClicked: (String) -> Unit,
    onReplyExpandThreadClicked: (String) -> Unit,
    onReplyExpandAllClicked: () -> Unit,
    onReplyReportClicked: (String, String, Instant, String) -> Unit,
    onReplyLikeButtonClicked: (String, Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    // The outer Box fills the given modifier's bounds and holds the scrolling page. The loading
    // Dialog declared after it opens in its own window, so the page underneath stays composed and
    // keeps its scroll position while the spinner is up.
    Box (
        modifier = modifier.fillMaxSize()
    ) {
        // Main column for the page mainly scrolls the body text and shows the footer
        Column (
            modifier = Modifier
                .background(ThriveColors.gray_100)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            // The color band at the top is only shown if the user is subscribed
            if (userIsSubscribed) {
                // Background is applied before padding, so the branding color fills the padded
                // area too. Because fillMaxWidth comes after the 16dp side padding, the band still
                // spans the full screen width.
                Text(
                    stringResource(R.string.ThriveDiscussionSubscribedBanner),
                    modifier = Modifier
                        .background(brandingColor)
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                        .fillMaxWidth(),
                    color = ThriveColors.primary_inverse,
                    fontSize = 16.sp
                )
            }

            // The main part of the details screen, to be displayed on a white background
            Surface(
                color = Color.White,
                shadowElevation = 2.dp
            ) {
                // This column pads only the top. Each child sets its own 16dp side inset, which
                // lets the tag row and the image row scroll right to the card's edges instead of
                // being clipped at an inset.
                Column(
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .fillMaxSize()
                ) {
                    // Title
                    Text(
                        title ?: "",
                        modifier = Modifier
                            .padding(horizontal = 16.dp),
                        color = ThriveColors.primary,
                        fontSize = 17.sp,
                        lineHeight = 22.sp,
                        fontWeight = FontWeight.SemiBold,
                    )

                    // The row of tags, scrolls horizontally if necessary
                    Row (
                        modifier = Modifier
                            .wrapContentHeight(align = Alignment.CenterVertically)
                            .fillMaxWidth()
                            .horizontalScroll(rememberScrollState()),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The leading inset is a Spacer inside the scrolling row rather than
                        // padding on it, so it scrolls away with the chips. There is no matching
                        // trailing spacer.
                        Spacer(Modifier.width(16.dp))

                        // Tag for the community name comes first and is always Community colored
                        communityName?.let {
                            // The chip needs a usable name; the key is checked separately at click
                            // time. A name that passes with a key that fails still draws a chip,
                            // but tapping it does nothing.
                            if (!it.isNullOrBlankOrStrNull()) {
                                // The community chip always uses the community-name icon and the
                                // tertiary color, whatever colors the caller's tags carry.
                                ThriveClickableTag(
                                    label = it,
                                    onClicked = {
                                        communityKey?.let { k ->
                                            if (!k.isNullOrBlankOrStrNull()) {
                                                // Only a key that passed the same check reaches the
                                                // caller, so onCommunityClicked never receives null.
                                                onCommunityClicked(k)
                                            }
                                        }
                                    },
                                    iconId = R.drawable.thrive_tag_communityname,
                                    iconColor = ThriveColors.tertiary
                                )

                                // This 8dp gap separates the community chip from the first caller
                                // tag. It is emitted even when tags is empty, leaving a small
                                // trailing gap.
                                Spacer(Modifier.width(8.dp))
                            }
                        }

                        // Tags from props get displayed after
                        tags.forEach { tag ->
                            ThriveClickableTag(
                                label = tag.label,
                                onClicked = { },
                                iconId = tag.iconId,
                                iconColor = tag.iconColor
                            )

                            // This places 8dp gaps only between chips. For three tags the result
                            // is chip, gap, chip, gap, chip, with nothing after the last one. The
                            // test compares items by equality, not by position.
                            if (tag != tags.last()) {
                                Spacer(Modifier.width(8.dp))
                            }
                        }
                    }

                    // Row with author info
                    author?.let { user ->
                        Row (
                            modifier = Modifier
                                .padding(horizontal = 16.dp)
                                .fillMaxWidth()
                                .clickable { user.contactKey?.let(onAuthorClicked) },
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The photo is 48dp, and the name and subtitle beside it are
                            // vertically centered against it by the row's alignment.
                            ThriveUserPhoto (
                                person = user,
                                size = 48.dp,
                                fontSize = 22.sp,
                            )

                            // The name, title-and-company and relative time stack in this column.
                            // Only the name is unconditional; the other two lines appear only when
                            // their values exist.
                            Column (modifier = Modifier.padding(start = 8.dp)) {
                                Text (
                                    user.uiName,
                                    color = ThriveColors.secondary,
                                    fontSize = 16.sp,
                                    lineHeight = 21.sp,
                                    fontWeight = FontWeight.Medium,
                                )

                                // The subtitle line is skipped both when uiTitleAndCompany is null
                                // and when it fails the isNullOrBlankOrStrNull check.
                                user.uiTitleAndCompany?.let { titleAndCompany ->
                                    if (!titleAndCompany.isNullOrBlankOrStrNull()) {
                                        Text (
                                            titleAndCompany,
                                            color = ThriveColors.tertiary,
                                            fontSize = 13.sp,
                                            lineHeight = 16.sp,
                                        )
                                    }
                                }

                                // Without a timestamp the author block shows only the name and
                                // subtitle, so its height shrinks accordingly.
                                timestamp?.let {
                                    // The Android helper turns the gap between the two instants
                                    // into a localized phrase, with a minimum resolution of one
                                    // second. In the preview the timestamp is 5000 seconds before
                                    // now, about 83 minutes, which lands in the hour range and
                                    // reads as an hour count. The text changes only when the
                                    // caller recomposes with a new now.
                                    Text (
                                        DateUtils.getRelativeTimeSpanString(
                                            it.toEpochMilli(),
                                            now.toEpochMilli(),
                                            DateUtils.SECOND_IN_MILLIS
                                        ).toString(),
                                        color = ThriveColors.tertiary,
                                        fontSize = 13.sp,
                                        lineHeight = 16.sp,
                                    )
                                }
                            }
                        }
                    }

                    // View on Web button (displays only if server indicates html is inside post body)
                    if (showViewOnWebIndicator && !viewOnWebUrl.isNullOrBlankOrStrNull()) {
                        // The notice is a bordered box in a light gray. Its border is the branding
                        // color at half alpha, so it takes on the community's hue without
                        // competing with the link text inside it.
                        Column (
                            modifier = Modifier
                                .padding(horizontal = 16.dp)
                                .padding(top = 16.dp)
                                .background(ThriveColors.gray_050, shape = RoundedCornerShape(4.dp))
                                .border(
                                    width = 1.dp,
                                    color = brandingColor.copy(alpha = 0.5f),
                                    shape = RoundedCornerShape(4.dp)
                                )
                                .fillMaxWidth()
                        ) {
                            // This is a static explanatory line. Only the second Text in the box
                            // responds to taps.
                            Text(
                                stringResource(R.string.ThriveDiscussionPostContainsHtml),
                                modifier = Modifier
                                    .padding(horizontal = 8.dp)
                                    .padding(top = 8.dp),
                                color = ThriveColors.secondary,
                                fontSize = 15.sp,
                                lineHeight = 20.sp
                            )
                            // Only this line is clickable. Its tap target sits inside the 8dp side
                            // padding because clickable is applied after the padding modifiers.
                            Text(
                                stringResource(R.string.ThriveDiscussionPostContainsHtmlLink),
                                modifier = Modifier
                                    .padding(horizontal = 8.dp)
                                    .padding(bottom = 8.dp)
                                    .clickable {
                                        // The click lambda re-reads viewOnWebUrl when the tap
                                        // happens. The not-null assertion on the next line depends
                                        // on this check having passed.
                                        if (!viewOnWebUrl.isNullOrBlankOrStrNull()) {
                                            // The web URL goes through the same callback as links
                                            // inside the body and inline image taps, so the caller
                                            // handles all three the same way.
                                            onHyperlinkClicked(viewOnWebUrl!!)
                                        }
                                    },
                                color = brandingColor,
                                fontSize = 15.sp,
                                lineHeight = 20.sp
                            )
                        }
                    }

                    // Body
                    // Just simply text in the same color.  Trim whitespace from start and end.
                    if (!body.isNullOrBlankOrStrNull()) {
                        // The trimmed body is parsed as HTML by HtmlText. Links inside it are
                        // drawn underlined in the branding color, and their target strings are
                        // passed to onHyperlinkClicked.
                        HtmlText(
                            modifier = Modifier
                                .padding(16.dp),
                            text = body!!.trim(),
                            linkStyle = SpanStyle(
                                color = brandingColor,
                                textDecoration = TextDecoration.Underline
                            ),
                            color = ThriveColors.secondary,
                            fontSize = 16.sp,
                            lineHeight = 22.sp,
                            onLinkClicked = onHyperlinkClicked
                        )
                    }

                    // Inline images
                    // Show a second section, below details, if there are inline images
                    // The images are downloaded and centered if they fit, scrolled if they don't
                    if (inlineImageUrls.isNotEmpty()) {
                        // The section label and the image row appear only together. With an empty
                        // URL list, neither the label nor its 8dp spacer is drawn.
                        Text(
                            stringResource(R.string.ThriveDiscussionImages),
                            modifier = Modifier
                                .padding(horizontal = 16.dp),
                            color = ThriveColors.secondary,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium,
                        )
                        // The fixed 8dp gap keeps the label close to the thumbnails; the row
                        // itself supplies 16dp below them.
                        Spacer(Modifier.height(8.dp))
                        // The width is set before the horizontal scroll, the scroll before the
                        // padding, and the content is arranged centered. A few images sit
                        // centered, while a wider set scrolls.
                        Row (
                            modifier = Modifier
                                .fillMaxWidth()
                                .horizontalScroll(rememberScrollState())
                                .padding(horizontal = 16.dp)
                                .padding(bottom = 16.dp),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.Top
                        ) {
                           // Each URL yields one thumbnail in list order. The same URL string that
                           // loads the image is also what a tap reports.
                           inlineImageUrls.forEach {
                               // Height is fixed at 128dp, and the aspect ratio sizes the width
                               // from that height: 128 × 1.77 gives about 226.6dp per thumbnail,
                               // with the last 16dp of it taken by end padding as spacing. Three
                               // images therefore need roughly 680dp, wider than most phones,
                               // which is when the centered row begins to scroll. Crop scaling
                               // fills each frame regardless of the source shape.
                               AsyncImage(
                                   model = ImageRequest.Builder(LocalContext.current)
                                       .data(it)
                                       .crossfade(true)
                                       .build(),
                                   contentDescription = title,
                                   modifier = Modifier
                                       .height(128.dp)
                                       .aspectRatio(ratio = 1.77f, matchHeightConstraintsFirst = true)
                                       .padding(end = 16.dp)
                                       .clickable {
                                           // A tap on a thumbnail hands its image URL to
                                           // onHyperlinkClicked rather than opening any viewer
                                           // inside this screen.
                                           onHyperlinkClicked(it)
                                       }
                                       .background(Color.White)
                                       .clip(shape = RoundedCornerShape(8.dp)),
                                   contentScale = ContentScale.Crop
                               )
                           }
                        }
                    }

                    // Attachments
                    if (attachments.isNotEmpty()) {
                        // The heading has 16dp padding on every side, which also supplies the
                        // space above the first divider.
                        Text(
                            stringResource(R.string.ThriveDiscussionAttachments),
                            modifier = Modifier
                                .padding(16.dp),
                            color = ThriveColors.secondary,
                            fontSize = 13.sp,
                            lineHeight = 18.sp,
                            fontWeight = FontWeight.Medium,
                        )

                        // This divider sits under the heading. Together with the between-item
                        // dividers below, every attachment row is separated from the next, with no
                        // line after the final row.
                        HorizontalDivider(
                            modifier = Modifier.padding(horizontal = 16.dp),
                            color = ThriveColors.gray_100
                        )

                        // Attachments are each listed in a box-like area that looks like a menu item
                        attachments.forEach { attachment ->
                            val name = attachment.fileName ?: attachment.downloadUrl ?: "(no name)"

                            // Each attachment is a full-width tappable row. The minimum
                            // interactive size keeps short file names at a comfortable touch
                            // height. The label falls back from fileName to downloadUrl to a fixed
                            // placeholder.
                            Text(
                                name,
                                modifier = Modifier
                                    .minimumInteractiveComponentSize()
                                    .padding(16.dp)
                                    .clickable {
                                        // The whole attachment object is passed back, so the
                                        // caller decides how to use fields such as downloadUrl.
                                        onAttachmentClicked(attachment)
                                    }
                                    .fillMaxWidth(),
                                color = brandingColor,
                                fontSize = 15.sp,
                                lineHeight = 20.sp
                            )

                            // As with the tags, this divider check compares by equality against
                            // the last element, so lines appear only between rows.
                            if (attachment != attachments.last()) {
                                // Uses the same inset and color as the divider under the heading,
                                // so all separators in the list line up.
                                HorizontalDivider(
                                    modifier = Modifier.padding(horizontal = 16.dp),
                                    color = ThriveColors.gray_100
                                )
                            }
                        }
                    }
                }
            }

            // Below details, a centered row of buttons that disappears during async load
            if (!showModalLoading) {
                // The bar is a fixed 54dp tall. Every slot that is shown gets weight 1, so the
                // slots split the width equally: three slots each take a third, and the like slot
                // alone takes the whole row.
                Row (
                    modifier = Modifier.height(54.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Share is optional. When it is hidden, the like slot, and the reply slot if
                    // shown, widen to fill its space.
                    if (showShareButton) {
                        // The whole slot, not just the 20dp icon, is the tap target, because
                        // clickable is applied to the weighted, full-height Box.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxHeight()
                                .clickable {
                                    // The share action carries no arguments, so the caller must
                                    // already know which post is on screen.
                                    onShareButtonClicked()
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            // The icon's content description comes from the share menu string,
                            // giving screen readers a label for this icon-only button.
                            Icon(
                                painter = painterResource(R.drawable.thrive_share),
                                contentDescription = stringResource(R.string.MenuItemShare),
                                modifier = Modifier.size(20.dp),
                                tint = ThriveColors.tertiary
                            )
                        }
                    }

                    // The like slot is shown whether or not the user is a community member, unlike
                    // the reply slot.
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .clickable {
                                // Only the event is reported, with no current state attached. The
                                // caller decides from its own state whether this is a like or an
                                // unlike, then passes back new userHasLikedPost and likesCount
                                // values.
                                onLikeButtonClicked()
                            },
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The filled and outline icons are swapped by userHasLikedPost; the count
                        // beside the icon does not change unless the caller passes a new
                        // likesCount.
                        val drawable =
                            if (userHasLikedPost) painterResource(R.drawable.thrive_like_on) else painterResource(R.drawable.thrive_like)
                        // The liked state takes the branding color, and the same condition
                        // recolors the count text further down.
                        val color =
                            if (userHasLikedPost) brandingColor else ThriveColors.tertiary

                        // The content description uses a plural resource selected by likesCount,
                        // so a count of 1 and a count of 5 can use different grammatical forms.
                        Icon(
                            drawable,
                            contentDescription = pluralStringResource(
                                R.plurals.ThriveRecommendations,
                                likesCount
                            ),
                            modifier = Modifier.size(20.dp),
                            tint = color
                        )

                        // The count is printed as a plain integer, with no abbreviation for large
                        // values.
                        Text(
                            likesCount.toString(),
                            modifier = Modifier.padding(start = 6.dp),
                            color = if (userHasLikedPost) brandingColor else ThriveColors.primary,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }

                    // Only community members get a reply slot. For non-members the bar holds the
                    // like slot plus share when it is enabled.
                    if (userIsMemberOfCommunity) {
                        // Uses the same weighted, full-height layout as the like slot, so the
                        // reply slot is always the same width as the other visible slots.
                        Row(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxHeight()
                                .clickable {
                                    // This replies to the post itself. Replies to a specific reply
                                    // go through onReplyToReplyClicked in the thread below.
                                    onReplyButtonClicked()
                                },
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The reply slot shows an icon only, with no text. Its content
                            // description is its only label.
                            Icon(
                                painter = painterResource(R.drawable.thrive_reply),
                                contentDescription = stringResource(R.string.ThriveDiscussionReply),
                                modifier = Modifier.size(20.dp),
                                tint = ThriveColors.tertiary
                            )
                        }
                    }
                }
            }

            // Threaded replies below the post
            if (replies.isNotEmpty()) {
                // The thread is shown whenever the tree list is non-empty, independent of
                // replyCount. Its loading flag is fixed to false here, because loading on this
                // screen is shown by the dialog below. The screen's reply callbacks are renamed on
                // the way in, for example onReplyToReplyClicked becomes onReplyClicked.
                ThriveDiscussionReplies(
                    replies = replies,
                    replyCount = replyCount,
                    userHasLikedReplyKeys = userHasLikedReplyKeys,
                    userHasReportedItemKeys = userHasReportedItemKeys,
                    collapsedReplyKeys = collapsedReplyKeys,
                    replyLikeCounts = replyLikeCounts,
                    userIsMemberOfCommunity = userIsMemberOfCommunity,
                    now = now,
                    brandingColor = brandingColor,
                    showLoading = false,
                    showSignatures = showReplySignatures,
                    onAuthorClicked = onAuthorClicked,
                    onReplyClicked = onReplyToReplyClicked,
                    onHideThreadClicked = onReplyHideThreadClicked,
                    onExpandThreadClicked = onReplyExpandThreadClicked,
                    onExpandAllClicked = onReplyExpandAllClicked,
                    onReportClicked = onReplyReportClicked,
                    onLikeClicked = onReplyLikeButtonClicked,
                    onHyperlinkClicked = onHyperlinkClicked,
                    onAttachmentClicked = onAttachmentClicked,
                )
            }
        }

        // Modal loading dialog goes on top when it's time for async
        if (showModalLoading) {
            // The empty dismiss callback and both flags set to false make the dialog impossible to
            // close by back press or an outside tap. It goes away only when the caller recomposes
            // with showModalLoading false.
            Dialog (
                onDismissRequest = {  },
                DialogProperties(
                    dismissOnBackPress = false,
                    dismissOnClickOutside = false
                )
            ) {
                // The centered card will be a box so that the spinner can be easily centered
                Box (
                    modifier = Modifier
                        .size(100.dp)
                        .background(color = Color.White, shape = RoundedCornerShape(8.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    // The spinner has no progress value, so it spins indefinitely, tinted with the
                    // branding color, inside a 100dp white rounded box.
                    CircularProgressIndicator(
                        color = brandingColor
                    )
                }
            }
        }
    }
}

/**
 * A preview rendering of the full screen with sample data: subscribed banner, three tags, two
 * attachments, the view-on-web notice and a five-reply tree all visible at once.
 */
@Preview(showBackground = true)
@Composable
private fun Preview() {
    // The empty list keeps the inline-images section hidden in this preview.
    val inlineImageUrls = listOf<String>()

    // Author
    val authorId = UUID.randomUUID().toString()
    // A fixed sample author with title and company filled in, so the subtitle line under the name
    // is shown.
    val author = ThrivePerson(
        key = authorId,
        firstName = "Firstname",
        lastName = "Lastname",
        name = "Firstname Lastname",
        title = "Lead Designer",
        companyName = "ABC Corporation"
    )

    // Attachments
    val attachmentId1 = UUID.randomUUID().toString()
    // The keys are random UUIDs, so they change on every preview render. Nothing in the screen
    // displays them.
    val attachmentId2 = UUID.randomUUID().toString()
    // Both attachments have a fileName, so the preview shows those names, not the URL fallback.
    val attachments = listOf(
        DocumentAttachmentDto(
            documentAttachmentKey = attachmentId1,
            fileName = "Test Attachment",
            downloadUrl = "https://example.com/1/",
        ),
        DocumentAttachmentDto(
            documentAttachmentKey = attachmentId2,
            fileName = "Another Attachment",
            downloadUrl = "https://example.com/2/",
        )
    )

    // The random key passes the screen's check, so the community chip here is both shown and
    // tappable.
    val communityKey = UUID.randomUUID().toString()
    // Three tags with no icon or color set, just enough to see the chip spacing rule on a
    // horizontally scrolling row.
    val tags = listOf(
        ThriveItemTag(
            label = "Optional Tag 1",
            onClicked = null,
            iconId = null,
            iconColor = null
        ),
        ThriveItemTag(
            label = "Optional Tag 2",
            onClicked = null,
            iconId = null,
            iconColor = null
        ),
        ThriveItemTag(
            label = "Optional Tag 3",
            onClicked = null,
            iconId = null,
            iconColor = null
        )
    )

    // Details
    val timestamp = Instant.now().minusSeconds(5000) // Substitute for post date
    // The relative-time text for the post and replies is measured from this instant, captured once
    // per preview render.
    val now = Instant.now()

    // Replies to test the recursive structure
    val replierId1 = UUID.randomUUID().toString()
    // Each sample replier gets a distinct name so the tree's nesting is easy to read in the
    // preview.
    val replier1 = ThrivePerson(
        key = replierId1,
        firstName = "First",
        lastName = "Replier",
        name = "First Replier",
        title = "Lead Designer",
        companyName = "ABC Corporation"
    )
    // Times are set as seconds before now: this first root is at 3000, and its children follow at
    // 2500 and 2300.
    val replyTime1 = Instant.now().minusSeconds(3000)
    // The first positional argument is a string id. The keys listed for likes, reports and
    // collapsed threads in the screen call below reuse these same strings.
    val reply1 = ThriveReply(
        "1",
        replier1,
        replyTime1,
        message = "This is the first test reply",
        signature = "~ \"Lorem ipsum dolor sit amet. - A wise person\"",
        inlineImages = listOf(),
        attachments = listOf(),
        inlineLinks = listOf(),
        viewOnWebUrl = null,
        hasHtmlContent = false
    )
    // Random key for the second replier, regenerated on each preview render.
    val replierId2 = UUID.randomUUID().toString()

    // This replier becomes the first child of reply 1 in the tree below.
    val replier2 = ThrivePerson(
        key = replierId2,
        firstName = "Another",
        lastName = "Person",
        name = "Another Person",
        title = "Lead Designer",
        companyName = "ABC Corporation"
    )
    // At 2500 seconds ago this child comes after its parent, which is at 3000.
    val replyTime2 = Instant.now().minusSeconds(2500)
    // A plain reply with a short signature, used as a leaf under reply 1.
    val reply2 = ThriveReply(
        "2",
        replier2,
        replyTime2,
        message = "This is a test reply by another person",
        signature = "This is a test signature.",
        inlineImages = listOf(),
        attachments = listOf(),
        inlineLinks = listOf(),
        viewOnWebUrl = null,
        hasHtmlContent = false
    )
    // Random key for the third replier, regenerated on each preview render.
    val replierId3 = UUID.randomUUID().toString()

    // This replier becomes the second child of reply 1.
    val replier3 = ThrivePerson(
        key = replierId3,
        firstName = "Someone",
        lastName = "Else",
        name = "Someone Else",
        title = "Lead Designer",
        companyName = "ABC Corporation"
    )
    // At 2300 seconds ago this is the newest of reply 1's children.
    val replyTime3 = Instant.now().minusSeconds(2300)
    // The signature is null here, so the preview covers a reply without one.
    val reply3 = ThriveReply(
        "3",
        replier3,
        replyTime3,
        message = "This is another test reply by someone else",
        signature = null,
        inlineImages = listOf(),
        attachments = listOf(),
        inlineLinks = listOf(),
        viewOnWebUrl = null,
        hasHtmlContent = false
    )
    // Random key for the replier of the second root-level reply.
    val replierId4 = UUID.randomUUID().toString()

    // Author of the second root node in the tree.
    val replier4 = ThrivePerson(
        key = replierId4,
        firstName = "Second",
        lastName = "Replier",
        name = "Second Replier",
        title = "Lead Designer",
        companyName = "ABC Corporation"
    )
    // At 2900 seconds ago, this root falls between the first root and that root's children.
    val replyTime4 = Instant.now().minusSeconds(2900)
    // Second root of the tree, parent of reply 5.
    val reply4 = ThriveReply(
        "4",
        replier4,
        replyTime4,
        message = "Another root-level reply",
        signature = "~ \"Lorem ipsum dolor sit amet. - A wise person\"",
        inlineImages = listOf(),
        attachments = listOf(),
        inlineLinks = listOf(),
        viewOnWebUrl = null,
        hasHtmlContent = false
    )
    // Unlike the others, this person is built with a null key, which exercises a reply author
    // without one.
    val replier5 = ThrivePerson(
        key = null,
        firstName = "Idunno",
        lastName = "Someone",
        name = "Idunno Someone",
        title = "Lead Designer",
        companyName = "ABC Corporation"
    )
    // At 1800 seconds ago this is the newest reply in the sample.
    val replyTime5 = Instant.now().minusSeconds(1800)
    // The only child of reply 4, with a short signature.
    val reply5 = ThriveReply(
        "5",
        replier5,
        replyTime5,
        message = "This is a test reply to the second root-level reply",
        signature = "~ Signature",
        inlineImages = listOf(),
        attachments = listOf(),
        inlineLinks = listOf(),
        viewOnWebUrl = null,
        hasHtmlContent = false
    )
    // Builds two root nodes: reply 1 with leaves 2 and 3, and reply 4 with leaf 5. That is five
    // replies in total, matching the replyCount passed below.
    val replies = listOf(
        nodeOf(
            reply1,
            listOf(
                leafOf(reply2),
                leafOf(reply3)
            )
        ),
        nodeOf(
            reply4,
            listOf(
                leafOf(reply5)
            )
        )
    )

    // Every callback is a no-op, so taps in the preview do nothing. The key lists mark replies 1
    // and 5 as liked, reply 5 as reported, and both children of reply 1 as collapsed.
    ThriveDiscussionDetailsScreen (
        title = "Post Name, Lorem Ipsum sit Dolor Amet, Consectetur Adipiscing Elit",
        body = "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Donec non ipsum mauris. Sed sed justo turpis. Vivamus lobortis a nunc ac finibus. Fusce bibendum urna at tempus accumsan. Vivamus consequat rhoncus est, eget ultrices enim luctus tempus. Mauris placerat iaculis vehicula. Nullam a augue non odio commodo finibus. Morbi tincidunt, lectus eget rutrum fringilla, massa lacus laoreet libero, ut facilisis dui ligula vitae lorem.",
        inlineImageUrls = inlineImageUrls,
        author = author,
        attachments = attachments,
        communityName = "Community Name",
        communityKey = communityKey,
        tags = tags,
        timestamp = timestamp,
        now = now,
        replies = replies,
        replyCount = 5,
        likesCount = 1,
        userIsSubscribed = true,
        userIsMemberOfCommunity = true,
        userHasLikedPost = false,
        userHasLikedReplyKeys = listOf("1", "5"),
        userHasReportedItemKeys = listOf("5"),
        collapsedReplyKeys = listOf("2", "3"),
        replyLikeCounts = mapOf(),
        brandingColor = ThriveColors.fakeBrandingColor,
        showModalLoading = false,
        showReplySignatures = true,
        showShareButton = true,
        showViewOnWebIndicator = true,
        viewOnWebUrl = "https://example.com/",
        onCommunityClicked =  { },
        onAuthorClicked =  { },
        onReplyButtonClicked =  { },
        onLikeButtonClicked =  { },
        onShareButtonClicked =  { },
        onAttachmentClicked =  { },
        onHyperlinkClicked =  { },
        onReplyToReplyClicked = { },
        onReplyHideThreadClicked = { },
        onReplyExpandThreadClicked = { },
        onReplyExpandAllClicked = { },
        onReplyReportClicked = { _, _, _, _ ->  },
        onReplyLikeButtonClicked = { _, _ ->  },
    )
}
