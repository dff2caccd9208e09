/*
 * Renders the answers section under a question: a white, slightly elevated surface that shows
 * either a loading spinner or a count heading followed by one ThriveQuestionAnswer row per reply.
 * Each row takes its content from its ThriveReply. The viewer-level state (liked keys, reported
 * keys, like counts, contact keys, `now`, branding colour) and every click callback are handed
 * through unchanged. The composable keeps no state of its own, so what it shows depends only on
 * the parameters of the current composition.
 */
package com.telrerix.eventsential.ui.compose.hl.questions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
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
import com.telrerix.eventsential.util.Extensions

import java.time.Instant

/**
 * The caller's `modifier` reaches only the inner answers column, so it has no effect while
 * `showLoading` is true. The outer surface and column always use their own modifiers.
 */
@Composable
fun ThriveQuestionAnswers(
    answers: List<ThriveReply>,
    bestAnswerKey: String?,
    userHasLikedAnswerKeys: List<String>,
    userHasReportedItemKeys: List<String>,
    answerLikeCounts: Map<String, Int>,
    questionAuthorContactKey: String,
    viewingUserContactKey: String,
    now: Instant,
    brandingColor: Color,
    showLoading: Boolean,
    showSignatures: Boolean,
    onAuthorClicked: (contactKey: String) -> Unit,
    onAnswerClicked: (answerKey: String) -> Unit,
    onEditClicked: (questionKey: String, replyKey: String) -> Unit,
    onMarkAsBestAnswerClicked: (answerKey: String) -> Unit,
    onReportClicked: (postItemKey: String, subject: String, date: Instant, message: String) -> Unit,
    onLikeClicked: (answerKey: String, remove: Boolean) -> Unit,
    onHyperlinkClicked: (hyperlink: String) -> Unit,
    onAttachmentClicked: (attachment: DocumentAttachmentDto) -> Unit,
    onExpandAnswerClicked: (answerKey: String) -> Unit,
    modifier: Modifier = Modifier
) {
    // White background with a 2.dp shadow, so the section stands out from the screen behind it in
    // both the loading and loaded states.
    Surface(
        color = Color.White,
        shadowElevation = 2.dp
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Loading replaces the heading and the list entirely, so `answers` is ignored while
            // this flag is true.
            if (showLoading) {
                // The equal 16.dp spacers above and below keep the spinner vertically centred in a
                // short fixed band.
                Spacer(Modifier.height(16.dp))

                // The spinner is tinted with the same branding colour that each answer row
                // receives.
                FullWidthSpinner(brandingColor)

                Spacer(Modifier.height(16.dp))
            } else {
                // The loaded state starts with a larger 24.dp gap, giving the heading more room
                // than the spinner gets.
                Spacer(Modifier.height(24.dp))
                
                // The answer count is passed twice: once to pick the plural form and once as the
                // format argument. With the three preview replies, the "other" form is chosen and
                // formatted with 3. An empty list still shows a heading, formatted with 0, above
                // an empty column.
                Text(
                    text = pluralStringResource(R.plurals.ThriveAnswers, answers.size, answers.size),
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = ThriveColors.primary,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 22.sp
                )

                // This gap separates the heading from the first answer row.
                Spacer(Modifier.height(16.dp))

                // Because this is a plain Column rather than a lazy list, every reply is composed
                // at once, whatever the list's length.
                Column(
                    modifier = modifier
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Rows keep the order of `answers`, since no sorting or filtering happens
                    // here. The liked, reported and like-count collections are passed whole to
                    // each row rather than narrowed to that reply's key.
                    answers.forEach { reply ->
                        ThriveQuestionAnswer(
                            itemKey = reply.itemKey,
                            message = if (showSignatures) {
                                // With signatures shown, the stored message is passed as is. The
                                // reply's separate `signature` field is never read in this
                                // composable.
                                reply.message
                            } else {
                                // Without signatures, the message is run through the
                                // `removeHLSignature` extension from `Extensions` before it
                                // reaches the row.
                                with(Extensions) { reply.message.removeHLSignature() }
                            },
                            author = reply.author,
                            attachments = reply.attachments,
                            inlineImages = reply.inlineImages,
                            inlineLinks = reply.inlineLinks,
                            viewOnWebUrl = reply.viewOnWebUrl,
                            hasHtmlContent = reply.hasHtmlContent,
                            userHasLikedAnswerKeys = userHasLikedAnswerKeys,
                            userHasReportedItemKeys = userHasReportedItemKeys,
                            answerLikeCounts = answerLikeCounts,
                            timestamp = reply.timestamp,
                            now = now,
                            questionAuthorContactKey = questionAuthorContactKey,
                            viewingUserContactKey = viewingUserContactKey,
                            isBestAnswer = (bestAnswerKey != null && bestAnswerKey == reply.itemKey),
                            brandingColor = brandingColor,
                            onAuthorClicked = onAuthorClicked,
                            onAnswerClicked = onAnswerClicked,
                            onEditClicked = onEditClicked,
                            onMarkAsBestAnswerClicked = onMarkAsBestAnswerClicked,
                            onReportClicked = onReportClicked,
                            onLikeClicked = onLikeClicked,
                            onHyperlinkClicked = onHyperlinkClicked,
                            onAttachmentClicked = onAttachmentClicked,
                            onExpandAnswerClicked = onExpandAnswerClicked
                        )
                    }
                }
            }
        }
    }
}

