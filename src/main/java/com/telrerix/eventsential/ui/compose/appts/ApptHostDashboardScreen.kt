/*
 * Draws the host's appointment dashboard from values the caller supplies, and sends every user
 * action back through the callbacks it is given. If the invalid-host flag is set, only an error
 * icon and message are shown. Otherwise a header column shows a quota heading or a spacer, then
 * the calendar picker, then a card with either a spinner or a pull-to-refresh list. That list
 * holds an optional offline banner, one day heading and one row per slot. The screen keeps only
 * scroll and pull gesture state of its own, and the private previews at the end render it with
 * fake data in five locales.
 */
package com.telrerix.eventsential.ui.compose.appts

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.data.fake.FakeDataFactory
import com.telrerix.eventsential.model.appts.ApptSlotStatus
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.model.appts.HostApptSlot
import com.telrerix.eventsential.ui.compose.appts.component.ApptCalendarPicker
import com.telrerix.eventsential.ui.compose.appts.component.ApptQuotaHeading
import com.telrerix.eventsential.ui.compose.appts.listitem.ApptHostDayHeading
import com.telrerix.eventsential.ui.compose.component.FullWidthSpinner
import com.telrerix.eventsential.ui.compose.theme.ApptColors
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale
import kotlin.Pair

/**
 * Stateless apart from the two remembered states below: it never filters, sorts or changes slots,
 * so the caller must pass exactly the slots for selectedDate and flip the loading flags itself.
 * Callbacks are handed unchanged to the calendar picker, the pull-to-refresh box and each slot
 * row.
 */
