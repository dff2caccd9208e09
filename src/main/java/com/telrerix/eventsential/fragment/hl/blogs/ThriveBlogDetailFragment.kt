/*
 * Shows one blog post with its comments on a Compose screen hosted in a fragment, and carries out
 * the reader's actions on it. Each resume fetches the post through HLBlogsApi on an IO coroutine.
 * onBlogLoadingCompleted parses the HTML body and comments off the main thread, then writes the
 * results into the Compose state fields on Main, and the screen reads those fields. Callbacks from
 * the top bar and the screen come back into this fragment, which starts another activity with keys
 * in its extras, calls the API to delete or like, or writes the local push-preference row. One
 * modal loading flag is shared by loading, deleting and portal link handling, and each of them
 * clears it when it completes.
 */
package com.telrerix.eventsential.fragment.hl.blogs

import android.content.Intent
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.hl.blogs.ThriveBlogCommentComposeActivity
import com.telrerix.eventsential.activity.hl.blogs.ThriveBlogCommentEditActivity
import com.telrerix.eventsential.activity.hl.blogs.ThriveBlogEditActivity
import com.telrerix.eventsential.activity.hl.communities.ThriveCommunityInfoActivity
import com.telrerix.eventsential.activity.hl.system.ThriveDetailActivity
import com.telrerix.eventsential.activity.hl.system.ThriveReportContentActivity
import com.telrerix.eventsential.activity.shared.WebViewActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.HLBlogsApi
import com.telrerix.eventsential.api.hl.HLContactsApi
import com.telrerix.eventsential.api.hl.auth.HLUserDataManager
import com.telrerix.eventsential.api.hl.cache.HLContactCache
import com.telrerix.eventsential.api.hl.cache.HLDataFeedCache
import com.telrerix.eventsential.api.hl.cache.HLMyCommunitiesCache
import com.telrerix.eventsential.api.hl.parser.dto.BlogDto
import com.telrerix.eventsential.api.hl.parser.dto.CommentDto
import com.telrerix.eventsential.api.hl.parser.dto.DocumentAttachmentDto
import com.telrerix.eventsential.databinding.ComposePlaceholderBinding
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.greendao.ThriveBlogPushPreferences
import com.telrerix.eventsential.greendao.dao.ThriveBlogPushPreferencesDao
import com.telrerix.eventsential.model.hl.ThriveBlogCommentPermissions
import com.telrerix.eventsential.model.hl.ThrivePerson
import com.telrerix.eventsential.model.hl.ThriveRelatedLink
import com.telrerix.eventsential.model.hl.ThriveReply
import com.telrerix.eventsential.ui.compose.hl.blogs.ThriveBlogActions
import com.telrerix.eventsential.ui.compose.hl.blogs.ThriveBlogDetailsScreen
import com.telrerix.eventsential.ui.compose.theme.ThriveColors
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNullOrEmptyGuid
import com.telrerix.eventsential.util.Extensions.splitHLReplySignature
import com.telrerix.eventsential.util.Extensions.toast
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
 * Bridges the fragment lifecycle and the Compose screen. The mutable state fields below are the
 * only channel from the network callbacks to the UI, and each of them is written on the Main
 * dispatcher.
 */
class ThriveBlogDetailFragment : BaseFragment() {

	/**
	 * Holds the view binding only between onCreateView and onDestroyView, which sets it back to
	 * null.
	 */
	private var _binding: ComposePlaceholderBinding? = null
	/**
	 * Non-null view of the binding, so it may be read only while the view exists.
	 */
	private val binding get() = _binding!!

	/**
	 * Read from the "ItemKey" argument. Loading, deleting, reporting and the subscription row are
	 * all keyed on it, and most of those actions do nothing when it is null.
	 */
	private var blogKey: String? = null
	/**
	 * Read from the "CommunityKey" argument. Together with the tenant id and blogKey it picks the
	 * push-preference row, and it is passed on to the compose, report and subscription flows.
	 */
	private var communityKey: String? = null
	/**
	 * Starts as the app branding color and is replaced by the "BrandingColor" argument in
	 * onCreate. It tints the top bar icons and the screen and is forwarded to the activities this
	 * fragment starts.
	 */
	private var communityBrandingColor: Int = getBrandingColor()

	// Compose state variables
	private val blog = mutableStateOf<BlogDto?>(null)
	/**
	 * Passed to the screen but not filled anywhere in this class.
	 */
	private val relatedLinks = mutableStateListOf<ThriveRelatedLink>()
	/**
	 * The src of every <img> in the post body, refilled on each successful load.
	 */
	private val inlineImageUrls = mutableStateListOf<String>()
	/**
	 * The post body reduced by Jsoup to basic HTML, with newlines turned into <br /> tags. It
	 * stays unchanged when a loaded post has no text.
	 */
	private val sanitizedBody = mutableStateOf<String?>(null)
	/**
	 * True when the body holds an iframe or a table, which the plain rendering cannot show, so the
	 * screen can point to the web version.
	 */
	private val showViewOnWebIndicator = mutableStateOf(false)

