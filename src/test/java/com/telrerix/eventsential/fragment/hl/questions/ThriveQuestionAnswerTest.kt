package com.telrerix.eventsential.fragment.hl.questions

import android.content.Intent
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.hl.questions.ThriveQuestionDetailActivity
import com.telrerix.eventsential.fragment.hl.ThriveScreens
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class ThriveQuestionAnswerTest : ThriveScreens() {

    /** Ada's answer holds "&gt;", "&amp;" and "&lt;": the question shows it as typed, and so does its edit screen. */
    @Config(qualifiers = "w411dp-h891dp") // at 320dp an answer's header leaves its menu button no room
    @Test
    fun anAnswerShowsItsTextAsTyped_inTheQuestionAndItsEditScreen() {
        signInToCommunity()
        val answer = "Open Settings > Profile & tap <Email>."
        val screen = open(ThriveQuestionDetailActivity::class.java, Intent().putExtra("ItemKey", "q-2").putExtra("CommunityKey", "com-general"))
        waitFor("the answer") { texts(screen).takeIf { answer in it } }

        tap(screen, app.getString(R.string.ThriveContextMenu))
        tapLastShown(app.getString(R.string.ThriveQuestionAnswerEdit))
        val editScreen = open(next(screen, "the edit screen"))
        waitFor("the answer's text in the field") { composeTexts(editScreen).takeIf { answer in it } }
    }
}
