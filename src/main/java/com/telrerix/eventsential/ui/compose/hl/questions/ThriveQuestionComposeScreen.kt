/*
 * Renders the compose screen for posting a question, with a top bar, a branded header holding the
 * title field, community chips, per-community topic tags and attachments, and a body field filling
 * the rest. Only the title and body text live here, in saveable state. Every other list and flag
 * comes in as a parameter, and each user action goes out through a callback, so the caller must
 * apply the change and recompose with new values. After the layout, one if/else chain shows at
 * most one overlay: the loading dialog, then the cancel dialog, then the community sheet, then the
 * topic tag sheet, in that order of priority.
 */
package com.telrerix.eventsential.ui.compose.hl.questions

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
import androidx.compose.material3.ExperimentalMaterial3Api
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
 * Stateless apart from title and body: deleting a chip, picking a community or tag, and dismissing
 * a sheet only invoke callbacks and change nothing on screen until the caller passes updated lists
 * or flags. The title and body are handed out only through onSend, so the caller has no way to
 * pre-fill or clear them.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ThriveQuestionComposeScreen (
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
    onImageDeleted: (image: ThriveImageAttachmentChoice) -> Unit,
    onAddFileRequested: () -> Unit,
    onFileDeleted: (image: ThriveFileAttachmentChoice) -> Unit,
    onAddTopicTagRequested: (communityKey: String) -> Unit,
    onTopicTagAdded: (communityKey: String, tag: ThriveTopicTagChoice) -> Unit,
    onTopicTagDeleted: (communityKey: String, tag: ThriveTopicTagChoice) -> Unit,
    onTopicTagListDismissed: () -> Unit,
    brandingColor: Color,
    modifier: Modifier = Modifier) {
    // TextFieldValue.Saver keeps the text together with its selection and composition across
    // configuration changes and saved-state restoration.
    val title = rememberSaveable(stateSaver = TextFieldValue.Saver) { mutableStateOf(TextFieldValue()) }
    val body = rememberSaveable(stateSaver = TextFieldValue.Saver) { mutableStateOf(TextFieldValue()) }
    // One sheet state is shared by the community sheet and the topic tag sheet; the else-if chain
    // below never shows both at once, so they never compete for it.
    val sheetState = rememberModalBottomSheetState()

    Box(modifier = modifier.fillMaxSize()) {
        // The top bar, branded header and body surface stack vertically; the body surface's
        // fillMaxSize takes whatever height the first two leave.
        Column(modifier = Modifier.fillMaxSize()) {
            Surface(
                modifier = Modifier.height(48.dp),
                tonalElevation = 0.dp,
                shadowElevation = 2.dp,
                color = Color.White,
            ) {
                Row(modifier = Modifier
                    .background(color = Color.White)
                    .fillMaxWidth()) {
                    // Cancel only reports the request; the caller is expected to set
                    // showCancelDialog so the confirmation dialog below appears.
                    TextButton(onClick = onCancelRequested) {
                        Text(text = stringResource(android.R.string.cancel), fontSize = 17.sp, color = brandingColor)
                    }
                    // weight(1f) gives the icon and heading the width left between the two
                    // buttons, so a long heading is ellipsized instead of pushing Send out of the
                    // bar.
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.thrive_type_question),
                            contentDescription = stringResource(R.string.ThriveItemTypeQuestion),
                            tint = ThriveColors.content_question,
                            modifier = Modifier.width(18.dp)
                        )
                        Spacer(modifier = Modifier.width(6.dp))
                        Text(
                            text = stringResource(R.string.ThriveQuestionComposeTitle),
                            fontSize = 17.sp,
                            fontWeight = FontWeight.SemiBold,
                            color = Color.Black,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                    // Send is enabled only when the title and body both contain a non-whitespace
                    // character and at least one community is chosen; a title of "   " keeps it
                    // disabled. The plain strings are sent, without selection data.
                    TextButton(
                        onClick = { onSend(title.value.text, body.value.text) },
                        enabled = title.value.text.isNotBlank() && body.value.text.isNotBlank() && postToCommunities.isNotEmpty()) {
                        Text(
                            text = stringResource(R.string.ThriveQuestionComposeSend),
                            fontSize = 17.sp,
                            color = brandingColor
                        )
                    }
                }
            }
            // Header block in the branding color; its text uses the inverse palette to stand out
            // against that background.
            Column(
                modifier = Modifier
                    .background(brandingColor)
                    .fillMaxWidth()
            ) {
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    text = stringResource(R.string.ThriveQuestionComposeTitleLabel),
                    color = ThriveColors.tertiary_inverse,
                    lineHeight = 18.sp,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium)
                // BasicTextField has no Material container, so the title sits directly on the
                // branded background with only the styling given here.
                BasicTextField(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .padding(bottom= 16.dp)
                        .fillMaxWidth(),
                    value = title.value,
                    onValueChange = { title.value = it },
                    textStyle = LocalTextStyle.current.copy(
                        color = ThriveColors.primary_inverse,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 25.sp
                    ),
                    cursorBrush = SolidColor(ThriveColors.primary_inverse),
                    decorationBox = { innerTextField ->
                        // Show placeholder text when input is empty
                        if (title.value.text.isEmpty()) {
                            // The placeholder is drawn in the same box before innerTextField, so
                            // it sits beneath the cursor and vanishes on the first typed
                            // character; innerTextField must be called on every pass or the field
                            // would not appear.
                            Text(
                                text = "Enter a title here", // TODO translate
                                color = ThriveColors.quaternary_inverse,
                                fontSize = 20.sp,
                                fontWeight = FontWeight.Medium,
                                lineHeight = 25.sp
                            )
                        }
                        innerTextField()
                    }
                )
                // Half-transparent rule separating the title from the communities section.
                HorizontalDivider(
                    modifier = Modifier.alpha(0.5f),
                    color = ThriveColors.quaternary_inverse)
                Text(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .padding(top = 8.dp),
                    text = stringResource(R.string.ThriveQuestionComposeCommunitiesLabel),
                    color = ThriveColors.tertiary_inverse,
                    lineHeight = 18.sp,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium)
                Column(modifier = Modifier.fillMaxWidth()) {
                    // Horizontal scrolling lets the spinner, chips and add button run past the
                    // screen width without wrapping.
                    Row(modifier = Modifier
                        .horizontalScroll(rememberScrollState())
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        // While communities load, a small spinner appears before any chips already
                        // chosen.
                        if (showCommunitiesLoading) {
                            CircularProgressIndicator(
                                modifier = Modifier
                                    .padding(bottom = 8.dp)
                                    .size(16.dp),
                                trackColor = ThriveColors.tertiary_inverse,
                                color = Color.White)
                            Spacer(modifier = Modifier.width(8.dp))
                        }
                        // Each chosen community becomes a removable chip; removing it only calls
                        // onCommunityDeleted with that community.
                        for (postToCommunity in postToCommunities) {
                            ThriveRemovableTag(postToCommunity.communityName, { onCommunityDeleted(postToCommunity) })
                            Spacer(modifier = Modifier.width(8.dp))
                        }
                        // The add button appears only while fewer than two communities are chosen
                        // and at least one choice (compared with equals) is not yet chosen. With
                        // none chosen it reads as the add-community label, with one chosen as the
                        // crosspost label, and with two it is hidden.
                        if (postToCommunities.size < 2 && communityChoices.any{ !postToCommunities.contains(it) })
                            ThriveAddTag(
                                label =
                                    if (postToCommunities.size == 1)
                                        stringResource(R.string.ThriveQuestionComposeCrosspostButton)
                                    else
                                        stringResource(R.string.ThriveQuestionComposeAddCommunityButton),
                                onClick = onAddCommunityRequested)
                    }
                }
                // Topic tag controls appear once per chosen community flagged isTopicCommunity, in
                // the order of postToCommunities.
                for (postToTopicCommunity in postToCommunities.filter { it.isTopicCommunity }) {
                    // Both maps are keyed by communityKey; a community with no entry gets empty
                    // lists rather than being skipped.
                    val selected = selectedTopicTags[postToTopicCommunity.communityKey] ?: listOf()
                    val choices = topicTagChoices[postToTopicCommunity.communityKey] ?: listOf()
                    // The add and remove lambdas capture this community's key, so the caller
                    // learns which community a tag change belongs to.
                    ThriveTopicTagControls(
                        postToTopicCommunity,
                        selected,
                        choices,
                        { onAddTopicTagRequested(postToTopicCommunity.communityKey) },
                        { removed ->
                            onTopicTagDeleted(postToTopicCommunity.communityKey, removed) })
                }

                // Attachment controls are drawn only when the caller enables them; the lists and
                // add/delete callbacks are passed through unchanged.
                if (showAttachmentsControls) {
                    ThriveAttachmentControls(
                        imageAttachments, fileAttachments,
                        onAddImageRequested, onImageDeleted,
                        onAddFileRequested, onFileDeleted)
                }
            }
            // Rounded top corners and a shadow make the body read as a sheet laid over the header.
            Surface(
                modifier = Modifier.fillMaxSize(),
                shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp),
                color = Color.White,
                shadowElevation = 4.dp
            ) {
                // imePadding keeps the body text above the on-screen keyboard while it is open.
                TextField(
                    modifier = Modifier
                        .fillMaxSize()
                        .imePadding(),
                    value = body.value,
                    onValueChange = { body.value = it },
                    textStyle = TextStyle(
                        color =  ThriveColors.primary,
                        fontSize = 17.sp,
                        lineHeight = 22.sp),
                    placeholder = {
                        Text(text = "Enter your question here")
                    },
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = Color.White,
                        unfocusedContainerColor = Color.White,
                        cursorColor = brandingColor,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                        disabledIndicatorColor = Color.Transparent
                    ))
            }
        }

        // Loading has the highest priority: while it is set, none of the other overlays is shown,
        // even if their flags are also set.
        if (showLoadingDialog) {
            // Back press and outside taps are disabled and the dismiss lambda is empty, so this
            // dialog stays up until the caller clears showLoadingDialog.
            Dialog(
                onDismissRequest = { },
                properties = DialogProperties(
                    dismissOnBackPress = false,
                    dismissOnClickOutside = false
                ),
            ) {
                Box(
                    modifier = Modifier
                        .size(100.dp)
                        .background(Color.White, shape = RoundedCornerShape(8.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(
                        color = brandingColor
                    )
                }
            }
        }
        else if (showCancelDialog) {
            // The empty onDismissRequest means back presses and outside taps do nothing; only the
            // confirm and dismiss buttons resolve the dialog through the caller.
            AlertDialog(
                modifier = Modifier.align(Alignment.Center),
                containerColor = Color.White,
                onDismissRequest = { },
                icon = {
                    Icon(
                        painter = painterResource(R.drawable.thrive_type_question),
                        contentDescription = null
                    )
                },
                title = {
                    Text(text = "Discard Question?")
                },
                text = {
                    Text(text = "Your question will not be posted.")
                },
                confirmButton = {
                    TextButton(onClick = onCancelConfirmed) {
                        // Confirming only calls onCancelConfirmed; the caller decides what to
                        // discard and whether to leave the screen.
                        Text(text = stringResource(R.string.ThriveCancelEditingYes), color = brandingColor)
                    }
                },
                dismissButton = {
                    TextButton(onClick = onCancelDialogDismissed) {
                        Text(text = stringResource(R.string.ThriveCancelEditingNo), color = brandingColor)
                    }
                })
        }
        else if (showCommunityChoices && communityChoices.any{ !postToCommunities.contains(it) }) {
            // Dismissing by swipe or outside tap reports onCommunityListDismissed; the sheet stays
            // visible until the caller clears showCommunityChoices.
            ModalBottomSheet(
                onDismissRequest = onCommunityListDismissed,
                sheetState = sheetState
            ) {
                Column(modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())) {
                    // TODO translate :-)
                    Text(
                        modifier = Modifier
                            .padding(16.dp)
                            .fillMaxWidth(),
                        text = "Post to Which Community?",
                        fontWeight = FontWeight.Medium)
                    HorizontalDivider(color = ThriveColors.divider)
                    // Only choices not yet chosen are listed, in the order of communityChoices.
                    for (choice in communityChoices.filter { !postToCommunities.contains(it) }) {
                        Row(verticalAlignment = Alignment.Top) {
                            // The whole padded row is the tap target, kept at least the minimum
                            // interactive size, and a tap reports the community without closing
                            // the sheet itself.
                            Text(
                                modifier = Modifier
                                    .padding(horizontal = 16.dp)
                                    .minimumInteractiveComponentSize()
                                    .fillMaxWidth()
                                    .clickable(onClick = { onCommunityAdded(choice) }),
                                text = choice.communityName)
                        }
                        // The comparison is against the last element of the filtered list.
                        if (choice != communityChoices.last { !postToCommunities.contains(it) }) {
                            // Dividers go only between rows: with unchosen choices A, B and C,
                            // dividers follow A and B but not C.
                            HorizontalDivider(color = ThriveColors.divider)
                        }
                    }
                }
            }
        }
        else if (showTopicTagChoicesForCommunityKey != null && topicTagChoices.containsKey(showTopicTagChoicesForCommunityKey)) {
            // Tags already selected for this community are removed from the list; if all of them
            // are selected, the sheet shows only its heading and divider.
            val selected = selectedTopicTags[showTopicTagChoicesForCommunityKey] ?: listOf()
            val choices = (topicTagChoices[showTopicTagChoicesForCommunityKey] ?: listOf())
                .filter { !selected.contains(it) }
            // As with the community sheet, dismissing only reports onTopicTagListDismissed; the
            // caller must clear the key to hide it.
            ModalBottomSheet(
                onDismissRequest = onTopicTagListDismissed,
                sheetState = sheetState
            ) {
                Column(modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())) {
                    // TODO translate :-)
                    Text(
                        modifier = Modifier
                            .padding(16.dp)
                            .fillMaxWidth(),
                        text = "Add a Topic Tag",
                        fontWeight = FontWeight.Medium)
                    HorizontalDivider(color = ThriveColors.divider)
                    for (choice in choices) {
                        Row(verticalAlignment = Alignment.Top) {
                            Text(
                                modifier = Modifier
                                    .padding(horizontal = 16.dp)
                                    .minimumInteractiveComponentSize()
                                    .fillMaxWidth()
                                    .clickable(onClick = { onTopicTagAdded(showTopicTagChoicesForCommunityKey, choice) }),
                                text = choice.groupName + ": " + choice.tagName)
                        }
                        // Same between-rows rule as the community list: no divider after the final
                        // choice.
                        if (choice != choices.last()) {
                            HorizontalDivider(color = ThriveColors.divider)
                        }
                    }
                }
            }
        }
    }
}

