/*
 * Supplies shared label and icon lambdas for three account actions: preferences, logout and
 * session invalidation. Within each action, the text and the icon use the same string resource, so
 * the visible label and the icon's content description match. They also use the same colour, so
 * the pair looks alike.
 */
package com.telrerix.eventsential.ui.compose.account

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.OnboardingColors

object `ComposableSingletons$MyAccountActionsKt` {

  internal val `lambda$-859741659`: @Composable () -> Unit = {
  Text(
    text = stringResource(id = R.string.MyAccountPreferences),
    color = OnboardingColors.primary,
  )
  }

  internal val `lambda$1912891809`: @Composable () -> Unit = {
  Icon(
    painter = painterResource(id = R.drawable.account_settings),
    contentDescription = stringResource(id = R.string.MyAccountPreferences),
    modifier = Modifier.size(16.dp),
    tint = OnboardingColors.primary,
  )
  }

  internal val `lambda$724318862`: @Composable () -> Unit = {
  Text(
    text = stringResource(id = R.string.MyAccountLogout),
    color = OnboardingColors.red,
  )
  }

  /**
   * The logout icon is tinted red like its label. This sets it apart from the primary-coloured
   * preferences pair.
   */
  internal val `lambda$-1949609206`: @Composable () -> Unit = {
  Icon(
    painter = painterResource(id = R.drawable.thrive_logout),
    contentDescription = stringResource(id = R.string.MyAccountLogout),
    modifier = Modifier.size(16.dp),
    tint = OnboardingColors.red,
  )
  }

  internal val `lambda$-2119532566`: @Composable () -> Unit = {
  Text(
    text = stringResource(id = R.string.MyAccountInvalidateSession),
    color = OnboardingColors.red,
  )
  }

  /**
   * The session-invalidation icon draws the bg_error drawable at 16 dp, the same size as the other
   * two icons, and is tinted red like the logout pair.
   */
  internal val `lambda$248994918`: @Composable () -> Unit = {
  Icon(
    painter = painterResource(id = R.drawable.bg_error),
    contentDescription = stringResource(id = R.string.MyAccountInvalidateSession),
    modifier = Modifier.size(16.dp),
    tint = OnboardingColors.red,
  )
  }
}
