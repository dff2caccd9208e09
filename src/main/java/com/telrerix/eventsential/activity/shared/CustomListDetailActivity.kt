/*
 * Hosts CustomContentDetailFragment in the stub layout's fragmentStub, under a branded toolbar
 * that keeps its default title. The id extra reaches the fragment as its argument. The fragment is
 * created only on first start, and the fragment manager restores it after recreation. The Up
 * button closes the screen.
 */
package com.telrerix.eventsential.activity.shared

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.fragment.shared.CustomContentDetailFragment

/** One item of a custom content list (id). */
class CustomListDetailActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fragmentstub)
        // The base class's context check ends the screen before any fragment is made.
        if(contextInvalid) { finish(); return }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setUpActionBar(toolbar, brandingColor, false)

        setUpInsets(findViewById<ViewGroup>(R.id.root), findViewById<View>(R.id.statusBarInset), findViewById<View>(R.id.navBarInset), brandingColor)

        // After recreation the restored fragment stays, so its saved state is kept.
        if(savedInstanceState != null) return
        val fragment = CustomContentDetailFragment()
        // The callers' extras are the fragment's arguments, under the same keys.
        fragment.arguments = intent.extras
        supportFragmentManager.beginTransaction().replace(R.id.fragmentStub, fragment, "CustomContentDetailFragment").commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == android.R.id.home) { finish(); return true }
        return super.onOptionsItemSelected(item)
    }
}
