package com.telrerix.eventsential.fragment.shared

import com.telrerix.eventsential.util.Extensions.configureDividers
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.events.RelatedContentListActivity
import com.telrerix.eventsential.greendao.Event
import com.telrerix.eventsential.greendao.Session
import com.telrerix.eventsential.greendao.Speaker
import com.telrerix.eventsential.greendao.dao.NavMenuItemDao
import com.telrerix.eventsential.greendao.dao.SpeakerDao
import com.telrerix.eventsential.ui.other.AvatarLayout
import com.telrerix.eventsential.util.EventTerminologyHelper
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Extensions.toast
import java.io.Serializable
import java.util.HashMap
import java.util.Locale
import kotlin.jvm.internal.Ref
import timber.log.Timber

class CustomContentDetailFragment : ContentDetailFragment() {

    private var disclosureArrow: Drawable? = null
    private var hasPopulatedRelatedItems = false
    private var itemId: Long = 0L
    private var relatedItems: HashMap<Long, String>? = null

    private fun loadRelatedSpeakers() {
        // Both are hidden first, so every early return below leaves the speakers section
        // invisible.
        hide(binding.speakersHeader)
        hide(binding.speakersItemsContainer)
        val activity = activity ?: return
        EFApp.instance.selectedEvent ?: return
        val item = getItem()

        if (item?.relatedItemIds.isNullOrBlank()) return
        // The lookup is built once per fragment and reused on later reloads.
        if (!hasPopulatedRelatedItems) populateRelatedItemsLookup()
        if (relatedItems.isNullOrEmpty()) return

        // relatedItems maps item id to type name, so only keys tagged "Speaker" are queried, and
        // inactive speakers are dropped.
        val speakerList = EFApp.instance.daoSession.speakerDao.queryBuilder()
            .where(SpeakerDao.Properties.Id.`in`(
                relatedItems!!.filter { it.value == "Speaker" }.map { it.key }
            )).where(SpeakerDao.Properties.IsActive.eq(true))
            .list()

        if (speakerList.isNullOrEmpty()) return
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater ?: return
        // Swaps the "[Speakers]" placeholder for the event's collective speaker term.
        val speakersHeaderText = getString(R.string.RelatedSpeakersHeader).replace(
            "[Speakers]",
            EventTerminologyHelper.getSpeakerName(EFApp.instance, EventTerminologyHelper.TerminologyStyle.COLLECTIVE)
        )

        showText(binding.speakersHeader, speakersHeaderText)
        show(binding.speakersItemsContainer)
        // Clears rows from an earlier load so reloading does not duplicate them.
        binding.speakersItemsContainer.removeAllViews()

        // A nav menu entry for the speakers screen overrides the header title
        val navItem = EFApp.instance.daoSession.navMenuItemDao.queryBuilder()
            .where(NavMenuItemDao.Properties.EventId.eq(EFApp.instance.selectedEvent?.id ?: 0))
            .where(NavMenuItemDao.Properties.Href.eq("screen://speakers")).unique()
        if (null != navItem) {
            binding.speakersHeader.text = navItem.title
        }

        // At most five rows are shown inline; any remainder is reached through the view-all row
        // below.
        speakerList.take(5).forEach { r ->
            try {
                val item = inflater.inflate(R.layout.listitem_related_speaker, binding.speakersItemsContainer, false) as RelativeLayout
                val photoView = item.findViewById<AvatarLayout>(R.id.photo)
                val titleTextView = item.findViewById<TextView>(R.id.name)
                val snippetTextView = item.findViewById<TextView>(R.id.title)
                val company = item.findViewById<TextView>(R.id.company)
                val disclosureImageView = item.findViewById<ImageView>(R.id.disclosure)

                photoView.setAvatar(r.photoUrl, r.firstName, r.lastName, brandingColor)
                // A literal "null" string counts as missing, like blank, and falls back to first
                // plus last name.
                titleTextView.text = if (!r.name.isNullOrBlank() && r.name != "null") r.name else r.firstName + " " + r.lastName
                if (!r.title.isNullOrBlank() && r.title != "null") {
                    snippetTextView.text = r.title
                    show(snippetTextView)
                } else hide(snippetTextView)
                if (!r.company.isNullOrBlank() && r.company != "null") {
                    company.text = r.company
                    show(company)
                } else hide(company)
                disclosureImageView.setImageDrawable(disclosureArrow)

                item.isFocusable = true
                // The id is read from the view's tag when clicked, so the listener does not hold
                // the speaker itself.
                item.setOnClickListener { v -> (v.getTag(R.id.itemId) as? Long)?.let { id -> openSpeakerDetails(id) } }
                item.setTag(R.id.itemId, r.id)
                binding.speakersItemsContainer.addView(item)
            } catch (ex: Exception) {
                Timber.e(ex, "Failed to add related speaker")
            }
        }

        // For example, 7 speakers give 5 rows plus this row; exactly 5 give no view-all row.
        if (speakerList.size > 5) {
            val item = inflater.inflate(R.layout.listitem_view_all, binding.speakersItemsContainer, false) as RelativeLayout
            item.setOnClickListener { handleRelatedSpeakersViewAll(speakerList, activity, this, it) }
            binding.speakersItemsContainer.addView(item)
        }

        // Runs after every row is added so the dividers match the final children.
        binding.speakersItemsContainer.configureDividers()
    }

