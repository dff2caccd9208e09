/*
 * Image attachment choice whose MIME type defaults to image/jpeg, with an optional bitmap held as
 * a video thumbnail.
 */
package com.telrerix.eventsential.model.hl

import android.graphics.Bitmap
import android.net.Uri

class ThriveImageAttachmentChoice(
    contentUri: Uri,
    mimeType: String = "image/jpeg",
    fileName: String,
    val videoThumbnail: Bitmap?
) : ThriveAttachmentChoice(contentUri, mimeType, fileName)