/**
 * The preview shows the base layout only, since every overlay flag is false: one chosen community,
 * attachments on, and the first tag selected.
 */
@Preview(showBackground = true, showSystemUi = true)
@Composable
private fun Preview() {
    // This instance only supplies communityKey for the two tag maps; it is not in either list
    // passed below.
    val community = ThriveCommunity("1", "Community Choice 1", UUID.randomUUID().toString(), UUID.randomUUID().toString(), null, false, emptyList(), true, null)
    // Three tags in one group, so after filtering out the selected Tag 1, a tag sheet would list
    // Tag 2 and Tag 3.
    val topicTags = listOf(
        ThriveTopicTagChoice("tag1", "Tag 1", "Group 1"),
        ThriveTopicTagChoice("tag2", "Tag 2", "Group 1"),
        ThriveTopicTagChoice("tag3", "Tag 3", "Group 1"),
    )
    // Every callback is a no-op, so taps in the preview change nothing.
    ThriveQuestionComposeScreen(
        postToCommunities = listOf(
            ThriveCommunity("1", "Community Choice 1", UUID.randomUUID().toString(), UUID.randomUUID().toString(), null, false, emptyList(), true, null)),
        communityChoices = listOf(
            ThriveCommunity("1", "Community Choice 1", UUID.randomUUID().toString(), UUID.randomUUID().toString(), null, false, emptyList(), false, null),
            ThriveCommunity("2", "Community Choice 2", UUID.randomUUID().toString(), UUID.randomUUID().toString(), null, false, emptyList(), false, null),
            ThriveCommunity("3", "Community Choice 3", UUID.randomUUID().toString(), UUID.randomUUID().toString(), null, false, emptyList(), false, null),
            ThriveCommunity("4", "Community Choice 4", UUID.randomUUID().toString(), UUID.randomUUID().toString(), null, false, emptyList(), false, null),
            ThriveCommunity("5", "Community Choice 5", UUID.randomUUID().toString(), UUID.randomUUID().toString(), null, false, emptyList(), false, null)),
        imageAttachments = listOf(
            ThriveImageAttachmentChoice(Uri.EMPTY, "image/jpeg", "filename.jpg", null)),
        fileAttachments = listOf(
            ThriveFileAttachmentChoice(Uri.EMPTY, "application/pdf", "Filename.pdf")),
        selectedTopicTags = mapOf(Pair(community.communityKey, listOf(topicTags.first()))),
        topicTagChoices = mapOf(Pair(community.communityKey, topicTags)),
        showCancelDialog = false,
        showLoadingDialog = false,
        showCommunitiesLoading = false,
        showCommunityChoices = false,
        showAttachmentsControls = true,
        showTopicTagChoicesForCommunityKey = null,
        onSend = { _, _ -> },
        onCancelRequested = { },
        onCancelConfirmed = { },
        onCancelDialogDismissed = { },
        onAddCommunityRequested = {},
        onCommunityAdded = { },
        onCommunityDeleted = { },
        onCommunityListDismissed = {},
        onAddImageRequested = {},
        onImageDeleted = { },
        onAddFileRequested = {},
        onFileDeleted = { },
        onAddTopicTagRequested = { },
        onTopicTagAdded = { _, _ -> },
        onTopicTagDeleted = { _, _ -> },
        onTopicTagListDismissed = { },
        brandingColor = ThriveColors.fakeBrandingColor)
}
