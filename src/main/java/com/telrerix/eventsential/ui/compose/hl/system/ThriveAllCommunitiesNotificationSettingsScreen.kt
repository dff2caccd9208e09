package com.telrerix.eventsential.ui.compose.hl.system

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.telrerix.eventsential.R

/**
 * Held in a top-level val so the same lambda is reused on every composition. The string resolves
 * only when the lambda runs, so it follows the current locale.
 */
private val thriveAllCommunitiesLabel: @Composable () -> Unit = {
    Text(
        stringResource(R.string.ThriveNotificationSettingsAllCommunities),
        fontSize = 13.sp
    )
}

private val thriveIndividualCommunitiesLabel: @Composable () -> Unit = {
    Text(
        stringResource(R.string.ThriveNotificationSettingsIndividualCommunities),
        fontSize = 13.sp
    )
}

/**
 * The RowScope receiver fits Material3 Button content slots.
 */
private val thriveEnableForAllLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.ThriveNotificationSettingsEnableForAll))
}

private val thriveDisableForAllLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.ThriveNotificationSettingsDisableForAll))
}
