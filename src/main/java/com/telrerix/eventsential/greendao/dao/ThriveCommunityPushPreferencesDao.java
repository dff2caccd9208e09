/*
 * Maps ThriveCommunityPushPreferences objects to the ten-column THRIVE_COMMUNITY_PUSH_PREFERENCES
 * table for greenDAO's AbstractDao. Each row holds a rowid-style id, a tenantId and communityKey,
 * and seven Boolean flags stored as INTEGER 1, 0 or NULL. The Properties ordinals, the CREATE
 * TABLE order, the bind indices (ordinal + 1) and the cursor offsets (offset + ordinal) all follow
 * one sequence. Changing a flag means editing the Properties entry, the schema, both bindValues
 * overloads and both readEntity methods in step.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.ThriveCommunityPushPreferences;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "THRIVE_COMMUNITY_PUSH_PREFERENCES".
 */
public class ThriveCommunityPushPreferencesDao extends AbstractDao<ThriveCommunityPushPreferences, Long> {

    /**
     * Must equal the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "THRIVE_COMMUNITY_PUSH_PREFERENCES";

    /**
     * Properties of entity ThriveCommunityPushPreferences.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal, Java type, field name, primary-key flag and column name; Id is the only key,
         * and the ordinals 0 to 9 are the offsets the read methods add to offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property TenantId = new Property(1, Long.class, "tenantId", false, "TENANT_ID");
        public final static Property CommunityKey = new Property(2, String.class, "communityKey", false, "COMMUNITY_KEY");
        /**
         * The seven Properties from here to NotifyLibraries are Boolean and map to INTEGER columns
         * holding 1, 0 or NULL.
         */
        public final static Property NotifyNewThreads = new Property(3, Boolean.class, "notifyNewThreads", false, "NOTIFY_NEW_THREADS");
        public final static Property NotifyRepliesToMyContent = new Property(4, Boolean.class, "notifyRepliesToMyContent", false, "NOTIFY_REPLIES_TO_MY_CONTENT");
        public final static Property NotifyAllReplies = new Property(5, Boolean.class, "notifyAllReplies", false, "NOTIFY_ALL_REPLIES");
        public final static Property NotifyAnnouncements = new Property(6, Boolean.class, "notifyAnnouncements", false, "NOTIFY_ANNOUNCEMENTS");
        public final static Property NotifyQuestions = new Property(7, Boolean.class, "notifyQuestions", false, "NOTIFY_QUESTIONS");
        public final static Property NotifyBlogs = new Property(8, Boolean.class, "notifyBlogs", false, "NOTIFY_BLOGS");
        public final static Property NotifyLibraries = new Property(9, Boolean.class, "notifyLibraries", false, "NOTIFY_LIBRARIES");
    }

    public ThriveCommunityPushPreferencesDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Like the one-argument constructor, but also hands the session to AbstractDao.
     */
    public ThriveCommunityPushPreferencesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table is a no-op instead of an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is an INTEGER PRIMARY KEY and so aliases the SQLite rowid; an insert with null id
        // gets a number from SQLite. None of the columns is NOT NULL, which lets every Boolean
        // flag be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"THRIVE_COMMUNITY_PUSH_PREFERENCES\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TENANT_ID\" INTEGER," + // 1: tenantId
                "\"COMMUNITY_KEY\" TEXT," + // 2: communityKey
                "\"NOTIFY_NEW_THREADS\" INTEGER," + // 3: notifyNewThreads
                "\"NOTIFY_REPLIES_TO_MY_CONTENT\" INTEGER," + // 4: notifyRepliesToMyContent
                "\"NOTIFY_ALL_REPLIES\" INTEGER," + // 5: notifyAllReplies
                "\"NOTIFY_ANNOUNCEMENTS\" INTEGER," + // 6: notifyAnnouncements
                "\"NOTIFY_QUESTIONS\" INTEGER," + // 7: notifyQuestions
                "\"NOTIFY_BLOGS\" INTEGER," + // 8: notifyBlogs
                "\"NOTIFY_LIBRARIES\" INTEGER);"); // 9: notifyLibraries
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"THRIVE_COMMUNITY_PUSH_PREFERENCES\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ThriveCommunityPushPreferences entity) {
        // Clears bindings left by the previous entity on this reused statement. A null field below
        // is then left unbound and stored as NULL, so it does not inherit the last entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Index 1 is ordinal 0; every later bind uses ordinal + 1.
            stmt.bindLong(1, id);
        }
 
        Long tenantId = entity.getTenantId();
        if (tenantId != null) {
            stmt.bindLong(2, tenantId);
        }
 
        String communityKey = entity.getCommunityKey();
        if (communityKey != null) {
            stmt.bindString(3, communityKey);
        }
 
        Boolean notifyNewThreads = entity.getNotifyNewThreads();
        if (notifyNewThreads != null) {
            // true binds 1 and false binds 0. For example, notifyNewThreads false writes 0 to
            // column NOTIFY_NEW_THREADS, and readEntity turns it back into false.
            stmt.bindLong(4, notifyNewThreads ? 1L: 0L);
        }
 
        Boolean notifyRepliesToMyContent = entity.getNotifyRepliesToMyContent();
        if (notifyRepliesToMyContent != null) {
            stmt.bindLong(5, notifyRepliesToMyContent ? 1L: 0L);
        }
 
        Boolean notifyAllReplies = entity.getNotifyAllReplies();
        if (notifyAllReplies != null) {
            stmt.bindLong(6, notifyAllReplies ? 1L: 0L);
        }
 
        Boolean notifyAnnouncements = entity.getNotifyAnnouncements();
        if (notifyAnnouncements != null) {
            stmt.bindLong(7, notifyAnnouncements ? 1L: 0L);
        }
 
        Boolean notifyQuestions = entity.getNotifyQuestions();
        if (notifyQuestions != null) {
            stmt.bindLong(8, notifyQuestions ? 1L: 0L);
        }
 
        Boolean notifyBlogs = entity.getNotifyBlogs();
        if (notifyBlogs != null) {
            stmt.bindLong(9, notifyBlogs ? 1L: 0L);
        }
 
        Boolean notifyLibraries = entity.getNotifyLibraries();
        if (notifyLibraries != null) {
            // Index 10 is the last parameter, matching the tenth column NOTIFY_LIBRARIES; a new
            // column would take index 11.
            stmt.bindLong(10, notifyLibraries ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ThriveCommunityPushPreferences entity) {
        // Mirror of the DatabaseStatement overload for an Android SQLiteStatement; both must bind
        // the same indices in the same way.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long tenantId = entity.getTenantId();
        if (tenantId != null) {
            stmt.bindLong(2, tenantId);
        }
 
        String communityKey = entity.getCommunityKey();
        if (communityKey != null) {
            stmt.bindString(3, communityKey);
        }
 
        Boolean notifyNewThreads = entity.getNotifyNewThreads();
        if (notifyNewThreads != null) {
            stmt.bindLong(4, notifyNewThreads ? 1L: 0L);
        }
 
        Boolean notifyRepliesToMyContent = entity.getNotifyRepliesToMyContent();
        if (notifyRepliesToMyContent != null) {
            stmt.bindLong(5, notifyRepliesToMyContent ? 1L: 0L);
        }
 
        Boolean notifyAllReplies = entity.getNotifyAllReplies();
        if (notifyAllReplies != null) {
            stmt.bindLong(6, notifyAllReplies ? 1L: 0L);
        }
 
        Boolean notifyAnnouncements = entity.getNotifyAnnouncements();
        if (notifyAnnouncements != null) {
            stmt.bindLong(7, notifyAnnouncements ? 1L: 0L);
        }
 
        Boolean notifyQuestions = entity.getNotifyQuestions();
        if (notifyQuestions != null) {
            stmt.bindLong(8, notifyQuestions ? 1L: 0L);
        }
 
        Boolean notifyBlogs = entity.getNotifyBlogs();
        if (notifyBlogs != null) {
            stmt.bindLong(9, notifyBlogs ? 1L: 0L);
        }
 
        Boolean notifyLibraries = entity.getNotifyLibraries();
        if (notifyLibraries != null) {
            stmt.bindLong(10, notifyLibraries ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column is the first one at offset; a NULL value returns null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ThriveCommunityPushPreferences readEntity(Cursor cursor, int offset) {
        // Reads columns offset + 0 to offset + 9 in constructor order. Each flag uses getShort !=
        // 0, so any nonzero stored value is true, 0 is false and NULL stays null; for example, a
        // row with NOTIFY_BLOGS = 1 and NOTIFY_LIBRARIES NULL yields notifyBlogs true and
        // notifyLibraries null.
        ThriveCommunityPushPreferences entity = new ThriveCommunityPushPreferences( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // tenantId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // communityKey
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // notifyNewThreads
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // notifyRepliesToMyContent
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // notifyAllReplies
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // notifyAnnouncements
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // notifyQuestions
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // notifyBlogs
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0 // notifyLibraries
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ThriveCommunityPushPreferences entity, int offset) {
        // Overwrites all ten fields of an existing instance from the row, with the same offsets
        // and NULL handling as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTenantId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCommunityKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNotifyNewThreads(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setNotifyRepliesToMyContent(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setNotifyAllReplies(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setNotifyAnnouncements(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setNotifyQuestions(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setNotifyBlogs(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setNotifyLibraries(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ThriveCommunityPushPreferences entity, long rowId) {
        // Writes the inserted row's id back into the entity, which makes hasKey true and points
        // later updates at that row. For example, an insert with null id where SQLite picks 5
        // leaves id at 5.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ThriveCommunityPushPreferences entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ThriveCommunityPushPreferences entity) {
        // Requires a non-null entity; it reports a key only when id is set.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Allows AbstractDao to issue updates for this entity.
        return true;
    }

}
