/*
 * Shows one piece of content in a WebView: either a web URL or an HTML string taken from the
 * fragment arguments or from ContentStash. A status overlay can replace the WebView for downloads,
 * for links that are sent outside the app, and for a no-connection notice. onCreate turns the
 * "ContentType" argument into url, textContent and externalViewUrl. onCreateView configures the
 * WebView, wires a download listener, a WebViewClient that routes links and a WebChromeClient for
 * file picking and fullscreen video, then calls loadContent. updateViewState is the one place that
 * swaps the WebView and the overlay and records viewState, which the refresh and open-in-browser
 * menu items read. The file chooser callback waits in a field from onShowFileChooser until
 * onActivityResult answers and clears it.
 */
package com.telrerix.eventsential.fragment.shared

import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.toast
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.events.ExhibitorDetailActivity
import com.telrerix.eventsential.activity.events.SessionDetailActivity
import com.telrerix.eventsential.activity.events.SpeakerDetailActivity
import com.telrerix.eventsential.greendao.dao.ExhibitorDao
import com.telrerix.eventsential.greendao.dao.SessionDao
import com.telrerix.eventsential.greendao.dao.SpeakerDao
import com.telrerix.eventsential.model.ContentStash
import com.telrerix.eventsential.util.BackButtonCallbackAware
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Tools

import java.util.HashMap
import java.util.Locale

import timber.log.Timber

class WebViewFragment : BaseFragment() {
    private lateinit var webView: WebView
    private lateinit var statusContainer: LinearLayout
    private lateinit var statusText: TextView
    private lateinit var statusIcon: ImageView
    private lateinit var openContentButton: Button
    /**
     * When true, onCreate does not enable the options menu, and the openInBrowser item falls
     * through to super.
     */
    private var hideOpenInBrowser = false
    private var title: String? = null
    private var contentType: String? = null
    private var url: String? = null
    /**
     * Set only for feed items whose content is shown as HTML. It is the fallback target for the
     * open-in-browser item when url is blank.
     */
    private var externalViewUrl: String? = null
    /**
     * When true, overview mode and wide viewport are switched on so the page is scaled to the
     * screen width.
     */
    private var fitToScreen = false
    /**
     * Enables routing of links under the public site root to the native detail screens in
     * shouldOverrideUrlLoading.
     */
    private var interceptItemLinks = false
    private var textContent: String? = null
    /**
     * Holds the last state that updateViewState recorded. The refresh and open-in-browser menu
     * items branch on it.
     */
    private var viewState = ViewState.WEBVIEW

    /**
     * Only the download listener sets this. It is kept afterwards, and updateViewState reads it
     * for both the DOWNLOAD and the EXTERNAL messages.
     */
    private var fileMimeType: String? = null
    /**
     * Pending file-upload answer for the page. It is non-null only between onShowFileChooser and
     * onActivityResult.
     */
    private var fileUploadPathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Saved in onShowCustomView and restored in onHideCustomView, together with the system UI
     * flags below.
     */
    private var mOriginalOrientation = 0
    private var mOriginalSystemUiVisibility = 0
    /**
     * Non-null exactly while a fullscreen custom view is attached to the decor view.
     */
    private var mCustomView: View? = null
    private var mCustomViewCallback: WebChromeClient.CustomViewCallback? = null

