/*
 * Stores each new size in onSizeChanged and then forwards it to the listener, so the getters
 * always match what the listener was last told. Both values stay 0 until the first layout that
 * changes the size.
 */
package com.telrerix.eventsential.ui.other

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** A LinearLayout that remembers its last measured size and reports size changes. */
class NotifyingLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    var lastMeasuredWidth = 0
        private set
    var lastMeasuredHeight = 0
        private set
    private var onSizeChangedListener: OnSizeChangedListener? = null

    fun setOnSizeChangedListener(listener: OnSizeChangedListener?) {
        onSizeChangedListener = listener
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        lastMeasuredWidth = w
        lastMeasuredHeight = h
        // The listener receives only the new size, not the old one, and nothing is called while
        // the listener is null.
        onSizeChangedListener?.onSizeChanged(w, h)
    }
}
