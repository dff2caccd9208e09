/*
 * Orders ThriveCommunity values by the natural ordering of communityName through compareValues, so
 * sorting with it groups communities by name.
 */
package com.telrerix.eventsential.fragment.hl.discussions

import com.telrerix.eventsential.model.hl.ThriveCommunity

/** Keep communities sorted by name. */
class CommunityNameComparator<T> : Comparator<ThriveCommunity> {
    override
    fun compare(
            a: ThriveCommunity,
        b:ThriveCommunity
    ): Int {
        return kotlin.comparisons.compareValues(a.communityName, b.communityName)
    }
}
