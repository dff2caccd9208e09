package com.telrerix.eventsential.fragment.events

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.account.AccountLoginChooserActivity
import com.telrerix.eventsential.activity.events.EventMessageComposePickerActivity
import com.telrerix.eventsential.activity.shared.MessagesDetailActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.databinding.FragmentConversationsBinding
import com.telrerix.eventsential.dialog.AlertDialogFragment
import com.telrerix.eventsential.dialog.LoadingDialogFragment
import com.telrerix.eventsential.dialog.MultiButtonDialogFragment
import com.telrerix.eventsential.dialog.MultiButtonDialogFragmentListener
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.fragment.shared.ConversationDetailFragment
import com.telrerix.eventsential.greendao.SocialParticipation
import com.telrerix.eventsential.greendao.dao.UserRoleDao
import com.telrerix.eventsential.model.Conversation
import com.telrerix.eventsential.model.SocialProfileContainer
import com.telrerix.eventsential.ui.other.AvatarLayout
import com.telrerix.eventsential.util.Analytics
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Tools

import java.util.ArrayList
import java.util.Date

import kotlin.math.min

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class EventConversationsFragment : BaseFragment() {

    private var _binding: FragmentConversationsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Access outside that window throws.
     */
    private val binding get() = _binding!!

    private var adapter: ConversationsAdapter? = null
    private var conversations: ArrayList<Conversation>? = null
    private var receiver: MessagesUpdateReceiver? = null
    private var socialParticipation: SocialParticipation? = null
    private var tempComposeConversation: Conversation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
        receiver = MessagesUpdateReceiver()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentConversationsBinding.inflate(inflater, container, false)
        return binding.root
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val activity = this.activity ?: return
    }

    override fun onStart() {
        super.onStart()
        EFApp.instance.selectedEvent?.also { event ->
            Analytics.logView_conversationPeopleForEvent(event)
        }
    }

    override fun onResume() {
        super.onResume()
        val activity = this.activity ?: return
        val event = EFApp.instance.selectedEvent ?: return

        // Registered here and unregistered in onPause, so broadcasts are handled only while the
        // fragment is resumed.
        val filter = IntentFilter("RD_Palermo_Messages")
        activity.registerReceiver(receiver, filter, Tools.generateReceiverFlags())

        (this.activity as? AppCompatActivity)?.supportActionBar?.apply {
            setTitle(getString(R.string.ActivityTitleConversations))
            subtitle = event.name
        }

        binding.compose.backgroundTintList = ColorStateList.valueOf(brandingColor)

        if (EFAccountManager.isLoggedIn()) {
            socialParticipation = EFApp.instance.daoSession.socialParticipationDao.load(event.id)
        }

        // The list is drawn from local data first. The receiver reloads it when a broadcast
        // arrives for this event with Success set.
        loadConversations()
        EFApp.instance.fetchEventMessages(activity, event.id!!)
    }

    override fun onPause() {
        // unregisterReceiver throws if the receiver was never registered. That happens when
        // onResume returned early because there was no activity or no selected event.
        try {
            activity?.unregisterReceiver(receiver)
        } catch (ex: Exception) {
            Timber.e(ex, "Exception caught while attempting to unregister receiver")
        }
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful compose pick with a non-blank UserID opens a conversation, in compose
        // mode.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 1010) {
            val userId = data.getStringExtra("UserID")
            if (!userId.isNullOrBlank()) {
                openConversation(userId, true)
            }
        }
    }

    fun loadConversations() {
        val activity = this.activity ?: return
        val event = EFApp.instance.selectedEvent ?: return

        // A blank profileAccessRoleId means no restriction. Otherwise the user must hold that role
        // for this event.
        val hasProfileAccess = if (event.profileAccessRoleId.isNullOrBlank()) {
            true // Full access to all profiles granted.
        } else {
            EFApp.instance.daoSession.userRoleDao.queryBuilder()
                .where(UserRoleDao.Properties.EventId.eq(event.id))
                .list()
                .map { it.roleId }
                .contains(event.profileAccessRoleId)
        }

        // Visibility is reset before the branches below, because each branch only shows or hides
        // what it needs.
        this.binding.listView.show()
        this.binding.noItems.hide()

        if (!EFAccountManager.isLoggedIn()) {

            binding.listView.hide()
            binding.noItems.show()
            binding.noItems.setText(R.string.ConversationsNotLoggedIn)
            binding.compose.setOnClickListener { openAccountSalesPitch("Messaging") }

        } else {

            // The compose button is gated in order: login, then the profile-access role, then
            // social approval. A null isApproved counts as not approved.
            if (!hasProfileAccess) {
                binding.compose.setOnClickListener { displayNoProfileAccessPrompt() }
            } else if (socialParticipation == null || socialParticipation?.isApproved == null || socialParticipation?.isApproved == false) {
                binding.compose.setOnClickListener { displayApprovalPrompt() }
            } else {
                binding.compose.setOnClickListener {
                    val intent = Intent(this.activity, EventMessageComposePickerActivity::class.java)
                    intent.putExtra("ContextEventID", event.id!!)
                    // The request code 1010 must match the one checked in onActivityResult.
                    activity.startActivityForResult(intent, 1010)
                }
            }

            val serverUpdates = EFAccountManager.getConversationsForEvent(event.id!!)
            // The list is refilled in place rather than replaced because the ArrayAdapter keeps a
            // reference to this same ArrayList. A new list would leave the adapter showing stale
            // rows after notifyDataSetChanged.
            if (conversations == null) {
                conversations = ArrayList(serverUpdates)
            } else {
                conversations?.clear()
                conversations?.addAll(serverUpdates)
            }

            // The list is rebuilt from server data on every load, so the pending compose
            // conversation has to be appended again each time until
            // removeTemporaryConversationForUserId clears it.
            tempComposeConversation?.also { conversations?.add(it) }
            conversations?.sortWith(ConversationsComparator())

            if (conversations.isNullOrEmpty()) {
                binding.listView.hide()
                binding.noItems.show()
                binding.noItems.setText(R.string.ConversationsNoItems)
            } else {
                if (adapter == null) {
                    adapter = ConversationsAdapter(activity, R.layout.listitem_conversation_person, conversations ?: arrayListOf())
                    binding.listView.adapter = adapter
                } else {
                    adapter?.notifyDataSetChanged()
                }
                binding.listView.setOnItemClickListener { _, view, _, _ ->
                    val userId = view.tag as? String
                    if (!userId.isNullOrBlank()) {
                        if (EFApp.instance.isTabletMode) {
                            adapter?.selectedId = userId
                            adapter?.notifyDataSetChanged()
                        }
                        openConversation(userId, false)
                    }
                }

                binding.noItems.hide()
                binding.listView.show()
            }

        }
    }

    fun openConversation(userId: String, isCompose: Boolean) {
        val activity = this.activity ?: return
        val eventId = EFApp.instance.selectedEvent?.id ?: return

        if (EFApp.instance.isTabletMode) {
            var fragment = fragmentManager?.findFragmentByTag("MessagesDetailFragment") as? ConversationDetailFragment
            // If the detail fragment, the list or the adapter is missing, tablet mode falls back
            // to opening MessagesDetailActivity, the same as phone mode.
            if (fragment != null && conversations != null && adapter != null) {
                if (isCompose) {
                    conversations?.also {
                        var found = false
                        for (conversation in it) {
                            if (conversation.otherUserProfile?.userId != null && conversation.otherUserProfile?.userId == userId) {
                                found = true
                                Timber.d("Existing conversation found in list")
                                break
                            }
                        }
                        if (!found) {
                            val profile = Tools.locateEventUserProfile(EFApp.instance.daoSession, eventId, userId)
                            if (profile == null) {
                                Timber.e("Unable to find profile $userId")
                                // Without a local profile there is nothing to show in the list, so
                                // the conversation is not opened at all.
                                return
                            } else {
                                Timber.d("Adding conversation to list")
                                // This adds to the same list the adapter holds, so the new row
                                // appears on the next notifyDataSetChanged.
                                conversations?.add(Conversation(SocialProfileContainer(profile), Date(), 0, arrayListOf()))
                            }

                            conversations?.sortWith(ConversationsComparator())
                        }
                    }

                    fragment.setContent(userId, null, eventId)
                    adapter?.selectedId = userId
                    adapter?.notifyDataSetChanged()

                    // Returning here skips loadConversations. That reload would rebuild the list
                    // from server data and drop the entry just added above.
                    return
                }
            } else {
                fragment = null
            }

            if (fragment != null) {
                fragment.setContent(userId, null, eventId)
                loadConversations()
            } else {
                val intent = Intent(this.activity, MessagesDetailActivity::class.java)
                intent.putExtra("UserID", userId)
                intent.putExtra("EventID", eventId)
                startActivity(intent)
            }
        } else {
            val intent = Intent(this.activity, MessagesDetailActivity::class.java)
            intent.putExtra("UserID", userId)
            intent.putExtra("EventID", eventId)
            startActivity(intent)
        }
    }

    private fun openAccountSalesPitch(messageType: String) {
        val activity = this.activity ?: return
        EFApp.instance.selectedEvent?.also { event ->
            val intent = Intent(activity, AccountLoginChooserActivity::class.java)
            intent.putExtra("LoginMessage", messageType)
            intent.putExtra("EventID", event.id!!)
            startActivity(intent)
        }
    }

    private fun displayApprovalPrompt() {
        fragmentManager?.also { fm ->
            val frag = MultiButtonDialogFragment.newInstance()
            val args = Bundle()
            args.putInt("iconId", 0)
            args.putString("title", getString(R.string.DialogUnapprovedTitle))
            args.putString("message", getString(R.string.DialogUnapprovedMessageMessaging))
            args.putString("yesButtonText", getString(android.R.string.ok))
            args.putString("noButtonText", getString(R.string.DialogUnapprovedCheckStatus))
            frag.arguments = args
            frag.setListener(object : MultiButtonDialogFragmentListener {
                override fun onPositiveActionSelected() {

                }
                // The negative button is labelled as the status check, so choosing it triggers a
                // fresh approval lookup.
                override fun onNegativeActionSelected() {
                    checkApprovalStatus()
                }
                override fun onNeutralActionSelected() {

                }
            })
            frag.show(fm, "YesNoDialogFragment")
        }
    }

    private fun checkApprovalStatus() {
        val activity = this.activity ?: return
        val eventId: Long = EFApp.instance.selectedEvent?.id ?: return

        fragmentManager?.also { fm ->
            LoadingDialogFragment.newInstance(getString(R.string.DialogMessageCheckingApprovalStatus)).show(fm, "LoadingDialogFragment")
        }

        // The API call runs on IO, and the dialog and list updates switch back to Main.
        CoroutineScope(Dispatchers.IO).launch {
            val result = EFAccountManager.pullSocialParticipationFromAPI(activity, eventId)
            withContext(Dispatchers.Main) {
                (fragmentManager?.findFragmentByTag("LoadingDialogFragment") as? LoadingDialogFragment)?.dismissAllowingStateLoss()
                if (result.success) {
                    // Approval is read back from the local database after the pull, not from the
                    // result object.
                    val updatedApprovalStatus = EFApp.instance.daoSession.socialParticipationDao.load(eventId)
                    if (updatedApprovalStatus?.isApproved == true) {
                        loadConversations()
                        activity.toast(R.string.ApprovedForSocialFeatures)
                    } else {
                        activity.toast(R.string.NotYetApprovedForSocialFeatures)
                    }
                } else {
                    // Each known negative status code maps to its own message. Any other failure
                    // is reported as service unavailable.
                    val errorMessage = when (result.statusCode) {
                        -999 -> getString(R.string.ErrorNoConnection)
                        EFAccountManager.NO_SESSION -> getString(R.string.ErrorInvalidSession)
                        -996 -> getString(R.string.ErrorPermissionDeniedInternet)
                        else -> getString(R.string.ErrorServiceUnavailable)
                    }
                    activity.toast(errorMessage)
                }
            }
        }
    }

    private fun displayNoProfileAccessPrompt() {
        fragmentManager?.also {
            val frag = AlertDialogFragment.newInstance()
            val args = Bundle()
            args.putInt("iconId", 0)
            args.putString("title", getString(R.string.DialogCantComposeMessageNoProfileAccessTitle))
            args.putString("message", getString(R.string.DialogCantComposeMessageNoProfileAccessMessage))
            frag.arguments = args
            frag.show(it, "AlertDialogFragment")
        }
    }

    fun removeTemporaryConversationForUserId(userId: String?) {
        // The temporary conversation is cleared only when both user IDs are non-null and equal.
        if (tempComposeConversation?.otherUserProfile?.userId != null && tempComposeConversation?.otherUserProfile?.userId == userId) {
            tempComposeConversation = null
        }
    }

    inner class MessagesUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            if (activity == null || EFApp.instance.selectedEvent == null) return
            EFApp.instance.selectedEvent?.also { event ->
                val eventId = intent.getLongExtra("EventID", 0)
                // A missing EventID reads as 0. A reload needs both a matching event and an
                // explicit Success flag.
                if (eventId == event.id && intent.getBooleanExtra("Success", false)) {
                    loadConversations()
                }
            }
        }
    }

    private inner class ConversationsAdapter(private val ctx: Context, private val resource: Int, items: ArrayList<Conversation>) : ArrayAdapter<Conversation>(ctx, resource, items) {

        private val inflater: LayoutInflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        private val sb: StringBuilder = StringBuilder(0)

        var selectedId: String? = null

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

            // A failed lookup returns an empty placeholder view instead of letting the list crash.
            val item = try {
                getItem(position)
            } catch (npe: NullPointerException) {
                Timber.e("List item was null (position: $position)")
                return if (activity != null) View(activity) else View(EFApp.instance.applicationContext)
            } catch (oobe: IndexOutOfBoundsException) {
                Timber.e(oobe, "Index out of bounds")
                return RelativeLayout(ctx)
            } catch (ex: Exception) {
                Timber.e(ex, "Unknown exception")
                return RelativeLayout(ctx)
            }

            // Each row is a RelativeLayout wrapping the inflated item layout. A recycled view of
            // any other type is not reused, and an empty layout is returned instead.
            val row: RelativeLayout = when {
                convertView == null -> {
                    val newView = RelativeLayout(ctx)
                    inflater.inflate(resource, newView, true)
                    newView
                }
                convertView is RelativeLayout -> convertView
                else -> return RelativeLayout(ctx)
            }

            // The holder is stored under its own key because the plain tag carries the userId that
            // the item click listener reads.
            val holder = if (row.getTag(R.id.viewHolder) != null) {
                row.getTag(R.id.viewHolder) as ConversationViewHolder
            } else {
                val newHolder = ConversationViewHolder(
                    name = row.findViewById(R.id.name),
                    timestamp = row.findViewById(R.id.timestamp),
                    message = row.findViewById(R.id.message),
                    avatar = row.findViewById(R.id.avatar),
                    badgeContainer = row.findViewById(R.id.badgeContainer),
                    badge = row.findViewById(R.id.badge)
                )
                row.setTag(R.id.viewHolder, newHolder)
                newHolder
            }

            val userProfile = item?.otherUserProfile?.eventProfile?.profile
            val userSocialProfile = item?.otherUserProfile?.orgProfile

            val firstName: String?
            val lastName: String?
            val pictureUrl: String?
            val emailHash: String?
            val userId: String?

            if (userProfile != null) {
                firstName = userProfile.givenName
                lastName = userProfile.familyName
                pictureUrl = userProfile.pictureUrl
                emailHash = userProfile.emailHash
                userId = userProfile.id
            } else if (userSocialProfile != null) {
                firstName = userSocialProfile.givenName
                lastName = userSocialProfile.familyName
                pictureUrl = userSocialProfile.pictureUrl
                emailHash = userSocialProfile.emailHash
                userId = userSocialProfile.userId
            } else {
                Timber.e("Unable to locate user profile")
                row.hide()
                return row
            }

            // One builder is shared across every getView call, so it is reset before each use.
            sb.setLength(0)
            holder.name.text = sb.append(firstName).append(" ").append(lastName).toString()
            val now: Long = Date().time
            // A conversation with no latest timestamp falls back to now, which the next line then
            // clamps to now - 1.
            val msgTimestamp: Long = item.latestMessageTimestamp?.time ?: now
            // Example: a message stamped 5000 ms after now is clamped to now - 1, so the relative
            // string never describes a future time.
            val timestamp: Long = min(msgTimestamp, now - 1) // Keeps every timestamp strictly in the past.

            holder.timestamp.text = DateUtils.getRelativeTimeSpanString(timestamp, now, DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL or DateUtils.FORMAT_ABBREV_RELATIVE)

            // The preview shows the message with the greatest timestamp. An empty message list
            // gives null.
            val mostRecentMessage = item.messages.maxByOrNull { it.timestamp }
            holder.message.showText(mostRecentMessage?.content)

            val unreadCount = item.unreadMessageCount
            // The badge is shown only for a positive unread count. Zero or a negative count hides
            // it.
            if (unreadCount > 0) {
                holder.badge.showText(unreadCount.toString())
                holder.badgeContainer.show()
            } else {
                holder.badgeContainer.hide()
            }

            holder.avatar.setAvatar(pictureUrl, firstName, lastName, brandingColor, EFAccountManager.isFavoriteEmailHash(emailHash))

            // The item click listener reads this tag to decide which conversation to open.
            row.tag = userId

            return row
        }

    }

    private inner class ConversationsComparator : Comparator<Conversation> {
        override fun compare(lhs: Conversation, rhs: Conversation): Int {
            val lhsDate: Date? = lhs.latestMessageTimestamp
            val rhsDate: Date? = rhs.latestMessageTimestamp
            return when {
                // Dated conversations sort newest first. Undated ones sort ahead of all dated
                // ones. Example: 10:00, null and 12:00 order as null, 12:00, 10:00.
                lhsDate != null && rhsDate != null -> rhsDate.compareTo(lhsDate)
                lhsDate != null && rhsDate == null -> 1
                lhsDate == null && rhsDate != null -> -1
                else -> 0
            }
        }
    }

    private class ConversationViewHolder(
        val name: TextView,
        val timestamp: TextView,
        val message: TextView,
        val avatar: AvatarLayout,
        val badgeContainer: FrameLayout,
        val badge: TextView,
    )

}