    /**
     * WEBVIEW shows the page. The other three states hide it behind the status overlay and use
     * different text, icons and click behaviour.
     */
    private enum class ViewState {
        WEBVIEW, DOWNLOAD, EXTERNAL, DISCONNECTED
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments every field keeps its default, so loadContent finds nothing to load
        // and the WebView stays empty.
        if (arguments != null) {
            title = requireArguments().getString("Title")
            contentType = requireArguments().getString("ContentType")
            fitToScreen = requireArguments().getBoolean("Fit")
            interceptItemLinks = requireArguments().getBoolean("InterceptItemLinks")
            hideOpenInBrowser = requireArguments().getBoolean("HideOpenInBrowser")
            // With no content type, both URL and Content are read. loadContent then prefers the
            // URL whenever it is not blank.
            if (contentType.isNullOrBlank()) {
                url = requireArguments().getString("URL")
                textContent = requireArguments().getString("Content")
            } else if (contentType == "URL") {
                url = requireArguments().getString("URL")
            } else if (contentType == "HTML") {
                // The Content argument wins, and ContentStash.activeTextBlob is used only when the
                // argument is absent.
                textContent = requireArguments().getString("Content") ?: ContentStash.activeTextBlob
            } else if (contentType == "FeedItem") {
                // If no feed item is stashed, nothing is set here and the title stays as it came
                // from the arguments.
                val feedItem = ContentStash.activeFeedItem
                if (feedItem != null) {
                    title = feedItem.title

                    // If the feed item stores a link to another page on the web, we'll need to
                    // load it in the WebView.  Otherwise we'll treat the feed item's content
                    // as HTML and show it inside the WebView.
                    if (requireArguments().getBoolean("IsLink", false) && !feedItem.link.isNullOrBlank()) {
                        url = feedItem.link
                    } else {
                        textContent = feedItem.content
                        // url is cleared so loadContent takes the HTML branch. The URL argument
                        // survives only as externalViewUrl, for the open-in-browser item.
                        url = null
                        externalViewUrl = requireArguments().getString("URL")
                    }
                }
            }
        }
        val willLoadWebPage = url
        val willLoadExternalContent = if (hideOpenInBrowser) false else
            !externalViewUrl.isNullOrBlank() || (!willLoadWebPage.isNullOrBlank() && !willLoadWebPage.startsWith("file:///"))
        // This has to be decided before the view exists so that onCreateOptionsMenu is invoked for
        // the menu.
        setHasOptionsMenu(willLoadExternalContent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without a container, none of the lateinit views are assigned and loadContent is not
        // called. onDestroy checks isInitialized for this path.
        if (container == null) return View(activity)
        val view = inflater.inflate(R.layout.fragment_webview, container, false)

        // Initialize the WebView
        webView = view.findViewById(R.id.webView)
        webView.requestFocus(View.FOCUS_DOWN)
        webView.settings.domStorageEnabled = true
        webView.settings.javaScriptEnabled = true
        webView.settings.setSupportZoom(true)
        webView.settings.builtInZoomControls = true
        webView.settings.displayZoomControls = false
        // Compatibility mode lets a secure page load some insecure subresources instead of
        // blocking all of them.
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        if (fitToScreen) {
            webView.settings.loadWithOverviewMode = true
            webView.settings.useWideViewPort = true
        }

        // Get references to the overlay that's used to show status info (i.e. No Connection,
        // Downloading...)
        statusContainer = view.findViewById(R.id.statusContainer)
        statusText = view.findViewById(R.id.statusText)
        statusIcon = view.findViewById(R.id.statusIcon)
        openContentButton = view.findViewById(R.id.openContent)
        // The button takes the branding color from the base fragment, matching the tint applied to
        // the overlay text and icons.
        ViewCompat.setBackgroundTintList(openContentButton, ColorStateList.valueOf(brandingColor))

        // Listen for downloads
        webView.setDownloadListener{url, userAgent, contentDisposition, mimeType, contentLength ->
            fileMimeType = mimeType

            // Update UI
            updateViewState(ViewState.DOWNLOAD)

            // Setup the external link button
            openContentButton.setOnClickListener{
                val activity: Activity = activity ?: return@setOnClickListener
                try {
                    val i = Intent(Intent.ACTION_VIEW)
                    i.data = Uri.parse(url)
                    startActivity(i)
                } catch (e: Exception) {
                    Timber.e(e, "Failed to open content: $url")
                    activity.toast(R.string.ErrorUnableToLoadURL)
                }
            }
        }

        // The WebViewClient intercepts item links and special URLs, and reports to the host
        // activity whether the web view can go back.
        webView.webViewClient = object : WebViewClient() {
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return try {

                    // Check for links to items in the event content
                    if (interceptItemLinks) {
                        // This is a plain case-sensitive prefix match against the resource string,
                        // so only links under that root reach the item lookup.
                        val siteRoot = getString(R.string.PUBLIC_SITE_ROOT)
                        if (url.startsWith(siteRoot)) {

                            // Only attempt to load item details if this is an event item
                            val activity: Activity = activity ?: return false
                            val uri = Uri.parse(url)

                            // Now that we know this is likely a link to an event item, verify
                            // we're in an actual event that we can use as context for the link
                            val eventID = EFApp.instance.selectedEvent?.id
                            if (eventID == null) {
                                Timber.e("Can only intercept item links for event content")
                                return false
                            }

                            // Expect that there are exactly three path segments, the first
                            // being the item type and the last the item ID
                            val pathSegmentCount = uri.pathSegments?.size ?: 0
                            Timber.d("Path segments: $pathSegmentCount")
                            if (pathSegmentCount != 3) {
                                Timber.e("URL didn't match expected format: $url")
                                return false
                            }
                            val itemType: String = uri.pathSegments[0]
                            // A non-numeric last segment gives null, and the link is then left for
                            // the WebView to load.
                            val itemID = uri.pathSegments[2].toLongOrNull()
                            if (itemID == null) {
                                Timber.e("Failed to parse event item information from URL!")
                                return false
                            }

                            // Intercept the link based on item type, then return
                            when (itemType.lowercase(Locale.ROOT)) {
                                "exhibitors" -> {

                                    // Make sure the exhibitor exists in the selected event
                                    // before attempting to open the detail page.
                                    val exhibitorCount = EFApp.instance.daoSession.exhibitorDao
                                            .queryBuilder()
                                            .where(
                                                    ExhibitorDao.Properties.Id.eq(itemID),
                                                    ExhibitorDao.Properties.EventId.eq(eventID),
                                                    ExhibitorDao.Properties.IsActive.eq(true)
                                            )
                                            .count()
                                    if (exhibitorCount > 0) {
                                        val intent = Intent(activity, ExhibitorDetailActivity::class.java)
                                        intent.putExtra("ExhibitorID", itemID)
                                        intent.putExtra("ContextEventID", eventID)
                                        startActivity(intent)

                                        // When we successfully handle the intent, we return true.
                                        return true
                                    } else return false
                                }
                                "sessions" -> {

                                    // Make sure the session exists in the selected event
                                    // before attempting to open the detail page.
                                    val sessionCount = EFApp.instance.daoSession.sessionDao
                                            .queryBuilder()
                                            .where(
                                                    SessionDao.Properties.Id.eq(itemID),
                                                    SessionDao.Properties.EventId.eq(eventID),
                                                    SessionDao.Properties.IsActive.eq(true)
                                            )
                                            .count()
                                    if (sessionCount > 0) {
                                        val intent = Intent(activity, SessionDetailActivity::class.java)
                                        intent.putExtra("SessionID", itemID)
                                        intent.putExtra("ContextEventID", eventID)
                                        startActivity(intent)

                                        // When we successfully handle the intent, we return true.
                                        return true
                                    } else return false
                                }
                                "speakers" -> {

                                    // Make sure the speaker exists in the selected event
                                    // before attempting to open the detail page.
                                    val speakerCount = EFApp.instance.daoSession.speakerDao.queryBuilder()
                                            .where(
                                                    SpeakerDao.Properties.Id.eq(itemID),
                                                    SpeakerDao.Properties.EventId.eq(eventID),
                                                    SpeakerDao.Properties.IsActive.eq(true)
                                            )
                                            .count()
                                    if (speakerCount > 0) {
                                        val intent = Intent(activity, SpeakerDetailActivity::class.java)
                                        intent.putExtra("SpeakerID", itemID)
                                        intent.putExtra("ContextEventID", eventID)
                                        startActivity(intent)

                                        // When we successfully handle the intent, we return true.
                                        return true
                                    } else return false
                                }
                                else -> {
                                    // Unknown item types are logged and the page loads in the
                                    // WebView as usual.
                                    Timber.e("Unrecognized item type: $itemType")
                                    return false
                                }
                            }
                        }
                    }

                    // Load file URLs directly in the WebView
                    if (url.startsWith("file:///")) {
                        view.loadUrl(url)
                        return true
                    }

                    // Blob URLs aren't supported, so show an error.
                    if (url.startsWith("blob://")) {
                        activity?.let { it.toast(R.string.ErrorUnsupportedLink)}
                        return true
                    }

                    // Links with an "x-" scheme aren't supported, so show an error.
                    if (url.contains("://")) {
                        if (url.startsWith("x-")) {
                            activity?.let { it.toast(R.string.ErrorUnsupportedLink)}
                            return true
                        }
                    }

                    // Check for special intent URIs.
                    if (url.startsWith("intent://")) {
                        // parseUri can throw on a malformed intent URI. The outer catch then shows
                        // the missing-feature toast and returns true.
                        val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)

                        // If a fallback URL is present, then we can attempt to load the fallback
                        // here in the WebView.
                        if (intent != null && intent.getStringExtra("browser_fallback_url") != null) {
                            view.loadUrl(intent.getStringExtra("browser_fallback_url")!!)
                            return true
                        }
                    }

                    // URLs that should open in an external browser show the external content
                    // notice, with a button that opens the URL outside the app.
                    if (Tools.shouldOpenUrlInExternalBrowser(url)) {
                        updateViewState(ViewState.EXTERNAL)
                        // This replaces any earlier listener, including one left by a download, so
                        // the button always targets the last intercepted address.
                        openContentButton.setOnClickListener{
                            try {
                                val uri = Uri.parse(url)
                                startActivity(Intent(Intent.ACTION_VIEW, uri))
                            } catch (e: Exception) {
                                Timber.e(e, "Failed to open URL: $url")
                                val activity: Activity = activity ?: return@setOnClickListener
                                activity.toast(R.string.ErrorMissingFeature)
                            }
                        }
                        return true
                    }

                    // Otherwise let the WebView load the URL itself.
                    false
                } catch (e: Exception) {
                    Timber.e(e, "Failed to open URL: $url")
                    activity?.let { it.toast(R.string.ErrorMissingFeature)}
                    true
                }
            }

