/*
 * Holds two fixed composable button labels for a RowScope. Each is a single 13sp Text read from a
 * string resource. Because they are vals on an object, each label is one shared lambda instance
 * that is reused rather than created anew.
 */
package com.telrerix.eventsential.ui.compose.appts.listitem

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.telrerix.eventsential.R

// Button contents shared by the host dashboard slot.
internal object `ComposableSingletons$ApptHostDashboardSlotKt` {
    /**
     * Shows the UnavailableButton status string.
     */
    internal val `lambda$1733826260`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.ApptHostAppointmentStatusUnavailableButton),
            fontSize = 13.sp,
        )
    }

    /**
     * Shows the AvailableButton status string.
     */
    internal val `lambda$1797599284`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.ApptHostAppointmentStatusAvailableButton),
            fontSize = 13.sp,
        )
    }
}