@Composable
fun ApptHostDashboardScreen(
    pickableDates: List<LocalDate>,
    unreadDates: List<LocalDate>,
    selectedDate: LocalDate,
    slots: List<HostApptSlot>,
    statusChangingSlots: List<Pair<OffsetDateTime, OffsetDateTime>>,
    onCalendarDateClicked: (LocalDate) -> Unit,
    onSlotClicked: (HostApptSlot) -> Unit,
    onAppointmentClicked: (Long) -> Unit,
    onMarkAsUnavailableClicked: (HostApptSlot) -> Unit,
    onMarkAsAvailableClicked: (Long) -> Unit,
    onPullToRefresh: () -> Unit,
    currentlyBooked: Int,
    bookingQuota: Int,
    bookingLimit: Int?,
    showFullScreenLoading: Boolean,
    showPullToRefreshLoading: Boolean,
    showInvalidHostError: Boolean,
    cacheTimestamp: Instant?,
    dateFormatter: DateTimeFormatter,
    timeFormatter: DateTimeFormatter,
    locale: Locale,
    terminology: ApptTerminology,
    brandingColor: Color,
) {
    // Called before any branch, so the same state stays in the composition while the error or
    // spinner view is showing, and the list returns to its last scroll position when it comes
    // back.
    val listState = rememberLazyListState()
    // One instance is shared by PullToRefreshBox and the custom indicator below; both must read
    // the same state, or the indicator will not follow the drag.
    val pullToRefreshState = rememberPullToRefreshState()

    // The error view wins over every other flag, so loading flags, slots and quota values are
    // ignored while it is set.
    if (showInvalidHostError) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The icon and the text below use the same string, so a screen reader announces the
            // failure message twice.
            Icon(
                painter = painterResource(R.drawable.ms_account_off),
                contentDescription = stringResource(R.string.ApptHostMenuItemFailed),
                modifier = Modifier
                    .padding(top = 32.dp)
                    .size(96.dp),
                tint = ApptColors.Red,
            )
            Text(
                text = stringResource(R.string.ApptHostMenuItemFailed),
                modifier = Modifier.padding(32.dp),
                color = ApptColors.Primary,
                fontSize = 24.sp,
                lineHeight = 32.sp,
                textAlign = TextAlign.Center,
            )
        }
    } else {
        // Outer column fills the screen so the card below can stretch to the bottom.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // A heading only makes sense with a positive quota; zero or a negative value shows
                // a 24dp gap instead, so the calendar does not sit flush with the top.
                // bookingLimit may be null and is passed on as is.
                if (bookingQuota > 0) {
                    ApptQuotaHeading(
                        currentlyBooked = currentlyBooked,
                        quota = bookingQuota,
                        limit = bookingLimit,
                        terminology = terminology,
                        brandingColor = brandingColor,
                    )
                } else {
                    Spacer(modifier = Modifier.height(24.dp))
                }

                // The picker only reports taps through onCalendarDateClicked; the list below does
                // not change until the caller passes a new selectedDate and matching slots.
                ApptCalendarPicker(
                    pickableDates = pickableDates,
                    unreadDates = unreadDates,
                    selectedDate = selectedDate,
                    onDateClicked = onCalendarDateClicked,
                    locale = locale,
                    terminology = terminology,
                    brandingColor = brandingColor,
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                )

                // fillMaxSize inside the column takes whatever height is left below the calendar,
                // and only the top corners are rounded, so the card reads as a sheet rising from
                // the bottom edge.
                Card(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(top = 24.dp),
                    shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
                    colors = CardColors(
                        containerColor = Color.White,
                        contentColor = ApptColors.Primary,
                        disabledContainerColor = ApptColors.Gray_200,
                        disabledContentColor = ApptColors.Gray_400,
                    ),
                    elevation = CardDefaults.cardElevation(16.dp),
                ) {
                    // The spinner replaces the whole pull-to-refresh box, so the list cannot be
                    // pulled while this is true. The 16dp spacer keeps the spinner off the card's
                    // top edge.
                    if (showFullScreenLoading) {
                        Spacer(modifier = Modifier.height(16.dp))
                        FullWidthSpinner(brandingColor = brandingColor)
                    } else {
                        // Refresh state is fully controlled: onRefresh only calls onPullToRefresh,
                        // and the indicator keeps spinning until the caller sets
                        // showPullToRefreshLoading back to false.
                        PullToRefreshBox(
                            isRefreshing = showPullToRefreshLoading,
                            onRefresh = onPullToRefresh,
                            state = pullToRefreshState,
                            indicator = {
                                PullToRefreshDefaults.Indicator(
                                    state = pullToRefreshState,
                                    isRefreshing = showPullToRefreshLoading,
                                    modifier = Modifier.align(Alignment.TopCenter),
                                    containerColor = Color.White,
                                    color = brandingColor,
                                )
                            },
                        ) {
                            // The content lambda is remembered with every value it reads as a key,
                            // so the list's item builder is rebuilt only when one of them changes.
                            // Any new value read inside must be added to the keys, or the list
                            // will keep showing the old value. If the caller passes new callback
                            // lambdas on each recomposition, the lambda is rebuilt every time.
                            LazyColumn(
                                modifier = Modifier.padding(bottom = 16.dp),
                                state = listState,
                                content = remember(
                                    cacheTimestamp,
                                    dateFormatter,
                                    timeFormatter,
                                    selectedDate,
                                    slots,
                                    terminology,
                                    brandingColor,
                                    statusChangingSlots,
                                    onSlotClicked,
                                    onAppointmentClicked,
                                    onMarkAsUnavailableClicked,
                                    onMarkAsAvailableClicked
                                ) {
                                    {
                                        // A non-null timestamp means the data came from cache, so
                                        // an offline banner is added as the first item; it scrolls
                                        // away with the list instead of staying pinned.
                                        if (cacheTimestamp != null) {
                                            item {
                                                Row(
                                                    modifier = Modifier
                                                        .background(ApptColors.Gray_400)
                                                        .padding(horizontal = 24.dp, vertical = 16.dp)
                                                        .fillMaxWidth(),
                                                    verticalAlignment = Alignment.CenterVertically,
                                                ) {
                                                    Icon(
                                                        painter = painterResource(R.drawable.ms_cloud_off),
                                                        contentDescription = stringResource(R.string.ContentDescriptionOffline),
                                                        modifier = Modifier.size(24.dp),
                                                        tint = ApptColors.Secondary_inverse,
                                                    )
                                                    Spacer(modifier = Modifier.width(16.dp))
                                                    // Formatting an Instant needs formatters that carry
                                                    // a zone, as the preview's do with withZone; without
                                                    // one, java.time throws for the date and time
                                                    // fields. For example, 14 March 2024 at 09:30 local
                                                    // time with the US preview formatters gives
                                                    // "Thursday, March 14 9:30 AM". The two parts are
                                                    // joined with a single space whatever the locale.
                                                    val timestamp =
                                                        dateFormatter.format(cacheTimestamp) + " " + timeFormatter.format(cacheTimestamp)
                                                    // The joined timestamp fills the single format
                                                    // argument of the ApptCacheTimestamp string.
                                                    Text(
                                                        text = stringResource(
                                                            R.string.ApptCacheTimestamp,
                                                            timestamp
                                                        ),
                                                        modifier = Modifier.fillMaxWidth(),
                                                        color = ApptColors.Secondary_inverse,
                                                        fontSize = 14.sp,
                                                        fontWeight = FontWeight.Medium,
                                                    )
                                                }
                                            }
                                        }
                                        // The heading is always present, even with an empty slot
                                        // list. It gets only the status of each slot, in list
                                        // order, and uses the branding color for booked slots.
                                        item {
                                            ApptHostDayHeading(
                                                date = selectedDate,
                                                slots = slots.map(HostApptSlot::status),
                                                dateFormatter = dateFormatter,
                                                terminology = terminology,
                                                brandingColor = brandingColor,
                                                bookedColor = brandingColor,
                                                openColor = ApptColors.Gray_200,
                                                unavailableColor = ApptColors.Gray_400,
                                                canceledColor = ApptColors.Red,
                                            )
                                        }

                                        // No key is given, so each row's identity follows its
                                        // position in the list. Every row gets the whole
                                        // statusChangingSlots list of start and end pairs and
                                        // works out for itself whether its own change is pending.
                                        // The branding color is passed as brandingColorLight.
                                        items(slots) { slot ->
                                            ApptHostSlotRow(
                                                slot = slot,
                                                statusChangingSlots = statusChangingSlots,
                                                onSlotClicked = onSlotClicked,
                                                onAppointmentClicked = onAppointmentClicked,
                                                onMarkAsUnavailableClicked = onMarkAsUnavailableClicked,
                                                onMarkAsAvailableClicked = onMarkAsAvailableClicked,
                                                timeFormatter = timeFormatter,
                                                terminology = terminology,
                                                brandingColorLight = brandingColor,
                                            )
                                        }
                                    }
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Sample data for the previews: four dates, nine slots and a fixed set of flags, so the quota
 * heading, offline banner, day heading and rows all appear.
 */
@Composable
private fun Preview(locale: Locale) {
    // Four consecutive days from 14 March 2024. Slots go on the first three (three, one and five);
    // the fourth has none.
    val pickableDates = ArrayList<LocalDate>()
    pickableDates.add(LocalDate.of(2024, 3, 14))
    pickableDates.add(LocalDate.of(2024, 3, 15))
    pickableDates.add(LocalDate.of(2024, 3, 16))
    pickableDates.add(LocalDate.of(2024, 3, 17))

    // Every slot uses UTC offsets. Each duration matches its start to end span in minutes: here
    // 09:30 to 10:00 gives 30. Slots that pass no status get FakeDataFactory's default.
    val slots = ArrayList<HostApptSlot>()
    slots.add(
        FakeDataFactory.fakeHostApptSlot(
            startTime = OffsetDateTime.of(
                LocalDateTime.of(
                    pickableDates[0],
                    LocalTime.of(9, 30)
                ), ZoneOffset.UTC
            ),
            endTime = OffsetDateTime.of(
                LocalDateTime.of(
                    pickableDates[0],
                    LocalTime.of(10, 0)
                ), ZoneOffset.UTC
            ),
            duration = 30,
            registrant = FakeDataFactory.fakeDisplayRegistrant(),
        )
    )
    // A booked 13:00 to 13:15 slot that allows cancelling or rearranging, followed directly by the
    // occupied 13:15 slot, so back-to-back slots show in the list.
    slots.add(
        FakeDataFactory.fakeHostApptSlot(
            startTime = OffsetDateTime.of(
                LocalDateTime.of(
                    pickableDates[0],
                    LocalTime.of(13, 0)
                ), ZoneOffset.UTC
            ),
            endTime = OffsetDateTime.of(
                LocalDateTime.of(
                    pickableDates[0],
                    LocalTime.of(13, 15)
                ), ZoneOffset.UTC
            ),
            duration = 15,
            status = ApptSlotStatus.BOOKED,
            registrant = FakeDataFactory.fakeDisplayRegistrant(),
            canBeCancelledOrRearranged = true,
        )
    )
    slots.add(
        FakeDataFactory.fakeHostApptSlot(
            startTime = OffsetDateTime.of(
                LocalDateTime.of(
                    pickableDates[0],
                    LocalTime.of(13, 15)
                ), ZoneOffset.UTC
            ),
            endTime = OffsetDateTime.of(
                LocalDateTime.of(
                    pickableDates[0],
                    LocalTime.of(13, 30)
                ), ZoneOffset.UTC
            ),
            duration = 15,
            status = ApptSlotStatus.OCCUPIED,
            registrant = FakeDataFactory.fakeDisplayRegistrant(),
        )
    )
    // The only slot on the second date; it is never shown here because the screen lists every slot
    // passed in under the selected date's heading.
    slots.add(
        FakeDataFactory.fakeHostApptSlot(
            startTime = OffsetDateTime.of(
                LocalDateTime.of(
                    pickableDates[1],
                    LocalTime.of(12, 30)
                ), ZoneOffset.UTC
            ),
            endTime = OffsetDateTime.of(
                LocalDateTime.of(
                    pickableDates[1],
                    LocalTime.of(13, 0)
                ), ZoneOffset.UTC
            ),
            duration = 30,
            status = ApptSlotStatus.BOOKED,
            registrant = FakeDataFactory.fakeDisplayRegistrant(),
            canBeCancelledOrRearranged = true,
        )
    )
    // The third date mixes unavailable, open and booked slots. This booked slot sets no cancel
    // flag and is left to FakeDataFactory's default.
    slots.add(
        FakeDataFactory.fakeHostApptSlot(
            startTime = OffsetDateTime.of(
                LocalDateTime.of(
                    pickableDates[2],
                    LocalTime.of(9, 30)
                ), ZoneOffset.UTC
            ),
            endTime = OffsetDateTime.of(
                LocalDateTime.of(
                    pickableDates[2],
                    LocalTime.of(10, 0)
                ), ZoneOffset.UTC
            ),
            duration = 30,
            status = ApptSlotStatus.UNAVAILABLE,
            registrant = FakeDataFactory.fakeDisplayRegistrant(),
        )
    )
    slots.add(
        FakeDataFactory.fakeHostApptSlot(
            startTime = OffsetDateTime.of(
                LocalDateTime.of(
                    pickableDates[2],
                    LocalTime.of(10, 0)
                ), ZoneOffset.UTC
            ),
            endTime = OffsetDateTime.of(
                LocalDateTime.of(
                    pickableDates[2],
                    LocalTime.of(10, 30)
                ), ZoneOffset.UTC
            ),
            duration = 30,
            registrant = FakeDataFactory.fakeDisplayRegistrant(),
        )
    )
    slots.add(
        FakeDataFactory.fakeHostApptSlot(
            startTime = OffsetDateTime.of(
                LocalDateTime.of(
                    pickableDates[2],
                    LocalTime.of(10, 30)
                ), ZoneOffset.UTC
            ),
            endTime = OffsetDateTime.of(
                LocalDateTime.of(
                    pickableDates[2],
                    LocalTime.of(11, 0)
                ), ZoneOffset.UTC
            ),
            duration = 30,
            status = ApptSlotStatus.BOOKED,
            registrant = FakeDataFactory.fakeDisplayRegistrant(),
        )
    )
    slots.add(
        FakeDataFactory.fakeHostApptSlot(
            startTime = OffsetDateTime.of(
                LocalDateTime.of(
                    pickableDates[2],
                    LocalTime.of(13, 0)
                ), ZoneOffset.UTC
            ),
            endTime = OffsetDateTime.of(
                LocalDateTime.of(
                    pickableDates[2],
                    LocalTime.of(13, 15)
                ), ZoneOffset.UTC
            ),
            duration = 15,
            status = ApptSlotStatus.UNAVAILABLE,
            registrant = FakeDataFactory.fakeDisplayRegistrant(),
        )
    )
    slots.add(
        FakeDataFactory.fakeHostApptSlot(
            startTime = OffsetDateTime.of(
                LocalDateTime.of(
                    pickableDates[2],
                    LocalTime.of(13, 15)
                ), ZoneOffset.UTC
            ),
            endTime = OffsetDateTime.of(
                LocalDateTime.of(
                    pickableDates[2],
                    LocalTime.of(13, 30)
                ), ZoneOffset.UTC
            ),
            duration = 15,
            registrant = FakeDataFactory.fakeDisplayRegistrant(),
        )
    )

    // With quota 5 greater than 0, the heading shows 3 booked against a limit of 10.
    // cacheTimestamp is now, so the offline banner appears. statusChangingSlots is empty, so no
    // row shows a pending change. All nine slots are passed with the first date selected and
    // marked unread.
    ApptHostDashboardScreen(
        pickableDates = pickableDates,
        unreadDates = listOf(
            pickableDates[0]
        ),
        selectedDate = pickableDates[0],
        slots = slots,
        statusChangingSlots = emptyList(),
        onCalendarDateClicked = { },
        onSlotClicked = { },
        onAppointmentClicked = { },
        onMarkAsUnavailableClicked = { },
        onMarkAsAvailableClicked = { },
        onPullToRefresh = { },
        currentlyBooked = 3,
        bookingQuota = 5,
        bookingLimit = 10,
        showFullScreenLoading = false,
        showPullToRefreshLoading = false,
        showInvalidHostError = false,
        cacheTimestamp = Instant.now(),
        dateFormatter = DateTimeFormatter
            .ofPattern(
                "EEEE, MMMM d",
                locale,
            )
            .withZone(
                ZoneId.systemDefault(),
            ),
        timeFormatter = DateTimeFormatter
            .ofLocalizedTime(
                FormatStyle.SHORT,
            )
            .withLocale(locale)
            .withZone(
                ZoneId.systemDefault(),
            ),
        locale = locale,
        terminology = ApptTerminology.defaults(LocalContext.current),
        brandingColor = ApptColors.FakeBrandingColor,
    )
}

/**
 * Each of these wrappers only picks a locale for Preview. The date pattern stays "EEEE, MMMM d",
 * but day and month names follow the locale, and the SHORT time style follows each locale's own
 * clock format.
 */
@Composable
private fun PreviewUS() {
    Preview(Locale.US)
}

/**
 * Same data as the US preview; only locale-dependent text and formatting change.
 */
@Composable
private fun PreviewUK() {
    Preview(Locale.UK)
}

/**
 * Renders the same data in Japanese, checking the date pattern and short time with non-Latin day
 * and month names.
 */
@Composable
private fun PreviewJapan() {
    Preview(Locale.JAPAN)
}

/**
 * Canadian French locale; day and month names come out in French under the same pattern.
 */
@Composable
private fun PreviewQuebec() {
    Preview(Locale.CANADA_FRENCH)
}

/**
 * German locale; shows the short time style and German day and month names.
 */
@Composable
private fun PreviewGermany() {
    Preview(Locale.GERMANY)
}
