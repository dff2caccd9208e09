package com.telrerix.eventsential.fragment.shared

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.collection.LongSparseArray
import androidx.core.content.ContextCompat
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.greendao.Session
import com.telrerix.eventsential.greendao.dao.NavMenuItemDao
import com.telrerix.eventsential.greendao.dao.SessionDao
import com.telrerix.eventsential.util.EventTerminologyHelper
import com.telrerix.eventsential.util.Extensions.configureDividers
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.removeHidden
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showIfNot
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Tools
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import org.greenrobot.greendao.query.Query
import org.json.JSONArray
import timber.log.Timber

class CustomContentDetailFragment : ContentDetailFragment() {
    /**
     * "EEEE" gives the full weekday name in the default locale, for example "Monday".
     */
    private val dfDayOfWeek = SimpleDateFormat("EEEE")

    private lateinit var defaultTimeZone: TimeZone
    private var overrideTimeZone: TimeZone? = null
    private lateinit var dateFormat: DateFormat

    private var sessionSelected: Drawable? = null
    private var sessionUnselected: Drawable? = null
    private var parentSessionSelected: Drawable? = null
    private var parentSessionUnselected: Drawable? = null
    private var lockSelected: Drawable? = null
    private var lockUnselected: Drawable? = null
    private var disclosureArrow: Drawable? = null

    private var hasPopulatedRelatedItems = false
    private var relatedItems: HashMap<Long, String>? = null

    private var qryChildSessions: Query<Session>? = null

    /**
     * Both labels are read from EFApp.instance when the fragment is constructed. The lowercase
     * copy is used in the child-count text, and the original case is used in prompts and the
     * relationship label.
     */
    private val childSessionsLabelLowercase: String =
        EventTerminologyHelper.getSubSessionName(
            EFApp.instance, EventTerminologyHelper.TerminologyStyle.COLLECTIVE
        ).lowercase(Locale.ENGLISH)

    private val childSessionsLabel: String =
        EventTerminologyHelper.getSubSessionName(
            EFApp.instance, EventTerminologyHelper.TerminologyStyle.COLLECTIVE
        )

    /**
     * The user's roles drive both the restricted-session check and the filtering of hidden child
     * sessions in the counts.
     */
    private val userRoles = HashSet<String>()

