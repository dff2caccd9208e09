/*
 * Gathers directory records for one person into a single entry: addRecord keeps one social profile
 * and a list of roster entries, and the query methods choose between the two, favouring roster
 * data when prioritizeRegistrantData is true.
 */
package com.telrerix.eventsential.model

import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import com.telrerix.eventsential.greendao.EventDirectoryEntry
import com.telrerix.eventsential.util.Extensions

class MergedDirectoryEntry {
    var socialProfile: EventDirectoryEntry? = null
    val rosterEntries = ArrayList<EventDirectoryEntry>()
    var searchTerms = ""
        private set
    /**
     * A later Profile record replaces the earlier one, and types other than Profile and Roster are
     * dropped; searchTerms is not refreshed here.
     */
    fun addRecord(entry: EventDirectoryEntry) {
        if (entry.type == "Profile") {
            socialProfile = entry
        } else if (entry.type == "Roster") {
            rosterEntries.add(entry)
        }
    }

    fun hasData(): Boolean {
        return rosterEntries.isNotEmpty() || socialProfile != null
    }

    fun getDisplayPhoto(prioritizeRegistrantData: Boolean): String? {
        val contactPhoto = socialProfile?.pictureUrl
        // Only roster photos are screened with isNullOrBlankOrStrNull, taking the first entry that
        // fails that check; the profile URL is used as it is.
        val registrationPhoto = rosterEntries.firstOrNull { !it.pictureUrl.isNullOrBlankOrStrNull() }?.pictureUrl

        return if (prioritizeRegistrantData) {
            registrationPhoto ?: contactPhoto
        } else {
            contactPhoto ?: registrationPhoto
        }
    }

    /**
     * Must run after all addRecord calls, since searchTerms stays empty until then; each roster
     * entry, then the profile, adds six fields, each followed by " | ".
     */
    fun buildSearchTerms() {
        var searchTerms = ""

        for (entry in rosterEntries) {
            searchTerms += "${entry.givenName} ${entry.familyName} | "
            searchTerms += "${entry.title} | "
            searchTerms += "${entry.organization} | "
            searchTerms += "${entry.bio} | "
            searchTerms += "${entry.custom1} | "
            searchTerms += "${entry.custom2} | "
        }

        socialProfile?.let { entry ->
            searchTerms += "${entry.givenName} ${entry.familyName} | "
            searchTerms += "${entry.title} | "
            searchTerms += "${entry.organization} | "
            searchTerms += "${entry.bio} | "
            searchTerms += "${entry.custom1} | "
            searchTerms += "${entry.custom2} | "
        }

        this.searchTerms = searchTerms
    }

    /**
     * True when any roster entry or the profile has an email hash in the set.
     */
    fun isFavorite(favoriteEmailHashes: Set<String>): Boolean {
        if (rosterEntries.any { favoriteEmailHashes.contains(it.emailHash) }) {
            return true
        }
        if (socialProfile != null && favoriteEmailHashes.contains(socialProfile?.emailHash)) {
            return true
        }

        return false
    }

    /**
     * Never returns null: with no records it yields a new blank EventDirectoryEntry.
     */
    fun visibleRecord(prioritizeRegistrantData: Boolean): EventDirectoryEntry {
        return if (prioritizeRegistrantData) {
            rosterEntries.firstOrNull() ?: socialProfile ?: rosterEntries.firstOrNull() ?: EventDirectoryEntry()
        } else {
            socialProfile ?: rosterEntries.firstOrNull() ?: EventDirectoryEntry()
        }
    }
}
