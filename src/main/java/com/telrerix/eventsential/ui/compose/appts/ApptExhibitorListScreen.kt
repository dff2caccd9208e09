/*
 * Shows the exhibitors that can be booked for appointments in one column: an optional quota
 * heading, then either a full-width spinner or a pull-to-refresh list. The caller supplies all
 * data and loading flags and gets clicks and refresh requests back through the two callbacks. The
 * screen keeps only scroll and pull state. While the full-screen flag is true, the list and its
 * refresh gesture are not composed at all.
 */
package com.telrerix.eventsential.ui.compose.appts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.telrerix.eventsential.data.fake.FakeDataFactory
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.model.appts.DisplayExhibitor
import com.telrerix.eventsential.ui.compose.appts.component.ApptQuotaHeading
import com.telrerix.eventsential.ui.compose.appts.listitem.ApptExhibitor
import com.telrerix.eventsential.ui.compose.component.FullWidthSpinner
import com.telrerix.eventsential.ui.compose.theme.ApptColors

/**
 * A row is shown as booked when its exhibitor id is in meetingsBookedWith. The nullable
 * bookingLimit goes to the quota heading unchanged.
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun ApptExhibitorListScreen(
    listItems: List<DisplayExhibitor>,
	meetingsBookedWith: Set<Long>,
    currentlyBooked: Int,
    bookingQuota: Int,
    bookingLimit: Int?,
    showFullScreenLoading: Boolean,
	showPullToRefreshLoading: Boolean,
    terminology: ApptTerminology,
	brandingColor: Color,
	onItemClicked: (exhibitorId: Long) -> Unit,
	onPullToRefresh: () -> Unit
) {
	// Created above the loading branch, so the same state object is used again when the list comes
	// back after the spinner.
	val lazyListState = rememberLazyListState()
	// Shared by the box and its indicator, so the indicator follows the same pull progress.
	val pullToRefreshState = rememberPullToRefreshState()

	Column(
		modifier = Modifier.fillMaxSize(),
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.Start
	) {
        //Booking quota heading
        if (bookingQuota > 0) {
            // Shown only when the quota is positive: a quota of 6 shows the heading, while a quota
            // of 0 hides it.
            ApptQuotaHeading(
                currentlyBooked = currentlyBooked,
                quota = bookingQuota,
                limit = bookingLimit,
                terminology = terminology,
                brandingColor = brandingColor
            )
        }

		// Full-screen loading replaces the list entirely, so a pull cannot start while it shows.
		if (showFullScreenLoading) {
			FullWidthSpinner(
				brandingColor = brandingColor,
				modifier = Modifier.padding(top = 16.dp)
			)
		} else {
            // onRefresh only asks the caller to reload. The indicator keeps spinning until the
            // caller sets showPullToRefreshLoading back to false.
            PullToRefreshBox(
                isRefreshing = showPullToRefreshLoading,
                state = pullToRefreshState,
                onRefresh = onPullToRefresh,
                content = {
                    LazyColumn(state = lazyListState) {
                        // The index is used only to leave out the divider after the last row. With
                        // 5 items, dividers follow indices 0 to 3, and an empty list draws
                        // nothing.
                        itemsIndexed(listItems) { index, item ->

                            ApptExhibitor(
                                name = item.name.orEmpty(),
                                logoUrl = item.logoUrl,
                                onClicked = { onItemClicked(item.id) },
                                meetingsBookedWith.contains(item.id),
                                terminology = terminology
                            )

                            //Add list item dividers
                            if (index < listItems.size - 1) {
                                // The divider is inset 128 dp from the start and 16 dp from the
                                // end, so it does not span the full width.
                                HorizontalDivider(
                                    modifier = Modifier
                                        .padding(start = 128.dp, end = 16.dp),
                                    color = ApptColors.Gray_200
                                )
                            }
                        }
                    }
                },
                indicator = {
                    PullToRefreshDefaults.Indicator(
                        state = pullToRefreshState,
                        isRefreshing = showPullToRefreshLoading,
                        modifier = Modifier.align(Alignment.TopCenter),
                        containerColor = Color.White,
                        color = brandingColor
                    )
                }
            )
		}
	}
}

@Preview
@Composable
private fun Preview() {
    // Full-screen loading is on, so only the heading (4 of 6) and the spinner render. The sample
    // exhibitors and booked ids 2 and 4 never appear.
    ApptExhibitorListScreen(
        listItems = FakeDataFactory.fakeDisplayExhibitors(),
        meetingsBookedWith = setOf(2L, 4L),
        currentlyBooked = 4,
        bookingQuota = 6,
        bookingLimit = 10,
        showFullScreenLoading = true,
        showPullToRefreshLoading = false,
        terminology = ApptTerminology.defaults(LocalContext.current),
        brandingColor = ApptColors.FakeBrandingColor,
        onItemClicked = {},
        onPullToRefresh = {}
    )
}
