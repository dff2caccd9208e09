package com.telrerix.eventsential.model

import com.telrerix.eventsential.greendao.EventDirectoryEntry

/**
 * A user's social profile at one event: the event directory entry of type "Profile" whose id is
 * the user's id (see Tools.locateEventUserProfile).
 */
class EventUserProfile(val profile: EventDirectoryEntry) {
    /** The shown name, which the message picker's search matches. */
    override fun toString() = "${profile.givenName} ${profile.familyName}"
}
