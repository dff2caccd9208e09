/*
 * Holds shared composable lambdas for the org profile screen: a back-arrow icon, plus an icon,
 * title, message and cancel label tied to the unlink strings. Each is an object val, so it is
 * created once and the same instance is reused on every reference.
 */
package com.telrerix.eventsential.ui.compose.account

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.OnboardingColors
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

object `ComposableSingletons$AccountOrgProfileScreenKt` {

  internal val `lambda$1719807752`: @Composable () -> Unit = {
  Icon(
    painter = painterResource(id = R.drawable.ms_arrow_back),
    contentDescription = stringResource(id = R.string.ContentDescriptionGoBack),
  )
  }

  /**
   * This icon reuses the unlink title string as its content description. It is fixed at 48 dp wide
   * and tinted with the tertiary thrive colour rather than an onboarding colour.
   */
  internal val `lambda$-810142376`: @Composable () -> Unit = {
  Icon(
    painter = painterResource(id = R.drawable.account_unlink),
    contentDescription = stringResource(id = R.string.MyAccountUnlinkDialogTitle),
    modifier = Modifier.width(48.dp),
    tint = ThriveColors.tertiary,
  )
  }

  internal val `lambda$-2056050313`: @Composable () -> Unit = {
  Text(text = stringResource(id = R.string.MyAccountUnlinkDialogTitle))
  }

  internal val `lambda$993009046`: @Composable () -> Unit = {
  Text(text = stringResource(id = R.string.MyAccountUnlinkDialogMessage))
  }

  /**
   * This lambda takes a RowScope receiver, so it can only be invoked inside a row-scoped slot. Its
   * label is the platform's own cancel string rather than an app resource.
   */
  internal val `lambda$2042773852`: @Composable RowScope.() -> Unit = {
  Text(
    text = stringResource(id = android.R.string.cancel),
    color = OnboardingColors.tertiary,
  )
  }
}
