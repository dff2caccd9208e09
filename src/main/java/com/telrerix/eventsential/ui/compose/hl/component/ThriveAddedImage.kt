/*
 * Shows an attached item as a 48dp square, rounded-corner, clickable thumbnail with a small tinted
 * close icon in its top-end corner. A supplied video thumbnail bitmap takes precedence; otherwise
 * Coil loads the content URI.
 */
package com.telrerix.eventsential.ui.compose.hl.component

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.telrerix.eventsential.R
import com.telrerix.eventsential.ui.compose.placeholders.placeholderPainter
import com.telrerix.eventsential.ui.compose.theme.ThriveColors

@Composable
fun ThriveAddedImage(
    contentUri: Uri,
    mimeType: String?,
    videoThumbnail: Bitmap?,
    onClicked: () -> Unit
) {
    Box(
        modifier = Modifier.size(48.dp)
    ) {
        // A non-null bitmap is shown instead of loading contentUri, so a video shows its extracted
        // frame. Both branches show placeholderPainter until loading finishes and crop to fill the
        // square.
        if (videoThumbnail != null) {
            AsyncImage(
                videoThumbnail,
                contentDescription = null,
                modifier = Modifier
                    .size(48.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .clickable { onClicked() },
                placeholder = placeholderPainter(),
                contentScale = ContentScale.Crop
            )
        } else {
            AsyncImage(
                contentUri,
                contentDescription = null,
                modifier = Modifier
                    .size(48.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .clickable { onClicked() },
                placeholder = placeholderPainter(),
                contentScale = ContentScale.Crop
            )
        }

        // The icon is drawn after the image, so it stacks on top. It has no click handler of its
        // own.
        val close = painterResource(R.drawable.ms_close)
        // With SrcAtop, only the icon's opaque pixels take the inverse primary color, so its shape
        // is kept.
        val colorFilter = ColorFilter.tint(
            ThriveColors.primary_inverse,
            blendMode = BlendMode.SrcAtop
        )
        // TopEnd alignment with 2dp padding keeps the 13dp icon inside the corner of the 48dp box.
        Image(
            close,
            contentDescription = null,
            colorFilter = colorFilter,
            modifier = Modifier
                .align(alignment = Alignment.TopEnd)
                .padding(2.dp)
                .size(13.dp)
        )
    }
}

/**
 * The preview passes Uri.EMPTY and a null thumbnail, so the contentUri branch runs.
 */
@Preview
@Composable
private fun Preview() {
    ThriveAddedImage(
        contentUri = Uri.EMPTY,
        mimeType = "image/jpeg",
        videoThumbnail = null,
        onClicked = {})
}
