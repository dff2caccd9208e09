/*
 * Maps TimelineSnapshotPost objects to rows of one SQLite table with seventeen columns, for use
 * through greenDAO's AbstractDao. The Properties ordinals, the column order in createTable, the
 * bind indices in both bindValues overloads and the cursor offsets in both readEntity overloads
 * all describe the same column sequence. A column is therefore always at ordinal n, bind parameter
 * n + 1 and cursor position offset + n. Writes go through bindValues and reads through readKey and
 * readEntity; after an insert, updateKeyAfterInsert copies the rowid SQLite assigned back into the
 * entity. Dates travel as epoch milliseconds and booleans as 1 or 0, and a null field is written
 * as SQL NULL.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.TimelineSnapshotPost;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TIMELINE_SNAPSHOT_POST".
 */
public class TimelineSnapshotPostDao extends AbstractDao<TimelineSnapshotPost, Long> {

    /**
     * Table name as a constant for callers; the SQL in createTable and dropTable spells the name
     * out again, so renaming the table means changing both places.
     */
    public static final String TABLENAME = "TIMELINE_SNAPSHOT_POST";

    /**
     * Properties of entity TimelineSnapshotPost.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its ordinal, which must match the column's position in
         * createTable and the index used in readEntity; the fourth argument marks Id as the only
         * primary key, and the last is the quoted column name used in queries.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property SnapshotId = new Property(1, Long.class, "snapshotId", false, "SNAPSHOT_ID");
        public final static Property PostId = new Property(2, String.class, "postId", false, "POST_ID");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property PhotoUrl = new Property(5, String.class, "photoUrl", false, "PHOTO_URL");
        public final static Property EventItemId = new Property(6, Long.class, "eventItemId", false, "EVENT_ITEM_ID");
        public final static Property EventItemType = new Property(7, String.class, "eventItemType", false, "EVENT_ITEM_TYPE");
        public final static Property EventItemName = new Property(8, String.class, "eventItemName", false, "EVENT_ITEM_NAME");
        /**
         * Date properties are kept in INTEGER columns as milliseconds since the epoch, as
         * bindValues and readEntity convert them.
         */
        public final static Property PostedOn = new Property(9, java.util.Date.class, "postedOn", false, "POSTED_ON");
        public final static Property Timestamp = new Property(10, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property LatestContentOn = new Property(11, java.util.Date.class, "latestContentOn", false, "LATEST_CONTENT_ON");
        public final static Property CommentsCount = new Property(12, Integer.class, "commentsCount", false, "COMMENTS_COUNT");
        public final static Property LikesCount = new Property(13, Integer.class, "likesCount", false, "LIKES_COUNT");
        /**
         * The three Boolean properties live in INTEGER columns holding 1 for true and 0 for false.
         */
        public final static Property LikedByUser = new Property(14, Boolean.class, "likedByUser", false, "LIKED_BY_USER");
        public final static Property IsRemoved = new Property(15, Boolean.class, "isRemoved", false, "IS_REMOVED");
        public final static Property HasBeenReportedByUser = new Property(16, Boolean.class, "hasBeenReportedByUser", false, "HAS_BEEN_REPORTED_BY_USER");
    }

