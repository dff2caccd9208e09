/*
 * Holds four composable Text lambdas. Each reads a string resource when composed and draws it in
 * OnboardingColors.quaternary with -0.2 sp letter spacing. As vals of a Kotlin object, each lambda
 * is created once, shared by every caller, and must run inside a composition.
 */
package com.telrerix.eventsential.ui.compose.onboarding

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.OnboardingColors

/** Shared placeholder texts for the e-mail link generate screen. */
object `ComposableSingletons$OnboardingEmailLinkGenerateScreenKt` {

  /**
   * Shows the same string as lambda$_1111204291, but at 17 sp rather than 18 sp.
   */
  internal val `lambda$624360501`: @Composable () -> Unit = {
    Text(
      text = stringResource(id = R.string.OnboardingEmailLinkGeneratePlaceholder),
      color = OnboardingColors.quaternary,
      fontSize = 17.sp,
      letterSpacing = (-0.2).sp,
    )
  }

  internal val `lambda$582871966`: @Composable () -> Unit = {
    Text(
      text = stringResource(id = R.string.OnboardingEmailLinkGivenNamePlaceholder),
      color = OnboardingColors.quaternary,
      fontSize = 17.sp,
      letterSpacing = (-0.2).sp,
    )
  }

  internal val `lambda$_1564479851`: @Composable () -> Unit = {
    Text(
      text = stringResource(id = R.string.OnboardingEmailLinkFamilyNamePlaceholder),
      color = OnboardingColors.quaternary,
      fontSize = 17.sp,
      letterSpacing = (-0.2).sp,
    )
  }

  internal val `lambda$_1111204291`: @Composable () -> Unit = {
    Text(
      text = stringResource(id = R.string.OnboardingEmailLinkGeneratePlaceholder),
      color = OnboardingColors.quaternary,
      fontSize = 18.sp,
      letterSpacing = (-0.2).sp,
    )
  }
}
