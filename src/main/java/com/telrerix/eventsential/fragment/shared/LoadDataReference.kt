/*
 * Wraps a CustomContentListFragment so its loadData can be passed around as a no-argument
 * function.
 */
package com.telrerix.eventsential.fragment.shared

internal class LoadDataReference(private val receiver: CustomContentListFragment) : () -> Unit {
    override fun invoke() {
        this.receiver.loadData()
    }
}
