/*
 * Shows a social timeline of posts, comments and likes for the selected event, or for one event
 * item when an EventItemID argument is given. Rows are drawn from a local snapshot, a set of
 * copied post, comment and like rows stored under one snapshot id, which loadSnapshot turns into
 * DTOs for the inner ArrayAdapter. fetchTimelinePosts calls the API on an IO coroutine, saves the
 * event's cursor fields, then on the main thread rebuilds the snapshot, appends older posts, or
 * marks it outdated so a slide-in button offers newer activity. A handler polls every minute
 * between onResume and onPause, and like, unlike and compose actions change snapshot and local
 * rows before the list is redrawn.
 */
package com.telrerix.eventsential.fragment.events

import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.makeInvisible
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showIfNot
import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.account.AccountLoginChooserActivity
import com.telrerix.eventsential.activity.events.ExhibitorDetailActivity
import com.telrerix.eventsential.activity.events.ReportContentActivity
import com.telrerix.eventsential.activity.events.SessionDetailActivity
import com.telrerix.eventsential.activity.events.SocialProfileActivity
import com.telrerix.eventsential.activity.events.SpeakerDetailActivity
import com.telrerix.eventsential.activity.events.TimelineCommentComposeActivity
import com.telrerix.eventsential.activity.events.TimelinePostComposeActivity
import com.telrerix.eventsential.activity.events.TimelinePostDetailActivity
import com.telrerix.eventsential.activity.shared.PhotoViewerActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.ef.SocialService
import com.telrerix.eventsential.api.ef.parser.dto.TimelinePostDto
import com.telrerix.eventsential.api.ef.parser.dto.TimelineSnapshotPostDto
import com.telrerix.eventsential.dialog.LoadingDialogFragment
import com.telrerix.eventsential.dialog.MultiButtonDialogFragment
import com.telrerix.eventsential.dialog.MultiButtonDialogFragmentListener
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.fragment.shared.SocialProfileFragment
import com.telrerix.eventsential.greendao.Event
import com.telrerix.eventsential.greendao.TimelineLike
import com.telrerix.eventsential.greendao.TimelinePost
import com.telrerix.eventsential.greendao.TimelineSnapshot
import com.telrerix.eventsential.greendao.TimelineSnapshotLike
import com.telrerix.eventsential.greendao.TimelineSnapshotPost
import com.telrerix.eventsential.greendao.dao.TimelineCommentDao
import com.telrerix.eventsential.greendao.dao.TimelineLikeDao
import com.telrerix.eventsential.greendao.dao.TimelinePostDao
import com.telrerix.eventsential.greendao.dao.TimelineSnapshotCommentDao
import com.telrerix.eventsential.greendao.dao.TimelineSnapshotDao
import com.telrerix.eventsential.greendao.dao.TimelineSnapshotLikeDao
import com.telrerix.eventsential.greendao.dao.TimelineSnapshotPostDao
import com.telrerix.eventsential.model.EventUserProfile
import com.telrerix.eventsential.ui.other.AvatarLayout
import com.telrerix.eventsential.util.Analytics
import com.telrerix.eventsential.util.EventTerminologyHelper
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Extensions.withMaxSize
import com.telrerix.eventsential.util.PicassoHttp
import com.telrerix.eventsential.util.Tools
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.greendao.DaoException
import org.greenrobot.greendao.query.Query
import timber.log.Timber
import java.util.ArrayList
import java.util.Date
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds the list contents, paging flags, polling timer and snapshot access for one timeline. Every
 * snapshot query is scoped by the selected event's id and by timelineEventItemId, so an event-wide
 * instance and an item instance keep separate snapshots in the same tables.
 */
class TimelineFragment : BaseFragment() {

    //this is the list inside the adapter, so changing this list DOES affect the adapter
    val listItems = ArrayList<TimelineSnapshotPostDto>()

    //this is the set of profiles used to populate user names in posts and comments
    private val socialProfiles = ConcurrentHashMap<String, EventUserProfile>()

    /**
     * Read from EFAccountManager on each onResume; getView and the compose button use it to choose
     * between the login chooser and the real like, comment and report actions.
     */
    private var isLoggedIn: Boolean = false

    /**
     * Assigned only in onResume, and only when logged in with account info present; in every other
     * case it keeps whatever value it held before.
     */
    private var myUserId: String? = null

    /**
     * Controls both the footer row that loadSnapshot appends and the scroll trigger that requests
     * older posts. It turns off when a page comes back shorter than pageSize or empty, and back on
     * when a snapshot is rebuilt or when every stored post is hidden.
     */
    internal var showLoadMoreIndicator: Boolean = true

    /**
     * Default page size. onActivityCreated replaces it with the event's socialTimelinePageSize
     * when that is set; fetchTimelinePosts writes a new value to the event, not to this field. It
     * also sets how many new posts insertNewActivity will merge and the three-page pruning limit.
     */
    internal var pageSize = 40
    /**
     * Latch for the scroll listener: set when the last row comes into view so that a single
     * LOAD_MORE goes out, cleared once the list scrolls back up from the bottom, and reset
     * whenever a snapshot is built.
     */
    private var hasLoadedMore = false
    /**
     * Next-page link from the last LOAD_MORE response, sent back with the following request; reset
     * to null by createAndLoadSnapshot so paging restarts from the snapshot's oldest timestamp.
     */
    var loadMoreNextPageUrl:String? = null
    /**
     * Lets createAndLoadSnapshot start at most one automatic full refresh for an empty list per
     * fragment instance; later empty results are shown as the empty state instead of fetching
     * again.
     */
    private var hasAutoRefreshedEmptyList = false

    /**
     * Taken from the EventItemID argument in onCreate. A value above 0 selects a single event
     * item's timeline; 0 or null selects the event-wide one. Bundle.getLong returns 0 when the key
     * is absent, so a missing argument means event-wide.
     */
    private var timelineEventItemId:Long? = 0

    //Views and adapters
    internal lateinit var refresh: SwipeRefreshLayout
    /**
     * Bound in onCreateView; its scroll listener drives paging and its item clicks open post
     * details.
     */
    private lateinit var listView: ListView
    /**
     * The three empty-state views are shown together when loadSnapshot ends with no rows at all
     * and hidden together otherwise.
     */
    private lateinit var noItemsIcon: ImageView
    private lateinit var noItemsText: TextView
    private lateinit var noItemsSubtext: TextView
    /**
     * Compose button; onResume points it at the composer or at the login chooser depending on
     * login state and tints it with the branding color.
     */
    private lateinit var compose: FloatingActionButton

    /**
     * Created on the first loadSnapshot that reaches the adapter step and reused afterwards,
     * because it wraps listItems directly; it is null before then, so like and unlike use safe
     * calls on it.
     */
    internal var adapter: TimelineAdapter? = null

    /**
     * Used to size photo URLs in getView; 720 is only the value used until onResume reads the real
     * screen width.
     */
    private var screenWidth: Int = 720

    //new activity auto-update and notification button
    private val newActivityCheckInterval = 60000L //1000 * 60
    /**
     * Built in onActivityCreated. Each run requests data and then re-posts itself, so it repeats
     * every newActivityCheckInterval of 60 000 ms, one minute, until onPause removes it.
     */
    private var newActivityRunnable: Runnable? = null
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * the polling runnable runs there.
     */
    private val newActivityHandler = Handler()
    /**
     * Container that slides in from above the list when the snapshot is outdated; tapping it
     * merges the newer activity through insertNewActivity.
     */
    private lateinit var newActivityButtonContainer: FrameLayout
    private lateinit var newActivityButton: TextView
    /**
     * Tracks whether the button is shown or sliding in, so repeated show or hide calls return
     * early instead of restarting the animation.
     */
    private var newActivityButtonShowing = false

    //sizes (dynamically pulled from dimensions file)
    private var postAuthorTextSize = 0
    /**
     * Pixel sizes for the initials drawn in post and comment avatars, read from dimension
     * resources in onActivityCreated and again on each onResume.
     */
    private var commentAuthorTextSize = 0

    //Snapshot query
    private var qryGetSnapshot: Query<TimelineSnapshot>? = null
    /**
     * Returns the single snapshot for this timeline, or null. The query is built on the first call
     * using the event id and item filter current at that moment, then reused; forCurrentThread
     * hands out a query instance for the calling thread.
     */
    private fun getCurrentSnapshot(): TimelineSnapshot? {
        // With no selected event there is nothing to scope the query to, so null is returned
        // without building it.
        val event = EFApp.instance.selectedEvent ?: return null
        if (qryGetSnapshot == null) {
            val qb = EFApp.instance.daoSession.timelineSnapshotDao.queryBuilder().where(
                    TimelineSnapshotDao.Properties.EventId.eq(event.id)
            )
            // Item timeline: only the snapshot tagged with this exact item id matches.
            if (timelineEventItemId?: 0 > 0) {
                qb.where(
                    TimelineSnapshotDao.Properties.EventItemId.isNotNull,
                    TimelineSnapshotDao.Properties.EventItemId.eq(timelineEventItemId)
                )
            } else {
                // Event-wide timeline: snapshots whose item id is null or 0, the same scope
                // deleteExistingSnapshots removes.
                qb.whereOr(
                    TimelineSnapshotDao.Properties.EventItemId.isNull,
                    TimelineSnapshotDao.Properties.EventItemId.eq(0L)
                )
            }
            qryGetSnapshot = qb.build()
        }

        try {
            // unique() gives null when no row matches and throws DaoException when more than one
            // does; either null path ends in a null return.
            return qryGetSnapshot?.forCurrentThread()?.unique() ?: return null
        } catch (ex: DaoException) {
            // Two or more snapshots for the same scope break the one-snapshot rule, so all of them
            // are deleted and null is returned; callers respond to null by rebuilding through
            // createAndLoadSnapshot.
            Timber.e(ex, "Timeline snapshot was not unique! Deleting all snapshots for this timeline.")
            deleteExistingSnapshots()
        } catch (ex:Exception) {
            // Any other failure is logged and reported as no snapshot, which callers handle the
            // same way as a missing one.
            Timber.e(ex, "Failed to load snapshot")
        }

        return null
    }

    //Drawables
    private var likeButtonOff: Drawable? = null
    /**
     * Separate instance of the like icon, so the white filter applied in onResume does not also
     * tint likeButtonOff.
     */
    private var likeButtonOn: Drawable? = null
    private var commentButtonOff: Drawable? = null
    /**
     * Background drawables for the like and comment buttons in their off and on states, all tinted
     * with the branding color in onResume.
     */
    private var actionBackgroundOff: Drawable? = null
    private var actionBackgroundOn: Drawable? = null

    //Receiver
    private lateinit var receiver: TimelineUpdateReceiver

