/*
 * Hosts the timeline fragment for the session id carried in the "EventItemID" extra. In tablet
 * mode it picks a split layout and also places a TimelinePostDetailFragment beside the list. The
 * lazily loaded session row supplies the toolbar subtitle under a fixed timeline title. The
 * fragment reference is kept so onActivityResult can forward results to it.
 */
package com.telrerix.eventsential.activity.events

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.fragment.events.TimelineFragment
import com.telrerix.eventsential.fragment.events.TimelinePostDetailFragment
import com.telrerix.eventsential.greendao.Session

class TimelineActivity : EventBaseActivity() {
    private var f: TimelineFragment? = null
    private var sessionId: Long = 0

    private val session: Session? by lazy {
        EFApp.getInstance().daoSession.sessionDao.load(sessionId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The transaction below checks the same flag again, so the two checks must agree. The
        // tablet layout supplies mainFragmentStub and detailFragmentStub, while the phone layout
        // supplies fragmentStub.
        if (EFApp.getInstance().isTabletMode) {
            setContentView(R.layout.activity_tablet_splitview)
        } else {
            setContentView(R.layout.activity_fragmentstub)
        }

        if (contextInvalid) { finish(); return }

        sessionId = intent.getLongExtra("EventItemID", 0)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val actionBar = setUpActionBar(toolbar, brandingColor, false)

        setUpInsets(
            findViewById<ViewGroup>(R.id.root),
            findViewById(R.id.statusBarInset),
            findViewById(R.id.navBarInset),
            brandingColor
        )

        val tx = supportFragmentManager.beginTransaction()
        f = TimelineFragment().also { fragment ->
            fragment.arguments = Bundle().apply { putLong("EventItemID", sessionId) }
            if (EFApp.getInstance().isTabletMode) {
                tx.replace(R.id.mainFragmentStub, fragment, "TimelineFragment")
                tx.replace(R.id.detailFragmentStub, TimelinePostDetailFragment(), "TimelinePostDetailFragment")
            } else {
                tx.replace(R.id.fragmentStub, fragment, "TimelineFragment")
            }
        }
        // commitAllowingStateLoss lets the commit run even after state has been saved, but the
        // transaction is then lost if the activity is restored from that saved state.
        tx.commitAllowingStateLoss()

        if (actionBar != null) {
            actionBar.title = getString(R.string.ActivityTitleTimeline)
            session?.let { actionBar.subtitle = it.name }
        }
    }

    override fun onResume() {
        super.onResume()
        if (contextInvalid) { finish(); return }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // f is only set once the contextInvalid check in onCreate passes. If the activity finished
        // early, f is null and nothing is forwarded.
        f?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) { finish(); true }
        else super.onOptionsItemSelected(item)
}