	private val isLiked = mutableStateOf(false)
	private val likesCount = mutableIntStateOf(0)
	/**
	 * Replaced as a whole on each load with the comments that mapReply could convert.
	 */
	internal val comments = mutableStateListOf<ThriveReply>()
	/**
	 * Decides, together with the post's comment permission, whether the comment button is offered.
	 * It is true for posts that name no community.
	 */
	private val userIsMemberOfCommunity = mutableStateOf(false)
	private val showDeletePrompt = mutableStateOf(false)
	private val showCommentDeletePrompt = mutableStateOf(false)
	/**
	 * Set just before the comment delete dialog opens, so the confirm handler knows which comment
	 * to delete. deleteCommentInApi returns early if it is still null.
	 */
	private var deletingCommentKey: String? = null // Holds the key of the comment we want to delete
	/**
	 * Shared by the blog load, both deletes and portal link handling. Every path that sets it to
	 * true also sets it back to false on Main when that path completes.
	 */
	internal val showModalLoading = mutableStateOf(false) // Controls loading states for various API calls
	/**
	 * True only when the viewer's contact key equals the post author's, so edit and delete are
	 * offered to the author alone.
	 */
	private val showEditOptions = mutableStateOf(false)
	private val isActionsMenuExpanded = mutableStateOf(false)
	/**
	 * Mirrors notifyAllComments in this blog's local ThriveBlogPushPreferences row.
	 */
	private val isSubscribed = mutableStateOf(false)
	/**
	 * The viewer's contact key, or an empty string until the profile is known. The screen compares
	 * it with comment authors.
	 */
	private val viewingUserContactKey = mutableStateOf("")

	/**
	 * Reads the navigation arguments once. Without arguments the keys stay null and the color
	 * keeps its default.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		val args = arguments
		if (args != null) {
			blogKey = args.getString("ItemKey")
			communityKey = args.getString("CommunityKey")
			communityBrandingColor = args.getInt("BrandingColor", getBrandingColor())
		}
	}

	@OptIn(ExperimentalMaterial3Api::class)
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		// Without a container there is nothing to attach to, so an empty View is returned and no
		// composition is set up.
		if (container == null) return View(activity)

		_binding = ComposePlaceholderBinding.inflate(inflater, container, false)

		// Disposes the composition with the fragment's view lifecycle rather than the window's, so
		// a view that is recreated does not keep an old composition alive.
		binding.composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
		binding.composeView.setContent {
			// Pinned behavior keeps the bar in place while the content scrolls. Both container
			// colors are white, so scrolling does not change the bar's look.
			val behavior: TopAppBarScrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(rememberTopAppBarState())

			// The Scaffold's nested scroll connection feeds scroll events to the bar behavior, and
			// contentWindowInsets keeps the content clear of system bars and cutouts.
			Scaffold(
				modifier = Modifier
					.nestedScroll(behavior.nestedScrollConnection),
				topBar = {
					CenterAlignedTopAppBar(
						colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
							containerColor = Color.White,
							scrolledContainerColor = Color.White,
							navigationIconContentColor = Color(communityBrandingColor),
							titleContentColor = ThriveColors.primary,
							actionIconContentColor = Color(communityBrandingColor)
						),
						title = {
							Row(
								modifier = Modifier.height(IntrinsicSize.Max),
								horizontalArrangement = Arrangement.Center,
								verticalAlignment = Alignment.CenterVertically,) {
								Icon(
									modifier = Modifier.width(18.dp),
									painter = painterResource(id = R.drawable.thrive_type_blog),
									contentDescription = stringResource(id = R.string.ThriveItemTypeBlog),
									tint = ThriveColors.content_blog)
								Spacer(modifier = Modifier.width(6.dp))
								Text(
									text = stringResource(id = R.string.ThriveItemTypeBlog),
									color = Color.Black,
									fontSize = 17.sp,
									softWrap = false,
									maxLines = 1,
									overflow = TextOverflow.Ellipsis,
									fontWeight = FontWeight.SemiBold)
							}
						},
						navigationIcon = {
							IconButton(onClick = { (activity as? ThriveDetailActivity)?.close() }) {
								// No content description, because the button's purpose comes from
								// its position as the navigation icon.
								Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
							}
						},
						actions = {
							ThriveBlogActions(
								showEditOptions = showEditOptions.value,
								viewOnWebUrl = blog.value?.linkToReadBlog,
								isActionsMenuExpanded = isActionsMenuExpanded.value,
								isSubscribed = isSubscribed.value,
								onActionsMenuVisibilityChanged = { isActionsMenuExpanded.value = it },
								onEditClicked = { onEditClicked() },
								onSubscriptionChanged = { onSubscriptionChanged(it) },
								onViewOnWebClicked = { onViewOnWebClicked() },
								onReportClicked = { onPostReportClicked() },
								onDeleteClicked = { showDeleteDialog() },
								brandingColor = Color(communityBrandingColor)
							)
						},
						scrollBehavior = behavior
					)
				},
				contentWindowInsets = WindowInsets.safeDrawing
			) { innerPadding ->
				ThriveBlogDetailsScreen(
					title = blog.value?.blogTitle,
					body = sanitizedBody.value,
					inlineImageUrls = inlineImageUrls,
					author = blog.value?.author?.let { ThrivePerson(it) },
					relatedLinks = relatedLinks,
					communityName = blog.value?.community?.communityName,
					communityKey = blog.value?.community?.communityKey,
					timestamp = blog.value?.publishedOn,
					now = Instant.now(),
					comments = comments,
					likesCount = likesCount.intValue,
					viewingUserContactKey = viewingUserContactKey.value,
					userIsSubscribed = isSubscribed.value,
					userHasLikedPost = isLiked.value,
					canComment = ThriveBlogCommentPermissions.fromApiValue(blog.value?.commentPermission) != ThriveBlogCommentPermissions.NoComments && userIsMemberOfCommunity.value,
					brandingColor = Color(communityBrandingColor),
					showDeleteDialog = showDeletePrompt.value,
					showCommentDeleteDialog = showCommentDeletePrompt.value,
					showModalLoading = showModalLoading.value,
					showShareButton = !blog.value?.linkToReadBlog.isNullOrBlankOrStrNull(),
					showViewOnWebIndicator = showViewOnWebIndicator.value,
					viewOnWebUrl = blog.value?.linkToReadBlog,
					onHyperlinkClicked = { onHyperlinkClicked(it) },
					onAttachmentClicked = { onAttachmentClicked(it) },
					onCommentButtonClicked = {
						blog.value?.let { post ->
							if (!post.blogKey.isNullOrBlankOrStrNullOrEmptyGuid()) {
								// Runs only when the loaded post has a usable key. The title and
								// raw HTML body are passed so the compose screen can show what is
								// being replied to.
								onCommentButtonClicked(post.blogKey, post.blogTitle, post.blogText)
							}
						}
					},
					onAuthorClicked = { },
					onLikeButtonClicked = { onLikeClicked() },
					onShareButtonClicked = { onShareClicked() },
					onCommunityClicked = { onCommunityClicked(it) },
					onCommentEditClicked = { key, body -> onCommentEditClicked(key, body) },
					onReportClicked = { onPostReportClicked() },
					onCommentReportClicked = { key, name, time, body -> onCommentReportClicked(key, name, time, body) },
					onCommentDeleteRequested = { key ->
						deletingCommentKey = key
						showCommentDeleteDialog()
					},
					onDeleteRequested = { showDeleteDialog() },
					onDeleteConfirmed = { deleteBlogInApi() },
					onCommentDeleteConfirmed = { deleteCommentInApi() },
					onDeleteDialogDismissed = { hideDeleteDialog() },
					onCommentDeleteDialogDismissed = { hideCommentDeleteDialog() },
					modifier = Modifier.padding(innerPadding)
				)
			}
		}

		return binding.root
	}

	/**
	 * Runs on every return to this screen, so the post, its comments and its likes are refreshed
	 * after the compose or edit activities close.
	 */
	override fun onResume() {
		super.onResume()

		// Load the blog post details from the API in a background coroutine
		CoroutineScope(Dispatchers.IO).launch {
			// The full-screen loader is shown only on the first load. Later refreshes keep the
			// existing content visible and replace it silently.
			val showModal = blog.value == null
			loadBlogFromApi(showModal)
		}

		// The edit options rely on the user's contact key, so the user's own profile is loaded from
		// the API if the "My Profile" cache has not been filled yet
		val myProfile = HLContactCache.instance.myProfile
		// This read usually happens before the load above finishes, so on a first visit it is null
		// and the check below is skipped. onBlogLoadingCompleted then sets the edit options
		// itself.
		val authorKey = blog.value?.author?.contactKey
		// With no cached profile, the profile is fetched and the method returns.
		// loadMyProfileFromApi then sets the edit options and the viewing user's key from the
		// response.
		if (myProfile == null) {
			CoroutineScope(Dispatchers.IO).launch {
				loadMyProfileFromApi()
			}
			return
		}
		// Edit options are only updated when a real author key is known, so an unloaded post does
		// not hide options that were already computed.
		if (!authorKey.isNullOrBlankOrStrNullOrEmptyGuid()) {
			showEditOptions.value = myProfile.contactKey == authorKey
		}
		viewingUserContactKey.value = myProfile.contactKey ?: ""
	}

