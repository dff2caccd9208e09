/*
 * Maps TimelineSnapshot objects to TIMELINE_SNAPSHOT rows for greenDAO's AbstractDao. Each row
 * ties an event id and an event item id to three Long timestamps and an IsOutdated flag. Like the
 * other DAOs here, it keeps Properties ordinals, CREATE column order, bind indexes and cursor
 * offsets aligned across seven columns. Its INTEGER PRIMARY KEY id can be left null on insert and
 * is then assigned by SQLite and copied back by updateKeyAfterInsert.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.TimelineSnapshot;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TIMELINE_SNAPSHOT".
 */
public class TimelineSnapshotDao extends AbstractDao<TimelineSnapshot, Long> {

    public static final String TABLENAME = "TIMELINE_SNAPSHOT";

    /**
     * Properties of entity TimelineSnapshot.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only primary key. The three timestamp properties are plain Long, not Date, so
         * they are stored and read with no conversion.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property EventId = new Property(1, Long.class, "eventId", false, "EVENT_ID");
        public final static Property EventItemId = new Property(2, Long.class, "eventItemId", false, "EVENT_ITEM_ID");
        public final static Property MostRecentActivityTimestamp = new Property(3, Long.class, "mostRecentActivityTimestamp", false, "MOST_RECENT_ACTIVITY_TIMESTAMP");
        public final static Property OldestPostTimestamp = new Property(4, Long.class, "oldestPostTimestamp", false, "OLDEST_POST_TIMESTAMP");
        public final static Property OldContentMarkerTimestamp = new Property(5, Long.class, "oldContentMarkerTimestamp", false, "OLD_CONTENT_MARKER_TIMESTAMP");
        /**
         * IsOutdated is a Boolean stored as INTEGER 1 or 0, with NULL when unset.
         */
        public final static Property IsOutdated = new Property(6, Boolean.class, "isOutdated", false, "IS_OUTDATED");
    }

    public TimelineSnapshotDao(DaoConfig config) {
        super(config);
    }
    
    public TimelineSnapshotDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY, so it is the SQLite rowid and gets assigned on insert when
        // left null. No other column has a constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"TIMELINE_SNAPSHOT\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EVENT_ID\" INTEGER," + // 1: eventId
                "\"EVENT_ITEM_ID\" INTEGER," + // 2: eventItemId
                "\"MOST_RECENT_ACTIVITY_TIMESTAMP\" INTEGER," + // 3: mostRecentActivityTimestamp
                "\"OLDEST_POST_TIMESTAMP\" INTEGER," + // 4: oldestPostTimestamp
                "\"OLD_CONTENT_MARKER_TIMESTAMP\" INTEGER," + // 5: oldContentMarkerTimestamp
                "\"IS_OUTDATED\" INTEGER);"); // 6: isOutdated
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TIMELINE_SNAPSHOT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TimelineSnapshot entity) {
        // Clearing first means a null field stays NULL instead of keeping a value from a previous
        // use of the statement. Parameter indexes run from 1 for id to 7 for isOutdated.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        Long eventItemId = entity.getEventItemId();
        if (eventItemId != null) {
            stmt.bindLong(3, eventItemId);
        }
 
        Long mostRecentActivityTimestamp = entity.getMostRecentActivityTimestamp();
        if (mostRecentActivityTimestamp != null) {
            // The timestamps are bound as the raw long values held by the entity, with no unit
            // conversion in either direction.
            stmt.bindLong(4, mostRecentActivityTimestamp);
        }
 
        Long oldestPostTimestamp = entity.getOldestPostTimestamp();
        if (oldestPostTimestamp != null) {
            stmt.bindLong(5, oldestPostTimestamp);
        }
 
        Long oldContentMarkerTimestamp = entity.getOldContentMarkerTimestamp();
        if (oldContentMarkerTimestamp != null) {
            stmt.bindLong(6, oldContentMarkerTimestamp);
        }
 
        Boolean isOutdated = entity.getIsOutdated();
        if (isOutdated != null) {
            // true binds 1 and false binds 0; any nonzero stored value reads back as true.
            stmt.bindLong(7, isOutdated ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TimelineSnapshot entity) {
        // Same mapping as the DatabaseStatement overload, for Android's SQLiteStatement. Keep the
        // two in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        Long eventItemId = entity.getEventItemId();
        if (eventItemId != null) {
            stmt.bindLong(3, eventItemId);
        }
 
        Long mostRecentActivityTimestamp = entity.getMostRecentActivityTimestamp();
        if (mostRecentActivityTimestamp != null) {
            stmt.bindLong(4, mostRecentActivityTimestamp);
        }
 
        Long oldestPostTimestamp = entity.getOldestPostTimestamp();
        if (oldestPostTimestamp != null) {
            stmt.bindLong(5, oldestPostTimestamp);
        }
 
        Long oldContentMarkerTimestamp = entity.getOldContentMarkerTimestamp();
        if (oldContentMarkerTimestamp != null) {
            stmt.bindLong(6, oldContentMarkerTimestamp);
        }
 
        Boolean isOutdated = entity.getIsOutdated();
        if (isOutdated != null) {
            stmt.bindLong(7, isOutdated ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at offset plus 0, returning null for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TimelineSnapshot readEntity(Cursor cursor, int offset) {
        // Positional arguments in constructor order, each read at offset plus its ordinal. NULL
        // columns give null rather than 0 or false.
        TimelineSnapshot entity = new TimelineSnapshot( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // eventId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // eventItemId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // mostRecentActivityTimestamp
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // oldestPostTimestamp
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // oldContentMarkerTimestamp
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0 // isOutdated
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TimelineSnapshot entity, int offset) {
        // Refills an existing instance, so every field ends up matching the row, including nulls.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setEventItemId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMostRecentActivityTimestamp(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setOldestPostTimestamp(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setOldContentMarkerTimestamp(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setIsOutdated(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TimelineSnapshot entity, long rowId) {
        // Example: inserting a snapshot with a null id into a table whose highest rowid is 5
        // yields rowid 6. The entity's id is set to 6, and 6 is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TimelineSnapshot entity) {
        // Returns null for a null entity or an unsaved one.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TimelineSnapshot entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class call updateKeyAfterInsert after inserts, so new
        // snapshots receive their ids.
        return true;
    }

}