    public TimelineSnapshotPostDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the other constructor but also passes the session on to AbstractDao.
     */
    public TimelineSnapshotPostDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, "IF NOT EXISTS " makes the statement a no-op when the table is
        // already there; with false, creating an existing table makes SQLite raise an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is declared INTEGER PRIMARY KEY, which SQLite treats as an alias of the rowid, so
        // inserting with a null id makes SQLite pick the next rowid; no other column has a NOT
        // NULL constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"TIMELINE_SNAPSHOT_POST\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SNAPSHOT_ID\" INTEGER," + // 1: snapshotId
                "\"POST_ID\" TEXT," + // 2: postId
                "\"USER_ID\" TEXT," + // 3: userId
                "\"CONTENT\" TEXT," + // 4: content
                "\"PHOTO_URL\" TEXT," + // 5: photoUrl
                "\"EVENT_ITEM_ID\" INTEGER," + // 6: eventItemId
                "\"EVENT_ITEM_TYPE\" TEXT," + // 7: eventItemType
                "\"EVENT_ITEM_NAME\" TEXT," + // 8: eventItemName
                "\"POSTED_ON\" INTEGER," + // 9: postedOn
                "\"TIMESTAMP\" INTEGER," + // 10: timestamp
                "\"LATEST_CONTENT_ON\" INTEGER," + // 11: latestContentOn
                "\"COMMENTS_COUNT\" INTEGER," + // 12: commentsCount
                "\"LIKES_COUNT\" INTEGER," + // 13: likesCount
                "\"LIKED_BY_USER\" INTEGER," + // 14: likedByUser
                "\"IS_REMOVED\" INTEGER," + // 15: isRemoved
                "\"HAS_BEEN_REPORTED_BY_USER\" INTEGER);"); // 16: hasBeenReportedByUser
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQLite error, while
        // true turns that into a no-op; dropping deletes all stored snapshot posts.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TIMELINE_SNAPSHOT_POST\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TimelineSnapshotPost entity) {
        // The statement may be reused across entities, and a null field below skips its bind;
        // clearing first makes every skipped parameter NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        // Parameter indices are 1-based, one above the Properties ordinal: id is ordinal 0 and
        // parameter 1, and hasBeenReportedByUser is ordinal 16 and parameter 17.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long snapshotId = entity.getSnapshotId();
        if (snapshotId != null) {
            stmt.bindLong(2, snapshotId);
        }
 
        String postId = entity.getPostId();
        if (postId != null) {
            stmt.bindString(3, postId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        String photoUrl = entity.getPhotoUrl();
        if (photoUrl != null) {
            stmt.bindString(6, photoUrl);
        }
 
        Long eventItemId = entity.getEventItemId();
        if (eventItemId != null) {
            stmt.bindLong(7, eventItemId);
        }
 
        String eventItemType = entity.getEventItemType();
        if (eventItemType != null) {
            stmt.bindString(8, eventItemType);
        }
 
        String eventItemName = entity.getEventItemName();
        if (eventItemName != null) {
            stmt.bindString(9, eventItemName);
        }
 
        java.util.Date postedOn = entity.getPostedOn();
        if (postedOn != null) {
            // Dates are bound as getTime(); for example, a Date one second after the epoch is
            // stored as 1000.
            stmt.bindLong(10, postedOn.getTime());
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(11, timestamp);
        }
 
        java.util.Date latestContentOn = entity.getLatestContentOn();
        if (latestContentOn != null) {
            stmt.bindLong(12, latestContentOn.getTime());
        }
 
        Integer commentsCount = entity.getCommentsCount();
        if (commentsCount != null) {
            // Integer counts are widened to long for bindLong, and readEntity narrows them back
            // with getInt.
            stmt.bindLong(13, commentsCount);
        }
 
        Integer likesCount = entity.getLikesCount();
        if (likesCount != null) {
            stmt.bindLong(14, likesCount);
        }
 
        Boolean likedByUser = entity.getLikedByUser();
        if (likedByUser != null) {
            // Booleans become 1L or 0L, and a null Boolean leaves the column NULL, so NULL, 0 and
            // 1 are three distinct stored states.
            stmt.bindLong(15, likedByUser ? 1L: 0L);
        }
 
        Boolean isRemoved = entity.getIsRemoved();
        if (isRemoved != null) {
            stmt.bindLong(16, isRemoved ? 1L: 0L);
        }
 
        Boolean hasBeenReportedByUser = entity.getHasBeenReportedByUser();
        if (hasBeenReportedByUser != null) {
            stmt.bindLong(17, hasBeenReportedByUser ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TimelineSnapshotPost entity) {
        // Performs the same binding as the DatabaseStatement overload, for plain Android
        // SQLiteStatement objects; both must keep identical indices and conversions, or rows
        // written through one path would read back wrong.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long snapshotId = entity.getSnapshotId();
        if (snapshotId != null) {
            stmt.bindLong(2, snapshotId);
        }
 
        String postId = entity.getPostId();
        if (postId != null) {
            stmt.bindString(3, postId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        String photoUrl = entity.getPhotoUrl();
        if (photoUrl != null) {
            stmt.bindString(6, photoUrl);
        }
 
        Long eventItemId = entity.getEventItemId();
        if (eventItemId != null) {
            stmt.bindLong(7, eventItemId);
        }
 
        String eventItemType = entity.getEventItemType();
        if (eventItemType != null) {
            stmt.bindString(8, eventItemType);
        }
 
        String eventItemName = entity.getEventItemName();
        if (eventItemName != null) {
            stmt.bindString(9, eventItemName);
        }
 
        java.util.Date postedOn = entity.getPostedOn();
        if (postedOn != null) {
            stmt.bindLong(10, postedOn.getTime());
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(11, timestamp);
        }
 
        java.util.Date latestContentOn = entity.getLatestContentOn();
        if (latestContentOn != null) {
            stmt.bindLong(12, latestContentOn.getTime());
        }
 
        Integer commentsCount = entity.getCommentsCount();
        if (commentsCount != null) {
            stmt.bindLong(13, commentsCount);
        }
 
        Integer likesCount = entity.getLikesCount();
        if (likesCount != null) {
            stmt.bindLong(14, likesCount);
        }
 
        Boolean likedByUser = entity.getLikedByUser();
        if (likedByUser != null) {
            stmt.bindLong(15, likedByUser ? 1L: 0L);
        }
 
        Boolean isRemoved = entity.getIsRemoved();
        if (isRemoved != null) {
            stmt.bindLong(16, isRemoved ? 1L: 0L);
        }
 
        Boolean hasBeenReportedByUser = entity.getHasBeenReportedByUser();
        if (hasBeenReportedByUser != null) {
            stmt.bindLong(17, hasBeenReportedByUser ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block in the cursor, so offset lets the
        // entity's columns start anywhere, such as after another entity's columns in a joined
        // query; a NULL id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TimelineSnapshotPost readEntity(Cursor cursor, int offset) {
        // Builds a new entity by reading columns offset + 0 to offset + 16 in the constructor's
        // argument order; each isNull check turns a NULL column into a null field instead of going
        // through the numeric or string getters.
        TimelineSnapshotPost entity = new TimelineSnapshotPost( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // snapshotId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // postId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // photoUrl
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // eventItemId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // eventItemType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // eventItemName
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // postedOn
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // timestamp
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // latestContentOn
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // commentsCount
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // likesCount
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // likedByUser
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // isRemoved
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0 // hasBeenReportedByUser
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TimelineSnapshotPost entity, int offset) {
        // Refills an existing entity in place through its setters, with the same column mapping
        // and NULL handling as the constructor-based overload, so the two must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSnapshotId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPostId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPhotoUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEventItemId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setEventItemType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEventItemName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Both date columns are turned back into Date from the stored millisecond value, the
        // inverse of getTime() in bindValues.
        entity.setPostedOn(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setTimestamp(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setLatestContentOn(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setCommentsCount(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setLikesCount(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        // Any nonzero value reads as true, so a row holding 2 gives likedByUser true; only 0 gives
        // false.
        entity.setLikedByUser(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setIsRemoved(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setHasBeenReportedByUser(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TimelineSnapshotPost entity, long rowId) {
        // rowId is the value SQLite returned for the inserted row, and since ID aliases the rowid,
        // the entity's id is set to it; an entity inserted with a null id therefore carries its
        // new key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TimelineSnapshotPost entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TimelineSnapshotPost entity) {
        // True once an id is set, either by the caller or by updateKeyAfterInsert; unlike getKey,
        // this calls getId on entity directly, so entity must not be null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true reports that instances can be refreshed in place, which the setter-based
        // readEntity overload provides.
        return true;
    }

}
