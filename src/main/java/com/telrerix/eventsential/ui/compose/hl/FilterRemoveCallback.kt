/*
 * Wraps a filter-removal handler so it removes one fixed filter, but only when neither loading
 * flag captured at construction is set.
 */
package com.telrerix.eventsential.ui.compose.hl

import com.telrerix.eventsential.model.hl.ThriveItemType

/**
 * Removes [filter] unless a pull-to-refresh or load-more is in progress.
 */
internal class FilterRemoveCallback(
    private val showPullToRefreshLoading: Boolean,
    private val showLoadMoreLoading: Boolean,
    private val onFilterRemoved: (ThriveItemType) -> Unit,
    private val filter: ThriveItemType,
) : (ThriveItemType) -> Unit
{
    override fun invoke(type: ThriveItemType)
    {
        // Both flags must be false; during either load the call does nothing.
        if (!showPullToRefreshLoading && !showLoadMoreLoading)
        {
            onFilterRemoved(filter)
        }
    }
}
