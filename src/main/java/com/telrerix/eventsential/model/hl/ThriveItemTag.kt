package com.telrerix.eventsential.model.hl

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color

/**
 * A tag shown on a community item; only the label is required.
 */
data class ThriveItemTag(
    val label: String,
    val onClicked: (() -> Unit)?,
    @DrawableRes val iconId: Int?,
    val iconColor: Color?
)
