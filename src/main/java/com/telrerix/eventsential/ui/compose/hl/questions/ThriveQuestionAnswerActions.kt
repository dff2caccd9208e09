/*
 * Draws the context-menu button for an answer and its dropdown of edit, mark-as-best-answer and
 * report actions. Unlike the question menu, it keeps the open state itself in a remembered flag,
 * so callers only decide which entries appear and what each click does. The edit and best-answer
 * entries depend on the canEdit and canMarkAsBestAnswer flags, while the report entry is always
 * listed. The lambdas declared at the top supply the button icon and each entry's label and
 * trailing icon.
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color

// MARK: - Lambda variables for the context actions for an answer.
// Two for each context menu item (a text and an icon).

val contextMenuIconLambda: @Composable () -> Unit = {
	Icon(painterResource(R.drawable.thrive_minor_contextmenu), contentDescription = stringResource(R.string.ThriveContextMenu), modifier = Modifier.size(22.dp), tint = ThriveColors.tertiary)
}


val answerEditTextLambda: @Composable () -> Unit = {
	Text(text = stringResource(R.string.ThriveQuestionAnswerEdit), color = ThriveColors.primary)
}
val answerEditIconLambda: @Composable () -> Unit = {
	Icon(painterResource(R.drawable.thrive_compose), contentDescription = stringResource(R.string.ThriveQuestionAnswerEdit), modifier = Modifier.size(20.dp), tint = ThriveColors.primary)
}

val markBestAnswerTextLambda: @Composable () -> Unit = {
	Text(text = stringResource(R.string.ThriveQuestionMarkAsBestAnswer), color = ThriveColors.primary)
}
val markBestAnswerIconLambda: @Composable () -> Unit = {
	Icon(painterResource(R.drawable.thrive_bestanswer), contentDescription = stringResource(R.string.ThriveQuestionMarkAsBestAnswer), modifier = Modifier.size(20.dp), tint = ThriveColors.primary)
}

val reportContentTextLambda: @Composable () -> Unit = {
	Text(text = stringResource(R.string.ThriveReportContent), color = ThriveColors.red)
}
/**
 * The report entry uses red for both its label and its icon, which sets it apart from the
 * primary-coloured entries.
 */
val reportContentIconLambda: @Composable () -> Unit = {
	Icon(painterResource(R.drawable.thrive_warning), contentDescription = stringResource(R.string.ThriveReportContent), modifier = Modifier.size(20.dp), tint = ThriveColors.red)
}

/**
 * Callers pass only permission flags and action callbacks. With both flags false, the menu holds
 * just the report entry.
 */
@Composable
fun ThriveQuestionAnswerActions(
    canEdit: Boolean,
    canMarkAsBestAnswer: Boolean,
    onEditClicked: () -> Unit,
    onMarkAsBestAnswerClicked: () -> Unit,
    onReportClicked: () -> Unit
) {
    // The flag starts false, so the menu is shut on first draw. remember keeps it across
    // recompositions but not after the composable leaves the composition, so the menu comes back
    // closed when the composable returns.
    var expanded by remember { mutableStateOf(false) }

    Box(
        modifier = Modifier.wrapContentSize(Alignment.TopEnd)
    ) {
        // The icon slot is filled by the shared lambda, and a click flips the local flag.
        IconButton(onClick = { expanded = !expanded }, content = contextMenuIconLambda)

        // Tapping outside the menu or pressing back calls onDismissRequest, which only clears the
        // flag and fires no action.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier.background(Color.White)
        ) {
            if (canEdit) {
                // Each entry clears the flag before calling its handler, so the menu closes
                // whichever action is chosen.
                DropdownMenuItem(
                    text = answerEditTextLambda,
                    onClick = {
                        expanded = false
                        onEditClicked()
                    },
                    trailingIcon = answerEditIconLambda
                )
            }
            // When canMarkAsBestAnswer is false the entry is not composed at all, so it takes no
            // space in the menu.
            if (canMarkAsBestAnswer) {
                DropdownMenuItem(
                    text = markBestAnswerTextLambda,
                    onClick = {
                        expanded = false
                        onMarkAsBestAnswerClicked()
                    },
                    trailingIcon = markBestAnswerIconLambda
                )
            }
            // The report entry has no permission check and appears every time the menu opens.
            DropdownMenuItem(
                text = reportContentTextLambda,
                onClick = {
                    expanded = false
                    onReportClicked()
                },
                trailingIcon = reportContentIconLambda
            )
        }
    }
}
