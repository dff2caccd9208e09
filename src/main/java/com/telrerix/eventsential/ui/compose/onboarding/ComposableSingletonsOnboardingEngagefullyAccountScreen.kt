/*
 * Holds two composable Text lambdas with no receiver. They show the email and password placeholder
 * strings in OnboardingColors.quaternary at 18 sp with -0.2 sp letter spacing.
 */
package com.telrerix.eventsential.ui.compose.onboarding

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.OnboardingColors

/** Shared placeholder texts for the Engagefully account screen. */
object `ComposableSingletons$OnboardingEngagefullyAccountScreenKt` {

  /**
   * The string is read from resources each time this lambda composes; it is not stored in the
   * object.
   */
  internal val `lambda$_91401122`: @Composable () -> Unit = {
    Text(
      text = stringResource(id = R.string.OnboardingEngagefullyAccountEmailPlaceholder),
      color = OnboardingColors.quaternary,
      fontSize = 18.sp,
      letterSpacing = (-0.2).sp,
    )
  }

  internal val `lambda$_81175609`: @Composable () -> Unit = {
    Text(
      text = stringResource(id = R.string.OnboardingEngagefullyAccountPasswordPlaceholder),
      color = OnboardingColors.quaternary,
      fontSize = 18.sp,
      letterSpacing = (-0.2).sp,
    )
  }
}
