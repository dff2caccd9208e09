/*
 * Shows one resource-library document and its comments on a Compose screen hosted in a fragment,
 * and routes the screen's taps to network calls, other activities and a local subscription table.
 * The document key, community key and branding colour arrive as arguments in onCreate. Each
 * onResume starts a background load whose callback, onDocumentLoadingCompleted, parses the HTML
 * description and comments with Jsoup and then publishes the results into Compose state holders.
 * The screen reads those holders on recomposition, and background work switches to
 * Dispatchers.Main before writing them. Likes change the on-screen state before the request
 * returns, and the shared feed cache is adjusted only after the server reports success.
 */
package com.telrerix.eventsential.fragment.hl.libraries

import android.content.Intent
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.vectorResource
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.hl.communities.ThriveCommunityInfoActivity
import com.telrerix.eventsential.activity.hl.libraries.ThriveLibraryEntryCommentComposeActivity
import com.telrerix.eventsential.activity.hl.libraries.ThriveLibraryEntryCommentEditActivity
import com.telrerix.eventsential.activity.hl.libraries.ThriveLibraryEntryEditActivity
import com.telrerix.eventsential.activity.hl.system.ThriveDetailActivity
import com.telrerix.eventsential.activity.hl.system.ThriveReportContentActivity
import com.telrerix.eventsential.activity.shared.WebViewActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.HLContactsApi
import com.telrerix.eventsential.api.hl.HLResourceLibraryApi
import com.telrerix.eventsential.api.hl.auth.HLUserDataManager
import com.telrerix.eventsential.api.hl.cache.HLContactCache
import com.telrerix.eventsential.api.hl.cache.HLDataFeedCache
import com.telrerix.eventsential.api.hl.cache.HLMyCommunitiesCache
import com.telrerix.eventsential.api.hl.parser.dto.CommentDto
import com.telrerix.eventsential.api.hl.parser.dto.DocumentAttachmentDto
import com.telrerix.eventsential.api.hl.parser.dto.DocumentDto
import com.telrerix.eventsential.databinding.ComposePlaceholderBinding
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.greendao.ThriveLibraryEntryPushPreferences
import com.telrerix.eventsential.greendao.dao.ThriveLibraryEntryPushPreferencesDao
import com.telrerix.eventsential.model.hl.ThrivePerson
import com.telrerix.eventsential.model.hl.ThriveRelatedLink
import com.telrerix.eventsential.model.hl.ThriveReply
import com.telrerix.eventsential.ui.compose.hl.libraries.ThriveLibraryEntryActions
import com.telrerix.eventsential.ui.compose.hl.libraries.ThriveLibraryEntryDetailScreen
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNullOrEmptyGuid
import com.telrerix.eventsential.util.Extensions.splitHLReplySignature
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.SettingsManager
import com.telrerix.eventsential.util.Tools.sendEmail
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.parser.Parser
import org.jsoup.safety.Safelist
import org.jsoup.select.Elements
import timber.log.Timber

/**
 * Everything keyed to the entry needs the ItemKey argument: without it the load, delete, like and
 * report paths return early and the screen stays empty.
 */
class ThriveLibraryEntryDetailFragment : BaseFragment() {
    /**
     * Backing field for the view binding. It stays null when onCreateView gets no container, and
     * it is cleared again in onDestroyView.
     */
    private var _binding: ComposePlaceholderBinding? = null
    /**
     * Throws if read before the binding is inflated or after onDestroyView, so it is only usable
     * while the view exists.
     */
    private val binding get() = _binding!!

    private var documentKey: String? = null
    private var communityKey: String? = null
    /**
     * Starts as the inherited brandingColor and is replaced by the BrandingColor argument when one
     * is supplied.
     */
    private var communityBrandingColor = brandingColor
    /**
     * Set by the screen's comment-delete callback just before the prompt opens, and read by
     * deleteCommentInApi when the user confirms.
     */
    private var deletingCommentKey: String? = null

    // UI
    var document = mutableStateOf<DocumentDto?>(null)
    /**
     * Holds the description as escaped text with newlines turned into <br /> tags. It stays null
     * until a load returns a non-null description.
     */
    private var sanitizedBody = mutableStateOf<String?>(null)
    /**
     * Passed to the screen as a live list. Nothing in this fragment adds to it, so the screen
     * shows whatever it holds.
     */
    private var relatedLinks = mutableStateListOf<ThriveRelatedLink>()
    /**
     * Replaced as a whole on each successful load, using one clear followed by one addAll on the
     * main thread.
     */
    var comments = mutableStateListOf<ThriveReply>()
    /**
     * Holds the src of every img in the description, in document order and with duplicates kept.
     */
    private var inlineImageUrls = mutableStateListOf<String>()
    
    // Interaction
    private var isLiked = mutableStateOf(false)
    /**
     * Seeded from the size of contactsWhoRecommend on load and then adjusted locally by like taps,
     * never below zero.
     */
    private var likesCount = mutableIntStateOf(0)
    /**
     * Mirrors notifyAllComments of the stored subscription row when the fragment is created, and
     * flips on each subscription change.
     */
    private var isSubscribed = mutableStateOf(false)
    /**
     * Receives linkToLibraryDocument on load. The top-bar web action reads it, and the screen's
     * web flag is derived from the same document field.
     */
    private var viewOnWebUrl = mutableStateOf<String?>(null)
    /**
     * True when the loaded document has no community key or when its community is found in the
     * my-communities cache.
     */
    private var userIsMemberOfCommunity = mutableStateOf(false)
    
