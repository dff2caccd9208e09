package com.telrerix.eventsential.activity.events

import androidx.core.content.ContextCompat
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.dialog.DatePickerDialogFragmentListener
import com.telrerix.eventsential.dialog.TimePickerDialogFragment
import com.telrerix.eventsential.dialog.TimePickerDialogFragmentListener
import java.text.DateFormat
import java.util.Calendar
import java.util.TimeZone

/**
 * After the date of a personal appointment's start is picked, asks for the time, then keeps the
 * moment as the start and shows it on the start label.
 */
class StartDatePickerListener(private val activity: PersonalAppointmentEditActivity) : DatePickerDialogFragmentListener {
    override fun datePickerDialogFragmentDateSet(date: Calendar) {
        pickTime(activity, R.string.AppointmentStartTime, date) {
            activity.startTime = it
            showTime(activity, activity.binding.startLabel, it)
        }
    }
}

/** The same for the appointment's end. */
class EndDatePickerListener(private val activity: PersonalAppointmentEditActivity) : DatePickerDialogFragmentListener {
    override fun datePickerDialogFragmentDateSet(date: Calendar) {
        pickTime(activity, R.string.AppointmentEndTime, date) {
            activity.endTime = it
            showTime(activity, activity.binding.endLabel, it)
        }
    }
}

private fun pickTime(activity: PersonalAppointmentEditActivity, titleId: Int, date: Calendar, onSet: (Calendar) -> Unit) {
    val dialogFragment = TimePickerDialogFragment.newInstance(activity, titleId, date)
    dialogFragment.setTimePickerDialogFragmentListener(object : TimePickerDialogFragmentListener {
        override fun timePickerDialogFragmentDateSet(date: Calendar) = onSet(date)
    })
    dialogFragment.show(activity.supportFragmentManager, "TimePickerDialogFragment")
}

// Same format and zone as the labels of a loaded appointment.
private fun showTime(activity: PersonalAppointmentEditActivity, label: android.widget.TextView, time: Calendar) {
    val dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
    dateFormat.timeZone = EFApp.getInstance().selectedEvent?.timeZone ?: TimeZone.getDefault()
    label.text = dateFormat.format(time.time)
    label.setTextColor(ContextCompat.getColor(activity, R.color.MaterialPrimaryTextColor))
}
