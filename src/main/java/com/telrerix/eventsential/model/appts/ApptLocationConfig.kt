package com.telrerix.eventsential.model.appts

/**
 * Who sets a meeting's location: the host's own location, or one the attendee designates.
 */
enum class ApptLocationConfig {
    ASSIGNED_TO_HOST,
    ATTENDEE_DESIGNATED;

    companion object {
        /**
         * Reads a configuration's location setting: "AttendeeDesignated" (any case) is
         * ATTENDEE_DESIGNATED; anything else, null included, is ASSIGNED_TO_HOST.
         */
        fun fromString(value: String?): ApptLocationConfig =
            if (value.equals("AttendeeDesignated", true)) ATTENDEE_DESIGNATED else ASSIGNED_TO_HOST
    }
}
