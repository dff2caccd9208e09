/*
 * Renders the detail view of a library entry as one stateless composable: every value shown and
 * every dialog flag arrives as a parameter, and every tap leaves through a callback, so the caller
 * owns all state and must recompose with new flags for anything on screen to change. Content
 * stacks in one vertical scroll: an optional subscription banner, a white card with title,
 * community tag, author line, HTML body, images, attachments and related links, then an action bar
 * and the comment list. A Box lays at most one overlay on top: the blocking progress dialog, the
 * entry delete confirmation or the comment delete confirmation, checked in that order. A preview
 * function feeds the screen fixed sample data.
 */
package com.telrerix.eventsential.ui.compose.hl.libraries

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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.CircularProgressIndicator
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
 * Nullable text parameters are checked before use, so a null or blank value drops its section
 * rather than showing an empty one; empty lists drop their section in the same way. The timestamp
 * is shown relative to the now argument and not to the device clock, so the caller decides when
 * that label refreshes.
 */
@Composable
fun ThriveLibraryEntryDetailScreen(
    title: String?,
    body: String?,
    inlineImageUrls: List<String>,
    author: ThrivePerson?,
    attachments: List<DocumentAttachmentDto>,
    relatedLinks: List<ThriveRelatedLink>,
    communityName: String?,
    communityKey: String?,
    libraryName: String?,
    timestamp: Instant?,
    now: Instant,
    comments: List<ThriveReply>,
    likesCount: Int,
    downloadsCount: Int,
    viewingUserContactKey: String,
    userIsSubscribed: Boolean,
    userHasLikedPost: Boolean,
    brandingColor: Color,
    showDeleteDialog: Boolean,
    showCommentDeleteDialog: Boolean,
    showModalLoading: Boolean,
    showShareButton: Boolean,
    onDeleteRequested: () -> Unit,
    onDeleteConfirmed: () -> Unit,
    onDeleteDialogDismissed: () -> Unit,
    onCommentDeleteRequested: (String) -> Unit,
    onCommentDeleteConfirmed: () -> Unit,
    onCommentDeleteDialogDismissed: () -> Unit,
    onCommunityClicked: (String) -> Unit,
    onAuthorClicked: (String) -> Unit,
    onCommentButtonClicked: () -> Unit,
    onLikeButtonClicked: () -> Unit,
    onShareButtonClicked: () -> Unit,
    onDownloadsButtonClicked: () -> Unit,
    onAttachmentClicked: (DocumentAttachmentDto) -> Unit,
    onHyperlinkClicked: (String) -> Unit,
    onReportClicked: () -> Unit,
    onCommentEditClicked: (String, String) -> Unit,
    onCommentReportClicked: (String, String, Instant, String) -> Unit,
    modifier: Modifier = Modifier
) {
    // The Box lets the dialogs below share the screen's bounds with the scrolling column, so they
    // sit above the content instead of being laid out after it.
    Box(modifier = modifier.fillMaxSize()) {

        // The gray background shows in the gaps around the white card and behind the action bar
        // and comments. A single remembered scroll state scrolls the whole page, card and comments
        // together.
        Column(
            modifier = Modifier
                .background(color = ThriveColors.gray_100)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
        
            // The banner spans the full width in the branding color and sits above the card, so it
            // scrolls away with the rest of the page.
            if(userIsSubscribed) {
                Text(
                    modifier = Modifier
                        .background(brandingColor)
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                        .fillMaxWidth(),
                    text = stringResource(R.string.ThriveLibraryEntrySubscribedBanner),
                    fontSize = 16.sp,
                    color = ThriveColors.primary_inverse,
                )
            }
        
            // The 2dp shadow lifts the white card off the gray page; everything from the title
            // down to the related links lives inside it.
            Surface(
                shadowElevation = 2.dp,
                color = Color.White
            ) {
            
                // Only top padding is set here; each child adds its own horizontal padding, which
                // lets the community row scroll edge to edge while the text stays inset.
                Column(
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .fillMaxSize())
                {
                
                    // A null title becomes an empty string, so the Text and its padding stay in
                    // the layout and the rows below do not move up.
                    Text(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        text = title ?: "",
                        color = ThriveColors.primary,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 22.sp,
                    )
                    
                    // The community row scrolls sideways by itself, so a long tag is not cut off
                    // by the card's width.
                    Row(
                        modifier = Modifier
                            .wrapContentHeight(align = Alignment.CenterVertically)
                            .fillMaxWidth()
                            .horizontalScroll(rememberScrollState()),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // This leading spacer is drawn even when no tag follows, leaving an empty
                        // 16dp row.
                        Spacer(Modifier.width(16.dp))
                        // A tag appears only when the project's isNullOrBlankOrStrNull check fails
                        // for the community name; the key is checked on its own at tap time.
                        if(!communityName.isNullOrBlankOrStrNull()) {                    
                            // The tag can show while its key fails the check. In that case the tap
                            // is swallowed and onCommunityClicked is never called.
                            ThriveClickableTag(
                                label = communityName,
                                onClicked = {
                                    if(!communityKey.isNullOrBlankOrStrNull()) {
                                        onCommunityClicked(communityKey)
                                    }
                                },
                                iconId = R.drawable.thrive_tag_communityname,
                                iconColor = ThriveColors.tertiary,
                                showChevron = true
                            )
                            
                            // The trailing spacer matches the horizontal scroll's end, so the tag
                            // does not touch the edge when scrolled fully left.
                            Spacer(Modifier.width(8.dp))
                        }
                    }
                    
                    // The whole author block, with photo, name, title line and timestamp, depends
                    // on author. A timestamp with no author is therefore never shown.
                    if(author != null) {
                        Row(
                            modifier = Modifier
                                .padding(horizontal = 16.dp)
                                .fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The photo is fixed at 48dp; the 22sp font size is handed to
                            // ThriveUserPhoto along with the person.
                            ThriveUserPhoto(
                                person = author,
                                size = 48.dp,
                                fontSize = 22.sp
                            )
                        
                            Column(
                                modifier = Modifier.padding(start = 8.dp)
                            ) {
                                Text(
                                    text = author.uiName,
                                    color = ThriveColors.secondary,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Medium,
                                    lineHeight = 21.sp
                                )
                                
                                // The title-and-company line goes through the same
                                // isNullOrBlankOrStrNull check as the community name, so when that
                                // check passes the name sits directly above the timestamp.
                                if(!author.uiTitleAndCompany.isNullOrBlankOrStrNull()) {
                                    Text(
                                        text = author.uiTitleAndCompany,
                                        color = ThriveColors.tertiary,
                                        fontSize = 13.sp,
                                        lineHeight = 16.sp
                                    )
                                }
                            
                                // DateUtils.getRelativeTimeSpanString measures from timestamp to
                                // now at second resolution. For the preview's entry, 5,000 seconds
                                // old, that is about 83 minutes, which in English reads roughly as
                                // "1 hour ago". A timestamp later than now produces a future
                                // phrase instead.
                                if(timestamp != null) {
                                    Text(
                                        text = DateUtils.getRelativeTimeSpanString(timestamp.toEpochMilli(),
                                            now.toEpochMilli(),
                                            DateUtils.SECOND_IN_MILLIS).toString(),
                                        color = ThriveColors.tertiary,
                                        fontSize = 13.sp,
                                        lineHeight = 16.sp
                                    )
                                }
                            }
                        }
                    }
                    
                    // The body is rendered as HTML. Trimming strips leading and trailing
                    // whitespace so it does not add blank space inside the 16dp padding. Links
                    // take the branding color with an underline and go to onHyperlinkClicked, the
                    // same handler used for images and related links.
                    if(!body.isNullOrBlankOrStrNull()) {
                        HtmlText(
                            modifier = Modifier.padding(16.dp),
                            text = body.trim(),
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
                    
                    // any() on a list is true only when it holds at least one element, so an empty
                    // URL list hides both the heading and the image strip.
                    if(inlineImageUrls.any()) {
                        Text(
                            modifier = Modifier.padding(horizontal = 16.dp),
                            text = stringResource(R.string.ThriveDiscussionImages),
                            color = ThriveColors.secondary,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium
                        )
                        
                        Spacer(Modifier.height(8.dp))
                        
                        // The horizontal scroll comes before the padding in the modifier chain, so
                        // the 16dp side and bottom insets belong to the scrolled content rather
                        // than to the visible frame.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .horizontalScroll(rememberScrollState())
                                .padding(horizontal = 16.dp)
                                .padding(bottom = 16.dp),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Each URL builds its own Coil request with a crossfade, so images
                            // fade in one by one as they load, in list order.
                            for(url in inlineImageUrls) {
                                val request =
                                    ImageRequest
                                        .Builder(LocalContext.current)
                                        .data(url)
                                        .crossfade(true)
                                        .build()
                            
                                // With height fixed first, the 1.77 ratio makes each tile about
                                // 128 × 1.77 ≈ 226.6dp wide. The 16dp end padding then comes out
                                // of that width, leaving about 210.6dp of image and a gap before
                                // the next tile. Because clickable follows the padding, that gap
                                // is not tappable. A tap passes the image URL to
                                // onHyperlinkClicked, so the caller treats it like any other link.
                                // The entry title serves as the content description for every
                                // image.
                                AsyncImage(
                                    model = request,
                                    contentDescription = title,
                                    modifier = Modifier
                                        .height(128.dp)
                                        .aspectRatio(ratio = 1.77f, matchHeightConstraintsFirst = true)
                                        .padding(end = 16.dp)
                                        .clickable(onClick = { onHyperlinkClicked(url) })
                                        .background(Color.White)
                                        .clip(RoundedCornerShape(8.dp)),
                                    contentScale = ContentScale.Crop
                                )
                            }
                        }
                    }

                    // The attachments section has a heading, a divider under the heading, then one
                    // tappable row per attachment with dividers only between rows.
                    if(attachments.any()) {
                        Text(
                            modifier = Modifier.padding(16.dp),
                            text = stringResource(R.string.ThriveDiscussionAttachments),
                            color = ThriveColors.secondary,
                            fontSize = 13.sp,
                            lineHeight = 18.sp,
                            fontWeight = FontWeight.Medium
                        )
                    
                        HorizontalDivider(
                            modifier = Modifier.padding(horizontal = 16.dp),
                            color = ThriveColors.gray_100
                        )
                    
                        for(dto in attachments) {
                            // The label uses the file name, then the download URL, then the
                            // literal "(no name)". For example, an attachment with no file name
                            // but a download URL shows that URL as its text.
                            val fileName = dto.fileName ?: dto.downloadUrl ?: "(no name)"
                        
                            // minimumInteractiveComponentSize comes first, so each row keeps the
                            // platform minimum touch height. Because clickable follows the 16dp
                            // padding, only the area inside the padding responds to taps. The
                            // whole attachment object is passed back, so the caller picks the
                            // field it needs for opening it.
                            Text(
                                modifier = Modifier
                                    .minimumInteractiveComponentSize()
                                    .padding(16.dp)
                                    .clickable(onClick = { onAttachmentClicked(dto) })
                                    .fillMaxWidth(),
                                text = fileName,
                                color = brandingColor,
                                fontSize = 15.sp,
                                lineHeight = 20.sp
                            )
                        
                            // The divider test uses equality against the last element. Any
                            // attachment equal to the final one also gets no divider after it.
                            if(dto != attachments.last()) {
                                HorizontalDivider(
                                    modifier = Modifier.padding(horizontal = 16.dp),
                                    color = ThriveColors.gray_100
                                )
                            }
                        }
                    }
                
                    // Related links use the same heading, divider and row layout as attachments,
                    // but show the raw link.url as the label and send it to onHyperlinkClicked.
                    if(relatedLinks.any()) {
                        Text(
                            modifier = Modifier.padding(16.dp),
                            text = stringResource(R.string.ThriveBlogRelatedLinks),
                            color = ThriveColors.secondary,
                            fontSize = 13.sp,
                            lineHeight = 18.sp,
                            fontWeight = FontWeight.Medium
                        )
                    
                        HorizontalDivider(
                            modifier = Modifier.padding(horizontal = 16.dp),
                            color = ThriveColors.gray_100
                        )
                    
                        for(link in relatedLinks) {
                            Text(
                                modifier = Modifier
                                    .minimumInteractiveComponentSize()
                                    .padding(16.dp)
                                    .clickable(onClick = { onHyperlinkClicked(link.url) })
                                    .fillMaxWidth(),
                                text = link.url,
                                color = brandingColor,
                                fontSize = 15.sp,
                                lineHeight = 20.sp
                            )
                        
                            // The same equality test as for attachments: a link equal to the last
                            // one in the list gets no trailing divider.
                            if(link != relatedLinks.last()) {
                                HorizontalDivider(
                                    modifier = Modifier.padding(horizontal = 16.dp),
                                    color = ThriveColors.gray_100
                                )
                            }
                        }
                    }
                }
            }
        
            // While the modal loading dialog is up, the action bar is left out entirely. No like,
            // download, share or comment tap can start another action until showModalLoading
            // returns to false.
            if(!showModalLoading) {
                // Every slot in this 54dp bar has weight 1, so the width is split evenly: three
                // slots, or four when the share button is shown.
                Row(
                    modifier = Modifier.height(54.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The whole slot, icon and count together, is the tap target for
                    // onDownloadsButtonClicked.
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .clickable(onClick = { onDownloadsButtonClicked() }),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The content description is the plural resource chosen by downloadsCount,
                        // so screen readers get the right singular or plural wording. The count
                        // itself is shown by the Text next to it.
                        Icon(
                            painter = painterResource(R.drawable.thrive_downloads),
                            contentDescription = pluralStringResource(R.plurals.ThriveDownloads, downloadsCount),
                            modifier = Modifier.size(20.dp),
                            tint = ThriveColors.tertiary
                        )
                        Text(
                            modifier = Modifier.padding(start = 6.dp),
                            text = downloadsCount.toString(),
                            fontSize = 17.sp,
                            fontWeight = FontWeight.SemiBold,
                            color = ThriveColors.primary,
                        )
                    }

                    // The like slot is a toggle by appearance only. It calls onLikeButtonClicked,
                    // and the filled icon and branding color appear only after the caller passes
                    // userHasLikedPost as true.
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .clickable(onClick = { onLikeButtonClicked() }),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The icon resource and its tint switch together on userHasLikedPost. The
                        // plural description follows likesCount; with the preview's count of 1,
                        // the singular form is chosen.
                        Icon(
                            painter = if(userHasLikedPost)
                                painterResource(R.drawable.thrive_like_on)
                            else
                                painterResource(R.drawable.thrive_like),
                            contentDescription = pluralStringResource(R.plurals.ThriveRecommendations, likesCount),
                            modifier = Modifier.size(20.dp),
                            tint = if(userHasLikedPost) brandingColor else ThriveColors.tertiary
                        )
                        // The count follows the same color switch as the icon, so a liked entry
                        // shows both in the branding color.
                        Text(
                            modifier = Modifier.padding(start = 6.dp),
                            text = likesCount.toString(),
                            fontSize = 17.sp,
                            fontWeight = FontWeight.SemiBold,
                            color = if(userHasLikedPost) brandingColor else ThriveColors.primary,
                        )
                    }

                    // When showShareButton is false this slot is not composed, and the remaining
                    // three slots widen to fill its share.
                    if(showShareButton) {
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxHeight()
                                .clickable(onClick = { onShareButtonClicked() }),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                painter = painterResource(R.drawable.thrive_share),
                                contentDescription = stringResource(R.string.MenuItemShare),
                                modifier = Modifier.size(20.dp),
                                tint = ThriveColors.tertiary
                            )
                        }
                    }

                    // The reply slot shows only an icon, with no count. Tapping it calls
                    // onCommentButtonClicked with no arguments.
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .clickable(onClick = { onCommentButtonClicked() }),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.thrive_reply),
                            contentDescription = stringResource(R.string.ThriveLibraryEntryCommentTitle),
                            modifier = Modifier.size(20.dp),
                            tint = ThriveColors.tertiary
                        )
                    }
                }
            }
        
            // The comment list follows the action bar inside the same scroll. Edit, delete and
            // report callbacks go straight to this screen's parameters. Delete goes to
            // onCommentDeleteRequested with a key, which only leads to the confirmation dialog
            // below once the caller sets showCommentDeleteDialog.
            if(comments.any()) {
                ThriveLibraryEntryComments(
                    comments = comments,
                    now = now,
                    brandingColor = brandingColor,
                    false,
                    viewingUserContactKey = viewingUserContactKey,
                    onAuthorClicked = onAuthorClicked,
                    onEditClicked = onCommentEditClicked,
                    onDeleteClicked = onCommentDeleteRequested,
                    onReportClicked = onCommentReportClicked,
                    onHyperlinkClicked = onHyperlinkClicked
                )
            }
        }

        // Loading is checked first in this if-else chain, so it hides either delete dialog while
        // it is up. If both delete flags are true, the entry dialog wins and the comment dialog
        // waits.
        if(showModalLoading) {
            // Back press and outside taps are both turned off and onDismissRequest does nothing.
            // The caller has to clear showModalLoading to remove the dialog.
            Dialog(
                onDismissRequest = { },
                properties = DialogProperties(
                    dismissOnBackPress = false,
                    dismissOnClickOutside = false
                )
            ) {
                // A fixed 100dp white rounded square holds the branded spinner, centered in the
                // dialog window.
                Box(
                    modifier = Modifier
                        .size(100.dp)
                        .background(color = Color.White, RoundedCornerShape(8.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(color = brandingColor)
                }
            }
        }
        else if(showDeleteDialog) {
            // onDismissRequest does nothing, so back and outside taps leave the dialog up. Only
            // the two buttons act, and each just calls out; the dialog closes only when the caller
            // sets showDeleteDialog to false.
            AlertDialog(
                icon = {
                    Icon(Icons.Filled.Warning, contentDescription = "Warning")
                },
                title = {
                    Text(text = stringResource(R.string.ThriveLibraryEntryDeleteTitle))
                },
                text = {
                    Text(stringResource(R.string.ThriveLibraryEntryDeleteBody))
                },
                onDismissRequest = { },
                confirmButton = {
                    TextButton(
                        onClick = onDeleteConfirmed
                    ) {
                        // The confirm button calls onDeleteConfirmed directly, and its label uses
                        // the branding color to match the rest of the screen.
                        Text(text = stringResource(R.string.ThriveLibraryEntryDeleteYes), color = brandingColor)
                    }
                },
                modifier = Modifier.align(Alignment.Center),
                dismissButton = {
                    TextButton (onClick = onDeleteDialogDismissed
                    ) {
                        // The cancel label comes from the platform's android.R.string.cancel, not
                        // from the app's own resources.
                        Text(text = stringResource(android.R.string.cancel), color = brandingColor)
                    }
                },
                containerColor = Color.White
            )
        }
        else if(showCommentDeleteDialog) {
            // The comment delete dialog has no dismiss action of its own, like the entry dialog
            // above. onCommentDeleteConfirmed takes no argument, so the caller must keep the key
            // it received through onCommentDeleteRequested until the user confirms.
            AlertDialog(
                icon = {
                    Icon(Icons.Filled.Warning, contentDescription = "Warning")
                },
                title = {
                    Text(text = stringResource(R.string.ThriveLibraryEntryCommentDeleteTitle))
                },
                text = {
                    Text(stringResource(R.string.ThriveLibraryEntryCommentDeleteBody))
                },
                onDismissRequest = { },
                confirmButton = {
                    TextButton(
                        onClick = onCommentDeleteConfirmed
                    ) {
                        // The confirm and cancel buttons here go to their own comment-specific
                        // callbacks, separate from the entry delete pair.
                        Text(text = stringResource(R.string.ThriveLibraryEntryCommentDeleteYes), color = brandingColor)
                    }
                },
                modifier = Modifier.align(Alignment.Center),
                dismissButton = {
                    TextButton (onClick = onCommentDeleteDialogDismissed
                    ) {
                        Text(text = stringResource(android.R.string.cancel), color = brandingColor)
                    }
                },
                containerColor = Color.White
            )
        }
    }
}

