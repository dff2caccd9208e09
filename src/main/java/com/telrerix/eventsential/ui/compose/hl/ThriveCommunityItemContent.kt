/*
 * Renders one row of a community picker in a lazy list; the class is itself a composable (scope,
 * index) function, so an instance can serve as item content. It reads the community at index and
 * draws a selector row with a divider only for usable entries. A tap reports the key and then
 * closes the list through the shared expanded flag.
 */
package com.telrerix.eventsential.ui.compose.hl

import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNullOrEmptyGuid
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.telrerix.eventsential.model.hl.ThriveCommunity
import com.telrerix.eventsential.ui.compose.hl.listitem.ThriveCommunitySelectorItem
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import com.telrerix.eventsential.util.Extensions

internal class ThriveCommunityItemContent (
    private val items: List<ThriveCommunity>,
    private val selectedCommunityKey: String?,
    private val onCommunitySelected: (String?) -> Unit,
    private val isCommunityListExpanded: MutableState<Boolean>

) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]

        // Rows that fail either check emit nothing, which leaves an empty slot in the list instead
        // of removing the index.
        if (!item.communityKey.isNullOrBlankOrStrNullOrEmptyGuid() &&
            !item.communityName.isNullOrBlankOrStrNull()) {
            ThriveCommunitySelectorItem(
                communityKey = item.communityKey,
                communityName = item.communityName,
                isSelected = selectedCommunityKey == item.communityKey,
                onClick = remember(onCommunitySelected) {
                    { communityKey: String? ->
                        onCommunitySelected(communityKey)
                        // This runs after the callback, so the list collapses only once the
                        // selection has been reported.
                        isCommunityListExpanded.value = false
                    }
                }
            )

            HorizontalDivider(
                color = ThriveColors.divider
            )
        }
    }
}
