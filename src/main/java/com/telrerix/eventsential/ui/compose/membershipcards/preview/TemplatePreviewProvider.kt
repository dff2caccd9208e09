/*
 * Feeds card templates to Compose previews, so a preview parameter bound to this provider renders
 * one variant per listed template.
 */
package com.telrerix.eventsential.ui.compose.membershipcards.preview

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.telrerix.eventsential.model.membershipcards.MembershipCardTemplate

/**
 * Provides the [MembershipCardTemplate] values for @Preview.
 */
class TemplatePreviewProvider : PreviewParameterProvider<MembershipCardTemplate> {
    /**
     * The listing order sets the preview order, and any template left out of this sequence is
     * never previewed.
     */
    override val values = sequenceOf(
        MembershipCardTemplate.LEFT_STRIPE,
        MembershipCardTemplate.DIAGONAL_SPLIT,
        MembershipCardTemplate.SOLID_BACKGROUND,
        MembershipCardTemplate.CUSTOM_BACKGROUND
    )
}
