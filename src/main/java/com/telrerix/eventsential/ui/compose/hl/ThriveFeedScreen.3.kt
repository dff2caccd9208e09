package com.telrerix.eventsential.ui.compose.hl

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

// Search action of the query field: passes the current query on and drops the focus.
private fun onKeyboardSearch(
    onSearch: (String) -> Unit,
    manager: FocusManager,
    state: MutableState<String>,
    scope: KeyboardActionScope,
) {
    // The query is read and handed to onSearch before the focus is cleared, so the search gets the
    // text as it stood when the action fired.
    onSearch(queryText(state))
    manager.clearFocus()
}

/**
 * Builds the overflow menu rows. Each row closes the menu before running its callback. The layout
 * toggle always shows; every other row depends on showActions.
 */
@Composable
private fun ColumnScope.dropdownMenuContent(
    showActions: Boolean,
    onPrimaryClick: () -> Unit,
    onSecondaryClick: () -> Unit,
    showExtraAction: Boolean,
    onExtraClick: () -> Unit,
    onLastClick: () -> Unit,
    menuExpanded: MutableState<Boolean>,
    compactState: MutableState<Boolean>,
){
    // With showActions false, the menu holds only the layout toggle.
    if (showActions) {
        DropdownMenuItem(
            text = { Text(stringResource(R.string.ThriveFeedPrimaryAction), color = ThriveColors.Primary) },
            onClick = {
                setMenuExpanded(menuExpanded, false)
                onPrimaryClick()
            },
            trailingIcon = {
                Icon(
                    painter = painterResource(R.drawable.thrive_feed_primary_action),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = ThriveColors.Primary
                )
            }
        )
        DropdownMenuItem(
            text = { Text(stringResource(R.string.ThriveFeedSecondaryAction), color = ThriveColors.Primary) },
            onClick = {
                setMenuExpanded(menuExpanded, false)
                onSecondaryClick()
            },
            trailingIcon = {
                Icon(
                    painter = painterResource(R.drawable.thrive_feed_secondary_action),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = ThriveColors.Primary
                )
            }
        )
        // Nested inside showActions, so showExtraAction has no effect when showActions is false.
        if (showExtraAction) {
            DropdownMenuItem(
                text = { Text(stringResource(R.string.ThriveFeedExtraAction), color = ThriveColors.Primary) },
                onClick = {
                    setMenuExpanded(menuExpanded, false)
                    onExtraClick()
                },
                trailingIcon = {
                    Icon(
                        painter = painterResource(R.drawable.thrive_feed_extra_action),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = ThriveColors.Primary
                    )
                }
            )
        }
    }

    // Toggles between the compact and the expanded feed layout.
    DropdownMenuItem(
        text = {
            if (isCompact(compactState)) Text(stringResource(R.string.ThriveFeedCompact), color = ThriveColors.Primary)
            else Text(stringResource(R.string.ThriveFeedExpanded), color = ThriveColors.Primary)
        },
        onClick = {
            setMenuExpanded(menuExpanded, false)
            setCompact(compactState, !isCompact(compactState))
        },
        trailingIcon = {
            if (isCompact(compactState)){
                // The label and icon both read compactState, so they swap together after each
                // toggle. Unlike the action rows, this icon carries a description matching its
                // label.
                Icon(
                    painter = painterResource(R.drawable.thrive_feed_compact),
                    contentDescription = stringResource(R.string.ThriveFeedCompact),
                    modifier = Modifier.size(20.dp),
                    tint = ThriveColors.Primary
                )
            } else {
                Icon(
                    painter = painterResource(R.drawable.thrive_feed_expanded),
                    contentDescription = stringResource(R.string.ThriveFeedExpanded),
                    modifier = Modifier.size(20.dp),
                    tint = ThriveColors.Primary
                )
            }
        }
    )

    // When shown, this row always comes after the layout toggle, not with the other actions above
    // it.
    if (showActions) {
        DropdownMenuItem(
            text = { Text(stringResource(R.string.ThriveFeedShowClicked), color = ThriveColors.Primary) },
            onClick = {
                setMenuExpanded(menuExpanded, false)
                onLastClick()
            },
            trailingIcon = {
                Icon(
                    painter = painterResource(R.drawable.thrive_feed_show_clicked),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = ThriveColors.Primary
                )
            }
        )
    }
}

/**
 * Renders nothing while the query is empty, so the button only appears once there is text to
 * clear.
 */
@Composable
private fun clearQueryButton(onClear: () -> Unit, state: MutableState<String>) {
    if (queryText(state).isNotEmpty()) {
        // The query is emptied before onClear runs, so onClear already sees an empty state.
        IconButton(onClick = {
            setQuery(state, "")
            onClear()
        }) {
            Icon(
                painter = painterResource(R.drawable.close),
                contentDescription = stringResource(R.string.ThriveFeedClear),
                modifier = Modifier.size(20.dp),
                tint = Color.White
            )
        }
    }
}
