/*
 * Shows one timeline post on a screen that hosts a single fragment. It reads a post ID from the
 * launching intent and loads that post from the local database. It titles the toolbar with the
 * poster's name for the selected event, then hands the ID and a refresh flag to
 * TimelinePostDetailFragment. A missing ID, event or post ends the screen with an error toast
 * before any fragment is created.
 */
package com.telrerix.eventsential.activity.events

import com.telrerix.eventsential.util.Extensions.toast
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.fragment.events.TimelinePostDetailFragment
import com.telrerix.eventsential.greendao.dao.TimelinePostDao
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Tools

class TimelinePostDetailActivity : EventBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fragmentstub)

        // This check runs right after setContentView and before any intent or database reads, so a
        // screen that must close skips those lookups.
        if (contextInvalid) {
            finish()
            return
        }

        val postId = intent.getStringExtra("PostID")
        val eventId = EFApp.instance.selectedEvent?.id
        // A blank ID counts as missing: an extra of " " is rejected here rather than queried.
        if (postId == null || postId.isBlank() || eventId == null) {
            toast(R.string.ErrorUnableToLoadItem)
            finish()
            return
        }

        val post = EFApp.instance.daoSession.timelinePostDao.queryBuilder()
            .where(TimelinePostDao.Properties.Id.eq(postId))
            .unique()

        if (post == null) {
            toast(R.string.ErrorUnableToLoadItem)
            finish()
            return
        }

        // The title and subtitle are set only when setUpActionBar returns a bar. If no profile is
        // found for the poster, the title is left as it was.
        setUpActionBar(findViewById<Toolbar>(R.id.toolbar), brandingColor, false)?.let {
            val profileFamily = Tools.locateEventUserProfile(EFApp.instance.daoSession, eventId, post.userId)
            if (profileFamily != null) {
                it.title = "${getString(R.string.TimelinePostToolbarTitle)} ${profileFamily.profile.givenName} ${profileFamily.profile.familyName}"
            }

            EFApp.instance.selectedEvent?.let { selectedEvent -> it.subtitle = selectedEvent.name }
        }

        setUpInsets(findViewById<ViewGroup>(R.id.root), findViewById(R.id.statusBarInset), findViewById(R.id.navBarInset), brandingColor)

        // The fragment gets the same PostID checked above. Refresh is false when the intent does
        // not carry it.
        val detailFragment = TimelinePostDetailFragment().apply {
            arguments = Bundle().apply {
                putString("PostID", postId)
                putBoolean("Refresh", intent.getBooleanExtra("Refresh", false))
            }
        }

        // replace keeps exactly one fragment in fragmentStub.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentStub, detailFragment, "TimelinePostDetailFragment")
            .commit()
    }

    override fun onResume() {
        super.onResume()
        // This runs again on every resume, so the screen also closes if the context becomes
        // invalid while it is in the background.
        if (contextInvalid) {
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's home arrow closes this screen.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
