package com.telrerix.eventsential.util

import java.text.DateFormat
import java.util.Date

/**
 * Very short relative times for dense lists.
 */
object CustomDateUtils {

    /**
     * "now" under a minute, then minutes, hours, days and weeks ("5m", "3h", "2d", "4w"); a time
     * a year or more ago, or in the future, is shown as a short date.
     */
    fun getExtraShortRelativeTimeSpanString(timeInMillis: Long, now: Long = System.currentTimeMillis()): String {
        val elapsed = now - timeInMillis
        val minute = 60_000L
        val hour = 60 * minute
        val day = 24 * hour
        val week = 7 * day
        return when {
            elapsed < 0 || elapsed >= 52 * week -> DateFormat.getDateInstance(DateFormat.SHORT).format(Date(timeInMillis))
            elapsed < minute -> "now"
            elapsed < hour -> "${elapsed / minute}m"
            elapsed < day -> "${elapsed / hour}h"
            elapsed < week -> "${elapsed / day}d"
            else -> "${elapsed / week}w"
        }
    }
}
