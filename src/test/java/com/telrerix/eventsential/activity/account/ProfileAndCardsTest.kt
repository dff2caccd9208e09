package com.telrerix.eventsential.activity.account

import android.content.Intent
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.telrerix.eventsential.R
import com.telrerix.eventsential.TestScreens
import com.telrerix.eventsential.activity.organizations.engagefullynext.ENAccountMembershipCardDetailActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.util.UUID

/** The profile shows the stored account, logout and password reset run from their screens, and the membership cards fetched are stored and open. */
@RunWith(RobolectricTestRunner::class)
class ProfileAndCardsTest : TestScreens() {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun logoutDeletesTheSessionAndExhibitorNotesItSaysItDeletes() {
        logIn()
        app.fetchEventDetails(null, 100L, false, null, null, false, null, null, "test")
        val db = app.daoSession
        waitFor("the event") { db.eventDao.load(100L)?.lastVersion } // the whole event stored, so that no fetch keeps Compose from idling
        val session = db.sessionDao.queryBuilder().limit(1).unique().apply { notes = "Ask about the tide tables" }
        val exhibitor = db.exhibitorDao.queryBuilder().limit(1).unique().apply { notes = "Visit the rope stand" }
        db.sessionDao.update(session); db.exhibitorDao.update(exhibitor)

        val screen = open(AccountLogoutActivity::class.java)
        compose.onNodeWithText(app.getString(R.string.DialogLogOutMessageDataPresent)).assertExists()
        compose.onNodeWithText(app.getString(R.string.DeleteAndLogOut)).performClick()
        compose.onNodeWithText(app.getString(R.string.DialogLogOutMessageDataPresentConfirm)).assertExists()
        compose.onNodeWithText(app.getString(R.string.DeleteAndLogOut)).performClick()
        next(screen)
        assertFalse(EFAccountManager.isLoggedIn())
        db.clear()
        assertEquals(null, db.sessionDao.load(session.id).notes)
        assertEquals(null, db.exhibitorDao.load(exhibitor.id).notes)
    }

    @Test
    fun aPasswordResetSaysTheMailWasSent() {
        logIn()
        val screen = open(ProfileChangePasswordActivity::class.java)
        screen.findViewById<android.view.View>(R.id.resetPasswordButton).performClick()
        val dialog = waitFor("the dialog") { ShadowDialog.getLatestDialog() }
        assertEquals("We sent you an email with a link to reset your password.", dialog.findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun theProfileShowsTheStoredName() {
        logIn()
        val profile = open(ProfileActivity::class.java)
        assertEquals("Ada Moreno", profile.findViewById<TextView>(R.id.name).text.toString())
    }

    @Test
    fun aFetchedMembershipCardIsStoredAndItsDetailOpens() {
        logIn()
        EFAccountManager.fetchMembershipCards(app, UUID.randomUUID())
        assertEquals(1L, waitFor("the cards") { app.daoSession.membershipCardDao.count().takeIf { it > 0 } })
        assertEquals("Access", app.daoSession.membershipCardCustomDataDao.load("card-ada:f-access").fieldLabel)

        val detail = open(ENAccountMembershipCardDetailActivity::class.java, Intent().putExtra("id", "card-ada"))
        assertFalse(detail.isFinishing)
    }
}