/**
 * Design-time preview only. It supplies three replies and no-op callbacks so the layout can be
 * rendered without a screen or view model.
 */
@Preview
@Composable
private fun Preview() {
    // `bestAnswerKey` "2" means only the second reply gets `isBestAnswer` true. The liked and
    // reported lists mark reply "1". The question-author and viewing-user keys are equal, so the
    // viewer appears as the question's author. `showSignatures` false sends each message through
    // the signature-removal path. Replies 2 and 3 share an author name and message but differ in
    // key and company. Timestamps are offsets from `Instant.now()`, so the times shown shift with
    // when the preview is rendered.
    ThriveQuestionAnswers(
        answers = listOf(
            ThriveReply(
                itemKey = "1",
                author = ThrivePerson(
                    key = null,
                    firstName = "First",
                    lastName = "Replier",
                    name = "First Replier",
                    companyName = "Acme Heavy Industries",
                    title = "Chief Assurance Associate",
                    thumb100pxPictureUrl = null,
                    profileLink = null
                ),
                timestamp = Instant.now().minusSeconds(3000),
                message = "This is the first test reply",
                signature = "~ \"Lorem ipsum dolor sit amet. - A wise person\"",
                attachments = emptyList(),
                inlineImages = emptyList(),
                inlineLinks = emptyList(), viewOnWebUrl = null,
                hasHtmlContent = false
            ),
            ThriveReply(
                itemKey = "2",
                author = ThrivePerson(
                    key = null,
                    firstName = "Another",
                    lastName = "Person",
                    name = "Another Person",
                    companyName = "TriOptimum Corporation",
                    title = "Chief Technology Officer",
                    thumb100pxPictureUrl = null,
                    profileLink = null
                ),
                timestamp = Instant.now().minusSeconds(2500),
                message = "This is a test reply by another person",
                signature = "This is a test signature.",
                attachments = emptyList(),
                inlineImages = emptyList(),
                inlineLinks = emptyList(), viewOnWebUrl = null,
                hasHtmlContent = false
            ),
            ThriveReply(
                itemKey = "3",
                author = ThrivePerson(
                    key = null,
                    firstName = "Another",
                    lastName = "Person",
                    name = "Another Person",
                    companyName = "ABC Incorporated, LLC, Ltd, Co.",
                    title = "President and CEO",
                    thumb100pxPictureUrl = null,
                    profileLink = null
                ),
                timestamp = Instant.now().minusSeconds(2500),
                message = "This is a test reply by another person",
                signature = "This is a test signature.",
                attachments = emptyList(),
                inlineImages = emptyList(),
                inlineLinks = emptyList(), viewOnWebUrl = null,
                hasHtmlContent = false
            )
        ),
        bestAnswerKey = "2",
        userHasLikedAnswerKeys = listOf("1"),
        userHasReportedItemKeys = listOf("1"),
        answerLikeCounts = emptyMap(),
        questionAuthorContactKey = "1",
        viewingUserContactKey = "1",
        now = Instant.now(),
        brandingColor = ThriveColors.fakeBrandingColor,
        showLoading = false,
        showSignatures = false,
        onAuthorClicked = { },
        onAnswerClicked = { },
        onEditClicked = { _, _ -> },
        onMarkAsBestAnswerClicked = { },
        onReportClicked = { _, _, _, _ -> },
        onLikeClicked = { _, _ -> },
        onHyperlinkClicked = { },
        onAttachmentClicked = { },
        onExpandAnswerClicked = { }
    )
}
