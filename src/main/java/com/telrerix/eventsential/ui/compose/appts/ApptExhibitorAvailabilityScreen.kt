/*
 * Shows an exhibitor's open appointment slots to an attendee: a logo header, a date picker, and a
 * sheet-style card holding either a loading spinner or a pull-to-refresh list of the selected
 * day's slots. All data and loading flags come in as parameters and every user action goes back
 * out through a callback, so the caller owns the selected date, the slots and the refresh state.
 * The only state kept here is the list scroll position, the pull-to-refresh gesture state and a
 * coroutine scope. Picking a date launches a scroll back to the top and reports the date upward.
 * The private preview helper builds four fake slots and renders the screen under five locales.
 */
package com.telrerix.eventsential.ui.compose.appts

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.telrerix.eventsential.data.fake.FakeDataFactory
import com.telrerix.eventsential.model.appts.ApptSlotStatus
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.model.appts.ExhibitorApptSlot
import com.telrerix.eventsential.ui.compose.appts.component.ApptCalendarPicker
import com.telrerix.eventsential.ui.compose.appts.listitem.ApptAttendeeDayHeading
import com.telrerix.eventsential.ui.compose.appts.listitem.ApptExhibitorAvailabilitySlot
import com.telrerix.eventsential.ui.compose.component.FullWidthSpinner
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
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 *  An attendee's awareness of exhibitor availability.
 */
