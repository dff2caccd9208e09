/*
 * Renders the detail view of one blog post as a stateless Compose screen. Every piece of content
 * and every visibility flag comes in as a parameter, and every user action leaves through a
 * callback. A full-screen Box holds one vertically scrolling Column. That column stacks an
 * optional subscription banner, then a white card with title, community tag, author, web notice,
 * HTML body, inline images and related links, then an action row and the comment list. Above the
 * column the Box shows at most one overlay, picked in a fixed order: the loading dialog first,
 * then the post delete dialog, then the comment delete dialog. The caller must change the show
 * flags itself in answer to the callbacks, because nothing here changes them; a preview at the end
 * feeds the screen sample data.
 */
package com.telrerix.eventsential.ui.compose.hl.blogs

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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import com.telrerix.eventsential.model.hl.ThrivePerson
import com.telrerix.eventsential.model.hl.ThriveRelatedLink
import com.telrerix.eventsential.model.hl.ThriveReply
import com.telrerix.eventsential.ui.compose.hl.component.ThriveClickableTag
import com.telrerix.eventsential.ui.compose.hl.component.ThriveUserPhoto
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import de.charlex.compose.material3.HtmlText
import java.time.Instant
import java.util.UUID

/**
 * Keeps no state of its own: what is drawn depends only on the arguments, and each tap is reported
 * through the matching callback with the key, URL or data it needs. The relative time label is
 * computed from timestamp against the supplied now, so the caller decides when that label
 * refreshes. The like count and liked state are drawn exactly as given, so tapping like changes
 * nothing on screen until the caller passes new values back in.
 */
