/*
 * Supplies the cards of an event dashboard to a RecyclerView and repeats the item list without
 * end, because it reports a huge count and folds every position back onto the list. Each
 * DashboardItem's itemType picks one of five inner holders. Each holder's bindResult fills its
 * card from the item's JSON content, from a linked session or appointment, or from the local
 * greenDAO database, and then wires taps to detail activities through intent extras. State built
 * once at construction is shared by all holders: the branding colours, the tinted disclosure
 * arrow, the user's roles for this event and three date formatters set to the event's display time
 * zone. Rows store ids and content in view tags during binding, so each click listener reads the
 * values of the item currently shown.
 */
package com.telrerix.eventsential.util

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.events.EventConversationsActivity
import com.telrerix.eventsential.activity.events.EventMainActivity
import com.telrerix.eventsential.activity.events.ExhibitorDetailActivity
import com.telrerix.eventsential.activity.events.GameLeaderboardActivity
import com.telrerix.eventsential.activity.events.LeaderboardActivity
import com.telrerix.eventsential.activity.events.PersonalAppointmentDetailActivity
import com.telrerix.eventsential.activity.events.PromotedPostDetailActivity
import com.telrerix.eventsential.activity.events.SessionDetailActivity
import com.telrerix.eventsential.activity.events.TimelinePostDetailActivity
import com.telrerix.eventsential.activity.shared.MessagesDetailActivity
import com.telrerix.eventsential.activity.shared.WebViewActivity
import com.telrerix.eventsential.activity.system.AccessDeniedActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.greendao.DashboardItem
import com.telrerix.eventsential.greendao.Event
import com.telrerix.eventsential.greendao.TimelinePost
import com.telrerix.eventsential.greendao.dao.MessageDao
import com.telrerix.eventsential.greendao.dao.TimelinePostDao
import com.telrerix.eventsential.model.ContentStash
import com.telrerix.eventsential.model.EventUserProfile
import com.telrerix.eventsential.ui.other.AvatarLayout
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.makeInvisible
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showIf
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Extensions.withMaxSize

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONObject

import timber.log.Timber

/**
 * The adapter keeps the caller's list object itself, so changes made through addItem and clear
 * also show in the caller's list. Changes the caller makes directly are only drawn after a notify
 * call.
 */
