/*
 * Renders one collapsed entry of a data feed as a Compose row, switching between a notice that
 * hides content the user has reported and the normal layout. The normal layout shows an avatar
 * image or placeholder, then the title and a tag line with the type and community. For MessagePost
 * items it adds a right-aligned footer of replies, likes and post-time widgets. The row and the
 * replies and likes widgets each check the item and community keys before calling their callbacks,
 * and they pass back the original DTO and item type so the caller decides what happens. Two
 * private previews render the normal and reported states with random keys.
 */
package com.telrerix.eventsential.ui.compose.hl.listitem

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.hl.parser.dto.DataFeedItemDto
import com.telrerix.eventsential.model.hl.ThriveItemTag
import com.telrerix.eventsential.model.hl.ThriveItemType
import com.telrerix.eventsential.ui.compose.hl.component.ThriveTag
import com.telrerix.eventsential.ui.compose.hl.component.ThriveUnclickableTag
import com.telrerix.eventsential.ui.compose.placeholders.placeholderPainter
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import com.telrerix.eventsential.util.CustomDateUtils
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNullOrEmptyGuid
import java.time.Instant
import java.util.UUID

/**
 * Stateless: every displayed value arrives already taken out of the DTO, and the DTO itself is
 * only handed back through the callbacks. Everything is laid out inside one Row whose contents
 * depend on userHasReported.
 */
