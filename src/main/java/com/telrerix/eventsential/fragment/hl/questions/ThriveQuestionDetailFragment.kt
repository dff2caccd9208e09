/*
 * Shows one question thread and its answers in a Compose screen inside a view-binding placeholder,
 * and turns taps into API calls, local database writes or launches of other activities. onCreate
 * reads the item key, community key and colour from the arguments. Each onResume then starts IO
 * coroutines that fetch the thread, read the subscription row from the push-preferences table and,
 * when no profile is cached, fetch the user's own profile. The thread arrives in
 * onThreadLoadingCompleted, which maps answers with mapReply. All screen data lives in Compose
 * state fields that the setContent block reads, so main-thread writes to them redraw the screen.
 * Likes change that state before their request is sent, while answers, edits and reports are
 * handed to other activities through string-keyed extras.
 */
package com.telrerix.eventsential.fragment.hl.questions

import com.telrerix.eventsential.util.Extensions.removeInlineImageTags
import com.telrerix.eventsential.util.Extensions.splitHLReplySignature
import android.content.Intent
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.hl.communities.ThriveCommunityInfoActivity
import com.telrerix.eventsential.activity.hl.questions.ThriveQuestionAnswerComposeActivity
import com.telrerix.eventsential.activity.hl.questions.ThriveQuestionAnswerEditActivity
import com.telrerix.eventsential.activity.hl.questions.ThriveQuestionEditActivity
import com.telrerix.eventsential.activity.hl.system.ThriveDetailActivity
import com.telrerix.eventsential.activity.hl.system.ThriveReportContentActivity
import com.telrerix.eventsential.activity.shared.WebViewActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.HLAnswersApi
import com.telrerix.eventsential.api.hl.HLContactsApi
import com.telrerix.eventsential.api.hl.HLQuestionsApi
import com.telrerix.eventsential.api.hl.auth.HLUserDataManager
import com.telrerix.eventsential.api.hl.cache.HLContactCache
import com.telrerix.eventsential.api.hl.cache.HLDataFeedCache
import com.telrerix.eventsential.api.hl.cache.HLMyCommunitiesCache
import com.telrerix.eventsential.api.hl.parser.dto.AnswerDto
import com.telrerix.eventsential.api.hl.parser.dto.DocumentAttachmentDto
import com.telrerix.eventsential.api.hl.parser.dto.QuestionThreadDto
import com.telrerix.eventsential.databinding.ComposePlaceholderBinding
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.greendao.ThriveQuestionPushPreferences
import com.telrerix.eventsential.greendao.dao.ThriveQuestionPushPreferencesDao
import com.telrerix.eventsential.model.hl.ThriveItemTag
import com.telrerix.eventsential.model.hl.ThrivePerson
import com.telrerix.eventsential.model.hl.ThriveReply
import com.telrerix.eventsential.ui.compose.hl.questions.ThriveQuestionActions
import com.telrerix.eventsential.ui.compose.hl.questions.ThriveQuestionDetailsScreen
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Extensions.addIfNotExists
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNullOrEmptyGuid
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.SettingsManager
import com.telrerix.eventsential.util.Tools
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.parser.Parser
import org.jsoup.safety.Safelist
import timber.log.Timber

/**
 * Fragment whose Compose content reads the state fields below; the internal ones can also be read
 * and set by other code in the same module, such as callbacks that receive this fragment as a
 * parameter.
 */
class ThriveQuestionDetailFragment : BaseFragment() {
    private var _binding: ComposePlaceholderBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window fails the
     * non-null assertion with a NullPointerException.
     */
    private val binding get() = _binding!!
    /**
     * Set once from the "ItemKey" argument; while it is null, loadThreadFromApi,
     * loadSubscriptionStatus and onSubscriptionChanged return without doing anything.
     */
    private var questionKey: String? = null
    /**
     * Comes from the arguments, not from the loaded question; it keys the subscription row and is
     * forwarded to the answer, edit-answer and report activities.
     */
    private var communityKey: String? = null
    /**
     * Starts as the inherited brandingColor and is replaced by the "BrandingColor" argument when
     * one is given; it tints the top bar and is passed on to every activity this screen opens
     * except the web view.
     */
    private var communityBrandingColor = brandingColor

    // UI state variables
    internal var question = mutableStateOf<QuestionThreadDto?>(null)
    /**
     * src values of every img in the question body, in document order and with duplicates kept,
     * because the map in onThreadLoadingCompleted does not filter them.
     */
    private val inlineImageUrls = mutableStateListOf<String>()
    /**
     * Question HTML with its inline image tags removed and each &nbsp; turned into a space, so the
     * images are shown only from inlineImageUrls.
     */
    private val sanitizedBody = mutableStateOf<String?>(null)
    /**
     * Whether the user has recommended the question; seeded from hasRecommended on each load and
     * flipped early by likeQuestionInApi.
     */
    private val isLiked = mutableStateOf(false)
    /**
     * Question recommendation count; reset from the API on every load and moved by one locally
     * when the user likes or unlikes.
     */
    private val likesCount = mutableIntStateOf(0)
    /**
     * Answers in API order; any answer without a key or author is dropped by mapReply and never
     * appears here.
     */
    private val answers = mutableStateListOf<ThriveReply>()
    /**
     * Key of the answer shown as best, or null when no answer is marked; written by the thread
     * load and by onAnswerBestAnswerResult.
     */
    internal var bestAnswerKey = mutableStateOf<String?>(null)

