package com.telrerix.eventsential.model.membershipcards

import androidx.compose.ui.graphics.Color

/**
 * Model for rendering a membership card
 */
data class MembershipCardSmallModel(
    val id: String,
    val template: MembershipCardTemplate,
    val cardTitle: String?,
    val memberNumber: String?,
    val cardItem1Label: String?,
    val cardItem1Value: String?,
    val primaryColor: Color,
    val secondaryColor: Color?,
    val textColor: Color,
    val renderedCardImageUrl: String?,
    val cardBackgroundImageUrl: String?,
    val logoImageUrl: String?
)