@Composable fun ThriveDataFeedItemCollapsed(

  item: DataFeedItemDto,
  itemKey: String?,
  communityKey: String?,
  threadKey: String?,
  title: String?,
  imageUrl: String?,
  itemType: ThriveItemType?,
  communityName: String?,
  tags: List<ThriveItemTag>,
  postTimestamp: Instant?,
  lastReplyTimestamp: Instant?,
  repliesCount: Int?,
  likesCount: Int?,
  userHasLiked: Boolean?,
  userHasReplied: Boolean?,
  userHasReported: Boolean,
  brandingColor: Color,

  onItemClicked: (DataFeedItemDto, ThriveItemType) -> Unit,
  onImageClicked: () -> Unit,
  onRepliesClicked: (DataFeedItemDto, ThriveItemType) -> Unit,
  onAttachmentsClicked: (DataFeedItemDto, ThriveItemType) -> Unit,
  onLikesClicked: (DataFeedItemDto, ThriveItemType) -> Unit,

  modifier: Modifier = Modifier,
) {

    Row(

        modifier = modifier
            .background(color = Color.White)
            .clickable {
                // A tap on the row does nothing unless both keys pass the
                // isNullOrBlankOrStrNullOrEmptyGuid check and the type is known. The itemType null
                // check also smart-casts it, so the callback receives a non-null ThriveItemType.
                if (!itemKey.isNullOrBlankOrStrNullOrEmptyGuid() &&
                    !communityKey.isNullOrBlankOrStrNullOrEmptyGuid() &&
                    itemType != null
                ) {
                    onItemClicked(item, itemType)
                }
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {

        // In this branch the notice replaces the image, title, tags and counts completely, so none
        // of the post's own content is drawn.
        if (userHasReported) { // The user reported inappropriate content. We're hiding this post
            // The 96dp start padding is the normal branch's 16dp image start padding, plus the
            // 64dp image, plus the 16dp horizontal padding of its text column (16 + 64 + 16 = 96),
            // so the notice lines up with where titles appear in other rows.
            Column(
                modifier = Modifier
                    .padding(start = 96.dp, end = 16.dp)
                    .padding(top = 16.dp)
                    .fillMaxWidth(),
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.thrive_warning),
                        tint = ThriveColors.red,
                        modifier = Modifier
                            .size(16.dp),
                        contentDescription = null,
                    )
                    // The item type's toString() text fills the title resource's format argument,
                    // so the heading names the kind of content that was hidden.
                    Text(
                        modifier = Modifier
                            .padding(start = 8.dp),
                        text = stringResource(
                            id = R.string.ThriveReportHiddenContentTitle,
                            itemType.toString(),
                        ),
                        fontSize = 15.sp,
                        lineHeight = 20.sp,
                        color = ThriveColors.primary,
                    )
                }
                Spacer(Modifier.height(4.dp))
                Text(
                    text = stringResource(id = R.string.ThriveReportHiddenContentDescription),
                    color = ThriveColors.secondary,
                    fontSize = 13.sp,
                    lineHeight = 17.sp,
                )
                Spacer(Modifier.height(12.dp))
                // The notice ends with the same gray divider as a normal row, so the list
                // separators stay consistent.
                HorizontalDivider(color = ThriveColors.gray_125)
            }
        } else { // The user did NOT report inappropriate content. This is a normal post
            // The image is shown only when the URL passes the isNullOrBlankOrStrNull check. The
            // placeholder keeps the same 16dp offsets and 64dp size, so the text column does not
            // shift between rows with and without images.
            if (!imageUrl.isNullOrBlankOrStrNull()) {
                // The request is rebuilt on each composition from the current context, and
                // crossfade is turned off so the loaded image replaces the placeholder without a
                // fade.
                val request = ImageRequest.Builder(LocalContext.current)
                    .data(imageUrl)
                    .crossfade(false)
                    .build()
                // The image is fitted into a 64dp circle with a 1dp circular border, and the
                // placeholder painter shows while it loads. The title doubles as the content
                // description.
                AsyncImage(
                    modifier = Modifier
                        .padding(start = 16.dp, top = 16.dp)
                        .size(64.dp)
                        .clip(CircleShape)
                        .border(1.dp, ThriveColors.user_photo_border, CircleShape),
                    model = request,
                    contentDescription = title,
                    contentScale = ContentScale.Fit,
                    placeholder = placeholderPainter(),
                )
            } else { // no image: show placeholder
                // The fallback is clipped to a 4dp rounded square rather than a circle, so it
                // reads differently from a loaded photo.
                Icon(
                    modifier = Modifier
                        .padding(start = 16.dp, top = 16.dp)
                        .size(64.dp)
                        .clip(RoundedCornerShape(4.dp)),
                    painter = placeholderPainter(),
                    contentDescription = null,
                )
            }

            // This column holds the padded text block and then a divider. The divider sits outside
            // the 16dp horizontal padding, so it runs from the column's start to its end edge.
            Column(
                modifier = Modifier
                    .padding(top = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Column(
                    modifier = Modifier
                        .padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // When the title fails the check, it is left out entirely and the tag row
                    // moves up under the top padding.
                    if (!title.isNullOrBlankOrStrNull()) {
                        Text(
                            text = title,
                            fontSize = 15.sp,
                            lineHeight = 20.sp,
                            color = ThriveColors.primary,
                        )
                    }

                    Row(
                        modifier = Modifier
                            .padding(top = 8.dp)
                            .fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The type tag gets an empty click lambda, so it is only for display here.
                        // The community tag follows after an 8dp gap and only when a name is
                        // present.
                        ThriveTag(itemType, null, false, {})
                        Spacer(Modifier.width(8.dp))
                        if (!communityName.isNullOrBlankOrStrNull()) {
                            ThriveUnclickableTag(
                                label = communityName,
                                iconId = R.drawable.thrive_tag_communityname,
                                iconColor = ThriveColors.tertiary,
                            )
                        }
                    }

                    // Footer widgets are pushed to the trailing edge by Arrangement.End, in the
                    // order replies, likes, then timestamp.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Only MessagePost items show counts and time. Every other type, including
                        // a null itemType, gets only a 24dp spacer.
                        if (itemType == ThriveItemType.MessagePost) {
                            RepliesWidget(
                                itemKey,
                                communityKey,
                                repliesCount,
                                lastReplyTimestamp,
                                { onRepliesClicked(item, itemType) },
                            )
                            // The likes callback is bound here to the item and type, so
                            // LikesWidget only needs a no-argument lambda.
                            LikesWidget(
                                itemKey,
                                communityKey,
                                likesCount,
                                userHasLiked,
                                { onLikesClicked(item, itemType) },
                                brandingColor,
                            )
                            TimestampWidget(postTimestamp)
                        } else {
                            // A spacer the height of the footer row is drawn instead of the
                            // widgets.
                            Spacer(Modifier.height(24.dp))
                        }
                    }

                }
                // This divider closes every normal row beneath the text block.
                HorizontalDivider(color = ThriveColors.gray_125)
            }


        }
    }


}