	/**
	 * Needs the host activity, a selected organisation, an OAuth token for that tenant and a blog
	 * key. If any of these is missing it returns before touching the loader, so nothing is left
	 * spinning. The result arrives through onBlogLoadingCompleted.
	 */
	private suspend fun loadBlogFromApi(showLoading: Boolean = true) {
		val activity = activity ?: return
		val tenantId = EFApp.instance.selectedOrg?.id ?: return
		val oAuthToken = HLUserDataManager.getOAuthToken(activity, tenantId) ?: return
		val blogKey = blogKey ?: return

		Timber.i("Loading blog post from API...")
		if (showLoading) {
			withContext(Dispatchers.Main) {
				showModalLoading.value = true
			}
		}

		HLBlogsApi.getBlog(
			ctx = activity,
			tenantId = tenantId,
			contactKey = null,
			oAuthToken = oAuthToken,
			blogKey = blogKey,
			cb = { onBlogLoadingCompleted(it) }
		)
	}

	/**
	 * Fetches the viewer's own contact through HLContactsApi and compares it with the loaded
	 * post's author on Main. Failures are only logged, which leaves the edit options hidden.
	 */
	private suspend fun loadMyProfileFromApi() {
		val activity = activity ?: return
		val tenantId = EFApp.instance.selectedOrg?.id ?: return
		val oAuthToken = HLUserDataManager.getOAuthToken(activity, tenantId) ?: return

		Timber.i("Loading user's own profile from API...")

		HLContactsApi.getWhoAmI(activity, tenantId, null, oAuthToken) { networkResponse ->
			if (networkResponse.success) {
				CoroutineScope(Dispatchers.Main).launch {
					val myContactKey = networkResponse.data?.contactKey
					val authorKey = blog.value?.author?.contactKey
					if (!authorKey.isNullOrBlankOrStrNullOrEmptyGuid()) {
						showEditOptions.value = myContactKey == authorKey
					}
					viewingUserContactKey.value = myContactKey ?: ""
				}
			} else {
				Timber.e("Failed to fetch user's profile from API (${networkResponse.statusCode})")
			}
		}
	}

