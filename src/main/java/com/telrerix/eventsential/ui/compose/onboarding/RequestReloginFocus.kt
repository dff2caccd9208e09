/*
 * Moves focus to the node attached to the given relogin FocusRequester.
 */
package com.telrerix.eventsential.ui.compose.onboarding

import androidx.compose.ui.focus.FocusRequester

internal suspend fun requestReloginFocus(
    reloginFocusRequester: FocusRequester,
) {
    reloginFocusRequester.requestFocus()
}
