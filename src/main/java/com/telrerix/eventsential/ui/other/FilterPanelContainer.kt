package com.telrerix.eventsential.ui.other

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** Holds the filter panel; it takes the touches on it, so they do not reach the list below. */
class FilterPanelContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    init {
        isClickable = true
    }
}