	/**
	 * Parses the HTML on the calling thread and then posts every state write to Main. It also
	 * compares against the profile cached at callback time, so the edit options are set here when
	 * the profile already exists.
	 */
	private fun onBlogLoadingCompleted(resp: NetworkResponse<List<BlogDto>>) {
		val myProfile = HLContactCache.instance.myProfile

		if (resp.success) {
			Timber.i("Blog loaded successfully (${resp.data?.size} items)")

			// Only the first returned item is used. An empty list only hides the loader.
			resp.data?.firstOrNull()?.let { dto ->
				// Map out the new comments list
				val formatted = dto.comments.mapNotNull { mapReply(it) }

				// Stays null when the post has no text, so sanitizedBody is left as it was.
				var cleanedHtml: String? = null

				// Process HTML
				inlineImageUrls.clear()
				// A null blogText leaves doc null. In that case no images are collected, the web
				// indicator is cleared, and the previous sanitizedBody stays in place.
				// wholeText() below gives each <br> its own newline, so the newline that the
				// app's own HTML puts after a <br> is dropped (it would show a blank line).
				val doc = dto.blogText?.let { Jsoup.parse(it.replace("<br>\n", "<br>")) }
				// Every <img> src is collected in document order, duplicates included, for the
				// screen to show as inline images.
				doc?.select("img")?.forEach { image ->
					val imgSrc = image.attr("src")
					inlineImageUrls.add(imgSrc)
				}

				// Example: a body holding only paragraphs and a <table> gives true, and a body
				// with only <p> and <img> gives false.
				showViewOnWebIndicator.value = if (doc != null) {
					(doc.select("iframe").isNotEmpty()) || doc.select("table").isNotEmpty()
				} else {
					false
				}

				// Example: "A<br>\nB" becomes "A<br>B", wholeText gives "A\nB", and the result is
				// "A<br />B". Any other markup from the source body has already been removed by
				// wholeText before the clean step.
				if (doc != null) {
					val sanitized = Jsoup.clean(
						doc.body().wholeText(),
						"",
						Safelist.basic(),
						Document.OutputSettings().prettyPrint(false)
					)
					val withLineBreaks = sanitized.replace("\n", "<br />")
					cleanedHtml = withLineBreaks
				}

				// Hand over all state updates to the Main thread
				CoroutineScope(Dispatchers.Main).launch {
					// The DTO is written first because the edit check further down reads the
					// author from blog.value.
					blog.value = dto

					// Likes
					isLiked.value = dto.authenticatedUserRecommends ?: false
					// The count is the size of the recommender list, so it matches what the like
					// toggle later adjusts optimistically.
					likesCount.intValue = dto.contactsWhoRecommend.size

					// Subscription: the row that onSubscriptionChanged saves for this blog
					val tenantId = EFApp.instance.selectedOrg?.id
					// The lookup uses the keys from the fragment arguments, not those in the DTO,
					// so it finds the same row that onSubscriptionChanged writes. With no row, or
					// a row whose notifyAllComments is false, the result is false.
					if (tenantId != null && communityKey != null && blogKey != null) {
						isSubscribed.value = EFApp.instance.daoSession.thriveBlogPushPreferencesDao.queryBuilder()
							.where(
								ThriveBlogPushPreferencesDao.Properties.TenantId.eq(tenantId),
								ThriveBlogPushPreferencesDao.Properties.CommunityKey.eq(communityKey),
								ThriveBlogPushPreferencesDao.Properties.BlogKey.eq(blogKey)
							)
							.unique()?.notifyAllComments == true
					}

					// Sanitized Body
					cleanedHtml?.let {
						sanitizedBody.value = it
					}

					// Determine community membership
					val targetCommunityKey = dto.community?.communityKey
					// A post with no community key, or a blank, "null" or empty-GUID one, counts
					// as open to everyone. Otherwise the viewer must have this community in the
					// cached list of their communities.
					if (targetCommunityKey.isNullOrBlankOrStrNullOrEmptyGuid()) {
						userIsMemberOfCommunity.value = true
					} else {
						userIsMemberOfCommunity.value = HLMyCommunitiesCache.instance.get(targetCommunityKey) != null
					}

					// Ownership & Edit settings
					if (myProfile != null) {
						// Example: when the viewer key and the author key are equal and non-empty,
						// the options show. An empty-GUID author key hides them even if the viewer
						// key matches.
						val authorKey = blog.value?.author?.contactKey
						showEditOptions.value = !authorKey.isNullOrBlankOrStrNullOrEmptyGuid() && myProfile.contactKey == authorKey
					}

					// Update the comments list
					comments.clear()
					comments.addAll(formatted)

					// Hide loading state
					showModalLoading.value = false
				}
			} ?: CoroutineScope(Dispatchers.Main).launch { showModalLoading.value = false }
		} else {
			// The loader is cleared on failure and on an empty result alike, so the screen never
			// waits forever on a completed request.
			Timber.e("Blog failed to load (${resp.statusCode})")
			CoroutineScope(Dispatchers.Main).launch { showModalLoading.value = false }
		}
	}

	/**
	 * Shows the loader, deletes the post through the API, and always hides both the loader and the
	 * dialog in the Main callback. On success it closes the host ThriveDetailActivity, because the
	 * post no longer exists. On failure the screen stays with only a log entry.
	 */
	internal fun deleteBlogInApi() {
		val activity = activity ?: return
		val tenantId = EFApp.instance.selectedOrg?.id ?: return
		val oAuthToken = HLUserDataManager.getOAuthToken(activity, tenantId) ?: return
		val blogKey = blogKey ?: return

		Timber.i("Deleting blog...")
		CoroutineScope(Dispatchers.Main).launch {
			showModalLoading.value = true
		}
		CoroutineScope(Dispatchers.IO).launch {
			HLBlogsApi.deleteBlog(activity, tenantId, null, oAuthToken, blogKey) { resp ->
				CoroutineScope(Dispatchers.Main).launch {
					showModalLoading.value = false
					hideDeleteDialog()
					if (resp.success) {
						Timber.i("Blog deleted successfully")
						(activity as? ThriveDetailActivity)?.close()
					} else {
						Timber.e("Failed to delete blog (${resp.statusCode})")
					}
				}
			}
		}
	}

