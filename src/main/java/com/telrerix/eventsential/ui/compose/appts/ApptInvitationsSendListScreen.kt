/*
 * Renders a list of registrants that can be selected as invitation recipients, with a footer that
 * counts invitations and holds a send button. The caller owns all state: selections, sent
 * invitations, booked meetings, loading flags and counts come in as parameters. Taps, refresh and
 * send are reported back through callbacks, so the screen changes only when the caller recomposes
 * it with new lists. While full-screen loading is on, a spinner replaces both the list and the
 * footer.
 */
package com.telrerix.eventsential.ui.compose.appts

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.data.fake.FakeDataFactory
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.model.appts.DisplayRegistrant
import com.telrerix.eventsential.ui.compose.appts.listitem.ApptInvitationRecipient
import com.telrerix.eventsential.ui.compose.component.FullWidthSpinner
import com.telrerix.eventsential.ui.compose.theme.ApptColors

/**
 * Stateless screen: each row's checked, sent and booked flags are looked up in the passed lists by
 * id. The send button's enabled state comes from the selection size and the maximum selectable
 * count.
 */
@Composable
fun ApptInvitationsSendListScreen(
    listItems: List<DisplayRegistrant>,
    selectedRecipientRegistrantIds: List<Long>,
    registrantIdsWithSentInvitations: List<Long>,
    userIdsWithBookedMeetings: List<String>,
    onItemClicked: (registrantId: Long) -> Unit,
    onSendButtonClicked: () -> Unit,
    onPullToRefresh: () -> Unit,
    invitationsRemaining: Int,
    invitationsMaximumSelectable: Int,
    invitationsTotalAllowed: Int,
    showFullScreenLoading: Boolean,
    showPullToRefreshLoading: Boolean,
    terminology: ApptTerminology,
    brandingColor: Color
) {
    // Remembered so the scroll position survives recomposition when the caller passes new
    // selection lists after each tap.
    val listState = rememberLazyListState()
    val pullToRefreshState = rememberPullToRefreshState()

    Column(Modifier.fillMaxSize()) {
        // The spinner takes the place of the pull-to-refresh list. Because the footer below checks
        // the same flag, neither the list nor the footer is composed during full-screen loading.
        if (showFullScreenLoading) {
            FullWidthSpinner(
                brandingColor = brandingColor,
                modifier = Modifier.padding(top = 16.dp)
            )
        } else {
            // weight(1f) gives the list all height the footer does not need, keeping the footer
            // pinned at the bottom of the column.
            PullToRefreshBox(
                modifier = Modifier.weight(1f),
                state = pullToRefreshState,
                isRefreshing = showPullToRefreshLoading,
                onRefresh = onPullToRefresh,
                indicator = {
                    PullToRefreshDefaults.Indicator(
                        state = pullToRefreshState,
                        isRefreshing = showPullToRefreshLoading,
                        containerColor = Color.White,
                        color = brandingColor,
                        modifier = Modifier.align(Alignment.TopCenter)
                    )
                },
                content = {
                    LazyColumn(state = listState) {
                        itemsIndexed(
                            items = listItems
                        ) { index, item ->
                            val isSelected = selectedRecipientRegistrantIds.contains(item.registrantId)
                            // Sent invitations are matched by registrantId, the same key used for
                            // selection and click callbacks.
                            val invitationAlreadySent = registrantIdsWithSentInvitations.contains(item.registrantId)
                            // Booked meetings are matched by the String userId rather than
                            // registrantId, so the caller must supply user ids in this list.
                            val meetingAlreadyBooked = userIdsWithBookedMeetings.contains(item.userId)

                            ApptInvitationRecipient(
                                person = item,
                                isChecked = isSelected,
                                hasSentInvitation = invitationAlreadySent,
                                isBooked = meetingAlreadyBooked,
                                onClicked = { onItemClicked.invoke(item.registrantId) },
                                terminology = terminology,
                                brandingColor = brandingColor
                            )

                            // No divider after the last item
                            if (index < listItems.size - 1) {
                                // For three items, indices 0 and 1 get a divider and index 2 does
                                // not; an empty list produces no rows and no dividers.
                                HorizontalDivider(
                                    color = ApptColors.Gray200,
                                    modifier = Modifier.padding(
                                        start = 88.dp,
                                        end = 16.dp
                                    )
                                )
                            }
                        }
                    }
                }
            )
        }

        // Footer is shown only after loading finishes, matching the branch above that shows the
        // list.
        if (!showFullScreenLoading) {
            Column(
                Modifier
                    .background(ApptColors.Gray150)
                    .padding(horizontal = 16.dp, vertical = 16.dp)
                    .fillMaxWidth()
            ) {
                // Produces remaining count, separator, total allowed and a plural suffix, with
                // both numbers bold in the branding color. For example, 47 and 50 render as bold
                // 47, the separator, bold 50, then the suffix.
                val invitationsRemainingText = buildAnnotatedString {
                    withStyle(
                        SpanStyle(
                            color = brandingColor,
                            fontWeight = FontWeight.Bold
                        )
                    ) {
                        append("$invitationsRemaining")
                    }
                    append(stringResource(R.string.ApptInvitationsRemainingSeparator))
                    withStyle(
                        SpanStyle(
                            color = brandingColor,
                            fontWeight = FontWeight.Bold
                        )
                    ) {
                        append("$invitationsTotalAllowed")
                    }
                    // The plural form is chosen by the total allowed, not the remaining count, so
                    // the suffix agrees with the number printed just before it.
                    append(
                        pluralStringResource(
                            R.plurals.ApptInvitationsRemaining,
                            invitationsTotalAllowed
                        )
                    )
                }
                // The Secondary color applies only to the separator and suffix; the styled spans
                // keep their branding color.
                Text(
                    text = invitationsRemainingText,
                    modifier = Modifier.fillMaxWidth(),
                    color = ApptColors.Secondary,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.height(16.dp))
                // With a maximum of 50, zero selected disables the button, 3 enables it and 51
                // disables it again. If the maximum is below 1, the range is empty and the button
                // is always disabled.
                Button(
                    onClick = { onSendButtonClicked.invoke() },
                    modifier = Modifier.fillMaxWidth(),
                    // Sending needs at least one recipient and no more than the selectable maximum
                    enabled = selectedRecipientRegistrantIds.count() in 1..invitationsMaximumSelectable,
                    colors = ButtonDefaults.buttonColors(containerColor = brandingColor)
                ) {
                    // The label is formatted with the current selection count, so it updates as
                    // rows are checked.
                    Text(
                        stringResource(
                            R.string.ApptInvitationsContinueButtonLabel,
                            selectedRecipientRegistrantIds.count()
                        )
                    )
                }
            }
        }
    }
}

/**
 * Design-time preview with three selected recipients, two sent invitations and two booked user ids
 * against generated registrants.
 */
@Preview
@Composable
private fun Preview() {
    // These ids drive both the checked rows and the remaining count below: 50 minus 3 gives 47,
    // and maxOf clamps the result at 0 if more than 50 are selected.
    val selectedRecipientRegistrantIds = listOf(1L, 3L, 5L)
    ApptInvitationsSendListScreen(
        listItems = FakeDataFactory.fakeDisplayRegistrants(),
        selectedRecipientRegistrantIds = selectedRecipientRegistrantIds,
        registrantIdsWithSentInvitations = listOf(2L, 6L),
        userIdsWithBookedMeetings = listOf("aaaa", "bbbb"),
        onItemClicked = {},
        onSendButtonClicked = {},
        onPullToRefresh = {},
        invitationsRemaining = maxOf(50 - selectedRecipientRegistrantIds.size, 0),
        invitationsMaximumSelectable = 50,
        invitationsTotalAllowed = 50,
        showFullScreenLoading = false,
        showPullToRefreshLoading = false,
        terminology = ApptTerminology.defaults(LocalContext.current),
        brandingColor = ApptColors.FakeBrandingColor
    )
}
