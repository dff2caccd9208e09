/*
 * Lays out one invitation as a 56dp photo with a text column beside it. The text column puts the
 * new marker and host name on one line, then the title-and-company line and the message preview,
 * and each of those two appears only when it has text.
 */
package com.telrerix.eventsential.ui.compose.appts.listitem

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.model.appts.ApptTerminology
import com.telrerix.eventsential.model.appts.DisplayPerson
import com.telrerix.eventsential.ui.compose.component.PersonPhoto
import com.telrerix.eventsential.ui.compose.theme.ApptColors

/**
 * One received invitation: the host's photo, name, title and company, and the start of the host's
 * message; a new invitation is marked in the branding colour. The whole row opens it.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun ApptReceivedInvitation(
    host: DisplayPerson,
    message: String?,
    isNew: Boolean,
    onItemClicked: () -> Unit,
    terminology: ApptTerminology,
    brandingColor: Color
) {
    // Padding comes after clickable, so the 16dp margin is part of the tap area; Top alignment
    // keeps the photo level with the name when the text runs to several lines.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onItemClicked)
            .padding(16.dp),
        verticalAlignment = Alignment.Top
    ) {
        PersonPhoto(person = host, size = 56.dp, initialsTextSize = 24.sp)
        // weight(1f) gives the text column all the width left after the photo and its 16dp gap, so
        // long names and messages wrap or ellipsize instead of pushing past the row.
        Column(modifier = Modifier.padding(start = 16.dp).weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The marker comes before the name in the same row, with a 4dp gap after it.
                if (isNew) {
                    Text(
                        text = stringResource(R.string.ApptNewIndicator),
                        modifier = Modifier.padding(end = 4.dp),
                        color = brandingColor,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
                Text(text = host.uiName, color = ApptColors.primary, fontSize = 18.sp, fontWeight = FontWeight.Medium)
            }
            // A blank title-and-company is skipped entirely, so its 2dp top padding leaves no gap.
            if (host.uiTitleAndCompany.isNotBlank()) {
                Text(
                    text = host.uiTitleAndCompany,
                    modifier = Modifier.padding(top = 2.dp),
                    color = ApptColors.secondary,
                    fontSize = 14.sp
                )
            }
            // isNullOrBlank lets the compiler treat message as non-null inside this block; the
            // preview is cut to two lines with an ellipsis.
            if (!message.isNullOrBlank()) {
                Text(
                    text = message,
                    modifier = Modifier.padding(top = 8.dp),
                    color = ApptColors.tertiary,
                    fontSize = 14.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}
