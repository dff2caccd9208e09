/*
 * Shows a leaderboard as numbered text lines. The leaders come from the "Content" extra's
 * "leaders" array, or, when that array is missing, from a game fetch whose result arrives by
 * broadcast. The "ContentType" extra picks the likes or points label and, for the broadcast, the
 * topContributors or leaders array. showLeaders rebuilds the text each time it is called.
 */
package com.telrerix.eventsential.activity.events

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.util.Tools
import org.json.JSONArray
import org.json.JSONObject

/**
 * Lists the leaders of a dashboard leaderboard item: extra "Content" holds the item's JSON with its "leaders" array, "ContentType" tells likes ("Contributor") from points.
 * Without them it shows the event's game's leaders (EFApp.fetchGame).
 */
class LeaderboardActivity : EventBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragmentstub)

        if (contextInvalid) { finish(); return }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val actionBar = setUpActionBar(toolbar, brandingColor, false)

        setUpInsets(
            findViewById<ViewGroup>(R.id.root),
            findViewById(R.id.statusBarInset),
            findViewById(R.id.navBarInset),
            brandingColor
        )

        actionBar?.title = intent.getStringExtra("Title")
        // A missing or malformed Content becomes an empty object, which leads to the fetch path.
        val content = try { JSONObject(intent.getStringExtra("Content") ?: "{}") } catch (e: Exception) { JSONObject() }
        // With leaders handed in, the receiver is never registered; onDestroy tolerates that.
        if (content.optJSONArray("leaders") != null) showLeaders(content.optJSONArray("leaders"))
        else EFApp.instance.selectedEvent?.id?.let { eventId ->
            // Without the leaders handed in, they come from the event's game: its leaders by
            // points, or its top contributors by likes.
            registerReceiver(receiver, IntentFilter("RD_Palermo_GameLeaderboardUpdated"), Tools.generateReceiverFlags())
            // The result comes back through the "RD_Palermo_GameLeaderboardUpdated" broadcast
            // handled by receiver.
            EFApp.instance.fetchGame(eventId)
        }
    }

    /**
     * As a property, the receiver is created with the activity, so it already exists when onCreate
     * registers it.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, i: Intent) {
            // Broadcasts for other events, and failed fetches, are ignored.
            if (i.getLongExtra("EventID", 0) != EFApp.instance.selectedEvent?.id || !i.getBooleanExtra("Success", false)) return
            val game = try { JSONObject(i.getStringExtra("Content") ?: "{}") } catch (e: Exception) { JSONObject() }
            // This reads the activity's own intent, not the broadcast, to choose the array.
            showLeaders(game.optJSONArray(if (intent.getStringExtra("ContentType") == "Contributor") "topContributors" else "leaders"))
        }
    }

    private fun showLeaders(leaders: JSONArray?) {
        val scoreText = if (intent.getStringExtra("ContentType") == "Contributor")
            getString(R.string.LeaderboardScoreLikes) else getString(R.string.LeaderboardScorePoints)
        val lines = StringBuilder()
        // Null leaders give no lines and an empty view.
        for (x in 0 until (leaders?.length() ?: 0)) {
            // Skipped entries still use up their number: if the second entry has no poster, the
            // lines read "1." and "3.".
            val leader = leaders?.optJSONObject(x) ?: continue
            val poster = leader.optJSONObject("poster") ?: continue
            lines.append(x + 1).append(". ")
                .append(Tools.optString(poster, "givenName")).append(" ").append(Tools.optString(poster, "familyName"))
            // A missing score defaults to -1, and any negative score leaves the line without a
            // score.
            val score = leader.optInt("score", -1)
            // "[n]" in the label is replaced by the score, so a score of 12 puts 12 in its place.
            if (score >= 0) lines.append(" - ").append(scoreText.replace("[n]", score.toString()))
            lines.append("\n")
        }
        val stub = findViewById<FrameLayout>(R.id.fragmentStub)
        // The old views are cleared first, so a later broadcast replaces the list instead of
        // stacking a second one.
        stub.removeAllViews()
        showTextContent(stub, lines)
    }

    override fun onDestroy() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // which is ignored here.
        try { unregisterReceiver(receiver) } catch (e: IllegalArgumentException) { }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (contextInvalid) { finish(); return }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) { finish(); true }
        else super.onOptionsItemSelected(item)
}
