/*
 * Renders a compact registrant row made of a 48 dp photo, a text column and an optional company
 * logo on the right. The text column holds an optional "new" label, the name, and then the title
 * and company. The photo and the text column both call onPersonClicked, while only the logo calls
 * onCompanyLogoClicked, so the row has two separate tap targets. The title, company and logo
 * appear only when their values are neither null nor blank, so the row shrinks to photo and name
 * when they are missing.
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
import com.telrerix.eventsential.model.appts.DisplayRegistrant
import com.telrerix.eventsential.ui.compose.component.RegistrantPhoto
import com.telrerix.eventsential.ui.compose.theme.ApptColors

@Composable
fun ApptAttendeeSmall(
    person: DisplayRegistrant,
    onPersonClicked: () -> Unit,
    onCompanyLogoClicked: () -> Unit,
    terminology: ApptTerminology,
    modifier: Modifier = Modifier,
    showNewIndicator: Boolean = false,
    fillMaxWidth: Boolean = true
) {

    // When fillMaxWidth is true, fillMaxWidth() is appended after the caller's modifier. When it
    // is false, the caller's modifier passes through unchanged and the row wraps its content.
    Row(
        modifier = when (fillMaxWidth) {
            true -> modifier.fillMaxWidth()
            else -> modifier
        },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        RegistrantPhoto(
            person = person,
            modifier = Modifier.clickable(onClick = onPersonClicked),
            size = 48.dp,
            initialsTextSize = 22.sp
        )

        // weight(1f, fill = false) measures this column after the unweighted photo and logo and
        // caps it at the leftover width without stretching it, so long text wraps while the logo
        // keeps its 96 dp. Because padding comes before clickable, the 12 dp side margins are not
        // part of the tap area.
        Column(
            modifier = Modifier
                .weight(1f, fill = false)
                .padding(horizontal = 12.dp)
                .clickable(onClick = onPersonClicked),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The label sits before the name in a vertically centered row, separated from it
                // by 4 dp of end padding.
                if (showNewIndicator) {
                    Text(
                        text = stringResource(R.string.ApptNewIndicator),
                        modifier = Modifier.padding(end = 4.dp),
                        color = ApptColors.red,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                    )
                }
                Text(
                    text = person.uiName,
                    color = ApptColors.primary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
            // Copying the value into a local val lets the null check smart-cast it to String for
            // Text.
            val title = person.title
            if (!title.isNullOrBlank()) {
                Text(
                    text = title,
                    modifier = Modifier.padding(top = 2.dp),
                    color = ApptColors.secondary,
                    fontSize = 13.sp,
                )
            }
            val companyName = person.companyName
            if (!companyName.isNullOrBlank()) {
                Text(
                    text = companyName,
                    modifier = Modifier.padding(top = 2.dp),
                    color = ApptColors.secondary,
                    fontSize = 13.sp,
                )
            }
        }

        // isNullOrBlank() == false skips null, empty and whitespace-only URLs, so no image request
        // is built for them.
        val companyLogoUrl = person.companyLogoUrl
        if (companyLogoUrl.isNullOrBlank() == false) {
            val context = LocalContext.current
            // crossfade(true) fades the logo in once it loads, and the company name, which may be
            // null, serves as its content description.
            val request = ImageRequest.Builder(context)
                .data(person.companyLogoUrl)
                .crossfade(true)
                .build()
            AsyncImage(
                model = request,
                contentDescription = person.companyName,
                modifier = Modifier
                    .size(width = 96.dp, height = 48.dp)
                    .clickable(onClick = onCompanyLogoClicked)
            )
        }
    }
}

@Preview(showSystemUi = true)
@Composable
private fun Preview() {
    // The preview uses fake registrant data, no-op callbacks and default terminology built from
    // the current context.
    val person = FakeDataFactory.fakeDisplayPerson()
    val context = LocalContext.current
    ApptPersonSmall(
        person,
        onPersonClicked = {},
        onCompanyLogoClicked = {},
        terminology = ApptTerminology.defaults(context)
    )
}
