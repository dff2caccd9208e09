/*
 * Shows the signed-in user's game leaderboard results for the selected event: name, photo, total
 * points, rank and up to six activity cards ordered by score. Scores and leaderboard configuration
 * are read from local DAO tables by the selected event's id. The read happens each time the
 * fragment resumes, and again whenever a broadcast reports a successful leaderboard update for
 * that same event. The receiver is registered in onResume and unregistered in onPause, so only a
 * resumed fragment redraws on broadcasts.
 */
package com.telrerix.eventsential.fragment.events

import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.makeInvisible
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.withScaleFactor
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.children

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.account.AccountLoginChooserActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.databinding.FragmentGameLeaderboardMystatsBinding
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.PicassoHttp
import com.telrerix.eventsential.util.Tools

class GameLeaderboardMyStatsFragment : BaseFragment() {
    //views
    private var _binding: FragmentGameLeaderboardMystatsBinding? = null
    /**
     * Non-null accessor that is valid only between onCreateView, which sets _binding, and
     * onDestroyView, which clears it.
     */
    private val binding get() = _binding!!

    //other
    private lateinit var receiver: DataUpdateReceiver

    ////////////
    //LIFECYCLE
    ////////////
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
        // One receiver per fragment instance, so the same object registered in onResume is the one
        // unregistered in onPause.
        receiver = DataUpdateReceiver()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        //bind views using view binding library
        _binding = FragmentGameLeaderboardMystatsBinding.inflate(inflater, container, false)

        //setup UI listeners
        binding.loginButton.setOnClickListener {
            // Login opens only while the fragment is attached and an event is selected; otherwise
            // the click does nothing.
            getActivity()?.let { activity ->
                val eventID = EFApp.instance.selectedEvent?.id
                eventID?.let {
                    val intent = Intent(activity, AccountLoginChooserActivity::class.java)
                    intent.putExtra("EventID", it)
                    startActivity(intent)
                }
            }
        }

