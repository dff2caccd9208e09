/*
 * Hosts a Compose screen for answering a question, with optional image, video and file
 * attachments. Fragment arguments seed the question text and keys in onCreate, and onResume
 * replaces them from the in-memory caches when the question is cached. The two document pickers
 * append to observable attachment lists that the screen renders. Submitting runs in two phases:
 * sendAnswerToApi first calls uploadAttachmentsToApi, whose callback onAttachmentUploadCompleted
 * stores the library document key and calls sendAnswerToApi again. On that second call,
 * attachmentUploadStatus is COMPLETED, so the answer is posted with the stored document key
 * instead.
 */
package com.telrerix.eventsential.fragment.hl.questions

import com.telrerix.eventsential.util.Extensions.toast
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.HLQuestionsApi
import com.telrerix.eventsential.api.hl.HLResourceLibraryApi
import com.telrerix.eventsential.api.hl.auth.HLUserDataManager
import com.telrerix.eventsential.api.hl.cache.HLDataFeedCache
import com.telrerix.eventsential.api.hl.cache.HLMyCommunitiesCache
import com.telrerix.eventsential.api.hl.cache.HLViewableCommunitiesCache
import com.telrerix.eventsential.api.hl.parser.dto.CommunityDto
import com.telrerix.eventsential.api.hl.parser.dto.DocumentDto
import com.telrerix.eventsential.databinding.ComposePlaceholderBinding
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.model.hl.RequestStatus
import com.telrerix.eventsential.model.hl.ThriveFileAttachmentChoice
import com.telrerix.eventsential.model.hl.ThriveImageAttachmentChoice
import com.telrerix.eventsential.ui.compose.hl.questions.ThriveQuestionAnswerComposeScreen
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNullOrEmptyGuid
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class ThriveQuestionAnswerComposeFragment : BaseFragment() {

    private var _binding: ComposePlaceholderBinding? = null
    /**
     * Valid only between onCreateView, when a container exists, and onDestroyView; reading it
     * outside that window throws a NullPointerException.
     */
    private val binding get() = _binding!!

    private var questionKey: String? = null
    /**
     * May be empty when the fragment starts; onResume fills it from the cached question's parent
     * container in that case.
     */
    internal var communityKey: String? = null

    // Defaults to the app branding color, replaced by the community's branding color
    // when one is passed in the fragment arguments
    private var communityBrandingColor = getBrandingColor()

    /**
     * Compose state, so values replaced in onResume recompose the screen without rebuilding the
     * view.
     */
    private val originalPostTitle = mutableStateOf("")
    private val originalPostBody = mutableStateOf("")

    /**
     * Rebuilt on each onResume from the cached question's tags, and sent with the attachment
     * document so it carries the same topics.
     */
    internal val topicTagKeys = ArrayList<String>()

    /**
     * Compose state written from Main-dispatcher coroutines, and directly in
     * uploadAttachmentsToApi.
     */
    internal val showLoadingDialog = mutableStateOf(false)
    private val showCancelDialog = mutableStateOf(false)
    private val showAttachmentsControls = mutableStateOf(false)

    /**
     * Null means no upload has been tried yet. sendAnswerToApi starts an upload only while this is
     * null or FAILED, so a failed upload is retried on the next submit.
     */
    private var attachmentUploadStatus: RequestStatus? = null
    /**
     * Set only after a successful upload; sendAnswerToApi passes it to postAnswer to link the
     * document to the answer.
     */
    private var attachmentsDocumentKey: String? = null
    private var postSubmissionStatus: RequestStatus? = null

    /**
     * Snapshot-state lists, so adding or removing a choice recomposes the attachment previews.
     */
    private val imageAttachments = mutableStateListOf<ThriveImageAttachmentChoice>()
    private val fileAttachments = mutableStateListOf<ThriveFileAttachmentChoice>()

    /**
     * Registered in a property initializer, so registration happens when the fragment is
     * constructed, before it is started, as the Activity Result API requires. The MIME filter
     * comes from onAddImageRequested.
     */
    private val imageAddHandler =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
            onImagePicked(uri)
        }

    private val fileAddHandler =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
            onFilePicked(uri)
        }

    private fun onImagePicked(uri: Uri?) {
        val activity = getActivity()
        if (activity != null && uri != null) {
            // Falls back to "image/jpeg" when the resolver reports no type, so such a pick never
            // gets a video thumbnail.
            val mimeType = activity.contentResolver?.getType(uri) ?: "image/jpeg"
            var fileName = "file"
            try {
                // Reads the display name from the provider. If the cursor is empty or lacks that
                // column, the read throws, the exception is logged, and the name stays "file".
                activity.contentResolver?.query(uri, null, null, null, null)?.use { cursor ->
                    val columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    cursor.moveToFirst()
                    fileName = cursor.getString(columnIndex)
                }
            } catch (ex: Exception) {
                Timber.e(ex, "Failed to retrieve file name for the chosen file attachment")
            }
            var thumbnail: Bitmap? = null
            // Only video picks get a preview frame; image picks keep a null thumbnail.
            if (mimeType.startsWith("video")) {
                // Generate a thumbnail for the preview
                try {
                    val retriever = MediaMetadataRetriever()
                    try {
                        retriever.setDataSource(activity, uri)
                        // Converts 48 dp to pixels for the current screen, for example 96 px at a
                        // density of 2.0.
                        val thumbnailPixels = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 48f,
                            resources.displayMetrics
                        ).toInt()
                        // Takes the sync frame closest to 1,000,000 microseconds (one second in),
                        // scaled into a square of thumbnailPixels by thumbnailPixels.
                        thumbnail = retriever.getScaledFrameAtTime(
                            1000000L,
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC,
                            thumbnailPixels, thumbnailPixels
                        )
                    } finally {
                        // Releases the retriever even when setDataSource or frame extraction
                        // throws.
                        retriever.release()
                    }
                } catch (ex: Exception) {
                    Timber.e(ex, "Failed to create video thumbnail")
                }
            }
            val attachChoice = ThriveImageAttachmentChoice(
                uri, mimeType,
                fileName, thumbnail
            )
            // Equality is decided by ThriveImageAttachmentChoice's equals, so a pick that compares
            // equal to one already listed is not added twice.
            if (!imageAttachments.contains(attachChoice)) {
                imageAttachments.add(attachChoice)
            }
        }
    }

    private fun onFilePicked(uri: Uri?) {
        val activity = getActivity()
        if (activity != null && uri != null) {
            // Generic binary type used when the resolver cannot say what the file is.
            val mimeType = activity.contentResolver?.getType(uri) ?: "application/octet-stream"
            var fileName = "file"
            try {
                activity.contentResolver?.query(uri, null, null, null, null)?.use { cursor ->
                    val columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    cursor.moveToFirst()
                    fileName = cursor.getString(columnIndex)
                }
            } catch (ex: Exception) {
                Timber.e(ex, "Failed to retrieve file name for the chosen file attachment")
            }
            val attachChoice = ThriveFileAttachmentChoice(
                uri, mimeType,
                fileName
            )
            // Same duplicate check as for images, using ThriveFileAttachmentChoice's equals.
            if (!fileAttachments.contains(attachChoice)) {
                fileAttachments.add(attachChoice)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            questionKey = args.getString("ItemKey")
            communityKey = args.getString("CommunityKey")
            originalPostTitle.value = args.getString("Title") ?: ""
            originalPostBody.value = args.getString("Body") ?: ""
            // A missing "BrandingColor" key keeps the app branding color.
            communityBrandingColor = args.getInt("BrandingColor", getBrandingColor())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no container, a bare View is returned and _binding stays null, so nothing that uses
        // binding may run for this view.
        if (container == null) {
            // No container to inflate into, return an empty view
            return View(getActivity())
        }

        _binding = ComposePlaceholderBinding.inflate(inflater, container, false)
        val root = binding.root
        val composeView = binding.composeView
        // Disposes the composition with the fragment's view lifecycle, so it is recreated along
        // with the view.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

        // Reading the .value of each state here subscribes the composition, so later writes redraw
        // the screen.
        composeView.setContent {
            // Callbacks are passed by position and must stay in the order of the screen's
            // parameter list.
            ThriveQuestionAnswerComposeScreen(
                originalPostTitle.value,
                originalPostBody.value,
                imageAttachments,
                fileAttachments,
                showCancelDialog.value,
                showLoadingDialog.value,
                showAttachmentsControls.value,
                ::sendAnswerToApi,
                ::showCancelDialog,
                { getActivity()?.finish() },
                ::hideCancelDialog,
                ::onAddImageRequested,
                { imageAttachments.remove(it) },
                ::onAddFileRequested,
                { fileAttachments.remove(it) },
                brandingColor = Color(communityBrandingColor),
                modifier = Modifier.safeDrawingPadding()
            )
        }

        return root
    }

    override fun onResume() {
        super.onResume()

        questionKey?.let {
            val fullFeedPost = HLDataFeedCache.getInstance().get(it)
            if (fullFeedPost != null) {
                // Cached data overrides the arguments; a question with no title shows its body as
                // the title.
                originalPostTitle.value = fullFeedPost.title ?: fullFeedPost.body ?: ""
                originalPostBody.value = fullFeedPost.body ?: ""

                // If the community key has somehow not been specified, get it from the question's parent container
                if (communityKey.isNullOrBlankOrStrNullOrEmptyGuid()) {
                    communityKey = fullFeedPost.parentContainer?.containerKey
                }

                // Get the topic tags for the question if there are any
                topicTagKeys.clear()
                topicTagKeys.addAll(HLMyCommunitiesCache.getInstance().getTopicTagKeysForCommunityItem(
                        fullFeedPost.parentContainer?.containerKey,
                        fullFeedPost.tags.map { tag -> tag.tag }
                    ))
            }
        }

        communityKey?.let {
            val community = HLViewableCommunitiesCache.getInstance().get(it)
            if (community != null) {
                // The attachment controls appear only for a cached community with a usable library
                // key. An uncached community leaves the flag at its previous value, which starts
                // as false.
                showAttachmentsControls.value = !community.libraryKey.isNullOrBlankOrStrNullOrEmptyGuid()
            }
        }
    }

    /**
     * Returns silently when there is no activity, selected organization id, OAuth token or
     * question key. Phase one uploads the attachments; phase two, reached directly or from the
     * upload callback, posts the answer.
     */
    internal fun sendAnswerToApi(replyText: String) {
        getActivity()?.let { activity ->
            val appState = EFApp.getInstance()
            appState.selectedOrg?.let { org ->
                val organizationKey = org.id ?: return@let
                val oauthToken = HLUserDataManager.getOAuthToken(activity, organizationKey)
                if (oauthToken != null) {
                    val questionKey = this.questionKey ?: return@let

                    val communityKey = this.communityKey
                    val community = if (communityKey != null) {
                        HLViewableCommunitiesCache.getInstance().get(communityKey)
                    } else {
                        null
                    }

                    // Attachments haven't been uploaded yet, upload them if there are any
                    if ((imageAttachments.any() || fileAttachments.any())
                        && (attachmentUploadStatus == null || attachmentUploadStatus == RequestStatus.FAILED)
                        && community != null
                        && !community.libraryKey.isNullOrBlankOrStrNullOrEmptyGuid()
                    ) {
                        Timber.i("Uploading attachments...")
                        uploadAttachmentsToApi(originalPostTitle.value, replyText, community)
                        return@let
                    }

                    // We've either uploaded attachments or there aren't any to upload, submit the answer
                    Timber.i("Sending answer to API...")

                    // Display a loading dialog to show that the reply is being posted
                    CoroutineScope(Dispatchers.Main).launch {
                        showLoadingDialog.value = true
                    }
                    // If we have a document key for the attachments library document, use it
                    // to link the document to the answer for the cases where attachments exist
                    if (community != null) {
                        val documentKey = attachmentsDocumentKey
                        if (!documentKey.isNullOrBlankOrStrNullOrEmptyGuid()) {
                            Timber.i(
                                "Attachments were found for community " +
                                        "${community.communityName} (document key: $documentKey), " +
                                        "submitting answer with attachments"
                            )
                        } else {
                            Timber.i(
                                "Document key for attachments wasn't found for community " +
                                        "${community.communityName}, submitting answer " +
                                        "without attachments"
                            )
                        }
                        postSubmissionStatus = RequestStatus.IN_PROGRESS
                        // The network call runs on the IO dispatcher. Its callback switches to
                        // Main to hide the loading dialog and closes the activity only when the
                        // post succeeded, so a failed post leaves the user on the form.
                        CoroutineScope(Dispatchers.IO).launch {
                            HLQuestionsApi.postAnswer(
                                activity,
                                organizationKey,
                                null,
                                oauthToken,
                                replyText,
                                questionKey,
                                this@ThriveQuestionAnswerComposeFragment.communityKey,
                                documentKey,
                                false
                            ) { resp ->
                                CoroutineScope(Dispatchers.Main).launch {
                                    showLoadingDialog.value = false
                                    if (resp.success) {
                                        getActivity()?.finish()
                                    }
                                }
                            }
                        }
                    } else {
                        Timber.e("Community wasn't found, unable to submit answer")
                        CoroutineScope(Dispatchers.Main).launch {
                            showLoadingDialog.value = false
                            getActivity()?.toast("Failed to post answer.")
                        }
                    }
                }
            }
        }
    }

    private fun uploadAttachmentsToApi(
        postTitle: String,
        postBody: String,
        community: CommunityDto
    ) {
        getActivity()?.let { activity ->
            val appState = EFApp.getInstance()
            appState.selectedOrg?.let { org ->
                val organizationKey = org.id ?: return@let
                val oauthToken = HLUserDataManager.getOAuthToken(activity, organizationKey)
                if (oauthToken != null) {
                    // Merges both lists into a single list, so images, videos and files go up
                    // together in one library document.
                    val allAttachments = imageAttachments + fileAttachments
                    // Nothing to actually upload, bail out
                    if (allAttachments.isEmpty()) {
                        Timber.e("No attachments were found")
                        getActivity()?.let { it.toast("No attachments were found, unable to upload") }
                        return
                    }
                    if (community.libraryKey.isNullOrBlankOrStrNullOrEmptyGuid()) {
                        Timber.e("This community doesn't have a library key, not uploading any attachments")
                        getActivity()?.let { it.toast("This community doesn't currently support file attachments.") }
                        return
                    }
                    // Marked IN_PROGRESS before the launch, so a second submit during the upload
                    // does not start another upload.
                    attachmentUploadStatus = RequestStatus.IN_PROGRESS
                    // Written directly, so this method is expected to run on the main thread.
                    showLoadingDialog.value = true
                    Timber.i("Uploading attachments to community ${community.communityName}...")
                    CoroutineScope(Dispatchers.IO).launch {
                        try {
                            HLResourceLibraryApi.postDocument(
                                activity,
                                organizationKey,
                                null,
                                oauthToken,
                                community.libraryKey,
                                postTitle,
                                null,
                                topicTagKeys,
                                allAttachments
                            ) { resp ->
                                onAttachmentUploadCompleted(resp, community, postBody)
                            }
                        } catch (ex: Exception) {
                            Timber.e(ex, "Failed to upload attachments to Higher Logic API")
                            attachmentUploadStatus = RequestStatus.FAILED
                            withContext(Dispatchers.Main) {
                                showLoadingDialog.value = false
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives the answer text as replyText, which uploadAttachmentsToApi passed in as postBody,
     * so the second pass of sendAnswerToApi posts the text the user typed.
     */
    internal fun onAttachmentUploadCompleted(
        resp: NetworkResponse<DocumentDto>,
        community: CommunityDto,
        replyText: String
    ) {
        val documentKey = resp.data?.documentKey
        // Counts as success only with a success flag, a body, and a document key that is not
        // blank, "null" or an empty GUID. A success response without a usable key is treated as a
        // failure.
        if (resp.success &&
            resp.data != null &&
            !documentKey.isNullOrBlankOrStrNullOrEmptyGuid()
        ) {
            attachmentUploadStatus = RequestStatus.COMPLETED
            Timber.i("Attachments uploaded to community ${community.communityName} successfully")
            attachmentsDocumentKey = documentKey
            Timber.i("Attachments have finished uploading, now sending answer")
            sendAnswerToApi(replyText)
        } else {
            Timber.e("Failed to upload attachments to community ${community.communityName} (${resp.statusCode})")
            // FAILED re-enables the upload branch in sendAnswerToApi, so the user can retry simply
            // by submitting again.
            attachmentUploadStatus = RequestStatus.FAILED
            CoroutineScope(Dispatchers.Main).launch {
                getActivity()?.let {
                    it.toast("Failed to upload attachments.")
                }
                showLoadingDialog.value = false
            }
        }
    }

    internal fun showCancelDialog() {
        // Writes only on an actual change, so state is not reassigned when the dialog is already
        // showing.
        if (!showCancelDialog.value) {
            showCancelDialog.value = true
        }
    }

    internal fun hideCancelDialog() {
        if (showCancelDialog.value) {
            showCancelDialog.value = false
        }
    }

    internal fun onAddImageRequested() {
        // Images and videos share this picker; a picked video gets its thumbnail in onImagePicked.
        imageAddHandler.launch(arrayOf("image/*", "video/*"))
    }

    internal fun onAddFileRequested() {
        // Accepts any document type; these picks get no thumbnail.
        fileAddHandler.launch(arrayOf("*/*"))
    }

    /**
     * Asks for confirmation through the cancel dialog instead of leaving straight away.
     */
    fun onBackButtonPressed() {
        showCancelDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept alive by the fragment.
        _binding = null
    }
}
