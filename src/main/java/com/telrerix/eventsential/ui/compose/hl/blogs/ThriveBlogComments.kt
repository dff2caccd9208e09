/*
 * Renders a blog post's comment section as one white card with a light shadow. The card holds
 * either a loading spinner, or a comment-count heading followed by one ThriveBlogComment row per
 * reply. The reply list, the current instant, the viewing user's key, the branding color and every
 * click callback are passed unchanged to each row, so each row decides what to show and how to
 * react. A preview builds three sample replies to render the card outside the app.
 */
package com.telrerix.eventsential.ui.compose.hl.blogs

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
import com.telrerix.eventsential.model.hl.ThrivePerson
import com.telrerix.eventsential.model.hl.ThriveReply
import com.telrerix.eventsential.ui.compose.component.FullWidthSpinner
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import java.time.Instant

/**
 * Holds no state of its own: everything comes from the caller. A single now value is handed to
 * every row, so all rows compare their own timestamp against the same instant.
 */
@Composable
fun ThriveBlogComments(
    comments: List<ThriveReply>,
    now: Instant,
	brandingColor: Color,
	showLoading: Boolean,
    viewingUserContactKey: String,
    onAuthorClicked: (authorContactKey: String) -> Unit,
    onEditClicked: (threadKey: String, replyKey: String) -> Unit,
    onDeleteClicked: (replyKey: String) -> Unit,
    onReportClicked: (subjectKey: String, type: String, timestamp: Instant, previewMessage: String) -> Unit,
	onHyperlinkClicked: (URL: String) -> Unit,
    modifier: Modifier = Modifier
) {
	// The modifier parameter is not applied here. It goes to the inner reply column below, so
	// caller sizing or padding affects only the replies, not the heading or the spinner.
	Surface(
	    modifier = Modifier,
	    color = Color.White,
	    shadowElevation = 2.dp
	) {
		Column(
			modifier = Modifier.fillMaxWidth(),
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start
		) {
			// While loading, the heading and replies are left out entirely and the comments list
			// is never read. Only the spinner shows, with 16dp of space above and below.
			if (showLoading) {
				Spacer(modifier = Modifier.height(16.dp))
				FullWidthSpinner(brandingColor)
				Spacer(modifier = Modifier.height(16.dp))
			} else {
                Spacer(modifier = Modifier.height(24.dp))
				// The count is passed twice: once to pick the plural form, and once as the format
				// argument. For example, three replies select the plural entry for 3 and insert 3
				// into its text. An empty list still shows a heading, for 0.
				val commentCountText = pluralStringResource(
					R.plurals.ThriveComments,
					comments.size,
					comments.size
				)
				Text(
					modifier = Modifier
						.padding(
							vertical = 0.dp,
							horizontal = 16.dp
						),
					text = commentCountText,
					color = ThriveColors.primary,
					fontSize = 17.sp,
					lineHeight = 22.sp,
					fontWeight = FontWeight.SemiBold
				)
				Spacer(modifier = Modifier.height(16.dp))
				// The 16dp horizontal padding matches the heading, so reply content lines up with
				// it.
				Column(
					modifier = modifier
						.padding(
							vertical = 0.dp,
							horizontal = 16.dp
						)
						.fillMaxWidth(),
					verticalArrangement = Arrangement.Top,
					horizontalAlignment = Alignment.Start
				) {
					// Replies are drawn in list order and all composed at once, because this is a
					// plain Column rather than a lazy list. Sorting is left to the caller.
					comments.forEach { reply ->
						ThriveBlogComment(
							itemKey = reply.itemKey,
							message = reply.message,
							author = reply.author,
                            inlineImages = reply.inlineImages,
							inlineLinks = reply.inlineLinks,
					        viewOnWebUrl = reply.viewOnWebUrl,
							hasHtmlContent = reply.hasHtmlContent,
							timestamp = reply.timestamp,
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

@Preview
@Composable
private fun Preview() {
	// The second and third sample replies differ only in item key, so the preview shows identical
	// content as separate rows.
	val replys = arrayOf(
		ThriveReply(
			itemKey = "1",
			author = ThrivePerson(
                null, "First", "Replier",
                "First Replier", "Title", "Company Name",
                null, null
            ),
			timestamp = Instant.now().minusSeconds(3000),
			message = "This is the first test reply",
            signature = "~ \"Lorem ipsum dolor sit amet. - A wise person\"",
            inlineImages = listOf(),
            inlineLinks = listOf(),
            viewOnWebUrl = null,
            hasHtmlContent = false
		),
		ThriveReply(
			itemKey = "2",
			author = ThrivePerson(
                null, "Another", "Person",
                "Another Person", "Title", "Company Name",
                null, null
            ),
			timestamp = Instant.now().minusSeconds(2500),
			message = "This is a test reply by another person",
            signature = "This is a test signature.",
            inlineImages = listOf(),
            inlineLinks = listOf(),
            viewOnWebUrl = null,
            hasHtmlContent = false
		),
        ThriveReply(
			itemKey = "3",
			author = ThrivePerson(
                null, "Another", "Person",
                "Another Person", "Title", "Company Name",
                null, null
            ),
			timestamp = Instant.now().minusSeconds(2500),
			message = "This is a test reply by another person",
            signature = "This is a test signature.",
            inlineImages = listOf(),
            inlineLinks = listOf(),
            viewOnWebUrl = null,
            hasHtmlContent = false
		)
	).toList()
	// The callbacks do nothing, and showLoading set to false exercises the heading-and-list branch
	// rather than the spinner.
	ThriveBlogComments(
		comments = replys,
		now = Instant.now(),
		brandingColor = ThriveColors.fakeBrandingColor,
		showLoading = false,
        viewingUserContactKey = "1",
        onAuthorClicked = {},
        onEditClicked = { _, _ -> Unit},
        onDeleteClicked = {},
        onReportClicked = { _, _, _, _ -> Unit},
        onHyperlinkClicked = {},
	)
}