    /**
     * Answer keys the user has recommended; mapReply adds or removes keys from the API flag and
     * likeAnswerInApi changes them locally.
     */
    private val userHasLikedAnswerKeys = mutableStateListOf<String>()
    /**
     * Keys the user has reported, merged in from settings on each resume; expanding an answer
     * removes its key so the list entry is shown in full.
     */
    private val userHasReportedItemKeys = mutableStateListOf<String>()
    /**
     * Recommendation count per answer key; each reload overwrites the entries with the API values.
     */
    private val answerLikeCounts = mutableStateMapOf<String, Int>()
    /**
     * True only when the question names a community that is in the user's cached community list.
     */
    private val userIsMemberOfCommunity = mutableStateOf(false)

    /**
     * Drives the blocking spinner; network actions set it and their completion paths clear it.
     */
    internal var showModalLoading = mutableStateOf(false)
    /**
     * Shows the edit action only when the viewing user wrote the question, or created it when it
     * is anonymous.
     */
    internal var showEditOption = mutableStateOf(false)
    /**
     * Open state of the top-bar overflow menu, toggled by ThriveQuestionActions through its
     * visibility callback.
     */
    private var isActionsMenuExpanded = mutableStateOf(false)
    /**
     * Mirrors the notifyAllAnswers flag of the local push-preferences row for this question.
     */
    private var isSubscribed = mutableStateOf(false)
    /**
     * Contact key of the viewing user, left empty until a cached profile is found on resume.
     */
    internal var viewingUserContactKey = mutableStateOf("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments leave both keys null and the colour at its default, so the screen then
        // loads nothing.
        arguments?.let {
            questionKey = it.getString("ItemKey")
            communityKey = it.getString("CommunityKey")
            // An absent "BrandingColor" falls back to the inherited brandingColor rather than to
            // 0.
            communityBrandingColor = it.getInt("BrandingColor", brandingColor)
        }
    }

    /**
     * Needs an activity, a selected org, an OAuth token and a question key; if any is missing it
     * returns silently, before the spinner is shown. The result goes to onThreadLoadingCompleted
     * through the API callback.
     */
    private suspend fun loadThreadFromApi(showLoading: Boolean = true) {
        val context = activity ?: return
        val orgId = EFApp.instance.selectedOrg?.id ?: return
        val oAuthToken = HLUserDataManager.getOAuthToken(context, orgId) ?: return
        val questionKey = questionKey ?: return

        Timber.i("Loading question thread from API...")
        // Callers run this on Dispatchers.IO, so the Compose state write switches to the main
        // thread; reloads on later resumes pass false and keep the current content visible without
        // the spinner.
        if (showLoading) withContext(Dispatchers.Main) { showModalLoading.value = true }
        // The null argument is passed through exactly as in the other API calls in this class.
        HLQuestionsApi.getThread(context, orgId, null, oAuthToken, questionKey) { onThreadLoadingCompleted(it) }
    }

    /**
     * Fetches the user's own profile when none is cached; only a successful response is handed on,
     * and a failure is just logged with its status code.
     */
    private suspend fun loadMyProfileFromApi() {
        val context = activity ?: return
        val orgId = EFApp.instance.selectedOrg?.id ?: return
        val oAuthToken = HLUserDataManager.getOAuthToken(context, orgId) ?: return

        Timber.i("Loading user's own profile from API...")
        HLContactsApi.getWhoAmI(context, orgId, null, oAuthToken) callback@{
            if (it.success) {
                // The success handler runs on a new main-thread scope and receives this fragment,
                // so it can write the fragment's state.
                CoroutineScope(Dispatchers.Main).launch { loadMyProfileFromApiSuccess(this@ThriveQuestionDetailFragment, it) }
            }
            else Timber.e("Failed to fetch user's profile from API (${it.statusCode})")
        }
    }

