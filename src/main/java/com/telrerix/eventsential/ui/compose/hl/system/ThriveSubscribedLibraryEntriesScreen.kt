/*
 * Shows the user's subscribed library entries as a scrolling list of title rows inside one white
 * card, below a description text. Each row's delete button passes its entry to
 * onLibraryEntryDeleted. Rows follow the order of the libraryEntries parameter and nothing is
 * removed here, so an entry leaves the list only when the caller supplies a list without it.
 */
package com.telrerix.eventsential.ui.compose.hl.system

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import com.telrerix.eventsential.model.hl.ThriveSubscribedLibraryEntry
import java.util.UUID

/**
 * The delete icon is a 24dp red drawable whose content description is the Delete string.
 */
private val thriveDeleteIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.thrive_delete),
        tint = ThriveColors.red,
        contentDescription = stringResource(R.string.Delete),
        modifier = Modifier.size(24.dp)
    )
}

@Composable
fun ThriveSubscribedLibraryEntriesScreen(
    libraryEntries: List<ThriveSubscribedLibraryEntry>,
    onLibraryEntryDeleted: (ThriveSubscribedLibraryEntry) -> Unit,
    brandingColor: Color,
    modifier: Modifier = Modifier
) {
    // The gray background fills the whole area behind the scrolling column.
    Box(
        modifier = modifier
            .background(ThriveColors.gray_100)
            .fillMaxSize()
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            //Top padding
            Spacer(modifier = Modifier.height(24.dp))

            //Description
            Text(
                text = stringResource(R.string.ThriveNotificationSettingsSubscribedLibraryEntriesDescription),
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 16.dp),
                color = ThriveColors.secondary,
                fontSize = 15.sp
            )

            //Subscribed entries
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = Color.White,
                shadowElevation = 2.dp
            ) {
                // All entries share one card, and the rows inside it are stacked from the top.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Each row is at least the minimum touch size; the title takes the remaining
                    // width and wraps beside the delete button.
                    libraryEntries.forEach { entry ->
                        Row(
                            modifier = Modifier
                                .minimumInteractiveComponentSize()
                                .padding(horizontal = 16.dp)
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = entry.libraryEntryTitle,
                                modifier = Modifier
                                    .padding(vertical = 8.dp)
                                    .weight(1f),
                                color = ThriveColors.primary,
                                fontSize = 18.sp
                            )
                            // A new lambda capturing this entry is built on each recomposition, so
                            // every button reports its own entry.
                            IconButton(
                                onClick = { onLibraryEntryDeleted(entry) }
                            ) {
                                thriveDeleteIcon()
                            }
                        }
                        // libraryEntries.last() runs only inside the loop, so an empty list never
                        // calls it. Because the check uses equals, any entry equal to the last one
                        // also gets no divider.
                        if (entry != libraryEntries.last()) {
                            HorizontalDivider(
                                color = ThriveColors.divider
                            )
                        }
                    }
                }
            }
            //Bottom padding
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}

@Preview(
    heightDp = 600,
    widthDp = 360
)
/**
 * A fixed 360 by 600 dp preview with three entries, each built from a sample string and two random
 * UUID strings; the long second string shows how wrapping looks.
 */
@Composable
private fun Preview() {
    val entries = listOf(
        ThriveSubscribedLibraryEntry(
            "Example Entry 1",
            UUID.randomUUID().toString(),
            UUID.randomUUID().toString()
        ),
        ThriveSubscribedLibraryEntry(
            "Example Entry 2 With a Long Name Lorem Ipsum Dolor Sit Amet",
            UUID.randomUUID().toString(),
            UUID.randomUUID().toString()
        ),
        ThriveSubscribedLibraryEntry(
            "Example Entry 3",
            UUID.randomUUID().toString(),
            UUID.randomUUID().toString()
        )
    )
    ThriveSubscribedLibraryEntriesScreen(
        libraryEntries = entries,
        onLibraryEntryDeleted = {},
        brandingColor = ThriveColors.fakeBrandingColor
    )
}
