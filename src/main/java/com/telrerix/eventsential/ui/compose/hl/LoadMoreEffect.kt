/*
 * A suspend effect body that ignores its coroutine scope and calls the load-more request once per
 * run.
 */
package com.telrerix.eventsential.ui.compose.hl

import kotlinx.coroutines.CoroutineScope

/**
 * Load more effect.
 */
private class LoadMoreEffect(
    private val onLoadMoreRequested: () -> Unit,
) : suspend (CoroutineScope) -> Unit
{
    override suspend fun invoke(scope: CoroutineScope)
    {
        onLoadMoreRequested()
    }
}
