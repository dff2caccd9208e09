/*
 * Scans QR codes from the back camera with CameraX and ML Kit, and turns an accepted code into
 * either a confirmation screen or an open-URL prompt. A subclass calls prepareScanner once its
 * views are bound. That call creates the scanner, requests camera permission if needed and then
 * calls startCamera, whose provider observer calls bindUseCases to attach a preview and a frame
 * analyzer to the activity lifecycle. Each frame goes through processImageProxy, which keeps only
 * codes that cover the centre of the image, and then decodeBarcodeData, which parses the scan
 * path. The recognizeBarcodes flag opens two seconds after startCamera and closes when a code is
 * accepted or a URL dialog is shown, while lastScannedBarcode suppresses repeats for three
 * seconds.
 */
package com.telrerix.eventsential.activity.events.qrscanning

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.util.Patterns
import android.view.ScaleGestureDetector
import android.view.Surface
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.ZoomState
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.dialog.MultiButtonDialogFragment
import com.telrerix.eventsential.dialog.MultiButtonDialogFragmentListener
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.QRScanViewModel
import java.io.File
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.regex.Pattern
import kotlin.math.roundToInt
import timber.log.Timber

open class BarcodeScannerActivity : BaseActivity() {

    protected var previewUseCase: Preview? = null
    private var analysisUseCase: ImageAnalysis? = null
    private var cameraSelector: CameraSelector? = null
    protected var cameraProvider: ProcessCameraProvider? = null
    protected var barcodeScanner: BarcodeScanner? = null
    protected lateinit var viewFinder: PreviewView
    protected lateinit var viewFinderFrame: ImageView
    protected lateinit var cameraExecutor: ExecutorService
    protected lateinit var toastMessage: TextView
    private var fileOutputDirectory: File? = null
    protected lateinit var noPermissions: ViewGroup
    protected lateinit var noPermissionsButton: Button
    protected lateinit var cameraError: ViewGroup
    protected lateinit var cameraErrorButton: Button
    /**
     * Main-thread handlers: startHandler opens recognizeBarcodes after warm-up, finishHandler runs
     * the delayed finish after a code is accepted, and clearLastScannedHandler forgets the last
     * code after three seconds.
     */
    protected var startHandler = Handler(Looper.getMainLooper())
    private val finishHandler = Handler(Looper.getMainLooper())
    private val clearLastScannedHandler = Handler(Looper.getMainLooper())
    /**
     * Gate read by the ML Kit success listener; while false, every detected code in a frame is
     * dropped. It starts false so frames from a camera that is still starting are ignored.
     */
    protected var recognizeBarcodes = false
    private var hideMessageTimer: CountDownTimer? = null
    /**
     * Milliseconds a message from showMessage stays visible; it is used as both the total and the
     * tick interval, so only onFinish matters.
     */
    private val hideMessageTimeout = 1500L
    /**
     * Compared case-insensitively with participant IDs and registrant hashes in decodeBarcodeData
     * so a user's own code is refused; when null, that check is skipped.
     */
    protected var myUserId: String? = null
    protected var myEmailHash: String? = null

    /**
     * Must run after the view fields are assigned, since startCamera shows and hides them. Only
     * the QR format is requested, so ML Kit reports no other barcode types. cameraExecutor is
     * assigned at the end and is read by bindUseCases when it builds the analyzer.
     */
    @ExperimentalGetImage
    protected fun prepareScanner() {
        //Specify desired barcode formats
        val options = BarcodeScannerOptions.Builder()
          .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
          .build()

        barcodeScanner = BarcodeScanning.getClient(options)

        // Request camera permissions
        if (allPermissionsGranted()) {
            // Without permission, the camera starts later from onRequestPermissionsResult or from
            // the retry button set up in showNoPermissions.
            startCamera()
        } else {
            ActivityCompat.requestPermissions(
              this, REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS)
        }

        // Setup for camera capture
        fileOutputDirectory = getOutputDirectory()
        cameraExecutor = Executors.newSingleThreadExecutor()
    }

    @Suppress("DEPRECATION")
    private fun startCamera() {
        noPermissions.hide()
        cameraError.hide()
        viewFinder.show()
        viewFinderFrame.show()

        try {
            cameraSelector = CameraSelector.Builder()
              .requireLensFacing(CameraSelector.LENS_FACING_BACK)
              .build()

            // The provider comes from LiveData on an AndroidViewModel, which outlives
            // configuration changes; the observer rebinds each time a provider is delivered.
            ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application))
              .get(QRScanViewModel::class.java)
              .processCameraProvider
              .observe(this, androidx.lifecycle.Observer<ProcessCameraProvider> { provider ->
                  cameraProvider = provider
                  bindUseCases()
              })

