/*
 * Shows an overflow icon button whose dropdown menu offers a single "view on web" action for an
 * announcement. The component holds no state: tapping the icon reports the opposite of the current
 * expanded flag, and the menu opens only when the caller passes that flag back as true. The menu
 * item appears only when the URL passes the isNullOrBlankOrStrNull check. Choosing the item passes
 * the URL to the caller's click callback.
 */
package com.telrerix.eventsential.ui.compose.hl.announcements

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
 * The caller owns isActionsMenuExpanded and must update it from onActionsMenuVisibilityChanged; if
 * it does not, tapping the icon or dismissing the menu changes nothing on screen.
 */
@Composable
fun ThriveAnnouncementActions(
    isActionsMenuExpanded: Boolean,
    viewOnWebLabel: String,
    viewOnWebUrl: String,
    onActionsMenuVisibilityChanged: (Boolean) -> Unit,
    onViewOnWebClicked: (url: String) -> Unit,
    brandingColor: Color,
) {
    // The box wraps its content, the icon button, and the DropdownMenu inside it opens relative to
    // this box.
    Box(
            modifier = Modifier.wrapContentSize(align = Alignment.TopEnd),
            contentAlignment = Alignment.TopStart
    ) {
        // Reports the negation of the current flag, so an open menu (true) asks to close (false),
        // and a closed one asks to open.
        IconButton(onClick = {
            onActionsMenuVisibilityChanged(!isActionsMenuExpanded)
        }) {
            Icon(
                    modifier = Modifier.size(22.dp),
                    painter = painterResource(id = R.drawable.thrive_contextmenu),
                    contentDescription = stringResource(id = R.string.ThriveContextMenu),
                    tint = brandingColor
            )
        }

        // A dismiss request, such as a tap outside the menu, always reports false rather than
        // toggling the flag.
        DropdownMenu(
                expanded = isActionsMenuExpanded,
                onDismissRequest = { onActionsMenuVisibilityChanged(false) },
                modifier = Modifier.background(Color.White)
        ) {

            //Menu Items
            if (!viewOnWebUrl.isNullOrBlankOrStrNull()) {
                // If isNullOrBlankOrStrNull is true for the URL, this item is skipped and an
                // expanded menu opens with no entries.
                DropdownMenuItem(
                        text = {
                            val label = if (viewOnWebLabel.isNullOrBlankOrStrNull()) {
                                // If the label is blank by the same check, the localized default
                                // text is used, the same string that describes the trailing icon.
                                stringResource(R.string.ThriveViewOnWeb)
                            } else {
                                viewOnWebLabel
                            }
                            Text(text = label, color = ThriveColors.primary)
                        },
                        onClick = { onViewOnWebClicked(viewOnWebUrl) },
                        trailingIcon = {
                            Icon(
                                    modifier = Modifier.size(20.dp),
                                    painter = painterResource(id = R.drawable.thrive_view_on_web),
                                    contentDescription = stringResource(R.string.ThriveViewOnWeb),
                                    tint = ThriveColors.primary
                            )
                        },
                )
            }
        }
    }
}

@Preview
@Composable
private fun Preview() {
    // The menu is passed as expanded, so the preview shows it open with the custom label and icon.
    ThriveAnnouncementActions(
            isActionsMenuExpanded = true,
            viewOnWebLabel = "See More (On The Web)",
            viewOnWebUrl = "https://announcements.example",
            onActionsMenuVisibilityChanged = {},
            onViewOnWebClicked = {},
            brandingColor = ThriveColors.fakeBrandingColor
    )
}
