/*
 * Renders one answer in a question thread as a Compose card: a header with the author, relative
 * time, like count and actions, then the message body, an HTML notice, inline images, inline links
 * and attachments. The caller passes in all state (like and report key lists, like counts, both
 * contact keys, timestamps) and every callback, and nothing is held in the composables themselves.
 * ThriveQuestionAnswer picks the outer frame and the best-answer title, then hands every input to
 * InnerContent. InnerContent either shows a collapsed row for an answer the viewer reported or
 * shows the full answer. Each tap is passed out through the callbacks, mostly keyed by itemKey.
 */
package com.telrerix.eventsential.ui.compose.hl.questions

import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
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
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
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
import com.telrerix.eventsential.ui.compose.hl.component.ThriveUserPhoto
import com.telrerix.eventsential.ui.compose.placeholders.placeholderPainter
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import com.telrerix.eventsential.util.Extensions
import java.time.Instant
import java.util.Locale

/**
 * Public entry point and the single caller of InnerContent. itemKey is the key looked up in the
 * liked and reported lists and in the like-count map, and it is the first argument of most
 * callbacks. isBestAnswer decides whether the content gets a tinted, bordered frame with a title
 * above it. onAnswerClicked is accepted here and forwarded, and InnerContent does not invoke it.
 */
@Composable
fun ThriveQuestionAnswer(
    itemKey: String,
    message: String,
    author: ThrivePerson,
    attachments: List<DocumentAttachmentDto>,
    inlineImages: List<String>,
    inlineLinks: List<Pair<String, String>>,
    hasHtmlContent: Boolean,
    viewOnWebUrl: String?,
    userHasLikedAnswerKeys: List<String>,
    userHasReportedItemKeys: List<String>,
    answerLikeCounts: Map<String, Int>,
    timestamp: Instant,
    now: Instant,
    questionAuthorContactKey: String,
    viewingUserContactKey: String,
    isBestAnswer: Boolean,
    brandingColor: Color,
    onAuthorClicked: (String) -> Unit,
    onAnswerClicked: (String) -> Unit,
    onEditClicked: (String, String) -> Unit,
    onMarkAsBestAnswerClicked: (String) -> Unit,
    onReportClicked: (String, String, Instant, String) -> Unit,
    onLikeClicked: (String, Boolean) -> Unit,
    onHyperlinkClicked: (String) -> Unit,
    onAttachmentClicked: (DocumentAttachmentDto) -> Unit,
    onExpandAnswerClicked: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // IntrinsicSize.Min sizes the box to the smallest intrinsic height of its content, so the
    // frame drawn inside wraps the answer instead of stretching to the available height.
    Box(
        modifier = modifier
            .padding(bottom = 16.dp)
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
    ) {
        // The padding comes before background and border in the best-answer chain, so the tinted
        // rounded frame is inset 16dp from each side and 16dp from the bottom. It is filled with
        // brandingColor at 20% alpha and outlined in the full color. A normal answer only gets the
        // 16dp side inset.
        Box(
            modifier =
                Modifier.then(
                    if (isBestAnswer)
                        Modifier
                            .padding(horizontal = 16.dp)
                            .padding(bottom = 16.dp)
                            .background(
                                color = brandingColor.copy(alpha = 0.2f),
                                shape = RoundedCornerShape(4.dp)
                            )
                            .border(width = 1.dp, color = brandingColor, shape = RoundedCornerShape(4.dp))
                    else
                        Modifier.padding(horizontal = 16.dp)
                )
        ) {
            // Wraps the InnerContent call in a composable lambda so the same call serves both
            // branches below. With a best answer the content gets a further 16dp side and 8dp
            // bottom inset, so it sits inside the tinted frame rather than against its border.
            val inner =
                @Composable {
                    InnerContent(
                        itemKey = itemKey,
                        message = message,
                        author = author,
                        attachments = attachments,
                        inlineImages = inlineImages,
                        inlineLinks = inlineLinks,
                        hasHtmlContent = hasHtmlContent,
                        viewOnWebUrl = viewOnWebUrl,
                        questionAuthorContactKey = questionAuthorContactKey,
                        viewingUserContactKey = viewingUserContactKey,
                        userHasLikedAnswerKeys = userHasLikedAnswerKeys,
                        userHasReportedItemKeys = userHasReportedItemKeys,
                        answerLikeCounts = answerLikeCounts,
                        timestamp = timestamp,
                        now = now,
                        isBestAnswer = isBestAnswer,
                        brandingColor = brandingColor,
                        onAuthorClicked = onAuthorClicked,
                        onAnswerClicked = onAnswerClicked,
                        onEditClicked = onEditClicked,
                        onMarkAsBestAnswerClicked = onMarkAsBestAnswerClicked,
                        onReportClicked = onReportClicked,
                        onLikeClicked = onLikeClicked,
                        onHyperlinkClicked = onHyperlinkClicked,
                        onAttachmentClicked = onAttachmentClicked,
                        onExpandAnswerClicked = onExpandAnswerClicked,
                        modifier =
                            if (isBestAnswer) Modifier.padding(horizontal = 16.dp).padding(bottom = 8.dp)
                            else Modifier
                    )
                }

            // A best answer stacks the branded title above the content in a Column. Any other
            // answer invokes the content lambda directly, with no title and no extra wrapper.
            if (isBestAnswer)
                Column {
                    Text(
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
                        text = stringResource(R.string.ThriveQuestionBestAnswer),
                        color = brandingColor,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 22.sp,
                    )
                    inner()
                }
            else inner()
        }
    }
}

