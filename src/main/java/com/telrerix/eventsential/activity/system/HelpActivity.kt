/*
 * Hosts HelpFragment in the shared fragment-stub layout under a branded toolbar. The toolbar is
 * titled from the "Name" extra when one is given. The activity closes itself whenever
 * contextInvalid reports true, at creation or on resume.
 */
package com.telrerix.eventsential.activity.system

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.fragment.system.HelpFragment

class HelpActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fragmentstub)

        // Checked after setContentView but before any toolbar or fragment setup, so an invalid
        // context adds no fragment.
        if (contextInvalid) {
            finish()
            return
        }

        val screenTitle = intent.getStringExtra("Name")

        val actionBar = setUpActionBar(findViewById(R.id.toolbar), brandingColor, false)

        // Only override the title when a name was passed
        if (!(actionBar == null || screenTitle.isNullOrBlank())) {
            // A null actionBar or a missing or blank name skips this, keeping whatever title the
            // action bar already has.
            actionBar.title = screenTitle
        }

        setUpInsets(findViewById(R.id.root), findViewById(R.id.statusBarInset), findViewById(R.id.navBarInset), brandingColor)

        val fragment: Fragment = HelpFragment()

        // Uses replace rather than add, so a fragment restored into the stub after recreation is
        // swapped out, not stacked.
        supportFragmentManager.beginTransaction().replace(R.id.fragmentStub, fragment, "HelpFragment").commit()
    }

    override fun onResume() {
        super.onResume()

        // Re-checked on each resume, not just at creation, so coming back here after
        // contextInvalid turns true closes the screen.
        if (contextInvalid) {
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow just finishes, returning to the previous activity instead of a
        // declared parent.
        if (item.itemId == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