/**
 * Preview of the normal branch. Random UUID keys pass the key checks, so the row and the widgets
 * behave as clickable.
 */
@Composable private fun Preview() {
    val item = DataFeedItemDto()
    ThriveDataFeedItemCollapsed(
        item = item,
        itemKey = UUID.randomUUID().toString(),
        communityKey = UUID.randomUUID().toString(),
        threadKey = UUID.randomUUID().toString(),
        title = "Post Name, Lorem Ipsum sit Dolor Amet, Consectetur Adipiscing Elit",
        imageUrl = "https://placekitten.com/800/400",
        itemType = ThriveItemType.MessagePost,
        communityName = "Test Community",
        tags = listOf(),
        postTimestamp = Instant.now().minusSeconds(400),
        lastReplyTimestamp = Instant.now().minusSeconds(230),
        repliesCount = 3,
        likesCount = 1,
        userHasLiked = false,
        userHasReplied = false,
        userHasReported = false,
        brandingColor = ThriveColors.fakeBrandingColor,

        onItemClicked = { _, _ -> },
        onImageClicked = {},
        onRepliesClicked = { _, _ -> },
        onAttachmentsClicked = { _, _ -> },
        onLikesClicked = { _, _ -> },
    )
}

/**
 * Same inputs as Preview, except userHasReported is true, which renders the hidden-content notice
 * instead of the post.
 */
@Composable private fun PreviewReported() {
    val item = DataFeedItemDto()
    ThriveDataFeedItemCollapsed(
        item = item,
        itemKey = UUID.randomUUID().toString(),
        communityKey = UUID.randomUUID().toString(),
        threadKey = UUID.randomUUID().toString(),
        title = "Post Name, Lorem Ipsum sit Dolor Amet, Consectetur Adipiscing Elit",
        imageUrl = "https://placekitten.com/800/400",
        itemType = ThriveItemType.MessagePost,
        communityName = "Test Community",
        tags = listOf(),
        postTimestamp = Instant.now().minusSeconds(400),
        lastReplyTimestamp = Instant.now().minusSeconds(230),
        repliesCount = 3,
        likesCount = 1,
        userHasLiked = false,
        userHasReplied = false,
        userHasReported = true,
        brandingColor = ThriveColors.fakeBrandingColor,

        onItemClicked = { _, _ -> },
        onImageClicked = {},
        onRepliesClicked = { _, _ -> },
        onAttachmentsClicked = { _, _ -> },
        onLikesClicked = { _, _ -> },
    )
}

/**
 * Shows the replies icon with the count and, when known, the time of the last reply. The click is
 * gated by the same key checks as the row; itemType is not needed because the caller already bound
 * it into onClicked.
 */
