/*
 * Renders the attachment area of a compose screen. Collapsed, it shows one "attachments" row with
 * an add icon; once tapped, it expands into two sections, images/videos and files, each opened and
 * closed on its own. The caller owns both attachment lists and every add and delete action through
 * callbacks, while this code keeps only the open/closed flags in local state. Each color comes
 * from ThriveColors, using the `_inverse` variant when `invertColors` is true. Two previews render
 * one image and one file, once in each color mode.
 */
package com.telrerix.eventsential.ui.compose.hl.component

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.model.hl.ThriveFileAttachmentChoice
import com.telrerix.eventsential.model.hl.ThriveImageAttachmentChoice
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

/**
 * Lists are drawn in the order given. Tapping an image thumbnail or a file tag calls the matching
 * delete callback with that item rather than opening it. The add tile and add tag call the request
 * callbacks, so the new item only appears once the caller passes an updated list. With an empty
 * list, an open section shows only its add control.
 */
@Composable
fun ThriveAttachmentControls(
    imageAttachments: List<ThriveImageAttachmentChoice>,
    fileAttachments: List<ThriveFileAttachmentChoice>,
    onAddImageRequested: () -> Unit,
    onImageDeleted: (ThriveImageAttachmentChoice) -> Unit,
    onAddFileRequested: () -> Unit,
    onFileDeleted: (ThriveFileAttachmentChoice) -> Unit,
    modifier: Modifier = Modifier,
    showTopDivider: Boolean = true,
    invertColors: Boolean = true,
) {
    // This is set to true by the collapsed row and is never set back to false here, so after the
    // first tap the collapsed row stays hidden while this composable remains in composition.
    // Because it uses `remember` rather than saved state, it resets whenever the composable leaves
    // composition or the activity is recreated.
    var isOpen by remember { mutableStateOf(false) }
    // These two flags are independent, so both sections can be open at the same time, and both
    // start closed after the first expansion.
    var isOpenImages by remember { mutableStateOf(false) }
    var isOpenFiles by remember { mutableStateOf(false) }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The divider is drawn at half opacity above whichever state is showing, and only when the
        // caller asks for it.
        if (showTopDivider) {
            val dividerColor = if (invertColors) ThriveColors.quaternary_inverse
                                          else ThriveColors.quaternary
            HorizontalDivider(modifier = Modifier.alpha(0.5f), color = dividerColor)
        }

        // In the collapsed state, the whole row is the tap target, and tapping it only reveals the
        // two section headers.
        if (!isOpen) {
            // `padding` comes before `clickable`, so the 16dp by 12dp padding sits outside the
            // tappable area.
            Row(Modifier
                .padding(horizontal = 16.dp, vertical = 12.dp)
                .fillMaxWidth()
                .clickable(onClick = { isOpen = true }),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically) {
                //Label
                val labelColor = if (invertColors) ThriveColors.tertiary_inverse
                else ThriveColors.tertiary
                Text(text = stringResource(id = R.string.ThriveDiscussionComposeAttachmentsLabel),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 18.sp,
                    color = labelColor)

                //Action
                val iconPainter = painterResource(id = R.drawable.ms_add)
                val actionColor = if (invertColors) ThriveColors.secondary_inverse
                else ThriveColors.secondary
                Icon(painter = iconPainter,
                    contentDescription = stringResource(id = R.string.Add),
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .size(16.dp),
                    tint = actionColor)
            }
        } else {
            // When closed, the header has 12dp above and below. When open, its own vertical
            // padding drops to 0 and the label gets 12dp top padding, giving 12dp above and
            // nothing below, so the thumbnail row's 8dp top padding sets the gap.
            Row(Modifier
                .padding(horizontal = 16.dp)
                .padding(vertical = if (!isOpenImages) 12.dp else 0.dp)
                .fillMaxWidth()
                .clickable(onClick = { isOpenImages = !isOpenImages }),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically) {
                //Label
                val imagesLabelColor = if (invertColors) ThriveColors.tertiary_inverse
                                          else ThriveColors.tertiary
                Text(text = stringResource(id = R.string.ThriveDiscussionComposeImagesAndVideosLabel),
                    modifier = Modifier.padding(top = if (isOpenImages) 12.dp else 0.dp),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 18.sp,
                    color = imagesLabelColor)

                //Action
                val iconPainterImages = if (isOpenImages) painterResource(id = R.drawable.ms_minimize)
                                        else painterResource(id = R.drawable.ms_add)
                val iconDescription = if (isOpenImages) stringResource(id = R.string.Minimize)
                                        else stringResource(id = R.string.Add)

                val imagesActionColor = if (invertColors) ThriveColors.secondary_inverse
                                            else ThriveColors.secondary
                Icon(painter = iconPainterImages,
                    contentDescription = iconDescription,
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .size(16.dp),
                    tint = imagesActionColor)
            }

            if (isOpenImages) {
                // `horizontalScroll` comes first, so the 16dp side padding and the 8dp top and
                // 16dp bottom padding are part of the scrolled content rather than fixed margins.
                Row(Modifier
                    .horizontalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp)
                    .padding(top = 8.dp, bottom = 16.dp)
                    .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically) {
                    // A spacer follows every thumbnail, including the last, which leaves an 8dp
                    // gap before the add tile. For example, two images lay out as image, 8dp,
                    // image, 8dp, add tile.
                    imageAttachments.forEach { imageAttachment ->
                        ThriveAddedImage(
                            contentUri = imageAttachment.contentUri,
                            mimeType = imageAttachment.mimeType,
                            videoThumbnail = imageAttachment.videoThumbnail,
                            onClicked = { onImageDeleted(imageAttachment) }
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                    }

                    // The secondary color tints the add tile's icon and the tertiary color its
                    // border, matching the header's action and label colors.
                    val addImagePressFill = if (invertColors) ThriveColors.secondary_inverse
                                             else ThriveColors.secondary
                    val addImageCheckColor = if (invertColors) ThriveColors.tertiary_inverse
                                             else ThriveColors.tertiary
                    ThriveAddImage(onClicked = onAddImageRequested,
                        iconColor = addImagePressFill,
                        borderColor = addImageCheckColor)
                }
            }

            // The separator between the two sections is drawn whenever the control is expanded,
            // whatever state the images section is in.
            val dividerColor = if (invertColors) ThriveColors.quaternary_inverse
                               else ThriveColors.quaternary
            HorizontalDivider(modifier = Modifier
                .alpha(0.5f), color = dividerColor)

            // This uses the same padding scheme as the images header, except that the open label
            // gets 8dp top padding instead of 12dp.
            Row(Modifier
                .padding(horizontal = 16.dp)
                .padding(vertical = if (!isOpenFiles) 12.dp else 0.dp)
                .fillMaxWidth()
                .clickable(onClick = { isOpenFiles = !isOpenFiles }),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically) {
                //Label
                val filesLabelColor = if (invertColors) ThriveColors.tertiary_inverse
                                      else ThriveColors.tertiary
                Text(text = stringResource(id = R.string.ThriveDiscussionComposeFilesLabel),
                    modifier = Modifier.padding(top = if (isOpenFiles) 8.dp else 0.dp),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 18.sp,
                    color = filesLabelColor)

                //Action
                val iconPainterFiles = if (isOpenFiles) painterResource(id = R.drawable.ms_minimize)
                else painterResource(id = R.drawable.ms_add)
                // As in the images header, the description follows the icon, so both read minimize
                // when open and add when closed.
                val iconDescriptionFiles = if (isOpenFiles) stringResource(id = R.string.Minimize)
                else stringResource(id = R.string.Add)

                val filesActionColor = if (invertColors) ThriveColors.secondary_inverse
                                        else ThriveColors.secondary
                Icon(painter = iconPainterFiles,
                    contentDescription = iconDescriptionFiles,
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .size(16.dp),
                    tint = filesActionColor)
            }

            if (isOpenFiles) {
                // Unlike the images row, this row has no top or bottom padding, so the tags sit
                // directly under the files header and at the bottom edge of the control.
                Row(Modifier
                    .horizontalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically) {
                    // Each tag shows only the file name, and tapping anywhere on it removes that
                    // file through the caller.
                    fileAttachments.forEach { fileAttachment ->
                        ThriveRemovableTag(label = fileAttachment.fileName,
                            onClicked = { onFileDeleted(fileAttachment) })
                        Spacer(modifier = Modifier.width(8.dp))
                    }
                    val addFileText = stringResource(id = R.string.ThriveDiscussionComposeAddFileButton)
                    // The primary color is passed as the label color, secondary as the icon color
                    // and tertiary as the border color.
                    val addFileFill = if (invertColors) ThriveColors.primary_inverse
                                      else ThriveColors.primary
                    val addFileStroke = if (invertColors) ThriveColors.secondary_inverse
                                        else ThriveColors.secondary
                    val addFileText2 = if (invertColors) ThriveColors.tertiary_inverse
                                       else ThriveColors.tertiary
                    // The add tag always comes after any existing files, reached by scrolling when
                    // the tags overflow the width.
                    ThriveAddTag(label = addFileText,
                        onClick = onAddFileRequested,
                        labelColor = addFileFill,
                        iconColor = addFileStroke,
                        borderColor = addFileText2)
                }
            }
        }
    }
}
/**
 * A preview for this composable
 */
