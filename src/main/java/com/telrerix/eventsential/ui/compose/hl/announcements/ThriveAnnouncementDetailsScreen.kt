/*
 * Renders one announcement as a scrolling page: a white card holding the title, a
 * sideways-scrolling strip of community and topic tags, an author line with a relative posting
 * time, an HTML body, a row of remote images and an optional call-to-action button, followed by a
 * share row beneath the card. The screen keeps no state of its own beyond scroll positions. Every
 * value arrives as a parameter, and each tap that does something is passed back through a
 * callback, so the caller decides navigation and link handling. Body links, image taps and the
 * call-to-action button all report through the single onHyperlinkClicked callback with a URL
 * string. While showModalLoading is true, the share row is dropped and a spinner dialog that
 * cannot be dismissed sits over the screen until the caller clears the flag.
 */
package com.telrerix.eventsential.ui.compose.hl.announcements

import android.text.format.DateUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.telrerix.eventsential.R
import com.telrerix.eventsential.model.hl.ThriveItemTag
import com.telrerix.eventsential.model.hl.ThrivePerson
import com.telrerix.eventsential.ui.compose.hl.component.ThriveClickableTag
import com.telrerix.eventsential.ui.compose.hl.component.ThriveUserPhoto
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import de.charlex.compose.material3.HtmlText
import java.time.Instant
import java.util.UUID

/**
 * Stateless screen for a single announcement. Optional text fields that fail the
 * isNullOrBlankOrStrNull check hide their section rather than showing empty space. The now
 * parameter is passed in rather than read here, so the relative time label stays fixed across
 * recompositions and previews can pin it.
 */
