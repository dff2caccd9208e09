/*
 * Renders a three-dot button that opens a dropdown of comment actions. A remembered flag tracks
 * whether the menu is open, and showEditActions decides whether it offers Edit and Delete or only
 * Report. Each item closes the menu and then calls its callback, so the caller only handles the
 * chosen action and never the menu state.
 */
package com.telrerix.eventsential.ui.compose.hl.libraries

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import com.telrerix.eventsential.R

@Composable
fun ThriveLibraryEntryCommentActions(showEditActions: Boolean, onEditClicked: () -> Unit, onDeleteClicked: () -> Unit, onReportClicked: () -> Unit) {

    // The state is remembered per call site, so each comment row has its own menu, and it starts
    // closed whenever this composable enters composition.
    var showMenu by remember { mutableStateOf(false) }
    // Aligning the box to TopEnd keeps the button at the top-right of its slot, and the dropdown
    // anchors to that box.
    Box(
        modifier = Modifier.wrapContentSize(Alignment.TopEnd),
        contentAlignment = Alignment.TopStart
    ) {
        // Toggling rather than only opening lets a second tap on the button close an open menu.
        IconButton(onClick = { showMenu = !showMenu }) {
            Icon(Icons.Default.MoreVert, contentDescription = "More")
        }
        // Dismissing by tapping outside only closes the menu, and no callback runs.
        DropdownMenu(
            expanded = showMenu,
            onDismissRequest = { showMenu = false },
            modifier = Modifier.background(Color.White)
            ) {

            if (showEditActions) {
                DropdownMenuItem(
                    text = { Text("Edit Comment") },
                    onClick = {
                        showMenu = false
                        onEditClicked()
                    },
                    trailingIcon = { Icon(Icons.Outlined.Edit, contentDescription = "Edit") }
                )

                DropdownMenuItem(
                    text = { Text("Delete Comment") },
                    onClick = {
                        showMenu = false
                        onDeleteClicked()
                    },
                    trailingIcon = { Icon(Icons.Outlined.Delete, contentDescription = "Delete") }
                )
            }

            // This is the exact negation of the check above, so Report never appears alongside
            // Edit and Delete.
            if (!showEditActions) {
                DropdownMenuItem(
                    text = { Text("Report...") },
                    onClick = {
                        showMenu = false
                        onReportClicked()
                    },
                    trailingIcon = { Icon(ImageVector.vectorResource(R.drawable.ic_flag_lined), contentDescription = "Report") }
                )
            }
        }
    }
}
