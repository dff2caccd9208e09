/*
 * Renders a person as a circular avatar. A non-blank photo URL is loaded asynchronously with a
 * crossfade and cropped to fill the circle; otherwise the person's initials are drawn centred on a
 * placeholder-filled circle. Both branches apply the caller's modifier, size and circular clip, so
 * the avatar keeps the same footprint on either path. The two previews exercise each branch with
 * fake data.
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
import com.telrerix.eventsential.model.appts.DisplayPerson
import com.telrerix.eventsential.ui.compose.placeholders.placeholderBrush
import com.telrerix.eventsential.ui.compose.placeholders.placeholderPainter
import com.telrerix.eventsential.ui.compose.theme.ApptColors

@Composable fun PersonPhoto(
	person: DisplayPerson,
	modifier: Modifier = Modifier,
	size: Dp = 72.dp,
	initialsTextSize: TextUnit = 26.sp
) {
	val photoUrl = person.photoUrl
	// isNullOrBlank sends null, empty and whitespace-only URLs to the initials branch, so no image
	// request is built for them.
	if (!photoUrl.isNullOrBlank()) {
		val context = LocalContext.current
		val model = ImageRequest.Builder(context)
			.data(photoUrl)
			.crossfade(true)
			.build()
		AsyncImage(
			model = model,
			contentDescription = person.uiName,
			modifier = modifier
				.size(size)
				.clip(CircleShape),
			placeholder = placeholderPainter(),
			error = placeholderPainter(),
			contentScale = ContentScale.Crop
		)
	} else {
		Box(
			modifier = modifier
				.size(size)
				.clip(CircleShape)
				.background(placeholderBrush()),
			contentAlignment = Alignment.Center
		) {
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

@Preview(showBackground = true)
@Composable private fun PhotoPreview() {
	PersonPhoto(FakeDataFactory.fakeDisplayPerson(withPhotoUrl = true))
}

@Preview(showBackground = true)
@Composable private fun InitialsPreview() {
	PersonPhoto(FakeDataFactory.fakeDisplayPerson(withPhotoUrl = false))
}
