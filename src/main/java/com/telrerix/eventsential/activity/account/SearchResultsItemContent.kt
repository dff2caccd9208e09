/*
 * Draws the search result at a lazy-list index through the activity's ResultItem composable.
 */
package com.telrerix.eventsential.activity.account

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class SearchResultsItemContent(
    private val items: List<WelcomeActivity.SearchResult>,
    private val activity: WelcomeActivity
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val result = items[i]
        // A tap passes this result's orgId to activity.openOrg.
        activity.ResultItem(result) { activity.openOrg(result.orgId) }
    }
}
