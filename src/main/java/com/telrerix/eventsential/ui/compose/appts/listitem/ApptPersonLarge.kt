/*
 * Renders one tappable list row for a person, with a 56 dp photo on the left, a text column in the
 * middle and an optional company logo on the right. The column shows the name, title and company,
 * and an optional status line. The caller supplies the person, the wording from ApptTerminology,
 * the click handler and the indicator flags. Nothing here holds state.
 */
package com.telrerix.eventsential.ui.compose.appts.listitem

import androidx.compose.foundation.clickable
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
import com.telrerix.eventsential.data.fake.FakeDataFactory
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.model.appts.DisplayPerson
import com.telrerix.eventsential.ui.compose.component.PersonPhoto
import com.telrerix.eventsential.ui.compose.placeholders.placeholderPainter
import com.telrerix.eventsential.ui.compose.theme.ApptColors

/** The company logo is optional and is only shown when the person has a non-blank logo URL.
  *
  * Status indicator: if neither flag is set the indicator isn't displayed; if both are set,
  * 'booked' is shown. */
@Composable
fun ApptPersonLarge(
  person: DisplayPerson,
  onClicked: () -> Unit,
  terminology: ApptTerminology,
  modifier: Modifier = Modifier,
  showBookedIndicator: Boolean = false,
  showNotBookableIndicator: Boolean = false,
) {
  // Because clickable comes before padding, the 16 dp padding is part of the tap area.
  Row(
    modifier = modifier
      .clickable(onClick = onClicked)
      .padding(horizontal = 16.dp, vertical = 16.dp)
      .fillMaxWidth()
  ) {
    PersonPhoto(person, size = 56.dp, initialsTextSize = 24.sp)
    // weight(1f) gives this column whatever width the photo and logo leave, so long text wraps
    // instead of pushing the logo out of the row.
    Column(
      modifier = Modifier
        .weight(1f)
        .padding(horizontal = 12.dp)
    ) {
      Text(
        text = person.uiName,
        color = ApptColors.primary,
        fontSize = 18.sp,
        fontWeight = FontWeight.Medium,
      )
      Text(
        text = person.uiTitleAndCompany,
        modifier = Modifier.padding(top = 2.dp),
        color = ApptColors.secondary,
        fontSize = 14.sp,
      )
      // Composing this row only when a flag is set means the extra 2 dp gap and line take no space
      // otherwise.
      if (showBookedIndicator || showNotBookableIndicator) {
        Row(
          modifier = Modifier.padding(top = 2.dp),
          verticalAlignment = Alignment.CenterVertically) {
          if (showBookedIndicator) {
            // The icon has no content description because the text beside it carries the meaning.
            Icon(painterResource(id = R.drawable.ms_check), contentDescription = null, tint = ApptColors.green)
            // Two format arguments are passed: the singular noun and the lowercased past-tense
            // verb, so "Booked" becomes "booked".
            val text = stringResource(
              R.string.ApptBookedIndicator, terminology.nounTermSingular, terminology.verbTermPast.lowercase()
            )
            Text(
              text = text,
              modifier = Modifier.padding(start = 4.dp),
              color = ApptColors.green,
              fontWeight = FontWeight.Medium,
            )
          }
          else {
            Icon(painterResource(id = R.drawable.ms_close), contentDescription = null, tint = ApptColors.red)
            val text = stringResource(R.string.ApptNotBookableIndicator)
            Text(
              text = text,
              modifier = Modifier.padding(start = 4.dp),
              color = ApptColors.red,
              fontWeight = FontWeight.Medium,
            )
          }
        }
      }
    }
    // isNullOrBlank covers null, empty and whitespace-only URLs, and none of them reserves the
    // 96×48 dp slot.
    if (!person.companyLogoUrl.isNullOrBlank()) {
      // Coil's builder needs a Context. Crossfade fades from the placeholder to the loaded logo.
      val request = ImageRequest.Builder(LocalContext.current)
        .data(person.companyLogoUrl)
        .crossfade(true)
        .build()
      // ContentScale.Fit keeps the logo's aspect ratio inside the fixed 96×48 dp box.
      AsyncImage(
        model = request,
        contentDescription = person.companyName,
        modifier = Modifier.size(width = 96.dp, height = 48.dp),
        placeholder = placeholderPainter(),
        contentScale = ContentScale.Fit,
      )
    }
  }
}

@Preview
@Composable
private fun Preview() {
  val person = FakeDataFactory.fakeDisplayPerson()
  // Only the not-bookable flag is set here, so the preview shows the red close-icon line.
  ApptPersonLarge(person, {}, ApptTerminology.defaults(LocalContext.current), showNotBookableIndicator = true)
}
