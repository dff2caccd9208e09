/*
 * Draws one community as a tappable block: its name, then a row with an optional membership
 * bubble, a member count formatted for the given locale, and small tinted icons for the
 * community's supported item types pushed to the end edge. Tapping the block passes the community
 * key back through onClick. The previews build sample communities and render them as a member, as
 * a non-member and under several locales, so the differences in number formatting can be compared.
 */
package com.telrerix.eventsential.ui.compose.hl.listitem

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.model.hl.ThriveCommunity
import com.telrerix.eventsential.model.hl.ThriveItemType
import com.telrerix.eventsential.ui.compose.hl.component.ThriveMemberBubble
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import java.text.NumberFormat
import java.util.Locale
import java.util.UUID

@Composable
fun ThriveCommunityListItem(
    community: ThriveCommunity,
    brandingColor: Color,
    locale: Locale,
    onClick: (communityKey: String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Because clickable comes after padding in the chain, the touch area and ripple cover only the
    // area inside the 16dp padding, not the padding itself.
    Column(
        modifier = modifier
            .minimumInteractiveComponentSize()
            .padding(horizontal = 16.dp, vertical = 16.dp)
            .fillMaxWidth()
            .clickable(onClick = {
                onClick(community.communityKey)
            })
    ) {
        Text(
            text = community.communityName,
            color = ThriveColors.primary,
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 22.sp
        )

        Spacer(modifier = Modifier.height(8.dp))

        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (community.isUserMember) {
                // The bubble only shows when the user belongs to the community; otherwise the
                // count text starts the row.
                ThriveMemberBubble(
                    label = stringResource(R.string.ThriveCommunityMember),
                    showIcon = false,
                    brandingColor = brandingColor,
                    modifier = Modifier
                        .padding(end = 8.dp)
                )
            }
            // The locale only affects how the number is formatted, for example 1234 becomes
            // "1,234" under Locale.US and "1.234" under Locale.GERMANY; the string resource itself
            // still follows the app's configuration.
            Text(
                text = stringResource(
                    R.string.ThriveCommunityMembersCount,
                    NumberFormat.getNumberInstance(locale).format(community.memberCount),
                ),
                color = ThriveColors.tertiary,
                fontSize = 13.sp,
                lineHeight = 18.sp,
            )
            // The weighted spacer takes up all the free width, which pushes the type icons against
            // the end edge of the row.
            Spacer(modifier = Modifier.weight(1f))
            // The icons are drawn in reverse list order, so [MessagePost, Question, Blog,
            // LibraryEntry] shows LibraryEntry, Blog, Question, MessagePost from start to end, and
            // the first type in the list ends up at the end edge.
            community.supportedItemTypes
                .reversed()
                .forEach { type ->
                    var icon = 0
                    // These defaults stay in place until the when below picks an icon, a tint and
                    // a label for the matched type; the label is also the image's content
                    // description.
                    var tint = ThriveColors.contentDiscussion
                    var label: String? = null
                    when (type) {
                        ThriveItemType.MessagePost -> {
                            icon = R.drawable.thrive_type_discussion
                            tint = ThriveColors.contentDiscussion
                            label = stringResource(R.string.ThriveItemTypeDiscussion)
                        }
                        ThriveItemType.Blog -> {
                            icon = R.drawable.thrive_type_blog
                            tint = ThriveColors.contentBlog
                            label = stringResource(R.string.ThriveItemTypeBlog)
                        }
                        ThriveItemType.CalendarEvent -> {
                            icon = R.drawable.thrive_type_event
                            tint = ThriveColors.contentEvent
                            label = stringResource(R.string.ThriveItemTypeEvent)
                        }
                        ThriveItemType.Announcement -> {
                            icon = R.drawable.thrive_type_announcement
                            tint = ThriveColors.contentAnnouncement
                            label = stringResource(R.string.ThriveItemTypeAnnouncement)
                        }
                        ThriveItemType.Question -> {
                            icon = R.drawable.thrive_type_question
                            tint = ThriveColors.contentQuestion
                            label = stringResource(R.string.ThriveItemTypeQuestion)
                        }
                        ThriveItemType.LibraryEntry -> {
                            icon = R.drawable.thrive_type_library
                            tint = ThriveColors.contentLibrary
                            label = stringResource(R.string.ThriveItemTypeLibraryEntry)
                        }
                        else -> {}
                    }
                    // SrcAtop paints the tint only where the drawable has pixels, so the icon
                    // keeps its shape and transparency and takes on the type's colour; the 13dp
                    // size matches the 13sp count text.
                    Image(
                        painter = painterResource(icon),
                        contentDescription = label,
                        modifier = Modifier.size(13.dp),
                        colorFilter = ColorFilter.tint(tint, blendMode = BlendMode.SrcAtop)
                    )
                    // The gap is skipped after the list's first type, which sits last once the
                    // list is reversed, so no space trails at the end edge; if that same type
                    // appears again later in the list, its copies skip the gap too.
                    if (type != community.supportedItemTypes.first()) {
                        Spacer(modifier = Modifier.width(6.dp))
                    }
                }
        }
    }
}

/**
 * The locale parameter defaults to US so this preview renders on its own, while the locale
 * previews below call it with other values.
 */
@Preview
@Composable
private fun PreviewMember(
    locale: Locale = Locale.US
) {
    // A random key is fine here because the preview's onClick ignores it.
    val community = ThriveCommunity(
        communityKey = UUID.randomUUID().toString(),
        communityName = "Community Name, Lorem Ipsum Whoa This One is Really Long",
        memberCount = 1234,
        isUserMember = true,
        supportedItemTypes = listOf(ThriveItemType.MessagePost, ThriveItemType.Question, ThriveItemType.Blog, ThriveItemType.LibraryEntry)
    )
    ThriveCommunityListItem(community, ThriveColors.fakeBrandingColor, locale, onClick = {})
}

@Preview
@Composable
private fun PreviewNonMember(
    locale: Locale = Locale.US
) {
    // A non-member with the same name and types as PreviewMember, so the only visible changes are
    // the missing bubble and the count.
    val community = ThriveCommunity(
        communityKey = UUID.randomUUID().toString(),
        communityName = "Community Name, Lorem Ipsum Whoa This One is Really Long",
        memberCount = 2345,
        isUserMember = false,
        supportedItemTypes = listOf(ThriveItemType.MessagePost, ThriveItemType.Question, ThriveItemType.Blog, ThriveItemType.LibraryEntry)
    )
    ThriveCommunityListItem(community, ThriveColors.fakeBrandingColor, locale, onClick = {})
}

/**
 * This and the following previews only change the locale passed to NumberFormat, which shows how
 * the count of 1234 is grouped in each region.
 */
@Preview
@Composable
private fun PreviewUK() {
    PreviewMember(Locale.UK)
}

@Preview
@Composable
private fun PreviewJapan() {
    PreviewMember(Locale.JAPAN)
}

@Preview
@Composable
private fun PreviewQuebec() {
    PreviewMember(Locale.CANADA_FRENCH)
}

@Preview
@Composable
private fun PreviewGermany() {
    PreviewMember(Locale.GERMANY)
}