    // Dialogs
    private var showDeletePrompt = mutableStateOf(false)
    /**
     * Controls the confirmation for deleting the comment whose key is held in deletingCommentKey.
     */
    private var showCommentDeletePrompt = mutableStateOf(false)
    /**
     * Blocking overlay. It is raised before loads, deletes and link opening, and it is lowered
     * when a document load finishes, whether it succeeds or fails.
     */
    var showModalLoading = mutableStateOf(false)

    /**
     * True only when the viewing user's contact key equals the contact key of the document's
     * author.
     */
    var showEditOptions = mutableStateOf(false)
    private var isActionsMenuExpanded = mutableStateOf(false)
    /**
     * Empty string until the viewer's own profile is known from the contact cache.
     */
    var viewingUserContactKey = mutableStateOf("")

    /**
     * Reads the launch arguments, then the stored subscription state, before any view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            documentKey = it.getString("ItemKey")
            communityKey = it.getString("CommunityKey")
            communityBrandingColor = it.getInt("BrandingColor", brandingColor)
        }
        // The subscription query can throw, for example when more than one row matches. A failure
        // is logged and the flag keeps its default of false.
        try {
            val tenantId = EFApp.getInstance().selectedOrg?.id
            // The query compares against both keys, so it runs only when the tenant and both keys
            // are known.
            if (tenantId != null && communityKey != null && documentKey != null) {
                // A missing row and a row whose flag is false or null both leave the screen
                // unsubscribed.
                isSubscribed.value = storedSubscription(tenantId)?.notifyAllComments == true
            }
        } catch (e: Exception) {
            Timber.e(e, "Failed to read library document subscription")
        }
    }

    /**
     * Builds the Compose tree once. Later changes reach the UI only through the state holders
     * declared above.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // When there is no container, a bare View is returned and the binding is never inflated.
        if (container == null) {
            return View(activity)
        }
        _binding = ComposePlaceholderBinding.inflate(inflater, container, false)
        binding.composeView.apply {
            // Disposes the composition when the view tree's lifecycle is destroyed, so it does not
            // outlive the fragment's view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // With pinned behaviour the bar never scrolls away. Both its resting and scrolled
                // colours are white, so it looks the same either way.
                val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(rememberTopAppBarState())
                // Insets come from safeDrawing, and innerPadding is passed down to the screen as a
                // padding modifier.
                Scaffold(
                    modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
                    topBar = {
                        CenterAlignedTopAppBar(
                            title = { Text("Knowledge Center") },
                            navigationIcon = {
                                IconButton(onClick = { (activity as? ThriveDetailActivity)?.close() }) {
                                    Icon(ImageVector.vectorResource(R.drawable.ic_arrow_back_white_24dp), contentDescription = "Back")
                                }
                            },
                            actions = {
                                ThriveLibraryEntryActions(
                                    showEditOptions.value,
                                    viewOnWebUrl.value,
                                    isActionsMenuExpanded.value,
                                    isSubscribed.value,
                                    { isActionsMenuExpanded.value = it },
                                    ::onEditClicked,
                                    ::showDeleteDialog,
                                    {
                                        // The URL is read into a local once, so the value that
                                        // passed the check is the same one that gets opened.
                                        val url = viewOnWebUrl.value
                                        if (!url.isNullOrBlankOrStrNull()) {
                                            onHyperlinkClicked(url)
                                        }
                                    },
                                    ::onPostReportClicked,
                                    ::onSubscriptionChanged,
                                    Color(communityBrandingColor)
                                )
                            },
                            colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                                containerColor = Color.White,
                                scrolledContainerColor = Color.White,
                                navigationIconContentColor = Color(communityBrandingColor),
                                titleContentColor = ThriveColors.primary,
                                actionIconContentColor = Color(communityBrandingColor)
                            ),
                            scrollBehavior = scrollBehavior
                        )
                    },
                    contentWindowInsets = WindowInsets.safeDrawing
                ) { innerPadding ->
                    ThriveLibraryEntryDetailScreen(
                        document.value?.documentTitle,
                        sanitizedBody.value,
                        inlineImageUrls,
                        document.value?.createdByContact?.let { ThrivePerson(it) },
                        document.value?.attachments ?: emptyList(),
                        relatedLinks,
                        document.value?.communityName,
                        document.value?.communityKey,
                        document.value?.libraryName,
                        document.value?.createdOn,
                        Instant.now(),
                        comments,
                        likesCount.intValue,
                        document.value?.downloadCount ?: 0,
                        viewingUserContactKey.value,
                        isSubscribed.value,
                        isLiked.value,
                        Color(communityBrandingColor),
                        showDeletePrompt.value,
                        showCommentDeletePrompt.value,
                        showModalLoading.value,
                        !document.value?.linkToLibraryDocument.isNullOrBlankOrStrNull(),
                        ::showDeleteDialog,
                        ::deleteDocumentInApi,
                        ::hideDeleteDialog,
                        { itemKey ->
                            deletingCommentKey = itemKey
                            // Sets the key first so that the confirm callback, deleteCommentInApi,
                            // knows which comment to delete.
                            showCommentDeleteDialog()
                        },
                        ::deleteCommentInApi,
                        ::hideCommentDeleteDialog,
                        ::onHyperlinkClicked,
                        { },
                        {
                            // The comment button does nothing until a document is loaded and its
                            // key passes the isNullOrBlankOrStrNullOrEmptyGuid check.
                            document.value?.let { doc ->
                                if (!doc.documentKey.isNullOrBlankOrStrNullOrEmptyGuid()) {
                                    onCommentButtonClicked(doc.documentKey, doc.documentTitle, doc.description)
                                }
                            }
                        },
                        ::onLikeClicked,
                        ::onShareClicked,
                        ::onDownloadsClicked,
                        ::onAttachmentClicked,
                        ::onCommunityClicked,
                        ::onPostReportClicked,
                        ::onCommentEditClicked,
                        ::onCommentReportClicked,
                        Modifier.padding(innerPadding)
                    )
                }
            }
        }
        return binding.root
    }

    /**
     * Reloads on every resume, so returning from the compose, edit or report screens refreshes the
     * entry and its comments.
     */
    override fun onResume() {
        super.onResume()

        // The loading overlay is raised only on the first load, when no document is held yet;
        // later refreshes replace the data silently.
        CoroutineScope(Dispatchers.IO).launch {
            loadDocumentFromApi(document.value == null)
        }

        val myProfile = HLContactCache.getInstance().myProfile
        // Read before the background load finishes, so on the first resume this is null and
        // setting the edit flag is left to onDocumentLoadingCompleted.
        val docContactKey = document.value?.createdByContact?.contactKey
        
        // With no cached profile, the profile is fetched and the rest is skipped, so
        // viewingUserContactKey is left unset by this call.
        if (myProfile == null) {
            CoroutineScope(Dispatchers.IO).launch {
                loadMyProfileFromApi()
            }
            return
        }
        // Skipped when the author key is missing, so a refresh started before the document arrives
        // does not switch the edit options off.
        if (!docContactKey.isNullOrBlankOrStrNullOrEmptyGuid()) {
            showEditOptions.value = myProfile.contactKey == docContactKey
        }
        viewingUserContactKey.value = myProfile.contactKey ?: ""
    }