            // This runs after every page load so a BackButtonCallbackAware host can update its
            // back handling from the WebView history.
            override fun onPageFinished(view: WebView?, url: String?) {
                val activity: Activity = activity ?: return

                // Call the back button callback behavior of the host (if applicable)
                if (activity is BackButtonCallbackAware) {
                    activity.updateBackButtonCallback(view != null && view.canGoBack())
                }
            }

            // The connection is cancelled after the toast, so a page with a certificate error is
            // not loaded.
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                Timber.e("Received SSL error: ${error.primaryError}")
                activity?.let { it.toast(R.string.SSLCertificateError, Toast.LENGTH_LONG)}
                handler.cancel()
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            // Only one callback is kept, so a new request overwrites an unanswered one. Returning
            // true tells the WebView that this callback will be answered; returning false after a
            // failure tells it no chooser was opened.
            override fun onShowFileChooser(
                    webView: WebView?,
                    callback: ValueCallback<Array<Uri>>,
                    fileChooserParams: FileChooserParams?
            ): Boolean {
                try {
                    fileUploadPathCallback = callback
                    val i = Intent(Intent.ACTION_GET_CONTENT).apply {
                        addCategory(Intent.CATEGORY_OPENABLE)
                        type = "*/*"
                    }
                    // The request code must match the check at the top of onActivityResult, or the
                    // result is ignored and the callback never answered.
                    startActivityForResult(Intent.createChooser(i, getString(R.string.ContentDescriptionChooseFile)), 1014)
                    return true
                } catch (e: Exception) {
                    Timber.e(e, "Failed to open file chooser")
                    return false
                }
            }

