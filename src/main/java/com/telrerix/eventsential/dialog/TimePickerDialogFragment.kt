/*
 * Wraps the platform time picker in a fragment, the same way the date picker is wrapped.
 * newInstance stores a context and the Calendar to edit, and onCreateDialog opens the picker on
 * that Calendar's hour and minute. A pick is written into the same Calendar, then handed to the
 * listener set by setTimePickerDialogFragmentListener.
 */
package com.telrerix.eventsential.dialog

import android.app.TimePickerDialog
import android.content.Context
import android.os.Bundle
import android.text.format.DateFormat

import androidx.fragment.app.DialogFragment

import com.telrerix.eventsential.EFApp

import java.util.Calendar

class TimePickerDialogFragment : DialogFragment() {
    private var sContext : Context? = null
    private var sDate    : Calendar? = null
    private var sListener: TimePickerDialogFragmentListener? = null

    companion object {
        fun newInstance(ctx: Context, titleResource: Int, date: Calendar): TimePickerDialogFragment {
            val fragment = TimePickerDialogFragment()
            fragment.sContext = ctx
            fragment.sDate = date
            val args = Bundle()
            args.putInt("title", titleResource)
            fragment.arguments = args
            return fragment
        }
    }

    private val timeSetListener = TimePickerDialog.OnTimeSetListener { _, hour, min ->
        sDate?.let {
            it.set(Calendar.HOUR_OF_DAY, hour)
            it.set(Calendar.MINUTE, min)
            sListener?.timePickerDialogFragmentDateSet(it)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): TimePickerDialog {
        val ctx = sContext ?: EFApp.instance.applicationContext
        val date = sDate ?: Calendar.getInstance()
        // The last argument picks a 12-hour or 24-hour clock according to the device's setting.
        return TimePickerDialog(ctx, TimePickerDialog.THEME_DEVICE_DEFAULT_DARK,
                timeSetListener,
                date.get(Calendar.HOUR_OF_DAY),
                date.get(Calendar.MINUTE),
                DateFormat.is24HourFormat(ctx))
    }

    fun setTimePickerDialogFragmentListener(listener: TimePickerDialogFragmentListener) {
        this.sListener = listener
    }
}
