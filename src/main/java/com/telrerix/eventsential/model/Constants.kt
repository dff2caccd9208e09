package com.telrerix.eventsential.model

object Constants {
    /**
     * How a custom list shows its items' dates, read from the list definition's dateStyle
     * ("Date", "DateTime", "Span"; anything else is NONE).
     */
    enum class DateStyle {
        NONE,
        DATE,
        DATETIME,
        SPAN
    }
}