    /**
     * Shows up to five of the item's related sessions, each with its selection toggle,
     * lock icon, relationship label and child-session count, plus a "view all" row
     * when there are more.
     */
    private fun loadRelatedSessions() {
        // Both views are hidden first, so every early return below leaves the related-sessions
        // section invisible.
        binding.sessionsHeader.hide()
        binding.sessionsItemsContainer.hide()

        val activity = activity ?: return
        val event = EFApp.instance.selectedEvent ?: return
        val item = item ?: return
        val relatedItemIds = item.relatedItemIds ?: return
        if (relatedItemIds.isBlank()) return

        // The related-items lookup is built only once per fragment. Later calls reuse the cached
        // relatedItems.
        if (!this.hasPopulatedRelatedItems) {
            populateRelatedItemsLookup()
        }

        // With no related items at all there is nothing to show, and the section stays hidden.
        if (relatedItems.isNullOrEmpty()) return

        val qry = EFApp.instance.daoSession.sessionDao.queryBuilder()

        // Only related ids whose type is "Session" are queried. Inactive sessions are excluded,
        // and the rest are ordered by start time so the first five shown are the earliest.
        val sessions = qry
            .where(
                SessionDao.Properties.Id.`in`(
                    relatedItems!!.filter { pair -> pair.value == "Session" }.keys.toList()
                ),
                SessionDao.Properties.IsActive.eq(true)
            )
            .orderAsc(SessionDao.Properties.StartTime)
            .list() ?: return

        if (sessions.isEmpty()) return

        // Without an inflater the section stays hidden, because nothing has been shown yet.
        val inflater =
            this.activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
        if (inflater == null) return

        // This text is the fallback header. It is replaced below by the schedule menu item's title
        // when the event has one.
        val header = getString(R.string.RelatedSessionsHeader)
            .replace(
                "[Sessions]",
                EventTerminologyHelper.getSessionName(
                    EFApp.instance,
                    EventTerminologyHelper.TerminologyStyle.COLLECTIVE
                )
            )
        // The header and container are shown only once there are sessions to list, after every
        // early return has been passed.
        binding.sessionsHeader.showText(header)

        binding.sessionsItemsContainer.show()
        binding.sessionsItemsContainer.removeAllViews()

        val navMenuItem = EFApp.instance.daoSession.navMenuItemDao
            .queryBuilder()
            .where(
                NavMenuItemDao.Properties.EventId.eq(EFApp.instance.selectedEvent ?: 0),
                NavMenuItemDao.Properties.Href.eq("screen://schedule")
            )
            .unique()
        if (navMenuItem != null) {
            binding.sessionsHeader.text = navMenuItem.title
        }

        val df = DateFormat.getDateInstance(DateFormat.MEDIUM)
        val tf = DateFormat.getTimeInstance(DateFormat.SHORT)

        // A set override time zone takes precedence over the default for the date and time
        // formatters.
        val timeZone = overrideTimeZone ?: defaultTimeZone
        Timber.v("Time zone for related sessions: ${timeZone.displayName}")

        df.timeZone = timeZone
        tf.timeZone = timeZone

        val parentSessionNames = LongSparseArray<String>()

        // These are the parent ids of every shown session. They are used to look up parent names
        // in one query instead of one query per row.
        val relatedSessionParentIds = sessions.map { session -> session.parentSessionId }
        // Parent names are taken only from active sessions of the selected event. A Child whose
        // parent is inactive or belongs to another event gets no parent label.
        for (relatedSession in SessionDao.Properties.EventId.eq(event.id).let {
            EFApp.instance.daoSession.sessionDao
                .queryBuilder()
                .where(
                    it,
                    SessionDao.Properties.IsActive.eq(true),
                    SessionDao.Properties.Id.`in`(relatedSessionParentIds.toHashSet())
                )
        }.list()) {
            parentSessionNames.put(relatedSession.id, relatedSession.name)
        }

        val featuredSessionIds = getFeaturedSessions(sessions)

        // At most five rows are built. The "view all" row added below covers the remainder.
        for (session in sessions.take(5)) {
            // Each row has its own try, so a failure on one session is logged and the other rows
            // are still added.
            try {
                val sessionName = session.name

                var shouldShowSession = true
                var accessAllowed = true

                // Restricted sessions list the user roles that may access them
                if (!session.visibility.isNullOrBlank() && !session.visibility.equals(
                        "Visible",
                        ignoreCase = true
                    )
                ) {
                    // A restricted session only has its access checked when it has a non-blank
                    // requirements list. A blank requirements list, an empty JSON array or
                    // unparsable JSON leaves the session shown and accessible.
                    if (!session.accessRequirements.isNullOrBlank()) {
                        try {
                            val roles = JSONArray(session.accessRequirements)

                            if (roles.length() > 0) {
                                // With roles listed, the session starts locked. It stays visible
                                // unless its visibility is "Hidden". Any other non-"Visible" value
                                // shows the row with a lock icon.
                                accessAllowed = false
                                shouldShowSession =
                                    !session.visibility.equals("Hidden", ignoreCase = true)

                                try {
                                    for (i in 0 until roles.length()) {
                                        val role = Tools.optString(roles, i)
                                        // One matching user role is enough to unlock the session
                                        // and show it, even when it is "Hidden".
                                        if (userRoles.contains(role)) {
                                            accessAllowed = true
                                            shouldShowSession = true
                                            break
                                        }
                                    }
                                } catch (e: Exception) {
                                    Timber.e(
                                        e,
                                        "Failed to check user roles against restricted item $sessionName"
                                    )
                                }
                            }
                        } catch (e: Exception) {
                            Timber.e(
                                e,
                                "Failed to check user roles against restricted item $sessionName"
                            )
                        }
                    }
                }

                if (shouldShowSession) {
                    val sessionItem =
                        inflater.inflate(
                            R.layout.listitem_related_session,
                            binding.sessionsItemsContainer,
                            false
                        ) as RelativeLayout

                    val sessionToggle = sessionItem.findViewById<ImageView>(R.id.sessionToggle)
                    val sessionLock = sessionItem.findViewById<ImageView>(R.id.lock)
                    val sessionTitle = sessionItem.findViewById<TextView>(R.id.sessionName)
                    val sessionDate = sessionItem.findViewById<TextView>(R.id.sessionDate)
                    val sessionLocation =
                        sessionItem.findViewById<TextView>(R.id.sessionLocation)
                    val sessionRelationship =
                        sessionItem.findViewById<TextView>(R.id.sessionRelationship)
                    val childSessionCount =
                        sessionItem.findViewById<TextView>(R.id.childSessionCount)
                    val featured = sessionItem.findViewById<TextView>(R.id.featured)
                    val disclosure = sessionItem.findViewById<ImageView>(R.id.disclosure)

                    sessionItem.isFocusable = true
                    sessionItem.setTag(R.id.scheduleListItemId, session.id)

                    // accessAllowed is captured per row, so the click handler sees the result of
                    // this session's role check.
                    sessionItem.setOnClickListener { v ->
                        onRelatedSessionClick(
                            accessAllowed, this@CustomContentDetailFragment,
                            session, event, v
                        )
                    }

                    val isParent = session.relationshipType == "Parent"

                    if (isParent) {
                        // Only an interestLevel of exactly 1 counts as selected. Null and any
                        // other value get the unselected icon.
                        if (session.interestLevel != null && session.interestLevel == 1) {
                            sessionToggle.setImageDrawable(parentSessionSelected)
                            if (!accessAllowed)
                                sessionLock.setImageDrawable(lockSelected)
                        } else {
                            sessionToggle.setImageDrawable(parentSessionUnselected)
                            if (!accessAllowed)
                                sessionLock.setImageDrawable(lockUnselected)
                        }
                    } else {
                        if (session.interestLevel != null && session.interestLevel == 1) {
                            sessionToggle.setImageDrawable(sessionSelected)
                            if (!accessAllowed)
                                sessionLock.setImageDrawable(lockSelected)
                        } else {
                            sessionToggle.setImageDrawable(sessionUnselected)
                            if (!accessAllowed)
                                sessionLock.setImageDrawable(lockUnselected)
                        }
                    }

                    // The lock icon appears only when access was not granted. Its drawable follows
                    // the selected state set above.
                    sessionLock.showIfNot(accessAllowed)

                    // The session id and the current interest level travel on the toggle's tags.
                    // The click handlers read them from there and write the new level back after
                    // each change. If interestLevel is null, the later cast to Int throws, the
                    // catch logs it, and the tap does nothing.
                    sessionToggle.setTag(R.id.scheduleListItemId, session.id)
                    sessionToggle.setTag(
                        R.id.scheduleListItemIsSelected,
                        session.interestLevel
                    )

                    if (session.relationshipType == "Parent") {
                        sessionToggle.setOnClickListener { v ->
                            val ctx = this.activity ?: return@setOnClickListener

                            // When the event locks session selections, the tap only shows a toast
                            // and nothing changes.
                            if (event.lockSessionSelections == true) {
                                this.activity?.toast(
                                    getString(R.string.LockedSessionTapped)
                                        .replace("[Session]",
                                            EventTerminologyHelper.getSessionName(
                                                activity,
                                                EventTerminologyHelper.TerminologyStyle.SINGULAR
                                            ))
                                )
                                return@setOnClickListener
                            }

                            try {
                                val sessionId = v.getTag(R.id.scheduleListItemId) as Long
                                val previousInterestLevel =
                                    v.getTag(R.id.scheduleListItemIsSelected) as Int
                                // For parents, only a previous level of 0 becomes 1. Every other
                                // value, including 1, becomes 0.
                                val newInterestLevel = if (previousInterestLevel == 0) 1 else 0

                                // The prompt asks to remove the child sessions when the parent is
                                // currently selected (level 1), and to add them otherwise.
                                val msg = if (previousInterestLevel == 1)
                                    resources.getString(R.string.RemoveChildSessions)
                                        .replace("[sub-sessions]", childSessionsLabel)
                                else
                                    resources.getString(R.string.AddChildSessions)
                                        .replace("[sub-sessions]", childSessionsLabel)
                                val msg2 = msg.replace("[parentSessionName]", sessionName)

                                val sessionToggleButton = v as ImageView
                                val positiveButton = if (previousInterestLevel == 1)
                                    R.string.Remove
                                else
                                    R.string.Add

                                val builder = AlertDialog.Builder(ctx)
                                builder.setMessage(msg2)

                                builder.setNegativeButton(R.string.Cancel) { _, _ ->
                                }

                                // Nothing changes until the user confirms. The parent and then all
                                // its child sessions are set to the same new level.
                                builder.setPositiveButton(positiveButton) { _, _ ->
                                    updateSessionSelection(sessionId, newInterestLevel)

                                    updateChildSessionSelections(sessionId, newInterestLevel)

                                    sessionToggleButton.setImageDrawable(
                                        if (newInterestLevel == 1)
                                            parentSessionSelected
                                        else
                                            parentSessionUnselected
                                    )

                                    // The stored tag is updated so the next tap toggles from the
                                    // new state rather than the original one.
                                    sessionToggleButton.setTag(
                                        R.id.scheduleListItemIsSelected,
                                        newInterestLevel
                                    )

                                    sessionToggleButton.performHapticFeedback(
                                        HapticFeedbackConstants.VIRTUAL_KEY
                                    )
                                    loadDetails()
                                }

                                builder.show()
                            } catch (ex: Exception) {
                                Timber.e(
                                    ex,
                                    "Exception caught while attempting to update session selection"
                                )
                            }
                        }
                    } else {
                        sessionToggle.setOnClickListener { v ->
                            try {
                                if (event.lockSessionSelections == true) {
                                    val ctx = this.activity ?: return@setOnClickListener
                                    ctx.toast(
                                        getString(R.string.LockedSessionTapped)
                                            .replace("[Session]",
                                                EventTerminologyHelper.getSessionName(
                                                    activity,
                                                    EventTerminologyHelper.TerminologyStyle.SINGULAR
                                                ))
                                    )
                                    return@setOnClickListener
                                }

                                val sessionId = v.getTag(R.id.scheduleListItemId) as Long
                                val previousInterestLevel =
                                    v.getTag(R.id.scheduleListItemIsSelected) as Int
                                // For ordinary sessions, only a previous level of 1 becomes 0.
                                // Every other value becomes 1. This is the reverse of the parent
                                // rule for values other than 0 and 1.
                                val newInterestLevel = if (previousInterestLevel == 1) 0 else 1

                                updateSessionSelection(sessionId, newInterestLevel)

                                (v as ImageView).setImageDrawable(
                                    if (newInterestLevel == 1)
                                        sessionSelected
                                    else
                                        sessionUnselected
                                )

                                v.setTag(
                                    R.id.scheduleListItemIsSelected,
                                    newInterestLevel
                                )

                                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                                loadDetails()
                            } catch (e: Exception) {
                                Timber.e(
                                    e,
                                    "Exception caught while attempting to update session selection"
                                )
                            }
                        }
                    }

                    sessionTitle.text = session.name

                    val dayOfWeek = dfDayOfWeek.format(session.startTime)
                    val date = df.format(session.startTime)
                    val startTime = tf.format(session.startTime)
                    val endTime = tf.format(session.endTime)
                    val zone = dateFormat.timeZone
                    val zoneLabel = Tools.getTimeZoneLabel(zone, session.startTime)
                    // The &ndash; entity is turned into an en dash by fromHtml, for example
                    // "Monday Mar 4, 2024 9:00 AM – 10:00 AM" followed by the zone label.
                    sessionDate.text =
                        Tools.fromHtml("$dayOfWeek $date $startTime &ndash; $endTime $zoneLabel")

                    // The literal string "null" is treated the same as a missing location.
                    if (session.location != null && session.location != "null") {
                        sessionLocation.text = session.location
                        sessionLocation.show()
                    } else {
                        sessionLocation.hide()
                    }

                    // Featured sessions show their badge text, and the badge's background and text
                    // are tinted with the branding color.
                    if (featuredSessionIds.containsKey(session.id)) {
                        featured.show()
                        featured.text = featuredSessionIds[session.id]
                        featured.background.setColorFilter(
                            getBrandingColor(),
                            PorterDuff.Mode.SRC_ATOP
                        )

                        featured.setTextColor(getBrandingColor())
                    } else {
                        featured.hide()
                    }

                    if (session.relationshipType == "Parent") {
                        sessionRelationship.showText(childSessionsLabel)

                        sessionRelationship.setTextColor(getBrandingColor())
                    } else if (session.relationshipType == "Child") {
                        // A Child row without a parentSessionId throws here, and that row is
                        // dropped by the row's catch.
                        val parentSessionName = parentSessionNames[session.parentSessionId!!]
                        // With no parent name found, the relationship label keeps its default
                        // state from the layout.
                        if (!parentSessionName.isNullOrBlank()) {
                            sessionRelationship.showText(
                                resources.getString(R.string.ParentSessionIdentifier)
                                    .replace("[parentSessionName]", parentSessionName)
                            )

                            sessionRelationship.setTextColor(
                                ContextCompat.getColor(
                                    activity,
                                    R.color.MaterialSecondaryTextColor
                                )
                            )
                        }
                    }

                    if (session.relationshipType == "Parent") {
                        // Query parameter 0 is the parent session id. Child sessions hidden from
                        // the user's roles are removed before counting. For example, 5 visible
                        // children with 2 at interest level 1 fill in 2 and 5. If qryChildSessions
                        // is null, both counts are 0.
                        qryChildSessions?.setParameter(0, session.id)
                        val allChildSessions = qryChildSessions
                            ?.list()
                            ?.removeHidden(userRoles)
                            .orEmpty()
                        val selectedChildSessions =
                            allChildSessions.filter { it.interestLevel == 1 }
                        val selectedChildSessionCount = selectedChildSessions.size

                        childSessionCount.show()
                        childSessionCount.text = resources
                            .getString(R.string.ChildSessionsSelected)
                            .replace(
                                "[selectedChildrenCount]",
                                selectedChildSessionCount.toString()
                            )
                            .replace(
                                "[totalChildrenCount]",
                                allChildSessions.size.toString()
                            )
                            .replace("[sub-sessions]", childSessionsLabelLowercase)
                    } else {
                        childSessionCount.hide()
                    }

                    disclosure.setImageDrawable(disclosureArrow)

                    binding.sessionsItemsContainer.addView(sessionItem)
                }
            } catch (ex: Exception) {
                Timber.e(ex, "Failed to add related session")
            }
        }

        // The "view all" row appears only when there are more than five related sessions. It
        // receives the full ordered list, not just the first five.
        if (sessions.size > 5) {
            val viewAllSessionsItem =
                inflater.inflate(
                    R.layout.listitem_view_all,
                    binding.sessionsItemsContainer,
                    false
                ) as RelativeLayout

            viewAllSessionsItem.setOnClickListener { v ->
                onViewAllSessionsClick(
                    sessions, activity, this@CustomContentDetailFragment,
                    v
                )
            }

            binding.sessionsItemsContainer.addView(viewAllSessionsItem)
        }

        // Dividers are configured after every row, including "view all", has been added.
        binding.sessionsItemsContainer.configureDividers()
    }

}
