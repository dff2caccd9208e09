/*
 * Persists TimelineComment objects in a seven-column SQLite table through greenDAO's AbstractDao,
 * converting each field to a column value when binding statements and back when reading cursors.
 * The base class calls bindValues with an entity before it runs an insert or update. It calls
 * readKey and the readEntity methods with a cursor on a row and the offset of this table's first
 * column. The key is a String the caller has to supply, because the ID column is declared NOT NULL
 * and is not an alias of SQLite's rowid. The posting time is kept as epoch milliseconds and two
 * flags as 0/1 integers.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.TimelineComment;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TIMELINE_COMMENT".
 */
public class TimelineCommentDao extends AbstractDao<TimelineComment, String> {

    /**
     * Must equal the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "TIMELINE_COMMENT";

    /**
     * Properties of entity TimelineComment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * String primary key at ordinal 0, so parameter 1 and cursor offset 0.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property TimelinePostId = new Property(1, String.class, "timelinePostId", false, "TIMELINE_POST_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        /**
         * Date field kept in an INTEGER column as milliseconds since the epoch.
         */
        public final static Property PostedOn = new Property(4, java.util.Date.class, "postedOn", false, "POSTED_ON");
        public final static Property IsRemoved = new Property(5, Boolean.class, "isRemoved", false, "IS_REMOVED");
        /**
         * Each of these two flags is stored as 1, 0 or NULL.
         */
        public final static Property HasBeenReportedByUser = new Property(6, Boolean.class, "hasBeenReportedByUser", false, "HAS_BEEN_REPORTED_BY_USER");
    }

    public TimelineCommentDao(DaoConfig config) {
        super(config);
    }
    
    public TimelineCommentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes repeat calls harmless when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TEXT PRIMARY KEY NOT NULL makes each row carry a string id chosen by the caller; an
        // insert whose id is NULL is rejected by the constraint instead of being given a value.
        db.execSQL("CREATE TABLE " + constraint + "\"TIMELINE_COMMENT\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"TIMELINE_POST_ID\" TEXT," + // 1: timelinePostId
                "\"USER_ID\" TEXT," + // 2: userId
                "\"CONTENT\" TEXT," + // 3: content
                "\"POSTED_ON\" INTEGER," + // 4: postedOn
                "\"IS_REMOVED\" INTEGER," + // 5: isRemoved
                "\"HAS_BEEN_REPORTED_BY_USER\" INTEGER);"); // 6: hasBeenReportedByUser
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, execSQL fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TIMELINE_COMMENT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TimelineComment entity) {
        // Fields that are null are left unbound below, so clearing first is what makes them NULL
        // instead of leftovers from the statement's previous entity.
        stmt.clearBindings();
 
        // The id must be set before an insert; a null id leaves parameter 1 NULL and the NOT NULL
        // constraint rejects the row.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String timelinePostId = entity.getTimelinePostId();
        if (timelinePostId != null) {
            stmt.bindString(2, timelinePostId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        java.util.Date postedOn = entity.getPostedOn();
        if (postedOn != null) {
            // The Date is stored as getTime() milliseconds: a Date one second after the epoch
            // binds 1000. No time zone is stored.
            stmt.bindLong(5, postedOn.getTime());
        }
 
        Boolean isRemoved = entity.getIsRemoved();
        if (isRemoved != null) {
            // Written as 1 for true and 0 for false; a null leaves the column NULL.
            stmt.bindLong(6, isRemoved ? 1L: 0L);
        }
 
        Boolean hasBeenReportedByUser = entity.getHasBeenReportedByUser();
        if (hasBeenReportedByUser != null) {
            stmt.bindLong(7, hasBeenReportedByUser ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TimelineComment entity) {
        // Same steps for an Android SQLiteStatement; both overloads must bind identical indices
        // and conversions.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String timelinePostId = entity.getTimelinePostId();
        if (timelinePostId != null) {
            stmt.bindString(2, timelinePostId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        java.util.Date postedOn = entity.getPostedOn();
        if (postedOn != null) {
            stmt.bindLong(5, postedOn.getTime());
        }
 
        Boolean isRemoved = entity.getIsRemoved();
        if (isRemoved != null) {
            stmt.bindLong(6, isRemoved ? 1L: 0L);
        }
 
        Boolean hasBeenReportedByUser = entity.getHasBeenReportedByUser();
        if (hasBeenReportedByUser != null) {
            stmt.bindLong(7, hasBeenReportedByUser ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the text column at offset; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TimelineComment readEntity(Cursor cursor, int offset) {
        // The seven constructor arguments follow column order; POSTED_ON becomes a new Date from
        // the stored milliseconds, so 1000 reads back as one second after the epoch, and each NULL
        // column becomes a null field.
        TimelineComment entity = new TimelineComment( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // timelinePostId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // postedOn
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isRemoved
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0 // hasBeenReportedByUser
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TimelineComment entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTimelinePostId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // A fresh Date is built from the stored long, so the entity never shares a Date object
        // with an earlier read.
        entity.setPostedOn(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setIsRemoved(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        // Any nonzero stored value reads as true.
        entity.setHasBeenReportedByUser(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(TimelineComment entity, long rowId) {
        // The rowId from SQLite is not used, because the key is the string already on the entity;
        // that string is returned and the entity is left unchanged.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(TimelineComment entity) {
        // Returns null for a null entity as well as for one without an id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TimelineComment entity) {
        // Dereferences the entity without a null check, so the argument must not be null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // true marks instances as changeable in place, so the base class calls
        // updateKeyAfterInsert on them, which here leaves them as they are.
        return true;
    }

}
