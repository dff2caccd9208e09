/*
 * Keeps its own copy of the checked-change listener, so that silentlySetChecked can detach the
 * listener, change the state and attach it again.
 */
package com.telrerix.eventsential.ui.other

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton

import androidx.appcompat.widget.SwitchCompat

/** A switch whose state can be set without telling its listener. */
class EnhancedSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwitchCompat(context, attrs) {

    /**
     * The overridden setter keeps this copy in step with the listener the platform holds, so
     * silentlySetChecked restores whatever was set last.
     */
    private var listener: CompoundButton.OnCheckedChangeListener? = null

    override fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        this.listener = listener
        super.setOnCheckedChangeListener(listener)
    }

    fun silentlySetChecked(checked: Boolean) {
        // The super calls bypass the override, so the stored listener survives the temporary null.
        super.setOnCheckedChangeListener(null)
        isChecked = checked
        super.setOnCheckedChangeListener(listener)
    }
}
