/*
 * Maps TimelineSnapshotComment objects to TIMELINE_SNAPSHOT_COMMENT rows for greenDAO's
 * AbstractDao. The Properties ordinals, the CREATE column order, the bind indexes and the cursor
 * offsets all describe the same nine-column layout. Each row stores a snapshot id and a snapshot
 * post id next to its own comment id, but the schema declares no foreign keys, so these links
 * exist only as stored values. The numeric id is an INTEGER PRIMARY KEY that SQLite can assign on
 * insert, and updateKeyAfterInsert copies it back onto the entity. Dates are stored as
 * milliseconds and Booleans as 1 or 0.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.TimelineSnapshotComment;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TIMELINE_SNAPSHOT_COMMENT".
 */
public class TimelineSnapshotCommentDao extends AbstractDao<TimelineSnapshotComment, Long> {

    public static final String TABLENAME = "TIMELINE_SNAPSHOT_COMMENT";

    /**
     * Properties of entity TimelineSnapshotComment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only primary key. CommentId is an ordinary text column with no uniqueness
         * rule, so the schema allows the same comment id in several rows.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property SnapshotId = new Property(1, Long.class, "snapshotId", false, "SNAPSHOT_ID");
        public final static Property SnapshotPostId = new Property(2, String.class, "snapshotPostId", false, "SNAPSHOT_POST_ID");
        public final static Property CommentId = new Property(3, String.class, "commentId", false, "COMMENT_ID");
        public final static Property UserId = new Property(4, String.class, "userId", false, "USER_ID");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property PostedOn = new Property(6, java.util.Date.class, "postedOn", false, "POSTED_ON");
        public final static Property IsRemoved = new Property(7, Boolean.class, "isRemoved", false, "IS_REMOVED");
        public final static Property HasBeenReportedByUser = new Property(8, Boolean.class, "hasBeenReportedByUser", false, "HAS_BEEN_REPORTED_BY_USER");
    }

    public TimelineSnapshotCommentDao(DaoConfig config) {
        super(config);
    }
    
    public TimelineSnapshotCommentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY without NOT NULL, which in SQLite makes it the rowid. An
        // insert with a null id gets the next rowid, for example 1 in an empty table.
        db.execSQL("CREATE TABLE " + constraint + "\"TIMELINE_SNAPSHOT_COMMENT\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SNAPSHOT_ID\" INTEGER," + // 1: snapshotId
                "\"SNAPSHOT_POST_ID\" TEXT," + // 2: snapshotPostId
                "\"COMMENT_ID\" TEXT," + // 3: commentId
                "\"USER_ID\" TEXT," + // 4: userId
                "\"CONTENT\" TEXT," + // 5: content
                "\"POSTED_ON\" INTEGER," + // 6: postedOn
                "\"IS_REMOVED\" INTEGER," + // 7: isRemoved
                "\"HAS_BEEN_REPORTED_BY_USER\" INTEGER);"); // 8: hasBeenReportedByUser
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail; with true it does
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TIMELINE_SNAPSHOT_COMMENT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TimelineSnapshotComment entity) {
        // Clearing first keeps a skipped null field from inheriting a value bound for an earlier
        // entity on the same statement. Parameter indexes are the ordinal plus one, from id at 1
        // to hasBeenReportedByUser at 9.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Leaving id unbound when it is null is what lets SQLite choose the rowid on insert.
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
 
        String commentId = entity.getCommentId();
        if (commentId != null) {
            stmt.bindString(4, commentId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
 
        java.util.Date postedOn = entity.getPostedOn();
        if (postedOn != null) {
            // Stored as epoch milliseconds and rebuilt with new Date(long) on read.
            stmt.bindLong(7, postedOn.getTime());
        }
 
        Boolean isRemoved = entity.getIsRemoved();
        if (isRemoved != null) {
            // true binds 1 and false binds 0; any nonzero stored value reads back as true.
            stmt.bindLong(8, isRemoved ? 1L: 0L);
        }
 
        Boolean hasBeenReportedByUser = entity.getHasBeenReportedByUser();
        if (hasBeenReportedByUser != null) {
            stmt.bindLong(9, hasBeenReportedByUser ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TimelineSnapshotComment entity) {
        // Same mapping as the DatabaseStatement overload, for Android's SQLiteStatement. The two
        // must stay identical.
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
 
        String commentId = entity.getCommentId();
        if (commentId != null) {
            stmt.bindString(4, commentId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
 
        java.util.Date postedOn = entity.getPostedOn();
        if (postedOn != null) {
            stmt.bindLong(7, postedOn.getTime());
        }
 
        Boolean isRemoved = entity.getIsRemoved();
        if (isRemoved != null) {
            stmt.bindLong(8, isRemoved ? 1L: 0L);
        }
 
        Boolean hasBeenReportedByUser = entity.getHasBeenReportedByUser();
        if (hasBeenReportedByUser != null) {
            stmt.bindLong(9, hasBeenReportedByUser ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column sits at offset plus 0. A NULL there gives null, which is distinct from a
        // key of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TimelineSnapshotComment readEntity(Cursor cursor, int offset) {
        // Arguments are positional, so their order must follow the constructor's parameters. Each
        // column is read at offset plus its ordinal, and NULL stays null.
        TimelineSnapshotComment entity = new TimelineSnapshotComment( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // snapshotId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // snapshotPostId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // commentId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // postedOn
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isRemoved
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0 // hasBeenReportedByUser
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TimelineSnapshotComment entity, int offset) {
        // Refills an existing instance in place, resetting to null any field whose column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSnapshotId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSnapshotPostId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCommentId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPostedOn(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setIsRemoved(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setHasBeenReportedByUser(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TimelineSnapshotComment entity, long rowId) {
        // After an insert with a null id, SQLite reports the rowid it assigned, for example 42.
        // This writes 42 onto the entity and returns it, so getKey and hasKey then see the new
        // key. If the entity already had an id, the rowid equals that id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TimelineSnapshotComment entity) {
        // Returns null for a null entity as well as for one that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TimelineSnapshotComment entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run updateKeyAfterInsert, which is how inserted
        // comments get their assigned ids.
        return true;
    }

}
