/*
 * Draws one tappable contact line for an account: a 16 dp icon or a blank slot of the same size,
 * the main value on a single ellipsized line, and an optional smaller caption after it. The caller
 * supplies the click handler, icon and colors, and the row keeps no state of its own. A preview
 * renders a sample email entry.
 */
package com.telrerix.eventsential.ui.compose.account.component

import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.OnboardingColors
import com.telrerix.eventsential.util.Extensions

@Composable
fun AccountContactRow(
    iconId: Int,
    value: String,
    iconColor: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    caption: String? = null,
    source: String? = null,
    labelColor: Color = OnboardingColors.primary,
) {

    // minimumInteractiveComponentSize comes before clickable, so the tap target is at least the
    // platform minimum even though the content is only 16 dp tall, and the full-width row handles
    // the tap.
    Row(
        modifier = modifier
            .minimumInteractiveComponentSize()
            .clickable(
                onClick = { onClick() },
            )
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // An iconId of 0 means there is no drawable, so the blank slot keeps the value text lined
        // up with rows that do have an icon.
        if (iconId != 0) {
            // The value doubles as the content description, so screen readers announce the contact
            // itself.
            Icon(
                painter = painterResource(id = iconId),
                contentDescription = value,
                modifier = Modifier
                    .size(16.dp),
                tint = iconColor,
            )
        } else {
            // Otherwise use an empty box space of the same size
            Box(
                modifier = Modifier
                    .size(16.dp),
            )
        }

        // softWrap false and maxLines 1 keep a long value on one line that ends in an ellipsis
        // instead of making the row taller.
        Text(
            modifier = Modifier
                .padding(start = 16.dp),
            text = value,
            color = labelColor,
            fontSize = 16.sp,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
        )

        // The caption is shown only when the extension check does not reject it, and the !! below
        // relies on that check having ruled out null.
        if (!caption.isNullOrBlankOrStrNull()) {
            Text(
                modifier = Modifier
                    .padding(start = 16.dp),
                text = caption!!,
                color = OnboardingColors.tertiary,
                fontSize = 12.sp,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
            )
        }
    }
}

/**
 * IDE preview with a sample email entry and a click handler that does nothing.
 */
@Composable
@Preview
private fun Preview() {
    AccountContactRow(
        iconId = R.drawable.account_email,
        value = "user@mail.example",
        caption = "Primary",
        source = "fake-source",
        iconColor = OnboardingColors.blue,
        onClick = {},
    )
}