@Composable private fun RepliesWidget(
    itemKey: String?,
    communityKey: String?,
    repliesCount: Int?,
    lastReplyTimestamp: Instant?,
    onClicked: () -> Unit,
) {
    // minimumInteractiveComponentSize enlarges the touch target around the 16dp icon and its short
    // label.
    Row(
        modifier = Modifier
            .minimumInteractiveComponentSize()
            .clickable {
            if (!itemKey.isNullOrBlankOrStrNullOrEmptyGuid() &&
                !communityKey.isNullOrBlankOrStrNullOrEmptyGuid()
            ) {
                onClicked()
            }

        },
        verticalAlignment = Alignment.CenterVertically,
    ) {

        // For example, repliesCount 3 with a lastReplyTimestamp gives "3 (t)", where t is the
        // extra-short relative span string. Without a timestamp it gives just "3", and a null
        // count shows as 0 in both forms.
        val repliesText = if (lastReplyTimestamp != null) {
            val lastReplyTimeString = CustomDateUtils.getExtraShortRelativeTimeSpanString(
                lastReplyTimestamp.toEpochMilli()
            ) // relative time string

            // String: [REPLIES COUNT] ([LAST REPLY TIME])
            "${repliesCount ?: 0} ($lastReplyTimeString)"
        } else {
            (repliesCount ?: 0).toString()
        }

        // The content description comes from a plural resource whose quantity is the count, with
        // null treated as 0.
        Icon(
            painter = painterResource(id = R.drawable.thrive_replies),
            tint = ThriveColors.secondary,
            modifier = Modifier.size(16.dp),
            contentDescription = pluralStringResource(
                R.plurals.ThriveReplies,
                repliesCount ?: 0,
            ),
        )
        Text(
            modifier = Modifier
                .padding(start = 4.dp),
            fontSize = 13.sp,
            color = ThriveColors.secondary,
            text = repliesText,
        )

    }
}

@Composable private fun AttachmentsWidget(
    itemKey: String?,
    communityKey: String?,
    attachmentsCount: Int?,
    onClicked: () -> Unit,
) {
}

/**
 * Shows the likes icon and count. Both switch to brandingColor when the user has liked the item,
 * and clicks pass the same key checks as the replies widget.
 */
@Composable private fun LikesWidget(
    itemKey: String?,
    communityKey: String?,
    likesCount: Int?,
    userHasLiked: Boolean?,
    onClicked: () -> Unit,
    brandingColor: Color,
) {
    Row(
        modifier = Modifier
            .minimumInteractiveComponentSize()
            .clickable {
            if (!itemKey.isNullOrBlankOrStrNullOrEmptyGuid() &&
                !communityKey.isNullOrBlankOrStrNullOrEmptyGuid()
            ) {
                onClicked()
            }

        },
        verticalAlignment = Alignment.CenterVertically,
    ) {

        // A null userHasLiked counts as not liked.
        val userHasLikedIt = userHasLiked == true // unbox the Boolean

        // The tint and the drawable both change with the liked state: thrive_like_on in
        // brandingColor when liked, otherwise thrive_like in the secondary color.
        Icon(
            modifier = Modifier
                .size(16.dp),
            tint = if (userHasLikedIt) brandingColor else ThriveColors.secondary,
            painter = if (userHasLikedIt) painterResource(id = R.drawable.thrive_like_on)
            else painterResource(id = R.drawable.thrive_like),
            contentDescription = pluralStringResource(
                R.plurals.ThriveRecommendations,
                likesCount ?: 0,
            ),
        )
        // The count uses the same color as the icon, so the pair shows one state. A null count is
        // shown as 0.
        Text(
            modifier = Modifier
                .padding(start = 4.dp),
            fontSize = 13.sp,
            color = if (userHasLikedIt) brandingColor else ThriveColors.secondary,
            text = (likesCount ?: 0).toString(),
        )
    }
}

/**
 * Emits nothing for a null timestamp. It has no Row of its own, so its icon and text are placed
 * directly into the caller's footer Row after the likes widget.
 */
@Composable private fun TimestampWidget(postTimestamp: Instant?) {
    if (postTimestamp != null) {
        Icon(
            painter = painterResource(id = R.drawable.thrive_feed_timestamp),
            tint = ThriveColors.secondary,
            modifier = Modifier
                .size(16.dp),
            contentDescription = stringResource(R.string.ThriveFeedTimestamp),
        )
        // The post time is shown with the same extra-short relative format used for the last reply
        // in RepliesWidget.
        Text(
            modifier = Modifier
                .padding(start = 4.dp),
            fontSize = 13.sp,
            color = ThriveColors.secondary,
            text = CustomDateUtils.getExtraShortRelativeTimeSpanString(
                postTimestamp.toEpochMilli()
            )
        )
    }
}
