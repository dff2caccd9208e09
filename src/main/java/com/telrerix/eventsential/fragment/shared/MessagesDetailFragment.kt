/*
 * Shows a one-to-one message thread with one other user, scoped either to an event (eventId > 0)
 * or to an organization (orgId > 0). setContent stores the ids and calls initializeList, which
 * reads stored messages from greenDAO into `messages` and `messageIds`; updateAdapter then binds
 * that same list to MessagesAdapter. While the fragment is resumed, a Timer posts UpdateDataTask
 * every 20 s, which runs pollForNewerMessages and appends results through insertNewerMessages.
 * Scrolling to the top runs pollForOlderMessages, which prepends a page through
 * insertOlderMessages. sendMessage appends a pending entry at once and later marks it sent or
 * failed when the server answers.
 */
package com.telrerix.eventsential.fragment.shared

import com.telrerix.eventsential.util.Extensions.toast
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.events.SocialProfileActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.FailureNetworkResponse
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.databinding.FragmentConversationdetailBinding
import com.telrerix.eventsential.fragment.events.EventConversationsFragment
import com.telrerix.eventsential.greendao.Event
import com.telrerix.eventsential.greendao.Message
import com.telrerix.eventsential.greendao.Tenant
import com.telrerix.eventsential.greendao.dao.MessageDao
import com.telrerix.eventsential.greendao.dao.SocialParticipationDao
import com.telrerix.eventsential.greendao.dao.TenantSocialProfileDao
import com.telrerix.eventsential.model.ConversationMessage
import com.telrerix.eventsential.model.EventUserProfile
import com.telrerix.eventsential.model.SocialProfileContainer
import com.telrerix.eventsential.ui.other.AvatarLayout
import com.telrerix.eventsential.util.Analytics
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Tools

import java.text.DateFormat
import java.util.Collections
import java.util.Comparator
import java.util.Date
import java.util.HashSet
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.greendao.DaoException
import org.greenrobot.greendao.query.Query
import org.greenrobot.greendao.query.QueryBuilder

import timber.log.Timber

/**
 * Works in exactly one mode at a time. The network and read-marking paths return early when both
 * eventId and orgId are positive or when both are 0, and initializeList prefers the event when
 * both are set.
 */
class MessagesDetailFragment : BaseFragment() {

