/*
 * Renders a host's appointment availability for one selected day as three stacked sections: a host
 * header, a calendar date picker and a card holding the day's slot list. All data, formatters and
 * loading flags arrive as parameters, and every user action is reported back through a callback,
 * so the composable holds only UI state of its own: the list scroll position, the pull-to-refresh
 * state and a coroutine scope. That scroll state links two sections, because picking a calendar
 * date first resets the slot list to its top. Private previews feed the screen fake data under
 * several locales.
 */
package com.telrerix.eventsential.ui.compose.appts

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.telrerix.eventsential.data.fake.FakeDataFactory
import com.telrerix.eventsential.model.appts.ApptSlotStatus
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.model.appts.DisplayPerson
import com.telrerix.eventsential.model.appts.HostApptSlot
import com.telrerix.eventsential.ui.compose.appts.component.ApptCalendarPicker
import com.telrerix.eventsential.ui.compose.appts.listitem.ApptAttendeeDayHeading
import com.telrerix.eventsential.ui.compose.appts.listitem.ApptHostAvailabilitySlot
import com.telrerix.eventsential.ui.compose.component.FullWidthSpinner
import com.telrerix.eventsential.ui.compose.component.PersonPhoto
import com.telrerix.eventsential.ui.compose.placeholders.placeholderPainter
import com.telrerix.eventsential.ui.compose.theme.ApptColors
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Stateless screen: the caller supplies the slots for selectedDate and must update the flags and
 * lists after each callback. Tapping a date or pulling to refresh changes nothing on screen until
 * new parameters arrive.
 */
