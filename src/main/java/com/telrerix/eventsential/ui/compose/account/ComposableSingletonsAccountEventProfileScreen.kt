/*
 * Provides one shared composable lambda that draws the back-arrow icon, taking its content
 * description from the go-back string resource so accessibility services can announce it.
 */
package com.telrerix.eventsential.ui.compose.account

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.telrerix.eventsential.R

object `ComposableSingletons$AccountEventProfileScreenKt` {

  internal val `lambda$1176748725`: @Composable () -> Unit = {
  Icon(
    painter = painterResource(id = R.drawable.ms_arrow_back),
    contentDescription = stringResource(id = R.string.ContentDescriptionGoBack),
  )
  }
}
