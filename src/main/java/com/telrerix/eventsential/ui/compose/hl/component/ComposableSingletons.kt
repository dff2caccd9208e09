/*
 * Holds two fixed composable lambdas with a RowScope receiver, matching Material button content
 * slots, that render the notification banner's edit and dismiss labels as 15sp text.
 */
package com.telrerix.eventsential.ui.compose.hl.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

internal object ComposableSingletons {
    /**
     * Edit label, drawn in the theme's secondary color.
     */
    val lambda1: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.ThriveNotificationBannerEditButton),
            color = ThriveColors.secondary,
            fontSize = 15.sp,
        )
    }
    /**
     * Same size as lambda1 but drawn in secondary_inverse, so the two labels differ only in string
     * and color.
     */
    val lambda2: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.ThriveNotificationBannerDismissButton),
            color = ThriveColors.secondary_inverse,
            fontSize = 15.sp,
        )
    }
}
