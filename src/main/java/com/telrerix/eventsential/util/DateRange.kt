package com.telrerix.eventsential.util

import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.stream.Stream

/**
 * Both ends are inclusive. Iteration goes through stream(), which matches toList when endDate
 * precedes startDate.
 */
class DateRange(
    private val startDate: LocalDate,
    private val endDate: LocalDate,
) : Iterable<LocalDate> {
    override fun iterator(): Iterator<LocalDate> {
        return stream().iterator()
    }

    /**
     * The count is the number of days between plus one: 1 to 3 March gives 2 + 1 = 3 dates. If
     * endDate is earlier than startDate, the count is held at zero and the stream is empty.
     */
    fun stream(): Stream<LocalDate> {
        // 1. Create a stream starting at startDate
        return Stream.iterate(startDate) { d -> d.plusDays(1) }
            .limit((ChronoUnit.DAYS.between(startDate, endDate) + 1).coerceAtLeast(0))
    }

    fun toList(): List<LocalDate> {
        val dates = mutableListOf<LocalDate>()
        var currentDate = startDate
        // Returns an empty list at once when endDate precedes startDate.
        while (!currentDate.isAfter(endDate)) {
            dates.add(currentDate)
            currentDate = currentDate.plusDays(1)
        }
        return dates
    }
}
