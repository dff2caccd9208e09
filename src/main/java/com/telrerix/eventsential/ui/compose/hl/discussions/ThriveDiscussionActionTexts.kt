/*
 * Provides ready-made composable lambdas for three discussion actions (edit, view on web and
 * report), each as a text label paired with a 20dp icon. Each icon reuses its label's string
 * resource as its content description, so screen readers announce the same words that are shown.
 * Everything draws in the theme's primary color except the report icon. Each value is a
 * no-argument composable lambda, so it can be passed directly as a slot parameter.
 */
package com.telrerix.eventsential.ui.compose.hl.discussions

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

internal object ThriveDiscussionActionTexts {
    val editLabel = @Composable {
        Text(text = stringResource(R.string.ThriveDiscussionEdit), color = ThriveColors.primary)
    }

    /**
     * Sized at 20dp like the other two icons here, so the action icons line up at one size.
     */
    val editIcon = @Composable {
        Icon(
            painter = painterResource(id = R.drawable.thrive_compose),
            contentDescription = stringResource(R.string.ThriveDiscussionEdit),
            modifier = Modifier.size(20.dp),
            tint = ThriveColors.primary,
        )
    }

    val viewOnWebLabel = @Composable {
        Text(text = stringResource(R.string.ThriveViewOnWeb), color = ThriveColors.primary)
    }

    val viewOnWebIcon = @Composable {
        Icon(
            painter = painterResource(id = R.drawable.thrive_view_on_web),
            contentDescription = stringResource(R.string.ThriveViewOnWeb),
            modifier = Modifier.size(20.dp),
            tint = ThriveColors.primary,
        )
    }

    val reportLabel = @Composable {
        Text(text = stringResource(R.string.ThriveDiscussionReport), color = ThriveColors.primary)
    }

    /**
     * Tinted red, unlike its primary-colored label, so this is the only icon here whose color
     * differs from its text.
     */
    val reportIcon = @Composable {
        Icon(
            painter = painterResource(id = R.drawable.thrive_warning),
            contentDescription = stringResource(R.string.ThriveDiscussionReport),
            modifier = Modifier.size(20.dp),
            tint = ThriveColors.red,
        )
    }
}
