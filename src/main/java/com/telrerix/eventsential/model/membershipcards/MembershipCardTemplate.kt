/*
 * Five layout choices for a membership card; MembershipCardSmallModel holds exactly one of them as
 * its template.
 */
package com.telrerix.eventsential.model.membershipcards

enum class MembershipCardTemplate {
    LEFT_STRIPE,
    DIAGONAL_SPLIT,
    SOLID_BACKGROUND,
    CUSTOM_BACKGROUND,
    FULLY_RENDERED
}