class DashboardStackAdapter(
    val ctx: Context,
    val event: Event,
    val items: ArrayList<DashboardItem>
)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(ctx)
    /**
     * The !! here and at later uses throws a NullPointerException when event.brandingColor is
     * null, so the event must carry a branding colour before this adapter is built.
     */
    private var brandingColor: Int? = event.brandingColor
    /**
     * This depends on brandingColor, so it must stay declared below it. It holds Tools.blendColor
     * of the branding colour with white at 0.2, and each holder uses it to tint the background of
     * its card title.
     */
    private var lightBrandingColor: Int = Tools.blendColor(brandingColor!!, Color.WHITE, 0.2f)
    /**
     * This one Drawable instance is tinted once in init and then set on every unlocked highlights
     * row. It is null when the resource cannot be loaded, and then the arrow image is simply left
     * unset.
     */
    private var disclosureArrow: Drawable? = AppCompatResources.getDrawable(ctx, R.drawable.ic_disclosure)
    /**
     * The roles are read once, at construction. A role change made later is only seen by the
     * highlights access check when a new adapter is built.
     */
    private var userRoles = Tools.getUserRoles(event.id)
    /**
     * The holders share the three formatters. Their time zone is replaced in init, so every
     * dashboard date and time prints in the event's display zone rather than the device zone.
     */
    private val dfDate: DateFormat = DateFormat.getDateInstance(DateFormat.SHORT)
    private val dfTime: DateFormat = DateFormat.getTimeInstance(DateFormat.SHORT)
    /**
     * The pattern "E" gives the short day name, such as "Mon", in the default locale. It is used
     * as the first word of the session and appointment subtitles.
     */
    private val dfDayOfWeek: SimpleDateFormat = SimpleDateFormat("E", Locale.getDefault())
    /**
     * This is the pixel value that Tools.convertDipsIntoPx returns for 360. It caps the size
     * requested through withMaxSize for timeline photos and promoted post images.
     */
    private val screenWidth = Tools.convertDipsIntoPx(ctx, 360)


    /**
     * Property initializers run before this block in declaration order, so brandingColor and the
     * formatters already exist when it tints the arrow and sets their time zones.
     */
    init {
        disclosureArrow?.setColorFilter(brandingColor!!, PorterDuff.Mode.SRC_ATOP)
        val tz = Tools.getEventDisplayTimezone(ctx, event)
        dfDate.timeZone = tz
        dfTime.timeZone = tz
        dfDayOfWeek.timeZone = tz
    }

    /**
     * The view type codes map to layouts as follows: 1 is a promoted post, 2 the agenda, 3
     * conversations, 5 a timeline post and 6 highlights. Any other value gets a blank layout with
     * an EmptyHolder. This includes 0, which getItemViewType returns for a null itemType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Create a new view.
        when (viewType) {
            1 -> {
                val view = inflater.inflate(R.layout.dashboard_card_promoted, parent, false)
                return PromotedPostHolder(view)
            }
            2 -> {
                val view = inflater.inflate(R.layout.dashboard_card_agenda, parent, false)
                return AgendaHolder(view)
            }
            3 -> {
                val view = inflater.inflate(R.layout.dashboard_card_conversations, parent, false)
                return ConversationsHolder(view)
            }
            5 -> {
                val view = inflater.inflate(R.layout.dashboard_card_timeline_post, parent, false)
                return TimelinePostHolder(view)
            }
            6 -> {
                val view = inflater.inflate(R.layout.dashboard_card_highlights, parent, false)
                return HighlightsHolder(view)
            }
            else -> {
                // A code such as 4 or 7 falls through to here as well, so an unknown card type
                // takes up an empty row instead of throwing.
                val view = inflater.inflate(R.layout.blank, parent, false)
                return EmptyHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Get element from your data at this position and replace the contents of the view with that element.
        val pos = position % items.size
        // The type is looked up again through getItemViewType, and the holder's class is checked
        // with is. If a holder does not match its expected class, the bind is skipped silently and
        // nothing is cast wrongly.
        when (getItemViewType(position)) {
            1 -> {
                if (holder is PromotedPostHolder)
                    holder.bindResult(items[pos])
            }
            2 -> {
                if (holder is AgendaHolder)
                    holder.bindResult(items[pos])
            }
            3 -> {
                if (holder is ConversationsHolder)
                    holder.bindResult(items[pos])
            }
            5 -> {
                if (holder is TimelinePostHolder)
                    holder.bindResult(items[pos])
            }
            6 -> {
                if (holder is HighlightsHolder)
                    holder.bindResult(items[pos])
            }
            else -> {
                if (holder is EmptyHolder)
                    holder.bindResult(items[pos])
            }
        }
    }

    /**
     * This folds the position the same way as onBindViewHolder, so the type used to create a
     * holder and the type used to bind it always refer to the same list entry.
     */
    override fun getItemViewType(position: Int): Int {
        val pos = position % items.size
        return items[pos].itemType ?: 0
    }

    /**
     * Because positions repeat the list, each lap gives the same id for the same entry. With 3
     * items, positions 1, 4 and 7 all return items[1].hashCode().
     */
    override fun getItemId(position: Int): Long {
        val pos = position % items.size
        return items[pos].hashCode().toLong()
    }

    /**
     * The index follows ArrayList.add rules: it must lie between 0 and items.size, otherwise
     * IndexOutOfBoundsException is thrown before any notify call.
     */
    fun addItem(item: DashboardItem, index: Int? = null) {
        if (index != null) items.add(index, item)
        else items.add(item)
        // The reported count is fixed once non-empty, so inserts cannot be signalled per position. The whole
        // list is rebound instead. A null index appends at the end.
        notifyDataSetChanged()
    }

    /**
     * After the list is emptied, getItemCount drops to 0, so no position is bound and the modulo
     * by zero in the bind path is never reached.
     */
    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * The count is Int.MAX_VALUE while items is non-empty, and 0 otherwise. Every position is
     * folded back onto the list with
     * position % items.size, so the same items repeat endlessly. With 3 items, position 7 binds
     * items[1]. items must hold at least one entry whenever a position is bound, because the
     * modulo by zero throws.
     */
    override fun getItemCount(): Int {
        // Return a large, arbitrary number of items to enable wrap-around scroll behavior.
        return if (items.isEmpty()) 0 else Int.MAX_VALUE
    }

    /**
     * Shows one timeline post: the author's avatar and name, a relative time, the text and an
     * optional photo. A tap on the photo or on the main content caches the post and opens its
     * detail screen.
     */
    inner class TimelinePostHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val cardView: CardView = itemView.findViewById(R.id.cardView) as CardView
        private val cardTitle: TextView = itemView.findViewById(R.id.cardTitle) as TextView
        private val contentContainer: RelativeLayout = itemView.findViewById(R.id.mainContent) as RelativeLayout
        private val avatar: AvatarLayout = itemView.findViewById(R.id.avatar) as AvatarLayout
        private val timestamp: TextView = itemView.findViewById(R.id.timestamp) as TextView
        private val authorName: TextView = itemView.findViewById(R.id.name) as TextView
        private val content: TextView = itemView.findViewById(R.id.message) as TextView
        private val photo: ImageView = itemView.findViewById(R.id.photo) as ImageView

        private var item: DashboardItem? = null

        init {
            // Define click listeners for the ViewHolder's View
            cardTitle.background.setColorFilter(lightBrandingColor, PorterDuff.Mode.SRC_ATOP)
            cardTitle.setOnClickListener { }
        }

        /**
         * The content JSON must contain a "post" object, which itself holds a "poster" object. If
         * either is missing, getJSONObject throws, the error is logged and the bind stops before
         * any view is touched.
         */
        fun bindResult(item: DashboardItem) {
            this.item = item
            val post: JSONObject
            val poster: JSONObject
            try {
                val json = JSONObject(item.contentJson)
                post = json.getJSONObject("post")
                poster = post.getJSONObject("poster")
            } catch (e: Exception) {
                Timber.e(e, "Failed to load dashboard item: could not parse JSON content")
                return
            }
            // The post is rebuilt from the JSON fields, and the three nulls and the final false
            // fill fields this card does not read. The same object is later stored in view tags
            // and may be written to the database when tapped.
            val tp = TimelinePost(
                    Tools.optString(post, "id"),
                    post.optLong("eventID"),
                    Tools.optString(poster, "userID"),
                    Tools.optString(post, "content"),
                    Tools.optString(post, "photoURL"),
                    null,
                    null,
                    null,
                    Tools.parseDateString(Tools.optString(post, "postedOn")),
                    post.optLong("timestamp"),
                    Tools.parseDateString(Tools.optString(post, "latestContentOn")),
                    post.optInt("commentsCount"),
                    post.optInt("likesCount"),
                    post.optBoolean("likedByUser"),
                    post.optBoolean("isRemoved"),
                    false)
            // The poster object also supplies the avatar picture, the name parts and the email
            // hash used to flag a favourite.
            val profile = Tools.parseProfile(poster)
            // A photo URL makes this a photo card: the image is loaded and the title changes to
            // the photo variant. Without a URL the image view is hidden and the plain post title
            // is used.
            if (tp.photoUrl != null && !tp.photoUrl.isNullOrBlank()) {
                photo.show()
                PicassoHttp.getInstance(ctx)
                        ?.load(tp.photoUrl.withMaxSize(screenWidth, screenWidth))
                        ?.into(photo)
                // The post travels in the view tag, so openTimelinePost reads the post bound at
                // the moment of the tap and not one captured from an earlier bind of this reused
                // holder.
                photo.setTag(R.id.post, tp)
                photo.setOnClickListener { openTimelinePost(it) }
                cardTitle.text = ctx.getString(R.string.DashboardCardTitleTimelinePhoto)
            } else {
                photo.hide()
                cardTitle.text = ctx.getString(R.string.DashboardCardTitleTimelinePost)
            }
            // The favourite flag comes from EFAccountManager, found by the poster's email hash,
            // and is passed to the avatar next to the branding colour.
            avatar.setAvatar(profile.pictureUrl, profile.givenName, profile.familyName,
                    brandingColor!!, EFAccountManager.isFavoriteEmailHash(profile.emailHash))
            val now = Date().time
            // Clamp future timestamps to now
            val ts = if (tp.postedOn.time > now) now else tp.postedOn.time
            // The clamp on the line above means the later-than-now case is never reached: a post
            // dated in the future shows as happening now, not as a time ahead. Steps are counted
            // in seconds with abbreviated units and numeric dates.
            timestamp.text = DateUtils.getRelativeTimeSpanString(ts, now, DateUtils.SECOND_IN_MILLIS,
                    DateUtils.FORMAT_ABBREV_ALL or DateUtils.FORMAT_NUMERIC_DATE)
            // The given and family names are joined with one space. If either part is null, string
            // concatenation prints the word null there.
            authorName.text = profile.givenName + " " + profile.familyName
            if (tp.content != null && !tp.content.isNullOrBlank()) {
                content.show()
                content.text = tp.content
            } else {
                content.hide()
            }
            // The main content area carries the same tag and listener as the photo, so a tap on
            // either one opens the same detail screen.
            contentContainer.setTag(R.id.post, tp)
            contentContainer.setOnClickListener { openTimelinePost(it) }
        }

        /**
         * Without a TimelinePost in the view's tag, the cast gives null and the tap does nothing.
         * The post is put into the local database first, and only then does the detail activity
         * open with its id and a refresh flag.
         */
        private fun openTimelinePost(view: View) {
            val tp = view.getTag(R.id.post) as? TimelinePost
            if (tp != null) {
                // Store the post locally if it isn't cached yet
                val timelinePostDao = EFApp.instance.daoSession.timelinePostDao
                var tpCached: TimelinePost? = null
                try {
                    // greenDAO's unique() returns null when no row matches and throws when more
                    // than one matches. In that throwing case tpCached stays null, so the post is
                    // then written with insertOrReplace.
                    tpCached = timelinePostDao.queryBuilder()
                            .where(TimelinePostDao.Properties.Id.eq(tp.id))
                            .unique()
                } catch (e: Exception) {
                    Timber.e("Timeline post was not unique!")
                }
                // When a cached copy exists, it is kept unchanged and the copy built from the
                // dashboard JSON is not written.
                if (tpCached == null) timelinePostDao.insertOrReplace(tp)
                try {
                    // If starting the activity throws, the error is only logged. The post written
                    // on the line above stays in the database.
                    val intent = Intent(ctx, TimelinePostDetailActivity::class.java)
                    intent.putExtra("PostID", tp.id)
                    intent.putExtra("ContextEventID", event.id)
                    intent.putExtra("Refresh", true)
                    ctx.startActivity(intent)
                } catch (e: Exception) {
                    Timber.e(e, "Failed to open timeline post detail")
                }
            }
        }
    }

    /**
     * Builds one card holding a row for the container item and one for each of its innerItems. A
     * row shows either the first session or exhibitor from the item's "items" array, or the leader
     * at the top of a "leaders" array. Each row gets a label, an icon, a lock state and a tap
     * target.
     */
    inner class HighlightsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var containerItem: DashboardItem? = null

        /**
         * Views are looked up again on every bind instead of being kept in fields. The title tint
         * and the empty click listener are also applied again each time.
         */
        fun bindResult(containerItem: DashboardItem) {
            this.containerItem = containerItem

            val cardTitle = itemView.findViewById(R.id.cardTitle) as TextView
            val itemsContainer = itemView.findViewById(R.id.itemsContainer) as LinearLayout

            cardTitle.background.setColorFilter(lightBrandingColor, PorterDuff.Mode.SRC_ATOP)
            cardTitle.setOnClickListener { }
            // The container item comes first, followed by its innerItems in their order. If
            // innerItems is null, the card shows only the container row.
            val cardItems = ArrayList<DashboardItem>()
            cardItems.add(containerItem)
            containerItem.innerItems?.run { cardItems.addAll(this) }
            // Holders are reused, so the old rows must be removed first. Without this, each new
            // bind would stack rows on top of those from the last bind.
            itemsContainer.removeAllViews()
            for ((index, it) in cardItems.withIndex()) {
                // Stop at the first item whose content cannot be parsed
                val json = try {
                    JSONObject(it.contentJson)
                } catch (e: Exception) {
                    Timber.e(e, "Failed to load dashboard item: could not parse JSON content")
                    null
                } ?: break
                // Each row comes from a fresh inflation of the item layout. The arrow and lock
                // views are looked up as nullable, so a layout without them just skips the lock
                // display.
                val view = inflater.inflate(R.layout.dashboard_card_highlights_item, null, false) as RelativeLayout
                val avatar = view.findViewById(R.id.avatar) as AvatarLayout
                val title = view.findViewById(R.id.title) as TextView
                val subtitle = view.findViewById(R.id.subtitle) as TextView
                val icon = view.findViewById(R.id.icon) as ImageView
                val label = view.findViewById(R.id.label) as TextView
                val divider = view.findViewById(R.id.divider) as View
                val listArrow = view.findViewById(R.id.selectionArrow) as ImageView?
                val listLock = view.findViewById(R.id.lock) as ImageView?

                avatar.hide()
                // lastIndex counts every entry in cardItems. If the loop stops early at an
                // unparsable entry, the last row actually drawn still shows its divider.
                divider.showIf(index != cardItems.lastIndex)
                // Matching uses substrings of the item id, tested in this order. An id such as
                // "XMostLikedSession" gets the liked-session label with "[Session]" replaced by
                // the event's singular term. TopContributor and EventGamification share one label,
                // and any other id gives an empty string.
                val labelText = when {
                    it.id.contains("MostSelectedSession") -> {
                        ctx.getString(R.string.DashboardCardTitleMostSelectedSession).replace(
                                "[Session]",
                                EventTerminologyHelper.getSessionName(EFApp.instance, EventTerminologyHelper.TerminologyStyle.SINGULAR)
                        )
                    }
                    it.id.contains("MostDiscussedSession") -> {
                        ctx.getString(R.string.DashboardCardTitleMostDiscussedSession).replace(
                                "[Session]",
                                EventTerminologyHelper.getSessionName(EFApp.instance, EventTerminologyHelper.TerminologyStyle.SINGULAR)
                        )
                    }
                    it.id.contains("MostLikedSession") -> {
                        ctx.getString(R.string.DashboardCardTitleMostLikedSession).replace(
                                "[Session]",
                                EventTerminologyHelper.getSessionName(EFApp.instance, EventTerminologyHelper.TerminologyStyle.SINGULAR)
                        )
                    }
                    it.id.contains("MostSelectedExhibitor") -> {
                        ctx.getString(R.string.DashboardCardTitleMostSelectedExhibitor).replace(
                                "[Exhibitor]",
                                EventTerminologyHelper.getExhibitorName(EFApp.instance, EventTerminologyHelper.TerminologyStyle.SINGULAR)
                        )
                    }
                    it.id.contains("TopContributor") -> {
                        ctx.getString(R.string.DashboardCardTitleTopContributor)
                    }
                    it.id.contains("EventGamification") -> {
                        ctx.getString(R.string.DashboardCardTitleTopContributor)
                    }
                    else -> {
                        ""
                    }
                }
                label.showText(labelText)
                label.setTextColor(brandingColor!!)

                // The order of tests matters: any id containing "Session" takes the session icon
                // before "Contributor" or "Exhibitor" are checked. With no match the drawable is
                // null, and the ImageView keeps whatever image its layout sets.
                val iconDrawable = when {
                    it.id.contains("Session") -> {
                        AppCompatResources.getDrawable(ctx, R.drawable.cus_gradhat)
                    }
                    it.id.contains("Contributor") -> {
                        AppCompatResources.getDrawable(ctx, R.drawable.nav_topcontributor)
                    }
                    it.id.contains("EventGamification") -> {
                        AppCompatResources.getDrawable(ctx, R.drawable.nav_topcontributor)
                    }
                    it.id.contains("Exhibitor") -> {
                        AppCompatResources.getDrawable(ctx, R.drawable.nav_exhibitors)
                    }
                    else -> {
                        null
                    }
                }
                icon.setColorFilter(brandingColor!!)
                if (iconDrawable != null) icon.setImageDrawable(iconDrawable)

                // Session and exhibitor rows read only index 0 of the "items" array. Its "type"
                // field, not the row's id, chooses which table is loaded from the database.
                if (it.id.contains("Session") || it.id.contains("Exhibitor")) {
                    val items = json.optJSONArray("items")
                    if (items != null && items.length() > 0) {
                        val firstItem = items.optJSONObject(0)
                        if (firstItem != null) {
                            val id = firstItem.optLong("id")
                            val type = Tools.optString(firstItem, "type")
                            val name = Tools.optString(firstItem, "name")
                            title.showText(name)
                            view.setTag(R.id.itemType, type)
                            view.setTag(R.id.content, json.toString())

                            // Restricted items without access requirements stay unlocked
                            var unlocked = false
                            // The access rules run as follows. A blank visibility, or "Visible" in
                            // any letter case, unlocks. Otherwise a missing or empty
                            // accessRequirements array unlocks. A non-empty array unlocks only
                            // when userRoles holds one of its entries: for example,
                            // ["Speaker","Staff"] with the user holding "Staff" unlocks, and with
                            // neither role the row stays locked.
                            val visibility = Tools.optString(firstItem, "visibility")
                            if (visibility.isNullOrBlank() || visibility.equals("Visible", true)) {
                                unlocked = true
                            } else {
                                val accessRequirements = firstItem.optJSONArray("accessRequirements")
                                if (accessRequirements != null) {
                                    unlocked = true
                                    try {
                                        if (accessRequirements.length() > 0) {
                                            unlocked = false
                                            for (i in 0 until accessRequirements.length()) {
                                                val role = Tools.optString(accessRequirements, i)
                                                if (userRoles.contains(role)) {
                                                    unlocked = true
                                                    break
                                                }
                                            }
                                        }
                                    } catch (e: Exception) {
                                        // If reading the roles throws after unlocked was set to
                                        // false, it stays false and the row shows as locked.
                                        Timber.e(e, "Failed to check user roles against restricted item $name")
                                    }
                                } else {
                                    unlocked = true
                                }
                            }

                            // The arrow and lock take turns in the same spot. makeInvisible rather
                            // than hide is used for the view not shown, which suggests the row
                            // keeps its layout space either way.
                            if (unlocked) {
                                listArrow?.show()
                                listArrow?.setImageDrawable(disclosureArrow)
                                listLock?.makeInvisible()
                            } else {
                                listArrow?.makeInvisible()
                                listLock?.show()
                            }

                            // An id of 0 is what optLong returns when "id" is missing, so such
                            // rows keep the JSON name as their title and get no click listener
                            // from this branch.
                            if (type != null && id > 0) {
                                if (type == "Session") {
                                    val session = EFApp.instance.daoSession.sessionDao.load(id)
                                    if (session != null) {
                                        title.showText(session.name.trim())
                                        // The session times are printed with the adapter's shared
                                        // formatters, so they use the event display zone set in
                                        // init, and the zone label is worked out for that same
                                        // zone at the start time.
                                        val day = dfDayOfWeek.format(session.startTime)
                                        val date = dfDate.format(session.startTime)
                                        val startTime = dfTime.format(session.startTime)
                                        val endTime = dfTime.format(session.endTime)
                                        val tz = dfTime.timeZone
                                        val timeZoneLabel = Tools.getTimeZoneLabel(tz, session.startTime)
                                        // The "&ndash;" entity is turned into a dash by
                                        // Tools.fromHtml below. An example result is "Mon 3/4/24,
                                        // 9:00 AM – 10:00 AM" followed by the zone label and an
                                        // optional ", location".
                                        var subtitleText = "$day $date, $startTime &ndash; $endTime $timeZoneLabel"
                                        // The literal text "null" is treated like a missing
                                        // location, so no trailing ", null" appears.
                                        if (!session.location.isNullOrBlank() && session.location != "null") subtitleText += ", " + session.location
                                        subtitle.showText(Tools.fromHtml(subtitleText))
                                        // Both listeners capture id and session at bind time. A
                                        // locked row opens the access-denied screen with the
                                        // session name and the event's locked-item instructions
                                        // instead of the detail screen.
                                        if (unlocked) {
                                            view.setOnClickListener {
                                                val intent = Intent(ctx, SessionDetailActivity::class.java)
                                                intent.putExtra("SessionID", id)
                                                intent.putExtra("ContextEventID", event.id)
                                                ctx.startActivity(intent)
                                            }
                                        } else {
                                            view.setOnClickListener {
                                                val intent = Intent(ctx, AccessDeniedActivity::class.java)
                                                intent.putExtra("Title", session.name.trim())
                                                intent.putExtra("Subtitle", event.lockedItemInstructions)
                                                ctx.startActivity(intent)
                                            }
                                        }
                                    }
                                } else if (type == "Exhibitor") {
                                    // Exhibitor rows follow the same pattern as sessions. A row
                                    // whose exhibitor is not found in the local database keeps the
                                    // JSON name and gets no listener from this branch.
                                    val exhibitor = EFApp.instance.daoSession.exhibitorDao.load(id)
                                    if (exhibitor != null) {
                                        title.showText(exhibitor.name.trim())
                                        if (!exhibitor.booth.isNullOrBlank()) {
                                            // The booth label swaps in the event's booth term and
                                            // the exhibitor's booth number. For example, a
                                            // template "[Booth] [boothNumber]" with booth "12"
                                            // prints the booth term followed by 12.
                                            val text = ctx.getString(R.string.ExhibitorBooth).replace(
                                                    "[Booth]", EventTerminologyHelper.getExhibitorPropertyBooth(ctx)
                                            ).replace("[boothNumber]", exhibitor.booth ?: "")
                                            subtitle.showText(text)
                                        } else {
                                            subtitle.hide()
                                        }
                                        if (unlocked) {
                                            view.setOnClickListener {
                                                val intent = Intent(ctx, ExhibitorDetailActivity::class.java)
                                                intent.putExtra("ExhibitorID", id)
                                                intent.putExtra("ContextEventID", event.id)
                                                ctx.startActivity(intent)
                                            }
                                        } else {
                                            view.setOnClickListener {
                                                val intent = Intent(ctx, AccessDeniedActivity::class.java)
                                                intent.putExtra("Title", exhibitor.name.trim())
                                                intent.putExtra("Subtitle", event.lockedItemInstructions)
                                                ctx.startActivity(intent)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    avatar.hide()
                } else if (it.id.contains("TopContributor") || it.id.contains("EventGamification")) {
                    // Only the first entry of "leaders" is shown. A missing or empty array leaves
                    // title and subtitle as the layout defines them and the avatar hidden.
                    val leaderBoard = json.optJSONArray("leaders")
                    if (leaderBoard != null && leaderBoard.length() > 0) {
                        val firstPlace = leaderBoard.optJSONObject(0)
                        if (firstPlace != null) {
                            // A missing score becomes -1, which hides the subtitle. A score of 0
                            // is still shown, for example as "0" substituted for [n] in the likes
                            // or points string.
                            val points = firstPlace.optInt("score", -1)
                            val poster = firstPlace.optJSONObject("poster")
                            if (poster != null) {
                                val first = Tools.optString(poster, "givenName")
                                val last = Tools.optString(poster, "familyName")
                                title.showText(first + " " + last)
                                if (points >= 0) {
                                    if (it.id.contains("TopContributor")) {
                                        subtitle.showText(ctx.getString(R.string.LeaderboardScoreLikes)
                                                .replace("[n]", points.toString()))
                                    } else if (it.id.contains("EventGamification")) {
                                        subtitle.showText(ctx.getString(R.string.LeaderboardScorePoints)
                                                .replace("[n]", points.toString()))
                                    }
                                } else {
                                    subtitle.hide()
                                }
                                val pictureUrl = Tools.optString(poster, "pictureURL")
                                // This avatar call passes an explicit initials size taken from a
                                // dimension resource, unlike the timeline and conversation cards.
                                val size = ctx.resources.getDimension(R.dimen.dashboard_initials_size).toInt()
                                avatar.setAvatar(pictureUrl, first, last, size, brandingColor!!)
                                avatar.show()
                                // The type tag set here becomes the ContentType extra when a
                                // contributor row is tapped. The JSON content is stored as a
                                // string for the same listener.
                                if (it.id.contains("TopContributor")) {
                                    view.setTag(R.id.itemType, "Contributor")
                                } else if (it.id.contains("EventGamification")) {
                                    view.setTag(R.id.itemType, "Game Participant")
                                }
                                view.setTag(R.id.content, json.toString())
                            }
                        }
                    }
                }
                // The row id is tagged on every row. Only rows whose id contains TopContributor or
                // EventGamification get a listener below. Session and exhibitor rows keep the
                // listener set earlier, if there was one.
                view.setTag(R.id.itemId, it.id)
                if (it.id.contains("TopContributor")) {
                    view.setOnClickListener {
                        try {
                            val intent = Intent(ctx, LeaderboardActivity::class.java)
                            // These casts to String throw when a tag is missing, for example when
                            // the leaders array was empty and no type or content was tagged. The
                            // exception is caught and logged, and no screen opens.
                            val id = it.getTag(R.id.itemId) as String
                            val type = it.getTag(R.id.itemType) as String
                            val content = it.getTag(R.id.content) as String
                            intent.putExtra("id", id)
                            intent.putExtra("EventID", event.id)
                            intent.putExtra("ContextEventID", event.id)
                            intent.putExtra("ContentType", type)
                            intent.putExtra("Title", labelText)
                            intent.putExtra("Content", content)
                            ctx.startActivity(intent)
                        } catch (e: Exception) {
                            Timber.e(e, "Failed to open leaderboard")
                        }
                    }
                } else if (it.id.contains("EventGamification")) {
                    // The game leaderboard receives only the event id. The JSON already parsed for
                    // this row is not passed on.
                    view.setOnClickListener {
                        try {
                            val intent = Intent(ctx, GameLeaderboardActivity::class.java)
                            intent.putExtra("EventID", event.id)
                            intent.putExtra("ContextEventID", event.id)
                            ctx.startActivity(intent)
                        } catch (e: Exception) {
                            Timber.e(e, "Failed to open game leaderboard")
                        }
                    }
                }

                // Each row is added in list order, so the container item's row always comes first
                // in the card.
                itemsContainer.addView(view)
            }
        }
    }

    /**
     * Shows the newest incoming message of this event from someone who is not muted, with that
     * sender's unread badge. Below it, a summary gives the conversation count, the number of
     * senders with unread messages and the total number of unread messages.
     */
    inner class ConversationsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val cardTitle: TextView = itemView.findViewById(R.id.cardTitle) as TextView
        private val lastMessageContainer: RelativeLayout = itemView.findViewById(R.id.lastMessageContainer) as RelativeLayout
        private val avatar: AvatarLayout = itemView.findViewById(R.id.avatar) as AvatarLayout
        private val messageBadge: TextView = itemView.findViewById(R.id.messageBadge) as TextView
        private val timestamp: TextView = itemView.findViewById(R.id.timestamp) as TextView
        private val name: TextView = itemView.findViewById(R.id.name) as TextView
        private val message: TextView = itemView.findViewById(R.id.message) as TextView
        private val divider: View = itemView.findViewById(R.id.divider) as View
        private val conversationsContainer: RelativeLayout = itemView.findViewById(R.id.conversationsContainer) as RelativeLayout
        private val conversationsIcon: ImageView = itemView.findViewById(R.id.conversationsIcon) as ImageView
        private val conversationsBadge: TextView = itemView.findViewById(R.id.conversationsBadge) as TextView
        private val conversationsTotal: TextView = itemView.findViewById(R.id.conversationsTotal) as TextView
        private val conversationsUnread: TextView = itemView.findViewById(R.id.conversationsUnread) as TextView

        private var item: DashboardItem? = null

        init {
            // Define click listeners for the ViewHolder's View
            cardTitle.background.setColorFilter(lightBrandingColor, PorterDuff.Mode.SRC_ATOP)
            cardTitle.setOnClickListener { }
        }

        fun bindResult(item: DashboardItem) {
            this.item = item
            // Only messages that are not outgoing and are for this event count. Senders on the
            // muted list are left out, and ordering by sentOn descending with limit 1 makes the
            // query return the newest message.
            val query = EFApp.instance.daoSession.messageDao.queryBuilder()
                    .where(MessageDao.Properties.EventId.eq(event.id),
                            MessageDao.Properties.IsOutgoing.eq(false),
                            MessageDao.Properties.OtherPartyId.notIn(EFAccountManager.mutedUsersList))
                    .orderDesc(MessageDao.Properties.SentOn)
                    .limit(1)
            // With limit(1), unique() returns at most one row. No message at all hides the whole
            // last-message area and its divider.
            val lastMessage = query.unique()
            if (lastMessage != null) {
                lastMessageContainer.show()
                divider.show()
                var lastMessageOtherPartyProfile: EventUserProfile? = null
                try {
                    // The !! throws when event.id is null. If looking up the sender's profile
                    // throws, the error is logged and the profile stays null, which leads to the
                    // invisible-avatar branch below.
                    lastMessageOtherPartyProfile = Tools.locateEventUserProfile(EFApp.instance.daoSession,
                            event.id!!, lastMessage.otherPartyId)
                } catch (e: Exception) {
                    Timber.e("Sender social profile was not unique")
                }

                if (lastMessageOtherPartyProfile != null) {
                    avatar.show()
                    avatar.setAvatar(lastMessageOtherPartyProfile.profile.pictureUrl,
                            lastMessageOtherPartyProfile.profile.givenName,
                            lastMessageOtherPartyProfile.profile.familyName, brandingColor!!,
                            EFAccountManager.isFavoriteEmailHash(lastMessageOtherPartyProfile.profile.emailHash))
                    name.text = lastMessageOtherPartyProfile.profile.givenName + " " + lastMessageOtherPartyProfile.profile.familyName
                    message.text = lastMessage.content
                    // The unread count covers only this sender's incoming messages. A null isRead
                    // counts as unread as well as false, so a sender with 3 such rows shows a
                    // badge of "3".
                    val unreadQuery = EFApp.instance.daoSession.messageDao.queryBuilder()
                    unreadQuery.where(MessageDao.Properties.EventId.eq(event.id),
                            MessageDao.Properties.IsOutgoing.eq(false),
                            MessageDao.Properties.OtherPartyId.eq(lastMessageOtherPartyProfile.profile.id),
                            unreadQuery.or(MessageDao.Properties.IsRead.isNull(),
                                    MessageDao.Properties.IsRead.eq(false)))
                    val unreadCount = unreadQuery.count()

                    if (unreadCount > 0) {
                        messageBadge.text = unreadCount.toString()
                        messageBadge.show()
                    } else {
                        messageBadge.hide()
                    }

                    val now = Date()
                    // The time of the last message is shown relative to now, counted in seconds
                    // with abbreviated units. No clamp is applied here, unlike the timeline card.
                    timestamp.text = DateUtils.getRelativeTimeSpanString(lastMessage.sentOn.time, now.time, DateUtils.SECOND_IN_MILLIS,
                            DateUtils.FORMAT_ABBREV_ALL or DateUtils.FORMAT_NUMERIC_DATE)
                    // The sender's profile id travels in the tag, and the listener reads it at tap
                    // time to open that thread.
                    lastMessageContainer.setTag(R.id.userId, lastMessageOtherPartyProfile.profile.id)
                    lastMessageContainer.setOnClickListener {
                        try {
                            val userId = it.getTag(R.id.userId) as String
                            val intent = Intent(ctx, MessagesDetailActivity::class.java)
                            intent.putExtra("UserID", userId)
                            intent.putExtra("EventID", event.id)
                            intent.putExtra("ContextEventID", event.id)
                            ctx.startActivity(intent)
                        } catch (e: Exception) {
                            Timber.e(e, "Failed to open conversation item detail")
                        }
                    }
                } else {
                    // Without a profile, the avatar is kept invisible and taps are turned off. The
                    // name and message views are not set in this branch.
                    avatar.makeInvisible()
                    lastMessageContainer.setOnClickListener(null)
                }
            } else {
                lastMessageContainer.hide()
                divider.hide()
            }
            // The totals come from EFAccountManager's conversation list and not from the message
            // table. For unread counts [2, 0, 5] the badge shows 7, the unread line shows 2
            // senders and the total line shows 3 conversations.
            val conversations = EFAccountManager.getConversationsForEvent(event.id!!)
            var totalUnread = 0
            var totalUnreadSenders = 0
            conversations.forEach {
                if (it.unreadMessageCount > 0) {
                    totalUnread += it.unreadMessageCount
                    totalUnreadSenders++
                }
            }

            conversationsIcon.setColorFilter(brandingColor!!)
            conversationsTotal.text = ctx.getString(R.string.DirectoryConversationsTotal)
                    .replace("[n]", conversations.size.toString())
            conversationsUnread.text = ctx.getString(R.string.DirectoryConversationsUnread)
                    .replace("[n]", totalUnreadSenders.toString())
            if (totalUnread > 0) {
                conversationsBadge.text = totalUnread.toString()
                conversationsBadge.show()
            } else {
                conversationsBadge.hide()
            }
            // The summary area always opens the full conversation list for this event, whatever
            // the counts are.
            conversationsContainer.setOnClickListener {
                try {
                    val intent = Intent(ctx, EventConversationsActivity::class.java)
                    intent.putExtra("EventID", event.id)
                    intent.putExtra("ContextEventID", event.id)
                    ctx.startActivity(intent)
                } catch (e: Exception) {
                    Timber.e(e, "Failed to open conversations list")
                }
            }
        }
    }


    /**
     * Shows the first entry of the item's "posts" array: a title, and either an image or a text
     * blurb. A tap opens either a web page or the full text of the post.
     */
    inner class PromotedPostHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val cardView: RelativeLayout = itemView.findViewById(R.id.card) as RelativeLayout
        private val label: TextView = itemView.findViewById(R.id.cardTitle) as TextView
        private val text: TextView = itemView.findViewById(R.id.textContent) as TextView
        private val image: ImageView = itemView.findViewById(R.id.imageContent) as ImageView

        private var item: DashboardItem? = null

        fun bindResult(item: DashboardItem) {
            this.item = item
            // Unparsable content is logged together with the raw JSON, and the bind stops before
            // any view is touched.
            val jsonPayload = try {
                JSONObject(item.contentJson)
            } catch (e: Exception) {
                Timber.e("Failed to inflate dashboard item: could not parse JSON content: ${item.contentJson}")
                return
            }
            val posts = jsonPayload.optJSONArray("posts")
            // A missing or empty "posts" array leaves all five fields null, so the card shows only
            // its default title and gets no click action.
            val postModel = if (posts != null && posts.length() > 0) posts.optJSONObject(0) else null
            val postTitle = if (postModel != null) Tools.optString(postModel, "title") else null
            val postBlurb = if (postModel != null) Tools.optString(postModel, "blurb") else null
            val postContent = if (postModel != null) Tools.optString(postModel, "content") else null
            val postCtaURL = if (postModel != null) Tools.optString(postModel, "url") else null
            val postImageURL = if (postModel != null) Tools.optString(postModel, "adURL") else null

            // A blank or missing title falls back to the generic promoted-post string.
            if (postTitle != null && !postTitle.isBlank())
                label.text = postTitle
            else
                label.text = ctx.getString(R.string.DashboardCardTitlePromotedPost)
            // An image URL wins over the blurb. The literal text "null" counts as no image. When
            // there is neither an image nor a blurb, neither branch runs, and the visibility of
            // image and text is left unchanged.
            if (postImageURL != null && !postImageURL.isBlank() && postImageURL != "null") {
                PicassoHttp.getInstance(ctx)
                        ?.load(postImageURL.withMaxSize(screenWidth))
                        ?.into(image)
                image.show()
                text.hide()
            } else if (postBlurb != null && !postBlurb.isBlank()) {
                text.text = postBlurb
                text.show()
                image.hide()
            }
            // A link URL takes precedence over inline content: the card opens the URL in the web
            // view when "url" is set, and opens the post detail screen only when it is not.
            if (postCtaURL != null && !postCtaURL.isBlank()) {
                cardView.setTag(R.id.url, postCtaURL)
                cardView.setTag(R.id.name, postTitle)
                cardView.setOnClickListener {
                    try {
                        val link = it.getTag(R.id.url) as String
                        // The title tag holds postTitle, which may be null. The cast to String
                        // then throws, the exception is caught and logged, and nothing opens.
                        val title = it.getTag(R.id.name) as String
                        val intent = Intent(ctx, WebViewActivity::class.java)
                        intent.putExtra("ContentType", "URL")
                        intent.putExtra("URL", link)
                        intent.putExtra("Title", title)
                        ctx.startActivity(intent)
                    } catch (e: Exception) {
                        Timber.e(e, "Failed to open promoted post link")
                    }
                }
            } else if (postContent != null && !postContent.isBlank()) {
                cardView.setTag(R.id.content, postContent)
                cardView.setTag(R.id.name, postTitle)
                cardView.setOnClickListener {
                    try {
                        val content = it.getTag(R.id.content) as String
                        val title = it.getTag(R.id.name) as String
                        val intent = Intent(ctx, PromotedPostDetailActivity::class.java)
                        // The full text goes through the shared ContentStash and not through an
                        // intent extra. It is assigned before startActivity, so the detail screen
                        // can read it when it starts.
                        ContentStash.activeTextBlob = content
                        intent.putExtra("Title", title)
                        intent.putExtra("EventID", event.id)
                        intent.putExtra("ContextEventID", event.id)
                        ctx.startActivity(intent)
                    } catch (e: Exception) {
                        Timber.e(e, "Failed to open promoted post detail")
                    }
                }
            }
        }
    }

    /**
     * Shows the agenda item held by this dashboard entry, a session or a personal appointment,
     * with its time, location and a relative start time. When the entry has neither, it shows a
     * finished message or an empty message instead.
     */
    inner class AgendaHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val cardTitle: TextView = itemView.findViewById(R.id.cardTitle) as TextView
        private val messageContainer: RelativeLayout = itemView.findViewById(R.id.messageContainer) as RelativeLayout
        private val message: TextView = itemView.findViewById(R.id.message) as TextView
        private val messageDisclosure: ImageView = itemView.findViewById(R.id.messageDisclosure) as ImageView
        private val agendaContainer: RelativeLayout = itemView.findViewById(R.id.agendaContainer) as RelativeLayout
        private val title: TextView = itemView.findViewById(R.id.agendaTitle) as TextView
        private val subtitle: TextView = itemView.findViewById(R.id.agendaSubtitle) as TextView
        private val relativeTime: TextView = itemView.findViewById(R.id.agendaRelativeTime) as TextView
        private val disclosure: ImageView = itemView.findViewById(R.id.agendaDisclosure) as ImageView

        private var item: DashboardItem? = null

        init {
            // Define click listeners for the ViewHolder's View.
            cardTitle.background.setColorFilter(lightBrandingColor, PorterDuff.Mode.SRC_ATOP)
            cardTitle.setOnClickListener { }
        }

        fun bindResult(item: DashboardItem) {
            this.item = item
            val now = Date()
            // A session takes priority: when both a session and an appointment are set, only the
            // session is shown and only its id is tagged.
            if (item.session != null || item.appointment != null) {
                messageContainer.hide()
                agendaContainer.show()
                val sessionName: String
                var subtitleText: String
                val startTime: Date
                if (item.session != null) {
                    sessionName = item.session!!.name.trim()
                    val day = dfDayOfWeek.format(item.session!!.startTime)
                    val date = dfDate.format(item.session!!.startTime)
                    val startTimeFormatted = dfTime.format(item.session!!.startTime)
                    val endTime = dfTime.format(item.session!!.endTime)
                    val tz = dfTime.timeZone
                    val timeZoneLabel = Tools.getTimeZoneLabel(tz, item.session!!.startTime)
                    subtitleText = "$day $date, $startTimeFormatted &ndash; $endTime $timeZoneLabel"
                    if (!item.session!!.location.isNullOrBlank() && item.session!!.location != "null")
                        subtitleText += ", " + item.session!!.location
                    startTime = item.session!!.startTime
                    // Each branch sets one id tag and clears the other. The listener checks
                    // sessionId first, so a reused holder that kept an old session id would send
                    // an appointment tap to the session screen.
                    agendaContainer.setTag(R.id.sessionId, item.session!!.id)
                    agendaContainer.setTag(R.id.appointmentId, null)
                } else {
                    // The outer test makes this branch reachable only when appointment is
                    // non-null. The guard keeps the later !! uses from throwing.
                    if (item.appointment == null) {
                        Timber.e("Agenda item was neither a session nor an appointment!")
                        return
                    }
                    sessionName = item.appointment!!.name.trim()
                    val day = dfDayOfWeek.format(item.appointment!!.startTime)
                    val date = dfDate.format(item.appointment!!.startTime)
                    val startTimeFormatted = dfTime.format(item.appointment!!.startTime)
                    val endTime = dfTime.format(item.appointment!!.endTime)
                    val tz = dfTime.timeZone
                    val timeZoneLabel = Tools.getTimeZoneLabel(tz, item.appointment!!.startTime)
                    subtitleText = "$day $date, $startTimeFormatted &ndash; $endTime $timeZoneLabel"
                    if (!item.appointment!!.location.isNullOrBlank() && item.appointment!!.location != "null")
                        subtitleText += ", " + item.appointment!!.location
                    startTime = item.appointment!!.startTime
                    agendaContainer.setTag(R.id.appointmentId, item.appointment!!.id)
                    agendaContainer.setTag(R.id.sessionId, null)
                }
                title.text = sessionName
                subtitle.text = Tools.fromHtml(subtitleText)
                // A start time before now shows the happening-now text, even after the end time
                // has passed. A later start is given as a relative span counted in minutes, such
                // as 30 minutes ahead.
                relativeTime.text = if (startTime.before(now)) {
                    ctx.getString(R.string.DashboardCardAgendaHappeningNow)
                } else {
                    DateUtils.getRelativeTimeSpanString(startTime.time, now.time, DateUtils.MINUTE_IN_MILLIS).toString()
                }
                relativeTime.setTextColor(brandingColor!!)
                disclosure.setColorFilter(brandingColor!!)
                // The listener reads the ids from tags at tap time. A missing or non-Long tag
                // becomes null through as?, and with both ids null a tap does nothing.
                agendaContainer.setOnClickListener {
                    try {
                        val sessionId = it.getTag(R.id.sessionId) as? Long
                        val apptId = it.getTag(R.id.appointmentId) as? Long
                        // A missing locked tag counts as false, so the session opens its detail
                        // screen. The access-denied path runs only when a true Boolean is tagged,
                        // and it then reads the name and instructions from their tags.
                        val locked = it.getTag(R.id.locked) as? Boolean ?: false
                        if (sessionId != null) {
                            if (locked) {
                                val name = it.getTag(R.id.name) as? String ?: ""
                                val instructions = it.getTag(R.id.instructions) as? String
                                val intent = Intent(ctx, AccessDeniedActivity::class.java)
                                intent.putExtra("Title", name)
                                intent.putExtra("Subtitle", instructions)
                                ctx.startActivity(intent)
                            } else {
                                val intent = Intent(ctx, SessionDetailActivity::class.java)
                                intent.putExtra("SessionID", sessionId)
                                intent.putExtra("ContextEventID", event.id)
                                ctx.startActivity(intent)
                            }
                        } else if (apptId != null) {
                            val intent = Intent(ctx, PersonalAppointmentDetailActivity::class.java)
                            intent.putExtra("AppointmentID", apptId)
                            intent.putExtra("ContextEventID", event.id)
                            ctx.startActivity(intent)
                        }
                    } catch (e: Exception) {
                        Timber.e(e, "Failed to open agenda item detail")
                    }
                }
            } else {
                agendaContainer.hide()
                // The exact content string "past_only" selects the finished message with no
                // disclosure arrow. Any other content, including null, shows the empty-agenda
                // message, and its tap asks EventMainActivity to show the schedule screen.
                if (item.contentJson == "past_only") {
                    messageContainer.show()
                    messageDisclosure.hide()
                    message.showText(ctx.getString(R.string.DashboardCardAgendaFinished))
                } else {
                    messageContainer.show()
                    messageDisclosure.show()
                    messageDisclosure.setColorFilter(brandingColor!!)
                    message.showText(ctx.getString(R.string.DashboardCardAgendaEmpty))
                    // The tap has an effect only when ctx is an EventMainActivity. With any other
                    // context, as? gives null and nothing happens.
                    messageContainer.setOnClickListener {
                        (ctx as? EventMainActivity)?.selectItem("screen://schedule")
                    }
                }
            }
        }
    }

    /**
     * Holds any entry whose type has no card. The blank layout shows nothing, and binding only
     * keeps a reference to the item.
     */
    inner class EmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var item: DashboardItem? = null

        fun bindResult(item: DashboardItem) {
            this.item = item
        }
    }
}