@Composable
fun ThriveBlogDetailsScreen(
    title: String?,
    body: String?,
    inlineImageUrls: List<String>,
    author: ThrivePerson?,
    relatedLinks: List<ThriveRelatedLink>,
    communityName: String?,
    communityKey: String?,
    timestamp: Instant?,
    now: Instant,
    comments: List<ThriveReply>,
    likesCount: Int,
    viewingUserContactKey: String,
    userIsSubscribed: Boolean,
    userHasLikedPost: Boolean,
    canComment: Boolean,
    brandingColor: Color,
    showDeleteDialog: Boolean,
    showCommentDeleteDialog: Boolean,
    showModalLoading: Boolean,
    showShareButton: Boolean,
    showViewOnWebIndicator: Boolean,
    viewOnWebUrl: String?,
    onDeleteRequested: () -> Unit,
    onDeleteConfirmed: () -> Unit,
    onDeleteDialogDismissed: () -> Unit,
    onCommentDeleteRequested: (commentKey: String) -> Unit,
    onCommentDeleteConfirmed: () -> Unit,
    onCommentDeleteDialogDismissed: () -> Unit,
    onCommunityClicked: (communityKey: String) -> Unit,
    onAuthorClicked: (authorKey: String) -> Unit,
    onCommentButtonClicked: () -> Unit,
    onLikeButtonClicked: () -> Unit,
    onShareButtonClicked: () -> Unit,
    onAttachmentClicked: (attachment: DocumentAttachmentDto) -> Unit,
    onHyperlinkClicked: (url: String) -> Unit,
    onReportClicked: () -> Unit,
    onCommentEditClicked: (key: String, newBody: String) -> Unit,
    onCommentReportClicked: (key: String, autorFirstName: String,
                             commentCreateDate: Instant, commentBody: String) -> Unit,
    modifier: Modifier = Modifier
) {
    // The outer Box lets the overlays sit above the scrolling content, and gives the AlertDialogs
    // below access to Modifier.align(Alignment.Center) from BoxScope.
    Box(modifier = modifier
        .fillMaxSize()) {
        // One scroll state covers the whole page, so banner, card, action row and comments all
        // scroll together. The tag row and the image row inside the card each scroll sideways on
        // their own state.
        Column(modifier = Modifier
            .background(ThriveColors.gray_100)
            .fillMaxSize()
            .verticalScroll(rememberScrollState())) {
            // Subscribed banner
            if (userIsSubscribed) {
                // Drawn only when userIsSubscribed is true. Its background takes brandingColor
                // while the text keeps the inverse primary color, so the banner follows the
                // branding.
                Text(
                    text = stringResource(R.string.ThriveBlogSubscribedBanner),
                    color = ThriveColors.primary_inverse,
                    fontSize = 16.sp,
                    modifier = Modifier
                        .background(brandingColor)
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                        .fillMaxWidth()
                )
            }

            // White card with a 2 dp shadow that lifts the post content off the gray_100 page
            // background behind it.
            Surface(
                color = Color.White,
                shadowElevation = 2.dp
            ) {
                // Only top padding is set here; each child adds its own 16 dp horizontal inset. A
                // null title is shown as an empty string, so the title Text keeps its place in the
                // card.
                Column(modifier = Modifier
                    .padding(top = 16.dp)
                    .fillMaxSize()) {
                    // Blog post title
                    Text(text = title ?: "",
                        color = ThriveColors.primary,
                        fontSize = 17.sp,
                        lineHeight = 22.sp,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.padding(horizontal = 16.dp))

                    // Tags (Community name)
                    Row(modifier = Modifier
                        .wrapContentHeight(Alignment.CenterVertically)
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState()),
                        verticalAlignment = Alignment.CenterVertically) {
                        // The 16 dp spacer sits inside the scrolling row rather than as padding on
                        // it. The tag therefore starts in line with the title, yet can still
                        // scroll right up to the screen edge.
                        Spacer(modifier = Modifier.width(16.dp))

                        // The community tag appears only when communityName passes the
                        // isNullOrBlankOrStrNull check; otherwise the row holds just the leading
                        // spacer.
                        if (!communityName.isNullOrBlankOrStrNull()) {
                            ThriveClickableTag(communityName, {
                                // A tap is forwarded only when communityKey also passes the same
                                // check. A tag whose name is usable but whose key is not is still
                                // shown, but tapping it does nothing.
                                if (!communityKey.isNullOrBlankOrStrNull()) {
                                    onCommunityClicked(communityKey)
                                }
                            }, R.drawable.thrive_tag_communityname, ThriveColors.tertiary, showChevron = true)

                            // Trailing gap after the tag, so the scrolled content does not end
                            // flush against the tag's edge.
                            Spacer(modifier = Modifier.width(8.dp))
                        }
                    }

                    // Author
                    if (author != null) {
                        // The author row is drawn only for a non-null author. Because the time
                        // label lives inside this row, a post without an author also shows no
                        // time, even when timestamp is set.
                        Row(modifier = Modifier
                            .padding(horizontal = 16.dp)
                            .fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically) {
                            // 48 dp photo with a 22 sp font size passed to ThriveUserPhoto, placed
                            // next to a text column indented by 8 dp.
                            ThriveUserPhoto(author, size = 48.dp, fontSize = 22.sp)
                            Column(modifier = Modifier.padding(start = 8.dp)) {
                                Text(
                                    text = author.uiName,
                                    color = ThriveColors.secondary,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Medium,
                                    lineHeight = 21.sp
                                )
                                // The title-and-company line is added only when uiTitleAndCompany
                                // passes the check, so the row shrinks to name and time otherwise.
                                if (!author.uiTitleAndCompany.isNullOrBlankOrStrNull()) {
                                    Text(
                                        text = author.uiTitleAndCompany,
                                        color = ThriveColors.tertiary,
                                        fontSize = 13.sp,
                                        lineHeight = 16.sp
                                    )
                                }
                                // getRelativeTimeSpanString measures timestamp against now at
                                // one-second resolution. For example, the preview's timestamp is
                                // 5000 s before now, about 1 h 23 min, which prints as a "1 hour
                                // ago" style string because whole hours are counted. A timestamp
                                // after now yields a future-tense string instead.
                                if (timestamp != null) {
                                    Text(
                                        text = DateUtils.getRelativeTimeSpanString(
                                            timestamp.toEpochMilli(),
                                            now.toEpochMilli(),
                                            DateUtils.SECOND_IN_MILLIS
                                        ).toString(),
                                        color = ThriveColors.tertiary,
                                        fontSize = 13.sp,
                                        lineHeight = 16.sp
                                    )
                                }
                            }
                        }
                    }

                    // View on web notice
                    if (showViewOnWebIndicator && !viewOnWebUrl.isNullOrBlankOrStrNull()) {
                        // The notice needs both showViewOnWebIndicator true and a viewOnWebUrl
                        // that passes the check; the flag alone is not enough. Background and
                        // border share 4 dp rounded corners, and the border is brandingColor at
                        // half alpha.
                        Column(modifier = Modifier
                            .padding(horizontal = 16.dp)
                            .padding(top = 16.dp)
                            .background(color = ThriveColors.gray_050,
                                shape = RoundedCornerShape(4.dp))
                            .border(
                                width = 1.dp,
                                color = brandingColor.copy(alpha = 0.5f),
                                shape = RoundedCornerShape(4.dp)
                            )
                            .fillMaxWidth()) {
                            // Explanatory line of the notice. The 8 dp top padding here and the 8
                            // dp bottom padding on the link line below act as the box's inner
                            // padding.
                            Text(text = stringResource(R.string.ThriveBlogPostContainsHtml),
                                color = ThriveColors.secondary,
                                fontSize = 15.sp,
                                lineHeight = 20.sp,
                                modifier = Modifier
                                    .padding(horizontal = 8.dp)
                                    .padding(top = 8.dp)
                            )
                            // Link line drawn in brandingColor. Only this line is clickable, not
                            // the whole notice box.
                            Text(text = stringResource(R.string.ThriveBlogPostContainsHtmlLink),
                                color = brandingColor,
                                fontSize = 15.sp,
                                lineHeight = 20.sp,
                                modifier = Modifier
                                    .padding(horizontal = 8.dp)
                                    .padding(bottom = 8.dp)
                                    .clickable {
                                        // The URL is checked again inside the click handler, so
                                        // onHyperlinkClicked only ever receives a value that
                                        // passed the same check as the surrounding if.
                                        if (!viewOnWebUrl.isNullOrBlankOrStrNull()) {
                                            onHyperlinkClicked(viewOnWebUrl)
                                        }
                                    }
                            )
                        }
                    }

                    // Blog post body
                    if (!body.isNullOrBlankOrStrNull()) {
                        // The body is trimmed before rendering so leading or trailing whitespace
                        // does not add blank space inside the 16 dp padding. HtmlText draws links
                        // underlined in brandingColor and passes each tapped link's URL to
                        // onHyperlinkClicked.
                        HtmlText(
                            Modifier.padding(16.dp),
                            body.trim(),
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

                    // Blog post inline images
                    if (inlineImageUrls.isNotEmpty()) {
                        // The images heading appears only when there is at least one URL, so an
                        // empty list leaves no heading or gap behind.
                        Text(text = stringResource(R.string.ThriveDiscussionImages),
                            color = ThriveColors.secondary,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium,
                            modifier = Modifier.padding(horizontal = 16.dp))

                        Spacer(modifier = Modifier.height(8.dp))

                        // With Arrangement.Center a few tiles that fit the width are centered.
                        // Once the tiles are wider than the screen, the row scrolls sideways.
                        Row(modifier = Modifier
                            .fillMaxWidth()
                            .horizontalScroll(rememberScrollState())
                            .padding(horizontal = 16.dp)
                            .padding(bottom = 16.dp),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.Top) {
                            // One tile per URL, in list order. A URL listed twice gives two tiles.
                            for (inlineImageUrl in inlineImageUrls) {
                                // Coil loads each URL with a crossfade, and the post title is the
                                // content description of every tile. aspectRatio(1.77f, true)
                                // derives the width from the 128 dp height: 128 × 1.77 ≈ 226.6 dp.
                                // The 16 dp end padding is applied inside that size, leaving about
                                // 210.6 dp for the picture and making the gap to the next tile.
                                AsyncImage(model = ImageRequest.Builder(LocalContext.current)
                                    .data(inlineImageUrl)
                                    .crossfade(true)
                                    .build(),
                                    contentDescription = title,
                                    contentScale = ContentScale.Crop,
                                    modifier = Modifier
                                        .height(128.dp)
                                        .aspectRatio(1.77f, true)
                                        .padding(end = 16.dp)
                                        .clickable {
                                            // Tapping a tile sends the image URL down the same
                                            // onHyperlinkClicked path as links in the body.
                                            onHyperlinkClicked(inlineImageUrl)
                                        }
                                        .background(Color.White)
                                        .clip(RoundedCornerShape(8.dp)))
                            }
                        }
                    }

                    // Blog post related links
                    if (relatedLinks.isNotEmpty()) {
                        // Related links section heading, shown only for a non-empty list, with a
                        // divider between it and the first link.
                        Text(text = stringResource(R.string.ThriveBlogRelatedLinks),
                            color = ThriveColors.secondary,
                            fontSize = 13.sp,
                            lineHeight = 18.sp,
                            fontWeight = FontWeight.Medium,
                            modifier = Modifier.padding(16.dp))
                        HorizontalDivider(modifier =
                        Modifier.padding(horizontal = 16.dp),
                            color = ThriveColors.gray_100)
                        // Each related link is shown as its url text, and a tap sends that same
                        // url to onHyperlinkClicked.
                        for (link in relatedLinks) {
                            Text(text = link.url,
                                color = brandingColor,
                                fontSize = 15.sp,
                                lineHeight = 20.sp,
                                modifier = Modifier
                                    .minimumInteractiveComponentSize()
                                    .padding(16.dp)
                                    .clickable { onHyperlinkClicked(link.url) }
                                    .fillMaxWidth())
                            // Dividers go between links but not after the last one. The test
                            // compares each link against relatedLinks.last().
                            if (link != relatedLinks.last()) {
                                HorizontalDivider(modifier =
                                Modifier.padding(horizontal = 16.dp),
                                    color = ThriveColors.gray_100)
                            }
                        }
                    }
                }
            }

            // The whole action row is hidden while the loading dialog is up, so no share, like or
            // comment tap can start during that time.
            if (!showModalLoading) {
                // The row is 54 dp tall, and each cell shown gets weight 1f, so the visible cells
                // split the width evenly. With all three shown each takes a third; with share and
                // comment both off, the like cell takes the whole row.
                Row(modifier = Modifier
                    .height(54.dp),
                    verticalAlignment = Alignment.CenterVertically) {
                    // The share cell is added only when showShareButton is true and reports taps
                    // through onShareButtonClicked.
                    if (showShareButton) {
                        Box(modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .clickable { onShareButtonClicked() },
                            contentAlignment = Alignment.Center) {
                            Icon(
                                painter = painterResource(id = R.drawable.thrive_share),
                                contentDescription = stringResource(R.string.MenuItemShare),
                                modifier = Modifier.size(20.dp),
                                tint = ThriveColors.tertiary
                            )
                        }
                    }
                    // The like cell is always present when the row is shown. The whole cell, not
                    // just the icon, is the tap target for onLikeButtonClicked.
                    Row(modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clickable { onLikeButtonClicked() },
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically) {
                        // Drawable and tint switch on userHasLikedPost: the on drawable in
                        // brandingColor, or the plain one in tertiary. The content description is
                        // the plural resource chosen by likesCount.
                        Icon(
                            painter = if (userHasLikedPost) {
                                painterResource(id = R.drawable.thrive_like_on)
                            } else {
                                painterResource(id = R.drawable.thrive_like)
                            },
                            contentDescription = pluralStringResource(R.plurals.ThriveRecommendations, likesCount),
                            modifier = Modifier.size(20.dp),
                            tint = if (userHasLikedPost) {
                                brandingColor
                            } else {
                                ThriveColors.tertiary
                            }
                        )
                        // The count is printed as given, in brandingColor when liked and primary
                        // color otherwise, 6 dp after the icon.
                        Text(
                            text = "$likesCount",
                            color = if (userHasLikedPost) {
                                brandingColor
                            } else {
                                ThriveColors.primary
                            },
                            fontSize = 17.sp,
                            fontWeight = FontWeight.SemiBold,
                            modifier = Modifier.padding(start = 6.dp)
                        )
                    }
                    // The comment cell appears only when canComment is true. It carries just an
                    // icon, with no count.
                    if (canComment) {
                        Row(modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .clickable { onCommentButtonClicked() },
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically) {
                            Icon(
                                painter = painterResource(id = R.drawable.thrive_reply),
                                contentDescription = stringResource(R.string.ThriveBlogCommentTitle),
                                modifier = Modifier.size(20.dp),
                                tint = ThriveColors.tertiary
                            )
                        }
                    }
                }
            }

            // Comments follow the action row and are drawn only for a non-empty list. The author,
            // edit, delete-request, report and hyperlink callbacks pass straight through, so
            // actions inside comments reach the same handlers as the rest of the screen.
            if (comments.isNotEmpty()) {
                ThriveBlogComments(
                    comments,
                    now,
                    brandingColor,
                    false,
                    viewingUserContactKey,
                    onAuthorClicked,
                    onCommentEditClicked,
                    onCommentDeleteRequested,
                    onCommentReportClicked,
                    onHyperlinkClicked
                )
            }
        }
        // end container column

        // Overlay loading indicator or confirm alert
        if (showModalLoading) {
            // Back press and outside taps are switched off, and onDismissRequest ignores requests,
            // so the loading dialog stays until the caller clears showModalLoading. Because of the
            // else-if chain, neither delete dialog can appear while it is up.
            Dialog(
                onDismissRequest = { /* do nothing */ },
                DialogProperties(
                    dismissOnBackPress = false,
                    dismissOnClickOutside = false
                )
            ) {
                // The spinner sits centered in a 100 dp white square with 8 dp corners, tinted
                // with brandingColor.
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier
                        .size(100.dp)
                        .background(Color.White, shape = RoundedCornerShape(8.dp))
                ) {
                    CircularProgressIndicator(
                        color = brandingColor
                    )
                }
            }
        } else if (showDeleteDialog) {
            // The post delete dialog is reached only when loading is off. Dismiss requests are
            // ignored, so it closes only after a button callback, onDeleteConfirmed or
            // onDeleteDialogDismissed, leads the caller to clear showDeleteDialog.
            AlertDialog(
                onDismissRequest = { /* do nothing */ },
                confirmButton = {
                    TextButton(onClick = onDeleteConfirmed) {
                        Text(text = stringResource(R.string.ThriveBlogDeleteYes), color = brandingColor)
                    }
                },
                modifier = Modifier.align(Alignment.Center),
                dismissButton = {
                    TextButton(onClick = onDeleteDialogDismissed) {
                        // Cancel uses the platform's own cancel string, drawn in brandingColor
                        // like the confirm button.
                        Text(text = stringResource(android.R.string.cancel), color = brandingColor)
                    }
                },
                icon = {
                    Icon(imageVector = Icons.Default.Delete, contentDescription = null)
                },
                title = {
                    Text(text = stringResource(R.string.ThriveBlogDeleteTitle))
                },
                text = {
                    Text(text = stringResource(R.string.ThriveBlogDeleteMessage))
                },
                containerColor = Color.White
            )
        } else if (showCommentDeleteDialog) {
            // The comment delete dialog shows only when neither loading nor the post delete dialog
            // is active. onCommentDeleteConfirmed takes no key, so the caller must keep the key it
            // received from onCommentDeleteRequested until confirmation.
            AlertDialog(
                onDismissRequest = { /* do nothing */ },
                confirmButton = {
                    TextButton(onClick = onCommentDeleteConfirmed) {
                        Text(text = stringResource(R.string.ThriveBlogCommentDeleteYes), color = brandingColor)
                    }
                },
                modifier = Modifier.align(Alignment.Center),
                dismissButton = {
                    TextButton(onClick = onCommentDeleteDialogDismissed) {
                        Text(text = stringResource(android.R.string.cancel), color = brandingColor)
                    }
                },
                icon = {
                    Icon(imageVector = Icons.Default.Delete, contentDescription = null)
                },
                title = {
                    Text(text = stringResource(R.string.ThriveBlogCommentDeleteTitle))
                },
                text = {
                    Text(text = stringResource(R.string.ThriveBlogCommentDeleteMessage))
                },
                containerColor = Color.White
            )
        }
    } // end parent container box
}

