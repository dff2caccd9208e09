/*
 * Runs ApiCore's GET and POST helpers against a JDK HttpServer on the loopback address. The server
 * has three contexts: a two-page hosts list that records each Authorization header, a directory
 * whose first profile has a wrongly typed field, and an email address call that always answers
 * 409. JUnit builds a new instance for each test, so each test gets its own server, and @After
 * stops it. The tests check paging with the session token, a partial parse, and failure status
 * codes.
 */
package com.telrerix.eventsential.api.ef

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import com.telrerix.eventsential.api.ef.parser.DirectoryParser
import com.telrerix.eventsential.api.ef.parser.appts.OnDemandHostsParser
import com.telrerix.eventsential.api.ef.parser.dto.DirectoryEntrySetDto
import com.telrerix.eventsential.api.ef.parser.dto.HostedAppointmentOnDemandHostsDto
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.net.URL

/**
 * ApiCore against a small HTTP server on this machine: paging through a parsed list, the session
 * token on each call, and how failed calls are reported.
 */
@RunWith(RobolectricTestRunner::class)
class ApiCoreTest {

    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private val tokensSeen = ArrayList<String?>()
    /**
     * Port 0 makes the system choose a free port, which root reads back.
     */
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/Appointments/Hosts/cfg-1") { ex ->
            tokensSeen += ex.requestHeaders.getFirst("Authorization")
            // A request with page=2 gets the last page, whose nextPageURL is JSON null. Any other
            // request gets a link to page 2, so a full walk makes two requests.
            val second = ex.requestURI.query?.contains("page=2") == true
            val next = if (second) "null" else "\"${root()}/Appointments/Hosts/cfg-1?page=2\""
            val user = if (second) "u-2" else "u-1"
            reply(ex, 200, """{"eventID":100,"lastVersion":"7","nextPageURL":$next,"hosts":[{"entryID":1,"eventID":100,
                "hostedAppointmentConfigurationID":"cfg-1","userID":"$user","givenName":"Ann","familyName":"Lee","isActive":true}]}""")
        }
        createContext("/Events/100/Directory") { ex ->
            reply(ex, 200, """{"eventID":100,"entries":[{"id":"u-1","hideEmail":"no","givenName":"Ann"},{"id":"u-2","givenName":"Ben"}]}""")
        }
        createContext("/Account/EmailAddresses") { ex -> reply(ex, 409, """{"message":"in use"}""") }
        start()
    }

    private fun root() = "http://127.0.0.1:${server.address.port}"

    private fun reply(ex: com.sun.net.httpserver.HttpExchange, code: Int, body: String) {
        val bytes = body.toByteArray()
        // The exact body length is sent before the body, and closing the stream completes the
        // exchange.
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun pagesAreFollowedWithTheSessionToken() {
        val hosts = ArrayList<String>()
        var next: String? = root() + "/Appointments/Hosts/cfg-1"
        // The loop follows nextPageUrl until it is null: page 1 gives host u-1 and the link, and
        // page 2 gives u-2 and null.
        while (next != null) {
            val resp: NetworkResponse<HostedAppointmentOnDemandHostsDto> =
                ApiCore.doParsedGet(ctx, URL(next), "tok-1", OnDemandHostsParser(), 100)
            assertTrue(resp.success)
            hosts += resp.data!!.hosts.map { it.userId }
            next = resp.data!!.nextPageUrl
        }
        assertEquals(listOf("u-1", "u-2"), hosts)
        // Both requests carried the token as "Bearer tok-1".
        assertEquals(listOf("Bearer tok-1", "Bearer tok-1"), tokensSeen)
    }

    @Test
    fun aDirectoryPageWithAWronglyTypedFieldGivesItsOtherProfiles() {
        var page: DirectoryEntrySetDto? = null
        // On its own thread, so that a reader stuck in the bad profile fails the test instead of hanging it.
        Thread { page = ApiCore.doParsedGet<DirectoryEntrySetDto>(ctx, URL(root() + "/Events/100/Directory"), "tok-1", DirectoryParser(), 100).data }
            .apply { isDaemon = true; start(); join(20_000) }
        // Only the well-formed profile u-2 survives the parse.
        assertEquals(listOf("u-2"), page?.entries?.map { it.entry.id })
    }

    @Test
    fun failuresKeepTheStatusAndTheErrorBody() {
        val refused = ApiCore.doPost(ctx, URL(root() + "/Account/EmailAddresses"), "tok-1", """{"emailAddress":"a@b.c"}""")
        // A refused POST keeps the server's 409 status and the raw error body as its data.
        assertTrue(refused is FailureNetworkResponse<*>)
        assertEquals(409, refused.statusCode)
        assertEquals("""{"message":"in use"}""", refused.data)

        val missing: NetworkResponse<HostedAppointmentOnDemandHostsDto> =
            ApiCore.doParsedGet(ctx, URL(root() + "/Nowhere"), "tok-1", OnDemandHostsParser(), 100)
        assertFalse(missing.success)
        assertEquals(404, missing.statusCode)
        assertNull(missing.data)

        val port = server.address.port
        server.stop(0)
        // With the server stopped, the connection fails, and the failure is reported as status
        // -999.
        assertEquals(-999, ApiCore.doGet(ctx, URL("http://127.0.0.1:$port/Account/Profile"), "tok-1").statusCode)
    }
}
