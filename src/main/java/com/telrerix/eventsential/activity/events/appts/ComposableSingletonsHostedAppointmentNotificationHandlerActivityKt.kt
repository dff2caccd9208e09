/*
 * Holds two composable lambdas for an appointment notification handler screen: a close icon for
 * the toolbar and the contents of a refresh button row. Both load their drawables and strings from
 * resources each time they are composed.
 */
package com.telrerix.eventsential.activity.events.appts

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.telrerix.eventsential.R

/**
 * Because these are vals on an object, each lambda is created once and reused by every caller
 * instead of being rebuilt on each composition.
 */
object ComposableSingletonsHostedAppointmentNotificationHandlerActivityKt {

    // Toolbar close icon
    internal val closeIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ms_close),
            contentDescription = stringResource(R.string.ContentDescriptionToolbarClose)
        )
    }

    // Button content: refresh icon, spacer and label
    internal val refreshButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ms_refresh),
            contentDescription = stringResource(R.string.ApptNotificationHandlerButton)
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = stringResource(R.string.ApptNotificationHandlerButton))
    }
}