/**
 * Design-time preview only: all callbacks are empty lambdas, so nothing responds to taps in it.
 */
@Preview(showBackground = true)
@Composable
private fun Preview() {
    // timestamp is passed by position right after communityKey, which works because it is the next
    // parameter. With showModalLoading off, the action row and the three sample comments render.
    // The view-on-web notice stays hidden because its flag is false, even though a URL is
    // supplied.
    ThriveBlogDetailsScreen(
        title = "Post Name, Lorem Ipsum sit Dolor Amet, Consectetur Adipiscing Elit",
        body ="Lorem ipsum dolor sit amet, consectetur adipiscing elit. Donec non " +
                "ipsum mauris. Sed sed justo turpis. Vivamus lobortis a nunc ac finibus. " +
                "Fusce bibendum urna at tempus accumsan. Vivamus consequat rhoncus est, " +
                "eget ultrices enim luctus tempus. Mauris placerat iaculis vehicula. " +
                "Nullam a augue non odio commodo finibus. Morbi tincidunt, lectus eget " +
                "rutrum fringilla, massa lacus laoreet libero, ut facilisis dui ligula " +
                "vitae lorem.",
        inlineImageUrls = emptyList(),
        author = ThrivePerson(
            UUID.randomUUID().toString(),
            "Firstname",
            "Lastname",
            "Firstname Lastname",
            "Lead Designer",
            "ABC Corporation",
            null,
            null ),
        relatedLinks = listOf(
            ThriveRelatedLink(relatedLinkKey = UUID.randomUUID().toString(), Instant.now(), "Test Attachment"),
            ThriveRelatedLink(relatedLinkKey = UUID.randomUUID().toString(), Instant.now(), "Another Attachment")
        ),
        communityName = "Community Name",
        communityKey = UUID.randomUUID().toString(),
        Instant.now().minusSeconds(5000),
        now = Instant.now(),
        comments = listOf(
            ThriveReply(
                itemKey = "1",
                author = ThrivePerson(null, "First", "Replier", "First Replier", null, null, null, null),
                timestamp = Instant.now().minusSeconds(3000),
                message = "This is the first test reply",
                signature = "~ \"Lorem ipsum dolor sit amet. - A wise person\"",
                inlineImages = emptyList(),
                inlineLinks = emptyList(),
                viewOnWebUrl = null,
                hasHtmlContent = false
            ),
            ThriveReply(
                itemKey = "2",
                author = ThrivePerson(null, "Another", "Person", "Another Person", null, null, null, null),
                timestamp = Instant.now().minusSeconds(2500),
                message = "This is a test reply by another person",
                signature = "This is a test signature.",
                inlineImages = emptyList(),
                inlineLinks = emptyList(),
                viewOnWebUrl = null,
                hasHtmlContent = false
            ),
            ThriveReply(
                itemKey = "3",
                author = ThrivePerson(null, "Another", "Person", "Another Person", null, null, null, null),
                timestamp = Instant.now().minusSeconds(2500),
                message = "This is a test reply by another person",
                signature = "This is a test signature.",
                inlineImages = emptyList(),
                inlineLinks = emptyList(),
                viewOnWebUrl = null,
                hasHtmlContent = false
            ),
        ),
        likesCount = 1,
        viewingUserContactKey = "1",
        userIsSubscribed = true,
        userHasLikedPost = false,
        canComment = true,
        brandingColor = ThriveColors.fakeBrandingColor,
        showDeleteDialog = false,
        showCommentDeleteDialog = false,
        showModalLoading = false,
        showShareButton = true,
        showViewOnWebIndicator = false,
        viewOnWebUrl = "https://example.com/",
        onDeleteRequested = { },
        onDeleteConfirmed = {},
        onDeleteDialogDismissed = { },
        onCommentDeleteRequested = {},
        onCommentDeleteConfirmed = { },
        onCommentDeleteDialogDismissed = { },
        onCommunityClicked = { },
        onAuthorClicked = { },
        onCommentButtonClicked = { },
        onLikeButtonClicked = { },
        onShareButtonClicked = { },
        onAttachmentClicked = { },
        onHyperlinkClicked = { },
        onReportClicked = { },
        onCommentEditClicked = { _, _ ->
        },
        onCommentReportClicked = { _, _, _, _ ->
        }
    )
}
