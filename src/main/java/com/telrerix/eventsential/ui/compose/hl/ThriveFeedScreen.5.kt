package com.telrerix.eventsential.ui.compose.hl

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.telrerix.eventsential.R
import com.telrerix.eventsential.model.hl.ThriveCommunity
import com.telrerix.eventsential.model.hl.ThriveItemType
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import java.util.UUID

// Sample communities and no-op callbacks for previewing the feed screen.
@Preview
@Composable
private fun Preview() {
    // Arguments are positional, so their order must follow ThriveFeedScreen's parameter list, and
    // a parameter added or reordered there shifts every value below. The "__COMMUNITY_ALL__"
    // selection is paired with the all-communities label. The third community's long name shows
    // how the screen lays out a title too long to fit. UUID.randomUUID() runs on each composition,
    // so the IDs change between preview renders.
    ThriveFeedScreen(
        listOf(),
        "__COMMUNITY_ALL__",
        stringResource(R.string.ThriveFeedAllCommunities),
        listOf(
            ThriveCommunity(
                UUID.randomUUID().toString(),
                "Test Community 1",
                UUID.randomUUID().toString(),
                UUID.randomUUID().toString(),
                null,
                itemTypes = listOf()
            ),
            ThriveCommunity(
                UUID.randomUUID().toString(),
                "Test Community 2",
                UUID.randomUUID().toString(),
                UUID.randomUUID().toString(),
                null,
                itemTypes = listOf()
            ),
            ThriveCommunity(
                UUID.randomUUID().toString(),
                "Test Community 3 With a Very Long Name That Won't Completely Fit",
                UUID.randomUUID().toString(),
                UUID.randomUUID().toString(),
                null,
                itemTypes = listOf()
            )
        ),
        listOf(
            ThriveItemType.MessagePost,
            ThriveItemType.Announcement,
            ThriveItemType.CalendarEvent,
            ThriveItemType.LibraryEntry,
        ),
        listOf(),
        listOf(),
        false,
        true,
        false,
        false,
        false,
        true,
        true,
        true,
        true,
        true,
        true,

        {},
        {},
        {},
        {},
        {},
        { _, _ -> },
        {},
        { _, _ -> },
        { _, _ -> },
        { _, _ -> },

        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        ThriveColors.fakeBrandingColor
    )
}
