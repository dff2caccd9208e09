package com.telrerix.eventsential.api.ef

import android.util.JsonReader
import com.telrerix.eventsential.api.ef.parser.TimelineParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.InputStreamReader

/**
 * A stored timeline page read back into timeline entities and its paging state.
 */
@RunWith(RobolectricTestRunner::class)
class TimelineParserTest {

    @Test
    fun storedPageBecomesEntitiesAndPagingState() {
        val stream = javaClass.getResourceAsStream("timeline-page.json")!!
        val page = JsonReader(InputStreamReader(stream)).use { TimelineParser().readJsonStream(it) }

        assertEquals(100L, page.eventId)
        assertEquals(1800000000300L, page.cursor)
        assertEquals(1800000000200L, page.discontinuity)
        assertEquals("http://127.0.0.1:8765/Social/Events/100/Timeline?cursor=1800000000200&direction=older", page.nextPageUrl)
        assertEquals(setOf("p-0"), page.removedPostIds)

        val (first, second) = page.posts
        val post = first.post!!
        assertEquals(listOf("p-2", "u-ada", "Van leaves at 7", "Soldering for beginners"),
            listOf(post.id, post.userId, post.content, post.eventItemName))
        assertEquals(502L, post.eventItemId)
        assertEquals(1800000000300L, post.timestamp)
        // Likes get their post's id; comments keep the post id they name themselves.
        assertEquals(listOf("p-2" to "u-ben", "p-2" to "u-cleo"), first.likes.map { it.timelinePostId to it.userId })
        assertEquals(listOf("c-1" to "p-2"), first.comments.map { it.id to it.timelinePostId })

        // A null value and an unknown object are passed over without losing the post.
        assertNull(second.post!!.content)
        assertEquals("http://127.0.0.1:8765/Images/p1.png", second.post!!.photoUrl)
        assertEquals(listOf("u-ada"), page.posters.map { it.userId })
    }
}
