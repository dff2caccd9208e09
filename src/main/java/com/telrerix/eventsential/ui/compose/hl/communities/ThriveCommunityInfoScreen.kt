package com.telrerix.eventsential.ui.compose.hl.communities

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.telrerix.eventsential.R

/**
 * The RowScope receiver means this can only be called inside a Row's content, and the 15.sp size
 * is set here rather than by a theme.
 */
@Composable
internal fun RowScope.ThriveCommunityJoinCommunityText() {
    Text(stringResource(R.string.ThriveCommunityJoinCommunity), fontSize = 15.sp)
}
