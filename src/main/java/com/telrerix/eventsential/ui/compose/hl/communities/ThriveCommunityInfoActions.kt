/*
 * Builds the overflow menu for a community's info screen, plus separate text and icon pieces for
 * three actions: manage notifications, view on web and leave community. ThriveCommunityInfoActions
 * does not hold the menu's open state. It reads isActionsMenuExpanded and reports each wanted
 * change through onActionsMenuVisibilityChanged, so the caller must store the new value and pass
 * it back before the menu opens or closes. Each menu item first asks for the menu to close, then
 * calls its own action callback. Manage notifications is always listed, while view on web and
 * leave depend on the URL and the canLeaveCommunity flag.
 */
package com.telrerix.eventsential.ui.compose.hl.communities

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
import androidx.compose.ui.tooling.preview.PreviewLightDark

@Composable
internal fun ThriveCommunityManageNotificationsText() {
    Text(
        stringResource(R.string.ThriveCommunityManageNotifications),
        color = ThriveColors.primary
    )
}

@Composable
internal fun ThriveCommunityManageNotificationsIcon() {
    // The icon is fixed at 20dp and tinted primary. Its contentDescription uses the same string as
    // the matching text, so screen readers announce the same label.
    Icon(
        painterResource(R.drawable.thrive_notifications),
        contentDescription = stringResource(R.string.ThriveCommunityManageNotifications),
        modifier = Modifier.size(20.dp),
        tint = ThriveColors.primary
    )
}

@Composable
internal fun ThriveCommunityViewOnWebText() {
    Text(
        stringResource(R.string.ThriveViewOnWeb),
        color = ThriveColors.primary
    )
}

@Composable
internal fun ThriveCommunityViewOnWebIcon() {
    Icon(
        painterResource(R.drawable.thrive_view_on_web),
        contentDescription = stringResource(R.string.ThriveViewOnWeb),
        modifier = Modifier.size(20.dp),
        tint = ThriveColors.primary
    )
}

@Composable
internal fun ThriveCommunityLeaveCommunityText() {
    // Uses ThriveColors.red instead of primary, which sets leave apart from the other two actions.
    // The matching icon below uses the same red.
    Text(
        stringResource(R.string.ThriveCommunityLeaveCommunity),
        color = ThriveColors.red
    )
}

@Composable
internal fun ThriveCommunityLeaveCommunityIcon() {
    Icon(
        painterResource(R.drawable.thrive_leave_community),
        contentDescription = stringResource(R.string.ThriveCommunityLeaveCommunity),
        modifier = Modifier.size(20.dp),
        tint = ThriveColors.red
    )
}

/**
 * Stateless: every visible change comes from new parameter values. brandingColor tints only the
 * trigger icon, not the menu items.
 */
@Composable
fun ThriveCommunityInfoActions(
    communityName: String?,
    canLeaveCommunity: Boolean,
    isActionsMenuExpanded: Boolean,
    viewOnWebUrl: String?,
    onActionsMenuVisibilityChanged: (Boolean) -> Unit,
    onManageNotificationsClicked: () -> Unit,
    onViewOnWebClicked: () -> Unit,
    onLeaveCommunityClicked: () -> Unit,
    brandingColor: Color
) {
    // wrapContentSize(TopEnd) keeps the box as small as the button and pins it to the top end of
    // the parent's space. DropdownMenu anchors to this box, so the menu opens at the button.
    Box(
        modifier = Modifier.wrapContentSize(Alignment.TopEnd),
        contentAlignment = Alignment.TopStart
    ) {
        // Sends the negation of the current flag. A click while open requests false and a click
        // while closed requests true, which only works if the caller feeds the stored value back
        // in.
        IconButton(onClick = { onActionsMenuVisibilityChanged(!isActionsMenuExpanded) }) {
            Icon(
                painter = painterResource(R.drawable.thrive_contextmenu),
                contentDescription = stringResource(R.string.ThriveContextMenu),
                modifier = Modifier.size(22.dp),
                tint = brandingColor
            )
        }

        // Outside taps and back presses reach onDismissRequest, which only asks for false. Leaving
        // the menu open is left to the caller.
        DropdownMenu(
            expanded = isActionsMenuExpanded,
            onDismissRequest = { onActionsMenuVisibilityChanged(false) },
            modifier = Modifier.background(Color.White)
        ) {
            // Closing is requested before the action runs, so the menu is not left open behind
            // whatever the action shows. The trailing icon has a null description because the text
            // already labels the item.
            DropdownMenuItem(
                text = {
                    Text(text = stringResource(R.string.CommunityInfoManageNotifications))
                },
                onClick = {
                    onActionsMenuVisibilityChanged(false)
                    onManageNotificationsClicked()
                },
                trailingIcon = {
                    Icon(
                        painter = painterResource(R.drawable.thrive_notifications),
                        contentDescription = null
                    )
                }
            )
            // Null, empty and whitespace-only URLs all hide this item. The URL itself is not
            // passed to onViewOnWebClicked, so the caller must already hold it.
            if (!viewOnWebUrl.isNullOrBlank()) {
                DropdownMenuItem(
                    text = {
                        Text(text = stringResource(R.string.CommunityInfoViewOnWeb))
                    },
                    onClick = {
                        onActionsMenuVisibilityChanged(false)
                        onViewOnWebClicked()
                    },
                    trailingIcon = {
                        Icon(
                            painter = painterResource(R.drawable.thrive_view_on_web),
                            contentDescription = null
                        )
                    }
                )
            }
            if (canLeaveCommunity) {
                DropdownMenuItem(
                    text = {
                        Text(text = stringResource(R.string.CommunityInfoLeaveCommunity))
                    },
                    onClick = {
                        onActionsMenuVisibilityChanged(false)
                        onLeaveCommunityClicked()
                    },
                    trailingIcon = {
                        Icon(
                            painter = painterResource(R.drawable.thrive_leave_community),
                            contentDescription = null
                        )
                    }
                )
            }
        }
    }
}

/**
 * Renders the menu expanded, with a non-blank URL and canLeaveCommunity true so all three items
 * appear, in both light and dark themes.
 */
@PreviewLightDark
@Composable
private fun Preview() {
    ThriveCommunityInfoActions(
        communityName = "Test Community",
        canLeaveCommunity = true,
        isActionsMenuExpanded = true,
        viewOnWebUrl = "https://example.com/view-on-web",
        onActionsMenuVisibilityChanged = {},
        onManageNotificationsClicked = {},
        onViewOnWebClicked = {},
        onLeaveCommunityClicked = {},
        brandingColor = ThriveColors.fakeBrandingColor
    )
}
