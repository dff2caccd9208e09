/*
 * Moves focus to the node attached to the given registration FocusRequester.
 */
package com.telrerix.eventsential.ui.compose.onboarding

import androidx.compose.ui.focus.FocusRequester

internal suspend fun requestRegisterFocus(
    registerFocusRequester: FocusRequester,
) {
    registerFocusRequester.requestFocus()
}
