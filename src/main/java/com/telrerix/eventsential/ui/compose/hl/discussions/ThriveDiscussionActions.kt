/*
 * Renders a stateless overflow menu for a discussion: an icon button asks the caller to toggle the
 * menu, and a dropdown's open state comes only from the isActionsMenuExpanded parameter. Clicks
 * are reported upward through callbacks rather than changing anything locally, so the caller must
 * pass the new values back in before labels, icons or the open state change. Edit and view-on-web
 * items are conditional. The signatures, subscription and report items are always listed, and the
 * first two flip their label and icon on the Boolean they receive.
 */
@file:JvmName("ThriveDiscussionActionsFileKt")

package com.telrerix.eventsential.ui.compose.hl.discussions

import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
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
import com.telrerix.eventsential.util.Extensions

/**
 * A widget that displays a dropdown menu for actions in relation to a discussion.
 *
 * @param showReplySignatures Boolean indicating whether reply signatures are shown.
 * @param showEditOption Boolean indicating whether the edit option is shown.
 * @param viewOnWebUrl URL to view the discussion on the web (if null, blank or "null", this option is hidden).
 * @param isActionsMenuExpanded Boolean indicating whether the actions menu is expanded.
 * @param isSubscribed Boolean indicating whether the user is subscribed to the discussion.
 * @param onActionsMenuVisibilityChanged Function called when the visibility of the actions menu changes.
 * @param onSignaturesVisibilityChanged Function called when the visibility of reply signatures changes.
 * @param onEditClicked Function called when the edit option is clicked.
 * @param onViewOnWebClicked Function called when the view on web option is clicked.
 * @param onSubscriptionChanged Function called when the subscription status changes.
 * @param onReportClicked Function called when the report option is clicked.
 * @param brandingColor Color used to tint the context menu icon.
 */
