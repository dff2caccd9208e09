/*
 * Renders a registrant's avatar as a circle. When the photo URL holds text, Coil loads the image
 * asynchronously. Otherwise the registrant's initials are drawn centered on a circle filled with
 * the placeholder brush. Both branches apply the caller's modifier first and then the same size
 * and circular clip, so the avatar takes the same square either way.
 */
package com.telrerix.eventsential.ui.compose.component

import androidx.compose.foundation.background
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
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.telrerix.eventsential.data.fake.FakeDataFactory
import com.telrerix.eventsential.model.appts.DisplayRegistrant
import com.telrerix.eventsential.ui.compose.placeholders.placeholderBrush
import com.telrerix.eventsential.ui.compose.placeholders.placeholderPainter
import com.telrerix.eventsential.ui.compose.theme.ApptColors

/**
 * The size value sets the diameter in both branches, while initialsTextSize is used only when
 * there is no usable photo.
 */
@Composable
fun RegistrantPhoto(
    person: DisplayRegistrant,
    modifier: Modifier = Modifier,
    size: Dp = 72.dp,
    initialsTextSize: TextUnit = 26.sp
) {
    // Null, empty and whitespace-only URLs are treated alike, so a URL of "  " falls to the
    // initials branch instead of starting a load.
    if (!person.photoUrl.isNullOrBlank()) {
        // The placeholder painter shows while loading and also on error, so a failing URL ends as
        // a placeholder circle without initials. Crop fills the circle and cuts off any overflow.
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(person.photoUrl)
                .crossfade(true)
                .build(),
            contentDescription = person.uiName,
            modifier = modifier
                .size(size)
                .clip(CircleShape),
            placeholder = placeholderPainter(),
            error = placeholderPainter(),
            contentScale = ContentScale.Crop
        )
    } else {
        // No photo available: show the initials on a placeholder circle
        Box(
            modifier = modifier
                .size(size)
                .clip(CircleShape)
                .background(placeholderBrush()),
            contentAlignment = Alignment.Center
        ) {
            // fillMaxSize with wrapContentHeight centers the text vertically over the whole
            // circle, and TextAlign.Center centers it horizontally.
            Text(
                text = person.uiInitials,
                modifier = Modifier
                    .fillMaxSize()
                    .wrapContentHeight(Alignment.CenterVertically),
                color = ApptColors.primary,
                fontSize = initialsTextSize,
                textAlign = TextAlign.Center
            )
        }
    }
}

@Preview
@Composable
private fun PhotoPreview() {
    PersonPhoto(FakeDataFactory.fakeDisplayPerson(true))
}

@Preview
@Composable
private fun InitialsPreview() {
    PersonPhoto(FakeDataFactory.fakeDisplayPerson(false))
}
