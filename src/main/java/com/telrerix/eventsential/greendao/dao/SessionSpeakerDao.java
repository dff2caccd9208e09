/*
 * Maps SessionSpeaker objects to rows of the SESSION_SPEAKER table for greenDAO's AbstractDao,
 * which drives inserts, loads and updates through the overrides below. Each row holds a nullable
 * Long key plus two nullable Long link columns, SESSION_ID and SPEAKER_ID. Writing goes from
 * entity to statement through bindValues, and reading goes from cursor to entity through readKey
 * and readEntity. After an insert, updateKeyAfterInsert copies the new row id back into the
 * entity. The column order in createTable, the Property ordinals and the bind and cursor positions
 * all have to agree.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.SessionSpeaker;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SESSION_SPEAKER".
 */
public class SessionSpeakerDao extends AbstractDao<SessionSpeaker, Long> {

    public static final String TABLENAME = "SESSION_SPEAKER";

    /**
     * Properties of entity SessionSpeaker.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is cursor column offset+0 and statement parameter 1, and the true flag marks
         * the primary key; changing an ordinal means changing the DDL, the bind positions and the
         * cursor reads together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property SessionId = new Property(1, Long.class, "sessionId", false, "SESSION_ID");
        public final static Property SpeakerId = new Property(2, Long.class, "speakerId", false, "SPEAKER_ID");
    }

    public SessionSpeakerDao(DaoConfig config) {
        super(config);
    }
    
    public SessionSpeakerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is declared INTEGER PRIMARY KEY, so in SQLite it aliases the rowid, and inserting
        // with id left unbound lets the database pick the key. The two link columns carry no
        // foreign-key constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"SESSION_SPEAKER\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SESSION_ID\" INTEGER," + // 1: sessionId
                "\"SPEAKER_ID\" INTEGER);"); // 2: speakerId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SESSION_SPEAKER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SessionSpeaker entity) {
        // Clearing first leaves every slot NULL, so a field the entity holds as null is stored as
        // NULL instead of keeping a value bound for an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long sessionId = entity.getSessionId();
        if (sessionId != null) {
            // Bind positions are 1-based, one above the Property ordinal: sessionId has ordinal 1
            // and binds at 2.
            stmt.bindLong(2, sessionId);
        }
 
        Long speakerId = entity.getSpeakerId();
        if (speakerId != null) {
            stmt.bindLong(3, speakerId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SessionSpeaker entity) {
        // Same binding as the DatabaseStatement overload but on the raw Android statement; both
        // must stay in step with the column order.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindLong(2, sessionId);
        }
 
        Long speakerId = entity.getSpeakerId();
        if (speakerId != null) {
            stmt.bindLong(3, speakerId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SessionSpeaker readEntity(Cursor cursor, int offset) {
        // The offset lets this entity's columns start partway along a row: with offset 3, id is
        // read from column 3 and speakerId from column 5. isNull is checked first so a NULL column
        // stays null instead of becoming a number.
        SessionSpeaker entity = new SessionSpeaker( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // sessionId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // speakerId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SessionSpeaker entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSessionId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSpeakerId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SessionSpeaker entity, long rowId) {
        // Called after an insert with the row id SQLite assigned, so an entity inserted with a
        // null id afterwards carries its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SessionSpeaker entity) {
        // A null entity yields a null key rather than an exception; hasKey below calls getId
        // directly and needs a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SessionSpeaker entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // True because the entity has setters, which the in-place readEntity relies on to refresh
        // an existing object.
        return true;
    }

}
