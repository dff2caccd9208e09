/*
 * Draws a blog-post editor as one stateless composable: a top bar with cancel and send, a title
 * field, pickers for view and comment permissions, a community picker and a body field. The caller
 * passes in every choice and every flag that opens a dialog or sheet, and each user action goes
 * back out through a callback; nothing here changes those values itself. Only the title and body
 * text live here: they are seeded from the title and body parameters and handed to onSend. At most
 * one overlay is drawn at a time, in a fixed order of precedence. A private preview renders the
 * screen with sample communities.
 */
package com.telrerix.eventsential.ui.compose.hl.blogs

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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import com.telrerix.eventsential.model.hl.ThriveBlogCommentPermissions
import com.telrerix.eventsential.model.hl.ThriveBlogViewPermissions
import com.telrerix.eventsential.model.hl.ThriveCommunity
import com.telrerix.eventsential.ui.compose.hl.component.ThriveAddTag
import com.telrerix.eventsential.ui.compose.hl.component.ThriveClickableTag
import com.telrerix.eventsential.ui.compose.hl.component.ThriveRemovableTag
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

import java.util.UUID

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ThriveBlogEditScreen(
    title: String,
    body: String,
    community: ThriveCommunity?,
    communityChoices: List<ThriveCommunity>,
    viewPermissions: ThriveBlogViewPermissions,
    commentPermissions: ThriveBlogCommentPermissions,
    showCancelDialog: Boolean,
    showLoadingDialog: Boolean,
    showCommunitiesLoading: Boolean,
    showCommunityChoices: Boolean,
    showViewPermissionsChoices: Boolean,
    showCommentPermissionsChoices: Boolean,
    onSend: (title: String, body: String) -> Unit,
    onCancelRequested: () -> Unit,
    onCancelConfirmed: () -> Unit,
    onCancelDialogDismissed: () -> Unit,
    onAddCommunityRequested: () -> Unit,
    onCommunityAdded: (community: ThriveCommunity) -> Unit,
    onCommunityDeleted: (community: ThriveCommunity) -> Unit,
    onCommunityListDismissed: () -> Unit,
    onViewPermissionsRequested: () -> Unit,
    onViewPermissionsSelected: (permissions: ThriveBlogViewPermissions) -> Unit,
    onViewPermissionsListDismissed: () -> Unit,
    onCommentPermissionsRequested: () -> Unit,
    onCommentPermissionsSelected: (permissions: ThriveBlogCommentPermissions) -> Unit,
    onCommentPermissionsListDismissed: () -> Unit,
    brandingColor: Color,
    modifier: Modifier = Modifier){
    // Each of the three sheets gets its own state, created on every composition whether or not its
    // sheet is shown, so opening one sheet never disturbs another's expansion. With
    // skipPartiallyExpanded false, a sheet may first open half expanded before the user drags it
    // up.
    val communitySheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = false)
    val viewPermissionsSheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = false)
    val commentPermissionsSheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = false)

    // Held with rememberSaveable and TextFieldValue.Saver, so the typed text and its cursor or
    // selection survive recreation such as rotation. The field starts empty and is filled from the
    // title parameter by the LaunchedEffect below, not here.
    val titleInput = rememberSaveable(stateSaver = TextFieldValue.Saver) {
        mutableStateOf(TextFieldValue())
    }
    val bodyInput = rememberSaveable(stateSaver = TextFieldValue.Saver) {
        mutableStateOf(TextFieldValue())
    }
    // The last seed values applied to the fields, saved so that a restore does not apply them again.
    val appliedTitleSeed = rememberSaveable { mutableStateOf<String?>(null) }
    val appliedBodySeed = rememberSaveable { mutableStateOf<String?>(null) }

    // Applies the title on first composition and again whenever the caller passes a different
    // title, but not again after a restore with the same seed. A field whose text already matches
    // is left alone. Replacing it would build a new TextFieldValue and move the cursor back to the
    // start.
    LaunchedEffect(title) {
        if (appliedTitleSeed.value == title) return@LaunchedEffect
        appliedTitleSeed.value = title
        if (titleInput.value.text != title) {
            titleInput.value = TextFieldValue(title)
        }
    }

    // Follows the same seed rule as the title, with its own saved seed, so a change to only one of
    // title or body rewrites only that field. For example, if body changes from "a" to "b" while
    // the user has already typed "b", the new seed is recorded but the field and its cursor are
    // kept.
    LaunchedEffect(body) {
        if (appliedBodySeed.value == body) return@LaunchedEffect
        appliedBodySeed.value = body
        if (bodyInput.value.text != body) {
            bodyInput.value = TextFieldValue(body)
        }
    }

    // The outer Box lets the dialogs and sheets below be drawn over the editor column, and gives
    // the AlertDialog a scope to align itself to the centre.
    Box(modifier = modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize()) {
            // A fixed 48 dp top bar with a small shadow separating it from the coloured header
            // below.
            Surface(
                modifier = Modifier.height(48.dp),
                color = Color.White,
                tonalElevation = 0.dp,
                shadowElevation = 2.dp
            ){
                // Cancel sits at the start and send at the end, while the weighted middle Row
                // takes all remaining width so the icon and title are centred between the two
                // buttons.
                Row(
                    modifier = Modifier.background(color = Color.White).fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ){
                    // Only reports the request; whether a confirmation appears is decided by the
                    // caller through showCancelDialog.
                    TextButton(
                        onClick = onCancelRequested
                    ){
                        Text(
                            text = stringResource(android.R.string.cancel),
                            color = brandingColor,
                            fontSize = 17.sp
                        )
                    }
                    Row(
                        modifier = Modifier.weight(1f).fillMaxHeight(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ){
                        // The icon is fixed at 18 dp wide and tinted with the blog content colour
                        // rather than the branding colour used by the buttons.
                        Icon(
                            painter = painterResource(R.drawable.thrive_type_blog),
                            contentDescription = stringResource(R.string.ThriveItemTypeBlog),
                            modifier = Modifier.width(18.dp),
                            tint = ThriveColors.content_blog
                        )
                        Spacer(modifier = Modifier.width(6.dp))
                        // Cut to one line with an ellipsis so a long localized title cannot push
                        // the send button off the bar.
                        Text(
                            text = stringResource(R.string.ThriveBlogEditTitle),
                            color = Color.Black,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.SemiBold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                    // Enabled only when both texts contain a non-whitespace character; a title of
                    // three spaces, for example, keeps it disabled. It sends the plain strings
                    // read at click time, without cursor or selection.
                    TextButton(
                        onClick = { onSend(titleInput.value.text, bodyInput.value.text) },
                        enabled = titleInput.value.text.isNotBlank() && bodyInput.value.text.isNotBlank()
                    ){
                        Text(
                            text = stringResource(R.string.ThriveBlogComposeSend),
                            color = brandingColor,
                            fontSize = 17.sp
                        )
                    }
                }
            }
            // The header area is painted in the branding colour and holds the title, permissions
            // and community rows; the white body surface is its last child.
            Column(
                modifier = Modifier.background(color = brandingColor).fillMaxWidth()
            ) {
                Spacer(modifier = Modifier.height(16.dp))
                // Labels in the header use the inverse palette because they sit on the branding
                // colour, not on white.
                Text(
                    text = stringResource(R.string.ThriveBlogComposeTitleLabel),
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = ThriveColors.tertiary_inverse,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 18.sp
                )
                // A bare BasicTextField is used so the title blends into the coloured header
                // without an outline. Every edit replaces titleInput, which also refreshes the
                // send button's enabled state.
                BasicTextField(
                    value = titleInput.value,
                    onValueChange = { titleInput.value = it },
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .padding(bottom = 16.dp)
                        .fillMaxWidth(),
                    textStyle = LocalTextStyle.current.copy(
                        color = ThriveColors.primary_inverse,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 25.sp
                    ),
                    cursorBrush = SolidColor(ThriveColors.primary_inverse),
                    decorationBox = { innerTextField ->
                        if (titleInput.value.text.isEmpty()) {
                            // The placeholder is drawn only while the text is empty and is laid
                            // out before innerTextField, so the real text and cursor draw over it.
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
                // A half-transparent divider separates the title from the permission row.
                HorizontalDivider(
                    modifier = Modifier.alpha(0.5f),
                    thickness = 1.dp,
                    color = ThriveColors.quaternary_inverse
                )
                // Two columns of equal weight each split the row in half, with a label above a
                // tag.
                Row(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .padding(top = 8.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = stringResource(R.string.ThriveBlogComposeViewPermissions),
                            color = ThriveColors.tertiary_inverse,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium,
                            lineHeight = 18.sp
                        )
                        // The tag's label shows the current choice and its tap asks the caller to
                        // open the matching sheet. The when is an exhaustive expression over the
                        // enum, so adding a value makes this and the sheet's list fail to compile
                        // until a label is given.
                        ThriveClickableTag(
                            label = when (viewPermissions) {
                                ThriveBlogViewPermissions.Public ->
                                    stringResource(R.string.ThriveBlogViewPermissionPublic)
                                ThriveBlogViewPermissions.Authenticated ->
                                    stringResource(R.string.ThriveBlogViewPermissionAuthenticated)
                                ThriveBlogViewPermissions.MembersOnly ->
                                    stringResource(R.string.ThriveBlogViewPermissionMembersOnly)
                            },
                            onClicked = onViewPermissionsRequested,
                            iconId = R.drawable.thrive_indicator_down,
                            backgroundColor = ThriveColors.primary
                        )
                    }
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = stringResource(R.string.ThriveBlogComposeCommentPermissions),
                            color = ThriveColors.tertiary_inverse,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium,
                            lineHeight = 18.sp
                        )
                        // Same pattern as the view-permission tag, covering the two comment
                        // options.
                        ThriveClickableTag(
                            label = when (commentPermissions) {
                                ThriveBlogCommentPermissions.MembersOnly ->
                                    stringResource(R.string.ThriveBlogCommentPermissionMembersOnly)
                                ThriveBlogCommentPermissions.NoComments ->
                                    stringResource(R.string.ThriveBlogCommentPermissionNoComments)
                            },
                            onClicked = onCommentPermissionsRequested,
                            iconId = R.drawable.thrive_indicator_down,
                            backgroundColor = ThriveColors.primary
                        )
                    }
                }
                HorizontalDivider(
                    modifier = Modifier.alpha(0.5f),
                    color = ThriveColors.quaternary_inverse
                )
                // The community label sits under the permission row, with top padding instead of a
                // spacer.
                Text(
                    text = stringResource(R.string.ThriveBlogCommunityLabel),
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .padding(top = 8.dp),
                    color = ThriveColors.tertiary_inverse,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 18.sp
                )
                // Scrolls sideways so the spinner plus a long community name can be wider than the
                // screen.
                Row(
                    modifier = Modifier
                        .horizontalScroll(rememberScrollState())
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The spinner is shown beside the community tag, not instead of it, while the
                    // caller is loading communities.
                    if (showCommunitiesLoading) {
                        // It is kept to 16 dp so it fits the height of a tag, with white on a
                        // tertiary track to show against the branding colour.
                        CircularProgressIndicator(
                            modifier = Modifier
                                .padding(bottom = 8.dp)
                                .size(16.dp),
                            color = Color.White,
                            trackColor = ThriveColors.tertiary_inverse
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                    }
                    // At most one community is shown. A set community gets a removable tag that
                    // passes that same community to onCommunityDeleted; otherwise an add tag asks
                    // the caller to open the choice sheet.
                    if (community != null) {
                        ThriveRemovableTag(
                            label = community.communityName,
                            onClicked = { onCommunityDeleted(community) }
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                    } else {
                        ThriveAddTag(
                            label = stringResource(R.string.ThriveDiscussionComposeAddCommunityButton),
                            onClick = onAddCommunityRequested
                        )
                    }
                }
                // As the last child of the header column, this surface takes the remaining height.
                // Only its top corners are rounded, so it reads as a sheet lying over the header.
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp),
                    color = Color.White,
                    shadowElevation = 4.dp
                ) {
                    // Both border colours are transparent, so only the white surface shows around
                    // the text. Like the title, every edit replaces bodyInput and so updates the
                    // send button.
                    OutlinedTextField(
                        value = bodyInput.value,
                        onValueChange = { bodyInput.value = it },
                        modifier = Modifier.fillMaxSize(),
                        textStyle = TextStyle(
                            color = ThriveColors.primary,
                            fontSize = 17.sp,
                            lineHeight = 22.sp
                        ),
                        placeholder = { Text("Enter your blog post here") },
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedContainerColor = Color.White,
                            unfocusedContainerColor = Color.White,
                            focusedBorderColor = Color.Transparent,
                            unfocusedBorderColor = Color.Transparent,
                            disabledBorderColor = Color.White
                        )
                    )
                }
            }
        }
        // This if/else-if chain draws at most one overlay, and a flag earlier in the chain hides
        // later ones that are also set. With showLoadingDialog and showCancelDialog both true, for
        // example, only the spinner appears.
        if (showLoadingDialog) {
            // Back press, outside taps and onDismissRequest all do nothing, so the dialog stays
            // until the caller clears showLoadingDialog.
            Dialog(
                onDismissRequest = { },
                properties = DialogProperties(
                    dismissOnBackPress = false,
                    dismissOnClickOutside = false
                )
            ) {
                Box(
                    modifier = Modifier
                        .size(100.dp)
                        .background(Color.White, shape = RoundedCornerShape(8.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    // A 100 dp white rounded box centres the spinner, tinted with the branding
                    // colour.
                    CircularProgressIndicator(color = brandingColor)
                }
            }
        }
        else if (showCancelDialog) {
            // With an empty onDismissRequest, back and outside taps do nothing; only the two
            // buttons report a choice, and the caller must clear showCancelDialog to close it.
            AlertDialog(
                modifier = Modifier.align(Alignment.Center),
                onDismissRequest = { },
                confirmButton = {
                    TextButton(onClick = onCancelConfirmed) {
                        Text(
                            stringResource(R.string.ThriveCancelEditingYes),
                            color = brandingColor
                        )
                    }
                },
                dismissButton = {
                    TextButton(onClick = onCancelDialogDismissed) {
                        Text(
                            stringResource(R.string.ThriveCancelEditingNo),
                            color = brandingColor
                        )
                    }
                },
                icon = {
                    Icon(
                        painter = painterResource(R.drawable.thrive_type_blog),
                        contentDescription = null
                    )
                },
                title = { Text("Cancel Editing?") },
                text = { Text("Are you sure you want to discard your changes?") },
                containerColor = Color.White
            )
        }
        else if (showCommunityChoices && communityChoices.isNotEmpty()) {
            // Shown only when the list is non-empty. If showCommunityChoices is true but there are
            // no choices, the chain moves on to test the two permission flags instead.
            ModalBottomSheet(
                onDismissRequest = onCommunityListDismissed,
                sheetState = communitySheetState
            ) {
                // The sheet content scrolls vertically, so a long list of communities stays
                // reachable inside the sheet.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState())) {
                    Text("Post to Which Community?",
                        modifier = Modifier.padding(16.dp).fillMaxWidth(),
                        fontWeight = FontWeight.Medium)
                    HorizontalDivider(color = ThriveColors.divider)
                    // A tap only calls onCommunityAdded; the sheet stays open until the caller
                    // clears showCommunityChoices or the user dismisses it, which calls
                    // onCommunityListDismissed.
                    communityChoices.forEach {
                            option ->
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // minimumInteractiveComponentSize keeps each row tall enough to tap
                            // even when its name is short.
                            Text(
                                text = option.communityName,
                                modifier = Modifier
                                    .padding(horizontal = 16.dp)
                                    .minimumInteractiveComponentSize()
                                    .fillMaxWidth()
                                    .clickable(
                                        onClick = { onCommunityAdded(option) }
                                    ),
                        )
                    }
                    // Dividers go only between rows: none is drawn after an entry that equals the
                    // list's last element.
                    if (option != communityChoices.last()) {
                        HorizontalDivider(color = ThriveColors.divider)
                    } }
                }
            }
        }
        else if (showViewPermissionsChoices) {
            // Lists every enum entry in declaration order, so the order of options here follows
            // the enum.
            ModalBottomSheet(
                onDismissRequest = onViewPermissionsListDismissed,
                sheetState = viewPermissionsSheetState
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState())
                ) {
                    // Reuses the view-permission label as the sheet heading.
                    Text(
                        text = stringResource(R.string.ThriveBlogComposeViewPermissions),
                        modifier = Modifier
                            .padding(16.dp)
                            .fillMaxWidth(),
                        fontWeight = FontWeight.Medium
                    )
                    HorizontalDivider(color = ThriveColors.divider)
                    ThriveBlogViewPermissions.entries.forEach { option ->
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // A tap reports the dismissal first and then the selection, so the
                            // caller hears that the sheet closed before the new value arrives.
                            Text(
                                text = when (option) {
                                    ThriveBlogViewPermissions.Public -> stringResource(R.string.ThriveBlogViewPermissionPublic)
                                    ThriveBlogViewPermissions.Authenticated -> stringResource(R.string.ThriveBlogViewPermissionAuthenticated)
                                    ThriveBlogViewPermissions.MembersOnly -> stringResource(R.string.ThriveBlogViewPermissionMembersOnly)
                                },
                                modifier = Modifier
                                    .padding(horizontal = 16.dp)
                                    .minimumInteractiveComponentSize()
                                    .fillMaxWidth()
                                    .clickable(
                                        onClick = {
                                            onViewPermissionsListDismissed()
                                            onViewPermissionsSelected(option)
                                        }
                                    ),
                            )
                        }
                        // Enum entries are all distinct, so exactly the final entry has no divider
                        // after it.
                        if (option != ThriveBlogViewPermissions.entries.last()) {
                            HorizontalDivider(color = ThriveColors.divider)
                        }
                    }
                }
            }
        }
        else if (showCommentPermissionsChoices) {
            // Mirrors the view-permission sheet for the comment options, opened by
            // showCommentPermissionsChoices and closed through onCommentPermissionsListDismissed.
            ModalBottomSheet(
                onDismissRequest = onCommentPermissionsListDismissed,
                sheetState = commentPermissionsSheetState
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState())
                ) {
                    Text(
                        text = stringResource(R.string.ThriveBlogComposeCommentPermissions),
                        modifier = Modifier
                            .padding(16.dp)
                            .fillMaxWidth(),
                        fontWeight = FontWeight.Medium
                    )
                    HorizontalDivider(color = ThriveColors.divider)
                    ThriveBlogCommentPermissions.entries.forEach { option ->
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // A tap uses the same order as the view sheet: dismiss first, then
                            // select the option.
                            Text(
                                text = when (option) {
                                    ThriveBlogCommentPermissions.MembersOnly -> stringResource(R.string.ThriveBlogCommentPermissionMembersOnly)
                                    ThriveBlogCommentPermissions.NoComments -> stringResource(R.string.ThriveBlogCommentPermissionNoComments)
                                },
                                modifier = Modifier
                                    .padding(horizontal = 16.dp)
                                    .minimumInteractiveComponentSize()
                                    .fillMaxWidth()
                                    .clickable(
                                        onClick = {
                                            onCommentPermissionsListDismissed()
                                            onCommentPermissionsSelected(option)
                                        }
                                    ),
                            )
                        }
                        // As in the other sheet, every row except the last gets a divider below
                        // it.
                        if (option != ThriveBlogCommentPermissions.entries.last()) {
                            HorizontalDivider(color = ThriveColors.divider)
                        }
                    }
                }
            }
        }
    }
}