	/**
	 * On success the loader stays on and the post is reloaded with showLoading false.
	 * onBlogLoadingCompleted then clears the loader and refreshes the comment list without the
	 * deleted comment. On failure the loader is cleared at once.
	 */
	internal fun deleteCommentInApi() {
		val activity = activity ?: return
		val tenantId = EFApp.instance.selectedOrg?.id ?: return
		val oAuthToken = HLUserDataManager.getOAuthToken(activity, tenantId) ?: return
		val deletingCommentKey = deletingCommentKey ?: return

		Timber.i("Deleting comment...")
		CoroutineScope(Dispatchers.Main).launch {
			showModalLoading.value = true
		}
		CoroutineScope(Dispatchers.IO).launch {
			HLBlogsApi.deleteBlogComment(activity, tenantId, null, oAuthToken, deletingCommentKey) { resp ->
				CoroutineScope(Dispatchers.Main).launch {
					hideCommentDeleteDialog()
					if (resp.success) {
						Timber.i("Comment deleted successfully")
						CoroutineScope(Dispatchers.IO).launch {
							loadBlogFromApi(false)
						}
					} else {
						Timber.e("Failed to delete comment (${resp.statusCode})")
						showModalLoading.value = false
					}
				}
			}
		}
	}

	/**
	 * Does nothing without a web link. Failure to find or start a share target is caught and
	 * reported with a toast.
	 */
	internal fun onShareClicked(): Unit {
		blog.value?.linkToReadBlog?.let { blogLink ->
			try {
				val sendIntent = Intent(Intent.ACTION_SEND).apply {
					putExtra(Intent.EXTRA_TEXT, blogLink)
					type = "text/plain"
				}

				val shareIntent = Intent.createChooser(sendIntent, getString(R.string.MenuItemShareLink))
				startActivity(shareIntent)
			} catch (ex: Exception) {
				Timber.e(ex, "Failed to share web link to blog")
				activity?.toast(R.string.ThriveFailedToShare)
			}
		}
	}

	/**
	 * Opens the comment composer for the given key, passing the community key and branding color
	 * so it is styled like this screen.
	 */
	private fun onCommentButtonClicked(
		resourceKey: String?,
		originalTitle: String? = null,
		originalBody: String? = null
	) {
		val activity = activity ?: return

		val intent = Intent(activity, ThriveBlogCommentComposeActivity::class.java).apply {
			putExtra("ItemKey", resourceKey)
			putExtra("CommunityKey", communityKey)
			putExtra("Title", originalTitle)
			putExtra("Body", originalBody)
			putExtra("BrandingColor", communityBrandingColor)
		}
		startActivity(intent)
	}

	/**
	 * The wanted state is the opposite of the current like flag, read at tap time.
	 */
	internal fun onLikeClicked() {
		blog.value?.blogKey?.let { key ->
			CoroutineScope(Dispatchers.IO).launch {
				likeBlogInApi(key, !isLiked.value)
			}
		}
	}

	/**
	 * Passes the app-wide color from getBrandingColor, not the community color of this screen.
	 */
	internal fun onCommunityClicked(communityKey: String?): Unit {
		val activity = activity ?: return

		val intent = Intent(activity, ThriveCommunityInfoActivity::class.java).apply {
			putExtra("CommunityKey", communityKey)
			putExtra("BrandingColor", getBrandingColor())
		}
		startActivity(intent)
	}

	/**
	 * An empty, blank or "null" download URL gives a toast instead of navigation. Both branches
	 * below open the same WebViewActivity with the file name as title. The portal branch also
	 * shows the loader and clears it on Main when it hands off.
	 */
	internal fun onAttachmentClicked(attachment: DocumentAttachmentDto) {
		val activity = activity ?: return
		val tenantId = EFApp.instance.selectedOrg?.id ?: return
		val oAuthToken = HLUserDataManager.getOAuthToken(activity, tenantId) ?: return

		// Get the URL to the attachment and make sure it's not empty
		val attachmentUrl = attachment.downloadUrl
		if (attachmentUrl.isNullOrBlankOrStrNull()) {
			activity.toast(R.string.ThriveFailedToOpenAttachment)
			return
		}

		// Determine whether the attachment is hosted within the provider's HighLevel portal
		val thriveConfiguration = EFApp.instance.daoSession.thriveConfigurationDao.load(tenantId)
		if (thriveConfiguration != null) {
			// The configured site URL loses a trailing slash, so a portal address written with or
			// without the slash matches attachments beneath it by prefix.
			val providerPortalUrl = thriveConfiguration.communitySiteUrl?.removeSuffix("/")
			if (providerPortalUrl != null && attachmentUrl!!.startsWith(providerPortalUrl)) {
				// The attachment is hosted on the provider's HighLevel portal, so it is handled
				// in a background coroutine
				showModalLoading.value = true
				CoroutineScope(Dispatchers.IO).launch {
					withContext(Dispatchers.Main) {
						showModalLoading.value = false
						val i = Intent(activity, WebViewActivity::class.java).apply {
							putExtra("URL", attachmentUrl)
							putExtra("Title", attachment.fileName)
							putExtra("Fit", true)
						}
						startActivity(i)
					}
				}
				return
			}
		}

		// Open the attachment inside the app
		val i = Intent(activity, WebViewActivity::class.java).apply {
			putExtra("URL", attachmentUrl)
			putExtra("Title", attachment.fileName)
			putExtra("Fit", true)
		}
		startActivity(i)
	}

