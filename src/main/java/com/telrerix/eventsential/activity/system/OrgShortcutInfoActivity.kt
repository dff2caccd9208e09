/*
 * Hosts OrgShortcutInfoFragment in the shared fragment-stub layout, with a branded toolbar titled
 * from the optional "Name" extra. The activity exits as soon as contextInvalid is true, whether
 * when created or when resumed.
 */
package com.telrerix.eventsential.activity.system

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.fragment.system.OrgShortcutInfoFragment

class OrgShortcutInfoActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fragmentstub)

        // Bails out before the toolbar, insets or fragment are set up, so nothing is attached for
        // an invalid context.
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

        val fragment: Fragment = OrgShortcutInfoFragment()

        // Uses replace rather than add, so a fragment restored into the stub after recreation is
        // swapped out, not stacked.
        supportFragmentManager.beginTransaction().replace(R.id.fragmentStub, fragment, "OrgShortcutInfoFragment").commit()
    }

    override fun onResume() {
        super.onResume()

        // Re-checked on each resume, not just at creation, so returning here after contextInvalid
        // turns true closes the screen.
        if (contextInvalid) {
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Up navigation finishes this activity and consumes the event, while other items go to
            // the base handler.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
