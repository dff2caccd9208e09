/*
 * Runs the profile, password, membership-card and org-identity screens against the local API
 * server. With no step, each idle runs every task that is due on the main looper. Several tests
 * stall the network by stopping the server and binding a bare ServerSocket on its port, which
 * queues connections but never reads or replies; they then recreate the screen while the request
 * hangs and check that no LoadingDialogFragment came back. Screens opened through open() are
 * destroyed after each test. Screens built here with Robolectric.buildActivity are destroyed by
 * the helper or by the test itself.
 */
package com.telrerix.eventsential.activity.account

import android.content.DialogInterface
import android.content.Intent
import android.view.Menu
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.fragment.app.FragmentActivity
import com.telrerix.eventsential.R
import com.telrerix.eventsential.TestScreens
import com.telrerix.eventsential.activity.organizations.OrgIdentitiesUnlinkActivity
import com.telrerix.eventsential.activity.organizations.engagefullynext.ENAccountAddEmailActivity
import com.telrerix.eventsential.activity.organizations.engagefullynext.ENAccountMembershipCardDetailActivity
import com.telrerix.eventsential.activity.organizations.engagefullynext.ENAccountOrgProfileActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.dialog.MultiButtonDialogFragment
import com.telrerix.eventsential.model.account.ParcelableOrgIdentity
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
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.net.ServerSocket
import java.net.URL
import java.util.UUID

