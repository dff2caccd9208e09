/*
 * Renders a small dropdown control for choosing who may view a blog post: public, authenticated or
 * members-only. The composable keeps no state of its own. The caller owns both the menu's expanded
 * flag and the selected permission, and hears of changes only through the two callbacks. Tapping
 * the button asks the caller to toggle the menu, and picking an item asks it to close the menu and
 * then reports the chosen permission. The label and the menu change only when the caller
 * recomposes with new values.
 */
package com.telrerix.eventsential.ui.compose.hl.blogs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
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
import com.telrerix.eventsential.model.hl.ThriveBlogViewPermissions
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

@Composable
fun ThriveBlogViewPermissionActions(
    isActionsMenuExpanded: Boolean,
    selectedPermission: ThriveBlogViewPermissions,
    onActionsMenuVisibilityChanged: (isVisible: Boolean) -> Unit,
    onPermissionSelected: (permission: ThriveBlogViewPermissions) -> Unit
) {
    // Aligning the content to TopEnd keeps the box wrapped around the button, so the dropdown
    // opens anchored to the button's end edge.
    Box(
        modifier = Modifier.wrapContentSize(Alignment.TopEnd)
    ) {

        // The click sends the negation of the current flag. If the caller does not feed the new
        // value back in, tapping has no visible effect.
        TextButton(
            onClick = { onActionsMenuVisibilityChanged(!isActionsMenuExpanded) },
            modifier = Modifier
                .padding(horizontal = 16.dp)
        ) {

            Text(
                text = when (selectedPermission) {
                    ThriveBlogViewPermissions.Public -> stringResource(id = R.string.ThriveBlogViewPermissionPublic)
                    ThriveBlogViewPermissions.Authenticated -> stringResource(id = R.string.ThriveBlogViewPermissionAuthenticated)
                    ThriveBlogViewPermissions.MembersOnly -> stringResource(id = R.string.ThriveBlogViewPermissionMembersOnly)
                },
                color = ThriveColors.primary_inverse,
                fontSize = 13.sp
            )

            // This adds a 4 dp gap between the label and the down-arrow icon.
            Spacer(modifier = Modifier.width(4.dp))

            // The icon has a null content description, so only the label text next to it describes
            // the button.
            Icon(painter = painterResource(
                id = R.drawable.thrive_indicator_down),
                modifier = Modifier.size(12.dp),
                contentDescription = null,
                tint = ThriveColors.primary_inverse
            )
        }

        // Dismissal, for example a tap outside the menu, only asks the caller to close it. The
        // menu stays open until isActionsMenuExpanded becomes false.
        DropdownMenu(
            expanded = isActionsMenuExpanded,
            onDismissRequest = { onActionsMenuVisibilityChanged(false) },
            modifier = Modifier.background(Color.White)
        ) {

            // Each item closes the menu first and then reports its permission. Choosing the
            // permission that is already selected still calls onPermissionSelected.
            DropdownMenuItem(
                text = {
                    Text(
                        text = stringResource(id = R.string.ThriveBlogViewPermissionPublic),
                        fontSize = 13.sp,
                        color = ThriveColors.primary_default
                    )
                },
                onClick = {
                    onActionsMenuVisibilityChanged(false)
                    onPermissionSelected(ThriveBlogViewPermissions.Public)
                }
            )

            // This item follows the same close-then-report order for Authenticated.
            DropdownMenuItem(
                text = {
                    Text(
                        text = stringResource(id = R.string.ThriveBlogViewPermissionAuthenticated),
                        fontSize = 13.sp,
                        color = ThriveColors.primary_default
                    )
                },
                onClick = {
                    onActionsMenuVisibilityChanged(false)
                    onPermissionSelected(ThriveBlogViewPermissions.Authenticated)
                }
            )

            // This item follows the same order for MembersOnly.
            DropdownMenuItem(
                text = {
                    Text(
                        text = stringResource(id = R.string.ThriveBlogViewPermissionMembersOnly),
                        fontSize = 13.sp,
                        color = ThriveColors.primary_default
                    )
                },
                onClick = {
                    onActionsMenuVisibilityChanged(false)
                    onPermissionSelected(ThriveBlogViewPermissions.MembersOnly)
                }
            )

        }
    }
}

@Preview
@Composable
private fun Preview() {
    // The preview passes true for the expanded flag so that all three menu items are drawn, with
    // Public shown as the button label.
    ThriveBlogViewPermissionActions(
        isActionsMenuExpanded = true,
        selectedPermission = ThriveBlogViewPermissions.Public,
        onActionsMenuVisibilityChanged = {},
        onPermissionSelected = {}
    )
}
