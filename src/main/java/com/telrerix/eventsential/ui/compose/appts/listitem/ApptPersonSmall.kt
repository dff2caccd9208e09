/*
 * Renders one compact person row for appointment lists: a tappable photo, a text column with an
 * optional new-indicator, name, title and company, and an optional tappable company logo. Taps on
 * the photo or the text go to onPersonClicked, and taps on the logo go to onCompanyLogoClicked.
 * Each optional piece is drawn only when its value is non-null and not blank.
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

/** A person with a photo on the left, name, job title and company beside it, and the company logo on the right. */
@Composable
fun ApptPersonSmall(
    person: DisplayPerson,
    onPersonClicked: () -> Unit,
    onCompanyLogoClicked: () -> Unit,
    terminology: ApptTerminology,
    modifier: Modifier = Modifier,
    showNewIndicator: Boolean = false,
    fillMaxWidth: Boolean = true
) {
    // The caller's modifier is kept in both cases; fillMaxWidth only decides whether the row is
    // also stretched to the full available width.
    Row(
        modifier = if (fillMaxWidth) modifier.fillMaxWidth() else modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The photo and the text column both call onPersonClicked, so the whole left part of the
        // row acts as one target for the person.
        PersonPhoto(
            person = person,
            modifier = Modifier.clickable { onPersonClicked() },
            size = 48.dp,
            initialsTextSize = 22.sp
        )
        // With fill = false, the weight caps the column at the width left after the photo and logo
        // are measured, but lets it shrink to its text, so the logo sits right after the text and
        // long text cannot push it off the row.
        Column(
            modifier = Modifier
                .weight(1f, fill = false)
                .padding(horizontal = 12.dp)
                .clickable { onPersonClicked() },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The indicator shares a line with the name and comes before it, separated by 4dp
                // of end padding.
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
            // A null or blank title is skipped entirely, so no empty line and no 2dp gap is left;
            // the company name below follows the same rule.
            person.title?.takeIf { it.isNotBlank() }?.let { title ->
                Text(
                    text = title,
                    modifier = Modifier.padding(top = 2.dp),
                    color = ApptColors.secondary,
                    fontSize = 13.sp
                )
            }
            person.companyName?.takeIf { it.isNotBlank() }?.let { companyName ->
                Text(
                    text = companyName,
                    modifier = Modifier.padding(top = 2.dp),
                    color = ApptColors.secondary,
                    fontSize = 13.sp
                )
            }
        }
        // The logo slot exists only for a non-blank URL; without it the text column is the last
        // element of the row.
        person.companyLogoUrl?.takeIf { it.isNotBlank() }?.let {
            // Coil's ImageRequest.Builder needs an Android Context, which is read from the
            // composition here.
            val logoContext = LocalContext.current
            val logoRequest = ImageRequest.Builder(logoContext)
                .data(person.companyLogoUrl)
                .crossfade(true)
                .build()

            // The company name serves as the accessibility label; when it is null, the image has
            // no content description.
            AsyncImage(
                model = logoRequest,
                contentDescription = person.companyName,
                modifier = Modifier
                    .size(width = 96.dp, height = 48.dp)
                    .clickable { onCompanyLogoClicked() }
            )
        }
    }
}

@Preview
@Composable
private fun Preview() {
    // The preview uses generated fake data, so it needs no repository or network.
    val person = FakeDataFactory.fakeDisplayPerson()

    ApptPersonSmall(
        person = person,
        onPersonClicked = {},
        onCompanyLogoClicked = {},
        terminology = ApptTerminology.defaults(LocalContext.current)
    )
}
