/*
 * Maps SessionTag objects to the SESSION_TAG table for greenDAO's AbstractDao, linking a session
 * id to a tag id in a row keyed by a nullable Long. Entities go to the database through bindValues
 * and come back through readKey and readEntity. After an insert, updateKeyAfterInsert copies the
 * assigned row id into the new entity. On top of the plain mapping, _querySession_Tags lists the
 * rows for one session id. It builds its query once and caches it in session_TagsQuery for later
 * calls.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.SessionTag;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "SESSION_TAG".
 */
public class SessionTagDao extends AbstractDao<SessionTag, Long> {

    public static final String TABLENAME = "SESSION_TAG";

    /**
     * Properties of entity SessionTag.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property SessionId = new Property(1, Long.class, "sessionId", false, "SESSION_ID");
        /**
         * Ordinals match the DDL column order and sit one below the bind positions: tagId is
         * ordinal 2, cursor column offset+2, parameter 3.
         */
        public final static Property TagId = new Property(2, Long.class, "tagId", false, "TAG_ID");
    }

    /**
     * Built on first use by _querySession_Tags and reused afterwards; the build is guarded by
     * synchronizing on this DAO.
     */
    private Query<SessionTag> session_TagsQuery;

    public SessionTagDao(DaoConfig config) {
        super(config);
    }
    
    public SessionTagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID as INTEGER PRIMARY KEY aliases SQLite's rowid, so a row inserted without an id
        // receives one; SESSION_ID and TAG_ID are plain integers with no constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"SESSION_TAG\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SESSION_ID\" INTEGER," + // 1: sessionId
                "\"TAG_ID\" INTEGER);"); // 2: tagId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SESSION_TAG\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SessionTag entity) {
        // Clearing leaves unbound slots NULL, so a null field is written as NULL rather than a
        // value left from an earlier bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindLong(2, sessionId);
        }
 
        Long tagId = entity.getTagId();
        if (tagId != null) {
            stmt.bindLong(3, tagId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SessionTag entity) {
        // Mirrors the DatabaseStatement overload for the raw Android statement; both must change
        // together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindLong(2, sessionId);
        }
 
        Long tagId = entity.getTagId();
        if (tagId != null) {
            stmt.bindLong(3, tagId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SessionTag readEntity(Cursor cursor, int offset) {
        // Null checks keep a NULL column null instead of a number, and the offset shifts all
        // reads, so with offset 4 the tagId comes from column 6.
        SessionTag entity = new SessionTag( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // sessionId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // tagId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SessionTag entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSessionId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTagId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SessionTag entity, long rowId) {
        // Writes the row id assigned by the insert back into the entity so later updates and
        // deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SessionTag entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SessionTag entity) {
        // Requires a non-null entity, unlike getKey, which returns null for one.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "tags" to-many relationship of Session. */
    public List<SessionTag> _querySession_Tags(Long sessionId) {
        // The lock covers only the lazy build, so concurrent first callers end up sharing a single
        // query object.
        synchronized (this) {
            if (session_TagsQuery == null) {
                QueryBuilder<SessionTag> queryBuilder = queryBuilder();
                // eq(null) only reserves a placeholder as parameter 0; the real session id is set
                // on each call below.
                queryBuilder.where(Properties.SessionId.eq(null));
                session_TagsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance, so setting the parameter here does
        // not disturb a call running on another thread.
        Query<SessionTag> query = session_TagsQuery.forCurrentThread();
        query.setParameter(0, sessionId);
        return query.list();
    }

}
