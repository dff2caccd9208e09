/*
 * A fragment that lets the user write a reply to a discussion post and optionally attach images,
 * videos or files, showing the form through a Compose screen. Compose state fields (title, body,
 * dialog flags and the two attachment lists) are shared between the fragment and the screen, so
 * changing them here redraws the UI. Arguments are read in onCreate, then onResume refreshes the
 * post, community key and topic tags from the caches. A send first uploads any attachments as one
 * library document through uploadAttachmentsToApi; onAttachmentUploadCompleted stores the returned
 * document key and calls sendPostToApi again, which then posts the reply with that key.
 */
package com.telrerix.eventsential.fragment.hl.discussions

import android.database.Cursor
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.HLDiscussionsApi
import com.telrerix.eventsential.api.hl.HLResourceLibraryApi
import com.telrerix.eventsential.api.hl.auth.HLUserDataManager
import com.telrerix.eventsential.api.hl.cache.HLDataFeedCache
import com.telrerix.eventsential.api.hl.cache.HLMyCommunitiesCache
import com.telrerix.eventsential.api.hl.cache.HLViewableCommunitiesCache
import com.telrerix.eventsential.api.hl.parser.dto.CommunityDto
import com.telrerix.eventsential.api.hl.parser.dto.DataFeedItemDto
import com.telrerix.eventsential.api.hl.parser.dto.DocumentDto
import com.telrerix.eventsential.databinding.ComposePlaceholderBinding
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.model.hl.RequestStatus
import com.telrerix.eventsential.model.hl.ThriveAttachmentChoice
import com.telrerix.eventsential.model.hl.ThriveFileAttachmentChoice
import com.telrerix.eventsential.model.hl.ThriveImageAttachmentChoice
import com.telrerix.eventsential.ui.compose.hl.discussions.ThriveDiscussionReplyComposeScreen
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNullOrEmptyGuid
import com.telrerix.eventsential.util.Extensions.toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class ThriveDiscussionReplyComposeFragment : BaseFragment() {
    private var _binding: ComposePlaceholderBinding? = null
    /**
     * Non-null view only between onCreateView and onDestroyView; reading it outside that window
     * throws because of the !! on _binding.
     */
    private val binding get() = _binding!!

    private var discussionPostKey: String? = null
    private var communityKey: String? = null
    /**
     * Replaced in onCreate by the "BrandingColor" argument when one is supplied.
     */
    private var communityBrandingColor: Int = getBrandingColor()

    /**
     * Held in Compose state so the screen redraws when onResume replaces the values from the
     * cache.
     */
    private var originalPostTitle: MutableState<String> = mutableStateOf("")
    private var originalPostBody: MutableState<String> = mutableStateOf("")

    /**
     * Filled in onResume from the community cache and passed with the attachment upload.
     */
    private var topicTagKeys: MutableList<String> = mutableListOf()

    private var showLoadingDialog: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Set only after an attachment upload succeeds; it links the uploaded document to the reply.
     */
    private var attachmentsDocumentKey: String? = null

    /**
     * null means no upload has been tried yet; FAILED lets the next send try the upload again.
     */
    private var attachmentUploadStatus: RequestStatus? = null
    private var postSubmissionStatus: RequestStatus? = null

    private var showCancelDialog: MutableState<Boolean> = mutableStateOf(false)
    private var showAttachmentsControls: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Snapshot state lists, so adding or removing a choice here redraws the attachment rows in the
     * screen.
     */
    private var imageAttachments = mutableStateListOf<ThriveImageAttachmentChoice>()
    private var fileAttachments = mutableStateListOf<ThriveFileAttachmentChoice>()

    /**
     * Picker for images and videos; the chosen Uri is turned into a ThriveImageAttachmentChoice
     * with MIME type, display name and, for videos, a thumbnail.
     */
    private val imageAddHandler = registerForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { it: Uri? ->
        val ctx = activity
        // A cancelled picker returns a null Uri, and a detached fragment has no activity, so
        // nothing is added in either case.
        if (ctx != null && it != null) {
            val mimeType: String = ctx.contentResolver?.getType(it)
                ?: "image/jpeg"  // Default to JPEG in case the mime type cannot be determined

            // Stays "file" if the query throws or returns no cursor.
            var displayName = "file"
            try {
                val cursor: Cursor? = ctx.contentResolver?.query(it, null, null, null, null)
                cursor?.use { _cursor ->
                    val nameColumnIdx: Int = _cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    // The provider answers a single-Uri query with one row, so the name is read
                    // from the first row.
                    _cursor.moveToFirst()
                    displayName = _cursor.getString(nameColumnIdx)
                }
            } catch (ex: Exception) {
                Timber.e(ex, "Failed to retrieve file name for the chosen file attachment")
            }

            // Generate a thumbnail if the receiving file is a video
            var thumbnail: Bitmap? = null
            // Only videos get a thumbnail; images are left null.
            if (mimeType.startsWith("video")) {
                try {
                    // 48dp converted to pixels for the current density, e.g. 48 × 2.0 = 96 px, so
                    // the frame is scaled to fit a 96×96 box.
                    val thumbnailSideLength: Int = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 48.0f, resources.displayMetrics
                    ).toInt()
                    val retriever = MediaMetadataRetriever()
                    try {
                        retriever.setDataSource(ctx, it)
                        // Takes the sync frame closest to the one-second mark.
                        thumbnail = retriever.getScaledFrameAtTime(
                            1_000_000,    // Microseconds
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC,
                            thumbnailSideLength,
                            thumbnailSideLength
                        )
                    } finally {
                        // Released in finally so the retriever is freed even when setDataSource or
                        // frame extraction throws.
                        retriever.release()
                    }
                } catch (ex: Exception) {
                    // A thumbnail failure only leaves the thumbnail null; the attachment is still
                    // added.
                    Timber.e(ex, "Failed to create video thumbnail")
                }
            }

            val choice = ThriveImageAttachmentChoice(it, mimeType, displayName, thumbnail)
            // A choice equal to one already in the list is not added a second time.
            if (!imageAttachments.contains(choice)) {
                imageAttachments.add(choice)
            }
        }
    }

    /**
     * Same flow as the image picker, but without a thumbnail and with a generic binary fallback
     * type.
     */
    private val fileAddHandler = registerForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { it: Uri? ->
        val ctx = activity
        if (ctx != null && it != null) {
            val mimeType: String = ctx.contentResolver?.getType(it)
                ?: "application/octet-stream"  // Default to generic binary stream in case the mime type cannot be determined

            var displayName = "file"
            try {
                val cursor: Cursor? = ctx.contentResolver?.query(it, null, null, null, null)
                cursor?.use { _cursor ->
                    val nameColumnIdx: Int = _cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    _cursor.moveToFirst()
                    displayName = _cursor.getString(nameColumnIdx)
                }
            } catch (ex: Exception) {
                Timber.e(ex, "Failed to retrieve file name for the chosen file attachment")
            }

            val choice = ThriveFileAttachmentChoice(it, mimeType, displayName)
            if (!fileAttachments.contains(choice)) {
                fileAttachments.add(choice)
            }
        }
    }

    /**
     * Reads the keys and initial text of the post being replied to from the arguments bundle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            discussionPostKey = it.getString("ItemKey")
            communityKey = it.getString("CommunityKey")
            originalPostTitle.value = it.getString("Title") ?: ""
            originalPostBody.value = it.getString("Body") ?: ""
            // Keeps the base branding colour when the argument is missing.
            communityBrandingColor = it.getInt("BrandingColor", getBrandingColor())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // With no parent container the Compose screen is not set up and an empty View is returned.
        if (container == null) return View(activity)

        _binding = ComposePlaceholderBinding.inflate(inflater, container, false)

        val view = binding.root

        // The composition is disposed when the view tree's lifecycle is destroyed, which ties it
        // to the fragment's view rather than to the window.
        binding.composeView.apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            // Reading each MutableState's value inside setContent subscribes the screen to it, so
            // later writes from the fragment cause recomposition.
            setContent {
                ThriveDiscussionReplyComposeScreen(
                    originalPostTitle.value,
                    originalPostBody.value,
                    imageAttachments,
                    fileAttachments,
                    showCancelDialog.value,
                    showLoadingDialog.value,
                    showAttachmentsControls.value,
                    this@ThriveDiscussionReplyComposeFragment::sendPostToApi,
                    this@ThriveDiscussionReplyComposeFragment::showCancelDialog,
                    {
                        // Confirming cancel closes the host activity without sending anything.
                        activity?.finish()
                    },
                    this@ThriveDiscussionReplyComposeFragment::hideCancelDialog,
                    this@ThriveDiscussionReplyComposeFragment::onAddImageRequested,
                    { imageAttachments.remove(it) },
                    this@ThriveDiscussionReplyComposeFragment::onAddFileRequested,
                    { fileAttachments.remove(it) },
                    Color(communityBrandingColor),
                    Modifier.safeDrawingPadding(),
                )
            }
        }

        return view
    }

    /**
     * Runs on every resume so that the cached post and community data replace whatever the
     * arguments supplied.
     */
    override fun onResume() {
        super.onResume()

        discussionPostKey?.let {
            val originalPost = HLDataFeedCache.getInstance().get(it)
            originalPost?.let { op: DataFeedItemDto ->
                originalPostTitle.value = op.title ?: op.body ?: ""
                originalPostBody.value = op.body ?: ""

                // The post's container key is used only when no usable community key came from the
                // arguments.
                if (communityKey.isNullOrBlankOrStrNullOrEmptyGuid()) {
                    communityKey = op.parentContainer?.containerKey
                }

                topicTagKeys.clear()
                // Turns the post's tag names into the topic tag keys of its community, and these
                // are attached to the uploaded document.
                with (HLMyCommunitiesCache.getInstance()) {
                    topicTagKeys.apply {
                        clear()
                        addAll(
                            this@with.getTopicTagKeysForCommunityItem(
                                op.parentContainer?.containerKey,
                                op.tags.map { tag -> tag.tag }
                            )
                        )
                    }
                }
            }
        }

        communityKey?.let {
            HLViewableCommunitiesCache.getInstance().get(it)?.apply {
                // Attachment controls are shown only when the community has a library key to
                // upload into; if the community is not cached, the flag keeps its last value.
                showAttachmentsControls.value = !libraryKey.isNullOrBlankOrStrNullOrEmptyGuid()
            }
        }
    }

    /**
     * Sends the reply, or uploads the attachments first when needed; it is called again by
     * onAttachmentUploadCompleted after a successful upload.
     */
    private fun sendPostToApi(replyText: String) {
        activity?.let { ctx ->
            val orgId = EFApp.getInstance().selectedOrg?.id ?: return
            val tokenData = HLUserDataManager.getOAuthToken(ctx, orgId) ?: return

            discussionPostKey?.let { discussionTopicKey ->
                val communityData =
                    if (communityKey != null)
                        // the feed's viewable list, else the member's own (a thread opened other than from the feed)
                        HLViewableCommunitiesCache.getInstance().get(communityKey!!) ?: HLMyCommunitiesCache.instance[communityKey!!]
                    else null

                // Attachments need to be uploaded first
                if ((imageAttachments.any() || fileAttachments.any()) &&
                        (attachmentUploadStatus == null || attachmentUploadStatus == RequestStatus.FAILED) &&
                        communityData != null &&
                        !communityData.libraryKey.isNullOrBlankOrStrNullOrEmptyGuid()
                ) {
                    Timber.i("Uploading attachments...")
                    uploadAttachmentsToApi(originalPostTitle.value, replyText, communityData)
                    // Returns here; the upload callback re-enters this method, and by then
                    // attachmentUploadStatus is COMPLETED, so this branch is skipped.
                    return
                }

                Timber.i("Sending discussion reply to API...")

                CoroutineScope(Dispatchers.Main).launch {
                    // Runs on the main thread because Compose state and toasts belong there; with
                    // no community data only the failure toast is shown.
                    showLoadingDialog.value = communityData != null
                    if (communityData == null) {
                        activity?.toast(R.string.ThriveDiscussionReplyFailureToast,
                            Toast.LENGTH_LONG
                        )
                    }
                }

                // No request is made when neither cache knows the community.
                if (communityData != null) {
                    val attachmentsDocKey = attachmentsDocumentKey
                    if (!attachmentsDocKey.isNullOrBlankOrStrNullOrEmptyGuid()) {
                        Timber.i(
                            "Attachments were found for community ${communityData.communityName} " +
                                    "(document key: $attachmentsDocKey), submitting post with " +
                                    "attachments"
                        )

                    } else {
                        Timber.i(
                            "Document key for attachments wasn't found for community " +
                                    "${communityData.communityName}, submitting post without " +
                                    "attachments"
                        )
                    }

                    postSubmissionStatus = RequestStatus.IN_PROGRESS
                    // The network call runs on the IO dispatcher, and its callback switches back
                    // to Main before changing UI state.
                    CoroutineScope(Dispatchers.IO).launch {
                        HLDiscussionsApi.replyToPost(
                            ctx,
                            orgId,
                            null,
                            tokenData,
                            discussionTopicKey,
                            originalPostTitle.value,
                            replyText,
                            attachmentsDocKey,
                            { resp ->
                                CoroutineScope(Dispatchers.Main).launch {
                                    showLoadingDialog.value = false

                                    if (resp.success) {
                                        Timber.i(
                                            "Discussion post sent to community " +
                                                    "${communityData.communityName} successfully"
                                        )

                                        activity?.let { ctx ->
                                            ctx.toast(R.string.ThriveDiscussionReplySuccessToast,
                                                Toast.LENGTH_LONG
                                            )
                                        }
                                        // A successful reply closes the host activity; on failure
                                        // the activity stays open so the user can send again.
                                        activity?.finish()
                                    } else {
                                        Timber.e(
                                            "Failed to send discussion post to community " +
                                                    communityData.communityName
                                        )
                                        activity?.let { ctx ->
                                            ctx.toast(R.string.ThriveDiscussionReplyFailureToast,
                                                Toast.LENGTH_LONG
                                            )
                                        }
                                    }
                                }
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * Uploads every chosen attachment as one document in the community library, titled with the
     * post title.
     */
    private fun uploadAttachmentsToApi(
        postTitle: String,
        postBody: String,
        community: CommunityDto
    ) {
        activity?.let { ctx ->
            val orgId = EFApp.getInstance().selectedOrg?.id ?: return
            val tokenData = HLUserDataManager.getOAuthToken(ctx, orgId) ?: return

            // Images come first, then files, in the order they were picked.
            val attachments: List<ThriveAttachmentChoice> = imageAttachments + fileAttachments
            if (attachments.isEmpty()) {
                Timber.e("No attachments were found")
                activity?.let { ctx ->
                    ctx.toast("No attachments were found, unable to upload")
                }
                return
            }
            if (community.libraryKey.isNullOrBlankOrStrNullOrEmptyGuid()) {
                Timber.e("This community doesn't have a library key, not uploading any attachments")
                activity?.let { ctx ->
                    ctx.toast("This community doesn't currently support file attachments.")
                }
                return
            }

            // Set before launching so that a re-entry into sendPostToApi during the upload does
            // not count as a failed or missing upload.
            attachmentUploadStatus = RequestStatus.IN_PROGRESS
            showLoadingDialog.value = true
            Timber.i("Uploading attachments to community ${community.communityName}...")

            // Any exception thrown by postDocument ends up in this catch, which marks the upload
            // failed and hides the loading dialog on Main.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    HLResourceLibraryApi.postDocument(
                        ctx,
                        orgId,
                        null,
                        tokenData,
                        community.libraryKey,
                        postTitle,
                        null,
                        topicTagKeys,
                        attachments,
                        { it: NetworkResponse<DocumentDto> ->
                            onAttachmentUploadCompleted(it, community, postBody)
                        }
                    )
                } catch (ex: Exception) {
                    Timber.e(ex, "Failed to upload attachments to Higher Logic API")
                    attachmentUploadStatus = RequestStatus.FAILED
                    withContext(Dispatchers.Main) {
                        showLoadingDialog.value = false
                        activity?.let {
                            it.toast(R.string.ThriveDiscussionComposeFailedToUploadAttachments,
                                Toast.LENGTH_LONG
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks the upload result and either continues to send the reply or records the failure.
     */
    private fun onAttachmentUploadCompleted(
        resp: NetworkResponse<DocumentDto>,
        community: CommunityDto,
        replyText: String
    ) {
        val docKey: String? = resp.data?.documentKey
        // Success needs the success flag, a response body and a usable document key; a missing key
        // counts as a failure.
        if (resp.success &&
            resp.data != null &&
            !docKey.isNullOrBlankOrStrNullOrEmptyGuid()
        ) {
            attachmentUploadStatus = RequestStatus.COMPLETED
            Timber.i("Attachments uploaded to community ${community.communityName} successfully")

            // Keep the document key to send along with the post
            attachmentsDocumentKey = docKey
            Timber.i("Attachments have finished uploading, now sending main post")

            // This second pass through sendPostToApi skips the upload because the status is now
            // COMPLETED, and it sends attachmentsDocumentKey with the reply.
            sendPostToApi(replyText)
            return
        }

        // An error occurred while uploading the attachment(s)
        Timber.e("Failed to upload attachments to community ${community.communityName} (${resp.statusCode})")
        // FAILED lets the next send attempt upload the attachments again.
        attachmentUploadStatus = RequestStatus.FAILED
        CoroutineScope(Dispatchers.Main).launch {
            activity?.let { ctx ->
                ctx.toast("Failed to upload attachments.")
            }
            showLoadingDialog.value = false
        }
    }

    private fun showCancelDialog() {
        // Writes only on a change, so repeated requests do not cause extra state writes.
        if (!showCancelDialog.value) showCancelDialog.value = true
    }

    private fun hideCancelDialog() {
        if (showCancelDialog.value) showCancelDialog.value = false
    }

    private fun onAddImageRequested() {
        // Limited to images and videos, so picked media can take the video thumbnail path in
        // imageAddHandler.
        imageAddHandler.launch(arrayOf("image/*", "video/*"))
    }

    private fun onAddFileRequested() {
        // Accepts any type; the MIME type is worked out later from the content resolver.
        fileAddHandler.launch(arrayOf("*/*"))
    }

    /**
     * Back asks for confirmation through the cancel dialog instead of leaving at once.
     */
    fun onBackButtonPressed() {
        showCancelDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view is not held past the fragment's view lifecycle.
        _binding = null
    }
}
