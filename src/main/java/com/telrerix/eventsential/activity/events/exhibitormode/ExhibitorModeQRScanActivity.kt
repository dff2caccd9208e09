/*
 * Lets an exhibitor representative scan attendee QR codes as leads, lists the three most recent
 * leads or pending scans, and can show the user's own event QR code full screen. onCreate works
 * out the exhibitor from the intent extras or from the event's exhibitor representation JSON, and
 * closes the screen if none is found. The scan toggle turns on and off the camera scanning
 * inherited from BarcodeScannerActivity, which reports each decoded code through finishProcessing.
 * Participant and registrant codes are stored locally as ContactlessInteraction rows and then sent
 * in the background; other code types go to QRScanConfirmActivity. The recent-leads panel is
 * rebuilt on resume, after each send, and when a matching leads-updated broadcast arrives while
 * the receiver is registered between onResume and onPause.
 */
package com.telrerix.eventsential.activity.events.exhibitormode

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.events.qrscanning.BarcodeScannerActivity
import com.telrerix.eventsential.activity.events.qrscanning.QRScanConfirmActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.databinding.ActivityExhibitorModeQrScanBinding
import com.telrerix.eventsential.greendao.ContactlessInteraction
import com.telrerix.eventsential.greendao.dao.ContactlessInteractionDao
import com.telrerix.eventsential.greendao.dao.ExhibitorLeadDao
import com.telrerix.eventsential.model.ExhibitorLeadScanListItem
import com.telrerix.eventsential.util.EventTerminologyHelper
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.makeInvisible
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Extensions.toggleVisibility
import com.telrerix.eventsential.util.Tools
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import timber.log.Timber
import java.text.DateFormat
import java.util.Date
import java.util.UUID

/**
 * The base class does the camera and barcode work; this subclass hands it its views and reacts to
 * the decoded results.
 */
class ExhibitorModeQRScanActivity : BarcodeScannerActivity() {

    private lateinit var binding: ActivityExhibitorModeQrScanBinding
    /**
     * Zero means no exhibitor was resolved, and onCreate finishes the activity if it is still zero
     * after both lookups.
     */
    private var exhibitorId: Long = 0
    private var exhibitorName = ""

    /**
     * A single receiver instance, registered in onResume and unregistered in onPause, so it only
     * refreshes the list while the screen is in the foreground.
     */
    private val receiver: LeadsReceiver = LeadsReceiver()
    /**
     * Tracks the toggle button state: enableScanner sets it to true, and disableScanner and
     * showError set it to false.
     */
    private var isScannerActive = false
    /**
     * Holds the delayed unbindCamera posted by disableScanner; enableScanner clears it, so
     * restarting within the delay keeps the camera bound.
     */
    private var timeoutHandler = Handler(Looper.getMainLooper())

    /**
     * Tints passed to Tools.configureContactlessInteractionStatusIcon for pending rows;
     * errorIconColor is replaced with the SystemRed resource in onCreate.
     */
    private var pendingIconColor = Color.LTGRAY
    private var successIconColor = Color.BLACK
    private var errorIconColor = Color.RED

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityExhibitorModeQrScanBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The view assignments below fill fields inherited from BarcodeScannerActivity, which the
        // base class uses for permission, error, preview and message views.
        setUpInsets(binding.root, binding.statusBarInset, binding.navBarInset, brandingColor)
        noPermissions = binding.noPermissions
        noPermissionsButton = binding.noPermissionsButton
        cameraError = binding.cameraError
        cameraErrorButton = binding.cameraErrorButton
        viewFinder = binding.viewFinder
        viewFinderFrame = binding.viewFinderFrame
        toastMessage = binding.message

        ViewCompat.setBackgroundTintList(binding.noPermissionsButton, ColorStateList.valueOf(brandingColor))
        ViewCompat.setBackgroundTintList(binding.scanToggle, ColorStateList.valueOf(brandingColor))

        errorIconColor = ContextCompat.getColor(this, R.color.SystemRed)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        if (toolbar != null) {
            setUpActionBar(toolbar, brandingColor, false)
        }

        // With no selected event there is nothing to record leads against; the return stops the
        // rest of setup running after finish().
        val event = EFApp.instance.selectedEvent

