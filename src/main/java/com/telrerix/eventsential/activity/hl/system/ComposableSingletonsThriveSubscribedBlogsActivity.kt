/*
 * Provides the title and navigation-icon slot content for a top bar as composable lambdas; the
 * title reuses the notification-settings string, and the icon pairs the back-arrow drawable with a
 * go-back description.
 */
package com.telrerix.eventsential.activity.hl.system

import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.telrerix.eventsential.R

/**
 * Each lambda is a single shared instance held by this object, and it resolves its resources only
 * when composed, so text follows the current locale.
 */
object `ComposableSingletons$ThriveSubscribedBlogsActivityKt` {
  // Top bar title
  internal val `lambda$-870938548`: @Composable () -> Unit = {
    Text(stringResource(R.string.ThriveNotificationSettings))
  }

  // Navigation icon: back arrow
  internal val `lambda$-228830996`: @Composable () -> Unit = {
    Icon(
      painterResource(R.drawable.ms_arrow_back),
      contentDescription = stringResource(R.string.ContentDescriptionGoBack)
    )
  }
}
