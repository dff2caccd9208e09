package com.telrerix.eventsential.fragment.hl.blogs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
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

import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

/**
 * IntrinsicSize.Max makes the row as tall as its tallest child, so the 18dp icon and the label
 * center against each other.
 */
val blogTypeTitle: @Composable () -> Unit = {
  Row(
    modifier = Modifier.height(IntrinsicSize.Max),
    horizontalArrangement = Arrangement.Center,
    verticalAlignment = Alignment.CenterVertically,) {
    // Tinted with the blog content color, unlike the untinted back arrow.
    Icon(
      modifier = Modifier.width(18.dp),
      painter = painterResource(id = R.drawable.thrive_type_blog),
      contentDescription = stringResource(id = R.string.ThriveItemTypeBlog),
      tint = ThriveColors.content_blog)
    Spacer(modifier = Modifier.width(6.dp))
    // An ellipsis on one unwrapped line keeps long label text from pushing the bar taller.
    Text(
      text = stringResource(id = R.string.ThriveItemTypeBlog),
      color = Color.Black,
      fontSize = 17.sp,
      softWrap = false,
      maxLines = 1,
      overflow = TextOverflow.Ellipsis,
      fontWeight = FontWeight.SemiBold)
  }
}

/**
 * With no tint given, the arrow follows the surrounding content color.
 */
val backNavigationIcon: @Composable () -> Unit = {
  Icon(
    painter = painterResource(id = R.drawable.ms_arrow_back),
    contentDescription = stringResource(id = R.string.ContentDescriptionGoBack))
}
