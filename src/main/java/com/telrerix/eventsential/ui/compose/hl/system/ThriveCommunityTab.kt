package com.telrerix.eventsential.ui.compose.hl.system

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.telrerix.eventsential.R

/**
 * The RowScope receiver matches slots such as Material3 Button content.
 */
private val thriveEnterLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.ThriveCommunityTabEnter))
}
