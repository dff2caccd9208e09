package com.telrerix.eventsential.api.hl.cache

import com.telrerix.eventsential.api.hl.parser.dto.ContactDto

/**
 * Holds the signed-in member's own community profile once it has been fetched.
 */
class HLContactCache private constructor() {

    private var profile: ContactDto? = null

    val myProfile: ContactDto?
        get() = profile

    fun setMyProfile(dto: ContactDto) {
        profile = dto
    }

    fun clear() {
        profile = null
    }

    companion object {
        @JvmField val instance: HLContactCache = HLContactCache()
        fun getInstance() = instance
    }
}
