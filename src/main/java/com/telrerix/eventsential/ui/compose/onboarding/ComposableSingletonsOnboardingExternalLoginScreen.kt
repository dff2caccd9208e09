/*
 * Holds two RowScope Text lambdas for button-style content: a white 16 sp label and a 16 sp label
 * in OnboardingColors.secondary. They reuse the OnboardingEmailLinkSent string resources, so
 * editing those strings changes this screen's text as well.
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

/** Shared button contents for the external login screen. */
object `ComposableSingletons$OnboardingExternalLoginScreenKt` {

  internal val `lambda$_209431809`: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(id = R.string.OnboardingEmailLinkSentOpenEmail),
      color = Color.White,
      fontSize = 16.sp,
    )
  }

  /**
   * Matches lambda$1127070283 in string, colour and size.
   */
  internal val `lambda$_1146448394`: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(id = R.string.OnboardingEmailLinkSentAccessCode),
      color = OnboardingColors.secondary,
      fontSize = 16.sp,
    )
  }
}
