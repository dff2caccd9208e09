/*
 * A Compose screen for writing a discussion: a title, a body, the communities it is posted to,
 * topic tags for topic communities, and image and file attachments. The caller owns all state
 * except the title and body text. It passes lists, tag maps and show flags in, and gets user
 * actions back through callbacks. The title and body live in saveable local state and reach the
 * caller only through onSend. A final if/else-if chain picks at most one overlay: a loading
 * dialog, a discard dialog, a community picker sheet or a topic-tag picker sheet.
 */
@file:JvmName("ThriveDiscussionComposeScreenFileKt")

package com.telrerix.eventsential.ui.compose.hl.discussions

import android.net.Uri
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
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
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
 * Nothing in this function changes the show flags or the lists it receives. Each chip removal,
 * sheet or dialog changes what is on screen only when the caller recomposes with new values. For
 * example, onCancelRequested shows the discard dialog only if the caller then passes
 * showCancelDialog = true.
 */
@Composable
fun ThriveDiscussionComposeScreen(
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
    showAttachmentsControls: Boolean,
    showTopicTagChoicesForCommunityKey: String?,
    onSend: (title: String, body: String) -> Unit,
    onCancelRequested: () -> Unit,
    onCancelConfirmed: () -> Unit,
    onCancelDialogDismissed: () -> Unit,
    onAddCommunityRequested: () -> Unit,
    onCommunityAdded: (community: ThriveCommunity) -> Unit,
    onCommunityDeleted: (community: ThriveCommunity) -> Unit,
    onCommunityListDismissed: () -> Unit,
    onAddImageRequested: () -> Unit,
    onImageDeleted: (choice: ThriveImageAttachmentChoice) -> Unit,
    onAddFileRequested: () -> Unit,
    onFileDeleted: (choice: ThriveFileAttachmentChoice) -> Unit,
    onAddTopicTagRequested: (communityKey: String) -> Unit,
    onTopicTagAdded: (communityKey: String, choice: ThriveTopicTagChoice) -> Unit,
    onTopicTagDeleted: (communityKey: String, choice: ThriveTopicTagChoice) -> Unit,
    onTopicTagListDismissed: () -> Unit,
    brandingColor: Color,
    modifier: Modifier = Modifier,
) {
    // TextFieldValue keeps the cursor and selection as well as the text. TextFieldValue.Saver lets
    // both survive recreation, such as a rotation, without the caller storing them.
    val title = rememberSaveable(stateSaver = TextFieldValue.Saver) { mutableStateOf(TextFieldValue()) }
    val body = rememberSaveable(stateSaver = TextFieldValue.Saver) { mutableStateOf(TextFieldValue()) }
    // One sheet state serves both bottom sheets. The else-if chain below never composes both
    // sheets at once, so they never compete for it.
    val commentSheetState = rememberModalBottomSheetState()

    // The Box lets the dialogs and sheets at the end be drawn over the column that holds the form.
    Box(modifier = modifier.fillMaxSize()) {
        Column(
            modifier = Modifier.fillMaxSize(),
        ) {
            // Top bar of fixed 48dp height: cancel on the left, the type icon and screen title in
            // the middle, send on the right.
            Surface(
                color = Color.White,
                shadowElevation = 2.dp,
                modifier = Modifier.height(48.dp),
            ) {
                Row(
                    modifier = Modifier
                        .background(Color.White)
                        .fillMaxWidth(),
                ) {
                    // Cancel does not discard anything itself. Discarding happens only through
                    // onCancelConfirmed, from the dialog further down.
                    TextButton(onClick = onCancelRequested) {
                        Text(
                            text = stringResource(id = android.R.string.cancel),
                            fontSize = 17.sp,
                            color = brandingColor,
                        )
                    }
                    // weight(1f) gives the middle group all width left over after the two buttons.
                    // The title is centred in that space and ellipsized to one line if it does not
                    // fit.
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.thrive_type_discussion),
                            contentDescription = stringResource(id = R.string.ThriveItemTypeDiscussion),
                            tint = ThriveColors.content_discussion,
                            modifier = Modifier.width(18.dp),
                        )
                        Spacer(modifier = Modifier.width(6.dp))
                        Text(
                            text = stringResource(id = R.string.ThriveDiscussionComposeTitle),
                            color = Color.Black,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.SemiBold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }
                    // The enabled check uses isNotBlank, so whitespace-only input keeps send
                    // disabled. The text is still passed on untrimmed: a title of "  Hi " enables
                    // send and arrives as "  Hi ". Send also stays disabled while
                    // postToCommunities is empty.
                    TextButton(
                        onClick = {
                            onSend(
                                title.value.text,
                                body.value.text
                            )
                        },
                        enabled = title.value.text.isNotBlank()
                                && body.value.text.isNotBlank()
                                && postToCommunities.isNotEmpty(),
                    ) {
                        Text(
                            text = stringResource(id = R.string.ThriveDiscussionComposeSend),
                            fontSize = 17.sp,
                            color = brandingColor,
                        )
                    }
                }
            }
            // Header area in the branding colour. It holds the title field, the community chips,
            // per-community topic tags and, optionally, the attachment controls.
            Column(modifier = Modifier
                .background(brandingColor)
                .fillMaxWidth()
            ) {
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = stringResource(id = R.string.ThriveDiscussionComposeTitleLabel),
                    color = ThriveColors.tertiary_inverse,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 18.sp,
                    modifier = Modifier.padding(horizontal = 16.dp),
                )
                // A BasicTextField is used so the title has no container or indicator. Its look
                // comes entirely from textStyle and the decorationBox below.
                BasicTextField(
                    value = title.value,
                    onValueChange = { title.value = it},
                    textStyle = LocalTextStyle.current.copy(
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Medium,
                        color = ThriveColors.primary_inverse,
                        lineHeight = 25.sp,
                    ),
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .padding(
                            bottom = 16.dp,
                        )
                        .fillMaxWidth(),
                    decorationBox = { innerTextField ->
                        if (title.value.text.isEmpty()) {
                            // The placeholder is a literal string, not a resource. It appears only
                            // while the text is exactly empty, so typing a single space hides it.
                            Text(
                                text = "Enter a title here",
                                fontSize = 20.sp,
                                fontWeight = FontWeight.Medium,
                                color = ThriveColors.quaternary_inverse,
                                lineHeight = 25.sp,
                            )
                        }
                        innerTextField()
                    },
                    cursorBrush = SolidColor(ThriveColors.primary_inverse),
                )
                // The divider is drawn at half opacity to separate the title from the community
                // section.
                HorizontalDivider(
                    color = ThriveColors.quaternary_inverse,
                    modifier = Modifier.alpha(0.5f)
                )
                Text(
                    text = stringResource(id = R.string.ThriveDiscussionComposeCommunitiesLabel),
                    color = ThriveColors.tertiary_inverse,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 18.sp,
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .padding(top = 8.dp),
                )
                // The chip row scrolls sideways, so the spinner, the chips and the add button can
                // be wider than the screen.
                Row(
                    modifier = Modifier
                        .horizontalScroll(rememberScrollState())
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // While communities load, a small spinner sits before any chips already shown;
                    // it does not replace them.
                    if (showCommunitiesLoading) {
                        CircularProgressIndicator(
                            color = Color.White,
                            trackColor = ThriveColors.tertiary_inverse,
                            modifier = Modifier
                                .padding(bottom = 8.dp)
                                .size(16.dp),
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                    }
                    // Each chosen community becomes a removable chip. Tapping it only reports the
                    // community through onCommunityDeleted; the chip goes away once the caller
                    // drops it from postToCommunities.
                    postToCommunities.forEach { community ->
                        ThriveRemovableTag(
                            label = community.communityName,
                            onClicked = {
                                onCommunityDeleted(community)
                            }
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                    }
                    // The add button shows only while fewer than two communities are chosen and at
                    // least one choice is not yet chosen. It reads as crosspost with one chosen
                    // and add community with none. For example, one chosen of five choices shows
                    // crosspost, and two chosen hides it. With an empty communityChoices it never
                    // appears.
                    if (postToCommunities.size < 2
                        && communityChoices.any { !postToCommunities.contains(it) }) {
                        ThriveAddTag(
                            label = if (postToCommunities.size == 1)
                                stringResource(id = R.string.ThriveDiscussionComposeCrosspostButton)
                            else
                                stringResource(id = R.string.ThriveDiscussionComposeAddCommunityButton),
                            onClick = onAddCommunityRequested,
                        )
                    }
                }
                // Topic tag controls appear only for chosen communities marked isTopicCommunity.
                // Both maps are looked up by communityKey, and a missing key becomes an empty
                // list, so a topic community without loaded tags still gets its controls.
                postToCommunities
                    .filter { community ->
                        community.isTopicCommunity
                    }
                    .forEach { community ->
                        val tagSelections = selectedTopicTags[community.communityKey]
                            ?: emptyList()
                        val tagChoices = topicTagChoices[community.communityKey]
                            ?: emptyList<ThriveTopicTagChoice>()
                        // These wrappers bind the community key, so the caller's two-argument
                        // callbacks know which community a tag belongs to.
                        ThriveTopicTagControls(
                            community = community,
                            selectedTopicTags = tagSelections,
                            topicTagChoices = tagChoices,
                            onAddTopicTagRequested = {
                                onAddTopicTagRequested(community.communityKey)
                            },
                            onTopicTagDeleted = { choice ->
                                onTopicTagDeleted(community.communityKey, choice)
                            }
                        )
                    }
                // Attachment controls appear only when the caller asks for them. The lists and
                // callbacks are passed straight through.
                if (showAttachmentsControls) {
                    ThriveAttachmentControls(
                        imageAttachments = imageAttachments,
                        fileAttachments = fileAttachments,
                        onAddImageRequested = onAddImageRequested,
                        onImageDeleted = onImageDeleted,
                        onAddFileRequested = onAddFileRequested,
                        onFileDeleted = onFileDeleted,
                    )
                }
            }
            // The body area fills all height left below the header. Its rounded top corners and
            // shadow set it apart from the branded section.
            Surface(
                modifier = Modifier.fillMaxSize(),
                color = Color.White,
                shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp),
                shadowElevation = 4.dp,
            ) {
                // imePadding pads the field by the keyboard's height, so the text being typed is
                // not hidden behind the keyboard.
                TextField(
                    value = body.value,
                    onValueChange = { body.value = it },
                    modifier = Modifier
                        .fillMaxSize()
                        .imePadding(),
                    textStyle = TextStyle(
                        fontSize = 17.sp,
                        color = ThriveColors.primary,
                        lineHeight = 22.sp,
                    ),
                    placeholder = {
                        Text(text = "Enter your discussion here")
                    },
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = Color.White,
                        unfocusedContainerColor = Color.White,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                        disabledIndicatorColor = Color.Transparent,
                        cursorColor = brandingColor
                    ),
                )
            }
        }
        // The order of this chain sets priority: loading, then discard, then the community sheet,
        // then the topic-tag sheet. If both showLoadingDialog and showCancelDialog are true, only
        // the loading dialog is drawn. The discard dialog appears once loading is cleared.
        if (showLoadingDialog) {
            // The empty dismiss handler and both false properties ignore back presses and outside
            // taps. The spinner stays until the caller sets showLoadingDialog to false.
            Dialog(
                onDismissRequest = {
                    // Not dismissable by clicking outside.
                },
                properties = DialogProperties(
                    dismissOnBackPress = false,
                    dismissOnClickOutside = false,
                ),
            ) {
                // A fixed 100dp white rounded square centres the progress spinner.
                Box(
                    modifier = Modifier
                        .size(100.dp)
                        .background(Color.White, RoundedCornerShape(8.dp)),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(color = brandingColor)
                }
            }
        } else if (showCancelDialog) {
            // Its onDismissRequest does nothing, so back presses and outside taps leave the dialog
            // open. It closes only when the caller reacts to one of the two buttons.
            AlertDialog(
                onDismissRequest = {
                    // Not dismissable by clicking outside.
                },
                icon = {
                    Icon(
                        painter = painterResource(id = R.drawable.thrive_type_discussion),
                        contentDescription = null,
                    )
                },
                title = {
                    Text(text = "Discard Discussion?")
                },
                text = {
                    Text(text = "Are you sure you want to discard this discussion?")
                },
                confirmButton = {
                    TextButton(onClick = onCancelConfirmed) {
                        // The confirm button ends in onCancelConfirmed; this is the only discard
                        // path on the screen.
                        Text(
                            text = stringResource(id = R.string.ThriveCancelEditingYes),
                            color = brandingColor,
                        )
                    }
                },
                dismissButton = {
                    TextButton(onClick = onCancelDialogDismissed) {
                        // The dismiss button reports onCancelDialogDismissed; it does not hide the
                        // dialog by itself.
                        Text(text = stringResource(id = android.R.string.cancel))
                    }
                },
                modifier = Modifier.align(Alignment.Center),
                containerColor = Color.White,
            )
        } else if (showCommunityChoices
            && communityChoices.any {choice ->
                !postToCommunities.contains(choice)
        }) {
            // The sheet is composed only when the flag is set and an unchosen choice remains. If
            // every choice is already chosen, no sheet appears even with showCommunityChoices
            // true. onCommunityListDismissed is then never called, so the flag stays as the caller
            // left it.
            ModalBottomSheet(
                onDismissRequest = onCommunityListDismissed,
                sheetState = commentSheetState,
            ) {
                Column(
                    Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState()),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Sheet header, followed by a divider above the list of choices.
                    Text(
                        text = "Post to Which Community?",
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier
                            .padding(16.dp)
                            .fillMaxWidth()
                    )
                    // The divider uses the divider colour, matching those drawn between rows.
                    HorizontalDivider(color = ThriveColors.divider)
                    // Only communities not yet chosen are listed, using the same equality test as
                    // the add-button check.
                    communityChoices
                        .filter { communityChoice ->
                            !postToCommunities.contains(communityChoice)
                        }
                        .forEach { communityChoice ->
                            Row(
                                verticalAlignment = Alignment.Top
                            ) {
                                // minimumInteractiveComponentSize makes each row at least the
                                // minimum touch target height, and the whole row width is
                                // clickable.
                                Text(
                                    text = communityChoice.communityName,
                                    modifier = Modifier
                                        .padding(horizontal = 16.dp)
                                        .minimumInteractiveComponentSize()
                                        .fillMaxWidth()
                                        .clickable {
                                            // The tap only reports the choice. The sheet closes
                                            // only if the caller clears showCommunityChoices, or
                                            // when adding leaves no unchosen choices.
                                            onCommunityAdded(communityChoice)
                                        }
                                )
                            }
                            // A divider follows every row except the last unchosen choice. For
                            // example, with choices 1–5 and 1 chosen, the rows are 2–5 and
                            // dividers follow 2, 3 and 4 but not 5. The last unchosen choice is
                            // recomputed for each row.
                            if (communityChoice != communityChoices.last { !postToCommunities.contains(it) }) {
                                HorizontalDivider(color = ThriveColors.divider)
                            }
                        }
                }
            }
        } else if (
            showTopicTagChoicesForCommunityKey != null
            && topicTagChoices.containsKey(showTopicTagChoicesForCommunityKey)
        ) {
            // This branch needs a non-null key that is present in topicTagChoices. The null check
            // also lets the key be passed as a String to onTopicTagAdded.
            val tagSelections = selectedTopicTags[showTopicTagChoicesForCommunityKey]
                ?: emptyList()
            val tagChoices = topicTagChoices[showTopicTagChoicesForCommunityKey]
                ?: emptyList<ThriveTopicTagChoice>()
            // Tags already selected for this community are removed by equality, so the sheet
            // offers only new ones.
            val choicesNotSelected = tagChoices.filter {
                !tagSelections.contains(it)
            }
            // The sheet opens even when every tag is already selected. It then shows just the
            // header and the divider.
            ModalBottomSheet(
                onDismissRequest = onTopicTagListDismissed,
                sheetState = commentSheetState,
            ) {
                Column(
                    Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState()),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Sheet header, followed by a divider above the list of tag choices.
                    Text(
                        text = "Add a Topic Tag",
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier
                            .padding(16.dp)
                            .fillMaxWidth()
                    )
                    // The divider uses the divider colour, matching those drawn between rows.
                    HorizontalDivider(color = ThriveColors.divider)
                    // Each remaining tag gets its own clickable row, built the same way as the
                    // community rows.
                    choicesNotSelected.forEach { topicTagChoice ->
                        Row(
                            verticalAlignment = Alignment.Top
                        ) {
                            // The row label joins group and tag, for example "Group 1: Tag 1".
                            Text(
                                text = topicTagChoice.groupName + ": "
                                        + topicTagChoice.tagName,
                                modifier = Modifier
                                    .padding(horizontal = 16.dp)
                                    .minimumInteractiveComponentSize()
                                    .fillMaxWidth()
                                    .clickable {
                                        // The key comes from the flag, not from a loop variable,
                                        // so the caller learns which community's sheet the tag was
                                        // picked from.
                                        onTopicTagAdded(
                                            showTopicTagChoicesForCommunityKey,
                                            topicTagChoice
                                        )
                                    }
                            )
                        }
                        // Dividers go between rows only. With Tag 1 of three already selected, the
                        // rows are Tag 2 and Tag 3, and only Tag 2 gets a divider after it.
                        if (topicTagChoice != choicesNotSelected.last()) {
                            // The divider uses the same colour as the one under the sheet header.
                            HorizontalDivider(color = ThriveColors.divider)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Preview data has one community chosen out of five, so the add button shows its crosspost label.
 * It also has one of three tags preselected, plus one image and one file with attachment controls
 * on.
 */
@Preview
@Composable
private fun Preview() {
    // This value is used only for its key, which links the tag maps to community "1".
    val communityChoice1 = ThriveCommunity(
        communityKey = "1",
        communityName = "Community Choice 1",
    )
    // Three tags in one group. The first is also placed in selectedTopicTags, so only two would
    // appear as choices.
    val topicTagChoices = listOf(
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
        ),
    )
    // Every callback is a no-op and every overlay flag is off, so the preview shows just the
    // filled form.
    ThriveDiscussionComposeScreen(
        postToCommunities = listOf(
            ThriveCommunity(
                communityKey = "1",
                communityName = "Community Choice 1",
            ),
        ),
        communityChoices = listOf(
            ThriveCommunity(
                communityKey = "1",
                communityName = "Community Choice 1",
            ),
            ThriveCommunity(
                communityKey = "2",
                communityName = "Community Choice 2",
            ),
            ThriveCommunity(
                communityKey = "3",
                communityName = "Community Choice 3",
            ),
            ThriveCommunity(
                communityKey = "4",
                communityName = "Community Choice 4",
            ),
            ThriveCommunity(
                communityKey = "5",
                communityName = "Community Choice 5",
            ),
        ),
        imageAttachments = listOf(
            ThriveImageAttachmentChoice(
                contentUri = Uri.EMPTY,
                mimeType = "image/jpeg",
                fileName = "filename.jpg",
                null,
            ),
        ),
        fileAttachments = listOf(
            ThriveFileAttachmentChoice(
                contentUri = Uri.EMPTY,
                mimeType = "application/pdf",
                fileName = "Filename.pdf",
            ),
        ),
        selectedTopicTags = mapOf(
            communityChoice1.communityKey to listOf(
                topicTagChoices.first(),
            ),
        ),
        topicTagChoices = mapOf(
            communityChoice1.communityKey to topicTagChoices,
        ),
        showCancelDialog = false,
        showLoadingDialog = false,
        showCommunitiesLoading = false,
        showCommunityChoices = false,
        showAttachmentsControls = true,
        showTopicTagChoicesForCommunityKey = null,
        onSend = { _, _ ->
        },
        onCancelRequested = { },
        onCancelConfirmed = { },
        onCancelDialogDismissed = { },
        onAddCommunityRequested = { },
        onCommunityAdded = { },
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
