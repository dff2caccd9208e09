/*
 * Provides two fixed composable lambdas, stored as properties of one Kotlin object so each is
 * created once and can fill any @Composable () -> Unit slot. One draws a centered row with the
 * question-type icon and its label; the other draws a back-arrow icon. Their text comes from
 * string resources at composition time, so it follows the current locale.
 */
package com.telrerix.eventsential.fragment.hl.questions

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
 * Properties are initialized on first access to the object and then shared by every use.
 */
internal object `ComposableSingletons$ThriveQuestionDetailFragmentKt` {
    // Title row: question type icon followed by the question type label.
    internal val `lambda$1352083278`: @Composable () -> Unit = {
        Row(
            modifier = Modifier.height(IntrinsicSize.Max),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon's description and the visible label reuse one string resource, and the icon
            // is held to 18dp wide.
            Icon(
                painter = painterResource(R.drawable.thrive_type_question),
                contentDescription = stringResource(R.string.ThriveItemTypeQuestion),
                modifier = Modifier.width(18.dp),
                tint = ThriveColors.content_question
            )
            // Leaves a 6dp gap between icon and label.
            Spacer(modifier = Modifier.width(6.dp))
            // Single line with ellipsis, so a long translated label is cut off rather than
            // wrapped.
            Text(
                text = stringResource(R.string.ThriveItemTypeQuestion),
                color = Color.Black,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }

    // Back navigation icon.
    internal val `lambda$1607337966`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ms_arrow_back),
            contentDescription = stringResource(R.string.ContentDescriptionGoBack)
        )
    }
}
