/*
 * NotifyingLinearLayout calls this with its new width and height.
 */
package com.telrerix.eventsential.ui.other

interface OnSizeChangedListener {
    fun onSizeChanged(width: Int, height: Int)
}