    companion object {
        private fun handleRelatedSpeakersViewAll(
            speakerList: List<Speaker>, activity: FragmentActivity,
            fragment: CustomContentDetailFragment, sender: View
        ) {
            // The full list goes through the app-wide cache rather than the intent; it is cleared
            // first so entries from an earlier screen do not mix in.
            EFApp.instance.relatedSpeakersCache.clear()
            EFApp.instance.relatedSpeakersCache.addAll(speakerList)

            val intent = Intent(activity, RelatedContentListActivity::class.java)
            // The cast selects the Serializable overload; with no selected event the extra is
            // null.
            intent.putExtra("ContextEventID", EFApp.instance.selectedEvent?.id as Serializable?)
            intent.putExtra("ContentType", "Speaker")
            fragment.startActivity(intent)
        }

        private fun handleRelatedSessionsViewAll(
            sessionList: List<Session>,
            activity: FragmentActivity,
            fragment: CustomContentDetailFragment,
            sender: View
        ) {
            EFApp.instance.relatedSessionsCache.clear()
            EFApp.instance.relatedSessionsCache.addAll(sessionList)
            val intent = Intent(activity, RelatedContentListActivity::class.java)
            intent.putExtra("ContextEventID", EFApp.instance.selectedEvent?.id as Serializable?)
            intent.putExtra("ContentType", "Session")
            fragment.startActivity(intent)
        }

        private fun handleRelatedSessionClick(
            accessConfirmed: Ref.BooleanRef,
            fragment: CustomContentDetailFragment,
            session: Session,
            event: Event,
            view: View
        ) {
            try {
                if (accessConfirmed.element) {
                    fragment.openSessionDetails(session.id)
                } else {
                    // Session instructions win when not blank; otherwise the event's instructions
                    // are shown.
                    val lockedItemInstructions = session.lockedItemInstructions
                        .takeUnless { it.isNullOrBlank() } ?: event.lockedItemInstructions
                    fragment.openAccessDeniedUI(
                        session.name, lockedItemInstructions
                    )
                }
            } catch (ex: Exception) {
                Timber.w(ex, "Unable to open session")
                // The toast is skipped when the fragment is no longer attached to an activity.
                fragment.activity?.let {
                    toast(
                        it,
                        fragment.getString(R.string.ErrorUnableToLoadAsset).replace(
                            "[resource]",
                            EventTerminologyHelper.getResourceName(
                                EFApp.instance,
                                EventTerminologyHelper.TerminologyStyle.SINGULAR
                            ).lowercase(Locale.getDefault())
                        ),
                        1
                    )
                }
            }
        }
    }
}
