package com.telrerix.eventsential.activity.account

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.organizations.engagefullynext.ENAccountMembershipCardDetailActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ef.EfServer
import java.io.File
import java.util.UUID

/** The profile shows the stored account, and the membership cards fetched are stored and open. */
@RunWith(RobolectricTestRunner::class)
class ProfileAndCardsTest {
    private val server = EfServer(File("stubs/server/data/ef-seed.json").readText()).start()
    private val app: EFApp get() = ApplicationProvider.getApplicationContext()

    @After
    fun stop() = server.stop()

    @Test
    fun theProfileShowsTheStoredName() {
        assertTrue(EFAccountManager.login(app, "ada@example.com", "harbour-1234", null).success)
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, Intent()).setup().get()
        assertEquals("Ada Moreno", profile.findViewById<TextView>(R.id.name).text.toString())
    }

    @Test
    fun aFetchedMembershipCardIsStoredAndItsDetailOpens() {
        assertTrue(EFAccountManager.login(app, "ada@example.com", "harbour-1234", null).success)
        EFAccountManager.fetchMembershipCards(app, UUID.randomUUID())
        val deadline = System.currentTimeMillis() + 10_000
        while (app.daoSession.membershipCardDao.count() == 0L && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(1L, app.daoSession.membershipCardDao.count())
        assertEquals("Access", app.daoSession.membershipCardCustomDataDao.load("card-ada:f-access").fieldLabel)

        val detail = Robolectric.buildActivity(ENAccountMembershipCardDetailActivity::class.java,
            Intent().putExtra("id", "card-ada")).setup().get()
        assertFalse(detail.isFinishing)
    }
}
