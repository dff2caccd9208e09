/*
 * Builds the compose screen for a library entry. It has a toolbar with Cancel and Send, then a
 * header in the branding color holding the title field, the chosen communities, per-community
 * topic tags and the attachment controls, then a body field that fills the remaining height. Only
 * the title and body text live here, in saveable state. Every list and show flag comes from the
 * caller, and each user action goes out through a callback so the caller can change that state and
 * recompose. At most one overlay is drawn, picked in order: loading dialog, discard dialog,
 * community sheet, topic tag sheet.
 */
package com.telrerix.eventsential.ui.compose.hl.libraries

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
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.telrerix.eventsential.R
import com.telrerix.eventsential.model.hl.ThriveCommunity
import com.telrerix.eventsential.model.hl.ThriveFileAttachmentChoice
import com.telrerix.eventsential.model.hl.ThriveImageAttachmentChoice
import com.telrerix.eventsential.model.hl.ThriveTopicTagChoice
import com.telrerix.eventsential.ui.compose.hl.component.ThriveAddTag
import com.telrerix.eventsential.ui.compose.hl.component.ThriveAttachmentControls
import com.telrerix.eventsential.ui.compose.hl.component.ThriveRemovableTag
import com.telrerix.eventsential.ui.compose.hl.component.ThriveTopicTagControls
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

import java.util.UUID

/**
 * Renders the editor from caller-owned state. The callbacks only report intent, and nothing here
 * adds or removes communities, tags or attachments, so the matching list or flag must change for
 * the screen to reflect an action. For example, onCommunityAdded does not close the community
 * sheet. The sheet stays composed until showCommunityChoices turns false or communityChoices
 * becomes empty.
 */
