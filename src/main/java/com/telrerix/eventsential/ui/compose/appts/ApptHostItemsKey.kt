/*
 * Turns an item-based key function into an index-based one by passing it items[index]; an
 * out-of-range index throws.
 */
package com.telrerix.eventsential.ui.compose.appts

import com.telrerix.eventsential.model.appts.HostApptSlot

internal class ApptHostItemsKey(
    private val key: (item: Any?) -> Any?,
    private val items: List<HostApptSlot>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(this.items[index])
    }
}
