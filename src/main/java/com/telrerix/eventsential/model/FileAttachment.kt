package com.telrerix.eventsential.model

import android.net.Uri

/**
 * A file picked for sending with a help request: its extension, MIME type and local content URI.
 */
class FileAttachment(
    val extension: String?,
    val contentType: String?,
    val localContentUri: Uri
)
