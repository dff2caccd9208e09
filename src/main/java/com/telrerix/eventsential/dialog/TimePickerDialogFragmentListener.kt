package com.telrerix.eventsential.dialog

import java.util.Calendar

interface TimePickerDialogFragmentListener {
    fun timePickerDialogFragmentDateSet(date: Calendar)
}
