package com.telrerix.eventsential.api.ef.parser.dto

/**
 * One page of an event's directory: the entries, the ids deleted since the last sync, the labels
 * of the two custom fields and the paging state.
 */
class DirectoryEntrySetDto(
        var eventId: Long,
        var entries: List<EventDirectoryEntryDto>,
        var deletedIds: List<String>,
        var custom1Label: String?,
        var custom2Label: String?,
        var prioritizeRegistrantData: Boolean,
        var lastVersion: String?,
        var nextPageUrl: String?
)