/**
 * The profile shows the stored account, an edit discarded or not saved leaves it, logout and password reset run from their
 * screens, the membership cards fetched are stored and open, an org identity is unlinked from its profile screen, and an org
 * without org home shows no org notification rows in the preferences. A password change, an added address, a profile save or
 * an unlink turned while its request goes unanswered leaves no loading dialog on the screen it becomes.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileAndCardsTest : TestScreens() {
    /**
     * The empty rule launches no activity. It finds the Compose content of the screens these tests
     * open and waits for Compose to go idle before each find and action.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun logoutDeletesTheSessionAndExhibitorNotesItSaysItDeletes() {
        logIn()
        // The event's details are fetched as the event loader does, so that sessions and
        // exhibitors exist to carry notes.
        app.fetchEventDetails(null, 100L, false, null, null, false, null, null, "test")
        val db = app.daoSession
        waitFor("the event") { db.eventDao.load(100L)?.lastVersion } // the whole event stored, so that no fetch keeps Compose from idling
        // Notes on one session and one exhibitor make the logout screen show the data-present
        // message that the next step checks.
        val session = db.sessionDao.queryBuilder().limit(1).unique().apply { notes = "Ask about the tide tables" }
        val exhibitor = db.exhibitorDao.queryBuilder().limit(1).unique().apply { notes = "Visit the rope stand" }
        // The updates write the notes to the database; changing the entities alone would not.
        db.sessionDao.update(session); db.exhibitorDao.update(exhibitor)

        val screen = open(AccountLogoutActivity::class.java)
        compose.onNodeWithText(app.getString(R.string.DialogLogOutMessageDataPresent)).assertExists()
        // DeleteAndLogOut is tapped twice: the first tap shows the data-present confirmation, and
        // the second logs out.
        compose.onNodeWithText(app.getString(R.string.DeleteAndLogOut)).performClick()
        compose.onNodeWithText(app.getString(R.string.DialogLogOutMessageDataPresentConfirm)).assertExists()
        compose.onNodeWithText(app.getString(R.string.DeleteAndLogOut)).performClick()
        // next waits until the logout screen starts its next screen, which marks the end of the
        // logout.
        next(screen)
        assertFalse(EFAccountManager.isLoggedIn())
        // Clearing the DaoSession empties greenDAO's identity scope, so the loads below read the
        // rows from the database instead of the entities cached above.
        db.clear()
        assertEquals(null, db.sessionDao.load(session.id).notes)
        assertEquals(null, db.exhibitorDao.load(exhibitor.id).notes)
    }

    @Test
    fun aPasswordResetSaysTheMailWasSent() {
        logIn()
        val screen = open(ProfileChangePasswordActivity::class.java)
        screen.findViewById<android.view.View>(R.id.resetPasswordButton).performClick()
        // The dialog appears only after the reset request returns, so the latest dialog is polled.
        val dialog = waitFor("the dialog") { ShadowDialog.getLatestDialog() }
        assertEquals("We sent you an email with a link to reset your password.", dialog.findViewById<TextView>(android.R.id.message).text.toString())
    }

    /** The app's API taking each request and answering none while [run] runs, as on a network that stalls. */
    private fun unanswered(run: () -> Unit) {
        // Stopping the server frees its port for the socket below, which relies on ef.root naming
        // that port.
        ef.stop()
        // The backlog of 50 lets connections complete without accept ever being called, so each
        // request waits. use closes the socket after run, even when an assertion inside it fails.
        ServerSocket(URL(ef.root).port, 50, InetAddress.getLoopbackAddress()).use { run() }
    }

    /** [screen] turned while its request is unanswered: the screen it becomes shows no loading dialog. */
    private fun assertNoLoadingDialogAfterRotation(screen: ActivityController<out FragmentActivity>) {
        // recreate rebuilds the screen as a rotation does, and idle runs whatever the new instance
        // posts, so a restored dialog would already be in the fragment manager.
        val turned = screen.recreate().get()
        idle()
        assertEquals(null, turned.supportFragmentManager.findFragmentByTag("LoadingDialogFragment"))
        // The controller is destroyed here because it was built outside open(), which the
        // after-test cleanup does not cover.
        screen.pause().stop().destroy()
    }

    @Test
    fun aPasswordChangeTurnedWhileSentLeavesNoLoadingDialog() {
        logIn()
        val screen = Robolectric.buildActivity(ProfileChangePasswordActivity::class.java).setup()
        screen.get().findViewById<EditText>(R.id.oldPassInput).setText("harbour-1234")
        screen.get().findViewById<EditText>(R.id.newPassInput).setText("harbour-5678")
        screen.get().findViewById<EditText>(R.id.newPassConfirmInput).setText("harbour-5678")
        unanswered {
            // The click sends the change while the socket holds the request, so the recreate below
            // happens mid-request.
            screen.get().findViewById<View>(R.id.changePasswordButton).performClick()
            assertNoLoadingDialogAfterRotation(screen)
        }
    }

    @Test
    fun anEmailAddedToTheOrgTurnedWhileSentLeavesNoLoadingDialog() {
        logIn(profile = true)
        // visible() attaches the window, which the compose rule needs to find the screen's
        // content.
        val screen = Robolectric.buildActivity(ENAccountAddEmailActivity::class.java).setup().visible()
        // The add-address screen has a single node that accepts text, so hasSetTextAction finds it
        // without an index.
        compose.onNode(hasSetTextAction()).performTextInput("ada.work@example.com")
        unanswered {
            compose.onNodeWithContentDescription(app.getString(R.string.MyAccountAddEmailSubmit)).performClick()
            assertNoLoadingDialogAfterRotation(screen)
        }
    }

    @Test
    fun theProfileShowsTheStoredName() {
        logIn()
        // After logIn without a profile pull, the shown name comes from the account that login
        // stored.
        val profile = open(ProfileActivity::class.java)
        assertEquals("Ada Moreno", profile.findViewById<TextView>(R.id.name).text.toString())
    }

    /** Ada's profile editor, opened as the profile screen opens it, with the first name changed to "Zelda" and not saved yet. */
    private fun editFirstName(): ProfileEditActivity {
        logIn(profile = true)
        // The editor is shown, so the dialogs and the fragment prompt it opens are attached to a
        // window.
        val screen = open(ProfileEditActivity::class.java, visible = true)
        // Tapping the row opens an AlertDialog with one text field; its positive button applies
        // the value to the screen only.
        screen.findViewById<View>(R.id.firstNameContainer).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.editText)!!.setText("Zelda")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The new name is awaited on the screen before the caller either saves or discards it.
        waitUntil("the new name") { screen.findViewById<TextView>(R.id.firstNameValue).text.toString() == "Zelda" }
        return screen
    }

    @Test
    fun theBioBeingEditedOutlivesARotation() {
        logIn(profile = true)
        val bio = Robolectric.buildActivity(ProfileEditBioActivity::class.java, Intent().putExtra("Bio", "Rope maker")).setup()
        // The bio screen has exactly one EditText; single() fails if that ever changes.
        views(bio.get().window.decorView).filterIsInstance<EditText>().single().setText("Rope maker and sailor")
        // The recreated instance must restore the text typed before the rotation. Clicking
        // Menu.FIRST on it returns the bio in the result intent, and the check compares that bio
        // with the typed one.
        val screen = bio.recreate().get()
        shadowOf(screen).clickMenuItem(Menu.FIRST)
        assertEquals("Rope maker and sailor", shadowOf(screen).resultIntent.getStringExtra("Bio"))
        bio.pause().stop().destroy()
    }

    @Test
    fun aDiscardedProfileEditLeavesTheNameAsItWas() {
        val screen = editFirstName()
        shadowOf(screen).clickMenuItem(android.R.id.home)
        // The nullable cast yields null while the fragment is missing, so waitFor keeps polling. A
        // fragment of another type would throw instead.
        val prompt = waitFor("the prompt") { screen.supportFragmentManager.findFragmentByTag("YesNoDialogFragment") as MultiButtonDialogFragment? }
        (prompt.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick() // "Cancel and lose unsaved changes?" Yes
        waitUntil("the discard") { screen.isFinishing }
        // The name is checked in the local store and again after a fresh pull, so neither the
        // device nor the server got "Zelda".
        assertEquals("Ada", EFAccountManager.getMyProfile(app)?.givenName)
        assertTrue(EFAccountManager.pullProfileFromAPI(app).success)
        assertEquals("Ada", EFAccountManager.getMyProfile(app)?.givenName)
    }

    @Test
    fun aFailedSaveLeavesTheNameAsItWas() {
        val screen = editFirstName()
        ef.stop() // no connection
        // Saving with the server stopped must fail with the fatal connection toast and leave the
        // stored name alone.
        shadowOf(screen).clickMenuItem(R.id.save)
        waitUntil("the failure") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.ErrorUnableToConnectFatal) }
        assertEquals("Ada", EFAccountManager.getMyProfile(app)?.givenName)
    }

    @Test
    fun aProfileSaveTurnedWhileSentLeavesNoLoadingDialog() {
        logIn(profile = true)
        // The editor is built by hand here, unlike in editFirstName, so its controller can be
        // recreated.
        val screen = Robolectric.buildActivity(ProfileEditActivity::class.java).setup().visible()
        screen.get().findViewById<View>(R.id.firstNameContainer).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.editText)!!.setText("Zelda")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // idle lets the dialog's change reach the screen before the save is sent.
        idle()
        unanswered {
            shadowOf(screen.get()).clickMenuItem(R.id.save)
            assertNoLoadingDialogAfterRotation(screen)
        }
    }

    @Test
    fun anOrgIdentityIsUnlinkedFromItsProfileScreen() {
        logIn(profile = true)
        // loadCatalog returns tenant 1 once it is stored, and that tenant becomes the selected
        // org.
        app.selectedOrg = loadCatalog { app.daoSession.tenantDao.load(1L) }
        assertTrue(EFAccountManager.authenticateOrganizationIdentity(app, 51L, 1L, "100234", "dockside", null, null).success) // the link form
        // single() requires exactly one linked org profile, the one created by the line above.
        val linked = EFAccountManager.getOrganizationProfiles(app, 1L).data!!.single() // the account tab's linked card
        // The extras carry the source id, the edit URL and the parcelled identity, all taken from
        // the linked profile.
        val screen = open(ENAccountOrgProfileActivity::class.java, Intent().putExtra("SourceID", 51L).putExtra("EditProfileURL", linked.editProfileUrl)
            .putExtra("ParcelOrgIdentity", ParcelableOrgIdentity.fromOrgIdentityProfileDto(linked)), visible = true)
        compose.onNodeWithContentDescription(app.getString(R.string.MyAccountUnlinkDialogTitle)).performClick()
        compose.onNodeWithText(app.getString(R.string.MyAccountUnlinkDialogButton)).performClick()
        waitUntil("the unlink") { screen.isFinishing }
        // The server is asked again: an empty list means the link was removed there, not just on
        // the screen.
        assertEquals(0, EFAccountManager.getOrganizationProfiles(app, 1L).data!!.size)
    }

    @Test
    fun anOrgIdentityUnlinkTurnedWhileSentLeavesNoLoadingDialog() {
        logIn(profile = true)
        app.selectedOrg = loadCatalog { app.daoSession.tenantDao.load(1L) }
        assertTrue(EFAccountManager.authenticateOrganizationIdentity(app, 51L, 1L, "100234", "dockside", null, null).success) // the link form
        val screen = Robolectric.buildActivity(OrgIdentitiesUnlinkActivity::class.java, Intent().putExtra("SourceID", 51L)).setup()
        // The list's first row is checked, and the screen's only Button sends the unlink.
        views(screen.get().window.decorView).filterIsInstance<ListView>().single().setItemChecked(0, true)
        unanswered {
            views(screen.get().window.decorView).filterIsInstance<Button>().single().performClick()
            assertNoLoadingDialogAfterRotation(screen)
        }
    }

    @Test
    fun anOrgWithoutOrgHomeShowsNoOrgNotificationRowsInThePreferences() {
        logIn(profile = true)
        // Org 2 is selected; the two row labels checked below must not appear in its preferences.
        app.selectedOrg = loadCatalog { app.daoSession.tenantDao.load(2L) }
        val profile = open(ProfileActivity::class.java, visible = true)
        profile.findViewById<View>(R.id.preferencesManage).performClick()
        val preferences = open(next(profile))
        val shown = texts(preferences)
        // The shown texts are printed so that a failure shows what the screen held.
        println("Org 2's preferences show: $shown")
        assertFalse(app.getString(R.string.LayoutOrgPreferences) in shown)
        assertFalse(app.getString(R.string.LayoutPushFrequency) in shown)
    }

    @Test
    fun aFetchedMembershipCardIsStoredAndItsDetailOpens() {
        logIn()
        // A new UUID is passed on each call; the fetch runs asynchronously, so the stored count is
        // polled.
        EFAccountManager.fetchMembershipCards(app, UUID.randomUUID())
        // takeIf keeps polling while no card is stored; the stored count must then be exactly 1.
        assertEquals(1L, waitFor("the cards") { app.daoSession.membershipCardDao.count().takeIf { it > 0 } })
        // The card's custom fields are stored too: this one is loaded by its key and must carry
        // the label "Access".
        assertEquals("Access", app.daoSession.membershipCardCustomDataDao.load("card-ada:f-access").fieldLabel)

        // The detail screen opens by the card id alone. If it were finishing right after setup, it
        // had not found the stored card.
        val detail = open(ENAccountMembershipCardDetailActivity::class.java, Intent().putExtra("id", "card-ada"))
        assertFalse(detail.isFinishing)
    }
}
