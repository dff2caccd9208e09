package com.telrerix.eventsential.ui.compose.hl

import androidx.compose.runtime.MutableState

/**
 * Callback fired when one community is selected; collapses the community list first.
 */
private class CommunitySelectedCallback(
    private val onCommunitySelected: (String) -> Unit,
    private val isCommunityListExpanded: MutableState<Boolean>,
) : (String) -> Unit
{
    override fun invoke(communityKey: String)
    {
        // Collapse first, so the list is already closed when the selection is handled.
        isCommunityListExpanded.value = false
        onCommunitySelected(communityKey)
    }
}
