/*
 * Exposes the CameraX ProcessCameraProvider as LiveData. The first read of the property starts the
 * asynchronous provider lookup, and later reads reuse the same LiveData. As a ViewModel, it keeps
 * the LiveData across configuration changes.
 */
package com.telrerix.eventsential.util

import android.app.Application
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.ExecutionException
import timber.log.Timber

class QRScanViewModel(application: Application) : AndroidViewModel(application) {
    private var cameraProviderLiveData: MutableLiveData<ProcessCameraProvider>? = null

    val processCameraProvider: LiveData<ProcessCameraProvider>
        get() {
            if (cameraProviderLiveData == null) {
                cameraProviderLiveData = MutableLiveData()
                val cameraProviderFuture = ProcessCameraProvider.getInstance(getApplication())
                // The listener runs on the main executor, which is required because LiveData.value
                // may only be set on the main thread.
                cameraProviderFuture.addListener({
                    try {
                        cameraProviderLiveData!!.value = cameraProviderFuture.get()
                    } catch (e: ExecutionException) {
                        // On failure the LiveData never receives a value, so observers are never
                        // called.
                        Timber.e(e, "Unhandled exception")
                    } catch (e: InterruptedException) {
                        Timber.e(e, "Unhandled exception")
                    }
                }, ContextCompat.getMainExecutor(getApplication()))
            }
            return cameraProviderLiveData!!
        }
}
