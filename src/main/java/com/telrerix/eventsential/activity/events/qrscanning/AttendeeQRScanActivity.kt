/*
 * Shows the scanner screen for attendees. It hands its inflated views to fields inherited from
 * BarcodeScannerActivity and then calls prepareScanner(). It builds a help text from the selected
 * event's enabled features. It also displays the user's own QR code, if the event provides one,
 * with a fullscreen view that can be tapped open and closed. The back callback is enabled only
 * while the fullscreen code is showing, and onDestroy shuts down the inherited camera executor.
 */
package com.telrerix.eventsential.activity.events.qrscanning

import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.makeInvisible
import com.telrerix.eventsential.util.Extensions.show
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.MenuItem
import androidx.core.view.ViewCompat
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.databinding.ActivityAttendeeQrScanBinding
import com.telrerix.eventsential.util.EventTerminologyHelper
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Tools
import timber.log.Timber

class AttendeeQRScanActivity : BarcodeScannerActivity() {

    private lateinit var binding: ActivityAttendeeQrScanBinding

    /**
     * Back presses only close the fullscreen QR code and turn the callback off again, because the
     * callback is enabled only while that view is showing.
     */
    override fun onBackButtonPressed() {
        binding.fullscreenQrCodeContainer.hide()
        backButtonCallback.isEnabled = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAttendeeQrScanBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setUpInsets(
            binding.root , binding.statusBarInset, binding.navBarInset, brandingColor
        )

        // These inherited fields are assigned before prepareScanner() runs at the end of onCreate.
        noPermissions = binding.noPermissions
        noPermissionsButton = binding.noPermissionsButton
        cameraError = binding.cameraError
        cameraErrorButton = binding.cameraErrorButton
        viewFinder = binding.viewFinder
        viewFinderFrame = binding.viewFinderFrame
        toastMessage = binding.message

        ViewCompat.setBackgroundTintList(binding.noPermissionsButton , ColorStateList.valueOf(brandingColor))

        setUpActionBar(binding.toolbar.toolbar , brandingColor, false)

        // Set the help text based on the enabled QR scanning features
        EFApp.instance.selectedEvent?.also { selectedEvent ->
            var helpText = ""

            // Comparing with == true treats a null flag the same as false.
            if (selectedEvent.hasBusinessCards == true) {
                helpText += getString(R.string.QRScanFeatureBusinessCards)
            }

            // A null value or "None" in any letter case turns the feature off; any other string
            // turns it on.
            if (selectedEvent.hasSessionCheckin != null && !selectedEvent.hasSessionCheckin.equals("None" , true)) {
                // A newline is added only between features, so business cards plus lead generation
                // give two lines with no blank line between them.
                if (!helpText.isBlank()) {
                    helpText += "\n"
                }

                // The "[Session]" placeholder is replaced with the event's singular term for a
                // session.
                helpText += getString(R.string.QRScanFeatureSessionCheckins).replace(

                    "[Session]",

                    EventTerminologyHelper.getSessionName(
                    this@AttendeeQRScanActivity ,
                    EventTerminologyHelper.TerminologyStyle.SINGULAR
                ))
            }

            if (selectedEvent.hasLeadGeneration != null && !selectedEvent.hasLeadGeneration.equals("None" , true)) {
                if (!helpText.isBlank()) {
                    helpText += "\n"
                }

                helpText += getString(R.string.QRScanFeatureExhibitorCheckins).replace(

                    "[Exhibitor]" ,

                    EventTerminologyHelper.getExhibitorName(
                    this@AttendeeQRScanActivity ,
                    EventTerminologyHelper.TerminologyStyle.SINGULAR
                ))
            }

            // With no feature enabled the help becomes empty; with no selected event this block is
            // skipped and the help is left unchanged.
            binding.help.text = helpText
        }

        // Generate the attendee QR code, if there is one
        val userBarcodePayload = EFApp.instance.selectedEvent?.userBarcodePayload

        // A null or blank payload hides the QR code and adds no click listeners, so the fullscreen
        // view cannot be opened.
        if (!userBarcodePayload.isNullOrBlank()) {
            // The same bitmap fills both the small image and the fullscreen image.
            val qrCodeBitmap = Tools.generateQRCodeBitmap(userBarcodePayload)

            binding.qrCode.setImageBitmap(qrCodeBitmap)
            binding.fullscreenQrCode.setImageBitmap(qrCodeBitmap)

            // Tapping the small code opens the fullscreen view; tapping it or pressing back closes
            // it again.
            binding.qrCodeContainer.setOnClickListener {
                binding.fullscreenQrCodeContainer.show()
                backButtonCallback.isEnabled = true
            }

            binding.fullscreenQrCode.setOnClickListener {
                binding.fullscreenQrCodeContainer.hide()
                backButtonCallback.isEnabled = false
            }
        } else {
            binding.qrCode.makeInvisible()
        }

        // Called last, after the view fields above are assigned.
        prepareScanner()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Shut down the camera executor
        try {
            // Errors during shutdown are only logged, so onDestroy never throws from here.
            cameraExecutor.shutdown()
        }
        catch (ex: Exception) {
            Timber.e(ex, "Exception caught when attempting to shut down the camera executor")
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button finishes the screen directly, even while the fullscreen code is showing.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }
}
