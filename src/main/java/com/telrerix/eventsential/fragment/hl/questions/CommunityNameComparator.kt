package com.telrerix.eventsential.fragment.hl.questions

import com.telrerix.eventsential.model.hl.ThriveCommunity

class CommunityNameComparator : Comparator<ThriveCommunity> {
    /**
     * A null community throws NullPointerException, and a null communityName sorts before any
     * name.
     */
    override fun compare(p0: ThriveCommunity?, p1: ThriveCommunity?): Int =
        compareValues(p0!!.communityName, p1!!.communityName)
}
