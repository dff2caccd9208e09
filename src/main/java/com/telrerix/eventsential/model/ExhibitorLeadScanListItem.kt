/*
 * Merges pending contactless scans and saved exhibitor leads into one list for display. combine
 * wraps each record in an item holding only one of the two, then filters, sorts, truncates and
 * tags every item with its place in a group. The computed properties read the scan when present
 * and otherwise the lead, so search and sort treat both kinds alike.
 */
package com.telrerix.eventsential.model

import com.telrerix.eventsential.greendao.ContactlessInteraction
import com.telrerix.eventsential.greendao.ExhibitorLead
import java.util.Date

class ExhibitorLeadScanListItem(
    val pendingScan: ContactlessInteraction?,
    val lead: ExhibitorLead?
) {
    companion object {

        enum class SortMode {
            NAME,
            ORGANIZATION,
            TIMESTAMP
        }

        fun combine(
            pendingScans: List<ContactlessInteraction>,
            leads: List<ExhibitorLead>,
            sortMode: SortMode = SortMode.TIMESTAMP,
            searchTerm: String?,
            maxItems: Int? = null
        ): List<GroupedListItem<ExhibitorLeadScanListItem>> {
            val allItems = mutableListOf<ExhibitorLeadScanListItem>()

            pendingScans.forEach {
                allItems.add(ExhibitorLeadScanListItem(it, null))
            }

            leads.forEach {
                allItems.add(ExhibitorLeadScanListItem(null, it))
            }

            // Keeps only items whose toString text (name, title and organization joined by " | ")
            // contains the term, ignoring case; a null or blank term keeps everything.
            if (!searchTerm.isNullOrBlank()) {
                allItems.removeIf {
                    !it.toString().contains(searchTerm!!, true)
                }
            }

            // TIMESTAMP sorts newest first; NAME and ORGANIZATION sort ascending, and compareBy
            // places null values first.
            when (sortMode) {
                SortMode.TIMESTAMP -> {
                    if (allItems.size > 1) {
                        allItems.sortWith(compareByDescending { it.timestamp })
                    }
                }
                SortMode.NAME -> {
                    if (allItems.size > 1) {
                        allItems.sortWith(compareBy { it.name })
                    }
                }
                SortMode.ORGANIZATION -> {
                    if (allItems.size > 1) {
                        allItems.sortWith(compareBy { it.organization })
                    }
                }
            }

            // A maxItems of 0 gives an empty list, and a negative value makes take throw.
            val items = if (maxItems != null) {
                allItems.take(maxItems)
            } else {
                allItems
            }

            val groupedItems = mutableListOf<GroupedListItem<ExhibitorLeadScanListItem>>()
            items.forEach { item ->
                groupedItems.add(GroupedListItem(GroupedListItemType.MIDDLE_OF_GROUP, item))
            }

            // A truncated list gets no closing tag: a single item becomes FIRST_IN_GROUP, and
            // three items are tagged FIRST, MIDDLE, MIDDLE.
            if (maxItems != null) {
                if (groupedItems.size == 1) {
                    groupedItems.first().type = GroupedListItemType.FIRST_IN_GROUP
                } else if (groupedItems.size > 1) {
                    groupedItems.first().type = GroupedListItemType.FIRST_IN_GROUP
                    groupedItems.last().type = GroupedListItemType.MIDDLE_OF_GROUP
                }
            } else {
                // A full list is closed: a single item is ONLY_ITEM_IN_GROUP, and three items
                // become FIRST, MIDDLE, LAST.
                if (groupedItems.size == 1) {
                    groupedItems.first().type = GroupedListItemType.ONLY_ITEM_IN_GROUP
                } else if (groupedItems.size > 1) {
                    groupedItems.first().type = GroupedListItemType.FIRST_IN_GROUP
                    groupedItems.last().type = GroupedListItemType.LAST_IN_GROUP
                }
            }

            return groupedItems
        }
    }

    /**
     * Scans supply only their label; leads give "given family", where a missing part prints as
     * "null".
     */
    val name: String?
        get() {
            return if (pendingScan != null) {
                pendingScan.label
            } else if (lead != null) {
                "${lead.givenName} ${lead.familyName}"
            } else {
                null
            }
        }

    val title: String?
        get() {
            // Only leads have a title; scans give null, and organization below follows the same
            // rule.
            return if (pendingScan != null) {
                null
            } else if (lead != null) {
                lead.title
            } else {
                null
            }
        }

    val organization: String?
        get() {
            return if (pendingScan != null) {
                null
            } else if (lead != null) {
                lead.organization
            } else {
                null
            }
        }

    /**
     * A scan gives occurredOn, and a lead with no scan gives originatedOn; an item with neither
     * record gets the epoch, Date(0).
     */
    val timestamp: Date
        get() {
            return if (pendingScan != null) {
                pendingScan.occurredOn
            } else if (lead != null) {
                lead.originatedOn
            } else {
                Date(0)
            }
        }

    override fun toString(): String {
        val valueBuilder = StringBuilder()
        valueBuilder.append(name)
        valueBuilder.append(" | ")
        valueBuilder.append(title)
        valueBuilder.append(" | ")
        valueBuilder.append(organization)
        return valueBuilder.toString()
    }
}
