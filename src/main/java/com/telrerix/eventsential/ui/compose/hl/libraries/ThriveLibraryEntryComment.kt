/*
 * Renders one comment in a library entry's discussion as a Compose layout. The header shows the
 * author photo, name, relative time, an optional title/company line and an actions menu. Below it
 * come an optional notice that the comment contains HTML, with a link to view it on the web, then
 * the trimmed message and horizontally scrolling rows of image thumbnails and link chips. All data
 * arrives as parameters and every tap goes back to the caller through callbacks, usually with
 * itemKey. The only state this function remembers itself is the scroll position of each row.
 */
package com.telrerix.eventsential.ui.compose.hl.libraries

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
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import java.time.Instant

/**
 * The callbacks receive this entry's own values: edit gets itemKey and the untrimmed message,
 * report gets itemKey, author name, timestamp and message, and onHyperlinkClicked gets a URL. In
 * inlineLinks, each pair's first value is the URL that is opened and the second is the label that
 * is shown.
 */
@Composable
fun ThriveLibraryEntryComment(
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
  // IntrinsicSize.Min sizes the outer box to the minimum intrinsic height of its content rather
  // than letting it stretch.
  Box(
      modifier =
          modifier
              .padding(bottom = 16.dp)
              .fillMaxWidth()
              .height(IntrinsicSize.Min)) {
        Column(modifier = Modifier.fillMaxWidth()) {
          // Image and Author Info

          Row(modifier = Modifier.fillMaxWidth()) {
            // TODO: Refactor. DRY
            Box(modifier = Modifier.clickable { author.contactKey?.let(onAuthorClicked) }) {
              // The wrapping Box forwards a tap only when author.contactKey is non-null, so
              // authors without a key have a photo that does nothing when tapped; the name column
              // below follows the same rule.
              ThriveUserPhoto(author)
            }

            // Padding is applied before fillMaxWidth(.85f), so the column takes 85% of the width
            // left after the photo and the 8dp start padding, which keeps room for the actions
            // menu.
            Column(
                modifier =
                    Modifier.padding(start = 8.dp).fillMaxWidth(.85f).clickable {
                      author.contactKey?.let(onAuthorClicked)
                    }) {
              Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = author.uiName,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    color = ThriveColors.secondary,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1)

                Spacer(modifier = Modifier.width(4.dp))

                // Uses a minimum resolution of 1000 ms, so short spans are reported in seconds;
                // for example, a timestamp 3000 seconds before now gives a string such as "50
                // minutes ago".
                Text(
                    text =
                        DateUtils.getRelativeTimeSpanString(
                                timestamp.toEpochMilli(), now.toEpochMilli(), 1000L)
                            .toString(),
                    fontSize = 13.sp,
                    color = ThriveColors.tertiary,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1)
              }

              // When the check passes, the title/company line is drawn with a 1dp gap under the
              // name row; otherwise both are left out and the column holds only the name row.
              if (!author.uiTitleAndCompany.isNullOrBlankOrStrNull()) {
                Spacer(modifier = Modifier.height(1.dp))

                Text(
                    text = author.uiTitleAndCompany,
                    fontSize = 13.sp,
                    color = ThriveColors.tertiary,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1)
              }
            }

            // The weighted spacer takes whatever width is left, which pushes the actions menu to
            // the end of the row.
            Spacer(modifier = Modifier.weight(1f))

            // viewingUserContactKey is non-null, so an author with a null contactKey never counts
            // as the current user and never gets edit actions.
            val isCurrentUserAuthor = viewingUserContactKey == author.contactKey

            // The wrapping lambdas bind itemKey, message, author name and timestamp, so the
            // actions composable only deals with plain no-argument clicks.
            ThriveLibraryEntryCommentActions(
                showEditActions = isCurrentUserAuthor,
                onEditClicked = { onEditClicked(itemKey, message) },
                onDeleteClicked = { onDeleteClicked(itemKey) },
                onReportClicked = { onReportClicked(itemKey, author.uiName, timestamp, message) })
          }

          // Color.copy(0.5f) sets alpha, so the notice border is the branding colour at half
          // opacity over a light gray rounded background.
          if (hasHtmlContent) {
            Column(
                modifier =
                    Modifier.padding(end = 16.dp)
                        .padding(bottom = 16.dp)
                        .background(ThriveColors.gray_050, RoundedCornerShape(4.dp))
                        .border(1.dp, brandingColor.copy(0.5f), RoundedCornerShape(4.dp))
                        .fillMaxWidth()) {
                  Text(
                      modifier = Modifier.padding(horizontal = 8.dp).padding(top = 8.dp),
                      text = stringResource(R.string.ThriveDiscussionReplyContainsHtml),
                      fontSize = 15.sp,
                      lineHeight = 20.sp,
                      color = ThriveColors.secondary)

                  Text(
                      modifier =
                          Modifier.padding(horizontal = 8.dp)
                              .padding(bottom = 8.dp)
                              .clickable {
                                // The link text stays clickable, but the tap is forwarded only
                                // when viewOnWebUrl passes the check; otherwise nothing happens.
                                if (!viewOnWebUrl.isNullOrBlankOrStrNull()) {
                                  onHyperlinkClicked(viewOnWebUrl)
                                }
                              },
                      text = stringResource(R.string.ThriveDiscussionReplyContainsHtmlLink),
                      fontSize = 15.sp,
                      lineHeight = 20.sp,
                      color = brandingColor,
                  )
                }
          }

          // Message
          if (!message.isNullOrBlankOrStrNull()) {
            // Trimming affects only what is displayed; the edit and report callbacks still receive
            // the original, untrimmed message.
            Text(
                modifier = Modifier.padding(top = 8.dp).padding(end = 16.dp),
                text = message.trim(),
                fontSize = 16.sp,
                lineHeight = 22.sp,
                color = ThriveColors.secondary)
          }
          // This 8dp gap is always added. With images, a second 8dp spacer follows, giving 16dp
          // above the images heading.
          Spacer(Modifier.height(8.dp))

          if (inlineImages.any()) {
            Spacer(Modifier.height(8.dp))
            Text(
                text = stringResource(R.string.ThriveDiscussionReplyImages),
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
                color = ThriveColors.secondary)
            // The row scrolls horizontally, so thumbnails past the available width are reached by
            // scrolling rather than wrapping to a new line.
            Row(
                modifier =
                    Modifier.fillMaxWidth()
                        .horizontalScroll(rememberScrollState())
                        .padding(end = 16.dp)
                        .padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.Center) {
              // Each URL gets its own crossfading Coil request built from the composition's
              // Context. Tapping a thumbnail passes the image URL itself to onHyperlinkClicked.
              inlineImages.forEach { imageUrl ->
                val context = LocalContext.current

                val request =
                    ImageRequest.Builder(context).data(imageUrl).crossfade(true).build()

                // Thumbnails are fixed at 48dp with rounded corners, and ContentScale.Crop fills
                // the square by cropping instead of letterboxing.
                AsyncImage(
                    modifier =
                        Modifier.padding(end = 16.dp)
                            .size(48.dp)
                            .clip(RoundedCornerShape(4.dp))
                            .clickable { onHyperlinkClicked(imageUrl) },
                    model = request,
                    placeholder = placeholderPainter(),
                    contentScale = ContentScale.Crop,
                    contentDescription = null)
              }
            }
          }

          // The links section mirrors the images section: a heading, then a horizontally scrolling
          // row, shown only when the list is non-empty.
          if (inlineLinks.any()) {
            Spacer(Modifier.height(8.dp))

            Text(
                text = stringResource(R.string.ThriveDiscussionReplyLinks),
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
                color = ThriveColors.secondary)

            Row(
                modifier =
                    Modifier.fillMaxWidth()
                        .horizontalScroll(rememberScrollState())
                        .padding(end = 16.dp)
                        .padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.Center) {
              // Modifier order matters here: the border is drawn around the padding, and clickable
              // comes after the padding, so only the area inside it takes taps.
              inlineLinks.forEach { entry ->
                Text(
                    modifier =
                        Modifier.border(1.dp, ThriveColors.gray_150, RoundedCornerShape(4.dp))
                            .padding(horizontal = 8.dp, vertical = 4.dp)
                            .clickable { onHyperlinkClicked(entry.first) },
                    text = entry.second,
                    fontSize = 13.sp,
                    color = brandingColor,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1)

                // A spacer follows every chip, including the last one, so the scrolled content
                // ends with an extra 8dp.
                Spacer(Modifier.width(8.dp))
              }
            }
          }
        }
      }
}

/**
 * The preview shows a plain text comment with no HTML notice, images or links, stamped 3000
 * seconds in the past.
 */
@Preview(showBackground = true)
@Composable
private fun Preview() {
  val author =
      ThrivePerson(
          key = null,
          firstName = "Firstname",
          lastName = "Lastname",
          name = "Firstname Lastname",
          title = "Chief Technology Officer",
          companyName = "TriOptimum Corporation")

  // Both lists are empty, so any() is false and the image and link sections are not composed in
  // the preview.
  val inlineImages: List<String> = listOf()
  val inlineLinks: List<Pair<String, String>> = listOf()

  ThriveLibraryEntryComment(
      itemKey = "1",
      message = "This is a test answer",
      hasHtmlContent = false,
      viewOnWebUrl = null,
      author = author,
      inlineImages = inlineImages,
      inlineLinks = inlineLinks,
      timestamp = Instant.now().minusSeconds(3000),
      now = Instant.now(),
      viewingUserContactKey = "1",
      brandingColor = ThriveColors.fakeBrandingColor,
      onAuthorClicked = {},
      onEditClicked = { _, _ -> },
      onDeleteClicked = {},
      onReportClicked = { _, _, _, _ -> },
      onHyperlinkClicked = {})
}
