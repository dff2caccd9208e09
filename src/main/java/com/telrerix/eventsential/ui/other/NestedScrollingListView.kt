package com.telrerix.eventsential.ui.other

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

/** A ListView that takes part in nested scrolling, so it scrolls inside a scrolling parent. */
class NestedScrollingListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ListView(context, attrs) {
    init {
        isNestedScrollingEnabled = true
    }
}
