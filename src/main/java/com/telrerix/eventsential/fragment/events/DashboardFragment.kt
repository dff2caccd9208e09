package com.telrerix.eventsential.fragment.events

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.greendao.DashboardItem
import com.telrerix.eventsential.greendao.TimelinePost
import com.telrerix.eventsential.greendao.dao.AppointmentDao
import com.telrerix.eventsential.greendao.dao.ExhibitorDao
import com.telrerix.eventsential.greendao.dao.SessionDao
import com.telrerix.eventsential.greendao.dao.TimelinePostDao
import com.telrerix.eventsential.util.DashboardStackAdapter
import com.telrerix.eventsential.util.Tools
import org.json.JSONArray
import org.json.JSONObject
import java.time.temporal.ChronoUnit
import java.util.Date

/**
 * The selected event's dashboard, as the cards of [DashboardStackAdapter]: the event's featured
 * exhibitors as promoted posts, the next item of the user's agenda, the conversations, the newest
 * timeline post, and the highlights (most discussed and most liked sessions, top contributor, the
 * user's game score).
 */
class DashboardFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val pager = ViewPager2(requireContext())
        val event = EFApp.instance.selectedEvent ?: return pager
        val session = EFApp.instance.daoSession
        val now = Date()
        val cards = ArrayList<DashboardItem>()

        // Promoted: the event's featured exhibitors.
        val featured = session.exhibitorDao.queryBuilder()
            .where(ExhibitorDao.Properties.EventId.eq(event.id), ExhibitorDao.Properties.IsFeatured.eq(true), ExhibitorDao.Properties.IsActive.eq(true))
            .list()
        if (featured.isNotEmpty()) {
            val posts = JSONArray()
            for (e in featured) posts.put(JSONObject().put("title", e.name).put("blurb", Tools.fromHtml(e.aboutContent ?: "").toString().trim())
                .put("content", e.aboutContent).put("adURL", e.logoUrl))
            cards.add(DashboardItem("Promoted", 1, JSONObject().put("posts", posts).toString(), null, null, null))
        }

        // The agenda card shows the earliest selected session or appointment that has not ended.
        val sessions = session.sessionDao.queryBuilder()
            .where(SessionDao.Properties.EventId.eq(event.id), SessionDao.Properties.IsActive.eq(true), SessionDao.Properties.InterestLevel.eq(1))
            .list()
        val appointments = session.appointmentDao.queryBuilder()
            .where(AppointmentDao.Properties.EventId.eq(event.id), AppointmentDao.Properties.IsActive.eq(true))
            .list()
        val nextSession = sessions.filter { it.endTime?.after(now) == true }.minByOrNull { it.startTime }
        val nextAppointment = appointments.filter { it.endTime?.after(now) == true }.minByOrNull { it.startTime }
        val agenda = DashboardItem()
        agenda.id = "Agenda"
        agenda.itemType = 2
        if (nextSession != null && (nextAppointment == null || !nextAppointment.startTime.before(nextSession.startTime))) agenda.session = nextSession
        else if (nextAppointment != null) agenda.appointment = nextAppointment
        else if (sessions.isNotEmpty() || appointments.isNotEmpty()) agenda.contentJson = "past_only"
        cards.add(agenda)

        cards.add(DashboardItem("Conversations", 3, null, null, null, null))

        // The newest timeline post, and the highlights that the event's posts give.
        val posts = session.timelinePostDao.queryBuilder()
            .where(TimelinePostDao.Properties.EventId.eq(event.id))
            .whereOr(TimelinePostDao.Properties.IsRemoved.isNull, TimelinePostDao.Properties.IsRemoved.eq(false))
            .orderDesc(TimelinePostDao.Properties.PostedOn)
            .list()
        posts.firstOrNull()?.let { cards.add(DashboardItem("TimelinePost", 5, JSONObject().put("post", postJson(it)).toString(), null, null, null)) }

        val highlights = ArrayList<DashboardItem>()
        val bySession = posts.filter { (it.eventItemId ?: 0) > 0 && it.eventItemType == "Session" }.groupBy { it.eventItemId!! }
        bySession.maxByOrNull { it.value.size }?.let { highlights.add(sessionHighlight("MostDiscussedSession", it.key)) }
        bySession.maxByOrNull { e -> e.value.sumOf { it.likesCount ?: 0 } }?.takeIf { e -> e.value.sumOf { it.likesCount ?: 0 } > 0 }
            ?.let { highlights.add(sessionHighlight("MostLikedSession", it.key)) }
        val leaders = JSONArray()
        posts.filter { it.userId != null }.groupBy { it.userId }.mapValues { e -> e.value.sumOf { it.likesCount ?: 0 } }
            .filter { it.value > 0 }.entries.sortedByDescending { it.value }
            .forEach { leaders.put(JSONObject().put("poster", posterJson(it.key)).put("score", it.value)) }
        if (leaders.length() > 0) highlights.add(DashboardItem("TopContributor", 6, JSONObject().put("leaders", leaders).toString(), null, null, null))
        val me = EFAccountManager.getMyProfile(requireContext())
        val score = session.gameLeaderboardUserScoresDao.load(event.id)
        if (me != null && score?.totalScore != null) {
            val poster = JSONObject().put("userID", me.id).put("givenName", me.givenName).put("familyName", me.familyName)
            highlights.add(DashboardItem("EventGamification", 6, JSONObject().put("leaders", JSONArray().put(JSONObject().put("poster", poster).put("score", score.totalScore))).toString(), null, null, null))
        }
        if (highlights.isNotEmpty()) {
            val card = highlights.removeAt(0)
            card.innerItems = highlights
            cards.add(card)
        }

        // The adapter wraps around without end: the pager starts on the first card mid-range, so
        // each card comes once per turn either way.
        pager.adapter = DashboardStackAdapter(requireContext(), event, cards)
        pager.setCurrentItem(Int.MAX_VALUE / 2 - (Int.MAX_VALUE / 2) % cards.size, false)
        return pager
    }

    private fun sessionHighlight(id: String, sessionId: Long): DashboardItem {
        val name = EFApp.instance.daoSession.sessionDao.load(sessionId)?.name
        val item = JSONObject().put("id", sessionId).put("type", "Session").put("name", name)
        return DashboardItem(id, 6, JSONObject().put("items", JSONArray().put(item)).toString(), null, null, null)
    }

    /** A poster as the timeline sends it, from the poster's profile at the event. */
    private fun posterJson(userId: String?): JSONObject {
        val profile = Tools.locateEventUserProfile(EFApp.instance.daoSession, EFApp.instance.selectedEvent?.id, userId)?.profile
        return JSONObject().put("userID", userId).put("givenName", profile?.givenName).put("familyName", profile?.familyName)
            .put("pictureURL", profile?.pictureUrl).put("emailHash", profile?.emailHash)
    }

    private fun postJson(p: TimelinePost): JSONObject = JSONObject().put("id", p.id).put("eventID", p.eventId).put("content", p.content)
        .put("photoURL", p.photoUrl).put("postedOn", (p.postedOn ?: Date()).toInstant().truncatedTo(ChronoUnit.SECONDS).toString()).put("timestamp", p.timestamp)
        .put("commentsCount", p.commentsCount).put("likesCount", p.likesCount).put("likedByUser", p.likedByUser)
        .put("poster", posterJson(p.userId))
}
