/*
 * Shows a month heading over a horizontally scrolling row of pickable dates, where each date
 * column stacks a short weekday name, a circled day number and an unread dot. The caller owns the
 * selection: a tap only reports the date through onDateClicked. The new selectedDate that comes
 * back then moves the highlight and scrolls the row to it through the shared list state.
 */
package com.telrerix.eventsential.ui.compose.appts.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.ui.compose.theme.ApptColors
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale

/**
 * The month of the selected date over a row of the dates that can be picked: weekday, day number
 * (filled with the branding colour when selected) and a red dot for a date with unread news.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun ApptCalendarPicker(
    pickableDates: List<LocalDate>,
    unreadDates: List<LocalDate>,
    selectedDate: LocalDate,
    onDateClicked: (LocalDate) -> Unit,
    locale: Locale,
    terminology: ApptTerminology,
    brandingColor: Color,
    modifier: Modifier = Modifier
) {
    // Remembered across recompositions, so the row keeps its scroll position and the effect below
    // can drive it.
    val listState = rememberLazyListState()
    // The selected date is scrolled into view whenever it changes.
    LaunchedEffect(selectedDate, pickableDates) {
        // indexOf returns -1 when the selected date is not among the pickable ones, and then the
        // row stays where it is.
        val index = pickableDates.indexOf(selectedDate)
        if (index >= 0) listState.animateScrollToItem(index)
    }
    Column(modifier = modifier) {
        // The heading follows the selected date, not the dates in view, so scrolling the row alone
        // never changes it; the pattern gives the full month name and four-digit year in the given
        // locale.
        Text(
            text = selectedDate.format(DateTimeFormatter.ofPattern("MMMM yyyy", locale)),
            color = ApptColors.primary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
        Spacer(modifier = Modifier.height(8.dp))
        LazyRow(state = listState, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            items(pickableDates) { date ->
                val isSelected = date == selectedDate
                // The whole column is the tap target, and because padding comes after clickable,
                // the 4dp lies inside that target.
                Column(
                    modifier = Modifier
                        .clickable { onDateClicked(date) }
                        .padding(4.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = date.dayOfWeek.getDisplayName(TextStyle.SHORT, locale),
                        color = ApptColors.secondary,
                        fontSize = 13.sp
                    )
                    // The circle is drawn for every date and is transparent when the date is not
                    // selected, so selecting a date changes only colours and never the column's
                    // size.
                    Box(
                        modifier = Modifier
                            .padding(top = 4.dp)
                            .size(40.dp)
                            .background(if (isSelected) brandingColor else Color.Transparent, CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        // White text sits on the branding fill when the date is selected;
                        // otherwise the text is the primary colour on no fill.
                        Text(
                            text = date.dayOfMonth.toString(),
                            color = if (isSelected) Color.White else ApptColors.primary,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                    // The 6dp dot box is always laid out, so columns with and without unread news
                    // keep the same height.
                    Box(
                        modifier = Modifier
                            .padding(top = 4.dp)
                            .size(6.dp)
                            .background(if (date in unreadDates) ApptColors.red else Color.Transparent, CircleShape)
                    )
                }
            }
        }
    }
}
