package com.telrerix.eventsential.ui.compose.hl.questions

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

@Composable
fun ThriveQuestionAnswerActions(
    canEdit: Boolean,
    canMarkAsBestAnswer: Boolean,
    onEditClicked: () -> Unit,
    onMarkAsBestAnswerClicked: () -> Unit,
    onReportClicked: () -> Unit
) {
    // remember keeps the open state across recompositions only, so it resets to closed after
    // recreation.
    var expanded by remember { mutableStateOf(false) }

    // DropdownMenu positions itself against this Box, so TopEnd alignment anchors the popup at the
    // button's corner.
    Box(
        modifier = Modifier.wrapContentSize(Alignment.TopEnd)
    ) {
        IconButton(onClick = { expanded = !expanded }) {
        }

        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier.background(Color.White)
        ) {
            if (canEdit) {
                // Each item clears expanded before calling back, so the menu closes whatever the
                // callback does.
                DropdownMenuItem(
                    text = {
                    },
                    onClick = {
                        expanded = false
                        onEditClicked()
                    },
                    trailingIcon = {
                    }
                )
            }
            if (canMarkAsBestAnswer) {
                DropdownMenuItem(
                    text = {
                    },
                    onClick = {
                        expanded = false
                        onMarkAsBestAnswerClicked()
                    },
                    trailingIcon = {
                    }
                )
            }
            // Report has no flag, so the menu always has at least one item, even when both other
            // options are hidden.
            DropdownMenuItem(
                text = {
                },
                onClick = {
                    expanded = false
                    onReportClicked()
                },
                trailingIcon = {
                }
            )
        }
    }
}