        //return the root of the inflated XML file
        return binding.root
    }

    override fun onResume() {
        super.onResume()

        val activity = activity ?: return
        // Broadcasts sent while paused are missed, so loadData runs right after registering to
        // show whatever is stored now.
        activity.registerReceiver(receiver, IntentFilter("RD_Palermo_GameLeaderboardUpdated"), Tools.generateReceiverFlags())
        loadData()
    }

    override fun onPause() {
        val activity = activity ?: return
        activity.unregisterReceiver(receiver)
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not keep the destroyed view hierarchy reachable through the
        // binding.
        _binding = null
    }

    /**
     * Rebuilds the whole screen from stored data. A logged-out user gets only the login card. A
     * missing configuration row gets the failure card. Otherwise the profile, totals and activity
     * cards are filled in.
     */
    override fun loadData() {
        //setup
        val context: Context = this@GameLeaderboardMyStatsFragment.activity ?: return
        val eventID = EFApp.instance.selectedEvent?.id
        val loggedIn = EFAccountManager.isLoggedIn()
        // Configuration and user scores are both loaded by the event id used as key.
        val leaderboardSettings = EFApp.instance.daoSession.gameLeaderboardConfigurationDao.load(eventID)
        val myStats = EFApp.instance.daoSession.gameLeaderboardUserScoresDao.load(eventID)

        //show/hide everything and set content
        binding.header.show()
        binding.errorCard.hide()
        binding.activityLabel.show()
        binding.activities.show()
        // Logged-out users see only the login button, tinted with the branding colour, and nothing
        // else is filled in.
        if(!loggedIn) {
            binding.loginCard.show()
            ViewCompat.setBackgroundTintList(binding.loginButton, ColorStateList.valueOf(getBrandingColor()))
            binding.header.hide()
            binding.errorCard.hide()
            binding.activityLabel.hide()
            binding.activities.hide()
            return
        }
        binding.loginCard.hide()
        // Without a configuration row no stats are shown, only the failure message.
        if(leaderboardSettings == null) {
            binding.errorCard.show()
            binding.errorMessage.text = getString(R.string.GameLeaderboardFailedToLoadMessage)
            binding.header.hide()
            binding.activityLabel.hide()
            binding.activities.hide()
            return
        }
        if(!loggedIn) {
            binding.header.hide()
            binding.activityLabel.hide()
            binding.activities.hide()
            return
        }
        // Ineligible users still get their stats, with the error card shown alongside. A missing
        // score row does not count as ineligible; every number below then falls back to 0.
        if(myStats != null && !myStats.isActive) {
            binding.errorCard.show()
            binding.errorMessage.text = getString(R.string.GameLeaderboardIneligibleMessage)
        }
        val profile = EFAccountManager.getMyProfile(context)
        if(profile != null) {
            binding.name.text = "${profile.givenName} ${profile.familyName}"
            if(profile.displayPictureUrl.isNullOrBlank()) {
                binding.photo.setImageResource(R.drawable.nophoto)
            } else {
                // The URL goes through withScaleFactor, and nophoto is shown until Picasso
                // finishes loading.
                PicassoHttp.getInstance(context)?.load(profile.displayPictureUrl.withScaleFactor())?.placeholder(R.drawable.nophoto)?.into(binding.photo)
            }
        }
        val brandingColor = getBrandingColor()
        binding.headerBackground.colorFilter = PorterDuffColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
        binding.points.setTextColor(brandingColor)
        binding.rank.setTextColor(brandingColor)
        // With no score row, both points and rank display 0.
        binding.points.text = (myStats?.totalScore ?: 0).toString()
        binding.rank.text = (myStats?.rank ?: 0).toString()
        // An activity gets a card only when its score is strictly above HIDDEN_SCORE_THRESHOLD.
        // For example, session checkins at 30 and exhibitor scans at 0 yield only the session
        // checkins card.
        val stats = ArrayList<MyStat>()
        if((myStats?.sessionCheckinScore ?: 0) > HIDDEN_SCORE_THRESHOLD) stats.add(MyStat(1, getString(R.string.GameLeaderboardSessionCheckins), myStats?.sessionCheckinCount ?: 0, myStats?.sessionCheckinScore ?: 0, ContextCompat.getDrawable(context, R.drawable.nav_schedule)))
        if((myStats?.sessionEvaluationScore ?: 0) > HIDDEN_SCORE_THRESHOLD) stats.add(MyStat(2, getString(R.string.GameLeaderboardSessionEvaluations), myStats?.sessionEvaluationCount ?: 0, myStats?.sessionEvaluationScore ?: 0, ContextCompat.getDrawable(context, R.drawable.nav_schedule)))
        if((myStats?.exhibitorCheckinScore ?: 0) > HIDDEN_SCORE_THRESHOLD) stats.add(MyStat(3, getString(R.string.GameLeaderboardExhibitorCheckins), myStats?.exhibitorCheckinCount ?: 0, myStats?.exhibitorCheckinScore ?: 0, ContextCompat.getDrawable(context, R.drawable.nav_exhibitors)))
        if((myStats?.exhibitorScanScore ?: 0) > HIDDEN_SCORE_THRESHOLD) stats.add(MyStat(4, getString(R.string.GameLeaderboardExhibitorScans), myStats?.exhibitorScanCount ?: 0, myStats?.exhibitorScanScore ?: 0, ContextCompat.getDrawable(context, R.drawable.nav_exhibitors)))
        if((myStats?.businessCardScore ?: 0) > HIDDEN_SCORE_THRESHOLD) stats.add(MyStat(5, getString(R.string.GameLeaderboardBusinessCards), myStats?.businessCardCount ?: 0, myStats?.businessCardScore ?: 0, ContextCompat.getDrawable(context, R.drawable.ic_business_card)))
        if((myStats?.timelineLikeScore ?: 0) > HIDDEN_SCORE_THRESHOLD) stats.add(MyStat(6, getString(R.string.GameLeaderboardTimelineLikes), myStats?.timelineLikeCount ?: 0, myStats?.timelineLikeScore ?: 0, ContextCompat.getDrawable(context, R.drawable.nav_timeline)))
        // Orders by MyStat.compareTo: highest score first, ties broken by label.
        stats.sort()
        // The first stats.size children are shown. When stats.size is odd, the next child is made
        // invisible so it keeps its space, and the rest are gone. For example, with 3 stats
        // children 0–2 are shown, child 3 is invisible and children 4–5 are hidden. With 4 stats,
        // children 4–5 are hidden.
        binding.activities.children.forEachIndexed { index, view ->
            if(index < stats.size) view.show()
            else if(index == stats.size && index % 2 == 1) view.makeInvisible()
            else view.hide()
        }
        // Sorted stats fill activity1 to activity6 in order; an index with no matching card ends
        // loadData.
        stats.forEachIndexed { index, myStat ->
            val view = when(index) {
                0 -> binding.activities.findViewById<CardView>(R.id.activity1)
                1 -> binding.activities.findViewById<CardView>(R.id.activity2)
                2 -> binding.activities.findViewById<CardView>(R.id.activity3)
                3 -> binding.activities.findViewById<CardView>(R.id.activity4)
                4 -> binding.activities.findViewById<CardView>(R.id.activity5)
                5 -> binding.activities.findViewById<CardView>(R.id.activity6)
                else -> null
            } ?: return
            val icon = view.findViewById<ImageView>(R.id.icon)
            val count = view.findViewById<TextView>(R.id.count)
            val points = view.findViewById<TextView>(R.id.score)
            val label = view.findViewById<TextView>(R.id.label)
            icon.setImageDrawable(myStat.icon)
            count.text = myStat.count.toString()
            // The localized points string has its "[n]" placeholder replaced by this activity's
            // score.
            points.text = getString(R.string.GameLeaderboardPoints).replace("[n]", myStat.score.toString())
            label.text = myStat.label
            count.setTextColor(getBrandingColor())
        }
    }

    /////////
    //OTHERS
    ////////
    inner class DataUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            // Ignores broadcasts while the fragment is detached or no event is selected.
            if (activity == null || EFApp.instance.selectedEvent == null) return
            val eventID = EFApp.instance.selectedEvent?.id ?: return
            // A missing EventID extra reads as 0. The screen refreshes only when the id matches
            // the selected event and the Success extra is true.
            val updatedEventID = intent.getLongExtra("EventID", 0)
            if(updatedEventID != eventID) return
            if (!intent.getBooleanExtra("Success", false)) return
            loadData()
        }
    }
    /**
     * Content of one activity card. Ordering uses only score and label; id takes no part in it.
     */
    private data class MyStat(val id: Long, val label: String, val count: Int, val score: Int, val icon: Drawable?) : Comparable<MyStat> {
        override fun compareTo(other: MyStat): Int {
            // Descending by score. For example, 50 sorts before 20. Equal scores fall back to
            // String.compareTo on label, so "A" sorts before "B".
            if(score > other.score) return -1
            else if(score < other.score) return 1
            return label.compareTo(other.label)
        }
    }
    /**
     * A score must exceed this value for its activity card to appear, so with 0 only positive
     * scores are shown.
     */
    companion object {
        //setup
        private const val HIDDEN_SCORE_THRESHOLD = 0
    }
}
