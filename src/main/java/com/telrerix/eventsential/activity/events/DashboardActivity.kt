/*
 * Hosts a DashboardFragment in a stub layout under a toolbar tinted with brandingColor. onCreate
 * and onResume both finish the activity whenever contextInvalid is set. The toolbar title comes
 * from the "Name" extra when that is non-blank, and the home button closes the screen.
 */
package com.telrerix.eventsential.activity.events

import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.fragment.events.DashboardFragment

class DashboardActivity : BaseActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragmentstub)
        // Checked after setContentView, and the early return skips all toolbar, inset and fragment
        // setup.
        if (contextInvalid) {
            finish()
            return
        }

        val name = intent.getStringExtra("Name")
        val bar = setUpActionBar(findViewById<Toolbar>(R.id.toolbar), brandingColor, false)
        if (bar != null && !name.isNullOrBlank()) bar.title = name

        setUpInsets(
            findViewById<ViewGroup>(R.id.root),
            findViewById(R.id.statusBarInset),
            findViewById(R.id.navBarInset),
            brandingColor
        )

        // savedInstanceState is not checked, so recreation swaps any restored fragment for a fresh
        // one.
        val fragment = DashboardFragment()
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentStub, fragment, "DashboardFragment")
            .commit()
    }

    public override fun onResume() {
        super.onResume()
        if (contextInvalid) finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
