/*
 * Renders an overflow menu of actions for a library entry: an icon button opens a dropdown of
 * edit, view-on-web, subscribe/unsubscribe, delete and report items. Nothing here holds state.
 * Whether the menu is open is passed in as isActionsMenuExpanded, and every change is sent back
 * through onActionsMenuVisibilityChanged, so the caller must store that value and pass it in
 * again. Each item's click first asks for the menu to close and then calls its own action
 * callback. The label and icon lambdas declared at the top fill the item slots, and
 * showEditOptions, viewOnWebUrl and isSubscribed decide which items appear and how they read.
 */
package com.telrerix.eventsential.ui.compose.hl.libraries

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull

/**
 * Labels and icons for the library entry actions (edit, view on web, report).
 */

internal val editActionText: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.ThriveLibraryEntryEdit),
        color = ThriveColors.primary
    )
}

/**
 * The text and icon pieces are stored as composable lambda values, so they can be handed straight
 * to DropdownMenuItem's text and leadingIcon slots; the fourth positional Icon argument is the
 * tint.
 */
internal val editActionIcon: @Composable () -> Unit = {
    Icon(
        painterResource(R.drawable.thrive_compose),
        contentDescription = stringResource(R.string.ThriveLibraryEntryEdit),
        modifier = Modifier.size(20.dp),
        ThriveColors.primary
    )
}

internal val viewOnWebActionText: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.ThriveViewOnWeb),
        color = ThriveColors.primary
    )
}

internal val viewOnWebActionIcon: @Composable () -> Unit = {
    Icon(
        painterResource(R.drawable.thrive_view_on_web),
        contentDescription = stringResource(R.string.ThriveViewOnWeb),
        modifier = Modifier.size(20.dp),
        ThriveColors.primary
    )
}

internal val reportActionText: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.ThriveLibraryEntryReport),
        color = ThriveColors.primary
    )
}

/**
 * Unlike the other action icons, the report icon is tinted ThriveColors.red.
 */
internal val reportActionIcon: @Composable () -> Unit = {
    Icon(
        painterResource(R.drawable.thrive_warning),
        contentDescription = stringResource(R.string.ThriveLibraryEntryReport),
        modifier = Modifier.size(20.dp),
        ThriveColors.red
    )
}

/**
 * Stateless menu whose contents depend on its flags: the subscription item always appears, and
 * onSubscriptionChanged receives the opposite of isSubscribed, so an entry with isSubscribed =
 * true shows Unsubscribe and sends false.
 */
@Composable
fun ThriveLibraryEntryActions(
    showEditOptions: Boolean,
    viewOnWebUrl: String?,
    isActionsMenuExpanded: Boolean,
    isSubscribed: Boolean,
    onActionsMenuVisibilityChanged: (Boolean) -> Unit,
    onEditClicked: () -> Unit,
    onDeleteClicked: () -> Unit,
    onViewOnWebClicked: () -> Unit,
    onReportClicked: () -> Unit,
    onSubscriptionChanged: (isSubscribed: Boolean) -> Unit,
    brandingColor: Color
) {
    // Sizes the Box to its content and aligns it to the top end of the space it gets, so the
    // dropdown opens from the button at that corner.
    Box(modifier = Modifier.wrapContentSize(Alignment.TopEnd)) {
        // Sends the negated current value: with isActionsMenuExpanded false, a tap requests true,
        // but the menu only opens once the caller passes true back in.
        IconButton(
            onClick =
            {
                onActionsMenuVisibilityChanged(!isActionsMenuExpanded)
            }
        ) {
            Icon(
                painter = painterResource(R.drawable.thrive_contextmenu),
                contentDescription = stringResource(R.string.ThriveContextMenu),
                modifier = Modifier.size(22.dp),
                tint = brandingColor
            )
        }
        // A dismissal, such as a tap outside the menu, always requests false rather than toggling,
        // so it can only close the menu.
        DropdownMenu(
            expanded = isActionsMenuExpanded,
            onDismissRequest = { onActionsMenuVisibilityChanged(false) },
            modifier = Modifier.background(Color.White)
        ) {
            // Edit and delete share the showEditOptions flag. Each item's onClick requests the
            // menu to close before it runs its action, so the menu is not left expanded once the
            // action starts.
            if (showEditOptions) DropdownMenuItem(
                text = editActionText,
                onClick = {
                    onActionsMenuVisibilityChanged(false)
                    onEditClicked()
                },
                leadingIcon = editActionIcon
            )
            // The item is hidden whenever isNullOrBlankOrStrNull returns true for viewOnWebUrl.
            // The URL itself is not passed to onViewOnWebClicked, so the caller must keep it to
            // act on the click.
            if (!viewOnWebUrl.isNullOrBlankOrStrNull())
                DropdownMenuItem(
                    text = viewOnWebActionText,
                    onClick = {
                        onActionsMenuVisibilityChanged(false)
                        onViewOnWebClicked()
                    },
                    leadingIcon = viewOnWebActionIcon
                )

            //subscribe/unsubscribe menu item
            DropdownMenuItem(
                text = {
                    Text(
                        text = stringResource(
                            if (isSubscribed)
                                R.string.ThriveLibraryEntryUnsubscribe
                            else
                                R.string.ThriveLibraryEntrySubscribe
                        ),
                        color = ThriveColors.primary
                    )
                },
                onClick = {
                    onActionsMenuVisibilityChanged(false)
                    onSubscriptionChanged(!isSubscribed)
                },
                leadingIcon = {
                    Icon(
                        painter = if (isSubscribed)
                            painterResource(R.drawable.thrive_notifications_off)
                        else
                            painterResource(R.drawable.thrive_notifications),
                        contentDescription = stringResource(
                            if (isSubscribed)
                                R.string.ThriveLibraryEntryUnsubscribe
                            else
                                R.string.ThriveLibraryEntrySubscribe
                        ),
                        modifier = Modifier.size(20.dp),
                        tint = ThriveColors.primary
                    )
                }
            )

            // The owner may delete the entry; the caller asks for confirmation first.
            if (showEditOptions)
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.ThriveLibraryEntryDeleteTitle), color = ThriveColors.primary) },
                    onClick = {
                        onActionsMenuVisibilityChanged(false)
                        onDeleteClicked()
                    },
                    leadingIcon = {
                        Icon(painterResource(R.drawable.thrive_delete), contentDescription = null, Modifier.size(20.dp), ThriveColors.primary)
                    }
                )

            // Report is the complement of showEditOptions, so a menu shows either the edit/delete
            // pair or report, never both. For example, showEditOptions false with a blank URL
            // leaves two items: subscribe and report.
            if (!showEditOptions)
                DropdownMenuItem(
                    text = reportActionText,
                    onClick = {
                        onActionsMenuVisibilityChanged(false)
                        onReportClicked()
                    },
                    leadingIcon = reportActionIcon
                )
        }
    }
}

@Composable
@Preview
private fun Preview() {
    // With isActionsMenuExpanded true the preview draws the open menu. showEditOptions true, a
    // non-blank URL and isSubscribed false give four items: edit, view on web, subscribe and
    // delete.
    ThriveLibraryEntryActions(
        showEditOptions = true,
        viewOnWebUrl = "https://example.com/view-on-web-url/",
        isActionsMenuExpanded = true,
        isSubscribed = false,
        onActionsMenuVisibilityChanged = {},
        onEditClicked = {},
        onDeleteClicked = {},
        onViewOnWebClicked = {},
        onReportClicked = {},
        onSubscriptionChanged = {},
        brandingColor = ThriveColors.fakeBrandingColor
    )
}
