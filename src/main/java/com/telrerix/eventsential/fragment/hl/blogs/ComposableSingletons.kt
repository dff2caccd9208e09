/*
 * Defines one top-level composable lambda that draws a back-arrow icon with a go-back content
 * description, created once and reused wherever it is passed.
 */
package com.telrerix.eventsential.fragment.hl.blogs

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.telrerix.eventsential.R

val backNavigationIcon: @Composable () -> Unit = {
  Icon(
    painter = painterResource(id = R.drawable.ms_arrow_back),
    contentDescription = stringResource(id = R.string.ContentDescriptionGoBack))
}
