/*
 * Holds three fixed composable lambdas for the add-email screen: an empty one, a back-arrow icon
 * and a hint text. Each is a val of an object, so it is built once and the same instance is shared
 * wherever it is referenced.
 */
package com.telrerix.eventsential.ui.compose.account

import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.OnboardingColors

object `ComposableSingletons$AccountAddEmailAddressScreenKt` {

  // Empty content slot
  internal val `lambda$-1410817214`: @Composable () -> Unit = {
  }

  internal val `lambda$659975842`: @Composable () -> Unit = {
  Icon(
    painter = painterResource(id = R.drawable.ms_arrow_back),
    contentDescription = stringResource(id = R.string.ContentDescriptionGoBack),
  )
  }

  /**
   * The hint uses the quaternary onboarding colour at 18 sp, with a small negative letter spacing
   * of -0.2 sp that pulls the glyphs together.
   */
  internal val `lambda$1435119426`: @Composable () -> Unit = {
  Text(
    text = stringResource(id = R.string.MyAccountAddEmailHint),
    color = OnboardingColors.quaternary,
    fontSize = 18.sp,
    letterSpacing = (-0.2).sp,
  )
  }
}
