/*
 * Keeps one shared composable lambda with a RowScope receiver that renders the log-in button label
 * in white at 18 sp.
 */
package com.telrerix.eventsential.ui.compose.account

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telrerix.eventsential.R

object `ComposableSingletons$MyAccountScreenKt` {

  /**
   * The 8 dp horizontal and 4 dp vertical padding adds space around the text itself, inside
   * whatever row slot invokes this lambda.
   */
  internal val `lambda$-294143013`: @Composable RowScope.() -> Unit = {
  Text(
    text = stringResource(id = R.string.OnboardingLogInButton),
    modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
    color = Color.White,
    fontSize = 18.sp,
  )
  }
}
