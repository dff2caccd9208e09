/*
 * Draws an overflow icon button that opens a dropdown of event actions. The caller owns the
 * expanded flag, and every open or close request is passed back through
 * onActionsMenuVisibilityChanged, so nothing is remembered here. The menu's single entry, "view on
 * web", appears only when isNullOrBlankOrStrNull returns false for the URL. Selecting it hands
 * that URL to onViewOnWebClicked.
 */
package com.telrerix.eventsential.ui.compose.hl.events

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
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull

@Composable
fun ThriveEventActions(
    isActionsMenuExpanded: Boolean,
    viewOnWebUrl: String?,
    onActionsMenuVisibilityChanged: (Boolean) -> Unit,
    onViewOnWebClicked: (viewOnWebUrl: String) -> Unit,
    brandingColor: Color
) {
    // The DropdownMenu places itself relative to this Box, and the Box wraps its content, so the
    // menu opens next to the button.
    Box(
        modifier = Modifier.wrapContentSize(Alignment.TopEnd)
    ) {
        // Sends the opposite of the current flag; the menu only changes once the caller passes the
        // new value back in.
        IconButton(onClick = {
            onActionsMenuVisibilityChanged(!isActionsMenuExpanded)
        }) {
            Icon(
                painter = painterResource(id = R.drawable.thrive_contextmenu),
                contentDescription = stringResource(R.string.ThriveContextMenu),
                modifier = Modifier
                    .size(22.dp),
                tint = brandingColor
            )
        }
        DropdownMenu(
            expanded = isActionsMenuExpanded,
            onDismissRequest = { onActionsMenuVisibilityChanged(false) },
            Modifier.background(Color.White)
        ) {
            // If the URL fails this check, the menu opens with no items.
            if (viewOnWebUrl.isNullOrBlankOrStrNull().not()) {
                // The !! below is safe only because the check above has already ruled out null.
                DropdownMenuItem(
                    text = {
                        Text(
                            text = stringResource(R.string.ThriveViewOnWeb),
                            color = ThriveColors.primary
                        )
                    },
                    onClick = { onViewOnWebClicked(viewOnWebUrl!!) },
                    leadingIcon = {
                        Icon(
                            painter = painterResource(R.drawable.thrive_view_on_web),
                            contentDescription = stringResource(R.string.ThriveViewOnWeb),
                            modifier = Modifier.size(20.dp),
                            tint = ThriveColors.primary
                        )
                    }
                )
            }
        }
    }
}

@Preview(name = "Normal")
@Composable
private fun Preview() {
    // Because the URL is null, this preview shows the button with an open but empty menu.
    ThriveEventActions(
        isActionsMenuExpanded = true,
        viewOnWebUrl = null,
        onActionsMenuVisibilityChanged = {},
        onViewOnWebClicked = {},
        brandingColor = ThriveColors.fakeBrandingColor
    )
}
