/*
 * Draws the context-menu button for a question and the dropdown of actions it opens: edit,
 * subscribe or unsubscribe, and report. The composable holds no state of its own. Whether the menu
 * is open comes in as isActionsMenuExpanded, and every change goes out through
 * onActionsMenuVisibilityChanged, so the caller must store that flag and pass it back for the menu
 * to open or close. Each menu entry first asks for the menu to close and then fires its own action
 * callback. The top-level lambdas pair a label and an icon for each action as ready composable
 * content.
 */
package com.telrerix.eventsential.ui.compose.hl.questions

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

// MARK: - Lambda variables for the context actions for a question.
// Two for each context menu item (a text and an icon).

val editTextLambda: @Composable () -> Unit = {
	Text(text = stringResource(R.string.ThriveQuestionEdit), color = ThriveColors.primary)
}
/**
 * The icon reuses the edit label's string as its content description, so screen readers announce
 * the action name; its 20.dp size matches the trailing icons in the menu below.
 */
val editIconLambda: @Composable () -> Unit = {
	Icon(painterResource(R.drawable.thrive_compose), contentDescription = stringResource(R.string.ThriveQuestionEdit), modifier = Modifier.size(20.dp), tint = ThriveColors.primary)
}

val reportTextLambda: @Composable () -> Unit = {
	Text(text = stringResource(R.string.ThriveQuestionReport), color = ThriveColors.primary)
}
/**
 * The report icon is tinted red, while its label uses the primary colour.
 */
val reportIconLambda: @Composable () -> Unit = {
	Icon(painterResource(R.drawable.thrive_warning), contentDescription = stringResource(R.string.ThriveQuestionReport), modifier = Modifier.size(20.dp), tint = ThriveColors.red)
}

/**
 * showEditOption adds or drops the edit entry. isSubscribed picks both the label and the icon of
 * the subscription entry, and its negation is what gets requested on click. brandingColor tints
 * only the trigger icon; the menu entries keep theme colours.
 */
@Composable
fun ThriveQuestionActions(
    showEditOption: Boolean,
    isActionsMenuExpanded: Boolean,
    isSubscribed: Boolean,
    onActionsMenuVisibilityChanged: (Boolean) -> Unit,
    onEditClicked: () -> Unit,
    onReportClicked: () -> Unit,
    onSubscriptionChanged: (Boolean) -> Unit,
    brandingColor: Color,
) {
    // wrapContentSize with TopEnd keeps the Box only as large as the button and aligns it to the
    // top end of any larger space. The dropdown anchors to this Box, so it opens next to the
    // button.
    Box(
        modifier = Modifier
            .wrapContentSize(Alignment.TopEnd),
    ) {
        // A click reports the inverse of the current flag rather than changing anything locally,
        // so the menu never opens unless the caller stores the new value and recomposes with it.
        IconButton(
            onClick = { onActionsMenuVisibilityChanged(!isActionsMenuExpanded) },
        ) {
            Icon(
                painter = painterResource(R.drawable.thrive_contextmenu),
                contentDescription = stringResource(R.string.ThriveContextMenu),
                modifier = Modifier.Companion.size(22.dp),
                tint = brandingColor,
            )
        }

        // Actions dropdown menu.
        DropdownMenu(
            expanded = isActionsMenuExpanded,
            onDismissRequest = { onActionsMenuVisibilityChanged(false) },
            modifier = Modifier.Companion.background(Color.Companion.White),
        ) {
            // Edit option.
            if (showEditOption) {
                // The close request is sent before onEditClicked runs, so the menu is already
                // marked as closed whatever the edit handler does next.
                DropdownMenuItem(
                    text = {
                        Text(
                            text = stringResource(R.string.ThriveEdit),
                            color = ThriveColors.primary,
                        )
                    },
                    trailingIcon = {
                        Icon(
                            painter = painterResource(R.drawable.thrive_edit),
                            contentDescription = stringResource(R.string.ThriveEdit),
                            modifier = Modifier.Companion.size(20.dp),
                            tint = ThriveColors.primary,
                        )
                    },
                    onClick = {
                        onActionsMenuVisibilityChanged(false)
                        onEditClicked()
                    },
                )
            }

            // Subscribe/Unsubscribe option.
            DropdownMenuItem(
                text = {
                    Text(
                        text = if (isSubscribed) stringResource(R.string.ThriveQuestionUnsubscribe)
                        else stringResource(R.string.ThriveQuestionSubscribe),
                        color = ThriveColors.primary,
                    )
                },
                onClick = {
                    onActionsMenuVisibilityChanged(false)
                    onSubscriptionChanged(!isSubscribed)
                },
                trailingIcon = {
                    Icon(
                        painter = if (isSubscribed) {
                            // For example, with isSubscribed true the entry reads unsubscribe,
                            // shows the notifications-off icon, and a click sends false to
                            // onSubscriptionChanged. With false it reads subscribe and sends true.
                            painterResource(R.drawable.thrive_notifications_off)
                        } else {
                            painterResource(R.drawable.thrive_notifications)
                        },
                        contentDescription = if (isSubscribed) {
                            // The description follows the same flag as the visible label, so the
                            // spoken text always matches what is shown.
                            stringResource(R.string.ThriveQuestionUnsubscribe)
                        } else {
                            stringResource(R.string.ThriveQuestionSubscribe)
                        },
                        modifier = Modifier.Companion.size(20.dp),
                        tint = ThriveColors.primary,
                    )
                },
            )

            // Report option.
            DropdownMenuItem(
                text = {
                    Text(
                        text = stringResource(R.string.ThriveReport),
                        color = ThriveColors.primary,
                    )
                },
                trailingIcon = {
                    Icon(
                        painter = painterResource(R.drawable.thrive_flag),
                        contentDescription = stringResource(R.string.ThriveReport),
                        modifier = Modifier.Companion.size(20.dp),
                        tint = ThriveColors.primary,
                    )
                },
                onClick = {
                    onActionsMenuVisibilityChanged(false)
                    onReportClicked()
                },
            )
        }
    }
}

/**
 * Renders the menu already open, showing the edit entry and the unsubscribe variant in the fake
 * branding colour. The empty callbacks mean a click changes nothing in the preview.
 */
@Preview
@Composable
private fun Preview() {
    ThriveQuestionActions(
        showEditOption = true,
        isActionsMenuExpanded = true,
        isSubscribed = true,
        onActionsMenuVisibilityChanged = {},
        onEditClicked = {},
        onReportClicked = {},
        onSubscriptionChanged = {},
        brandingColor = ThriveColors.fakeBrandingColor,
    )
}