/**
 * The preview renders the screen with sample data only; none of its callbacks do anything.
 */
@Preview
@Composable
private fun Preview() {
    // With no image URLs, the preview skips the image strip entirely.
    val inlineImageUrls = listOf<String>()
    
    // Random UUIDs fill the key fields so each preview object has a key.
    val personId = UUID.randomUUID().toString()
    val person = ThrivePerson(
        key = personId,
        firstName = "Firstname",
        lastName = "Lastname",
        name = "Firstname Lastname",
        title = "Lead Designer",
        companyName = "ABC Corporation",
        thumb100pxPictureUrl = null,
        profileLink = null
    )
    
    // Both sample attachments have a file name, so their rows show those names rather than the
    // download URLs.
    val attachmentId1 = UUID.randomUUID().toString()
    val attachmentId2 = UUID.randomUUID().toString()
    val attachments = listOf<DocumentAttachmentDto>(
        DocumentAttachmentDto(
            documentAttachmentKey = attachmentId1, 
            fileName = "Test Attachment",
            downloadUrl = "https://example.com/1/"
        ),
        DocumentAttachmentDto(
            documentAttachmentKey = attachmentId2, 
            fileName = "Another Attachment",
            downloadUrl = "https://example.com/2/"
        ),
    )
    
    val linkId1 = UUID.randomUUID().toString()
    val linkTime1 = Instant.now()
    
    val linkId2 = UUID.randomUUID().toString()
    val linkTime2 = Instant.now()
    
    // The two related links are built positionally from a key, an Instant and a string.
    val relatedLinks = listOf<ThriveRelatedLink>(
        ThriveRelatedLink(linkId1, linkTime1, "Test Related Link"),
        ThriveRelatedLink(linkId2, linkTime2, "Another Related Link"),
    )
    
    val communityKey = UUID.randomUUID().toString()
    
    // The entry is dated 5,000 seconds before now, so the author line shows a relative time of
    // about an hour.
    val blogTime = Instant.now().minusSeconds(5_000)
    val now = Instant.now()
    
    // Comment authors have null keys.
    val person1 = ThrivePerson(
        key = null,
        firstName = "First",
        lastName = "Commenter",
        name = "First Commenter",
        title = "President",
        companyName = "Company A",
        thumb100pxPictureUrl = null,
        profileLink = null
    )
    // The first comment is 3,000 seconds old.
    val date1 = Instant.now().minusSeconds(3_000)
        
    val person2 = ThrivePerson(
        key = null,
        firstName = "Another",
        lastName = "Person",
        name = "Another Person",
        title = "CEO",
        companyName = "Company B",
        thumb100pxPictureUrl = null,
        profileLink = null
    )
    // The second and third comments share the same 2,500-second offset, though each Instant.now()
    // call reads the clock separately.
    val date2 = Instant.now().minusSeconds(2_500)
    
    val person3 = ThrivePerson(
        key = null,
        firstName = "Someone",
        lastName = "Else",
        name = "Someone Else",
        title = "VP of Excellence",
        companyName = "Company C",
        thumb100pxPictureUrl = null,
        profileLink = null
    )
    val date3 = Instant.now().minusSeconds(2_500)
    
    // The three replies have item keys "1" to "3", plain-text messages and no images, attachments
    // or links.
    val replies = listOf<ThriveReply>(
        ThriveReply(
            itemKey = "1",
            author = person1,
            timestamp = date1,
            message = "This is the first test comment",
            signature = "~ \"Lorem ipsum dolor sit amet. - A wise person\"",
            inlineImages = listOf(),
            attachments = listOf(),
            inlineLinks = listOf(), viewOnWebUrl = null,
            hasHtmlContent = false
        ),
        ThriveReply(
            itemKey = "2",
            author = person2,
            timestamp = date2,
            message = "This is a test comment by another person",
            signature = "This is a test signature.",
            inlineImages = listOf(),
            attachments = listOf(),
            inlineLinks = listOf(), viewOnWebUrl = null,
            hasHtmlContent = false
        ),
        ThriveReply(
            itemKey = "3",
            author = person3,
            timestamp = date3,
            message = "This is a test comment by yet another person",
            signature = "This is a test signature.",
            inlineImages = listOf(),
            attachments = listOf(),
            inlineLinks = listOf(), viewOnWebUrl = null,
            hasHtmlContent = false
        ),
    )

    // Each flag is set so the banner, share button, attachments, links and comments all show,
    // while every dialog and the loading overlay stay hidden.
    return ThriveLibraryEntryDetailScreen(
        title = "Post Name, Lorem Ipsum sit Dolor Amet, Consectetur Adipiscing Elit",
        body = "Lorem ipsum dolor sit amet, consectetur adipiscing elit. " + 
            "Donec non ipsum mauris. Sed sed justo turpis. " + 
            "Vivamus lobortis a nunc ac finibus. Fusce bibendum urna at tempus accumsan. " + 
            "Vivamus consequat rhoncus est, eget ultrices enim luctus tempus. Mauris placerat iaculis vehicula. " + 
            "Nullam a augue non odio commodo finibus. Morbi tincidunt, lectus eget rutrum fringilla, massa lacus laoreet libero, " + 
            "ut facilisis dui ligula vitae lorem.",
        inlineImageUrls = inlineImageUrls,
        author = person,
        attachments = attachments,
        relatedLinks = relatedLinks,
        communityName = "Community Name",
        communityKey = communityKey,
        libraryName = "Library Name",
        timestamp = blogTime,
        now = now,
        comments = replies,
        likesCount = 1,
        downloadsCount = 10,
        viewingUserContactKey = "1",
        userIsSubscribed = true,
        userHasLikedPost = false,
        brandingColor = ThriveColors.fakeBrandingColor,
        showDeleteDialog = false,
        showCommentDeleteDialog = false,
        showModalLoading = false,
        showShareButton = true,        
        onDeleteRequested = { },
        onDeleteConfirmed = { },
        onDeleteDialogDismissed = { },
        onCommentDeleteRequested = { },
        onCommentDeleteConfirmed = { },
        onCommentDeleteDialogDismissed = { },
        onCommunityClicked = { },
        onAuthorClicked = { },
        onCommentButtonClicked = { },
        onLikeButtonClicked = { },
        onShareButtonClicked = { },
        onDownloadsButtonClicked = { },
        onAttachmentClicked = { },
        onHyperlinkClicked = { },
        onReportClicked = { },
        onCommentEditClicked = { _,_ -> },
        onCommentReportClicked = { _ ,_,_,_ -> }
    )
}
