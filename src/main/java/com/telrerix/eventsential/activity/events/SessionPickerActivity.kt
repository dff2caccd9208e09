/*
 * Opens the schedule fragment in picker mode by passing IsPickerMode true in its arguments, under
 * a toolbar titled with the event's own word for a session. Setup follows the shared order:
 * layout, contextInvalid exit, branded action bar with an up arrow, insets, then the fragment
 * transaction. onResume rechecks the context, and the home button finishes the activity.
 */
package com.telrerix.eventsential.activity.events

import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.telrerix.eventsential.R
import com.telrerix.eventsential.fragment.events.ScheduleFragment
import com.telrerix.eventsential.util.EventTerminologyHelper
import java.util.Locale

class SessionPickerActivity : EventBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragmentstub)

        if (contextInvalid) { finish(); return }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        if (toolbar != null) {
            val actionBar = setUpActionBar(toolbar, brandingColor, true)
            if (actionBar != null) {
                var title = getString(R.string.ActivityTitleTimelineTagSession)
                val sessionTerm = EventTerminologyHelper.getSessionName(
                    this, EventTerminologyHelper.TerminologyStyle.SINGULAR
                ).lowercase(Locale.getDefault())
                // The title resource holds a literal "[session]" token, replaced by the
                // lower-cased singular term. If the term is "Workshop", "workshop" appears in that
                // spot; a string without the token is shown unchanged.
                title = title.replace("[session]", sessionTerm, ignoreCase = false)
                actionBar.title = title
            }
        }

        setUpInsets(
            findViewById<ViewGroup>(R.id.root),
            findViewById(R.id.statusBarInset),
            findViewById(R.id.navBarInset),
            brandingColor
        )

        val f = ScheduleFragment()
        val b = Bundle()
        b.putBoolean("IsPickerMode", true)
        f.arguments = b

        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentStub, f, "SessionPickerFragment")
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
