/*
 * Provides stateless pieces for an event header: a label row that pairs a tinted event icon with
 * one line of bold text, a back-arrow icon, and an empty actions slot for a top app bar. None of
 * them takes parameters; each reads its drawable and localized string during composition.
 */
package com.telrerix.eventsential.fragment.hl.events

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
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

import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

/**
 * Icon and text for the label of the Thrive event item type.
 */
@Composable
fun ThriveEventTypeLabel() {
    // IntrinsicSize.Max sizes the row to its tallest child, so vertical centering lines the icon
    // up with the 17sp text.
    Row(
        modifier =          Modifier.height(IntrinsicSize.Max),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment =     Alignment.CenterVertically
    ) {
        // The event-specific tint from ThriveColors sets this label apart from other item types.
        Icon(
            painter =               painterResource(R.drawable.thrive_type_event),
            contentDescription =    stringResource(R.string.ThriveItemTypeEvent),
            modifier =              Modifier.width(18.dp),
            tint =                  ThriveColors.content_event
        )
        Spacer(
            Modifier.width(6.dp)
        )
        // With one line and Ellipsis, a long translation is cut off with an ellipsis instead of
        // wrapping and making the row taller.
        Text(
            text =              stringResource(R.string.ThriveItemTypeEvent),
            color =             Color.Black,
            fontSize =          17.sp,
            fontWeight =        FontWeight.SemiBold,
            overflow =          TextOverflow.Ellipsis,
            maxLines =          1
        )
    }
}

/**
 * No modifier or tint is set, so Icon uses the ambient content colour and default size; any click
 * handling comes from the caller.
 */
@Composable
fun GoBackIcon() {
    Icon(
        painter =               painterResource(R.drawable.ms_arrow_back),
        contentDescription =    stringResource(R.string.ContentDescriptionGoBack)
    )
}

// Empty actions slot of the CenterAlignedTopAppBar.
@Composable
fun RowScope.CenterAlignedTopAppBarActions() {

}
