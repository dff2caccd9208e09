/*
 * Feeds alignments to Compose previews, so a preview parameter bound to this provider renders once
 * per value, in sequence order.
 */
package com.telrerix.eventsential.ui.compose.membershipcards.preview

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.telrerix.eventsential.model.membershipcards.MembershipCardAlignment

/**
 * Provides the LEFT, CENTER and RIGHT [MembershipCardAlignment] values for @Preview.
 */
class AlignmentPreviewProvider : PreviewParameterProvider<MembershipCardAlignment> {
    /**
     * Only the three listed alignments are previewed; a new alignment needs adding here to appear.
     */
    override val values = sequenceOf(
        MembershipCardAlignment.LEFT,
        MembershipCardAlignment.CENTER,
        MembershipCardAlignment.RIGHT
    )
}
