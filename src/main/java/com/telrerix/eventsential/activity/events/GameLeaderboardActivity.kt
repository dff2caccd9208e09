/*
 * Shows the event's game in two tabs, stats and rules, above the fragment stub. Choosing a tab
 * replaces the stub's fragment. On recreation, the restored fragment decides which tab is
 * selected. The game is fetched for the selected event each time the screen is created.
 */
package com.telrerix.eventsential.activity.events

import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.fragment.events.GameLeaderboardMyStatsFragment
import com.telrerix.eventsential.fragment.events.GameLeaderboardRulesFragment

/**
 * The event's game: the user's own stats (GameLeaderboardMyStatsFragment) and the rules
 * (GameLeaderboardRulesFragment), one tab each, fetched from the API when the screen opens.
 */
class GameLeaderboardActivity : EventBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragmentstub)

        if (contextInvalid) { finish(); return }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setUpActionBar(toolbar, brandingColor, false)

        setUpInsets(
            findViewById<ViewGroup>(R.id.root),
            findViewById(R.id.statusBarInset),
            findViewById(R.id.navBarInset),
            brandingColor
        )

        // The tabs go in at the stub's current index, so they sit directly above the content
        // inside the root layout.
        val root = findViewById<LinearLayout>(R.id.root)
        val tabs = TabLayout(this)
        tabs.setBackgroundColor(brandingColor)
        tabs.addTab(tabs.newTab().setText(R.string.GameLeaderboardTabMyStats))
        tabs.addTab(tabs.newTab().setText(R.string.GameLeaderboardTabRules))
        root.addView(tabs, root.indexOfChild(findViewById(R.id.fragmentStub)))
        // The tab is selected before the listener is attached, so restoring the rules tab does not
        // replace the restored fragment.
        if (supportFragmentManager.findFragmentById(R.id.fragmentStub) is GameLeaderboardRulesFragment) tabs.getTabAt(1)?.select()
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) { showTab(tab.position) }
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // Only first creation shows stats; a recreated screen keeps the fragment the fragment
        // manager restored.
        if (savedInstanceState == null) showTab(0)
        // The tabs show what is stored and reload when the game's update is broadcast.
        EFApp.instance.selectedEvent?.id?.let { EFApp.instance.fetchGame(it) }
    }

    private fun showTab(position: Int) {
        // Position 0 is stats; any other position shows the rules.
        val f: Fragment = if (position == 0) GameLeaderboardMyStatsFragment() else GameLeaderboardRulesFragment()
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentStub, f, f.javaClass.simpleName)
            .commit()
    }

    override fun onResume() {
        super.onResume()
        if (contextInvalid) { finish(); return }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) { finish(); true }
        else super.onOptionsItemSelected(item)
}