/**
 * Builds either the collapsed reported row or the full answer. Every like, edit, report and expand
 * callback receives itemKey, so the caller can tell which answer triggered it. The liked and
 * reported states are read by list membership of itemKey on each composition. The parent therefore
 * has to pass updated lists for the icons and the collapsed state to change.
 */
@Composable
private fun InnerContent(
    itemKey: String,
    message: String,
    author: ThrivePerson,
    attachments: List<DocumentAttachmentDto>,
    inlineImages: List<String>,
    inlineLinks: List<Pair<String, String>>,
    hasHtmlContent: Boolean,
    viewOnWebUrl: String?,
    questionAuthorContactKey: String,
    viewingUserContactKey: String,
    userHasLikedAnswerKeys: List<String>,
    userHasReportedItemKeys: List<String>,
    answerLikeCounts: Map<String, Int>,
    timestamp: Instant,
    now: Instant,
    isBestAnswer: Boolean,
    brandingColor: Color,
    onAuthorClicked: (String) -> Unit,
    onAnswerClicked: (String) -> Unit,
    onEditClicked: (String, String) -> Unit,
    onMarkAsBestAnswerClicked: (String) -> Unit,
    onReportClicked: (String, String, Instant, String) -> Unit,
    onLikeClicked: (String, Boolean) -> Unit,
    onHyperlinkClicked: (String) -> Unit,
    onAttachmentClicked: (DocumentAttachmentDto) -> Unit,
    onExpandAnswerClicked: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier.fillMaxWidth()) {
        // Membership is an exact string match on itemKey. An answer whose key is absent from
        // userHasReportedItemKeys always renders in full.
        val isReported = userHasReportedItemKeys.contains(itemKey)

        // Reported answers are collapsed into a single row that expands on tap
        if (isReported)
            // Padding is swapped for a best answer: that case already has the 16dp-padded title
            // above, so the row drops its top gap and takes a 16dp bottom gap inside the frame
            // instead.
            Row(
                modifier = Modifier
                    .padding(
                        top = if (isBestAnswer) 0.dp else 16.dp,
                        bottom = if (isBestAnswer) 16.dp else 0.dp
                    ).fillMaxWidth()
                    .clickable {
                        // Only notifies the caller with the key. Nothing here flips isReported, so
                        // the answer stays collapsed until the caller stops passing its key in
                        // userHasReportedItemKeys.
                        onExpandAnswerClicked(itemKey)
                    },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    modifier = Modifier.size(16.dp),
                    painter = painterResource(R.drawable.thrive_warning),
                    contentDescription = null,
                    tint = ThriveColors.red
                )
                Spacer(Modifier.width(8.dp))
                // The hidden-content title string is formatted with the answer type name,
                // lowercased with Locale.ROOT so the result does not depend on the device locale's
                // casing rules.
                Text(
                    text = stringResource(
                        R.string.ThriveReportHiddenContentTitle,
                        stringResource(R.string.ThriveReportTypeQuestionAnswer).lowercase(Locale.ROOT)
                    ),
                    color = ThriveColors.primary,
                    fontSize = 13.sp,
                    fontStyle = FontStyle.Italic,
                )
                Spacer(Modifier.width(8.dp))
                // Relative time from the two Instants at one-second resolution. For example, a
                // timestamp 3000 seconds before now gives a string like "50 minutes ago". Passing
                // now in, instead of reading the clock, keeps the label stable between
                // recompositions.
                Text(
                    text = DateUtils.getRelativeTimeSpanString(
                        timestamp.toEpochMilli(),
                        now.toEpochMilli(),
                        DateUtils.SECOND_IN_MILLIS
                    ).toString(),
                    color = ThriveColors.tertiary,
                    fontSize = 13.sp,
                    fontStyle = FontStyle.Italic,
                )
                // The weighted spacer absorbs the leftover row width, which pins the expand icon
                // to the trailing edge.
                Spacer(Modifier.weight(1f))
                Icon(
                    modifier = Modifier.size(16.dp),
                    painter = painterResource(R.drawable.thrive_replies_expand),
                    contentDescription = stringResource(R.string.ThriveDiscussionExpandReply),
                    tint = ThriveColors.tertiary
                )
            }
        else {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The photo and the name below are both tap targets for the author. When
                // author.contactKey is null, the let is skipped and the tap does nothing.
                Box(modifier = Modifier.clickable { author.contactKey?.let(onAuthorClicked) }) {
                    ThriveUserPhoto(author)
                }
                // Caps the name column at three quarters of the row width. The weighted spacer
                // after it then pushes the like and action controls to the end of the row.
                Column(
                    modifier = Modifier.padding(start = 8.dp).fillMaxWidth(0.75f),
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            modifier = Modifier.clickable { author.contactKey?.let(onAuthorClicked) },
                            text = author.uiName,
                            color = ThriveColors.secondary,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        Spacer(Modifier.width(4.dp))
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
                    // The title and company line, and its 1dp spacer, appear only when
                    // isNullOrBlankOrStrNull returns false for the value.
                    if (!author.uiTitleAndCompany.isNullOrBlankOrStrNull()) {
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
                Spacer(Modifier.weight(1f))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // An absent key in answerLikeCounts reads as zero, so an answer with no entry
                    // shows 0 rather than an empty label.
                    val userHasLikedThisAnswer = userHasLikedAnswerKeys.contains(itemKey)
                    val likeCount = answerLikeCounts[itemKey] ?: 0

                    // minimumInteractiveComponentSize enlarges the touch target around the small
                    // icon and count without changing how they are drawn.
                    Row(
                        modifier = Modifier
                            .minimumInteractiveComponentSize()
                            .clickable {
                                // Passes the requested new state, the inverse of the current one.
                                // For example, a liked answer sends false, meaning the user wants
                                // to remove the like. The caller must update both the liked keys
                                // and the counts for the UI to follow.
                                onLikeClicked(itemKey, !userHasLikedThisAnswer)
                            },
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The filled icon and branded tint mark a liked answer. The content
                        // description uses the plural resource with likeCount, so screen readers
                        // hear the count with the correct plural form.
                        Icon(
                            modifier = Modifier.size(16.dp),
                            painter = if (userHasLikedThisAnswer) painterResource(R.drawable.thrive_like_on) else painterResource(R.drawable.thrive_like),
                            contentDescription = pluralStringResource(R.plurals.ThriveRecommendations, likeCount),
                            tint = if (userHasLikedThisAnswer) brandingColor else ThriveColors.tertiary
                        )
                        Text(
                            text = likeCount.toString(),
                            modifier = Modifier.padding(start = 4.dp),
                            color = if (userHasLikedThisAnswer) brandingColor else ThriveColors.secondary,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                    // author.contactKey is nullable and viewingUserContactKey is not, so an author
                    // without a contact key never matches. In that case editing is offered to
                    // nobody.
                    val isViewingUserTheAuthor =
                        viewingUserContactKey == author.contactKey
                    val isViewingUserTheQuestionAuthor =
                        viewingUserContactKey == questionAuthorContactKey
                    // Edit is enabled only for the answer's author, and mark-as-best only for the
                    // question's author. Report is always wired up. Each lambda binds this
                    // answer's key, author name, timestamp and message before passing them to the
                    // outer callbacks.
                    ThriveQuestionAnswerActions(
                        canEdit = isViewingUserTheAuthor,
                        canMarkAsBestAnswer = isViewingUserTheQuestionAuthor,
                        onEditClicked = { onEditClicked(itemKey, message) },
                        onMarkAsBestAnswerClicked = { onMarkAsBestAnswerClicked(itemKey) },
                        onReportClicked = { onReportClicked(itemKey, author.uiName, timestamp, message) },
                    )
                }
            }
            // The HTML notice is shown in addition to the plain message below, not in place of it.
            // Both appear when hasHtmlContent is true and the message is non-empty.
            if (hasHtmlContent) {
                Column(
                    modifier = Modifier
                        .padding(end = 16.dp)
                        .padding(bottom = 16.dp)
                        .background(ThriveColors.gray_050, RoundedCornerShape(4.dp))
                        .border(
                            1.dp,
                            brandingColor.copy(alpha = 0.5f),
                            RoundedCornerShape(4.dp)
                        ).fillMaxWidth()
                ) {
                    Text(
                        modifier = Modifier
                            .padding(horizontal = 8.dp)
                            .padding(top = 8.dp),
                        text = stringResource(R.string.ThriveDiscussionReplyContainsHtml),
                        color = ThriveColors.secondary,
                        fontSize = 15.sp,
                        lineHeight = 20.sp,
                    )
                    Text(
                        modifier =
                            Modifier
                                .padding(horizontal = 8.dp)
                                .padding(bottom = 8.dp)
                                .clickable {
                                    // A tap does nothing unless the URL passes the extension
                                    // check. The `!!` that follows relies on that same check
                                    // having excluded null.
                                    if (!viewOnWebUrl.isNullOrBlankOrStrNull())
                                        onHyperlinkClicked(viewOnWebUrl!!)
                                },
                        text = stringResource(R.string.ThriveDiscussionReplyContainsHtmlLink),
                        color = brandingColor,
                        fontSize = 15.sp,
                        lineHeight = 20.sp,
                    )
                }
            }
            // The check runs on the raw message, but the displayed text is trimmed, so leading and
            // trailing whitespace never reaches the screen.
            if (!message.isNullOrBlankOrStrNull())
                Text(
                    modifier = Modifier.padding(end = 16.dp),
                    text = message.trim(),
                    color = ThriveColors.secondary,
                    fontSize = 16.sp,
                    lineHeight = 22.sp,
                )
            // This 8dp gap always follows the body. Each image or link section then adds its own
            // 8dp, giving 16dp before the first header.
            Spacer(Modifier.height(8.dp))
            if (inlineImages.any()) {
                Spacer(Modifier.height(8.dp))
                Text(
                    text = stringResource(R.string.ThriveDiscussionReplyImages),
                    color = ThriveColors.secondary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                )
                // horizontalScroll comes before the padding, so the padding sits inside the
                // scrollable content. Arrangement.Center centres the thumbnails while they fit.
                // Once they are wider than the row, the row scrolls.
                Row(
                    modifier =
                    Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState())
                        .padding(end = 16.dp)
                        .padding(top = 8.dp)
                        .padding(bottom = 8.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // Each URL becomes a 48dp rounded square, cropped to fill, with a placeholder
                    // shown while it loads. Tapping a thumbnail sends its URL through
                    // onHyperlinkClicked, the same path used for links.
                    inlineImages.forEach { url ->
                        val context = LocalContext.current
                        AsyncImage(
                            model =
                                ImageRequest.Builder(context)
                                    .data(url)
                                    .crossfade(true)
                                    .build(),
                            contentDescription = null,
                            modifier =
                                Modifier
                                    .padding(end = 16.dp)
                                    .size(48.dp)
                                    .clip(RoundedCornerShape(4.dp))
                                    .clickable { onHyperlinkClicked(url) },
                            placeholder = placeholderPainter(),
                            contentScale = ContentScale.Crop,
                        )
                    }
                }
            }
            // Each pair is read as target first and label second: the label is drawn and the
            // target is sent on tap.
            if (inlineLinks.any()) {
                Spacer(Modifier.height(8.dp))
                Text(
                    text = stringResource(R.string.ThriveDiscussionReplyLinks),
                    color = ThriveColors.secondary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                )
                Row(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .horizontalScroll(rememberScrollState())
                            .padding(end = 16.dp)
                            .padding(top = 8.dp)
                            .padding(bottom = 8.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // The border is applied before the padding and clickable after it. The outline
                    // therefore encloses the padding, while the tap area covers only the text
                    // inside it. Long labels are cut to one ellipsized line.
                    inlineLinks.forEach { item ->
                        Text(
                            modifier =
                                Modifier
                                    .border(1.dp, ThriveColors.gray_150, RoundedCornerShape(4.dp))
                                    .padding(horizontal = 8.dp)
                                    .padding(vertical = 4.dp)
                                    .clickable { onHyperlinkClicked(item.first) },
                            text = item.second,
                            color = brandingColor,
                            fontSize = 13.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        Spacer(Modifier.width(8.dp))
                    }
                }
            }
            // The divider after the header and the dividers between items use a darker gray on a
            // best answer, so they stay visible on the tinted background.
            if (attachments.any()) {
                Text(
                    modifier = Modifier.padding(vertical = 16.dp),
                    text = stringResource(R.string.ThriveDiscussionAttachments),
                    color = ThriveColors.secondary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 18.sp,
                )
                HorizontalDivider(
                    color =
                        if (isBestAnswer) ThriveColors.gray_300
                        else ThriveColors.gray_100
                )
                attachments.forEach {
                    // The label falls back from fileName to downloadUrl and then to a fixed
                    // placeholder, so an attachment with neither still gets a tappable row.
                    // Tapping passes the whole DTO to onAttachmentClicked.
                    Text(
                        modifier =
                            Modifier
                                .minimumInteractiveComponentSize()
                                .padding(vertical = 16.dp)
                                .clickable { onAttachmentClicked(it) }
                                .fillMaxWidth(),
                        text = it.fileName ?: it.downloadUrl ?: "(no name)",
                        color = brandingColor,
                        fontSize = 15.sp,
                        lineHeight = 20.sp,
                    )
                    // Leaves out the divider after the final row. This block runs only when any()
                    // is true, so last() is never called on an empty list.
                    if (it != attachments.last())
                        HorizontalDivider(
                            color =
                                if (isBestAnswer) ThriveColors.gray_300
                                else ThriveColors.gray_100
                        )
                }
            }
        }
    }
}

/**
 * Design-time sample of a normal answer with two attachments and no inline images or links. The
 * viewer key matches the question author key "1", so mark-as-best is enabled. "1" is in the liked
 * list, so the filled like icon appears. The counts map is empty, so the count shows 0.
 */
@Composable
@Preview
private fun Preview() {
    val now = Instant.now()
    // 3000 seconds back, which renders as about fifty minutes ago. currentTime is read from the
    // clock separately below, so the gap can be a little over 3000 seconds.
    val fiftyMinutesAgo = now.minusSeconds(3000)
    val author =
        ThrivePerson(
            null,
            "Firstname",
            "Lastname",
            "Firstname Lastname",
            "Chief Technology Officer",
            "TriOptimum Corporation",
            null,
            null
        )
    val attachments = listOf(
        DocumentAttachmentDto(
            fileName = "Example attachment 1",
            downloadUrl = "https://example.com/fake-download-url-1",
            iconUrl = "https://example.com/fake-icon-url-1",
        ),
        DocumentAttachmentDto(
            fileName = "Example attachment 2",
            downloadUrl = "https://example.com/fake-download-url-2",
            iconUrl = "https://example.com/fake-icon-url-2",
        )
    )
    val inlineImages = listOf<String>()
    val inlineLinks = listOf<Pair<String, String>>()
    val userHasLikedThisAnswerKeys = listOf("1")
    // The key "1" is not in this list, so the preview takes the full-answer branch rather than the
    // collapsed reported row.
    val userHasReportedContentKeys = listOf("")
    val questionAnswerLikeCounts = mapOf<String, Int>()
    val currentTime = Instant.now()
    val brandingColor = ThriveColors.fakeBrandingColor
    ThriveQuestionAnswer(
        itemKey = "1",
        message = "This is a test answer",
        author = author,
        attachments = attachments,
        inlineImages = inlineImages,
        inlineLinks = inlineLinks,
        hasHtmlContent = false,
        viewOnWebUrl = null,
        userHasLikedAnswerKeys = userHasLikedThisAnswerKeys,
        userHasReportedItemKeys = userHasReportedContentKeys,
        answerLikeCounts = questionAnswerLikeCounts,
        timestamp = fiftyMinutesAgo,
        now = currentTime,
        isBestAnswer = false,
        questionAuthorContactKey = "1",
        viewingUserContactKey = "1",
        brandingColor = brandingColor,
        onAuthorClicked = {},
        onAnswerClicked = {},
        onEditClicked = { _, _ -> },
        onMarkAsBestAnswerClicked = {},
        onReportClicked = { _, _, _, _ -> },
        onLikeClicked = { _, _ -> },
        onHyperlinkClicked = {},
        onAttachmentClicked = {},
        onExpandAnswerClicked = {},
    )
}

/**
 * Same sample as above but with isBestAnswer true, to show the tinted frame, the branded title and
 * the darker attachment dividers.
 */
@Composable
@Preview
private fun PreviewBestAnswer() {
    val now = Instant.now()
    val fiftyMinutesAgo = now.minusSeconds(3000)
    val author =
        ThrivePerson(
            null,
            "Firstname",
            "Lastname",
            "Firstname Lastname",
            "Chief Technology Officer",
            "TriOptimum Corporation",
            null,
            null
        )
    val attachments = listOf(
        DocumentAttachmentDto(
            fileName = "Example attachment 1",
            downloadUrl = "https://example.com/fake-download-url-1",
            iconUrl = "https://example.com/fake-icon-url-1",
        ),
        DocumentAttachmentDto(
            fileName = "Example attachment 2",
            downloadUrl = "https://example.com/fake-download-url-2",
            iconUrl = "https://example.com/fake-icon-url-2",
        )
    )
    val inlineImages = listOf<String>()
    val inlineLinks = listOf<Pair<String, String>>()
    val userHasLikedThisAnswerKeys = listOf("1")
    // Empty reported list, so the full answer renders inside the best-answer frame.
    val userHasReportedContentKeys = listOf<String>()
    val questionAnswerLikeCounts = mapOf<String, Int>()
    val currentTime = Instant.now()
    val brandingColor = ThriveColors.fakeBrandingColor
    ThriveQuestionAnswer(
        itemKey = "1",
        message = "This is a test answer",
        author = author,
        attachments = attachments,
        inlineImages = inlineImages,
        inlineLinks = inlineLinks,
        hasHtmlContent = false,
        viewOnWebUrl = null,
        userHasLikedAnswerKeys = userHasLikedThisAnswerKeys,
        userHasReportedItemKeys = userHasReportedContentKeys,
        answerLikeCounts = questionAnswerLikeCounts,
        timestamp = fiftyMinutesAgo,
        now = currentTime,
        isBestAnswer = true,
        questionAuthorContactKey = "1",
        viewingUserContactKey = "1",
        brandingColor = brandingColor,
        onAuthorClicked = {},
        onAnswerClicked = {},
        onEditClicked = { _, _ -> },
        onMarkAsBestAnswerClicked = {},
        onReportClicked = { _, _, _, _ -> },
        onLikeClicked = { _, _ -> },
        onHyperlinkClicked = {},
        onAttachmentClicked = {},
        onExpandAnswerClicked = {},
    )
}
