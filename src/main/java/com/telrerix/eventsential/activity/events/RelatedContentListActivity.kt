/*
 * Hosts one related-content list fragment inside the shared fragment-stub layout, choosing the
 * fragment from the "ContentType" string extra. onCreate sets the layout and exits early when
 * contextInvalid is set. Otherwise it brands the toolbar and insets, maps the extra to a fragment
 * and swaps it into the stub. A null or unknown type logs, toasts and finishes instead. onResume
 * repeats the contextInvalid check, and the toolbar's home button finishes the activity.
 */
package com.telrerix.eventsential.activity.events

import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.telrerix.eventsential.R
import com.telrerix.eventsential.fragment.events.RelatedExhibitorsFragment
import com.telrerix.eventsential.fragment.events.RelatedSessionsFragment
import com.telrerix.eventsential.fragment.events.RelatedSpeakersFragment
import com.telrerix.eventsential.fragment.shared.RelatedCustomItemsFragment
import com.telrerix.eventsential.util.Extensions.toast
import timber.log.Timber

class RelatedContentListActivity : EventBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragmentstub)

        // Returning right after finish() keeps the rest of onCreate from setting up views and
        // fragments for a context it has already rejected.
        if (contextInvalid) { finish(); return }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setUpActionBar(toolbar, brandingColor, false)

        setUpInsets(
            findViewById<ViewGroup>(R.id.root),
            findViewById(R.id.statusBarInset),
            findViewById(R.id.navBarInset),
            brandingColor
        )

        val contentType = intent.getStringExtra("ContentType")
        if (contentType == null) {
            Timber.e("ItemType was null! Can't display related items.")
            toast(R.string.ErrorFailedToLoadItems)
            finish()
            return
        }

        // Matching is exact and case-sensitive, so "session" falls to the else branch. That branch
        // returns from onCreate, so no fragment transaction is started for an unknown type.
        val f: Fragment = when (contentType) {
            "Session" -> RelatedSessionsFragment()
            "Exhibitor" -> RelatedExhibitorsFragment()
            "Speaker" -> RelatedSpeakersFragment()
            "Custom" -> RelatedCustomItemsFragment()
            else -> {
                Timber.e("Unrecognized related item type: $contentType")
                toast("Unrecognized related item type")
                finish()
                return
            }
        }

        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentStub, f, "RelatedContentListFragment")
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
