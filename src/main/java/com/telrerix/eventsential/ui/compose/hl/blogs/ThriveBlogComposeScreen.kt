/*
 * Renders a blog-post compose screen: a white bar with cancel and send buttons, a header in the
 * branding color holding the title field, two permission pickers and the community tags, and a
 * white body text field filling the rest. Only the title and body text live here, in saveable
 * local state, and they leave the screen only through onSend. Everything else is passed in by the
 * caller: the selected communities, the permissions and every show flag. Each user action is
 * reported back through a callback, so the caller decides what changes. At most one overlay is
 * drawn at a time, picked by an if/else chain in a fixed priority.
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
import com.telrerix.eventsential.model.hl.ThriveBlogCommentPermissions
import com.telrerix.eventsential.model.hl.ThriveBlogViewPermissions
import com.telrerix.eventsential.model.hl.ThriveCommunity
import com.telrerix.eventsential.ui.compose.hl.component.ThriveAddTag
import com.telrerix.eventsential.ui.compose.hl.component.ThriveClickableTag
import com.telrerix.eventsential.ui.compose.hl.component.ThriveRemovableTag
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

import java.util.UUID

/**
 * None of the show flags or lists is changed here. An overlay stays on screen until the caller
 * recomposes with its flag cleared, usually in response to the matching dismissed, confirmed or
 * selected callback.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ThriveBlogComposeScreen(
    postToCommunities: List<ThriveCommunity>,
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
    onCancelDialogDismissed:() -> Unit,
    onAddCommunityRequested: () -> Unit,
    onCommunityAdded: (ThriveCommunity) -> Unit,
    onCommunityDeleted: (ThriveCommunity) -> Unit,
    onCommunityListDismissed: () -> Unit,
    onViewPermissionsRequested: () -> Unit,
    onViewPermissionsSelected: (ThriveBlogViewPermissions) -> Unit,
    onViewPermissionsListDismissed: () -> Unit,
    onCommentPermissionsRequested: () -> Unit,
    onCommentPermissionsSelected: (ThriveBlogCommentPermissions) -> Unit,
    onCommentPermissionsListDismissed: () -> Unit,

    brandingColor: Color,
    modifier: Modifier = Modifier
) {
    // Held as a MutableState and read through .value rather than by delegation.
    // TextFieldValue.Saver stores the text together with its selection and composition, so both
    // survive recreation of the activity.
    var title =
        rememberSaveable(stateSaver = TextFieldValue.Saver) { mutableStateOf(TextFieldValue()) }

    // Body text of the post. It is kept the same way as the title so the draft survives
    // recreation, and it is read only when Send is enabled or pressed.
    var content =
        rememberSaveable(stateSaver = TextFieldValue.Saver) { mutableStateOf(TextFieldValue()) }

    // The three sheet states are remembered unconditionally on every composition, not inside their
    // branches. This keeps each state across frames whichever overlay is showing, and gives each
    // sheet its own independent open and close animation.
    val communitySheetState = rememberModalBottomSheetState()
    val viewPermissionsSheetState = rememberModalBottomSheetState()
    val commentPermissionsSheetState = rememberModalBottomSheetState()

    // The Box lets the dialogs and sheets below draw on top of the main Column. TopStart alignment
    // keeps the Column pinned to the corner.
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = modifier
            .fillMaxSize()
    ) {
        // The Column stacks the nav bar, the branded header and the body Surface in that order.
        // The body Surface is last and fills whatever height remains.
        Column (
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .fillMaxSize()
        ) {
            // Nav bar
            Surface(
                color = Color.White,
                shadowElevation = 2.dp,
                modifier = Modifier
                    .height(48.dp)
            ) {
                // The middle Row gets weight(1f), so it takes all width left after the two
                // buttons. That centers the icon and title between Cancel and Send whatever their
                // text widths.
                Row (
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                    modifier = Modifier
                        .background(Color.White)
                        .fillMaxWidth()
                ) {
                    // Pressing Cancel only reports a request and discards nothing. The discard
                    // prompt appears only if the caller then sets showCancelDialog.
                    TextButton(
                        onClick = onCancelRequested
                    ) {
                        // android.R.string.cancel is the platform's own localized "Cancel". It is
                        // shown in the branding color to match Send.
                        Text(
                            text = stringResource(android.R.string.cancel),
                            color = brandingColor,
                            fontSize = 17.sp
                        )
                    }
                    Row (
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                    ) {
                        // The blog-type icon is tinted with a fixed theme color, not
                        // brandingColor. Its width is fixed at 18dp next to a 6dp gap.
                        Icon(
                            painter = painterResource(R.drawable.thrive_type_blog),
                            tint = ThriveColors.content_blog,
                            contentDescription = stringResource(R.string.ThriveItemTypeBlog),
                            modifier = Modifier
                                .width(18.dp)
                        )
                        Spacer(Modifier.width(6.dp))
                        // The screen title is limited to one line and ellipsized, so a long
                        // translation cannot push the two buttons out of the 48dp bar.
                        Text(
                            text = stringResource(R.string.ThriveBlogComposeTitle),
                            color = Color.Black,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.SemiBold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                    // Reading title.value and content.value here makes the button recompose on
                    // every keystroke. It is enabled only when both texts contain a non-whitespace
                    // character, so a title of three spaces keeps Send disabled. onSend receives
                    // the raw, untrimmed strings.
                    TextButton(
                        onClick = { onSend(title.value.text, content.value.text) },
                        enabled = (title.value.text.isNotBlank() && content.value.text.isNotBlank())
                    ) {
                        // Send uses the same 17sp branding-color style as Cancel. When the button
                        // is disabled, TextButton does not invoke onClick, even though this Text
                        // keeps its explicit color.
                        Text(
                            text = stringResource(R.string.ThriveBlogComposeSend),
                            color = brandingColor,
                            fontSize = 17.sp
                        )
                    }
                }
            }

            // Community and Content Selection
            Column (
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .background(brandingColor)
                    .fillMaxWidth()
            ) {
                // Title
                Spacer(Modifier.height(16.dp))
                // Field caption in the tertiary inverse color. Its 13sp size and 18sp line height
                // are repeated by the other captions in this header.
                Text(
                    text = stringResource(R.string.ThriveBlogComposeTitleLabel),
                    color = ThriveColors.tertiary_inverse,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 18.sp,
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                )
                // BasicTextField is used instead of TextField so the title has no container or
                // indicator and sits directly on the branded background. The style copies
                // LocalTextStyle and overrides only the color, size, weight and line height.
                BasicTextField(
                    value = title.value,
                    textStyle = LocalTextStyle.current.copy(
                        color = ThriveColors.primary_inverse,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 25.sp
                    ),
                    cursorBrush = SolidColor(ThriveColors.primary_inverse),
                    onValueChange = { title.value = it },
                    decorationBox = { innerTextField ->
                        if (title.value.text.isEmpty()) {
                            // The placeholder appears only while the text is empty, not merely
                            // blank, so typing one space hides it. innerTextField() is still
                            // called afterwards, so the cursor draws on top of the placeholder.
                            // The placeholder's size, weight and line height match the field's, so
                            // the text does not shift when typing starts.
                            Text(
                                text = "Enter a title here",
                                color = ThriveColors.quaternary_inverse,
                                fontSize = 20.sp,
                                fontWeight = FontWeight.Medium,
                                lineHeight = 25.sp
                            )
                        }
                        innerTextField()
                    },
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .padding(bottom = 16.dp)
                        .fillMaxWidth()
                )
                // Half-alpha divider between the title and the permission pickers. The same style
                // is repeated below the pickers.
                HorizontalDivider(
                    color = ThriveColors.quaternary_inverse,
                    modifier = Modifier
                        .alpha(0.5f)
                )

                // View Permissions and Comment Permissions
                Row (
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .padding(top = 8.dp)
                        .fillMaxWidth()
                ) {
                    // View Permissions
                    Column (
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                        modifier = Modifier
                            .weight(1.0f)
                    ) {
                        // Caption above the view-permission picker. Its style matches the title
                        // caption.
                        Text(
                            text = stringResource(R.string.ThriveBlogComposeViewPermissions),
                            color = ThriveColors.tertiary_inverse,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium,
                            lineHeight = 18.sp
                        )
                        // The when is an expression on an enum with no else branch, so the
                        // compiler requires every value to be handled. Adding a
                        // ThriveBlogViewPermissions value breaks compilation here and in the view
                        // sheet until both mappings get a label.
                        val vLabel = when (viewPermissions) {
                            ThriveBlogViewPermissions.Public -> stringResource(R.string.ThriveBlogViewPermissionPublic)
                            ThriveBlogViewPermissions.Authenticated -> stringResource(R.string.ThriveBlogViewPermissionAuthenticated)
                            ThriveBlogViewPermissions.MembersOnly -> stringResource(R.string.ThriveBlogViewPermissionMembersOnly)
                        }
                        // The tag only forwards the click to onViewPermissionsRequested. The sheet
                        // opens once the caller sets showViewPermissionsChoices.
                        ThriveClickableTag(
                            label = vLabel,
                            iconId = R.drawable.thrive_indicator_down,
                            backgroundColor = ThriveColors.primary,
                            onClicked = onViewPermissionsRequested
                        )
                    }
                    // Comment Permissions
                    Column (
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                        modifier = Modifier
                            .weight(1.0f)
                    ) {
                        // Caption for the comment-permission picker. Both picker columns use
                        // weight(1f), so they split the row width equally.
                        Text(
                            text = stringResource(R.string.ThriveBlogComposeCommentPermissions),
                            color = ThriveColors.tertiary_inverse,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium,
                            lineHeight = 18.sp
                        )
                        // This is also exhaustive over ThriveBlogCommentPermissions, and it
                        // mirrors the mapping in the comment sheet. Keep the two in step when
                        // values change.
                        val cLabel = when (commentPermissions) {
                            ThriveBlogCommentPermissions.MembersOnly -> stringResource(R.string.ThriveBlogCommentPermissionMembersOnly)
                            ThriveBlogCommentPermissions.NoComments -> stringResource(R.string.ThriveBlogCommentPermissionNoComments)
                        }
                        // Same pattern as the view picker: tapping only calls
                        // onCommentPermissionsRequested, and the sheet depends on
                        // showCommentPermissionsChoices.
                        ThriveClickableTag(
                            label = cLabel,
                            iconId = R.drawable.thrive_indicator_down,
                            backgroundColor = ThriveColors.primary,
                            onClicked = onCommentPermissionsRequested
                        )
                    }
                }
                // Divider separating the permission pickers from the communities row below.
                HorizontalDivider(
                    color = ThriveColors.quaternary_inverse,
                    modifier = Modifier
                        .alpha(0.5f)
                )

                // Communities selection
                Text(
                    text = stringResource(R.string.ThriveBlogCommunitiesLabel),
                    color = ThriveColors.tertiary_inverse,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 18.sp,
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .padding(top = 8.dp)
                )

                // The row scrolls horizontally, so any number of community tags fits without
                // wrapping. Its own scroll state is remembered here, within this composition.
                Row (
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .horizontalScroll(rememberScrollState())
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth()
                ) {
                    // While communities load, a small white spinner is shown ahead of the tags.
                    // The existing tags stay visible and usable next to it.
                    if (showCommunitiesLoading) {
                        // The 8dp bottom padding shifts the 16dp spinner within the vertically
                        // centered row.
                        CircularProgressIndicator(
                            color = Color.White,
                            trackColor = ThriveColors.tertiary_inverse,
                            modifier = Modifier
                                .padding(bottom = 8.dp)
                                .size(16.dp)
                        )
                        Spacer(Modifier.width(8.dp))
                    }
                    // Each selected community becomes a removable tag. Its callback captures that
                    // specific community, so onCommunityDeleted receives the exact item the user
                    // removed.
                    postToCommunities.forEach { community ->
                        ThriveRemovableTag(
                            community.communityName,
                            { onCommunityDeleted(community) }
                        )
                        // The 8dp spacer follows every tag, including the last, so the add tag
                        // keeps the same gap.
                        Spacer(Modifier.width(8.dp))
                    }
                    // The add tag appears only when fewer than two communities are selected and at
                    // least one choice is not already in postToCommunities, as judged by
                    // List.contains. With 1 of 5 choices selected it shows. With 2 selected it is
                    // hidden. An empty communityChoices makes all{} return true, which also hides
                    // it.
                    if (postToCommunities.size < 2 && !communityChoices.all { postToCommunities.contains(it) }) {
                        // With exactly one community selected the label offers a crosspost; with
                        // none it offers to add a community. Both labels come from the
                        // discussion-compose string resources.
                        val label = if (postToCommunities.size == 1) {
                            stringResource(R.string.ThriveDiscussionComposeCrosspostButton)
                        } else {
                            stringResource(R.string.ThriveDiscussionComposeAddCommunityButton)
                        }
                        // The tag only requests the picker, and the sheet opens once the caller
                        // sets showCommunityChoices.
                        ThriveAddTag(label, onClick = onAddCommunityRequested)
                    }
                }
            }

            // The white body sheet has 12dp rounded top corners and a 4dp shadow, so it appears to
            // rise over the branded header. fillMaxSize takes the remaining height of the Column.
            Surface(
                color = Color.White,
                shadowElevation = 4.dp,
                shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp),
                modifier = Modifier
                    .fillMaxSize()
            ) {
                // A Material TextField is styled to look bare. The container colors are set to
                // white and the focused, unfocused and disabled indicators to transparent, so only
                // the text and the branding-color cursor show. imePadding keeps the field's
                // content clear of the on-screen keyboard.
                TextField(
                    value = content.value,
                    onValueChange = { content.value = it },
                    textStyle = TextStyle(
                        color = ThriveColors.primary,
                        fontSize = 17.sp,
                        lineHeight = 22.sp
                    ),
                    placeholder = {
                        Text("Enter your post here")
                    },
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = Color.White,
                        unfocusedContainerColor = Color.White,
                        cursorColor = brandingColor,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                        disabledIndicatorColor = Color.Transparent
                    ),
                    modifier = Modifier
                        .fillMaxSize()
                        .imePadding()
                )
            }
        }

        // Only the first true flag in this chain draws an overlay. The loading dialog therefore
        // wins even if showCancelDialog is also true, and the sheets appear only when no dialog is
        // requested.
        if (showLoadingDialog) {
            // An empty onDismissRequest, together with back-press and outside-tap dismissal turned
            // off, means the user cannot close this dialog. It goes away only when the caller
            // clears showLoadingDialog.
            Dialog(
                onDismissRequest = {},
                properties = DialogProperties(
                    dismissOnBackPress = false,
                    dismissOnClickOutside = false
                )
            ) {
                // A 100dp white rounded square holds a centered spinner in the branding color.
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier
                        .size(100.dp)
                        .background(Color.White, RoundedCornerShape(8.dp))
                ) {
                    CircularProgressIndicator(color = brandingColor)
                }
            }
        } else if (showCancelDialog) {
            // onDismissRequest is empty, so back presses and outside taps leave the prompt open.
            // The user must pick one of the two buttons, each of which only reports the choice to
            // the caller. The icon has a null contentDescription and is skipped by accessibility
            // services.
            AlertDialog(
                containerColor = Color.White,
                icon = {
                    Icon(
                        painter = painterResource(R.drawable.thrive_type_blog),
                        contentDescription = null
                    )
                },
                title = {
                    Text("Discard this post?")
                },
                text = {
                    Text("Your changes will be lost.")
                },
                onDismissRequest = {},
                dismissButton = {
                    TextButton(onClick = onCancelDialogDismissed) {
                        // The "no" choice reports onCancelDialogDismissed. The draft is kept, and
                        // the caller is expected to clear showCancelDialog.
                        Text(
                            text = stringResource(R.string.ThriveCancelEditingNo),
                            color = brandingColor
                        )
                    }
                },
                confirmButton = {
                    TextButton(onClick = onCancelConfirmed) {
                        // The "yes" choice reports onCancelConfirmed, and what discarding means is
                        // left to the caller.
                        Text(
                            text = stringResource(R.string.ThriveCancelEditingYes),
                            color = brandingColor
                        )
                    }
                },
                modifier = Modifier.align(Alignment.Center)
            )
        } else if (showCommunityChoices && communityChoices.any()) {
            // This sheet is drawn only if communityChoices is non-empty. When showCommunityChoices
            // is true but the list is empty, this branch is skipped and the chain goes on to test
            // the two permission flags.
            ModalBottomSheet(
                onDismissRequest = onCommunityListDismissed,
                sheetState = communitySheetState
            ) {
                // The Column scrolls vertically, so a long list of choices stays reachable inside
                // the sheet.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState())
                ) {
                    Text(
                        text = "Post to Which Community?",
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier
                            .padding(16.dp)
                            .fillMaxWidth()
                    )
                    HorizontalDivider(
                        color = ThriveColors.divider
                    )
                    // Every choice is listed, including ones already selected. Tapping a row
                    // reports onCommunityAdded without calling onCommunityListDismissed, so the
                    // sheet stays open unless the caller clears the flag.
                    communityChoices.forEach { community ->
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top,
                            modifier = Modifier
                        ) {
                            // minimumInteractiveComponentSize gives each name at least the
                            // Material minimum touch target. fillMaxWidth lets the whole row width
                            // take the tap.
                            Text(
                                text = community.communityName,
                                modifier = Modifier
                                    .padding(horizontal = 16.dp)
                                    .minimumInteractiveComponentSize()
                                    .fillMaxWidth()
                                    .clickable { onCommunityAdded(community) }
                            )
                        }
                        // A divider separates consecutive rows. It is skipped after the row equal
                        // to the last list element, so there is no trailing line.
                        if (community != communityChoices.last()) {
                            HorizontalDivider(
                                color = ThriveColors.divider
                            )
                        }
                    }
                }
            }
        } else if (showViewPermissionsChoices) {
            // This sheet is reached only when neither dialog is showing and the community sheet
            // did not qualify. Swiping it away or tapping the scrim reports
            // onViewPermissionsListDismissed.
            ModalBottomSheet(
                onDismissRequest = onViewPermissionsListDismissed,
                sheetState = viewPermissionsSheetState
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState())
                ) {
                    Text(
                        text = stringResource(R.string.ThriveBlogComposeViewPermissions),
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier
                            .padding(16.dp)
                            .fillMaxWidth()
                    )
                    HorizontalDivider(
                        color = ThriveColors.divider
                    )
                    // Rows follow the enum's declaration order from entries, one row per value.
                    // The list therefore grows automatically when a value is added, once it has a
                    // label below.
                    ThriveBlogViewPermissions.entries.forEach { v ->
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // This mapping duplicates the one used for the picker's tag label.
                            // Both must give a value the same string for the tag and the sheet to
                            // agree.
                            val label = when (v) {
                                ThriveBlogViewPermissions.Public -> stringResource(R.string.ThriveBlogViewPermissionPublic)
                                ThriveBlogViewPermissions.Authenticated -> stringResource(R.string.ThriveBlogViewPermissionAuthenticated)
                                ThriveBlogViewPermissions.MembersOnly -> stringResource(R.string.ThriveBlogViewPermissionMembersOnly)
                            }
                            Text(
                                text = label,
                                modifier = Modifier
                                    .padding(horizontal = 16.dp)
                                    .minimumInteractiveComponentSize()
                                    .fillMaxWidth()
                                    .clickable {
                                        // Dismissal is reported before the selection, so the
                                        // caller sees onViewPermissionsListDismissed and then
                                        // onViewPermissionsSelected(v), both from the same tap.
                                        onViewPermissionsListDismissed()
                                        onViewPermissionsSelected(v)
                                    }
                            )
                        }
                        // No divider is drawn under the last enum value.
                        if (v != ThriveBlogViewPermissions.entries.last()) {
                            HorizontalDivider(
                                color = ThriveColors.divider
                            )
                        }
                    }

                }
            }
        } else if (showCommentPermissionsChoices) {
            // This is the last branch of the chain. It shows only when none of the dialogs or
            // sheets above was chosen.
            ModalBottomSheet(
                onDismissRequest = onCommentPermissionsListDismissed,
                sheetState = commentPermissionsSheetState
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState())
                ) {
                    Text(
                        text = stringResource(R.string.ThriveBlogComposeCommentPermissions),
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier
                            .padding(16.dp)
                            .fillMaxWidth()
                    )
                    HorizontalDivider(
                        color = ThriveColors.divider
                    )
                    // One row per comment permission, in declaration order, mirroring the
                    // view-permission sheet.
                    ThriveBlogCommentPermissions.entries.forEach { c ->
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // This is the same label mapping as the comment tag in the header, so
                            // both need updating together.
                            val label = when (c) {
                                ThriveBlogCommentPermissions.MembersOnly -> stringResource(R.string.ThriveBlogCommentPermissionMembersOnly)
                                ThriveBlogCommentPermissions.NoComments -> stringResource(R.string.ThriveBlogCommentPermissionNoComments)
                            }
                            Text(
                                text = label,
                                modifier = Modifier
                                    .padding(horizontal = 16.dp)
                                    .minimumInteractiveComponentSize()
                                    .fillMaxWidth()
                                    .clickable {
                                        // As in the view sheet, the tap reports dismissal first
                                        // and the chosen value second.
                                        onCommentPermissionsListDismissed()
                                        onCommentPermissionsSelected(c)
                                    }
                            )
                        }
                        // A divider goes between rows, with none after the final entry.
                        if (c != ThriveBlogCommentPermissions.entries.last()) {
                            HorizontalDivider(
                                color = ThriveColors.divider
                            )
                        }
                    }

                }
            }
        }

    }
}

/**
 * Preview shows one selected community out of five choices, so the add tag reads as a crosspost.
 * All show flags are false, so no overlay is drawn.
 */
