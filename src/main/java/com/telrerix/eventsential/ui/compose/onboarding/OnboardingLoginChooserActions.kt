/*
 * Draws a small settings icon that opens a dropdown with two actions: a privacy policy entry and
 * an account entry. The function holds no state. The caller owns the open/closed flag and receives
 * every requested change through onActionsMenuVisibilityChanged. Each menu item asks for the menu
 * to close, then runs its own action callback. A pair of previews show the menu already open in
 * light and dark mode.
 */
package com.telrerix.eventsential.ui.compose.onboarding

import android.content.res.Configuration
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

/**
 * The menu only opens or closes when the caller stores the Boolean passed to
 * onActionsMenuVisibilityChanged and recomposes with it; ignoring the callback leaves the menu
 * stuck in its current state.
 */
@Composable
fun OnboardingLoginChooserActions(
    isActionsMenuExpanded: Boolean,
    onActionsMenuVisibilityChanged: (Boolean) -> Unit,
    onPrivacyPolicyClicked: () -> Unit,
    onEngagefullyAccountClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    // wrapContentSize(Alignment.TopEnd) pushes the box into the top-end corner of the space it is
    // given, and the DropdownMenu inside anchors to this box, so the popup opens next to the icon.
    Box(
        modifier = modifier.wrapContentSize(Alignment.TopEnd),
        contentAlignment = Alignment.TopStart
    ) {
        // Sends the negation of the current flag, so a tap on a closed menu (false) requests true
        // and a tap on an open one requests false.
        IconButton(onClick = { onActionsMenuVisibilityChanged(!isActionsMenuExpanded) }) {
            // The content description gives screen readers a label for this icon-only button.
            Icon(
                painter = painterResource(id = R.drawable.onboarding_settings),
                contentDescription =
                    stringResource(id = R.string.OnboardingAdvancedAccess),
                modifier = Modifier.size(16.dp),
                tint = Color.White,
            )
        }

        // Dismissal from a tap outside the menu or a back press always requests false rather than
        // toggling.
        DropdownMenu(
            expanded = isActionsMenuExpanded,
            onDismissRequest = { onActionsMenuVisibilityChanged(false) },
            modifier = Modifier
                .background(Color.White)
        ) {
            // The close request is sent before onPrivacyPolicyClicked, so the menu is asked to
            // hide even if the action leaves this screen.
            DropdownMenuItem(
                text = {
                    Text(
                        text = stringResource(id = R.string.LoginFormPrivacyPolicy),
                        color = OnboardingColors.primary,
                    )
                },
                onClick = {
                    onActionsMenuVisibilityChanged(false)
                    onPrivacyPolicyClicked()
                },
                trailingIcon = {
                    Icon(
                        painter = painterResource(id = R.drawable.onboarding_info),
                        contentDescription = stringResource(id = R.string.LoginFormPrivacyPolicy),
                        modifier = Modifier.size(16.dp),
                        tint = OnboardingColors.primary,
                    )
                }
            )

            // Uses the same close-then-act order as the privacy policy item.
            DropdownMenuItem(
                text = {
                    Text(
                        text = stringResource(id = R.string.LoginFormEngagefullyAccount),
                        color = OnboardingColors.primary,
                    )
                },
                onClick = {
                    onActionsMenuVisibilityChanged(false)
                    onEngagefullyAccountClicked()
                },
                trailingIcon = {
                    // Shares the string with the account label above, so the icon and text name
                    // the same action.
                    Icon(
                        painter = painterResource(id = R.drawable.onboarding_account),
                        contentDescription =
                            stringResource(id = R.string.LoginFormEngagefullyAccount),
                        modifier = Modifier.size(16.dp),
                        tint = OnboardingColors.primary,
                    )
                }
            )
        }
    }
}

/**
 * The two previews differ only in uiMode, one for the light theme and one for the dark theme.
 */
@Preview(
    showBackground = true,
    showSystemUi = false,
    uiMode = Configuration.UI_MODE_NIGHT_NO,
    widthDp = 360,
    heightDp = 800
)
@Preview(
    showBackground = true,
    showSystemUi = false,
    uiMode = Configuration.UI_MODE_NIGHT_YES,
    widthDp = 360,
    heightDp = 800
)
@Composable
private fun Preview() {
    // isActionsMenuExpanded is true so the dropdown is drawn. The no-op callbacks mean taps in the
    // preview change nothing.
    OnboardingLoginChooserActions(
        isActionsMenuExpanded = true,
        onActionsMenuVisibilityChanged = {},
        onPrivacyPolicyClicked = {},
        onEngagefullyAccountClicked = {}
    )
}
