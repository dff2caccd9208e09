package com.telrerix.eventsential.activity.shared

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.fragment.shared.CustomContentListFragment

/** A custom content list (id: list definition, Name: title). */
class CustomContentListActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fragmentstub)
        if(contextInvalid) { finish(); return }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val supportActionBar = setUpActionBar(toolbar, brandingColor, false)
        // A missing or blank name leaves the default title in place.
        intent.getStringExtra("Name")?.let { if(it.isNotBlank()) supportActionBar?.title = it }
        setUpInsets(findViewById<ViewGroup>(R.id.root), findViewById<View>(R.id.statusBarInset), findViewById<View>(R.id.navBarInset), brandingColor)

        if(savedInstanceState != null) return
        val fragment = CustomContentListFragment()
        // The callers' extras are the fragment's arguments, under the same keys.
        fragment.arguments = intent.extras
        supportFragmentManager.beginTransaction().replace(R.id.fragmentStub, fragment, "CustomContentListFragment").commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == android.R.id.home) { finish(); return true }
        return super.onOptionsItemSelected(item)
    }
}