        if (event == null) {
            toast(R.string.ExhibitorRepresentativeStatusRequired, Toast.LENGTH_LONG)
            finish()
            return
        }

        // Missing extras give 0 and an empty name, which triggers the fallback lookup below.
        exhibitorId = intent.getLongExtra("ExhibitorID", 0)
        exhibitorName = intent.getStringExtra("Name") ?: ""

        // A parse failure is logged and treated the same as having no representation object.
        val representation = if (event.exhibitorRepresentation != null) try {
            JSONObject(event.exhibitorRepresentation)
        } catch (e: java.lang.Exception) {
            Timber.e(e, "Failed to parse exhibitor representation object")
            null
        } else {
            null
        }

        // && binds tighter than ||, so the fallback applies when lead generation is "All", or
        // "Selected" with hasLeadGeneration true in the JSON. When it applies, it overwrites both
        // the id and the name, even if the intent supplied one of them.
        if ((exhibitorId == 0L || exhibitorName.isBlank()) && representation != null &&
            (event.hasLeadGeneration == "All" || event.hasLeadGeneration == "Selected" && representation.optBoolean("hasLeadGeneration"))) {
            exhibitorId = representation.optLong("exhibitorID")
            exhibitorName = representation.optString("exhibitorName")
        }

        // Neither the extras nor the representation JSON produced an id, so the screen cannot
        // attribute scans to an exhibitor.
        if (exhibitorId == 0L) {
            Timber.e("Failed to locate exhibitor representation information for this user")
            toast(R.string.ExhibitorRepresentativeStatusRequired, Toast.LENGTH_LONG)
            finish()
            return
        }

        // A null profile leaves both inherited identity fields null.
        val profile = EFAccountManager.getMyProfile(this)

        myUserId = profile?.id
        myEmailHash = profile?.emailHash

        var label = ""

        // The named template replaces "[name]"; without a name, "[exhibitor]" is filled with the
        // event's singular term for an exhibitor.
        if (exhibitorName.isNotBlank()) {
            label = getString(R.string.ExhibitorRepresentative)
            label = label.replace("[name]", exhibitorName)
        } else {
            label = getString(R.string.ExhibitorRepresentativeDefault)
            label = label.replace("[exhibitor]", EventTerminologyHelper.getExhibitorName(this, EventTerminologyHelper.TerminologyStyle.SINGULAR))
        }

        binding.exhibitorName.showText(label)
        binding.exhibitorName.setTextColor(brandingColor)
        binding.exhibitorIcon.imageTintList = ColorStateList.valueOf(brandingColor)

        binding.recentLead1.disclosure.setColorFilter(brandingColor)
        binding.recentLead2.disclosure.setColorFilter(brandingColor)
        binding.recentLead3.disclosure.setColorFilter(brandingColor)

        // Shared by all three recent-lead rows; it reads the tags written by updateRecentLeads.
        // "Lead" rows carry a Long lead id and "Pending" rows a String interaction id. A missing
        // tag, or a tag of the wrong type, gives null through as?, and any other type value does
        // nothing.
        val listener = View.OnClickListener { view ->
            val type = view.getTag(R.id.itemType) as? String

            when (type) {
                "Lead" -> {
                    val id = view.getTag(R.id.itemId) as? Long
                    openLeadDetail("Lead", id, null)
                }
                "Pending" -> {
                    val id = view.getTag(R.id.itemId) as? String
                    openLeadDetail("Pending", null, id)
                }
            }
        }

        binding.recentLead1.container.setOnClickListener(listener)
        binding.recentLead2.container.setOnClickListener(listener)
        binding.recentLead3.container.setOnClickListener(listener)

        binding.viewAllLeads.container.setOnClickListener {
            openLeadList()
        }

        // The same button starts or stops scanning depending on isScannerActive.
        binding.scanToggle.setOnClickListener {
            if (isScannerActive) {
                disableScanner()
            } else {
                enableScanner()
            }
        }

        //generate qr code bitmap from the user's barcode payload for the event
        val selectedEvent = EFApp.instance.selectedEvent

        // A null or blank payload leaves the fullscreen image empty, but the menu item can still
        // toggle its container.
        val codeData = selectedEvent?.userBarcodePayload

