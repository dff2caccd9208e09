/*
 * Opens a library entry whose comment holds & and <, edits that comment through the More menu's
 * Edit Comment item, and reads the document back from the community API to check what was stored.
 */
package com.telrerix.eventsential.fragment.hl.libraries

import android.content.Intent
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.hl.libraries.ThriveLibraryEntryDetailActivity
import com.telrerix.eventsential.fragment.hl.ThriveScreens
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThriveLibraryCommentTest : ThriveScreens() {

    /** Ada's comment holds "&amp;" and "&lt;": the entry shows it as typed, its edit screen opens with it, and the edit is stored as typed. */
    @Test
    fun aCommentShowsAndEditsItsTextAsTyped() {
        signInToCommunity()
        val comment = "Venue A & B hold < 500 seats."
        val screen = open(ThriveLibraryEntryDetailActivity::class.java, Intent().putExtra("ItemKey", "doc-2").putExtra("CommunityKey", "com-events"))
        waitFor("the comment") { texts(screen).takeIf { comment in it } }

        // More and Edit Comment are matched as literal text, unlike the send button, which is
        // found by its string resource.
        tap(screen, "More")
        tapLastShown("Edit Comment")
        val edit = open(next(screen, "the edit screen"))
        waitFor("the comment's text in the field") { composeTexts(edit).takeIf { comment in it } }
        type(edit, 0, "Venue A & B hold < 500 seats; C holds 800.")
        tap(edit, app.getString(R.string.ThriveLibraryEntryCommentEditSend))
        waitUntil("the edit sent") { edit.isFinishing }

        val stored = communityApi("ResourceLibrary/GetDocument?documentKey=doc-2")
        assertTrue(stored, stored.contains("\"CommentBody\":\"Venue A & B hold < 500 seats; C holds 800.\""))
    }
}
