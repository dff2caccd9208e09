/*
 * Runs greenDAO against an SQLite database named DB_NAME. Before each test a DevOpenHelper opens
 * it and a DaoSession is built on its writable database; after each test the current helper is
 * closed. The tests check the schedule's two session queries, relations read through a fresh
 * session, a refresh from a row changed by plain SQL, and reopening and upgrading the database.
 */
package com.telrerix.eventsential.greendao

import android.app.Application
import com.telrerix.eventsential.greendao.dao.DaoMaster
import com.telrerix.eventsential.greendao.dao.DaoSession
import com.telrerix.eventsential.greendao.dao.SessionDao
import com.telrerix.eventsential.greendao.dao.SessionTagDao
import org.greenrobot.greendao.query.WhereCondition
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataLayerTest {

    /**
     * Reassigned when a test reopens the database, so close() shuts whichever helper is current.
     */
    private lateinit var helper: DaoMaster.DevOpenHelper
    private lateinit var daoSession: DaoSession

    @Before
    fun open() {
        helper = DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), DB_NAME)
        daoSession = DaoMaster(helper.writableDb).newSession()
    }

    @After
    fun close() = helper.close()

    /**
     * Leaving parent as null and passing 0 both count as top level to the schedule query below.
     */
    private fun session(id: Long, eventId: Long, name: String, start: Long, parent: Long? = null, active: Boolean = true) =
        Session().apply {
            this.id = id; this.eventId = eventId; this.name = name; startTime = Date(start)
            parentSessionId = parent; isActive = active
        }

    /** The schedule's unfiltered list: the event's active top-level sessions, in time order. */
    @Test
    fun scheduleQueryKeepsTopLevelActiveSessionsOfTheEventInTimeOrder_andTagFilterUsesSessionTagTable() {
        val dao = daoSession.sessionDao
        // Event 7 has active sessions 1 (3,000 ms, no parent), 2 (1,000 ms, parent 0) and 3 (2,000
        // ms, parent 1), plus inactive session 4; session 5 belongs to event 8.
        dao.insertInTx(
            session(1, 7, "Keynote", 3_000),
            session(2, 7, "Opening", 1_000, parent = 0),
            session(3, 7, "Workshop part", 2_000, parent = 1),
            session(4, 7, "Cancelled", 500, active = false),
            session(5, 8, "Other event", 100)
        )
        daoSession.sessionTagDao.insertInTx(SessionTag(null, 1, 40), SessionTag(null, 3, 40), SessionTag(null, 2, 41))

        val topLevel = dao.queryBuilder()
            .where(SessionDao.Properties.EventId.eq(7L), SessionDao.Properties.IsActive.eq(true))
            .whereOr(SessionDao.Properties.ParentSessionId.isNull(), SessionDao.Properties.ParentSessionId.eq(0L))
            .orderAsc(SessionDao.Properties.StartTime)
            .list()
        // Only sessions 1 and 2 have no real parent, and Opening's 1,000 ms sorts it before
        // Keynote.
        assertEquals(listOf("Opening", "Keynote"), topLevel.map { it.name })

        val tagged = dao.queryBuilder()
            .where(SessionDao.Properties.EventId.eq(7L), SessionDao.Properties.IsActive.eq(true))
            .where(WhereCondition.StringCondition(SessionDao.Properties.Id.columnName
                    + " IN (SELECT " + SessionTagDao.Properties.SessionId.columnName + " FROM SESSION_TAG"
                    + " WHERE " + SessionTagDao.Properties.TagId.columnName + " = " + 40 + ")"))
            .orderAsc(SessionDao.Properties.StartTime)
            .list()
        // Tag 40 sits on sessions 1 and 3, and session 3 starts first, at 2,000 ms; session 2 has
        // only tag 41.
        assertEquals(listOf(3L, 1L), tagged.map { it.id })
    }

    /** Relations resolve through the session on entities loaded by a fresh session. */
    @Test
    fun relationsResolveFromStoredKeys() {
        daoSession.tenantDao.insert(Tenant(3L).apply { name = "Org" })
        daoSession.eventDao.insert(Event(7L).apply { tenantId = 3L })
        daoSession.tagGroupDao.insert(TagGroup(20L).apply { name = "Room" })
        daoSession.tagDao.insertInTx(Tag(40L).apply { groupId = 20L; name = "Hall A" }, Tag(41L).apply { name = "Loose" })
        daoSession.sessionDao.insert(session(1, 7, "Keynote", 0))
        daoSession.sessionTagDao.insertInTx(SessionTag(null, 1, 40), SessionTag(null, 1, 41), SessionTag(null, 2, 40))

        // A new session starts with an empty identity scope, so each relation must be resolved
        // from the stored keys rather than from the objects inserted above.
        val fresh = DaoMaster(helper.writableDb).newSession()
        assertEquals("Org", fresh.eventDao.load(7L).tenant.name)
        assertEquals(listOf("Hall A"), fresh.tagGroupDao.load(20L).tags.map { it.name })
        assertEquals("Room", fresh.tagDao.load(40L).tagGroup.name)
        // Tag 41 was stored without a groupId, so its group resolves to null.
        assertNull(fresh.tagDao.load(41L).tagGroup)
        // Only session 1's two rows count; the third row names session 2, which was never
        // inserted.
        assertEquals(setOf(40L, 41L), fresh.sessionDao.load(1L).tags.map { it.tagId }.toSet())
    }

    /** A tenant loaded through the first commit's TenantDao can refresh itself from its row. */
    @Test
    fun loadedTenantRefreshesFromItsRow() {
        daoSession.tenantDao.insert(Tenant(3L).apply { name = "Before"; hasEvents = false })
        val tenant = daoSession.tenantDao.load(3L)
        // The row changes behind the DAO, so only refresh() can bring the new values into the
        // loaded object.
        helper.writableDb.execSQL("UPDATE TENANT SET NAME = ?, HAS_EVENTS = 1 WHERE ID = 3", arrayOf<Any>("After"))
        tenant.refresh()
        assertEquals("After", tenant.name)
        assertEquals(true, tenant.hasEvents)
    }

    /** The file database keeps its rows when reopened; an upgrade rebuilds every table empty. */
    @Test
    fun fileDatabaseReopensWithItsRows_andUpgradeRecreatesEveryTable() {
        daoSession.tenantDao.insert(Tenant(3L).apply { name = "Org" })
        helper.close()

        helper = DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), DB_NAME)
        val db = helper.writableDb
        assertEquals(DaoMaster.SCHEMA_VERSION, helper.readableDatabase.version)
        assertEquals("Org", DaoMaster(db).newSession().tenantDao.load(3L).name)

        // Called directly, one version up. The DevOpenHelper drops and recreates its tables, which
        // the checks below see as zero rows in every DAO.
        helper.onUpgrade(db, DaoMaster.SCHEMA_VERSION, DaoMaster.SCHEMA_VERSION + 1)
        val upgraded = DaoMaster(db).newSession()
        assertEquals(0L, upgraded.tenantDao.count())
        for (dao in upgraded.allDaos) assertEquals(0L, dao.count())
    }

    private companion object {
        const val DB_NAME = "eventsential-db"
    }
}
