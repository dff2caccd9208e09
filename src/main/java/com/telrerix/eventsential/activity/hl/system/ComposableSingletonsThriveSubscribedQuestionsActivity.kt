/*
 * Keeps a top bar's title and back-navigation icon as composable lambdas; the title uses the
 * notification-settings string, and the icon loads the back-arrow drawable with a localized
 * content description.
 */
package com.telrerix.eventsential.activity.hl.system

import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.telrerix.eventsential.R

/**
 * As object properties, both lambdas are built once and shared, and each reads resources only
 * while composing, so no state is held between calls.
 */
object `ComposableSingletons$ThriveSubscribedQuestionsActivityKt` {
  // Top bar title
  internal val `lambda$365375948`: @Composable () -> Unit = {
    Text(stringResource(R.string.ThriveNotificationSettings))
  }

  // Navigation icon: back arrow
  internal val `lambda$1217026668`: @Composable () -> Unit = {
    Icon(
      painterResource(R.drawable.ms_arrow_back),
      contentDescription = stringResource(R.string.ContentDescriptionGoBack)
    )
  }
}
