/*
 * Renders one feed item as an expanded card: title and last-reply line, a wrapping row of type,
 * community and extra tags, then the image, body, author block and count widgets. When
 * userHasReported is true, a warning header and a hidden-content note take the place of the title,
 * the last-reply line, the image, the body, the author block and the widgets, but the tag row is
 * still drawn. All clicks go up through the caller's lambdas, and each is forwarded only after the
 * item and community keys pass the extension checks. Relative times are measured against the
 * caller's now, not the device clock.
 */
package com.telrerix.eventsential.ui.compose.hl.listitem

import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNullOrEmptyGuid
import android.text.format.DateUtils
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.hl.parser.dto.DataFeedItemDto
import com.telrerix.eventsential.model.hl.ThriveItemTag
import com.telrerix.eventsential.model.hl.ThriveItemType
import com.telrerix.eventsential.model.hl.ThrivePerson
import com.telrerix.eventsential.ui.compose.hl.component.ThriveTag
import com.telrerix.eventsential.ui.compose.hl.component.ThriveUnclickableTag
import com.telrerix.eventsential.ui.compose.hl.component.ThriveUserPhoto
import com.telrerix.eventsential.ui.compose.placeholders.placeholderPainter
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import com.telrerix.eventsential.util.Extensions
import java.time.Instant
import java.util.UUID

/**
 * Draws the card from values already pulled out of the item. The item itself is passed back
 * unchanged to the click lambdas with itemType, so the caller can route the click.
 */
