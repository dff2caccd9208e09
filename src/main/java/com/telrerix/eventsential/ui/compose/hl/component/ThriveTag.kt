/*
 * Draws a small rounded tag that names a content item's type, optionally with a tinted type icon.
 * ThriveTag maps each known ThriveItemType to a label string, icon and tint colour. It then hands
 * those values to ThriveClickableTag when clickable is true, and to ThriveUnclickableTag
 * otherwise. Both variants share the same padding, 4dp corner shape, 13dp icon and 13sp
 * single-line text. Only the clickable variant takes a click callback and can show a trailing
 * chevron. The private previews at the end render each variant with and without an icon.
 */
package com.telrerix.eventsential.ui.compose.hl.component

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.model.hl.ThriveItemType
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

/**
 * Chooses the tag's content from itemType. staticLabel is used only when itemType is null or not
 * one of the listed types, so a recognised type always shows its own string resource and ignores
 * staticLabel.
 */
@Composable
fun ThriveTag(
    itemType: ThriveItemType?,
    staticLabel: String?,
    clickable: Boolean,
    onClicked: () -> Unit,
    modifier: Modifier = Modifier,
    backgroundColor: Color = ThriveColors.gray_100,
) {
    // Both when blocks below hold the same type-to-label, icon and colour table, so changing one
    // mapping means changing the other as well, or the clickable and unclickable tags will
    // disagree.
    if (clickable) {
        // A null or unlisted itemType reaches the else branch. It shows staticLabel, or an empty
        // label when that is also null, with no icon and with the chevron turned on, which no
        // typed branch does.
        when (itemType) {
            ThriveItemType.Ideation -> ThriveClickableTag(
                modifier = modifier,
                label = stringResource(R.string.ThriveItemTypeIdea),
                iconId = R.drawable.thrive_type_idea,
                iconColor = ThriveColors.content_idea,
                onClicked = onClicked,
                backgroundColor = backgroundColor,
            )
            ThriveItemType.Question -> ThriveClickableTag(
                modifier = modifier,
                label = stringResource(R.string.ThriveItemTypeQuestion),
                iconId = R.drawable.thrive_type_question,
                iconColor = ThriveColors.content_question,
                onClicked = onClicked,
                backgroundColor = backgroundColor,
            )
            ThriveItemType.MessagePost -> ThriveClickableTag(
                modifier = modifier,
                label = stringResource(R.string.ThriveItemTypeDiscussion),
                iconId = R.drawable.thrive_type_discussion,
                iconColor = ThriveColors.content_discussion,
                onClicked = onClicked,
                backgroundColor = backgroundColor
            )
            ThriveItemType.Announcement -> ThriveClickableTag(
                modifier = modifier,
                label = stringResource(R.string.ThriveItemTypeAnnouncement),
                iconId = R.drawable.thrive_type_announcement,
                iconColor = ThriveColors.content_announcement,
                onClicked = onClicked,
                backgroundColor = backgroundColor
            )
            ThriveItemType.VolunteerOpportunity -> ThriveClickableTag(
                modifier = modifier,
                label = stringResource(R.string.ThriveItemTypeVolunteerOpportunity),
                iconId = R.drawable.thrive_type_volunteering,
                iconColor = ThriveColors.content_volunteering,
                onClicked = onClicked,
                backgroundColor = backgroundColor
            )
            // Answer is the only listed type with no icon: passing a null iconId makes the tag
            // skip both the icon and the 8dp spacer, so the text starts at the left padding.
            ThriveItemType.Answer -> ThriveClickableTag(
                modifier = modifier,
                label = stringResource(R.string.ThriveItemTypeAnswer),
                iconId = null,
                iconColor = null,
                onClicked = onClicked,
                backgroundColor = backgroundColor
            )
            // LibraryEntryFile and LibraryEntry share the same icon and colour and differ only in
            // their label resource.
            ThriveItemType.LibraryEntryFile -> ThriveClickableTag(
                modifier = modifier,
                label = stringResource(R.string.ThriveItemTypeLibraryEntryFile),
                iconId = R.drawable.thrive_type_library,
                iconColor = ThriveColors.content_library,
                onClicked = onClicked,
                backgroundColor = backgroundColor
            )
            ThriveItemType.LibraryEntry -> ThriveClickableTag(
                modifier = modifier,
                label = stringResource(R.string.ThriveItemTypeLibraryEntry),
                iconId = R.drawable.thrive_type_library,
                iconColor = ThriveColors.content_library,
                onClicked = onClicked,
                backgroundColor = backgroundColor
            )
            ThriveItemType.Blog -> ThriveClickableTag(
                modifier = modifier,
                label = stringResource(R.string.ThriveItemTypeBlog),
                iconId = R.drawable.thrive_type_blog,
                iconColor = ThriveColors.content_blog,
                onClicked = onClicked,
                backgroundColor = backgroundColor
            )
            // CalendarEvent reads the ThriveItemTypeEvent string, so the resource name does not
            // match the enum name here.
            ThriveItemType.CalendarEvent -> ThriveClickableTag(
                modifier = modifier,
                label = stringResource(R.string.ThriveItemTypeEvent),
                iconId = R.drawable.thrive_type_event,
                iconColor = ThriveColors.content_event,
                onClicked = onClicked,
                backgroundColor = backgroundColor
            )
            else -> ThriveClickableTag(
                modifier = modifier,
                label = staticLabel ?: "",
                iconId = null,
                iconColor = null,
                showChevron = true,
                onClicked = onClicked,
                backgroundColor = backgroundColor
            )
        }
    } else {
        // Same table as the clickable branch without onClicked. Its else branch shows staticLabel
        // with no chevron, since the unclickable tag has none.
        when (itemType) {
            ThriveItemType.Ideation -> ThriveUnclickableTag(
                modifier = modifier,
                label = stringResource(R.string.ThriveItemTypeIdea),
                iconId = R.drawable.thrive_type_idea,
                iconColor = ThriveColors.content_idea,
                backgroundColor = backgroundColor
            )
            ThriveItemType.Question -> ThriveUnclickableTag(
                modifier = modifier,
                label = stringResource(R.string.ThriveItemTypeQuestion),
                iconId = R.drawable.thrive_type_question,
                iconColor = ThriveColors.content_question,
                backgroundColor = backgroundColor
            )
            ThriveItemType.MessagePost -> ThriveUnclickableTag(
                modifier = modifier,
                label = stringResource(R.string.ThriveItemTypeDiscussion),
                iconId = R.drawable.thrive_type_discussion,
                iconColor = ThriveColors.content_discussion,
                backgroundColor = backgroundColor
            )
            ThriveItemType.Announcement -> ThriveUnclickableTag(
                modifier = modifier,
                label = stringResource(R.string.ThriveItemTypeAnnouncement),
                iconId = R.drawable.thrive_type_announcement,
                iconColor = ThriveColors.content_announcement,
                backgroundColor = backgroundColor
            )
            ThriveItemType.VolunteerOpportunity -> ThriveUnclickableTag(
                modifier = modifier,
                label = stringResource(R.string.ThriveItemTypeVolunteerOpportunity),
                iconId = R.drawable.thrive_type_volunteering,
                iconColor = ThriveColors.content_volunteering,
                backgroundColor = backgroundColor
            )
            ThriveItemType.Answer -> ThriveUnclickableTag(
                modifier = modifier,
                label = stringResource(R.string.ThriveItemTypeAnswer),
                iconId = null,
                iconColor = null,
                backgroundColor = backgroundColor
            )
            ThriveItemType.LibraryEntryFile -> ThriveUnclickableTag(
                modifier = modifier,
                label = stringResource(R.string.ThriveItemTypeLibraryEntryFile),
                iconId = R.drawable.thrive_type_library,
                iconColor = ThriveColors.content_library,
                backgroundColor = backgroundColor
            )
            ThriveItemType.LibraryEntry -> ThriveUnclickableTag(
                modifier = modifier,
                label = stringResource(R.string.ThriveItemTypeLibraryEntry),
                iconId = R.drawable.thrive_type_library,
                iconColor = ThriveColors.content_library,
                backgroundColor = backgroundColor
            )
            ThriveItemType.Blog -> ThriveUnclickableTag(
                modifier = modifier,
                label = stringResource(R.string.ThriveItemTypeBlog),
                iconId = R.drawable.thrive_type_blog,
                iconColor = ThriveColors.content_blog,
                backgroundColor = backgroundColor
            )
            ThriveItemType.CalendarEvent -> ThriveUnclickableTag(
                modifier = modifier,
                label = stringResource(R.string.ThriveItemTypeEvent),
                iconId = R.drawable.thrive_type_event,
                iconColor = ThriveColors.content_event,
                backgroundColor = backgroundColor
            )
            else -> ThriveUnclickableTag(
                modifier = modifier,
                label = staticLabel ?: "",
                iconId = null,
                iconColor = null,
                backgroundColor = backgroundColor
            )
        }
    }
}

