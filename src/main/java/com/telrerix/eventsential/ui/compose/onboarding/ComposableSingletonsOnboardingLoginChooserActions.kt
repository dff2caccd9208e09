package com.telrerix.eventsential.ui.compose.onboarding

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.OnboardingColors

/** Shared icons and labels for the login chooser actions. */
object `ComposableSingletons$OnboardingLoginChooserActionsKt` {

  /**
   * White tint at 16dp. The content description comes from the advanced-access string, so screen
   * readers announce the action.
   */
  internal val `lambda$1484278565`: @Composable () -> Unit = {
    Icon(
      painter = painterResource(id = R.drawable.onboarding_settings),
      contentDescription =
          stringResource(id = R.string.OnboardingAdvancedAccess),
      modifier = Modifier.size(16.dp),
      tint = Color.White,
    )
  }

  internal val `lambda$310701006`: @Composable () -> Unit = {
    Text(
      text = stringResource(id = R.string.LoginFormPrivacyPolicy),
      color = OnboardingColors.primary,
    )
  }

  /**
   * Shares the privacy policy string with the label, so a label and icon placed together may be
   * read twice by screen readers.
   */
  internal val `lambda$78066130`: @Composable () -> Unit = {
    Icon(
      painter = painterResource(id = R.drawable.onboarding_info),
      contentDescription = stringResource(id = R.string.LoginFormPrivacyPolicy),
      modifier = Modifier.size(16.dp),
      tint = OnboardingColors.primary,
    )
  }

  internal val `lambda$1884155141`: @Composable () -> Unit = {
    Text(
      text = stringResource(id = R.string.LoginFormEngagefullyAccount),
      color = OnboardingColors.primary,
    )
  }

  /**
   * Shares the string with the Engagefully account label above, so the icon and text name the same
   * action.
   */
  internal val `lambda$1660338697`: @Composable () -> Unit = {
    Icon(
      painter = painterResource(id = R.drawable.onboarding_account),
      contentDescription =
          stringResource(id = R.string.LoginFormEngagefullyAccount),
      modifier = Modifier.size(16.dp),
      tint = OnboardingColors.primary,
    )
  }
}
