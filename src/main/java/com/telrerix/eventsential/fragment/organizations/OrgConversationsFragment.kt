/*
 * Shows the selected organization's conversations as a sortable list and sends a tapped person
 * either to a thread picker or straight to a message screen. On resume it registers a receiver for
 * message broadcasts, sets the action bar and compose tint, and refills the shared `conversations`
 * list from the account manager. The receiver reloads the list after a successful broadcast for
 * the same org. `updateListContent` sorts that list in place and then either builds the adapter
 * over it or notifies it. The compose button starts a picker with request 1010, and a user ID it
 * returns goes to `openConversationThreadPicker`.
 */
package com.telrerix.eventsential.fragment.organizations

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.account.AccountLoginChooserActivity
import com.telrerix.eventsential.activity.organizations.OrgConversationThreadPickerActivity
import com.telrerix.eventsential.activity.organizations.OrgMessageComposePickerActivity
import com.telrerix.eventsential.activity.shared.MessagesDetailActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.databinding.FragmentConversationsBinding
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.greendao.dao.EventDao
import com.telrerix.eventsential.greendao.dao.MessageDao
import com.telrerix.eventsential.model.Conversation
import com.telrerix.eventsential.model.SocialProfileContainer
import com.telrerix.eventsential.ui.other.AvatarLayout
import com.telrerix.eventsential.util.Analytics
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Tools

import java.util.Collections
import java.util.Date

import timber.log.Timber

class OrgConversationsFragment : BaseFragment() {
    private var _binding: FragmentConversationsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because `_binding` is null.
     */
    private val binding get() = _binding!!

    /**
     * False means most recent first. The menu items toggle it, and ConversationsComparator reads
     * it each time the list is sorted.
     */
    private var sortByName = false