    /**
     * Reads the cached profile when the response arrives, not when the request was sent, so a
     * profile fetched in the meantime still decides the edit option.
     */
    internal fun onThreadLoadingCompleted(resp: NetworkResponse<QuestionThreadDto>) {
        val myProfile = HLContactCache.instance.myProfile

        if (resp.success) {
            Timber.i("Question thread loaded successfully (${resp.data?.answerCount} answers)")

            // A success with no body clears the spinner and leaves the previous content unchanged.
            val data = resp.data ?: run {
                CoroutineScope(Dispatchers.Main).launch { showModalLoading.value = false }
                return
            }
            var bestAnswer: String? = null

            val mapped = mutableListOf<ThriveReply>()
            // Each answer DTO goes through mapReply, which also fills the like sets and counts as
            // a side effect. If several answers carry the best-answer flag, the last one in the
            // list wins.
            data.answerContainer?.answers?.forEach { dto ->
                mapReply(dto)?.let {
                    mapped.add(it)
                    // Only answers that mapReply accepted can become best, so a flagged answer
                    // with no author leaves bestAnswer null.
                    if (dto.isBestAnswer == true) bestAnswer = dto.answerKey
                }
            }

            // Image sources are collected from the raw HTML before removeInlineImageTags strips
            // the tags on the next lines.
            val images = data.content?.let { Jsoup.parse(it) }?.select("img")?.map { it.attr("src") } ?: emptyList()
            data.content?.let {
                sanitizedBody.value = it.removeInlineImageTags().replace("&nbsp;", " ")
            }

            // Every Compose state write below is grouped into one main-thread block, so the screen
            // never shows a new question with old answers.
            CoroutineScope(Dispatchers.Main).launch {
                inlineImageUrls.clear()
                inlineImageUrls.addAll(images)
                question.value = data
                bestAnswerKey.value = bestAnswer
                isLiked.value = data.hasRecommended ?: false
                likesCount.intValue = data.recommendationCount ?: 0

                // Set user membership status for community referenced by question
                data.community?.communityKey.let { communityKey ->
                    if (communityKey.isNullOrBlankOrStrNullOrEmptyGuid()) userIsMemberOfCommunity.value = false
                    else userIsMemberOfCommunity.value = (HLMyCommunitiesCache.instance.get(communityKey) != null)
                }

                // Show edit option if the author is the current user
                if (myProfile != null) {
                    // For an anonymous question the creator's key is compared, because the author
                    // is hidden. For example, if isAnonymous is true and creator.contactKey equals
                    // the user's key, the edit option is shown even though no author is present.
                    showEditOption.value = (myProfile.contactKey == if (question.value?.isAnonymous == true) question.value?.creator?.contactKey else question.value?.author?.contactKey)
                }

                // Clearing and refilling in the same block replaces the list in a single frame
                // instead of appending duplicates on reload.
                answers.clear()
                answers.addAll(mapped)

                showModalLoading.value = false
            }
        }
        else {
            // On failure only the spinner is cleared, so any content shown from an earlier load
            // stays on screen.
            Timber.e("Question thread failed to load (${resp.statusCode})")
            CoroutineScope(Dispatchers.Main).launch { showModalLoading.value = false }
        }
    }

    /**
     * Looks up the single push-preferences row for this org, community and question; unique()
     * returns null when no row matches.
     */
    private suspend fun loadSubscriptionStatus() {
        val orgId = EFApp.instance.selectedOrg?.id ?: return
        val communityKey = communityKey ?: return
        val postKey = questionKey ?: return

        // This database read runs on the calling IO coroutine, and only the resulting flag is
        // posted to the main thread.
        val r = EFApp.instance.daoSession.thriveQuestionPushPreferencesDao.queryBuilder()
            .where(
                ThriveQuestionPushPreferencesDao.Properties.TenantId.eq(orgId),
                ThriveQuestionPushPreferencesDao.Properties.CommunityKey.eq(communityKey),
                ThriveQuestionPushPreferencesDao.Properties.QuestionKey.eq(postKey)
            )
            .unique()

        CoroutineScope(Dispatchers.Main).launch {
            // A missing row and a row with notifyAllAnswers false both show as not subscribed.
            isSubscribed.value = (r?.notifyAllAnswers == true)
        }
    }

