/*
 * Shows one event's details in a Compose screen hosted inside an inflated placeholder view.
 * onCreate reads the event key, community key, contributor and branding colour from the arguments.
 * onCreateView builds a Scaffold whose content reads the fragment's Compose state fields. Each
 * onResume fetches the event with the selected organisation's OAuth token; the callback pulls
 * image sources out of the HTML description, strips those tags from the body and posts the event
 * to state on the main thread, which triggers recomposition. The click handlers open maps, mail,
 * the dialer, a share chooser or a web view, and links into the community site first go through a
 * one-time sign-in token.
 */
package com.telrerix.eventsential.fragment.hl.events

import com.telrerix.eventsential.util.Extensions.removeInlineImageTags
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.FragmentActivity

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.hl.system.ThriveDetailActivity
import com.telrerix.eventsential.activity.shared.WebViewActivity
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.HLEventsApi
import com.telrerix.eventsential.api.hl.HLSSOApi
import com.telrerix.eventsential.api.hl.auth.HLUserDataManager
import com.telrerix.eventsential.api.hl.parser.dto.ContributorDto
import com.telrerix.eventsential.api.hl.parser.dto.EventDto
import com.telrerix.eventsential.databinding.ComposePlaceholderBinding
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.greendao.Tenant
import com.telrerix.eventsential.model.hl.HLOAuthToken
import com.telrerix.eventsential.model.hl.ThrivePerson
import com.telrerix.eventsential.ui.compose.hl.events.ThriveEventDetailsScreen
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Tools

import java.net.URLEncoder
import java.time.Instant
import java.util.Locale
import java.util.TimeZone

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.jsoup.Jsoup

import timber.log.Timber

/**
 * Screen data is held in Compose state objects, so writes from the load callback redraw the screen
 * without any manual view updates.
 */
class ThriveEventDetailFragment : BaseFragment() {

    private var _binding: ComposePlaceholderBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because the backing field is null.
     */
    private val binding get() = _binding!!

    private var itemKey: String? = null
    private var communityKey: String? = null
    /**
     * Starts from the inherited brandingColor and is replaced in onCreate only when the arguments
     * carry a "BrandingColor" value.
     */
    private var communityBrandingColor = brandingColor

    /**
     * Stays null until a load completes, and is set back to null when a load fails, so the screen
     * receives null for every event field in those states.
     */
    private val item = mutableStateOf<EventDto?>(null)
    /**
     * Holds the src of each img tag in the description, in document order; it is cleared before
     * each successful load so repeated resumes do not duplicate entries.
     */
    private val inlineImageUrls = mutableStateListOf<String>()
    private val sanitizedBody = mutableStateOf<String?>(null)
    /**
     * Comes only from the arguments, never from the API; it supplies both the author shown and the
     * target of an author click.
     */
    private val contributor = mutableStateOf<ContributorDto?>(null)
    private val viewOnWebUrl = mutableStateOf<String?>(null)
    /**
     * True while an event fetch or a one-time token request is in flight.
     */
    private val showModalLoading = mutableStateOf(false)
    private val isActionsMenuExpanded = mutableStateOf(false)