@Composable
fun ThriveDataFeedItemExpanded(
    item: DataFeedItemDto,
    itemKey: String?,
    communityKey: String?,
    threadKey: String?,
    title: String?,
    body: String?,
    imageUrl: String?,
    author: ThrivePerson?,
    itemType: ThriveItemType,
    communityName: String?,
    tags: List<ThriveItemTag>,
    postTimestamp: Instant?,
    lastReplyTimestamp: Instant?,
    lastReplyAuthor: ThrivePerson?,
    now: Instant,
    repliesCount: Int?,
    attachmentsCount: Int?,
    likesCount: Int?,
    userHasLiked: Boolean?,
    userHasReplied: Boolean?,
    userHasReported: Boolean,
    brandingColor: Color,
    onItemClicked: (item: DataFeedItemDto, itemType: ThriveItemType) -> Unit,
    onImageClicked: () -> Unit,
    onAuthorClicked: (authorId: String) -> Unit,
    onRepliesClicked: (item: DataFeedItemDto, itemType: ThriveItemType) -> Unit,
    onAttachmentsClicked: (item: DataFeedItemDto, itemType: ThriveItemType) -> Unit,
    onLikesClicked: (item: DataFeedItemDto, itemType: ThriveItemType) -> Unit,
    modifier: Modifier = Modifier
) {
    // White surface with a 2dp shadow; the caller's modifier gets the card-wide click handler
    // added after it.
    Surface(
        shadowElevation = 2.dp,
        color = Color.White,
        modifier = modifier.clickable {
            // A tap on the card does nothing unless itemKey passes
            // isNullOrBlankOrStrNullOrEmptyGuid, so items without a usable key never reach
            // onItemClicked.
            if (!itemKey.isNullOrBlankOrStrNullOrEmptyGuid()) {
                onItemClicked(item, itemType)
            }
        }
    ) {
        // Vertical padding only: sections add their own 16dp side padding so the image below can
        // span the full card width.
        Column(
            modifier = Modifier.padding(
                horizontal = 0.dp,
                vertical = 16.dp
            )
        ) {
            // Reported items show a warning header instead of their title
            if (userHasReported) {
                // Warning row for reported items; 16dp side padding lines it up with the title it
                // replaces.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth()
                ) {
                    // Decorative icon with no content description; the text next to it carries the
                    // meaning.
                    Icon(
                        painter = painterResource(R.drawable.thrive_warning),
                        contentDescription = null,
                        tint = ThriveColors.red,
                        modifier = Modifier.size(16.dp)
                    )
                    // itemType.toString() is formatted into the heading string, so the heading
                    // shows the enum constant's name.
                    Text(
                        text = stringResource(R.string.ThriveReportHiddenContentTitle, itemType.toString()),
                        modifier = Modifier.padding(start = 8.dp),
                        color = ThriveColors.primary,
                        fontWeight = FontWeight.SemiBold,
                        fontSize = 17.sp,
                        lineHeight = 22.sp
                    )
                }
            } else {
                // The title is dropped when it fails isNullOrBlankOrStrNull; the extension's
                // result gives no smart cast, so the !! below relies on that check rejecting null.
                if (!title.isNullOrBlankOrStrNull()) {
                    Text(
                        text = title!!,
                        modifier = Modifier.padding(horizontal = 16.dp),
                        color = ThriveColors.primary,
                        fontWeight = FontWeight.SemiBold,
                        fontSize = 17.sp,
                        lineHeight = 22.sp
                    )
                }
            }
            // Needs both a reply time and a reply author, so a time with no author, or the
            // reverse, shows nothing. It is also hidden for reported items.
            if (!userHasReported && lastReplyTimestamp != null && lastReplyAuthor != null) {
                // The relative span runs from lastReplyTimestamp to the caller's now, with
                // one-second minimum resolution, so short spans can be given in seconds. In the
                // preview, 66 seconds past one minute and so is reported in minutes. The span and
                // the author's uiName fill the two format slots of the string resource.
                Text(
                    text = stringResource(
                        R.string.ThriveLastReplyTimestamp,
                        DateUtils.getRelativeTimeSpanString(
                            lastReplyTimestamp.toEpochMilli(),
                            now.toEpochMilli(),
                            DateUtils.SECOND_IN_MILLIS
                        ).toString(),
                        lastReplyAuthor.uiName
                    ),
                    modifier = Modifier.padding(
                        start = 16.dp,
                        top = 2.dp,
                        end = 16.dp
                    ),
                    color = ThriveColors.tertiary,
                    fontSize = 13.sp,
                    lineHeight = 18.sp
                )
            }
            // Tags wrap onto new lines when the width runs out. spacedBy(8.dp) sets the gap
            // between lines, while gaps within a line come from the explicit Spacers, because the
            // horizontal arrangement is plain Start.
            FlowRow(
                verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.Top),
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier
                    .wrapContentHeight(Alignment.CenterVertically)
                    .fillMaxWidth()
                    .padding(
                        start = 16.dp,
                        top = 8.dp,
                        end = 16.dp,
                        bottom = 16.dp
                    )
            ) {
                // The type tag is always drawn first and is not clickable, so its empty onClicked
                // is never used.
                ThriveTag(
                    itemType = itemType,
                    staticLabel = null,
                    clickable = false,
                    onClicked = { }
                )
                // This spacer is added even when no community or extra tags follow, which leaves a
                // trailing 8dp gap on that line.
                Spacer(modifier = Modifier.width(8.dp))
                // The community tag appears only when communityName passes isNullOrBlankOrStrNull,
                // so the !! assumes that check rejects null. It carries its own trailing spacer.
                if (!communityName.isNullOrBlankOrStrNull()) {
                    ThriveUnclickableTag(
                        communityName!!,
                        R.drawable.thrive_tag_communityname,
                        ThriveColors.tertiary
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                }
                // Each extra tag is drawn with its own label, icon and icon color. An empty list
                // draws nothing here, and tags.last() is never reached.
                tags.forEach { tag ->
                    ThriveUnclickableTag(tag.label, tag.iconId, tag.iconColor)
                    // The comparison uses equals, not position, so any tag equal to the last one,
                    // such as the two identical preview tags if ThriveItemTag compares by value,
                    // also gets no spacer after it.
                    if (tag != tags.last()) {
                        Spacer(modifier = Modifier.width(8.dp))
                    }
                }
            }
            // Reported items show only this italic note below the tags; the image, body, author
            // and widgets are all skipped.
            if (userHasReported) {
                Text(
                    text = stringResource(R.string.ThriveReportHiddenContentDescription),
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = ThriveColors.secondary,
                    fontSize = 16.sp,
                    lineHeight = 22.sp,
                    fontStyle = FontStyle.Italic
                )
            } else {
                // The image loads only when imageUrl passes the check. Its request is rebuilt from
                // the local context on each recomposition.
                if (!imageUrl.isNullOrBlankOrStrNull()) {
                    // LocalContext.current can only be read in a composable, so it is read here
                    // inside the branch that needs it.
                    val context = LocalContext.current
                    // Crossfade is turned off, so the image replaces the placeholder at once when
                    // it loads.
                    val request = ImageRequest.Builder(context)
                        .data(imageUrl)
                        .crossfade(false)
                        .build()
                    // Fit scaling inside full width keeps the image's aspect ratio. The title
                    // doubles as the accessibility description and is null when there is no title.
                    AsyncImage(
                        model = request,
                        placeholder = placeholderPainter(),
                        contentDescription = title,
                        contentScale = ContentScale.Fit,
                        modifier = Modifier.fillMaxWidth()
                    )
                    // This gap belongs to the image branch, so the body or author row sits
                    // directly under the tags when there is no image.
                    Spacer(modifier = Modifier.height(16.dp))
                }
                // The body is shown only when it passes the check; the !! rests on that check
                // rejecting null, just as for the title.
                if (!body.isNullOrBlankOrStrNull()) {
                    Text(
                        text = body!!,
                        modifier = Modifier.padding(
                            start = 16.dp,
                            end = 16.dp,
                            bottom = 16.dp
                        ),
                        color = ThriveColors.secondary,
                        fontSize = 16.sp,
                        lineHeight = 22.sp
                    )
                }
                // Footer row: author details on the left, count widgets pushed to the right by the
                // weighted spacer.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth()
                ) {
                    // Groups photo and text so they stay together on the left whatever the widgets
                    // need.
                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // With no author, the photo is skipped, but the text column below keeps
                        // its 8dp start padding.
                        if (author != null) {
                            ThriveUserPhoto(author)
                        }
                        // Name over post time; either line may be missing, and with both missing
                        // the column is empty.
                        Column(
                            modifier = Modifier.padding(
                                start = 8.dp
                            )
                        ) {
                            // The name is shown only for a non-null author, and uses the same
                            // uiName as the last-reply line.
                            if (author != null) {
                                Text(
                                    text = author.uiName,
                                    color = ThriveColors.secondary,
                                    fontWeight = FontWeight.Medium,
                                    fontSize = 13.sp
                                )
                            }
                            // The post time uses the same relative formatting against now as the
                            // last-reply line; the preview's 400 seconds comes out in minutes.
                            if (postTimestamp != null) {
                                Text(
                                    text = DateUtils.getRelativeTimeSpanString(
                                        postTimestamp.toEpochMilli(),
                                        now.toEpochMilli(),
                                        DateUtils.SECOND_IN_MILLIS
                                    ).toString(),
                                    color = ThriveColors.tertiary,
                                    fontSize = 13.sp
                                )
                            }
                        }
                    }
                    // weight(1f) takes all space left in the row, so the widgets sit against the
                    // right edge.
                    Spacer(modifier = Modifier.weight(1f))
                    // Blogs have no attachments widget; other types show no widgets
                    when (itemType) {
                        // These three types get replies, attachments and likes, in that order.
                        ThriveItemType.LibraryEntry,
                        ThriveItemType.MessagePost,
                        ThriveItemType.Question -> {
                            // The widget gets the raw count and keys; it applies its own key
                            // checks before calling onRepliesClicked.
                            RepliesWidget(
                                itemKey,
                                communityKey,
                                itemType,
                                repliesCount,
                                onClicked = {
                                    onRepliesClicked(item, itemType)
                                }
                            )
                            // The attachment widget takes no itemType, and its click checks only
                            // the two keys.
                            AttachmentsWidget(
                                itemKey,
                                communityKey,
                                attachmentsCount,
                                onClicked = {
                                    onAttachmentsClicked(item, itemType)
                                }
                            )
                            // brandingColor colors the widget only when userHasLiked is true.
                            LikesWidget(
                                itemKey,
                                communityKey,
                                itemType,
                                likesCount,
                                userHasLiked,
                                onClicked = {
                                    onLikesClicked(item, itemType)
                                },
                                brandingColor = brandingColor
                            )
                        }
                        // Blog shows the same replies and likes widgets without the attachment
                        // widget between them.
                        ThriveItemType.Blog -> {
                            // The arguments are the same as in the branch above, so both widgets
                            // act alike across types.
                            RepliesWidget(
                                itemKey,
                                communityKey,
                                itemType,
                                repliesCount,
                                onClicked = {
                                    onRepliesClicked(item, itemType)
                                }
                            )
                            // The likes widget is set up exactly as in the first branch.
                            LikesWidget(
                                itemKey,
                                communityKey,
                                itemType,
                                likesCount,
                                userHasLiked,
                                onClicked = {
                                    onLikesClicked(item, itemType)
                                },
                                brandingColor = brandingColor
                            )
                        }
                        else -> { }
                    }
                }
            }
        }
    }
}

