/*
 * Shows one event information page as plain scrolling text, or the event's own about text when
 * "InfoID" is -1. The page comes from the information DAO, or from EFApp's selected event, and its
 * HTML goes through Tools.fromHtml into showTextContent, which builds the views by hand inside the
 * stub. The screen closes when its data is missing.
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

/**
 * Shows one information page of the event (extra "InfoID"); an InfoID of -1 shows the event's own about text.
 */
class EventInfoDetailActivity : EventBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragmentstub)

        if (contextInvalid) { finish(); return }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val actionBar = setUpActionBar(toolbar, brandingColor, false)

        setUpInsets(
            findViewById<ViewGroup>(R.id.root),
            findViewById(R.id.statusBarInset),
            findViewById(R.id.navBarInset),
            brandingColor
        )

        val infoId = intent.getLongExtra("InfoID", 0)
        val stub = findViewById<FrameLayout>(R.id.fragmentStub)
        // -1 is the marker for "the event itself". Any other value, including the default 0 for a
        // missing extra, is looked up as an information id.
        if (infoId == -1L) {
            // With no selected event there is no about text to show, so the screen closes.
            val event = EFApp.getInstance().selectedEvent ?: run { finish(); return }
            actionBar?.title = event.name
            showTextContent(stub, Tools.fromHtml(event.aboutContent))
        } else {
            // An id with no stored row closes the screen instead of showing an empty page.
            val info = EFApp.getInstance().daoSession.informationDao.load(infoId) ?: run { finish(); return }
            actionBar?.title = info.name
            // extractedContent is used only when aboutContent is null. An empty aboutContent still
            // wins.
            showTextContent(stub, Tools.fromHtml(info.aboutContent ?: info.extractedContent))
        }
    }

    override fun onResume() {
        super.onResume()
        if (contextInvalid) { finish(); return }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) { finish(); true }
        else super.onOptionsItemSelected(item)
}

/** Puts [text] in a scrolling, padded text view inside the activity_fragmentstub container. */
internal fun showTextContent(stub: FrameLayout, text: CharSequence?) {
    // 16 dp converted to pixels and truncated; at density 2.0 this gives 32 px on every side.
    val pad = (16 * stub.resources.displayMetrics.density).toInt()
    val tv = TextView(stub.context)
    tv.setPadding(pad, pad, pad, pad)
    // Null text shows as an empty view.
    tv.text = text ?: ""
    val scroll = ScrollView(stub.context)
    scroll.addView(tv)
    // Views are added without clearing the stub; callers that show content more than once remove
    // the old views first.
    stub.addView(scroll)
}
