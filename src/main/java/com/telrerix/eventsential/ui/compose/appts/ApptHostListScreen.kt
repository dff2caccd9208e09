/*
 * Shows a list of hosts to book meetings with: an optional quota heading, then either a full-width
 * spinner or a pull-to-refresh list. The composable keeps only scroll and pull state. The caller
 * supplies the hosts, the ids of hosts already booked and both loading flags, and gets taps and
 * refresh requests back through the two callbacks. Each row is marked when a meeting with that
 * host already exists or when the host cannot be booked.
 */
package com.telrerix.eventsential.ui.compose.appts

import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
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
import com.telrerix.eventsential.model.appts.DisplayPerson
import com.telrerix.eventsential.ui.compose.appts.component.ApptQuotaHeading
import com.telrerix.eventsential.ui.compose.appts.listitem.ApptPersonLarge
import com.telrerix.eventsential.ui.compose.component.FullWidthSpinner
import com.telrerix.eventsential.ui.compose.theme.ApptColors

/**
 * The full-screen flag wins over the pull-to-refresh flag: while it is true the list is not
 * composed at all, so the pull flag matters only once it is false.
 */
@Composable
fun ApptHostListScreen(
    listItems: List<DisplayPerson>,
    meetingsBookedWith: Set<String>,
    currentlyBooked: Int,
    bookingQuota: Int,
    bookingLimit: Int?,
    showFullScreenLoading: Boolean,
    showPullToRefreshLoading: Boolean,
    terminology: ApptTerminology,
    brandingColor: Color,
    onItemClicked: (id: String) -> Unit,
    onPullToRefresh: () -> Unit,
) {
    // This state is remembered outside the loading branch, so the scroll position survives while
    // the spinner temporarily replaces the list.
    val listState = rememberLazyListState()
    // The box and its custom indicator share this one state so the indicator follows the drag
    // distance.
    val pullToRefreshBoxState = rememberPullToRefreshState()
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
        modifier = Modifier.fillMaxSize(),
    ) {
        // A quota of zero or less hides the heading entirely. The preview's quota of 6 shows it
        // with 4 booked and a limit of 10.
        if(bookingQuota > 0) {
            ApptQuotaHeading(
                currentlyBooked = currentlyBooked,
                quota = bookingQuota,
                limit = bookingLimit,
                terminology = terminology,
                brandingColor = brandingColor,
            )
        }
        // The spinner replaces the list rather than overlaying it.
        if(showFullScreenLoading) {
            FullWidthSpinner(
                brandingColor = brandingColor,
                modifier = Modifier.padding(top = 16.dp),
            )
        } else {
            // The caller owns the refreshing flag. The pull gesture only calls onPullToRefresh,
            // and the indicator stays visible for as long as showPullToRefreshLoading is true.
            PullToRefreshBox(
                state = pullToRefreshBoxState,
                isRefreshing = showPullToRefreshLoading,
                onRefresh = onPullToRefresh,
                indicator = {
                    PullToRefreshDefaults.Indicator(
                        state = pullToRefreshBoxState,
                        isRefreshing = showPullToRefreshLoading,
                        modifier = Modifier.align(Alignment.TopCenter),
                        containerColor = Color.White,
                        color = brandingColor,
                    )
                }
            ) {
                LazyColumn(
                    state = listState,
                ) {
                    // The indexed variant is used only so each row can tell whether it is the last
                    // one when deciding on a divider.
                    itemsIndexed(
                        items = listItems,
                    ) { index, host ->
                        val hasExistingMeeting: Boolean =
                            meetingsBookedWith.contains(host.id)
                        // Bookability comes from the host itself, while the booked mark comes from
                        // the separate id set. A host can show both marks.
                        val isUnbookable =
                            !host.isBookable
                        ApptPersonLarge(
                            person = host,
                            terminology = terminology,
                            onClicked = { onItemClicked(host.id) },
                            showBookedIndicator = hasExistingMeeting,
                            showNotBookableIndicator = isUnbookable,
                        )
                        // Dividers go only between rows: with 5 hosts, indices 0 to 3 get one and
                        // index 4 does not.
                        if (index < listItems.size - 1) {
                            HorizontalDivider(
                                modifier = Modifier.padding(
                                    start = 88.dp,
                                    end = 16.dp,
                                ),
                                color = ApptColors.gray_200,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Renders in both light and dark modes. Because showFullScreenLoading is true here, the previews
 * show the heading and the spinner, not the host rows.
 */
@Preview(
    name = "Light",
    showBackground = true,
    uiMode = Configuration.UI_MODE_NIGHT_NO,
)
@Preview(
    name = "Dark",
    showBackground = true,
    uiMode = Configuration.UI_MODE_NIGHT_YES,
)
@Composable
private fun Preview() {
    ApptHostListScreen(
        listItems = FakeDataFactory.fakeDisplayPeople(),
        meetingsBookedWith = setOf("cccc", "dddd"),
        currentlyBooked = 4,
        bookingQuota = 6,
        bookingLimit = 10,
        showFullScreenLoading = true,
        showPullToRefreshLoading = false,
        terminology = ApptTerminology.defaults(LocalContext.current),
        brandingColor = ApptColors.fakeBrandingColor,
        onItemClicked = {},
        onPullToRefresh = {},
    )
}
