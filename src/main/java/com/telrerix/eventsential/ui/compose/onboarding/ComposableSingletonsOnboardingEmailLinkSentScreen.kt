/*
 * Holds two Text lambdas with a RowScope receiver, so they can only be passed where a Row-scoped
 * slot is expected, such as a Material 3 button's content. Both render at 16 sp and read their
 * strings at composition.
 */
package com.telrerix.eventsential.ui.compose.onboarding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.OnboardingColors

/** Shared button contents for the e-mail link sent screen. */
object `ComposableSingletons$OnboardingEmailLinkSentScreenKt` {

  internal val `lambda$1041282644`: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(id = R.string.OnboardingEmailLinkSentOpenEmail),
      color = Color.White,
      fontSize = 16.sp,
    )
  }

  /**
   * Uses OnboardingColors.secondary instead of white.
   */
  internal val `lambda$1127070283`: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(id = R.string.OnboardingEmailLinkSentAccessCode),
      color = OnboardingColors.secondary,
      fontSize = 16.sp,
    )
  }
}