	/**
	 * Sends mailto links to the mail app through Tools.sendEmail. All other links open in
	 * WebViewActivity, with portal links going through the loader-wrapped branch. Empty, blank or
	 * "null" URLs give a toast and nothing else.
	 */
	internal fun onHyperlinkClicked(url: String) {
		val activity = activity ?: return
		val tenantId = EFApp.instance.selectedOrg?.id ?: return
		val oAuthToken = HLUserDataManager.getOAuthToken(activity, tenantId) ?: return

		// Make sure the input URL is not null, empty, or whitespace-only
		if (url.isNullOrBlankOrStrNull()) {
			activity.toast(R.string.ThriveFailedToOpenLink)
			return
		}

		// Use the system's email app if the URL is a "mailto" link
		if (url.startsWith("mailto:")) {
			Tools.sendEmail(activity, url)
			return
		}

		// Determine whether the URL points to the provider's HighLevel portal
		val thriveConfiguration = EFApp.instance.daoSession.thriveConfigurationDao.load(tenantId)
		val providerPortalUrl = thriveConfiguration?.communitySiteUrl?.removeSuffix("/")
		// Matches by prefix on the portal address with its trailing slash removed, the same way
		// onAttachmentClicked does.
		if (thriveConfiguration != null && providerPortalUrl != null && url.startsWith(providerPortalUrl)) {
			// The URL points to the provider's HighLevel portal, so it is handled in a background
			// coroutine
			showModalLoading.value = true
			CoroutineScope(Dispatchers.IO).launch {
				withContext(Dispatchers.Main) {
					showModalLoading.value = false
					val i = Intent(activity, WebViewActivity::class.java).apply {
						putExtra("URL", url)
						putExtra("Fit", true)
					}
					startActivity(i)
				}
			}
			return
		}

		// Open the link inside the app
		val i = Intent(activity, WebViewActivity::class.java).apply {
			putExtra("URL", url)
			putExtra("Fit", true)
		}
		startActivity(i)
	}

	/**
	 * Uses the same routing as a link tapped inside the post, so the web version opens in the
	 * app's web view.
	 */
	internal fun onViewOnWebClicked() {
		blog.value?.linkToReadBlog?.let { linkToWebVersion ->
			onHyperlinkClicked(linkToWebVersion)
		}
	}

	/**
	 * Opens the blog editor only when the key, title and body are all present. Otherwise it does
	 * nothing, so a post that has not loaded cannot be edited.
	 */
	internal fun onEditClicked(): Unit {
		val activity = activity ?: return
		val key = blog.value?.blogKey ?: return
		val title = blog.value?.blogTitle ?: return
		val body = blog.value?.blogText ?: return

		val intent = Intent(activity, ThriveBlogEditActivity::class.java).apply {
			putExtra("ItemKey", key)
			putExtra("Title", title)
			putExtra("Body", body)
			putExtra("BrandingColor", communityBrandingColor)
		}
		startActivity(intent)
	}

	/**
	 * The comment key and current body are passed even when null, and the editor receives the
	 * screen's branding color.
	 */
	internal fun onCommentEditClicked(commentKey: String?, commentBody: String?): Unit {
		val activity = activity ?: return

		val intent = Intent(activity, ThriveBlogCommentEditActivity::class.java).apply {
			putExtra("ItemKey", commentKey)
			putExtra("Content", commentBody)
			putExtra("BrandingColor", communityBrandingColor)
		}
		startActivity(intent)
	}

	/**
	 * The report screen is opened for logged-out users too, after a toast. Its headings are built
	 * from the loaded post, and blogPublished is null when the post has no publish time.
	 */
	internal fun onPostReportClicked(): Unit {
		val activity = activity ?: return
		val blogKey = blogKey ?: return
		val tenantId = EFApp.instance.selectedOrg?.id ?: return

		// Show a message suggesting registration if there's no session token
		val isLoggedIn = (EFAccountManager.getToken(activity, false) != null)
		if (!isLoggedIn) {
			activity.toast(R.string.SalesPitchRiderReport)
		}

		// Start the report activity
		val tenantConfig = EFApp.instance.daoSession.thriveConfigurationDao.load(tenantId)
		// Example: a post published three hours ago gives the relative string "3 hours ago", with
		// seconds as the smallest unit.
		val blogPublished = blog.value?.publishedOn?.toEpochMilli()?.let { publishedTimestamp ->
			DateUtils.getRelativeTimeSpanString(publishedTimestamp, Instant.now().toEpochMilli(), DateUtils.SECOND_IN_MILLIS).toString()
		}
		val i = Intent(activity, ThriveReportContentActivity::class.java).apply {
			putExtra("ItemKey", blogKey)
			putExtra("ItemType", "Blog")
			putExtra("ItemTitle", blog.value?.blogTitle)
			putExtra("CommunityKey", communityKey)
			putExtra("CommunityName", blog.value?.community?.communityName)
			putExtra("TopHeading", getString(R.string.ThriveReportTopHeading, getString(R.string.ThriveReportTypeBlog)))
			putExtra("MainHeading", blog.value?.blogTitle)
			putExtra("SubHeading", getString(R.string.ThriveReportSubheadingBlogPost, blogPublished, blog.value?.author?.displayName))
			putExtra("CommunityGuidelinesUrl", tenantConfig?.communityGuidelinesUrl)
		}
		startActivity(i)
	}

	/**
	 * Reports one comment. The parent blog key goes with it as "ParentKey", and the comment text,
	 * cut to its first 100 characters, serves as the item title.
	 */
	internal fun onCommentReportClicked(resourceKey: String, authorName: String, publishedDate: Instant, commentText: String) {
		val activity = activity ?: return
		val tenantId = EFApp.instance.selectedOrg?.id ?: return

		// Show a message suggesting registration if there's no session token
		val isLoggedIn = (EFAccountManager.getToken(activity, false) != null)
		if (!isLoggedIn) {
			activity.toast(R.string.SalesPitchRiderReport)
		}

		// Start the report activity
		val tenantConfig = EFApp.instance.daoSession.thriveConfigurationDao.load(tenantId)
		val commentPublished = DateUtils.getRelativeTimeSpanString(publishedDate.toEpochMilli(), Instant.now().toEpochMilli(), DateUtils.SECOND_IN_MILLIS).toString()
		val i = Intent(activity, ThriveReportContentActivity::class.java).apply {
			putExtra("ItemKey", resourceKey)
			putExtra("ItemType", "BlogComment")
			putExtra("ItemTitle", commentText.take(100))
			putExtra("ParentKey", blogKey)
			putExtra("CommunityKey", communityKey)
			putExtra("CommunityName", blog.value?.community?.communityName)
			putExtra("TopHeading", getString(R.string.ThriveReportTopHeading, getString(R.string.ThriveReportTypeBlogComment)))
			putExtra("MainHeading", getString(R.string.ThriveReportMainHeadingBlogComment, authorName))
			putExtra("SubHeading", getString(R.string.ThriveReportSubheadingBlogComment, commentPublished, blog.value?.blogTitle))
			putExtra("CommunityGuidelinesUrl", tenantConfig?.communityGuidelinesUrl)
		}
		startActivity(i)
	}

