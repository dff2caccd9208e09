/*
 * Renders an appointment host as one compact row: the person's photo, a text column with an
 * optional "New" label, the name, the title and the company, and an optional company logo loaded
 * from a URL. Taps on the photo or the text column call onPersonClicked, and only the logo calls
 * onCompanyLogoClicked. The title, company and logo appear only when their values are neither null
 * nor blank, so a host with just a name renders as photo plus name.
 */
package com.telrerix.eventsential.ui.compose.appts.listitem

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.telrerix.eventsential.R
import com.telrerix.eventsential.data.fake.FakeDataFactory
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.model.appts.DisplayPerson
import com.telrerix.eventsential.ui.compose.component.PersonPhoto
import com.telrerix.eventsential.ui.compose.theme.ApptColors

/**
 * An appointment's host
 *
 * @param person [DisplayPerson] to display
 * @param onPersonClicked when the photo or the display name is clicked
 * @param onCompanyLogoClicked when the company logo is clicked
 * @param terminology [ApptTerminology]
 * @param modifier [Modifier]
 * @param showNewIndicator should a "New" indicator be shown (default false)
 * @param fillMaxWidth should this fill the max available width (default true)
 */
@Composable
fun ApptHostSmall(
    person: DisplayPerson,
    onPersonClicked: () -> Unit,
    onCompanyLogoClicked: () -> Unit,
    terminology: ApptTerminology,
    modifier: Modifier = Modifier,
    showNewIndicator: Boolean = false,
    fillMaxWidth: Boolean = true
) {
    // fillMaxWidth is chained after the caller's modifier, so the caller's modifiers are applied
    // first. When the flag is false, the row wraps its content.
    val actualModifier = if (fillMaxWidth) {
        modifier.fillMaxWidth()
    } else {
        modifier
    }

    Row(
        modifier = actualModifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The photo has its own click handler because it sits outside the clickable text column.
        // Its 48dp size matches the logo's height.
        PersonPhoto(
            person = person,
            modifier = Modifier.clickable { onPersonClicked() },
            size = 48.dp,
            initialsTextSize = 22.sp
        )

        // A weighted child is measured after the photo and the logo, so a long name gets only the
        // leftover width instead of pushing the logo out. fill = false lets a short name leave the
        // column narrower, which keeps the logo next to the text. Padding comes before clickable,
        // so the 12dp gaps are not part of the tap area.
        Column(
            modifier = Modifier
                .weight(1f, fill = false)
                .padding(horizontal = 12.dp)
                .clickable { onPersonClicked() },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The label sits before the name in the same row, and both are centred vertically.
                if (showNewIndicator) {
                    Text(
                        text = stringResource(R.string.ApptNewIndicator),
                        modifier = Modifier.padding(end = 4.dp),
                        color = ApptColors.red,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium
                    )
                }

                Text(
                    text = person.uiName,
                    color = ApptColors.primary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
            }

            // A value of only spaces counts as blank and is skipped. The check also smart-casts
            // title to a non-null String for Text.
            if (!person.title.isNullOrBlank()) {
                Text(
                    text = person.title,
                    modifier = Modifier.padding(top = 2.dp),
                    color = ApptColors.secondary,
                    fontSize = 13.sp
                )
            }

            if (!person.companyName.isNullOrBlank()) {
                Text(
                    text = person.companyName,
                    modifier = Modifier.padding(top = 2.dp),
                    color = ApptColors.secondary,
                    fontSize = 13.sp
                )
            }
        }

        if (!person.companyLogoUrl.isNullOrBlank()) {
            // LocalContext is read only when a logo will be shown, because ImageRequest needs a
            // Context.
            val context = LocalContext.current
            val request = ImageRequest.Builder(context)
                .data(person.companyLogoUrl)
                .crossfade(true)
                .build()

            // The logo is fitted into a fixed 96x48dp box, and companyName serves as its
            // accessibility description.
            AsyncImage(
                model = request,
                contentDescription = person.companyName,
                modifier = Modifier
                    .size(width = 96.dp, height = 48.dp)
                    .clickable { onCompanyLogoClicked() }
            )
        }
    }
}

/**
 * The preview uses a fake person and no-op callbacks, and keeps the defaults: no "New" label and
 * full width.
 */
@Preview
@Composable
private fun Preview() {
    ApptHostSmall(
        person = FakeDataFactory.fakeDisplayPerson(),
        onCompanyLogoClicked = { },
        onPersonClicked = { },
        terminology = ApptTerminology.defaults(LocalContext.current)
    )
}
