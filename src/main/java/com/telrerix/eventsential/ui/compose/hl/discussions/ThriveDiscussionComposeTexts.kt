/*
 * Supplies the composable pieces for writing a discussion post: the body placeholder, a cancel
 * icon, and the title, message and "no" text of a cancel confirmation. Most values are no-argument
 * composable lambdas. The last is typed as a RowScope extension, which matches the content slot
 * that Material3 buttons take.
 */
package com.telrerix.eventsential.ui.compose.hl.discussions

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

internal object ThriveDiscussionComposeTexts {
    val composeBodyPlaceholderLabel = @Composable {
        Text(
            text = stringResource(R.string.ThriveDiscussionComposeBodyPlaceholder),
            color = ThriveColors.secondary
        )
    }

    /**
     * Only the width is fixed at 48dp; the height is left to the Icon's own default sizing.
     */
    val cancelIcon = @Composable {
        Icon(
            painter = painterResource(id = R.drawable.thrive_reply_cancel),
            contentDescription = stringResource(R.string.ThriveDiscussionComposeCancelTitle),
            modifier = Modifier.width(48.dp),
            tint = ThriveColors.tertiary,
        )
    }

    /**
     * No color is given here or in cancelMessage, so both take the surrounding content color.
     */
    val cancelTitle = @Composable {
        Text(text = stringResource(R.string.ThriveDiscussionComposeCancelTitle))
    }

    val cancelMessage = @Composable {
        Text(text = stringResource(R.string.ThriveDiscussionComposeCancelMessage))
    }

    val cancelEditingNoLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.ThriveCancelEditingNo), color = ThriveColors.tertiary)
    }
}
