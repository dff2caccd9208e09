/*
 * Holds a shared, reassignable composable lambda that draws a back-arrow icon.
 */
package com.telrerix.eventsential.activity.events.appts.hostview

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.telrerix.eventsential.R

/**
 * Back arrow icon.
 */
internal var editLocationBackIcon: @Composable (() -> Unit) = @Composable {
    // Resolves the drawable and its screen-reader label from resources during composition, so both
    // follow the current configuration.
    Icon(
        painter = painterResource(id = R.drawable.ms_arrow_back),
        contentDescription = stringResource(id = R.string.ContentDescriptionGoBack)
    )
}
