package com.telrerix.eventsential.api.ef.parser.dto

import com.telrerix.eventsential.greendao.EventDirectoryEntry
import com.telrerix.eventsential.greendao.RegistrantTag
import com.telrerix.eventsential.greendao.SocialExternalIdentity
import com.telrerix.eventsential.greendao.Tag

/**
 * One directory entry with its social identities and tags.
 */
class EventDirectoryEntryDto(
        var entry: EventDirectoryEntry,
        var externalIdentities: List<SocialExternalIdentity>,
        var registrantTags: List<RegistrantTag>,
        var tags: List<Tag>
)
