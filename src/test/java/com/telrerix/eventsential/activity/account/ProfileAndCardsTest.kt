package com.telrerix.eventsential.activity.account

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.organizations.engagefullynext.ENAccountMembershipCardDetailActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.ef.EfServer
import java.io.File
import java.util.UUID

/** The profile shows the stored account, logout and password reset run from their screens, and the membership cards fetched are stored and open. */
@RunWith(RobolectricTestRunner::class)
class ProfileAndCardsTest {
    private val server = EfServer(File("stubs/server/data/ef-seed.json").readText()).start()
    private val app: EFApp get() = ApplicationProvider.getApplicationContext()

    @get:Rule
    val compose = createEmptyComposeRule()

    private val screens = mutableListOf<ActivityController<*>>()

    /** Opens [type]; closed after the test, so that no Compose screen of it keeps the next test's Compose busy. */
    private fun <T : Activity> open(type: Class<T>, intent: Intent = Intent()) = Robolectric.buildActivity(type, intent).also { screens += it }.setup()

    @After
    fun stop() {
        screens.forEach { it.pause().stop().destroy() }
        server.stop()
    }

    private fun <T> waitFor(value: () -> T?): T {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("Timed out")
    }

    @Test
    fun logoutDeletesTheSessionAndExhibitorNotesItSaysItDeletes() {
        assertTrue(EFAccountManager.login(app, "ada@example.com", "harbour-1234", null).success)
        app.fetchEventDetails(null, 100L, false, null, null, false, null, null, "test")
        val db = app.daoSession
        waitFor { db.eventDao.load(100L)?.lastVersion } // the whole event stored, so that no fetch keeps Compose from idling
        val session = db.sessionDao.queryBuilder().limit(1).unique().apply { notes = "Ask about the tide tables" }
        val exhibitor = db.exhibitorDao.queryBuilder().limit(1).unique().apply { notes = "Visit the rope stand" }
        db.sessionDao.update(session); db.exhibitorDao.update(exhibitor)

        val screen = open(AccountLogoutActivity::class.java)
        compose.onNodeWithText(app.getString(R.string.DialogLogOutMessageDataPresent)).assertExists()
        compose.onNodeWithText(app.getString(R.string.DeleteAndLogOut)).performClick()
        compose.onNodeWithText(app.getString(R.string.DialogLogOutMessageDataPresentConfirm)).assertExists()
        compose.onNodeWithText(app.getString(R.string.DeleteAndLogOut)).performClick()
        waitFor { shadowOf(screen.get()).nextStartedActivity }
        assertFalse(EFAccountManager.isLoggedIn())
        db.clear()
        assertEquals(null, db.sessionDao.load(session.id).notes)
        assertEquals(null, db.exhibitorDao.load(exhibitor.id).notes)
    }

    @Test
    fun aPasswordResetSaysTheMailWasSent() {
        assertTrue(EFAccountManager.login(app, "ada@example.com", "harbour-1234", null).success)
        val screen = open(ProfileChangePasswordActivity::class.java).get()
        screen.findViewById<android.view.View>(R.id.resetPasswordButton).performClick()
        val dialog = waitFor { ShadowDialog.getLatestDialog() }
        assertEquals("We sent you an email with a link to reset your password.", dialog.findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun theProfileShowsTheStoredName() {
        assertTrue(EFAccountManager.login(app, "ada@example.com", "harbour-1234", null).success)
        val profile = open(ProfileActivity::class.java).get()
        assertEquals("Ada Moreno", profile.findViewById<TextView>(R.id.name).text.toString())
    }

    @Test
    fun aFetchedMembershipCardIsStoredAndItsDetailOpens() {
        assertTrue(EFAccountManager.login(app, "ada@example.com", "harbour-1234", null).success)
        EFAccountManager.fetchMembershipCards(app, UUID.randomUUID())
        assertEquals(1L, waitFor { app.daoSession.membershipCardDao.count().takeIf { it > 0 } })
        assertEquals("Access", app.daoSession.membershipCardCustomDataDao.load("card-ada:f-access").fieldLabel)

        val detail = open(ENAccountMembershipCardDetailActivity::class.java, Intent().putExtra("id", "card-ada")).get()
        assertFalse(detail.isFinishing)
    }
}
