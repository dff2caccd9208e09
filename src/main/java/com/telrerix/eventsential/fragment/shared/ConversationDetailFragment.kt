/*
 * Hosts a two-person message thread for one other user, scoped either to an event or to an
 * organization, backed by locally stored messages and refreshed from the server. The selected user
 * and scope enter through arguments or setContent, after which initializeList loads the stored
 * rows, resolves the other user's profile and wires MessagesAdapter to the shared messages list.
 * While the fragment is resumed, a timer polls for newer messages every interval, and scrolling to
 * the top row fetches older pages; both fetches run on the IO dispatcher and hand results back on
 * the main thread through the two top-level functions. Sending inserts a pending row first, then
 * updates its status when the server replies. The messageIds set is shared by every insert path so
 * the same message id never produces two rows.
 */
package com.telrerix.eventsential.fragment.shared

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
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Tools

import java.text.DateFormat
import java.util.Collections
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.greendao.DaoException
import org.greenrobot.greendao.query.Query

import timber.log.Timber

/**
 * Shows a 1:1 conversation with another user within an event or an organization.
 */
class ConversationDetailFragment : BaseFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter throws outside that
     * window, so callbacks that can arrive late must check this field first.
     */
    private var _binding: FragmentConversationdetailBinding? = null
    private val binding get() = _binding!!

    /**
     * Paging cursor for older messages; a null or blank value from the server means no further
     * pages exist.
     */
    private var _nextPageUrl: String? = null

    /**
     * Created lazily by updateAdapter; setContent nulls it so the next updateAdapter call attaches
     * a fresh adapter to the list view.
     */
    private var adapter: MessagesAdapter? = null
    /**
     * Zero means the conversation is not scoped to an event; setContent turns null or non-positive
     * values into zero.
     */
    private var eventId: Long = 0
    /**
     * Recomputed in onResume from the stored participation record; when true, the send button
     * stays disabled no matter what is typed.
     */
    private var iAmUnapproved = false
    /**
     * Also recomputed in onResume; true only when the participation record exists and its
     * messaging option is explicitly false.
     */
    private var iHaveDisabledMessaging = false
    /**
     * Set by the scroll listener before an older-page fetch and cleared by
     * showOlderMessagesResponse or an early return, so only one older-page request runs at a time.
     */
    internal var isLoadingMore = false
    /**
     * Ids of every message currently in the list, including placeholders and pending sends; insert
     * paths consult it to skip duplicates.
     */
    private val messageIds: HashSet<String> = HashSet<String>()
    /**
     * Backing list shared with MessagesAdapter; when showLoadMoreIndicator is true, index 0 holds
     * the load-more placeholder and real messages start at index 1, oldest first.
     */
    internal val messages = ArrayList<ConversationMessage>()

    /**
     * Zero means no organization scope; when both ids are positive, the polling, read-marking and
     * send paths all refuse to run.
     */
    private var orgId: Long = 0
    /**
     * Profile of the other party, taken from the event when possible and otherwise from the
     * organization; sendMessage and the adapter's avatar rendering both depend on it.
     */
    private var otherUserProfile: SocialProfileContainer? = null
    /**
     * Built once per conversation in initializeList and reused on later reloads, such as after a
     * discontinuity, until setContent clears it.
     */
    private var qryMessages: Query<Message>? = null
    /**
     * Tracks whether the placeholder row sits at index 0; it also enables the scroll trigger for
     * older pages.
     */
    private var showLoadMoreIndicator = true
    /**
     * The task is rescheduled on each onResume and stopped with its timer in onPause.
     */
    private var updateTask: TimerTask? = null
    private var updateTimer: Timer? = null
    internal var userId: String? = null

    /**
     * Polling period in milliseconds: 20 * 1000 = 20000, so newer messages are requested every 20
     * seconds.
     */
    private val updateInterval: Long = (20 * 1000)
    /**
     * Timer callbacks are posted through this handler so that polling and list updates run on the
     * looper of the thread that created the fragment, not on the timer thread.
     */
    private val updateHandler = Handler()


    /**
     * Looks up the other user's event profile through Tools using the current eventId; returns
     * null both when no event is set and when nothing is found.
     */
    private fun getEventProfile(): SocialProfileContainer? {
        // If event ID is present, use social profile from event
        if (eventId == 0L) {
            Timber.e("Expected event record, but none was set.")
            return null
        } else {
            // A null userId is passed as an empty string rather than null.
            val profile: EventUserProfile? = Tools.locateEventUserProfile(
                EFApp.instance.daoSession, eventId, userId ?: ""
            )
            if (profile != null) {
                return SocialProfileContainer(profile)
            }
        }
        Timber.v("Found no event profile")
        return null
    }

    /**
     * Queries the organization profile for the pair (userId, orgId); a lookup failure is logged
     * and treated as not found, so callers only see a profile or null.
     */
    private fun getOrgProfile(): SocialProfileContainer? {
        // If org ID is present, use social profile from org
        if (orgId == 0L) {
            Timber.e("Expected organization record, but none was set.")
            return null
        } else {
            try {
                // unique() throws when more than one row matches; that exception is caught below
                // instead of escaping to initializeList.
                val orgProfile = EFApp.instance.daoSession.tenantSocialProfileDao.queryBuilder().where(
                        TenantSocialProfileDao.Properties.UserId.eq(userId),
                        TenantSocialProfileDao.Properties.TenantId.eq(
                            orgId
                        )).unique()
                if (orgProfile != null) {
                    return SocialProfileContainer(orgProfile)
                }
            } catch (ex: Exception) {
                Timber.e(ex, "Failed to load org user profile")
            }
        }
        Timber.v("Found no org profile")
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing id arguments read as 0 through getLong, which the rest of the class treats as
        // "no scope".
        val args = arguments
        if (args != null) {
            userId = args.getString("UserID")
            eventId = args.getLong("EventID")
            orgId = args.getLong("TenantID")
        }
        setHasOptionsMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentConversationdetailBinding.inflate(inflater, container, false)

        // The list is stacked from the bottom, so reaching row 0 means the user scrolled to the
        // oldest loaded message, where the placeholder spinner sits.
        binding.listView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(view: AbsListView,
                                  firstVisibleItem: Int,
                                  visibleItemCount: Int,
                                  totalItemCount: Int) {
                // visibleItemCount is 0 before layout; without this check the initial empty
                // callback could start a fetch.
                if (showLoadMoreIndicator && visibleItemCount != 0) {
                    if (firstVisibleItem == 0 && !isLoadingMore) {
                        isLoadingMore = true
                        pollForOlderMessages()
                    }
                }
            }

            override fun onScrollStateChanged(absListView: AbsListView, i: Int) {
            }
        })

        binding.listView.isStackFromBottom = true

        binding.messageInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Only flips the button when its state has to change: non-empty text enables it and
            // empty text disables it, unless the user is unapproved or has messaging disabled.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (iAmUnapproved || iHaveDisabledMessaging) {
                    binding.send.isEnabled = false
                } else {
                    if (s.isNotEmpty() && !binding.send.isEnabled) {
                        binding.send.isEnabled = true
                    } else if (s.isEmpty() && binding.send.isEnabled) {
                        binding.send.isEnabled = false
                    }
                }
            }
        })

        // The button is the only trigger for sending; sendMessage reads and clears the input
        // itself.
        binding.send.setOnClickListener { sendMessage() }

        return binding.root
    }

    /**
     * Reapplies approval and messaging state, restarts the poll timer, and loads the conversation
     * if nothing is shown yet.
     */
    override fun onResume() {
        super.onResume()

        if (eventId > 0) {
            // Assumes at most one participation row per event; unique() would throw if there were
            // several.
            val part = EFApp.instance.daoSession.socialParticipationDao.queryBuilder()
                    .where(SocialParticipationDao.Properties.EventId.eq(eventId)).unique()
            // For example, a record with isApproved == null counts as unapproved, while a record
            // with messagingOption == null leaves messaging enabled.
            iAmUnapproved = (part == null || part.isApproved == null || !part.isApproved)
            iHaveDisabledMessaging = (part != null && part.messagingOption != null && !part.messagingOption)
        } else {
            iAmUnapproved = false
            iHaveDisabledMessaging = false
        }

        // The unapproved state wins over disabled messaging; both clear the draft and replace the
        // hint text.
        if (iAmUnapproved) {
            binding.send.isEnabled = false
            binding.messageInput.setText("")
            binding.messageInput.setHint(R.string.ConversationInputHintUnapproved)
        } else if (iHaveDisabledMessaging) {
            binding.send.isEnabled = false
            binding.messageInput.setText("")
            binding.messageInput.setHint(R.string.ConversationInputHintMessagingDisabled)
        } else {
            val input: CharSequence = binding.messageInput.text
            if (input.isEmpty()) {
                binding.send.isEnabled = false
            } else {
                binding.send.isEnabled = true
            }
        }

        // Schedule refresh timer
        updateTask = UpdateDataTask()
        // Daemon timer with zero initial delay, so the first newer-message poll is queued right
        // away and then repeats every updateInterval.
        updateTimer = Timer("updateTimer", true)
        updateTimer!!.scheduleAtFixedRate(updateTask, 0, updateInterval)

        // A resumed fragment that already has rows keeps them; an empty list is rebuilt from the
        // current ids through setContent.
        if (messages.isEmpty()) {
            setContent(userId, orgId, eventId)
        }
    }

    override fun onPause() {
        // cancel stops future runs; a poll already posted to updateHandler can still run after
        // this.
        if (updateTimer != null) {
            updateTimer!!.cancel()
            updateTimer!!.purge()
        }
        updateTimer = null
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the view can be collected; insertNewerMessages checks this before
        // touching views.
        _binding = null
    }

    /**
     * Rebuilds the whole list from local storage: it resolves branding color and profile, builds
     * the message query, inserts the placeholder row, marks messages read, stamps the
     * organization's last-viewed time and cancels the matching notification, whose tag for event
     * 42 and user "abc" would be "E=42/S=abc" with notification id 999997.
     */
    private fun initializeList() {
        val activity = activity
        if (activity != null) {
            var color = 0
            var event: Event? = null
            var tenant: Tenant? = null

            // An event id takes priority over an organization id; if the referenced record is
            // missing, the method stops without touching the list.
            if (eventId > 0) {
                event = EFApp.instance.daoSession.eventDao.load(eventId)
                if (event == null) {
                    Timber.e("Event $eventId was not found")
                    return
                } else {
                    Analytics.logView_conversationDetailForEvent(event)
                    color = event.brandingColor
                }
            } else if (orgId > 0) {
                tenant = EFApp.instance.daoSession.tenantDao.load(orgId)
                if (tenant == null) {
                    Timber.e("Organization $orgId was not found")
                    return
                } else {
                    Analytics.logView_conversationDetailForBologna(tenant)
                    val tenantBrandingColor = tenant.brandingColor
                    if (tenantBrandingColor != null) {
                        color = tenantBrandingColor
                    } else {
                        // Fallback color used when the organization record has no branding color.
                        color = Color.parseColor("#1f7697")
                    }
                }
            } else {
                return
            }

            val eUserId = userId
            if (eUserId != null && eUserId.isNotEmpty()) {
                binding.container.show()

                // Capture the other user's profile information
                otherUserProfile = null
                // The organization profile is tried only when no event profile was found, so an
                // event scope with an org fallback can still resolve.
                try {
                    if (eventId > 0) {
                        otherUserProfile = getEventProfile()
                    }
                    if (otherUserProfile == null && orgId > 0) {
                        otherUserProfile = getOrgProfile()
                    }
                } catch (ex: DaoException) {
                    Timber.e("Social profile was not unique")
                    otherUserProfile = null
                }

                if (otherUserProfile != null) {
                    // Tints the send button with the event or organization color chosen above, or
                    // 0 if neither branch assigned it.
                    ViewCompat.setBackgroundTintList(binding.send, ColorStateList.valueOf(color))

                    // In tablet mode the action bar is left unchanged; on phones the title shows
                    // the other user's name and the subtitle shows the event or organization name.
                    if (!EFApp.instance.isTabletMode) {
                        val support = activity as? AppCompatActivity
                        val ab = support?.supportActionBar
                        if (ab != null) {
                            val profile = otherUserProfile?.eventProfile
                            ab.title = (if (profile != null) otherUserProfile?.eventProfile?.profile?.givenName + " " + otherUserProfile?.eventProfile?.profile?.familyName else if (otherUserProfile?.orgProfile != null) otherUserProfile?.orgProfile?.givenName + " " + otherUserProfile?.orgProfile?.familyName else null)

                            if (event != null) {
                                ab.subtitle = event.name
                            } else if (tenant != null) {
                                ab.subtitle = tenant.name
                            }
                        }
                    }

                    // Build the query for this conversation's messages
                    if (qryMessages == null && (eventId > 0 || orgId > 0)) {
                        // Every conversation is filtered by the other party's id, then by its
                        // scope.
                        val builder = EFApp.instance.daoSession.messageDao.queryBuilder()
                        builder.where(MessageDao.Properties.OtherPartyId.eq(eUserId))

                        if (eventId > 0) {
                            builder.where(MessageDao.Properties.EventId.eq(eventId))
                        } else {
                            // Organization threads exclude messages tied to any event, accepting
                            // both a null and a zero event id.
                            builder.where(MessageDao.Properties.TenantId.eq(orgId))
                            builder.whereOr(MessageDao.Properties.EventId.isNull(),
                                MessageDao.Properties.EventId.eq(0L))
                        }

                        // Ascending send time keeps the oldest message at the top, matching the
                        // list's bottom-stacked layout.
                        builder.orderAsc(MessageDao.Properties.SentOn)

                        qryMessages = builder.build()
                    }

                    // A null query yields an empty list, which leads to no placeholder row and
                    // disables loading older pages.
                    val localMessages = qryMessages?.list() ?: ArrayList()
                    messageIds.clear()
                    messages.clear()
                    if (localMessages.isNotEmpty()) {
                        // Synthetic row recognized by its fixed id; the adapter renders it as a
                        // spinner and insertOlderMessages removes it once no further pages exist.
                        val loadMore = Message("__ID_LOAD_MORE",
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null)
                        messages.add(ConversationMessage(loadMore))
                        showLoadMoreIndicator = true
                    } else {
                        showLoadMoreIndicator = false
                    }

                    // Local rows are appended after the placeholder and registered in messageIds,
                    // so later server pages containing them are skipped.
                    for (message in localMessages) {
                        messageIds.add(message.id)
                        val convo = ConversationMessage(message)
                        messages.add(convo)
                    }

                    // Attaches a new adapter or refreshes the existing one over the rebuilt list.
                    updateAdapter()

                    // On tablets, drop the temporary conversation from the list once it has messages
                    if (messages.isNotEmpty() && EFApp.instance.isTabletMode) {

                        // The list fragment is found by tag; if it is missing or not present, the
                        // cast yields null and the call is skipped.
                        val convoFragment = fragmentManager?.findFragmentByTag("MessagesListFragment")
                                as EventConversationsFragment?

                        convoFragment?.removeTemporaryConversationForUserId(eUserId)
                    }

                    // Mark all incoming messages as read
                    if (messages.isNotEmpty()) {
                        // Only rows already in local storage are flagged; messages fetched later
                        // are flagged again in insertOlderMessages.
                        markMessagesAsRead()
                    }

                    // If this is an org conversation, update the last-viewed timestamp
                    if (orgId > 0 && otherUserProfile?.orgProfile != null) {
                        // Stamps the current time on the stored organization profile and persists
                        // it straight away.
                        otherUserProfile?.orgProfile?.lastViewedConversation = Date()
                        EFApp.instance.daoSession.tenantSocialProfileDao.update(otherUserProfile?.orgProfile)
                        Timber.v("Updated last-viewed conversation timestamp")
                    }

                    // Clear message notifications
                    NotificationManagerCompat.from(activity)
                            .cancel(if (eventId > 0) {
                                        "E=[eventId]/S=[senderId]".replace("[eventId]", eventId.toString())
                                                .replace("[senderId]", eUserId.toString())
                                    } else {
                                        "O=[orgId]/S=[senderId]".replace("[orgId]", orgId.toString())
                                                .replace("[senderId]", eUserId.toString())
                                    }, 999997)
                } else {
                    // Reached when neither an event nor an organization profile could be resolved;
                    // the list is left empty and a scope-specific toast is shown.
                    Timber.e("Failed to load user's profile")
                    if (eventId > 0) {
                        activity.toast(R.string.ErrorUnableToLoadProfileInEventConversation,
                                Toast.LENGTH_LONG)
                    } else {
                        activity.toast(R.string.ErrorUnableToLoadProfile)
                    }
                }
            } else {
                // Without a user id, the whole conversation container stays hidden.
                binding.container.hide()
            }
        }
    }

    /**
     * No-op when the fragment is detached, because the adapter needs an activity context.
     */
    internal fun updateAdapter() {
        val activity = activity
        if (activity != null) {
            if (adapter == null) {
                adapter = MessagesAdapter(activity,
                        R.layout.listitem_conversation_message,
                        messages)
                binding.listView.adapter = adapter
            } else {
                adapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Merges a page of older messages fetched from the server, placing them after the placeholder
     * and before the existing rows.
     */
    internal fun insertOlderMessages(toInsert: List<Message>, nextPageUrl: String?) {
        var update = false
        _nextPageUrl = nextPageUrl
        // A null or blank next page ends paging, so the placeholder is removed and the scroll
        // trigger is disabled.
        if (nextPageUrl == null || nextPageUrl.isBlank()) {
            _nextPageUrl = null
            showLoadMoreIndicator = false

            // The placeholder is removed only when it is actually at index 0.
            val firstItem = messages[0].message
            if (firstItem != null && firstItem.id == "__ID_LOAD_MORE") {
                messages.removeAt(0)
                update = true
            }
        }
        if (toInsert.isNotEmpty()) {
            // Sorts the passed list in place by timestamp, with null timestamps first. For
            // example, with messages [LOAD_MORE, m5, m6] and a page [m3, m2, m5], the page sorts
            // to [m2, m3, m5], m5 is skipped as a duplicate, and the result is [LOAD_MORE, m2, m3,
            // m5, m6].
            Collections.sort(toInsert, MessagesComparator())

            val addedMessages = ArrayList<ConversationMessage>()
            for (message in toInsert) {
                if (!messageIds.contains(message.id)) {
                    addedMessages.add(ConversationMessage(message))
                    messageIds.add(message.id)
                }
            }

            // Index 1 keeps new rows below the placeholder; if the placeholder was just removed,
            // the insert goes to index 0.
            val insertAt = if (showLoadMoreIndicator) 1 else 0
            messages.addAll(insertAt, addedMessages)
            // Marks stored unread messages read, since older rows now on screen count as viewed.
            markMessagesAsRead()
            update = true
        }

        if (update) {
            updateAdapter()
        }
    }

    /**
     * Appends messages newer than the last row, or reloads the conversation from storage when the
     * server reports a discontinuity.
     */
    internal fun insertNewerMessages(toInsert: List<Message>,
                                     discontinuity: Long?) {
        // Poll responses can arrive after onDestroyView; without this check, binding access below
        // would throw.
        if (_binding == null) return
        if (discontinuity != null && discontinuity > 0) {
            // If a discontinuity point is given, reset conversation history
            Timber.v("Discontinuity detected at $discontinuity; resetting conversation history")
            // The reload reads local storage only, so the messages passed in are not merged on
            // this path.
            initializeList()
        } else if (toInsert.isNotEmpty()) {
            // Sorted by timestamp so appended rows stay in chronological order.
            Collections.sort(toInsert, MessagesComparator())

            val addedMessages = ArrayList<ConversationMessage>()
            for (m in toInsert) {
                if (!messageIds.contains(m.id)) {
                    addedMessages.add(ConversationMessage(m))
                    messageIds.add(m.id)
                }
            }

            if (addedMessages.isNotEmpty()) {
                messages.addAll(addedMessages)
                updateAdapter()
                // Scrolls to the newest row only when something was actually added.
                binding.listView.smoothScrollToPosition((messages.size - 1))
            }
        }
    }

    /**
     * Timer task designed to update list once per interval.
     */
    private inner class UpdateDataTask: TimerTask() {
        /**
         * Runs on the timer's background thread, so it only posts work to updateHandler;
         * exceptions during the poll are logged instead of propagated.
         */
        override fun run() {
            updateHandler.post {
                try {
                    pollForNewerMessages()
                } catch (ex: Exception) {
                    Timber.w(ex, "Error updating data")
                }
            }
        }
    }

    /**
     * Requests the page of messages older than the oldest real row, using _nextPageUrl when the
     * server has provided one.
     */
    private fun pollForOlderMessages() {
        val activity = activity ?: return

        var millis: Long? = null
        // With the placeholder shown, a real message exists only if the size is above 1, and the
        // oldest real message is at index 1.
        if (if (showLoadMoreIndicator) messages.size > 1 else messages.isNotEmpty()) {
            try {
                millis = messages[if (showLoadMoreIndicator) 1 else 0].message?.timestamp
            } catch (ex: Exception) {
                Timber.e(ex, "Failed to calculate oldest message timestamp")
            }

        }

        val eUserId = userId
        // Skips the fetch and clears the loading flag when there is no user, when the scope is
        // ambiguous or missing, or when there is no usable timestamp.
        if (eUserId == null || eUserId.isEmpty() || (
                        eventId > 0 && orgId > 0) || (eventId == 0L && orgId == 0L) || millis == null || millis == 0L) {
            isLoadingMore = false
            return
        }
        // The network call runs on the IO dispatcher; its result is handed to the main thread
        // before any list changes.
        CoroutineScope(Dispatchers.IO).launch {
            val response =
                    if (orgId > 0) {
                        // An organization id is checked first; for older pages, the timestamp goes
                        // in the argument slot after null, together with the page URL.
                        EFAccountManager.getOrganizationMessageThread(activity, orgId, eUserId, null, millis, _nextPageUrl)
                    } else if (eventId > 0) {
                        EFAccountManager.getEventMessageThread(activity, eventId, eUserId, null, millis, _nextPageUrl)
                    } else {
                        FailureNetworkResponse()
                    }
            withContext(Dispatchers.Main) {
                // showOlderMessagesResponse clears isLoadingMore whether or not the request
                // succeeded.
                showOlderMessagesResponse(this@ConversationDetailFragment, response)
            }
        }
    }

    /**
     * Asks the server for messages newer than the last row; the timer calls this once every
     * interval.
     */
    private fun pollForNewerMessages() {
        val activity = activity ?: return

        var millis: Long? = null
        if (messages.isNotEmpty()) {
            try {
                // The newest row is at the end of the list; with no rows at all, millis stays null
                // and no request is made.
                millis = messages[messages.size - 1].message?.timestamp
            } catch (ex: Exception) {
                Timber.e(ex, "Failed to calculate latest message timestamp")
            }

        }

        // Same guards as the older-page path, but there is no loading flag to reset because
        // overlapping polls are not tracked.
        val eUserId = userId
        if (eUserId == null || eUserId.isEmpty() || (
                        eventId > 0 && orgId > 0) || (eventId == 0L && orgId == 0L) || millis == null || millis == 0L) {
            return
        }
        // For newer messages, the timestamp goes in the argument slot before the nulls, and no
        // page URL is sent.
        CoroutineScope(Dispatchers.IO).launch {
            val response =
                    if (orgId > 0) {
                        EFAccountManager.getOrganizationMessageThread(activity, orgId, eUserId, millis, null, null)
                    } else if (eventId > 0) {
                        EFAccountManager.getEventMessageThread(activity, eventId, eUserId, millis, null, null)
                    } else {
                        FailureNetworkResponse()
                    }
            withContext(Dispatchers.Main) {
                showNewerMessagesResponse(response, this@ConversationDetailFragment)
            }
        }
    }

    /**
     * Sets IsRead to true on every stored message with this other party that is still unread
     * within the current scope, then writes them back in one transaction.
     */
    private fun markMessagesAsRead() {
        val eUserId = userId
        if (eUserId == null || eUserId.isEmpty() || (eventId == 0L && orgId == 0L) || (
                        eventId > 0 && orgId > 0)) {
            return
        }

        // Query for all messages that need to get marked as "read"
        val ds = EFApp.instance.daoSession
        val msgDao = ds.messageDao
        val builder = msgDao.queryBuilder()
        // userId is non-empty here because the guard above returned otherwise.
        builder.where(
                MessageDao.Properties.OtherPartyId.eq(userId),
                MessageDao.Properties.IsRead.eq(false))
        if (eventId > 0) {
            builder.where(MessageDao.Properties.EventId.eq(eventId))
        } else {
            // Same scope rule as the conversation query: organization messages count only when
            // they have no event id.
            builder.where(
                    MessageDao.Properties.TenantId.eq(orgId)).whereOr(
                    MessageDao.Properties.EventId.isNull(),
                    MessageDao.Properties.EventId.eq(0L))
        }
        val incomingUnreadMessages = builder.list()

        // Flag all messages as read since this screen has been viewed
        for (m in incomingUnreadMessages) {
            m.isRead = true
        }
        // Runs even when the list is empty, in which case nothing is written.
        msgDao.insertOrReplaceInTx(incomingUnreadMessages)
    }

    /**
     * Shows the typed text at once as a pending row, sends it in the background, then marks it
     * successful or failed.
     */
    private fun sendMessage() {
        val activity = activity ?: return
        // Without a resolved profile nothing is sent, and the typed text stays in the input.
        val otherUserProfileLocal = otherUserProfile ?: return

        val eUserId = userId
        if (eUserId == null || eUserId.isEmpty() || (
                        eventId == 0L && orgId == 0L) || (eventId > 0 && orgId > 0)) {
            return
        }
        // An explicit event-level option decides; otherwise a missing org profile or option allows
        // sending and only an explicit false blocks it. For example, event option null with org
        // option false gives false.
        val allowMessage = if (otherUserProfileLocal.eventProfile?.profile?.messagingOption != null)
                    otherUserProfileLocal.eventProfile?.profile?.messagingOption != null && otherUserProfileLocal.eventProfile?.profile?.messagingOption != false
                else
                    otherUserProfileLocal.orgProfile?.messagingOption == null || otherUserProfileLocal.orgProfile?.messagingOption != null && otherUserProfileLocal.orgProfile?.messagingOption != false

        // The draft is kept in the input when the recipient does not accept messages.
        if (allowMessage == false) {
            activity.toast(R.string.ErrorUserHasDisabledMessaging)
            return
        }

        // The input is cleared before the request, so a failed send leaves the text only in the
        // failed row.
        val s = binding.messageInput.text.toString()
        if (s.isEmpty()) {
            return
        } else {
            binding.messageInput.setText("")
        }

        // A random UUID serves as the message id; the same id is sent to the server and used below
        // to find this row again.
        val newMsg = Message(UUID.randomUUID().toString(), // Temp id
                eUserId,
                if (orgId > 0) orgId else null,
                if (eventId > 0) eventId else null,
                true,
                s,  // Content
                Date(),  // Sent on
                null,
                true)
        val newConvo =
                ConversationMessage(newMsg, ConversationMessage.Status.PENDING)

        // Step 1: Insert message into conversation screen and scroll to bottom
        messages.add(newConvo)
        // Registering the id means a later poll returning a message with this same id will not add
        // a second row.
        messageIds.add(newMsg.id.toString())
        // The adapter may still be null here, for example before the first load; the list then
        // shows nothing until updateAdapter runs.
        adapter?.notifyDataSetChanged()
        binding.listView.smoothScrollToPosition((messages.size - 1))

        // Step 2: Send message off to backend
        CoroutineScope(Dispatchers.IO).launch {
            // Do network stuff
            val responseNW =
                    EFAccountManager.sendMessageToUser(activity,
                        newMsg.tenantId, newMsg.eventId, newMsg.otherPartyId, newMsg.id, newMsg.content)

            // Update message list with response
            withContext(Dispatchers.Main) {
                var match: ConversationMessage? = null
                // Case-insensitive id comparison; when several rows match, the last one wins.
                for (convo in messages) {
                    if (convo.message != null &&
                        convo.message?.id.equals(newMsg.id, true)) {
                        match = convo
                    }
                }
                if (match != null) {
                    // On success, the row switches to the server's copy of the message, so its
                    // displayed content and time come from the response.
                    if (responseNW.success) {
                        match.status = ConversationMessage.Status.SUCCESSFUL
                        try { match.message = responseNW.data }
                        catch (ex: Exception) { Timber.e(ex, "Failed to retrieve API copy of sent message") }
                    } else {
                        match.status = ConversationMessage.Status.FAILED
                    }
                    updateAdapter()

                    // Remove the temporary conversation from the conversation list in tablet mode
                    val currentUserId = userId
                    // In tablet mode, the side list's placeholder entry for this user is removed
                    // once the user has sent a message.
                    if (!currentUserId.isNullOrBlank() && EFApp.instance.isTabletMode) {

                        val convoFragment =
                                fragmentManager?.findFragmentByTag("MessagesListFragment")
                                        as EventConversationsFragment?

                        convoFragment?.removeTemporaryConversationForUserId(currentUserId)
                    }

                    // Notify other activities that the list of conversations needs to get updated.
                    EFApp.instance.sendUpdateBroadcast(
                        "RD_Palermo_Messages", newMsg.tenantId, newMsg.eventId,true)
                }

                if (!responseNW.success) {
                    Timber.e("SendMessageTask failed: ${responseNW.statusCode}")
                    // Status 400 is reported as the recipient having disabled messaging, 401 as an
                    // invalid session, and anything else as a generic send failure.
                    when (responseNW.statusCode) {
                        400 -> {
                            activity.toast(R.string.ErrorUserHasDisabledMessaging)
                        }
                        401 -> {
                            activity.toast(R.string.ErrorInvalidSession)
                        }
                        else -> {
                            activity.toast(R.string.ErrorFailedToSendMessage)
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the other user's social profile only for event conversations; in organization
     * conversations, tapping the avatar does nothing.
     */
    private fun openOtherUserSocialProfile() {
        val activity = activity ?: return
        if (eventId > 0) {
            val intent = Intent(activity, SocialProfileActivity::class.java)
            intent.putExtra("UserID", userId)
            intent.putExtra("EventID", eventId)
            intent.putExtra("HideSendMessageButton", true)
            startActivity(intent)
        }
    }

    /**
     * Switches the fragment to a conversation: it normalizes the ids, discards the cached profile,
     * adapter and query, and rebuilds the list from local storage.
     */
    fun setContent(userId: String?, orgId: Long?, eventId: Long?) {
        this.userId = userId
        if (orgId != null && orgId > 0) {
            this.orgId = orgId
        } else {
            this.orgId = 0
        }
        if (eventId != null && eventId > 0) {
            this.eventId = eventId
        } else {
            this.eventId = 0
        }
        otherUserProfile = null
        // Clearing these forces initializeList to rebuild the query and updateAdapter to attach a
        // new adapter to the shared list.
        adapter = null
        qryMessages = null
        initializeList()
    }

    /**
     * Orders messages by timestamp ascending; messages without a timestamp sort before all others,
     * and two null timestamps compare as equal.
     */
    private class MessagesComparator : Comparator<Message> {
        override fun compare(lhs: Message, rhs: Message): Int {
            if (lhs.timestamp == null && rhs.timestamp == null) {
                return 0
            } else if (lhs.timestamp == null) {
                return -1
            } else if (rhs.timestamp == null) {
                return 1
            } else {
                return lhs.timestamp.compareTo(rhs.timestamp)
            }
        }
    }

    /**
     * Renders each ConversationMessage as one of three row types: the load-more spinner, an
     * outgoing bubble with send status, or an incoming bubble with avatar.
     */
    private inner class MessagesAdapter : ArrayAdapter<ConversationMessage> {
        private val ctx: Context
        private val inflater: LayoutInflater
        private val resource: Int
        private val df: DateFormat

        constructor(ctx: Context, resource: Int, items: ArrayList<ConversationMessage>) : super(ctx, resource, items) {
            this.ctx = ctx
            this.inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            this.resource = resource
            // Dates and times are formatted in the device locale's short style.
            this.df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
        }

        /**
         * Each row is a RelativeLayout wrapper around the inflated item layout; failures while
         * reading the item produce an empty layout instead of a crash.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var v: RelativeLayout
            var message: Message?
            var status: ConversationMessage.Status? = null
            var holder: MessageViewHolder?

            try {
                val convo = getItem(position)
                message = convo?.message

                status = convo?.status
            } catch (npe: NullPointerException) {
                Timber.e(npe, "List item was null (position: $position)")
                return RelativeLayout(ctx)
            } catch (oob: IndexOutOfBoundsException) {
                Timber.e(oob, "Index out of bounds")
                return RelativeLayout(ctx)
            } catch (ex: Exception) {
                Timber.e(ex, "Unknown exception")
                return RelativeLayout(ctx)
            }

            // Get reference to the view
            if (convertView == null) {
                // A new wrapper is created with the item layout inflated into it, attached as its
                // child.
                v = RelativeLayout(context)
                inflater.inflate(resource, v, true)
            } else {
                // Only wrappers created here can be recycled; any other recycled view type is
                // ignored and an empty layout is returned.
                if (convertView is RelativeLayout) {
                    v = convertView
                } else {
                    return RelativeLayout(ctx)
                }
            }

            // Rows without a message render as empty layouts.
            if (message == null) {
                return RelativeLayout(ctx)
            }

            // Populate fields of interest
            val receivedMessage: TextView
            val sentMessage: TextView
            val receivedTimestamp: TextView
            val sentTimestamp: TextView
            val failed: TextView
            val sendingSpinner: ProgressBar
            val loadingSpinner: ProgressBar
            val avatar: AvatarLayout
            // Child views are looked up once per wrapper and cached in the tag under
            // R.id.viewHolder.
            if (v.getTag(R.id.viewHolder) != null) {
                holder = v.getTag(R.id.viewHolder) as MessageViewHolder
                receivedMessage = holder.receivedMessage
                sentMessage = holder.sentMessage
                receivedTimestamp = holder.receivedTimestamp
                sentTimestamp = holder.sentTimestamp
                failed = holder.failed
                sendingSpinner = holder.sendingSpinner
                loadingSpinner = holder.loadingSpinner
                avatar = holder.avatar
            } else {
                receivedMessage = v.findViewById(R.id.receivedMessage)
                sentMessage = v.findViewById(R.id.sentMessage)
                receivedTimestamp = v.findViewById(R.id.receivedTimestamp)
                sentTimestamp = v.findViewById(R.id.sentTimestamp)
                failed = v.findViewById(R.id.failed)
                sendingSpinner = v.findViewById(R.id.sendingSpinner)
                loadingSpinner = v.findViewById(R.id.loadingSpinner)
                avatar = v.findViewById(R.id.avatar)
                // The click listener is attached only when the holder is first built, so recycled
                // rows keep their single listener.
                avatar.setOnClickListener { openOtherUserSocialProfile() }

                holder = MessageViewHolder(
                        receivedMessage,
                        sentMessage,
                        receivedTimestamp,
                        sentTimestamp,
                        failed,
                        sendingSpinner,
                        loadingSpinner,
                        avatar)
                v.setTag(R.id.viewHolder, holder)
            }

            // Recycled rows keep visibility from their previous use, so every child is hidden
            // before the correct ones are shown.
            receivedMessage.hide()
            sentMessage.hide()
            receivedTimestamp.hide()
            sentTimestamp.hide()
            failed.hide()
            sendingSpinner.hide()
            loadingSpinner.hide()
            avatar.hide()

            // The placeholder row is identified only by its fixed id and shows nothing but the
            // loading spinner.
            if (message.id != null && !message.id.isNullOrBlank() && message.id == "__ID_LOAD_MORE") {
                loadingSpinner.show()
            } else if (message.isOutgoing) {
                sentMessage.show()
                sentMessage.text = message.content
                // The send status is shown next to outgoing messages: pending shows a spinner,
                // failed shows the failure label, and only successful messages show a timestamp.
                when (status) {
                    ConversationMessage.Status.PENDING -> {
                        sendingSpinner.show()
                    }
                    ConversationMessage.Status.FAILED -> {
                        failed.show()
                    }
                    ConversationMessage.Status.SUCCESSFUL -> {
                        sentTimestamp.text = df.format(message.sentOn)
                        sentTimestamp.show()
                    }
                    null -> {
                    }
                }
            } else {
                avatar.show()
                receivedMessage.show()
                receivedTimestamp.show()

                // Look up user profile
                if (otherUserProfile != null) {
                    val eProf = otherUserProfile?.eventProfile
                    val oProf = otherUserProfile?.orgProfile
                    if (eProf != null) {
                        avatar.setAvatar(eProf.profile.pictureUrl,
                                eProf.profile.givenName,
                                eProf.profile.familyName,
                                brandingColor,
                                EFAccountManager.isFavoriteEmailHash(eProf.profile.emailHash))
                    } else if (oProf != null) {
                        avatar.setAvatar(oProf.pictureUrl,
                                oProf.givenName,
                                oProf.familyName,
                                brandingColor,
                                false)
                    } else {
                        avatar.setAvatar(R.drawable.nophoto)
                    }
                } else {
                    avatar.setAvatar(R.drawable.nophoto)
                }

                receivedMessage.text = message.content
                receivedTimestamp.text = df.format(message.sentOn)
            }

            return v
        }

        /**
         * Every row reports itself as disabled, so list items don't respond to selection or
         * clicks; the avatar keeps its own click listener.
         */
        override fun isEnabled(position: Int): Boolean {
            return false
        }
    }

    /**
     * Holds a row's child views so getView can skip findViewById on recycled rows.
     */
    private class MessageViewHolder(val receivedMessage: TextView,
                                    val sentMessage: TextView,
                                    val receivedTimestamp: TextView,
                                    val sentTimestamp: TextView,
                                    val failed: TextView,
                                    val sendingSpinner: ProgressBar,
                                    val loadingSpinner: ProgressBar,
                                    val avatar: AvatarLayout)
}

/**
 * Ends a load of older messages: clears the loading flag and, on success, inserts the page above
 * the current rows.
 */
internal fun showOlderMessagesResponse(fragment: ConversationDetailFragment, response: NetworkResponse<List<Message>>) {
    // Cleared before the success check so a failed request doesn't block the next scroll-triggered
    // fetch.
    fragment.isLoadingMore = false
    if (response.success) {
        // A null data list is treated as an empty page, so an end-of-paging response can still
        // remove the placeholder row.
        fragment.insertOlderMessages(response.data ?: ArrayList(), response.nextPageUrl)
    }
}

/**
 * Ends a poll for newer messages: on success, appends them (or reloads after a discontinuity).
 */
internal fun showNewerMessagesResponse(response: NetworkResponse<List<Message>>, fragment: ConversationDetailFragment) {
    if (response.success) {
        // Failed polls are dropped without a message; the next timer tick tries again.
        fragment.insertNewerMessages(response.data ?: ArrayList(), response.discontinuity)
    }
}
