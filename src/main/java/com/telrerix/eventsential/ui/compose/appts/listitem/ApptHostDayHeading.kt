/*
 * Renders a centered heading for one host day: the formatted date, a line counting booked slots
 * against the total, and a bar showing every slot's status. The booked count is worked out here
 * from the slot list. The bar gets that same list plus the optional per-status colors unchanged,
 * so the text and the bar always describe the same slots.
 */
package com.telrerix.eventsential.ui.compose.appts.listitem

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.model.appts.ApptSlotStatus
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.ui.compose.appts.component.ApptSlotBarWrappable
import com.telrerix.eventsential.ui.compose.theme.ApptColors
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * The date pattern and locale come entirely from the caller's formatter. The four status colors
 * may be null and are handed straight to ApptSlotBarWrappable without being checked here.
 */
@Composable
fun ApptHostDayHeading(
    date: LocalDate,
    slots: List<ApptSlotStatus>,
    dateFormatter: DateTimeFormatter,
    terminology: ApptTerminology,
    brandingColor: Color,
    bookedColor: Color? = null,
    openColor: Color? = null,
    unavailableColor: Color? = null,
    canceledColor: Color? = null,
) {
    Column(
        modifier = Modifier
            .padding(32.dp)
            .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = date.format(dateFormatter),
            fontSize = 16.sp,
        )

        Spacer(modifier = Modifier.height(8.dp))

        // Only BOOKED counts, so OCCUPIED, OPEN and the other statuses fall under the total only.
        // For example, the preview's five slots, one of each status, give booked = 1 against
        // slots.size = 5.
        val booked = slots.count { it == ApptSlotStatus.BOOKED }

        // Show "X of Y appointments booked" using the given terminology
        Text(
            text = buildAnnotatedString {
                // Both numbers get the same bold span in the branding color, so they stand out
                // from the separator and the trailing text, which keep the secondary color set on
                // the Text.
                withStyle(
                    SpanStyle(
                        color = brandingColor,
                        fontWeight = FontWeight.Bold,
                    ),
                ) {
                    append("$booked")
                }
                // The pieces are appended in a fixed order (count, separator, total, phrase), so
                // translations can only change the wording around the numbers, not their order.
                append(stringResource(R.string.ApptHostAppointmentsBookedSeparator))
                withStyle(
                    SpanStyle(
                        color = brandingColor,
                        fontWeight = FontWeight.Bold,
                    ),
                ) {
                    append("${slots.size}")
                }
                // The verb is lowercased with Kotlin's locale-independent lowercase() and passed
                // as the format argument of the trailing phrase.
                append(stringResource(R.string.ApptHostAppointmentsBooked, terminology.verbTermPast.lowercase()))
            },
            color = ApptColors.secondary,
            fontSize = 14.sp,
        )

        Spacer(modifier = Modifier.height(8.dp))

        // Bar to let user know how many are booked at a glance.
        ApptSlotBarWrappable(slots, bookedColor, openColor, unavailableColor, canceledColor)
    }
}

@Preview(showBackground = true)
@Composable
private fun Preview() {
    val date = LocalDate.of(2024, 3, 7)
    // One slot of each status, so the preview shows 1 of 5 booked and every bar color at once.
    val slots = listOf(
        ApptSlotStatus.OPEN,
        ApptSlotStatus.BOOKED,
        ApptSlotStatus.UNAVAILABLE,
        ApptSlotStatus.OCCUPIED,
        ApptSlotStatus.CANCELED,
    )
    val dtf = DateTimeFormatter.ofPattern("EEEE, MMMM d", Locale.getDefault())

    // Colors are positional: branding, then booked, open, unavailable and canceled.
    ApptHostDayHeading(
        date,
        slots,
        dtf,
        ApptTerminology.defaults(LocalContext.current),
        ApptColors.fakeBrandingColor,
        ApptColors.fakeBrandingColor,
        ApptColors.gray_100,
        ApptColors.gray_400,
        ApptColors.red,
    )
}