@Composable
fun ThriveAnnouncementDetailsScreen(title: String?,
                                    body: String?,
                                    callToActionUrl: String?,
                                    callToActionLabel: String?,
                                    imageUrls: List<String>,
                                    author: ThrivePerson?,
                                    communityName: String?,
                                    communityKey: String?,
                                    tags: List<ThriveItemTag>,
                                    timestamp: Instant?,
                                    now: Instant,
                                    brandingColor: Color,
                                    showModalLoading: Boolean,
                                    showShareButton: Boolean,
                                    onCommunityClicked: (String) -> Unit,
                                    onAuthorClicked: (String) -> Unit,
                                    onShareButtonClicked: () -> Unit,
                                    onHyperlinkClicked: (String) -> Unit,
                                    modifier: Modifier = Modifier)
{
    // The outer Box only sizes the content. The loading dialog further down is a separate window,
    // so its placement outside this Box does not affect layout.
    Box (modifier = modifier.fillMaxSize()) {
        // The whole column scrolls vertically, so the card and the share row below it move
        // together on long bodies. The gray background shows around and under the white card.
        Column (modifier = Modifier
            .background(color = ThriveColors.Gray_100)
            .fillMaxSize()
            .verticalScroll(rememberScrollState())) {
            // The white surface with a small shadow sets the announcement card apart from the gray
            // page. Everything down to the final spacer sits inside it.
            Surface (color = Color.White, shadowElevation = 2.dp) {
                Column (
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .fillMaxSize()
                ) {
                    // A null title becomes an empty string, so the Text still takes its line.
                    Text(
                        text = title ?: "",
                        color = ThriveColors.Primary,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 22.sp,
                        modifier = Modifier.padding(horizontal = 16.dp),
                    )

                    // The tag strip scrolls horizontally on its own, so a long list of tags never
                    // wraps or pushes the card wider than the screen.
                    Row (verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier
                            .wrapContentHeight(align = Alignment.CenterVertically)
                            .fillMaxWidth()
                            .horizontalScroll(rememberScrollState())
                    ) {
                        // The leading gap is a Spacer inside the scrolling row rather than padding
                        // on it, so the gap scrolls away with the tags instead of clipping them at
                        // the edge.
                        Spacer(modifier = Modifier.width(16.dp))
                        // The community tag is shown only when a usable name exists. It always
                        // comes first and is the only tag with a chevron.
                        if (!communityName.isNullOrBlankOrStrNull()) {
                            ThriveClickableTag(
                                label = communityName!!,
                                iconColor = ThriveColors.Tertiary,
                                iconId = R.drawable.thrive_tag_communityname,
                                onClicked = {
                                    if (!communityKey.isNullOrBlankOrStrNull()) {
                                        // The tap is forwarded only when communityKey also passes
                                        // the check. With a name but no usable key, the tag still
                                        // shows its chevron, but tapping it does nothing.
                                        onCommunityClicked(communityKey!!)
                                    }},
                                showChevron = true,
                            )
                            // The trailing gap separates the community tag from the topic tags
                            // that follow.
                            Spacer(modifier = Modifier.width(8.dp))
                        }
                        // Topic tags are shown in list order with a no-op click handler, so they
                        // only display information.
                        tags.forEach { tag ->
                            ThriveClickableTag(
                                label = tag.label,
                                iconColor = tag.iconColor,
                                iconId = tag.iconId,
                                onClicked = { },
                            )
                            // Gaps go only between tags, so the strip ends flush after the last
                            // one. For three tags this gives two 8dp gaps.
                            if (tag != tags.last()) {
                                Spacer(modifier = Modifier.width(8.dp))
                            }
                        }
                    }

                    // The whole author line, including the timestamp, appears only when an author
                    // is given. A timestamp without an author is therefore never shown.
                    if (author != null) {
                        Row (verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier
                            .padding(horizontal = 16.dp)
                            .fillMaxWidth()
                        ) {
                            // The photo is 36dp with an 18sp font size passed in.
                            ThriveUserPhoto(
                                person = author,
                                size = 36.dp,
                                fontSize = 18.sp,
                            )
                            Column (modifier = Modifier
                                .padding(start = 8.dp)
                            ) {
                                Text(
                                    text = author.uiName,
                                    color = ThriveColors.Secondary,
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Medium,
                                    lineHeight = 21.sp,
                                )

                                // Relative time with seconds resolution, computed against the
                                // supplied now. For example, the preview's timestamp of 5000
                                // seconds (about 83 minutes) before now would render as something
                                // like "1 hour ago".
                                timestamp?.let {
                                    Text(
                                        text = DateUtils.getRelativeTimeSpanString(it.toEpochMilli(),
                                            now.toEpochMilli(),
                                            DateUtils.SECOND_IN_MILLIS)
                                            .toString(),
                                        color = ThriveColors.Tertiary,
                                        fontSize = 13.sp,
                                        lineHeight = 16.sp,
                                    )
                                }
                            }
                        }
                    }

                    // The body is treated as HTML, so links inside it become tappable and report
                    // their target through onHyperlinkClicked.
                    if (!body.isNullOrBlankOrStrNull()) {
                        HtmlText (
                            text = body!!,
                            // red text in the HTML is shown in the branding color
                            colorMapping = mapOf(Color.Red to brandingColor),
                            color = ThriveColors.Secondary,
                            fontSize = 16.sp,
                            lineHeight = 22.sp,
                            onLinkClicked = { onHyperlinkClicked(it) },
                            modifier = Modifier
                                .padding(16.dp)
                        )
                    }

                    // any() on a list with no predicate means the list is non-empty, so an empty
                    // list skips the row and its 16dp padding entirely.
                    if (imageUrls.any()) {
                        Row (modifier = Modifier
                            .fillMaxWidth()
                            .horizontalScroll(rememberScrollState())
                            .padding(horizontal = 16.dp, vertical = 16.dp),
                            horizontalArrangement = Arrangement.Center,
                        ) {
                            // One image per URL, in order. Each tap reports that image's own URL
                            // to onHyperlinkClicked, the same callback used for body links.
                            imageUrls.forEach {
                                // The context is read inside the loop because Coil's request
                                // builder needs one. It is the same composition local for every
                                // image.
                                val context = LocalContext.current
                                // Crossfade fades each image in when it finishes loading rather
                                // than popping in.
                                val imageRequest = ImageRequest.Builder(context)
                                    .data(it)
                                    .crossfade(true)
                                    .build()

                                // Each image has a fixed height of 192dp and is cropped to fill
                                // it. Every image uses the announcement title as its content
                                // description.
                                AsyncImage (
                                    model = imageRequest,
                                    contentDescription = title,
                                    modifier = Modifier
                                        .padding(end = 16.dp)
                                        .height(192.dp)
                                        .clickable { onHyperlinkClicked(it) }
                                        .background(Color.White)
                                        .clip(RoundedCornerShape(8.dp)),
                                    contentScale = ContentScale.Crop,
                                )
                            }
                        }
                    }

                    // The call-to-action button appears only with a usable URL. The 16dp spacer
                    // before it separates it from the body or images above.
                    if (!callToActionUrl.isNullOrBlankOrStrNull()) {
                        Spacer(modifier = Modifier.height(16.dp))
                        // The button is filled with the branding color so it matches the
                        // red-mapped text in the body.
                        TextButton (
                            onClick = { onHyperlinkClicked(callToActionUrl!!) },
                            colors = ButtonDefaults.buttonColors(containerColor = brandingColor),
                            modifier = Modifier
                                .padding(horizontal = 16.dp)
                                .fillMaxWidth(),
                        ) {
                            // A missing or unusable label falls back to the default string
                            // resource, so the button is never blank.
                            Text (
                                text = if (!callToActionLabel.isNullOrBlankOrStrNull()) callToActionLabel!!
                                       else stringResource(id = R.string.ThriveAnnouncementDefaultCallToActionLabel),
                                color = Color.White,
                                fontSize = 16.sp,
                            )
                        }
                    }

                    // Bottom padding for the card, added whether or not the button is present.
                    Spacer(modifier = Modifier.height(16.dp))
                }
            }

            // The share row is left out while loading, so it cannot be tapped under the dialog.
            if (!showModalLoading) {
                Row (verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.height(54.dp)
                ) {
                    // The Row is still 54dp tall when showShareButton is false, but has no
                    // content.
                    if (showShareButton) {
                        // weight(1f) gives the box the row's free width and fillMaxHeight its full
                        // 54dp, so the whole area is the tap target with the icon centered.
                        Box (modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .clickable { onShareButtonClicked() },
                            contentAlignment = Alignment.Center
                        ) {
                            Icon (
                                painter = painterResource(R.drawable.thrive_share),
                                contentDescription = stringResource(R.string.MenuItemShare),
                                tint = ThriveColors.Tertiary,
                                modifier = Modifier.size(20.dp)
                            )
                        }
                    }
                }
            }
        }
    }

    // Back press and outside taps are both disabled, and onDismissRequest ignores requests. The
    // dialog therefore stays up until the caller sets showModalLoading to false.
    if (showModalLoading) {
        Dialog(
            properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
            ),
            onDismissRequest = { }
        ) {
            // A 100dp white rounded square holds the spinner, tinted with the branding color.
            Box (modifier = Modifier
                .size(100.dp)
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(8.dp)
                ),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(
                    color = brandingColor,
                )
            }
        }
    }
}

