/*
 * Downloads a floorplan's map file into the app's files/maps directory on the IO dispatcher,
 * streaming it to disk, then hands the saved file to handleDownloadedMap on the main thread. A
 * missing id or URL, or any failure while downloading, is only logged and the handler is not
 * called.
 */
package com.telrerix.eventsential

import com.telrerix.eventsential.greendao.Floorplan
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL

suspend fun EFApp.parseEventUpdateData(fp: Floorplan) = withContext(Dispatchers.IO) {
    if (null == fp.id || null == fp.url) {
        Timber.e("Map ID or URL is invalid; unable to download map")
    } else {
        try {
            Timber.d("Attempting to download map file: " + fp.url)
            val dirBase = applicationContext.filesDir
            val mapDir = File(dirBase, "/maps")
            if (!mapDir.exists()) {
                mapDir.mkdirs()
            }
            // The name is the floorplan id, an underscore and the URL's last path segment: id 12
            // with a URL ending in /maps/hall.png gives 12_hall.png. A URL with no slash is used
            // whole, since lastIndexOf returns -1.
            val filename: String = "${fp.id}_" + fp.url!!.substring(fp.url!!.lastIndexOf('/') + 1, fp.url!!.length)
            val newMapFile = File(mapDir, filename)
            val url = URL(fp.url)
            val connection = url.openConnection()
            connection.connect()
            BufferedInputStream(connection.getInputStream()).use { inputStream ->
                FileOutputStream(newMapFile).use { outputStream ->
                    val mapData = ByteArray(1024)
                    var count = 0
                    while (inputStream.read(mapData).also { count = it } != -1) {
                        outputStream.write(mapData, 0, count)
                    }
                    outputStream.flush()
                }
            }
            Timber.d("Map file download completed!")

            withContext(Dispatchers.Main) {
                handleDownloadedMap(fp, newMapFile)
            }
        } catch (e: Exception) {
            Timber.e(e, "Unable to download map file [" + fp.url + "]")
        }
    }
}
