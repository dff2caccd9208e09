/*
 * Triggers the fragment's data fetch, always passing true as its only argument.
 */
package com.telrerix.eventsential.fragment.organizations.engagefullynext

internal fun refreshFragmentData(fragment: ENMyAccountFragment) {
    fragment.fetchData(true)
}