    /**
     * Set by initializeList, using the event profile first and the organization profile as a
     * fallback. While it is null, sendMessage does nothing and received rows show the default
     * avatar.
     */
    private var otherUserProfile: SocialProfileContainer? = null
    /**
     * Created lazily by updateAdapter and set back to null by setContent, so a new conversation
     * gets a fresh adapter bound to the list view.
     */
    private var adapter: MessagesAdapter? = null
    private var _binding: FragmentConversationdetailBinding? = null
    private var userId: String? = null
    private var eventId: Long = 0
    private var orgId: Long = 0
    private var updateTimer: Timer? = null
    private var updateTask: UpdateDataTask? = null
    /**
     * Paging cursor returned with the last older-messages response and passed back on the next
     * request. It becomes null once the server returns a blank next page.
     */
    private var _nextPageUrl: String? = null
    /**
     * The same list instance is handed to MessagesAdapter, so changes here appear after
     * notifyDataSetChanged. When showLoadMoreIndicator is true, index 0 is the load-more
     * placeholder rather than a real message.
     */
    internal val messages = ArrayList<ConversationMessage>()
    /**
     * Ids of every real entry in `messages`. Older, newer and sent messages are checked against
     * it, so overlapping pages or repeated polls never add the same message twice.
     */
    private val messageIds: MutableSet<String> = HashSet()
    /**
     * Cached query for this conversation's stored messages. It is built only while null, and
     * setContent resets it.
     */
    private var qryMessages: Query<Message>? = null
    /**
     * Polling period in milliseconds, so 20000 means one poll every 20 seconds.
     */
    private val updateInterval: Long = 20000
    /**
     * onScroll fires many times while the list sits at the top. This flag lets only one older-page
     * request run at a time, and pollForOlderMessages clears it on every exit path.
     */
    private var isLoadingMore = false
    /**
     * Uses the looper of the thread that constructs the fragment. UpdateDataTask posts through it
     * so that polling does not run on the Timer thread.
     */
    private val updateHandler = Handler()
    /**
     * True while the placeholder row sits at index 0 and older pages may still exist. Index
     * arithmetic on `messages` shifts by one while it is true.
     */
    private var showLoadMoreIndicator = true
    /**
     * Both flags are set in onResume from the user's participation record for the event. Either
     * one blocks the send button.
     */
    private var iAmUnapproved = false
    private var iHaveDisabledMessaging = false

    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the arguments under the keys "UserID", "EventID" and "TenantID". A missing long
        // reads as 0, which counts as no event or no organization.
        arguments?.let {
            userId = it.getString("UserID")
            eventId = it.getLong("EventID")
            orgId = it.getLong("TenantID")
        }
        setHasOptionsMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentConversationdetailBinding.inflate(inflater, container, false)
        // Asks for older messages when the first visible row is index 0, which is the top of the
        // list. The visibleItemCount check skips layout passes where nothing is shown yet.
        binding.listView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}
            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                val loadMore = visibleItemCount != 0 && firstVisibleItem == 0
                if (showLoadMoreIndicator && loadMore && !isLoadingMore) {
                    isLoadingMore = true
                    pollForOlderMessages()
                }
            }
        })
        // Anchors content to the bottom, so the newest message (the last entry) is visible when
        // the conversation opens.
        binding.listView.isStackFromBottom = true
        binding.messageInput.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Send stays disabled while unapproved or messaging is disabled. Otherwise it is
            // enabled only for non-empty text, and the button is touched only when its state
            // actually has to change.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (iAmUnapproved || iHaveDisabledMessaging) {
                    binding.send.isEnabled = false
                } else {
                    val hasMessage = s.isNotEmpty()
                    if (hasMessage && !binding.send.isEnabled) binding.send.isEnabled = true
                    else if (!hasMessage && binding.send.isEnabled) binding.send.isEnabled = false
                }
            }
            override fun afterTextChanged(s: Editable) {}
        })
        binding.send.setOnClickListener { sendMessage() }
        // The adapter outlives onDestroyView, so a recreated view gets the existing adapter back
        // without rebuilding the list.
        adapter?.let { binding.listView.adapter = it }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        if (eventId > 0) {
            // greenDAO's unique() returns null when there is no row and throws DaoException when
            // more than one row matches.
            val social = EFApp.instance.daoSession.socialParticipationDao.queryBuilder().where(
                SocialParticipationDao.Properties.EventId.eq(eventId)
            ).unique()
            // Unapproved when there is no participation record or isApproved is null or false. For
            // example, social == null makes iAmUnapproved true.
            iAmUnapproved = social?.isApproved == null || !social.isApproved
            // Messaging counts as disabled only when messagingOption is explicitly false; a null
            // option leaves it enabled.
            iHaveDisabledMessaging = social?.messagingOption != null && !social.messagingOption
        } else {
            // Organization conversations have no participation record, so neither restriction
            // applies.
            iAmUnapproved = false
            iHaveDisabledMessaging = false
        }
        if (iAmUnapproved) {
            binding.send.isEnabled = false
            binding.messageInput.setText("")
            binding.messageInput.setHint(R.string.ConversationInputHintUnapproved)
        } else if (iHaveDisabledMessaging) {
            binding.send.isEnabled = false
            binding.messageInput.setText("")
            binding.messageInput.setHint(R.string.ConversationInputHintMessagingDisabled)
        } else {
            // Restores the send state from any text still left in the input field.
            val messageLength = binding.messageInput.text.length
            binding.send.isEnabled = messageLength > 0
        }
        // A cancelled Timer cannot be scheduled again, so each resume creates a new one. It runs
        // as a daemon thread, and the delay of 0 makes the first poll happen right away.
        updateTask = UpdateDataTask()
        updateTimer = Timer("updateTimer", true)
        updateTimer!!.scheduleAtFixedRate(updateTask, 0, updateInterval)
        // Loads only when nothing is loaded yet. A list kept from before the pause is reused, and
        // the immediate poll brings it up to date.
        if (messages.isEmpty()) {
            setContent(userId, orgId, eventId)
        }
    }

    override fun onPause() {
        // cancel stops further runs and purge drops the cancelled task. A runnable already posted
        // to updateHandler can still run afterwards.
        updateTimer?.cancel()
        updateTimer?.purge()
        updateTimer = null
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the view binding is released. `messages`, `adapter` and the cached query survive
        // until the view is recreated.
        _binding = null
    }

    /**
     * Loads the event or organization, resolves the other user's profile, styles the send button
     * and action bar, fills `messages` from the database, marks messages read, and cancels this
     * conversation's notification. Each early return leaves the current list untouched.
     */
    private fun initializeList() {
        val act = activity ?: return
        var event: Event? = null
        var org: Tenant? = null
        val brandingColorInt: Int
        if (eventId > 0) {
            event = EFApp.instance.daoSession.eventDao.load(eventId)
            if (event == null) {
                Timber.e("Event $eventId was not found")
                return
            }
            Analytics.logView_conversationDetailForEvent(event)
            brandingColorInt = event.brandingColor!!.toInt()
        } else if (orgId > 0) {
            org = EFApp.instance.daoSession.tenantDao.load(orgId)
            if (org == null) {
                Timber.e("Organization $orgId was not found")
                return
            }
            Analytics.logView_conversationDetailForBologna(org)
            // Organizations without a branding color fall back to a fixed default color.
            brandingColorInt = org.brandingColor?.toInt() ?: Color.parseColor("#1f7697")
        } else return

        // Without another user there is no conversation to show, so the whole container is hidden.
        if (userId.isNullOrEmpty()) {
            binding.container.hide()
            return
        }
        binding.container.show()
        otherUserProfile = null
        // DaoException is what greenDAO raises when a unique() lookup finds more than one row. The
        // orgProfile getter catches its own exceptions.
        try {
            if (eventId > 0) {
                otherUserProfile = eventProfile
            }
            // Falls back to the organization profile when the event lookup finds nothing.
            if (otherUserProfile == null && orgId > 0) {
                otherUserProfile = orgProfile
            }
        }
        catch (nuv: DaoException) {
            Timber.e("Social profile was not unique")
            otherUserProfile = null
        }
        if (otherUserProfile == null) {
            Timber.e("Failed to load user's profile")
            if (eventId > 0) {
                act.toast(R.string.ErrorUnableToLoadProfileInEventConversation, Toast.LENGTH_LONG)
            } else {
                act.toast(R.string.ErrorUnableToLoadProfile)
            }
            return
        }
        ViewCompat.setBackgroundTintList(
            binding.send,
            ColorStateList.valueOf(brandingColorInt)
        )
        if (!EFApp.instance.isTabletMode) {
            (act as? AppCompatActivity)?.supportActionBar?.let {
                // Phone mode only: the title becomes the other user's given and family name, taken
                // from the event profile if present, otherwise from the organization profile. The
                // subtitle becomes the event or organization name.
                it.title = if (otherUserProfile?.eventProfile != null)
                    (otherUserProfile!!.eventProfile?.profile?.givenName.toString() + " "
                            + otherUserProfile!!.eventProfile?.profile?.familyName.toString())
                else if (otherUserProfile!!.orgProfile != null)
                    otherUserProfile!!.orgProfile?.givenName.toString() + " " +
                            otherUserProfile!!.orgProfile?.familyName.toString()
                else null
                if (event != null) {
                    it.subtitle = event.name
                }
                else if (org != null) {
                    it.subtitle = org.name
                }
            }
        }
        // Conditions added with where are ANDed and whereOr adds one ORed group. For an
        // organization this gives OtherPartyId = user AND TenantId = org AND (EventId IS NULL OR
        // EventId = 0), which keeps event messages out of organization threads.
        if (qryMessages == null && (eventId > 0 || orgId > 0)) {
            val qb: QueryBuilder<Message> = EFApp.instance.daoSession.messageDao.queryBuilder()
            qb.where(MessageDao.Properties.OtherPartyId.eq(userId))
            if (eventId > 0) {
                qb.where(MessageDao.Properties.EventId.eq(eventId))
            } else {
                qb.where(MessageDao.Properties.TenantId.eq(orgId))
                    .whereOr(MessageDao.Properties.EventId.isNull, MessageDao.Properties.EventId.eq(0L))
            }
            // Oldest first, which matches the bottom-stacked list with the newest message at the
            // end.
            qb.orderAsc(MessageDao.Properties.SentOn)
            qryMessages = qb.build()
        }
        // list() runs the query again on every call, so a discontinuity reload reflects the
        // current database rows.
        val existingMessages = qryMessages?.list() ?: ArrayList()
        // `messages` and `messageIds` are cleared together so they keep describing the same set.
        messageIds.clear()
        messages.clear()

        // The placeholder appears only when local history exists. An empty conversation therefore
        // never requests older pages.
        showLoadMoreIndicator = (existingMessages.isNotEmpty())
        if (showLoadMoreIndicator) {
            // Placeholder entry at the top of the list that shows the loading spinner
            val loadMoreMessage = Message("__ID_LOAD_MORE", null, null, null, null, null, null, null, null)
            messages.add(ConversationMessage(loadMoreMessage))
        }
        for (msg: Message in existingMessages) {
            messageIds.add(msg.id)
            messages.add(ConversationMessage(msg))
        }
        updateAdapter()
        // Tablet mode only: once real messages exist, the conversation list removes its temporary
        // entry for this user.
        if (messages.isNotEmpty() && EFApp.instance.isTabletMode) {
            val fm = fragmentManager
            val eventConversationsFragment =
                fm?.findFragmentByTag("MessagesListFragment") as? EventConversationsFragment
            if (eventConversationsFragment != null) {
                eventConversationsFragment.removeTemporaryConversationForUserId(userId)
            }
        }

        if (messages.isNotEmpty()) {
            markMessagesAsRead()
        }
        // Organization threads record when the conversation was last viewed on the stored profile.
        if (orgId > 0) {
            if (otherUserProfile!!.orgProfile != null) {
                otherUserProfile!!.orgProfile!!.lastViewedConversation = Date()
                EFApp.instance.daoSession.tenantSocialProfileDao
                    .update(otherUserProfile!!.orgProfile!!)
                Timber.v("Updated last-viewed conversation timestamp")
            }
        }
        // For example, eventId 42 and userId "abc" give the tag "E=42/S=abc". A notification is
        // cancelled only when both its tag and its id match the ones it was posted with.
        val identifier = if (eventId > 0) {
            "E=[eventId]/S=[senderId]"
                .replace("[eventId]", eventId.toString())
                .replace("[senderId]", userId.toString())
        } else {
            "O=[orgId]/S=[senderId]"
                .replace("[orgId]", orgId.toString())
                .replace("[senderId]", userId.toString())
        }
        NotificationManagerCompat
            .from(act)
            .cancel(identifier, 999997)
    }

    /**
     * Returns when the fragment is detached or has no view. The first call creates the adapter
     * over `messages`, and later calls just notify it.
     */
    internal fun updateAdapter() {
        val act = activity ?: return
        if (_binding == null) return
        if (adapter == null) {
            adapter = MessagesAdapter(act, R.layout.listitem_conversation_message, messages)
            binding.listView.adapter = adapter
        }
        else {
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * A blank nextPage means the server has no more history, so the placeholder is dropped first
     * and new rows are inserted at index 0. Otherwise they go in at index 1. For example, [P, m5,
     * m6] with toInsert [m3, m2] becomes [P, m2, m3, m5, m6].
     */
    internal fun insertOlderMessages(toInsert: List<Message>, nextPage: String?) {
        var adapterDirty = false
        _nextPageUrl = nextPage
        if (nextPage.isNullOrBlank()) {
            _nextPageUrl = null
            showLoadMoreIndicator = false
            val loadMoreMarkerMsg = messages[0].message
            if (loadMoreMarkerMsg?.id == "__ID_LOAD_MORE") {
                messages.removeAt(0)
                adapterDirty = true
            }
        }
        if (toInsert.isNotEmpty()) {
            // The incoming page is sorted oldest first, so the inserted block keeps the list in
            // time order.
            Collections.sort(toInsert, MessagesComparator())
            val itemsToAdd = ArrayList<ConversationMessage>()
            for (msg in toInsert) {
                if (!messageIds.contains(msg.id)) {
                    itemsToAdd.add(ConversationMessage(msg))
                    messageIds.add(msg.id)
                }
            }
            messages.addAll(if (showLoadMoreIndicator) 1 else 0, itemsToAdd)
            adapterDirty = true
            // Sets IsRead on this conversation's stored unread rows.
            markMessagesAsRead()
        }
        if (adapterDirty) {
            updateAdapter()
        }
    }

    /**
     * A positive discontinuity discards the in-memory list and rebuilds it from the database
     * through initializeList. Otherwise new messages are sorted, deduplicated by id and appended
     * at the end.
     */
    internal fun insertNewerMessages(toInsert: List<Message>, discontinuity: Long?) {
        if (discontinuity != null && discontinuity > 0) {
            Timber.v("Discontinuity detected at $discontinuity; resetting conversation history")
            initializeList()
            return
        }
        if (toInsert.isNotEmpty()) {
            Collections.sort(toInsert, MessagesComparator())
            val itemsToAdd = ArrayList<ConversationMessage>()
            for (msg in toInsert) {
                if (!messageIds.contains(msg.id)) {
                    itemsToAdd.add(ConversationMessage(msg))
                    messageIds.add(msg.id)
                }
            }
            // A poll that brings nothing new leaves the adapter and scroll position alone.
            if (itemsToAdd.isNotEmpty()) {
                messages.addAll(itemsToAdd)
                updateAdapter()
                binding.listView.smoothScrollToPosition(messages.size - 1)
            }
        }
    }

    /**
     * Uses the first real message's timestamp, at index 1 when the placeholder is present, as the
     * point to page back from. Requests run on the IO dispatcher and results are applied on the
     * main thread.
     */
    private fun pollForOlderMessages() {
        val act = activity ?: return
        var oldest: Long? = null
        if (if (showLoadMoreIndicator) (messages.size > 1) else messages.isNotEmpty()) {
            try {
                oldest = messages[if (showLoadMoreIndicator) 1 else 0].message?.timestamp
            } catch (e: Exception) {
                Timber.e(e, "Failed to calculate oldest message timestamp")
            }
        }
        // Clearing isLoadingMore on this early exit lets a later scroll to the top try again.
        if (userId.isNullOrEmpty() || (eventId > 0 && orgId > 0) || (eventId == 0L && orgId == 0L) || (oldest ?: 0L) == 0L) {
            isLoadingMore = false
            return
        }
        val otherUserId = userId!!
        CoroutineScope(Dispatchers.IO).launch {
            val response: NetworkResponse<List<Message>> = when {
                // The oldest timestamp and the paging URL fill the two slots that
                // pollForNewerMessages leaves null, and the newer poll's slot is null here.
                orgId > 0 -> EFAccountManager.getOrganizationMessageThread(
                    act, orgId, otherUserId, null, oldest, _nextPageUrl)
                eventId > 0 -> EFAccountManager.getEventMessageThread(
                    act, eventId, otherUserId, null, oldest, _nextPageUrl)
                else -> FailureNetworkResponse()
            }
            withContext(Dispatchers.Main) {
                // Cleared whether or not the request succeeded, so a failed page can be retried by
                // scrolling to the top again.
                isLoadingMore = false
                if (response.success) {
                    insertOlderMessages(response.data ?: ArrayList(), response.nextPageUrl)
                }
            }
        }
    }

    /**
     * Uses the last entry's timestamp as the point to fetch newer messages from. An empty list
     * returns early, so a conversation with no messages is not polled.
     */
    private fun pollForNewerMessages() {
        val act = activity ?: return
        var mostRecent: Long? = null
        if (messages.isNotEmpty()) {
            try {
                mostRecent = messages[messages.size-1].message?.timestamp
            } catch (e: Exception) {
                Timber.e(e, "Failed to calculate latest message timestamp")
            }
        }
        if (userId.isNullOrEmpty() || (eventId > 0 && orgId > 0) || (eventId == 0L && orgId == 0L) || mostRecent == null || mostRecent == (0L)) {
            return
        }
        val otherUserId = userId!!
        // lifecycleScope cancels the request when the fragment is destroyed. The _binding check
        // covers the case where the view is gone but the fragment is still alive.
        lifecycleScope.launch(Dispatchers.IO) {
            val response: NetworkResponse<List<Message>> = when {
                orgId > 0 -> EFAccountManager.getOrganizationMessageThread(
                    act, orgId, otherUserId, mostRecent, null, null)
                eventId > 0 -> EFAccountManager.getEventMessageThread(
                    act, eventId, otherUserId, mostRecent, null, null)
                else -> FailureNetworkResponse()
            }
            withContext(Dispatchers.Main) {
                if (response.success && _binding != null) {
                    insertNewerMessages(response.data ?: ArrayList(), response.discontinuity)
                }
            }
        }
    }

    /**
     * Uses the same conversation filter as qryMessages plus IsRead = false, flips the flag on each
     * row and writes all of them back in one transaction. The local `messages` here shadows the
     * field.
     */
    private fun markMessagesAsRead() {
        if (userId.isNullOrEmpty()) return
        if (eventId == 0L && orgId == 0L) {
           return
        }
        if (eventId > 0 && orgId > 0) {
            return
        }
        val messageDao = EFApp.instance.daoSession.messageDao
        val messagesQuery = messageDao.queryBuilder()
        messagesQuery.where(MessageDao.Properties.OtherPartyId.eq(userId))
            .where(MessageDao.Properties.IsRead.eq(false))
        if (eventId > 0) {
            messagesQuery.where(MessageDao.Properties.EventId.eq(eventId))
        } else {
            messagesQuery.where(MessageDao.Properties.TenantId.eq(orgId))
                .whereOr(MessageDao.Properties.EventId.isNull, MessageDao.Properties.EventId.eq(0L))
        }
        val messages = messagesQuery.list()
        for (msg in messages) {
            msg.isRead = true
        }
        messageDao.insertOrReplaceInTx(messages)
    }

    /**
     * The other user's event-profile messaging option decides whether sending is allowed when it
     * is set. Otherwise the organization option decides, and null there counts as allowed. The
     * message is shown as PENDING before the request starts.
     */
    private fun sendMessage() {
        val act = activity ?: return
        val otherUserProfile = otherUserProfile ?: return
        if (userId.isNullOrEmpty()) return
        if (eventId == 0L && orgId == 0L) {
            return
        }
        if (eventId > 0 && orgId > 0) {
            return
        }
        val messagingEnabled = if (otherUserProfile.eventProfile?.profile?.messagingOption != null) {
            otherUserProfile.eventProfile?.profile?.messagingOption == true
        } else {
            if (otherUserProfile.orgProfile?.messagingOption == null) {
                true
            } else {
                otherUserProfile.orgProfile?.messagingOption == true
            }
        }
        if (!messagingEnabled) {
            act.toast(R.string.ErrorUserHasDisabledMessaging)
            return
        }
        val message = binding.messageInput.text.toString()
        if (message.isEmpty()) return
        binding.messageInput.setText("")
        // The random UUID is also the key used later to find this entry and update its status.
        val msg = Message(
            UUID.randomUUID().toString(),
            userId,
            if (orgId > 0) orgId else null,
            if (eventId > 0) eventId else null,
            true, message, Date(), null, true
        )
        val chatMessage = ConversationMessage(msg, ConversationMessage.Status.PENDING)
        messages.add(chatMessage)
        // Registering the id means a polled copy with the same id is skipped rather than shown
        // twice.
        messageIds.add(msg.id)
        adapter?.notifyDataSetChanged()
        binding.listView.smoothScrollToPosition(messages.size - 1)

        CoroutineScope(Dispatchers.IO).launch {
            val response = EFAccountManager.sendMessageToUser(
                act, msg.tenantId, msg.eventId, msg.otherPartyId, msg.id, msg.content)
            withContext(Dispatchers.Main) {
                var messageToUpdate: ConversationMessage? = null
                // Matches ids case-insensitively. If several entries match, the last one wins.
                for (cm in messages) {
                    if (cm.message != null && cm.message!!.id.equals(msg.id, ignoreCase = true)) {
                        messageToUpdate = cm
                    }
                }
                if (messageToUpdate != null) {
                    if (response.success) {
                        messageToUpdate.status = ConversationMessage.Status.SUCCESSFUL
                        try {
                            // On success the local entry is replaced by the server's copy of the
                            // message.
                            messageToUpdate.message = response.data
                        } catch (e: Exception) {
                            Timber.e(e, "Failed to retrieve API copy of sent message")
                        }
                    }
                    else {
                        messageToUpdate.status = ConversationMessage.Status.FAILED
                    }
                    updateAdapter()
                    if (userId != null && !userId!!.isBlank()
                        && EFApp.instance.isTabletMode
                    ) {
                        val fm = fragmentManager
                        val eventConversationsFragment =
                            fm?.findFragmentByTag("MessagesListFragment") as? EventConversationsFragment
                        eventConversationsFragment?.removeTemporaryConversationForUserId(userId)
                    }
                    // After a found entry is updated, a broadcast tells other screens that this
                    // event's or organization's messages changed.
                    EFApp.instance.sendUpdateBroadcast("RD_Palermo_Messages", msg.tenantId, msg.eventId, true)
                }
                if (!response.success) {
                    Timber.e("SendMessageTask failed: ${response.statusCode}")
                    // Maps the failure code to a toast: 401 means an invalid session, 400 means
                    // the user has disabled messaging, and any other code shows the generic send
                    // error.
                    when (response.statusCode) {
                        401 -> act.toast(R.string.ErrorInvalidSession)
                        400 -> act.toast(R.string.ErrorUserHasDisabledMessaging)
                        else -> act.toast(R.string.ErrorFailedToSendMessage)
                    }
                }
            }
        }
    }

    /**
     * The getter queries the database on every read and returns null when there is no event id or
     * no matching profile.
     */
    private val eventProfile: SocialProfileContainer?
        get() {
            if (eventId == 0L) {
                Timber.e("Expected event record, but none was set.")
                return null
            }
            val profile = Tools.locateEventUserProfile(EFApp.instance.daoSession, eventId, userId ?: "")
            if (profile != null) {
                return SocialProfileContainer(profile)
            }
            Timber.v("Found no event profile")
            return null
        }

    /**
     * Looks up the one profile matching both user and tenant. Any exception, including more than
     * one match, is logged and yields null.
     */
    private val orgProfile: SocialProfileContainer?
        get() {
            if (orgId == 0L) {
                Timber.e("Expected organization record, but none was set.")
                return null
            }
            try {
                val profile = EFApp.instance.daoSession.tenantSocialProfileDao.queryBuilder().where(
                    TenantSocialProfileDao.Properties.UserId.eq(userId),
                    TenantSocialProfileDao.Properties.TenantId.eq(orgId)
                ).unique()
                if (profile != null) {
                    return SocialProfileContainer(profile)
                }
            }
            catch (e: Exception) {
                Timber.e(e, "Failed to load org user profile")
            }
            Timber.v("Found no org profile")
            return null
        }

    /**
     * Opens the profile screen only in event mode, with its send-message button hidden. Avatar
     * taps in organization threads do nothing.
     */
    private fun openOtherUserSocialProfile() {
        val act = activity ?: return
        if (eventId > 0) {
            val intent = Intent(act, SocialProfileActivity::class.java)
            intent.putExtra("UserID", userId)
            intent.putExtra("EventID", eventId)
            intent.putExtra("HideSendMessageButton", true)
            startActivity(intent)
        }
    }

    /**
     * Orders messages by timestamp with null timestamps first. For example, [5, null, 3] sorts to
     * [null, 3, 5].
     */
    private inner class MessagesComparator: Comparator<Message> {
        override fun compare(lhs: Message, rhs: Message): Int {
            if (lhs.timestamp == null && rhs.timestamp == null) return 0
            if (lhs.timestamp == null) return -1
            if (rhs.timestamp == null) return 1
            return lhs.timestamp!!.compareTo(rhs.timestamp!!)
        }
    }

    /**
     * Stored on each row view under R.id.viewHolder, so the child views are looked up only once
     * per view.
     */
    private class MessageViewHolder constructor(
        val receivedMessage: TextView,
        val sentMessage: TextView,
        val receivedTimestamp: TextView,
        val sentTimestamp: TextView,
        val failed: TextView,
        val sendingSpinner: ProgressBar,
        val loadingSpinner: ProgressBar,
        val avatar: AvatarLayout
    )

    /**
     * Renders each row as a placeholder spinner, an outgoing bubble with its send status, or an
     * incoming bubble with the other user's avatar.
     */
    private inner class MessagesAdapter(
        private val context: Context,
        private val resource: Int,
        items: ArrayList<ConversationMessage>
    ): ArrayAdapter<ConversationMessage>(context, resource, items) {

        private val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        private val df = DateFormat.getDateTimeInstance(
            DateFormat.SHORT, DateFormat.SHORT)

        /**
         * Returning false makes every row non-selectable and non-clickable.
         */
        override fun isEnabled(position: Int): Boolean { return false; }

        /**
         * Any failure to read the item, or a null message, yields a blank RelativeLayout. A
         * recycled view is reused only if it is a RelativeLayout.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var status: ConversationMessage.Status? = null
            val message: Message?
            try {
                val item = getItem(position)
                status = item?.status
                message = item?.message
            }
            catch (n: NullPointerException) {
                Timber.e(n, "List item was null (position: $position)")
                return RelativeLayout(context)
            }
            catch (iob: IndexOutOfBoundsException) {
                Timber.e(iob, "Index out of bounds")
                return RelativeLayout(context)
            }
            catch (e: Exception) {
                Timber.e(e, "Unknown exception")
                return RelativeLayout(context)
            }
            val cachedView = if (convertView == null) {
                val layout = RelativeLayout(context)
                inflater.inflate(resource, layout, true)
                layout
            }
            else {
                val existingLayout = convertView as? RelativeLayout
                if (existingLayout == null) {
                    return RelativeLayout(context)
                }
                else {
                    existingLayout
                }
            }
            if (message == null) {
                return RelativeLayout(context)
            }
            val receivedMessage: TextView
            val sentMessage: TextView
            val receivedTimestamp: TextView
            val sentTimestamp: TextView
            val failed: TextView
            val sendingSpinner: ProgressBar
            val loadingSpinner: ProgressBar
            val avatar: AvatarLayout
            if (cachedView.getTag(R.id.viewHolder) != null) {
                val holder = cachedView.getTag(R.id.viewHolder) as MessageViewHolder
                receivedMessage = holder.receivedMessage
                sentMessage = holder.sentMessage
                receivedTimestamp = holder.receivedTimestamp
                sentTimestamp = holder.sentTimestamp
                failed = holder.failed
                sendingSpinner = holder.sendingSpinner
                loadingSpinner = holder.loadingSpinner
                avatar = holder.avatar
            }
            else {
                receivedMessage = cachedView.findViewById<TextView>(R.id.receivedMessage)
                sentMessage = cachedView.findViewById<TextView>(R.id.sentMessage)
                receivedTimestamp = cachedView.findViewById<TextView>(R.id.receivedTimestamp)
                sentTimestamp = cachedView.findViewById<TextView>(R.id.sentTimestamp)
                failed = cachedView.findViewById<TextView>(R.id.failed)
                sendingSpinner = cachedView.findViewById<ProgressBar>(R.id.sendingSpinner)
                loadingSpinner = cachedView.findViewById<ProgressBar>(R.id.loadingSpinner)
                avatar = cachedView.findViewById<AvatarLayout>(R.id.avatar)
                avatar.setOnClickListener { openOtherUserSocialProfile() }
                cachedView.setTag(R.id.viewHolder, MessageViewHolder(
                    receivedMessage, sentMessage, receivedTimestamp, sentTimestamp, failed,
                    sendingSpinner, loadingSpinner, avatar))
            }
            // Every child is hidden first, because a recycled view still shows whatever its
            // previous row displayed.
            receivedMessage.hide()
            sentMessage.hide()
            receivedTimestamp.hide()
            sentTimestamp.hide()
            failed.hide()
            sendingSpinner.hide()
            loadingSpinner.hide()
            avatar.hide()
            if (!message.id.isNullOrBlank() && message.id == "__ID_LOAD_MORE") {
                loadingSpinner.show()
            }
            else if (message.isOutgoing) {
                sentMessage.show()
                sentMessage.text = message.content
                // PENDING shows a spinner, FAILED shows the failure label and SUCCESSFUL shows the
                // sent time. A null status shows only the text.
                when (status) {
                    ConversationMessage.Status.PENDING -> sendingSpinner.show()
                    ConversationMessage.Status.FAILED -> failed.show()
                    ConversationMessage.Status.SUCCESSFUL -> {
                        sentTimestamp.setText(df.format(message.sentOn))
                        sentTimestamp.show()
                    }
                    null -> {}
                }
            }
            else {
                avatar.show()
                receivedMessage.show()
                receivedTimestamp.show()
                // The event profile gives the picture, name and favorite flag taken from the email
                // hash. The organization profile gives picture and name with no favorite flag.
                // With neither, the default photo is shown.
                val profile = if (otherUserProfile != null) otherUserProfile!!.eventProfile
                else null
                val orgProfile = if (otherUserProfile != null) otherUserProfile!!.orgProfile
                else null
                if (profile != null) {
                    avatar.setAvatar(
                        profile.profile.pictureUrl,
                        profile.profile.givenName, profile.profile.familyName,
                        brandingColor, EFAccountManager.isFavoriteEmailHash(profile.profile.emailHash))
                }
                else if (orgProfile != null) {
                    avatar.setAvatar(
                        orgProfile.pictureUrl,
                        orgProfile.givenName, orgProfile.familyName,
                        brandingColor, false)
                }
                else {
                    avatar.setAvatar(R.drawable.nophoto)
                }
                receivedMessage.text = message.content
                receivedTimestamp.setText(df.format(message.sentOn))
            }
            return cachedView
        }
    }

    /**
     * Null or non-positive ids are stored as 0, which means that mode is unused. Resetting the
     * profile, adapter and query makes initializeList rebuild everything for the new conversation.
     */
    fun setContent(userId: String?, orgId: Long?, eventId: Long?) {
        this.userId = userId
        if (orgId != null && orgId > 0) {
            this.orgId = orgId
        }
        else {
            this.orgId = 0L
        }
        if (eventId != null && eventId > 0) {
            this.eventId = eventId
        }
        else {
            this.eventId = 0L
        }
        otherUserProfile = null
        adapter = null
        qryMessages = null
        initializeList()
    }

    /**
     * run executes on the Timer thread, so it posts to updateHandler and pollForNewerMessages
     * touches the views and `messages` on the handler's thread. Exceptions are logged as warnings
     * so one failed poll does not stop the schedule.
     */
    private inner class UpdateDataTask : TimerTask() {
        override fun run() {
            updateHandler.post(Runnable {
                try {
                    pollForNewerMessages()
                } catch (e: Exception) {
                    Timber.w(e, "Error updating data")
                }
            })
        }
    }
}