/**
 * Reply count with icon. The tap is forwarded only when both itemKey and communityKey pass
 * isNullOrBlankOrStrNullOrEmptyGuid; otherwise it is swallowed without feedback.
 */
@Composable
private fun RepliesWidget(
    itemKey: String?,
    communityKey: String?,
    itemType: ThriveItemType,
    repliesCount: Int?,
    onClicked: () -> Unit
) {
    // minimumInteractiveComponentSize enlarges the touch target to the Material minimum, so a 16dp
    // icon and short number stay easy to tap.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .minimumInteractiveComponentSize()
            .clickable {
                // Both keys must pass: a valid item in an invalid community, or the reverse, does
                // nothing.
                if (!itemKey.isNullOrBlankOrStrNullOrEmptyGuid()
                    && !communityKey.isNullOrBlankOrStrNullOrEmptyGuid()) {
                    onClicked()
                }
            }
    ) {
        // A null count is treated as 0 for both the plural description and the number. For
        // example, null reads as the zero-quantity plural and shows "0".
        Icon(
            painter = painterResource(id = R.drawable.thrive_replies),
            contentDescription = pluralStringResource(R.plurals.ThriveReplies, repliesCount?:0),
            tint = ThriveColors.secondary,
            modifier = Modifier.size(16.dp)
        )
        // The visible number matches the count used for the plural description above.
        Text(
            text = (repliesCount ?: 0).toString(),
            modifier = Modifier.padding(start = 4.dp),
            color = ThriveColors.secondary,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/**
 * Same layout and key checks as the replies widget, but for the attachment count and without
 * itemType.
 */
@Composable
private fun AttachmentsWidget(
    itemKey: String?,
    communityKey: String?,
    attachmentsCount: Int?,
    onClicked: () -> Unit
) {
    // The same minimum touch target keeps the widgets evenly sized in the footer row.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .minimumInteractiveComponentSize()
            .clickable {
                // A tap is forwarded only when both keys pass the extension check.
                if (!itemKey.isNullOrBlankOrStrNullOrEmptyGuid()
                    && !communityKey.isNullOrBlankOrStrNullOrEmptyGuid()) {
                    onClicked()
                }
            }
    ) {
        // A null attachment count falls back to 0 for the plural description.
        Icon(
            painter = painterResource(id = R.drawable.thrive_attachments),
            contentDescription = pluralStringResource(R.plurals.ThriveAttachments, attachmentsCount?:0),
            tint = ThriveColors.secondary,
            modifier = Modifier.size(16.dp)
        )
        // Shows the same fallback count, so null shows "0".
        Text(
            text = (attachmentsCount ?: 0).toString(),
            modifier = Modifier.padding(start = 4.dp),
            color = ThriveColors.secondary,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/**
 * Like count whose icon, icon tint and text color switch on userHasLiked. Only true counts as
 * liked; false and null both draw the plain icon in the secondary color.
 */
@Composable
private fun LikesWidget(
    itemKey: String?,
    communityKey: String?,
    itemType: ThriveItemType,
    likesCount: Int?,
    userHasLiked: Boolean?,
    onClicked: () -> Unit,
    brandingColor: Color
) {
    // Same minimum touch target as the other widgets.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .minimumInteractiveComponentSize()
            .clickable {
                // The tap is forwarded only when both keys pass the extension check.
                if (!itemKey.isNullOrBlankOrStrNullOrEmptyGuid()
                    && !communityKey.isNullOrBlankOrStrNullOrEmptyGuid()
                    && itemType != null) {
                    onClicked()
                }
            }
    ) {
        // The filled or outline icon is chosen by userHasLiked == true, which maps null to the
        // unliked look.
        Icon(
            painter = painterResource(
                id = if (userHasLiked == true) R.drawable.thrive_like_on
                else R.drawable.thrive_like
            ),
            contentDescription = pluralStringResource(R.plurals.ThriveRecommendations, likesCount?:0),
            tint = if (userHasLiked == true) brandingColor
                    else ThriveColors.secondary,
            modifier = Modifier.size(16.dp)
        )
        // The number follows the icon's color rule, so a liked item shows its count in
        // brandingColor.
        Text(
            text = (likesCount ?: 0).toString(),
            modifier = Modifier.padding(start = 4.dp),
            color = if (userHasLiked == true) brandingColor
                    else ThriveColors.secondary,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/**
 * Design-time preview of a normal LibraryEntry card. Random UUID keys pass the key checks, and a
 * null imageUrl skips the image section.
 */
@Preview
@Composable
private fun Preview() {
    // A default DTO is enough because the card only passes it back through the click lambdas.
    val dto = DataFeedItemDto()
    // Fresh random keys on each render let all the key checks pass.
    val itemKey = UUID.randomUUID().toString()
    val communityKey = UUID.randomUUID().toString()
    val threadKey = UUID.randomUUID().toString()
    // The person built here fills both the author photo and the name line.
    val author = ThrivePerson(
        key = UUID.randomUUID().toString(),
        firstName = "Post",
        lastName = "Author",
        name = "Post Author",
        thumb100pxPictureUrl = "https://example.com/image.jpg",
        profileLink = "https://example.com/profile/"
    )
    // LibraryEntry is chosen so all three footer widgets appear.
    val itemType = ThriveItemType.LibraryEntry
    val communityName = "Community Name"
    // Two equal tags show how the tag row wraps and where the spacers fall.
    val tags = listOf(
        ThriveItemTag(
            "Optional Tag",
            null,
            null,
            null
        ),
        ThriveItemTag(
            "Optional Tag",
            null,
            null,
            null
        )
    )
    // The post and reply times are taken before now, so both spans read as past times.
    val postTimestamp = java.time.Instant.now().minusSeconds(400)
    val lastReplyTimestamp = java.time.Instant.now().minusSeconds(66)
    val lastReplyAuthor = ThrivePerson(
        key = UUID.randomUUID().toString(),
        firstName = "Reply",
        lastName = "Author",
        name = "Reply Author",
        thumb100pxPictureUrl = "https://example.com/image-2.jpg",
        profileLink = "https://example.com/profile-2/"
    )
    val now = java.time.Instant.now()
    // The preview color stands in for the caller's branding color.
    val brandingColor = ThriveColors.fakeBrandingColor
    // With counts of 3, 2 and 1 and userHasLiked false, the likes widget draws in the secondary
    // color.
    ThriveDataFeedItemExpanded(
        item = dto,
        itemKey = itemKey,
        communityKey = communityKey,
        threadKey = threadKey,
        title = "Post Name, Lorem Ipsum sit Dolor Amet, Consectetur Adipiscing Elit",
        body = "At posuere vitae nam feugiat. Nulla in etiam in fermentum faucibus arcu suspendisse ac.",
        imageUrl = null,
        author = author,
        itemType = itemType,
        communityName = communityName,
        tags = tags,
        postTimestamp = postTimestamp,
        lastReplyTimestamp = lastReplyTimestamp,
        lastReplyAuthor = lastReplyAuthor,
        now = now,
        repliesCount = 3,
        attachmentsCount = 2,
        likesCount = 1,
        userHasLiked = false,
        userHasReplied = false,
        userHasReported = false,
        brandingColor = brandingColor,
        onItemClicked = { _, _ -> },
        onImageClicked = { },
        onAuthorClicked = { },
        onRepliesClicked = { _, _ -> },
        onAttachmentsClicked = { _, _ -> },
        onLikesClicked = { _, _ -> }
    )
}

/**
 * Same data as the normal preview but with userHasReported true, showing the warning header, tag
 * row and hidden-content note only.
 */
@Preview
@Composable
private fun PreviewReported() {
    // The data below matches the normal preview line for line, so the two previews can be compared
    // directly.
    val dto = DataFeedItemDto()
    val itemKey = UUID.randomUUID().toString()
    val communityKey = UUID.randomUUID().toString()
    val threadKey = UUID.randomUUID().toString()
    val author = ThrivePerson(
        key = UUID.randomUUID().toString(),
        firstName = "Post",
        lastName = "Author",
        name = "Post Author",
        thumb100pxPictureUrl = "https://example.com/image.jpg",
        profileLink = "https://example.com/profile/"
    )
    // Even though LibraryEntry would show widgets, the reported state hides the whole footer.
    val itemType = ThriveItemType.LibraryEntry
    val communityName = "Community Name"
    val tags = listOf(
        ThriveItemTag(
            "Optional Tag",
            null,
            null,
            null
        ),
        ThriveItemTag(
            "Optional Tag",
            null,
            null,
            null
        )
    )
    // These times are set but not shown, because the reported state hides both relative-time
    // lines.
    val postTimestamp = java.time.Instant.now().minusSeconds(400)
    val lastReplyTimestamp = java.time.Instant.now().minusSeconds(66)
    val lastReplyAuthor = ThrivePerson(
        key = UUID.randomUUID().toString(),
        firstName = "Reply",
        lastName = "Author",
        name = "Reply Author",
        thumb100pxPictureUrl = "https://example.com/image-2.jpg",
        profileLink = "https://example.com/profile-2/"
    )
    val now = java.time.Instant.now()
    val brandingColor = ThriveColors.fakeBrandingColor
    // Only userHasReported differs from the normal preview call, so any change between the two
    // renders comes from that flag.
    ThriveDataFeedItemExpanded(
        item = dto,
        itemKey = itemKey,
        communityKey = communityKey,
        threadKey = threadKey,
        title = "Post Name, Lorem Ipsum sit Dolor Amet, Consectetur Adipiscing Elit",
        body = "At posuere vitae nam feugiat. Nulla in etiam in fermentum faucibus arcu suspendisse ac.",
        imageUrl = null,
        author = author,
        itemType = itemType,
        communityName = communityName,
        tags = tags,
        postTimestamp = postTimestamp,
        lastReplyTimestamp = lastReplyTimestamp,
        lastReplyAuthor = lastReplyAuthor,
        now = now,
        repliesCount = 3,
        attachmentsCount = 2,
        likesCount = 1,
        userHasLiked = false,
        userHasReplied = false,
        userHasReported = true,
        brandingColor = brandingColor,
        onItemClicked = { _, _ -> },
        onImageClicked = { },
        onAuthorClicked = { },
        onRepliesClicked = { _, _ -> },
        onAttachmentsClicked = { _, _ -> },
        onLikesClicked = { _, _ -> }
    )
}
