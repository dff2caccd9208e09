/*
 * Ends the current session through the account manager with a fixed reason string, then shows a
 * confirmation toast.
 */
package com.telrerix.eventsential.fragment.organizations.engagefullynext

import androidx.fragment.app.FragmentActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.util.Extensions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ENMyAccountFragment.invalidateSession(ctx: FragmentActivity) {
    EFAccountManager.invalidateSession(ctx, "Manual invalidation button", false)
    // The toast is shown on the main thread, and only after the invalidation call has returned.
    withContext(Dispatchers.Main) {
        with(Extensions) {
            ctx.toast("Session invalidated.")
        }
    }
}
