/*
 * Shows a discussion reply's overflow button with a dropdown menu of actions, and passes each
 * choice back to the caller through a callback. Whether the menu is open is kept as local state in
 * this composable, so the caller only supplies the two permission flags and the callbacks. Tapping
 * the icon button toggles that state. Choosing any item first closes the menu and then invokes the
 * matching callback. Hide thread, Expand all and View on web are always listed, while Reply and
 * Report depend on the flags.
 */
package com.telrerix.eventsential.ui.compose.hl.discussions

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.telrerix.eventsential.R

@Composable
fun ThriveDiscussionReplyActions(
    canReply: Boolean,
    canReport: Boolean,
    onReplyClicked: () -> Unit,
    onHideThreadClicked: () -> Unit,
    onExpandAllClicked: () -> Unit,
    onViewOnWebClicked: () -> Unit,
    onReportClicked: () -> Unit,
) {
    // Starts false so the menu is closed on first composition. Because the state is held with
    // remember, it survives recomposition, but not recreation of the activity, since
    // rememberSaveable is not used.
    var isOpen by remember { mutableStateOf(false) }

    // The DropdownMenu anchors itself to this Box. Wrapping the Box to its content at the top end
    // keeps the anchor the size of the icon button, so the menu opens next to the button.
    Box(
        Modifier.wrapContentSize(Alignment.TopEnd),
        contentAlignment = Alignment.TopStart
    ) {
        // Toggling rather than only opening means a second tap on the button while the menu is
        // showing closes it.
        IconButton(onClick = { isOpen = !isOpen }) {
            thriveColoredIcon(
                iconRef = R.drawable.ic_content_discussions,
                contentDescription = stringResource(R.string.discussions_reply_action_overflow_menu_button_text),
                iconColor = "#949494".toColor()
            )
        }

        // Visibility is driven entirely by isOpen. A tap outside the menu or a back press reaches
        // onDismissRequest, which clears the flag.
        DropdownMenu(
            expanded = isOpen,
            onDismissRequest = { isOpen = false },
            Modifier.background(Color.White)
        ) {
            // When canReply is false the Reply item is left out, and the menu starts with Hide
            // thread.
            if (canReply) {
                DropdownMenuItem(
                    text = {
                        thriveMediumText(
                            text = stringResource(R.string.discussions_reply_action_reply),
                            textColor = "#000000".toColor(),
                            fontSize = scaledSize(16.0)
                        )
                    },
                    onClick = {
                        isOpen = false
                        onReplyClicked()
                    },
                    leadingIcon = {
                        thriveColoredIcon(
                            iconRef = R.drawable.ic_reply,
                            contentDescription = stringResource(R.string.discussions_reply_action_reply),
                            iconColor = "#949494".toColor()
                        )
                    }
                )
            }
            // Like every item here, the click handler clears isOpen before calling the callback.
            // The menu is therefore already closed by the time the callback runs, whatever the
            // callback does.
            DropdownMenuItem(
                text = {
                    thriveMediumText(
                        text = stringResource(R.string.discussions_reply_action_hide_thread),
                        textColor = "#000000".toColor(),
                        fontSize = scaledSize(16.0)
                    )
                },
                onClick = {
                    isOpen = false
                    onHideThreadClicked()
                    },
                leadingIcon = {
                    thriveColoredIcon(
                        iconRef = R.drawable.ic_hide_thread,
                        contentDescription = stringResource(R.string.discussions_reply_action_hide_thread),
                        iconColor = "#949494".toColor()
                    )
                }
            )
            // Always present, whatever the flags. All items share the same black 16-size label and
            // grey leading icon, and each reuses its label string as the icon's content
            // description.
            DropdownMenuItem(
                text = {
                    thriveMediumText(
                        text = stringResource(R.string.discussions_reply_action_expand_all),
                        textColor = "#000000".toColor(),
                        fontSize = scaledSize(16.0)
                    )
                },
                onClick = {
                    isOpen = false
                    onExpandAllClicked()
                    },
                leadingIcon = {
                    thriveColoredIcon(
                        iconRef = R.drawable.ic_expand_all,
                        contentDescription = stringResource(R.string.discussions_reply_action_expand_all),
                        iconColor = "#949494".toColor()
                    )
                }
            )
            // Always present. Only the caller's onViewOnWebClicked handles the action itself.
            DropdownMenuItem(
                text = {
                    thriveMediumText(
                        text = stringResource(R.string.discussions_reply_action_view_on_web),
                        textColor = "#000000".toColor(),
                        fontSize = scaledSize(16.0)
                    )
                },
                onClick = {
                    isOpen = false
                    onViewOnWebClicked()
                },
                leadingIcon = {
                    thriveColoredIcon(
                        iconRef = R.drawable.ic_link,
                        contentDescription = stringResource(R.string.discussions_reply_action_view_on_web),
                        iconColor = "#949494".toColor()
                    )
                }
            )
            // Report is the last item when canReport is true. With both flags false the menu holds
            // exactly three items: Hide thread, Expand all and View on web.
            if (canReport) {
                DropdownMenuItem(
                    text = {
                        thriveMediumText(
                            text = stringResource(R.string.discussions_reply_action_report),
                            textColor = "#000000".toColor(),
                            fontSize = scaledSize(16.0)
                        )
                    },
                    onClick = {
                        isOpen = false
                        onReportClicked()
                    },
                    leadingIcon = {
                        thriveColoredIcon(
                            iconRef = R.drawable.ic_report,
                            contentDescription = stringResource(R.string.discussions_reply_action_report),
                            iconColor = "#949494".toColor()
                        )
                    }
                )
            }
        }
    }
}
