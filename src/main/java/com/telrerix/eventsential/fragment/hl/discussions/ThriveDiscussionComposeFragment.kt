/*
 * Hosts a Compose screen for writing a discussion post and sending it to one or more communities.
 * Every piece of screen state lives in this fragment as Compose state and is passed to
 * ThriveDiscussionComposeScreen together with callbacks that change that state. On resume, the
 * list of selectable communities is filled, from the cache when it has usable entries and
 * otherwise from the API. Sending has two phases. When images or files are attached and no upload
 * has been recorded, the attachments are first uploaded once for each chosen community that has a
 * library key. onAttachmentUploadCompleted records each result, and once every recorded upload is
 * COMPLETED it calls sendPostToApi again, which then posts to every chosen community with the
 * document key for its library.
 */
package com.telrerix.eventsential.fragment.hl.discussions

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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.api.ef.NetworkResponse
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
import com.telrerix.eventsential.ui.compose.hl.discussions.ThriveDiscussionComposeScreen
import com.telrerix.eventsential.util.Extensions.createTopicTagChoices
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNullOrEmptyGuid
import com.telrerix.eventsential.util.Extensions.toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Reads the "CommunityKey" and "BrandingColor" arguments in onCreate, so they must be set before
 * the fragment is created.
 */
class ThriveDiscussionComposeFragment : BaseFragment() {

    private var _binding: ComposePlaceholderBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Key of the community to preselect once the choices have loaded; null means nothing is
     * preselected.
     */
    private var communityKey: String? = null
    /**
     * Starts as the base fragment's brandingColor and is replaced only when the "BrandingColor"
     * argument is present; it is handed to the screen wrapped in a Compose Color.
     */
    private var communityBrandingColor = brandingColor

    /**
     * Turned on when an upload or send begins and turned off by the failure paths in
     * onAttachmentUploadCompleted.
     */
    internal val showLoadingDialog = mutableStateOf(false)
    private val showCancelDialog = mutableStateOf(false)
    private val showCommunityChoices = mutableStateOf(false)

    // Having a value set for this indicates that topic tag choices should be shown for the
    // community with the specified key.
    private val showTopicTagChoicesForCommunityKey = mutableStateOf<String?>(null)

    /**
     * True only while loadCommunityChoicesFromApi is waiting for its response;
     * onCommunitiesLoadingCompleted clears it whether the call succeeded or failed.
     */
    private val showCommunitiesLoading = mutableStateOf(false)
    /**
     * Recomputed on every community add and delete, so it is true exactly while some chosen
     * community has a usable library key.
     */
    private val showAttachmentsControls = mutableStateOf(false)

    /**
     * Snapshot lists, so the screen recomposes when entries are added or removed; the picker
     * handlers skip a new choice when an equal one is already present.
     */
    private val imageAttachments = mutableStateListOf<ThriveImageAttachmentChoice>()
    private val fileAttachments = mutableStateListOf<ThriveFileAttachmentChoice>()
    /**
     * Communities the post goes to; sendPostToApi issues one post request per entry.
     */
    private val postToCommunities = mutableStateListOf<ThriveCommunity>()
    /**
     * All selectable communities; populateCommunityChoices replaces them wholesale and sorts them
     * by name.
     */
    private val communityChoices = mutableStateListOf<ThriveCommunity>()

    // Keys of the map are community keys. Each map entry holds a list of the user's selected topic
    // tag choices for the community with that key.
    internal val selectedTopicTags = mutableStateMapOf<String, List<ThriveTopicTagChoice>>()
    /**
     * Topic tag choices keyed by community key; populateCommunityChoices fills entries only for
     * topic communities.
     */
    private val topicTagChoices = mutableStateMapOf<String, List<ThriveTopicTagChoice>>()

    // Keys of the map are community library keys
    private val attachmentUploadStatus = HashMap<String, RequestStatus>()
    // Keys of the map are community library keys, values are the uploaded document keys
    private val attachmentsDocumentKeys = HashMap<String, String>()

