/*
 * Shows the selected event's game leaderboard rules in a WebView. loadData reads the event's
 * leaderboard configuration, uses a default rules string when the configured text is blank, and
 * appends an HTML table of the enabled activities with their points, followed by a disclaimer.
 * While the fragment is resumed, an inner broadcast receiver listens for leaderboard update
 * broadcasts and reruns loadData when an update is for the selected event and reports success. The
 * receiver is created in onCreate, registered in onResume and unregistered in onPause.
 */
package com.telrerix.eventsential.fragment.events

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.databinding.FragmentGameLeaderboardRulesBinding
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.util.Tools

class GameLeaderboardRulesFragment : BaseFragment() {

    private var _binding: FragmentGameLeaderboardRulesBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so loadData must only run while
     * the view exists.
     */
    private val binding get() = _binding!!

    private var receiver: DataUpdateReceiver? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
        // One receiver per fragment instance, so the same object is registered in onResume and
        // unregistered in onPause on every cycle.
        receiver = DataUpdateReceiver()
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                                     savedInstanceState: Bundle?): View {
        _binding = FragmentGameLeaderboardRulesBinding.inflate(inflater, container, false)
        return binding.root
    }

    public override fun onResume() {
        super.onResume()
        activity ?: return
        activity?.registerReceiver(receiver,
            IntentFilter("RD_Palermo_GameLeaderboardUpdated"),
            Tools.generateReceiverFlags())
        // Reloads on every resume, so configuration changes made while paused are shown.
        loadData()
    }

    public override fun loadData() {
        val selectedEvent = EFApp.instance.selectedEvent
        // If no configuration is found, this returns without touching the WebView, so whatever it
        // showed before remains.
        val config = EFApp.instance.daoSession.gameLeaderboardConfigurationDao.load(
            selectedEvent?.id
        ) ?: return
        // A null rulesText becomes empty here, which the blank check below then replaces with the
        // default text.
        var pageContent: String = config.rulesText ?: ""

        /**
         * Show the default rules text if there is nothing specified.
         */
        if (pageContent.isBlank()) {
            pageContent = getString(R.string.GameLeaderboardDefaultRules)
        }

        /**
         * Append point data
         */
        var pointsContent = ""
        // Each pair holds a localized label and its points value. An activity is added only when
        // its include flag is exactly true, so a null flag leaves it out.
        val activities = ArrayList<Pair<String, Any?>>().apply {
            if (config.includeSessionEvaluation == true) add(
                Pair(getString(R.string.GameLeaderboardSessionEvaluations),
                    config.pointsPerSessionEvaluation)
            )
            if (config.includeExhibitorCheckin == true) add(
                Pair(getString(R.string.GameLeaderboardExhibitorCheckins),
                    config.pointsPerExhibitorCheckin)
            )
            if (config.includeExhibitorScan == true) add(
                Pair(getString(R.string.GameLeaderboardExhibitorScans),
                    config.pointsPerExhibitorScan)
            )
            if (config.includeBusinessCard == true) add(
                Pair(getString(R.string.GameLeaderboardBusinessCards),
                    config.pointsPerBusinessCard)
            )
            if (config.includeSessionCheckin == true) add(
                Pair(getString(R.string.GameLeaderboardSessionCheckins),
                    config.pointsPerSessionCheckin)
            )
            if (config.includeTimelineLike == true) add(
                Pair(getString(R.string.GameLeaderboardTimelineLikes),
                    config.pointsPerTimelineLike)
            )
        }
        if (activities.isNotEmpty()) {
            // Highest points first, then by activity name
            activities.sortWith(Comparator<Pair<String, Any?>> { a, b ->
                (b.second as Number).toInt().compareTo((a.second as Number).toInt())
            }.thenBy { it.first })
            // Opens the table with a divider and fixed header cells. Only the row labels come from
            // string resources.
            pointsContent = """
                    <hr style="border: none; border-top: 1px solid #D1D1D6; margin: 1.5em 0;">
                    <table style="width:100%">
                    <tr>
                      <th style="font-weight: 600; text-align: left;">Activity</th>
                      <th style="font-weight: 600; text-align: right;">Points Each</th>
                    </tr>
                    """.trimIndent()
            for (activity in activities) {
                // One row per activity. The points value is written through its string form,
                // right-aligned.
                pointsContent += """
                          <tr>
                            <td>${activity.first}</td>
                            <td align="right">${activity.second}</td>
                          </tr>
                          """.trimIndent()
            }
            // Closes the table and adds the disclaimer. With no enabled activities, none of this
            // markup is appended and only the rules text is shown.
            pointsContent += """
                        </table>
                        <p style="margin-top: 2em; font-size: smaller; font-style: italic; color: #8E8E92;">${
                getString(
                    R.string.GameLeaderboardProcessingDisclaimer)
            }</p>
                        """.trimIndent()
        }
        pageContent += pointsContent

        binding.rulesWebView.settings.setSupportZoom(false)
        binding.rulesWebView.loadDataWithBaseURL(null,
            Tools.limitHtmlImageWidth(pageContent),
            "text/html", "UTF-8", null)
    }

    public override fun onPause() {
        activity ?: return
        // Balances the registration in onResume. It is skipped when there is no activity, which
        // matches the early return in onResume.
        activity?.unregisterReceiver(receiver)
        super.onPause()
    }

    public override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    inner class DataUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            activity ?: return
            EFApp.instance.selectedEvent ?: return
            val event = EFApp.instance.selectedEvent ?: return
            val eventId = intent.getLongExtra("EventID", 0L)
            // The defaults mean a broadcast without the Success extra is ignored, and one without
            // EventID matches only an event whose id is 0.
            if (eventId == event.id && intent.getBooleanExtra("Success", false)) {
                loadData()
            }
        }
    }
}
