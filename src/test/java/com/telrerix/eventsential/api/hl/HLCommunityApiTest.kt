/*
 * Calls the community API classes through their callback methods against a local community server
 * seeded from hl-seed.json, then checks both the responses and the caches that those calls fill.
 * The call helper turns each callback request into a returned response. Tests compare a forged
 * token with a seeded one, post to a community and find the post at the head of the feed, and page
 * through the feed by markers. They also join and leave a community, and run the sign-in code
 * exchange, where only the verifier stored at login earns a token.
 */
package com.telrerix.eventsential.api.hl

import android.app.Application
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.hl.auth.HLOAuthMgr
import com.telrerix.eventsential.api.hl.auth.HLUserDataManager
import com.telrerix.eventsential.api.hl.cache.HLContactCache
import com.telrerix.eventsential.api.hl.cache.HLDataFeedCache
import com.telrerix.eventsential.api.hl.cache.HLMyCommunitiesCache
import com.telrerix.eventsential.api.hl.parser.dto.DataFeedFilterDto
import com.telrerix.eventsential.api.hl.parser.dto.DataFeedItemDto
import com.telrerix.eventsential.api.hl.parser.dto.DataFeedRequestDto
import com.telrerix.eventsential.model.hl.HLOAuthToken
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.hl.HlServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.Base64

