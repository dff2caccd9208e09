/*
 * Shows DashboardWidgetInfoFragment, without arguments, under a branded toolbar titled from the
 * "Name" extra. It finishes when contextInvalid is set, both during creation and on every resume.
 */
package com.telrerix.eventsential.activity.system

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.fragment.system.DashboardWidgetInfoFragment

class DashboardWidgetInfoActivity : BaseActivity() {
	//region Activity Life Cycle
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_fragmentstub)
		// Returning right after finish skips the toolbar, inset and fragment setup for an invalid
		// context.
		if(contextInvalid) { finish(); return }

		val name = intent.getStringExtra("Name")

		val toolbar = findViewById<Toolbar>(R.id.toolbar)
		val supportActionBar = setUpActionBar(toolbar, brandingColor, false)

		// A null or blank name keeps the action bar's default title.
		supportActionBar?.apply { if(!name.isNullOrBlank()) title = name }

		val root = findViewById<ViewGroup>(R.id.root)
		val topInset = findViewById<View>(R.id.statusBarInset)
		val bottomInset = findViewById<View>(R.id.navBarInset)
		setUpInsets(root, topInset, bottomInset, brandingColor)

		// The fragment is tagged "WidgetInfoFragment", so any lookup by tag must use that string
		// rather than the class name.
		supportFragmentManager.beginTransaction().replace(R.id.fragmentStub, DashboardWidgetInfoFragment(), "WidgetInfoFragment").commit()
	}

	override fun onResume() {
		super.onResume()
		// Re-checked on each resume so the screen closes if the context became invalid in the
		// meantime.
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
