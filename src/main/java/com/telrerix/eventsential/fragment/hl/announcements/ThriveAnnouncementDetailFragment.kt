/*
 * Shows one announcement, fetched by its key, in a Compose screen hosted in the fragment's view,
 * with a top bar tinted in the community branding color. onCreate reads the item key, community
 * key and color from the arguments. Each onResume starts a background load that raises the modal
 * loading flag on the main thread, and the API callback stores the result in Compose state so the
 * screen recomposes. The screen receives click handlers for share, community and hyperlinks.
 * Hyperlinks are routed three ways: mailto links, community-site links that first need a one-time
 * token, and everything else opened as-is in a web view.
 */
package com.telrerix.eventsential.fragment.hl.announcements

import android.content.Intent
import android.os.Bundle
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
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.text.style.TextOverflow
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.hl.communities.ThriveCommunityInfoActivity
import com.telrerix.eventsential.activity.hl.system.ThriveDetailActivity
import com.telrerix.eventsential.activity.shared.WebViewActivity
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.HLAnnouncementsApi
import com.telrerix.eventsential.api.hl.HLSSOApi
import com.telrerix.eventsential.api.hl.auth.HLUserDataManager
import com.telrerix.eventsential.api.hl.parser.dto.AnnouncementDto
import com.telrerix.eventsential.databinding.ComposePlaceholderBinding
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.model.hl.ThriveItemTag
import com.telrerix.eventsential.model.hl.ThrivePerson
import com.telrerix.eventsential.ui.compose.hl.announcements.ThriveAnnouncementDetailsScreen
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Tools
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class ThriveAnnouncementDetailFragment : BaseFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView, so reading binding outside that window
     * throws through the !! below.
     */
    private var _binding: ComposePlaceholderBinding? = null
    private val binding get() = _binding!!

    private var itemKey: String? = null
    private var communityKey: String? = null
    /**
     * Starts as the inherited brandingColor and is replaced in onCreate only when the arguments
     * carry a color.
     */
    private var communityBrandingColor = brandingColor
    /**
     * Compose state read by the screen, so each write on the main thread triggers recomposition;
     * it stays null until a load succeeds and is set back to null when a load fails.
     */
    val item = mutableStateOf<AnnouncementDto?>(null)
    private val imageUrls = mutableStateListOf<String>()
    val viewOnWebLabel = mutableStateOf<String?>(null)
    val viewOnWebUrl = mutableStateOf<String?>(null)
    /**
     * Set true before each network request and false in that request's callback, all on the main
     * thread.
     */
    val showModalLoading = mutableStateOf(false)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            itemKey = getString(ARG_ITEM_KEY)
            communityKey = getString(ARG_COMMUNITY_KEY)
            // The default argument keeps the inherited color when the bundle has no color entry.
            communityBrandingColor = getInt(ARG_BRANDING_COLOR, brandingColor)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without a container the fragment returns an empty plain View, so binding stays null and
        // no Compose content is created.
        if (container == null) return View(activity)
        _binding = ComposePlaceholderBinding.inflate(inflater, container, false)

        binding.composeView.apply {
            // Ties the composition's lifetime to the view tree's lifecycle, so it is disposed with
            // the fragment's view rather than with the fragment.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val topAppBarState = rememberTopAppBarState()
                // Pinned behavior keeps the bar in place; scrolling only switches it to
                // scrolledContainerColor, which is also white here.
                val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(topAppBarState)

                // The nestedScroll modifier feeds content scrolling to the bar's scroll behavior.
                // The back button closes only when the host is a ThriveDetailActivity and
                // otherwise does nothing. Every argument of the screen reads item.value, so a new
                // load result redraws all of it. Tags become an empty list when missing or empty,
                // and the share button appears only when linkUrl passes isNullOrBlankOrStrNull.
                // The callbacks are remembered with the fragment as key, so the same function
                // references survive recomposition.
                Scaffold(
                    modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
                    topBar = {
                        val colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                            containerColor = Color.White,
                            scrolledContainerColor = Color.White,
                            navigationIconContentColor = Color(communityBrandingColor),
                            titleContentColor = ThriveColors.primary,
                            actionIconContentColor = Color(communityBrandingColor)
                        )
                        CenterAlignedTopAppBar(
                            title = {
                                Text(
                                    text = LocalContext.current.getString(R.string.ThriveAnnouncementDetails),
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis
                                )
                            },
                            navigationIcon = {
                                val onBackClicked: () -> Unit = remember(this@ThriveAnnouncementDetailFragment) {{
                                    (activity as? ThriveDetailActivity)?.close()
                                }}
                                IconButton(onClick = onBackClicked) {
                                    Icon(
                                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                                        contentDescription = null
                                    )
                                }
                            },
                            actions = {},
                            colors = colors,
                            scrollBehavior = scrollBehavior
                        )
                    },
                    contentWindowInsets = WindowInsets.safeDrawing
                ) { scaffoldPadding ->
                    ThriveAnnouncementDetailsScreen(
                        title = item.value?.announcementTitle,
                        body = item.value?.announcementText,
                        callToActionUrl = item.value?.linkUrl,
                        callToActionLabel = item.value?.linkText,
                        imageUrls = imageUrls,
                        author = ThrivePerson(
                            key = item.value?.createdByContactKey,
                            null,
                            null,
                            name = item.value?.contactDisplayName,
                            thumb100pxPictureUrl = item.value?.contactSmallPictureUrl,
                            profileLink = item.value?.linkToContactProfile
                        ),
                        communityName = item.value?.communityName,
                        communityKey = item.value?.communityKey,
                        tags = item.value?.tags?.takeIf { it.isNotEmpty() }?.map { ThriveItemTag(it.tag, null, null, null) } ?: emptyList(),
                        timestamp = item.value?.createdOn,
                        now = Instant.now(),
                        brandingColor = Color(communityBrandingColor),
                        showModalLoading = showModalLoading.value,
                        showShareButton = !item.value?.linkUrl.isNullOrBlankOrStrNull(),
                        onCommunityClicked = remember(this@ThriveAnnouncementDetailFragment) {this@ThriveAnnouncementDetailFragment::onCommunityClicked},
                        onAuthorClicked = {},
                        onShareButtonClicked = remember(this@ThriveAnnouncementDetailFragment) {this@ThriveAnnouncementDetailFragment::onShareClicked},
                        onHyperlinkClicked = remember(this@ThriveAnnouncementDetailFragment) {this@ThriveAnnouncementDetailFragment::onHyperlinkClicked},
                        modifier = Modifier.padding(scaffoldPadding)
                    )
                }
            }
        }

        return binding.root
    }

    /**
     * Reloads on every resume, so returning from the web view or the community screen fetches the
     * announcement again; a new IO-dispatcher scope is created for each call.
     */
    override fun onResume() {
        super.onResume()
        CoroutineScope(Dispatchers.IO).launch {
            loadAnnouncementFromApi()
        }
    }

    /**
     * Returns silently, without raising the loading flag, when the activity, selected org, OAuth
     * token or item key is missing; in that case item keeps its current value.
     */
    private suspend fun loadAnnouncementFromApi() {
        val activity = activity ?: return
        val orgId = EFApp.getInstance().selectedOrg?.id ?: return
        val oAuthToken = HLUserDataManager.getOAuthToken(activity, orgId) ?: return
        val itemKey = itemKey ?: return

        Timber.i("Loading announcement from API...")
        // This runs on the IO dispatcher, so the Compose state write is switched to the main
        // dispatcher before the request starts.
        withContext(Dispatchers.Main) { showModalLoading.value = true }
        HLAnnouncementsApi.getAnnouncement(
            activity, orgId, null, oAuthToken, itemKey) { resp ->
                onAnnouncementLoadingCompleted(resp)
        }
    }

    /**
     * Success needs both the success flag and non-null data; any other response yields null, which
     * clears an announcement already on screen.
     */
    private fun onAnnouncementLoadingCompleted(resp: NetworkResponse<AnnouncementDto>) {
        val item: AnnouncementDto? = if (resp.success && resp.data != null) {
            Timber.i("Announcement loaded successfully")
            resp.data
        } else {
            Timber.e("Announcement failed to load (${resp.statusCode})")
            null
        }
        // Posts both state changes to the main dispatcher, so they happen on the main thread
        // whichever thread delivered the callback.
        CoroutineScope(Dispatchers.Main).launch {
            this@ThriveAnnouncementDetailFragment.item.value = item
            showModalLoading.value = false
        }
    }

    /**
     * Does nothing when no announcement is loaded or it has no link URL; the link is shared as
     * plain text through a system chooser.
     */
    fun onShareClicked() {
        item.value?.linkUrl?.let { webLinkUrl ->
            try {
                val sendIntent = Intent(Intent.ACTION_SEND).apply {
                    putExtra(Intent.EXTRA_TEXT, webLinkUrl)
                    type = "text/plain"
                }
                startActivity(Intent.createChooser(sendIntent, getString(R.string.MenuItemShareLink)))
            } catch (ex: Exception) {
                Timber.e(ex, "Failed to share web link to announcement")
                activity?.toast(R.string.ThriveFailedToShare)
            }
        }
    }

    /**
     * The activity, selected org and OAuth token are checked before the URL, so a missing token
     * ends every kind of link silently, general links included; only a blank or null-like URL gets
     * a failure toast.
     */
    fun onHyperlinkClicked(url: String) {
        val activity = activity ?: return
        val orgId = EFApp.getInstance().selectedOrg?.id ?: return
        val authToken = HLUserDataManager.getOAuthToken(activity, orgId) ?: return
        if (url.isNullOrBlankOrStrNull()) { activity.toast(R.string.ThriveFailedToOpenLink); return }

        // handle mailto links
        if (url.startsWith("mailto:")) {
            // The whole mailto string, scheme included, is passed to Tools.sendEmail.
            Tools.sendEmail(activity, url)
            return
        }

        // handle community links
        else {
            val configDao = EFApp.getInstance().daoSession.thriveConfigurationDao
            val config = configDao.load(orgId)
            // Dropping one trailing slash lets a configured site URL ending in a slash still
            // prefix-match links to pages under it.
            val communityUrl = config?.communitySiteUrl?.removeSuffix("/")
            // With no stored configuration, no community site URL or a non-matching prefix, the
            // link falls through to the general branch.
            if (config != null && communityUrl != null && url.startsWith(communityUrl)) {
                showModalLoading.value = true
                CoroutineScope(Dispatchers.IO).launch {
                    // The clicked URL goes into the token request; the callback switches to the
                    // main dispatcher before touching state or starting activities.
                    HLSSOApi.getOneTimeToken(activity, orgId, null, authToken, url) { resp ->
                        CoroutineScope(Dispatchers.Main).launch {
                            showModalLoading.value = false
                            val oneTimeToken = resp.data
                            if (resp.success && !oneTimeToken.isNullOrBlankOrStrNull()) {
                                // The opened URL is built from the trimmed community base URL and
                                // the token, not from the clicked URL directly.
                                val urlWithToken = HLSSOApi.buildOneTimeTokenUrl(communityUrl, oneTimeToken)
                                Intent(activity, WebViewActivity::class.java).apply {
                                    putExtra("URL", urlWithToken)
                                    putExtra("Fit", true)
                                    // Token links also hide the open-in-browser option, unlike
                                    // general links below.
                                    putExtra("HideOpenInBrowser", true)
                                }.also {
                                    activity.startActivity(it)
                                }
                            }
                            else {
                                // Shown when the request fails or the returned token is null-like
                                // or blank; the loading flag has already been cleared above.
                                activity.toast(R.string.ThriveFailedToLoadItem)
                            }
                        }
                    }
                }
            }
            // general links
            else {
                // General links open the URL unchanged, with only the URL and Fit extras.
                Intent(activity, WebViewActivity::class.java).apply {
                    putExtra("URL", url)
                    putExtra("Fit", true)
                }.also {
                    startActivity(it)
                }
            }
        }
    }

    /**
     * The parameter shadows the communityKey field, so the key from the clicked item is the one
     * passed on, together with this fragment's branding color.
     */
    fun onCommunityClicked(communityKey: String) {
        val activity = activity ?: return
        Intent(activity, ThriveCommunityInfoActivity::class.java).apply {
            putExtra("CommunityKey", communityKey)
            putExtra("BrandingColor", communityBrandingColor)
            startActivity(this)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding reference once the view is destroyed, so the fragment does not hold
        // the old view while off screen.
        _binding = null
    }

    /**
     * Argument bundle keys read in onCreate; callers that build the arguments must use the same
     * strings.
     */
    companion object {
        private const val ARG_ITEM_KEY = "ItemKey"
        private const val ARG_COMMUNITY_KEY = "CommunityKey"
        private const val ARG_BRANDING_COLOR = "BrandingColor"
    }
}
