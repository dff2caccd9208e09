/*
 * Renders one feed post in a lazy list as a composable (scope, index) function that reads the post
 * from items. A shared MutableState flag chooses between an expanded card and a collapsed one.
 * Both branches map the DTO's fields into the card's parameters and resolve itemType by enum name.
 * A post counts as reported when its key is in userHasReportedItemKeys. The click callbacks are
 * forwarded unchanged.
 */
package com.telrerix.eventsential.ui.compose.hl

import com.telrerix.eventsential.util.Extensions.removeHLSignature
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.telrerix.eventsential.api.hl.parser.dto.DataFeedItemDto
import com.telrerix.eventsential.model.hl.ThriveItemTag
import com.telrerix.eventsential.model.hl.ThriveItemType
import com.telrerix.eventsential.model.hl.ThrivePerson
import com.telrerix.eventsential.ui.compose.hl.listitem.ThriveDataFeedItemCollapsed
import com.telrerix.eventsential.ui.compose.hl.listitem.ThriveDataFeedItemExpanded
import com.telrerix.eventsential.util.Extensions

import java.time.Instant

internal class ThriveFeedItemLazyContent(
    private val items: List<DataFeedItemDto>,
    private val userHasReportedItemKeys: List<String>,
    private val brandingColor: Color,
    private val onFeedItemClicked: (DataFeedItemDto, ThriveItemType) -> Unit,
    private val onPersonClicked: (String) -> Unit,
    private val onFeedItemRepliesClicked: (DataFeedItemDto, ThriveItemType) -> Unit,
    private val onFeedItemAttachmentsClicked: (DataFeedItemDto, ThriveItemType) -> Unit,
    private val onFeedItemLikesClicked: (DataFeedItemDto, ThriveItemType) -> Unit,
    private val feedItems: List<DataFeedItemDto>,
    private val canAttemptToLoadMore: Boolean,
    private val areFeedItemsExpanded: MutableState<Boolean>

) : @Composable (LazyItemScope, Int) -> Unit {

    /**
     * Each row reads areFeedItemsExpanded.value during composition, so every visible row
     * recomposes in the other layout when the flag flips.
     */
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, so the list's item count must equal items.size or this
        // get throws.
        val item = items[index]

        if(areFeedItemsExpanded.value) {
            val brandingColor = brandingColor

            // On the expanded card, the body is passed through removeHLSignature and the
            // contributor is wrapped as a ThrivePerson. An itemType name that matches no enum
            // entry becomes UNKNOWN. The attachment count is the size of the attachment list, or 0
            // when the container or its list is null. now is read from the clock on every
            // recomposition.
            ThriveDataFeedItemExpanded(
                item = item,
                itemKey = item.itemKey,
                communityKey = item.parentContainer?.containerKey,
                threadKey = item.threadKey,
                title = item.title,
                body = item.body?.let { it.removeHLSignature() },
                imageUrl = item.featuredImageUrl,
                author = item.contributor?.let { ThrivePerson(it) },
                itemType = ThriveItemType.entries.firstOrNull { it.name == item.itemType }
                    ?: ThriveItemType.UNKNOWN,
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
                // No-op: a tap on the image does nothing here
                onImageClicked = remember { {} },
                onAuthorClicked = onPersonClicked,
                onRepliesClicked = onFeedItemRepliesClicked,
                onAttachmentsClicked = onFeedItemAttachmentsClicked,
                onLikesClicked = onFeedItemLikesClicked
            )

            // This adds a 16dp gap below every card except one equal to the last of feedItems when
            // no more can be loaded. For example, with canAttemptToLoadMore false the final post
            // gets no gap, and with it true the gap stays. last() throws on an empty list, so
            // feedItems must hold at least one item. The comparison uses equality against
            // feedItems, which is a separate list from items.
            if (item != feedItems.last() || canAttemptToLoadMore) {
                Spacer(
                    modifier = Modifier.height(16.dp)
                )
            }
        } else {
            // The image falls back to the contributor's picture. Unlike the expanded card, an
            // itemType name with no match is passed as null here, and there is no last-reply time.
            ThriveDataFeedItemCollapsed(
                item = item,
                itemKey = item.itemKey,
                communityKey = item.parentContainer?.containerKey,
                threadKey = item.threadKey,
                title = item.title,
                imageUrl = item.featuredImageUrl ?: item.contributor?.pictureUrl,
                itemType = ThriveItemType.entries.firstOrNull { it.name == item.itemType },
                communityName = item.parentContainer?.containerName,
                tags = item.tags.map { ThriveItemTag(it.tag, null, null, null) },
                postTimestamp = item.publishedDate,
                lastReplyTimestamp = null,
                repliesCount = item.responseCount,
                likesCount = item.recommendationCount,
                userHasLiked = item.hasRecommended,
                userHasReplied = item.hasReplied,
                userHasReported = userHasReportedItemKeys.contains(item.itemKey),
                brandingColor = brandingColor,
                onItemClicked = onFeedItemClicked,
                // No-op: a tap on the image does nothing here
                onImageClicked = remember { {} },
                onRepliesClicked = onFeedItemRepliesClicked,
                onAttachmentsClicked = onFeedItemAttachmentsClicked,
                onLikesClicked = onFeedItemLikesClicked
            )
        }
    }
}
