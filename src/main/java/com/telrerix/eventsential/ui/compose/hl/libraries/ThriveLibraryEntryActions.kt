package com.telrerix.eventsential.ui.compose.hl.libraries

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

/**
 * Labels and icons for the library entry actions (edit, view on web, report).
 */

internal val editActionText: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.ThriveLibraryEntryEdit),
        color = ThriveColors.primary
    )
}

/**
 * The trailing unnamed argument is the tint; Kotlin accepts it only because each named argument
 * before it is in its own parameter position, so reordering them breaks the call. The description
 * reuses the label string so screen readers hear the visible word.
 */
internal val editActionIcon: @Composable () -> Unit = {
    Icon(
        painterResource(R.drawable.thrive_compose),
        contentDescription = stringResource(R.string.ThriveLibraryEntryEdit),
        modifier = Modifier.size(20.dp),
        ThriveColors.primary
    )
}

internal val viewOnWebActionText: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.ThriveViewOnWeb),
        color = ThriveColors.primary
    )
}

internal val viewOnWebActionIcon: @Composable () -> Unit = {
    Icon(
        painterResource(R.drawable.thrive_view_on_web),
        contentDescription = stringResource(R.string.ThriveViewOnWeb),
        modifier = Modifier.size(20.dp),
        ThriveColors.primary
    )
}

internal val reportActionText: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.ThriveLibraryEntryReport),
        color = ThriveColors.primary
    )
}

/**
 * Only this icon is tinted red; its label still uses the primary colour.
 */
internal val reportActionIcon: @Composable () -> Unit = {
    Icon(
        painterResource(R.drawable.thrive_warning),
        contentDescription = stringResource(R.string.ThriveLibraryEntryReport),
        modifier = Modifier.size(20.dp),
        ThriveColors.red
    )
}
