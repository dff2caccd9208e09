package com.telrerix.eventsential.activity.events

import com.telrerix.eventsential.util.Extensions.toast
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.FailureNetworkResponse
import com.telrerix.eventsential.api.ef.ImageUploadApi
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.databinding.ActivityTimelinePostComposeBinding
import com.telrerix.eventsential.dialog.LoadingDialogFragment
import com.telrerix.eventsential.dialog.MultiButtonDialogFragment
import com.telrerix.eventsential.dialog.MultiButtonDialogFragmentListener
import com.telrerix.eventsential.util.Analytics
import com.telrerix.eventsential.util.EventTerminologyHelper
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.PicassoHttp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

class TimelinePostComposeActivity : EventBaseActivity() {

	internal var publish: MenuItem? = null
	private var taggedEventItemId: Long = 0
	private var taggedEventItemName: String? = null
	internal var imageUri: Uri? = null
	internal var imageFilePath: String? = null
	private var imageMimeType: String? = null
	internal var imageUploadUrl: String? = null
	internal var uploadedImageAssetId: Long? = null
	internal var userHasRequestedSave: Boolean = false
	internal var isRequestingImageUploadUrl = false
	private var hasCamera = false

	internal lateinit var binding: ActivityTimelinePostComposeBinding
	private lateinit var pickMedia: ActivityResultLauncher<PickVisualMediaRequest>

