/*
 * Fixed set of three alignments; their ordinals follow the declared order, from left to right.
 */
package com.telrerix.eventsential.model.membershipcards

enum class MembershipCardAlignment {
    LEFT,
    CENTER,
    RIGHT
}
