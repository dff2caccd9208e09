/*
 * Renders one lazy list row as a ThriveItemTypeFilter: it reads the item at the given index as a
 * ThriveItemType, builds a removal callback remembered per loading state, handler and type, and
 * passes that callback on with the canChangeFilter flag.
 */
package com.telrerix.eventsential.ui.compose.hl

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.telrerix.eventsential.model.hl.ThriveItemType
import com.telrerix.eventsential.ui.compose.hl.component.ThriveItemTypeFilter

/**
 * Filter item at the [index] position.
 */
private class ThriveFilterItemContent(
    private val items: List<Any?>,
    private val canChangeFilter: Boolean,
    private val showPullToRefreshLoading: Boolean,
    private val showLoadMoreLoading: Boolean,
    private val onFilterRemoved: (ThriveItemType) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit
{
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int)
    {
        // Each item reached here must be a ThriveItemType; the cast throws otherwise.
        val type = items[index] as ThriveItemType
        // Keyed on every captured value, so a change in either loading flag rebuilds the callback
        // instead of keeping stale flags.
        val filterRemoveCallback = remember(
            showPullToRefreshLoading,
            showLoadMoreLoading,
            onFilterRemoved,
            type,
        ) {
            FilterRemoveCallback(
                showPullToRefreshLoading = showPullToRefreshLoading,
                showLoadMoreLoading = showLoadMoreLoading,
                onFilterRemoved = onFilterRemoved,
                filter = type,
            )
        }

        ThriveItemTypeFilter(
            type,
            canChangeFilter,
            filterRemoveCallback,
        )
    }
}
