/*
 * Enumerates the kinds of community item and maps between them and strings. toString gives a
 * display label, and fromString accepts either the constant name or that label, so every label
 * except UNKNOWN's parses back to its constant.
 */
package com.telrerix.eventsential.model.hl

enum class ThriveItemType {
    Announcement,
    Answer,
    Blog,
    CalendarEvent,
    Ideation,
    LibraryEntry,
    LibraryEntryFile,
    MessagePost,
    Question,
    VolunteerOpportunity,
    UNKNOWN;

    /**
     * UNKNOWN is the only constant that reaches the else branch, so it is shown as "Item".
     */
    override fun toString(): String {
        return when (this) {
            Announcement -> "Announcement"
            Question -> "Question"
            Blog -> "Blog"
            LibraryEntry -> "Library Entry"
            LibraryEntryFile -> "File"
            VolunteerOpportunity -> "Volunteer Opportunity"
            CalendarEvent -> "Event"
            Ideation -> "Idea"
            MessagePost -> "Discussion"
            Answer -> "Answer"
            else -> "Item"
        }
    }

    companion object {
        /**
         * Matching is exact and case-sensitive; "QAndA" is an extra alias for Question, and
         * anything unmatched, including "UNKNOWN" and "Item", gives null rather than UNKNOWN.
         */
        fun fromString(value: String?): ThriveItemType? {
            if (value == null) return null
            return when (value) {
                "Question", "QAndA" -> Question
                "Answer" -> Answer
                "Announcement" -> Announcement
                "LibraryEntryFile", "File" -> LibraryEntryFile
                "LibraryEntry", "Library Entry" -> LibraryEntry
                "VolunteerOpportunity", "Volunteer Opportunity" -> VolunteerOpportunity
                "CalendarEvent", "Event" -> CalendarEvent
                "Blog" -> Blog
                "MessagePost", "Discussion" -> MessagePost
                "Ideation", "Idea" -> Ideation
                else -> null
            }
        }

        /**
         * A null collection gives an empty list, and unknown entries are dropped, so ["Blog", "x",
         * "Idea"] becomes [Blog, Ideation].
         */
        fun fromStrings(values: Collection<String>?): List<ThriveItemType> {
            if (values == null) return emptyList()
            return values.mapNotNull { fromString(it) }
        }
    }
}
