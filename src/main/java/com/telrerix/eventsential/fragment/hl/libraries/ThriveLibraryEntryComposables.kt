/*
 * Provides stateless pieces for a library-entry header: a label row with a library-tinted icon
 * beside one line of bold text, and a back-arrow icon. Both read localized strings and drawables
 * during composition.
 */
package com.telrerix.eventsential.fragment.hl.libraries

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
 * Icon and text for the label of a Thrive Library entry item.
 */
@Composable
fun ThriveLibraryEntryLabel() {
    // Height IntrinsicSize.Max lets Alignment.CenterVertically center the 18dp-wide icon against
    // the text line.
    Row(
        modifier =          Modifier.height(IntrinsicSize.Max),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment =     Alignment.CenterVertically
    ) {
        // The content_library tint marks this as a library entry rather than another item type.
        Icon(
            painter =               painterResource(R.drawable.thrive_type_library),
            contentDescription =    stringResource(R.string.ThriveItemTypeLibraryEntry),
            modifier =              Modifier.width(18.dp),
            tint =                  ThriveColors.content_library
        )
        Spacer(
            Modifier.width(6.dp)
        )
        // Ellipsis with maxLines 1 keeps the label on a single line when a translation is long.
        Text(
            text =              stringResource(R.string.ThriveItemTypeLibraryEntry),
            color =             Color.Black,
            fontSize =          17.sp,
            fontWeight =        FontWeight.SemiBold,
            overflow =          TextOverflow.Ellipsis,
            maxLines =          1
        )
    }
}

/**
 * This has the same name and signature as GoBackIcon in the events package, so the import decides
 * which one a caller gets.
 */
@Composable
fun GoBackIcon() {
    Icon(
        painter =               painterResource(R.drawable.ms_arrow_back),
        contentDescription =    stringResource(R.string.ContentDescriptionGoBack)
    )
}
