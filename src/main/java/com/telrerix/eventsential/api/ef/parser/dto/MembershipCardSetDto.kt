/*
 * Holds many membership card entities beside separate flat lists of custom data and info items,
 * with no per-card grouping.
 */
package com.telrerix.eventsential.api.ef.parser.dto

import com.telrerix.eventsential.greendao.MembershipCard
import com.telrerix.eventsential.greendao.MembershipCardCustomData
import com.telrerix.eventsential.greendao.MembershipCardInfoItem

class MembershipCardSetDto(
        var membershipCards: List<MembershipCard>,
        var customData: List<MembershipCardCustomData>,
        var infoItems: List<MembershipCardInfoItem>)