/** The community API classes against the local community server (stubs/server/src/stubs/hl). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HLCommunityApiTest {
    /**
     * Each test instance starts its own server; tearDown stops it.
     */
    private val server = HlServer(File("stubs/server/data/hl-seed.json").readText(), 0).start()
    private val ctx = RuntimeEnvironment.getApplication()
    /**
     * Built once per instance from the seed token string, and used as Ada's credentials in most
     * calls.
     */
    private val ada = token("seed-token-ada")

    /**
     * Every token carries this server's addresses, so a token with an unknown string still reaches
     * the same server and is judged by its string alone.
     */
    private fun token(t: String) = HLOAuthToken(t, server.root + "/api", server.root, "eventsential-app")

    /**
     * Captures the response in a local variable through the callback; if the callback has not
     * fired by the time the request method returns, response!! throws.
     */
    private fun <T> call(request: ((NetworkResponse<T>) -> Unit) -> Unit): NetworkResponse<T> {
        var response: NetworkResponse<T>? = null
        request { response = it }
        return response!!
    }

    /**
     * Asks for one page of the six listed item types. A marker brings direction "down" with it;
     * without one, both are null. data!!.items!! throws if the response holds no items.
     */
    private fun feed(pageSize: Int, marker: String? = null): List<DataFeedItemDto> = call { cb ->
        HLDataFeedApi.getData(ctx, 1, null, ada, DataFeedRequestDto(null, DataFeedFilterDto(false, null, listOf("Announcement", "MessagePost",
            "CalendarEvent", "LibraryEntry", "Question", "Blog")), pageSize, marker?.let { "down" }, marker), cb)
    }.data!!.items!!

    @After
    fun tearDown() = server.stop()

    @Test
    fun anUnknownTokenIsRefused_theMembersOwnLoadsAndCachesTheProfile() {
        // A token string the server does not know must be refused with 401.
        val refused = call { HLContactsApi.getWhoAmI(ctx, 1, null, token("forged"), it) }
        assertFalse(refused.success)
        assertEquals(401, refused.statusCode)

        // A successful whoami also fills HLContactCache.myProfile, which is read below.
        val me = call { HLContactsApi.getWhoAmI(ctx, 1, null, ada, it) }
        assertTrue(me.success)
        assertEquals("c-ada", HLContactCache.instance.myProfile?.contactKey)
        assertEquals(true, HLContactCache.instance.myProfile?.isBlogger)
    }

    @Test
    fun aPostIsStoredAndHeadsTheFeed_onlyMembersMayPost() {
        // Ada may post to com-general; the response carries the new post's key.
        val posted = call { HLDiscussionsApi.sendDiscussionPost(ctx, 1, null, ada, "Parking", "<p>Where do we park?</p>", "com-general", null, null, it) }
        assertTrue(posted.success)
        val key = posted.data!!.discussionPostKey

        // The new post must head a five-item page, name its community and be cached under its key.
        val first = feed(5).first()
        assertEquals(key, first.itemKey)
        assertEquals("General Discussion", first.parentContainer?.containerName)
        assertEquals("Parking", HLDataFeedCache.instance[key]?.title)

        // com-board refuses Ada's post with 403.
        val outsider = call { HLDiscussionsApi.sendDiscussionPost(ctx, 1, null, ada, "Hi", "<p>Hi</p>", "com-board", null, null, it) }
        assertEquals(403, outsider.statusCode)
    }

    @Test
    fun feedPagesFollowTheLastItemsMarker_withoutGapsOrRepeats() {
        // One 50-item page is the reference order; pages of three, then the rest, must reproduce
        // it with no gaps or repeats.
        val all = feed(50).map { it.itemKey }
        val page1 = feed(3)
        // Each page starts after the marker of the previous page's last item.
        val page2 = feed(3, page1.last().marker)
        val page3 = feed(50, page2.last().marker)
        assertEquals(all, (page1 + page2 + page3).map { it.itemKey })
        // A full second page shows that the feed spans at least three pages in this run.
        assertEquals(3, page2.size)
    }

    @Test
    fun joiningAndLeavingChangesMembership_andTheCaches() {
        // Leaving before joining fails, so the join below starts from non-membership.
        assertFalse(call { HLCommunitiesApi.leaveCommunity(ctx, 1, null, ada, "com-volunteers", it) }.success)
        val joined = call { HLCommunitiesApi.joinCommunity(ctx, 1, null, ada, "com-volunteers", it) }
        assertEquals(true, joined.data?.isUserMember)
        val mine = call { HLCommunitiesApi.getMyCommunities(ctx, 1, null, ada, false, it) }
        assertTrue(mine.data!!.items.any { it.communityKey == "com-volunteers" })

        // Leaving also drops the community from HLMyCommunitiesCache and from the list fetched
        // afterwards.
        assertTrue(call { HLCommunitiesApi.leaveCommunity(ctx, 1, null, ada, "com-volunteers", it) }.success)
        assertNull(HLMyCommunitiesCache.instance["com-volunteers"])
        val after = call { HLCommunitiesApi.getMyCommunities(ctx, 1, null, ada, false, it) }
        assertFalse(after.data!!.items.any { it.communityKey == "com-volunteers" })
        // Joining com-board is refused with 403.
        assertEquals(403, call { HLCommunitiesApi.joinCommunity(ctx, 1, null, ada, "com-board", it) }.statusCode)
    }

    @Test
    fun signInSendsTheChallengeOfTheStoredVerifier_andOnlyThatVerifierGetsAToken() {
        val orgId = 7L
        // Stores a fresh verifier for the org and sends its challenge in the login URI. The
        // challenge is the base64url SHA-256 of the verifier without padding, the PKCE S256 form.
        // The authorization code is read from the redirect.
        fun signIn(): String {
            val verifier = HLOAuthMgr.instance.generateCodeVerifier()
            HLUserDataManager.setOAuthCodeChallenge(ctx, orgId, verifier)
            val challenge = Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()))
            val uri = HLOAuthMgr.instance.generateLoginUri(server.root, "eventsential-app", "invalid-thrive-scheme://login", "$orgId",
                challenge, HLOAuthMgr.instance.generateNonce())
            val page = URL(uri.toString()).openConnection() as HttpURLConnection
            // Not following redirects keeps the 302 response and its Location header readable.
            page.instanceFollowRedirects = false
            assertEquals(302, page.responseCode)
            // The code is the text between code= and the next &, or to the end if there is none.
            return page.getHeaderField("Location").substringAfter("code=").substringBefore('&')
        }
        // POSTs a form-encoded authorization_code grant to /oauth/token. The body is read from the
        // error stream unless the status is 200, because HttpURLConnection's inputStream throws on
        // error statuses.
        fun exchange(code: String, verifier: String?): Pair<Int, String> {
            val c = URL(server.root + "/oauth/token").openConnection() as HttpURLConnection
            c.requestMethod = "POST"
            c.doOutput = true
            c.outputStream.use { it.write("grant_type=authorization_code&code=$code&code_verifier=$verifier".toByteArray()) }
            return c.responseCode to ((if (c.responseCode == 200) c.inputStream else c.errorStream).readBytes().decodeToString())
        }

        // A freshly generated verifier was never stored, so it does not match the challenge sent
        // at login and is refused with 400.
        assertEquals(400, exchange(signIn(), HLOAuthMgr.instance.generateCodeVerifier()).first)
        // getOAuthCodeChallenge returns what signIn passed to setOAuthCodeChallenge, the verifier,
        // so this exchange gets 200.
        val (status, body) = exchange(signIn(), HLUserDataManager.getOAuthCodeChallenge(ctx, orgId))
        assertEquals(200, status)

        val answer = JSONObject(body)
        // The snake_case fields of the answer are copied under the camelCase keys handed to
        // saveToken for org 7.
        HLOAuthMgr.instance.saveToken(ctx, JSONObject().put("accessToken", answer.getString("access_token"))
            .put("apiRootUrl", answer.getString("api_root_url")), orgId, server.root, "eventsential-app")
        assertTrue(HLOAuthMgr.instance.hasToken(ctx, orgId))
        // The token saved for org 7 is read back and must get Ada's whoami data.
        val me = call { HLContactsApi.getWhoAmI(ctx, orgId, null, HLUserDataManager.getOAuthToken(ctx, orgId)!!, it) }
        assertNotNull(me.data)
        assertEquals("ada@example.com", me.data?.emailAddress)
    }
}
