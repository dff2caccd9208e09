/*
 * Turns each feed DTO into the values one expanded card needs and lays the cards out in a lazy
 * column, with a 16dp gap after each card. The last slot of the list drives paging. While a page
 * loads it shows a spinner. Otherwise, while more may load, it holds an empty item whose effect
 * calls onLoadMoreRequested once the item is composed, which in a lazy list happens when it
 * scrolls into view.
 */
package com.telrerix.eventsential.ui.compose.hl

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.telrerix.eventsential.api.hl.parser.dto.DataFeedItemDto
import com.telrerix.eventsential.model.hl.ThriveItemTag
import com.telrerix.eventsential.model.hl.ThriveItemType
import com.telrerix.eventsential.model.hl.ThrivePerson
import com.telrerix.eventsential.ui.compose.component.FullWidthSpinner
import com.telrerix.eventsential.ui.compose.hl.listitem.ThriveDataFeedItemExpanded
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import com.telrerix.eventsential.util.Extensions.removeHLSignature
import java.time.Instant

/**
 * The feed as cards, then a spinner while the next page loads, or, while more can load, an
 * item that asks for the next page when it scrolls into view.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
internal fun ThriveFeedListContent(
    listState: LazyListState,
    feedItems: List<DataFeedItemDto>,
    userHasReportedItemKeys: List<String>,
    brandingColor: Color,
    onFeedItemClicked: (DataFeedItemDto, ThriveItemType) -> Unit,
    onPersonClicked: (String) -> Unit,
    onFeedItemRepliesClicked: (DataFeedItemDto, ThriveItemType) -> Unit,
    onFeedItemAttachmentsClicked: (DataFeedItemDto, ThriveItemType) -> Unit,
    onFeedItemLikesClicked: (DataFeedItemDto, ThriveItemType) -> Unit,
    canAttemptToLoadMore: Boolean,
    showLoadMoreLoading: Boolean,
    onLoadMoreRequested: () -> Unit,
    headerVisible: MutableState<Boolean>
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(ThriveColors.gray_100),
        state = listState
    ) {
        // A null from fromString maps to UNKNOWN, so every card gets a type, and the image click
        // passes that same type.
        items(feedItems) { item ->
            val itemType = ThriveItemType.fromString(item.itemType) ?: ThriveItemType.UNKNOWN
            // Only tag names are carried over, with the other tag fields null, and no last-reply
            // data is passed. The attachment count is 0 when the container or its list is missing.
            // The current time is read anew on each composition of the card.
            ThriveDataFeedItemExpanded(
                item = item,
                itemKey = item.itemKey,
                communityKey = item.parentContainer?.containerKey,
                threadKey = item.threadKey,
                title = item.title,
                body = item.body?.removeHLSignature(),
                imageUrl = item.featuredImageUrl,
                author = item.contributor?.let { ThrivePerson(it) },
                itemType = itemType,
                communityName = item.parentContainer?.containerName,
                tags = item.tags.map { ThriveItemTag(it.tag, null, null, null) },
                postTimestamp = item.publishedDate,
                lastReplyTimestamp = null,
                lastReplyAuthor = null,
                now = Instant.now(),
                repliesCount = item.responseCount,
                attachmentsCount = item.attachmentsContainer?.attachments?.size ?: 0,
                likesCount = item.recommendationCount,
                userHasLiked = item.hasRecommended,
                userHasReplied = item.hasReplied,
                userHasReported = userHasReportedItemKeys.contains(item.itemKey),
                brandingColor = brandingColor,
                onItemClicked = onFeedItemClicked,
                onImageClicked = { onFeedItemClicked(item, itemType) },
                onAuthorClicked = onPersonClicked,
                onRepliesClicked = onFeedItemRepliesClicked,
                onAttachmentsClicked = onFeedItemAttachmentsClicked,
                onLikesClicked = onFeedItemLikesClicked
            )
            // The gap follows every card, the last one included, before the spinner or the
            // trigger.
            Spacer(modifier = Modifier.height(16.dp))
        }
        // The spinner takes priority: while a page loads the trigger item is left out, so no
        // second request starts.
        if (showLoadMoreLoading) {
            item {
                FullWidthSpinner(brandingColor = brandingColor, modifier = Modifier.padding(bottom = 16.dp))
            }
        } else if (canAttemptToLoadMore) {
            item {
                // Keyed on the item count, so one request is made per list size while the item
                // stays in view, and a grown list restarts it. The item also leaves composition
                // while the spinner shows. If loading ends with the item still in view, the effect
                // starts afresh and asks again for as long as canAttemptToLoadMore stays true.
                LaunchedEffect(feedItems.size) { onLoadMoreRequested() }
            }
        }
    }
}