/**
 * Design-time sample with every optional section filled except images, since imageUrls is empty.
 */
@Preview
@Composable
private fun Preview() {
    // The tags use null for their other fields, and the timestamp is 5000 seconds before now to
    // show a relative time label.
    ThriveAnnouncementDetailsScreen(
        title = "Post Name, Lorem Ipsum sit Dolor Amet, Consectetur Adipiscing Elit",
        body = "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Donec non ipsum mauris. Sed sed justo turpis. Vivamus lobortis a nunc ac finibus. Fusce bibendum urna at tempus accumsan. Vivamus consequat rhoncus est, eget ultrices enim luctus tempus. Mauris placerat iaculis vehicula. Nullam a augue non odio commodo finibus. Morbi tincidunt, lectus eget rutrum fringilla, massa lacus laoreet libero, ut facilisis dui ligula vitae lorem.",
        callToActionLabel = "Call to Action!",
        callToActionUrl = "https://calltoaction.example",
        imageUrls = emptyList(),
        author = ThrivePerson(UUID.randomUUID().toString(), "Firstname", "Lastname", "Firstname Lastname", null, null, null, null),
        communityName = "Community Name",
        communityKey = UUID.randomUUID().toString(),
        tags= listOf(
            ThriveItemTag("Optional Tag 1", null, null, null),
            ThriveItemTag("Optional Tag 2", null, null, null),
            ThriveItemTag("Optional Tag 3", null, null, null),
        ),
        timestamp = Instant.now().minusSeconds(5000),
        now = Instant.now(),
        brandingColor = ThriveColors.FakeBrandingColor,
        showModalLoading = false,
        showShareButton = true,
        onCommunityClicked = { },
        onAuthorClicked = { },
        onShareButtonClicked = { },
        onHyperlinkClicked = { },
    )
}
