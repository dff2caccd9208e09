package com.telrerix.eventsential.model

/**
 * One row of a filter panel: a heading, or a checkable item standing for a tag (tagId, with its
 * group in tagGroupId), an agenda state (AGENDA, its state number in tagId) or the notes toggle
 * (NOTES).
 */
class FilterListItem(
    name: String?,
    type: RowType,
    val stockItemType: StockItemType? = null,
    val tagId: Long? = null,
    val tagGroupId: Long? = null,
    val dateLabel: String? = null
) {
    val label: String? = name
    val rowType: RowType = type

    enum class RowType {
        HEADING,
        ITEM
    }

    enum class StockItemType {
        AGENDA,
        NOTES
    }
}
