package com.telrerix.eventsential.ui.other

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

/** A ScrollView that, while allowTouches is false, takes no touches for itself or its children. */
class LockableScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ScrollView(context, attrs) {

    var allowTouches = true

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean =
        allowTouches && super.dispatchTouchEvent(ev)
}
