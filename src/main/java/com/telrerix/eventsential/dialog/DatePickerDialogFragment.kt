/*
 * Wraps the platform date picker in a fragment. newInstance stores the context and the Calendar to
 * edit, and onCreateDialog opens the picker on that Calendar's date. A pick is written back into
 * the same Calendar and then passed to the listener set with setDatePickerDialogFragmentListener.
 */
package com.telrerix.eventsential.dialog

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import com.telrerix.eventsential.EFApp

import java.util.Calendar

class DatePickerDialogFragment : DialogFragment() {
    /**
     * These fields are not kept in the arguments Bundle, so an instance the system builds without
     * newInstance starts with them null and falls back to defaults.
     */
    private var sContext : Context? = null
    private var sDate    : Calendar? = null
    private var sListener: DatePickerDialogFragmentListener? = null

    companion object {
        fun newInstance(ctx: Context, titleResource: Int, date: Calendar): DatePickerDialogFragment {
            val fragment = DatePickerDialogFragment()
            fragment.sContext = ctx
            fragment.sDate = date
            val args = Bundle()
            args.putInt("title", titleResource)
            fragment.arguments = args
            return fragment
        }
    }

    private val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
        sDate?.let { sDate ->
            sDate.set(year, month, day)
            sListener?.datePickerDialogFragmentDateSet(sDate)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): DatePickerDialog {
        val ctx  = sContext ?: EFApp.instance.applicationContext
        val date = sDate    ?: Calendar.getInstance()

        val datePickerDialog = DatePickerDialog(ctx, DatePickerDialog.THEME_DEVICE_DEFAULT_DARK,
            dateSetListener,
            date.get(Calendar.YEAR),
            date.get(Calendar.MONTH),
            date.get(Calendar.DATE)
        )
        datePickerDialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE))
        return datePickerDialog
    }

    fun setDatePickerDialogFragmentListener(listener: DatePickerDialogFragmentListener) {
        this.sListener = listener
    }
}
