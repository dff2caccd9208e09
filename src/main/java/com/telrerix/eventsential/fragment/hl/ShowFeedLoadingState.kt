package com.telrerix.eventsential.fragment.hl

/**
 * Manages appropriate loading state display during feed operations.
 *
 * @param useFeedLoadingIndicator If true, shows feed loading indicator; if false, shows full-screen loading
 */
suspend fun ThriveFeedFragment.showFeedLoadingState(useFeedLoadingIndicator: Boolean) {
    // Only one indicator is switched on, and neither is cleared here, so the caller must reset it.
    if (useFeedLoadingIndicator) {
        showFeedLoading.value = true
    } else {
        showFullScreenLoading.value = true
    }
}
