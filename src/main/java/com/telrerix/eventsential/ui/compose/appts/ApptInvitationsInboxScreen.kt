/*
 * Shows the invitations a user has received as a scrolling list, or a centered message when there
 * are none. The screen composable picks one of these two layouts from the list it is given. It
 * draws each row with ApptReceivedInvitation and reports taps to the caller as an invitation id. A
 * preview renders it with a single sample invitation.
 */
package com.telrerix.eventsential.ui.compose.appts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.model.appts.ApptInvitation
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.model.appts.DisplayPerson
import com.telrerix.eventsential.ui.compose.appts.listitem.ApptReceivedInvitation
import com.telrerix.eventsential.ui.compose.theme.ApptColors

/**
 * Whichever container is shown, list or empty message, receives the caller's modifier, followed by
 * its own padding and fillMaxSize.
 */
@Composable
fun ApptInvitationsInboxScreen(
    listItems: List<ApptInvitation>,
    onItemClicked: (Long) -> Unit,
    terminology: ApptTerminology,
    brandingColor: Color,
    modifier: Modifier = Modifier
) {
    // This is remembered before the branch, so the list position keeps the same composition slot
    // whatever branch runs.
    val scrollState = rememberLazyListState()

    if (listItems.isNotEmpty()) {
        Column(
            modifier = modifier
                .padding(vertical = 8.dp)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            LazyColumn(state = scrollState) {
                // Each row maps isUnread to isNew and wraps the click so the caller gets only that
                // row's invitationId, not the invitation object.
                items(listItems) { item ->
                    ApptReceivedInvitation(
                        host = item.host,
                        message = item.message,
                        isNew = item.isUnread,
                        onItemClicked = { onItemClicked(item.invitationId) },
                        terminology = terminology,
                        brandingColor = brandingColor
                    )
                    // No divider after the last invitation
                    if (item != listItems.last()) {
                        // The divider is inset 88dp at the start and 16dp at the end, so it does
                        // not span the full row width.
                        HorizontalDivider(
                            modifier = Modifier.padding(start = 88.dp, end = 16.dp),
                            color = ApptColors.gray_200
                        )
                    }
                }
            }
        }
    } else {
        // The empty state has 24dp padding and centers its text in the whole space available.
        Box(
            modifier = modifier
                .padding(24.dp)
                .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(id = R.string.ApptInvitationsInboxEmpty),
                color = colorResource(id = R.color.MaterialSecondaryTextColor),
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )
        }
    }
}

@Preview
@Composable
private fun Preview() {
    // A single invitation makes the preview show the list branch with no divider drawn.
    val listItems = listOf(
        ApptInvitation(
            1L,
            DisplayPerson("aaaa", 1L, "Alexander", "Simpson", null, null, null, null, true),
            "Test message",
            true
        ),
    )

    // The preview builds the terminology from the current composition's context through
    // ApptTerminology.defaults.
    ApptInvitationsInboxScreen(
        listItems = listItems,
        onItemClicked = {},
        terminology = ApptTerminology.defaults(LocalContext.current),
        brandingColor = ApptColors.fakeBrandingColor
    )
}