    /**
     * Each guard returns before the overlay is raised, so a missing activity, organisation, tenant
     * or token never leaves the overlay stuck on screen.
     */
    private suspend fun loadDocumentFromApi(showLoading: Boolean = true) {
        val activity = activity ?: return
        val selectedOrg = EFApp.getInstance().selectedOrg ?: return
        val tenantId = selectedOrg.id ?: return
        val authToken = HLUserDataManager.getOAuthToken(activity, tenantId) ?: return
        
        documentKey?.let { documentKey ->
            Timber.i("Loading discussion thread from API...")

            if (showLoading) {
                // Compose state is written on the main thread even though this suspend function
                // runs on IO.
                withContext(Dispatchers.Main) {
                    showModalLoading.value = true
                }
            }

            // The callback can run on any thread, because onDocumentLoadingCompleted switches to
            // the main dispatcher itself before touching state.
            HLResourceLibraryApi.getLibraryDocument(
                activity,
                tenantId,
                null,
                authToken,
                documentKey
            ) { getLibraryDocumentResp ->
                onDocumentLoadingCompleted(getLibraryDocumentResp)
            }
        }
    }

    /**
     * Fetches the viewer's own contact through the who-am-I call, using the same guard chain as
     * the document load.
     */
    private suspend fun loadMyProfileFromApi() {
        val activity = activity ?: return
        val selectedOrg = EFApp.getInstance().selectedOrg ?: return
        val tenantId = selectedOrg.id ?: return
        val authToken = HLUserDataManager.getOAuthToken(activity, tenantId) ?: return
        
        Timber.i("Loading user's own profile from API...")

        HLContactsApi.getWhoAmI(activity, tenantId, null, authToken) { getWhoAmIResp ->
            if (getWhoAmIResp.success) {
                // On success, the response is handed to updateMyProfileState on the main thread.
                // On failure, only the status code is logged.
                CoroutineScope(Dispatchers.Main).launch {
                    updateMyProfileState(this@ThriveLibraryEntryDetailFragment, getWhoAmIResp)
                }
            } else {
                Timber.e("Failed to fetch user's profile from API (${getWhoAmIResp.statusCode})")
            }
        }
    }

