package com.telrerix.eventsential.model.hl

/**
 * The member's application status for a volunteer opportunity, as the numeric API value.
 */
data class ThriveVolunteerApplicationStatus(val apiValue: Int) {
    companion object {
        fun fromApiValue(value: Int) = ThriveVolunteerApplicationStatus(value)
    }
}