	@SuppressLint("ClickableViewAccessibility")
	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)


		binding = ActivityTimelinePostComposeBinding.inflate(layoutInflater)
		setContentView(binding.root)


		setUpInsets(
			binding.root,
			binding.statusBarInset,
			binding.navBarInset,
			brandingColor
		)


		//If our context is invalid, don't continue
		if (this.contextInvalid) {
			// Returning here skips all view wiring and menu setup for an invalid context.
			finish()
			return
		}

		// This is enabled only after the contextInvalid check, so back presses are routed to
		// onBackButtonPressed for a live activity.
		backButtonCallback.isEnabled = true;

		setUpActionBar(binding.toolbar.toolbar, brandingColor, true)

		pickMedia =
			registerForActivityResult<PickVisualMediaRequest, Uri?>(ActivityResultContracts.PickVisualMedia()) { uri ->
				if (uri != null) {
					Timber.d("Selected image URI: $uri")

					// Store the image's URI
					imageUri = uri
					// uploadImage reads imageFilePath before imageUri, so a leftover camera path
					// would win over this pick. Clearing it makes the picked URI the one that gets
					// uploaded.
					imageFilePath = null
					// This may be null or a type other than JPEG, PNG or GIF. In that case
					// getImageUploadUrl logs the problem and returns without requesting a URL.
					imageMimeType = contentResolver.getType(uri)

					// Display image preview in UI
					this.setImagePreview(uri)

					// We have an image attached; now let's get an image upload URL ready so we can post the image to our S3 bucket
					this.getImageUploadUrl()
				} else {
					Timber.d("No media was selected")
				}
			}

		// 0 means no session is tagged. Everything below checks for a value greater than 0.
		taggedEventItemId = intent.getLongExtra("EventItemID", 0)
		taggedEventItemName = intent.getStringExtra("SessionName")

		// determine if user has a camera
		val pm = packageManager
		if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
			hasCamera = true
		}

		// FEATURE_CAMERA_ANY is not reported everywhere, so the older back-camera and front-camera
		// flags serve as a fallback.
		if (!hasCamera) {
			if ((pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) || (pm.hasSystemFeature(
					PackageManager.FEATURE_CAMERA_FRONT
				)))
			) {
				hasCamera = true
			}
		}

		// Set whether the camera row will even be displayed, based on whether the user has a camera
		if (hasCamera) {
			binding.cameraRow.show()
		} else {
			binding.cameraRow.hide()
		}

		// Set the session (or event note) based on if user is tagging something
		if (taggedEventItemId > 0) {
			// A name passed in the intent avoids a database lookup. The database is used only when
			// the name is missing or blank.
			if (!taggedEventItemName.isNullOrBlank()) {
				// Load event item's name from our navigation extras
				binding.sessionLabel.text = taggedEventItemName
			} else {
				// Load session by ID from db
				val session =
					EFApp.instance.daoSession.sessionDao.load(taggedEventItemId)

				//If we successfully loaded the event item, show its name
				if (session != null) {
					binding.sessionLabel.text = session.name
				} else {
					// Show a 'blank' session label
					binding.sessionLabel.text = getString(R.string.TimelinePostComposeTagSessionNoName).replace(
						"[session]",
						EventTerminologyHelper.getSessionName(
							EFApp.instance,
							EventTerminologyHelper.TerminologyStyle.SINGULAR
						).lowercase(Locale.getDefault())
					)
				}
			}
			binding.sessionLabel.setTextColor(brandingColor)
		} else {
			binding.sessionLabel.text =
				getString(R.string.TimelinePostComposeTagSession).replace(
					"[session]",
					EventTerminologyHelper.getSessionName(
						EFApp.instance,
						EventTerminologyHelper.TerminologyStyle.SINGULAR
					).lowercase(Locale.getDefault())
				)
			// Picking a session is only wired up when the activity starts untagged. A session
			// passed in through the intent cannot be changed here.
			binding.sessionRow.setOnClickListener { v: View? ->
				//Give user a prompt so they can choose a session to tag
				startActivityForResult(
					Intent(
						this@TimelinePostComposeActivity,
						SessionPickerActivity::class.java
					), 1006
				)
			}
		}

		//Get current user's profile
		val myProfile = EFAccountManager.getMyProfile(this)

		// Posting needs the user's profile, so the screen closes without it rather than showing a
		// post with no author.
		if (myProfile == null) {
			//We cannot load user's profile, so we can't continue. Let's kill this activity.
			Timber.e("Unable to load user's profile; aborting")
			finish()
			return
		} else {
			//Display user's avatar image that will be at the top of timeline post
			binding.avatar.avatarLayout.setAvatar(
				myProfile.displayPictureUrl,
				myProfile.givenName,
				myProfile.familyName,
				brandingColor
			)
			binding.avatar.avatarLayout.show()
		}

		binding.sessionClear.setOnClickListener { v: View? ->
			// User tapped to remove session tag; ask for confirmation first
			displayUntagSessionPrompt()
		}
		binding.cameraRow.setOnClickListener { v: View? ->
			// Check that we have permissions before dispatching camera
			if (this.verifyPermissionsForCamera()) {
				this.dispatchCamera()
			}
		}
		binding.galleryRow.setOnClickListener { v: View? -> this.dispatchGallery() }
		binding.photoDelete.setOnClickListener { v: View? ->
			this.displayPhotoDeletePrompt()
		}
	}

	override fun onStart() {
		super.onStart()

		//Log the view event for the selected event
		val selectedEvent = EFApp.instance.selectedEvent

		if (selectedEvent != null) {
			Analytics.logView_timeline_posting(selectedEvent)
		}
	}

	override fun onResume() {
		super.onResume()

		//Given activity still exists, but if context is invalid, we must kill it
		if (this.contextInvalid) {
			// The context can become invalid while the activity is in the background, so the check
			// is repeated on every resume.
			finish()
		}
	}

	private fun dispatchCamera() {
		val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

		if (takePictureIntent.resolveActivity(packageManager) != null) {
			// Create the File where the photo should go
			var photoFile: File? = null
			try {
				photoFile = this.createImageFile()
			} catch (ex: IOException) {
				Timber.e(ex, "Failed to create photo file on disk.")
				// Error occurred while creating the File
			}

			// Continue only if the File was successfully created
			if (photoFile != null) {
				// The authority must match the FileProvider declared for this package, or
				// getUriForFile throws IllegalArgumentException.
				val photoURI = FileProvider.getUriForFile(
					this,
					EFApp.instance.packageName + ".fileprovider",
					photoFile
				)

				// The camera writes the full image to this URI. The result intent is therefore not
				// read in onActivityResult for request 1002.
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)

				this.startActivityForResult(takePictureIntent, 1002)
			}
		}
	}

	private fun dispatchGallery() {
		// Launch the photo picker for images only
		pickMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
	}

	@Throws(IOException::class)
	private fun createImageFile(): File {
		// Create an image File name
		val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
		val fileName = "JPEG_" + timeStamp + "_"

		val uploadDir = File(this.filesDir, "/images")

		if (!uploadDir.exists()) {
			uploadDir.mkdirs()
		}

		// createTempFile inserts a random part between prefix and suffix. Two captures in the same
		// second still get distinct files, named like "JPEG_<yyyyMMdd_HHmmss>_<random>.jpg".
		val image = File.createTempFile(
			fileName,  /* prefix */
			".jpg",  /* suffix */
			uploadDir /* directory */
		)

		// Remember the file's path and type for preview and upload
		imageFilePath = image.absolutePath
		imageMimeType = "image/jpeg"

		return image
	}

	@Deprecated("Deprecated in Java")
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)

		Timber.v("onActivityResult($requestCode, $resultCode, $data)")

		// The picker returns its ID under "SessionID", not the "EventItemID" key used by the
		// launching intent.
		if (requestCode == 1006 && resultCode == Activity.RESULT_OK && data != null) {
			// User returned from picking a session to tag. Let's display what they selected.

			taggedEventItemId = data.getLongExtra("SessionID", 0)
			taggedEventItemName = data.getStringExtra("SessionName")

			binding.sessionLabel.text = taggedEventItemName
			binding.sessionLabel.setTextColor(brandingColor)

			binding.sessionClear.show()
		} else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
			//User has returned from the camera with a new picture - let's set up preview of it

			try {
				// imageFilePath was set by createImageFile before the camera was launched. The
				// result only confirms that the camera finished.
				if (null != imageFilePath && imageFilePath!!.isNotBlank()) {
					//Picture capture was successful; display the photo on screen and kick off a background task to get an image upload URL
					imageUri = null
					this.setImagePreview(imageFilePath!!)

					this.getImageUploadUrl()
				}
			} catch (e: Exception) {
				// There was some error in saving the photo captured by the camera, so reset everything photo related
				imageFilePath = null
				imageUri = null
				imageMimeType = null
				Timber.e(e, "Unable to retrieve photo data returned from camera intent")
			}
		} else if (requestCode == 1002) {
			// Camera was cancelled; forget the empty photo file prepared for it
			imageFilePath = null
			imageMimeType = null
		}
	}

	private fun verifyPermissionsForCamera(): Boolean {
		// Check if user has already granted permission to access phone's camera
		val permissionState =
			ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)

		// If permission has not been granted yet, ask user for permission
		if (permissionState != PackageManager.PERMISSION_GRANTED) {
			// Request permission to access the camera
			ActivityCompat.requestPermissions(
				this as Activity,
				arrayOf(Manifest.permission.CAMERA),  //Permission code
				203
			)

			// Returning false means the caller does not open the camera now.
			// onRequestPermissionsResult opens it once permission is granted.
			return false
		} else {
			// We have permissions
			return true
		}
	}

	//Handles results for permissions grant requests
	override fun onRequestPermissionsResult(
		requestCode: Int,
		permissions: Array<out String>,
		grantResults: IntArray
	) {
		// 203 is the request code used in verifyPermissionsForCamera. That branch falls through to
		// super, while the 202 branch returns without calling it.
		if (requestCode == 203) {
			// Just requested camera permission
			if (grantResults.isNotEmpty() &&
				grantResults[0] == PackageManager.PERMISSION_GRANTED
			) {
				Timber.d("Camera permissions granted.")

				// Then trigger camera intent since we got permission
				this.dispatchCamera()
			} else {
				// Still didn't get camera permissions
				Timber.w("Unable to obtain camera permissions.")

				toast(R.string.ErrorPermissionDeniedCamera)
			}
		} else if (requestCode == 202) {
			// Just requested external storage permission
			if (grantResults.isNotEmpty() &&
				grantResults[0] == PackageManager.PERMISSION_GRANTED
			) {
				Timber.d("External storage permissions granted.")

				// Then trigger camera intent since we got permission
				if (this.verifyPermissionsForCamera()) {
					this.dispatchCamera()
				}
			} else {
				// Still didn't get external storage permissions
				Timber.w("Unable to obtain external storage permissions.")

				toast(R.string.ErrorPermissionDeniedStorage)
			}
			return
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
	}

	private fun setImagePreview(filePath: String) {
		// This rejects a blank path and also the literal text "null".
		if (!filePath.isNotBlank() || filePath == "null") {
			Timber.e("FilePath is invalid, unable to set image preview")
			return
		}

		try {
			var path = filePath

			// A bare absolute path gets a scheme so Picasso treats it as a local file. For
			// example, "/data/x.jpg" becomes "file:/data/x.jpg".
			if (!path.startsWith("file:")) {
				path = "file:$path"
			}

			val okHttpPicasso = PicassoHttp.getInstance(this.applicationContext)
			if (okHttpPicasso != null) {
				okHttpPicasso.load(path)?.into(binding.photo)
			}

			binding.photoContainer.show()

			binding.sessionSeparator.hide()
			binding.cameraSeparator.hide()

			// Hiding both pickers allows only one photo at a time. They come back only through the
			// delete prompt.
			binding.cameraRow.hide()
			binding.galleryRow.hide()
		} catch (e: Exception) {
			Timber.e(e, "Failed to load image preview")
		}
	}

	private fun setImagePreview(fileUri: Uri?) {
		if (fileUri == null) {
			Timber.e("FileUri is invalid, unable to set image preview")
			return
		}

		try {
			val okHttpPicasso = PicassoHttp.getInstance(this.applicationContext)
			if (okHttpPicasso != null) {
				okHttpPicasso.load(fileUri)?.into(binding.photo)
			}

			binding.photoContainer.show()

			binding.sessionSeparator.hide()
			binding.cameraSeparator.hide()

			binding.cameraRow.hide()
			binding.galleryRow.hide()
		} catch (e: Exception) {
			Timber.e(e, "Failed to load image preview")
		}
	}

	private fun getImageUploadUrl() {
		// Bail out if we already have an upload url
		if (this.imageUploadUrl != null && !this.imageUploadUrl!!.isBlank()) {
			Timber.d("We already have an image upload URL, so not requesting another one.")
			return
		}

		// Bail out if we're already getting an upload url
		if (isRequestingImageUploadUrl) {
			Timber.d("Already requesting an image upload URL, so not requesting another one.")
			return
		}

		// Check that image MIME type is valid
		val mimeType = this.imageMimeType
		// The extension and the MIME type are sent together and must agree. For example,
		// "image/PNG" matches ignoring case and gives "png".
		var extension: String

		if (null == mimeType || mimeType.isBlank()) {
			Timber.e("MIME type was invalid; cannot obtain image upload URL")
			return
		} else if (mimeType.equals(
				"image/jpeg",
				ignoreCase = true
			)
		) {
			extension = "jpg"
		} else if (mimeType.equals(
				"image/png",
				ignoreCase = true
			)
		) {
			extension = "png"
		} else if (mimeType.equals(
				"image/gif",
				ignoreCase = true
			)
		) {
			extension = "gif"
		} else {
			Timber.e("Unrecognized MIME type; cannot obtain image upload URL: " + this.imageMimeType)
			return
		}

		// The flag is set before the coroutine starts, so a second call made while this request is
		// in flight returns early. postToTimeline also checks it, to hold the save until the
		// request finishes.
		isRequestingImageUploadUrl = true

		// The token and URL request run on the IO dispatcher. The response is handed back on Main
		// before any view is touched.
		CoroutineScope(Dispatchers.IO).launch {
			val token = EFAccountManager.getToken(this@TimelinePostComposeActivity, false)

			// Returning here leaves the activity without an upload URL, and the reason is only
			// logged.
			if (token == null) {
				Timber.e("Can't request image upload URL: token is null")
				withContext(Dispatchers.Main) { handleImageUploadUrlResponse(this@TimelinePostComposeActivity, FailureNetworkResponse()) }
				return@launch
			}

			val selectedEvent = EFApp.instance.selectedEvent

			if (null == selectedEvent) {
				Timber.e("Can't request image upload URL: selected event is null")
				withContext(Dispatchers.Main) { handleImageUploadUrlResponse(this@TimelinePostComposeActivity, FailureNetworkResponse()) }
				return@launch
			}

			val response = ImageUploadApi.getTimelineImageUploadUrl(
				this@TimelinePostComposeActivity,
				token.authToken,
				selectedEvent.id,
				extension,
				mimeType
			)

			withContext(Dispatchers.Main) {
				handleImageUploadUrlResponse(this@TimelinePostComposeActivity, response)
			}
		}
	}

	fun uploadImage() {
		//Check that we have internet permissions
		val permissionState = ContextCompat.checkSelfPermission(
			this,
			Manifest.permission.INTERNET
		)

		if (permissionState != PackageManager.PERMISSION_GRANTED) {
			//Crucially, we don't have internet privileges! So we can't upload the image to S3!
			Timber.e("uploadImage() failed. The app has not been granted permission to access the internet.")
			toast(R.string.ErrorPermissionDeniedInternet)
			return
		}

		//Validate our URL and MIME type
		if (null == this.imageUploadUrl || this.imageUploadUrl!!.isBlank()
			|| null == this.imageMimeType || this.imageMimeType!!.isBlank()
		) {
			Timber.e("uploadImage() failed. Upload URL or MIME type are invalid.")
			return
		}

		val fileStringUri = this.imageFilePath
		val fileUri = this.imageUri

		val uploadUrl = this.imageUploadUrl
		val mimeType = this.imageMimeType

		//Show loading progress view
		binding.photoUploadProgressContainer.show()

		// The file-path branch is checked first, matching the order in the upload loop below. If
		// both sources were set, the file would be the one sent.
		if (null != fileStringUri) {
			//Show a progress bar with known value
			binding.photoUploadProgressBar.setIndeterminate(false)
			binding.photoUploadProgressBar.setProgress(0)
			binding.photoUploadProgressBar.setMax(100)
		} else if (null != fileUri) {
			//Show indeterminate progress bar
			binding.photoUploadProgressBar.setIndeterminate(true)
		}

		CoroutineScope(Dispatchers.IO).launch {
			var connection: HttpURLConnection? = null
			var response: NetworkResponse<*>? = null

			try {
				val url = URL(uploadUrl)

				connection = url.openConnection() as HttpURLConnection
				connection.setDoOutput(true)
				connection.setRequestMethod("PUT")
				connection.addRequestProperty("Content-Type", mimeType)
				// With 100-Continue the client sends headers first and waits for the server to
				// accept them before sending the image body.
				connection.addRequestProperty("Expect", "100-Continue")

				if (null != fileStringUri) {
					// Read file from filesystem
					val file = File(fileStringUri)

					//Bail out if reading the file fails
					if (!file.exists()) {
						Timber.e("UploadImageTask failed: file does not exist")
						response = FailureNetworkResponse<Any?>()
					} else {
						val fileSize = file.length()

						// The file length is read up front, but the body is streamed in chunks
						// rather than loaded whole.
						val bufIn = BufferedInputStream(file.inputStream())
						try {
						val bufOut = BufferedOutputStream(connection.outputStream)

						val buf = ByteArray(1024)
						// read returns -1 at end of stream, which ends the loop. With the
						// 1024-byte buffer, a 3000-byte file is written as 1024, 1024, then 952
						// bytes.
						var read = bufIn.read(buf)

						while (read > 0) {
							bufOut.write(buf, 0, read)
							read = bufIn.read(buf)
						}

						bufOut.flush()
						// Closing the output stream finishes the PUT body. This must happen before
						// responseCode is read below.
						bufOut.close()
						} finally {
						bufIn.close()
						}
					}
				} else if (null != fileUri) {
					//Read file from URI

					//Get input stream using content resolver
					val inputStream = contentResolver.openInputStream(fileUri)
					// openInputStream can return null for a URI the resolver cannot open. That
					// case is recorded as a failure without writing a body.
					if (null == inputStream) {
						//Bail out if reading the file fails
						response = FailureNetworkResponse<Any?>()
					} else {
						val bufIn = BufferedInputStream(inputStream)
						try {
						val bufOut = BufferedOutputStream(connection.outputStream)

						val buf = ByteArray(1024)
						var read = bufIn.read(buf)

						while (read > 0) {
							bufOut.write(buf, 0, read)
							read = bufIn.read(buf)
						}

						bufOut.flush()
						bufOut.close()
						} finally {
						bufIn.close()
						}
					}
				}

				//Get the status code
				val responseCode = connection.responseCode

				if (null == response) { // Only create response if it was not already created
					// Any 2xx status counts as success. Other statuses keep their code in the
					// failure response.
					if (responseCode in 200..299) {
						// success
						response = NetworkResponse<Any?>(true, responseCode)
					} else {
						//Log that we at least received an HTTP response we didn't handle
						Timber.e("Received unknown status code ($responseCode); request failed.")

						response = FailureNetworkResponse<Any?>(responseCode)
					}
				}
			} catch (e: Exception) {
				//Log error
				Timber.e(e, "Error attempting to upload file to S3")

				// This catches a malformed upload URL as well as I/O errors from the file, the
				// content resolver or the connection.
				response = FailureNetworkResponse<Any?>()
			} finally {
				// Always close the connection
				connection?.disconnect()
			}

			withContext(Dispatchers.Main) {
				handleImageUploadResponse(this@TimelinePostComposeActivity, response)
			}
		}
	}

	//Posts user's post to the timeline
	fun postToTimeline() {
		//Get the selected event
		val selectedEvent = EFApp.instance.selectedEvent

		//If we don't have an event, bail out now
		if (null == selectedEvent || null == selectedEvent.id) {
			return
		}

		//Get our model data

		val eventId = selectedEvent.id
		val content = binding.content.text.toString()

		//Check that content has at least something...
		if (content.isBlank()) {
			toast(R.string.ErrorEnterAMessage)
			return
		}

		// Disable post-photo delete button while saving
		binding.photoDelete.setEnabled(false)

		// Disable post button while saving
		if (null != this.publish) {
			this.publish!!.setEnabled(false)
		}

		//We can't post if we're still requesting the upload URL; flag for later when finished requesting URL
		if (isRequestingImageUploadUrl) {
			userHasRequestedSave = true
			return
		}

		//If we've got a photo attached and still need to upload it, let's do so now, then continue with post after upload finishes
		if ((this.imageFilePath != null && !this.imageFilePath!!.isBlank()) || this.imageUri != null) {
			if (this.imageUploadUrl == null || this.imageUploadUrl!!.isBlank()) {
				// User has requested a post with an image, but we have no upload URL yet, so request one
				Timber.v("No image upload URL ready; requesting one...")
				this.getImageUploadUrl()
			} else {
				// Upload user's image
				this.uploadImage()
			}
		}
		//If no photo is attached, we can immediately follow through with the post
		else {
			// Show loading dialog if it's not already visible
			val f =
				supportFragmentManager.findFragmentByTag("LoadingDialogFragment")

			// This avoids stacking a second loading dialog when the post is retried while one is
			// already showing.
			if (null == f || !f.isVisible) {
				val loadingMessage = getString(R.string.DialogMessageSendingTimelinePost)

				LoadingDialogFragment.newInstance(loadingMessage)
					.show(supportFragmentManager, "LoadingDialogFragment")
			}

			//Get a generated draft tag ID
			val draftTag = UUID.randomUUID().toString()

			CoroutineScope(Dispatchers.IO).launch {
				val response = EFAccountManager.postToTimeline(
					this@TimelinePostComposeActivity,
					eventId,
					draftTag,
					binding.content.text.toString(),
					this@TimelinePostComposeActivity.uploadedImageAssetId,
					this@TimelinePostComposeActivity.taggedEventItemId
				)

				withContext(Dispatchers.Main) {
					handlePostResponse(this@TimelinePostComposeActivity, response, eventId, draftTag)
				}
			}
		}
	}

	private fun displayCancelPrompt() {
		// Ask the user to confirm cancelling the post
		val yesNoPrompt = MultiButtonDialogFragment.newInstance()

		// Set up arguments
		val bundle = Bundle()

		bundle.putInt("iconId", 0)
		bundle.putString("title", this.getString(android.R.string.cancel))
		bundle.putString(
			"message",
			this@TimelinePostComposeActivity.getString(R.string.DialogMessageConfirmCancelTimelinePost)
		)
		bundle.putString("yesButtonText", this.getString(R.string.Yes))
		bundle.putString("noButtonText", this.getString(R.string.No))

		yesNoPrompt.arguments = bundle

		//Set up listener for user's action
		yesNoPrompt.setListener(object : MultiButtonDialogFragmentListener {
			override fun onPositiveActionSelected() {
				//Dismiss underlying Yes/No dialog fragment
				try {
					val f =
						supportFragmentManager.findFragmentByTag(
							"YesNoDialogFragment"
						) as MultiButtonDialogFragment?

					if (f != null) {
						f.dismiss()
					}
				} catch (e: Exception) {
					Timber.w("Could not close dialog fragment")
				}

				// RESULT_CANCELED tells the caller that nothing was posted.
				setResult(Activity.RESULT_CANCELED)
				finish()
			}

			override fun onNegativeActionSelected() {
				//Dismiss underlying Yes/No dialog fragment
				try {
					val f =
						supportFragmentManager.findFragmentByTag(
							"YesNoDialogFragment"
						) as MultiButtonDialogFragment?

					if (f != null) {
						f.dismiss()
					}
				} catch (e: Exception) {
					Timber.w("Could not close dialog fragment")
				}
			}

			override fun onNeutralActionSelected() {
				// We do not use the middle button
			}
		})

		// Every prompt uses this same tag, and each listener dismisses whichever dialog currently
		// holds it.
		yesNoPrompt.show(this.supportFragmentManager, "YesNoDialogFragment")
	}

	private fun displayUntagSessionPrompt() {
		// Ask the user to confirm removing the session tag
		val yesNoPrompt = MultiButtonDialogFragment.newInstance()

		// Set up arguments
		val bundle = Bundle()

		bundle.putInt("iconId", 0)
		bundle.putString(
			"title", this.getString(
				R.string.DialogTitleConfirmUntagSession
			).replace(
				"[Session]",
				EventTerminologyHelper.getSessionName(
					this,
					EventTerminologyHelper.TerminologyStyle.SINGULAR
				)
			)
		)
		bundle.putString(
			"message",
			getString(R.string.DialogMessageConfirmUntagSession).replace(
				"[session]", EventTerminologyHelper.getSessionName(
					this,
					EventTerminologyHelper.TerminologyStyle.SINGULAR
				).lowercase(Locale.getDefault())
			)
		)
		bundle.putString("yesButtonText", this.getString(R.string.Yes))
		bundle.putString("noButtonText", this.getString(R.string.No))

		yesNoPrompt.arguments = bundle

		//Set up listener for user's action
		yesNoPrompt.setListener(object : MultiButtonDialogFragmentListener {
			override fun onPositiveActionSelected() {
				//Dismiss underlying Yes/No dialog fragment
				try {
					val f =
						supportFragmentManager.findFragmentByTag(
							"YesNoDialogFragment"
						) as MultiButtonDialogFragment?

					if (f != null) {
						f.dismiss()
					}
				} catch (e: Exception) {
					Timber.w("Could not close dialog fragment")
				}

				// Hide session untag button
				binding.sessionClear.hide()

				//Clear out saved session details
				taggedEventItemId = 0
				taggedEventItemName = null

				// Show user tag session prompt label
				binding.sessionLabel.text =
					getString(R.string.TimelinePostComposeTagSession).replace(
						"[session]",
						EventTerminologyHelper.getSessionName(
							EFApp.instance,
							EventTerminologyHelper.TerminologyStyle.SINGULAR
						).lowercase(Locale.getDefault())
					)
				binding.sessionLabel.setTextColor(
					ContextCompat.getColor(
						this@TimelinePostComposeActivity,
						R.color.MaterialPrimaryTextColor
					)
				)
			}

			override fun onNegativeActionSelected() {
				//Dismiss underlying Yes/No dialog fragment
				try {
					val f =
						supportFragmentManager.findFragmentByTag(
							"YesNoDialogFragment"
						) as MultiButtonDialogFragment?

					if (f != null) {
						f.dismiss()
					}
				} catch (e: Exception) {
					Timber.w("Could not close dialog fragment")
				}
			}

			override fun onNeutralActionSelected() {
				// We do not use the middle button
			}
		})

		yesNoPrompt.show(this.supportFragmentManager, "YesNoDialogFragment")
	}

	private fun displayPhotoDeletePrompt() {
		// Bail out if user can't interact with delete option due to photo upload in progress
		if (binding.photoUploadProgressContainer.visibility == View.VISIBLE) {
			return
		}

		// Ask the user to confirm removing the attached photo
		val yesNoPrompt = MultiButtonDialogFragment.newInstance()

		// Set up arguments
		val bundle = Bundle()

		bundle.putInt("iconId", 0)
		bundle.putString(
			"title", this.getString(
				R.string.DialogTitleConfirmDeleteTimelinePhoto
			)
		)
		bundle.putString(
			"message",
			this.getString(
				R.string.DialogMessageConfirmDeleteTimelinePhoto
			)
		)
		bundle.putString("yesButtonText", this.getString(R.string.Yes))
		bundle.putString("noButtonText", this.getString(R.string.No))

		yesNoPrompt.arguments = bundle

		//Set up listener for user's action
		yesNoPrompt.setListener(object : MultiButtonDialogFragmentListener {
			override fun onPositiveActionSelected() {
				//Dismiss underlying Yes/No dialog fragment
				try {
					val f =
						supportFragmentManager.findFragmentByTag(
							"YesNoDialogFragment"
						) as MultiButtonDialogFragment?

					if (f != null) {
						f.dismiss()
					}
				} catch (e: Exception) {
					Timber.w("Could not close dialog fragment")
				}

				//Clear out saved photo details
				imageFilePath = null
				imageUri = null
				imageMimeType = null

				//Clear out bitmap in image view
				binding.photo.setImageDrawable(null)

				//Hide photo container
				binding.photoContainer.hide()

				//Show divider between session row and button row, so they don't bump up against each other
				binding.sessionSeparator.show()

				//Show clickable open camera/gallery rows - but only if the user had a camera module (otherwise, only gallery row is displayed)
				if (hasCamera) {
					binding.cameraRow.show()

					//Show divider between camera row and gallery row
					binding.cameraSeparator.show()
				}

				binding.galleryRow.show()
			}

			override fun onNegativeActionSelected() {
				//Dismiss underlying Yes/No dialog fragment
				try {
					val f =
						supportFragmentManager.findFragmentByTag(
							"YesNoDialogFragment"
						) as MultiButtonDialogFragment?

					if (f != null) {
						f.dismiss()
					}
				} catch (e: Exception) {
					Timber.w("Could not close dialog fragment")
				}
			}

			override fun onNeutralActionSelected() {
				// We do not use the middle button
			}
		})

		yesNoPrompt.show(this.supportFragmentManager, "YesNoDialogFragment")
	}

	private fun displayPostPrompt() {
		// Ask the user to confirm submitting the post
		val yesNoPrompt = MultiButtonDialogFragment.newInstance()

		// Set up arguments
		val bundle = Bundle()

		bundle.putInt("iconId", 0)
		bundle.putString(
			"title", this.getString(
				R.string.DialogTitleConfirmSubmitTimelinePost
			)
		)
		bundle.putString(
			"message",
			this.getString(
				R.string.DialogMessageConfirmSubmitTimelinePost
			)
		)
		bundle.putString(
			"yesButtonText",
			this.getString(R.string.DialogSubmitTimelinePostOKButton)
		)
		bundle.putString(
			"noButtonText",
			this.getString(android.R.string.cancel)
		)

		yesNoPrompt.arguments = bundle

		//Set up listener for user's action
		yesNoPrompt.setListener(object : MultiButtonDialogFragmentListener {
			override fun onPositiveActionSelected() {
				//Dismiss underlying Yes/No dialog fragment
				try {
					val f =
						supportFragmentManager.findFragmentByTag(
							"YesNoDialogFragment"
						) as MultiButtonDialogFragment?

					if (f != null) {
						f.dismiss()
					}
				} catch (e: Exception) {
					Timber.w("Could not close dialog fragment")
				}

				// Confirming starts the post. postToTimeline then decides whether an upload or URL
				// request must come first.
				postToTimeline()
			}

			override fun onNegativeActionSelected() {
				//Dismiss underlying Yes/No dialog fragment
				try {
					val f =
						supportFragmentManager.findFragmentByTag(
							"YesNoDialogFragment"
						) as MultiButtonDialogFragment?

					if (f != null) {
						f.dismiss()
					}
				} catch (e: Exception) {
					Timber.w("Could not close dialog fragment")
				}
			}

			override fun onNeutralActionSelected() {
				// We do not use the middle button
			}
		})

		yesNoPrompt.show(this.supportFragmentManager, "YesNoDialogFragment")
	}

	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		super.onCreateOptionsMenu(menu)

		menuInflater.inflate(R.menu.timeline_post, menu)

		// publish stays null until the menu is created, which is why postToTimeline checks it
		// before disabling.
		publish = menu.findItem(R.id.post)

		return true
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		if (item.itemId == android.R.id.home) {
			this@TimelinePostComposeActivity.displayCancelPrompt()
			return true
		} else if (item.itemId == R.id.post) {
			this.displayPostPrompt()
			return true
		}

		return super.onOptionsItemSelected(item)
	}

	/**
	 * The system back action leads to the same confirmation as the toolbar home button.
	 */
	override fun onBackButtonPressed() {
		displayCancelPrompt()
	}
}
