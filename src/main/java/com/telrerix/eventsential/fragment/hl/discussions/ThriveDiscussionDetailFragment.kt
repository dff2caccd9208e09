/*
 * Hosts a Compose screen for one discussion thread and keeps its state in snapshot state fields
 * that callbacks and network results update. On every resume it loads the thread; if no thread key
 * was passed, it first looks the key up from the opened post. It then splits the messages into the
 * first post and a reply tree built by parent key. It also reads the stored subscription each
 * time, and loads the user's communities and profile when they are not cached; these drive
 * membership, the edit option and the subscribe toggle. User actions either open other activities
 * or call the API, and likes are applied on screen before the server answers.
 */
package com.telrerix.eventsential.fragment.hl.discussions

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
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.hl.communities.ThriveCommunityInfoActivity
import com.telrerix.eventsential.activity.hl.discussions.ThriveDiscussionEditActivity
import com.telrerix.eventsential.activity.hl.discussions.ThriveDiscussionReplyActivity
import com.telrerix.eventsential.activity.hl.system.ThriveDetailActivity
import com.telrerix.eventsential.activity.hl.system.ThriveReportContentActivity
import com.telrerix.eventsential.activity.shared.WebViewActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.HLCommunitiesApi
import com.telrerix.eventsential.api.hl.HLContactsApi
import com.telrerix.eventsential.api.hl.HLDiscussionsApi
import com.telrerix.eventsential.api.hl.auth.HLUserDataManager
import com.telrerix.eventsential.api.hl.cache.HLContactCache
import com.telrerix.eventsential.api.hl.cache.HLDataFeedCache
import com.telrerix.eventsential.api.hl.cache.HLMyCommunitiesCache
import com.telrerix.eventsential.api.hl.parser.dto.DiscussionPostDto
import com.telrerix.eventsential.api.hl.parser.dto.DocumentAttachmentDto
import com.telrerix.eventsential.databinding.ComposePlaceholderBinding
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.greendao.ThriveDiscussionThreadPushPreferences
import com.telrerix.eventsential.greendao.dao.ThriveDiscussionThreadPushPreferencesDao
import com.telrerix.eventsential.model.hl.ThriveItemTag
import com.telrerix.eventsential.model.hl.ThrivePerson
import com.telrerix.eventsential.model.hl.ThriveReply
import com.telrerix.eventsential.ui.compose.hl.discussions.ThriveDiscussionActions
import com.telrerix.eventsential.ui.compose.hl.discussions.ThriveDiscussionDetailsScreen
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import com.telrerix.eventsential.util.Extensions.addIfNotExists
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNullOrEmptyGuid
import com.telrerix.eventsential.util.Extensions.removeInlineImageTags
import com.telrerix.eventsential.util.Extensions.splitHLReplySignature
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.SettingsManager
import com.telrerix.eventsential.util.Tools
import io.github.yuitosato.kotlintree.TreeNode
import io.github.yuitosato.kotlintree.nodeOf
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.safety.Safelist
import timber.log.Timber

/**
 * A discussion thread: its first post, and the replies below it as a tree.
 */
class ThriveDiscussionDetailFragment : BaseFragment() {
    private var _binding: ComposePlaceholderBinding? = null
    /**
     * Only usable between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!

    private var itemKey: String? = null
    /**
     * May be missing when the screen opens; loadThreadFromApi fills it from the opened post before
     * loading the thread.
     */
    private var threadKey: String? = null
    private var communityKey: String? = null
    /**
     * Defaults to the base fragment's color; the BrandingColor argument replaces it.
     */
    private var communityBrandingColor: Int = brandingColor

