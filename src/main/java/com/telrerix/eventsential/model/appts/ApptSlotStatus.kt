package com.telrerix.eventsential.model.appts

/**
 * The state of an appointment time slot.
 */
enum class ApptSlotStatus {
    OPEN,
    BOOKED,
    OCCUPIED,
    CANCELED,
    UNAVAILABLE
}
