/*
 * Shows one host as a row with a 32dp photo on the left and a column holding the name and an
 * optional title on the right. Tapping either the photo or the text column calls onPersonClicked
 * with the person's id.
 */
package com.telrerix.eventsential.ui.compose.appts.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrerix.eventsential.data.fake.FakeDataFactory
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.model.appts.DisplayPerson
import com.telrerix.eventsential.ui.compose.component.PersonPhoto
import com.telrerix.eventsential.ui.compose.theme.ApptColors

@Composable
fun ApptExhibitorAvailabilitySingleHost(
    person: DisplayPerson,
    onPersonClicked: (String) -> Unit,
    terminology: ApptTerminology,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The photo and the text column each have their own clickable with their own remembered
        // interaction source. A tap on either one shows a ripple only on that part, but both pass
        // the same person.id to onPersonClicked.
        PersonPhoto(
            person = person,
            modifier = Modifier.clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(),
            ) { onPersonClicked(person.id) },
            size = 32.dp,
            initialsTextSize = 15.sp,
        )
        // Padding comes before clickable, so the 12dp side gaps are outside the tappable area and
        // the ripple covers only the text.
        Column(
            modifier = Modifier
                .padding(horizontal = 12.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(),
                ) { onPersonClicked(person.id) },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = person.uiName,
                color = ApptColors.primary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
            )
            // Copying title into a local val lets the isNullOrBlank check smart-cast it to a
            // non-null String for Text.
            val title = person.title
            // A null, empty or whitespace-only title hides the second line, leaving only the name
            // in the row.
            if (!title.isNullOrBlank()) {
                Text(
                    text = title,
                    modifier = Modifier.padding(top = 2.dp),
                    color = ApptColors.secondary,
                    fontSize = 13.sp,
                )
            }
        }
    }
}

/**
 * Renders a fake person with default terminology built from the preview's context.
 */
@Preview
@Composable
private fun Preview() {
    ApptExhibitorAvailabilitySingleHost(
        person = FakeDataFactory.fakeDisplayPerson(),
        onPersonClicked = {},
        terminology = ApptTerminology.defaults(LocalContext.current),
    )
}
