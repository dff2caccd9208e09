/*
 * Draws a read-only detail view for a question and its answers from caller-supplied data. The data
 * flows top to bottom through one vertically scrolling column: an optional subscription banner,
 * then a card holding the title, the tags row, the author line, the HTML body, the image strip and
 * the attachment list, then an action bar and finally the answers, which are handed to
 * ThriveQuestionAnswers. The screen holds no state of its own apart from scroll positions. Every
 * tap is reported through a callback, so the caller must update the parameters and recompose to
 * change what is shown. While showModalLoading is true, the action bar is removed and a blocking
 * dialog covers the screen.
 */
package com.telrerix.eventsential.ui.compose.hl.questions

import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import android.text.format.DateUtils
import androidx.compose.foundation.background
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
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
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
import com.telrerix.eventsential.util.Extensions
import de.charlex.compose.material3.HtmlText
import java.time.Instant
import java.util.UUID

/**
 * Stateless entry point. The current time is passed in as now rather than read from the clock, so
 * relative times stay stable across recompositions and in previews. The answer callbacks receive
 * the answer key plus whatever extra data each action needs, and the caller owns the follow-up
 * work.
 */
@Composable
fun ThriveQuestionDetailsScreen(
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
    answers: List<ThriveReply>,
    bestAnswerKey: String?,
    likesCount: Int,
    questionAuthorContactKey: String,
    viewingUserContactKey: String,
    userIsSubscribed: Boolean,
    userIsMemberOfCommunity: Boolean,
    userHasLikedPost: Boolean,
    userHasLikedAnswerKeys: List<String>,
    userHasReportedItemKeys: List<String>,
    answerLikeCounts: Map<String, Int>,
    brandingColor: Color,
    showModalLoading: Boolean,
    showShareButton: Boolean,
    onCommunityClicked: (communityKey: String) -> Unit,
    onAuthorClicked: (contactKey: String) -> Unit,
    onAnswerButtonClicked: () -> Unit,
    onLikeButtonClicked: () -> Unit,
    onShareButtonClicked: () -> Unit,
    onAttachmentClicked: (documentAttachmentDto: DocumentAttachmentDto) -> Unit,
    onHyperlinkClicked: (urlString: String) -> Unit,
    onAnswerEditClicked: (answerKey: String, answerBody: String) -> Unit,
    onAnswerMarkAsBestAnswerClicked: (answerKey: String) -> Unit,
    onAnswerReportClicked: (answerKey: String, reportType: String, timestamp: Instant, reportMessage: String) -> Unit,
    onAnswerLikeButtonClicked: (answerKey: String, like: Boolean) -> Unit,
    onAnswerExpandClicked: (answerKey: String) -> Unit,
    modifier: Modifier = Modifier
) {

    // The outer Box takes the caller's modifier and holds both the scrolling content and the
    // loading dialog. The modifier is not applied to any inner element.
    Box(
        modifier = modifier.fillMaxSize()
    ) {

        // The whole screen, including the answers section, scrolls as a single unit.
        // rememberScrollState keeps the scroll position across recompositions, so a like or a
        // loading toggle does not jump the view back to the top.
        Column(
            modifier = Modifier
                .background(color = ThriveColors.gray_100)
                .fillMaxSize()
                .verticalScroll(state = rememberScrollState())
        ) {

            // The banner appears only for subscribed users. Its background is applied before its
            // padding, so the branding colour also fills the 8dp and 16dp insets around the text.
            if (userIsSubscribed) {
                Text(
                    modifier = Modifier
                        .background(color = brandingColor)
                        .padding(vertical = 8.dp, horizontal = 16.dp)
                        .fillMaxWidth(),
                    text = stringResource(id = R.string.ThriveQuestionSubscribedBanner),
                    fontSize = 16.sp,
                    color = ThriveColors.primary_inverse
                )
            }

            // The white elevated surface sets the question card apart from the gray_100 background
            // behind it and behind the answers.
            Surface(
                color = Color.White,
                shadowElevation = 2.dp
            ) {
                // Only top padding is set on the card column. Each child adds its own 16dp
                // horizontal inset, which lets the two scrolling rows run to the card edges.
                Column(
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .fillMaxSize()
                ) {

//  Question title
                    Text(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        text = title ?: "",
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 22.sp,
                        color = ThriveColors.primary
                    )

//  Tags
                    Row(
                        modifier = Modifier
                            .wrapContentHeight(align = Alignment.CenterVertically)
                            .fillMaxWidth()
                            .horizontalScroll(state = rememberScrollState()),
                        verticalAlignment = Alignment.CenterVertically
                    ) {

                        // A leading spacer is used instead of row padding, so the first tag starts
                        // 16dp in while scrolled content can still slide out to the screen edge.
                        Spacer(modifier = Modifier.width(16.dp))

                        // The community tag is drawn only when isNullOrBlankOrStrNull returns
                        // false for communityName. It always comes before the free-form tags.
                        if (!communityName.isNullOrBlankOrStrNull()) {
                            ThriveClickableTag(
                                onClicked = {
                                    if (!communityKey.isNullOrBlankOrStrNull()) {
                                        onCommunityClicked(communityKey)
                                    }
                                },
                                label = communityName,
                                iconId = R.drawable.thrive_tag_communityname,
                                iconColor = ThriveColors.tertiary,
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                        }

                        // Ordinary tags have a no-op click handler, so only the community tag
                        // reacts to taps. An empty list draws nothing and never reaches last().
                        tags.forEach { tag ->
                            ThriveClickableTag(
                                label = tag.label,
                                iconId = tag.iconId,
                                iconColor = tag.iconColor,
                                onClicked = {}
                            )
                            // The spacer goes only between tags, never after the final one, so the
                            // row ends flush with its last tag.
                            if (tag != tags.last()) {
                                Spacer(modifier = Modifier.width(8.dp))
                            }
                        }

                    }

//  Author / Timestamp
                    if (author != null) {
                        // The author row exists only when author is non-null. Because the
                        // timestamp is drawn inside it, a timestamp given without an author is
                        // never shown.
                        Row(
                            modifier = Modifier
                                .padding(horizontal = 16.dp)
                                .fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {

                            // The 48dp photo comes first, and the name block follows with an 8dp
                            // start inset.
                            ThriveUserPhoto(
                                person = author,
                                size = 48.dp,
                                fontSize = 22.sp
                            )

                            Column(
                                modifier = Modifier.padding(start = 8.dp)
                            ) {

                                // The name always shows once an author is present. The lines after
                                // it are conditional.
                                Text(
                                    text = author.uiName,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Medium,
                                    lineHeight = 21.sp,
                                    color = ThriveColors.secondary
                                )
                                // The title and company line is skipped under the same
                                // isNullOrBlankOrStrNull test used for the community name.
                                if (!author.uiTitleAndCompany.isNullOrBlankOrStrNull()) {
                                    Text(
                                        text = author.uiTitleAndCompany,
                                        fontSize = 13.sp,
                                        lineHeight = 16.sp,
                                        color = ThriveColors.tertiary
                                    )
                                }
                                // The age is measured from the passed-in now with second
                                // resolution, and the wording is localized by DateUtils. For
                                // example, the preview's timestamp is 5000 s old, which is at
                                // least one hour but less than a day, so it shows a span in hours
                                // of about 1 hour ago. A 40-second-old post would be shown in
                                // seconds instead.
                                if (timestamp != null) {
                                    Text(
                                        text = DateUtils.getRelativeTimeSpanString(
                                            timestamp.toEpochMilli(),
                                            now.toEpochMilli(),
                                            DateUtils.SECOND_IN_MILLIS
                                        ).toString(),
                                        fontSize = 13.sp,
                                        lineHeight = 16.sp,
                                        color = ThriveColors.tertiary
                                    )
                                }

                            }

                        }
                    }

//  Question body
                    if (!body.isNullOrBlankOrStrNull()) {
                        // Links in the body take the branding colour with an underline, so they
                        // stand out from the secondary-coloured text.
                        val linkStyle = SpanStyle(
                            color = brandingColor, textDecoration = TextDecoration.Underline
                        )
                        // The body is rendered as HTML after trimming leading and trailing
                        // whitespace, which keeps stray newlines from adding blank space inside
                        // the 16dp padding. Link taps are forwarded unchanged to
                        // onHyperlinkClicked.
                        HtmlText(
                            modifier = Modifier.padding(all = 16.dp),
                            text = body.trim(),
                            linkStyle = linkStyle,
                            color = ThriveColors.secondary,
                            fontSize = 16.sp,
                            lineHeight = 22.sp,
                            onLinkClicked = onHyperlinkClicked
                        )
                    }

//  Inline Images
                    if (inlineImageUrls.isNotEmpty()) {

                        // The Images header is drawn only when at least one URL exists, so an
                        // empty list leaves no header and no gap.
                        Text(
                            modifier = Modifier.padding(horizontal = 16.dp),
                            text = stringResource(id = R.string.ThriveDiscussionImages),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium,
                            color = ThriveColors.secondary
                        )

                        // An 8dp gap separates the header from the image strip.
                        Spacer(modifier = Modifier.height(8.dp))

                        // The image strip scrolls horizontally and carries the 16dp bottom padding
                        // that closes the card section.
                        Row(
                            modifier = Modifier
                                .horizontalScroll(state = rememberScrollState())
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp)
                                .padding(bottom = 16.dp),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.Top
                        ) {

                            // One Coil request is built per URL on each composition, using the
                            // current Context and a crossfade. The list order is the display
                            // order.
                            inlineImageUrls.forEach { url ->

                                val imageRequest = ImageRequest.Builder(LocalContext.current)
                                    .data(url)
                                    .crossfade(true)
                                    .build()

                                // The 128dp height is fixed first and the width follows from the
                                // ratio: 128 × 1.77 ≈ 226.6dp. The 16dp end padding is taken from
                                // inside that box, so the visible image is about 210.6 × 128dp,
                                // and the padding also serves as the gap to the next image.
                                // Because clickable, background and clip come after the padding,
                                // the tap area and rounded corners cover only the image. Every
                                // image uses the question title as its content description.
                                AsyncImage(
                                    model = imageRequest,
                                    contentDescription = title,
                                    modifier = Modifier
                                        .height(128.dp)
                                        .aspectRatio(ratio = 1.77f, matchHeightConstraintsFirst = true)
                                        .padding(end = 16.dp)
                                        .clickable {
                                            // Tapping an image reuses the hyperlink callback with
                                            // the image URL, so the caller decides how to open it.
                                            onHyperlinkClicked(url)
                                        }
                                        .background(color = Color.White)
                                        .clip(shape = RoundedCornerShape(8.dp)),
                                    contentScale = ContentScale.Crop
                                )

                            }

                        }

                    }

//  Attachments
                    if (attachments.isNotEmpty()) {

                        // The attachments header, with 16dp padding on all sides, appears only
                        // when the list is non-empty.
                        Text(
                            modifier = Modifier.padding(all = 16.dp),
                            text = stringResource(id = R.string.ThriveDiscussionAttachments),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium,
                            lineHeight = 18.sp,
                            color = ThriveColors.secondary
                        )
                        // This divider separates the header from the first attachment row.
                        HorizontalDivider(
                            modifier = Modifier.padding(horizontal = 16.dp),
                            color = ThriveColors.gray_100
                        )
                        // Each row shows the file name, falls back to the download URL, and then
                        // falls back to a fixed placeholder. minimumInteractiveComponentSize comes
                        // first so the row meets the minimum touch size. The clickable sits inside
                        // the 16dp padding, and the whole DTO is passed to the callback.
                        attachments.forEach { attachment ->
                            Text(
                                modifier = Modifier
                                    .minimumInteractiveComponentSize()
                                    .padding(16.dp)
                                    .clickable { onAttachmentClicked(attachment) }
                                    .fillMaxWidth(),
                                text = attachment.fileName
                                    ?: attachment.downloadUrl ?: "(no name)",
                                fontSize = 15.sp,
                                lineHeight = 20.sp,
                                color = brandingColor
                            )
                            // Dividers go only between attachments. With the preview's two files,
                            // the result is header, divider, first file, divider, second file.
                            if (attachment != attachments.last()) {
                                HorizontalDivider(
                                    modifier = Modifier.padding(horizontal = 16.dp),
                                    color = ThriveColors.gray_100
                                )
                            }
                        }

                    }

                }
            }

            // The action bar is removed entirely while the modal loading dialog is up, so no like,
            // share or answer tap can be issued during that time.
            if (!showModalLoading) {

//  Buttons
                Row(
                    modifier = Modifier.height(54.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {

//  Share Button
                    if (showShareButton) {
                        // Each visible button takes weight 1f, so the bar is split evenly among
                        // the buttons present. With share and answer both shown, each gets a third
                        // of the width. With neither shown, the like button fills the whole bar.
                        Box(
                            modifier = Modifier
                                .weight(weight = 1f)
                                .fillMaxHeight()
                                .clickable(onClick = onShareButtonClicked),
                            contentAlignment = Alignment.Center
                        ) {

                            // The share icon is tinted tertiary and carries the share menu string
                            // as its accessibility label.
                            Icon(
                                modifier = Modifier.size(20.dp),
                                painter = painterResource(id = R.drawable.thrive_share),
                                contentDescription = stringResource(id = R.string.MenuItemShare),
                                tint = ThriveColors.tertiary
                            )
                        }
                    }

//  Like Button
                    val likePainter = if (userHasLikedPost) painterResource(id = R.drawable.thrive_like_on)
                    else painterResource(id = R.drawable.thrive_like)

                    // The like button is always shown. The whole weighted cell is the tap target,
                    // not just the icon.
                    Row(
                        modifier = Modifier
                            .weight(weight = 1f)
                            .fillMaxHeight()
                            .clickable(onClick = onLikeButtonClicked),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {

                        // The content description uses likesCount as the plural quantity, so the
                        // wording follows the count: 1 picks the singular form and 0 or 2 pick
                        // another form, depending on locale rules.
                        Icon(
                            modifier = Modifier.size(20.dp),
                            painter = likePainter,
                            contentDescription = pluralStringResource(
                                id = R.plurals.ThriveRecommendations, likesCount
                            ),
                            tint = if (userHasLikedPost) brandingColor else ThriveColors.tertiary
                        )
                        // The count is shown as a plain number next to the icon. It switches to
                        // the branding colour when the viewer has liked the post, matching the
                        // icon tint.
                        Text(
                            modifier = Modifier.padding(start = 6.dp),
                            text = likesCount.toString(),
                            fontSize = 17.sp,
                            fontWeight = FontWeight.SemiBold,
                            color = if (userHasLikedPost) brandingColor else ThriveColors.primary
                        )

                    }

//  Answer Button
                    if (userIsMemberOfCommunity) {
                        // The answer button is shown only to community members. It passes no
                        // arguments, so the caller decides what the reply flow opens.
                        Row(
                            modifier = Modifier
                                .weight(weight = 1f)
                                .fillMaxHeight()
                                .clickable(onClick = onAnswerButtonClicked),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Center
                        ) {
                            // The answer icon's label reuses the reply title string.
                            Icon(
                                modifier = Modifier.size(20.dp),
                                painter = painterResource(id = R.drawable.thrive_reply),
                                contentDescription = stringResource(R.string.ThriveQuestionReplyTitle),
                                tint = ThriveColors.tertiary
                            )
                        }
                    }

                }

            }

//  Answers
            if (answers.isNotEmpty()) {

                // Answers are drawn with signatures hidden, no loading indicator and this no-op
                // reply handler. This screen's own membership flag only controls the Answer
                // button above.
                val replySelection: (String) -> Unit = {}

                // Like, report, edit, best-answer, expand, attachment and link events are
                // forwarded unchanged to the screen's own callbacks. Expansion state and like
                // counts therefore live with the caller, and they return here through
                // answerLikeCounts and answers on the next recomposition.
                ThriveQuestionAnswers(
                    answers = answers,
                    bestAnswerKey = bestAnswerKey,
                    userHasLikedAnswerKeys = userHasLikedAnswerKeys,
                    userHasReportedItemKeys = userHasReportedItemKeys,
                    answerLikeCounts = answerLikeCounts,
                    questionAuthorContactKey = questionAuthorContactKey,
                    viewingUserContactKey = viewingUserContactKey,
                    now = now,
                    brandingColor = brandingColor,
                    showSignatures = false,
                    showLoading = false,
                    onAuthorClicked = onAuthorClicked,
                    onAnswerClicked = replySelection,
                    onEditClicked = onAnswerEditClicked,
                    onMarkAsBestAnswerClicked = onAnswerMarkAsBestAnswerClicked,
                    onReportClicked = onAnswerReportClicked,
                    onLikeClicked = onAnswerLikeButtonClicked,
                    onHyperlinkClicked = onHyperlinkClicked,
                    onAttachmentClicked = onAttachmentClicked,
                    onExpandAnswerClicked = onAnswerExpandClicked
                )

            }

        }

        // The dialog is drawn outside the scrolling column, so it overlays the whole screen no
        // matter how far the content has been scrolled.
        if (showModalLoading) {
            // The empty onDismissRequest, together with both dismiss flags set to false, means
            // neither back nor an outside tap can close the dialog. It stays until the caller sets
            // showModalLoading to false.
            Dialog(
                onDismissRequest = {},
                properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
            ) {
                // A 100dp white rounded square gives the spinner a fixed card behind it.
                Box(
                    modifier = Modifier
                        .size(100.dp)
                        .background(color = Color.White, shape = RoundedCornerShape(8.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    // The indeterminate spinner takes the branding colour, like the rest of the
                    // accents on the screen.
                    CircularProgressIndicator(color = brandingColor)
                }
            }
        }

    }

}

/**
 * showSystemUi renders the screen inside a device frame so the action bar height and scrolling can
 * be checked.
 */
@Preview(
    showBackground = true,
    showSystemUi = true
)
/**
 * The preview builds sample data and calls the screen with no-op callbacks.
 */
@Composable
private fun Preview() {

    // The person is built positionally with a random UUID as the first argument, so that value
    // changes on each preview render.
    val authorPerson1 = ThrivePerson(
        UUID.randomUUID().toString(),
        "Firstname",
        "Lastname",
        "Firstname Lastname",
        "Lead Designer",
        "ABC Corporation",
        null,
        null
    )

    // An empty image list means the preview shows neither the Images header nor the image strip.
    val inlineImages = listOf<String>()

    // Two attachments exercise the header, the divider between rows and the fileName text.
    val attachments = listOf(
        DocumentAttachmentDto(
            documentAttachmentKey = UUID.randomUUID().toString(),
            fileName = "Test Attachment",
            downloadUrl = "https://example.com/1/"
        ),
        DocumentAttachmentDto(
            documentAttachmentKey = UUID.randomUUID().toString(),
            fileName = "Another Attachment",
            downloadUrl = "https://example.com/2/"
        )
    )

    // A random community key together with a non-blank name makes the community tag appear and be
    // tappable.
    val communityKey = UUID.randomUUID().toString()
    // Three tags with only labels set produce three no-op chips with 8dp gaps between them.
    val tags = listOf(
        ThriveItemTag("Optional Tag 1", null, null, null),
        ThriveItemTag("Optional Tag 2", null, null, null),
        ThriveItemTag("Optional Tag 3", null, null, null)
    )

    // The timestamp is taken before now, so the age comes out slightly over 5000 s and renders as
    // roughly an hour ago.
    val timeStamp = Instant.now().minusSeconds(5000)
    // This now value is passed to both the question and the answers, so every relative time is
    // measured from the same instant.
    val now = Instant.now()

    // This author object is reused for the first reply.
    val answerAuthor1 = ThrivePerson(
        UUID.randomUUID().toString(),
        "First",
        "Replier",
        "First Replier",
        "Lead Designer",
        "ABC Corporation",
        null,
        null
    )
    // This reply is 3000 s old, which renders in the minutes range at about 50 minutes.
    val answerTimestamp1 = Instant.now().minusSeconds(3000)
    // The first reply has a signature, but the screen passes showSignatures = false, so the
    // signature does not show.
    val replies = listOf(
        ThriveReply(
            itemKey = "1",
            author = answerAuthor1,
            timestamp = answerTimestamp1,
            message = "This is the first test reply",
            signature = "~ \"Lorem ipsum dolor sit amet. - A wise person\"",
            inlineImages = emptyList(),
            attachments = emptyList(),
            inlineLinks = emptyList(), viewOnWebUrl = null,
            hasHtmlContent = false
        )
    )

    // This is the author of the second reply.
    val answerAuthor2 = ThrivePerson(
        UUID.randomUUID().toString(),
        "Another",
        "Person",
        "Another Person",
        "Lead Designer",
        "ABC Corporation",
        null,
        null
    )
    // This age is 2500 s, about 41 minutes.
    val answerTimestamp2 = Instant.now().minusSeconds(2500)

    // This is the author of the third reply.
    val answerAuthor3 = ThrivePerson(
        UUID.randomUUID().toString(),
        "Someone",
        "Else",
        "Someone Else",
        "Lead Designer",
        "ABC Corporation",
        null,
        null
    )
    // This age is 2300 s, about 38 minutes, so it is the newest answer.
    val answerTimestamp3 = Instant.now().minusSeconds(2300)

    // Concatenating the lists gives answer keys 1, 2 and 3 in that order. The third reply has a
    // null signature to cover that case.
    val answers = replies + listOf(
        ThriveReply(
            itemKey = "2",
            author = answerAuthor2,
            timestamp = answerTimestamp2,
            message = "This is a test reply by another person",
            signature = "This is a test signature.",
            inlineImages = emptyList(),
            attachments = emptyList(),
            inlineLinks = emptyList(), viewOnWebUrl = null,
            hasHtmlContent = false
        ),
        ThriveReply(
            itemKey = "3",
            author = answerAuthor3,
            timestamp = answerTimestamp3,
            message = "This is another test reply by someone else",
            signature = null,
            inlineImages = emptyList(),
            attachments = emptyList(),
            inlineLinks = emptyList(), viewOnWebUrl = null,
            hasHtmlContent = false
        )
    )

    // In this call, the question author and viewer keys are both "1", the best answer is key "2",
    // and answer "1" is marked as both liked and reported. The subscribed, member and share flags
    // are all true, so the banner, the answer button and the share button all appear with
    // likesCount 1.
    ThriveQuestionDetailsScreen(
        title = "Question, Hendrerit Fames eu Risus Amet Pellentesque Nibh Diam Senectus",
        body = "Tristique amet lacus aliquam adipiscing morbi et. Natoque amet ullamcorper vel ullamcorper a cursus aliquet morbi sit. At lacus ullamcorper proin tristique nibh fermentum lorem nisl in. Scelerisque pellentesque blandit faucibus sed mauris lorem in. Ipsum aliquam porttitor diam aenean amet nec adipiscing. Molestie dolor consectetur fermentum mattis.\n\nMagna turpis eu ultricies in et. In vulputate faucibus nunc non pellentesque nunc purus. Sagittis eget volutpat viverra amet. Nulla orci mattis ultricies sem quis in velit.",
        inlineImageUrls = inlineImages,
        author = authorPerson1,
        attachments = attachments,
        communityKey = communityKey,
        communityName = "Community Name",
        tags = tags,
        timestamp = timeStamp,
        now = now,
        answers = answers,
        bestAnswerKey = "2",
        likesCount = 1,
        questionAuthorContactKey = "1",
        viewingUserContactKey = "1",
        userIsSubscribed = true,
        userIsMemberOfCommunity = true,
        userHasLikedPost = false,
        userHasLikedAnswerKeys = listOf("1"),
        userHasReportedItemKeys = listOf("1"),
        answerLikeCounts = emptyMap(),
        brandingColor = ThriveColors.fakeBrandingColor,
        showShareButton = true,
        showModalLoading = false,
        onLikeButtonClicked = {},
        onAnswerButtonClicked = {},
        onAnswerLikeButtonClicked = { _, _ -> },
        onAnswerMarkAsBestAnswerClicked = {},
        onAnswerEditClicked = { _, _ -> },
        onAnswerReportClicked = { _, _, _, _ -> },
        onAnswerExpandClicked = {},
        onAuthorClicked = {},
        onCommunityClicked = {},
        onShareButtonClicked = {},
        onAttachmentClicked = {},
        onHyperlinkClicked = {}
    )
}