    /**
     * Builds the Compose tree once per view; the lambdas inside read state fields, so later data
     * arrives through recomposition and not by rebuilding the view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without a container an empty View is returned and _binding stays null, so nothing may
        // touch binding afterwards.
        if (container == null) return View(activity)

        _binding = ComposePlaceholderBinding.inflate(inflater, container, false)

        val composeView = binding.composeView
        // Disposes the composition when the view tree lifecycle is destroyed, which matches the
        // point where onDestroyView clears the binding.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        composeView.setContent {
            // The pinned scroll behaviour keeps the bar fixed, and the nestedScroll modifier feeds
            // it the scroll events of the content.
            val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior()
            // The content maps the DTO for the screen. An author produces a real person; a creator
            // with no author becomes a fixed "Anonymous User". Tags keep only their text, and the
            // author contact key falls back from author to creator to an empty string.
            Scaffold(
                modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
                topBar = {
                    CenterAlignedTopAppBar(
                        title = {
                            Text(
                                text = "Question",
                                style = MaterialTheme.typography.headlineLarge,
                                fontWeight = FontWeight.Bold,
                                fontSize = 24.sp,
                                lineHeight = (24.sp * 1.2),
                                maxLines = 1,
                                textAlign = TextAlign.Center,
                                overflow = TextOverflow.Ellipsis
                            )
                        },
                        navigationIcon = {
                            IconButton(
                                onClick = { (activity as? ThriveDetailActivity)?.close() }
                            ) {
                                // The back arrow closes the screen only when the host is a
                                // ThriveDetailActivity; in any other host the tap does nothing.
                                Icon(
                                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                                    contentDescription = "Back"
                                )
                            }
                        },
                        actions = {
                            ThriveQuestionActions(
                                showEditOption = showEditOption.value,
                                isActionsMenuExpanded = isActionsMenuExpanded.value,
                                isSubscribed = isSubscribed.value,
                                onActionsMenuVisibilityChanged = { isActionsMenuExpanded.value = it },
                                onEditClicked = ::onEditClicked,
                                onReportClicked = ::onQuestionReportClicked,
                                onSubscriptionChanged = ::onSubscriptionChanged,
                                brandingColor = Color(communityBrandingColor)
                            )
                        },
                        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                            containerColor = Color.White,
                            scrolledContainerColor = Color.White,
                            navigationIconContentColor = Color(communityBrandingColor),
                            titleContentColor = ThriveColors.Primary,
                            actionIconContentColor = Color(communityBrandingColor)
                        ),
                        scrollBehavior = scrollBehavior
                    )
                },
                contentWindowInsets = WindowInsets.safeDrawing
            ) { innerPadding ->
                ThriveQuestionDetailsScreen(
                    title = question.value?.title,
                    body = sanitizedBody.value,
                    inlineImageUrls = inlineImageUrls,
                    author = if (question.value?.author != null) ThrivePerson(question.value?.author!!) else if (question.value?.creator != null) ThrivePerson(null, "Anonymous", "User", "Anonymous User", null, null) else null,
                    attachments = question.value?.attachments ?: emptyList(),
                    communityName = question.value?.community?.communityName,
                    communityKey = question.value?.community?.communityKey,
                    tags = if (!question.value?.tags.isNullOrEmpty()) question.value?.tags!!.map {  ThriveItemTag(it.tag, null, null, null) } else emptyList(),
                    timestamp = question.value?.publishedOn,
                    now = Instant.now(),
                    answers = answers,
                    bestAnswerKey = bestAnswerKey.value,
                    likesCount = likesCount.intValue,
                    questionAuthorContactKey = if (question.value?.author != null) question.value?.author?.contactKey ?: "" else (question.value?.creator?.contactKey ?: ""),
                    viewingUserContactKey = viewingUserContactKey.value,
                    userIsSubscribed = isSubscribed.value,
                    userIsMemberOfCommunity = userIsMemberOfCommunity.value,
                    userHasLikedPost = isLiked.value,
                    userHasLikedAnswerKeys = userHasLikedAnswerKeys,
                    userHasReportedItemKeys = userHasReportedItemKeys,
                    answerLikeCounts = answerLikeCounts,
                    brandingColor = Color(communityBrandingColor),
                    showModalLoading = showModalLoading.value,
                    showShareButton = false,
                    onCommunityClicked = { communityKey -> onCommunityClicked(communityKey) },
                    onAuthorClicked = { },
                    onAnswerButtonClicked = {
                        question.value?.let {
                            // The answer button does nothing until a question with a non-null key
                            // has loaded; title and content may still be null.
                            it.questionKey?.let { qk ->
                                onAnswerButtonClicked(qk, it.title, it.content)
                            }
                        }
                    },
                    onLikeButtonClicked = { onLikeClicked() },
                    onShareButtonClicked = { onShareClicked() },
                    onAttachmentClicked = { attachment -> onAttachmentClicked(attachment) },
                    onHyperlinkClicked = { url -> onHyperlinkClicked(url) },
                    onAnswerLikeButtonClicked = { qk, like -> onAnswerLikeClicked(qk, like) },
                    onAnswerMarkAsBestAnswerClicked = { qk -> onAnswerMarkAsBestAnswerClicked(qk) },
                    onAnswerReportClicked = { qk, name, publishedDate, content ->  onAnswerReportClicked(qk, name, publishedDate, content) },
                    onAnswerEditClicked = { qk, content -> onAnswerEditClicked(qk, content) },
                    onAnswerExpandClicked = { userHasReportedItemKeys.removeAll(setOf(it)) },
                    modifier = Modifier.padding(innerPadding)
                )
            }
        }

        // Returns the placeholder root, whose ComposeView holds the content set above.
        return binding.root
    }

    /**
     * Runs on every resume, including returns from the answer, edit and report activities, so
     * changes made there are reloaded here.
     */
    override fun onResume() {
        super.onResume()

        // Without a selected org nothing below runs. Reported keys from settings are merged in
        // with addIfNotExists, so repeated resumes do not duplicate them.
        EFApp.instance.selectedOrg?.id?.let { orgId ->
            activity?.let { SettingsManager.getThriveReportedItemKeys(it, orgId) }?.let { userHasReportedItemKeys.addIfNotExists(it) }

            // The spinner is shown only while no question has been loaded yet; later reloads
            // refresh quietly.
            CoroutineScope(Dispatchers.IO).launch { loadThreadFromApi(question.value == null) }
            CoroutineScope(Dispatchers.IO).launch { loadSubscriptionStatus() }

            // The question may still be null here on the first resume, so the author key is null
            // and the edit option waits for onThreadLoadingCompleted.
            val myProfile = HLContactCache.instance.myProfile
            val questionAuthorContactKey = if (question.value?.isAnonymous == true) question.value?.creator?.contactKey else question.value?.author?.contactKey

            // With no cached profile the user's own profile is fetched, and viewingUserContactKey
            // is left unchanged here.
            if (myProfile == null) {
                CoroutineScope(Dispatchers.IO).launch { loadMyProfileFromApi() }
            }
            else {
                // A blank or empty-GUID author key leaves showEditOption untouched instead of
                // forcing it to false.
                if (!questionAuthorContactKey.isNullOrBlankOrStrNullOrEmptyGuid()) {
                    showEditOption.value = (myProfile.contactKey == questionAuthorContactKey)
                }

                // A profile with a null contact key gives an empty string, which matches no author
                // key.
                viewingUserContactKey.value = myProfile.contactKey ?: ""
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view is not kept alive; the state fields remain for
        // the next onCreateView.
        _binding = null
    }

    internal fun onShareClicked() {
        //TODO: NYI:
        activity?.toast("Share feature NYI")
    }

    /**
     * Opens the answer composer with the question text for context; the community key here is the
     * argument value, not the question's.
     */
    private fun onAnswerButtonClicked(questionKey: String, originalTitle: String? = null, originalBody: String? = null) {
        val context = activity ?: return

        val dialogIntent = Intent(context, ThriveQuestionAnswerComposeActivity::class.java)
        dialogIntent.putExtra("ItemKey", questionKey)
        dialogIntent.putExtra("Title", originalTitle)
        dialogIntent.putExtra("Body", originalBody)
        dialogIntent.putExtra("CommunityKey", communityKey)
        dialogIntent.putExtra("BrandingColor", communityBrandingColor)
        startActivity(dialogIntent)
    }

    /**
     * Asks for the opposite of the current isLiked, so a quick second tap reads the value that the
     * first tap may already have flipped.
     */
    internal fun onLikeClicked() {
        val key = question.value?.questionKey ?: return
        CoroutineScope(Dispatchers.IO).launch { likeQuestionInApi(key, !isLiked.value) }
    }

    /**
     * isLiking comes from the answer UI; the local like set is not checked here.
     */
    internal fun onAnswerLikeClicked(itemKey: String, isLiking: Boolean) {
        CoroutineScope(Dispatchers.IO).launch { likeAnswerInApi(itemKey, isLiking) }
    }

    /**
     * Passes the answer's current text as "Body" so the editor opens pre-filled.
     */
    internal fun onAnswerEditClicked(itemKey: String, answerText: String) {
        val context = activity ?: return

        val dialogIntent = Intent(context, ThriveQuestionAnswerEditActivity::class.java)
        dialogIntent.putExtra("ItemKey", itemKey)
        dialogIntent.putExtra("Body", answerText)
        dialogIntent.putExtra("CommunityKey", communityKey)
        dialogIntent.putExtra("BrandingColor", communityBrandingColor)
        startActivity(dialogIntent)
    }

    /**
     * Aborts silently when there is no activity, org or token; otherwise the spinner is set on the
     * calling thread before the IO work starts.
     */
    internal fun onAnswerMarkAsBestAnswerClicked(itemKey: String) {
        val context = activity ?: return
        val orgId = EFApp.instance.selectedOrg?.id ?: return
        val oAuthToken = HLUserDataManager.getOAuthToken(context, orgId) ?: return

        Timber.i("Sending best-answer request to API...")
        showModalLoading.value = true
        // This fragment is passed along, so the request's completion can reach its internal
        // methods such as onAnswerBestAnswerResult.
        CoroutineScope(Dispatchers.IO).launch { markAsBestAnswerInApi(context, orgId, oAuthToken, itemKey, this@ThriveQuestionDetailFragment) }
    }

    /**
     * The API answers with the answer's new best-answer state. A failed request leaves the marks
     * as they were.
     */
    internal fun onAnswerBestAnswerResult(resp: NetworkResponse<List<Boolean>>, answerKey: String) {
        // The spinner is cleared before any check, so failures also unblock the screen.
        showModalLoading.value = false
        // Only the first element of the list is read; an empty list or a null body counts as a
        // failure.
        val isBest = resp.data?.firstOrNull()
        if (!resp.success || isBest == null) {
            Timber.e("Best-answer request failed (${resp.statusCode})")
            activity?.toast(R.string.ThriveFailedToLoadItem)
            return
        }
        // With best "A": result true for "B" gives "B"; false for "A" gives null; false for "B"
        // keeps "A".
        bestAnswerKey.value = if (isBest) answerKey else bestAnswerKey.value.takeIf { it != answerKey }
    }

    /**
     * Opens the community page with the key of the tapped community, together with this screen's
     * colour.
     */
    internal fun onCommunityClicked(communityKey: String) {
        val context = activity ?: return

        // Navigate to the community info page
        val dialogIntent = Intent(context, ThriveCommunityInfoActivity::class.java)
        dialogIntent.putExtra("CommunityKey", communityKey)
        dialogIntent.putExtra("BrandingColor", communityBrandingColor)
        startActivity(dialogIntent)
    }

    /**
     * Attachments on the community site go through a one-time-token request, and all others open
     * directly in the web view.
     */
    internal fun onAttachmentClicked(attachment: DocumentAttachmentDto) {
        val context = activity ?: return
        val orgId = EFApp.instance.selectedOrg?.id ?: return
        val oAuthToken = HLUserDataManager.getOAuthToken(context, orgId) ?: return
        val downloadUrl = attachment.downloadUrl

        // A blank or "null" download URL shows a toast instead of opening anything.
        if (downloadUrl.isNullOrBlankOrStrNull()) {
            context.toast(R.string.ThriveFailedToOpenAttachment)
            return
        }

        // No stored configuration for the org skips the community-site check and falls through to
        // the web view.
        EFApp.instance.daoSession.thriveConfigurationDao.load(orgId)?.let { config ->
            // If community site is on same URL, open in-app
            if (config.communitySiteUrl?.let { downloadUrl.startsWith(it.removeSuffix("/")) } == true) {
                showModalLoading.value = true
                CoroutineScope(Dispatchers.IO).launch { requestAttachmentOneTimeToken(attachment, config, context, this@ThriveQuestionDetailFragment, orgId, oAuthToken, downloadUrl) }
                // Returning here keeps the web view below from also opening; the token request
                // owns the spinner from this point.
                return
            }
        }

        // Download is not on the community site, just open natively
        val dialogIntent = Intent(context, WebViewActivity::class.java)
        // These extras mirror the ones onHyperlinkClicked sends, plus the file name as the page
        // title.
        dialogIntent.putExtra("URL", downloadUrl)
        dialogIntent.putExtra("Title", attachment.fileName)
        dialogIntent.putExtra("Fit", true)
        startActivity(dialogIntent)
    }

    /**
     * Handles links in this order: blank links first, then mailto links, then community-site
     * links, then everything else.
     */
    internal fun onHyperlinkClicked(url: String) {
        val context = activity ?: return
        val orgId = EFApp.instance.selectedOrg?.id ?: return
        val oAuthToken = HLUserDataManager.getOAuthToken(context, orgId) ?: return

        // The parameter is non-null, but it can still be blank or the literal "null", and both
        // show a toast.
        if (url.isNullOrBlankOrStrNull()) {
            context.toast(R.string.ThriveFailedToOpenLink)
            return
        }
        else if (url.startsWith("mailto:")) {
            // Mail links go to the email helper and never reach the web view or the token path.
            Tools.sendEmail(context, url)
            return
        }

        // The configuration is loaded on the calling thread, and its site URL is trimmed of a
        // trailing slash so the prefix test below matches.
        val config = EFApp.instance.daoSession.thriveConfigurationDao.load(orgId)
        val baseUrl = config?.communitySiteUrl?.removeSuffix("/")

        // With no configuration, no site URL or a URL outside the site, the link opens directly in
        // the web view.
        if (config == null || baseUrl == null || !url.startsWith(baseUrl)) {
            // Link is not on the community site, just open URL natively
            val dialogIntent = Intent(context, WebViewActivity::class.java)
            dialogIntent.putExtra("URL", url)
            dialogIntent.putExtra("Fit", true)
            startActivity(dialogIntent)
        }
        else {
            // Site links go through OneTimeTokenLauncher on IO, which also receives the trimmed
            // base URL.
            showModalLoading.value = true
            CoroutineScope(Dispatchers.IO).launch { OneTimeTokenLauncher(context, orgId, oAuthToken, url, this@ThriveQuestionDetailFragment, baseUrl).invokeSuspend() }
        }
    }

    /**
     * Needs a loaded question with key, title and content; a missing one aborts without feedback.
     */
    internal fun onEditClicked() {
        val context = activity ?: return
        val questionKey = question.value?.questionKey ?: return
        val title = question.value?.title ?: return
        val body = question.value?.content ?: return

        val dialogIntent = Intent(context, ThriveQuestionEditActivity::class.java)
        dialogIntent.putExtra("ItemKey", questionKey)
        dialogIntent.putExtra("Title", title)
        dialogIntent.putExtra("Body", body)
        dialogIntent.putExtra("BrandingColor", communityBrandingColor)
        startActivity(dialogIntent)
    }

    /**
     * Builds the report screen for the question, using the loaded title, community name and
     * author.
     */
    internal fun onQuestionReportClicked() {
        val context = activity ?: return
        val questionKey = question.value?.questionKey ?: return
        val orgId = EFApp.instance.selectedOrg?.id ?: return

        // Without an account token a toast is shown, and the method still goes on to open the
        // report screen.
        if (EFAccountManager.getToken(context, false) == null) {
            activity?.toast(R.string.SalesPitchRiderReport)
        }

        val config = EFApp.instance.daoSession.thriveConfigurationDao.load(orgId)
        // Relative time is measured at the moment of the tap with second resolution, giving text
        // such as "5 minutes ago"; it stays null when publishedOn is missing.
        val relativeDate = question.value?.publishedOn?.toEpochMilli()?.let {
            DateUtils.getRelativeTimeSpanString(it, Instant.now().toEpochMilli(), DateUtils.SECOND_IN_MILLIS).toString()
        }

        val dialogIntent = Intent(context, ThriveReportContentActivity::class.java)
        dialogIntent.putExtra("ItemKey", questionKey)
        dialogIntent.putExtra("ItemType", "Question")
        dialogIntent.putExtra("ItemTitle", question.value?.title)
        dialogIntent.putExtra("CommunityKey", communityKey)
        dialogIntent.putExtra("CommunityName", question.value?.community?.communityName)
        dialogIntent.putExtra("TopHeading", getString(R.string.ThriveReportTopHeading, getString(R.string.ThriveReportTypeQuestion)))
        dialogIntent.putExtra("MainHeading", question.value?.title)
        // For an anonymous question the author is null, so the display name given to the format
        // string is null.
        dialogIntent.putExtra("SubHeading", getString(R.string.ThriveReportSubheadingQuestion, relativeDate, question.value?.author?.displayName))
        dialogIntent.putExtra("CommunityGuidelinesUrl", config?.communityGuidelinesUrl)
        startActivity(dialogIntent)
    }

    /**
     * Reports one answer; its parent is this fragment's questionKey, which may be null if no
     * argument was given.
     */
    internal fun onAnswerReportClicked(itemKey: String, authorName: String, timestamp: Instant, content: String) {
        val context = activity ?: return
        val orgId = EFApp.instance.selectedOrg?.id ?: return

        // The same account-token toast as for the question, and the screen still opens afterwards.
        if (EFAccountManager.getToken(context, false) == null) {
            activity?.toast(R.string.SalesPitchRiderReport)
        }

        val config = EFApp.instance.daoSession.thriveConfigurationDao.load(orgId)
        // Same relative-time formatting as the question report, based on the answer's timestamp.
        val relativeDate = DateUtils.getRelativeTimeSpanString(timestamp.toEpochMilli(), Instant.now().toEpochMilli(), DateUtils.SECOND_IN_MILLIS).toString()

        val dialogIntent = Intent(context, ThriveReportContentActivity::class.java)
        dialogIntent.putExtra("ItemKey", itemKey)
        dialogIntent.putExtra("ItemType", "Answer")
        // Only the first 100 characters of the answer text serve as its title.
        dialogIntent.putExtra("ItemTitle", content.take(100))
        dialogIntent.putExtra("ParentKey", questionKey)
        dialogIntent.putExtra("CommunityKey", communityKey)
        dialogIntent.putExtra("CommunityName", question.value?.community?.communityName)
        dialogIntent.putExtra("TopHeading", getString(R.string.ThriveReportTopHeading, getString(R.string.ThriveReportTypeQuestionAnswer)))
        dialogIntent.putExtra("MainHeading", getString(R.string.ThriveReportMainHeadingQuestionAnswer, authorName))
        dialogIntent.putExtra("SubHeading", getString(R.string.ThriveReportSubheadingQuestionAnswer, relativeDate, question.value?.title))
        dialogIntent.putExtra("CommunityGuidelinesUrl", config?.communityGuidelinesUrl)
        startActivity(dialogIntent)
    }

    /**
     * Writes the subscription straight to the local database on the calling thread; the title
     * falls back to "(no title)" before the question loads.
     */
    internal fun onSubscriptionChanged(enabled: Boolean) {
        val context = activity ?: return
        val orgId = EFApp.instance.selectedOrg?.id ?: return
        val communityKey = communityKey ?: return
        val postKey = questionKey ?: return
        val title = question.value?.title ?: "(no title)"

        try {
            // The query matches the one in loadSubscriptionStatus, so both read and write the same
            // row.
            val dao = EFApp.instance.daoSession.thriveQuestionPushPreferencesDao
            val r = dao.queryBuilder()
                .where(
                    ThriveQuestionPushPreferencesDao.Properties.TenantId.eq(orgId),
                    ThriveQuestionPushPreferencesDao.Properties.CommunityKey.eq(communityKey),
                    ThriveQuestionPushPreferencesDao.Properties.QuestionKey.eq(postKey)
                )
                .unique()

            // Enabling updates an existing row or inserts a new one; insertOrReplace keeps the
            // row's id on update.
            if (enabled) {
                if (r != null) {
                    r.notifyAllAnswers = true
                    dao.insertOrReplace(r)
                }
                else {
                    // A null id lets the database assign one, and the final true enables
                    // notifications for all answers.
                    ThriveQuestionPushPreferences(null, orgId, communityKey, postKey, title, true).also {
                        dao.insertOrReplace(it)
                    }
                }

                Timber.d("Added question subscription successfully")
            }
            else {
                // Disabling keeps the row and sets its flag to false; with no row it only logs an
                // error.
                if (r != null) {
                    r.notifyAllAnswers = false
                    dao.insertOrReplace(r)

                    Timber.d("Removed question subscription successfully")
                }
                else Timber.e("Unable to find a matching subscription record for this question")
            }

            isSubscribed.value = !isSubscribed.value
            EFApp.instance.updateUAProperties(context)
        }
        catch (e: Exception) {
            Timber.e(e, "Failed to update question subscription")
        }
    }

    /**
     * Changes the local like state first, then sends the request; the API callback logs the result
     * and updates the data feed cache on success.
     */
    private suspend fun likeQuestionInApi(postKey: String, isLiking: Boolean) {
        val context = activity ?: return
        val orgId = EFApp.instance.selectedOrg?.id ?: return
        val oAuthToken = HLUserDataManager.getOAuthToken(context, orgId) ?: return
        // Runs after the token lookup, so a blank or empty-GUID key ends the method before any
        // state changes.
        if (postKey.isNullOrBlankOrStrNullOrEmptyGuid()) return

        Timber.i("Sending question recommendation request to API...")
        if (!isLiking) {
            withContext(Dispatchers.Main) {
                isLiked.value = false
                // The count cannot go below zero: 3 becomes 2, and 0 stays 0.
                likesCount.intValue = maxOf(likesCount.intValue - 1, 0)
            }
            HLQuestionsApi.deleteQuestionRecommendation(context, orgId, null, oAuthToken, postKey) callback@{
                if (it.success) {
                    Timber.i("Item unrecommendation succeeded")

                    // The feed cache copy gets the same change, so the feed shows a matching like;
                    // a null count there is treated as 1 and becomes 0.
                    HLDataFeedCache.instance.get(postKey)?.let { item ->
                        HLDataFeedCache.instance.set(postKey, item.copy(
                            hasRecommended = false,
                            recommendationCount = maxOf((item.recommendationCount ?: 1) - 1, 0)
                        ))
                    }
                }
                else Timber.e("Item unrecommendation failed (${it.statusCode})")
            }
        }
        else {
            withContext(Dispatchers.Main) {
                isLiked.value = true
                // Liking from 0 gives 1, and from 4 gives 5; the maxOf floor only matters for
                // negative values.
                likesCount.intValue = maxOf(likesCount.intValue + 1, 1)
            }
            HLQuestionsApi.recommendQuestion(context, orgId, null, oAuthToken, postKey) callback@{
                if (it.success) {
                    Timber.i("Item recommendation succeeded")

                    HLDataFeedCache.instance.get(postKey)?.let { item ->
                        HLDataFeedCache.instance.set(postKey, item.copy(
                            hasRecommended = true,
                            recommendationCount = (item.recommendationCount ?: 0) + 1
                        ))
                    }
                }
                else Timber.e("Item recommendation failed (${it.statusCode})")
            }
        }
    }

    /**
     * Same optimistic pattern as likeQuestionInApi, but for answers and without updating the feed
     * cache.
     */
    private suspend fun likeAnswerInApi(answerKey: String, isLiking: Boolean) {
        val context = activity ?: return
        val orgId = EFApp.instance.selectedOrg?.id ?: return
        val oAuthToken = HLUserDataManager.getOAuthToken(context, orgId) ?: return

        Timber.i("Sending recommendation request to API...")
        if (!isLiking) {
            withContext(Dispatchers.Main) {
                userHasLikedAnswerKeys.remove(answerKey)
                // A key missing from the counts is treated as 1, so unliking it stores 0.
                answerLikeCounts[answerKey] = maxOf((answerLikeCounts[answerKey] ?: 1) - 1, 0)
            }
            HLAnswersApi.deleteAnswerRecommendation(context, orgId, null, oAuthToken, answerKey) callback@{
                if (it.success) Timber.i("Answer unrecommendation succeeded")
                else Timber.e("Answer unrecommendation failed (${it.statusCode})")
            }
        }
        else {
            withContext(Dispatchers.Main) {
                userHasLikedAnswerKeys.add(answerKey)
                // A key missing from the counts starts at 0, so liking it stores 1.
                answerLikeCounts[answerKey] = (answerLikeCounts[answerKey] ?: 0) + 1
            }
            HLAnswersApi.recommendAnswer(context, orgId, null, oAuthToken, answerKey) callback@{
                if (it.success) Timber.i("Answer recommendation succeeded")
                else Timber.e("Answer recommendation failed (${it.statusCode})")
            }
        }
    }

    /**
     * Returns null when the answer has no key or no author. A missing date becomes the current
     * time, and missing content an empty string.
     */
    private fun mapReply(dto: AnswerDto): ThriveReply? {
        val key = dto.answerKey ?: return null
        val authorDto = dto.author ?: return null
        val author = ThrivePerson(authorDto)
        val publishedDate = dto.publishedOn ?: Instant.now()
        val originalContent = dto.content ?: ""

        val inlineImageUrls = mutableListOf<String>()
        val hyperlinks = mutableListOf<Pair<String, String>>()

        val doc = Jsoup.parse(originalContent)
        doc.outputSettings(Document.OutputSettings().prettyPrint(false))
        // Literal backslash-n markers are added at each br and before each p; they survive tag
        // stripping as text, and the regex on the next line turns them into real newlines. For
        // example, a paragraph "Hi<br>there" yields two newlines, "Hi", a newline, then "there".
        doc.select("br").forEach { it.append("\\n") }
        doc.select("p").forEach { it.prepend("\\n\\n") }
        // The regex matches a backslash followed by n, so any such two characters already in the
        // answer text also become a newline.
        val s = doc.html().replace(Regex("\\\\n"), "\n")
        // Safelist.none() drops every tag but keeps the text. Pretty-printing is off so the
        // inserted newlines are not reflowed, and the &nbsp; entity left in the cleaned output
        // becomes an ordinary space; the other entities become the characters they stand for.
        val cleanedText = Parser.unescapeEntities(Jsoup.clean(s, "", Safelist.none(), Document.OutputSettings().prettyPrint(false)).replace("&nbsp;", " "), false)
        // True when the answer contains any link, image, iframe or table, and read from the parsed
        // document rather than the cleaned text.
        val containsRichContent = doc.select("a").isNotEmpty() || doc.select("img").isNotEmpty() || doc.select("iframe").isNotEmpty() || doc.select("table").isNotEmpty()

        // Extract inline images
        doc.select("img").forEach { img ->
            val src = img.attr("src")
            // Image sources are deduplicated per answer, unlike the question's image list.
            if (!inlineImageUrls.contains(src)) inlineImageUrls.add(src)
        }

        // Extract hyperlinks
        doc.select("a[href]").forEach { a ->
            val href = a.attr("href")
            // Links whose href is blank or "null" are skipped.
            if (href.isNullOrBlankOrStrNull()) return@forEach
            // A link with blank or "null" text uses the href as its label.
            val name = if (!a.text().isNullOrBlankOrStrNull()) a.text() else href
            val link = Pair(href, name)
            // The same href with the same label is kept only once, while the same href with a
            // different label is kept as a separate entry.
            if (!hyperlinks.contains(link)) hyperlinks.add(link)
        }

        // Keep track of which answers are liked by the user, and store like counts
        dto.hasRecommended?.let { if (it) userHasLikedAnswerKeys.add(key) else userHasLikedAnswerKeys.remove(key) }
        // Each reload overwrites the count with the API value, or 0 when missing, which replaces
        // any earlier local change.
        answerLikeCounts[key] = dto.recommendationCount ?: 0

        // Only the first part of the signature split becomes the message, which is why the reply's
        // signature is set to null below.
        val plaintext = cleanedText.splitHLReplySignature(false).first

        return ThriveReply(
            itemKey = key,
            author = author,
            timestamp = publishedDate,
            message = plaintext,
            signature = null,
            attachments = dto.attachments,
            inlineImages = inlineImageUrls,
            inlineLinks = hyperlinks,
            viewOnWebUrl = null,
            hasHtmlContent = containsRichContent
        )
    }
}
