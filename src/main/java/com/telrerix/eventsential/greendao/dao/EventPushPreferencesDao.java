/*
 * Persists EventPushPreferences in EVENT_PUSH_PREFERENCES through greenDAO's AbstractDao, holding
 * at most one row per event id with two Boolean switches. SQLite has no Boolean column type, so
 * bindValues stores each flag as INTEGER 1 or 0, and readEntity turns any nonzero value back into
 * true. A null field is left unbound and comes back as null. EVENT_ID is the primary key and
 * rowid; updateKeyAfterInsert copies it into the entity after an insert so that getKey and hasKey
 * can find it.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.EventPushPreferences;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "EVENT_PUSH_PREFERENCES".
 */
public class EventPushPreferencesDao extends AbstractDao<EventPushPreferences, Long> {

    public static final String TABLENAME = "EVENT_PUSH_PREFERENCES";

    /**
     * Properties of entity EventPushPreferences.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Both flags are Boolean objects rather than primitives, so each can hold three states:
         * true, false, or null for a preference that was never stored.
         */
        public final static Property EventId = new Property(0, Long.class, "eventId", true, "EVENT_ID");
        public final static Property Announcements = new Property(1, Boolean.class, "announcements", false, "ANNOUNCEMENTS");
        public final static Property PrivateMessages = new Property(2, Boolean.class, "privateMessages", false, "PRIVATE_MESSAGES");
    }

    public EventPushPreferencesDao(DaoConfig config) {
        super(config);
    }
    
    public EventPushPreferencesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The two flag columns are INTEGER with no NOT NULL, so a row may hold NULL in either of
        // them.
        db.execSQL("CREATE TABLE " + constraint + "\"EVENT_PUSH_PREFERENCES\" (" + //
                "\"EVENT_ID\" INTEGER PRIMARY KEY ," + // 0: eventId
                "\"ANNOUNCEMENTS\" INTEGER," + // 1: announcements
                "\"PRIVATE_MESSAGES\" INTEGER);"); // 2: privateMessages
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EVENT_PUSH_PREFERENCES\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, EventPushPreferences entity) {
        // Without clearing, a field that is null on this entity would keep whatever the previous
        // entity bound at that position on the same statement.
        stmt.clearBindings();
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(1, eventId);
        }
 
        Boolean announcements = entity.getAnnouncements();
        if (announcements != null) {
            // True binds 1 and false binds 0. A null Boolean skips the bind, so the column stays
            // NULL rather than being stored as false.
            stmt.bindLong(2, announcements ? 1L: 0L);
        }
 
        Boolean privateMessages = entity.getPrivateMessages();
        if (privateMessages != null) {
            stmt.bindLong(3, privateMessages ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EventPushPreferences entity) {
        // Same mapping as the DatabaseStatement overload, but for a plain Android SQLiteStatement.
        // The two must bind the same positions and values, or rows written through them would
        // differ.
        stmt.clearBindings();
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(1, eventId);
        }
 
        Boolean announcements = entity.getAnnouncements();
        if (announcements != null) {
            stmt.bindLong(2, announcements ? 1L: 0L);
        }
 
        Boolean privateMessages = entity.getPrivateMessages();
        if (privateMessages != null) {
            stmt.bindLong(3, privateMessages ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EventPushPreferences readEntity(Cursor cursor, int offset) {
        // Each flag is read with a NULL check first, which yields null; otherwise any nonzero
        // value reads as true, so 1 gives true and 0 gives false.
        EventPushPreferences entity = new EventPushPreferences( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // eventId
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // announcements
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0 // privateMessages
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EventPushPreferences entity, int offset) {
        entity.setEventId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAnnouncements(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setPrivateMessages(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(EventPushPreferences entity, long rowId) {
        // EVENT_ID is the rowid alias, so an insert with a null eventId gets SQLite's new row id
        // written back here.
        entity.setEventId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(EventPushPreferences entity) {
        if(entity != null) {
            return entity.getEventId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(EventPushPreferences entity) {
        return entity.getEventId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