	/**
	 * Each of these four helpers writes its state only when the value actually changes, so
	 * repeated taps cause no extra recomposition.
	 */
	internal fun showDeleteDialog(): Unit {
		if (!showDeletePrompt.value) {
			showDeletePrompt.value = true
		}
	}

	internal fun hideDeleteDialog(): Unit {
		if (showDeletePrompt.value) {
			showDeletePrompt.value = false
		}
	}

	private fun showCommentDeleteDialog(): Unit {
		if (!showCommentDeletePrompt.value) {
			showCommentDeletePrompt.value = true
		}
	}

	internal fun hideCommentDeleteDialog(): Unit {
		if (showCommentDeletePrompt.value) {
			showCommentDeletePrompt.value = false
		}
	}

	/**
	 * Creates or updates the one local push-preference row for this tenant, community and blog.
	 * Subscribing reuses an existing row with its flag set to true, or else inserts a new row that
	 * carries the blog title, "(no title)" when it is missing. Unsubscribing only clears the flag
	 * on an existing row. An exception from the database skips the UI toggle and is logged.
	 */
	internal fun onSubscriptionChanged(isSubscribing: Boolean): Unit {
		val activity = activity ?: return
		val tenantId = EFApp.instance.selectedOrg?.id ?: return
		val communityKey = communityKey ?: return
		val blogKey = blogKey ?: return
		val blogTitle = blog.value?.blogTitle ?: "(no title)"

		try {
			val dao = EFApp.instance.daoSession.thriveBlogPushPreferencesDao
			val record = dao.queryBuilder()
				.where(
					ThriveBlogPushPreferencesDao.Properties.TenantId.eq(tenantId),
					ThriveBlogPushPreferencesDao.Properties.CommunityKey.eq(this.communityKey),
					ThriveBlogPushPreferencesDao.Properties.BlogKey.eq(this.blogKey)
				)
				.unique()

			if (isSubscribing) {
				(record?.also { it.notifyAllComments = true }
					?: ThriveBlogPushPreferences(
						null,
						tenantId,
						communityKey,
						blogKey,
						blogTitle,
						true
					)).also {
					dao.insertOrReplace(it)
					Timber.d("Added blog subscription successfully")
				}
			} else {
				if (record != null) {
					record.notifyAllComments = false
					dao.insertOrReplace(record)
					Timber.d("Removed blog subscription successfully")
				} else {
					Timber.e("Unable to find a matching subscription record for this blog")
				}
			}

			// Toggle the subscription state shown in the UI
			isSubscribed.value = !isSubscribed.value
			// Runs after the local write, so the app-level call sees the new preference.
			EFApp.instance.updateUAProperties(activity)
		} catch (ex: Exception) {
			Timber.e(ex, "Failed to update blog subscription")
		}
	}

	/**
	 * Updates the UI optimistically on Main, then calls the API. If the call fails, the like flag
	 * and count captured beforehand are restored. Returns with no change when the key is blank,
	 * "null" or an empty GUID.
	 */
	private suspend fun likeBlogInApi(blogKey: String, isLiking: Boolean) {
		val activity = activity ?: return
		val tenantId = EFApp.instance.selectedOrg?.id ?: return
		val oAuthToken = HLUserDataManager.getOAuthToken(activity, tenantId) ?: return

		if (blogKey.isNullOrBlankOrStrNullOrEmptyGuid()) return

		Timber.i("Sending blog recommendation request to API...")
		val previousLiked = isLiked.value
		val previousCount = likesCount.intValue
		if (!isLiking) {
			withContext(Dispatchers.Main) {
				// Optimistic UI State updates
				isLiked.value = false
				// The count never goes below zero. Example: unliking at 0 leaves 0, and unliking
				// at 5 gives 4.
				likesCount.intValue = (likesCount.intValue - 1).coerceAtLeast(0)
			}

			HLBlogsApi.deleteBlogRecommendation(
				ctx = activity,
				tenantId = tenantId,
				contactKey = null,
				oAuthToken = oAuthToken,
				blogKey = blogKey,
				cb = {
					onUnrecommendResponse(blogKey, it)
					if (!it.success) restoreLikeState(previousLiked, previousCount)
				}
			)
		} else {
			withContext(Dispatchers.Main) {
				// Optimistic UI State updates
				isLiked.value = true
				// Liking always shows at least one like. Example: liking at 0 gives 1, and liking
				// at 7 gives 8.
				likesCount.intValue = (likesCount.intValue + 1).coerceAtLeast(1)
			}

			HLBlogsApi.recommendBlog(
				ctx = activity,
				tenantId = tenantId,
				contactKey = null,
				oAuthToken = oAuthToken,
				blogKey = blogKey,
				cb = {
					onRecommendResponse(blogKey, it)
					if (!it.success) restoreLikeState(previousLiked, previousCount)
				}
			)
		}
	}

	/**
	 * Sets both values back in one Main coroutine, so the flag and the count never disagree on
	 * screen.
	 */
	private fun restoreLikeState(liked: Boolean, count: Int) {
		CoroutineScope(Dispatchers.Main).launch {
			isLiked.value = liked
			likesCount.intValue = count
		}
	}

