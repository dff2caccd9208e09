/*
 * Shows one timeline post in full: its author, tagged item, photo, liker avatars and comment list,
 * all read from the local greenDAO tables. onCreate reads the post id and refresh flag, and
 * onActivityCreated tints the button drawables and reads sizes. onResume registers the update
 * receiver, may start one background fetch, then calls loadPost. loadPost fills the shared likes,
 * comments and socialProfiles collections that the comment adapter and showLikes read, binds the
 * header view, and attaches or refreshes the adapter. Liking and unliking change the local rows
 * first, announce the change by broadcast, then start the network call on an IO coroutine.
 */
package com.telrerix.eventsential.fragment.events

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.account.AccountLoginChooserActivity
import com.telrerix.eventsential.activity.events.ExhibitorDetailActivity
import com.telrerix.eventsential.activity.events.ReportContentActivity
import com.telrerix.eventsential.activity.events.SessionDetailActivity
import com.telrerix.eventsential.activity.events.SocialLikesActivity
import com.telrerix.eventsential.activity.events.SocialProfileActivity
import com.telrerix.eventsential.activity.events.SpeakerDetailActivity
import com.telrerix.eventsential.activity.events.TimelineCommentComposeActivity
import com.telrerix.eventsential.activity.shared.PhotoViewerActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.dialog.LoadingDialogFragment
import com.telrerix.eventsential.dialog.MultiButtonDialogFragment
import com.telrerix.eventsential.dialog.MultiButtonDialogFragmentListener
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.fragment.shared.SocialProfileFragment
import com.telrerix.eventsential.greendao.Exhibitor
import com.telrerix.eventsential.greendao.Session
import com.telrerix.eventsential.greendao.SocialParticipation
import com.telrerix.eventsential.greendao.Speaker
import com.telrerix.eventsential.greendao.TimelineComment
import com.telrerix.eventsential.greendao.TimelineLike
import com.telrerix.eventsential.greendao.TimelinePost
import com.telrerix.eventsential.greendao.TimelineSnapshotLike
import com.telrerix.eventsential.greendao.dao.SocialParticipationDao
import com.telrerix.eventsential.greendao.dao.TimelineCommentDao
import com.telrerix.eventsential.greendao.dao.TimelineLikeDao
import com.telrerix.eventsential.greendao.dao.TimelinePostDao
import com.telrerix.eventsential.greendao.dao.TimelineSnapshotLikeDao
import com.telrerix.eventsential.greendao.dao.TimelineSnapshotPostDao
import com.telrerix.eventsential.model.EventUserProfile
import com.telrerix.eventsential.ui.other.AvatarLayout
import com.telrerix.eventsential.ui.other.NotifyingLinearLayout
import com.telrerix.eventsential.ui.other.OnSizeChangedListener
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.makeInvisible
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showIfNot
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Extensions.withMaxSize
import com.telrerix.eventsential.util.PicassoHttp
import com.telrerix.eventsential.util.Tools

import java.util.Date
import java.util.LinkedList

import kotlin.math.min

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import com.telrerix.eventsential.api.ef.NetworkResponse
import timber.log.Timber

/**
 * Needs an argument bundle whose "PostID" names a stored TimelinePost; without it loadPost returns
 * at once and the list stays empty.
 */
class TimelinePostDetailFragment : BaseFragment() {
    private lateinit var listView: ListView
    private var postContainer: LinearLayout? = null

    /**
     * A LinkedList so loadPost can move the current user's like to the front with addFirst;
     * showLikes pairs avatar index i with likes[i].
     */
    private val likes = LinkedList<TimelineLike>()
    private val comments = ArrayList<TimelineComment>()
    /**
     * Keyed by profile id. loadPost rebuilds it from the post author plus every liker and
     * commenter, and the comment rows and liker avatars look entries up by their userId.
     */
    private val socialProfiles = HashMap<String, EventUserProfile>()

    private var post: TimelinePost? = null
    private var postId: String? = null
    private var myUserId: String? = null
    /**
     * Comes from the "Refresh" argument, true when absent. It is cleared on the first resume, so
     * the background fetch runs at most once per fragment instance.
     */
    private var refreshContent = true
    private var adapter: TimelinePostAdapter? = null
    /**
     * When true, loadPost builds a fresh adapter even if one is attached; it is reset to false
     * after that rebuild.
     */
    private var reinitAdapter = false
    /**
     * A pixel width used until onResume reads the real screen width; it is passed to withMaxSize
     * when loading the post photo.
     */
    private var screenWidth = 720
    private var isLoggedIn = false
    /**
     * Loaded per event in loadPost. The like and comment buttons act only when it exists and
     * isApproved is true; otherwise they prompt for approval or login.
     */
    private var socialParticipation: SocialParticipation? = null

    /**
     * Filled and tinted in onActivityCreated; the on and off like icons are separate drawables so
     * each can carry its own color filter.
     */
    private var likeButtonOn: Drawable? = null
    private var likeButtonOff: Drawable? = null
    private var actionBackgroundOn: Drawable? = null
    private var actionBackgroundOff: Drawable? = null
    private var commentButtonOff: Drawable? = null
    /**
     * Pixel sizes read from dimension resources; the comment photo size also sets the width of
     * each liker avatar in showLikes.
     */
    private var postAuthorPhotoSize = 0
    private var postAuthorTextSize = 0
    private var commentAuthorPhotoSize = 0
    private var commentAuthorTextSize = 0

    // Views
    private lateinit var authorPhoto: AvatarLayout
    private lateinit var authorName: TextView
    private lateinit var taggedContent: TextView
    private lateinit var timestamp: TextView
    private lateinit var content: TextView
    private lateinit var photoContent: ImageView
    private lateinit var interactionsTopDivider: View
    private lateinit var likeButtonContainer: LinearLayout
    private lateinit var likeLabel: TextView
    private lateinit var likeButton: ImageView
    private lateinit var likeButtonBackground: ImageView
    private lateinit var commentButtonContainer: LinearLayout
    private lateinit var commentLabel: TextView
    private lateinit var commentButton: ImageView
    private lateinit var commentButtonBackground: ImageView
    private lateinit var likeTotal: TextView
    private lateinit var likesPhotosContainer: NotifyingLinearLayout
    private lateinit var commentTotal: TextView
    private lateinit var flag: ImageView