    // Compose state, also written by the helpers beside this file
    internal val item = mutableStateOf<DiscussionPostDto?>(null)
    /**
     * The first post's body, with inline image tags removed and non-breaking-space entities turned
     * into spaces.
     */
    internal val sanitizedBody = mutableStateOf<String?>(null)
    private val inlineImageUrls = mutableStateListOf<String>()
    internal val isLiked = mutableStateOf(false)
    internal val likesCount = mutableIntStateOf(0)
    internal val repliesTree = mutableStateListOf<TreeNode<ThriveReply>>()
    /**
     * Maps each reply key to its mapped reply. It is a plain map, not state, used to look up a
     * reply being answered and to build the tree.
     */
    internal val repliesMap = mutableMapOf<String, ThriveReply>()
    /**
     * Maps each author contact key to a profile link. It is gathered from every message of the
     * thread and never cleared, so entries survive reloads.
     */
    private val authorProfileLinks = mutableMapOf<String, String>()
    internal val replyCount = mutableIntStateOf(0)
    /**
     * Keys of replies the user has liked; mapReply sets them from the server's data on each load.
     */
    internal val userHasLikedReplyKeys = mutableStateListOf<String>()
    /**
     * Keys the user has reported, loaded from settings on each resume.
     */
    private val userHasReportedItemKeys = mutableStateListOf<String>()
    private val collapsedReplyKeys = mutableStateListOf<String>()
    internal val replyLikeCounts = mutableStateMapOf<String, Int>()
    internal val userIsMemberOfCommunity = mutableStateOf(false)
    /**
     * The full-screen loading overlay, raised for the first thread load and while a one-time token
     * is requested.
     */
    internal val showModalLoading = mutableStateOf(false)
    internal val showEditOption = mutableStateOf(false)
    private val showReplySignatures = mutableStateOf(false)
    /**
     * Set when the first post contains an iframe or a table.
     */
    private val showViewOnWebIndicator = mutableStateOf(false)
    private val isActionsMenuExpanded = mutableStateOf(false)
    private val isSubscribed = mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            itemKey = it.getString("ItemKey")
            threadKey = it.getString("ThreadKey")
            communityKey = it.getString("CommunityKey")
            communityBrandingColor = it.getInt("BrandingColor", brandingColor)
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without a container nothing is inflated and no binding exists.
        if (container == null) return View(activity)