            // Full screen video playback is shown by adding the custom view to the decor view.
            override fun onHideCustomView() {
                val activity: Activity = activity ?: return
                val decorView = activity.window.decorView
                val fullscreenContainer = decorView as? FrameLayout
                fullscreenContainer?.removeView(mCustomView)
                mCustomView = null
                decorView.systemUiVisibility = mOriginalSystemUiVisibility
                activity.requestedOrientation = mOriginalOrientation
                if (mCustomViewCallback != null) mCustomViewCallback!!.onCustomViewHidden()
                mCustomViewCallback = null
            }

            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                // When the fragment is detached, the request is ignored and the callback is not
                // kept.
                val decorView: View = activity?.window?.decorView ?: return

                // Are we already showing a custom view?
                if (mCustomView != null) {
                    onHideCustomView()
                    return
                }

                // Save the settings to restore at a later point
                mCustomView = view
                mOriginalSystemUiVisibility = decorView.systemUiVisibility
                // activity was non-null when the decor view was obtained above, which is why the
                // non-null assertion is used here.
                mOriginalOrientation = activity!!.requestedOrientation
                mCustomViewCallback = callback

                // Set the view up to full screen (hide the status bar and
                // cover over the navigation bar around it)
                val fullscreenContainer = decorView as? FrameLayout
                // The view is attached only when the decor view is a FrameLayout. The system UI
                // flags below are applied either way.
                fullscreenContainer?.addView(mCustomView, FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                ))
                // These flags lay the content under the bars and hide both the navigation bar and
                // the status bar, in immersive mode.
                decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                or View.SYSTEM_UI_FLAG_IMMERSIVE
                )
            }
        }
        // The first load starts only after the clients above are installed, so they also handle
        // the initial page.
        loadContent()
        return view
    }

    /**
     * A non-blank url takes priority over textContent. When both are blank, nothing is loaded and
     * the view state is left unchanged.
     */
    private fun loadContent() {
        if (!url.isNullOrBlank()) {
            updateViewState(ViewState.WEBVIEW)

            // Pass the device's Android version to the server in the `X-Android-Version` header.
            val extraHeaders = HashMap<String, String>()
            val skdInt = Build.VERSION.SDK_INT
            extraHeaders["X-Android-Version"] = skdInt.toString()
            webView.loadUrl(url!!, extraHeaders)

        } else if (!textContent.isNullOrBlank()) {
            updateViewState(ViewState.WEBVIEW)
            // Tools.limitHtmlImageWidth rewrites the HTML first. With a null base URL, relative
            // links in the content have no page to resolve against.
            val htmlContent = Tools.limitHtmlImageWidth(textContent!!)
            webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8",null)
        }
    }

    /**
     * If the fragment is detached, this returns before viewState is assigned, so the recorded
     * state keeps its old value.
     */
    private fun updateViewState(newViewState: ViewState) {
        val activity: Activity = activity ?: return
        val mimeType = fileMimeType
        viewState = newViewState
        when(newViewState) {
            ViewState.DOWNLOAD -> {
                // The generic notice is made more specific by replacing every case-sensitive
                // occurrence of "file". A translation without that word is left unchanged.
                // Example: "image/png" puts "image" in place of "file".
                val contentTypeMessage = getString(R.string.WebViewFileDownloadNotice)

                // Customize the message if we have a MIME type (we make an attempt to be a little
                // more specific in this case).
                if (mimeType == null) {
                        statusText.text = contentTypeMessage
                } else if (mimeType == "application/pdf") {
                        statusText.text = contentTypeMessage.replace("file", "PDF")
                } else if (mimeType.startsWith("image/")) {
                        statusText.text = contentTypeMessage.replace("file", "image")
                } else if (mimeType.startsWith("text/")) {
                        statusText.text = contentTypeMessage.replace("file", "document")
                } else if (mimeType.startsWith("video/")) {
                        statusText.text = contentTypeMessage.replace("file", "video")
                } else if (mimeType.startsWith("audio/")) {
                        statusText.text = contentTypeMessage.replace("file", "audio file")
                } else {
                        statusText.text = contentTypeMessage
                }
                statusText.setTextColor(brandingColor)
                val icon = AppCompatResources.getDrawable(activity, R.drawable.bg_download)
                if (icon != null) {
                    DrawableCompat.wrap(icon)
                    DrawableCompat.setTint(icon, brandingColor)
                    statusIcon.setImageDrawable(icon)
                }
                // The overlay click listener is cleared here because only the DISCONNECTED state
                // makes a tap on the overlay retry.
                statusContainer.setOnClickListener(null)
                // Only the label is set here. The button's click action is set by the caller just
                // after this returns.
                openContentButton.text = getString(R.string.WebViewDownloadButton)
                webView.hide()
                statusContainer.show()
            }
            // This path never sets fileMimeType, so the message reflects whatever type an earlier
            // download left behind, or stays generic if there was none.
            ViewState.EXTERNAL -> {
                val contentTypeMessage = getString(R.string.WebViewExternalContentNotice)

                // Customize the message if we have a MIME type (we make an attempt to be a little
                // more specific in this case).
                if (mimeType == null) {
                    statusText.text = contentTypeMessage
                } else if (mimeType == "application/pdf") {
                    statusText.text = contentTypeMessage.replace("file", "PDF")
                } else if (mimeType.startsWith("image/")) {
                    statusText.text = contentTypeMessage.replace("file", "image")
                } else if (mimeType.startsWith("text/")) {
                    statusText.text = contentTypeMessage.replace("file", "document")
                } else if (mimeType.startsWith("video/")) {
                    statusText.text = contentTypeMessage.replace("file", "video")
                } else if (mimeType.startsWith("audio/")) {
                    statusText.text = contentTypeMessage.replace("file", "audio file")
                } else {
                    statusText.text = contentTypeMessage
                }
                statusText.setTextColor(brandingColor)
                val icon = AppCompatResources.getDrawable(activity, R.drawable.bg_external)
                if (icon != null) {
                    DrawableCompat.wrap(icon)
                    DrawableCompat.setTint(icon, brandingColor)
                    statusIcon.setImageDrawable(icon)
                }
                statusContainer.setOnClickListener(null)
                openContentButton.text = getString(R.string.WebViewExternalContentButton)
                webView.hide()
                statusContainer.show()
            }
            // Grey text and icon mark the error. Tapping anywhere on the overlay retries, and the
            // open-content button keeps its previous label.
            ViewState.DISCONNECTED -> {
                statusText.setText(R.string.WebViewNoConnectionNotice)
                statusText.setTextColor(resources.getColor(R.color.MaterialDisabledTextColor))
                val icon = AppCompatResources.getDrawable(activity, R.drawable.bg_error)
                if (icon != null) {
                    DrawableCompat.wrap(icon)
                    DrawableCompat.setTint(icon, resources.getColor(R.color.MaterialDisabledTextColor))
                    statusIcon.setImageDrawable(icon)
                }
                // The overlay is hidden and the WebView shown before retrying, so the page is
                // visible even if loadContent has nothing to load.
                statusContainer.setOnClickListener {
                    statusContainer.hide()
                    webView.show()
                    loadContent()
                }
                webView.hide()
                statusContainer.show()
            }
            ViewState.WEBVIEW -> {
                webView.show()
                statusContainer.hide()
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != 1014) return

        // If the user selected file(s), then get the content URIs for the data
        // they picked. We'll supply these to the web page.
        var results: Array<Uri>? = null
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val dataString = data.dataString
                val clipData = data.clipData
                // Multiple picked files arrive as clip data, one content URI per item.
                if (clipData != null) {
                    results = Array(clipData.itemCount) { i ->
                        val item = clipData.getItemAt(i)
                        val uri = item.uri
                        uri
                    }
                }
                // When the intent also carries a single data URI, that one URI replaces the
                // clip-data array.
                if (dataString != null) results = arrayOf(Uri.parse(dataString))
            }
        }
        // The callback is cleared after answering so that a later result cannot be delivered to it
        // a second time.
        fileUploadPathCallback?.onReceiveValue(results)
        fileUploadPathCallback = null
    }

    override fun onDestroy() {
        // Loading a blank page stops the current page's activity before the fragment goes away.
        // The check covers the path where onCreateView returned without a WebView.
        if (::webView.isInitialized) webView.loadUrl("about:blank")
        super.onDestroy()
    }

    /**
     * Reports false while the overlay hides the WebView, so the host handles back itself. It needs
     * the view to have been created, because webView is read directly.
     */
    fun canGoBack(): Boolean {
        if (webView.visibility == View.VISIBLE) {
            if (webView.canGoBack()) {
                return true
            }
        }
        return false
    }

    /**
     * Navigates back in the WebView history only when canGoBack allows it, so calling it while the
     * overlay is shown does nothing.
     */
    fun goBack() {
        if (canGoBack()) webView.goBack()
    }

    /**
     * This is reached only when onCreate enabled the options menu.
     */
    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.webview, menu)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Refresh reloads only a visible URL page. HTML content is not reloaded, DISCONNECTED
        // retries loadContent, and the other states just consume the tap.
        if (item.itemId == R.id.refresh) {
            if (viewState == ViewState.WEBVIEW) {
                if (!url.isNullOrBlank()) webView.reload()
            } else if (viewState == ViewState.DISCONNECTED) {
                loadContent()
            }
            return true
        } else if (item.itemId == R.id.openInBrowser) {

            // Ignore trying to open in browser when we're showing download/external
            // content controls.
            if (viewState != ViewState.WEBVIEW) return super.onOptionsItemSelected(item)
            if (hideOpenInBrowser) return super.onOptionsItemSelected(item)

            // Open the current URL in an external browser.
            val urlToOpen = if (!url.isNullOrBlank()) url
            else if (!externalViewUrl.isNullOrBlank()) externalViewUrl
            else return super.onOptionsItemSelected(item)
            try {
                // urlToOpen is non-null at this point. A failure such as no app accepting the view
                // intent is only logged, and the tap still counts as handled.
                val uri = if (urlToOpen != null) Uri.parse(urlToOpen) else null
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e: Exception) {
                Timber.e(e, "Failed to open URL in browser: $urlToOpen")
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