	/**
	 * Keeps the shared feed cache in step with a successful like, so lists built from that cache
	 * show the new state. Example: a cached count of null becomes 1, and 4 becomes 5.
	 */
	private fun onRecommendResponse(blogKey: String?, resp: NetworkResponse<*>) {
		if (resp.success) {
			Timber.i("Item recommendation succeeded")

			val existingDto = HLDataFeedCache.instance.get(blogKey)
			if (existingDto != null) {
				val updatedDto = existingDto.copy(
					authenticatedUserRecommends = true,
					recommendationCount = (existingDto.recommendationCount ?: 0) + 1
				)
				HLDataFeedCache.instance.set(blogKey, updatedDto)
			}
		} else {
			Timber.e("Item recommendation failed (${resp.statusCode})")
		}
	}

	/**
	 * Mirrors onRecommendResponse for unliking. A null cached count is taken as 1, so it becomes
	 * 0, and the result is never negative.
	 */
	private fun onUnrecommendResponse(blogKey: String?, resp: NetworkResponse<*>) {
		if (resp.success) {
			Timber.i("Item unrecommendation succeeded")

			val existingDto = HLDataFeedCache.instance.get(blogKey)
			if (existingDto != null) {
				val updatedDto = existingDto.copy(
					authenticatedUserRecommends = false,
					recommendationCount = ((existingDto.recommendationCount ?: 1) - 1).coerceAtLeast(0)
				)
				HLDataFeedCache.instance.set(blogKey, updatedDto)
			}
		} else {
			Timber.e("Item unrecommendation failed (${resp.statusCode})")
		}
	}

	/**
	 * Converts one API comment into the plain-text model the screen shows. It returns null when
	 * the comment has no key or no author, and mapNotNull then drops that comment. A missing
	 * creation time falls back to the current time.
	 */
	private fun mapReply(dto: CommentDto): ThriveReply? {
		val key = dto.commentKey ?: return null
		val author = dto.commentAuthor?.let { ThrivePerson(it) } ?: return null

		val time = dto.createdOn ?: Instant.now()
		val rawBody = dto.commentBody.orEmpty()

		// Extract inline images and links
		val htmlImages = mutableListOf<String>()
		val htmlLinks = mutableListOf<Pair<String, String>>()
		val dom = Jsoup.parse(rawBody)

		// Strip HTML markup and make sure that any line breaks are preserved. Top-level
		// block-type tags like <p> need to have line breaks prepended (to make sure there's a
		// blank line separating each paragraph), and <br> tags need to have them appended
		dom.outputSettings(Document.OutputSettings().prettyPrint(false))
		// Inserts the two characters backslash and n as text, not real newlines, because output
		// with prettyPrint off would otherwise keep them as ordinary whitespace. They are turned
		// into real newlines after serialising.
		dom.select("br").append("\\n")
		// Example: "<p>Hi</p><p>Yo</p>" serialises with these markers and, after the replacements
		// below, reads "\n\nHi\n\nYo", with a blank line between the paragraphs.
		dom.select("p").prepend("\\n\\n")
		// The serialised HTML escapes the text, so the later unescape step only restores
		// characters that were in the text.
		val html = dom.html()

		// Un-escape the literal "\n" markers that were inserted, remove all the remaining HTML tags,
		// replace any HTML non-breaking space entities with regular spaces, and turn the other
		// entities back into their characters (the comment is shown as plain text)
		val plain = Parser.unescapeEntities(html.replace("\\n", "\n").run {
			// Safelist.none removes every tag and keeps only the text. The output is still
			// entity-escaped, which is why &nbsp; is replaced and the rest is unescaped
			// afterwards.
			Jsoup.clean(this, "", Safelist.none(), Document.OutputSettings().prettyPrint(false))
		}.replace("&nbsp;", " "), false)

		// Flag comments containing links, images, embedded frames or tables
		val containsHtmlGreaterThanText = dom.select("a").isNotEmpty() ||
			dom.select("img").isNotEmpty() ||
			dom.select("iframe").isNotEmpty() ||
			dom.select("table").isNotEmpty()

		// Parse inline images
		val images = dom.select("img")
		// Image sources are kept in first-seen order, with repeated sources added only once.
		for (image in images) {
			val imgSrc = image.attr("src")
			if (!htmlImages.contains(imgSrc)) {
				htmlImages.add(imgSrc)
			}
		}

		// Parse hyperlinks
		val links = dom.select("a[href]")
		// Links with an empty, blank or "null" href are skipped. A link with no visible text uses
		// its URL as the label. Identical URL and label pairs are kept only once.
		for (link in links) {
			val url = link.attr("href")
			if (url.isNullOrBlankOrStrNull()) continue
			val linkText = if (!link.text().isNullOrBlankOrStrNull()) link.text() else url
			val linkPair = Pair(url, linkText)
			if (!htmlLinks.contains(linkPair)) {
				htmlLinks.add(linkPair)
			}
		}

		// Split off any signature block contained within the body text
		val pair = plain.splitHLReplySignature(false)

		// Only the part before the signature goes into the message. The signature field, the web
		// URL and the plain text after the split are left empty.
		return ThriveReply(
			itemKey = key,
			author = author,
			timestamp = time,
			message = pair.first,
			signature = null,
			inlineImages = htmlImages,
			inlineLinks = htmlLinks,
			viewOnWebUrl = null,
			hasHtmlContent = containsHtmlGreaterThanText
		)
	}

	/**
	 * Clears the binding so the view is not held after the fragment's view is destroyed. The state
	 * fields stay and are reused when the view is recreated.
	 */
	override fun onDestroyView() {
		super.onDestroyView()
		_binding = null
	}
}
