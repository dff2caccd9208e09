/*
 * Picks which booking list an attendee sees, a host list or an exhibitor list, from a single flag.
 * The booking counts, quota, limit, loading flags, terminology and color pass unchanged to
 * whichever screen is shown. Only three things differ by branch: the list itself, the booked-with
 * set and the click callback.
 */
package com.telrerix.eventsential.ui.compose.appts

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.model.appts.DisplayExhibitor
import com.telrerix.eventsential.model.appts.DisplayPerson

/**
 * Both lists and both booked-with sets are always passed in, though only the pair chosen by
 * groupByExhibitor is used. Host ids are Strings and exhibitor ids are Longs, so the two sets and
 * the two click callbacks use different key types.
 */
@Composable
internal fun ApptAttendeeDashboardScreen(
    hosts: List<DisplayPerson>,
    exhibitors: List<DisplayExhibitor>,
    meetingsBookedWithHosts: Set<String>,
    meetingsBookedWithExhibitors: Set<Long>,
    currentlyBooked: Int,
    bookingQuota: Int,
    bookingLimit: Int?,
    groupByExhibitor: Boolean,
    showFullScreenLoading: Boolean,
    showPullToRefreshLoading: Boolean,
    terminology: ApptTerminology,
    brandingColor: Color,
    onHostClicked: (String) -> Unit,
    onExhibitorClicked: (exhibitorId: Long) -> Unit,
    onPullToRefresh: () -> Unit
) {
    // A when on a Boolean with both false and true covers every case, so no else branch is needed.
    // Flipping the flag replaces the whole screen rather than filtering one list.
    when (groupByExhibitor) {
        false -> {
            ApptHostListScreen(
                listItems = hosts,
                meetingsBookedWith = meetingsBookedWithHosts,
                currentlyBooked = currentlyBooked,
                bookingQuota = bookingQuota,
                bookingLimit = bookingLimit,
                showFullScreenLoading = showFullScreenLoading,
                showPullToRefreshLoading = showPullToRefreshLoading,
                terminology = terminology,
                brandingColor = brandingColor,
                onItemClicked = onHostClicked,
                onPullToRefresh = onPullToRefresh
            )
        }

        true -> {
            ApptExhibitorListScreen(
                listItems = exhibitors,
                meetingsBookedWith = meetingsBookedWithExhibitors,
                currentlyBooked = currentlyBooked,
                bookingQuota = bookingQuota,
                bookingLimit = bookingLimit,
                showFullScreenLoading = showFullScreenLoading,
                showPullToRefreshLoading = showPullToRefreshLoading,
                terminology = terminology,
                brandingColor = brandingColor,
                onItemClicked = onExhibitorClicked,
                onPullToRefresh = onPullToRefresh
            )
        }
    }
}
