package com.telrerix.eventsential.ui.compose.onboarding

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview

/**
 * Stateless: expansion is hoisted, so the caller must store the value passed to
 * onActionsMenuVisibilityChanged or the menu never opens or closes.
 */
@Composable
fun OnboardingLoginChooserActions(
    isActionsMenuExpanded: Boolean,
    onActionsMenuVisibilityChanged: (Boolean) -> Unit,
    onPrivacyPolicyClicked: () -> Unit,
    onEngagefullyAccountClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Pins the box to the top end of the space the caller gives, so the menu anchors at that
    // corner.
    Box(
        modifier = modifier.wrapContentSize(Alignment.TopEnd),
        contentAlignment = Alignment.TopStart
    ) {
        // Toggles rather than always opening, so a second tap closes an open menu.
        IconButton(onClick = { onActionsMenuVisibilityChanged(!isActionsMenuExpanded) }) {
        }

        // Outside taps and back report false through the same callback.
        DropdownMenu(
            expanded = isActionsMenuExpanded,
            onDismissRequest = { onActionsMenuVisibilityChanged(false) },
            modifier = Modifier
                .background(Color.White)
        ) {
            // Each item closes the menu before its action, so it isn't left open after navigation.
            DropdownMenuItem(
                text = {
                },
                onClick = {
                    onActionsMenuVisibilityChanged(false)
                    onPrivacyPolicyClicked()
                },
                trailingIcon = {
                }
            )

            DropdownMenuItem(
                text = {
                },
                onClick = {
                    onActionsMenuVisibilityChanged(false)
                    onEngagefullyAccountClicked()
                },
                trailingIcon = {
                }
            )
        }
    }
}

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
    OnboardingLoginChooserActions(
        isActionsMenuExpanded = true,
        onActionsMenuVisibilityChanged = {},
        onPrivacyPolicyClicked = {},
        onEngagefullyAccountClicked = {}
    )
}
