/*
 * Moves focus to the node attached to the given login FocusRequester.
 */
package com.telrerix.eventsential.ui.compose.onboarding

import androidx.compose.ui.focus.FocusRequester

internal suspend fun requestLoginFocus(
    loginFocusRequester: FocusRequester,
) {
    loginFocusRequester.requestFocus()
}
