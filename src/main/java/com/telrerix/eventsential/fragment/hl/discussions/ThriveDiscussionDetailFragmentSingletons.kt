/*
 * Holds two reusable composable lambdas with no parameters: a header that shows the discussion
 * icon and label side by side, and a back-arrow icon. Both resolve their drawables and strings
 * when composed, so the text follows the current locale.
 */
package com.telrerix.eventsential.fragment.hl.discussions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

/**
 * Being object properties, each lambda is created once and every read returns that same instance.
 */
object ThriveDiscussionDetailFragmentSingletons {
    // Header title: discussion type icon followed by the type label
    internal val discussionTitle: @Composable () -> Unit = {
        Row(
            modifier = Modifier.height(IntrinsicSize.Max),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only the width is fixed at 18dp; the tint recolours the drawable with the theme's
            // discussion colour.
            Icon(
                painter = painterResource(
                    id = R.drawable.thrive_type_discussion
                ),
                contentDescription = stringResource(
                    R.string.ThriveItemTypeDiscussion
                ),
                modifier = Modifier.width(18.dp),
                tint = ThriveColors.content_discussion
            )
            // Puts a fixed 6dp gap between the icon and the label.
            Spacer(modifier = Modifier.width(6.dp))
            // A long label is cut to one line and ends in an ellipsis instead of wrapping, and
            // stays black whatever the theme.
            Text(
                text = stringResource(R.string.ThriveItemTypeDiscussion),
                color = Color.Black,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }

    /**
     * No tint or size is given, so the Material3 Icon defaults apply, including a tint from the
     * local content colour.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(
                id = R.drawable.ms_arrow_back
            ),
            contentDescription = stringResource(
                R.string.ContentDescriptionGoBack
            )
        )
    }
}
