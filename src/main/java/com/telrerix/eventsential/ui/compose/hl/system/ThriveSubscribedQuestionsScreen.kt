package com.telrerix.eventsential.ui.compose.hl.system

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

/**
 * File-private, so same-named copies in other files don't clash. The tint replaces the drawable's
 * own colours; contentDescription names it for screen readers.
 */
private val thriveDeleteIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.thrive_delete),
        tint = ThriveColors.red,
        contentDescription = stringResource(R.string.Delete),
        modifier = Modifier.size(24.dp)
    )
}