/**
 * The preview renders with sample data and no-op callbacks.
 */
@Preview(showBackground = true)
@Composable
private fun Preview(){
    // The selected community matches the first choice in key and name.
    val community = ThriveCommunity(
        communityKey = "1",
        communityName = "Community Choice 1")
    // Five choices are enough to fill the sheet if showCommunityChoices is turned on.
    val communityChoices = listOf(
        ThriveCommunity(
            communityKey = "1",
            communityName = "Community Choice 1"),
        ThriveCommunity(
            communityKey = "2",
            communityName = "Community Choice 2"),
        ThriveCommunity(
            communityKey = "3",
            communityName = "Community Choice 3"),
        ThriveCommunity(
            communityKey = "4",
            communityName = "Community Choice 4"),
        ThriveCommunity(
            communityKey = "5",
            communityName = "Community Choice 5"))
    val viewPermissions = ThriveBlogViewPermissions.Public
    val commentPermissions = ThriveBlogCommentPermissions.MembersOnly

    // Every flag is false, so no dialog or sheet is drawn; set one flag to preview that overlay.
    // The title and body seeds fill the fields through the LaunchedEffect blocks.
    ThriveBlogEditScreen(
        title = "Test Title",
        body = "This is a test blog post.",
        community = community,
        communityChoices = communityChoices,
        viewPermissions = viewPermissions,
        commentPermissions = commentPermissions,
        showCancelDialog = false,
        showLoadingDialog = false,
        showCommunitiesLoading = false,
        showCommunityChoices = false,
        showViewPermissionsChoices = false,
        showCommentPermissionsChoices = false,
        onSend = { _, _ -> },
        onCancelRequested = { },
        onCancelConfirmed = { },
        onCancelDialogDismissed = { },
        onAddCommunityRequested = { },
        onCommunityAdded = { },
        onCommunityDeleted = { },
        onCommunityListDismissed = { },
        onViewPermissionsRequested = { },
        onViewPermissionsSelected = { },
        onViewPermissionsListDismissed = { },
        onCommentPermissionsRequested = { },
        onCommentPermissionsSelected = { },
        onCommentPermissionsListDismissed = { },
        brandingColor = ThriveColors.fakeBrandingColor)
}
