/*
 * Holds composable lambdas as top-level values: an announcement title row pairing a tinted icon
 * with a one-line label, a back-arrow icon, and a RowScope lambda that draws nothing. Each is
 * created once, so callers passing them as slot content get the same instance on every
 * recomposition.
 */
package com.telrerix.eventsential.fragment.hl.announcements

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.IntrinsicSize

import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

/**
 * IntrinsicSize.Max sizes the row to its tallest child's maximum intrinsic height, so the icon and
 * the text centre against one shared height.
 */
val announcementTypeTitle: @Composable () -> Unit = {
  Row(
    modifier = Modifier.height(IntrinsicSize.Max),
    horizontalArrangement = Arrangement.Center,
    verticalAlignment = Alignment.CenterVertically,) {
    Icon(
      modifier = Modifier.width(18.dp),
      painter = painterResource(id = R.drawable.thrive_type_announcement),
      contentDescription = stringResource(id = R.string.ThriveItemTypeAnnouncement),
      tint = ThriveColors.content_announcement)
    Spacer(modifier = Modifier.width(6.dp))
    // With softWrap off and maxLines at 1, the label stays on one line, and text wider than the
    // space ends in an ellipsis.
    Text(
      text = stringResource(id = R.string.ThriveItemTypeAnnouncement),
      color = Color.Black,
      fontSize = 17.sp,
      softWrap = false,
      maxLines = 1,
      overflow = TextOverflow.Ellipsis,
      fontWeight = FontWeight.SemiBold)
  }
}

val backNavigationIcon: @Composable () -> Unit = {
  Icon(
    painter = painterResource(id = R.drawable.ms_arrow_back),
    contentDescription = stringResource(id = R.string.ContentDescriptionGoBack))
}

/**
 * An empty body still fits the RowScope slot type, giving callers a ready-made value that adds no
 * actions.
 */
val emptyTopBarActions: @Composable RowScope.() -> Unit = {
  //no-op
}
