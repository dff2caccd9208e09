/*
 * Renders the comment section of a library entry as a white card with a slight shadow, showing
 * either a loading spinner or a header with the comment count followed by one
 * ThriveLibraryEntryComment row per reply. The composable keeps no state of its own and takes all
 * data and callbacks from its caller. It forwards each reply's fields, plus the shared now,
 * viewing user key and branding color, to the row. The five click callbacks pass through
 * unchanged, so the caller handles author, edit, delete, report and hyperlink actions.
 */
package com.telrerix.eventsential.ui.compose.hl.libraries

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.model.hl.ThrivePerson
import com.telrerix.eventsential.model.hl.ThriveReply
import com.telrerix.eventsential.ui.compose.component.FullWidthSpinner
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

import java.time.Instant

/**
 * When showLoading is true, only the spinner is shown and the comments list is ignored even if it
 * is non-empty. The modifier parameter is applied only to the inner list Column, so it does not
 * change the card or the count header.
 */
@Composable
fun ThriveLibraryEntryComments(
    comments: List<ThriveReply>,
    now: Instant,
    brandingColor: Color,
    showLoading: Boolean,
    viewingUserContactKey: String,
    onAuthorClicked: (personKey: String) -> Unit,
    onEditClicked: (commentKey: String, currentCommentMessage: String) -> Unit,
    onDeleteClicked: (commentKey: String) -> Unit,
    onReportClicked: (commentKey: String, personName: String, dateTime: Instant, message: String) -> Unit,
    onHyperlinkClicked: (url: String) -> Unit,
    modifier: Modifier = Modifier
) {
    // The card is always white with a 2dp shadow, whatever the branding color.
    Surface(color = Color.Companion.White, shadowElevation = 2.dp) {
        Column(modifier = Modifier.Companion.fillMaxWidth()) {
            // The loading state pads the spinner with 16dp above and below, a shorter top gap than
            // the 24dp used above the header.
            if (showLoading) {
                Spacer(modifier = Modifier.Companion.height(16.dp))
                FullWidthSpinner(brandingColor)
                Spacer(modifier = Modifier.Companion.height(16.dp))
            } else {
                Spacer(modifier = Modifier.Companion.height(24.dp))
                // The count is passed twice: as the quantity that picks the plural form and as the
                // format argument shown in the text. For example, 1 comment selects the singular
                // form and 3 selects the plural form with 3 filled in. An empty list still shows
                // the header, using the zero count, above an empty column.
                Text(
                    text = pluralStringResource(
                        id = R.plurals.ThriveComments,
                        count = comments.size,
                        comments.size
                    ),
                    modifier = Modifier.Companion.padding(horizontal = 16.dp),
                    color = ThriveColors.primary,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Companion.SemiBold,
                    lineHeight = 22.sp
                )
                Spacer(modifier = Modifier.Companion.height(16.dp))
                // The 16dp horizontal padding lines the rows up with the header text above them.
                Column(
                    modifier = modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth()
                ) {
                    // Rows are built eagerly in list order, so every reply is composed at once and
                    // the caller's ordering is what the user sees. Each row receives the same now
                    // value, so all relative times are measured from one instant.
                    comments.forEach {
                        ThriveLibraryEntryComment(
                            itemKey = it.itemKey,
                            message = it.message,
                            author = it.author,
                            inlineImages = it.inlineImages,
                            inlineLinks = it.inlineLinks,
                            hasHtmlContent = it.hasHtmlContent,
                            viewOnWebUrl = it.viewOnWebUrl,
                            timestamp = it.timestamp,
                            now = now,
                            viewingUserContactKey = viewingUserContactKey,
                            brandingColor = brandingColor,
                            onAuthorClicked = onAuthorClicked,
                            onEditClicked = onEditClicked,
                            onDeleteClicked = onDeleteClicked,
                            onReportClicked = onReportClicked,
                            onHyperlinkClicked = onHyperlinkClicked
                        )
                    }
                }
            }
        }
    }
}

/**
 * The preview shows three replies, not loading, with timestamps 3000 and 2500 seconds before the
 * current time. The second and third replies share a timestamp. The now value is taken after the
 * timestamps are computed, so each age is at least the stated number of seconds.
 */
@Preview(showBackground = true)
@Composable
private fun Preview() {
    ThriveLibraryEntryComments(
        comments = listOf(
            ThriveReply(
                itemKey = "1",
                author = ThrivePerson(
                    null,
                    firstName = "First",
                    lastName = "Commenter",
                    name = "First Commenter",
                    title = "President",
                    companyName = "Company A",
                    null,
                    null
                 ),
                timestamp = Instant.now().minusSeconds(3000),
                message = "This is the first test comment",
                signature = "~ \"Lorem ipsum dolor sit amet. - A wise person\"",
                inlineImages = emptyList(),
                inlineLinks = emptyList(),
                viewOnWebUrl = null,
                hasHtmlContent = false
             ),
            ThriveReply(
                itemKey = "2",
                author = ThrivePerson(
                    null,
                    firstName = "Another",
                    lastName = "Person",
                    name = "Another Person",
                    title = "CEO",
                    companyName = "Company B",
                    null,
                    null
                ),
                timestamp = Instant.now().minusSeconds(2500),
                message = "This is a test comment by another person",
                signature = "This is a test signature.",
                inlineImages = emptyList(),
                inlineLinks = emptyList(),
                viewOnWebUrl = null,
                hasHtmlContent = false
            ),
            ThriveReply(
                itemKey = "3",
                author = ThrivePerson(
                    null,
                    firstName = "Someone",
                    lastName = "Else",
                    name = "Someone Else",
                    title = "VP of Excellence",
                    companyName = "Company C",
                    null,
                    null
                ),
                timestamp = Instant.now().minusSeconds(2500),
                message = "This is a test comment by yet another person",
                signature = "This is a test signature.",
                inlineImages = emptyList(),
                inlineLinks = emptyList(),
                viewOnWebUrl = null,
                hasHtmlContent = false
            )
        ),
        now = Instant.now(),
        brandingColor = ThriveColors.fakeBrandingColor,
        showLoading = false,
        viewingUserContactKey = "1",
        onAuthorClicked = {},
        onEditClicked = {_, _ ->},
        onDeleteClicked = {},
        onReportClicked = {_, _, _, _ ->},
        onHyperlinkClicked = {}
    )
}
