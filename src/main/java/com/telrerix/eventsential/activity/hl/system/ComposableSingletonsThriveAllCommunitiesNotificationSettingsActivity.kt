/*
 * Holds two parameterless composable lambdas for a top app bar: a back-arrow icon whose
 * accessibility description comes from a string resource, and a title text that reads the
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
 * Because this is an object, each lambda is created once, on first access, and every caller within
 * the module shares that same instance.
 */
object `ComposableSingletons$ThriveAllCommunitiesNotificationSettingsActivityKt` {
  // Navigation icon: back arrow
  internal val `lambda$-930390470`: @Composable () -> Unit = {
    Icon(
      painterResource(R.drawable.ms_arrow_back),
      contentDescription = stringResource(R.string.ContentDescriptionGoBack)
    )
  }

  // Top bar title
  internal val `lambda$474025370`: @Composable () -> Unit = {
    Text(stringResource(R.string.ThriveNotificationSettings))
  }
}
