/*
 * Defines two composable lambdas for a top bar: a title that renders the notification-settings
 * string and a back-arrow icon labelled for accessibility with the go-back string resource.
 */
package com.telrerix.eventsential.activity.hl.system

import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.telrerix.eventsential.R

/**
 * The object builds each lambda once and hands every caller the same instance; the lambdas take no
 * parameters and rely only on resources.
 */
object `ComposableSingletons$ThriveSubscribedDiscussionThreadsActivityKt` {
  // Top bar title
  internal val `lambda$-1164456116`: @Composable () -> Unit = {
    Text(stringResource(R.string.ThriveNotificationSettings))
  }

  // Navigation icon: back arrow
  internal val `lambda$-63588372`: @Composable () -> Unit = {
    Icon(
      painterResource(R.drawable.ms_arrow_back),
      contentDescription = stringResource(R.string.ContentDescriptionGoBack)
    )
  }
}
