package com.telrerix.eventsential.ui.compose.hl

/**
 * How the feed's top bar shows: CHOOSER makes the title open a menu, BACK shows a back arrow
 * beside the title, HIDDEN leaves the bar empty.
 */
enum class ThriveFeedTopBarMode {
    CHOOSER,
    BACK,
    HIDDEN
}
