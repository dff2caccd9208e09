/*
 * Shows the conversation threads between the selected organization and one user. The list holds
 * one organization-level thread, plus one thread for each active, social-enabled event that has
 * messages with that user. onCreate loads the other user's tenant profile and sets up the toolbar
 * and list. Each onResume rebinds the adapter and starts buildThreads, which queries events and
 * messages on the IO dispatcher, sorts the threads newest first and swaps them into the shared
 * threads list on the main thread. Tapping a row reads the thread id stored in the row's tag and
 * opens MessagesDetailActivity for that organization or event.
 */
package com.telrerix.eventsential.activity.organizations

import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.makeInvisible
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Extensions.toast
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.MessagesDetailActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.greendao.TenantSocialProfile
import com.telrerix.eventsential.greendao.UserProfile
import com.telrerix.eventsential.greendao.dao.EventDao
import com.telrerix.eventsential.greendao.dao.MessageDao
import com.telrerix.eventsential.greendao.dao.TenantSocialProfileDao
import com.telrerix.eventsential.model.OrgConversationThread
import com.telrerix.eventsential.ui.other.AvatarLayout
import com.telrerix.eventsential.util.Analytics
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Tools

import java.util.Collections
import java.util.Comparator
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class OrgConversationThreadPickerActivity : OrgBaseActivity() {

    lateinit var listView: ListView
    lateinit var loading: ProgressBar
    /**
     * Read from the "UserID" extra; it filters every message query and is forwarded to the detail
     * screen.
     */
    internal var userId: String? = null
    /**
     * Backing list handed to ThreadAdapter; it is only refilled in place on the main thread, so
     * the adapter keeps pointing at the same list.
     */
    internal val threads = ArrayList<OrgConversationThread>()
    /**
     * Loaded once in onCreate and used for the title and for the avatar on rows whose latest
     * message is incoming.
     */
    private lateinit var otherUserProfile: TenantSocialProfile
    private var adapter: ThreadAdapter? = null
    /**
     * Handle to the running background build, cancelled before a new one starts and in onPause.
     */
    private var buildJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_org_conversation_thread_picker)
        setUpInsets(findViewById(R.id.root), findViewById(R.id.statusBarInset), findViewById(R.id.navBarInset), brandingColor)

        val org = EFApp.instance.selectedOrg
        // Without a selected organization none of the queries can be scoped, so the screen closes
        // at once.
        if (contextInvalid || org == null) {
            finish()
            return
        }

        userId = intent.getStringExtra("UserID")

        val ab = setUpActionBar(findViewById(R.id.toolbar), brandingColor, false)

        try {
            // The query matches on both user and tenant; any exception it raises is caught below,
            // which logs, shows a toast and closes the screen.
            otherUserProfile = EFApp.instance.daoSession.tenantSocialProfileDao.queryBuilder()
                    .where(TenantSocialProfileDao.Properties.UserId.eq(userId),
                            TenantSocialProfileDao.Properties.TenantId.eq(org.id))
                    .unique()
        } catch (e: Exception) {
            Timber.e(e, "Failed to load user profile " + userId)
            toast(R.string.ErrorUnableToLoadProfile)
            finish()
            return
        }

        if (ab != null) {
            val title = getString(R.string.OrgConversationThreadListTitle)
            // The title resource carries a "[name]" placeholder that is replaced with the user's
            // given and family names.
            ab.title = title.replace("[name]", otherUserProfile.givenName + " " + otherUserProfile.familyName)
            ab.subtitle = org.name
        }

        loading = findViewById(R.id.loading)
        loading.show()
        listView = findViewById(R.id.listView)
        listView.hide()
        // Rows carry their thread id as a Long tag set at the end of getView; placeholder rows
        // returned on errors have no such tag, so taps on them do nothing.
        listView.setOnItemClickListener { parent, view, position, id ->
            val tag = view.tag
            if (tag is Long) {
                openThread(tag, false)
            }
        }
    }

    override fun onStart() {
        super.onStart()

        val org = EFApp.instance.selectedOrg
        if (org != null)
            Analytics.logView_conversationsWithPersonForBologna(org)
    }

    override fun onResume() {
        super.onResume()

        if (contextInvalid) {
            finish()
            return
        }

        // Binding first shows the previously built threads, or an empty list, while the rebuild
        // below runs.
        updateAdapter()
        buildThreads()
    }

    override fun onPause() {
        // Cancelling here stops a build from reaching its main-thread update after the screen is
        // paused, because withContext checks for cancellation before it runs its block.
        buildJob?.cancel()
        super.onPause()
    }

    private fun buildThreads() {
        val org = EFApp.instance.selectedOrg
        if (org == null) {
            Timber.e("Failed to assemble conversation threads: no selected organization")
            toast(R.string.ErrorUnableToLoadConversation)
            finish()
            return
        }

        buildJob?.cancel()
        // The scope is created per call and not tied to the activity, so buildJob is the only way
        // to stop this work.
        buildJob = CoroutineScope(Dispatchers.IO).launch {

            val messageDao = EFApp.instance.daoSession.messageDao
            val eventDao = EFApp.instance.daoSession.eventDao

            // Only active events with social enabled in this organization count as possible
            // threads.
            val socials = eventDao.queryBuilder()
                    .where(EventDao.Properties.TenantId.eq(org.id),
                            EventDao.Properties.IsActive.eq(true),
                            EventDao.Properties.HasSocial.eq(true))
                    .list()

            val socialIdSet = HashSet<Long>()
            for (ev in socials) socialIdSet.add(ev.id)

            // These messages only decide whether any event conversation exists and which event ids
            // it uses.
            val messages = messageDao.queryBuilder()
                    .where(MessageDao.Properties.OtherPartyId.eq(userId),
                            MessageDao.Properties.EventId.`in`(socialIdSet))
                    .list()

            // No event conversations: go straight to the organization conversation
            if (messages.size == 0) {
                // Passing true makes openThread finish this picker, so Back from the conversation
                // skips this list.
                openThread(ID_ORG_MESSAGES, true)
                return@launch
            }

            val eventIdSet = HashSet<Long>()
            // Null and non-positive event ids are skipped, which keeps event threads apart from
            // the organization thread id of -1.
            for (message in messages) if (message.eventId != null && message.eventId > 0)
                eventIdSet.add(message.eventId)

            val threadedEvents = eventDao.queryBuilder()
                    .where(EventDao.Properties.Id.`in`(eventIdSet))
                    .list()

            // Organization messages are those with no event, stored as null or 0; the greenDAO
            // whereOr group is ANDed with the where conditions, and the newest message comes
            // first.
            val orgMessages = messageDao.queryBuilder()
                    .where(MessageDao.Properties.TenantId.eq(org.id),
                            MessageDao.Properties.OtherPartyId.eq(userId))
                    .whereOr(MessageDao.Properties.EventId.isNull(), MessageDao.Properties.EventId.eq(0L))
                    .orderDesc(MessageDao.Properties.SentOn)
                    .list()
            // Counts organization messages whose IsRead is null or false; the var is reused below
            // for each event's count.
            var unread = messageDao.queryBuilder()
                    .where(MessageDao.Properties.TenantId.eq(org.id),
                            MessageDao.Properties.OtherPartyId.eq(userId))
                    .whereOr(MessageDao.Properties.EventId.isNull(), MessageDao.Properties.EventId.eq(0L))
                    .whereOr(MessageDao.Properties.IsRead.isNull(), MessageDao.Properties.IsRead.eq(false))
                    .count()

            // With no organization messages, content is "" and the date is now, so this thread
            // sorts first and getView shows the no-messages text for it.
            val lastOrganizationMessage = if (orgMessages.isEmpty()) null else orgMessages[0]
            val organizationThread = OrgConversationThread(ID_ORG_MESSAGES,
                    getString(R.string.OrgConversationsThreadName),
                    org.brandingColor,
                    lastOrganizationMessage?.content ?: "",
                    lastOrganizationMessage?.sentOn ?: Date(),
                    lastOrganizationMessage?.isOutgoing ?: false,
                    unread)
            // This local list shadows the field; it is built off the main thread and copied into
            // the field only in the main-thread block.
            val threads = ArrayList<OrgConversationThread>()
            threads.add(organizationThread)
            for (ev in threadedEvents) {
                // Latest message with this user in the event; an event without one gets no thread.
                val lastInbound = messageDao.queryBuilder().where(MessageDao.Properties.EventId.eq(ev.id), MessageDao.Properties.OtherPartyId.eq(userId)).orderDesc(MessageDao.Properties.SentOn).limit(1).unique()
                if (lastInbound == null) continue

                // Unread per event counts messages with IsRead null or false, matched on event and
                // user only.
                unread = messageDao.queryBuilder().where(MessageDao.Properties.EventId.eq(ev.id), MessageDao.Properties.OtherPartyId.eq(userId))
                        .whereOr(MessageDao.Properties.IsRead.isNull(), MessageDao.Properties.IsRead.eq(false)).count()
                threads.add(OrgConversationThread(ev.id, ev.name, ev.brandingColor, lastInbound.content, lastInbound.sentOn, lastInbound.isOutgoing, unread))
            }

            Collections.sort(threads, ThreadComparator())

            // Views and the adapter's list are touched only on the main thread.
            withContext(Dispatchers.Main) {
                this@OrgConversationThreadPickerActivity.threads.clear()
                this@OrgConversationThreadPickerActivity.threads.addAll(threads)
                updateAdapter()
                loading.hide()
                listView.show()
            }
        }
    }

    /**
     * The adapter is created once over threads; later calls only notify it, since the list is
     * changed in place.
     */
    internal fun updateAdapter() {
        if (adapter == null) {
            adapter = ThreadAdapter(this@OrgConversationThreadPickerActivity, R.layout.listitem_org_conversation_thread_picker, threads)
            listView.adapter = adapter
        } else {
            adapter!!.notifyDataSetChanged()
        }
    }

    internal fun openThread(threadId: Long, isOrgConversationAutoOpen: Boolean) {
        val intent = Intent(this@OrgConversationThreadPickerActivity, MessagesDetailActivity::class.java)
        intent.putExtra("UserID", userId)

        // For the organization thread the detail screen gets the organization id as TenantID; for
        // example, thread id -1 sends TenantID, while an event id such as 42 is sent as EventID.
        if (threadId == ID_ORG_MESSAGES) {
            val org = EFApp.instance.selectedOrg
            intent.putExtra("TenantID", org?.id)
        } else {
            intent.putExtra("EventID", threadId)
        }

        startActivity(intent)

        if (isOrgConversationAutoOpen) finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home button closes the picker.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Caches the row's child views; it is stored under R.id.viewHolder so it does not clash with
     * the row's plain tag that holds the thread id.
     */
    private class ThreadViewHolder internal constructor(val userAvatar: AvatarLayout, val threadName: TextView, val message: TextView, val timestamp: TextView, val badgeContainer: FrameLayout, val badge: TextView)

    private inner class ThreadAdapter(private val ctx: Context,
                                      private val resource: Int,
                                      items: ArrayList<OrgConversationThread>) : ArrayAdapter<OrgConversationThread>(ctx, resource, items) {
        private val inflater: LayoutInflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        /**
         * Loaded once per adapter and used for the avatar on rows whose latest message is
         * outgoing; it may be null.
         */
        private val myProfile: UserProfile? = EFAccountManager.getMyProfile(ctx)

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A null item yields an empty RelativeLayout, and any exception yields an empty View,
            // so one bad position does not break the list.
            val item = try {
                getItem(position) ?: return RelativeLayout(ctx)
            } catch (npe: NullPointerException) {
                Timber.e(npe, "List item was null (position: $position)")
                return View(ctx)
            } catch (e: IndexOutOfBoundsException) {
                Timber.e(e, "Index out of bounds")
                return View(ctx)
            } catch (e: Exception) {
                Timber.e(e, "Unknown exception")
                return View(ctx)
            }

            val list: RelativeLayout
            var userAvatar: AvatarLayout
            var threadName: TextView
            var message: TextView
            var timestamp: TextView
            var badgeContainer: FrameLayout
            var badge: TextView
            val holder: ThreadViewHolder

            // New rows inflate the layout into a RelativeLayout wrapper; recycled rows are reused
            // when they are RelativeLayouts.
            if (convertView == null) {
                list = RelativeLayout(ctx)
                inflater.inflate(resource, list, true)
            } else {
                list = convertView as? RelativeLayout ?: RelativeLayout(ctx)
            }

            // Recycled rows reuse their cached holder; first-time rows look up their children once
            // and cache them.
            if (list.getTag(R.id.viewHolder) != null) {
                holder = list.getTag(R.id.viewHolder) as ThreadViewHolder
                userAvatar = holder.userAvatar
                threadName = holder.threadName
                message = holder.message
                timestamp = holder.timestamp
                badgeContainer = holder.badgeContainer
                badge = holder.badge
            } else {
                userAvatar = list.findViewById(R.id.avatar)
                threadName = list.findViewById(R.id.title)
                message = list.findViewById(R.id.message)
                timestamp = list.findViewById(R.id.timestamp)
                badgeContainer = list.findViewById(R.id.badgeContainer)
                badge = list.findViewById(R.id.badge)
                holder = ThreadViewHolder(userAvatar, threadName, message, timestamp, badgeContainer, badge)
                list.setTag(R.id.viewHolder, holder)
            }

            threadName.text = item.threadName
            // The title background is tinted with a color blended from the thread's branding color
            // and white, drawn with SRC_ATOP.
            Tools.blendColor(item.brandingColor, Color.WHITE, 0.2f).let { tint ->
                threadName.background.setColorFilter(tint, PorterDuff.Mode.SRC_ATOP)
            }

            val msgText = item.latestMessageContent
            // A blank latest message, such as the empty organization thread, shows the no-messages
            // text and hides the avatar, timestamp and badge.
            if (msgText.isNullOrBlank()) {
                message.showText(getString( R.string.OrgConversationsThreadNoMessages))
                userAvatar.hide()
                timestamp.hide()
                badgeContainer.hide()
            } else {
                userAvatar.show()
                // Incoming messages show the other user's avatar, and outgoing ones show the
                // signed-in user's; with no profile loaded the avatar is made invisible.
                if (!item.isLatestMessageIsOutgoing) {
                    userAvatar.setAvatar(otherUserProfile.pictureUrl,
                            otherUserProfile.givenName,
                            otherUserProfile.familyName,
                            Color.WHITE,
                            brandingColor,
                            otherUserProfile.isFavorite)
                } else if (myProfile != null) {
                    userAvatar.setAvatar(myProfile.displayPictureUrl, myProfile.givenName, myProfile.familyName, Color.WHITE, brandingColor, false)
                } else {
                    userAvatar.makeInvisible()
                }
                message.showText(msgText)
                // A null date is passed as time 0; otherwise the relative span is measured from
                // now with a minimum resolution of seconds.
                timestamp.showText(DateUtils.getRelativeTimeSpanString(
                        if (item.latestMessageDate == null) 0 else item.latestMessageDate!!.time,
                        Date().time,
                        DateUtils.SECOND_IN_MILLIS,
                        DateUtils.FORMAT_ABBREV_ALL or DateUtils.FORMAT_ABBREV_RELATIVE))

                // The badge appears only for a positive unread count; for example, a count of 3
                // shows "3".
                if (item.unreadMessageCount > 0) {
                    badge.text = item.unreadMessageCount.toString()
                    badgeContainer.show()
                } else badgeContainer.hide()
            }

            // The click listener in onCreate reads this tag to pick the thread.
            list.tag = item.threadId
            return list
        }
    }

    inner class ThreadComparator : Comparator<OrgConversationThread> {
        /**
         * Orders newest first, with dated threads before undated ones and two undated threads
         * equal; for example, lhs at 10:00 and rhs at 11:00 gives rhs.compareTo(lhs) > 0, so rhs
         * comes first.
         */
        override fun compare(lhs: OrgConversationThread, rhs: OrgConversationThread): Int {
            val lhsDate = lhs.latestMessageDate
            val rhsDate = rhs.latestMessageDate
            if (lhsDate != null && rhsDate != null) return rhs.latestMessageDate!!.compareTo(lhsDate)
            return if (lhsDate != null && rhsDate == null) -1 else if (lhsDate == null && rhsDate != null) 1 else 0
        }
    }

    companion object {
        // Thread id of the organization-level conversation
        private val ID_ORG_MESSAGES = -1L
    }
}
