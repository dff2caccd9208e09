/*
 * Renders a small text button that shows the current comment permission with a down arrow, plus a
 * dropdown anchored to it that offers the two permission choices. The component holds no state of
 * its own. The caller owns both the expanded flag and the selected permission and learns of
 * changes only through the two callbacks. It must pass the new values back in before the label or
 * the menu will change. Picking an item first asks to close the menu and then reports the choice.
 */
package com.telrerix.eventsential.ui.compose.hl.blogs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.model.hl.ThriveBlogCommentPermissions
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

@Composable
fun ThriveBlogCommentPermissionActions(
    isActionsMenuExpanded: Boolean,
    selectedPermission: ThriveBlogCommentPermissions,
    onActionsMenuVisibilityChanged: (expand: Boolean) -> Unit,
    onPermissionSelected: (selection: ThriveBlogCommentPermissions) -> Unit,
) {
    // The Box sizes to its content and sits at the top end of the space it is given. The
    // DropdownMenu inside it positions itself relative to this Box.
    Box(
        modifier = Modifier.wrapContentSize(Alignment.TopEnd),
    ) {
        // The click does not flip any state here. It sends the inverse of the flag it was given,
        // so false asks to open the menu and true asks to close it.
        TextButton(
            onClick = {
                onActionsMenuVisibilityChanged(
                    !isActionsMenuExpanded
                )
            },
            modifier = Modifier.padding(horizontal = 16.dp),
        ) {
            // The when has no else branch, so every permission value needs its own label string
            // here.
            Text(
                text = when (selectedPermission) {
                    ThriveBlogCommentPermissions.MembersOnly -> stringResource(R.string.ThriveBlogCommentPermissionMembersOnly)
                    ThriveBlogCommentPermissions.NoComments -> stringResource(R.string.ThriveBlogCommentPermissionNoComments)
                },
                color = ThriveColors.primary_inverse,
                fontSize = 13.sp,
            )

            Spacer(modifier = Modifier.width(4.dp))

            // The null description keeps screen readers from announcing the arrow, since the label
            // text already carries the meaning.
            Icon(
                painter = painterResource(R.drawable.thrive_indicator_down),
                contentDescription = null,
                tint = ThriveColors.primary_inverse,
                modifier = Modifier.size(12.dp),
            )
        }

        // Visibility follows only isActionsMenuExpanded. A dismissal, such as tapping outside the
        // menu, only reports false.
        DropdownMenu(
            expanded = isActionsMenuExpanded,
            onDismissRequest = {
                onActionsMenuVisibilityChanged(
                    false
                )
            },
            modifier = Modifier.background(Color.White),
        ) {
            // Close is requested before the selection is reported, and both happen in the same
            // click.
            DropdownMenuItem(
                text = {
                    Text(
                        text = stringResource(R.string.ThriveBlogCommentPermissionMembersOnly),
                        color = ThriveColors.primary_dark,
                        fontSize = 13.sp,
                    )
                },
                onClick = {
                    onActionsMenuVisibilityChanged(
                        false
                    )

                    onPermissionSelected(
                        ThriveBlogCommentPermissions.MembersOnly
                    )
                },
            )

            // Uses the same close-then-report order. Choosing the permission that is already
            // selected still calls onPermissionSelected.
            DropdownMenuItem(
                text = {
                    Text(
                        text = stringResource(R.string.ThriveBlogCommentPermissionNoComments),
                        color = ThriveColors.primary_dark,
                        fontSize = 13.sp,
                    )
                },
                onClick = {
                    onActionsMenuVisibilityChanged(
                        false
                    )

                    onPermissionSelected(
                        ThriveBlogCommentPermissions.NoComments
                    )
                },
            )
        }
    }
}

@Preview
@Composable
private fun Preview() {
    // The menu is forced open and both callbacks ignore their input, so clicks in the preview
    // change nothing.
    ThriveBlogCommentPermissionActions(
        isActionsMenuExpanded = true,
        selectedPermission = ThriveBlogCommentPermissions.MembersOnly,
        onActionsMenuVisibilityChanged = { },
        onPermissionSelected = { },
    )
}