@Suppress("MagicNumber")
@Composable
@Preview(showBackground = true)
private fun Preview() {
    // Both sections start closed, so this static preview shows only the collapsed attachments row
    // with the non-inverse colors. The attachment lists only appear once the control is expanded
    // interactively.
    ThriveAttachmentControls(imageAttachments = listOf(
        ThriveImageAttachmentChoice(contentUri = Uri.EMPTY, mimeType = "image/jpeg",
            fileName = "filename.jpg", videoThumbnail = null)
    ), fileAttachments = listOf(
        ThriveFileAttachmentChoice(contentUri = Uri.EMPTY, mimeType = "application/pdf",
            fileName = "Filename.pdf")
    ), onAddImageRequested = { }, onImageDeleted = { }, onAddFileRequested = { }, onFileDeleted = {
    }, invertColors = false)
}

/**
 * A preview for this composable
 */
@Suppress("MagicNumber")
@Composable
@Preview(showBackground = true)
private fun PreviewInverse() {
    // This is the same data as the other preview, but with the inverse color set, for checking
    // contrast on the inverse background.
    ThriveAttachmentControls(imageAttachments = listOf(
        ThriveImageAttachmentChoice(contentUri = Uri.EMPTY, mimeType = "image/jpeg",
            fileName = "filename.jpg", videoThumbnail = null)
    ), fileAttachments = listOf(
        ThriveFileAttachmentChoice(contentUri = Uri.EMPTY, mimeType = "application/pdf",
            fileName = "Filename.pdf")
    ), onAddImageRequested = { }, onImageDeleted = { }, onAddFileRequested = { }, onFileDeleted = {
    }, invertColors = true)
}