@Composable
fun ThriveLibraryEntryComposeScreen(
    postToCommunities: List<ThriveCommunity>,
    communityChoices: List<ThriveCommunity>,
    imageAttachments: List<ThriveImageAttachmentChoice>,
    fileAttachments: List<ThriveFileAttachmentChoice>,
    selectedTopicTags: Map<String, List<ThriveTopicTagChoice>>,
    topicTagChoices: Map<String, List<ThriveTopicTagChoice>>,
    showCancelDialog: Boolean,
    showLoadingDialog: Boolean,
    showCommunitiesLoading: Boolean,
    showCommunityChoices: Boolean,
    showTopicTagChoicesForCommunityKey: String?,
    onSend: (String, String) -> Unit,
    onCancelRequested: () -> Unit,
    onCancelConfirmed: () -> Unit,
    onCancelDialogDismissed: () -> Unit,
    onAddCommunityRequested: () -> Unit,
    onCommunityAdded: (ThriveCommunity) -> Unit,
    onCommunityDeleted: (ThriveCommunity) -> Unit,
    onCommunityListDismissed: () -> Unit,
    onAddImageRequested: () -> Unit,
    onImageDeleted: (ThriveImageAttachmentChoice) -> Unit,
    onAddFileRequested: () -> Unit,
    onFileDeleted: (ThriveFileAttachmentChoice) -> Unit,
    onAddTopicTagRequested: (String) -> Unit,
    onTopicTagAdded: (String, ThriveTopicTagChoice) -> Unit,
    onTopicTagDeleted: (String, ThriveTopicTagChoice) -> Unit,
    onTopicTagListDismissed: () -> Unit,
    brandingColor: Color,
    modifier: Modifier = Modifier
) {
    // TextFieldValue.Saver stores both the text and the selection, so a configuration change or
    // saved-state restore brings back an unsent draft with its cursor in place.
    var title by rememberSaveable(stateSaver = TextFieldValue.Saver) { mutableStateOf(TextFieldValue()) }
    // Body text is saved the same way as the title and is kept separate from it, because Send
    // needs both filled.
    var body by rememberSaveable(stateSaver = TextFieldValue.Saver) { mutableStateOf(TextFieldValue()) }
    // One sheet state is shared by the community sheet and the topic tag sheet. The else-if chain
    // below ensures only one of them is composed at a time. With skipPartiallyExpanded set to
    // false, the sheet may rest half open.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)
    // The outer Box layers the dialogs and sheets over the editor column and gives the discard
    // dialog the BoxScope it uses for align.
    Box(modifier = modifier.fillMaxSize()) {
        // Main Host Column
        Column(modifier = Modifier.fillMaxSize()) {
            // Tool Bar
            Surface(
                modifier = Modifier.height(48.dp),
                color = Color.White,
                tonalElevation = 0.dp,
                shadowElevation = 2.dp
            ) {
                // Top alignment keeps the two TextButtons at the top of the 48dp toolbar, while
                // the middle row fills the height and centers its own content.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White),
                    verticalAlignment = Alignment.Top
                ) {
                    // Cancel Button
                    TextButton(
                        onClick = onCancelRequested
                    ) {
                        // Uses the platform android.R cancel string rather than an app resource.
                        Text(
                            text = stringResource(id = android.R.string.cancel),
                            color = brandingColor,
                            fontSize = 17.sp
                        )
                    }

                    // Title
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.thrive_type_library),
                            contentDescription = stringResource(R.string.ThriveItemTypeLibraryEntry),
                            modifier = Modifier.width(18.dp),
                            tint = ThriveColors.content_library,
                        )
                        Spacer(modifier = Modifier.width(6.dp))
                        // One line with an ellipsis, so a long localized title is cut inside its
                        // weighted slot instead of wrapping past the toolbar height.
                        Text(
                            text = stringResource(R.string.ThriveLibraryEntryComposeTitle),
                            color = Color.Black,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.SemiBold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }

                    // Send Button
                    TextButton(
                        enabled = title.text.isNotBlank() && body.text.isNotBlank(),
                        onClick = {
                            onSend(title.text, body.text)
                        }
                    ) {
                        // The enclosing button is enabled only when both title and body contain a
                        // non-whitespace character. It hands the text to onSend untrimmed, so a
                        // title of " Notes " arrives with its spaces.
                        Text(
                            text = stringResource(R.string.ThriveLibraryEntryComposeSend),
                            color = brandingColor,
                            fontSize = 17.sp
                        )
                    }
                }
            }
            // Header Column
            Column(modifier = Modifier
                .fillMaxWidth()
                .background(brandingColor)) {
                // Top Spacer
                Spacer(modifier = Modifier.height(16.dp))

                // Title Label
                Text(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    text = stringResource(R.string.ThriveLibraryEntryComposeTitleLabel),
                    color = ThriveColors.tertiary_inverse,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 18.sp
                )

                // Title Input
                BasicTextField(
                    value = title,
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .padding(bottom = 16.dp)
                        .fillMaxWidth(),
                    onValueChange = { title = it },
                    textStyle = LocalTextStyle.current.copy(
                        color = ThriveColors.primary_inverse,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 25.sp
                    ),
                    cursorBrush = SolidColor(ThriveColors.primary_inverse),
                    decorationBox = { innerTextField ->
                        if (title.text.isEmpty()) {
                            // The hint shows only while the title is empty. A title of three
                            // spaces hides the hint, yet Send still stays disabled because it
                            // checks isNotBlank.
                            Text(
                                text = "Enter a title here",
                                color = ThriveColors.quaternary_inverse,
                                fontSize = 20.sp,
                                fontWeight = FontWeight.Medium,
                                lineHeight = 25.sp
                            )
                        }
                        innerTextField()
                    }
                )
                // Thin Divider
                HorizontalDivider(
                    modifier = Modifier.alpha(0.5f),
                    color = ThriveColors.quaternary_inverse
                )
                // Community Label
                Text(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .padding(top = 8.dp),
                    text = stringResource(R.string.ThriveLibraryEntryComposeCommunityLabel),
                    color = ThriveColors.tertiary_inverse,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 18.sp
                )

                // Communities
                Row(
                    modifier = Modifier
                        .horizontalScroll(rememberScrollState())
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The spinner appears before the chips, next to them rather than in place of
                    // them, for as long as showCommunitiesLoading is true.
                    if (showCommunitiesLoading) {
                        CircularProgressIndicator(
                            modifier = Modifier
                                .padding(bottom = 8.dp)
                                .size(16.dp),
                            color = Color.White,
                            trackColor = ThriveColors.tertiary_inverse
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                    }
                    // Each chosen community becomes a removable chip. Tapping a chip only calls
                    // onCommunityDeleted, and the chip remains until the caller drops it from
                    // postToCommunities.
                    for (community in postToCommunities) {
                        ThriveRemovableTag(
                            label = community.communityName,
                            onClicked = { onCommunityDeleted(community) }
                        )
                        // A gap follows every chip, the last included, so the add button sits 8dp
                        // after it. That button appears only while fewer than two communities are
                        // chosen and at least one choice is not already among them. With one
                        // chosen it carries the crosspost label: one chosen out of three choices
                        // shows the crosspost button, and two chosen shows no button.
                        Spacer(modifier = Modifier.width(8.dp))
                    }
                    // Up to 2 Communities
                    if (postToCommunities.size < 2) {
                        // Are there any available?
                        if (communityChoices.any { choice -> !postToCommunities.contains(choice) }) {
                            // Yes, show the button
                            ThriveAddTag(
                                onClick = onAddCommunityRequested,
                                label = if (postToCommunities.size == 1)
                                    stringResource(R.string.ThriveDiscussionComposeCrosspostButton)
                                else stringResource(R.string.ThriveDiscussionComposeAddCommunityButton)
                            )
                        }
                    }
                }

                // Topics
                for (community in postToCommunities.filter { community ->
                    community.isTopicCommunity
                }) {
                    // Runs only for chosen communities flagged as topic communities. A key missing
                    // from either map falls back to an empty list, so the controls still render
                    // before any tags are supplied.
                    val selectedTags =
                        selectedTopicTags[community.communityKey] ?: listOf()
                    val choices: List<ThriveTopicTagChoice> =
                        topicTagChoices[community.communityKey] ?: listOf()
                    // The add request is bound to this community's key. The tag sheet below opens
                    // only when showTopicTagChoicesForCommunityKey holds a key that also appears
                    // in topicTagChoices.
                    ThriveTopicTagControls(
                        community = community,
                        selectedTopicTags = selectedTags,
                        topicTagChoices = choices,
                        onAddTopicTagRequested = { onAddTopicTagRequested(community.communityKey) },
                        onTopicTagDeleted = { tag ->
                            // Back up a level
                            onTopicTagDeleted(community.communityKey, tag)
                        }
                    )
                }

                // Attachment Controls
                ThriveAttachmentControls(
                    imageAttachments = imageAttachments,
                    onAddImageRequested = onAddImageRequested,
                    onImageDeleted = onImageDeleted,
                    fileAttachments = fileAttachments,
                    onAddFileRequested = onAddFileRequested,
                    onFileDeleted = onFileDeleted
                )
            }

            // Body (The only part that grows)
            Surface(
                modifier = Modifier
                    .fillMaxSize(),
                shadowElevation = 4.dp,
                shape = RoundedCornerShape(
                    topStart = 12.dp,
                    topEnd = 12.dp
                ),
                color = Color.White
            )
            {
                // The Surface follows the header in a column, so fillMaxSize gives it only the
                // height that is left. imePadding keeps the bottom lines above the on-screen
                // keyboard, and the transparent indicator colors remove the underline.
                TextField(
                    modifier = Modifier
                        .fillMaxSize()
                        .imePadding(),
                    value = body,
                    onValueChange = { body = it },
                    textStyle = TextStyle(
                        lineHeight = 22.sp,
                        fontSize = 17.sp,
                        color = ThriveColors.primary
                    ),
                    placeholder = {
                        Text(text = "Enter your entry here")
                    },
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = Color.White,
                        unfocusedContainerColor = Color.White,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                        disabledIndicatorColor = Color.Transparent,
                        cursorColor = brandingColor
                    )
                )
            }
        }

        /**
         * Dialogs and Modal Sheets
         */

        if (showLoadingDialog) {
            // Both dismiss properties are off and onDismissRequest is empty, so back presses and
            // outside taps cannot close the dialog. It goes away only when showLoadingDialog turns
            // false. Because it comes first in the chain, it also hides any other overlay flagged
            // at the same moment.
            Dialog(
                onDismissRequest = { },
                properties = DialogProperties(
                    dismissOnBackPress = false,
                    dismissOnClickOutside = false
                )
            ) {
                // Main area
                Box(
                    modifier = Modifier
                        .size(100.dp)
                        .background(Color.White, shape = RoundedCornerShape(8.dp)),
                    contentAlignment = Alignment.Center,
                ) {
                    // Loading indicator
                    CircularProgressIndicator(
                        color = brandingColor
                    )
                }
            }
        } else if (showCancelDialog) {
            // The empty onDismissRequest leaves the dialog up on a back press or an outside tap.
            // Only the two buttons report a choice, and the dialog closes once the caller clears
            // showCancelDialog.
            AlertDialog(
                onDismissRequest = { },
                confirmButton = {
                    TextButton(onClick = onCancelConfirmed)
                    {
                        Text(
                            text = stringResource(R.string.ThriveCancelEditingYes),
                            color = brandingColor
                        )
                    }
                },
                modifier = Modifier.align(Alignment.Center),
                dismissButton = {
                    TextButton(onClick = onCancelDialogDismissed) {
                        Text(
                            text = stringResource(R.string.ThriveCancelEditingNo),
                            color = brandingColor
                        )
                    }
                },
                icon = {
                    Icon(
                        painter = painterResource(android.R.drawable.ic_dialog_alert),
                        contentDescription = null
                    )
                },
                title = {
                    Text(text = "Discard Library Entry?")
                },
                text = {
                    Text(text = "Your changes will be lost.")
                },
                containerColor = Color.White
            )
        } else if (showCommunityChoices && communityChoices.any()) {
            // Needs both the flag and at least one choice, so with an empty communityChoices the
            // flag alone shows nothing. Swiping the sheet down or tapping the scrim calls
            // onCommunityListDismissed.
            ModalBottomSheet(
                onDismissRequest = onCommunityListDismissed,
                sheetState = sheetState
            ) {
                // Vertical scrolling lets a long choice list stay reachable inside the sheet.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState()),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        modifier = Modifier
                            .padding(16.dp)
                            .fillMaxWidth(),
                        text = "Post to Which Community?",
                        fontWeight = FontWeight.Medium
                    )
                    HorizontalDivider(color = ThriveColors.divider)
                    // Every entry in communityChoices is listed in the given order.
                    for (community in communityChoices) {
                        Row(
                            modifier = Modifier,
                            verticalAlignment = Alignment.Top
                        ) {
                            // The tap target is the full text width inside the 16dp side padding,
                            // raised to the minimum interactive height by
                            // minimumInteractiveComponentSize.
                            Text(
                                modifier = Modifier
                                    .padding(horizontal = 16.dp)
                                    .minimumInteractiveComponentSize()
                                    .fillMaxWidth()
                                    .clickable {
                                        // Only reports the pick; the chip row and the add button
                                        // update when the caller changes postToCommunities.
                                        onCommunityAdded(community)
                                    },
                                text = community.communityName,
                            )
                        }
                        // Dividers go only between rows. The test compares each row with the last
                        // element by equality, so any row equal to the last one also gets no
                        // divider.
                        if (community != communityChoices.last()) {
                            HorizontalDivider(color = ThriveColors.divider)
                        }
                    }
                }
            }
        } else if (showTopicTagChoicesForCommunityKey != null &&
            topicTagChoices.containsKey(showTopicTagChoicesForCommunityKey)) {
            // Reached only when a key is set and has an entry in topicTagChoices, so a key without
            // choices shows no sheet.
            val communityKey = showTopicTagChoicesForCommunityKey
            val topicTags = selectedTopicTags[communityKey] ?: listOf()
            // Offers only the tags not already selected for this community. For example, choices
            // Tag 1, Tag 2 and Tag 3 with Tag 1 selected leave rows for Tag 2 and Tag 3. If every
            // tag is selected, the sheet shows just its heading.
            val availableTopicTags =
                topicTagChoices[communityKey]?.filter {
                    choice -> !topicTags.contains(choice)
                } ?: listOf()
            // Shares sheetState with the community sheet. Dismissing it calls
            // onTopicTagListDismissed, which receives no key.
            ModalBottomSheet(
                onDismissRequest = onTopicTagListDismissed,
                sheetState = sheetState
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState()),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        modifier = Modifier
                            .padding(16.dp)
                            .fillMaxWidth(),
                        text = "Add a Topic Tag",
                        fontWeight = FontWeight.Medium
                    )
                    HorizontalDivider(color = ThriveColors.divider)
                    for (topicTag in availableTopicTags) {
                        Row(
                            modifier = Modifier,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Each row reads as group and tag, for example "Group 1: Tag 2", since
                            // tags from different groups share one list.
                            Text(
                                modifier = Modifier
                                    .padding(horizontal = 16.dp)
                                    .minimumInteractiveComponentSize()
                                    .fillMaxWidth()
                                    .clickable {
                                        // Reports both the key and the tag. The row stays listed
                                        // until the caller adds the tag to selectedTopicTags,
                                        // which filters it out on the next composition.
                                        onTopicTagAdded(communityKey, topicTag)
                                    },
                                text = "${topicTag.groupName}: ${topicTag.tagName}",
                            )
                        }
                        // Same between-rows divider rule as the community list, applied to the
                        // filtered list, so the last available tag has no divider under it.
                        if (topicTag != availableTopicTags.last()) {
                            HorizontalDivider(color = ThriveColors.divider)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Preview with one chosen topic community that has one of its three tags selected, two other
 * community choices, no attachments and no overlays.
 */
@Preview
@Composable
private fun Preview() {
    // Mock Data
    val bees = ThriveCommunity(
        communityName = "Community Choice 1",
        communityKey = UUID.randomUUID().toString(),
        libraryKey = UUID.randomUUID().toString(),
        isTopicCommunity = true
    )
    val allTags = listOf(
        ThriveTopicTagChoice(
            tagKey = "tag1",
            tagName = "Tag 1",
            groupName = "Group 1"
        ),
        ThriveTopicTagChoice(
            tagKey = "tag2",
            tagName = "Tag 2",
            groupName = "Group 1"
        ),
        ThriveTopicTagChoice(
            tagKey = "tag3",
            tagName = "Tag 3",
            groupName = "Group 1"
        )
    )
    // These two choices get random keys of their own and are not flagged as topic communities.
    val allCommunities = listOf(
        ThriveCommunity(
            communityName = "Community Choice 1",
            communityKey = UUID.randomUUID().toString(),
            libraryKey = UUID.randomUUID().toString()
        ),
        ThriveCommunity(
            communityName = "Community Choice 2",
            communityKey = UUID.randomUUID().toString(),
            libraryKey = UUID.randomUUID().toString()
        )
    )
    // The chosen list holds only the topic community, so its topic controls render in the header.
    val topicCommunities = listOf(bees)
    val allImages = emptyList<ThriveImageAttachmentChoice>()
    val allFiles = emptyList<ThriveFileAttachmentChoice>()
    // Only the first tag is selected, so the controls show Tag 1.
    val topicTags = mapOf(bees.communityKey to listOf(allTags.first()))
    // The full choice map holds all three tags under the same key, so an opened tag sheet would
    // offer Tag 2 and Tag 3.
    val allTopicTags = mapOf(bees.communityKey to allTags)

    // Every show flag is false and the key is null, so the preview draws the editor with no dialog
    // or sheet.
    ThriveLibraryEntryComposeScreen(
        postToCommunities = topicCommunities,
        communityChoices = allCommunities,
        imageAttachments = allImages,
        fileAttachments = allFiles,
        selectedTopicTags = topicTags,
        topicTagChoices = allTopicTags,
        showCancelDialog = false,
        showLoadingDialog = false,
        showCommunitiesLoading = false,
        showCommunityChoices = false,
        showTopicTagChoicesForCommunityKey = null,
        onSend = { _, _ -> },
        onCancelRequested = { },
        onCancelConfirmed = {},
        onCancelDialogDismissed = { },
        onAddCommunityRequested = { },
        onCommunityAdded = {},
        onCommunityDeleted = { },
        onCommunityListDismissed = { },
        onAddImageRequested = { },
        onImageDeleted = { },
        onAddFileRequested = { },
        onFileDeleted = { },
        onAddTopicTagRequested = { },
        onTopicTagAdded = { _, _ -> },
        onTopicTagDeleted = { _, _ -> },
        onTopicTagListDismissed = { },
        brandingColor = ThriveColors.fakeBrandingColor,
    )
}