    /**
     * Reads the item id before any view exists, so every later query uses the right scope; the
     * receiver is created once here and registered on each resume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = this.arguments
        if (args != null) {
            timelineEventItemId = args.getLong("EventItemID")
        }

        this.setHasOptionsMenu(false)
        receiver = TimelineUpdateReceiver()
    }

    /**
     * Inflates the layout, binds the views and installs the list click, scroll and pull-to-refresh
     * listeners; no data is loaded here, that happens in onResume.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_timeline, container, false)

        listView = rootView.findViewById(R.id.listView)

        noItemsIcon = rootView.findViewById(R.id.noItemsIcon)
        noItemsText = rootView.findViewById(R.id.noItemsText)
        noItemsSubtext = rootView.findViewById(R.id.noItemsSubtext)
        refresh = rootView.findViewById(R.id.refresh)
        compose = rootView.findViewById(R.id.fabCompose)
        newActivityButtonContainer = rootView.findViewById(R.id.newActivityButtonContainer)
        newActivityButton = rootView.findViewById(R.id.newActivityButton)

        // Rows carry their post id in the R.id.postId tag set by getView; blank ids and the two
        // sentinel ids are ignored so only real posts open a detail screen.
        listView.setOnItemClickListener { _, view, _, _ ->
            val id = view.getTag(R.id.postId) as? String
            if (id?.isNotBlank() == true && id != "__ID_LOAD_MORE" && id != "__ID_OLD_CONTENT") {
                openPost(id)
            }
        }

        listView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                //not needed at this time
            }

            // Paging trigger. Example: firstVisibleItem 30 plus visibleItemCount 11 equals
            // totalItemCount 41, meaning the last row, the footer, is on screen, so one LOAD_MORE
            // starts; the latch blocks repeats until the bottom scrolls out of view.
            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // visibleItemCount is 0 before layout, and for an empty list 0 + 0 == 0 would
                // otherwise fire a request.
                if (showLoadMoreIndicator && visibleItemCount != 0) {
                    if (firstVisibleItem + visibleItemCount == totalItemCount) {
                        if (!hasLoadedMore) {
                            hasLoadedMore = true
                            updateTimelineFromAPI(LoadType.LOAD_MORE)
                        }
                    } else if (hasLoadedMore && firstVisibleItem + visibleItemCount < totalItemCount){
                        hasLoadedMore = false
                    }
                }
            }
        })

        // Pull-to-refresh always asks the API for a full rebuild; the spinner is turned off in
        // loadSnapshot once the rebuilt snapshot is shown.
        refresh.setOnRefreshListener {
            refresh.isRefreshing = true
            updateTimelineFromAPI(LoadType.FULL_REFRESH)
        }

        return rootView
    }

    /**
     * Prepares the drawables, initials sizes, the polling runnable and the event's page size once
     * a host activity exists.
     */
    @Suppress("DEPRECATION")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Without a host activity nothing is prepared: the drawables stay null and the runnable
        // stays unset, so onResume later skips polling.
        val activity = this.activity ?: return

        likeButtonOff = AppCompatResources.getDrawable(activity, R.drawable.timeline_like)
        // constantState.newDrawable().mutate() yields an instance with its own state, so
        // likeButtonOn can carry a different color filter from likeButtonOff though both come from
        // R.drawable.timeline_like.
        likeButtonOn = likeButtonOff?.constantState?.newDrawable()?.mutate()
        actionBackgroundOff = AppCompatResources.getDrawable(activity, R.drawable.timeline_action_background_off)
        actionBackgroundOn = AppCompatResources.getDrawable(activity, R.drawable.timeline_action_background_on)
        commentButtonOff = AppCompatResources.getDrawable(activity, R.drawable.timeline_comment)

        postAuthorTextSize = resources.getDimension(R.dimen.timeline_post_author_initials_text_size).toInt()
        commentAuthorTextSize = resources.getDimension(R.dimen.timeline_post_comment_initials_text_size).toInt()

        // Each run picks FULL_REFRESH while the list is empty and NEW_ACTIVITY otherwise, so a
        // blank timeline keeps retrying a full load while a populated one only checks for newer
        // posts.
        newActivityRunnable = object : Runnable {
            override fun run() {
                if (listItems.isEmpty()) {
                    updateTimelineFromAPI(LoadType.FULL_REFRESH)
                } else {
                    updateTimelineFromAPI(LoadType.NEW_ACTIVITY)
                }
                // Re-posting from inside run keeps a fixed one-minute gap after each run; onPause
                // removes the pending post.
                newActivityHandler.postDelayed(this, newActivityCheckInterval)
            }
        }