@Composable
fun ApptHostAvailabilityScreen(
    pickableDates: List<LocalDate>,
    unreadDates: List<LocalDate>,
    selectedDate: LocalDate,
    slots: List<HostApptSlot>,
    host: DisplayPerson,
    onHostClicked: () -> Unit,
    onCompanyClicked: () -> Unit,
    onCalendarDateClicked: (LocalDate) -> Unit,
    onSlotClicked: (HostApptSlot) -> Unit,
    onPullToRefresh: () -> Unit,
    showFullScreenLoading: Boolean,
    showPullToRefreshLoading: Boolean, //Loading because of pull to refresh action
    dateFormatter: DateTimeFormatter,
    timeFormatter: DateTimeFormatter,
    locale: Locale,
    terminology: ApptTerminology,
    brandingColor: Color,
    modifier: Modifier = Modifier
) {
    // Shared between the LazyColumn and the date-click handler, so a newly picked day starts at
    // its heading instead of keeping the previous day's scroll offset.
    val scrollState = rememberLazyListState()
    // Remembered so the pull distance survives recomposition. The same instance goes to both
    // PullToRefreshBox and its indicator, so the spinner tracks the actual gesture.
    val refreshState: PullToRefreshState = rememberPullToRefreshState()
    // Needed because scrollToItem is a suspend function, while the calendar's onDateClicked is a
    // plain callback.
    val coroutineScope:CoroutineScope = rememberCoroutineScope()
    Column(modifier = modifier.fillMaxSize()) {
        //The screen is three sections stacked vertically.
        Column (modifier = Modifier.fillMaxWidth()) {
            //First section: Host display info
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 24.dp, horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The photo and the name column both call onHostClicked, giving the host two tap
                // targets.
                PersonPhoto(
                    person = host,
                    size = 56.dp,
                    initialsTextSize = 24.sp,
                    modifier = Modifier.clickable { onHostClicked() }
                )
                // weight(1f) gives the name column all the width left after the 56dp photo and the
                // 96dp logo, which pushes the logo to the right edge.
                Column(modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .weight(1f)
                    .clickable { onHostClicked() }
                ) {
                    Text(
                        text = host.uiName,
                        color = ApptColors.primary,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Medium
                    )
                    // Skipped when blank, so a host with no title or company gets no empty line
                    // with its 2dp top padding.
                    if (host.uiTitleAndCompany.isNotBlank()) {
                        Text(
                            text = host.uiTitleAndCompany,
                            color = ApptColors.secondary,
                            fontSize = 14.sp,
                            modifier = Modifier.padding(top = 2.dp)
                        )
                    }
                }
                // ImageRequest.Builder needs an Android Context, which is read from the
                // composition here.
                val context = LocalContext.current
                val logoImageRequest = ImageRequest.Builder(context)
                    .data(host.companyLogoUrl)
                    .crossfade(true)
                    .build()
                // Fit scales the logo to lie within the 96x48dp box without cropping. The
                // placeholder painter shows until the image loads, and the company name serves as
                // the accessibility description.
                AsyncImage(
                    model = logoImageRequest,
                    placeholder = placeholderPainter(),
                    contentScale = ContentScale.Fit,
                    contentDescription = host.companyName,
                    modifier = Modifier
                        .size(width = 96.dp, height = 48.dp)
                        .clickable { onCompanyClicked() }
                )

            }
            //Second section: Calendar date picker
            ApptCalendarPicker(
                pickableDates = pickableDates,
                unreadDates = unreadDates,
                selectedDate = selectedDate,
                onDateClicked = {
                    coroutineScope.launch{
                        // The scroll runs in a launched coroutine, so onCalendarDateClicked below
                        // is called at once without waiting for it. A failure is caught and logged
                        // here, so it is not thrown out of the coroutine.
                        try { scrollState.scrollToItem(0) }
                        catch (e: Exception) {
                            Timber.e(e, "Exception caught while attempting to scroll to top of list")
                        }
                    }
                    onCalendarDateClicked(it)
                },
                locale = locale,
                terminology = terminology,
                brandingColor = brandingColor,
                modifier = Modifier.padding(horizontal = 16.dp)
            )
            //Third Section: Attendees list or loading progress.
            val colors = CardColors(
                containerColor = Color.White,
                contentColor = ApptColors.primary,
                disabledContainerColor = ApptColors.gray_200,
                disabledContentColor = ApptColors.gray_400
            )
            val elevation = CardDefaults.cardElevation(
                defaultElevation = 16.dp
            )
            // Only the top corners are rounded and the elevation is 16dp. The card fills the rest
            // of the column below a 24dp gap.
            Card(
                shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp, bottomEnd = 0.dp, bottomStart = 0.dp),
                colors = colors,
                elevation = elevation,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 24.dp)
            ) {
                // The full-screen spinner replaces the whole PullToRefreshBox, so no list is shown
                // and no refresh gesture is possible while it is visible.
                if(showFullScreenLoading) {
                    Spacer(modifier = Modifier.height(16.dp))
                    FullWidthSpinner(brandingColor)
                } else {
                    // isRefreshing is controlled from outside: onRefresh only reports the gesture.
                    // The indicator keeps spinning until the caller sets showPullToRefreshLoading
                    // back to false.
                    PullToRefreshBox(
                        isRefreshing = showPullToRefreshLoading,
                        onRefresh = onPullToRefresh,
                        state = refreshState,
                        indicator = {
                            PullToRefreshDefaults.Indicator(
                                state = refreshState,
                                isRefreshing = showPullToRefreshLoading,
                                containerColor = Color.White,
                                color = brandingColor,
                                modifier = Modifier.align(Alignment.TopCenter)
                            )
                        }) {
                        // The heading is item 0, so scrollToItem(0) in the date handler brings the
                        // heading into view, not the first slot.
                        LazyColumn(state = scrollState) {
                            //First, a heading that says "2 attendees" (or whatever number it is, or "1 attendee")
                            item {
                                // The heading receives only the slot statuses. For the preview's
                                // two slots that is a two-element list whose second entry is
                                // BOOKED.
                                ApptAttendeeDayHeading(
                                    date = selectedDate,
                                    slots = slots.map { it.status },
                                    dateFormatter = dateFormatter,
                                    terminology = terminology,
                                    brandingColor = brandingColor
                                )
                            }
                            //Next, each UI slot displayed as a cell
                            items(slots) { slot ->
                                ApptHostAvailabilitySlot(
                                    slot = slot,
                                    onClicked = { onSlotClicked(slot) },
                                    timeFormatter = timeFormatter,
                                    terminology = terminology,
                                    brandingColor = brandingColor
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Builds four consecutive March dates, puts two slots on the first, marks the second date unread
 * and selects the first, with no-op callbacks.
 */
@Composable
private fun Preview(locale: Locale) {
    val pickableDates = mutableListOf(
        LocalDate.of(2024, 3, 14),
        LocalDate.of(2024, 3, 15),
        LocalDate.of(2024, 3, 16),
        LocalDate.of(2024, 3, 17)
    )
    // First slot: 9:30 to 10:00 UTC on the first date. The 30 equals the minutes between start and
    // end, and status is left to the factory's default.
    val slots = mutableListOf<HostApptSlot>()
    slots.add(
        FakeDataFactory.fakeHostApptSlot(
            OffsetDateTime.of(LocalDateTime.of(pickableDates[0], LocalTime.of(9, 30)),ZoneOffset.UTC),
            OffsetDateTime.of(LocalDateTime.of(pickableDates[0], LocalTime.of(10, 0)),ZoneOffset.UTC),
            30,
            registrant = FakeDataFactory.fakeDisplayRegistrant()
        )
    )
    // Second slot: 13:00 to 13:15 UTC with 15 and an explicit BOOKED status, so the list mixes
    // statuses.
    slots.add(
        FakeDataFactory.fakeHostApptSlot(
            OffsetDateTime.of(LocalDateTime.of(pickableDates[0], LocalTime.of(13, 0)),ZoneOffset.UTC),
            OffsetDateTime.of(LocalDateTime.of(pickableDates[0], LocalTime.of(13, 15)),ZoneOffset.UTC),
            15,
            status = ApptSlotStatus.BOOKED,
            registrant = FakeDataFactory.fakeDisplayRegistrant()
        )
    )
    // The second date is marked unread, so the picker has an unread day to show that is not the
    // selected one.
    val unreadDates = listOf(pickableDates[1])
    val selectedDate = pickableDates[0]
    val host = FakeDataFactory.fakeDisplayPerson()
    // Day and month names follow the locale: the first date, 2024-03-14, formats as "Thursday,
    // March 14" for Locale.US.
    val dateFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("EEEE, MMMM d",locale)
    // SHORT localized time differs by locale, for example a 12-hour clock with AM/PM for the US
    // and a 24-hour clock for Germany.
    val timeFormatter: DateTimeFormatter = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).withLocale(locale)
    // Arguments not given fall back to defaults: modifier is Modifier, and terminology comes from
    // ApptTerminology.defaults with the preview's context.
    ApptHostAvailabilityScreen(
        pickableDates,
        unreadDates,
        selectedDate,
        slots,
        host,
        onHostClicked = { },
        onCompanyClicked = { },
        onCalendarDateClicked = { _ -> },
        onSlotClicked = { _ -> },
        onPullToRefresh = { },
        showFullScreenLoading = false,
        showPullToRefreshLoading = false,
        dateFormatter = dateFormatter,
        timeFormatter = timeFormatter,
        terminology = ApptTerminology.defaults(LocalContext.current),
        brandingColor = ApptColors.fakeBrandingColor,
        locale = locale
    )
}
/**
 * PreviewLightDark renders the US variant twice, once in the light theme and once in the dark.
 */
@PreviewLightDark
@Composable
private fun PreviewUS() {
    Preview(Locale.US)
}
/**
 * The UK locale keeps English names but uses its own date and time conventions.
 */
@Preview
@Composable
private fun PreviewUK() {
    Preview(Locale.UK)
}
/**
 * The Japan locale tests non-Latin day and month names in the header and the heading.
 */
@Preview
@Composable
private fun PreviewJapan() {
    Preview(Locale.JAPAN)
}
@Preview
@Composable
private fun PreviewQuebec() {
    // Canadian French checks French names and the French time style.
    Preview(Locale.CANADA_FRENCH)
}
@Preview
@Composable
private fun PreviewGermany() {
    // The German locale checks a European 24-hour time style.
    Preview(Locale.GERMANY)
}
