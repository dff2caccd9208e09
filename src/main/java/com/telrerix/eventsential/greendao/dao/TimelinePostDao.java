/*
 * Maps TimelinePost objects to rows of the TIMELINE_POST table for greenDAO's AbstractDao, which
 * calls these hooks when it writes, loads or refreshes entities. createTable and dropTable manage
 * the schema. The Properties ordinals, the column order in the CREATE statement, the 1-based bind
 * indexes in both bindValues overloads and the cursor offsets in readEntity all describe the same
 * sixteen-column layout, so adding or reordering a field means changing all of them together.
 * Dates are stored as epoch milliseconds and Booleans as 1 or 0, and a null field becomes SQL NULL
 * and reads back as null. The key is a caller-supplied text id, not the SQLite rowid.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.TimelinePost;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TIMELINE_POST".
 */
public class TimelinePostDao extends AbstractDao<TimelinePost, String> {

    /**
     * The same name also appears as a literal inside the SQL strings of createTable and dropTable,
     * so a rename has to touch all three.
     */
    public static final String TABLENAME = "TIMELINE_POST";

    /**
     * Properties of entity TimelinePost.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds the ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the column's position in the CREATE statement and its offset in
         * readEntity, and the bind index is the ordinal plus one. Id is the only primary key and
         * is typed String to match the TEXT key column.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property EventId = new Property(1, Long.class, "eventId", false, "EVENT_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property PhotoUrl = new Property(4, String.class, "photoUrl", false, "PHOTO_URL");
        public final static Property EventItemId = new Property(5, Long.class, "eventItemId", false, "EVENT_ITEM_ID");
        public final static Property EventItemType = new Property(6, String.class, "eventItemType", false, "EVENT_ITEM_TYPE");
        public final static Property EventItemName = new Property(7, String.class, "eventItemName", false, "EVENT_ITEM_NAME");
        /**
         * PostedOn and LatestContentOn are Date in Java but INTEGER columns in the table, holding
         * the milliseconds from Date.getTime.
         */
        public final static Property PostedOn = new Property(8, java.util.Date.class, "postedOn", false, "POSTED_ON");
        public final static Property Timestamp = new Property(9, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property LatestContentOn = new Property(10, java.util.Date.class, "latestContentOn", false, "LATEST_CONTENT_ON");
        public final static Property CommentsCount = new Property(11, Integer.class, "commentsCount", false, "COMMENTS_COUNT");
        public final static Property LikesCount = new Property(12, Integer.class, "likesCount", false, "LIKES_COUNT");
        /**
         * LikedByUser, IsRemoved and HasBeenReportedByUser are stored as INTEGER 1 or 0, and an
         * unset value stays NULL instead of defaulting to 0.
         */
        public final static Property LikedByUser = new Property(13, Boolean.class, "likedByUser", false, "LIKED_BY_USER");
        public final static Property IsRemoved = new Property(14, Boolean.class, "isRemoved", false, "IS_REMOVED");
        public final static Property HasBeenReportedByUser = new Property(15, Boolean.class, "hasBeenReportedByUser", false, "HAS_BEEN_REPORTED_BY_USER");
    }