@Composable
@Preview(showBackground = true)
private fun Preview() {
    // The leading arguments are positional. The six booleans map in order to showCancelDialog,
    // showLoadingDialog, showCommunitiesLoading, showCommunityChoices, showViewPermissionsChoices
    // and showCommentPermissionsChoices. The callbacks are named no-ops.
    ThriveBlogComposeScreen(
        listOf(
            ThriveCommunity(
                communityKey = "1",
                communityName = "Community Choice 1"
            )
        ),
        listOf(
            ThriveCommunity(
                communityKey = "1",
                communityName = "Community Choice 1"
            ),
            ThriveCommunity(
                communityKey = "2",
                communityName = "Community Choice 2"
            ),
            ThriveCommunity(
                communityKey = "3",
                communityName = "Community Choice 3"
            ),
            ThriveCommunity(
                communityKey = "4",
                communityName = "Community Choice 4"
            ),
            ThriveCommunity(
                communityKey = "5",
                communityName = "Community Choice 5"
            )
        ),
        ThriveBlogViewPermissions.Public,
        ThriveBlogCommentPermissions.MembersOnly,
        false,
        false,
        false,
        false,
        false,
        false,
        onSend = {_, _ ->},
        onCancelRequested = {},
        onCancelConfirmed = {},
        onCancelDialogDismissed = {},
        onAddCommunityRequested = {},
        onCommunityAdded = {},
        onCommunityDeleted = {},
        onCommunityListDismissed = {},
        onViewPermissionsRequested = {},
        onViewPermissionsSelected = {},
        onViewPermissionsListDismissed = {},
        onCommentPermissionsRequested = {},
        onCommentPermissionsSelected = {},
        onCommentPermissionsListDismissed = {},
        brandingColor = ThriveColors.fakeBrandingColor
    )
}
