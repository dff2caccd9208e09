/*
 * Renders one clickable list row for an exhibitor in the appointments UI. It shows a logo loaded
 * asynchronously from a URL next to the exhibitor's name. When asked, it adds a green check line
 * saying the exhibitor is booked, worded with the event's appointment terminology. Two previews
 * render the row with and without that line.
 */
package com.telrerix.eventsential.ui.compose.appts.listitem

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.telrerix.eventsential.R
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.ui.compose.placeholders.placeholderPainter
import com.telrerix.eventsential.ui.compose.theme.ApptColors

/**
 * The clickable modifier comes before padding, so taps anywhere in the padded 16dp area trigger
 * onClicked. Each recomposition builds the logo request from logoUrl, and Coil shows
 * placeholderPainter while it loads. The logo box is fixed at 96x48dp with ContentScale.Fit, so a
 * logo of any shape is scaled to fit whole rather than cropped. The name also serves as the logo's
 * content description.
 */
@Composable
fun ApptExhibitor(
    name: String,
    logoUrl: String?,
    onClicked: () -> Unit,
    showBookedIndicator: Boolean = false,
    terminology: ApptTerminology
) {

    // Outer row
    Row(
        modifier = Modifier
            .clickable { onClicked() }
            .padding(horizontal = 16.dp, vertical = 16.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Logo
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(logoUrl)
                .crossfade(true)
                .build(),
            contentDescription = name,
            modifier = Modifier
                .size(width = 96.dp, height = 48.dp)
                .align(Alignment.CenterVertically),
            placeholder = placeholderPainter(),
            contentScale = ContentScale.Fit
        )

        // Name + booking indicator
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .align(Alignment.CenterVertically),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The name is always shown, in the theme's primary color at 18sp medium weight.
            Text(
                text = name,
                color = ApptColors.primary,
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium
            )

            // The indicator row is only composed when the flag is true, and the flag defaults to
            // false, so callers that omit it get just the name.
            if (showBookedIndicator) {
                Row(
                    modifier = Modifier.padding(top = 2.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // With a null content description, accessibility services skip the icon and
                    // read only the text beside it.
                    Icon(
                        painter = painterResource(R.drawable.ms_check),
                        contentDescription = null,
                        tint = ApptColors.green,
                    )
                    // The resource takes two format arguments in this order: the singular noun,
                    // then the past-tense verb lowercased. For example, a past verb of "Booked" is
                    // passed as "booked".
                    Text(
                        text = stringResource(
                            R.string.ApptBookedIndicator,
                            terminology.nounTermSingular,
                            terminology.verbTermPast.lowercase()
                        ),
                        modifier = Modifier.padding(start = 4.dp),
                        color = ApptColors.green
                    )
                }
            }
        }
    }
}

@Preview
@Composable
private fun PreviewOff() {
    // The preview builds default terminology from the preview's own context instead of real event
    // data.
    ApptExhibitor(
        "ABC Heavy Industries",
        "https://placekitten.com/400/200",
        {},
        showBookedIndicator = false,
        terminology = ApptTerminology.defaults(LocalContext.current)
    )
}

@Preview
@Composable
private fun PreviewOn() {
    // This is the same row as above with the booked indicator turned on.
    ApptExhibitor(
        "ABC Heavy Industries",
        "https://placekitten.com/400/200",
        {},
        showBookedIndicator = true,
        terminology = ApptTerminology.defaults(LocalContext.current)
    )
}
