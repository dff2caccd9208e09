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

// MARK: - Lambda variables for the context actions for a question.
// Two for each context menu item (a text and an icon).

val editTextLambda: @Composable () -> Unit = {
	Text(text = stringResource(R.string.ThriveQuestionEdit), color = ThriveColors.primary)
}
/**
 * The icon reuses the edit label as its content description, so screen readers announce the same
 * words as the visible text.
 */
val editIconLambda: @Composable () -> Unit = {
	Icon(painterResource(R.drawable.thrive_compose), contentDescription = stringResource(R.string.ThriveQuestionEdit), modifier = Modifier.size(20.dp), tint = ThriveColors.primary)
}

val reportTextLambda: @Composable () -> Unit = {
	Text(text = stringResource(R.string.ThriveQuestionReport), color = ThriveColors.primary)
}
/**
 * Tinted red, unlike the edit icon, and sized 20.dp like the other menu icons.
 */
val reportIconLambda: @Composable () -> Unit = {
	Icon(painterResource(R.drawable.thrive_warning), contentDescription = stringResource(R.string.ThriveQuestionReport), modifier = Modifier.size(20.dp), tint = ThriveColors.red)
}
