/*
 * Hosts a HLOldCommunityFragment in a stub layout and adds a toolbar whose title comes from the
 * "Name" intent extra. The fragment gets no arguments from this activity. The screen finishes when
 * contextInvalid is true in onCreate or onResume, and the home button also finishes it.
 */
package com.telrerix.eventsential.activity.hl.old

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.fragment.hl.old.HLOldCommunityFragment

/**
 * This just works as a stub that holds a HLOldCommunityFragment
 */
class HLOldCommunityActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragmentstub)

        // This check comes after setContentView, so it skips all fragment and toolbar setup when
        // it finishes the activity.
        if(contextInvalid) {
            finish()
            return
        }

        val name = intent.getStringExtra("Name")

        //Set up the Fragment that shows us the Community
        val detailFragment = HLOldCommunityFragment()

        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragmentStub, detailFragment, "EventInfoDetailFragment")
            .commit()

        // Display the action toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val actionBar = this.setUpActionBar(toolbar, brandingColor, false)
        // The title is replaced only when the action bar exists and the extra holds visible text;
        // a missing, empty or blank "Name" keeps the existing title.
        if (actionBar != null && !name.isNullOrBlank()) {
            actionBar.title = name
        }

        setUpInsets(findViewById(R.id.root), findViewById(R.id.statusBarInset), findViewById(R.id.navBarInset), brandingColor)
    }

    override fun onResume() {
        super.onResume()

        if(contextInvalid) {
            finish()
            return
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            // The toolbar's home/up button closes this activity and consumes the event; any other
            // item goes to the superclass.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
