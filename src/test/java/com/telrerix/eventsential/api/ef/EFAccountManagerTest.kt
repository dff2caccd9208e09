/*
 * Drives the account manager's login, session, identity and message calls over HTTP against a
 * local server seeded from ef-seed.json. The app context is wrapped so that the API root string
 * resolves to that server. Each test logs in first and then checks what the manager keeps: the
 * token, the cached account and profile, the relogin flag, the identity rows and the stored
 * message thread. JUnit builds a new instance for each test, so each test starts and stops its own
 * server.
 */
package com.telrerix.eventsential.api.ef

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import androidx.test.core.app.ApplicationProvider
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.greendao.OrgExternalIdentity
import com.telrerix.eventsential.greendao.dao.OrgExternalIdentityDao
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ef.EfServer
import java.io.File

/**
 * The account jobs against the app's API stand-in (stubs/server): login, the stored account, the
 * session rules and a paged message thread.
 */
@RunWith(RobolectricTestRunner::class)
class EFAccountManagerTest {

    /**
     * The seed path is relative, so tests must run with the module root as the working directory;
     * server.root gives the address the server ended up on.
     */
    private val server = EfServer(File("stubs/server/data/ef-seed.json").readText(), 0).start()
    private val app: Context = ApplicationProvider.getApplicationContext()

    /** The app's context with API_ROOT pointing at the stand-in's port. */
    @Suppress("DEPRECATION")
    private val ctx: Context = object : ContextWrapper(app) {
        // Only getString is overridden; every other resource lookup goes to the superclass built
        // from the app's own assets, metrics and configuration.
        private val res = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
            // API_ROOT gets server.root plus a trailing slash; any other id is read from the app's
            // resources unchanged.
            override fun getString(id: Int): String = if (id == R.string.API_ROOT) server.root + "/" else app.resources.getString(id)
        }
        // Context.getString goes through getResources, so code reading R.string.API_ROOT from ctx
        // reaches the local server.
        override fun getResources(): Resources = res
    }

    /**
     * Runs after every test, so each instance's server is stopped before the next test starts its
     * own.
     */
    @After
    fun stop() = server.stop()

    @Test
    fun loginStoresTheSessionAndTheAccount() {
        // A wrong password must come back as status 400 and leave no session.
        val refused = EFAccountManager.login(ctx, "ada@example.com", "wrong", null)
        assertEquals(400, refused.statusCode)
        assertFalse(EFAccountManager.isLoggedIn())

        assertTrue(EFAccountManager.login(ctx, "ada@example.com", "harbour-1234", null).success)
        assertTrue(EFAccountManager.isLoggedIn)
        // Account info and profile are read from what login stored, before any explicit profile
        // pull.
        assertEquals("u-ada", EFAccountManager.getAccountInfo(ctx)?.id)
        assertEquals("Ada", EFAccountManager.getMyProfile(ctx)?.givenName)

        // The email list and the resource checks below are asserted after this pull.
        val account = EFAccountManager.pullProfileFromAPI(ctx)
        assertEquals("ada@example.com", account.data?.email)
        assertEquals(listOf("ada@example.com" to true), EFAccountManager.getEmailAddresses().map { it.emailAddress to it.isVerified })
        // Event 100 allows the attendee role for Ada's account and refuses exhibitor.
        assertTrue(EFAccountManager.canAccessResource(100, null, "attendee"))
        assertFalse(EFAccountManager.canAccessResource(100, null, "exhibitor"))
    }

    @Test
    fun aRejectedOrExpiredSessionAsksForARelogin() {
        assertTrue(EFAccountManager.login(ctx, "ada@example.com", "harbour-1234", null).success)
        // After expiry, getToken with false yields null, while getToken with true still returns
        // the token read below.
        EFAccountManager.expireToken()
        assertNull(EFAccountManager.getToken(ctx, false))
        // Without a usable token the pull fails with -998 rather than an HTTP status, and that
        // failure raises the relogin flag.
        assertEquals(-998, EFAccountManager.pullProfileFromAPI(ctx).statusCode)
        assertTrue(EFAccountManager.shouldShowReloginPrompt())

        // Cleared first, so the assert below proves that checkForInvalidSession set the flag
        // again.
        EFAccountManager.setShouldShowReloginPrompt(false, "test")
        val stale = EFAccountManager.getToken(ctx, true)!!.authToken
        // A 401 answering a request made with the current token logs the user out and sets the
        // flag, yet the cached account still has id u-ada.
        EFAccountManager.checkForInvalidSession(ctx, FailureNetworkResponse<String>(401), stale, "test")
        assertFalse(EFAccountManager.isLoggedIn())
        assertTrue(EFAccountManager.shouldShowReloginPrompt())
        assertEquals("u-ada", EFAccountManager.getAccountInfo(ctx)?.id)
    }

    @Test
    fun linkingOneIdentitySourceKeepsTheOtherStoredIdentities() {
        assertTrue(EFAccountManager.login(ctx, "ada@example.com", "harbour-1234", null).success)
        val identities = EFApp.instance.daoSession.orgExternalIdentityDao
        // Source 52 is stored directly before source 51 is linked through the API.
        identities.insert(OrgExternalIdentity().apply { id = "52:u-ada"; tenantId = 1L; sourceId = 52L; linkMethod = "EmailLookup"; isActive = true })

        assertTrue(EFAccountManager.authenticateOrganizationIdentity(ctx, 51L, 1L, "100234", "dockside", null, null).success)
        // Both rows under tenant 1 remain, sorted to 51 then 52, so linking one source keeps the
        // row of another.
        assertEquals(listOf(51L, 52L), identities.queryBuilder().where(OrgExternalIdentityDao.Properties.TenantId.eq(1L)).list().map { it.sourceId }.sorted())
    }

    @Test
    fun messageThreadPagesAreStoredAndBuildTheConversation() {
        assertTrue(EFAccountManager.login(ctx, "ada@example.com", "harbour-1234", null).success)
        assertTrue(EFAccountManager.sendMessageToUser(ctx, 1L, 100L, "u-cleo", "m-new", "See you at ten").success)

        // pageSize=2 yields the two newest messages and a nextPageUrl, which the second call
        // follows as given.
        val first = EFAccountManager.getEventMessageThread(ctx, 100, "u-cleo", null, null, server.root + "/Messages/Events/100/Users/u-cleo?pageSize=2")
        assertEquals(listOf("m-new", "m-5002"), first.data?.map { it.id })
        val second = EFAccountManager.getEventMessageThread(ctx, 100, "u-cleo", null, null, first.nextPageUrl)
        assertEquals(listOf("m-5001"), second.data?.map { it.id })
        assertNull(second.nextPageUrl)

        // single() fails unless all three stored messages form exactly one conversation for event
        // 100.
        val conversation = EFAccountManager.getConversationsForEvent(100).single()
        assertEquals(3, conversation.messages.size)
        assertEquals(0, conversation.unreadMessageCount)
        assertEquals(3L, EFApp.instance.daoSession.messageDao.count())
    }
}