@Composable
fun ApptExhibitorAvailabilityScreen(
    pickableDates: List<LocalDate>,
    unreadDates: List<LocalDate>,
    selectedDate: LocalDate,
    slots: List<ExhibitorApptSlot>,
    exhibitorName: String,
    exhibitorLogoUrl: String?,
    onExhibitorClicked: () -> Unit,
    onPersonClicked: (id: String) -> Unit,
    onCalendarDateClicked: (clickedDate: LocalDate) -> Unit,
    onAutomaticHostBookingClicked: (slot: ExhibitorApptSlot) -> Unit,
    onManualHostBookingClicked: (slot: ExhibitorApptSlot, hostId: String) -> Unit,
    onPullToRefresh: () -> Unit,
    showFullScreenLoading: Boolean,
    showPullToRefreshLoading: Boolean,
    dateFormatter: DateTimeFormatter,
    timeFormatter: DateTimeFormatter,
    locale: Locale,
    terminology: ApptTerminology,
    brandingColor: Color,
    modifier: Modifier = Modifier
) {
    // Remembered across recompositions and shared by the LazyColumn and the date-click handler, so
    // choosing a new day can reset the scroll position of the same list.
    val list_state = rememberLazyListState()
    // The same state object goes to both the PullToRefreshBox and its custom indicator, so the
    // indicator follows the box's drag progress.
    val pull_to_refresh_state = rememberPullToRefreshState()
    // scrollToItem is a suspend function, so the date-click handler needs a scope; this one is
    // tied to the composition, and work launched in it is cancelled when the screen leaves
    // composition.
    val scope = rememberCoroutineScope()
    Column(
        modifier = modifier.fillMaxSize()
    ) {
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            // Centres the logo horizontally above the date picker.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 24.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
            ) {
                // Coil loads the logo asynchronously, shows placeholderPainter until it arrives
                // and then crossfades it in. ContentScale.Fit keeps the logo's aspect ratio inside
                // the 128 by 64 box. A 2:1 image such as 600 by 300 fills the box exactly, while a
                // square image is drawn at 64 by 64.
                AsyncImage(
                    model = ImageRequest
                        .Builder(LocalContext.current)
                        .data(exhibitorLogoUrl)
                        .crossfade(true)
                        .build(),
                    contentDescription = exhibitorName,
                    modifier = Modifier
                        .size(width = 128.dp, height = 64.dp)
                        .clickable {
                            // The exhibitor name also serves as the image's content description,
                            // so the tappable logo carries a readable label.
                            onExhibitorClicked.invoke()
                        },
                    placeholder = placeholderPainter(),
                    contentScale = ContentScale.Fit
                )
            }
            // The picker only raises the click; the highlighted date changes only when the caller
            // passes a new selectedDate back in.
            ApptCalendarPicker(
                pickableDates = pickableDates,
                unreadDates = unreadDates,
                selectedDate = selectedDate,
                onDateClicked = { clickedDate ->
                    scope.launch {
                        // The scroll is launched and the caller's callback runs straight away
                        // without waiting, so the two happen independently. A failed scroll is
                        // logged and the date change still goes through.
                        try {
                            // Index 0 is the day heading item, so a newly picked day starts at its
                            // heading rather than at the old day's scroll offset.
                            list_state.scrollToItem(index = 0)
                        } catch (e: Exception) {
                            Timber.e(
                                e,
                                "Exception caught while attempting to scroll to top of list"
                            )
                        }
                    }
                    onCalendarDateClicked.invoke(clickedDate)
                },
                locale = locale,
                terminology = terminology,
                brandingColor = brandingColor,
                modifier = Modifier.padding(horizontal = 16.dp)
            )
            // Fills the rest of the column with only the top corners rounded, which gives a
            // bottom-sheet look, with a 16dp shadow separating it from the picker.
            Card(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 24.dp),
                shape = RoundedCornerShape(
                    topStart = 16.dp,
                    topEnd = 16.dp,
                    bottomStart = 0.dp,
                    bottomEnd = 0.dp
                ),
                colors = CardColors(
                    containerColor = Color.White,
                    contentColor = ApptColors.primary,
                    disabledContainerColor = ApptColors.gray200,
                    disabledContentColor = ApptColors.gray400,
                ),
                elevation = CardDefaults.cardElevation(
                    defaultElevation = 16.dp,
                )
            ) {
                // Full-screen loading replaces the whole refreshable list, so the user cannot pull
                // to refresh while this flag is true. The spacer keeps the spinner 16dp below the
                // card's rounded top edge.
                if (showFullScreenLoading) {
                    Spacer(Modifier.height(16.dp))
                    FullWidthSpinner(brandingColor = brandingColor)
                } else {
                    // The refreshing flag is controlled entirely by the caller. A pull calls
                    // onPullToRefresh, and the indicator keeps spinning until
                    // showPullToRefreshLoading becomes false. A custom indicator is supplied so it
                    // takes the branding colour and sits at the top centre of the box.
                    PullToRefreshBox(
                        isRefreshing = showPullToRefreshLoading,
                        onRefresh = onPullToRefresh,
                        state = pull_to_refresh_state,
                        indicator = {
                            PullToRefreshDefaults.Indicator(
                                state = pull_to_refresh_state,
                                isRefreshing = showPullToRefreshLoading,
                                color = brandingColor,
                                containerColor = Color.White,
                                modifier = Modifier.align(Alignment.TopCenter),
                            )
                        }
                    ) {
                        LazyColumn(
                            state = list_state
                        ) {
                            // The heading gets only the slot statuses, so its summary of the day
                            // comes from those values and not from the host details.
                            item {
                                ApptAttendeeDayHeading(
                                    date = selectedDate,
                                    slots = slots.map { it.status },
                                    dateFormatter = dateFormatter,
                                    terminology = terminology,
                                    brandingColor = brandingColor,
                                )
                            }
                            // Each row's lambdas capture their own slot, so the row component
                            // passes back at most a host id and the slot is added here. No keys
                            // are given, so rows are identified by their position in the list.
                            items(slots) { slot ->
                                ApptExhibitorAvailabilitySlot(
                                    slot = slot,
                                    onPersonClicked = onPersonClicked,
                                    onAutomaticHostBookingClicked = {
                                        onAutomaticHostBookingClicked.invoke(
                                            slot
                                        )
                                    },
                                    onManualHostBookingClicked = { hostId ->
                                        onManualHostBookingClicked.invoke(
                                            slot,
                                            hostId
                                        )
                                    },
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
 * Builds identical fake data for every locale preview, so the previews differ only in how the
 * formatters and picker render.
 */
@Composable
private fun Preview(locale: Locale) {
    // Four consecutive days; the first is selected and the second is marked unread in the call
    // below.
    val pickable_dates: List<LocalDate> = buildList {
        add(LocalDate.of(2024, 3, 14))
        add(LocalDate.of(2024, 3, 15))
        add(LocalDate.of(2024, 3, 16))
        add(LocalDate.of(2024, 3, 17))
    }
    // All four slots fall on the first date and use UTC offsets. Each end time is the start plus
    // durationInMinutes, for example 9:30 plus 30 gives 10:00.
    val slots = buildList {
        add(
            FakeDataFactory.fakeExhibitorApptSlot(
                startTime = OffsetDateTime.of(
                    LocalDateTime.of(
                        pickable_dates[0],
                        LocalTime.of(9, 30)
                    ),
                    ZoneOffset.UTC
                ),
                endTime = OffsetDateTime.of(
                    LocalDateTime.of(
                        pickable_dates[0],
                        LocalTime.of(10, 0)
                    ),
                    ZoneOffset.UTC
                ),
                durationInMinutes = 30,
                bookedBy = FakeDataFactory.fakeDisplayPerson(),
                openHosts = FakeDataFactory.fakeDisplayPeople(2),
                occupiedHosts = null
            )
        )
        // Has one open host and no bookedBy argument, unlike the first slot which is booked by a
        // fake person with two open hosts.
        add(
            FakeDataFactory.fakeExhibitorApptSlot(
                startTime = OffsetDateTime.of(
                    LocalDateTime.of(
                        pickable_dates[0],
                        LocalTime.of(10, 30)
                    ),
                    ZoneOffset.UTC
                ),
                endTime = OffsetDateTime.of(
                    LocalDateTime.of(
                        pickable_dates[0],
                        LocalTime.of(11, 0)
                    ),
                    ZoneOffset.UTC
                ),
                durationInMinutes = 30,
                openHosts = listOf(FakeDataFactory.fakeDisplayPerson()),
                occupiedHosts = null
            )
        )
        // A BOOKED 15-minute slot with three open hosts and one occupied host.
        add(
            FakeDataFactory.fakeExhibitorApptSlot(
                startTime = OffsetDateTime.of(
                    LocalDateTime.of(
                        pickable_dates[0],
                        LocalTime.of(13, 0)
                    ),
                    ZoneOffset.UTC
                ),
                endTime = OffsetDateTime.of(
                    LocalDateTime.of(
                        pickable_dates[0],
                        LocalTime.of(13, 15)
                    ),
                    ZoneOffset.UTC
                ),
                durationInMinutes = 15,
                status = ApptSlotStatus.BOOKED,
                openHosts = FakeDataFactory.fakeDisplayPeople(3),
                occupiedHosts = FakeDataFactory.fakeDisplayPerson()
            )
        )
        // Starts exactly when the previous slot ends, at 13:15. It is OCCUPIED with no open hosts,
        // which covers the empty-host case.
        add(
            FakeDataFactory.fakeExhibitorApptSlot(
                startTime = OffsetDateTime.of(
                    LocalDateTime.of(
                        pickable_dates[0],
                        LocalTime.of(13, 15)
                    ),
                    ZoneOffset.UTC
                ),
                endTime = OffsetDateTime.of(
                    LocalDateTime.of(
                        pickable_dates[0],
                        LocalTime.of(13, 30)
                    ),
                    ZoneOffset.UTC
                ),
                durationInMinutes = 15,
                status = ApptSlotStatus.OCCUPIED,
                openHosts = emptyList(),
                occupiedHosts = null
            )
        )
    }
    // Full weekday name, full month name and day of month, with names in the preview's locale.
    val date_formatter =
        DateTimeFormatter.ofPattern("EEEE, MMMM d", locale)
    // SHORT localized style, so 13:00 shows as 1:00 PM under Locale.US and as 13:00 under
    // Locale.GERMANY.
    val time_formatter = DateTimeFormatter
        .ofLocalizedTime(FormatStyle.SHORT)
        .withLocale(locale)
    // Every callback is a no-op and both loading flags are false, so the preview always shows the
    // populated slot list.
    ApptExhibitorAvailabilityScreen(
        pickableDates = pickable_dates,
        unreadDates = listOf(pickable_dates[1]),
        selectedDate = pickable_dates[0],
        slots = slots,
        exhibitorName = "LogoIpsum Tech & Co.",
        exhibitorLogoUrl = "https://placekitten.com/600/300",
        onExhibitorClicked = {
        },
        onPersonClicked = {

        },
        onCalendarDateClicked = {

        },
        onAutomaticHostBookingClicked = {

        },
        onManualHostBookingClicked = { _, _ ->

        },
        onPullToRefresh = {

        },
        showFullScreenLoading = false,
        showPullToRefreshLoading = false,
        dateFormatter = date_formatter,
        timeFormatter = time_formatter,
        locale = locale,
        terminology = ApptTerminology.defaults(LocalContext.current),
        brandingColor = ApptColors.fakeBrandingColor
    )
}

/**
 * Each preview feeds the same data through a different locale to check names, time style and
 * picker layout. The UK and US pair differ mainly in time style and in how the picker lays out
 * weeks.
 */
@Preview(showBackground = true, showSystemUi = true)
@Composable
private fun PreviewUS() {
    Preview(locale = Locale.US)
}

@Preview(showBackground = true, showSystemUi = true)
@Composable
private fun PreviewUK() {
    Preview(locale = Locale.UK)
}

@Preview(showBackground = true, showSystemUi = true)
@Composable
private fun PreviewJapan() {
    Preview(locale = Locale.JAPAN)
}

@Preview(showBackground = true, showSystemUi = true)
@Composable
private fun PreviewQuebec() {
    Preview(locale = Locale.CANADA_FRENCH)
}

@Preview(showBackground = true, showSystemUi = true)
@Composable
private fun PreviewGermany() {
    Preview(locale = Locale.GERMANY)
}
