package com.telrerix.eventsential.ui.compose.hl.blogs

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
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.telrerix.eventsential.R
import com.telrerix.eventsential.model.hl.ThrivePerson
import com.telrerix.eventsential.ui.compose.hl.component.ThriveUserPhoto
import com.telrerix.eventsential.ui.compose.placeholders.placeholderPainter
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import com.telrerix.eventsential.ui.compose.hl.libraries.ThriveLibraryEntryCommentActions
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import java.time.Instant

/**
 * A Composable that displays a single blog comment: the author's photo, name,
 * relative posting time and title/company, the comment actions, a notice with a
 * link to the web version when the comment has HTML content, the message text,
 * and the comment's inline images and links.
 *
 *  @param itemKey: The unique identifier of this comment
 *  @param message: the textual content of the message
 *  @param author: the author of this comment
 *  @param inlineImages: this comment's images (if any) - all web links
 *  @param inlineLinks: this comment's links (if any) - all web links of destination + text-to-display
 *  @param hasHtmlContent: Whether or not this comment has any content that cannot be easily displayed in-app
 *  @param viewOnWebUrl: URL that displays the full comment content inside a web browser
 *  @param timestamp: When this comment was posted
 *  @param now: the reference time used to display how long ago the comment was posted
 *  @param viewingUserContactKey: the contact key of the user who is viewing this comment
 *  @param brandingColor: the color of the link texts and of the border around the HTML notice
 *  @param onAuthorClicked: not invoked by this composable
 *  @param onEditClicked: the block that will be invoked when the user clicks the Edit action
 *  @param onDeleteClicked: the block that will be invoked when the user clicks the Delete action
 *  @param onReportClicked: the block that will be invoked when the user clicks the Report action
 *  @param onHyperlinkClicked: the block that will be invoked with the URL when the user clicks the web version link, an inline image or an inline link
 */