@Composable
fun ThriveDiscussionActions(
    showReplySignatures: Boolean,
    showEditOption: Boolean,
    viewOnWebUrl: String?,
    isActionsMenuExpanded: Boolean,
    isSubscribed: Boolean,
    onActionsMenuVisibilityChanged: (visible: Boolean) -> Unit,
    onSignaturesVisibilityChanged: (showSignatures: Boolean) -> Unit,
    onEditClicked: () -> Unit,
    onViewOnWebClicked: () -> Unit,
    onSubscriptionChanged: (shouldSubscribe: Boolean) -> Unit,
    onReportClicked: () -> Unit,
    brandingColor: Color,
) {

    // Putting the button and the menu in one Box aligned to TopEnd anchors the DropdownMenu to the
    // same box as the button, so the popup opens next to it rather than elsewhere in the parent
    // layout.
    Box(
        modifier = Modifier
            .wrapContentSize(Alignment.TopEnd)
    ) {
        // The button sends the negation of the current flag, so a tap while closed requests true
        // and a tap while open requests false; nothing changes until the caller passes the new
        // value back as isActionsMenuExpanded.
        IconButton(onClick = { onActionsMenuVisibilityChanged(!isActionsMenuExpanded) }) {
            Icon(
                painter = painterResource(id = R.drawable.thrive_contextmenu),
                contentDescription = stringResource(id = R.string.ThriveContextMenu),
                modifier = Modifier.size(22.dp),
                tint = brandingColor
            )
        }

        // Dismissal, such as a tap outside the popup, always requests false rather than a toggle,
        // so it can only close the menu.
        DropdownMenu(
            expanded = isActionsMenuExpanded,
            modifier = Modifier.background(Color.White),
            onDismissRequest = { onActionsMenuVisibilityChanged(false) },
        ) {
            // The edit item is composed only when showEditOption is true; its click calls
            // onEditClicked with no arguments.
            if (showEditOption) {
                DropdownMenuItem(text = { Text(text = stringResource(id = R.string.ThriveDiscussionEdit)) },
                    onClick = { onEditClicked() },
                    trailingIcon = {
                        Icon(
                            painter = painterResource(id = R.drawable.thrive_edit),
                            contentDescription = stringResource(id = R.string.ThriveDiscussionEdit),
                            modifier = Modifier.size(20.dp),
                            tint = ThriveColors.Primary
                        )
                    }
                )
            }

            // Only the URL's presence is checked here; the URL itself is not passed to
            // onViewOnWebClicked, so the caller has to know which address to open.
            if (!viewOnWebUrl.isNullOrBlankOrStrNull()) {
                DropdownMenuItem(text = { Text(text = stringResource(id = R.string.ThriveDiscussionViewOnWeb)) },
                    onClick = onViewOnWebClicked,
                    trailingIcon = {
                        Icon(
                            painter = painterResource(id = R.drawable.thrive_open_on_web),
                            contentDescription = stringResource(id = R.string.ThriveDiscussionViewOnWeb),
                            modifier = Modifier.size(20.dp),
                            tint = ThriveColors.Primary
                        )
                    }
                )
            }

            // The label, icon and sent value all derive from showReplySignatures. With true, the
            // item reads as hide, shows the up indicator and a click sends false. With false, it
            // reads as show, points down and sends true. The click requests the menu close first,
            // then reports the new signature visibility.
            DropdownMenuItem(
                text = {
                    if (showReplySignatures) {
                        Text(
                            text = stringResource(id = R.string.ThriveDiscussionHideSignatures),
                            color = ThriveColors.Primary
                        )
                    } else {
                        Text(
                            text = stringResource(id = R.string.ThriveDiscussionShowSignatures),
                            color = ThriveColors.Primary
                        )
                    }
                },
                onClick = {
                    onActionsMenuVisibilityChanged(false)
                    onSignaturesVisibilityChanged(!showReplySignatures)
                },
                trailingIcon = {
                    if (showReplySignatures) {
                        Icon(
                            painter = painterResource(id = R.drawable.thrive_indicator_up),
                            contentDescription = stringResource(id = R.string.ThriveDiscussionHideSignatures),
                            modifier = Modifier.size(20.dp),
                            tint = ThriveColors.Primary
                        )
                    } else {
                        Icon(
                            painter = painterResource(id = R.drawable.thrive_indicator_down),
                            contentDescription = stringResource(id = R.string.ThriveDiscussionShowSignatures),
                            modifier = Modifier.size(20.dp),
                            tint = ThriveColors.Primary
                        )
                    }
                }
            )

            // Works the same way on isSubscribed. When subscribed, the item offers unsubscribe
            // with the notifications-off icon and a click calls onSubscriptionChanged(false).
            // Otherwise it offers subscribe and sends true. The menu close is requested before the
            // subscription callback.
            DropdownMenuItem(
                text = {
                    if (isSubscribed) {
                        Text(
                            text = stringResource(id = R.string.ThriveDiscussionUnsubscribe),
                            color = ThriveColors.Primary
                        )
                    } else {
                        Text(
                            text = stringResource(id = R.string.ThriveDiscussionSubscribe),
                            color = ThriveColors.Primary
                        )
                    }
                },
                onClick = {
                    onActionsMenuVisibilityChanged(false)
                    onSubscriptionChanged(!isSubscribed)
                },
                trailingIcon = {
                    Icon(
                        painter = if (isSubscribed)
                            painterResource(id = R.drawable.thrive_notifications_off)
                        else
                            painterResource(id = R.drawable.thrive_notifications),
                        contentDescription = if (isSubscribed)
                            stringResource(id = R.string.ThriveDiscussionUnsubscribe)
                        else
                            stringResource(id = R.string.ThriveDiscussionSubscribe),
                        modifier = Modifier.size(20.dp),
                        tint = ThriveColors.Primary
                    )
                }
            )

            // Report is listed unconditionally; its click requests the menu close and then calls
            // onReportClicked, leaving any follow-up flow to the caller.
            DropdownMenuItem(
                text = { Text(text = stringResource(id = R.string.ThriveDiscussionReport)) },
                onClick = {
                    onActionsMenuVisibilityChanged(false)
                    onReportClicked()
                },
                trailingIcon = {
                    Icon(
                        painter = painterResource(id = R.drawable.thrive_report_discussion),
                        contentDescription = stringResource(id = R.string.ThriveDiscussionReport),
                        modifier = Modifier.size(20.dp),
                        tint = ThriveColors.Primary
                    )
                }
            )
        }
    }
}

/**
 * The preview fixes the inputs so the menu renders open with all five items. Edit is enabled and
 * the example URL is non-blank. isSubscribed true shows the unsubscribe entry, and
 * showReplySignatures false shows the show-signatures entry. The empty lambdas mean clicks in the
 * preview change nothing.
 */
@Preview
@Composable
private fun Preview() {
    ThriveDiscussionActions(
        showReplySignatures = false,
        showEditOption = true,
        viewOnWebUrl = "https://example.com/view-on-web-url/",
        isActionsMenuExpanded = true,
        isSubscribed = true,
        onActionsMenuVisibilityChanged = {},
        onSignaturesVisibilityChanged = {},
        onEditClicked = {},
        onViewOnWebClicked = {},
        onSubscriptionChanged = {},
        onReportClicked = {},
        brandingColor = ThriveColors.FakeBrandingColor
    )
}
