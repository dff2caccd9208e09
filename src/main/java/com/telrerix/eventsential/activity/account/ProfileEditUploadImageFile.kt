/*
 * Uploads a chosen image with an HTTP PUT to the given URL, then passes the result to
 * updateUploadedImage on the main dispatcher. The body comes from the file path when one is given,
 * and otherwise from the content URI through the activity's content resolver, copied in 1024-byte
 * chunks. Each outcome, including exceptions, becomes a NetworkResponse. The connection is
 * disconnected before the result is delivered. The blocking I/O runs on whatever dispatcher the
 * caller uses.
 */
package com.telrerix.eventsential.activity.account

import android.net.Uri
import com.telrerix.eventsential.api.ef.FailureNetworkResponse
import com.telrerix.eventsential.api.ef.NetworkResponse
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

internal suspend fun uploadImageFile(
    activity: ProfileEditActivity,
    uploadUrl: String,
    mimeType: String?,
    imageFile: String?,
    imageUri: Uri?
) {
    var conn: HttpURLConnection? = null
    // Holds the HTTP status and stays 0 if the request fails before a response arrives.
    var sCode = 0

    val response: NetworkResponse<String> = try {
        conn = URL(uploadUrl).openConnection() as HttpURLConnection
        conn.doOutput = true
        conn.requestMethod = "PUT"
        conn.addRequestProperty("Expect", "100-Continue")
        conn.addRequestProperty("Content-Type", mimeType)

        // Set only when no body source can be opened; a non-null value takes precedence over the
        // HTTP status below.
        var ret: NetworkResponse<String>? = null

        if (imageFile != null) {
            val sourceFile = File(imageFile)
            if (sourceFile.exists()) {
                val size = sourceFile.length()
                val bis = BufferedInputStream(FileInputStream(sourceFile))
                try {
                    val bos = BufferedOutputStream(conn.outputStream)
                    val buf = ByteArray(1024)
                    var read = bis.read(buf)
                    // read returns -1 at end of stream, and the loop also stops on a 0-byte read.
                    while (read > 0) {
                        bos.write(buf, 0, read)
                        read = bis.read(buf)
                    }
                    bos.flush()
                    // Closing the output stream ends the request body before the status is read.
                    bos.close()
                } finally {
                    bis.close()
                }
            } else {
                Timber.e("UploadImageTask failed: file does not exist")
                ret = FailureNetworkResponse()
            }
        } else if (imageUri != null) {
            val input = activity.getContentResolver().openInputStream(imageUri)
            if (input == null) {
                // A null stream from the content resolver counts as a failure.
                ret = FailureNetworkResponse()
            } else {
                val bis = BufferedInputStream(input)
                try {
                    val bos = BufferedOutputStream(conn.outputStream)
                    val buf = ByteArray(1024)
                    var read = bis.read(buf)
                    while (read > 0) {
                        bos.write(buf, 0, read)
                        read = bis.read(buf)
                    }
                    bos.flush()
                    bos.close()
                } finally {
                    bis.close()
                }
            }
        }

        // This line is reached even when ret already holds a failure, so the request is still
        // sent, and ret then wins over the status. When both imageFile and imageUri are null, the
        // PUT goes out with no body written.
        sCode = conn.responseCode
        // For example, a 204 gives NetworkResponse(true, 204), and a 403 is logged and gives
        // FailureNetworkResponse(403).
        ret ?: if (sCode in 200..299) {
            NetworkResponse(true, sCode)
        } else {
            Timber.e("Received unknown status code ($sCode); request failed.")
            FailureNetworkResponse(sCode)
        }
    } catch (e: Exception) {
        Timber.e(e, "Error attempting to upload file to S3")
        // Any exception, such as a malformed URL or an I/O error, becomes a failure built without
        // a status code.
        FailureNetworkResponse()
    } finally {
        conn?.disconnect()
    }

    // The result is delivered on the main dispatcher only after the finally block has disconnected
    // the connection.
    withContext(Dispatchers.Main) {
        updateUploadedImage(activity, response, uploadUrl)
    }
}
