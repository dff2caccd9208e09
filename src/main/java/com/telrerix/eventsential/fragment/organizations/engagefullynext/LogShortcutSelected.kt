/*
 * Sends the chosen year-round menu item id, possibly null, to analytics with the account's auth
 * token.
 */
package com.telrerix.eventsential.fragment.organizations.engagefullynext

import com.telrerix.eventsential.activity.organizations.engagefullynext.ENMainActivity
import com.telrerix.eventsential.api.ef.AnalyticsApi
import com.telrerix.eventsential.api.ef.EFAccountManager

// Reports the selected year-round menu item to analytics.
internal fun logShortcutSelected(
    ctx: ENMainActivity,
    itemId: Long?
) {
    // A missing token is passed on as null rather than stopping the call.
    val authToken = EFAccountManager.getToken(ctx, true)?.authToken
    AnalyticsApi.logYearRoundMenuItemSelected(ctx, authToken, itemId)
}
