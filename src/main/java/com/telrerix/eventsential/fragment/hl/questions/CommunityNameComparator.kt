/*
 * Sorts communities by communityName via compareValues, which puts null names first; a null
 * community throws.
 */
package com.telrerix.eventsential.fragment.hl.questions

import com.telrerix.eventsential.model.hl.ThriveCommunity

class CommunityNameComparator : Comparator<ThriveCommunity> {
    override fun compare(a: ThriveCommunity?, b: ThriveCommunity?): Int =
        compareValues(a!!.communityName, b!!.communityName)
}
