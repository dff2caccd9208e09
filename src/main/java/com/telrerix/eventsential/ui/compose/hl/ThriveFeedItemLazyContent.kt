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

/**
 * Content for each row of the feed list. One shared toggle decides whether every row is drawn as
 * an expanded card or a collapsed row.
 */
internal class ThriveFeedItemLazyContent(
    private val items: List<DataFeedItemDto>,
    private val userHasReportedItemKeys: List<String>,
    private val brandingColor: Color,
    private val onFeedItemClicked: (String?, String?) -> Unit,
    private val onPersonClicked: (ThrivePerson) -> Unit,
    private val onFeedItemRepliesClicked: (String?, String?) -> Unit,
    private val onFeedItemAttachmentsClicked: (String?, String?) -> Unit,
    private val onFeedItemLikesClicked: (String?, String?) -> Unit,
    private val feedItems: List<DataFeedItemDto>,
    private val canAttemptToLoadMore: Boolean,
    private val areFeedItemsExpanded: MutableState<Boolean>

) : @Composable LazyItemScope.(index: Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // index must be within items, or this throws.
        val item = items[index]

        // Reading the toggle during composition means flipping it recomposes every visible row.
        if(areFeedItemsExpanded.value) {
            val brandingColor = brandingColor

            // An itemType name with no match falls back to UNKNOWN. The attachment count is 0 when
            // the container or its list is absent. now is read again on each recomposition.
            ThriveDataFeedItemExpanded(
                feedItem = item,
                itemKey = item.itemKey,
                parentContainerKey = item.parentContainer?.containerKey,
                threadKey = item.threadKey,
                itemTitle = item.title,
                itemDescription = item.body?.let { it.removeHLSignature() },
                itemFeaturedImageUrl = item.featuredImageUrl,
                person = item.contributor?.let { ThrivePerson(it) },
                itemType = ThriveItemType.entries.firstOrNull { it.name == item.itemType }
                    ?: ThriveItemType.UNKNOWN,
                parentContainerName = item.parentContainer?.containerName,
                tags = item.tags.map { ThriveItemTag(it.tag, null, null, null) },
                publishedDate = item.publishedDate,
                updatedDate = null,
                lastReplyDate = null,
                now = Instant.now(),
                numberOfResponses = item.responseCount,
                numberOfAttachments = item.attachmentsContainer?.attachments?.size ?: 0,
                numberOfLikes = item.recommendationCount,
                hasUserRecommendedItem = item.hasRecommended,
                hasUserRepliedToItem = item.hasReplied,
                hasUserReportedItem = userHasReportedItemKeys.contains(item.itemKey),
                brandingColor = brandingColor,
                onClick = onFeedItemClicked,
                // No-op: the feed is collapsed from the screen's own toggle
                onCollapseClick = remember { {} },
                onPersonClicked = onPersonClicked,
                onReplyClicked = onFeedItemRepliesClicked,
                onAttachmentClicked = onFeedItemAttachmentsClicked,
                onLikeClicked = onFeedItemLikesClicked
            )

            // No gap after the last item unless more can still load. feedItems must not be empty,
            // since last() throws on an empty list. Rows are compared with equals, so a row equal
            // to the last item also gets no gap.
            if (item != feedItems.last() || canAttemptToLoadMore) {
                Spacer(
                    modifier = Modifier.height(16.dp)
                )
            }
        } else {
            // The image falls back to the contributor's picture. Unlike the expanded card, an
            // itemType name with no match is passed as null here, and now is null.
            ThriveDataFeedItemCollapsed(
                feedItem = item,
                itemKey = item.itemKey,
                parentContainerKey = item.parentContainer?.containerKey,
                threadKey = item.threadKey,
                itemTitle = item.title,
                itemImageUrl = item.featuredImageUrl ?: item.contributor?.pictureUrl,
                itemType = ThriveItemType.entries.firstOrNull { it.name == item.itemType },
                parentContainerName = item.parentContainer?.containerName,
                tags = item.tags.map { ThriveItemTag(it.tag, null, null, null) },
                publishedDate = item.publishedDate,
                now = null,
                numberOfItemResponses = item.responseCount,
                numberOfItemLikes = item.recommendationCount,
                hasUserRecommendedItem = item.hasRecommended,
                hasUserRepliedToItem = item.hasReplied,
                hasUserReportedItem = userHasReportedItemKeys.contains(item.itemKey),
                brandingColor = brandingColor,
                onClick = onFeedItemClicked,
                // No-op: the feed is expanded from the screen's own toggle
                onCollapseClick = remember { {} },
                onReplyClicked = onFeedItemRepliesClicked,
                onAttachmentClicked = onFeedItemAttachmentsClicked,
                onLikeClicked = onFeedItemLikesClicked
            )
        }
    }
}
