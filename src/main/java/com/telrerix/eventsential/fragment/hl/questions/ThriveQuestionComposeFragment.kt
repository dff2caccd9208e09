package com.telrerix.eventsential.fragment.hl.questions

import com.telrerix.eventsential.util.Extensions.createTopicTagChoices
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNullOrEmptyGuid
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.provider.OpenableColumns
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.HLAttachmentsApi
import com.telrerix.eventsential.api.hl.HLCommunitiesApi
import com.telrerix.eventsential.api.hl.auth.HLUserDataManager
import com.telrerix.eventsential.api.hl.cache.HLMyCommunitiesCache
import com.telrerix.eventsential.api.hl.parser.dto.CommunitiesListDto
import com.telrerix.eventsential.api.hl.parser.dto.CommunityDto
import com.telrerix.eventsential.api.hl.parser.dto.DocumentDto
import com.telrerix.eventsential.databinding.ComposePlaceholderBinding
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.model.hl.RequestStatus
import com.telrerix.eventsential.model.hl.ThriveCommunity
import com.telrerix.eventsential.model.hl.ThriveFileAttachmentChoice
import com.telrerix.eventsential.model.hl.ThriveImageAttachmentChoice
import com.telrerix.eventsential.model.hl.ThriveTopicTagChoice
import com.telrerix.eventsential.ui.compose.hl.questions.ThriveQuestionComposeScreen
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Extensions.toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class ThriveQuestionComposeFragment : BaseFragment() {

    private var _binding: ComposePlaceholderBinding? = null
    private val binding: ComposePlaceholderBinding get() = _binding!!

    private var communityKey: String? = null
    /**
     * Starts as the base fragment's colour. onCreate replaces it when the arguments carry a
     * branding colour.
     */
    private var communityBrandingColor: Int = brandingColor
    private var showAttachmentsControls: MutableState<Boolean> = mutableStateOf(false)
    internal var showLoadingDialog: MutableState<Boolean> = mutableStateOf(false)
    private var showCancelDialog: MutableState<Boolean> = mutableStateOf(false)
    private var showCommunityChoices: MutableState<Boolean> = mutableStateOf(false)
    private var showTopicTagChoicesForCommunityKey: MutableState<String?> = mutableStateOf(null)
    private var showCommunitiesLoading: MutableState<Boolean> = mutableStateOf(false)
    private var imageAttachments = mutableStateListOf<ThriveImageAttachmentChoice>()
    private var fileAttachments = mutableStateListOf<ThriveFileAttachmentChoice>()
    private var postToCommunities = mutableStateListOf<ThriveCommunity>()
    private var communityChoices = mutableStateListOf<ThriveCommunity>()
    internal var selectedTopicTags = mutableStateMapOf<String, List<ThriveTopicTagChoice>>()
    private var topicTagChoices = mutableStateMapOf<String, List<ThriveTopicTagChoice>>()
    private var attachmentUploadStatus = HashMap<String, RequestStatus>()         // Key is community's library key
    private var attachmentsDocumentKeys = HashMap<String?, String?>()             // Key is community's library key
    internal var postSubmissionStatus = HashMap<String, RequestStatus>()           // Key is community's community key

    private val imageAddHandler = registerForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { uri ->

        val activity = activity ?: return@registerForActivityResult
        uri ?: return@registerForActivityResult

        // Unknown types fall back to an image type, so they never take the video thumbnail path
        // below.
        val mimeType = activity.contentResolver?.getType(uri) ?: "image/jpeg"

        // Resolve the display name of the chosen file.
        var fileName = "file"
        try {
            activity.contentResolver?.query(uri, null, null, null, null)?.use { cursor ->
                val idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                // Any exception while reading the name, for example from a missing column or an
                // empty cursor, leaves the name as "file".
                cursor.moveToFirst()
                fileName = cursor.getString(idx)
            }
        } catch (ex: Exception) {
            Timber.e(ex, "Failed to retrieve file name for the chosen file attachment")
        }

        // If the file is a video, then create a thumbnail for previewing it onscreen.
        var thumbnail: Bitmap? = null
        if (mimeType.startsWith("video")) {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(activity, uri)

                // 48dp converted to pixels. At a density of 3.0 this gives 144, so the frame fits
                // within 144x144.
                val thumbnailSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, resources.displayMetrics).toInt()
                // Takes the sync frame closest to 1,000,000 microseconds, that is, one second into
                // the video. On failure the thumbnail stays null.
                thumbnail = retriever.getScaledFrameAtTime(1_000_000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, thumbnailSize, thumbnailSize)
            } catch (ex: Exception) {
                Timber.e(ex, "Failed to create video thumbnail")
            } finally {
                retriever.release()
            }
        }

        // Add chosen attachment file to the list, unless it's already using the same chosen file.
        val choice = ThriveImageAttachmentChoice(uri, mimeType, fileName, thumbnail)
        // Duplicates are judged by the choice's equality, so picking the same document twice adds
        // it once.
        if (!imageAttachments.contains(choice)) {
            imageAttachments.add(choice)
        }
    }

    private val fileAddHandler = registerForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { uri ->

        val activity = activity ?: return@registerForActivityResult
        uri ?: return@registerForActivityResult

        val mimeType = activity.contentResolver?.getType(uri) ?: "application/octet-stream"

        // Resolve the display name of the chosen file.
        var fileName = "file"
        try {
            activity.contentResolver?.query(uri, null, null, null, null)?.use { cursor ->
                val idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                cursor.moveToFirst()
                fileName = cursor.getString(idx)
            }
        } catch (ex: Exception) {
            Timber.e(ex, "Failed to retrieve file name for the chosen file attachment")
        }

        // Add chosen attachment file to the list, unless it's already using the same chosen file.
        val choice = ThriveFileAttachmentChoice(uri, mimeType, fileName)
        // Duplicates are judged by the choice's equality, so picking the same document twice adds
        // it once.
        if (!fileAttachments.contains(choice)) {
            fileAttachments.add(choice)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            communityKey = args.getString("CommunityKey")
            // When the key is absent, the current default is kept.
            communityBrandingColor = args.getInt("BrandingColor", brandingColor)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // With no container there is nothing to attach to. An empty view is returned, _binding
        // stays null and no compose content is set.
        if (container == null) {
            return View(activity)
        }

        _binding = ComposePlaceholderBinding.inflate(inflater, container, false)

        binding.composeView.apply {

            // Handle this view's lifecycle in accordance with the view tree (lifecycle owner)
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

            setContent {

                val modifier = Modifier.safeDrawingPadding()

                // Prepare question posting callbacks.
                val sendQuestion = remember { { title: String, body: String -> sendQuestionToApi(title, body, true) } }
                val finishActivity: () -> Unit = remember { { activity?.finish() } }

                // Configure addition of community choices (also hides the community choices).
                val addCommunityCallback = remember {
                    { community: ThriveCommunity ->
                        if (!postToCommunities.contains(community)) {
                            postToCommunities.add(community)
                        }
                        hideCommunityChoices()
                        // Attachment controls are shown only while some chosen community has a
                        // usable library key, since only those receive uploads.
                        showAttachmentsControls.value = postToCommunities.any { choice -> !choice.libraryKey.isNullOrBlankOrStrNullOrEmptyGuid() }
                    }
                }

                // Configure removal of community selections.
                val removeCommunityCallback = remember {
                    { community: ThriveCommunity ->
                        postToCommunities.remove(community)
                        showAttachmentsControls.value = postToCommunities.any { choice -> !choice.libraryKey.isNullOrBlankOrStrNullOrEmptyGuid() }
                    }
                }

                // Configure removal of attachments.
                val removeImageAttachmentCallback: (ThriveImageAttachmentChoice) -> Unit = remember { { imageAttachment: ThriveImageAttachmentChoice -> imageAttachments.remove(imageAttachment) } }
                val removeFileAttachmentCallback: (ThriveFileAttachmentChoice) -> Unit = remember { { fileAttachment: ThriveFileAttachmentChoice -> fileAttachments.remove(fileAttachment) } }

                // Configure showing/hiding of tag choices for a given community.
                val setTopicTagChoicesAvailabilityForCommunityKey = remember { { communityKey: String ->
                    if (showTopicTagChoicesForCommunityKey.value == null) {
                        showTopicTagChoicesForCommunityKey.value = communityKey
                    }
                }}
                val stopAddingTagsForCommunityKey = remember { { ->
                    showTopicTagChoicesForCommunityKey.value = null
                }}

                // Configure addition and removal of individual tags.
                val addTagCallback = remember { { communityKey: String, tag: ThriveTopicTagChoice ->

                    val tagChoices = selectedTopicTags[communityKey]?.toMutableList() ?: mutableListOf()
                    tagChoices.add(tag)

                    selectedTopicTags[communityKey] = tagChoices
                    stopAddingTagsForCommunityKey()
                }}
                val removeTagCallback = remember { { communityKey: String, tag: ThriveTopicTagChoice ->

                    val tagChoices = selectedTopicTags[communityKey]?.toMutableList() ?: run { Timber.e("Failed to remove tag $tag from community $communityKey because the tag wasn't set"); mutableListOf() }
                    tagChoices.remove(tag)

                    selectedTopicTags[communityKey] = tagChoices
                    stopAddingTagsForCommunityKey()
                }}

                ThriveQuestionComposeScreen(
                    postToCommunities = postToCommunities,
                    communityChoices = communityChoices,
                    imageAttachments = imageAttachments,
                    fileAttachments = fileAttachments,
                    selectedTopicTags = selectedTopicTags,
                    topicTagChoices = topicTagChoices,
                    showCancelDialog = showCancelDialog.value,
                    showLoadingDialog = showLoadingDialog.value,
                    showCommunitiesLoading = showCommunitiesLoading.value,
                    showCommunityChoices = showCommunityChoices.value,
                    showAttachmentsControls = showAttachmentsControls.value,
                    showTopicTagChoicesForCommunityKey = showTopicTagChoicesForCommunityKey.value,
                    onSend = sendQuestion,
                    onCancelConfirmed = finishActivity,
                    onCancelRequested = ::showCancelDialog,
                    onCancelDialogDismissed = ::hideCancelDialog,
                    onAddCommunityRequested = ::onAddCommunityRequested,
                    onCommunityDeleted = removeCommunityCallback,
                    onCommunityListDismissed = ::hideCommunityChoices,
                    onCommunityAdded = addCommunityCallback,
                    onImageDeleted = removeImageAttachmentCallback,
                    onAddImageRequested = ::onAddImageRequested,
                    onFileDeleted = removeFileAttachmentCallback,
                    onAddFileRequested = ::onAddFileRequested,
                    onAddTopicTagRequested = setTopicTagChoicesAvailabilityForCommunityKey,
                    onTopicTagAdded = addTagCallback,
                    onTopicTagDeleted = removeTagCallback,
                    onTopicTagListDismissed = stopAddingTagsForCommunityKey,
                    brandingColor = Color(communityBrandingColor),
                    modifier = modifier
                )
            }
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // Only bother getting user community choices if none are available yet.
        if (communityChoices.isEmpty()) {

            // Use previously cached community choices, if available.
            // Only check for communities that are capable of receiving questions.
            val cached = HLMyCommunitiesCache.getInstance().getAll().let { choices ->
                choices.filter { choice ->
                    !choice.communityKey.isNullOrBlankOrStrNullOrEmptyGuid() &&
                    !choice.communityName.isNullOrBlankOrStrNull() &&
                    !choice.discussionKey.isNullOrBlankOrStrNullOrEmptyGuid() &&
                    choice.isSubscribedToDiscussion == true &&
                    choice.canPostQuestions == true
                }
            }

            // The cached entries are filtered here and again in populateCommunityChoices with the
            // same conditions, so only communities able to take questions are shown.
            if (cached.isNotEmpty()) {
                populateCommunityChoices(cached)
            }

            // Obtain updated community choices from API if cache didn't have any valid choices.
            else {
                // The network call is started off the main thread. loadCommunityChoicesFromApi
                // posts its state changes back to Main.
                CoroutineScope(Dispatchers.IO).launch {
                    loadCommunityChoicesFromApi()
                }
            }
        }
    }

    private fun loadCommunityChoicesFromApi() {

        val fragmentActivity = activity ?: return
        val orgId = EFApp.getInstance().selectedOrg?.id ?: return
        val token = HLUserDataManager.getOAuthToken(fragmentActivity, orgId) ?: return

        Timber.i("Loading viewable communities from API...")

        // This runs on an IO thread, so the state change is posted to Main.
        CoroutineScope(Dispatchers.Main).launch {
            showCommunitiesLoading.value = true
        }

        HLCommunitiesApi.getMyCommunities(fragmentActivity, orgId, null, token) { resp ->
            CoroutineScope(Dispatchers.Main).launch {
                onCommunitiesLoadingCompleted(resp)
            }
        }
    }

    private fun onCommunitiesLoadingCompleted(resp: NetworkResponse<CommunitiesListDto?>) {

        // Log the result of the communities loading operation.
        if (resp.success) {
            Timber.i("Communities loaded successfully (${resp.data?.items?.size} items)")
        } else {
            Timber.e("Communities list failed to load (${resp.statusCode})")
        }

        // Populate the community choices from the loaded communities.
        if (resp.success && resp.data?.items != null) {
            try {
                // The condition above guarantees both data and items are non-null here. A failure
                // while mapping is logged and the list keeps whatever it had.
                this.populateCommunityChoices(resp.data!!.items!!)
            } catch (ex: Exception) {
                Timber.e(ex, "Failed to populate communities list")
            }
        }
        // Runs whether or not loading succeeded, so the spinner never stays on after a failed
        // response.
        CoroutineScope(Dispatchers.Main).launch {
            showCommunitiesLoading.value = false
        }
    }

    private fun populateCommunityChoices(communities: List<CommunityDto>) {

        // Transform community DTOs into domain models for the UI,
        // only keeping communities that are capable of receiving questions.
        communityChoices.clear()
        communityChoices.addAll(communities.filter { community ->
            !community.communityKey.isNullOrBlankOrStrNullOrEmptyGuid() &&
            !community.communityName.isNullOrBlankOrStrNull() &&
            !community.discussionKey.isNullOrBlankOrStrNullOrEmptyGuid() &&
            community.isSubscribedToDiscussion == true &&
            community.canPostQuestions == true
        }.map { community ->

            // Prepare topic tag choices for the current community, if it supports topic tags.
            community.isTopicCommunity?.let { isEnabled ->
                if (!community.communityKey.isNullOrBlankOrStrNullOrEmptyGuid() &&
                    isEnabled
                ) {
                    // Topic tag choices are filled as a side effect of the mapping. Only topic
                    // communities with a usable community key get an entry.
                    topicTagChoices[community.communityKey!!] = (community.topicTagGroups?.let { groups ->
                        groups.createTopicTagChoices()
                    } ?: listOf()).toMutableList()
                }
            }

            // Return as the community's domain model, ready for the UI's consumption.
            ThriveCommunity(
                communityKey = community.communityKey!!,
                communityName = community.communityName!!,
                discussionKey = community.discussionKey,
                libraryKey = community.libraryKey,
                isTopicCommunity = community.isTopicCommunity ?: false
            )
        })

        // Sort user choices by name, if possible.
        if (communityChoices.size > 1) {
            // String ordering is case-sensitive, so "Zeta" sorts before "alpha".
            communityChoices.sortBy { choice -> choice.communityName }
        }

        // Preselect the community passed in the arguments, if any.
        if (this.communityKey != null) {
            // Preselection happens only when nothing is chosen yet, so reloading choices never
            // adds a duplicate or overrides the user's picks. If the key isn't among the choices,
            // nothing is preselected.
            if (postToCommunities.isEmpty()) {
                val preSelectedCommunity = communityChoices.find { choice -> choice.communityKey == communityKey } ?: return
                postToCommunities.add(preSelectedCommunity)
            }
        }
    }

    /**
     * Sends the question's content to the endpoint, with or without attachments.
     */
    private fun sendQuestionToApi(postTitle: String, postBody: String, clearPreviousAttempts: Boolean = false) {

        val fragmentActivity = activity ?: return
        val orgId = EFApp.getInstance().selectedOrg?.id ?: return
        val token = HLUserDataManager.getOAuthToken(fragmentActivity, orgId) ?: return

        // Clear previously processed post submissions or attachment uploads, if required.
        // This is done when coming here on the main question submission action
        // (as opposed to continuing from a completed attachment upload).
        if (clearPreviousAttempts) {
            postSubmissionStatus.clear()
            attachmentUploadStatus.clear()
        }

        // GUARD: Upload any available attachments first, if any.
        // It will handle proceeding into the actual question submission,
        // once all attachments have been uploaded successfully.
        if ((imageAttachments.isNotEmpty() || fileAttachments.isNotEmpty()) && attachmentUploadStatus.isEmpty()) {
            Timber.i("Uploading attachments...")
            uploadAttachmentsToApi(postTitle, postBody)
            return
        }

        Timber.i("Sending question to API...")

        // Show the loading dialog while the question is being submitted.
        CoroutineScope(Dispatchers.Main).launch {
            showLoadingDialog.value = true
        }

        // Submit the question's content to each chosen community, including attachments, if any.
        postToCommunities.forEach { community ->

            // Retrieve the community's pending attachments file key.
            val attachmentsDocumentKey = attachmentsDocumentKeys[community.libraryKey]
            if (!attachmentsDocumentKey.isNullOrBlankOrStrNullOrEmptyGuid()) {
                Timber.i("Attachments were found for community ${community.communityName} (document key: $attachmentsDocumentKey), submitting question with attachments")
            } else {
                Timber.i("Document key for attachments wasn't found for community ${community.communityName}, submitting question without attachments")
            }

            // Mark the community's corresponding submission as "in progress".
            postSubmissionStatus[community.communityKey] = RequestStatus.IN_PROGRESS

            // Submit the post with or without attachments; the screen closes once every community has it.
            CoroutineScope(Dispatchers.IO).launch {
                SendQuestionLambda(fragmentActivity, orgId, token, postTitle, postBody, community, attachmentsDocumentKey,
                    this@ThriveQuestionComposeFragment)(this)
            }
        }
    }

    /**
     * Uploads any available attachments to all chosen communities
     * that have a library key, which is indicative of support for
     * file uploads.
     */
    private fun uploadAttachmentsToApi(postTitle: String, postBody: String) {

        val fragmentActivity = activity ?: return
        val orgId = EFApp.getInstance().selectedOrg?.id ?: return
        val token = HLUserDataManager.getOAuthToken(fragmentActivity, orgId) ?: return

        // Combine image and file attachment choices into a single list.
        val attachments = imageAttachments + fileAttachments

        // GUARD: Check for the existence of attachments.
        if (attachments.isEmpty()) {
            Timber.e("No attachments were found")
            fragmentActivity.toast("No attachments were found, unable to upload")
            return
        }

        // Prepare valid upload targets.
        val communities = postToCommunities.filter { community ->
            !community.libraryKey.isNullOrBlankOrStrNullOrEmptyGuid()
        }

        // GUARD: Check for the existence of communities eligible for uploading attachments to.
        if (communities.isEmpty()) {
            Timber.e("No eligible communities were found, not uploading any attachments")
            fragmentActivity.toast("The selected communities are missing library keys, unable to upload")
            return
        }

        // Display the loading dialog while uploading.
        showLoadingDialog.value = true

        // Send chosen attachments to each community's library.
        communities.forEach { community ->

            Timber.i("Uploading attachments to community ${community.communityName}...")

            // Mark the upload to this community's library as "in progress".
            attachmentUploadStatus[community.libraryKey!!] = RequestStatus.IN_PROGRESS

            // Send the attachments' contents.
            CoroutineScope(Dispatchers.IO).launch {
                HLAttachmentsApi.sendAttachmentToCommunity(
                    fragmentActivity,
                    orgId,
                    token,
                    attachments,
                    community.libraryKey!!,
                    onAttachmentUploaded = { resp ->
                        onAttachmentUploadCompleted(
                            resp = resp,
                            community = community,
                            postTitle = postTitle,
                            postBody = postBody
                        )
                    }
                )
            }
        }
    }

    /**
     * Deals with the outcome of the uploading of a given community's attachments.
     */
    internal fun onAttachmentUploadCompleted(resp: NetworkResponse<DocumentDto?>, community: ThriveCommunity, postTitle: String, postBody: String) {

        // Log result of operation, and update this community's corresponding attachment upload status.
        if (resp.success && resp.data != null && !resp.data?.documentKey.isNullOrBlankOrStrNullOrEmptyGuid()) {
            Timber.i("Attachments uploaded to community ${community.communityName} successfully")
            // Both the status and the document key are stored under the library key, and
            // sendQuestionToApi later looks the document key up by library key.
            attachmentUploadStatus[community.libraryKey!!] = RequestStatus.COMPLETED
            attachmentsDocumentKeys[community.libraryKey] = resp.data?.documentKey
        } else {
            Timber.e("Failed to upload attachments to community ${community.communityName} (${resp.statusCode})")
            // A failed library stays FAILED until the next send from the screen clears the map.
            // Until then, every later callback in this batch also stops before posting.
            attachmentUploadStatus[community.libraryKey!!] = RequestStatus.FAILED

            // Alert the user that the operation failed.
            CoroutineScope(Dispatchers.Main).launch {
                activity?.let { activity -> activity.toast("Failed to upload attachments.") }

                // End any ongoing operation's display.
                showLoadingDialog.value = false
            }
            // A failed upload ends here. The failure scan below only matters when this response
            // succeeded.
            return
        }

        // Log, and gracefully handle, the situation where at least one attachment upload process failed.
        if (attachmentUploadStatus.isNotEmpty()) {
            // A success here can still follow another library's earlier failure. Scanning the
            // whole map keeps that success from triggering the post.
            for (entry in attachmentUploadStatus.entries) {
                if (entry.value == RequestStatus.FAILED) {

                    // Log failure ending.
                    Timber.e("Failed to upload attachments to one or more communities, aborting submission of main post")

                    // Alert the user and end any ongoing operation's display.
                    CoroutineScope(Dispatchers.Main).launch {
                        activity?.let { activity -> activity.toast("Failed to upload attachments.") }
                        showLoadingDialog.value = false
                    }

                    // Stop here, the main post is only sent if no attachment upload failed.
                    return
                }
            }
        }

        // Send the main post only once all communities' attachment uploads were successful.
        if (attachmentUploadStatus.all { entry -> entry.value == RequestStatus.COMPLETED }) {

            // Log success ending.
            Timber.i("Attachments have finished uploading to all eligible communities, now sending main post")

            // Submit post to any and all chosen communities.
            sendQuestionToApi(postTitle, postBody)
        }
    }

    internal fun showCancelDialog() {
        if (!showCancelDialog.value) {
            showCancelDialog.value = true
        }
    }

    internal fun hideCancelDialog() {
        if (showCancelDialog.value) {
            showCancelDialog.value = false
        }
    }

    internal fun onAddCommunityRequested() {
        if (!showCommunityChoices.value) {
            showCommunityChoices.value = true
        }
    }

    private fun hideCommunityChoices() {
        if (showCommunityChoices.value) {
            showCommunityChoices.value = false
        }
    }

    internal fun onAddImageRequested() {
        // Images and videos share this picker. The handler tells them apart by MIME type to decide
        // whether to build a thumbnail.
        imageAddHandler.launch(arrayOf("image/*", "video/*"))
    }

    internal fun onAddFileRequested() {
        // Any document type is accepted. Unknown types fall back to a generic binary type in the
        // handler.
        fileAddHandler.launch(arrayOf("*/*"))
    }

    /**
     * Handles a back button press: dismisses the community choices if they are shown,
     * otherwise asks the user to confirm cancellation.
     */
    fun onBackButtonPressed() {

        // Dismiss the community choices, if visible.
        if (showCommunityChoices.value) {
            // An open community selector takes priority. Back closes it before any cancellation
            // prompt.
            hideCommunityChoices()
            return
        }

        // Nothing was dismissed, so ask for cancellation confirmation.
        showCancelDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding references views that are gone after onDestroyView, so it is dropped here.
        // binding must not be read until the next onCreateView.
        _binding = null
    }
}
