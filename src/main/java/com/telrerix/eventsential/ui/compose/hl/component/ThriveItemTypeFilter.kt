/*
 * Draws filter chips for content types. ThriveItemTypeFilter turns a ThriveItemType into a plural
 * label, an icon and a tint colour, then passes them to ThriveFilter. ThriveFilter draws a white
 * rounded surface holding an optional icon, the label and, when the chip is deletable, a close
 * glyph. A tap reaches the caller, carrying the type, only while canDelete is true, so a
 * non-deletable chip only shows the type. Any type outside the eight listed cases gets an empty
 * label and no icon or tint.
 */
package com.telrerix.eventsential.ui.compose.hl.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.model.hl.ThriveItemType
import com.telrerix.eventsential.model.hl.ThriveItemType.Announcement
import com.telrerix.eventsential.model.hl.ThriveItemType.Blog
import com.telrerix.eventsential.model.hl.ThriveItemType.CalendarEvent
import com.telrerix.eventsential.model.hl.ThriveItemType.LibraryEntry
import com.telrerix.eventsential.model.hl.ThriveItemType.LibraryEntryFile
import com.telrerix.eventsential.model.hl.ThriveItemType.MessagePost
import com.telrerix.eventsential.model.hl.ThriveItemType.Question
import com.telrerix.eventsential.model.hl.ThriveItemType.VolunteerOpportunity
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

@Composable
fun ThriveItemTypeFilter(
	type: ThriveItemType,
	canDelete: Boolean,
	onClicked: (ThriveItemType) -> Unit
) {
	// Each of the eight listed types picks its plural string resource. Any other type falls to an
	// empty string, so the chip still renders a Text, just with no visible characters.
	val label = when (type) {
		MessagePost -> stringResource(R.string.ThriveItemTypeDiscussionPlural)
		Announcement -> stringResource(R.string.ThriveItemTypeAnnouncementPlural)
		CalendarEvent -> stringResource(R.string.ThriveItemTypeEventPlural)
		LibraryEntry -> stringResource(R.string.ThriveItemTypeLibraryEntryPlural)
		LibraryEntryFile -> stringResource(R.string.ThriveItemTypeLibraryEntryFilePlural)
		Blog -> stringResource(R.string.ThriveItemTypeBlogPlural)
		Question -> stringResource(R.string.ThriveItemTypeQuestionPlural)
		VolunteerOpportunity -> stringResource(R.string.ThriveItemTypeVolunteerOpportunityPlural)
		else -> ""
	}

	// The lambda captures type, so ThriveFilter's parameterless onClicked can report which chip
	// was tapped. The 8 dp end padding separates chips placed next to each other.
	ThriveFilter(
		label = label,
		onClicked = { onClicked(type) },
		icon = when (type) {
			MessagePost -> painterResource(R.drawable.thrive_type_discussion)
			Announcement -> painterResource(R.drawable.thrive_type_announcement)
			CalendarEvent -> painterResource(R.drawable.thrive_type_event)
			LibraryEntry -> painterResource(R.drawable.thrive_type_library)
			// LibraryEntryFile reuses the library icon, and below the library colour, so it looks
			// like LibraryEntry and differs only in its label.
			LibraryEntryFile -> painterResource(R.drawable.thrive_type_library)
			Blog -> painterResource(R.drawable.thrive_type_blog)
			Question -> painterResource(R.drawable.thrive_type_question)
			VolunteerOpportunity -> painterResource(R.drawable.thrive_type_volunteering)
			else -> null
		},
		iconColor = when (type) {
			MessagePost -> ThriveColors.content_discussion
			Announcement -> ThriveColors.content_announcement
			CalendarEvent -> ThriveColors.content_event
			LibraryEntry -> ThriveColors.content_library
			LibraryEntryFile -> ThriveColors.content_library
			Blog -> ThriveColors.content_blog
			Question -> ThriveColors.content_question
			VolunteerOpportunity -> ThriveColors.content_volunteering
			else -> null
		},
		canDelete = canDelete,
		modifier = Modifier.padding(end = 8.dp),
	)
}

/**
 * A generic chip. A null icon hides the icon and its spacer, and a null iconColor falls back to a
 * gray_100 tint.
 */
@Composable
fun ThriveFilter(
	label: String,
	onClicked: () -> Unit,
	icon: Painter?,
	iconColor: Color?,
	canDelete: Boolean,
	modifier: Modifier = Modifier
) {
	Surface(
		// Clicks only act when the filter can be removed
		onClick = {
			if (canDelete) {
				onClicked()
			}
		},
		modifier = modifier,
		shape = RoundedCornerShape(4.dp),
		color = Color.White
	) {
		Row(
			modifier = Modifier
				.padding(start = 12.dp, end = 4.dp)
				.padding(vertical = 8.dp),
			horizontalArrangement = Arrangement.Start,
			verticalAlignment = Alignment.CenterVertically
		) {

			// When icon is null, both the Image and the 10 dp spacer are skipped, so the label
			// starts right after the 12 dp start padding. The label doubles as the icon's content
			// description.
			icon?.let { icon ->
				Image(
					painter = icon,
					contentDescription = label,
					modifier = Modifier
						.size(16.dp)
						.align(Alignment.CenterVertically),
					colorFilter = iconColor.let {
						// SrcAtop paints the tint only over the icon's drawn pixels, so its
						// transparent areas stay transparent and its shape is kept.
						if (it != null) {
							ColorFilter.tint(it, BlendMode.SrcAtop)
						} else {
							ColorFilter.tint(ThriveColors.gray_100, BlendMode.SrcAtop)
						}
					},
				)
				Spacer(modifier = Modifier.width(10.dp))
			}
			Text(
				text = label,
				modifier = Modifier.align(Alignment.CenterVertically),
				color = ThriveColors.secondary,
				fontSize = 14.sp
			)
			Spacer(modifier = Modifier.width(4.dp))
			// The close glyph is decorative and has a null content description. Removal comes from
			// a click anywhere on the surface, not on the glyph alone. Because padding comes
			// before size, the glyph takes 13 + 2×2 = 17 dp.
			if (canDelete) {
				Image(
					painter = painterResource(R.drawable.ms_close),
					contentDescription = null,
					modifier = Modifier
						.padding(2.dp)
						.size(13.dp),
					colorFilter = ColorFilter.tint(ThriveColors.tertiary, BlendMode.SrcAtop)
				)
			}
		}
	}

}

@Preview
@Composable
private fun Preview() {
	// Previews a deletable discussion chip, so the icon, label and close glyph all show.
	val type = MessagePost
	ThriveItemTypeFilter(
		type = type,
		canDelete = true,
		onClicked = {}
	)
}