    /**
     * Check the status of the call to the API to load this library document. If successful then
     * map the resulting data to the UI.
     *
     * @param resp
     */
    internal fun onDocumentLoadingCompleted(resp: NetworkResponse<DocumentDto>) {
        // The profile is read when the response arrives. If it is null, showEditOptions is left
        // untouched by this load.
        val myProfile = HLContactCache.getInstance().myProfile

        if (resp.success) {
            Timber.i("Library document loaded successfully")

            // A successful response with no data only clears the loading overlay and returns.
            val data = resp.data ?: run {
                CoroutineScope(Dispatchers.Main).launch { showModalLoading.value = false }
                return
            }
            // The comment list is built here, off the main thread, and published into the state
            // list in one step further down.
            val comments = ArrayList<ThriveReply>()
            
            // Map comments
            data.comments.forEach { comment ->
                mapReply(comment)?.let { comments.add(it) }
            }

            // Extract inline images from description
            inlineImageUrls.clear()
            // A null description leaves the Jsoup document null, so no images are collected and
            // sanitizedBody keeps its previous value.
            val document: Document? = data.description?.let { Jsoup.parse(it) }
            document?.let {
                val imgs: Elements = it.select("img")
                imgs?.let {
                    for (img in imgs) {
                        // jsoup's attr returns an empty string when the attribute is absent, so an
                        // img without src still adds an entry.
                        val src = img.attr("src")
                        inlineImageUrls.add(src)
                    }
                }
            }

            // We should do our best to sanitize the description of all HTML artifacts.
            val descriptionHtml: String? = document?.let {
                // wholeText drops every tag but keeps whitespace, and clean then escapes the text.
                // For example, "<p>A</p>\n<p>B &amp; C</p>" gives "A\nB & C", then "A\nB &amp; C",
                // and after the newline swap "A<br />B &amp; C".
                var extractedText: String? = null

                extractedText = Jsoup.clean(
                    it.body().wholeText(),
                    "",
                    Safelist.basic(),
                    Document.OutputSettings().prettyPrint(false)
                )
                // Newlines are kept as <br /> tags so the screen can render the paragraph breaks
                // as HTML.
                extractedText = extractedText.replace("\n", "<br />")

                extractedText
            }

            // Every state write for a load happens in this single main-thread block, so the screen
            // never sees a half-applied result.
            CoroutineScope(Dispatchers.Main).launch {
                this@ThriveLibraryEntryDetailFragment.document.value = data
                // A null recommendation flag is treated as not liked.
                isLiked.value = data.authenticatedUserRecommends ?: false
                likesCount.intValue = data.contactsWhoRecommend.size
                viewOnWebUrl.value = data.linkToLibraryDocument

                val description = descriptionHtml
                
                // A null description keeps whatever body was shown before.
                if (description != null) {
                    sanitizedBody.value = description
                }
                
                // A document without a community key counts as one the user can act on, as if they
                // were a member.
                if (data.communityKey.isNullOrBlankOrStrNullOrEmptyGuid()) {
                    userIsMemberOfCommunity.value = true
                } else {
                    userIsMemberOfCommunity.value =
                        HLMyCommunitiesCache.getInstance().get(data.communityKey) != null
                }

                // A null author key never equals the profile's key, so for an authorless document
                // the edit options end up hidden.
                if (myProfile != null) {
                    val docContactKey = this@ThriveLibraryEntryDetailFragment.document.value?.createdByContact?.contactKey ?: null
                    showEditOptions.value = myProfile.contactKey == docContactKey
                }

                this@ThriveLibraryEntryDetailFragment.comments.clear()
                this@ThriveLibraryEntryDetailFragment.comments.addAll(comments)
                // The loading overlay is cleared once the data is shown.
                showModalLoading.value = false
            }
        } else {
            // A failed load only logs and clears the overlay; any document and comments from an
            // earlier load stay on screen.
            Timber.e("Library document failed to load (${resp.statusCode})")
            CoroutineScope(Dispatchers.Main).launch { showModalLoading.value = false }
        }
    }

    /**
     * Send off a network request to delete this library entry.
     */
    internal fun deleteDocumentInApi() {
        // Deletes the entry named by the ItemKey argument. What follows is left to
        // deleteDocumentWork, which receives this fragment.
        val activity = activity ?: return
        val selectedOrg = EFApp.getInstance().selectedOrg ?: return
        val tenantId = selectedOrg.id ?: return
        val authToken = HLUserDataManager.getOAuthToken(activity, tenantId) ?: return

        documentKey?.let { documentKey ->
            Timber.i("Deleting library document...")

            // The overlay is raised through a main-thread launch before the IO work is started.
            CoroutineScope(Dispatchers.Main).launch {
                showModalLoading.value = true
            }

            CoroutineScope(Dispatchers.IO).launch {
                deleteDocumentWork(activity, tenantId, authToken, documentKey, this@ThriveLibraryEntryDetailFragment)
            }
        }
    }

    /**
     * Send off a network request to delete this comment in the library entry
     */
    internal fun deleteCommentInApi() {
        val activity = activity ?: return
        val selectedOrg = EFApp.getInstance().selectedOrg ?: return
        val tenantId = selectedOrg.id ?: return
        val authToken = HLUserDataManager.getOAuthToken(activity, tenantId) ?: return

        // Does nothing when no comment was picked through the delete callback.
        deletingCommentKey?.let { deletingCommentKey ->
            Timber.i("Deleting comment...")

            CoroutineScope(Dispatchers.Main).launch {
                showModalLoading.value = true
            }

            CoroutineScope(Dispatchers.IO).launch {
                deleteCommentWork(activity, tenantId, authToken, deletingCommentKey, this@ThriveLibraryEntryDetailFragment)
            }
        }
    }