            //Give the camera time to start before processing images
            startHandler.postDelayed({
                recognizeBarcodes = true
            }, 2000)
        } catch (e: java.lang.Exception) {
            Timber.e(e, "Exception caught in startCamera()")
            showCameraError()
        }

    }

    /**
     * Returns quietly until both the provider and the scanner exist. Configuration and binding sit
     * in separate try blocks, and a failure in either switches the screen to the camera error
     * panel.
     */
    @Suppress("DEPRECATION", "UNUSED_ANONYMOUS_PARAMETER")
    @ExperimentalGetImage
    protected fun bindUseCases() {
        val cameraProvider = cameraProvider ?: return
        if (barcodeScanner == null) return

        // Both use cases take the display rotation, falling back to ROTATION_0 when the view is
        // not yet attached to a display. KEEP_ONLY_LATEST drops frames that arrive while one is
        // still being analyzed, so detection always sees the newest image.
        try {
            // Any earlier preview and analysis are unbound because the provider observer can call
            // this again with a new provider.
            previewUseCase?.let {
                cameraProvider.unbind(it)
            }
            analysisUseCase?.let {
                cameraProvider.unbind(it)
            }

            //Preview use case
            previewUseCase = Preview
              .Builder()
              .setTargetRotation(viewFinder.display?.rotation ?: Surface.ROTATION_0)
              .build()
              .apply { setSurfaceProvider(viewFinder.surfaceProvider) }

            //Scan use case
            analysisUseCase = ImageAnalysis
              .Builder()
              .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
              .setTargetRotation(viewFinder.display?.rotation ?: Surface.ROTATION_0)
              .build()
              .apply { setAnalyzer(cameraExecutor) { imageProxy ->
                  processImageProxy(barcodeScanner!!, imageProxy)
              }}
        } catch (ex: Exception) {
            Timber.e(ex, "Failed to configure camera use cases")
            showCameraError()
        }

        // cameraSelector is non-null here because startCamera builds it before registering the
        // observer that leads to this call.
        try {
            //Bind to lifecycle
            val camera = cameraProvider.bindToLifecycle(
              this,
              cameraSelector!!,
              previewUseCase,
              analysisUseCase,
            )

            //Setup zooming and pinch to zoom
            camera.cameraInfo.zoomState.observe(this, object : androidx.lifecycle.Observer<ZoomState> {
                // A ratio below the minimum, for example one pushed there by the pinch handler, is
                // reset to minZoomRatio.
                override fun onChanged(value: ZoomState) {
                    //Keep the zoom ratio within the range the camera supports
                    if (value.zoomRatio < value.minZoomRatio) {
                        camera.cameraControl.setZoomRatio(value.minZoomRatio)
                    }
                }
            })
            val listener = object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                override fun onScale(detector: ScaleGestureDetector): Boolean {
                    // Pinch zoom scales the current ratio by the gesture factor, so 2.0 with a
                    // factor of 1.1 requests 2.2; with no zoom state yet, 1.0 is the base.
                    val currentZoomRatio = camera.cameraInfo.zoomState.value?.zoomRatio ?: 1f
                    camera.cameraControl.setZoomRatio(currentZoomRatio * detector.scaleFactor)
                    return true
                }
            }
            val scaleGestureDetector = ScaleGestureDetector(this, listener)
            // Every touch is fed to the scale detector and consumed; performClick keeps the view's
            // click handling for accessibility.
            viewFinder.setOnTouchListener { view, event ->
                scaleGestureDetector.onTouchEvent(event)
                view.performClick()
                return@setOnTouchListener true
            }
        } catch (exc: Exception) {
            Timber.e(exc, "Failed to start camera")
            showCameraError()
        }
    }

    /**
     * Raw value of the most recently decoded code, set on every decode attempt and cleared three
     * seconds later, so the same code seen in consecutive frames is handled once.
     */
    private var lastScannedBarcode: String? = null

    /**
     * Runs on cameraExecutor, while the Task listeners below run on the main thread by default.
     * Frames whose proxy has no media image are skipped. Closing the proxy once detection
     * completes lets CameraX deliver the next frame.
     */
    @ExperimentalGetImage
    private fun processImageProxy(barcodeScanner: BarcodeScanner, imageProxy: ImageProxy) {
        val inputImage =
          InputImage.fromMediaImage(imageProxy.image ?: return, imageProxy.imageInfo.rotationDegrees)

        barcodeScanner.process(inputImage)
          .addOnSuccessListener { barcodes ->

            //Figure out the rectangle within the full image that corresponds to our viewFinder frame
            val finderTop = (inputImage.height * 0.45).roundToInt()
            // The accepted region is the middle tenth of each dimension: for a 1280x720 image it
            // is left 576, top 324, right 704, bottom 396. A code counts only if its bounding box
            // contains that whole rectangle, so it must cover the centre of the frame.
            val finderLeft = (inputImage.width * 0.45).roundToInt()
            val finderBottom = (inputImage.height * 0.55).roundToInt()
            val finderRight = (inputImage.width * 0.55).roundToInt()
            val finderRect = Rect(finderLeft, finderTop, finderRight, finderBottom)

            // Once a code is accepted the gate closes, and the next iteration's check leaves the
            // whole listener, so at most one code per frame is finished.
            barcodes.forEach { barcode ->
                //If we're not waiting to process any more barcodes, then ignore any other barcodes
                if (!recognizeBarcodes) return@addOnSuccessListener

                //If barcode has no data, ignore it
                val barcodeData = barcode.rawValue
                if (barcodeData.isNullOrBlank()) return@forEach

                val barcodeBounds = barcode.boundingBox
                //If the barcode is outside of the viewFinder frame, then ignore it
                if (barcodeBounds == null || !barcodeBounds.contains(finderRect)) return@forEach

                // Null covers repeats, self-scans, unrecognized data and parse failures;
                // decodeBarcodeData has already shown any message.
                val decoded = decodeBarcodeData(barcodeData) ?: return@forEach

                //Check for external URL to open
                val url = decoded.externalUrl
                // URL-only results open a confirmation dialog instead of finishing.
                if (!url.isNullOrBlank()) {
                    showOpenURLPrompt(url)
                    return@forEach
                }

                //If code doesn't match the currently selected event, show error message and continue processing (don't reject the code yet in case there's something else in the image we can otherwise read)
                val selectedEvent = EFApp.instance.selectedEvent ?: return@forEach
                // A null selected event drops the code. A numeric eventId that differs from the
                // selected event's id shows an error and moves on to the next code; a blank
                // eventId skips the check.
                val eventId = decoded.eventId
                if (!eventId.isNullOrBlank()) {
                    try {
                        eventId.toLong().let { eventIdLong ->
                            //A missing selectedEvent.id also counts as a mismatch
                            if (eventIdLong != selectedEvent.id) {
                                val errorMsg = getString(R.string.QRScanFailedDifferentEventMessage)
                                showMessage(errorMsg)
                                return@forEach
                            }
                        }
                    } catch (e: Exception) {
                        // A non-numeric eventId is only logged, and the code is still accepted
                        // below.
                        Timber.e(e, "Failed to convert eventId from barcode to Long")
                    }
                }

                //Stop looking for new codes and stop camera
                recognizeBarcodes = false

                //Give feedback and finalize processing
                doVibrate()
                // The one-second delay lets the vibration be felt before the camera is unbound and
                // the next screen starts.
                finishHandler.postDelayed({
                    disableScanner()

                    //Process the code
                    finishProcessing(decoded)
                }, 1000)
            }
        }
          .addOnFailureListener { e ->
              Timber.e(e)
          }
          .addOnCompleteListener { imageProxy.close() }
    }

    /**
     * Expects a URL-encoded path with a scan segment, then a kind, a person ID, a label and an
     * eventId query. For example, host/scan/participant/abc?label=A+B&eventId=42 decodes and
     * splits on runs of slashes into kind participant, id abc, label A B and eventId 42. eventId
     * takes everything after &eventId=, including any later parameters.
     */
    private fun decodeBarcodeData(data: String) : BarcodeResult? {
        try {
            // The finally block records data even when this returns early, and each call posts its
            // own clear, so the earliest pending clear resets the field three seconds after it was
            // posted.
            if (lastScannedBarcode != null && data == lastScannedBarcode) {
                //Prevent re-scanning the same code twice in a row
                return null
            }

            //Find out who we're conferencing with and what event
            try {
                val decoded = URLDecoder.decode(data, "UTF-8")
                val splitter = Pattern.compile("/+")
                val split = decoded.split(splitter)
                val apiPathDivider = split.indexOf("scan")
                // No scan segment means the data is not an app code; text matching Android's web
                // URL pattern, checked on the raw rather than the decoded string, becomes a
                // URL-only result.
                if (apiPathDivider == -1) {
                    //Check if this is a plain URL that can be opened
                    if (Patterns.WEB_URL.matcher(data).matches()) {
                        return BarcodeResult(null, null, null, null, data)
                    }

                    Timber.e("Unrecognized QR code data: $decoded")
                    val msg = getString(R.string.QRScanConfirmErrorNotRecognized)
                    showMessage(msg)
                    return null
                }

                // If scan is the last segment this index is out of range, and the catch below
                // returns null. The ID is cut off from the query at the first question mark.
                val kind = split[apiPathDivider + 1]
                val afterKind = decoded.substringAfter("/$kind/")
                val personId = afterKind.substringBefore("?")
                // The label is read only when it directly follows the question mark, and it ends
                // at the next ampersand; without it the label is empty.
                val personLabel = decoded.substringAfter("?label=", "").replace("+", " ").substringBefore("&")
                val eventId = decoded.substringAfter("&eventId=", "")

                Timber.v("Barcode type: $kind / ID: $personId / Label: $personLabel / Event ID : $eventId")

                //If it's one of our own barcodes, then show error message and don't process the code yet
                if (kind == "participant" && myUserId != null && personId.equals(myUserId, true)) {
                    Timber.e("Scanned user ID of $personId matches user ID $myUserId")
                    val msg = getString(R.string.QRScanConfirmErrorScanningSelf)
                    showMessage(msg)
                    return null
                }

                // Registrant codes carry an email hash, so they are compared with myEmailHash
                // instead of myUserId.
                if (kind == "registrant" && myEmailHash != null && personId.equals(myEmailHash, true)) {
                    Timber.e("Scanned email hash of $personId matches user's email hash $myEmailHash")
                    val msg = getString(R.string.QRScanConfirmErrorScanningSelf)
                    showMessage(msg)
                    return null
                }

                return BarcodeResult(kind, personId, personLabel, eventId)
            } catch (nfe: java.lang.Exception) {
              Timber.e(nfe, "Exception caught while attempting to parse barcode data")
              return null
            }
        } finally {
            //Set this last data to prevent report duplicates
            lastScannedBarcode = data
            //Give it a few seconds to clear up any duplicates due to processing time
            clearLastScannedHandler.postDelayed({
                lastScannedBarcode = null
            }, 3000)
        }
    }

    /**
     * Parsed scan target: type, id, label and eventId come from the scan path, while externalUrl
     * is set only for plain web URLs, which leave the other fields null.
     */
    data class BarcodeResult (
        val type: String?,
        val id: String?,
        val label: String?,
        val eventId: String?,
        val externalUrl: String? = null,
    )

    /**
     * Unbinding every use case stops both preview and analysis; subclasses can override this to
     * stop scanning differently.
     */
    protected open fun disableScanner() {
        cameraProvider?.unbindAll()
    }

    /**
     * Each call cancels the pending hide timer and starts a new one, so the latest message stays
     * up for the full 1.5 seconds.
     */
    protected fun showMessage(msg: String) {
        toastMessage.showText(msg)
        hideMessageTimer?.cancel()
        hideMessageTimer = HideMessageTimer(hideMessageTimeout, hideMessageTimeout)
        hideMessageTimer?.start()
    }

    private inner class HideMessageTimer(timeout: Long, interval: Long) : CountDownTimer(timeout, interval) {

        override fun onTick(millisUntilFinished: Long) {
            // Do nothing
        }

        /**
         * Runs once the single 1.5-second countdown ends and hides whatever message is showing.
         */
        override fun onFinish() {
            toastMessage.hide()
        }
    }

    /**
     * Closes the gate while the dialog is open. Both dialog buttons reopen it, and an invalid URL
     * reopens it at once.
     */
    private fun showOpenURLPrompt(url: String) {
        recognizeBarcodes = false
        if (!Patterns.WEB_URL.matcher(url).matches()) {
            recognizeBarcodes = true
            return
        }

        val fragment = MultiButtonDialogFragment.newInstance()
        val args = Bundle()
        args.putInt("iconId", 0)
        args.putString("title", getString(R.string.QRScanURLDetectedTitle))
        args.putString("message", getString(R.string.QRScanURLDetectedMessage))
        args.putString("yesButtonText", getString(R.string.QRScanURLDetectedYesButton))
        args.putString("noButtonText", getString(R.string.Cancel))
        fragment.arguments = args
        fragment.setListener(object : MultiButtonDialogFragmentListener {
            override fun onPositiveActionSelected() {
                try {
                    // The dialog is looked up by the same tag passed to show below.
                    val fm = supportFragmentManager.findFragmentByTag("YesNoDialogFragment") as MultiButtonDialogFragment?
                    fm?.dismiss()
                } catch (e: Exception) {
                    Timber.w("Could not close dialog fragment")
                }
                try {
                    // ACTION_VIEW leaves the choice of app to the system; a failure, such as no
                    // app able to handle it, is logged and scanning resumes.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: Exception) {
                    Timber.e(e, "Failed to open URL: $url")
                }
                recognizeBarcodes = true
            }
            override fun onNegativeActionSelected() {
                try {
                    val fm = supportFragmentManager.findFragmentByTag("YesNoDialogFragment") as MultiButtonDialogFragment?
                    fm?.dismiss()
                } catch (e: Exception) {
                    Timber.w("Could not close dialog fragment")
                }
                recognizeBarcodes = true
            }
            override fun onNeutralActionSelected() {
                //Not used
            }
        })

        fragment.show(supportFragmentManager, "YesNoDialogFragment")
    }

    /**
     * Codes with a type go to QRScanConfirmActivity with the four fields as extras; any result
     * reaching here without a type just closes the screen.
     */
    protected open fun finishProcessing(code: BarcodeResult) {
        if (!code.type.isNullOrBlank()) {
            val intent = Intent(this, QRScanConfirmActivity::class.java)
            intent.putExtra("type", code.type)
            intent.putExtra("id", code.id)
            intent.putExtra("label", code.label)
            intent.putExtra("eventId", code.eventId)
            startActivity(intent)
            finish()
        } else {
            finish()
        }
    }

    private fun doVibrate() {
        // API 31 and later get the default vibrator from VibratorManager; older versions use the
        // deprecated vibrator service.
        val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager = getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        // A single 100 ms pulse at the device's default strength.
        val vibrationEffect = VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE)
        vibrator.vibrate(vibrationEffect)
    }

    /**
     * True only when every entry of REQUIRED_PERMISSIONS is granted, checked against baseContext.
     */
    private fun allPermissionsGranted() = REQUIRED_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(baseContext, it) == PackageManager.PERMISSION_GRANTED
    }

    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // Only the first result is checked, which covers the single camera permission; an
            // empty result, as when the request is interrupted, counts as denied.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera()
            } else {
                showNoPermissions()
            }
        }
    }

    /**
     * Swaps the camera views for the permission panel. Its button starts the camera if permission
     * was granted in the meantime, for example in system settings, and otherwise asks again.
     */
    private fun showNoPermissions() {
        viewFinder.hide()
        viewFinderFrame.hide()
        cameraError.hide()
        noPermissions.show()
        noPermissionsButton.setOnClickListener {
            if (allPermissionsGranted()) {
                startCamera()
            } else {
                ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS)
            }
        }
    }

    /**
     * The retry button reruns startCamera, which restores the camera views and requests the
     * provider again.
     */
    private fun showCameraError() {
        noPermissions.hide()
        viewFinder.hide()
        viewFinderFrame.hide()
        cameraError.show()
        cameraErrorButton.setOnClickListener {
            startCamera()
        }
    }

    /**
     * Uses an app-named folder in the first external media directory, creating it if needed, and
     * falls back to internal filesDir when there is no such directory or the folder could not be
     * created.
     */
    private fun getOutputDirectory(): File {
        val mediaDir = externalMediaDirs.firstOrNull()?.let {
            File(it, resources.getString(R.string.app_name)).apply { mkdirs() } }
        return if (mediaDir != null && mediaDir.exists()) mediaDir else filesDir
    }

    companion object {
        /**
         * Matched in onRequestPermissionsResult to pick out this activity's camera request.
         */
        private const val REQUEST_CODE_PERMISSIONS = 10
        private val REQUIRED_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
    }
}
