/*
 * Immutable value tying a library entry's title to its community and entry keys; equality compares
 * all three.
 */
package com.telrerix.eventsential.model.hl

data class ThriveSubscribedLibraryEntry(
    val libraryEntryTitle: String,
    val communityKey: String,
    val libraryEntryKey: String
)
