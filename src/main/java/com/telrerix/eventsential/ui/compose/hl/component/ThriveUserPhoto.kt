/*
 * Draws a person's avatar as a fixed-size circle in one of two ways. A null or blank photoUrl
 * draws initials over placeholderBrush. Any other URL is loaded through Coil's AsyncImage with a
 * crossfade and cropped to fill the circle. Both ways apply the same size, clip and 1dp border, so
 * the avatar keeps the same footprint in layouts whichever way it is drawn.
 */
package com.telrerix.eventsential.ui.compose.hl.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.telrerix.eventsential.data.fake.FakeDataFactory
import com.telrerix.eventsential.model.hl.ThrivePerson
import com.telrerix.eventsential.ui.compose.placeholders.placeholderBrush
import com.telrerix.eventsential.ui.compose.placeholders.placeholderPainter
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

/**
 * Displays a circular avatar photo from a URL, falling back to initials text
 * on the placeholder background when no photo is available.
 */
@Composable
fun ThriveUserPhoto(
    person: ThrivePerson,
    modifier: Modifier = Modifier,
    size: Dp = 32.dp,
    fontSize: TextUnit = 16.sp
) {
    // isNullOrBlank sends null, "" and whitespace-only URLs such as "  " to the initials branch,
    // so none of them reaches the image loader.
    if (person.photoUrl.isNullOrBlank()) {
        // Show initials on the placeholder circle background
        Box(
            modifier = modifier
                .size(size)
                .clip(CircleShape)
                .background(placeholderBrush())
                .border(1.dp, ThriveColors.user_photo_border, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // fillMaxSize makes the Text as wide as the circle, so TextAlign.Center centers it
            // horizontally. wrapContentHeight then shrinks its height to the text and centers it
            // vertically.
            Text(
                text = person.uiInitials,
                modifier = Modifier
                    .fillMaxSize()
                    .wrapContentHeight(Alignment.CenterVertically),
                color = ThriveColors.secondary,
                textAlign = TextAlign.Center,
                fontSize = fontSize
            )
        }
    } else {
        // ImageRequest.Builder needs an Android Context, taken here from the composition.
        val context = LocalContext.current
        // The same placeholderPainter is used while loading and on failure. A URL that fails to
        // load therefore shows the placeholder, not the initials.
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(person.photoUrl)
                .crossfade(true)
                .build(),
            contentDescription = person.uiName,
            contentScale = ContentScale.Crop,
            placeholder = placeholderPainter(),
            error = placeholderPainter(),
            modifier = modifier
                .size(size)
                .clip(CircleShape)
                .border(1.dp, ThriveColors.user_photo_border, CircleShape)
        )
    }
}

@ThriveThemePreviews
@Composable
private fun PhotoPreview() {
    ThriveUserPhoto(FakeDataFactory.fakeThrivePerson(true))
}

@ThriveThemePreviews
@Composable
private fun InitialsPreview() {
    ThriveUserPhoto(FakeDataFactory.fakeThrivePerson(false))
}
