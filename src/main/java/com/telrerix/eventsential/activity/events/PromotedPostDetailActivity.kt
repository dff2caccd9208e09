/*
 * Shows a promoted post without a fragment. The title comes from the intent, and the body comes as
 * HTML from the shared ContentStash.
 */
package com.telrerix.eventsential.activity.events

import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.util.Tools
import com.telrerix.eventsential.model.ContentStash

/**
 * Shows a promoted post of the dashboard: the title from the extra "Title", the body from ContentStash.activeTextBlob.
 */
class PromotedPostDetailActivity : EventBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragmentstub)

        // Stops here for an invalid event context, before the toolbar is set up.
        if (contextInvalid) { finish(); return }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val actionBar = setUpActionBar(toolbar, brandingColor, false)

        setUpInsets(
            findViewById<ViewGroup>(R.id.root),
            findViewById(R.id.statusBarInset),
            findViewById(R.id.navBarInset),
            brandingColor
        )

        actionBar?.title = intent.getStringExtra("Title")
        // The body is whatever ContentStash.activeTextBlob holds when the screen is created, so
        // the caller has to set it first; Tools.fromHtml turns its markup into displayable text.
        showTextContent(findViewById(R.id.fragmentStub), Tools.fromHtml(ContentStash.activeTextBlob))
    }

    override fun onResume() {
        super.onResume()
        // The context is checked again on every return to the front.
        if (contextInvalid) { finish(); return }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) { finish(); true }
        else super.onOptionsItemSelected(item)
}
