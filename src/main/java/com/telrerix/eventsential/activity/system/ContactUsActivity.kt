/*
 * Collects a help request (message, request type, optional name and email, and picked images) and
 * sends it through HelpApi off the main thread. The send, cancel and add-attachment buttons are
 * wired in onCreate. send validates the input, shows a loading dialog, calls
 * HelpApi.sendHelpRequest on the IO dispatcher and then hands the result to handleSendResponse on
 * the main thread. uploadAttachments PUTs each file to its authorized URL and reports each outcome
 * through onAttachmentUploaded, while notifyAPI sends uploadedFileUrls for the help request and
 * closes the screen. Back presses, the toolbar home button and the cancel button all go through
 * displayCancelPrompt.
 */
package com.telrerix.eventsential.activity.system

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.os.Bundle
import android.provider.MediaStore
import android.view.MenuItem
import android.webkit.MimeTypeMap
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.api.ef.ApiCore
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.FailureNetworkResponse
import com.telrerix.eventsential.api.ef.HelpApi
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.databinding.ActivityContactUsBinding
import com.telrerix.eventsential.dialog.LoadingDialogFragment
import com.telrerix.eventsential.dialog.MultiButtonDialogFragment
import com.telrerix.eventsential.dialog.MultiButtonDialogFragmentListener
import com.telrerix.eventsential.greendao.UserProfile
import com.telrerix.eventsential.model.FileAttachment
import com.telrerix.eventsential.model.FileAttachmentUploadUrl
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.showIf
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Extensions.toast
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class ContactUsActivity : BaseActivity() {
    private companion object {
        /**
         * Request code that onActivityResult matches to recognise results coming back from the
         * image chooser.
         */
        const val FILE_CHOOSER_REQUEST_CODE = 1013
    }

    lateinit var binding: ActivityContactUsBinding
    /**
     * When null, the name and email inputs are shown and send reads contact details from them
     * instead of from the profile.
     */
    private var profile: UserProfile? = null
    /**
     * Grows by one entry for each image picked and is passed whole to sendHelpRequest. Duplicates
     * are not filtered, so picking the same image twice adds it twice.
     */
    var attachments = ArrayList<FileAttachment>()
    /**
     * Read by notifyAPI, which logs an error and does nothing if this list is empty.
     */
    var uploadedFileUrls = ArrayList<String>()

    override fun onBackButtonPressed() {
        displayCancelPrompt()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityContactUsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setUpInsets(binding.root, binding.statusBarInset, binding.navBarInset, getBrandingColor())
        backButtonCallback.isEnabled = true

        setUpActionBar(findViewById<Toolbar>(R.id.toolbar), getBrandingColor(), true)

        // The heading text depends on whether an event is currently selected on the app instance.
        if (EFApp.instance.selectedEvent != null) {
            binding.heading.showText(getString(R.string.HelpContactUsHeadingEvent))
        } else {
            binding.heading.showText(getString(R.string.HelpContactUsHeadingYearRound))
        }

        profile = EFAccountManager.getMyProfile(this)

        // Contact fields are visible only when no profile was found, matching the source send uses
        // for name and email.
        binding.nameContainer.showIf(profile == null)
        binding.emailLayout.showIf(profile == null)

        binding.addAttachment.setOnClickListener {
            addAttachment()
        }

        binding.send.setOnClickListener {
            send()
        }

        binding.cancel.setOnClickListener {
            displayCancelPrompt()
        }

        // Tints the send and add-attachment buttons, every type radio button and the input
        // outlines with the branding color. Cancel uses a neutral color instead.
        ViewCompat.setBackgroundTintList(binding.send, ColorStateList.valueOf(getBrandingColor()))
        binding.typeFeedback.buttonTintList = ColorStateList.valueOf(getBrandingColor())
        binding.typeTechnicalSupport.buttonTintList = ColorStateList.valueOf(getBrandingColor())
        binding.typeContentError.buttonTintList = ColorStateList.valueOf(getBrandingColor())
        binding.typeBugReport.buttonTintList = ColorStateList.valueOf(getBrandingColor())
        binding.typeOther.buttonTintList = ColorStateList.valueOf(getBrandingColor())
        ViewCompat.setBackgroundTintList(binding.addAttachment, ColorStateList.valueOf(getBrandingColor()))
        ViewCompat.setBackgroundTintList(binding.cancel, ColorStateList.valueOf(getColor(R.color.NeutralSecondary)))

        binding.firstNameLayout.setBoxStrokeColor(getBrandingColor())
        binding.lastNameLayout.setBoxStrokeColor(getBrandingColor())
        binding.emailLayout.setBoxStrokeColor(getBrandingColor())
        binding.messageLayout.setBoxStrokeColor(getBrandingColor())
    }

    /**
     * Builds a chooser around an ACTION_GET_CONTENT request for any image type. It adds a
     * MediaStore ACTION_PICK as an extra initial option, so both pickers show in one list. The
     * picked URI arrives in onActivityResult under FILE_CHOOSER_REQUEST_CODE.
     */
    private fun addAttachment() {
        val chooserIntent = Intent()
        chooserIntent.setType("image/*")
        chooserIntent.setAction(Intent.ACTION_GET_CONTENT)

        val initialIntents = ArrayList<Intent>()

        val firstIntent = Intent(Intent.ACTION_PICK)
        firstIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        initialIntents.add(firstIntent)

        val finalChooserIntent = Intent.createChooser(chooserIntent, getString(R.string.HelpContactUsAddAttachment))
        // EXTRA_INITIAL_INTENTS expects an array, so the list is converted with a zero-length
        // typed array to get an Intent array.
        finalChooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents.toArray<Intent>(arrayOfNulls<Intent>(0)))

        startActivityForResult(finalChooserIntent, FILE_CHOOSER_REQUEST_CODE)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.v("onActivityResult ($requestCode, $resultCode)")

        // Only results with a non-null Intent are handled, and a null data URI inside it is
        // skipped by the let.
        if (requestCode == FILE_CHOOSER_REQUEST_CODE && data != null) {
            try {
                data.data?.let {
                    val mimeType = contentResolver.getType(it)

                    // The extension can be null when the resolver reports no type or the type is
                    // not in MimeTypeMap. It is stored as given.
                    val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)

                    Timber.v("File URI: $it / MIME type: $mimeType")
                    attachments.add(FileAttachment(extension, mimeType, it))

                    // The "[n]" placeholder is replaced with the current count, so after a third
                    // image is picked the label shows 3.
                    if (!attachments.isEmpty()) {
                        binding.attachmentsLabel.showText(getString(R.string.HelpContactUsAttachments).replace("[n]", attachments.size.toString()))
                    } else {
                        binding.attachmentsLabel.hide()
                    }
                }
            } catch (ex: Exception) {
                // Any failure while resolving the picked URI is logged and reported with a toast,
                // and the attachment list is left as it was.
                Timber.e(ex, "Unable to load attachment from chooser intent")

                toast(R.string.ErrorFailedToAddAttachment)
            }
        }
    }

    private fun send() {
        // The message is trimmed first, so a message made only of spaces is rejected here.
        val message = binding.message.text.toString().trim()
        if (message.isBlank()) {
            toast(R.string.ErrorEnterAMessage)
            return
        }

        val givenName: String?
        val familyName: String?
        val emailAddress: String?

        val profile = this.profile
        // Profile fields may be null, which is why the checks below use isNullOrBlank rather than
        // isBlank.
        if (profile != null) {
            givenName = profile.givenName
            familyName = profile.familyName
            emailAddress = profile.emailAddress
        } else {
            givenName = binding.firstNameInput.text.toString().trim()
            familyName = binding.lastNameInput.text.toString().trim()
            emailAddress = binding.emailInput.text.toString().trim()
        }

        if (givenName.isNullOrBlank() || familyName.isNullOrBlank()) {
            toast(R.string.HelpContactUsNameRequired)
            return
        }

        if (emailAddress.isNullOrBlank()) {
            toast(R.string.HelpContactUsEmailRequired)
            return
        }

        // A loose check that only needs an '@' and a '.' somewhere in the text. For example,
        // "a.b@c" passes and "a@b" fails.
        if (!emailAddress.contains("@") || !emailAddress.contains(".")) {
            toast(R.string.ErrorInvalidEmail)
            return
        }

        // The first checked option in this fixed order wins, and no selection falls back to Other.
        // The localized subject is later compared in notifyAPI.
        val subject: String
        if (binding.typeFeedback.isChecked) {
            subject = getString(R.string.HelpContactUsTypeFeedback)
        } else if (binding.typeTechnicalSupport.isChecked) {
            subject = getString(R.string.HelpContactUsTypeTechnicalSupport)
        } else if (binding.typeContentError.isChecked) {
            subject = getString(R.string.HelpContactUsTypeContentError)
        } else if (binding.typeBugReport.isChecked) {
            subject = getString(R.string.HelpContactUsTypeBugReport)
        } else {
            subject = getString(R.string.HelpContactUsTypeOther)
        }

        // The user agent is read on the main thread before the coroutine starts.
        val ua = ApiCore.getUserAgent(this)

        // Disabled so another tap cannot start a second request while this one is in flight.
        binding.send.isEnabled = false

        // A new loading dialog is shown only if none with this tag is visible, so dialogs do not
        // stack.
        val loadingFragment = supportFragmentManager.findFragmentByTag("LoadingDialogFragment")
        if (loadingFragment == null || !loadingFragment.isVisible) {
            LoadingDialogFragment.newInstance(getString(R.string.DialogMessageSending)).show(supportFragmentManager, "LoadingDialogFragment")
        }

        // The request runs on the IO dispatcher. The result, together with the subject, goes to
        // handleSendResponse on the main thread, where views and toasts can be touched.
        CoroutineScope(Dispatchers.IO).launch {
            val result = HelpApi.sendHelpRequest(
                this@ContactUsActivity,
                EFApp.instance.selectedOrg,
                EFApp.instance.selectedEvent,
                subject,
                message,
                givenName,
                familyName,
                emailAddress,
                ua,
                attachments
            )
            withContext(Dispatchers.Main) {
                handleSendResponse(this@ContactUsActivity, result, subject)
            }
        }
    }

    private fun displayCancelPrompt() {
        // If the user has entered nothing, just close the activity
        if ((binding.message.text.isNullOrBlank()) &&
            attachments.isEmpty() &&
            (binding.firstNameInput.text.isNullOrBlank()) &&
            (binding.lastNameInput.text.isNullOrBlank()) &&
            (binding.emailInput.text.isNullOrBlank())
        ) {

            finish()
        } else {
            // The dialog is configured through argument keys. The "YesNoDialogFragment" tag it is
            // shown with is what the listener uses to find and dismiss it.
            val dialog = MultiButtonDialogFragment.newInstance()
            dialog.arguments = Bundle().apply {
                putInt("iconId", 0)
                putString("title", getString(android.R.string.cancel))
                putString("message", getString(R.string.DialogMessageConfirmCancelGeneric))
                putString("yesButtonText", getString(R.string.Yes))
                putString("noButtonText", getString(R.string.No))
            }
            dialog.setListener(object : MultiButtonDialogFragmentListener {
                override fun onPositiveActionSelected() {
                    try {
                        // The safe cast yields null when no fragment with the tag exists, so
                        // dismiss is skipped rather than throwing.
                        val fragment = supportFragmentManager.findFragmentByTag("YesNoDialogFragment") as? MultiButtonDialogFragment
                        fragment?.dismiss()
                    } catch (ex: Exception) {
                        Timber.w("Could not close dialog fragment")
                    }

                    // Yes always finishes the activity, even if dismissing the dialog failed, and
                    // discards the entered input.
                    finish()
                }

                // No only dismisses the dialog and leaves the form and attachments as they are.
                override fun onNegativeActionSelected() {
                    try {
                        val fragment = supportFragmentManager.findFragmentByTag("YesNoDialogFragment") as? MultiButtonDialogFragment
                        fragment?.dismiss()
                    } catch (ex: Exception) {
                        Timber.w("Could not close dialog fragment")
                    }
                }

                override fun onNeutralActionSelected() {
                    // Unused
                }

            })
            dialog.show(supportFragmentManager, "YesNoDialogFragment")
        }
    }

    /**
     * Nothing is uploaded when the INTERNET permission check fails. Otherwise each file gets its
     * own coroutine, so uploads run concurrently and finish in no fixed order.
     */
    fun uploadAttachments(uploadFiles: List<FileAttachmentUploadUrl>, helpRequestId: String, subject: String) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            toast(R.string.ErrorPermissionDeniedInternet)
            return
        }

        var num = 0
        for (uploadFile in uploadFiles) {
            num++

            val loadingFragment = supportFragmentManager.findFragmentByTag("LoadingDialogFragment")
            // The progress dialog is created only when none is visible, so while an earlier one is
            // still showing its text is not updated.
            if (loadingFragment == null || !loadingFragment.isVisible) {
                // For the second of three files, "[num]" becomes 2 and "[total]" becomes 3.
                LoadingDialogFragment.newInstance(getString(R.string.DialogMessageSendingAttachments).replace("[num]", num.toString()).replace("[total]", uploadFiles.size.toString())).show(supportFragmentManager, "LoadingDialogFragment")
            }

            CoroutineScope(Dispatchers.IO).launch {
                var connection: HttpURLConnection? = null
                var response: NetworkResponse<Array<*>>
                var responseCode = 0

                try {
                    val uploadUrl = URL(uploadFile.authorizedUploadUrl)
                    connection = uploadUrl.openConnection() as HttpURLConnection
                    connection.apply {
                        // The file body goes out as a PUT with the attachment's content type. The
                        // Expect header asks the server to accept the headers before the body is
                        // sent.
                        doOutput = true
                        requestMethod = "PUT"

                        addRequestProperty("Content-Type", uploadFile.attachment.contentType)
                        addRequestProperty("Expect", "100-Continue")
                    }

                    // A null stream ends this coroutine without calling onAttachmentUploaded,
                    // although the finally block still disconnects.
                    val inputStream = contentResolver.openInputStream(uploadFile.attachment.localContentUri)
                    if (inputStream == null) {
                        return@launch
                    }
                    val bis = BufferedInputStream(inputStream)
                    try {
                        val bos = BufferedOutputStream(connection.outputStream)
                        // The data is copied in 1024-byte chunks until read returns -1 at end of
                        // stream.
                        val buf = ByteArray(1024)
                        var length = bis.read(buf)
                        while (length > 0) {
                            bos.write(buf, 0, length)
                            length = bis.read(buf)
                        }
                        // The output is flushed and closed before the status is read. The input
                        // stream is closed in the finally block even if writing throws.
                        bos.flush()
                        bos.close()
                    } finally {
                        bis.close()
                    }

                    // Reading the response code waits for the server's reply to the completed PUT.
                    responseCode = connection.responseCode

                    // Any 2xx status counts as success. Other statuses become a failure that keeps
                    // the code, and exceptions become a failure without one.
                    if (responseCode in 200..299) {
                        response = NetworkResponse(true, statusCode = responseCode)
                    } else {
                        Timber.e("Received unknown status code ($responseCode); request failed.")
                        response = FailureNetworkResponse(statusCode = responseCode)
                    }
                } catch (ex: Exception) {
                    Timber.e(ex, "Error attempting to upload file to S3")
                    response = FailureNetworkResponse<Array<*>>()
                } finally {
                    // The connection is released on every path, including exceptions.
                    connection?.disconnect()
                }

                // Each file's outcome is reported on the main thread together with the full upload
                // list, the help request ID and the subject.
                withContext(Dispatchers.Main) {
                    onAttachmentUploaded(this@ContactUsActivity, response, uploadFile, num, uploadFiles, helpRequestId, subject)
                }
            }
        }
    }

    fun notifyAPI(helpRequestId: String, subject: String) {
        Timber.d("Notifying API of ${uploadedFileUrls.size} uploaded files for help request ID $helpRequestId")

        // A blank ID or an empty URL list only logs an error and returns. The activity then stays
        // open, and no success toast is shown.
        if (helpRequestId.isBlank()) {
            Timber.e("Unable to notify API, no help request ID defined")
            return
        }
        if (uploadedFileUrls.isEmpty()) {
            Timber.e("Unable to notify API, no file URLs defined")
            return
        }

        binding.send.isEnabled = false

        val loadingFragment = supportFragmentManager.findFragmentByTag("LoadingDialogFragment")
        if (loadingFragment == null || !loadingFragment.isVisible) {
            LoadingDialogFragment.newInstance(getString(R.string.DialogMessageSendingAttachmentsNotifyingAPI)).show(supportFragmentManager, "LoadingDialogFragment")
        }

        // The notification call runs on IO, and onUploadsNotified is called on the main thread
        // once it returns.
        CoroutineScope(Dispatchers.IO).launch {
            HelpApi.notifyAPIOfHelpRequestFileUploads(this@ContactUsActivity, helpRequestId, uploadedFileUrls)
            withContext(Dispatchers.Main) {
                onUploadsNotified(this@ContactUsActivity)
            }
        }

        // The subject is the localized string chosen in send, so technical support requests get
        // their own success message.
        if (subject == getString(R.string.HelpContactUsTypeTechnicalSupport)) {
            toast(R.string.ContactUsTechSupportRequestSuccessful)
        } else {
            toast(R.string.ContactUsRequestSuccessful)
        }

        // The activity finishes right after the coroutine is launched, without waiting for the
        // notification to complete.
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar home arrow goes through the same cancel prompt as the back button.
            android.R.id.home -> {
                displayCancelPrompt()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}