    /**
     * Created in onCreate, registered in onResume and unregistered in onPause, so broadcasts
     * trigger reloads only while the fragment is resumed.
     */
    private lateinit var receiver: TimelineUpdateReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val b: Bundle? = arguments
        if (b != null) {
            postId = b.getString("PostID")
            refreshContent = b.getBoolean("Refresh", true)
        }
        receiver = TimelineUpdateReceiver()
        setHasOptionsMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_timelinepostdetail, container, false)
        listView = v.findViewById(R.id.listView)
        return v
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.also { act ->
            likeButtonOff = AppCompatResources.getDrawable(act, R.drawable.timeline_like)
            // A mutated copy of the off drawable; without mutate() both would share one constant
            // state, and the white filter below would also recolor the off icon.
            likeButtonOn = likeButtonOff?.constantState?.newDrawable()?.mutate()
            actionBackgroundOff = AppCompatResources.getDrawable(act, R.drawable.timeline_action_background_off)
            actionBackgroundOn = AppCompatResources.getDrawable(act, R.drawable.timeline_action_background_on)
            commentButtonOff = AppCompatResources.getDrawable(act, R.drawable.timeline_comment)
            // getDimension returns pixels as a float, and toInt truncates, so 40.5 px becomes 40.
            postAuthorPhotoSize = resources.getDimension(R.dimen.timeline_post_author_photo_size).toInt()
            postAuthorTextSize = resources.getDimension(R.dimen.timeline_post_author_initials_text_size).toInt()
            commentAuthorPhotoSize = resources.getDimension(R.dimen.timeline_post_comment_photo_size).toInt()
            commentAuthorTextSize = resources.getDimension(R.dimen.timeline_post_comment_initials_text_size).toInt()
            likeButtonOff?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
            likeButtonOn?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
            commentButtonOff?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
            actionBackgroundOff?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
            actionBackgroundOn?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * Cached on each comment row through the viewHolder tag, so recycled rows skip findViewById.
     */
    private class CommentViewHolder(val photo: AvatarLayout, val content: TextView, val timestamp: TextView, val flag: ImageView)

    /**
     * Binds each TimelineComment in the shared comments list to one row, taking names and photos
     * from socialProfiles; the post itself sits in a non-selectable list header, not in the
     * adapter.
     */
    private inner class TimelinePostAdapter(private val ctx: Context, private val resource: Int, items: ArrayList<TimelineComment>)
        : ArrayAdapter<TimelineComment>(ctx, resource, items) {

        private val inflater: LayoutInflater
        /**
         * Reused for every row and emptied with setLength(0) before each bind, so no text carries
         * over from the previous comment.
         */
        private val sb = StringBuilder()
        var selectedId: String? = null

        /**
         * Both overrides make every row non-clickable in the ListView; taps reach only the avatar
         * and flag listeners set inside each row.
         */
        override fun areAllItemsEnabled(): Boolean = false

        override fun isEnabled(position: Int): Boolean = false

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Taken once per bind so the clamp and the relative span below use the same instant.
            val now = Date().time

            // Any failure reading the item yields an empty FrameLayout instead of throwing, so the
            // list still receives a view for that position.
            val item: TimelineComment? = try {
                getItem(position)
            } catch (e: NullPointerException) {
                Timber.e(e, "List item was null (position: %d)", position)
                return FrameLayout(ctx)
            } catch (e: IndexOutOfBoundsException) {
                Timber.e(e, "Index out of bounds")
                return FrameLayout(ctx)
            } catch (e: Exception) {
                Timber.e(e, "Unknown exception")
                return FrameLayout(ctx)
            }

            // Rows are wrapped in a FrameLayout so a recycled view can be checked by type; a
            // convertView of any other type is discarded and an empty frame returned.
            val v: FrameLayout = (if (convertView == null) {
                val view = FrameLayout(context)
                inflater.inflate(resource, view, true)
                view
            } else {
                convertView as? FrameLayout ?: return FrameLayout(ctx)
            })

            val content: TextView
            val timestamp: TextView
            val flag: ImageView
            val photo: AvatarLayout

            // The holder is stored the first time a frame is inflated, so later binds of the same
            // frame reuse the four child views.
            if (v.getTag(R.id.viewHolder) != null) {
                val holder = v.getTag(R.id.viewHolder) as CommentViewHolder
                photo = holder.photo
                content = holder.content
                timestamp = holder.timestamp
                flag = holder.flag
            } else {
                photo = v.findViewById(R.id.photo)
                content = v.findViewById(R.id.content)
                timestamp = v.findViewById(R.id.timestamp)
                flag = v.findViewById(R.id.flag)
                v.setTag(R.id.viewHolder, CommentViewHolder(photo, content, timestamp, flag))
            }

            if (item != null) {
                val profile = socialProfiles[item.userId]
                // A commenter with no loaded profile gets a blank row and no click handlers, so a
                // userId tag or listener left on a recycled row cannot open the wrong profile or
                // report.
                if (profile == null) {
                    Timber.e("Missing social profile ID %s", item.userId)
                    photo.setAvatar(null, null, null, commentAuthorTextSize, brandingColor, false)
                    photo.setTag(R.id.userId, null)
                    content.text = ""
                    timestamp.text = ""
                    flag.hide()
                    flag.setOnClickListener(null)
                } else {
                    photo.setAvatar(profile.profile.pictureUrl, profile.profile.givenName, profile.profile.familyName, commentAuthorTextSize, brandingColor, false)
                    // The id is kept on the view tag and read back at click time, so a recycled
                    // row opens the user currently bound to it.
                    photo.setTag(R.id.userId, item.userId)
                    photo.setOnClickListener { view ->
                        val userId = view.getTag(R.id.userId) as? String
                        if (!userId.isNullOrBlank()) openProfile(userId)
                    }
                    // Name and comment text are HTML-escaped before being wrapped in bold markup;
                    // given name Ann, family name Lee and content a<b produce "<b>Ann Lee:</b>
                    // a&lt;b".
                    sb.apply {
                        setLength(0)
                        append("<b>").append(escapeHtml(profile.profile.givenName)).append(" ").append(escapeHtml(profile.profile.familyName)).append(":</b> ").append(escapeHtml(item.content))
                    }
                    content.text = Tools.fromHtml(sb.toString())
                    val t = item.postedOn.time
                    // A posting time later than the device clock is clamped to now, so it shows as
                    // zero seconds ago instead of a future span.
                    timestamp.text = DateUtils.getRelativeTimeSpanString(if (t > now) now else t, now, DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL or DateUtils.FORMAT_NUMERIC_DATE)
                    // Copied into locals so the flag listener captures this item's values rather
                    // than reading the row later.
                    val id = item.id
                    val userId = item.userId
                    val authorNameStr = profile.profile.givenName + " " + profile.profile.familyName
                    // The flag hides once the current user has reported this comment; a null flag
                    // counts as not reported.
                    flag.showIfNot(item.hasBeenReportedByUser == true)
                    flag.setOnClickListener {
                        // Users who are not logged in go to the login chooser with the
                        // "ReportContent" message instead of the report screen.
                        if (isLoggedIn) reportContent(id, "TimelineComment", userId, authorNameStr)
                        else openAccountSalesPitch("ReportContent")
                    }
                }
            }

            return v
        }

        init {
            inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }
    }

    /**
     * Reloads the post from the database when a broadcast names the selected event and reports
     * success; a missing EventID reads as 0 and a missing Success as false.
     */
    inner class TimelineUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            if (EFApp.instance.selectedEvent == null) return
            EFApp.instance.selectedEvent?.also { evt ->
                if (intent.getLongExtra("EventID", 0) == evt.id && intent.getBooleanExtra("Success", false)) {
                    loadPost()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Registers for timeline updates only when both an activity and a selected event exist.
        activity?.also { act ->
            EFApp.instance.selectedEvent?.also { event ->
                act.registerReceiver(receiver, IntentFilter("RD_Palermo_Timeline"), Tools.generateReceiverFlags())
                isLoggedIn = EFAccountManager.isLoggedIn
                // myUserId is set only while logged in; it decides which like moves to the front
                // and whether the post counts as liked by the user.
                if (isLoggedIn) EFAccountManager.getAccountInfo(act)?.also { myUserId = it.id }
                screenWidth = Tools.getScreenWidth(act)
                // Clearing the flag before the fetch starts means a later resume goes straight to
                // loadPost even while the fetch is still running.
                if (refreshContent) {
                    refreshContent = false
                    val ctx = EFApp.instance
                    fetchTimelinePosts(ctx, event.id, event.socialTimelineCursor)
                }
                // Runs right after starting the fetch, so stored data is shown without waiting for
                // it.
                loadPost()
            }
        }
    }

    override fun onPause() {
        // unregisterReceiver throws when the receiver is not registered, for example when onResume
        // found no selected event; the catch keeps onPause from failing.
        try {
            activity?.unregisterReceiver(receiver)
        } catch (e: Exception) {
            Timber.e(e, "Exception caught while attempting to unregister receiver")
        }
        super.onPause()
    }

    /**
     * The post was liked locally before the request, so a failed request is only logged.
     */
    internal fun applyLikeResponse(response: NetworkResponse<String>) {
        if (!response.success) Timber.w("Failed to like post: ${response.statusMessage}")
    }

    /**
     * The post was unliked locally before the request, so a failed request is only logged.
     */
    internal fun applyUnlikeResponse(response: NetworkResponse<String>) {
        if (!response.success) Timber.w("Failed to unlike post: ${response.statusMessage}")
    }

    /**
     * Rebuilds the whole screen from the database and is called from onResume and the update
     * receiver. It returns without touching the views when postId is blank, the post row is
     * missing or the author profile cannot be found, showing a toast in the last two cases.
     */
    fun loadPost() {
        activity?.also { act ->
            EFApp.instance.selectedEvent?.also { event ->
                if (postId.isNullOrBlank()) return
                val postDao = EFApp.instance.daoSession.timelinePostDao
                val likeDao = EFApp.instance.daoSession.timelineLikeDao
                val commentDao = EFApp.instance.daoSession.timelineCommentDao
                val foundPost = postDao.queryBuilder()
                    .where(TimelinePostDao.Properties.Id.eq(postId))
                    .unique()
                // unique() gives null when no row matches, so a post that was never fetched ends
                // here with a toast.
                if (foundPost == null) {
                    activity?.also { it.toast(R.string.ErrorUnableToLoadItem) }
                    return
                }
                post = foundPost
                foundPost.also { currentPost ->
                    socialProfiles.clear()
                    // The author profile is required; liker and commenter profiles may be missing,
                    // and the row and avatar code handle that case.
                    val currentAuthor = Tools.locateEventUserProfile(EFApp.instance.daoSession, currentPost.eventId, currentPost.userId)
                    if (currentAuthor == null) {
                        act.toast(R.string.ErrorUnableToLoadItem)
                        return
                    }
                    socialProfiles[currentAuthor.profile.id] = currentAuthor
                    // Ordering likes by user id keeps the avatar order stable between reloads.
                    val likesList = likeDao.queryBuilder()
                        .where(TimelineLikeDao.Properties.TimelinePostId.eq(postId))
                        .orderAsc(TimelineLikeDao.Properties.UserId)
                        .list()
                    likes.clear()
                    likes.addAll(likesList)
                    // The stored count is resynced to the number of local like rows. A stored
                    // likesCount of 7 with 5 rows is saved back as 5, which showLikes then
                    // displays.
                    if (currentPost.likesCount == null || currentPost.likesCount != likesList.size) {
                        currentPost.likesCount = likesList.size
                        postDao.update(currentPost)
                    }
                    // With no break, the last matching like wins; matching ignores case and needs
                    // both ids non-blank.
                    var userLike: TimelineLike? = null
                    for (like in likes) {
                        if (!myUserId.isNullOrBlank() && !like.userId.isNullOrBlank() && like.userId.equals(myUserId, ignoreCase = true)) {
                            userLike = like
                        }
                    }
                    // Putting the user's own like first makes their avatar the leftmost liker
                    // photo.
                    if (userLike != null) {
                        likes.remove(userLike)
                        likes.addFirst(userLike)
                    }
                    // Runs after likes is rebuilt, because it compares likedByUser against these
                    // rows.
                    verifyLikedByUserStatus()
                    // Leaves out removed comments and comments by muted users and sorts the rest
                    // newest first, so the list and commentTotal count only visible comments.
                    val commentsList = commentDao.queryBuilder()
                        .where(TimelineCommentDao.Properties.TimelinePostId.eq(postId),
                            TimelineCommentDao.Properties.IsRemoved.notEq(true),
                            TimelineCommentDao.Properties.UserId.notIn(EFAccountManager.mutedUsersList))
                        .orderDesc(TimelineCommentDao.Properties.PostedOn)
                        .list()
                    comments.clear()
                    comments.addAll(commentsList)
                    // A set, so a user who both liked and commented is looked up once.
                    val userIds = HashSet<String>()
                    for (like in likes) userIds.add(like.userId)
                    for (comment in comments) userIds.add(comment.userId)
                    val profiles = Tools.locateEventUserProfilesList(EFApp.instance.daoSession, currentPost.eventId, ArrayList(userIds))
                    // Profiles are keyed by profile.id, which the row and avatar code expect to
                    // equal the userId on likes and comments.
                    for (profile in profiles) socialProfiles[profile.profile.id] = profile
                    // greenDAO's unique() throws when more than one row matches; the catch then
                    // treats the user as having no participation.
                    try {
                        socialParticipation = EFApp.instance.daoSession.socialParticipationDao.queryBuilder()
                            .where(SocialParticipationDao.Properties.EventId.eq(event.id))
                            .unique()
                    } catch (e: Exception) {
                        Timber.e("Social participation record was not unique!")
                        socialParticipation = null
                    }
                    // The header layout is inflated once and reused. It is inflated again only
                    // when there is none yet or the list has no adapter, and every lookup below
                    // goes through the current container.
                    if (postContainer == null || listView.adapter == null) {
                        postContainer = layoutInflater.inflate(R.layout.listitem_timeline_post_detail, listView, false) as? LinearLayout
                    }
                    postContainer?.also { container ->
                        authorPhoto = container.findViewById(R.id.authorPhoto)
                        authorName = container.findViewById(R.id.authorName)
                        taggedContent = container.findViewById(R.id.taggedContent)
                        timestamp = container.findViewById(R.id.timestamp)
                        content = container.findViewById(R.id.content)
                        photoContent = container.findViewById(R.id.photoContent)
                        flag = container.findViewById(R.id.flag)
                        interactionsTopDivider = container.findViewById(R.id.interactionsTopDivider)
                        likeButtonContainer = container.findViewById(R.id.likeButtonContainer)
                        likeLabel = container.findViewById(R.id.likeLabel)
                        likeButton = container.findViewById(R.id.likeButton)
                        likeButtonBackground = container.findViewById(R.id.likeButtonBackground)
                        commentButtonContainer = container.findViewById(R.id.commentButtonContainer)
                        commentLabel = container.findViewById(R.id.commentLabel)
                        commentButton = container.findViewById(R.id.commentButton)
                        commentButtonBackground = container.findViewById(R.id.commentButtonBackground)
                        likeTotal = container.findViewById(R.id.likeTotal)
                        likesPhotosContainer = container.findViewById(R.id.likesPhotosContainer)
                        commentTotal = container.findViewById(R.id.commentTotal)
                    }
                    // The author's id is stored on both the photo and the name, and each tap
                    // handler reads it back and ignores blank ids.
                    authorPhoto.setAvatar(currentAuthor.profile.pictureUrl, currentAuthor.profile.givenName, currentAuthor.profile.familyName, postAuthorTextSize, brandingColor, false)
                    authorPhoto.setTag(R.id.userId, currentPost.userId)
                    authorPhoto.setOnClickListener { view ->
                        val userId = view.getTag(R.id.userId) as? String
                        if (!userId.isNullOrBlank()) openProfile(userId)
                    }
                    authorName.text = currentAuthor.profile.givenName + " " + currentAuthor.profile.familyName
                    authorName.setTag(R.id.userId, currentPost.userId)
                    authorName.setOnClickListener { view ->
                        val userId = view.getTag(R.id.userId) as? String
                        if (!userId.isNullOrBlank()) openProfile(userId)
                    }
                    val t = currentPost.postedOn.time
                    val now = Date().time
                    timestamp.text = DateUtils.getRelativeTimeSpanString(t, now, DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL or DateUtils.FORMAT_NUMERIC_DATE)
                    // A tagged event item appears only when it has a name, and a tap opens it only
                    // when the stored id is positive; makeInvisible keeps its space in the layout.
                    if (!currentPost.eventItemName.isNullOrBlank()) {
                        taggedContent.text = currentPost.eventItemName
                        taggedContent.setTextColor(brandingColor)
                        taggedContent.setTag(R.id.eventItemId, currentPost.eventItemId)
                        taggedContent.setOnClickListener { view ->
                            val id = view.getTag(R.id.eventItemId) as? Long
                            if (id != null && id > 0) openEventItem(id)
                        }
                        taggedContent.show()
                    } else {
                        taggedContent.makeInvisible()
                    }
                    content.showText(currentPost.content)
                    // A blank URL and the literal text "null" both mean no photo; the divider is
                    // shown only in that case.
                    if (currentPost.photoUrl.isNullOrBlank() || currentPost.photoUrl == "null") {
                        photoContent.hide()
                        interactionsTopDivider.show()
                    } else {
                        val picasso = PicassoHttp.getInstance(act)
                        // withMaxSize receives the screen width, which limits the requested image;
                        // a fixed placeholder shows while loading and a fixed error image on
                        // failure.
                        picasso?.load(currentPost.photoUrl.withMaxSize(screenWidth))
                            ?.error(R.drawable.image_loading_failed)
                            ?.placeholder(R.drawable.photo_loading_placeholder)
                            ?.into(photoContent)
                        photoContent.setTag(R.id.url, currentPost.photoUrl)
                        photoContent.setOnClickListener { view ->
                            val url = view.getTag(R.id.url) as? String
                            if (!url.isNullOrBlank()) openPhoto(url)
                        }
                        photoContent.show()
                        interactionsTopDivider.hide()
                    }
                    // There are three states. Approved users see on or off according to
                    // likedByUser and toggle with unlike or like. Everyone else sees the off state
                    // and gets the approval prompt if logged in, or the login chooser if not.
                    if (isLoggedIn && socialParticipation != null && socialParticipation?.isApproved == true) {
                        if (currentPost.likedByUser == true) {
                            likeButton.setImageDrawable(likeButtonOn)
                            likeButtonBackground.setImageDrawable(actionBackgroundOn)
                            likeButtonContainer.setOnClickListener { unlikePost() }
                        } else {
                            likeButton.setImageDrawable(likeButtonOff)
                            likeButtonBackground.setImageDrawable(actionBackgroundOff)
                            likeButtonContainer.setOnClickListener { likePost() }
                        }
                    } else {
                        likeButton.setImageDrawable(likeButtonOff)
                        likeButtonBackground.setImageDrawable(actionBackgroundOff)
                        likeButtonContainer.setOnClickListener { if (isLoggedIn) displayApprovalPrompt() else openAccountSalesPitch("LikeOrComment") }
                    }
                    likeLabel.setTextColor(brandingColor)
                    // The comment button looks the same in both branches; only its click action
                    // differs.
                    if (isLoggedIn && socialParticipation != null && socialParticipation?.isApproved == true) {
                        commentButton.setImageDrawable(commentButtonOff)
                        commentButtonBackground.setImageDrawable(actionBackgroundOff)
                        commentButtonContainer.setOnClickListener { openCommentActivity() }
                    } else {
                        commentButton.setImageDrawable(commentButtonOff)
                        commentButtonBackground.setImageDrawable(actionBackgroundOff)
                        commentButtonContainer.setOnClickListener { if (isLoggedIn) displayApprovalPrompt() else openAccountSalesPitch("LikeOrComment") }
                    }
                    commentLabel.setTextColor(brandingColor)
                    flag.showIfNot(currentPost.hasBeenReportedByUser == true)
                    flag.setOnClickListener {
                        // Reads post at tap time and does nothing if it has become null.
                        val reportedPost = post ?: return@setOnClickListener
                        if (isLoggedIn) reportContent(reportedPost.id, "TimelinePost", reportedPost.userId, currentAuthor.profile.givenName + " " + currentAuthor.profile.familyName)
                        else openAccountSalesPitch("ReportContent")
                    }
                    // A first pass at the current size. The container may not be measured yet, so
                    // the listener below repeats the pass whenever its size changes.
                    showLikes()
                    likesPhotosContainer.setOnSizeChangedListener(object : OnSizeChangedListener {
                        override fun onSizeChanged(width: Int, height: Int) {
                            showLikes()
                        }
                    })
                    // Counts the filtered list, so removed and muted comments are not included.
                    commentTotal.text = comments.size.toString()
                    // On reload with a live adapter, the header is re-added only if the list lost
                    // it, and the same comments list is refreshed in place. Otherwise a new
                    // adapter is built around comments, keeping the previous selectedId.
                    if (adapter != null && !reinitAdapter && listView.adapter != null) {
                        if (listView.headerViewsCount == 0) listView.addHeaderView(postContainer, null, false)
                        adapter?.notifyDataSetChanged()
                    } else {
                        val selectedCommentId = adapter?.selectedId
                        adapter = TimelinePostAdapter(act, R.layout.listitem_timeline_comment_full, comments).apply { selectedId = selectedCommentId }
                        listView.addHeaderView(postContainer, null, false)
                        listView.adapter = adapter
                        reinitAdapter = false
                    }
                }
            }
        }
    }

    /**
     * Kotlin's toString on a null String gives "null", so a missing value is shown as that word,
     * escaped.
     */
    private fun escapeHtml(text: String?): String = TextUtils.htmlEncode(text.toString())

    /**
     * Runs the fetch on an IO coroutine in a new scope that is not tied to the fragment lifecycle,
     * passing the fragment itself along to the task.
     */
    private fun fetchTimelinePosts(ctx: Context, eventId: Long, cursor: Long?) {
        CoroutineScope(Dispatchers.IO).launch {
            fetchTimelinePostsTask(ctx, eventId, cursor, this@TimelinePostDetailFragment)
        }
    }

    /**
     * Makes likedByUser on the post and on every snapshot of it agree with whether a like row with
     * exactly myUserId exists. A true flag with no match is set to false everywhere; a false or
     * null flag with a match is set to true; otherwise nothing is written.
     */
    private fun verifyLikedByUserStatus() {
        val currentPost = post ?: return
        val foundMatch = likes.any { it.userId == myUserId }
        val session = EFApp.instance.daoSession
        val postDao = session.timelinePostDao
        val snapshotDao = session.timelineSnapshotPostDao
        if (currentPost.likedByUser == true && !foundMatch) {
            currentPost.likedByUser = false
            postDao.update(currentPost)
            val snapshots = snapshotDao.queryBuilder().where(TimelineSnapshotPostDao.Properties.PostId.eq(postId)).list()
            for (snapshot in snapshots) snapshot.likedByUser = false
            // insertOrReplaceInTx writes all the snapshot changes in one transaction.
            snapshotDao.insertOrReplaceInTx(snapshots)
            Timber.v("Found no Like record for the current user but likedByUser was true; corrected.")
        } else if (currentPost.likedByUser != true && foundMatch) {
            currentPost.likedByUser = true
            postDao.update(currentPost)
            val snapshots = snapshotDao.queryBuilder().where(TimelineSnapshotPostDao.Properties.PostId.eq(postId)).list()
            for (snapshot in snapshots) snapshot.likedByUser = true
            snapshotDao.insertOrReplaceInTx(snapshots)
            Timber.v("Found Like record for the current user but likedByUser was false; corrected.")
        }
    }

    /**
     * Fills the liker strip with as many avatars as fit the measured width, turning the last one
     * into a "+n" count when not all likers fit.
     */
    private fun showLikes() {
        activity?.also { act ->
            post?.also { currentPost ->
                likeTotal.text = currentPost.likesCount.toString()
                // The total shows likesCount, already resynced in loadPost; the photo strip hides
                // when there are no like rows.
                if (likes.isEmpty()) {
                    likesPhotosContainer.hide()
                    return
                }
                try {
                    if (likesPhotosContainer.visibility != View.VISIBLE) likesPhotosContainer.show()
                    // Before the first layout pass the measured size is 0, so nothing is built
                    // until the size listener calls again.
                    if (likesPhotosContainer.lastMeasuredWidth > 0 && likesPhotosContainer.lastMeasuredHeight > 0) {
                        val gapSize = Tools.convertDipsIntoPx(act, 8)
                        val lipstickOnTeeth = commentAuthorPhotoSize + gapSize
                        // Slots are width / (photo size + 8 dp gap), capped at the number of
                        // likes. A width of 300 px with a 40 px photo and an 8 px gap gives 300 /
                        // 48 = 6 slots, so 10 likes get 6 avatars.
                        val photosCount = min(likesPhotosContainer.lastMeasuredWidth / lipstickOnTeeth, likes.size)
                        // Avatars are rebuilt only when the slot count changes; otherwise the
                        // existing views are rebound below.
                        if (photosCount != likesPhotosContainer.childCount) {
                            likesPhotosContainer.removeAllViews()
                            val inflater = LayoutInflater.from(act)
                            for (i in 0 until photosCount) {
                                val atr = inflater.inflate(R.layout.avatar, likesPhotosContainer, false) as AvatarLayout
                                // Liker avatars carry the user id in the plain view tag. The "+n"
                                // avatar has a null tag, so tapping it opens the full likes list.
                                atr.setOnClickListener { view ->
                                    val userId = view.tag as? String
                                    if (!userId.isNullOrBlank()) openProfile(userId) else openLikesList()
                                }
                                val params = LinearLayout.LayoutParams(commentAuthorPhotoSize, commentAuthorPhotoSize)
                                params.setMargins(0, 0, gapSize, 0)
                                params.marginEnd = gapSize
                                atr.layoutParams = params
                                likesPhotosContainer.addView(atr)
                            }
                        }
                        // With 6 slots and 10 likes, extras is 4. The last slot then shows "+5",
                        // because likes 6 to 10 are not pictured.
                        val extras = likes.size - photosCount
                        for (atrIndex in 0 until likesPhotosContainer.childCount) {
                            val atr = likesPhotosContainer.getChildAt(atrIndex) as? AvatarLayout
                            if (atr == null) {
                                Timber.e("Avatar at index %d was null", atrIndex)
                            } else if (extras > 0 && atrIndex == likesPhotosContainer.childCount - 1) {
                                atr.setAvatar("+" + (extras + 1), 16)
                                atr.tag = null
                            } else {
                                // Slot i shows likes[i]; the child count equals photosCount, which
                                // never exceeds likes.size, so the index stays in range.
                                val like = likes[atrIndex]
                                atr.tag = like.userId
                                val profile = socialProfiles[like.userId]?.profile
                                if (profile != null) {
                                    Timber.v("Loading photo url: %s", profile.pictureUrl)
                                    atr.setAvatar(profile.pictureUrl, profile.givenName, profile.familyName, commentAuthorTextSize, brandingColor, false)
                                } else {
                                    atr.setAvatar(null, null, null, commentAuthorTextSize, brandingColor, false)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    Timber.e(e, "Exception caught while attempting to display liker photos")
                }
            }
        }
    }

    /**
     * Passes liker ids in the same order as the strip, with the current user first if they liked.
     */
    private fun openLikesList() {
        activity?.also { act ->
            if (likes.isEmpty()) return
            val userIds = ArrayList<String>()
            for (like in likes) userIds.add(like.userId)
            val intent = Intent(act, SocialLikesActivity::class.java)
            intent.putStringArrayListExtra("UserID", userIds)
            startActivity(intent)
        }
    }

    /**
     * On phones, opens a profile activity with the user and event ids; on tablets, swaps a profile
     * fragment into detailFragmentStub with only the user id.
     */
    private fun openProfile(authorId: String) {
        activity?.also { act ->
            EFApp.instance.selectedEvent?.also { event ->
                if (!EFApp.instance.isTabletMode) {
                    val intent = Intent(act, SocialProfileActivity::class.java)
                    intent.putExtra("UserID", authorId)
                    intent.putExtra("EventID", event.id)
                    intent.putExtra("ContextEventID", event.id)
                    startActivity(intent)
                } else {
                    val fragment = SocialProfileFragment()
                    val b = Bundle()
                    b.putString("UserID", authorId)
                    fragment.arguments = b
                    val fm = fragmentManager
                    val ft = fm?.beginTransaction()
                    ft?.replace(R.id.detailFragmentStub, fragment, "SocialProfileFragment")?.commit()
                }
            }
        }
    }

    /**
     * The id is tried as a session, then an exhibitor, then a speaker. The first table holding it
     * decides which detail screen opens, and an id found in none is logged and ignored.
     */
    private fun openEventItem(itemId: Long) {
        activity?.also { act ->
            val daoSession = EFApp.instance.daoSession
            val session: Session? = daoSession.sessionDao.load(itemId)
            val exhibitor: Exhibitor? = if (session == null) daoSession.exhibitorDao.load(itemId) else null
            val speaker: Speaker? = if (session == null && exhibitor == null) daoSession.speakerDao.load(itemId) else null
            if (session == null && exhibitor == null && speaker == null) {
                Timber.e("Event item not found: %d", itemId)
                return
            }
            // Phones start the matching detail activity; tablets replace the detail pane with the
            // matching fragment, tagged with its class name.
            if (!EFApp.instance.isTabletMode) {
                val intent: Intent
                when {
                    session != null -> {
                        intent = Intent(act, SessionDetailActivity::class.java)
                        intent.putExtra("SessionID", itemId)
                    }
                    exhibitor != null -> {
                        intent = Intent(act, ExhibitorDetailActivity::class.java)
                        intent.putExtra("ExhibitorID", itemId)
                    }
                    speaker != null -> {
                        intent = Intent(act, SpeakerDetailActivity::class.java)
                        intent.putExtra("SpeakerID", itemId)
                    }
                    else -> return
                }
                startActivity(intent)
            } else {
                when {
                    session != null -> {
                        val fragment = SessionDetailFragment()
                        val b = Bundle()
                        b.putLong("SessionID", itemId)
                        fragment.arguments = b
                        val fm = fragmentManager
                        val ft = fm?.beginTransaction()
                        ft?.replace(R.id.detailFragmentStub, fragment, "SessionDetailFragment")?.commit()
                    }
                    exhibitor != null -> {
                        val fragment = ExhibitorDetailFragment()
                        val b = Bundle()
                        b.putLong("ExhibitorID", itemId)
                        fragment.arguments = b
                        val fm = fragmentManager
                        val ft = fm?.beginTransaction()
                        ft?.replace(R.id.detailFragmentStub, fragment, "ExhibitorDetailFragment")?.commit()
                    }
                    speaker != null -> {
                        val fragment = SpeakerDetailFragment()
                        val b = Bundle()
                        b.putLong("SpeakerID", itemId)
                        fragment.arguments = b
                        val fm = fragmentManager
                        val ft = fm?.beginTransaction()
                        ft?.replace(R.id.detailFragmentStub, fragment, "SpeakerDetailFragment")?.commit()
                    }
                }
            }
        }
    }

    private fun openPhoto(url: String) {
        activity?.also {
            val intent = Intent(it, PhotoViewerActivity::class.java)
            intent.putExtra("URL", url)
            startActivity(intent)
        }
    }

    /**
     * Checks participation again, even though the comment button routes here only for approved
     * users.
     */
    private fun openCommentActivity() {
        if (socialParticipation == null || socialParticipation?.isApproved != true) {
            displayApprovalPrompt()
            return
        }
        val intent = Intent(activity, TimelineCommentComposeActivity::class.java)
        intent.putExtra("PostID", postId)
        startActivity(intent)
    }

    private fun openAccountSalesPitch(messageType: String) {
        activity?.also {
            EFApp.instance.selectedEvent?.also { event ->
                val intent = Intent(it, AccountLoginChooserActivity::class.java)
                intent.putExtra("LoginMessage", messageType)
                intent.putExtra("EventID", event.id)
                startActivity(intent)
            }
        }
    }

    /**
     * The positive button only closes the dialog; the negative one, labelled for checking status,
     * calls checkApprovalStatus.
     */
    private fun displayApprovalPrompt() {
        fragmentManager?.also { fm ->
            val dialog = MultiButtonDialogFragment.newInstance()
            dialog.arguments = Bundle().apply {
                putInt("iconId", 0)
                putString("title", getString(R.string.DialogUnapprovedTitle))
                putString("message", getString(R.string.DialogUnapprovedMessageTimeline))
                putString("yesButtonText", getString(android.R.string.ok))
                putString("noButtonText", getString(R.string.DialogUnapprovedCheckStatus))
            }
            dialog.setListener(object : MultiButtonDialogFragmentListener {
                override fun onPositiveActionSelected() {
                }

                override fun onNegativeActionSelected() {
                    checkApprovalStatus()
                }

                override fun onNeutralActionSelected() {
                }
            })
            dialog.show(fm, "YesNoDialogFragment")
        }
    }

    /**
     * Shows a loading dialog, then runs the status check for the selected event on an IO
     * coroutine; with no activity or selected event, nothing happens.
     */
    private fun checkApprovalStatus() {
        activity?.also { act ->
            EFApp.instance.selectedEvent?.id?.also { eventId ->
                fragmentManager?.also { fm ->
                    val dialog = LoadingDialogFragment.newInstance(getString(R.string.DialogMessageCheckingApprovalStatus))
                    dialog.show(fm, "LoadingDialogFragment")
                }
                CoroutineScope(Dispatchers.IO).launch {
                    checkApprovalStatus(act, eventId)
                }
            }
        }
    }

    /**
     * Updates the local database as if the like had already succeeded, broadcasts the change, and
     * only then calls the API. Any exception during the local writes aborts before the broadcast
     * and the network call.
     */
    private fun likePost() {
        activity?.also { act ->
            if (post == null) return
            // Approval here comes from EFAccountManager for the event, not from the
            // socialParticipation field that chose the button's listener.
            EFApp.instance.selectedEvent?.also { event ->
                if (!EFAccountManager.isApprovedForSocialFeatures(event.id)) {
                    displayApprovalPrompt()
                    return
                }
                val session = EFApp.instance.daoSession
                try {
                    val snapshots = session.timelineSnapshotPostDao.queryBuilder()
                        .where(TimelineSnapshotPostDao.Properties.PostId.eq(postId))
                        .list()
                    // Snapshot ids are collected so one snapshot like row can be added per
                    // snapshot below.
                    val snapshotIds = HashSet<Long>()
                    for (s in snapshots) {
                        snapshotIds.add(s.snapshotId)
                        s.likedByUser = true
                        // A null count becomes 1 and any other count goes up by one, so 4 becomes
                        // 5.
                        s.likesCount = if (s.likesCount == null) 1 else s.likesCount!! + 1
                    }
                    session.timelineSnapshotPostDao.insertOrReplaceInTx(snapshots)
                    val updatedPost = session.timelinePostDao.queryBuilder()
                        .where(TimelinePostDao.Properties.Id.eq(postId))
                        .unique()
                    if (updatedPost != null) {
                        updatedPost.likedByUser = true
                        updatedPost.likesCount = if (updatedPost.likesCount == null) 1 else updatedPost.likesCount!! + 1
                        session.timelinePostDao.update(updatedPost)
                    } else {
                        Timber.e("Could not find saved TimelinePost in order to like it")
                    }
                    // Like rows are written only when the account and its user profile are found;
                    // the counts and flags above change either way.
                    val accountInfo = EFAccountManager.getAccountInfo(act)
                    if (accountInfo != null) {
                        val myProfile = session.userProfileDao.load(accountInfo.id)
                        if (myProfile != null) {
                            val newSnapshotLikes = ArrayList<TimelineSnapshotLike>()
                            for (sid in snapshotIds) newSnapshotLikes.add(TimelineSnapshotLike(null, sid, postId, myProfile.id))
                            session.timelineSnapshotLikeDao.insertOrReplaceInTx(newSnapshotLikes)
                            session.timelineLikeDao.insertOrReplace(TimelineLike(null, postId, myProfile.id))
                        }
                    }
                } catch (e: Exception) {
                    Timber.e(e, "Failed to like post")
                    return
                }
                // Uses the same action name the receiver registers for, with this event's id and a
                // success flag.
                EFApp.instance.sendUpdateBroadcast("RD_Palermo_Timeline", null, event.id, true)
                likePostApiTask()
            }
        }
    }

    /**
     * The coroutine scope is not tied to the fragment, so the request continues after the screen
     * is left.
     */
    private fun likePostApiTask() {
        activity?.also { act ->
            postId?.also { pid ->
                CoroutineScope(Dispatchers.IO).launch {
                    likePostAPI(act, pid)
                }
            }
        }
    }

    /**
     * Mirrors likePost: it clears the local flags, lowers the counts, deletes the user's like
     * rows, then broadcasts and calls the unlike API, stopping before the broadcast if a local
     * write throws.
     */
    private fun unlikePost() {
        activity?.also { act ->
            if (post == null) return
            EFApp.instance.selectedEvent?.also { event ->
                if (!EFAccountManager.isApprovedForSocialFeatures(event.id)) {
                    displayApprovalPrompt()
                    return
                }
                val session = EFApp.instance.daoSession
                try {
                    val snapshots = session.timelineSnapshotPostDao.queryBuilder()
                        .where(TimelineSnapshotPostDao.Properties.PostId.eq(postId))
                        .list()
                    for (s in snapshots) {
                        s.likedByUser = false
                        // Counts drop by one but never below zero; null and 0 both end at 0, and 5
                        // becomes 4.
                        if (s.likesCount != null && s.likesCount!! > 0) s.likesCount = s.likesCount!! - 1 else s.likesCount = 0
                    }
                    session.timelineSnapshotPostDao.insertOrReplaceInTx(snapshots)
                    val updatedPost = session.timelinePostDao.queryBuilder()
                        .where(TimelinePostDao.Properties.Id.eq(postId))
                        .unique()
                    if (updatedPost != null) {
                        updatedPost.likedByUser = false
                        if (updatedPost.likesCount != null && updatedPost.likesCount!! > 0) updatedPost.likesCount = updatedPost.likesCount!! - 1 else updatedPost.likesCount = 0
                        session.timelinePostDao.update(updatedPost)
                    } else {
                        Timber.e("Could not find saved TimelinePost in order to unlike it")
                    }
                    val accountInfo = EFAccountManager.getAccountInfo(act)
                    if (accountInfo != null) {
                        // Deletes the current user's like rows for this post from both the
                        // snapshot and the main like tables, running the delete in SQL without
                        // detaching matching entities from the session cache.
                        session.timelineSnapshotLikeDao.queryBuilder()
                            .where(TimelineSnapshotLikeDao.Properties.SnapshotPostId.eq(postId),
                                TimelineSnapshotLikeDao.Properties.UserId.eq(accountInfo.id))
                            .buildDelete().executeDeleteWithoutDetachingEntities()
                        session.timelineLikeDao.queryBuilder()
                            .where(TimelineLikeDao.Properties.TimelinePostId.eq(postId),
                                TimelineLikeDao.Properties.UserId.eq(accountInfo.id))
                            .buildDelete().executeDeleteWithoutDetachingEntities()
                    }
                } catch (e: Exception) {
                    Timber.e(e, "Failed to unlike post")
                    return
                }
                EFApp.instance.sendUpdateBroadcast("RD_Palermo_Timeline", null, event.id, true)
                unlikePostApiTask()
            }
        }
    }

    private fun unlikePostApiTask() {
        activity?.also { act ->
            postId?.also { pid ->
                CoroutineScope(Dispatchers.IO).launch {
                    unlikePostAPI(act, pid)
                }
            }
        }
    }

    /**
     * Opens the report screen with the item id, its type name ("TimelinePost" or
     * "TimelineComment"), the author id and the author's display name.
     */
    private fun reportContent(itemId: String, contentType: String, authorId: String, authorName: String) {
        activity?.also { act ->
            val intent = Intent(act, ReportContentActivity::class.java)
            intent.putExtra("id", itemId)
            intent.putExtra("ContentType", contentType)
            intent.putExtra("UserID", authorId)
            intent.putExtra("Name", authorName)
            startActivity(intent)
        }
    }
}