    // region Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key leaves the matching field null, and getInt falls back to the current
        // brandingColor.
        arguments?.apply {
            itemKey = getString("ItemKey")
            communityKey = getString("CommunityKey")
            // API 33 and later use the typed getParcelable; older releases only have the
            // deprecated untyped overload.
            contributor.value = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getParcelable("Contributor", ContributorDto::class.java)
            } else {
                @Suppress("DEPRECATION")
                getParcelable("Contributor")
            }
            communityBrandingColor = getInt("BrandingColor", brandingColor)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without a container no binding is created, so _binding stays null and onDestroyView only
        // clears it again.
        if (container == null) return View(activity)
        _binding = ComposePlaceholderBinding.inflate(inflater, container, false)
        val rootView = binding.root
        binding.composeView.apply {
            // Disposes the composition when the view tree's lifecycle is destroyed, which ties it
            // to the fragment's view rather than the fragment itself.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // Pinned behaviour keeps the bar in place while content scrolls; the scrolled
                // colour is also white, so scrolling causes no visible change.
                val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(rememberTopAppBarState())
                Scaffold(
                    modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
                    topBar = {
                        CenterAlignedTopAppBar(
                            title = { ThriveEventTypeLabel() },
                            navigationIcon = {
                                val onClick = remember(this@ThriveEventDetailFragment) {
                                    {
                                        (activity as? ThriveDetailActivity)?.close()
                                        // The safe call yields Unit?, so this explicit Unit gives
                                        // the lambda the () -> Unit type that IconButton requires.
                                        Unit
                                    }
                                }
                                IconButton(onClick = onClick) {
                                    GoBackIcon()
                                }
                            },
                            actions = { CenterAlignedTopAppBarActions() },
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
                    // The event's one author is the contributor the feed passed, and its view URL
                    // is that member's profile.
                    val onLinkClick = remember<(String) -> Unit> { { _ -> contributor.value?.viewUrl?.let(::onHyperlinkClicked) } }
                    // A time zone is passed only when its id is neither blank nor the string
                    // "null"; the address falls back from text to full to one-line form; a contact
                    // is built only when a first name or full name exists; and the share button
                    // shows only with a usable detailUrl.
                    ThriveEventDetailsScreen(
                        title = item.value?.eventTitle,
                        body = sanitizedBody.value,
                        startDateTime = item.value?.startDateTime,
                        endDateTime = item.value?.endDateTime,
                        timeZone = item.value?.timeZone?.timeZoneId?.takeIf { !it.isNullOrBlankOrStrNull() }?.let { TimeZone.getTimeZone(item.value?.timeZone?.timeZoneId) },
                        address = item.value?.address?.formattedAddressText ?: item.value?.address?.formattedAddress ?: item.value?.address?.formattedAddressOneLine,
                        contact = if (item.value?.contactFirstName.isNullOrBlankOrStrNull() && item.value?.contactFirstLast.isNullOrBlankOrStrNull()) null else ThrivePerson(item.value?.contactKey, item.value?.contactFirstName, item.value?.contactLastName, item.value?.contactFirstLast, null, null, null, null),
                        contactEmail = item.value?.contactEmail,
                        contactPhone = item.value?.contactPhone,
                        imageUrl = item.value?.pictureUrl,
                        inlineImageUrls = inlineImageUrls,
                        author = contributor.value?.let { ThrivePerson(it) },
                        communityName = item.value?.community?.communityName,
                        timestamp = item.value?.createdOn,
                        now = Instant.now(),
                        locale = Locale.getDefault(),
                        brandingColor = Color(communityBrandingColor),
                        showModalLoading = showModalLoading.value,
                        showShareButton = !item.value?.detailUrl.isNullOrBlankOrStrNull(),
                        onAuthorClicked = onLinkClick,
                        onAddressClicked = ::onAddressClicked,
                        onContactEmailClicked = ::onEmailClicked,
                        onContactPhoneClicked = ::onPhoneNumberClicked,
                        onShareButtonClicked = ::onShareClicked,
                        onHyperlinkClicked = ::onHyperlinkClicked,
                        modifier = Modifier.padding(innerPadding)
                    )
                }
            }
        }
        return rootView
    }

    /**
     * Refetches on every resume, so returning from a web view or share sheet reloads the event;
     * the coroutine scope is not tied to the fragment's lifecycle.
     */
    override fun onResume() {
        super.onResume()
        CoroutineScope(Dispatchers.IO).launch {
            loadEventFromApi()
        }
    }

    // endregion

    // region Nested Methods

    private suspend fun loadEventFromApi() {
        // Returns silently when the activity, organisation, organisation id, token or event key is
        // missing; in that case the loading overlay is never shown.
        val activity: FragmentActivity = activity ?: return
        val org: Tenant = EFApp.instance.selectedOrg ?: return
        val organizationId = org.id ?: return
        val token: HLOAuthToken = HLUserDataManager.getOAuthToken(activity, organizationId) ?: return
        val eventKey: String = itemKey ?: return
        Timber.i("Loading event from API...")
        // State is written on the main thread before the request starts, so the overlay is visible
        // while the request runs.
        withContext(Dispatchers.Main) {
            showModalLoading.value = true
        }
        HLEventsApi.getEvent(activity, organizationId, null, token, eventKey, ::onEventLoadingCompleted)
    }

    /**
     * On failure the event is null, so item is cleared and the overlay hidden, while
     * inlineImageUrls and sanitizedBody keep whatever a previous load set.
     */
    private fun onEventLoadingCompleted(resp: NetworkResponse<EventDto>) {
        val event: EventDto?
        if (resp.success && resp.data != null) {
            Timber.i("Event loaded successfully")
            event = resp.data
        } else {
            Timber.e("Event failed to load (${resp.statusCode})")
            event = null
        }
        if (event != null) {
            inlineImageUrls.clear()
            // For example, a description of <p>Hi</p><img src="a.png"> gives inlineImageUrls
            // ["a.png"]; an img tag without a src adds an empty string, because jsoup's attr
            // returns "" for a missing attribute.
            val doc = if (event.eventDescription != null) Jsoup.parse(event.eventDescription) else null
            val elements = doc?.select("img")
            elements?.forEach { e ->
                val src = e.attr("src")
                inlineImageUrls.add(src)
            }
            // The body keeps its other HTML but loses the image tags, which the screen receives
            // separately through inlineImageUrls.
            sanitizedBody.value = if (event.eventDescription == null) null else event.eventDescription.removeInlineImageTags()
        }
        // item and the overlay flag are updated together on the main thread, so the overlay
        // disappears in the same frame that the data appears.
        CoroutineScope(Dispatchers.Main).launch {
            item.value = event
            showModalLoading.value = false
        }
    }

    // endregion

    // region Public Methods

