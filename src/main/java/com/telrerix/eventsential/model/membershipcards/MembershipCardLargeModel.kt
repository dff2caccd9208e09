package com.telrerix.eventsential.model.membershipcards

import android.graphics.Bitmap
import androidx.compose.ui.graphics.Color
import java.time.Instant

/**
 * Immutable presentation model containing every field needed to render the
 * large membership card UI.
 */
data class MembershipCardLargeModel(
    val id: String,
    val template: MembershipCardTemplate,
    val cardTitle: String?,
    val primaryColor: Color,
    val secondaryColor: Color?,
    val textColor: Color,
    val renderedCardImageUrl: String?,
    val cardBackgroundImageUrl: String?,
    val logoImageUrl: String?,
    val cardholderName: String?,
    val memberType: String?,
    val cardholderPhotoUrl: String?,
    val cardItem1Label: String?,
    val cardItem1Value: String?,
    val cardItem2Label: String?,
    val cardItem2Value: String?,
    val cardItem3Label: String?,
    val cardItem3Value: String?,
    val cardItemAlignment: MembershipCardAlignment,
    val cardFooterText: String?,
    val memberNumber: String?,
    val qrCodeUrl: String?,
    val qrCodeBitmap: Bitmap?,
    val expiration: Instant?,
    val description: String?,
    val memberTypeLabel: String?,
    val memberNumberLabel: String?,
    val customData: List<MembershipCardCustomDataModel>,
    val infoItems: List<MembershipCardInfoItemModel>
)
