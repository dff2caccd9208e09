package com.telrerix.eventsential.model.hl

import android.net.Uri

/**
 * A file or image picked on the device, to be uploaded to a community library.
 */
open class ThriveAttachmentChoice(
    val contentUri: Uri,
    val mimeType: String,
    val fileName: String
)