    /**
     * Open an internet content Intent to send the user's preferred way for sharing links.
     */
    internal fun onShareClicked() {
        // The `?: return` inside this inline let returns from onShareClicked itself, so nothing
        // happens when the entry has no web link.
        document.value?.let {
            var shareUrl = it.linkToLibraryDocument ?: return

            // Share the URL
            try {
                // A plain-text ACTION_SEND wrapped in a chooser lets the user pick any app that
                // accepts shared text.
                val sendIntent = Intent(Intent.ACTION_SEND)
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareUrl)
                sendIntent.type = "text/plain"   
                val shareIntent = Intent.createChooser(sendIntent, getString(R.string.MenuItemShareLink))

                startActivity(shareIntent)
            } catch (e: java.lang.Exception) {
                Timber.e(e, "Failed to share web link to discussion")
                activity?.let{
                    it.toast(R.string.ThriveFailedToShare)
                }
            }
        }
    }

    /**
     * When the comment button is clicked we take the user to a compose message screen.
     *
     * @param threadKey - The key of the item being commented on.
     * @param originalTitle - The title of the item being commented on.
     * @param originalBody - The body of the item being commented on.
     */
    private fun onCommentButtonClicked(
        threadKey: String,
        originalTitle: String? = null,
        originalBody: String? = null
    ) {
        // Returns without opening anything when the fragment is detached. The title and body go
        // along so the compose screen can show what is being answered.
        val intent = Intent(activity ?: return, ThriveLibraryEntryCommentComposeActivity::class.java)
        intent.putExtra("ItemKey", threadKey)
        intent.putExtra("CommunityKey", communityKey)
        intent.putExtra("Title", originalTitle)
        intent.putExtra("Body", originalBody)
        intent.putExtra("BrandingColor", communityBrandingColor)
        startActivity(intent)
    }

    /**
     * Called when the like/unlike button is clicked.
     *
     */
    internal fun onLikeClicked() {
        // Requires a loaded document with a key, although the request itself uses the key from the
        // ItemKey argument.
        val doc = document.value
        if (doc == null || doc.documentKey == null) {
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
            // Toggles relative to the current on-screen state: a liked entry gets unliked, and an
            // unliked one gets liked.
            likeDocumentInApi(!isLiked.value)
        }
    }

    /**
     * Called when the community link is clicked
     *
     */
    internal fun onCommunityClicked(communityKey: String) {
        // Opens the community info screen for the tapped key and does nothing when the fragment is
        // detached.
        if (activity == null) return

        val intent = Intent(requireActivity(), ThriveCommunityInfoActivity::class.java)
        intent.putExtra("CommunityKey", communityKey)
        intent.putExtra("BrandingColor", brandingColor)
        startActivity(intent)
    }

    /**
     * Called when an attachment is clicked
     *
     */
    internal fun onAttachmentClicked(attachment: DocumentAttachmentDto) {
        // Without an activity, organisation, tenant or token the tap is ignored. A blank download
        // URL shows a toast instead.
        val activity = activity ?: return
        val selectedOrg = EFApp.getInstance().selectedOrg ?: return
        val tenantId = selectedOrg.id ?: return
        val authToken = HLUserDataManager.getOAuthToken(activity, tenantId) ?: return

        val url = attachment.downloadUrl
        if (url.isNullOrBlankOrStrNull()) {
            activity.toast(R.string.ThriveFailedToOpenAttachment)
        } else {
            // The tenant's stored configuration supplies the community site URL that decides how
            // the file is opened.
            val page = EFApp.getInstance().daoSession.thriveConfigurationDao.load(tenantId)

            // The site URL loses any trailing slash and is used as a prefix, so a site "S/"
            // matches every URL starting with "S". Matching URLs go through openAttachment on IO,
            // with the overlay raised.
            if ((page != null) && (page.communitySiteUrl?.let { url.startsWith(it.removeSuffix("/")) } == true)) {
                showModalLoading.value = true
                CoroutineScope(Dispatchers.IO).launch {
                    openAttachment(activity, tenantId, authToken, url, this@ThriveLibraryEntryDetailFragment, page, attachment)
                }
            } else {
                // Any other URL opens in WebViewActivity, titled with the attachment's file name
                // and with Fit set.
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("URL", url)
                intent.putExtra("Title", attachment.fileName)
                intent.putExtra("Fit", true)

                startActivity(intent)
            }
        }
    }

    /**
     * Called when a hyperlink is tapped. Email links go to the mail app, other links open in a
     * web view.
     *
     * @param url - The link to open.
     */
    internal fun onHyperlinkClicked(url: String) {
        // The token guard runs before the mailto check, so even email links do nothing when no
        // token is available.
        val activity = activity ?: return
        val selectedOrg = EFApp.getInstance().selectedOrg ?: return
        val tenantId = selectedOrg.id ?: return
        val authToken = HLUserDataManager.getOAuthToken(activity, tenantId) ?: return

        if (url.isNullOrBlankOrStrNull()) {
            activity.toast(R.string.ThriveFailedToOpenLink)
        } else if (url.startsWith("mailto:")) {
            sendEmail(activity, url)

        } else {
            val page = EFApp.getInstance().daoSession.thriveConfigurationDao.load(tenantId)
            // The trailing slash is removed so that the prefix comparison below accepts paths with
            // or without it.
            val pageUrl: String? = page?.let{ it.communitySiteUrl?.removeSuffix("/") }

            // Links inside the community site go through openOneTimeToken with the trimmed site
            // URL. All other links open in WebViewActivity.
            if ((page != null) && (pageUrl != null) && url.startsWith(pageUrl)) {
                // Set directly, without switching dispatchers, because this handler is called from
                // the UI.
                showModalLoading.value = true
                CoroutineScope(Dispatchers.IO).launch {
                    openOneTimeToken(activity, tenantId, authToken, url, pageUrl)
                }
            } else {
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("URL", url)
                intent.putExtra("Fit", true)

                startActivity(intent)
            }
        }
    }

    /**
     * Both keys come from the loaded document, not from the arguments, so edit does nothing until
     * a load has succeeded.
     */
    internal fun onEditClicked() {
        if (activity == null) return

        val libraryKey: String
        val documentKey: String
        
        documentKey = this.document.value?.documentKey ?: return
        libraryKey = this.document.value?.libraryKey ?: return
        
        val intent = Intent(requireActivity(), ThriveLibraryEntryEditActivity::class.java)
        intent.putExtra("ItemKey", documentKey)
        intent.putExtra("LibraryKey", libraryKey)
        intent.putExtra("BrandingColor", communityBrandingColor)
        startActivity(intent)
    }

    /**
     * Passes the comment's key and current content so the edit screen can start from the existing
     * text.
     */
    internal fun onCommentEditClicked(itemKey: String, content: String) {
        if (activity == null) return

        val intent = Intent(requireActivity(), ThriveLibraryEntryCommentEditActivity::class.java)
        intent.putExtra("ItemKey", itemKey)
        intent.putExtra("Content", content)
        intent.putExtra("BrandingColor", communityBrandingColor)
        startActivity(intent)
    }

    /**
     * Open the report screen for this library document. Users without an account token are shown
     * a notice first.
     */
    internal fun onPostReportClicked() {
        // Needs the ItemKey argument and a tenant. The report screen is filled from the loaded
        // document, and its fields are null if no load has succeeded.
        if (activity == null) return
        val threadKey = documentKey ?: return
        val selectedOrg = EFApp.getInstance().selectedOrg ?: return
        val tenantId = selectedOrg.id ?: return

        // The toast is only a notice. The report screen still opens below whether or not an
        // account token exists.
        if (EFAccountManager.getToken(requireActivity(), false) == null) {
            activity?.let {
                it.toast(R.string.SalesPitchRiderReport)
            }
        }

        val configuration = EFApp.getInstance().daoSession.thriveConfigurationDao.load(tenantId)
        // Builds relative wording such as "5 minutes ago", measured from now at a resolution of
        // one second. It is null when the creation time is unknown.
        val humanizedTime: String? = document.value?.createdOn?.toEpochMilli()?.let { 
            DateUtils.getRelativeTimeSpanString(it, Instant.now().toEpochMilli(), DateUtils.SECOND_IN_MILLIS).toString()
        }

        val intent = Intent(requireActivity(), ThriveReportContentActivity::class.java)
        intent.putExtra("ItemKey", threadKey)
        // This type string tells the report screen that a document is being reported rather than a
        // comment.
        intent.putExtra("ItemType", "ResourceLibraryDocument")
        intent.putExtra("ItemTitle", document.value?.documentTitle)
        intent.putExtra("CommunityKey", communityKey)
        intent.putExtra("CommunityName", document.value?.communityName)
        intent.putExtra("TopHeading", getString(R.string.ThriveReportTopHeading, getString(R.string.ThriveReportTypeLibraryEntry)))
        intent.putExtra("MainHeading", document.value?.documentTitle)
        // The relative time and the author's display name fill the placeholders of the subheading
        // resource.
        intent.putExtra("SubHeading", getString(R.string.ThriveReportSubheadingLibraryEntry, humanizedTime, document.value?.createdByContact?.displayName))
        intent.putExtra("CommunityGuidelinesUrl", configuration?.communityGuidelinesUrl ?: null)
        startActivity(intent)
    }

    internal fun onDownloadsClicked() {
    }

    /**
     * Open the report screen for a comment on this library document. Users without an account
     * token are shown a notice first.
     */
    internal fun onCommentReportClicked(itemKey: String, authorName: String, timestamp: Instant, content: String) {
        // Same flow as reporting the document, but keyed to one comment, with the document key
        // sent as ParentKey.
        if (activity == null) return
        val selectedOrg = EFApp.getInstance().selectedOrg ?: return
        val tenantId = selectedOrg.id ?: return

        if (EFAccountManager.getToken(requireActivity(), false) == null) {
            activity?.let {
                it.toast(R.string.SalesPitchRiderReport)
            }
        }

        val configuration = EFApp.getInstance().daoSession.thriveConfigurationDao.load(tenantId)
        // The comment's own timestamp is made relative to now, with a resolution of one second.
        val humanizedTime = DateUtils.getRelativeTimeSpanString(timestamp.toEpochMilli(), Instant.now().toEpochMilli(), DateUtils.SECOND_IN_MILLIS).toString()

        val intent = Intent(requireActivity(), ThriveReportContentActivity::class.java)
        intent.putExtra("ItemKey", itemKey)
        intent.putExtra("ItemType", "ResourceLibraryComment")
        // Only the first 100 characters are sent as the title. Shorter content is passed whole.
        intent.putExtra("ItemTitle", content.take(100))
        intent.putExtra("ParentKey", documentKey)
        intent.putExtra("CommunityKey", communityKey)
        intent.putExtra("CommunityName", document.value?.communityName)
        intent.putExtra("TopHeading", getString(R.string.ThriveReportTopHeading, getString(R.string.ThriveReportTypeLibraryEntryComment)))
        intent.putExtra("MainHeading", getString(R.string.ThriveReportMainHeadingLibraryEntryComment, authorName))
        intent.putExtra("SubHeading", getString(R.string.ThriveReportSubheadingLibraryEntryComment, humanizedTime, document.value?.documentTitle))
        intent.putExtra("CommunityGuidelinesUrl", configuration?.communityGuidelinesUrl)
        startActivity(intent)
    }

    /**
     * Store the comment subscription preference for this library document and refresh the push
     * properties.
     */
    /** This entry's stored subscription row: the query matches on tenant, community and entry. */
    private fun storedSubscription(tenantId: Long) = EFApp.getInstance().daoSession.thriveLibraryEntryPushPreferencesDao
        .queryBuilder()
        .where(
            ThriveLibraryEntryPushPreferencesDao.Properties.TenantId.eq(tenantId),
            ThriveLibraryEntryPushPreferencesDao.Properties.CommunityKey.eq(communityKey),
            ThriveLibraryEntryPushPreferencesDao.Properties.LibraryEntryKey.eq(documentKey)
        ).unique()

    /**
     * Returns early when the activity, tenant or either argument key is missing. Here libraryKey
     * holds the document key from the arguments.
     */
    internal fun onSubscriptionChanged(enabled: Boolean) {
        val activity = activity ?: return
        val selectedOrg = EFApp.getInstance().selectedOrg ?: return
        val tenantId = selectedOrg.id ?: return
        val communityKey: String = communityKey ?: return
        val libraryKey: String = documentKey ?: return
        // A placeholder title is stored when the document has not loaded yet.
        val title: String = document.value?.documentTitle ?: "(no title)"

        try {
            // unique() throws when more than one row matches, and the catch below logs that case.
            var threadSubscription = storedSubscription(tenantId)

            // Enabling updates the existing row's flag or builds a new row with a null id, and
            // both cases are written by the same insertOrReplace.
            if (enabled) {
                if (threadSubscription != null) {
                    threadSubscription.notifyAllComments = true
                } else {
                    threadSubscription = ThriveLibraryEntryPushPreferences(null, tenantId, communityKey, libraryKey, title, true)
                }

                EFApp.getInstance().daoSession.thriveLibraryEntryPushPreferencesDao.insertOrReplace(threadSubscription)
                Timber.d("Added library document subscription successfully")

            } else {
                // Disabling keeps the row and only clears its flag; the row is not deleted.
                if (threadSubscription != null) {
                    threadSubscription.notifyAllComments = false
                    EFApp.getInstance().daoSession.thriveLibraryEntryPushPreferencesDao.insertOrReplace(threadSubscription)
                    Timber.d("Removed library document subscription successfully")
                } else {
                    Timber.e("Unable to find a matching subscription record for this library document")
                }
            }

            // Runs after either branch. An exception above skips both this flip and the
            // push-property refresh.
            isSubscribed.value = !isSubscribed.value
            // Called only after the row has been written.
            EFApp.getInstance().updateUAProperties(activity)

        } catch (e: Exception) {
            Timber.e(e, "Failed to update blog subscription")
        }
    }

    /*
     * Save the preference for whether or not to show signature blocks in comments.
     *
     */
    private fun saveSignaturePreference(showSignatures: Boolean) {
        SettingsManager.setThriveShowSignatures(EFApp.getInstance(), showSignatures)
    }

    /**
     * Send off a network request to like or unlike an entry.
     *
     * @param isLiking
     */
    private suspend fun likeDocumentInApi(isLiking: Boolean) {
        // The key comes from the ItemKey argument, and any failed guard ends the call before the
        // screen state changes.
        val activity = activity ?: return
        val selectedOrg = EFApp.getInstance().selectedOrg ?: return
        val tenantId = selectedOrg.id ?: return
        val authToken = HLUserDataManager.getOAuthToken(activity, tenantId) ?: return
        val documentKey = this@ThriveLibraryEntryDetailFragment.documentKey ?: return

        Timber.i("Sending library document recommendation request to API...")

        // The screen is updated before the request is sent. A failed request only logs, so the
        // optimistic state stays in place.
        if (!isLiking) {
            withContext(Dispatchers.Main) {
                isLiked.value = false
                // Never goes below zero, so unliking when the count is 0 leaves it at 0.
                likesCount.intValue = (likesCount.intValue - 1).coerceAtLeast(0)
            }
            HLResourceLibraryApi.deleteDocumentRecommendation(activity, tenantId, null, authToken, documentKey) { deleteEntryRecommendationResp ->
                if (deleteEntryRecommendationResp.success) {
                    Timber.i("Item unrecommendation succeeded")
                    // Keep the cached feed item in step with the new recommendation state.
                    HLDataFeedCache.getInstance().get(documentKey)?.let { item ->
                        val updatedItem = item.copy(
                            authenticatedUserRecommends = false,
                            recommendationCount = ((item.recommendationCount ?: 1) - 1).coerceAtLeast(0)
                        )
                        HLDataFeedCache.getInstance().set(documentKey, updatedItem)
                    }
                } else {
                    Timber.e("Item unrecommendation failed (${deleteEntryRecommendationResp.statusCode})")
                }
            }

        } else {
            withContext(Dispatchers.Main) {
                isLiked.value = true
                // For example, a count of 4 becomes 5 together with the liked flag.
                likesCount.intValue = (likesCount.intValue + 1).coerceAtLeast(1)
            }
            HLResourceLibraryApi.recommendDocument(activity, tenantId, null, authToken, documentKey) { postEntryRecommendationResp ->
                if (postEntryRecommendationResp.success) {
                    Timber.i("Item recommendation succeeded")
                    // Keep the cached feed item in step with the new recommendation state.
                    HLDataFeedCache.getInstance().get(documentKey)?.let { item ->
                        val updatedItem = item.copy(
                            authenticatedUserRecommends = true,
                            recommendationCount = (item.recommendationCount ?: 0) + 1
                        )
                        HLDataFeedCache.getInstance().set(documentKey, updatedItem)
                    }
                } else {
                    Timber.e("Item recommendation failed (${postEntryRecommendationResp.statusCode})")
                }
            }
        }
    }

    /**
     * Returns null when the comment key or the author is missing, and the caller drops that
     * comment. A missing time becomes now, and a missing body becomes empty.
     */
    private fun mapReply(input: CommentDto): ThriveReply? {
        val commentKey = input.commentKey ?: return null
        val commentAuthor = input.commentAuthor ?: return null
        val displayName = ThrivePerson(commentAuthor)
        val createdOn = input.createdOn ?: Instant.now()
        val commentBody = input.commentBody ?: ""
        
        val imgUrls = ArrayList<String>()
        val hyperlinks = ArrayList<Pair<String, String>>()

        // The marker text added below is literal backslash-n, which survives serialisation and is
        // then turned into real newlines before the tags are stripped.
        val document = Jsoup.parse(commentBody)
        document.outputSettings(Document.OutputSettings().prettyPrint(false))
        document.select("br").append("\\n")
        // Two markers go in front of each paragraph's content, so "<p>One</p><p>Two</p>" ends up
        // as "\n\nOne\n\nTwo".
        document.select("p").prepend("\\n\\n")

        val html = document
            .html()
            .replace("\\n", "\n")

        // The none safelist removes every tag, leaving only text plus the newlines added above.
        // prettyPrint is off so those newlines are kept.
        var body = Jsoup.clean(html,
            "",
            Safelist.none(),
            Document.OutputSettings().prettyPrint(false)
        )

        // clean() writes non-breaking spaces as the entity text, so they are turned back into
        // plain spaces, and the other entities into their characters. For example, "a&nbsp;b"
        // becomes "a b" and "a &amp; b" becomes "a & b".
        body = Parser.unescapeEntities(body.replace("&nbsp;", " "), false)

        // Look for rich content in the comment.
        var hasRichContent = false

        // A comment counts as rich when it holds any link, image, iframe or table element, even
        // though the message text itself is plain.
        if ((document.select("a").count() > 0) || (document.select("img").count() > 0) || (document.select("iframe").count() > 0) || (document.select("table").count() > 0)) {
            hasRichContent = true
        }

        // Image sources are collected without duplicates, in the order they first appear.
        document.select("img").forEach {
            val url = it.attr("src")
            if (!imgUrls.contains(url)) {
                imgUrls.add(url)
            }
        }

        // Each link is stored as a pair of URL and label, with the label falling back to the URL
        // when the text is blank. Two anchors with the same href and text give one entry, while
        // differing text gives two.
        document.select("a[href]").forEach {
            val url = it.attr("href")
            if (!url.isNullOrBlankOrStrNull()) {
                val label = if (!it.text().isNullOrBlankOrStrNull()) {
                    it.text()
                } else {
                    url
                }
                val item = Pair(url, label)
                if (!hyperlinks.contains(item)) {
                    hyperlinks.add(item)
                }
            }
        }

        // Only the first part of the split becomes the message, and the signature field is set to
        // null.
        val splits = body.splitHLReplySignature(false)

        return ThriveReply(
            itemKey = commentKey,
            author = displayName,
            timestamp = createdOn,
            message = splits.first, signature = null,
            inlineImages = imgUrls,
            inlineLinks = hyperlinks, viewOnWebUrl = null,
            hasHtmlContent = hasRichContent
        )
    }

    /**
     * These show and hide helpers write state only on an actual change, which avoids needless
     * recomposition.
     */
    internal fun showDeleteDialog() {
        if (showDeletePrompt.value == false) {
            showDeletePrompt.value = true
        }
    }

    internal fun hideDeleteDialog() {
        if (showDeletePrompt.value == true) {
            showDeletePrompt.value = false
        }
    }

    private fun showCommentDeleteDialog() {
        if (showCommentDeletePrompt.value == false) {
            showCommentDeletePrompt.value = true
        }
    }

    internal fun hideCommentDeleteDialog() {
        if (showCommentDeletePrompt.value == true) {
            showCommentDeletePrompt.value = false
        }
    }

    /**
     * The fragment can outlive its view, so the binding reference is dropped here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