    // Keys of the map are community keys
    internal val postSubmissionStatus = HashMap<String, RequestStatus>()

    /**
     * Registered as a property initializer because registerForActivityResult has to be called
     * before the fragment is created. The result adds one image or video to imageAttachments.
     */
    private val imageAddHandler =
        registerForActivityResult(
            ActivityResultContracts.OpenDocument()
        ) { uri ->
            activity?.also { activity ->
                if (uri == null) return@registerForActivityResult

                // The fallback type counts as an image, so a uri whose type the resolver can't
                // report never gets a video thumbnail.
                val type = activity.contentResolver?.getType(uri) ?: "image/jpeg"

                // The name stays "file" when the query returns no cursor or throws.
                var filename = "file"
                try {
                    activity.contentResolver?.query(uri, null, null, null, null)?.use { cursor ->
                        val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        // Any exception from an empty cursor or a missing display-name column is
                        // caught below, and the name "file" is kept.
                        cursor.moveToFirst()
                        filename = cursor.getString(nameIndex)
                    }
                } catch (ex: Exception) {
                    Timber.e(ex, "Failed to retrieve file name for the chosen file attachment")
                }

                var thumbnail: Bitmap? = null
                // Only video types get a thumbnail; images keep a null thumbnail.
                if (type.startsWith("video")) {
                    val retriever = MediaMetadataRetriever()
                    try {
                        retriever.setDataSource(activity, uri)
                        // Square thumbnail of 48dp taken from the frame at one second
                        val dpSize = 48f
                        // Converts 48dp to pixels for the current density. For example, at density
                        // 2.0 it becomes 96px, and toInt truncates any fraction.
                        val size =
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                dpSize,
                                resources.displayMetrics
                            ).toInt()
                        // The time is in microseconds, so 1_000_000 means one second.
                        // OPTION_CLOSEST_SYNC takes the sync frame nearest that time, which need
                        // not be exactly one second in. A null result leaves the thumbnail null.
                        thumbnail = retriever.getScaledFrameAtTime(
                            1_000_000,
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC,
                            size,
                            size
                        )
                    } catch (ex: Exception) {
                        Timber.e(ex, "Failed to create video thumbnail")
                    } finally {
                        // Runs in finally so the retriever is released even when setDataSource
                        // throws; runCatching keeps a failing release from escaping the handler.
                        runCatching { retriever.release() }
                    }
                }

                ThriveImageAttachmentChoice(
                    uri, type, filename, thumbnail
                ).also { newImage ->
                    if (!imageAttachments.contains(newImage)) imageAttachments.add(newImage)
                }
            }
        }

    /**
     * Same flow as imageAddHandler without a thumbnail step; the picker accepts any type, and an
     * unknown type falls back to application/octet-stream.
     */
    private val fileAddHandler =
        registerForActivityResult(
            ActivityResultContracts.OpenDocument()
        ) { uri ->
            activity?.also { activity ->
                if (uri == null) return@registerForActivityResult

                val type = activity.contentResolver?.getType(uri) ?: "application/octet-stream"

                var filename = "file"
                try {
                    activity.contentResolver?.query(uri, null, null, null, null)?.use { cursor ->
                        val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        cursor.moveToFirst()
                        filename = cursor.getString(nameIndex)
                    }
                } catch (ex: Exception) {
                    Timber.e(ex, "Failed to retrieve file name for the chosen file attachment")
                }

                ThriveFileAttachmentChoice(uri, type, filename).also { newFile ->
                    if (!fileAttachments.contains(newFile)) fileAttachments.add(newFile)
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            communityKey = getString("CommunityKey")
            // The default keeps the base branding color when the argument is missing.
            communityBrandingColor = getInt("BrandingColor", brandingColor)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (container == null) {
            // No binding is created on this path, so no composition is set up and binding must not
            // be read afterwards.
            return View(activity) // Return an empty view if the container is null
        }

        _binding = ComposePlaceholderBinding.inflate(inflater, container, false)
        val view = binding.root

        val composeView = binding.composeView
        // Disposes the composition when the view's lifecycle is destroyed, which matches releasing
        // _binding in onDestroyView.
        composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        // The .value reads happen inside the content lambda, so changing any of these flags
        // recomposes the screen.
        composeView.setContent {
            ThriveDiscussionComposeScreen(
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
                onSend = { title, content ->
                    sendPostToApi(title, content, clearPreviousAttempts = true)
                },
                onCancelRequested = ::onCancelRequested,
                onCancelConfirmed = { activity?.finish() },
                onCancelDialogDismissed = ::hideCancelDialog,
                onAddCommunityRequested = ::onAddCommunityRequested,
                onCommunityAdded = { chosenCommunity ->
                    if (!postToCommunities.contains(chosenCommunity))
                        postToCommunities.add(chosenCommunity)

                    hideCommunityChoices()

                    showAttachmentsControls.value =
                        postToCommunities.any {
                            !it.libraryKey.isNullOrBlankOrStrNullOrEmptyGuid()
                        }
                },
                onCommunityDeleted = {
                    postToCommunities.remove(it)

                    showAttachmentsControls.value =
                        postToCommunities.any {
                            !it.libraryKey.isNullOrBlankOrStrNullOrEmptyGuid()
                        }
                },
                onCommunityListDismissed = { hideCommunityChoices() },
                onAddImageRequested = ::onAddImageRequested,
                onImageDeleted = { attachment -> imageAttachments.remove(attachment) },
                onAddFileRequested = ::onAddFileRequested,
                onFileDeleted = { attachment -> fileAttachments.remove(attachment) },
                onAddTopicTagRequested = { communityKey ->
                    if (showTopicTagChoicesForCommunityKey.value == null) {
                        // Opens the tag list only when none is open, so a second request while a
                        // list is shown is ignored.
                        showTopicTagChoicesForCommunityKey.value = communityKey
                    }
                },
                onTopicTagAdded = { communityKey, chosenTag ->
                    selectedTopicTags[communityKey].let { tags ->
                        selectedTopicTags[communityKey] =
                            tags?.plus(chosenTag)?.toMutableList() ?: mutableListOf(chosenTag)
                    }

                    showTopicTagChoicesForCommunityKey.value = null
                },
                onTopicTagDeleted = { communityKey, tag ->
                    selectedTopicTags[communityKey].let { tags ->
                        selectedTopicTags[communityKey] =
                            tags?.minus(tag)?.toMutableList() ?: run {
                                Timber.e(
                                    "Failed to remove tag $tag from community $communityKey " +
                                            "because the tag wasn't set"
                                )
                                mutableListOf()
                            }
                    }

                    showTopicTagChoicesForCommunityKey.value = null
                },
                onTopicTagListDismissed = { showTopicTagChoicesForCommunityKey.value = null },
                brandingColor = Color(communityBrandingColor),
                modifier = Modifier.safeDrawingPadding()
            )
        }

        return view
    }

    override fun onResume() {
        super.onResume()

        // Runs only while there are no choices, so coming back to the fragment after a load does
        // not reload.
        if (communityChoices.isEmpty()) {
            // Attempt to load community choices from cache, otherwise load from API
            val cachedCommunities =
                HLMyCommunitiesCache.getInstance().all
                    .filter {
                        // Keeps only cached communities that have a usable key, a name and a
                        // discussion key, and whose discussion the user is subscribed to;
                        // populateCommunityChoices applies the same test again.
                        !it.communityKey.isNullOrBlankOrStrNullOrEmptyGuid() &&
                                !it.communityName.isNullOrBlankOrStrNull() &&
                                !it.discussionKey.isNullOrBlankOrStrNullOrEmptyGuid() &&
                                it.isSubscribedToDiscussion == true
                    }
            if (cachedCommunities.isNotEmpty()) {
                populateCommunityChoices(cachedCommunities)
            } else {
                // The API path starts on an IO coroutine. loadCommunityChoicesFromApi moves its UI
                // state changes back to the main thread itself.
                CoroutineScope(Dispatchers.IO).launch {
                    loadCommunityChoicesFromApi()
                }
            }
        }
    }

    // Loads the user's communities for the selected org from the API
    private fun loadCommunityChoicesFromApi() {
        // Needs the activity, a selected org id and an OAuth token; if any of these is null,
        // nothing is requested and the loading indicator is never shown.
        activity?.also { activity ->
            EFApp.getInstance().selectedOrg?.id?.also { orgId ->
                HLUserDataManager.getOAuthToken(activity, orgId)?.also { oAuthToken ->
                    Timber.i("Loading viewable communities from API...")

                    // Compose state used by the screen is written on the main thread, so the flag
                    // is set from a main-dispatcher coroutine.
                    CoroutineScope(Dispatchers.Main).launch {
                        showCommunitiesLoading.value = true
                    }

                    HLCommunitiesApi.getMyCommunities(
                        activity, orgId, null, oAuthToken
                    ) { resp ->
                        // Continue the response handling on the main thread
                        CoroutineScope(Dispatchers.Main).launch {
                            // The callback's thread is not assumed, so the response is handled on
                            // the main thread.
                            onCommunitiesLoadingCompleted(resp)
                        }
                    }
                }
            }
        }
    }

    /**
     * The item count is logged before use. A failure while mapping the items is caught and logged
     * so it can't escape the main-thread coroutine. The loading indicator is cleared on both
     * success and failure.
     */
    internal fun onCommunitiesLoadingCompleted(resp: NetworkResponse<CommunitiesListDto>) {
        if (resp.success) {
            Timber.i("Communities loaded successfully (${resp.data?.items?.size} items)")

            resp.data?.items?.also { communities ->
                try {
                    populateCommunityChoices(communities)
                } catch (ex: Exception) {
                    Timber.e(ex, "Failed to populate communities list")
                }
            }
        } else {
            Timber.e("Communities list failed to load (${resp.statusCode})")
        }

        CoroutineScope(Dispatchers.Main).launch {
            showCommunitiesLoading.value = false
        }
    }

    private fun populateCommunityChoices(communities: List<CommunityDto>) {
        val filteredCommunities = communities.filter {
            !it.communityKey.isNullOrBlankOrStrNullOrEmptyGuid() &&
                    !it.communityName.isNullOrBlankOrStrNull() &&
                    !it.discussionKey.isNullOrBlankOrStrNullOrEmptyGuid() &&
                    it.isSubscribedToDiscussion == true
        }
        // The !! operators rely on the filter above having rejected null community keys and names.
        val mappedCommunities = filteredCommunities.map {
            ThriveCommunity(
                communityKey = it.communityKey!!,
                communityName = it.communityName!!,
                discussionKey = it.discussionKey,
                libraryKey = it.libraryKey,
                isTopicCommunity = it.isTopicCommunity ?: false
            )
        }

        // Stores tag choices only for topic communities; a topic community with null tag groups
        // gets an empty list. Entries already in the map are overwritten, and entries for other
        // communities are left in place.
        filteredCommunities
            .filter {
                !it.communityKey.isNullOrBlankOrStrNullOrEmptyGuid() &&
                        it.isTopicCommunity == true
            }
            .forEach {
                this.topicTagChoices[it.communityKey!!] =
                    (it.topicTagGroups?.createTopicTagChoices() ?: listOf()).toMutableList()
            }

        this.communityChoices.apply {
            clear()
            addAll(mappedCommunities)
            // Sorting uses plain String order, so uppercase sorts before lowercase; for example,
            // "Zeta" comes before "alpha".
            sortBy { it.communityName }
        }

        // Preselect the community passed in the arguments, if any
        if (communityKey != null && postToCommunities.isEmpty()) {
            val initialCommunity = this.communityChoices.find { it.communityKey == communityKey }
            if (initialCommunity != null) postToCommunities.add(initialCommunity)
        }
    }

    /**
     * Called twice when attachments exist: first from the screen to start the uploads, then from
     * onAttachmentUploadCompleted with clearPreviousAttempts false so the recorded uploads are
     * kept and posting goes ahead.
     */
    private fun sendPostToApi(
        title: String,
        content: String,
        clearPreviousAttempts: Boolean = false
    ) {
        activity?.let { activity ->
            EFApp.getInstance().selectedOrg?.id?.let { orgId ->
                HLUserDataManager.getOAuthToken(activity, orgId)?.let { oAuthToken ->
                    if (clearPreviousAttempts) {
                        postSubmissionStatus.clear()
                        attachmentUploadStatus.clear()
                    }

                    // The upload phase runs only when attachments exist and no upload has been
                    // recorded. Once the uploads are recorded, a later call skips straight to
                    // posting. If no chosen community has a library key, uploadAttachmentsToApi
                    // returns without recording anything and nothing is posted.
                    if (imageAttachments.isNotEmpty() || fileAttachments.isNotEmpty()) {
                        if (attachmentUploadStatus.isEmpty()) {
                            Timber.i("Uploading attachments...")
                            uploadAttachmentsToApi(title, content)
                            return
                        }
                    }

                    Timber.i("Sending discussion post to API...")

                    // Set through the main dispatcher because this point is also reached from the
                    // upload completion path.
                    CoroutineScope(Dispatchers.Main).launch { showLoadingDialog.value = true }

                    for (community in postToCommunities) {
                        // The document key is looked up by library key, so communities that share
                        // a library share one uploaded document. Communities with no library key,
                        // or whose library has no recorded key, get null and post without
                        // attachments.
                        val attachmentsDocumentKey =
                            community.libraryKey?.let { attachmentsDocumentKeys[it] }

                        if (!attachmentsDocumentKey.isNullOrBlankOrStrNullOrEmptyGuid()) {
                            Timber.i(
                                "Attachments were found for community ${community.communityName} " +
                                        "(document key: $attachmentsDocumentKey), submitting post " +
                                        "with attachments"
                            )
                        } else {
                            Timber.i(
                                "Document key for attachments wasn't found for community " +
                                        "${community.communityName}, submitting post without " +
                                        "attachments"
                            )
                        }

                        // Marked IN_PROGRESS before the request starts. sendPostToCommunity
                        // receives this fragment and the document key, which may be null.
                        postSubmissionStatus[community.communityKey] =
                            RequestStatus.IN_PROGRESS

                        CoroutineScope(Dispatchers.IO).launch {
                            sendPostToCommunity(
                                activity,
                                orgId,
                                oAuthToken,
                                title,
                                content,
                                community,
                                this@ThriveDiscussionComposeFragment,
                                attachmentsDocumentKey,
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends one upload per eligible community, each carrying every image followed by every file,
     * plus the post title and content so the completion handler can start the post.
     */
    private fun uploadAttachmentsToApi(postTitle: String, postContent: String) {
        activity?.let { activity ->
            EFApp.getInstance().selectedOrg?.id?.let { orgId ->
                HLUserDataManager.getOAuthToken(activity, orgId)?.let { oAuthToken ->
                    val attachments = imageAttachments + fileAttachments

                    if (attachments.isEmpty()) {
                        Timber.e("No attachments were found")
                        // toast is called with the activity as receiver.
                        activity.apply { toast("No attachments were found, unable to upload") }
                        return
                    }

                    // Only communities with a usable library key can hold attachments; the others
                    // are posted to later without them.
                    val eligibleCommunities =
                        postToCommunities.filter {
                            !it.libraryKey.isNullOrBlankOrStrNullOrEmptyGuid()
                        }

                    if (eligibleCommunities.isEmpty()) {
                        Timber.e("No eligible communities were found, not uploading any attachments")
                        activity.apply {
                            toast("The selected communities are missing library keys, unable to upload")
                        }
                        return
                    }

                    // Written directly because this is reached from the send callback on the main
                    // thread.
                    showLoadingDialog.value = true

                    for (community in eligibleCommunities) {
                        Timber.i("Uploading attachments to community ${community.communityName}...")

                        val libraryKey = community.libraryKey!!
                        // Each library key is marked IN_PROGRESS just before its upload starts;
                        // completion decisions are made by checking these entries.
                        attachmentUploadStatus[libraryKey] = RequestStatus.IN_PROGRESS

                        CoroutineScope(Dispatchers.IO).launch {
                            uploadAttachmentsToCommunity(
                                activity,
                                orgId,
                                oAuthToken,
                                community,
                                postTitle,
                                this@ThriveDiscussionComposeFragment,
                                attachments,
                                postContent
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Treats an upload as failed when the response is unsuccessful, carries no data, or has no
     * usable document key.
     */
    internal fun onAttachmentUploadCompleted(
        resp: NetworkResponse<DocumentDto>,
        community: ThriveCommunity,
        postTitle: String,
        postContent: String,
    ) {
        val documentKey = resp.data?.documentKey
        val failed =
            !resp.success ||
                    resp.data == null ||
                    documentKey.isNullOrBlankOrStrNullOrEmptyGuid()

        if (failed) {
            // A failed upload to any community aborts the main post and shows an error
            Timber.e("Failed to upload attachments to community ${community.communityName} (${resp.statusCode})")
            // Recording FAILED makes any later successful upload in the same attempt stop instead
            // of posting.
            attachmentUploadStatus[community.libraryKey!!] = RequestStatus.FAILED
            CoroutineScope(Dispatchers.Main).launch {
                activity?.apply { toast("Failed to upload attachments.") }
                showLoadingDialog.value = false
            }
        } else {
            Timber.i("Attachments uploaded to community ${community.communityName} successfully")

            attachmentUploadStatus[community.libraryKey!!] = RequestStatus.COMPLETED
            // The document key is saved under the library key, where sendPostToApi looks it up for
            // every community using that library.
            attachmentsDocumentKeys[community.libraryKey] = documentKey!!

            // An earlier failure in the same attempt means the post is not sent even though this
            // upload succeeded.
            if (attachmentUploadStatus.any { it.value == RequestStatus.FAILED }) {
                Timber.e(
                    "Failed to upload attachments to one or more" +
                            " communities, aborting submission of main post"
                )
                CoroutineScope(Dispatchers.Main).launch {
                    activity?.apply { toast("Failed to upload attachments.") }
                    showLoadingDialog.value = false
                }
            } else if (attachmentUploadStatus.all { it.value == RequestStatus.COMPLETED }) {
                Timber.i("Attachments have finished uploading to all eligible communities, now sending main post")
                sendPostToApi(postTitle, postContent)
            }
        }
    }

    /**
     * Checking first avoids writing a state value that is already set.
     */
    internal fun onCancelRequested() {
        if (!showCancelDialog.value) {
            showCancelDialog.value = true
        }
    }

    internal fun hideCancelDialog() {
        if (showCancelDialog.value) {
            showCancelDialog.value = false
        }
    }

    private fun hideCommunityChoices() {
        if (showCommunityChoices.value) {
            showCommunityChoices.value = false
        }
    }

    internal fun onAddCommunityRequested() {
        if (!showCommunityChoices.value) {
            showCommunityChoices.value = true
        }
    }

    internal fun onAddImageRequested() {
        // Limits the picker to images and videos; the type of the chosen item decides whether a
        // thumbnail is made.
        imageAddHandler.launch(arrayOf("image/*", "video/*"))
    }

    internal fun onAddFileRequested() {
        fileAddHandler.launch(arrayOf("*/*"))
    }

    /**
     * Back first closes an open community list; otherwise it asks for confirmation before leaving.
     */
    fun onBackButtonPressed() {
        if (showCommunityChoices.value) {
            hideCommunityChoices()
        } else {
            onCancelRequested()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding once the view is destroyed; binding throws if read after this.
        _binding = null
    }

}