@Composable
fun ThriveBlogComment(
    itemKey: String,
    message: String,
    author: ThrivePerson,
    inlineImages: List<String>,
    inlineLinks: List<Pair<String, String>>,
    hasHtmlContent: Boolean,
    viewOnWebUrl: String?,
    timestamp: Instant,
    now: Instant,
    viewingUserContactKey: String,
    brandingColor: Color,
    onAuthorClicked: (String) -> Unit,
    onEditClicked: (String, String) -> Unit,
    onDeleteClicked: (String) -> Unit,
    onReportClicked: (String, String, Instant, String) -> Unit,
    onHyperlinkClicked: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // The height follows the content's minimum intrinsic height rather than the incoming
    // constraints.
    Box(
        modifier
            .padding(bottom = 16.dp)
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
    ) {
        Column(Modifier.fillMaxWidth()) {
            Row(Modifier.fillMaxWidth()) {
                ThriveUserPhoto(
                    author
                )

                // In a Row, the unweighted children are measured first and in order, so this
                // column takes 85% of the width left after the photo. For example, 300dp left
                // gives the column 255dp, and the actions are then measured within the remaining
                // 45dp.
                Column(
                    Modifier
                        .padding(start = 8.dp)
                        .fillMaxWidth(0.85f)
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = author.uiName,
                            color = ThriveColors.secondary,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        Spacer(Modifier.width(4.dp))
                        // The reference time is the passed-in now, not the system clock, so the
                        // caller decides what "ago" is measured from. SECOND_IN_MILLIS lets the
                        // text show seconds; a timestamp 3000 seconds before now reads as 50
                        // minutes ago.
                        Text(
                            text = DateUtils.getRelativeTimeSpanString(
                                timestamp.toEpochMilli(),
                                now.toEpochMilli(),
                                DateUtils.SECOND_IN_MILLIS
                            ).toString(),
                            color = ThriveColors.tertiary,
                            fontSize = 13.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                    // The 1dp spacer sits inside the condition, so no gap is left when the title
                    // line is skipped.
                    if (author.uiTitleAndCompany.isNullOrBlankOrStrNull().not()) {
                        Spacer(Modifier.height(1.dp))
                        Text(
                            text = author.uiTitleAndCompany,
                            color = ThriveColors.tertiary,
                            fontSize = 13.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }

                // The weighted spacer takes whatever width is left after the other children,
                // pushing the actions to the row's end.
                Spacer(Modifier.weight(1f))

                (viewingUserContactKey == author.contactKey).let { isOwnerOfThisComment ->
                    ThriveLibraryEntryCommentActions(
                        showEditActions = isOwnerOfThisComment,
                        onEditClicked = { onEditClicked(itemKey, message) },
                        onDeleteClicked = { onDeleteClicked(itemKey) },
                        onReportClicked = { onReportClicked(itemKey, author.uiName, timestamp, message) },
                    )
                }
            }

            // The notice and the web link appear only for comments flagged as having HTML content,
            // whatever the message text holds.
            if (hasHtmlContent) {
                Column(
                    Modifier
                        .padding(end = 16.dp)
                        .padding(bottom = 16.dp)
                        .background(
                            color = ThriveColors.gray_050,
                            shape = RoundedCornerShape(4.dp)
                        )
                        .border(
                            width = 1.dp,
                            color = brandingColor.copy(alpha = 0.5f),
                            shape = RoundedCornerShape(4.dp)
                        )
                        .fillMaxWidth()
                ) {
                    Text(
                        text = stringResource(id = R.string.ThriveDiscussionReplyContainsHtml),
                        Modifier
                            .padding(horizontal = 8.dp)
                            .padding(top = 8.dp),
                        color = ThriveColors.secondary,
                        fontSize = 15.sp,
                        lineHeight = 20.sp
                    )

                    Text(
                        text = stringResource(id = R.string.ThriveDiscussionReplyContainsHtmlLink),
                        Modifier
                            .padding(horizontal = 8.dp)
                            .padding(bottom = 8.dp)
                            .clickable {
                                // The click does nothing unless the helper accepts the URL, so the
                                // non-null assertion is only reached after that check passes.
                                if (viewOnWebUrl.isNullOrBlankOrStrNull()
                                        .not()
                                ) onHyperlinkClicked(viewOnWebUrl!!)
                            },
                        color = brandingColor,
                        fontSize = 15.sp,
                        lineHeight = 20.sp
                    )
                }
            }

            // The text is trimmed for display only; callbacks receive the message as given.
            if (message.isNullOrBlankOrStrNull().not()) {
                Text(
                    text = message.trim(),
                    Modifier
                        .padding(top = 8.dp)
                        .padding(end = 16.dp),
                    color = ThriveColors.secondary,
                    fontSize = 16.sp,
                    lineHeight = 22.sp
                )
            }

            // This spacer is always added, even when there are no images or links below.
            Spacer(Modifier.height(8.dp))

            // The header and the row are emitted only when at least one image URL exists.
            if(inlineImages.any()){
                Spacer(Modifier.height(8.dp))

                Text(
                    text = stringResource(id = R.string.ThriveDiscussionReplyImages),
                    color = ThriveColors.secondary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium
                )

                // The row scrolls sideways when the thumbnails are wider than it. Each thumbnail
                // is 48dp plus 16dp end padding, so five thumbnails take 320dp.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState())
                        .padding(end = 16.dp)
                        .padding(vertical = 8.dp),
                    horizontalArrangement = Arrangement.Center
                ){
                    // Each thumbnail opens its own URL; the images have no content description.
                    inlineImages.forEach { imgUrl ->
                        AsyncImage(
                            model = ImageRequest.Builder(LocalContext.current)
                                .data(imgUrl)
                                .crossfade(true)
                                .build(),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(end = 16.dp)
                                .size(48.dp)
                                .clip(RoundedCornerShape(4.dp))
                                .clickable { onHyperlinkClicked(imgUrl) },
                            placeholder = placeholderPainter(),
                            contentScale = ContentScale.Crop
                        )
                    }
                }

            }

            // As with images, nothing is drawn for an empty link list.
            if(inlineLinks.any()){
                Spacer(Modifier.height(8.dp))

                Text(
                    text = stringResource(id = R.string.ThriveDiscussionReplyLinks),
                    color = ThriveColors.secondary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium
                )

                Row(
                    Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState())
                        .padding(end = 16.dp)
                        .padding(vertical = 8.dp),
                    horizontalArrangement = Arrangement.Center
                ){
                    // The first element of each pair is the destination and the second is the text
                    // shown, so the order matters when building the list.
                    inlineLinks.forEach { (url, description) ->
                        Text(
                            text = description,
                            modifier = Modifier
                                .border(
                                    width = 1.dp,
                                    color = ThriveColors.gray_150,
                                    shape = RoundedCornerShape(4.dp)
                                )
                                .padding(horizontal = 8.dp, vertical = 4.dp)
                                .clickable {
                                    onHyperlinkClicked(url)
                                },
                            color = brandingColor,
                            fontSize = 13.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )

                        // A spacer follows every link, including the last one.
                        Spacer(Modifier.width(8.dp))
                    }
                }

            }

        }
    }
}

/**
 * The preview shows a comment posted 3000 seconds before now, which reads as 50 minutes ago.
 */
@Composable
@Preview
private fun Preview() {
    val fakeUser = ThrivePerson(
        null,
        "Firstname",
        "Lastname",
        "Firstname Lastname",
        "Chief Technology Officer",
        "TriOptimum Corporation",
        null,
        null
    )

    // The two unnamed arguments fill viewingUserContactKey and brandingColor by position, so they
    // must stay in that place among the named ones.
    ThriveBlogComment(
        itemKey = "1",
        message = "This is a test answer",
        author = fakeUser,
        inlineImages = listOf(),
        inlineLinks = listOf(),
        hasHtmlContent = false,
        viewOnWebUrl = null,
        timestamp = Instant.now().minusSeconds(3000),
        now = Instant.now(),
        "1",
        ThriveColors.fakeBrandingColor,
        onAuthorClicked = {},
        onEditClicked = { _, _ -> },
        onDeleteClicked = {},
        onReportClicked = { _, _, _, _ -> },
        onHyperlinkClicked = {},
    )
}