        _binding = ComposePlaceholderBinding.inflate(inflater, container, false)
        binding.composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        binding.composeView.setContent {
            // Pinned keeps the bar in place while content scrolls under it; its scrolled colour is
            // set to the same white.
            val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior()
            Scaffold(
                modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
                topBar = {
                    CenterAlignedTopAppBar(
                        title = ThriveDiscussionDetailFragmentSingletons.discussionTitle,
                        navigationIcon = {
                            IconButton(onClick = { (activity as? ThriveDetailActivity)?.close() },
                                content = ThriveDiscussionDetailFragmentSingletons.backIcon)
                        },
                        actions = {
                            ThriveDiscussionActions(
                                showReplySignatures = showReplySignatures.value,
                                showEditOption = showEditOption.value,
                                viewOnWebUrl = item.value?.linkToMessage,
                                isActionsMenuExpanded = isActionsMenuExpanded.value,
                                isSubscribed = isSubscribed.value,
                                onActionsMenuVisibilityChanged = { isActionsMenuExpanded.value = it },
                                onSignaturesVisibilityChanged = { showReplySignatures.value = it },
                                onEditClicked = EditClickedReference(this@ThriveDiscussionDetailFragment)::invoke,
                                onViewOnWebClicked = ViewOnWebClickedReference(this@ThriveDiscussionDetailFragment)::invoke,
                                onSubscriptionChanged = SubscriptionChangedReference(this@ThriveDiscussionDetailFragment)::invoke,
                                onReportClicked = PostReportClickedReference(this@ThriveDiscussionDetailFragment)::invoke,
                                brandingColor = Color(communityBrandingColor)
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
                val post = item.value
                // communityName falls back from the membership cache to the data feed entry for
                // the opened item. Replying to a reply quotes that reply's message under the
                // post's subject. Expanding a reply also clears its reported mark. Each state
                // value is read here, so any change to one recomposes the screen.
                ThriveDiscussionDetailsScreen(
                    title = post?.subject,
                    body = sanitizedBody.value,
                    inlineImageUrls = inlineImageUrls,
                    author = post?.author?.let { ThrivePerson(it) },
                    attachments = post?.attachments ?: emptyList(),
                    communityName = post?.communityKey?.let { HLMyCommunitiesCache.instance.get(it)?.communityName }
                        ?: HLDataFeedCache.instance[itemKey]?.parentContainer?.containerName,
                    communityKey = post?.communityKey,
                    tags = post?.tags?.map { ThriveItemTag(it.tag, null, null, null) } ?: emptyList(),
                    timestamp = post?.postedOn,
                    now = Instant.now(),
                    replies = repliesTree,
                    replyCount = replyCount.intValue,
                    likesCount = likesCount.intValue,
                    userIsSubscribed = isSubscribed.value,
                    userIsMemberOfCommunity = userIsMemberOfCommunity.value,
                    userHasLikedPost = isLiked.value,
                    userHasLikedReplyKeys = userHasLikedReplyKeys,
                    userHasReportedItemKeys = userHasReportedItemKeys,
                    collapsedReplyKeys = collapsedReplyKeys,
                    replyLikeCounts = replyLikeCounts,
                    brandingColor = Color(communityBrandingColor),
                    showModalLoading = showModalLoading.value,
                    showReplySignatures = showReplySignatures.value,
                    showShareButton = !post?.linkToMessage.isNullOrBlankOrStrNull(),
                    showViewOnWebIndicator = showViewOnWebIndicator.value,
                    viewOnWebUrl = post?.linkToMessage,
                    onCommunityClicked = CommunityClickedReference(this)::invoke,
                    onAuthorClicked = ::onAuthorClicked,
                    onReplyButtonClicked = { post?.let { onReplyClicked(it.discussionPostKey, it.subject, it.body) } },
                    onLikeButtonClicked = LikeClickedReference(this)::invoke,
                    onShareButtonClicked = ShareClickedReference(this)::invoke,
                    onAttachmentClicked = AttachmentClickedReference(this)::invoke,
                    onHyperlinkClicked = HyperlinkClickedReference(this)::invoke,
                    onReplyToReplyClicked = { key -> repliesMap[key]?.let { onReplyClicked(key, post?.subject, it.message) } },
                    onReplyHideThreadClicked = { collapsedReplyKeys.addIfNotExists(it) },
                    onReplyExpandThreadClicked = { collapsedReplyKeys.remove(it); userHasReportedItemKeys.remove(it) },
                    onReplyExpandAllClicked = { collapsedReplyKeys.clear() },
                    onReplyReportClicked = ReplyReportFunction(this),
                    onReplyLikeButtonClicked = ReplyLikeFunction(this),
                    modifier = Modifier.padding(innerPadding)
                )
            }
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // With no selected organization nothing loads, not even the reported keys.
        val orgId = EFApp.instance.selectedOrg?.id ?: return
        activity?.let { SettingsManager.getThriveReportedItemKeys(it, orgId) }?.let { userHasReportedItemKeys.addIfNotExists(it) }

        // Reloaded on every resume so replies and edits made meanwhile show; the overlay only on
        // the first load.
        loadThreadFromApi(item.value == null)
        // Communities load only when the cache is empty and the profile only when none is cached.
        // The subscription flag is read from the database every time, on an IO coroutine.
        if (HLMyCommunitiesCache.instance.getAll().isEmpty()) loadMyCommunitiesFromApi()
        CoroutineScope(Dispatchers.IO).launch { loadSubscriptionStatus() }
        if (HLContactCache.instance.myProfile == null) loadMyProfileFromApi()
    }

    /**
     * Loads every message of the thread. Without a thread key, the opened post names it first.
     */
    private fun loadThreadFromApi(showLoading: Boolean) {
        // Without an activity, organization or token there is no load and no overlay.
        val context = activity ?: return
        val orgId = EFApp.instance.selectedOrg?.id ?: return
        val oAuthToken = HLUserDataManager.getOAuthToken(context, orgId) ?: return

        if (showLoading) showModalLoading.value = true
        val key = threadKey
        // Without a usable thread key, the opened post is fetched first. On success its threadKey
        // is stored and this method calls itself again with the same overlay choice; on failure
        // the overlay drops and a message shows.
        if (key.isNullOrBlankOrStrNullOrEmptyGuid()) {
            val postKey = itemKey ?: return
            CoroutineScope(Dispatchers.IO).launch { HLDiscussionsApi.getDiscussionPost(context, orgId, null, oAuthToken, postKey) { resp ->
                CoroutineScope(Dispatchers.Main).launch {
                    val found = resp.data?.threadKey
                    if (resp.success && !found.isNullOrBlankOrStrNullOrEmptyGuid()) {
                        // Stored on the fragment, so later resumes, subscription changes and
                        // reports use it without another lookup.
                        threadKey = found
                        loadThreadFromApi(showLoading)
                    } else {
                        Timber.e("Discussion post failed to load (${resp.statusCode})")
                        showModalLoading.value = false
                        activity?.toast(R.string.ThriveFailedToLoadItem)
                    }
                }
            } }
            return
        }

        Timber.i("Loading discussion thread from API...")
        CoroutineScope(Dispatchers.IO).launch {
            // The key is known to be usable here, since the branch above returns otherwise.
            HLDiscussionsApi.getThreadPosts(context, orgId, null, oAuthToken, key!!) { resp ->
                CoroutineScope(Dispatchers.Main).launch { onThreadLoadingCompleted(resp) }
            }
        }
    }

    /**
     * Fills the membership cache when the thread is opened before the feed has filled it, so that
     * a member is offered Reply.
     */
    private fun loadMyCommunitiesFromApi() {
        val context = activity ?: return
        val orgId = EFApp.instance.selectedOrg?.id ?: return
        val oAuthToken = HLUserDataManager.getOAuthToken(context, orgId) ?: return
        CoroutineScope(Dispatchers.IO).launch {
            HLCommunitiesApi.getMyCommunities(context, orgId, null, oAuthToken) { resp ->
                CoroutineScope(Dispatchers.Main).launch {
                    // Membership is judged only once the post has loaded; if this response arrives
                    // first, the flag is left as it is.
                    val key = item.value?.communityKey
                    if (resp.success && !key.isNullOrBlankOrStrNullOrEmptyGuid()) userIsMemberOfCommunity.value = HLMyCommunitiesCache.instance[key!!] != null
                }
            }
        }
    }

    private fun onThreadLoadingCompleted(resp: NetworkResponse<List<DiscussionPostDto>>) {
        val posts = resp.data
        // A failed reload keeps whatever was shown before and only removes the overlay.
        if (!resp.success || posts == null) {
            Timber.e("Discussion thread failed to load (${resp.statusCode})")
            showModalLoading.value = false
            return
        }
        Timber.i("Discussion thread loaded successfully (${posts.size} messages)")

        // The first post is the one keyed by the thread key, or else the first message with no
        // parent. If neither exists, every message is treated as a reply.
        val post = posts.firstOrNull { it.discussionPostKey == threadKey } ?: posts.firstOrNull { it.parentKey == null }
        posts.forEach { p -> p.author?.let { a -> if (a.contactKey != null && a.linkToProfile != null) authorProfileLinks[a.contactKey] = a.linkToProfile } }
        // Identity comparison removes exactly that one message object.
        val replies = posts.filter { it !== post }

        // Inline images are shown from their own list, so the body loses its image tags.
        inlineImageUrls.clear()
        val doc = post?.body?.let { Jsoup.parse(it) }
        // Each img src is kept in order, duplicates included, for the image list shown beside the
        // body.
        doc?.select("img")?.forEach { inlineImageUrls.add(it.attr("src")) }
        showViewOnWebIndicator.value = doc != null && (doc.select("iframe").isNotEmpty() || doc.select("table").isNotEmpty())

        repliesMap.clear()
        // Replies that mapReply rejects are absent from the map, and so from the tree.
        replies.forEach { dto -> mapReply(dto)?.let { repliesMap[it.itemKey] = it } }
        // Example: A answers the first post, B answers A, and C names a parent outside the thread.
        // Grouping gives null to A and C and A to B, so nodes(null) yields A with child B, then C.
        // A reply whose parent was rejected also moves to the top.
        val byParent = replies.filter { repliesMap.containsKey(it.discussionPostKey) }.groupBy {
            // A reply whose parent is the first post, or is not in the thread, sits at the top.
            if (repliesMap.containsKey(it.parentKey)) it.parentKey else null
        }
        // Recursive: each node's children are the replies grouped under its key.
        fun nodes(parentKey: String?): List<TreeNode<ThriveReply>> =
            byParent[parentKey].orEmpty().map { nodeOf(repliesMap[it.discussionPostKey]!!, nodes(it.discussionPostKey)) }

        // The cached profile is passed as it stands and may still be null on a first open.
        applyThreadLoadingResult(post, nodes(null), post?.body?.removeInlineImageTags()?.replace("&nbsp;", " "),
            HLContactCache.instance.myProfile)
    }

    private fun loadMyProfileFromApi() {
        val context = activity ?: return
        val orgId = EFApp.instance.selectedOrg?.id ?: return
        val oAuthToken = HLUserDataManager.getOAuthToken(context, orgId) ?: return

        // Only a success reaches the main dispatcher; a failure is only logged.
        CoroutineScope(Dispatchers.IO).launch { HLContactsApi.getWhoAmI(context, orgId, null, oAuthToken) { resp ->
            if (resp.success) CoroutineScope(Dispatchers.Main).launch {
                val authorKey = item.value?.contactKey
                // Edit shows only when the signed-in contact wrote the post. The post must have
                // loaded first; otherwise the flag stays as it was.
                if (!authorKey.isNullOrBlankOrStrNullOrEmptyGuid()) showEditOption.value = resp.data?.contactKey == authorKey
            }
            else Timber.e("Failed to fetch user's profile from API (${resp.statusCode})")
        } }
    }

    /**
     * Looks up the stored push preference for one organization, community and thread; the result
     * is null when none is stored.
     */
    private fun subscriptionRecord(orgId: Long, communityKey: String, threadKey: String) =
        EFApp.instance.daoSession.thriveDiscussionThreadPushPreferencesDao.queryBuilder()
            .where(
                ThriveDiscussionThreadPushPreferencesDao.Properties.TenantId.eq(orgId),
                ThriveDiscussionThreadPushPreferencesDao.Properties.CommunityKey.eq(communityKey),
                ThriveDiscussionThreadPushPreferencesDao.Properties.DiscussionThreadKey.eq(threadKey)
            )
            .unique()

    /**
     * Runs on an IO coroutine, so the database query stays off the main thread and only the state
     * write goes to the main dispatcher.
     */
    private fun loadSubscriptionStatus() {
        val orgId = EFApp.instance.selectedOrg?.id ?: return
        val communityKey = communityKey ?: return
        val threadKey = threadKey ?: return
        val r = subscriptionRecord(orgId, communityKey, threadKey)
        // A record with notifyAllReplies false, or no record at all, reads as not subscribed.
        CoroutineScope(Dispatchers.Main).launch { isSubscribed.value = r?.notifyAllReplies == true }
    }

    internal fun onSubscriptionChanged(enabled: Boolean) {
        val context = activity ?: return
        val orgId = EFApp.instance.selectedOrg?.id ?: return
        val communityKey = communityKey ?: return
        val threadKey = threadKey ?: return
        // The title is stored on a new record; if the post has not loaded yet, a fixed placeholder
        // is stored instead.
        val title = item.value?.subject ?: "(no title)"

        try {
            val dao = EFApp.instance.daoSession.thriveDiscussionThreadPushPreferencesDao
            val r = subscriptionRecord(orgId, communityKey, threadKey)
            if (enabled) {
                // An existing record is switched on and saved again; otherwise a new record is
                // created with a null id, the thread title and notifications turned on.
                dao.insertOrReplace(r?.also { it.notifyAllReplies = true }
                    ?: ThriveDiscussionThreadPushPreferences(null, orgId, communityKey, threadKey, title, true))
            } else if (r != null) {
                r.notifyAllReplies = false
                dao.insertOrReplace(r)
            } else Timber.e("Unable to find a matching subscription record for this thread")

            // Reached only when nothing above threw; any exception leaves the toggle as it was.
            isSubscribed.value = !isSubscribed.value
            EFApp.instance.updateUAProperties(context)
        } catch (e: Exception) {
            Timber.e(e, "Failed to update discussion thread subscription")
        }
    }

    private fun onReplyClicked(replyToKey: String?, title: String?, body: String?) {
        val context = activity ?: return
        val intent = Intent(context, ThriveDiscussionReplyActivity::class.java)
        // A null key ends the method before any activity starts.
        intent.putExtra("ItemKey", replyToKey ?: return)
        intent.putExtra("Title", title)
        intent.putExtra("Body", body)
        // The post's community key is preferred over the one passed in the arguments.
        intent.putExtra("CommunityKey", item.value?.communityKey ?: communityKey)
        intent.putExtra("BrandingColor", communityBrandingColor)
        startActivity(intent)
    }

    internal fun onEditClicked() {
        val context = activity ?: return
        val key = item.value?.discussionPostKey ?: return
        val intent = Intent(context, ThriveDiscussionEditActivity::class.java)
        intent.putExtra("ItemKey", key)
        intent.putExtra("BrandingColor", communityBrandingColor)
        startActivity(intent)
    }

    /** Opens the profile page of the post's or a reply's author. */
    private fun onAuthorClicked(contactKey: String) {
        // Authors without a recorded profile link do nothing when tapped.
        authorProfileLinks[contactKey]?.let { onHyperlinkClicked(it) }
    }

    internal fun onViewOnWebClicked() {
        item.value?.linkToMessage?.let { onHyperlinkClicked(it) }
    }

    internal fun onShareClicked() {
        val link = item.value?.linkToMessage ?: return
        try {
            val sendIntent = Intent(Intent.ACTION_SEND).apply {
                putExtra(Intent.EXTRA_TEXT, link)
                type = "text/plain"
            }
            // A chooser lets the user pick the app; if starting it fails, the failure is logged
            // and a message shows.
            startActivity(Intent.createChooser(sendIntent, getString(R.string.MenuItemShareLink)))
        } catch (ex: Exception) {
            Timber.e(ex, "Failed to share web link to discussion")
            activity?.toast(R.string.ThriveFailedToShare)
        }
    }

    internal fun onCommunityClicked(communityKey: String) {
        val context = activity ?: return
        val intent = Intent(context, ThriveCommunityInfoActivity::class.java)
        intent.putExtra("CommunityKey", communityKey)
        intent.putExtra("BrandingColor", brandingColor)
        startActivity(intent)
    }

    internal fun onLikeClicked() {
        val key = item.value?.discussionPostKey ?: return
        // Toggles: an already liked post is unliked.
        likeItemInApi(key, !isLiked.value)
    }

    internal fun onReplyLikeClicked(replyKey: String, isLiking: Boolean) {
        likeItemInApi(replyKey, isLiking)
    }

    /**
     * Marks the post or reply at once and tells the API; a failed request restores the mark.
     */
    private fun likeItemInApi(key: String, isLiking: Boolean) {
        val context = activity ?: return
        val orgId = EFApp.instance.selectedOrg?.id ?: return
        val oAuthToken = HLUserDataManager.getOAuthToken(context, orgId) ?: return
        if (key.isNullOrBlankOrStrNullOrEmptyGuid()) return

        // Applied before the request, so the screen reacts at once.
        if (isLiking) markItemLiked(key) else markItemUnliked(key)
        val callback: (NetworkResponse<List<Boolean>>) -> Unit = { resp ->
            CoroutineScope(Dispatchers.Main).launch {
                // On success the cached feed item is updated to match. For example, unliking an
                // item cached with a count of 0 gives -1, which is clamped to 0.
                if (resp.success) {
                    HLDataFeedCache.instance[key]?.let { feedItem ->
                        HLDataFeedCache.instance[key] = feedItem.copy(hasRecommended = isLiking,
                            recommendationCount = ((feedItem.recommendationCount ?: 0) + if (isLiking) 1 else -1).coerceAtLeast(0))
                    }
                } else {
                    Timber.e("Item recommendation failed (${resp.statusCode})")
                    // The opposite mark restores the state from before the tap.
                    if (isLiking) markItemUnliked(key) else markItemLiked(key)
                }
            }
        }
        // The same callback serves both the like and the unlike request.
        CoroutineScope(Dispatchers.IO).launch {
            if (isLiking) HLDiscussionsApi.recommendPost(context, orgId, null, oAuthToken, key, callback)
            else HLDiscussionsApi.unrecommendPost(context, orgId, null, oAuthToken, key, callback)
        }
    }

    internal fun onAttachmentClicked(attachment: DocumentAttachmentDto) {
        val context = activity ?: return
        val orgId = EFApp.instance.selectedOrg?.id ?: return
        val oAuthToken = HLUserDataManager.getOAuthToken(context, orgId) ?: return
        val downloadUrl = attachment.downloadUrl
        if (downloadUrl.isNullOrBlankOrStrNull()) {
            context.toast(R.string.ThriveFailedToOpenAttachment)
            return
        }

        // On the community site the attachment opens signed in through a one-time token.
        EFApp.instance.daoSession.thriveConfigurationDao.load(orgId)?.let { config ->
            if (config.communitySiteUrl != null && downloadUrl!!.startsWith(config.communitySiteUrl.removeSuffix("/"))) {
                // A link on the configured community site, compared without the site's trailing
                // slash, opens through a one-time token requested off the main thread while the
                // overlay shows.
                showModalLoading.value = true
                CoroutineScope(Dispatchers.IO).launch { requestOneTimeTokenForAttachment(context, orgId, oAuthToken, downloadUrl, config, attachment) }
                return
            }
        }

        // Anything else opens in WebViewActivity, with the file name as the title.
        val intent = Intent(context, WebViewActivity::class.java)
        intent.putExtra("URL", downloadUrl)
        intent.putExtra("Title", attachment.fileName)
        intent.putExtra("Fit", true)
        startActivity(intent)
    }

    internal fun onHyperlinkClicked(url: String) {
        val context = activity ?: return
        val orgId = EFApp.instance.selectedOrg?.id ?: return
        // Every link, even a mail link or an outside link, needs an organization and a token
        // before anything opens.
        val oAuthToken = HLUserDataManager.getOAuthToken(context, orgId) ?: return

        if (url.isNullOrBlankOrStrNull()) {
            context.toast(R.string.ThriveFailedToOpenLink)
            return
        } else if (url.startsWith("mailto:")) {
            Tools.sendEmail(context, url)
            return
        }

        val baseUrl = EFApp.instance.daoSession.thriveConfigurationDao.load(orgId)?.communitySiteUrl?.removeSuffix("/")
        // With no configured site URL, or for a link elsewhere, the link opens directly in the web
        // view. Links on the site go through a one-time token so they open signed in.
        if (baseUrl == null || !url.startsWith(baseUrl)) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("URL", url)
            intent.putExtra("Fit", true)
            startActivity(intent)
        } else {
            showModalLoading.value = true
            CoroutineScope(Dispatchers.IO).launch { openHyperlinkWithOneTimeToken(context, orgId, oAuthToken, url, baseUrl) }
        }
    }

    /**
     * Formats relative to now at second resolution; for example, an instant five minutes ago gives
     * text such as "5 minutes ago".
     */
    private fun relativeTime(time: Instant) =
        DateUtils.getRelativeTimeSpanString(time.toEpochMilli(), Instant.now().toEpochMilli(), DateUtils.SECOND_IN_MILLIS).toString()

    internal fun onPostReportClicked() {
        val context = activity ?: return
        val post = item.value ?: return
        val orgId = EFApp.instance.selectedOrg?.id ?: return

        // Without an account token a message is shown, yet the report screen still opens.
        if (EFAccountManager.getToken(context, false) == null) context.toast(R.string.SalesPitchRiderReport)

        val config = EFApp.instance.daoSession.thriveConfigurationDao.load(orgId)
        val intent = Intent(context, ThriveReportContentActivity::class.java)
        // The report screen receives the post's key, type name, title and headings; the subheading
        // includes how long ago the post was made and who wrote it.
        intent.putExtra("ItemKey", post.discussionPostKey)
        intent.putExtra("ItemType", "DiscussionPost")
        intent.putExtra("ItemTitle", post.subject)
        intent.putExtra("CommunityKey", communityKey)
        intent.putExtra("TopHeading", getString(R.string.ThriveReportTopHeading, getString(R.string.ThriveItemTypeDiscussion)))
        intent.putExtra("MainHeading", post.subject)
        intent.putExtra("SubHeading", getString(R.string.ThriveReportSubheadingDiscussionPost,
            post.postedOn?.let { relativeTime(it) }, post.author?.displayName))
        intent.putExtra("CommunityGuidelinesUrl", config?.communityGuidelinesUrl)
        startActivity(intent)
    }

    internal fun onReplyReportClicked(itemKey: String, authorName: String, timestamp: Instant, content: String) {
        val context = activity ?: return
        val orgId = EFApp.instance.selectedOrg?.id ?: return

        if (EFAccountManager.getToken(context, false) == null) context.toast(R.string.SalesPitchRiderReport)

        val config = EFApp.instance.daoSession.thriveConfigurationDao.load(orgId)
        val intent = Intent(context, ThriveReportContentActivity::class.java)
        intent.putExtra("ItemKey", itemKey)
        intent.putExtra("ItemType", "DiscussionReply")
        // The title is the first 100 characters of the reply text, and the thread key is passed as
        // the parent.
        intent.putExtra("ItemTitle", content.take(100))
        intent.putExtra("ParentKey", threadKey)
        intent.putExtra("CommunityKey", communityKey)
        intent.putExtra("TopHeading", getString(R.string.ThriveReportTopHeading, getString(R.string.ThriveReportTypeDiscussionReply)))
        intent.putExtra("MainHeading", getString(R.string.ThriveReportMainHeadingDiscussionReply, authorName))
        intent.putExtra("SubHeading", getString(R.string.ThriveReportSubheadingDiscussionReply, relativeTime(timestamp), item.value?.subject))
        intent.putExtra("CommunityGuidelinesUrl", config?.communityGuidelinesUrl)
        startActivity(intent)
    }

    /**
     * Null for a reply without a key or author, which is then left out of the tree.
     */
    private fun mapReply(dto: DiscussionPostDto): ThriveReply? {
        val key = dto.discussionPostKey ?: return null
        val author = dto.author?.let { ThrivePerson(it) } ?: return null
        // A null body parses as empty text. Pretty printing is turned off so that whitespace is
        // not added or reflowed around the markers added below.
        val doc = Jsoup.parse(dto.body ?: "")
        doc.outputSettings(Document.OutputSettings().prettyPrint(false))
        // Line breaks and paragraphs survive the tag stripping as literal markers, then newlines.
        doc.select("br").forEach { it.append("\\n") }
        doc.select("p").forEach { it.prepend("\\n\\n") }
        // The literal backslash-n markers become real newlines before cleaning. Cleaning with no
        // allowed tags keeps only the text, so a paragraph starts after a blank line and a line
        // break ends a line.
        val text = Jsoup.clean(doc.html().replace(Regex("\\\\n"), "\n"), "", Safelist.none(),
            Document.OutputSettings().prettyPrint(false)).replace("&nbsp;", " ")

        // Image sources are listed once each. Links keep their text, or the address itself when
        // the text is blank, and duplicate pairs are dropped.
        val images = doc.select("img").map { it.attr("src") }.distinct()
        val links = doc.select("a[href]").mapNotNull { a ->
            val href = a.attr("href")
            if (href.isNullOrBlankOrStrNull()) null else Pair(href, if (!a.text().isNullOrBlankOrStrNull()) a.text() else href)
        }.distinct()

        // The reply's like state and count are copied from the server on each load, replacing any
        // local marks.
        if (dto.hasRecommended == true) userHasLikedReplyKeys.addIfNotExists(key) else userHasLikedReplyKeys.remove(key)
        replyLikeCounts[key] = dto.recommendationCount ?: 0

        // The signature is split from the message so that the screen can show or hide it.
        val (message, signature) = text.splitHLReplySignature(false)
        // A missing posting time falls back to now. hasHtmlContent is true when the reply has any
        // link, image, iframe or table.
        return ThriveReply(
            itemKey = key,
            author = author,
            timestamp = dto.postedOn ?: Instant.now(),
            message = message,
            signature = signature,
            attachments = dto.attachments ?: emptyList(),
            inlineImages = images,
            inlineLinks = links,
            viewOnWebUrl = dto.linkToMessage,
            hasHtmlContent = doc.select("a").isNotEmpty() || doc.select("img").isNotEmpty() ||
                doc.select("iframe").isNotEmpty() || doc.select("table").isNotEmpty()
        )
    }

    /**
     * The binding is dropped with the view; the fragment and its state fields outlive it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