    /**
     * Created on the first non-empty update and dropped in onDestroyView, so a recreated view gets
     * a fresh adapter set on its new list view.
     */
    private var adapter: ConversationsAdapter? = null
    private var receiver: MessagesUpdateReceiver? = null
    /**
     * The adapter is built over this same list object, so it is cleared and refilled in place and
     * never reassigned; the adapter is then notified of the change.
     */
    private val conversations = ArrayList<Conversation>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Created once per fragment instance; it is registered in onResume and unregistered in
        // onPause.
        receiver = MessagesUpdateReceiver()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentConversationsBinding.inflate(inflater, container, false)
        return binding.getRoot()
    }


    @Suppress("DEPRECATION")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val activity = getActivity() ?: return
        // Contacts and org messages are requested only when logged in and an org is selected.
        if (EFAccountManager.isLoggedIn()) {
            EFApp.getInstance().selectedOrg?.let { selectedOrg ->
                EFAccountManager.fetchKnownContacts(
                    activity,
                    selectedOrg.id
                )
                // The list shows the stored messages; this fetches the org's messages, and the
                // broadcast that follows reloads the list.
                EFApp.getInstance().fetchOrgMessages(activity, selectedOrg.id)
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            // 1010 is the request code the compose button uses when it opens
            // OrgMessageComposePickerActivity, which returns the chosen person as "UserID".
            if (requestCode == 1010) {
                val recipientID = data.getStringExtra("UserID")
                recipientID?.let { openConversationThreadPicker(it) }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        EFApp.getInstance().selectedOrg?.let { selectedOrg ->
            Analytics.logView_conversationPeopleForBologna(selectedOrg)
        }
    }

    override fun onResume() {
        super.onResume()
        val activity = getActivity() ?: return
        // Registration, action bar setup and loading all depend on a selected org; with none,
        // nothing here runs and the receiver stays unregistered.
        EFApp.getInstance().selectedOrg?.let { selectedOrg ->
            activity.registerReceiver(
                receiver,
                IntentFilter("RD_Palermo_Messages"),
                Tools.generateReceiverFlags()
            )
            val appCompatActivity = activity as? AppCompatActivity
            appCompatActivity?.supportActionBar?.apply {
                title = getString(R.string.ActivityTitleConversations)
                subtitle = selectedOrg.getName()
            }
            binding.compose.backgroundTintList = ColorStateList.valueOf(brandingColor)
            // Reloads on every resume so the list reflects messages read or sent on screens opened
            // from here.
            loadConversations()
        }
    }

    override fun onPause() {
        // unregisterReceiver throws if the receiver was never registered, for example when
        // onResume found no selected org, so the failure is logged rather than propagated.
        try {
            val activity = getActivity()
            activity?.unregisterReceiver(receiver)
        } catch (e: Exception) {
            Timber.e(e, "Exception caught while attempting to unregister receiver")
        }

        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is cleared together with the binding so the next view does not keep an
        // adapter attached to the destroyed list view.
        _binding = null
        adapter = null
    }

    @Suppress("DEPRECATION")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.conversations_org, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    @Suppress("DEPRECATION")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Both sort options only re-sort the list already loaded; nothing is fetched again.
        if (item.itemId == R.id.sortName) {
            sortByName = true
            updateListContent()
            return true
        } else if (item.itemId == R.id.sortRecent) {
            sortByName = false
            updateListContent()
            return true
        }

        return super.onOptionsItemSelected(item)
    }


    private fun loadConversations() {
        getActivity() ?: return
        val selectedOrg = EFApp.getInstance().selectedOrg ?: return
        // When logged out, the empty-state text replaces the list and compose opens the login
        // chooser instead of the picker.
        if (!EFAccountManager.isLoggedIn()) {
            binding.listView.hide()
            binding.noItems.show()
            binding.noItems.setText(R.string.ConversationsNotLoggedIn)
            binding.compose.setOnClickListener { openLoginPrompt("Messaging") }
            return
        }
        // The org ID is read when the button is clicked, not when the listener is set; if no org
        // is selected by then, nothing starts.
        binding.compose.setOnClickListener {
            getActivity()?.let { activity ->
                val orgId = EFApp.getInstance().selectedOrg?.getId() ?: return@let
                val intent = Intent(activity, OrgMessageComposePickerActivity::class.java)
                intent.putExtra("ContextTenantID", orgId)
                activity.startActivityForResult(intent, 1010)
            }
        }

        conversations.clear()
        conversations.addAll(EFAccountManager.getConversationsForOrg(selectedOrg.getId()))
        updateListContent()
    }

    private fun updateListContent() {
        val activity = getActivity() ?: return
        // Sorting happens before the adapter is created or notified, so the first display is
        // already in order.
        Collections.sort(conversations, ConversationsComparator())
        if (conversations.size > 0) {
            if (adapter == null) {
                adapter = ConversationsAdapter(
                    activity,
                    R.layout.listitem_conversation_person,
                    conversations
                )
                binding.listView.setAdapter(adapter)
            } else {
                adapter?.notifyDataSetChanged()
            }
            // The click reads the user ID that getView stored as the row's plain tag; rows without
            // a profile have a null tag, so tapping them does nothing.
            binding.listView.setOnItemClickListener { _: AdapterView<*>?, v: View, _: Int, _: Long ->
                val userId = v.tag as? String
                if (userId != null && !userId.isBlank()) {
                    openConversationThreadPicker(userId)
                }
            }
            binding.noItems.hide()
            binding.listView.show()
        } else {
            binding.listView.hide()
            binding.noItems.show()
            binding.noItems.setText(R.string.ConversationsNoItems)
        }
    }

    private fun openConversationThreadPicker(userId: String) {
        val selectedOrg = EFApp.getInstance().selectedOrg ?: return
        if (userId.isBlank()) return

        // Only the org's events that are active and have social enabled count when deciding which
        // screen to open.
        val eventsOfOrg = EFApp.getInstance().daoSession.eventDao.queryBuilder()
                .where(
                        EventDao.Properties.TenantId.eq(selectedOrg.getId()),
                        EventDao.Properties.IsActive.eq(true),
                        EventDao.Properties.HasSocial.eq(true)
                )
                .list()

        // Event IDs are collected into a set to form the `in` clause of the message query below.
        val eventIds = HashSet<Long?>()
        for (e in eventsOfOrg) {
            eventIds.add(e.id)
        }

        //If there are no messages with the other party in the org's events, open the message detail screen directly.

        val conversations = EFApp.getInstance().daoSession.messageDao.queryBuilder()
                .where(
                        MessageDao.Properties.OtherPartyId.eq(userId),
                        MessageDao.Properties.EventId.`in`(eventIds)
                )
                .list()

        // With no stored messages between this user and the org's social events, the detail screen
        // opens directly with "TenantID". Otherwise the thread picker opens with "ContextTenantID"
        // so a thread can be chosen.
        if (conversations.isEmpty()) {
            val intent = Intent(getActivity(), MessagesDetailActivity::class.java)
            intent.putExtra("UserID", userId)
            intent.putExtra("TenantID", selectedOrg.getId())
            startActivity(intent)
            return
        }

        val intent = Intent(getActivity(), OrgConversationThreadPickerActivity::class.java)
        intent.putExtra("UserID", userId)
        intent.putExtra("ContextTenantID", selectedOrg.getId())
        startActivity(intent)
    }

    /**
     * `messageType` is forwarded as "LoginMessage" along with the selected org's ID; without a
     * selected org nothing opens.
     */
    private fun openLoginPrompt(messageType: String) {
        getActivity() ?: return
        EFApp.getInstance().selectedOrg?.let { selectedOrg ->
            val intent = Intent(getActivity(), AccountLoginChooserActivity::class.java)
            intent.putExtra("LoginMessage", messageType)
            intent.putExtra("TenantID", selectedOrg.getId())
            startActivity(intent)
        }
    }


    /**
     * In recent mode, conversations with a timestamp come first, newest first. For example, A at
     * 10:00, B at 9:00 and C with none sort as A, B, C. Ties and name mode fall through to family
     * name, compared case-insensitively, and then to user ID.
     */
    private inner class ConversationsComparator : Comparator<Conversation> {
        override fun compare(lhs: Conversation, rhs: Conversation): Int {
            if (!sortByName && (lhs.latestMessageTimestamp != null || rhs.latestMessageTimestamp != null)) {
                if (lhs.latestMessageTimestamp != null && rhs.latestMessageTimestamp == null) {
                    return -1
                } else if (lhs.latestMessageTimestamp == null && rhs.latestMessageTimestamp != null) {
                    return 1
                }
                // Both timestamps are non-null here because the two mixed cases already returned;
                // passing rhs first gives descending order.
                return rhs.latestMessageTimestamp!!.compareTo(lhs.latestMessageTimestamp!!)
            }

            // When an org profile exists, its family name is used even if null (becoming an empty
            // string); the event profile is consulted only when there is no org profile.
            val lhsName = if (lhs.otherUserProfile?.orgProfile != null) {
                lhs.otherUserProfile?.orgProfile?.familyName ?: ""
            } else {
                lhs.otherUserProfile?.eventProfile?.profile?.familyName ?: ""
            }

            val rhsName = if (rhs.otherUserProfile?.orgProfile != null) {
                rhs.otherUserProfile?.orgProfile?.familyName ?: ""
            } else {
                rhs.otherUserProfile?.eventProfile?.profile?.familyName ?: ""
            }

            val heuristic = lhsName.compareTo(rhsName, ignoreCase = true)
            if (heuristic != 0) return heuristic

            // The user ID tie-break gives a stable order to people with equal family names, such
            // as "Smith" and "smith".
            val lhsUserID = lhs.otherUserProfile?.userId ?: ""
            val rhsUserID = rhs.otherUserProfile?.userId ?: ""
            return lhsUserID.compareTo(rhsUserID, ignoreCase = true)
        }
    }

    /**
     * Wraps the fragment's own list, so changes made by updateListContent show up after
     * notifyDataSetChanged.
     */
    private inner class ConversationsAdapter(
        private val ctx: Context,
        private val resource: Int,
        items: ArrayList<Conversation>
    ) : ArrayAdapter<Conversation?>(ctx, resource, items as List<Conversation?>) {

        private val inflater: LayoutInflater =
            ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        /**
         * Reused for every row's name and reset before each use.
         */
        private val sb: StringBuilder

        init {
            sb = StringBuilder(0)
        }

        /**
         * Stored under the R.id.viewHolder tag key, which stays separate from the plain tag that
         * carries the row's user ID.
         */
        private inner class ConversationViewHolder(
            val name: TextView,
            val timestamp: TextView,
            val message: TextView,
            val badgeContainer: FrameLayout,
            val badge: TextView,
            val avatar: AvatarLayout
        )

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

            val item: Conversation?
            try {
                // Any failure to fetch the item yields an empty RelativeLayout placeholder instead
                // of crashing the list.
                item = getItem(position)
            } catch (ex: NullPointerException) {
                Timber.e(ex, "List item was null (position: $position)")
                return RelativeLayout(ctx)
            } catch (ex: IndexOutOfBoundsException) {
                Timber.e(ex, "Index out of bounds")
                return RelativeLayout(ctx)
            } catch (ex: Exception) {
                Timber.e(ex, "Unknown exception")
                return RelativeLayout(ctx)
            }

            var layout: RelativeLayout?
            if (convertView == null) {
                layout = RelativeLayout(ctx)
                inflater.inflate(resource, layout, true)
            } else {
                layout = convertView as? RelativeLayout
                if (layout == null) {
                    return RelativeLayout(ctx)
                }
            }

            if (item == null) {
                return RelativeLayout(ctx)
            }

            val avatar: AvatarLayout
            val name: TextView
            val timestamp: TextView
            val badgeContainer: FrameLayout
            val badge: TextView

            /**
             * Recycled rows reuse the stored holder; only first-time rows do the findViewById
             * lookups and store a holder.
             */
            if (layout.getTag(R.id.viewHolder) != null) {
                val holder = layout.getTag(R.id.viewHolder) as ConversationViewHolder
                avatar = holder.avatar
                name = holder.name
                timestamp = holder.timestamp
                badgeContainer = holder.badgeContainer
                badge = holder.badge
            } else {
                avatar = layout.findViewById(R.id.avatar)
                name = layout.findViewById(R.id.name)
                timestamp = layout.findViewById(R.id.timestamp)
                val message: TextView = layout.findViewById(R.id.message)
                badgeContainer = layout.findViewById(R.id.badgeContainer)
                badge = layout.findViewById(R.id.badge)

                layout.setTag(
                    R.id.viewHolder,
                    ConversationViewHolder(name, timestamp, message, badgeContainer, badge, avatar)
                )
            }

            /**
             * Rows with no profile have the recycled view's name and user ID cleared.
             */
            val otherUserProfile: SocialProfileContainer = item.otherUserProfile ?: return layout.also {
                it.tag = null
                name.text = ""
            }

            var givenName: String? = null
            var familyName: String? = null
            var pictureUrl: String? = null
            var isFavorite = false
            /**
             * The event profile is checked second, so when both profiles exist its name, picture
             * and favorite state override the org profile's.
             */
            if (otherUserProfile.orgProfile != null) {
                givenName = otherUserProfile.orgProfile?.givenName
                familyName = otherUserProfile.orgProfile?.familyName
                pictureUrl = otherUserProfile.orgProfile?.pictureUrl
                isFavorite =
                    otherUserProfile.orgProfile?.isFavorite != null && otherUserProfile.orgProfile?.isFavorite ?: false
            }

            if (otherUserProfile.eventProfile != null) {
                givenName = otherUserProfile.eventProfile?.profile?.givenName
                familyName = otherUserProfile.eventProfile?.profile?.familyName
                pictureUrl = otherUserProfile.eventProfile?.profile?.pictureUrl
                // For event profiles, favorite status comes from the account manager's email-hash
                // lookup; a missing hash means not favorite.
                isFavorite = otherUserProfile.eventProfile?.profile?.emailHash?.let {
                    EFAccountManager.isFavoriteEmailHash(it)
                } ?: false
            }

            if (givenName.isNullOrBlank() && familyName.isNullOrBlank()) {
                //null check
                Timber.e("Unable to locate user profile")
                return layout
            }

            /**
             * Clears text left over from the previous row before building this name.
             */
            sb.setLength(0) // clear it out
            /**
             * For example, given name "Ana" and family name "Ruiz" give "Ana Ruiz".
             */
            name.text = sb.append(givenName).append(" ").append(familyName).toString()

            val now = Date().time
            /**
             * A missing timestamp becomes 0, the epoch, so the relative time describes a moment
             * long in the past.
             */
            var messageTime = if (item.latestMessageTimestamp != null) item.latestMessageTimestamp!!.getTime() else 0L
            /**
             * Clamping a future time to one millisecond before now keeps the relative span phrased
             * in the past, for example when the server clock is a few seconds ahead.
             */
            if (messageTime >= now) {
                messageTime = now - 1
            }
            timestamp.showText(
                DateUtils.getRelativeTimeSpanString(
                    messageTime,
                    now,
                    DateUtils.SECOND_IN_MILLIS,
                    DateUtils.FORMAT_ABBREV_ALL or DateUtils.FORMAT_ABBREV_RELATIVE
                )
            )

            /**
             * The badge is hidden explicitly when there are no unread messages so a recycled row
             * does not keep another person's count.
             */
            if (item.unreadMessageCount > 0) {
                badge.text = item.unreadMessageCount.toString()
                badgeContainer.show()
            } else {
                badgeContainer.hide()
            }

            avatar.setAvatar(pictureUrl, givenName, familyName, brandingColor, isFavorite)
            /**
             * The plain tag carries the user ID that the list's item click listener reads.
             */
            layout.tag = otherUserProfile.userId

            return layout
        }
    }

    /**
     * Listens for the "RD_Palermo_Messages" broadcast registered in onResume and reloads the list
     * after a successful fetch for the current org.
     */
    inner class MessagesUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            if (getActivity() == null || EFApp.getInstance().selectedOrg == null) {
                return
            }
            val selectedOrg = EFApp.getInstance().selectedOrg ?: return
            // A missing "TenantID" defaults to 0, and a missing "Success" defaults to false; the
            // list reloads only when the ID matches the selected org and the fetch succeeded.
            val tenantID = intent.getLongExtra("TenantID", 0L)
            if (tenantID == selectedOrg.getId() &&
                intent.getBooleanExtra("Success", false)
            ) {
                loadConversations()
            }
        }
    }
}
