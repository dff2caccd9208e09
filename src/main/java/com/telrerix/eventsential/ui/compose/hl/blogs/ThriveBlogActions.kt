/*
 * Draws a context-menu button for a blog entry and a dropdown whose open state is owned by the
 * caller. The component keeps no state: it reads expansion from isActionsMenuExpanded and reports
 * each open or close request through onActionsMenuVisibilityChanged. The items shown depend on
 * showEditOptions, viewOnWebUrl and isSubscribed, and isSubscribed also picks the subscribe item's
 * label and icon. Most item clicks first ask to close the menu and then fire their own callback,
 * so the caller must pass the new flag back before the menu collapses.
 */
package com.telrerix.eventsential.ui.compose.hl.blogs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Report
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull

/**
 * brandingColor tints only the trigger icon, while the subscribe item uses ThriveColors.primary
 * for both text and icon.
 */
@Composable
fun ThriveBlogActions(showEditOptions: Boolean,
                      viewOnWebUrl: String?,
                      isActionsMenuExpanded: Boolean,
                      isSubscribed: Boolean,
                      onActionsMenuVisibilityChanged: (Boolean) -> Unit,
                      onEditClicked: () -> Unit,
                      onDeleteClicked: () -> Unit,
                      onViewOnWebClicked: () -> Unit,
                      onReportClicked: () -> Unit,
                      onSubscriptionChanged: (Boolean) -> Unit,
                      brandingColor: Color) {
    // wrapContentSize(Alignment.TopEnd) makes the Box only as large as its content and places it
    // at the top end, so the dropdown is anchored to the button.
    Box(modifier = Modifier.wrapContentSize(Alignment.TopEnd)) {
        // The click sends the negation of the current flag, so true requests false and false
        // requests true; nothing changes on screen until the caller supplies the new value.
        IconButton(onClick = { onActionsMenuVisibilityChanged(!isActionsMenuExpanded) } ) {
            Icon(
                painter = painterResource(id = R.drawable.thrive_contextmenu),
                contentDescription = stringResource(id = R.string.ThriveContextMenu),
                modifier = Modifier.size(22.dp),
                tint = brandingColor
            )
        }
        // Dismissal, such as a tap outside the menu, always requests false rather than a toggle,
        // so it cannot reopen a menu that is already closed.
        DropdownMenu(
            expanded = isActionsMenuExpanded,
            onDismissRequest = { onActionsMenuVisibilityChanged(false) },
            modifier = Modifier.background(Color.White) // Set the desired background color
        ) {
            // Edit and delete share this condition, and the report item uses its negation, so
            // exactly one group appears: true gives edit and delete, false gives report.
            if(showEditOptions)
                // The close request is sent before onEditClicked runs; the delete and report items
                // follow the same order.
                DropdownMenuItem(
                    text = { Text(stringResource(id = R.string.ThriveEdit)) },
                    onClick = {
                        onActionsMenuVisibilityChanged(false)
                        onEditClicked() },
                    leadingIcon = {
                        Icon(
                            imageVector = Icons.Outlined.Edit,
                            contentDescription = null
                        )
                    }
                )
            if(showEditOptions)
                DropdownMenuItem(
                    text = { Text(stringResource(id = R.string.ThriveDelete)) },
                    onClick = {
                        onActionsMenuVisibilityChanged(false)
                        onDeleteClicked() },
                    leadingIcon = {
                        Icon(
                            imageVector = Icons.Outlined.Delete,
                            contentDescription = null
                        )
                    }
                )
            // This item appears only when isNullOrBlankOrStrNull returns false for viewOnWebUrl;
            // the URL itself is never passed to onViewOnWebClicked.
            if(!viewOnWebUrl.isNullOrBlankOrStrNull()) {
                // onViewOnWebClicked is the click handler as it stands, with no visibility request
                // made here.
                DropdownMenuItem(
                    text = { Text(stringResource(id = R.string.ThriveViewOnWeb)) },
                    onClick = onViewOnWebClicked,
                    leadingIcon = {
                        Icon(
                            painter = painterResource(id = R.drawable.thrive_share),
                            contentDescription = null,
                        )
                    }
                )
            }
            // Always shown. The callback gets the requested state, not the current one: with
            // isSubscribed true it receives false and the item shows the unsubscribe text and
            // icon, and with false it receives true.
            DropdownMenuItem(
                text = { Text(text = if (isSubscribed) stringResource(id = R.string.ThriveBlogUnsubscribe) else stringResource(id = R.string.ThriveBlogSubscribe),
                    color = ThriveColors.primary,
                )
                       },
                onClick = {
                    onActionsMenuVisibilityChanged(false)
                    onSubscriptionChanged.invoke(!isSubscribed) },
                leadingIcon = {
                    Icon(
                        painter = if(isSubscribed) painterResource(id = R.drawable.thrive_notifications_off) else painterResource(id = R.drawable.thrive_notifications),
                        contentDescription = if(isSubscribed) stringResource(id = R.string.ThriveBlogUnsubscribe) else stringResource(id = R.string.ThriveBlogSubscribe),
                        modifier = Modifier.size(20.dp),
                        tint = ThriveColors.primary
                    )
                }
            )
            if(!showEditOptions) {
                DropdownMenuItem(
                    text = { Text(stringResource(id = R.string.ThriveReportAbuse)) },
                    onClick = {
                        onActionsMenuVisibilityChanged(false)
                        onReportClicked()
                    },
                    leadingIcon = {
                        Icon(
                            imageVector = Icons.Outlined.Report,
                            contentDescription = null
                        )
                    }
                )
            }

        }
    }
}

/**
 * Shows the menu expanded with showEditOptions true and a non-blank URL, so edit, delete and
 * subscribe are listed and report is hidden; because every callback is empty, clicks do not change
 * the preview.
 */
@Preview(showBackground = true)
@Composable
private fun Preview() {
    ThriveBlogActions(
        showEditOptions = true,
        viewOnWebUrl = "https://example.com/view-on-web-url/",
        isActionsMenuExpanded = true,
        isSubscribed = false,
        onActionsMenuVisibilityChanged = { },
        onEditClicked = { },
        onDeleteClicked = { },
        onViewOnWebClicked = { },
        onReportClicked = { },
        onSubscriptionChanged = { },
        brandingColor = ThriveColors.fakeBrandingColor
    )
}
