package com.telrerix.eventsential.model.hl

/**
 * A volunteer opportunity's status as the numeric value the community API sends.
 */
data class ThriveVolunteerOpportunityStatus(val apiValue: Int) {
    companion object {
        fun fromApiValue(value: Int) = ThriveVolunteerOpportunityStatus(value)
    }
}
