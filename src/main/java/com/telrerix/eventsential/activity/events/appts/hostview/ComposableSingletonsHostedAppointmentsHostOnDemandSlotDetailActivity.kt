/*
 * Holds a shared, reassignable composable lambda that draws a back-arrow icon with a go-back
 * label.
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
internal var onDemandSlotDetailBackIcon: @Composable (() -> Unit) = @Composable {
    // Resolves the painter and the content description from resources each time it composes, so
    // they follow the current configuration.
    Icon(
        painter = painterResource(id = R.drawable.ms_arrow_back),
        contentDescription = stringResource(id = R.string.ContentDescriptionGoBack)
    )
}
