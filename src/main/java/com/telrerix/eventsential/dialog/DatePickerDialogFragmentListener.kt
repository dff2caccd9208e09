package com.telrerix.eventsential.dialog

import java.util.Calendar

interface DatePickerDialogFragmentListener {
    fun datePickerDialogFragmentDateSet(date: Calendar)
}