        if (!codeData.isNullOrBlank()) {
            val qrCodeBitmap = Tools.generateQRCodeBitmap(codeData)
            binding.fullscreenQrCode.setImageBitmap(qrCodeBitmap)
        }

        // Tapping the overlay hides it; the qrCode menu item toggles it.
        binding.fullscreenQrCodeContainer.setOnClickListener {
            it.hide()
        }
    }

    override fun onResume() {
        super.onResume()
        // The list is refreshed before registering, so the rows reflect changes made while the
        // screen was paused.
        updateRecentLeads()
        registerReceiver(receiver, IntentFilter("RD_Palermo_ExhibitorLeadsUpdated"), Tools.generateReceiverFlags())
    }

    override fun onPause() {
        super.onPause()

        // unregisterReceiver throws if the receiver is not registered, so a failure is logged
        // rather than crashing onPause.
        try {
            unregisterReceiver(receiver)
        } catch (e: Exception) {
            Timber.e(e, "Failed to unregister leads update receiver")
        }
    }

    /**
     * The lock is on the activity, so the refreshes from onResume, from the send coroutine's
     * main-thread callback and from the receiver run one at a time.
     */
    @Synchronized
    fun updateRecentLeads() {

        val event = EFApp.instance.selectedEvent ?: return

        // Medium date and short time, shown in the event's display time zone rather than the
        // device's.
        val timestampFormatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).apply {
            timeZone = Tools.getEventDisplayTimezone(this@ExhibitorModeQRScanActivity, event)
        }
        // Scans for the event of type ExhibitorLead from BarcodeScan whose status is anything but
        // "successful", newest three by OccurredOn.
        val pendingScans = EFApp.instance.daoSession.contactlessInteractionDao.queryBuilder()
            .where(
                ContactlessInteractionDao.Properties.EventId.eq(event.id),
                ContactlessInteractionDao.Properties.Status.notEq("successful"),
                ContactlessInteractionDao.Properties.Type.eq("ExhibitorLead"),
                ContactlessInteractionDao.Properties.Medium.eq("BarcodeScan"))
                        .orderDesc(ContactlessInteractionDao.Properties.OccurredOn)
                        .limit(3)
                        .list()
        // Stored leads for this event and this exhibitor, newest three by OriginatedOn.
        val leads = EFApp.instance.daoSession.exhibitorLeadDao.queryBuilder()
            .where(
                ExhibitorLeadDao.Properties.EventId.eq(event.id),
                ExhibitorLeadDao.Properties.ExhibitorId.eq(exhibitorId))
            .orderDesc(ExhibitorLeadDao.Properties.OriginatedOn)
            .limit(3)
            .list()

        // Both lists are merged through combine with timestamp sorting and a limit of 3; at most
        // the first three results are shown below.
        val items = ExhibitorLeadScanListItem.combine(pendingScans, leads, ExhibitorLeadScanListItem.Companion.SortMode.TIMESTAMP, null, 3)

        // With no items the whole panel is hidden, and the rows keep whatever they showed before.
        if (items.isEmpty()) {
            binding.leadsContainer.hide()
        } else {
            binding.leadsContainer.show()
            binding.recentLead1.container.show()
            binding.recentLead1.name.showText(items[0].item.name)
            binding.recentLead1.title.showText(items[0].item.title)
            binding.recentLead1.company.showText(items[0].item.organization)

            // The template's "[time]" placeholder is replaced with the formatted scan time.
            var timestamp = getString(R.string.ExhibitorModeScannedOn)
            timestamp = timestamp.replace("[time]", timestampFormatter.format(items[0].item.timestamp))
            binding.recentLead1.timestamp.showText(timestamp)

            // A pending scan gets a status icon from its interaction and the pending label, and it
            // is tagged with its String id. A stored lead gets the cloud-done icon and is tagged
            // with its Long id.
            if (items[0].item.pendingScan != null) {
                Tools.configureContactlessInteractionStatusIcon(items[0].item.pendingScan!!, binding.recentLead1.uploadStatus, pendingIconColor, successIconColor, errorIconColor)
                binding.recentLead1.pendingLabel.show()
                binding.recentLead1.container.setTag(R.id.itemType, "Pending")
                binding.recentLead1.container.setTag(R.id.itemId, items[0].item.pendingScan?.id)
            } else {
                binding.recentLead1.uploadStatus.setImageResource(R.drawable.cloud_done)
                binding.recentLead1.uploadStatus.setColorFilter(successIconColor)
                binding.recentLead1.pendingLabel.hide()
                binding.recentLead1.container.setTag(R.id.itemType, "Lead")
                binding.recentLead1.container.setTag(R.id.itemId, items[0].item.lead?.id)
            }

            // The item's type decides the grouped-list backgrounds, divider and padding for the
            // row.
            Tools.setGroupedListItemViews(items[0].type, binding.recentLead1.backgroundTop, binding.recentLead1.backgroundBottom, binding.recentLead1.divider, binding.recentLead1.topPadding)

            // Rows 2 and 3 repeat the row-1 logic, and they are hidden when there are fewer items,
            // so rows from an earlier, longer list do not stay on screen.
            if (items.size >= 2) {
                binding.recentLead2.container.show()
                binding.recentLead2.name.showText(items[1].item.name)
                binding.recentLead2.title.showText(items[1].item.title)
                binding.recentLead2.company.showText(items[1].item.organization)

                var timestamp = getString(R.string.ExhibitorModeScannedOn)
                timestamp = timestamp.replace("[time]", timestampFormatter.format(items[1].item.timestamp))
                binding.recentLead2.timestamp.showText(timestamp)

                if (items[1].item.pendingScan != null) {
                    Tools.configureContactlessInteractionStatusIcon(items[1].item.pendingScan!!, binding.recentLead2.uploadStatus, pendingIconColor, successIconColor, errorIconColor)
                    binding.recentLead2.pendingLabel.show()
                    binding.recentLead2.container.setTag(R.id.itemType, "Pending")
                    binding.recentLead2.container.setTag(R.id.itemId, items[1].item.pendingScan?.id)
                } else {
                    binding.recentLead2.uploadStatus.setImageResource(R.drawable.cloud_done)
                    binding.recentLead2.uploadStatus.setColorFilter(successIconColor)
                    binding.recentLead2.pendingLabel.hide()
                    binding.recentLead2.container.setTag(R.id.itemType, "Lead")
                    binding.recentLead2.container.setTag(R.id.itemId, items[1].item.lead?.id)
                }

                Tools.setGroupedListItemViews(items[1].type, binding.recentLead2.backgroundTop, binding.recentLead2.backgroundBottom, binding.recentLead2.divider, binding.recentLead2.topPadding)
            } else {
                binding.recentLead2.container.hide()
            }

            if (items.size >= 3) {
                binding.recentLead3.container.show()
                binding.recentLead3.name.showText(items[2].item.name)
                binding.recentLead3.title.showText(items[2].item.title)
                binding.recentLead3.company.showText(items[2].item.organization)

                var timestamp = getString(R.string.ExhibitorModeScannedOn)
                timestamp = timestamp.replace("[time]", timestampFormatter.format(items[2].item.timestamp))
                binding.recentLead3.timestamp.showText(timestamp)

                if (items[2].item.pendingScan != null) {
                    Tools.configureContactlessInteractionStatusIcon(items[2].item.pendingScan!!, binding.recentLead3.uploadStatus, pendingIconColor, successIconColor, errorIconColor)
                    binding.recentLead3.pendingLabel.show()
                    binding.recentLead3.container.setTag(R.id.itemType, "Pending")
                    binding.recentLead3.container.setTag(R.id.itemId, items[2].item.pendingScan?.id)
                } else {
                    binding.recentLead3.uploadStatus.setImageResource(R.drawable.cloud_done)
                    binding.recentLead3.uploadStatus.setColorFilter(successIconColor)
                    binding.recentLead3.pendingLabel.hide()
                    binding.recentLead3.container.setTag(R.id.itemType, "Lead")
                    binding.recentLead3.container.setTag(R.id.itemId, items[2].item.lead?.id)
                }

                Tools.setGroupedListItemViews(items[2].type, binding.recentLead3.backgroundTop, binding.recentLead3.backgroundBottom, binding.recentLead3.divider, binding.recentLead3.topPadding)
            } else {
                binding.recentLead3.container.hide()
            }
        }
    }

    /**
     * Takes one of three paths: building the scanner the first time, rebinding the camera after
     * the delayed unbind has run, or only turning recognition back on. On the last two paths,
     * recognition starts 2000 ms later through startHandler.
     */
    private fun enableScanner() {

        try {
            // Cancels a pending unbindCamera, so stopping and restarting within ten seconds reuses
            // the bound camera.
            timeoutHandler.removeCallbacksAndMessages(null)

            val camera = previewUseCase

            if (barcodeScanner == null) {
                Timber.d("Preparing barcode scanner.")

                prepareScanner()
            } else {
                // The camera can be unbound here after the ten-second unbind has run; it then
                // needs bindUseCases before detection resumes.
                if (camera != null && cameraProvider?.isBound(camera) != true) {

                    Timber.d("Re-binding existing camera use cases.")

                    bindUseCases()

                    startHandler.postDelayed({
                        recognizeBarcodes = true
                        Timber.d("Now re-detecting barcodes.")
                    }, 2000)
                } else {
                    startHandler.postDelayed({
                        recognizeBarcodes = true
                        Timber.d("Now re-detecting barcodes.")
                    }, 2000)
                }
            }

            // Clears any result icon from the previous scan and marks the button as a red stop
            // control.
            binding.viewFinderFailureIcon.hide()
            binding.viewFinderSuccessIcon.hide()
            binding.viewFinder.show()
            binding.viewFinderFrame.show()
            ViewCompat.setBackgroundTintList(binding.scanToggle, ColorStateList.valueOf(getColor(R.color.SystemRed)))
            binding.scanToggle.setText(R.string.ExhibitorModeStopScan)
            isScannerActive = true
        } catch (e: Exception) {
            Timber.e(e, "Failed to enable barcode scanner")
        }
    }

    /**
     * Detection stops at once, but the camera stays bound for 10000 ms, so quick restarts avoid
     * rebinding. For example, stopping and restarting after 4 s only waits the 2 s recognition
     * delay.
     */
    override fun disableScanner() {

        Timber.d("No longer detecting barcodes.")

        recognizeBarcodes = false

        binding.viewFinder.makeInvisible()
        binding.viewFinderFrame.makeInvisible()
        //reset scan button
        ViewCompat.setBackgroundTintList(binding.scanToggle, ColorStateList.valueOf(brandingColor))
        binding.scanToggle.setText(R.string.ExhibitorModeStartScan)
        //un-bind camera use cases after a delay
        timeoutHandler.postDelayed({ unbindCamera() }, 10000)

        isScannerActive = false
    }

    private fun unbindCamera() {
        Timber.d("Un-binding camera.")

        cameraProvider?.unbindAll()
    }

    /**
     * The type, id, label and eventId fields must all be present and non-blank; otherwise the scan
     * is reported as failed.
     */
    override fun finishProcessing(code: BarcodeResult) {
        if (code.type.isNullOrBlank() || code.id.isNullOrBlank() || code.label.isNullOrBlank() || code.eventId.isNullOrBlank()) {

            val message = getString(R.string.QRScanFailedMessage)
            showError(message)
        } else {
            decodeBarcodeData(code.type, code.id, code.label, code.eventId)
        }
    }

    private fun decodeBarcodeData(type: String?, id: String?, label: String?, eventId: String?) {
        try {

            // Attendee codes are recorded here as leads; any other code type is passed with all
            // four fields to the confirmation screen.
            if (type == "participant" || type == "registrant") {
                showSuccess()
                saveLeadScanInteraction(type, id, label)
            } else {
                val intent = Intent(this, QRScanConfirmActivity::class.java)
                intent.putExtra("type", type)
                intent.putExtra("id", id)
                intent.putExtra("label", label)
                intent.putExtra("eventId", eventId)
                startActivity(intent)
            }
        } catch (e: Exception) {
            Timber.e(e, "Exception caught while attempting to parse barcode data")
            val message = getString(R.string.QRScanFailedMessage)
            showError(message)
        }
    }

    /**
     * Saves the scan locally first, then sends it, so it appears in the pending list even if the
     * send fails.
     */
    private fun saveLeadScanInteraction(type: String?, id: String?, label: String?) {
        val event = EFApp.instance.selectedEvent

        // Without an event id the scan is dropped silently, after showSuccess has already run.
        if (event == null || event.id == null) return

        val eventId = event.id
        var participantId: String? = null
        var registrantId: String? = null
        val occurredOn = Date()

        // The code id goes into exactly one of the participant or registrant slots, based on the
        // decoded type.
        when (type) {
            "participant" -> {
                participantId = id
            }
            "registrant" -> {
                registrantId = id
            }
        }

        // Each scan gets a new random UUID as its id and starts with the status "unsent".
        val interaction = ContactlessInteraction(UUID.randomUUID().toString(), eventId, exhibitorId, participantId, registrantId, null, "ExhibitorLead", "BarcodeScan", label, null, occurredOn,"unsent", null, null)

        // insertOrReplace keys on the UUID, so the local row can later be overwritten with the
        // same id.
        EFApp.instance.daoSession.contactlessInteractionDao.insertOrReplace(interaction)

        // The network call runs on the IO dispatcher. The refresh switches back to Main because
        // updateRecentLeads changes views.
        CoroutineScope(Dispatchers.IO).launch {
            val response = EFAccountManager.sendContactlessInteractions(this@ExhibitorModeQRScanActivity,
                eventId, listOf(interaction))
            withContext(Dispatchers.Main) {
                Timber.d("Lead scan %s sent: %s", interaction.id, response)
                updateRecentLeads()
            }
        }
    }

    /**
     * sets viewfinder to display success icon
     */
    private fun showSuccess() {
        binding.viewFinder.makeInvisible()
        binding.viewFinderFrame.makeInvisible()
        binding.viewFinderFailureIcon.hide()
        binding.viewFinderSuccessIcon.show()
    }

    /**
     * sets view finder to display failure icon and marks the scanner inactive
     * @param message message to display in toast
     */
    private fun showError(message: String) {
        isScannerActive = false
        binding.viewFinder.makeInvisible()
        binding.viewFinderFrame.makeInvisible()
        binding.viewFinderSuccessIcon.hide()
        binding.viewFinderFailureIcon.show()
        toast(message)
    }

    /**
     * The "id" extra is a Long for "Lead" and a String for "Pending"; ContentType tells the detail
     * screen which type to expect. Any other type sends no id.
     */
    private fun openLeadDetail(type: String?, leadId: Long?, interactionId: String?) {

        val event = EFApp.instance.selectedEvent

        if (event == null || event.id == null) return

        val eventId = event.id

        val detailIntent = Intent(this, ExhibitorModeLeadDetailActivity::class.java)

        if (type == "Lead") {
            detailIntent.putExtra("id", leadId)
        } else if (type == "Pending") {
            detailIntent.putExtra("id", interactionId)
        }

        // ContextEventID is added for both content types, and only when the selected event has an
        // id.
        detailIntent.putExtra("ContentType", type)
        detailIntent.putExtra("ContextEventID", eventId)
        startActivity(detailIntent)
    }

    /**
     * Returns without navigating when no event or event id is selected.
     */
    private fun openLeadList() {
        val event = EFApp.instance.selectedEvent

        if (event == null || event.id == null) return

        val eventId = event.id

        val listIntent = Intent(this, ExhibitorModeLeadListActivity::class.java)
        listIntent.putExtra("ContextEventID", eventId)
        startActivity(listIntent)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)

        // The inflated menu supplies the qrCode item handled below.
        menuInflater.inflate(R.menu.exhibitor_mode, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home closes this screen instead of relying on the parent activity navigation.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }

        // The QR item toggles the overlay and then still falls through to the superclass handling.
        if (item.itemId == R.id.qrCode) {
            binding.fullscreenQrCodeContainer.toggleVisibility()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Inner class, so onReceive can call updateRecentLeads on this activity.
     */
    inner class LeadsReceiver : BroadcastReceiver() {

        override fun onReceive(ctx: Context, intent: Intent) {
            if (EFApp.instance.selectedEvent == null) return

            val eventId = EFApp.instance.selectedEvent?.id

            // A refresh happens only when the broadcast's EventID matches the selected event and
            // Success is true; failed or other-event updates are ignored.
            if (eventId != null && intent.getLongExtra("EventID", 0) == eventId) {
                val success = intent.getBooleanExtra("Success", false)

                if (success) {
                    updateRecentLeads()
                }
            }
        }
    }
}
