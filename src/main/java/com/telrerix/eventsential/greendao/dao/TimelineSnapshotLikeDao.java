/*
 * Maps TimelineSnapshotLike objects to TIMELINE_SNAPSHOT_LIKE rows for greenDAO's AbstractDao.
 * Each row holds a snapshot id, a snapshot post id and a user id. The schema declares no
 * uniqueness across these three, so it does not stop one user appearing twice for the same
 * snapshot post. The INTEGER PRIMARY KEY id can be left null on insert, in which case SQLite
 * assigns it and updateKeyAfterInsert copies it back onto the entity.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.TimelineSnapshotLike;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TIMELINE_SNAPSHOT_LIKE".
 */
public class TimelineSnapshotLikeDao extends AbstractDao<TimelineSnapshotLike, Long> {

    public static final String TABLENAME = "TIMELINE_SNAPSHOT_LIKE";

    /**
     * Properties of entity TimelineSnapshotLike.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals 0 to 3 are the column positions in the CREATE statement and the cursor
         * offsets in readEntity. Bind indexes are these ordinals plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property SnapshotId = new Property(1, Long.class, "snapshotId", false, "SNAPSHOT_ID");
        public final static Property SnapshotPostId = new Property(2, String.class, "snapshotPostId", false, "SNAPSHOT_POST_ID");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
    }

    public TimelineSnapshotLikeDao(DaoConfig config) {
        super(config);
    }
    
    public TimelineSnapshotLikeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY, so it is the rowid; the other three columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TIMELINE_SNAPSHOT_LIKE\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SNAPSHOT_ID\" INTEGER," + // 1: snapshotId
                "\"SNAPSHOT_POST_ID\" TEXT," + // 2: snapshotPostId
                "\"USER_ID\" TEXT);"); // 3: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TIMELINE_SNAPSHOT_LIKE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TimelineSnapshotLike entity) {
        // Clearing first keeps a null field from carrying over a value bound for an earlier entity
        // on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long snapshotId = entity.getSnapshotId();
        if (snapshotId != null) {
            stmt.bindLong(2, snapshotId);
        }
 
        String snapshotPostId = entity.getSnapshotPostId();
        if (snapshotPostId != null) {
            stmt.bindString(3, snapshotPostId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TimelineSnapshotLike entity) {
        // Same mapping as the DatabaseStatement overload, for Android's SQLiteStatement; both must
        // stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long snapshotId = entity.getSnapshotId();
        if (snapshotId != null) {
            stmt.bindLong(2, snapshotId);
        }
 
        String snapshotPostId = entity.getSnapshotPostId();
        if (snapshotPostId != null) {
            stmt.bindString(3, snapshotPostId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at offset plus 0, giving null for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TimelineSnapshotLike readEntity(Cursor cursor, int offset) {
        // Positional arguments in constructor order; NULL columns become null.
        TimelineSnapshotLike entity = new TimelineSnapshotLike( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // snapshotId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // snapshotPostId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // userId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TimelineSnapshotLike entity, int offset) {
        // Overwrites all four fields of an existing instance from the row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSnapshotId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSnapshotPostId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TimelineSnapshotLike entity, long rowId) {
        // Stores the rowid SQLite reported for the insert, for example 3, as the entity's id and
        // returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TimelineSnapshotLike entity) {
        // Returns null for a null entity or one with no id yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TimelineSnapshotLike entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run updateKeyAfterInsert, so inserted likes get their
        // ids.
        return true;
    }

}
