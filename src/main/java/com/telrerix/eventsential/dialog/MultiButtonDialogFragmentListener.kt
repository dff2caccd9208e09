package com.telrerix.eventsential.dialog

interface MultiButtonDialogFragmentListener {
    fun onPositiveActionSelected()
    fun onNegativeActionSelected()
    fun onNeutralActionSelected()
}
