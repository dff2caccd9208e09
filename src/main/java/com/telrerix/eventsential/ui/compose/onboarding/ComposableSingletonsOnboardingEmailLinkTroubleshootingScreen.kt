/*
 * Holds one RowScope Text lambda that renders the OnboardingEmailLinkTroubleshootingTryAgain
 * string in white at 16 sp. Being an object val, it is created once and reused wherever a
 * Row-scoped content slot takes it.
 */
package com.telrerix.eventsential.ui.compose.onboarding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.telrerix.eventsential.R

/** Shared button content for the e-mail link troubleshooting screen. */
object `ComposableSingletons$OnboardingEmailLinkTroubleshootingScreenKt` {

  internal val `lambda$_128892275`: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(id = R.string.OnboardingEmailLinkTroubleshootingTryAgain),
      color = Color.White,
      fontSize = 16.sp,
    )
  }
}
