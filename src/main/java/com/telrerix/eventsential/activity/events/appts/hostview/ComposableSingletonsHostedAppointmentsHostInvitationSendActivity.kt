package com.telrerix.eventsential.activity.events.appts.hostview

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.telrerix.eventsential.R

/**
 * Back arrow icon.
 */
internal var invitationSendBackIcon: @Composable (() -> Unit) = @Composable {
    // Same drawable and label as the other back icons, but a separate lambda, so changing it
    // affects only this screen.
    Icon(
        painter = painterResource(id = R.drawable.ms_arrow_back),
        contentDescription = stringResource(id = R.string.ContentDescriptionGoBack)
    )
}
