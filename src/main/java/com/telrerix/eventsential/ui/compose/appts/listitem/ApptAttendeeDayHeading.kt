/*
 * Renders the heading for one day of an attendee's appointment list: the date, a count of open
 * slots, then a slot bar. The date is formatted with the caller's formatter. The count and the bar
 * are both built from the same slots list, so they describe the same day. The branding color
 * styles the count and is also handed to the bar as its open color. The preview feeds in a fixed
 * five-slot day.
 */
package com.telrerix.eventsential.ui.compose.appts.listitem

import androidx.compose.foundation.layout.Arrangement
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

@Composable
fun ApptAttendeeDayHeading(
    date: LocalDate,
    slots: List<ApptSlotStatus>,
    dateFormatter: DateTimeFormatter,
    terminology: ApptTerminology,
    brandingColor: Color
) {
    Column(
        modifier = Modifier
            .padding(32.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Pattern and locale come entirely from the caller's dateFormatter.
        Text(text = date.format(dateFormatter), fontSize = 16.sp)
        Spacer(Modifier.height(8.dp))

        // Built as one annotated string so that only the number takes the span style and the rest
        // keeps the Text's secondary color.
        val availableText = buildAnnotatedString {
            // Number of open slots, shown bold in the branding color
            val availableCount = slots.count { it == ApptSlotStatus.OPEN }
            withStyle(
                style = SpanStyle(
                    color = brandingColor,
                    fontWeight = FontWeight.Bold
                )
            ) {
                append(availableCount.toString())
            }
            // Singular only for exactly one open slot; zero and every larger count take the plural
            // noun.
            val availableTerminology =
                if (availableCount == 1) terminology.nounTermSingular else terminology.nounTermPlural
            // The resource receives only the lowercased noun as its format argument, because the
            // count was already appended before it as a separately styled span.
            append(
                stringResource(
                    id = R.string.ApptAppointmentsAvailable,
                    availableTerminology.lowercase()
                )
            )
        }
        Text(
            text = availableText,
            color = ApptColors.secondary,
            fontSize = 14.sp
        )
        Spacer(Modifier.height(8.dp))
        // Gets the unfiltered slots list, so slots of every status are passed to the bar, not just
        // the open ones counted above.
        ApptSlotBarWrappable(slots = slots, openColor = brandingColor)
    }
}

@Preview
@Composable
private fun Preview() {
    val date = LocalDate.of(2024, 3, 7)
    // Two OPEN entries here, so the preview shows a bold "2" followed by the plural noun.
    val slots = listOf(
        ApptSlotStatus.OPEN,
        ApptSlotStatus.BOOKED,
        ApptSlotStatus.OCCUPIED,
        ApptSlotStatus.OPEN,
        ApptSlotStatus.BOOKED
    )
    val dateFormatter = DateTimeFormatter.ofPattern("EEEE, MMMM d", Locale.getDefault())
    ApptAttendeeDayHeading(
        date,
        slots,
        dateFormatter,
        ApptTerminology.defaults(LocalContext.current),
        ApptColors.fakeBrandingColor
    )
}
