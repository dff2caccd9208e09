/*
 * Maps ThriveDiscussionThreadPushPreferences objects to the
 * THRIVE_DISCUSSION_THREAD_PUSH_PREFERENCES table for greenDAO's AbstractDao. Each row has a
 * rowid-style id, a tenantId, a community key, a discussion thread key, a title and one Boolean
 * stored as INTEGER 1, 0 or NULL. The Properties ordinals, the CREATE TABLE order, the bind
 * indices (ordinal + 1) and the cursor offsets (offset + ordinal) share one sequence. AbstractDao
 * uses bindValues on writes, readKey and readEntity on reads, and updateKeyAfterInsert to copy the
 * new row id into the entity.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.ThriveDiscussionThreadPushPreferences;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "THRIVE_DISCUSSION_THREAD_PUSH_PREFERENCES".
 */
public class ThriveDiscussionThreadPushPreferencesDao extends AbstractDao<ThriveDiscussionThreadPushPreferences, Long> {

    /**
     * Must equal the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "THRIVE_DISCUSSION_THREAD_PUSH_PREFERENCES";

    /**
     * Properties of entity ThriveDiscussionThreadPushPreferences.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal, Java type, field name, primary-key flag and column name; only Id is the key,
         * and the ordinal is the column's distance from offset when reading.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property TenantId = new Property(1, Long.class, "tenantId", false, "TENANT_ID");
        public final static Property CommunityKey = new Property(2, String.class, "communityKey", false, "COMMUNITY_KEY");
        public final static Property DiscussionThreadKey = new Property(3, String.class, "discussionThreadKey", false, "DISCUSSION_THREAD_KEY");
        public final static Property DiscussionTitle = new Property(4, String.class, "discussionTitle", false, "DISCUSSION_TITLE");
        /**
         * The one Boolean column, kept as INTEGER 1, 0 or NULL.
         */
        public final static Property NotifyAllReplies = new Property(5, Boolean.class, "notifyAllReplies", false, "NOTIFY_ALL_REPLIES");
    }

    public ThriveDiscussionThreadPushPreferencesDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the one-argument constructor, but also passes the session to AbstractDao.
     */
    public ThriveDiscussionThreadPushPreferencesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone instead of causing an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID as INTEGER PRIMARY KEY aliases the SQLite rowid, so a null id on insert is filled in
        // by SQLite. No column is NOT NULL, so the keys and the title may all be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"THRIVE_DISCUSSION_THREAD_PUSH_PREFERENCES\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TENANT_ID\" INTEGER," + // 1: tenantId
                "\"COMMUNITY_KEY\" TEXT," + // 2: communityKey
                "\"DISCUSSION_THREAD_KEY\" TEXT," + // 3: discussionThreadKey
                "\"DISCUSSION_TITLE\" TEXT," + // 4: discussionTitle
                "\"NOTIFY_ALL_REPLIES\" INTEGER);"); // 5: notifyAllReplies
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL fails if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"THRIVE_DISCUSSION_THREAD_PUSH_PREFERENCES\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ThriveDiscussionThreadPushPreferences entity) {
        // Removes values bound for the previous entity on this reused statement. Null fields below
        // stay unbound and are stored as NULL; for example, a null discussionTitle writes NULL at
        // index 5.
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
 
        String discussionThreadKey = entity.getDiscussionThreadKey();
        if (discussionThreadKey != null) {
            stmt.bindString(4, discussionThreadKey);
        }
 
        String discussionTitle = entity.getDiscussionTitle();
        if (discussionTitle != null) {
            stmt.bindString(5, discussionTitle);
        }
 
        Boolean notifyAllReplies = entity.getNotifyAllReplies();
        if (notifyAllReplies != null) {
            // true binds 1 and false binds 0, which readEntity reads back with getShort != 0.
            stmt.bindLong(6, notifyAllReplies ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ThriveDiscussionThreadPushPreferences entity) {
        // Android SQLiteStatement twin of the overload above; both must bind identical indices.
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
 
        String discussionThreadKey = entity.getDiscussionThreadKey();
        if (discussionThreadKey != null) {
            stmt.bindString(4, discussionThreadKey);
        }
 
        String discussionTitle = entity.getDiscussionTitle();
        if (discussionTitle != null) {
            stmt.bindString(5, discussionTitle);
        }
 
        Boolean notifyAllReplies = entity.getNotifyAllReplies();
        if (notifyAllReplies != null) {
            stmt.bindLong(6, notifyAllReplies ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column at offset; a NULL id returns null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ThriveDiscussionThreadPushPreferences readEntity(Cursor cursor, int offset) {
        // Reads columns offset + 0 to offset + 5 in constructor order, turning NULL into null.
        // notifyAllReplies becomes true for any nonzero value, false for 0 and null for NULL; for
        // example, stored 1 gives true.
        ThriveDiscussionThreadPushPreferences entity = new ThriveDiscussionThreadPushPreferences( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // tenantId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // communityKey
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // discussionThreadKey
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // discussionTitle
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0 // notifyAllReplies
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ThriveDiscussionThreadPushPreferences entity, int offset) {
        // Overwrites the fields of an existing instance from the row, using the same offsets and
        // conversions as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTenantId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCommunityKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDiscussionThreadKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDiscussionTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNotifyAllReplies(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ThriveDiscussionThreadPushPreferences entity, long rowId) {
        // rowId is the row SQLite wrote: the bound id, or a new number when id was null. Setting
        // it here makes hasKey true, and later updates and deletes then target that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ThriveDiscussionThreadPushPreferences entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ThriveDiscussionThreadPushPreferences entity) {
        // Dereferences the entity, so it must not be null; a key exists only once id is set.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Permits AbstractDao update operations for this entity.
        return true;
    }

}