    public TimelinePostDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session along with the configuration to the base class; the one-argument form
     * above passes only the configuration.
     */
    public TimelinePostDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement reads CREATE TABLE IF NOT EXISTS "TIMELINE_POST"
        // (...), so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL, so unlike an INTEGER key it is not an alias of the
        // rowid, and every row needs a non-null id supplied by the caller. All other columns
        // accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TIMELINE_POST\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"EVENT_ID\" INTEGER," + // 1: eventId
                "\"USER_ID\" TEXT," + // 2: userId
                "\"CONTENT\" TEXT," + // 3: content
                "\"PHOTO_URL\" TEXT," + // 4: photoUrl
                "\"EVENT_ITEM_ID\" INTEGER," + // 5: eventItemId
                "\"EVENT_ITEM_TYPE\" TEXT," + // 6: eventItemType
                "\"EVENT_ITEM_NAME\" TEXT," + // 7: eventItemName
                "\"POSTED_ON\" INTEGER," + // 8: postedOn
                "\"TIMESTAMP\" INTEGER," + // 9: timestamp
                "\"LATEST_CONTENT_ON\" INTEGER," + // 10: latestContentOn
                "\"COMMENTS_COUNT\" INTEGER," + // 11: commentsCount
                "\"LIKES_COUNT\" INTEGER," + // 12: likesCount
                "\"LIKED_BY_USER\" INTEGER," + // 13: likedByUser
                "\"IS_REMOVED\" INTEGER," + // 14: isRemoved
                "\"HAS_BEEN_REPORTED_BY_USER\" INTEGER);"); // 15: hasBeenReportedByUser
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail; with true it
        // does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TIMELINE_POST\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TimelinePost entity) {
        // Clearing comes first because a null field below is skipped rather than bound. If the
        // base class reuses this statement for another entity, skipping without clearing would
        // leave the previous entity's value in that slot instead of NULL.
        stmt.clearBindings();
 
        // Parameter indexes are 1-based and equal the Property ordinal plus one. For example, id
        // (ordinal 0) goes to parameter 1 and hasBeenReportedByUser (ordinal 15) goes to parameter
        // 16.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        String photoUrl = entity.getPhotoUrl();
        if (photoUrl != null) {
            stmt.bindString(5, photoUrl);
        }
 
        Long eventItemId = entity.getEventItemId();
        if (eventItemId != null) {
            stmt.bindLong(6, eventItemId);
        }
 
        String eventItemType = entity.getEventItemType();
        if (eventItemType != null) {
            stmt.bindString(7, eventItemType);
        }
 
        String eventItemName = entity.getEventItemName();
        if (eventItemName != null) {
            stmt.bindString(8, eventItemName);
        }
 
        java.util.Date postedOn = entity.getPostedOn();
        if (postedOn != null) {
            // Stores the Date as epoch milliseconds. readEntity rebuilds it with new Date(long),
            // so the instant round-trips exactly.
            stmt.bindLong(9, postedOn.getTime());
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(10, timestamp);
        }
 
        java.util.Date latestContentOn = entity.getLatestContentOn();
        if (latestContentOn != null) {
            stmt.bindLong(11, latestContentOn.getTime());
        }
 
        Integer commentsCount = entity.getCommentsCount();
        if (commentsCount != null) {
            // The Integer counts are widened to long for binding and read back with getInt.
            stmt.bindLong(12, commentsCount);
        }
 
        Integer likesCount = entity.getLikesCount();
        if (likesCount != null) {
            stmt.bindLong(13, likesCount);
        }
 
        Boolean likedByUser = entity.getLikedByUser();
        if (likedByUser != null) {
            // true binds 1 and false binds 0; readEntity treats any nonzero stored value as true.
            stmt.bindLong(14, likedByUser ? 1L: 0L);
        }
 
        Boolean isRemoved = entity.getIsRemoved();
        if (isRemoved != null) {
            stmt.bindLong(15, isRemoved ? 1L: 0L);
        }
 
        Boolean hasBeenReportedByUser = entity.getHasBeenReportedByUser();
        if (hasBeenReportedByUser != null) {
            stmt.bindLong(16, hasBeenReportedByUser ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TimelinePost entity) {
        // Same mapping as the DatabaseStatement overload, but for Android's own SQLiteStatement.
        // Both overloads must change together, or rows written through the two paths will
        // disagree.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        String photoUrl = entity.getPhotoUrl();
        if (photoUrl != null) {
            stmt.bindString(5, photoUrl);
        }
 
        Long eventItemId = entity.getEventItemId();
        if (eventItemId != null) {
            stmt.bindLong(6, eventItemId);
        }
 
        String eventItemType = entity.getEventItemType();
        if (eventItemType != null) {
            stmt.bindString(7, eventItemType);
        }
 
        String eventItemName = entity.getEventItemName();
        if (eventItemName != null) {
            stmt.bindString(8, eventItemName);
        }
 
        java.util.Date postedOn = entity.getPostedOn();
        if (postedOn != null) {
            stmt.bindLong(9, postedOn.getTime());
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(10, timestamp);
        }
 
        java.util.Date latestContentOn = entity.getLatestContentOn();
        if (latestContentOn != null) {
            stmt.bindLong(11, latestContentOn.getTime());
        }
 
        Integer commentsCount = entity.getCommentsCount();
        if (commentsCount != null) {
            stmt.bindLong(12, commentsCount);
        }
 
        Integer likesCount = entity.getLikesCount();
        if (likesCount != null) {
            stmt.bindLong(13, likesCount);
        }
 
        Boolean likedByUser = entity.getLikedByUser();
        if (likedByUser != null) {
            stmt.bindLong(14, likedByUser ? 1L: 0L);
        }
 
        Boolean isRemoved = entity.getIsRemoved();
        if (isRemoved != null) {
            stmt.bindLong(15, isRemoved ? 1L: 0L);
        }
 
        Boolean hasBeenReportedByUser = entity.getHasBeenReportedByUser();
        if (hasBeenReportedByUser != null) {
            stmt.bindLong(16, hasBeenReportedByUser ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset and returns null when it is NULL. The offset lets
        // this entity's columns start partway through a wider cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TimelinePost readEntity(Cursor cursor, int offset) {
        // Arguments are passed by position, so their order must match the TimelinePost
        // constructor's parameters. Each column is read at offset plus its ordinal, and a NULL
        // column yields null rather than 0 or false.
        TimelinePost entity = new TimelinePost( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // eventId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // photoUrl
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // eventItemId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // eventItemType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // eventItemName
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // postedOn
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // timestamp
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // latestContentOn
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // commentsCount
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // likesCount
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // likedByUser
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // isRemoved
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0 // hasBeenReportedByUser
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TimelinePost entity, int offset) {
        // Overwrites every field of an existing instance from the row. A NULL column sets its
        // field back to null, so no value from the instance's earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setEventId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhotoUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEventItemId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setEventItemType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEventItemName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPostedOn(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setTimestamp(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setLatestContentOn(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setCommentsCount(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setLikesCount(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setLikedByUser(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setIsRemoved(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setHasBeenReportedByUser(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(TimelinePost entity, long rowId) {
        // The key is the text id already held by the entity, so the rowid passed in is ignored and
        // the entity is not changed.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(TimelinePost entity) {
        // Returns null both for a null entity and for an entity whose id is unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TimelinePost entity) {
        // Because the insert hook never fills in the id, false here means the caller has not given
        // the entity an id.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class pass entities through updateKeyAfterInsert after an
        // insert; for this table that step only returns the existing id.
        return true;
    }

}