    fun onAddressClicked(address: String) {
        try {
            // URLEncoder uses form encoding, so "1 Main St" becomes q=1+Main+St; having no app
            // that can handle the view intent throws, which lands in the catch and shows a toast.
            val locationUri = Uri.parse("https://maps.google.com/maps?q=${URLEncoder.encode(address, "UTF-8")}")
            startActivity(Intent(Intent.ACTION_VIEW, locationUri))
        } catch (e: Exception) {
            Timber.w(e, "Unable to parse location address")
            activity?.toast(R.string.ErrorUnableToParseAddress)
        }
    }

    fun onEmailClicked(emailAddress: String) {
        try {
            // The inner try covers building the URI, and the outer try covers starting the
            // activity, such as when no mail app is installed; both show the same toast.
            val uri = try {
                Uri.parse("mailto:$emailAddress")
            } catch (e: Exception) {
                Timber.w(e, "Unable to parse contact email")
                null
            }
            if (uri != null) {
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            } else {
                activity?.toast(R.string.ErrorUnableToLoadEmail)
            }
        } catch (e: Exception) {
            Timber.w(e, "Unable to open a new email message")
            activity?.toast(R.string.ErrorUnableToLoadEmail)
        }
    }

    fun onPhoneNumberClicked(phoneNumber: String) {
        try {
            val uri = try {
                Uri.parse("tel:$phoneNumber")
            } catch (e: Exception) {
                Timber.w(e, "Unable to parse contact phone number")
                null
            }
            if (uri != null) {
                // ACTION_DIAL only pre-fills the dialer and places no call, so no call permission
                // is needed.
                startActivity(Intent(Intent.ACTION_DIAL, uri))
            } else {
                activity?.toast(R.string.ErrorUnableToDialNumber)
            }
        } catch (e: Exception) {
            Timber.w(e, "Unable to open phone dialer")
            activity?.toast(R.string.ErrorUnableToDialNumber)
        }
    }

    fun onShareClicked() {
        // Without a detailUrl nothing happens; the screen hides the share button in that case
        // anyway.
        val detailUrl = item.value?.detailUrl ?: return
        try {
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.putExtra(Intent.EXTRA_TEXT, detailUrl)
            sharingIntent.type = "text/plain"
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.MenuItemShareLink)))
        } catch (e: Exception) {
            Timber.e(e, "Failed to share web link to event")
            activity?.toast(R.string.ThriveFailedToShare)
        }
    }

    fun onHyperlinkClicked(url: String) {
        val activity: FragmentActivity = activity ?: return
        val org: Tenant = EFApp.instance.selectedOrg ?: return
        val organizationId = org.id ?: return
        // A token is required even for links that never use it, so with no signed-in token every
        // link click is ignored silently.
        val token: HLOAuthToken = HLUserDataManager.getOAuthToken(activity, organizationId) ?: return

        // Blank URLs and the literal string "null" are rejected with a toast.
        if (url.isNullOrBlankOrStrNull()) {
            activity.toast(R.string.ThriveFailedToOpenLink)
            return
        }

        // mailto links go to the mail helper instead of the web view.
        if (url.startsWith("mailto:")) {
            Tools.sendEmail(activity, url)
            return
        }

        val config = EFApp.instance.daoSession.thriveConfigurationDao.load(organizationId)
        val communitySiteUrl = config?.communitySiteUrl?.removeSuffix("/")
        if (config != null && communitySiteUrl != null && url.startsWith(communitySiteUrl)) {
            // Links into the community site are opened through a one-time sign-in token
            showModalLoading.value = true
            CoroutineScope(Dispatchers.IO).launch {
                HLSSOApi.getOneTimeToken(
                    activity,
                    organizationId,
                    null,
                    token,
                    url
                ) { resp: NetworkResponse<String> ->
                    CoroutineScope(Dispatchers.Main).launch {
                        showModalLoading.value = false
                        val loadedTokenData = resp.data
                        if (resp.success && !loadedTokenData.isNullOrBlankOrStrNull()) {
                            // The one-time token URL is built on the trimmed site URL, not on the
                            // clicked link, which was passed in the token request.
                            val oneTimeTokenUrl = HLSSOApi.buildOneTimeTokenUrl(communitySiteUrl, loadedTokenData)
                            val webViewIntent = Intent(activity, WebViewActivity::class.java)
                            webViewIntent.putExtra("URL", oneTimeTokenUrl)
                            webViewIntent.putExtra("Fit", true)
                            webViewIntent.putExtra("HideOpenInBrowser", true)
                            // Skipped when the fragment is no longer attached, because
                            // startActivity on a detached fragment throws.
                            if (isAdded) startActivity(webViewIntent)
                        } else {
                            activity.toast(R.string.ThriveFailedToLoadItem)
                        }
                    }
                }
            }
        } else {
            // Links outside the community site open in the web view directly, with no token
            // exchange.
            val webViewIntent = Intent(activity, WebViewActivity::class.java)
            webViewIntent.putExtra("URL", url)
            webViewIntent.putExtra("Fit", true)
            startActivity(webViewIntent)
        }
    }

    // endregion

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy once the view is destroyed; the
        // fragment itself may stay alive for longer.
        _binding = null
    }

}
