/*
 * Lets the user create a library document, with image, video and file attachments, in one or more
 * chosen communities. It does this by hosting ThriveLibraryEntryComposeScreen. The fragment keeps
 * all screen state in Compose state objects and passes them to the screen with callbacks, and
 * those callbacks change the state so the screen redraws. Community choices come from the
 * communities cache in onResume, or from the communities API when the cache holds no usable entry.
 * On send, the attachments are posted once per selected community on IO coroutines. Each response
 * updates postSubmissionStatus on the main thread, which hides the loading dialog once nothing is
 * in progress and closes the activity once every community is done.
 */
package com.telrerix.eventsential.fragment.hl.libraries

import com.telrerix.eventsential.util.Extensions.createTopicTagChoices
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNullOrEmptyGuid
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
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.HLCommunitiesApi
import com.telrerix.eventsential.api.hl.HLResourceLibraryApi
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
import com.telrerix.eventsential.ui.compose.hl.libraries.ThriveLibraryEntryComposeScreen
import com.telrerix.eventsential.util.Extensions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class ThriveLibraryEntryComposeFragment : BaseFragment() {

    /**
     * Set only between onCreateView and onDestroyView; reading binding outside that window throws
     * because of the !! below.
     */
    private var _binding: ComposePlaceholderBinding? = null
    private val binding get() = _binding!!

    /**
     * Optional community from the arguments; once choices load it is preselected if it is among
     * them and nothing was selected yet.
     */
    private var communityKey: String? = null
    /**
     * Starts as the inherited brandingColor and is replaced only when the arguments carry a
     * BrandingColor value.
     */
    private var communityBrandingColor: Int = brandingColor

    internal val showLoadingDialog = mutableStateOf(false)
    private val showCancelDialog = mutableStateOf(false)
    private val showCommunityChoices = mutableStateOf(false)
    /**
     * Null means the topic tag list is closed; a key means it is open for that community.
     */
    private val showTopicTagChoicesForCommunityKey = mutableStateOf<String?>(null)
    private val showCommunitiesLoading = mutableStateOf(false)
    private val imageAttachments = mutableStateListOf<ThriveImageAttachmentChoice>()
    private val fileAttachments = mutableStateListOf<ThriveFileAttachmentChoice>()
    /**
     * Communities the document will be created in; each one gets its own upload request.
     */
    private val postToCommunities = mutableStateListOf<ThriveCommunity>()
    private val communityChoices = mutableStateListOf<ThriveCommunity>()

    /**
     * Keyed by communityKey. Callbacks store a new list rather than editing the old one, so the
     * map write itself is the change Compose observes.
     */
    internal val selectedTopicTags = mutableStateMapOf<String, List<ThriveTopicTagChoice>>()
    /**
     * Filled only for topic communities, in populateCommunityChoices; other communities have no
     * entry.
     */
    private val topicTagChoices = mutableStateMapOf<String, List<ThriveTopicTagChoice>>()

    /**
     * Keyed by libraryKey and not observed by Compose; it is cleared at the start of every send.
     */
    private val attachmentUploadStatus = HashMap<String, RequestStatus>()
    /**
     * Keyed by communityKey. COMPLETED entries survive a new send so retries skip those
     * communities, while FAILED and IN_PROGRESS entries are dropped before each send.
     */
    internal val postSubmissionStatus = HashMap<String, RequestStatus>()

    @Suppress("Deprecation")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            communityKey = it.getString("CommunityKey")
            // A missing BrandingColor key falls back to the current value instead of 0.
            communityBrandingColor = it.getInt("BrandingColor", brandingColor)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without a container no Compose content is created and an empty view is returned.
        if (container == null) {
            return View(activity)
        }

        _binding = ComposePlaceholderBinding.inflate(inflater, container, false)

        binding.composeView.apply {
            // Disposes the composition when the view tree's lifecycle is destroyed, which matches
            // the binding being cleared in onDestroyView.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                // The .value reads happen inside setContent, so changing any of those flags
                // recomposes the screen. Topic tag callbacks close the tag list after each add or
                // delete. An add request is ignored while a list is already open for some
                // community. Adding appends without a duplicate check: if community A holds [t1],
                // adding t2 stores the new list [t1, t2].
                ThriveLibraryEntryComposeScreen(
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
                    showTopicTagChoicesForCommunityKey = showTopicTagChoicesForCommunityKey.value,
                    onSend = { postTitle, postBody -> sendLibraryEntryToApi(postTitle, postBody) },
                    onCancelRequested = { showCancelDialog() },
                    onCancelConfirmed = { activity?.finish() },
                    onCancelDialogDismissed = { hideCancelDialog() },
                    onAddCommunityRequested = { onAddCommunityRequested() },
                    onCommunityAdded = {
                        if (!postToCommunities.contains(it))
                            postToCommunities.add(it)
                        showCommunityChoices.value = false
                    },
                    onCommunityDeleted = { postToCommunities.remove(it) },
                    onCommunityListDismissed = { showCommunityChoices.value = false },
                    onAddImageRequested = { onAddImageRequested() },
                    onImageDeleted = { imageAttachments.remove(it) },
                    onAddFileRequested = { onAddFileRequested() },
                    onFileDeleted = { fileAttachments.remove(it) },
                    onAddTopicTagRequested = { communityKey ->
                        if (showTopicTagChoicesForCommunityKey.value == null) showTopicTagChoicesForCommunityKey.value = communityKey
                    },
                    onTopicTagAdded = { communityKey, tag ->
                        var list = selectedTopicTags[communityKey]?.toMutableList()
                        if (list == null) list = mutableListOf(tag)
                        else list = (list + tag).toMutableList()
                        selectedTopicTags[communityKey] = list
                        showTopicTagChoicesForCommunityKey.value = null
                    },
                    onTopicTagDeleted = { communityKey, tag ->
                        var list = selectedTopicTags[communityKey]?.toMutableList()
                        if (list == null) {
                            // Deleting from a community with no selection stores an empty list for
                            // it rather than leaving it absent.
                            Timber.e("Failed to remove tag $tag from community $communityKey because the tag wasn't set")
                            list = mutableListOf()
                        }
                        else list = (list - tag).toMutableList()
                        selectedTopicTags[communityKey] = list
                        showTopicTagChoicesForCommunityKey.value = null
                    },
                    onTopicTagListDismissed = {
                        showTopicTagChoicesForCommunityKey.value = null
                    },
                    brandingColor = Color(communityBrandingColor),
                    modifier = Modifier.safeDrawingPadding()
                )
            }
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // Choices are loaded only while the list is empty, so returning to the fragment does not
        // reload them.
        if (communityChoices.isEmpty()) {
            // Applies the same key, name and library key checks as populateCommunityChoices, so
            // the cache is used only if at least one community passes them.
            val communitiesFromCache = HLMyCommunitiesCache.getInstance().all
                .filter { community ->
                    !community.communityKey.isNullOrBlankOrStrNullOrEmptyGuid() &&
                            !community.communityName.isNullOrBlankOrStrNull() &&
                            !community.libraryKey.isNullOrBlankOrStrNullOrEmptyGuid()
                }

            if (communitiesFromCache.isNotEmpty()) {
                populateCommunityChoices(communitiesFromCache)
            }
            else {
                // The API path runs off the main thread; state changes inside it are posted back
                // to Main.
                CoroutineScope(Dispatchers.IO).launch {
                    loadCommunityChoicesFromApi()
                }
            }
        }
    }

    /**
     * Does nothing if the activity, the selected org id or the OAuth token is missing, and in that
     * case the loading flag is never set.
     */
    private fun loadCommunityChoicesFromApi() {
        activity?.let { activity ->
            EFApp.getInstance().selectedOrg?.id?.let { orgId ->
                HLUserDataManager.getOAuthToken(activity, orgId)?.let { oAuthToken ->
                    Timber.i("Loading viewable communities from API...")
                    CoroutineScope(Dispatchers.Main).launch {
                        showCommunitiesLoading.value = true
                    }
                    // The response callback is moved onto Main before it touches any Compose
                    // state.
                    HLCommunitiesApi.getMyCommunities(
                        activity,
                        orgId,
                        null,
                        oAuthToken
                    ) { response ->
                        CoroutineScope(Dispatchers.Main).launch {
                            onCommunitiesLoadingCompleted(response)
                        }
                    }
                }
            }
        }
    }

    /**
     * The loading flag is cleared after both success and failure; a failure only logs the status
     * code and leaves the choices empty.
     */
    internal fun onCommunitiesLoadingCompleted(resp: NetworkResponse<CommunitiesListDto>) {
        if (resp.success) {
            Timber.i("Communities loaded successfully (${resp.data?.items?.size} items)")
            // Any exception from building the choices is logged and swallowed, so the screen
            // simply keeps whatever choices it had.
            try {
                resp.data?.items?.let { communities ->
                    populateCommunityChoices(communities)
                }
            } catch (e: Exception) {
                Timber.e(e, "Failed to populate communities list")
            }
        } else {
            Timber.e("Communities list failed to load (${resp.statusCode})")
        }

        CoroutineScope(Dispatchers.Main).launch {
            showCommunitiesLoading.value = false
        }
    }

    /**
     * Turns DTOs into choices. The !! below depend on this filter having rejected unusable
     * community keys and names.
     */
    private fun populateCommunityChoices(communities: List<CommunityDto>) {
        val eligibleCommunities = communities.filter { community ->
                !community.communityKey.isNullOrBlankOrStrNullOrEmptyGuid() &&
                !community.communityName.isNullOrBlankOrStrNull() &&
                !community.libraryKey.isNullOrBlankOrStrNullOrEmptyGuid()
        }
        val communityChoicesToAdd = eligibleCommunities.map {
            ThriveCommunity(
                communityKey = it.communityKey!!,
                communityName = it.communityName!!,
                discussionKey = it.discussionKey,
                libraryKey = it.libraryKey,
                isTopicCommunity = it.isTopicCommunity ?: false
            )
        }

        // Topic tag choices are built only for topic communities. Null topicTagGroups give an
        // empty list, and entries for other keys are kept.
        eligibleCommunities.filter { community -> !community.communityKey.isNullOrBlankOrStrNullOrEmptyGuid() && community.isTopicCommunity == true }
            .forEach {
                topicTagChoices[it.communityKey!!] = (it.topicTagGroups?.let { tagGroups ->
                    tagGroups.createTopicTagChoices()
                } ?: listOf()).toMutableList()
            }

        // Clearing before adding makes this a full replacement, so loading twice cannot produce
        // duplicates.
        communityChoices.clear()
        communityChoices.addAll(communityChoicesToAdd)

        if (communityChoices.count()> 1)
            // Sorting by name keeps the list order stable however the source ordered it.
            communityChoices.sortBy { it.communityName }

        // With communityKey "A" and no selection yet, the choice whose key is "A" is added. If "A"
        // was filtered out as ineligible, nothing is preselected.
        if (communityKey != null && postToCommunities.isEmpty()) {
            communityChoices.firstOrNull { it.communityKey == communityKey }?.let { selectedCommunity ->
                postToCommunities.add(selectedCommunity)
            }
        }
    }

    /**
     * Title and body are passed through unchecked; at least one attachment is required before
     * anything is sent.
     */
    private fun sendLibraryEntryToApi(postTitle: String, postBody: String) {
        activity?.let { activity ->
            EFApp.getInstance().selectedOrg?.let {
                it.id?.let { organizationKey ->
                    postSubmissionStatus.values.removeAll { status -> status != RequestStatus.COMPLETED }
                    attachmentUploadStatus.clear()

                    if ((imageAttachments.any() || fileAttachments.any()) &&
                        attachmentUploadStatus.isEmpty()) {
                        Timber.i("Uploading attachments...")
                        uploadAttachmentsToApi(postTitle, postBody)
                    }
                    else if (imageAttachments.isEmpty() && fileAttachments.isEmpty()) {
                        // With no attachments, only a toast is shown and no request is made.
                        activity.toast(R.string.ThriveLibraryEntryComposeNoAttachments
                        )
                    }
                }
            }
        }
    }

    /**
     * Sends the same attachment list to every selected community that has a library key and is not
     * already COMPLETED, one request per community.
     */
    private fun uploadAttachmentsToApi(postTitle: String, postBody: String) {
        activity?.let { activity ->
            EFApp.getInstance().selectedOrg?.let { selectedOrg ->
                selectedOrg.id?.let { organizationKey ->
                    HLUserDataManager.getOAuthToken(activity, organizationKey)?.let { oAuthToken ->
                        val allAttachments = imageAttachments + fileAttachments

                        if (allAttachments.isEmpty()) {
                            Timber.e("No attachments were found")
                            this@ThriveLibraryEntryComposeFragment.activity?.let {
                                it.toast("No attachments were found, unable to upload")
                            }
                            return
                        }

                        // Documents are created in a community's library, so selected communities
                        // without a usable library key are skipped, as are communities already
                        // posted to. If none remain, nothing is uploaded.
                        val communitiesToPostTo = postToCommunities.filter { community ->
                            !community.libraryKey.isNullOrBlankOrStrNullOrEmptyGuid() &&
                                    postSubmissionStatus[community.communityKey] != RequestStatus.COMPLETED
                        }

                        if (communitiesToPostTo.isEmpty()) {
                            Timber.e("No eligible communities were found, not uploading any attachments")
                            this@ThriveLibraryEntryComposeFragment.activity?.let {
                                it.toast("The selected communities are missing library keys, unable to upload")
                            }
                            return
                        }

                        // Shown before any request starts, so a fast response cannot hide it
                        // before it appears.
                        showLoadingDialog.value = true

                        communitiesToPostTo.forEach { community ->
                            Timber.i("Uploading attachments to community ${community.communityName}...")
                            // The !! relies on the filter above having excluded communities
                            // without a usable library key.
                            attachmentUploadStatus[community.libraryKey!!] = RequestStatus.IN_PROGRESS
                            // Marking every community IN_PROGRESS before its coroutine runs keeps
                            // the loading dialog up until the last response arrives.
                            postSubmissionStatus[community.communityKey] = RequestStatus.IN_PROGRESS

                            // Each community gets its own coroutine, so responses can arrive in
                            // any order.
                            CoroutineScope(Dispatchers.IO).launch {
                                try {
                                    HLResourceLibraryApi.postDocument(
                                        activity = activity,
                                        organizationKey = organizationKey,
                                        portalKey = null,
                                        oAuthToken = oAuthToken,
                                        libraryKey = community.libraryKey,
                                        title = postTitle,
                                        description = postBody,
                                        topicTagKeys = if (community.isTopicCommunity) selectedTopicTags[community.communityKey]?.map { tag -> tag.tagKey } else null,
                                        attachmentChoices = allAttachments,
                                        callback = { response ->
                                            onAttachmentUploadCompleted(resp = response, community = community)
                                        }
                                    )
                                } catch (e: Exception) {
                                    // Catches only exceptions thrown by the call itself; failed
                                    // responses arrive through the callback instead. State changes
                                    // here happen on Main, as in the callback.
                                    Timber.e(e, "Failed to upload attachments to Higher Logic API")
                                    withContext(Dispatchers.Main) {
                                        postSubmissionStatus[community.communityKey] = RequestStatus.FAILED
                                        // The dialog stays up while another community's request is
                                        // still in progress.
                                        if (postSubmissionStatus.none { it.value == RequestStatus.IN_PROGRESS }) {
                                            showLoadingDialog.value = false
                                        }
                                        this@ThriveLibraryEntryComposeFragment.activity?.let {
                                            it.toast(R.string.ThriveLibraryEntryComposeFailedToUploadAttachments,
                                                Toast.LENGTH_LONG)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Records one community's result and decides, from all recorded results, whether to hide the
     * loading dialog and whether to close the screen.
     */
    internal fun onAttachmentUploadCompleted(resp: NetworkResponse<DocumentDto>, community: ThriveCommunity) {
        CoroutineScope(Dispatchers.Main).launch {
            if (resp.success) {
                Timber.i("Library document created in community ${community.communityName} successfully")
                postSubmissionStatus[community.communityKey] = RequestStatus.COMPLETED
            }
            else {
                Timber.e("Failed to create library document in community ${community.communityName}")
                activity?.let {
                    it.toast(getString(
                            R.string.ThriveLibraryEntryComposeFailed,
                            community.communityName))
                }
                // A failed community stays FAILED, so the next send removes its entry and retries
                // only that community.
                postSubmissionStatus[community.communityKey] = RequestStatus.FAILED
            }

            // For example, with A COMPLETED and B still IN_PROGRESS, the dialog stays up; once B
            // fails it is hidden, but the screen stays open for a retry.
            if (postSubmissionStatus.isEmpty() ||
                postSubmissionStatus.none { it.value == RequestStatus.IN_PROGRESS }) {
                showLoadingDialog.value = false
            }
            // Closes the activity only when every recorded community, including those completed in
            // earlier sends, is COMPLETED.
            if (postSubmissionStatus.all { it.value == RequestStatus.COMPLETED }) {
                activity?.let {
                    it.toast(R.string.ThriveLibraryEntryComposeSuccess,
                        Toast.LENGTH_LONG)
                }
                this@ThriveLibraryEntryComposeFragment.activity?.finish()
            }
        }
    }

    /**
     * Writes only on a real change, so repeated requests do nothing.
     */
    internal fun showCancelDialog() {
        if (!showCancelDialog.value)
            showCancelDialog.value = true
    }

    internal fun hideCancelDialog() {
        if (showCancelDialog.value)
            showCancelDialog.value = false
    }

    /**
     * Used by the back button so the community list closes before the cancel dialog is offered.
     */
    private fun hideCommunityChoices() {
        if (showCommunityChoices.value)
            showCommunityChoices.value = false
    }

    internal fun onAddCommunityRequested() {
        if (!showCommunityChoices.value)
            showCommunityChoices.value = true
    }

    /**
     * Created as a field initializer so it is registered before the fragment is created, as
     * registerForActivityResult requires. A cancelled picker passes null and nothing is added.
     */
    private val imageAddHandler = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        activity?.let { activity ->
            uri?.let {
                // A missing content type falls back to a JPEG type, so such picks are never
                // treated as video.
                val contentType = activity.contentResolver?.getType(uri) ?: "image/jpeg"
                var fileName = "file"

                try {
                    // Reads the display name from the provider; if the query fails or has no row,
                    // the name stays "file" and the error is logged.
                    activity.contentResolver?.query(uri, null, null, null, null)?.use {
                        val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        it.moveToFirst()
                        fileName = it.getString(nameIndex)
                    }
                }
                catch (e: Exception) {
                    Timber.e(e, "Failed to retrieve file name for the chosen file attachment")
                }

                var thumbnail: Bitmap? = null

                // Only videos get a thumbnail; images are added with a null thumbnail.
                if (contentType.startsWith("video")) {
                    val mediaMetadataRetriever = MediaMetadataRetriever()
                    try {
                        mediaMetadataRetriever.setDataSource(activity, uri)
                        // 48 dp in pixels, for example 96 px at a density of 2.0.
                        val targetThumbnailSize = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            48.0f,
                            resources.displayMetrics).toInt()
                        // Takes the sync frame closest to 1,000,000 microseconds, which is one
                        // second in, scaled to a square of the size above.
                        thumbnail = mediaMetadataRetriever.getScaledFrameAtTime(
                            1000000,
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC,
                            targetThumbnailSize, targetThumbnailSize
                        )
                    }
                    catch (e: Exception) {
                        Timber.e(e, "Failed to create video thumbnail")
                    }
                    finally {
                        // Released in finally, so the retriever is freed even when reading the
                        // video fails.
                        mediaMetadataRetriever.release()
                    }
                }

                val fileAttachmentToAdd = ThriveImageAttachmentChoice(uri, contentType, fileName, thumbnail)
                // Choosing an attachment that is equal to one already in the list leaves the list
                // unchanged.
                if (!imageAttachments.contains(fileAttachmentToAdd)) {
                    imageAttachments.add(fileAttachmentToAdd)
                }
            }
        }
    }

    internal fun onAddImageRequested() {
        // The picker offers only images and videos; the result goes to imageAddHandler.
        imageAddHandler.launch(
            arrayOf(
                "image/*",
                "video/*"))
    }

    /**
     * Same steps as imageAddHandler but with no thumbnail, and an unknown type falls back to a
     * generic binary type.
     */
    private val fileAddHandler = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        activity?.let { activity ->
            uri?.let {
                val contentType = activity.contentResolver?.getType(uri) ?: "application/octet-stream"
                var fileName = "file"

                try {
                    activity.contentResolver?.query(uri, null, null, null, null)?.use {
                        val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        it.moveToFirst()
                        fileName = it.getString(nameIndex)
                    }
                }
                catch (e: Exception) {
                    Timber.e(e, "Failed to retrieve file name for the chosen file attachment")
                }

                val fileAttachmentToAdd = ThriveFileAttachmentChoice(uri, contentType, fileName)
                // Choosing an attachment that is equal to one already in the list leaves the list
                // unchanged.
                if (!fileAttachments.contains(fileAttachmentToAdd)) {
                    fileAttachments.add(fileAttachmentToAdd)
                }
            }
        }
    }

    internal fun onAddFileRequested() {
        // Any file type may be picked; the result goes to fileAddHandler.
        fileAddHandler.launch(
            arrayOf(
                "*/*"))
    }

    /**
     * Back first closes an open community list; otherwise it asks to cancel instead of leaving
     * straight away.
     */
    fun onBackButtonPressed() {
        if (showCommunityChoices.value)
            hideCommunityChoices()
        else
            showCancelDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view binding while the fragment may outlive its view; Compose state fields
        // are kept.
        _binding = null
    }
}