/**
 * Makes the whole rounded surface the click target. With a null iconColor and an icon, the tint
 * falls back to gray_100, which is also the default background colour.
 */
@Composable
fun ThriveClickableTag(
    label: String,
    onClicked: () -> Unit,
    @DrawableRes iconId: Int?,
    iconColor: Color? = null,
    modifier: Modifier = Modifier,
    backgroundColor: Color = ThriveColors.gray_100,
    showChevron: Boolean = false,
) {
    // Passing onClick to the Material3 Surface makes it clickable and gives it the surface's own
    // press handling, unlike the plain Surface in ThriveUnclickableTag.
    Surface(
        onClick = onClicked,
        modifier = modifier,
        color = backgroundColor,
        shape = RoundedCornerShape(4.dp)
    ) {
        // With the chevron showing, the row has no end padding because the chevron image brings
        // its own 2dp end padding. Without it, the row pads 8dp on both sides.
        Row(
            modifier = if (showChevron) {
                Modifier
                    .padding(start = 8.dp)
                    .padding(vertical = 2.dp)
            } else {
                Modifier
                    .padding(horizontal = 8.dp, vertical = 2.dp)
            },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon and its spacer are drawn only when an icon id is given. The icon's
            // contentDescription reuses the label text.
            if (iconId != null) {
                Image(
                    painter = painterResource(id = iconId),
                    contentDescription = label,
                    modifier = Modifier
                        .size(13.dp),
                    colorFilter = ColorFilter.tint(
                        color = iconColor ?: ThriveColors.gray_100,
                        blendMode = BlendMode.SrcAtop
                    )
                )
                // The 8dp gap sits inside the icon branch, so untyped tags get no leading space
                // before the text.
                Spacer(
                    modifier = Modifier
                        .width(8.dp)
                )
            }
            // The label stays on one line and is cut with an ellipsis when the caller's modifier
            // leaves too little width. The colour is fixed to ThriveColors.secondary whatever the
            // background is.
            Text(
                text = label,
                color = ThriveColors.secondary,
                fontSize = 13.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // Modifier order sets the chevron's size. The outer padding adds 6dp start and 2dp end
            // around a 12x12dp box, for a 20x12dp footprint. The inner 1dp vertical padding then
            // draws the image in 12x10dp. A null contentDescription marks it as decorative.
            if (showChevron) {
                Image(
                    painter = painterResource(
                        id = R.drawable.thrive_clickable_tag_indicator
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 6.dp, end = 2.dp)
                        .size(12.dp)
                        .padding(vertical = 1.dp),
                    colorFilter = ColorFilter.tint(
                        color = ThriveColors.tertiary,
                        blendMode = BlendMode.SrcAtop
                    )
                )
            }
        }
    }
}

/**
 * Same visuals as the clickable tag without onClicked or a chevron. Unlike the clickable variant,
 * iconColor has no default and must be passed, even if null.
 */
@Composable
fun ThriveUnclickableTag(
    label: String,
    @DrawableRes iconId: Int?,
    iconColor: Color?,
    modifier: Modifier = Modifier,
    backgroundColor: Color = ThriveColors.gray_100,
) {
    Surface(
        modifier = modifier,
        color = backgroundColor,
        shape = RoundedCornerShape(4.dp)
    ) {
        // The row aligns children to Top, but the icon and the text each override that with
        // CenterVertically. Both are centred as in the clickable tag, and only the spacer follows
        // Top.
        Row(
            modifier = Modifier
                .padding(horizontal = 8.dp, vertical = 2.dp),
            verticalAlignment = Alignment.Top,
        ) {
            if (iconId != null) {
                Image(
                    painter = painterResource(id = iconId),
                    contentDescription = label,
                    modifier = Modifier
                        .size(13.dp)
                        .align(Alignment.CenterVertically),
                    colorFilter = ColorFilter.tint(
                        color = iconColor ?: ThriveColors.gray_100,
                        blendMode = BlendMode.SrcAtop
                    )
                )
                Spacer(
                    modifier = Modifier
                        .width(8.dp)
                )
            }
            Text(
                modifier = Modifier
                    .align(Alignment.CenterVertically),
                text = label,
                color = ThriveColors.secondary,
                fontSize = 13.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}

//region Previewers ************************************************************
@ThriveThemePreviews
@Composable
private fun PreviewClickableNoIcon() {
    // Shows the untyped clickable form, which matches ThriveTag's else branch: a text label with a
    // trailing chevron and no icon.
    ThriveClickableTag(
        label = "Community Name",
        iconId = null,
        iconColor = null,
        showChevron = true,
        onClicked = { }
    )
}

@ThriveThemePreviews
@Composable
private fun PreviewClickableWithIcon() {
    // Shows a typed clickable tag: icon and tint but no chevron, since showChevron keeps its false
    // default.
    ThriveClickableTag(
        label = "Discussion",
        iconId = R.drawable.thrive_type_discussion,
        iconColor = ThriveColors.content_discussion,
        onClicked = { }
    )
}

@ThriveThemePreviews
@Composable
private fun PreviewUnclickableNoIcon() {
    // Shows the unclickable tag with text only, which has no spacer and equal 8dp padding on each
    // side.
    ThriveUnclickableTag(label = "Community Name", iconId = null, iconColor = null)
}

@ThriveThemePreviews
@Composable
private fun PreviewUnclickableWithIcon() {
    // Shows the unclickable tag with a tinted icon, to compare against the clickable preview with
    // the same label and icon.
    ThriveUnclickableTag(
        label = "Discussion",
        iconId = R.drawable.thrive_type_discussion,
        iconColor = ThriveColors.content_discussion
    )
}
//endregion
