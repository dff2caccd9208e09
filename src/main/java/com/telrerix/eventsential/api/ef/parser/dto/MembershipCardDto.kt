/*
 * Groups one greenDAO membership card entity with lists of its custom data and info item entities,
 * all mutable.
 */
package com.telrerix.eventsential.api.ef.parser.dto

import com.telrerix.eventsential.greendao.MembershipCard
import com.telrerix.eventsential.greendao.MembershipCardCustomData
import com.telrerix.eventsential.greendao.MembershipCardInfoItem

class MembershipCardDto(
        var membershipCard: MembershipCard,
        var customData: List<MembershipCardCustomData>,
        var infoItems: List<MembershipCardInfoItem>)
