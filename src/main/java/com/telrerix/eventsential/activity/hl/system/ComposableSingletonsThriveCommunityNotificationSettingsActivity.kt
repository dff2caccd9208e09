/*
 * Supplies a top bar's navigation icon and title as composable lambdas: the icon draws the
 * back-arrow drawable with a localized go-back description, and the title shows the
 * notification-settings string.
 */
package com.telrerix.eventsential.activity.hl.system

import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.telrerix.eventsential.R

/**
 * Both values are internal, so only code in the same module can pass them as slot content; the
 * object creates each one once and shares it.
 */
object `ComposableSingletons$ThriveCommunityNotificationSettingsActivityKt` {
  // Navigation icon: back arrow
  internal val `lambda$1164935020`: @Composable () -> Unit = {
    Icon(
      painterResource(R.drawable.ms_arrow_back),
      contentDescription = stringResource(R.string.ContentDescriptionGoBack)
    )
  }

  // Top bar title
  internal val `lambda$1278666444`: @Composable () -> Unit = {
    Text(stringResource(R.string.ThriveNotificationSettings))
  }
}
