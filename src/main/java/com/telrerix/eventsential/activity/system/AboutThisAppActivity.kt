/*
 * Shows AboutThisAppFragment under the branded toolbar, titled from the "Name" extra, and passes
 * the "DebrandedContent" and "ProductFlavor" extras on to the fragment. contextInvalid is checked
 * both when the activity is created and on every resume, and the activity finishes whenever it is
 * set.
 */
package com.telrerix.eventsential.activity.system

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.fragment.system.AboutThisAppFragment

class AboutThisAppActivity : BaseActivity() {
	//region Activity Life Cycle
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_fragmentstub)
		// The check comes after setContentView but before any view lookup, so an invalid context
		// skips all toolbar, inset and fragment setup.
		if(contextInvalid) { finish(); return }

		val name = intent.getStringExtra("Name")

		val toolbar = findViewById<Toolbar>(R.id.toolbar)
		val supportActionBar = setUpActionBar(toolbar, brandingColor, false)

		// A null or blank name leaves the action bar's existing title in place.
		supportActionBar?.apply { if(!name.isNullOrBlank()) title = name }

		val root = findViewById<ViewGroup>(R.id.root)
		val topInset = findViewById<View>(R.id.statusBarInset)
		val bottomInset = findViewById<View>(R.id.navBarInset)
		setUpInsets(root, topInset, bottomInset, brandingColor)

		val aboutThisAppFragment = AboutThisAppFragment()
		val aboutThisAppFragmentArgs = Bundle()
		// Only extras that are present are copied, so a missing extra leaves its key absent in the
		// fragment's arguments.
		intent.getStringExtra("DebrandedContent")?.let { aboutThisAppFragmentArgs.putString("DebrandedContent", it) }
		intent.getStringExtra("ProductFlavor")?.let { aboutThisAppFragmentArgs.putString("ProductFlavor", it) }
		aboutThisAppFragment.arguments = aboutThisAppFragmentArgs

		supportFragmentManager.beginTransaction().replace(R.id.fragmentStub, aboutThisAppFragment, "AboutThisAppFragment").commit()
	}

	override fun onResume() {
		super.onResume()
		// Repeating the check on resume closes the screen if the context became invalid while it
		// was in the background.
		if(contextInvalid) finish()
	}
	//endregion

	//region OnOptionsItemSelectedListener
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		if(item.itemId == android.R.id.home) { finish(); return true }
		return super.onOptionsItemSelected(item)
	}
	//endregion
}
