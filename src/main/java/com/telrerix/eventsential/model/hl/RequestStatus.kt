package com.telrerix.eventsential.model.hl

/**
 * State of one submission or upload sent to a community.
 */
enum class RequestStatus {
    IN_PROGRESS,
    COMPLETED,
    FAILED
}
