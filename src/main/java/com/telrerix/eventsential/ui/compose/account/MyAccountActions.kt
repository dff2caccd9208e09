/*
 * Renders an account settings icon button that opens a dropdown of account actions: preferences,
 * logout and, optionally, session invalidation. The composable keeps no state of its own. Whether
 * the menu is open comes in as a parameter, and every open or close request goes back out through
 * onActionsMenuVisibilityChanged. The caller must therefore store the flag and pass it back in, or
 * the menu will never appear.
 */
package com.telrerix.eventsential.ui.compose.account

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
import com.telrerix.eventsential.ui.compose.theme.OnboardingColors

@Composable
fun MyAccountActions(
    isActionsMenuExpanded: Boolean,
    showInvalidateSession: Boolean,
    brandingColor: Color,
    onActionsMenuVisibilityChanged: (Boolean) -> Unit,
    onPreferencesClicked: () -> Unit,
    onLogoutClicked: () -> Unit,
    onInvalidateSessionClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // wrapContentSize with TopEnd shrinks the Box to the button and pins it to the top end of the
    // space it is given, so the dropdown anchors under the icon.
    Box(
        modifier = modifier.wrapContentSize(Alignment.TopEnd),
        contentAlignment = Alignment.TopStart,
    ) {
        // Tapping asks for the opposite of the current flag: true when closed, false when open.
        // The menu changes only once the caller feeds the new value back.
        IconButton(
            onClick = { onActionsMenuVisibilityChanged(!isActionsMenuExpanded) },
        ) {
            Icon(
                painter = painterResource(R.drawable.account_settings),
                contentDescription = stringResource(R.string.MyAccountPreferences),
                modifier = Modifier.size(22.dp),
                tint = brandingColor,
            )
        }
        // Tapping outside the menu or pressing back triggers onDismissRequest, which always asks
        // for the closed state.
        DropdownMenu(
            expanded = isActionsMenuExpanded,
            onDismissRequest = { onActionsMenuVisibilityChanged(false) },
            modifier = Modifier.background(Color.White),
        ) {
            // Each item closes the menu first and then runs its own action, so the menu is already
            // hidden when that action starts.
            DropdownMenuItem(
                text = { Text(stringResource(R.string.MyAccountPreferences)) },
                onClick = {
                    onActionsMenuVisibilityChanged(false)
                    onPreferencesClicked()
                },
                trailingIcon = {
                    Icon(
                        painter = painterResource(R.drawable.account_settings),
                        contentDescription = null,
                    )
                },
            )
            DropdownMenuItem(
                text = { Text(stringResource(R.string.SideMenuLogout)) },
                onClick = {
                    onActionsMenuVisibilityChanged(false)
                    onLogoutClicked()
                },
                trailingIcon = {
                    Icon(
                        painter = painterResource(R.drawable.sign_out),
                        contentDescription = "Logout",
                        tint = Color.DarkGray,
                        modifier = Modifier.size(24.dp),
                    )
                },
            )
            // The invalidate item is composed only while showInvalidateSession is true. Otherwise
            // the menu holds just two entries.
            if (showInvalidateSession) {
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.MyAccountInvalidateSession)) },
                    onClick = {
                        onActionsMenuVisibilityChanged(false)
                        onInvalidateSessionClicked()
                    },
                    trailingIcon = {
                        Icon(
                            painter = painterResource(R.drawable.account_settings),
                            contentDescription = null,
                        )
                    },
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun Preview() {
    // The preview forces the menu open with all three items, and its no-op callbacks leave it
    // open.
    MyAccountActions(
        isActionsMenuExpanded = true,
        showInvalidateSession = true,
        brandingColor = OnboardingColors.blue,
        onActionsMenuVisibilityChanged = {},
        onPreferencesClicked = {},
        onLogoutClicked = {},
        onInvalidateSessionClicked = {},
    )
}
