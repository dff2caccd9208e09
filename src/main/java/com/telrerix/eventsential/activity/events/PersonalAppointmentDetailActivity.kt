package com.telrerix.eventsential.activity.events

import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.telrerix.eventsential.R
import com.telrerix.eventsential.fragment.events.PersonalAppointmentDetailFragment

/**
 * Shows one personal appointment (extra "AppointmentID") in PersonalAppointmentDetailFragment.
 */
class PersonalAppointmentDetailActivity : EventBaseActivity() {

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

        val f = PersonalAppointmentDetailFragment()
        f.arguments = Bundle().apply {
            putLong("AppointmentID", intent.getLongExtra("AppointmentID", 0))
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentStub, f, "PersonalAppointmentDetailFragment")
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
