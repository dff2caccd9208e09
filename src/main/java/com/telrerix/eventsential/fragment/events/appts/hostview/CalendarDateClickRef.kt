/*
 * Callback object that hands a clicked calendar date unchanged to the dashboard fragment's
 * onCalendarDateClicked handler.
 */
package com.telrerix.eventsential.fragment.events.appts.hostview

import java.time.LocalDate

internal class CalendarDateClickRef(
    private val fragment: HostedAppointmentsHostOnDemandDashboardFragment
) : Function1<LocalDate, Unit> {
    override fun invoke(date: LocalDate) {
        fragment.onCalendarDateClicked(date)
    }
}