        // Without a selected event the default page size of 40 stays in place.
        val event = EFApp.instance.selectedEvent ?: return
        if (event.socialTimelinePageSize != null) {
            // The stored page size on the event overrides the default; fetchTimelinePosts may
            // change the stored value, which is read here the next time the activity is created.
            pageSize = event.socialTimelinePageSize.toInt()
        }
    }

    /**
     * Logs a timeline view for analytics each time the fragment starts while an event is selected.
     */
    override fun onStart() {
        super.onStart()

        val event = EFApp.instance.selectedEvent
        if (event != null) {
            Analytics.logView_timeline(event)
        }
    }

    /**
     * Registers for update broadcasts, refreshes login state and sizes, re-tints the drawables,
     * wires the compose button, shows or builds the snapshot, and starts polling. Returning early
     * without an activity skips all of this, including receiver registration.
     */
    override fun onResume() {
        super.onResume()
        val activity = this.activity ?: return

        // Same action string that likePost and unlikePost pass to sendUpdateBroadcast, so those
        // updates reach this receiver while the fragment is resumed.
        val filter = IntentFilter("RD_Palermo_Timeline")
        // Paired with unregisterReceiver in onPause; the registration flags come from
        // Tools.generateReceiverFlags.
        activity.registerReceiver(receiver, filter, Tools.generateReceiverFlags())

        isLoggedIn = EFAccountManager.isLoggedIn()
        if (isLoggedIn) {
            val acct = EFAccountManager.getAccountInfo(activity)
            if (acct != null) {
                myUserId = acct.id
            }
        }

        // Screen width and initials sizes are read again on every resume so a changed value is
        // picked up when the fragment comes back.
        screenWidth = Tools.getScreenWidth(activity)
        postAuthorTextSize = resources.getDimension(R.dimen.timeline_post_author_initials_text_size).toInt()
        commentAuthorTextSize = resources.getDimension(R.dimen.timeline_post_comment_initials_text_size).toInt()

        refresh.setColorSchemeColors(brandingColor)

        likeButtonOff?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
        // -0x1 is the ARGB int 0xFFFFFFFF, opaque white, so a liked post shows a white icon over
        // the tinted background.
        likeButtonOn?.setColorFilter(-0x1, PorterDuff.Mode.SRC_ATOP)
        commentButtonOff?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
        actionBackgroundOff?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
        actionBackgroundOn?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
        // The new-activity button's own background drawable is tinted directly; it is not one of
        // the drawable fields above.
        newActivityButton.background.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
        compose.backgroundTintList = ColorStateList.valueOf(brandingColor)

        // The listener is replaced on each resume, so a login or logout made on another screen
        // changes the compose behavior when the user returns.
        if (isLoggedIn) {
            compose.setOnClickListener {
                val act = this.activity ?: return@setOnClickListener
                val event = EFApp.instance.selectedEvent ?: return@setOnClickListener
                // Logged-in users who are not approved for social features get the approval dialog
                // instead of the composer.
                if (!EFAccountManager.isApprovedForSocialFeatures(event.id)) {
                    displayApprovalPrompt()
                } else {
                    val intent = Intent(act, TimelinePostComposeActivity::class.java)
                    // Only item timelines pass EventItemID to the composer; the event-wide
                    // timeline omits the extra.
                    if (timelineEventItemId?: 0 > 0) intent.putExtra("EventItemID", timelineEventItemId)
                    // Started on the host activity with request code 1008; onActivityResult in
                    // this class handles 1008 by inserting the returned post id.
                    act.startActivityForResult(intent, 1008)
                }
            }
        } else {
            // Logged-out users go to the login chooser with a message key naming the action that
            // needed an account.
            compose.setOnClickListener { openAccountSalesPitch("TimelinePost") }
        }

        // An existing snapshot is shown as it is; otherwise one is built from the local post
        // tables, which can itself start a full refresh.
        val snapshot = getCurrentSnapshot()
        if (snapshot != null) {
            loadSnapshot(snapshot)
        } else {
            createAndLoadSnapshot(false)
        }

        // post rather than postDelayed runs the first check immediately; the runnable then
        // reschedules itself every minute.
        if (newActivityRunnable != null) {
            newActivityHandler.post(newActivityRunnable!!)
        }
    }

    /**
     * Undoes the receiver registration and the polling started in onResume before the fragment
     * pauses.
     */
    override fun onPause() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example when onResume returned before registering; the catch keeps
        // onPause from failing in that case.
        try {
            activity?.unregisterReceiver(receiver)
        } catch (ex:Exception) {
            Timber.e(ex, "Exception caught while attempting to unregister receiver")
        }

        if (newActivityRunnable != null) {
            newActivityHandler.removeCallbacks(newActivityRunnable!!)
        }

        super.onPause()
    }

    /**
     * Merges posts newer than the snapshot into it without a rebuild when possible. It falls back
     * to a rebuild when the snapshot or event cursor is missing, when a discontinuity reaches the
     * snapshot's newest time, or when more than pageSize new posts exist; otherwise it copies the
     * new posts with their comments and likes, prunes to three pages, moves the timestamps and
     * reloads at the top.
     */
    private fun insertNewActivity() {
        val snapshot = getCurrentSnapshot()
        if (snapshot == null) {
            Timber.e("Unable to load snapshot in order to insert new activity: creating new snapshot.")
            createAndLoadSnapshot(false)
            return
        }

        val event = EFApp.instance.selectedEvent ?: return
        // A null cursor means no successful event-wide fetch has been saved yet, so there is
        // nothing to compare the snapshot against.
        if (event.socialTimelineCursor == null) {
            Timber.e("Unable to load event cursor. creating new snapshot.")
            createAndLoadSnapshot(false)
            return
        }

        val daoSession = EFApp.instance.daoSession
        val postDao = daoSession.timelinePostDao
        val commentDao = daoSession.timelineCommentDao
        val likeDao = daoSession.timelineLikeDao
        val snapshotPostDao = daoSession.timelineSnapshotPostDao
        val snapshotCommentDao = daoSession.timelineSnapshotCommentDao
        val snapshotLikeDao = daoSession.timelineSnapshotLikeDao
        val snapshotDao = daoSession.timelineSnapshotDao

        // lastSocialTimelineDiscontinuity comes from the response's lowestContiguousPostTimestamp.
        // When it is at or after the snapshot's newest activity, the local rows cannot be assumed
        // to join up with the snapshot, so it is not extended. Example: discontinuity 1000 and
        // snapshot newest 900 leads to a rebuild.
        if (event.lastSocialTimelineDiscontinuity != null &&
                event.lastSocialTimelineDiscontinuity >= snapshot.mostRecentActivityTimestamp) {
            // The event-wide timeline rebuilds straight from local rows; an item timeline shows
            // the spinner and asks the API for a FULL_REFRESH, whose success rebuilds with
            // ignoreDiscontinuities true.
            if (timelineEventItemId?: 0 <= 0) {
                //event wide timeline
                createAndLoadSnapshot(false)
                return
            } else {
                //session-specific timeline
                refresh.isRefreshing = true
                updateTimelineFromAPI(LoadType.FULL_REFRESH)
                return
            }
        }

        //get all most recent activity
        val qb = postDao.queryBuilder().where(
            TimelinePostDao.Properties.EventId.eq(event.id),
            TimelinePostDao.Properties.IsRemoved.notEq(true),
            TimelinePostDao.Properties.Timestamp.gt(snapshot.mostRecentActivityTimestamp?: 0)
        )
        // Item timelines pick up only posts tagged with that item; the event-wide timeline takes
        // posts from every item.
        if (timelineEventItemId?: 0 > 0) {
            qb.where(
                TimelinePostDao.Properties.EventItemId.isNotNull,
                TimelinePostDao.Properties.EventItemId.eq(timelineEventItemId)
            )
        }
        // Newest first, so posts[0] is the newest timestamp, used below as the snapshot's new high
        // mark.
        qb.orderDesc(TimelinePostDao.Properties.Timestamp)

        //load all new posts based on what is new
        val posts = qb.list()

        // The poll flagged new activity but none exists locally, so the outdated flag is cleared,
        // which also retracts the button.
        if (posts.isEmpty()) {
            Timber.e("Expected new timeline activity, but couldn't find any.")
            setSnapshotOutdated(false)
            return
        }
        // Example: with pageSize 40, 41 or more new posts lead to a rebuild from the newest 40
        // instead of a merge.
        if (posts.size > pageSize) {
            createAndLoadSnapshot(false)
            return
        }

        //get inner content for those posts
        val postIds = HashSet<String>()
        for (post in posts) {
            postIds.add(post.id)
        }
        // Comments and likes are loaded only for the new posts; those of posts already in the
        // snapshot were copied when they were added.
        val comments = commentDao.queryBuilder().where(
                TimelineCommentDao.Properties.TimelinePostId.`in`(postIds)
        ).list()
        val likes = likeDao.queryBuilder().where(
                TimelineLikeDao.Properties.TimelinePostId.`in`(postIds)
        ).list()

        //convert everything to snapshots
        val snapshotPosts = Tools.convertTimelinePostsToSnapshot(snapshot.id, posts)
        val snapshotComments = Tools.convertTimelineCommentsToSnapshot(snapshot.id, comments)
        val snapshotLikes = Tools.convertTimelineLikesToSnapshot(snapshot.id, likes)

        //insert snapshots
        snapshotPostDao.insertOrReplaceInTx(snapshotPosts)
        // insertOrReplace overwrites rows whose key already exists instead of failing on them.
        snapshotCommentDao.insertOrReplaceInTx(snapshotComments)
        snapshotLikeDao.insertOrReplaceInTx(snapshotLikes)

        //when too many posts are loaded into this snapshot, it's time to prune.
        val allSnapshotPosts = snapshotPostDao.queryBuilder().where(
            TimelineSnapshotPostDao.Properties.SnapshotId.eq(snapshot.id)
        ).orderDesc(TimelineSnapshotPostDao.Properties.Timestamp).list()
        // Pruning keeps the newest pageSize * 3 posts. Example: pageSize 40 and 150 snapshot posts
        // keep indices 0 to 119 and delete the 30 at indices 120 to 149, together with their
        // comments and likes.
        if (allSnapshotPosts.size > (pageSize * 3)) {
            //only keep the first 3 pages, delete the rest
            val extraneousPosts = allSnapshotPosts.subList(pageSize * 3, allSnapshotPosts.size)

            // The ids are collected once so each of the three deletes below is a single IN query.
            val extraPostIds = HashSet<String>()
            for (post in extraneousPosts) {
                extraPostIds.add(post.postId)
            }

            //bulk delete every snapshot entry associated with those extraneous posts
            snapshotPostDao.queryBuilder().where(
                TimelineSnapshotPostDao.Properties.SnapshotId.eq(snapshot.id),
                TimelineSnapshotPostDao.Properties.PostId.`in`(extraPostIds)
            ).buildDelete().executeDeleteWithoutDetachingEntities()
            // Comments and likes are matched on SnapshotPostId against the post ids collected
            // above.
            snapshotCommentDao.queryBuilder().where(
                TimelineSnapshotCommentDao.Properties.SnapshotId.eq(snapshot.id),
                TimelineSnapshotCommentDao.Properties.SnapshotPostId.`in`(extraPostIds)
            ).buildDelete().executeDeleteWithoutDetachingEntities()
            snapshotLikeDao.queryBuilder().where(
                TimelineSnapshotLikeDao.Properties.SnapshotId.eq(snapshot.id),
                TimelineSnapshotLikeDao.Properties.SnapshotPostId.`in`(extraPostIds)
            ).buildDelete().executeDeleteWithoutDetachingEntities()
        }

        //adjust the snapshot's timestamps
        snapshot.oldContentMarkerTimestamp = snapshot.mostRecentActivityTimestamp
        // The line above must run first: it saves the old newest time as the old-content marker
        // before this line overwrites it with posts[0], the newest merged post. loadSnapshot draws
        // its divider at that marker.
        snapshot.mostRecentActivityTimestamp = posts[0].timestamp
        // Clearing isOutdated stops newActivityAvailable from reporting the merged activity again.
        snapshot.isOutdated = false
        snapshotDao.update(snapshot)

        //load this updated snapshot
        loadSnapshot(snapshot)
        // Jumps to the top, where the merged posts now sit.
        listView.setSelection(0)

        if (newActivityButtonShowing) {
            hideNewActivityButton()
        }
    }

    /**
     * Appends a page of older posts returned by a LOAD_MORE fetch. The DTOs supply only ids; the
     * posts, their comments and likes are read from the local tables, copied into the snapshot,
     * and the snapshot's oldest timestamp is moved so the next page starts below it.
     */
    fun insertOlderActivity(posts: Collection<TimelinePostDto>) {
        val event = EFApp.instance.selectedEvent ?: return
        val snapshot = getCurrentSnapshot()

        if (snapshot == null) {
            Timber.e("Unable to load snapshot in order to append earlier activity: creating new snapshot.")
            createAndLoadSnapshot(false)
            return
        }

        // A page shorter than pageSize is taken as the end of the timeline. Example: pageSize 40
        // and 12 posts returned hides the footer and stops scroll-triggered paging.
        if (posts.size < pageSize) {
            showLoadMoreIndicator = false
        }

        val postIds = HashSet<String>()

        //find ids
        for (post in posts) {
            // DTOs without an inner post are skipped and contribute no id.
            if (post.post != null) {
                postIds.add(post.post!!.id)
            }
        }

        //pull daos
        val daoSession = EFApp.instance.daoSession
        val postDao = daoSession.timelinePostDao
        val commentDao = daoSession.timelineCommentDao
        val likeDao = daoSession.timelineLikeDao
        val snapshotPostDao = daoSession.timelineSnapshotPostDao
        val snapshotCommentDao = daoSession.timelineSnapshotCommentDao
        val snapshotLikeDao = daoSession.timelineSnapshotLikeDao
        val snapshotDao = daoSession.timelineSnapshotDao

        //query the data
        val qb = postDao.queryBuilder().where(
            TimelinePostDao.Properties.EventId.eq(event.id),
            TimelinePostDao.Properties.Id.`in`(postIds)
        ).orderDesc(TimelinePostDao.Properties.Timestamp).limit(pageSize)
        // Item timelines keep only posts tagged with this item, as in the other post queries.
        if (timelineEventItemId?: 0 > 0) {
            qb.where(
                TimelinePostDao.Properties.EventItemId.isNotNull,
                TimelinePostDao.Properties.EventItemId.eq(timelineEventItemId)
            )
        }
        val postResults = qb.list()

        //set the snapshot's earliest post
        if (postResults.isNotEmpty()) {
            // Results are newest first, so the last one holds the oldest timestamp;
            // updateTimelineFromAPI sends it as the cursor for the next LOAD_MORE.
            snapshot.oldestPostTimestamp = postResults[postResults.size - 1].timestamp
            snapshotDao.update(snapshot)
        }

        var foundPostsThatAreVisible = false
        // Looks for a single post that is neither from a muted user nor removed; if none exists,
        // this page adds no visible rows.
        for (post in postResults) {
            if (EFAccountManager.isMutedUserId(post.userId) ||
                    post.isRemoved == true) {
                continue
            }
            foundPostsThatAreVisible = true
            break
        }

        val resultIds = HashSet<String>()
        for (post in postResults) {
            resultIds.add(post.id)
        }

        //find the inner content
        val innerContent = commentDao.queryBuilder().where(
                TimelineCommentDao.Properties.TimelinePostId.`in`(resultIds)
        ).list()
        val likeContent = likeDao.queryBuilder().where(
                TimelineLikeDao.Properties.TimelinePostId.`in`(resultIds)
        ).list()

        //convert to snapshots
        val snapshotPosts = Tools.convertTimelinePostsToSnapshot(snapshot.id, postResults)
        val snapshotComments = Tools.convertTimelineCommentsToSnapshot(snapshot.id, innerContent)
        val snapshotLikes = Tools.convertTimelineLikesToSnapshot(snapshot.id, likeContent)

        //insert them
        snapshotPostDao.insertInTx(snapshotPosts)
        // Plain inserts here, unlike the insertOrReplace used when merging newer activity.
        snapshotCommentDao.insertInTx(snapshotComments)
        snapshotLikeDao.insertInTx(snapshotLikes)

        // An empty result ends paging; a page containing only hidden posts immediately requests
        // the next page, since it would add no visible rows. loadMoreNextPageUrl is already
        // updated at this point.
        if (postResults.isEmpty()) {
            Timber.e("Expected earlier timeline activity, but couldn't find any.")
            showLoadMoreIndicator = false
        } else if (postResults.isNotEmpty() && !foundPostsThatAreVisible) {
            Timber.d("Earlier timeline activity was received, but all of it is either from muted users or has been moderated.")
            updateTimelineFromAPI(LoadType.LOAD_MORE)
        }

        //retrieve the snapshot again
        loadSnapshot(getCurrentSnapshot())
    }

    /**
     * Adds a post just created in the composer to every snapshot that would show it: each
     * event-wide snapshot of the event and, when the post is tagged with an item, that item's
     * snapshot too. The list reloads only when the current snapshot is among them.
     */
    private fun insertNewlyComposedPost(newPostId: String) {
        val event = EFApp.instance.selectedEvent ?: return
        // A blank id is rejected with IllegalArgumentException, which the try block below does not
        // cover.
        if (newPostId.isBlank()) {
            throw IllegalArgumentException("NewPostId is required.")
        }

        val snapshot = getCurrentSnapshot()
        if (snapshot == null) {
            Timber.e("Unable to load snapshot in order to insert newly-composed post: creating new snapshot.")
            createAndLoadSnapshot(false)
            return
        }

        try {
            //pull daos
            val daoSession = EFApp.instance.daoSession

            //query the data
            val post = daoSession.timelinePostDao.queryBuilder().where(
                TimelinePostDao.Properties.Id.eq(newPostId)
            ).unique()

            // The post row has to be in the local table already; without it nothing is inserted.
            if (post == null) {
                Timber.e("Expected newly-composed post with ID $newPostId, but couldn't find it.")
                return
            }

            //get compatible snapshots
            val qb = daoSession.timelineSnapshotDao.queryBuilder().where(
                    TimelineSnapshotDao.Properties.EventId.eq(event.id)
            )
            // Example: a post with eventItemId 55 goes into the event-wide snapshots and the
            // snapshot for item 55; a post with no item goes only into event-wide ones.
            if (post.eventItemId?: 0 > 0) {
                qb.whereOr(
                    TimelineSnapshotDao.Properties.EventItemId.isNull,
                    TimelineSnapshotDao.Properties.EventItemId.eq(0L),
                    TimelineSnapshotDao.Properties.EventItemId.eq(post.eventItemId)
                )
            } else {
                qb.whereOr(
                    TimelineSnapshotDao.Properties.EventItemId.isNull,
                    TimelineSnapshotDao.Properties.EventItemId.eq(0L)
                )
            }

            val snapshots = qb.list()
            if (snapshots.isEmpty()) {
                Timber.w("Tried to insert newly-composed post but no applicable snapshots were found.")
                return
            }

            var insertedIntoCurrentSnapshot = false
            val snapshotPosts = ArrayList<TimelineSnapshotPost>()
            // One snapshot row per matching snapshot, each stored under that snapshot's id.
            for (snap in snapshots) {
                snapshotPosts.add(Tools.convertTimelinePostToSnapshot(snap.id, post))
                if (snap.id == snapshot.id) {
                    insertedIntoCurrentSnapshot = true
                }
            }

            daoSession.timelineSnapshotPostDao.insertInTx(snapshotPosts)

            if (insertedIntoCurrentSnapshot) {
                loadSnapshot(snapshot)
            }
        } catch (ex:Exception) {
            // Failures are logged without the exception, and the list is left as it was.
            Timber.e("Unable to load newly-composed post with ID $newPostId")
        }
    }

    /**
     * Replaces this timeline's snapshot with one built from the newest pageSize local posts and
     * their comments and likes, then shows it. With ignoreDiscontinuities false, posts at or
     * before the event's discontinuity time, or a first empty result, start a FULL_REFRESH and
     * return without creating a snapshot; the refresh calls back with true. Errors are logged and
     * shown as a toast.
     */
    fun createAndLoadSnapshot(ignoreDiscontinuities: Boolean) {
        val event = EFApp.instance.selectedEvent ?: return
        try {
            // Deleting first means an early return below leaves this timeline without a snapshot
            // until the refresh completes; getCurrentSnapshot then returns null and LOAD_MORE
            // requests stop at their null check.
            deleteExistingSnapshots()

            val daoSession = EFApp.instance.daoSession
            val postDao = daoSession.timelinePostDao
            val commentDao = daoSession.timelineCommentDao
            val likeDao = daoSession.timelineLikeDao
            val snapshotPostDao = daoSession.timelineSnapshotPostDao
            val snapshotCommentDao = daoSession.timelineSnapshotCommentDao
            val snapshotLikeDao = daoSession.timelineSnapshotLikeDao

            var qb = postDao.queryBuilder().where(
                    TimelinePostDao.Properties.EventId.eq(event.id),
                    TimelinePostDao.Properties.IsRemoved.notEq(true)
            )

            if (timelineEventItemId?: 0 > 0) {
                qb.where(
                    TimelinePostDao.Properties.EventItemId.isNotNull,
                    TimelinePostDao.Properties.EventItemId.eq(timelineEventItemId)
                )
            }

            qb = qb
                .orderDesc(TimelinePostDao.Properties.Timestamp)
                .limit(pageSize)

            val posts = qb.list()

            // Example: discontinuity 5000 and posts at 9000, 7000 and 4000: the 4000 post is at or
            // before it, so a full refresh is requested; posts at 9000 and 7000 alone would pass.
            // A discontinuity of null or 0 skips the check.
            if (!ignoreDiscontinuities && event.lastSocialTimelineDiscontinuity != null && event.lastSocialTimelineDiscontinuity > 0) {
                val lastDiscontinuity = event.lastSocialTimelineDiscontinuity
                val discontinuousPosts = ArrayList<TimelinePost>()
                for (post in posts) {
                    if (post.timestamp <= lastDiscontinuity) {
                        discontinuousPosts.add(post)
                    }
                }
                if (discontinuousPosts.size > 0) {
                    //we've encountered a break in continuity and discarded past that
                    posts.removeAll(discontinuousPosts)
                    refresh.isRefreshing = true
                    updateTimelineFromAPI(LoadType.FULL_REFRESH)
                    return
                }
            }

            // Example: the first empty load starts one FULL_REFRESH; when it comes back with true
            // and the list is still empty, the flag is already set, so an empty snapshot is
            // created and the empty state is shown.
            if (posts.isEmpty() && !hasAutoRefreshedEmptyList) {
                hasAutoRefreshedEmptyList = true
                refresh.isRefreshing = true
                updateTimelineFromAPI(LoadType.FULL_REFRESH)
                return
            }

            // Posts are newest first, so index 0 gives the newest timestamp and the last index the
            // oldest; both are null for an empty timeline. The id is null so the DAO assigns one
            // on insert, and the rows copied below use snapshot.id.
            val snapshot = TimelineSnapshot(
                    null,
                    event.id,
                    timelineEventItemId,
                    if (posts.isEmpty()) null else posts[0].timestamp,
                    if (posts.isEmpty()) null else posts[posts.size - 1].timestamp,
                    null,
                    false
            )
            daoSession.timelineSnapshotDao.insert(snapshot)

            val postIds = HashSet<String>()
            for (post in posts) {
                postIds.add(post.id)
            }

            val comments = commentDao.queryBuilder().where(
                    TimelineCommentDao.Properties.TimelinePostId.`in`(postIds)
            ).list()
            val likes = likeDao.queryBuilder().where(
                    TimelineLikeDao.Properties.TimelinePostId.`in`(postIds)
            ).list()

            //convert each from the POJO into the snapshot version
            val snapshotPosts = Tools.convertTimelinePostsToSnapshot(snapshot.id, posts)
            val snapshotComments = Tools.convertTimelineCommentsToSnapshot(snapshot.id, comments)
            val snapshotLikes = Tools.convertTimelineLikesToSnapshot(snapshot.id, likes)

            //insert each one into the DB
            snapshotPostDao.insertInTx(snapshotPosts)
            snapshotCommentDao.insertInTx(snapshotComments)
            snapshotLikeDao.insertInTx(snapshotLikes)

            // A new snapshot restarts paging: footer on, latch cleared, no next-page link.
            showLoadMoreIndicator = true
            hasLoadedMore = false
            loadMoreNextPageUrl = null

            // The rebuilt snapshot already holds the newest posts, so the new-activity button is
            // retracted.
            if (newActivityButtonShowing) {
                hideNewActivityButton()
            }

            loadSnapshot(snapshot)
        } catch (ex:Exception) {
            Timber.e(ex, "Failed to create snapshot")
            activity?.toast(R.string.ErrorFailedToLoadTimeline)
        }
    }

    /**
     * Turns a snapshot into list rows: visible posts newest first, each with its two newest
     * visible comments, author profiles cached in socialProfiles, an optional old-content divider
     * and an optional load-more footer. It then creates or notifies the adapter, stops the refresh
     * spinner, shows the new-activity button if the snapshot is outdated and toggles the empty
     * state.
     */
    private fun loadSnapshot(snap: TimelineSnapshot?) {
        val act = activity ?: return
        val event = EFApp.instance.selectedEvent ?: return

        // A null snapshot is rebuilt, and createAndLoadSnapshot calls back into this method with
        // the new one.
        if (snap == null) {
            Timber.e("Cannot load snapshot: the provided snapshot was null.")
            createAndLoadSnapshot(false)
            return
        }

        try {
            val daoSession = EFApp.instance.daoSession
            // Profiles are refilled below from the ids found in this load, so getView sees only
            // the authors of the current rows.
            socialProfiles.clear()

            val snapshotPostDao = daoSession.timelineSnapshotPostDao
            val snapshotCommentDao = daoSession.timelineSnapshotCommentDao

            //count total posts
            var qb = snapshotPostDao.queryBuilder()
            qb.where(
                    TimelineSnapshotPostDao.Properties.SnapshotId.eq(snap.id)
            )
            qb.orderDesc(TimelineSnapshotPostDao.Properties.Timestamp)
            // Counts every post, including removed and muted ones, to tell an empty snapshot apart
            // from one whose posts are all hidden.
            val totalPosts = qb.list()

            //populate whole list
            qb = snapshotPostDao.queryBuilder()
            // Removed posts and posts by muted users are left out of the rows.
            qb.where(
                    TimelineSnapshotPostDao.Properties.SnapshotId.eq(snap.id),
                    TimelineSnapshotPostDao.Properties.IsRemoved.notEq(true),
                    TimelineSnapshotPostDao.Properties.UserId.notIn(EFAccountManager.getMutedUsersList())
            )
            qb.orderDesc(TimelineSnapshotPostDao.Properties.Timestamp)
            val posts = qb.list()

            //load all content
            val dtos = ArrayList<TimelineSnapshotPostDto>()
            val profileIds = HashSet<String>()
            for (post in posts) {
                val dto = TimelineSnapshotPostDto(snap.id, post)
                val commentQb = snapshotCommentDao.queryBuilder().where(
                        TimelineSnapshotCommentDao.Properties.SnapshotId.eq(snap.id),
                        TimelineSnapshotCommentDao.Properties.SnapshotPostId.eq(post.postId),
                        TimelineSnapshotCommentDao.Properties.IsRemoved.notEq(true),
                        TimelineSnapshotCommentDao.Properties.UserId.notIn(EFAccountManager.getMutedUsersList())
                )
                commentQb.orderDesc(TimelineSnapshotCommentDao.Properties.PostedOn)
                val comments = commentQb.list()
                // visibleComments keeps the full count for the comment total while only two
                // comments are attached. Example: 5 visible comments give visibleComments 5 and
                // the first two of the newest-first list.
                dto.visibleComments = comments.size
                if (comments.size <= 2) {
                    dto.comments = comments
                } else {
                    dto.comments = ArrayList(comments.subList(0, 2))
                }

                // Post and comment authors are gathered together so a single profile lookup covers
                // every name getView shows.
                profileIds.add(post.userId)
                if (dto.comments != null) {
                    for (comment in dto.comments!!) {
                        profileIds.add(comment.userId)
                    }
                }

                dtos.add(dto)
            }

            //load social profiles
            val profiles = Tools.locateEventUserProfilesList(EFApp.instance.daoSession, event.id, ArrayList(profileIds))
            // Keyed by profile id, which getView matches against post.userId and comment.userId.
            for (profile in profiles) {
                socialProfiles[profile.profile.id] = profile
            }

            // The adapter wraps listItems, so clearing and refilling it in place changes what the
            // adapter shows once it is notified.
            listItems.clear()
            listItems.addAll(dtos)

            // The divider goes before the first post at or before the marker. Example: rows timed
            // 500, 400, 300, 200 and marker 300 give idx 2, and since 0 < 2 < 3 the divider lands
            // between 400 and 300. It is skipped when no row is newer (idx 0) or fewer than two
            // rows are at or after the marker.
            if (snap.oldContentMarkerTimestamp != null && snap.oldContentMarkerTimestamp!! > 0) {
                var idx = 0
                for (dto in listItems) {
                    if (dto.post == null) continue
                    if (dto.post?.timestamp != null &&
                            dto.post?.timestamp!! <= snap.oldContentMarkerTimestamp!!) {
                        break
                    }
                    idx++
                }
                if (idx > 0 && idx < listItems.size - 1) {
                    listItems.add(idx, TimelineSnapshotPostDto(null,
                        TimelineSnapshotPost(
                            null, null, "__ID_OLD_CONTENT", null, null, null, null, null, null,
                            null, null, null, null, null, null, null, null
                        )
                    ))
                }
            }

            //finally, add the footer to the list
            if (totalPosts.isEmpty()) {
                // An empty snapshot shows no footer; in the next branch a snapshot whose posts are
                // all hidden forces the footer on so scrolling can still fetch older pages; any
                // other case keeps the current flag.
                showLoadMoreIndicator = false
            } else if (posts.isEmpty()) {
                showLoadMoreIndicator = true
            }
            // The footer is a sentinel row whose postId is "__ID_LOAD_MORE"; getView draws a
            // progress bar for it, and its arrival on screen fires the scroll trigger.
            if (showLoadMoreIndicator) {
                listItems.add(TimelineSnapshotPostDto(null,
                    TimelineSnapshotPost(
                        null, null, "__ID_LOAD_MORE", null, null, null, null, null, null,
                        null, null, null, null, null, null, null, null
                    )
                ))
            }

            // The adapter is built once around listItems; later loads only notify it, and it is
            // re-attached if the list view holds a different adapter.
            if (adapter == null) {
                adapter = TimelineAdapter(act, R.layout.listitem_timeline_post, listItems)
                listView.adapter = adapter
            } else {
                adapter!!.notifyDataSetChanged()
                if (listView.adapter !== adapter) listView.adapter = adapter
            }

            refresh.isRefreshing = false

            // An outdated snapshot brings the new-activity button back after any reload.
            if (!newActivityButtonShowing && newActivityAvailable()) {
                showNewActivityButton()
            }

            //handle if list is empty
            if (listItems.isEmpty()) {
                // Item timelines use a message with the singular session term put in place of
                // "[session]"; the event-wide timeline uses a fixed message.
                if (timelineEventItemId?: 0 > 0) {
                    noItemsIcon.show()
                    noItemsText.showText(
                        getString(R.string.TimelineNoItemsSession).replace(
                            "[session]",
                            EventTerminologyHelper.getSessionName(act, EventTerminologyHelper.TerminologyStyle.SINGULAR)
                        )
                    )
                    noItemsSubtext.show()
                } else {
                    noItemsIcon.show()
                    noItemsText.showText(getString(R.string.TimelineNoItemsEvent))
                    noItemsSubtext.show()
                }
            } else {
                noItemsIcon.hide()
                noItemsText.hide()
                noItemsSubtext.hide()
            }
        } catch (ex:Exception) {
            Timber.e(ex, "Failed to load snapshot")
        }
    }

    /**
     * Removes every snapshot in this timeline's scope together with all of its post, comment and
     * like rows. Child rows are deleted first by snapshot id, then the snapshot rows themselves;
     * the scope matches the one getCurrentSnapshot uses.
     */
    private fun deleteExistingSnapshots() {
        val event = EFApp.instance.selectedEvent ?: return

        val daoSession = EFApp.instance.daoSession
        val qb = daoSession.timelineSnapshotDao.queryBuilder()
            .where(TimelineSnapshotDao.Properties.EventId.eq(event.id))
        if (timelineEventItemId?: 0 > 0) {
            qb.where(
                TimelineSnapshotDao.Properties.EventItemId.isNotNull,
                TimelineSnapshotDao.Properties.EventItemId.eq(timelineEventItemId)
            )
        } else {
            qb.whereOr(
                TimelineSnapshotDao.Properties.EventItemId.isNull,
                TimelineSnapshotDao.Properties.EventItemId.eq(0L)
            )
        }
        val toPrune = qb.list()

        val snapshotIds = HashSet<Long>()
        for (snap in toPrune) {
            snapshotIds.add(snap.id)
        }

        // executeDeleteWithoutDetachingEntities deletes in SQL without removing the matching
        // entities from the DAO's identity scope.
        daoSession.timelineSnapshotPostDao.queryBuilder().where(
                TimelineSnapshotPostDao.Properties.SnapshotId.`in`(snapshotIds)
        ).buildDelete().executeDeleteWithoutDetachingEntities()
        daoSession.timelineSnapshotCommentDao.queryBuilder().where(
                TimelineSnapshotCommentDao.Properties.SnapshotId.`in`(snapshotIds)
        ).buildDelete().executeDeleteWithoutDetachingEntities()
        daoSession.timelineSnapshotLikeDao.queryBuilder().where(
                TimelineSnapshotLikeDao.Properties.SnapshotId.`in`(snapshotIds)
        ).buildDelete().executeDeleteWithoutDetachingEntities()
        daoSession.timelineSnapshotDao.deleteInTx(toPrune)
    }

    /**
     * Saves the outdated flag on the current snapshot and brings the button in line: true shows it
     * when the flag reads back as set, false retracts it. With no snapshot, true shows nothing
     * because newActivityAvailable reads the same missing snapshot.
     */
    private fun setSnapshotOutdated(outdated: Boolean) {
        val snap = getCurrentSnapshot()
        if (snap != null) {
            snap.isOutdated = outdated
            EFApp.instance.daoSession.timelineSnapshotDao.update(snap)
        }
        if (outdated && newActivityAvailable()) {
            showNewActivityButton()
        } else if (!outdated && newActivityButtonShowing) {
            hideNewActivityButton()
        }
    }

    /**
     * True only when a current snapshot exists and its nullable isOutdated flag is true.
     */
    fun newActivityAvailable() : Boolean {
        val snapshot = getCurrentSnapshot()
        return (snapshot != null && snapshot.isOutdated != null && snapshot.isOutdated)
    }

    /**
     * Chooses fetch parameters by load type: FULL_REFRESH sends no cursor, LOAD_MORE sends the
     * snapshot's oldest post time and the saved next-page link, NEW_ACTIVITY sends the event
     * cursor. It returns quietly when detached or with no event.
     */
    private fun updateTimelineFromAPI(loadType: LoadType) {
        val act = activity ?: return
        val event = EFApp.instance.selectedEvent ?: return

        when (loadType) {
            LoadType.FULL_REFRESH -> {
                fetchTimelinePosts(act, event, timelineEventItemId, null, loadType, null)
            }
            LoadType.LOAD_MORE -> {
                // Paging needs the snapshot's oldest timestamp; without a snapshot the request is
                // dropped.
                val curSnap = getCurrentSnapshot()
                if (curSnap == null) {
                    Timber.e("Failed to load snapshot.")
                    return
                }
                fetchTimelinePosts(act, event, timelineEventItemId,
                        curSnap.oldestPostTimestamp, loadType, loadMoreNextPageUrl)
            }
            // New-activity checks pass a null item id, so item timelines also poll event-wide and
            // the response updates the event cursor.
            LoadType.NEW_ACTIVITY -> {
                //The snapshot is checking itself for new stuff
                fetchTimelinePosts(act, event, null,
                        event.socialTimelineCursor, loadType, null)
            }
        }
    }

    /**
     * Runs the API call in a coroutine scope that is not tied to the fragment's lifecycle. For
     * event-wide requests it stores the discontinuity, cursor and page size on the event and saves
     * it; then on the main thread it rebuilds, appends to, or marks the snapshot outdated.
     * Unsuccessful status codes and exceptions are only logged.
     */
    private fun fetchTimelinePosts(ctx: Context, event: Event, eventItemId: Long?, cursor: Long?, loadType: LoadType, nextUrl: String?) {
        CoroutineScope(Dispatchers.IO).launch {
            val eventId = event.id

            try {
                val rslt = SocialService.getEventTimelineActivity(ctx, eventId, eventItemId, cursor, pageSize, nextUrl)
                if (rslt.isSuccess) {
                    // Item-scoped requests leave the event's cursor fields as they were; only a
                    // null item id or an item id of 0 updates them.
                    if (eventItemId?: 0 > 0) {
                        //session timeline, save what we got, but don't update the cursor
                    } else {
                        event.lastSocialTimelineDiscontinuity = rslt.lowestContiguousPostTimestamp
                        event.socialTimelineCursor = rslt.newestPostTimestamp
                        // A page size that is null or 0 in the response keeps the one already
                        // stored.
                        if (rslt.pageSize != null && rslt.pageSize!! > 0) {
                            event.socialTimelinePageSize = rslt.pageSize!!.toInt()
                        }
                        EFApp.instance.daoSession.eventDao.save(event)
                    }

                    // All snapshot and view work from here on happens on the main thread.
                    withContext(Dispatchers.Main) {
                        when (loadType) {
                            LoadType.FULL_REFRESH -> {
                                // true skips the discontinuity check; with false, local posts at
                                // or before the freshly stored discontinuity would start another
                                // FULL_REFRESH.
                                createAndLoadSnapshot(true)
                            }
                            LoadType.LOAD_MORE -> {
                                // The next-page link is stored before insertOlderActivity, which
                                // can request the following page at once when the whole page is
                                // hidden.
                                loadMoreNextPageUrl = rslt.nextPage
                                insertOlderActivity(rslt.posts)
                            }
                            LoadType.NEW_ACTIVITY -> {
                                // The poll only flags new activity; it is merged when the user
                                // taps the button.
                                setSnapshotOutdated(true)
                            }
                        }
                    }
                } else {
                    Timber.e("Returned status code was ${rslt.returnedStatusCode}")
                }
            } catch (ex:Exception) {
                Timber.e(ex, "Failed to query the API for timeline posts")
            }
        }
    }

    /**
     * Phones open the post detail activity; tablets put a TimelinePostDetailFragment in the detail
     * pane, replacing whatever it held.
     */
    private fun openPost(postId: String) {
        val act = activity ?: return
        val event = EFApp.instance.selectedEvent ?: return

        if (!EFApp.instance.isTabletMode) {
            val intent = Intent(act, TimelinePostDetailActivity::class.java)
            intent.putExtra("PostID", postId)
            intent.putExtra("ContextEventID", event.id)
            startActivity(intent)
        } else {
            val frag = TimelinePostDetailFragment()
            val args = Bundle()
            args.putString("PostID", postId)
            frag.arguments = args

            // fragmentManager can be null while detached, in which case nothing is committed.
            val fragMan = fragmentManager
            fragMan
                    ?.beginTransaction()
                    ?.replace(R.id.detailFragmentStub, frag, "TimelinePostDetailFragment")
                    ?.commit()
        }
    }

    /**
     * On tablets an existing profile fragment in the detail pane is reused and reloaded for the
     * new user; otherwise a new one replaces the pane content.
     */
    private fun openProfile(userId: String) {
        val event = EFApp.instance.selectedEvent ?: return
        if (!EFApp.instance.isTabletMode) {
            val intent = Intent(this.activity, SocialProfileActivity::class.java)
            intent.putExtra("UserID", userId)
            intent.putExtra("EventID", event.id)
            intent.putExtra("ContextEventID", event.id)
            startActivity(intent)
        } else {
            val existing = fragmentManager?.findFragmentByTag("SocialProfileFragment")
            val fragment = existing as? SocialProfileFragment
            if (fragment != null) {
                fragment.setContent(null, userId, event.id)
                fragment.loadDetails()
            } else {
                val frag = SocialProfileFragment()
                val args = Bundle()
                args.putString("UserID", userId)
                frag.arguments = args

                fragmentManager
                    ?.beginTransaction()
                    ?.replace(R.id.detailFragmentStub, frag, "SocialProfileFragment")
                    ?.commit()
            }
        }
    }

    /**
     * Resolves the id by trying sessions, then exhibitors, then speakers, stopping at the first
     * match, and opens that detail screen or tablet fragment. Example: an id found as a session is
     * never looked up as an exhibitor or a speaker.
     */
    private fun openEventItem(eventItemId: Long) {
        this.activity ?: return

        val daoSession = EFApp.instance.daoSession
        val sess = daoSession.sessionDao.load(eventItemId)
        val exh = if (sess != null) null else daoSession.exhibitorDao.load(eventItemId)
        val spk = if (sess != null || exh != null) null else daoSession.speakerDao.load(eventItemId)

        // An id found in none of the three tables is logged and ignored.
        if (sess == null && exh == null && spk == null) {
            Timber.e("Event item not found: $eventItemId")
            return
        }

        if (!EFApp.instance.isTabletMode) {
            val intent:Intent
            if (sess != null) {
                intent = Intent(this.activity, SessionDetailActivity::class.java)
                intent.putExtra("SessionID", eventItemId)
            } else if (exh != null) {
                intent = Intent(this.activity, ExhibitorDetailActivity::class.java)
                intent.putExtra("ExhibitorID", eventItemId)
            } else if (spk != null) {
                intent = Intent(this.activity, SpeakerDetailActivity::class.java)
                intent.putExtra("SpeakerID", eventItemId)
            } else {
                return
            }
            startActivity(intent)
        } else {
            if (sess != null) {
                val frag = SessionDetailFragment()
                val args = Bundle()
                args.putLong("SessionID", eventItemId)
                frag.arguments = args

                fragmentManager
                    ?.beginTransaction()
                    ?.replace(R.id.detailFragmentStub, frag, "SessionDetailFragment")
                    ?.commit()
            } else if (exh != null) {
                val frag = ExhibitorDetailFragment()
                val args = Bundle()
                args.putLong("ExhibitorID", eventItemId)
                frag.arguments = args

                fragmentManager
                    ?.beginTransaction()
                    ?.replace(R.id.detailFragmentStub, frag, "ExhibitorDetailFragment")
                    ?.commit()
            } else if (spk != null) {
                val frag = SpeakerDetailFragment()
                val args = Bundle()
                args.putLong("SpeakerID", eventItemId)
                frag.arguments = args

                fragmentManager
                    ?.beginTransaction()
                    ?.replace(R.id.detailFragmentStub, frag, "SpeakerDetailFragment")
                    ?.commit()
            }
        }
    }

    /**
     * Opens the viewer with the full-size URL that getView stored on the photo.
     */
    private fun openPhoto(url: String) {
        val act = this.activity ?: return
        val intent = Intent(act, PhotoViewerActivity::class.java)
        intent.putExtra("URL", url)
        startActivity(intent)
    }

    /**
     * Comments require social approval; request code 1009 is not handled by onActivityResult in
     * this class.
     */
    private fun openCommentActivity(postId: String) {
        val act = this.activity ?: return
        val event = EFApp.instance.selectedEvent ?: return
        if (!EFAccountManager.isApprovedForSocialFeatures(event.id)) {
            displayApprovalPrompt()
            return
        }

        val intent = Intent(act, TimelineCommentComposeActivity::class.java)
        intent.putExtra("PostID", postId)
        startActivityForResult(intent, 1009)
    }

    /**
     * The messageType string is passed through as LoginMessage, naming the action that needed an
     * account.
     */
    private fun openAccountSalesPitch(messageType: String) {
        val act = activity ?: return
        val event = EFApp.instance.selectedEvent ?: return

        val intent = Intent(act, AccountLoginChooserActivity::class.java)
        intent.putExtra("LoginMessage", messageType)
        intent.putExtra("EventID", event.id)
        startActivity(intent)
    }

    /**
     * Shows a two-button dialog: OK only closes it, and the negative button re-checks approval
     * through checkApprovalStatus. The icon argument is passed as 0.
     */
    private fun displayApprovalPrompt() {
        val manager = fragmentManager ?: return
        val frag = MultiButtonDialogFragment.newInstance()

        val args = Bundle()
        args.putInt("iconId", 0)
        args.putString("title", getString(R.string.DialogUnapprovedTitle))
        args.putString("message", getString(R.string.DialogUnapprovedMessageTimeline))
        args.putString("yesButtonText", getString(android.R.string.ok))
        args.putString("noButtonText", getString(R.string.DialogUnapprovedCheckStatus))
        frag.arguments = args
        frag.setListener(object : MultiButtonDialogFragmentListener {
            override fun onPositiveActionSelected() {
                //no action needed
            }

            override fun onNeutralActionSelected() {
                //no action needed
            }

            override fun onNegativeActionSelected() {
                //Check status
                checkApprovalStatus()
            }
        })

        frag.show(manager, "YesNoDialogFragment")
    }

    /**
     * Shows a loading dialog, logs in again on an IO coroutine, then on the UI thread dismisses
     * the dialog and toasts when the account is still unapproved. A failed login or an approved
     * account produces no message.
     */
    private fun checkApprovalStatus() {
        val act = activity ?: return
        val event = EFApp.instance.selectedEvent ?: return

        val eventId = event.id ?: return

        val manager = fragmentManager
        if (manager != null) {
            val loadingDialog = LoadingDialogFragment
                    .newInstance(getString(R.string.DialogMessageCheckingApprovalStatus))
            loadingDialog.show(manager, "LoadingDialogFragment")
        }

        // The coroutine scope is not tied to the fragment, so the UI block runs only if an
        // activity is still attached when the login returns.
        CoroutineScope(Dispatchers.IO).launch {
            val loginStatus = EFAccountManager.loginToEF(act, eventId)
            activity?.runOnUiThread {
                // executePendingTransactions commits the dialog's pending show so
                // findFragmentByTag can find it even when the login returned quickly.
                fragmentManager?.executePendingTransactions()

                val copiedManager = fragmentManager
                if (copiedManager != null) {
                    val fragment = copiedManager
                            .findFragmentByTag("LoadingDialogFragment") as? LoadingDialogFragment
                    // dismissAllowingStateLoss avoids the exception a plain dismiss raises if
                    // state was saved while the login ran.
                    fragment?.dismissAllowingStateLoss()
                }

                // Only a successful login that still reports the account as unapproved produces
                // feedback.
                if (loginStatus.isSuccess) {
                    if (loginStatus.isUnapproved) {
                        act.toast(R.string.DialogUnapprovedMessageSimple)
                    }
                }
            }
        }
    }

    /**
     * Applies a like locally before the request: flags the row in listItems, raises likesCount on
     * every snapshot copy of the post and on the local post, adds like rows for the user, redraws,
     * broadcasts the update, then calls the API. A failure in the database steps returns before
     * the redraw and the request.
     */
    private fun likePost(postId: String) {
        val act = activity ?: return
        val event = EFApp.instance.selectedEvent ?: return

        if (!EFAccountManager.isApprovedForSocialFeatures(event.id)) {
            displayApprovalPrompt()
            return
        }

        val daoSession = EFApp.instance.daoSession

        //get the current snapshot
        val curSnap = getCurrentSnapshot()
        if (curSnap == null) {
            Timber.e("Failed to like post, unable to find snapshot")
            return
        }

        try {
            //update the list in memory
            for (dto in listItems) {
                // The first matching row in listItems is flagged so the redraw below shows the
                // liked icon.
                if (dto.post?.postId != postId) continue
                dto.post?.likedByUser = true
                break
            }

            //update the snapshots
            val qb = daoSession.timelineSnapshotPostDao.queryBuilder()
                .where(TimelineSnapshotPostDao.Properties.PostId.eq(postId))
            // Every snapshot holding a copy of the post is updated, not only the current one;
            // their ids are kept for the like rows below.
            val snapshotsToBeUpdated = qb.list()
            val idsOfSnapshotsToUpdate = HashSet<Long>()
            for (post in snapshotsToBeUpdated) {
                idsOfSnapshotsToUpdate.add(post.snapshotId)
                post.likedByUser = true
                // Example: a null likesCount becomes 1, and 4 becomes 5.
                if (post.likesCount == null) {
                    post.likesCount = 1
                } else {
                    post.likesCount = post.likesCount.inc()
                }
            }
            daoSession.timelineSnapshotPostDao.insertOrReplaceInTx(snapshotsToBeUpdated)

            //update the local (non-snapshot) version
            val post = daoSession.timelinePostDao.queryBuilder().where(
                    TimelinePostDao.Properties.Id.eq(postId)
            ).unique()
            if (post != null) {
                post.likedByUser = true
                if (post.likesCount == null) {
                    post.likesCount = 1
                } else {
                    post.likesCount = post.likesCount.inc()
                }
                daoSession.timelinePostDao.update(post)
            } else {
                Timber.e("Could not find saved TimelinePost in order to like it")
            }

            if (this.activity != null) {
                val acct = EFAccountManager.getAccountInfo(act)
                if (acct != null) {
                    // The like rows use the user's stored profile id; with no stored profile the
                    // flags and counts still change but no like rows are written.
                    val profile = daoSession.userProfileDao.load(acct.id)
                    if (profile != null) {
                        val snapshotLikes = ArrayList<TimelineSnapshotLike>()
                        for (snapshotId in idsOfSnapshotsToUpdate) {
                            // One like row per snapshot containing the post, plus one row in the
                            // base like table below.
                            snapshotLikes.add(TimelineSnapshotLike(
                                null,
                                snapshotId,
                                postId,
                                profile.id
                            ))
                        }
                        daoSession.timelineSnapshotLikeDao.insertOrReplaceInTx(snapshotLikes)
                        daoSession.timelineLikeDao.insertOrReplace(
                            TimelineLike(
                                null,
                                postId,
                                profile.id
                            )
                        )
                    }
                }
            }
        } catch (ex:Exception) {
            Timber.e(ex, "Failed to like post")
            return
        }

        adapter?.notifyDataSetChanged()
        // Broadcasts the timeline action with this event id, which TimelineUpdateReceiver
        // instances in resumed timelines receive.
        EFApp.instance.sendUpdateBroadcast("RD_Palermo_Timeline", null, event.id, true)

        // The request goes out after the local state is saved; its failures are not rolled back.
        likePostAPI(postId)
    }

    /**
     * Like and unlike requests are made after the local rows change; a failed request is only
     * logged.
     */
    internal fun likePostResult(response: NetworkResponse<String>) {
        if (!response.success) Timber.w("Failed to like post: ${response.statusMessage}")
    }

    /**
     * Logs the response's status message when an unlike request did not succeed.
     */
    internal fun unlikePostResult(response: NetworkResponse<String>) {
        if (!response.success) Timber.w("Failed to unlike post: ${response.statusMessage}")
    }

    /**
     * Fire-and-forget request on an IO coroutine; the local like stays even if the request throws.
     */
    private fun likePostAPI(postId: String) {
        val act = activity ?: return

        CoroutineScope(Dispatchers.IO).launch {
            try {
                SocialService.likePost(act, postId)
            } catch (ex:Exception) {
                //request failures are ignored
            }
        }
    }

    /**
     * Counterpart of likePost: clears the flag, lowers the counts without going below zero, and
     * deletes this user's like rows from every snapshot and from the base table before redrawing,
     * broadcasting and calling the API.
     */
    private fun unlikePost(postId: String) {
        val act = activity ?: return
        val event = EFApp.instance.selectedEvent ?: return

        if (!EFAccountManager.isApprovedForSocialFeatures(event.id)) {
            displayApprovalPrompt()
            return
        }

        val daoSession = EFApp.instance.daoSession

        //get the current snapshot
        val curSnap = getCurrentSnapshot()
        if (curSnap == null) {
            Timber.e("Failed to unlike post, unable to find snapshot")
            return
        }

        try {
            //Update the adapter's list live
            for (dto in listItems) {
                if (dto.post?.postId != postId) continue
                dto.post?.likedByUser = false
                break
            }

            //update the snapshots
            val qb = daoSession.timelineSnapshotPostDao.queryBuilder()
                .where(TimelineSnapshotPostDao.Properties.PostId.eq(postId))
            val snapshotsToBeUpdated = qb.list()
            for (post in snapshotsToBeUpdated) {
                post.likedByUser = false
                // Example: 3 becomes 2; 0 or null becomes 0.
                if (post.likesCount != null && post.likesCount > 0) {
                    post.likesCount = post.likesCount.dec()
                } else {
                    post.likesCount = 0
                }
            }
            daoSession.timelineSnapshotPostDao.insertOrReplaceInTx(snapshotsToBeUpdated)

            //update everything else
            val post = daoSession.timelinePostDao.queryBuilder().where(
                TimelinePostDao.Properties.Id.eq(postId)
            ).unique()
            if (post != null) {
                post.likedByUser = false
                if (post.likesCount != null && post.likesCount > 0) {
                    post.likesCount = post.likesCount.dec()
                } else {
                    post.likesCount = 0
                }
                daoSession.timelinePostDao.update(post)
            } else {
                Timber.e("Could not find saved TimelinePost in order to unlike it")
            }

            if (this.activity != null) {
                val acct = EFAccountManager.getAccountInfo(act)
                if (acct != null) {
                    // Like rows are deleted by post id and account id across all snapshots, so no
                    // snapshot ids are needed here.
                    daoSession.timelineSnapshotLikeDao.queryBuilder().where(
                            TimelineSnapshotLikeDao.Properties.SnapshotPostId.eq(postId),
                            TimelineSnapshotLikeDao.Properties.UserId.eq(acct.id)
                    ).buildDelete().executeDeleteWithoutDetachingEntities()
                    daoSession.timelineLikeDao.queryBuilder().where(
                            TimelineLikeDao.Properties.TimelinePostId.eq(postId),
                            TimelineLikeDao.Properties.UserId.eq(acct.id)
                    ).buildDelete().executeDeleteWithoutDetachingEntities()
                }
            }
        } catch (ex:Exception) {
            Timber.e(ex, "Failed to unlike post")
            return
        }

        adapter?.notifyDataSetChanged()
        EFApp.instance.sendUpdateBroadcast("RD_Palermo_Timeline", null, event.id, true)

        unlikePostAPI(postId)
    }

    /**
     * Same pattern as likePostAPI: the request runs on IO and any exception is dropped.
     */
    private fun unlikePostAPI(postId: String) {
        val act = activity ?: return

        CoroutineScope(Dispatchers.IO).launch {
            try {
                SocialService.unlikePost(act, postId)
            } catch (ex:Exception) {
                //request failures are ignored
            }
        }
    }

    /**
     * Opens the report screen with the content id, its type string, and the author's id and
     * display name.
     */
    private fun reportContent(itemId: String, contentType: String, authorId: String, authorName: String) {
        val act = activity ?: return

        val intent = Intent(act, ReportContentActivity::class.java)
        intent.putExtra("id", itemId)
        intent.putExtra("ContentType", contentType)
        intent.putExtra("UserID", authorId)
        intent.putExtra("Name", authorName)
        startActivity(intent)
    }

    /**
     * Slides the button down from 200 dp above its rest position to 0 over 500 ms with
     * FastOutSlowIn easing. The click listener and flag are set before the animation, so a tap
     * during the slide already merges new activity.
     */
    fun showNewActivityButton() {
        val act = activity ?: return
        if (newActivityButtonShowing) return
        // Negative because the start position lies above the container's normal place.
        val distance = -1 * Tools.convertDipsIntoPx(act, 200)
        newActivityButtonContainer.setOnClickListener { insertNewActivity() }
        newActivityButtonContainer.show()
        newActivityButtonShowing = true
        newActivityButtonContainer.translationY = distance.toFloat()
        ObjectAnimator.ofFloat(newActivityButtonContainer,
            View.TRANSLATION_Y, distance.toFloat(), 0f
        )
            .apply {
                interpolator = FastOutSlowInInterpolator()
                duration = 500
            }.start()
    }

    /**
     * Slides the button up to 200 dp above its rest position and hides it when the animation ends;
     * the click listener is removed first so taps during the slide do nothing.
     */
    private fun hideNewActivityButton() {
        val act = activity ?: return
        if (!newActivityButtonShowing) return
        val distance = -1 * Tools.convertDipsIntoPx(act, 200)
        newActivityButtonContainer.setOnClickListener(null)
        newActivityButtonContainer.show()
        newActivityButtonShowing = false
        newActivityButtonContainer.translationY = distance.toFloat()
        val animator = ObjectAnimator.ofFloat(newActivityButtonContainer,
            View.TRANSLATION_Y, 0f, distance.toFloat()
        )
        animator.interpolator = FastOutSlowInInterpolator()
        animator.duration = 500
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                //no action needed
            }

            // Hidden only at the end so the upward slide stays visible.
            override fun onAnimationEnd(animation: Animator) {
                newActivityButtonContainer.hide()
            }

            override fun onAnimationCancel(animation: Animator) {
                //no action needed
            }

            override fun onAnimationRepeat(animation: Animator) {
                //no action needed
            }
        })
        animator.start()
    }

    /**
     * NEW_ACTIVITY polls for posts newer than the event cursor, LOAD_MORE pages older posts below
     * the snapshot's oldest one, FULL_REFRESH reloads and then rebuilds the snapshot.
     */
    enum class LoadType {NEW_ACTIVITY, LOAD_MORE, FULL_REFRESH}

    /**
     * ArrayAdapter over listItems that draws post cards, the load-more footer and the old-content
     * divider, caching child views in a PostViewHolder tag on each row container. It reads the
     * fragment's socialProfiles, drawables, login state and sizes at draw time.
     */
    internal inner class TimelineAdapter(
        private val ctx: Context,
        private val resource: Int,
        items: ArrayList<TimelineSnapshotPostDto>) : ArrayAdapter<TimelineSnapshotPostDto>(ctx, resource, items) {

        private val inflater : LayoutInflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        /**
         * Captured when the adapter is created; a later change of selected event does not reach
         * this adapter.
         */
        private val event : Event? = EFApp.instance.selectedEvent

        /**
         * Reused for each comment's HTML text and cleared with setLength(0) before each use;
         * getView runs on the main thread, so calls do not overlap.
         */
        private val sb = StringBuilder()

        /**
         * Sentinel rows and rows without a usable post id are disabled so the list does not treat
         * them as clickable items.
         */
        override fun isEnabled(position: Int): Boolean {
            val item = getItem(position)
            if (item?.post == null) return false
            if (item.post?.postId?.isBlank() != false) return false
            if (item.post?.postId == "__ID_LOAD_MORE") return false
            if (item.post?.postId == "__ID_OLD_CONTENT") return false
            return true
        }

        /**
         * Builds or reuses a row container and fills it by item type: sentinel rows show only a
         * spinner or a divider, posts whose author profile is missing are hidden, and other posts
         * get author, time, tagged item, text, photo, report flag, like and comment buttons with
         * totals, and up to two comment previews.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val now = Date().time

            if (event == null) {
                //should never happen
                return FrameLayout(ctx)
            }

            var element: FrameLayout
            var item: TimelineSnapshotPostDto? = null
            // Lookup failures render an empty placeholder instead of crashing the list.
            try {
                item = getItem(position)
            } catch (ex:NullPointerException) {
                Timber.e(ex, "List item was null (position: $position)")
                return FrameLayout(ctx)
            } catch (ex:IndexOutOfBoundsException) {
                Timber.e(ex, "Index out of bounds")
                return FrameLayout(ctx)
            } catch (ex:Exception) {
                Timber.e(ex, "Unknown exception")
                return FrameLayout(ctx)
            }

            val post = item?.post
            val comments = item?.comments

            // New rows wrap the inflated layout in a FrameLayout; a recycled view that is not a
            // FrameLayout is replaced by an empty one.
            if (convertView == null) {
                element = FrameLayout(ctx)
                inflater.inflate(resource, element, true)
            } else {
                element = convertView as? FrameLayout ?: return FrameLayout(ctx)
            }

            val card: LinearLayout
            val authorPhoto: AvatarLayout
            val name: TextView
            val timestamp: TextView
            val taggedContent: TextView
            val content: TextView
            val photoContent: ImageView
            val flag: ImageView
            val likeButtonContainer: LinearLayout
            val likeButton: ImageView
            val likeButtonBackground: ImageView
            val commentButtonContainer: LinearLayout
            val commentButton: ImageView
            val commentButtonBackground: ImageView
            val likeLabel: TextView
            val likeTotal: TextView
            val commentLabel: TextView
            val commentTotal: TextView
            val comment1: RelativeLayout
            val comment2: RelativeLayout
            val comment1Photo: AvatarLayout
            val comment1Content: TextView
            val comment1Timestamp: TextView
            val comment1Flag: ImageView
            val comment2Photo: AvatarLayout
            val comment2Content: TextView
            val comment2Timestamp: TextView
            val comment2Flag: ImageView
            val interactionsBottomDivider: View
            val oldContentIndicator: TextView
            val loading: ProgressBar

            val holder: PostViewHolder?

            val tag = element.getTag(R.id.viewHolder)
            // First use of a container: each child is looked up once and stored in a
            // PostViewHolder under R.id.viewHolder; recycled containers read them back from that
            // tag.
            if (tag == null) {
                card = element.findViewById(R.id.card)
                authorPhoto = element.findViewById(R.id.authorPhoto)
                name = element.findViewById(R.id.authorName)
                timestamp = element.findViewById(R.id.timestamp)
                taggedContent = element.findViewById(R.id.taggedContent)
                content = element.findViewById(R.id.content)
                photoContent = element.findViewById(R.id.photoContent)
                flag = element.findViewById(R.id.flag)
                likeButtonContainer = element.findViewById(R.id.likeButtonContainer)
                likeButton = element.findViewById(R.id.likeButton)
                likeButtonBackground = element.findViewById(R.id.likeButtonBackground)
                commentButtonContainer = element.findViewById(R.id.commentButtonContainer)
                commentButton = element.findViewById(R.id.commentButton)
                commentButtonBackground = element.findViewById(R.id.commentButtonBackground)
                likeLabel = element.findViewById(R.id.likeLabel)
                likeTotal = element.findViewById(R.id.likeTotal)
                commentLabel = element.findViewById(R.id.commentLabel)
                commentTotal = element.findViewById(R.id.commentTotal)
                comment1 = element.findViewById(R.id.comment1)
                comment2 = element.findViewById(R.id.comment2)
                comment1Photo = comment1.findViewById(R.id.photo)
                comment1Content = comment1.findViewById(R.id.content)
                comment1Timestamp = comment1.findViewById(R.id.timestamp)
                comment1Flag = comment1.findViewById(R.id.flag)
                comment2Photo = comment2.findViewById(R.id.photo)
                comment2Content = comment2.findViewById(R.id.content)
                comment2Timestamp = comment2.findViewById(R.id.timestamp)
                comment2Flag = comment2.findViewById(R.id.flag)
                val interactionsTopDivider: View = element.findViewById(R.id.interactionsTopDivider)
                interactionsBottomDivider = element.findViewById(R.id.interactionsBottomDivider)
                oldContentIndicator = element.findViewById(R.id.oldContentIndicator)
                loading = element.findViewById(R.id.progress)
                holder = PostViewHolder(card, authorPhoto, name, timestamp, taggedContent,
                    content, photoContent, flag, likeButtonContainer, likeButton,
                    likeButtonBackground, commentButtonContainer, commentButton,
                    commentButtonBackground, likeLabel, likeTotal, commentLabel,
                    commentTotal, comment1, comment2, comment1Photo, comment1Content,
                    comment1Timestamp, comment1Flag, comment2Photo, comment2Content,
                    comment2Timestamp, comment2Flag, interactionsTopDivider, interactionsBottomDivider,
                    oldContentIndicator, loading
                )
                element.setTag(R.id.viewHolder, holder)
            } else {
                holder = tag as PostViewHolder
                card = holder.card
                authorPhoto = holder.authorPhoto
                name = holder.name
                timestamp = holder.timestamp
                taggedContent = holder.taggedContent
                content = holder.content
                photoContent = holder.photoContent
                flag = holder.flag
                likeButtonContainer = holder.likeButtonContainer
                likeButton = holder.likeButton
                likeButtonBackground = holder.likeButtonBackground
                commentButtonContainer = holder.commentButtonContainer
                commentButton = holder.commentButton
                commentButtonBackground = holder.commentButtonBackground
                likeLabel = holder.likeLabel
                likeTotal = holder.likeTotal
                commentLabel = holder.commentLabel
                commentTotal = holder.commentTotal
                comment1 = holder.comment1
                comment2 = holder.comment2
                comment1Photo = holder.comment1Photo
                comment1Content = holder.comment1Content
                comment1Timestamp = holder.comment1Timestamp
                comment1Flag = holder.comment1Flag
                comment2Photo = holder.comment2Photo
                comment2Content = holder.comment2Content
                comment2Timestamp = holder.comment2Timestamp
                comment2Flag = holder.comment2Flag
                interactionsBottomDivider = holder.interactionsBottomDivider
                oldContentIndicator = holder.oldContentIndicator
                loading = holder.loading
            }

            if (post != null) {
                // Sentinel rows return before the postId tag and listeners are set; isEnabled
                // keeps them from being clicked.
                if (post.postId == "__ID_LOAD_MORE") {
                    loading.show()
                    oldContentIndicator.hide()
                    card.hide()
                    return element
                } else if (post.postId == "__ID_OLD_CONTENT") {
                    oldContentIndicator.show()
                    loading.hide()
                    card.hide()
                    return element
                }

                loading.hide()
                oldContentIndicator.hide()

                // Posts whose author is not in socialProfiles are hidden rather than shown without
                // a name.
                val me = socialProfiles[post.userId]
                if (me == null) {
                    Timber.e("Missing social profile ID ${post.userId} for post ${post.postId}")
                    card.hide()
                    return element
                }

                card.show()

                // The row's post id tag is what the list item click listener reads.
                element.setTag(R.id.postId, post.postId)

                authorPhoto.setAvatar(me.profile.pictureUrl,
                    me.profile.givenName,
                    me.profile.familyName,
                    postAuthorTextSize,
                    brandingColor,
                    EFAccountManager.isFavoriteEmailHash(me.profile.emailHash)
                )
                // The user id travels in the view tag, so a recycled row opens the profile for the
                // post it currently shows.
                authorPhoto.setTag(R.id.userId, me.profile.id)
                authorPhoto.setOnClickListener {
                    val userId = it.getTag(R.id.userId) as? String
                    if (userId?.isNotBlank() == true) {
                        openProfile(userId)
                    }
                }

                name.text = "${me.profile.givenName} ${me.profile.familyName}"
                name.setTag(R.id.userId, me.profile.id)
                name.setOnClickListener {
                    val userId = it.getTag(R.id.userId) as? String
                    if (userId?.isNotBlank() == true) {
                        openProfile(userId)
                    }
                }

                // Capping at now keeps a post time later than the device clock from showing as a
                // future span. Example: a postedOn 5 s ahead of now is drawn with a zero-length
                // span.
                val toDate = post.postedOn.time.coerceAtMost(now)
                timestamp.text = DateUtils.getRelativeTimeSpanString(
                    toDate,
                    now,
                    1000,
                    DateUtils.FORMAT_ABBREV_ALL or DateUtils.FORMAT_NUMERIC_DATE
                )

                // A tagged item is shown in the branding color and opens its detail screen on tap;
                // untagged posts clear the text and call makeInvisible.
                if (post.eventItemName?.isNotBlank() == true) {
                    taggedContent.text = post.eventItemName!!
                    taggedContent.setTextColor(brandingColor)
                    // The item id tag is read back as a Long, and only positive ids open a detail
                    // screen.
                    taggedContent.setTag(R.id.eventItemId, post.eventItemId)
                    taggedContent.setOnClickListener {
                        val eventItemId = it.getTag(R.id.eventItemId) as? Long
                        if (eventItemId != null && eventItemId > 0) {
                            openEventItem(eventItemId)
                        }
                    }
                    taggedContent.show()
                } else {
                    taggedContent.text = ""
                    taggedContent.makeInvisible()
                }

                content.showText(post.content)

                // The list loads a photo URL built by withMaxSize from screenWidth and screenWidth
                // / 2, while the tap target holds one built from screenWidth * 2 with
                // "&quality=85" appended. Example: width 1080 gives 1080 and 540 for the list and
                // 2160 for the viewer.
                if (post.photoUrl.isNullOrBlank()) {
                    photoContent.hide()
                } else {
                    val instance = PicassoHttp.getInstance(ctx)
                    instance?.load(post.photoUrl.withMaxSize(screenWidth, screenWidth / 2))
                        ?.error(R.drawable.image_loading_failed)
                        ?. placeholder(R.drawable.photo_loading_placeholder)
                        ?.into(photoContent)

                    val url = post.photoUrl.withMaxSize(screenWidth * 2) + "&quality=85"
                    photoContent.setTag(R.id.url, url)
                    photoContent.setOnClickListener {
                        val photoUrl = it.getTag(R.id.url) as? String
                        if (photoUrl?.isNotBlank() == true) {
                            openPhoto(photoUrl)
                        }
                    }

                    photoContent.show()
                }

                // showIfNot receives true only when hasBeenReportedByUser is true, so a null value
                // is treated like false.
                flag.showIfNot(true == post.hasBeenReportedByUser)
                flag.setOnClickListener {
                    if (isLoggedIn) {
                        reportContent(post.postId!!, "TimelinePost", me.profile.id, "${me.profile.givenName} ${me.profile.familyName}")
                    } else {
                        openAccountSalesPitch("ReportContent")
                    }
                }

                //like button
                if (!isLoggedIn || !EFAccountManager.isApprovedForSocialFeatures(event.id)) {
                    // Logged-out or unapproved users see the off icon, and tapping opens the login
                    // chooser or the approval dialog instead of liking.
                    likeButton.setImageDrawable(likeButtonOff)
                    likeButtonBackground.setImageDrawable(actionBackgroundOff)
                    likeButtonContainer.setOnClickListener {
                        if (isLoggedIn) {
                            displayApprovalPrompt()
                        } else {
                            openAccountSalesPitch("LikeOrComment")
                        }
                    }
                } else if (post.likedByUser == true) {
                    // Liked posts show the on icon and unlike on tap; the post id comes from the
                    // container tag set below, which is in place before any tap.
                    likeButton.setImageDrawable(likeButtonOn)
                    likeButtonBackground.setImageDrawable(actionBackgroundOn)
                    likeButtonContainer.setOnClickListener {
                        val id = it.getTag(R.id.postId) as String
                        unlikePost(id)
                    }
                } else {
                    likeButton.setImageDrawable(likeButtonOff)
                    likeButtonBackground.setImageDrawable(actionBackgroundOff)
                    likeButtonContainer.setOnClickListener {
                        val id = it.getTag(R.id.postId) as String
                        likePost(id)
                    }
                }
                likeLabel.setTextColor(brandingColor)
                likeTotal.setTextColor(brandingColor)
                likeButtonContainer.setTag(R.id.postId, post.postId)
                // Example: likesCount 7 turns "[n]" in the resource string into 7.
                likeTotal.text = getString(R.string.TimelinePostInteractionTotal)
                    .replace("[n]", post.likesCount.toString())

                //comment button
                if (!isLoggedIn || !EFAccountManager.isApprovedForSocialFeatures(event.id)) {
                    commentButton.setImageDrawable(commentButtonOff)
                    commentButtonBackground.setImageDrawable(actionBackgroundOff)
                    commentButtonContainer.setOnClickListener {
                        if (isLoggedIn) {
                            displayApprovalPrompt()
                        } else {
                            openAccountSalesPitch("LikeOrComment")
                        }
                    }
                } else {
                    // Approved users get the same off icon but open the comment composer; comments
                    // have no on state.
                    commentButton.setImageDrawable(commentButtonOff)
                    commentButtonBackground.setImageDrawable(actionBackgroundOff)
                    commentButtonContainer.setOnClickListener {
                        val id = it.getTag(R.id.postId) as String
                        openCommentActivity(id)
                    }
                }
                commentLabel.setTextColor(brandingColor)
                commentTotal.setTextColor(brandingColor)
                commentButtonContainer.setTag(R.id.postId, post.postId)
                // A row with a comments list shows visibleComments, the full visible count rather
                // than the two previews; a row without one shows 0.
                commentTotal.text = getString(R.string.TimelinePostInteractionTotal)
                    .replace("[n]", comments?.let { item?.visibleComments?.toString()?:"null" } ?: "0")

                //comments
                if (comments != null && comments.isNotEmpty()) {
                    // The first preview is the newest comment; a missing author profile hides that
                    // preview only.
                    val comment = comments[0]
                    val userData = socialProfiles[comment.userId]
                    if (userData?.profile == null) {
                        Timber.e("Missing social profile ID ${comment.userId} for comment ID ${comment.commentId}")
                        comment1.hide()
                    } else {
                        comment1.show()

                        comment1Photo.setAvatar(
                            userData.profile.pictureUrl,
                            userData.profile.givenName,
                            userData.profile.familyName,
                            commentAuthorTextSize,
                            brandingColor,
                            EFAccountManager.isFavoriteEmailHash(userData.profile.emailHash)
                        )
                        comment1Photo.setTag(R.id.userId, userData.profile.id)
                        comment1Photo.setOnClickListener {
                            val userId = it.getTag(R.id.userId) as? String
                            if (userId?.isNotBlank() == true) {
                                openProfile(userId)
                            }
                        }

                        // Name and content are escaped with TextUtils.htmlEncode before the bold
                        // tags are added, so characters such as < or & in user text display
                        // literally instead of being read as markup.
                        sb.setLength(0)
                        sb.append("<b>")
                            .append(TextUtils.htmlEncode(userData.profile.givenName ?: ""))
                            .append(" ")
                            .append(TextUtils.htmlEncode(userData.profile.familyName ?: ""))
                            .append(":</b> ")
                            .append(TextUtils.htmlEncode(comment.content ?: ""))
                        comment1Content.text = Tools.fromHtml(sb.toString())
                        comment1Timestamp.text = DateUtils.getRelativeTimeSpanString(
                                comment.postedOn.time,
                                now,
                                1000,
                                DateUtils.FORMAT_ABBREV_ALL or DateUtils.FORMAT_NUMERIC_DATE
                        )
                        comment1.setTag(R.id.postId, post.postId)
                        // Tapping a preview opens the whole post.
                        comment1.setOnClickListener {
                            val id = it.getTag(R.id.postId) as? String
                            if (id != null) openPost(id)
                        }

                        comment1Flag.showIfNot(true == comment.hasBeenReportedByUser)
                        comment1Flag.setOnClickListener {
                            // The author is looked up again at tap time from socialProfiles, which
                            // loadSnapshot may have refilled since the row was drawn.
                            val reporterData = socialProfiles[comment.userId] ?: return@setOnClickListener
                            val author = reporterData.profile ?: return@setOnClickListener
                            if (isLoggedIn) {
                                reportContent(comment.commentId, "TimelineComment", author.id, "${author.givenName} ${author.familyName}")
                            } else {
                                openAccountSalesPitch("ReportContent")
                            }
                        }

                        // The divider below the buttons is shown whenever a preview is drawn and
                        // hidden when the post has no comments.
                        interactionsBottomDivider.show()
                    }
                } else {
                    comment1.hide()
                    interactionsBottomDivider.hide()
                }

                // The second preview mirrors the first for the next-newest comment.
                if (comments != null && comments.size > 1) {
                    val comment = comments[1]
                    val userData = socialProfiles[comment.userId]
                    if (userData?.profile == null) {
                        Timber.e("Missing social profile ID ${comment.userId} for comment ID ${comment.commentId}")
                        comment2.hide()
                    } else {
                        comment2.show()

                        val profile = userData.profile

                        comment2Photo.setAvatar(profile.pictureUrl,
                            profile.givenName,
                            profile.familyName,
                            commentAuthorTextSize,
                            brandingColor,
                            EFAccountManager.isFavoriteEmailHash(profile.emailHash)
                        )
                        comment2Photo.setTag(R.id.userId, profile.id)
                        comment2Photo.setOnClickListener {
                            val userId = it.getTag(R.id.userId) as? String
                            if (userId?.isNotBlank() == true) {
                                openProfile(userId)
                            }
                        }

                        sb.setLength(0)
                        sb.append("<b>")
                            .append(TextUtils.htmlEncode(profile.givenName ?: ""))
                            .append(" ")
                            .append(TextUtils.htmlEncode(profile.familyName ?: ""))
                            .append(":</b> ")
                            .append(TextUtils.htmlEncode(comment.content ?: ""))
                        comment2Content.text = Tools.fromHtml(sb.toString())
                        comment2Timestamp.text = DateUtils.getRelativeTimeSpanString(
                                comment.postedOn.time,
                                now,
                                1000,
                                DateUtils.FORMAT_ABBREV_ALL or DateUtils.FORMAT_NUMERIC_DATE
                        )
                        comment2.setTag(R.id.postId, post.postId)
                        comment2.setOnClickListener {
                            val id = it.getTag(R.id.postId) as? String
                            if (id != null) openPost(id)
                        }

                        comment2Flag.showIfNot(true == comment.hasBeenReportedByUser)
                        comment2Flag.setOnClickListener {
                            val reporterData = socialProfiles[comment.userId] ?: return@setOnClickListener
                            val author = reporterData.profile ?: return@setOnClickListener
                            if (isLoggedIn) {
                                reportContent(comment.commentId, "TimelineComment", author.id, "${author.givenName} ${author.familyName}")
                            } else {
                                openAccountSalesPitch("ReportContent")
                            }
                        }

                        interactionsBottomDivider.show()
                    }
                } else {
                    comment2.hide()
                }
            }

            return element
        }
    }

    /**
     * Plain holder for a row's child views so getView avoids repeated findViewById calls on
     * recycled rows.
     */
    private class PostViewHolder(
        val card: LinearLayout,
        val authorPhoto: AvatarLayout,
        val name: TextView,
        val timestamp: TextView,
        val taggedContent: TextView,
        val content: TextView,
        val photoContent: ImageView,
        val flag: ImageView,
        val likeButtonContainer: LinearLayout,
        val likeButton: ImageView,
        val likeButtonBackground: ImageView,
        val commentButtonContainer: LinearLayout,
        val commentButton: ImageView,
        val commentButtonBackground: ImageView,
        val likeLabel: TextView,
        val likeTotal: TextView,
        val commentLabel: TextView,
        val commentTotal: TextView,
        val comment1: RelativeLayout,
        val comment2: RelativeLayout,
        val comment1Photo: AvatarLayout,
        val comment1Content: TextView,
        val comment1Timestamp: TextView,
        val comment1Flag: ImageView,
        val comment2Photo: AvatarLayout,
        val comment2Content: TextView,
        val comment2Timestamp: TextView,
        val comment2Flag: ImageView,
        val interactionsTopDivider: View,
        val interactionsBottomDivider: View,
        val oldContentIndicator: TextView,
        val loading: ProgressBar
    )

    /**
     * Reacts to timeline update broadcasts for the selected event by showing the new-activity
     * button when the snapshot is outdated; broadcasts for other events, or arriving while
     * detached, are ignored.
     */
    private inner class TimelineUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            if (EFApp.instance.selectedEvent == null) return
            val event = EFApp.instance.selectedEvent ?: return
            // A missing EventID extra reads as 0 and matches only an event whose id is 0.
            val eventId = intent.getLongExtra("EventID", 0)
            if (eventId != event.id || activity == null)
                return

            if (newActivityAvailable()) {
                showNewActivityButton()
            }
        }
    }

    /**
     * Handles the composer result: request code 1008 with RESULT_OK and a PostID extra inserts
     * that post into the matching snapshots.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (data != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == 1008) {
                val postId = data.getStringExtra("PostID")
                if (postId != null) {
                    insertNewlyComposedPost(postId)
                }
            }
        }
    }
}
