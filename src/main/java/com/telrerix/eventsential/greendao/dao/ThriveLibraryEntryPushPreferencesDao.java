/*
 * Maps ThriveLibraryEntryPushPreferences objects to and from rows of one SQLite table for
 * greenDAO's AbstractDao, which makes every call into this class. On writes the base class hands
 * an entity to bindValues, which fills a statement's numbered parameters in column order. On reads
 * it hands a cursor and a column offset to readKey or readEntity, which pull the same columns back
 * in the same order. The Properties ordinals, the CREATE TABLE column order, the bind indices
 * (ordinal plus one) and the cursor offsets all describe one layout, so a column change has to be
 * made in each of them. The Long key can be assigned by SQLite on insert.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.ThriveLibraryEntryPushPreferences;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "THRIVE_LIBRARY_ENTRY_PUSH_PREFERENCES".
 */
public class ThriveLibraryEntryPushPreferencesDao extends AbstractDao<ThriveLibraryEntryPushPreferences, Long> {

    /**
     * Must match the quoted table name written out in createTable and dropTable.
     */
    public static final String TABLENAME = "THRIVE_LIBRARY_ENTRY_PUSH_PREFERENCES";

    /**
     * Properties of entity ThriveLibraryEntryPushPreferences.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark the primary key; it is read from cursor offset 0 and
         * bound at parameter 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property TenantId = new Property(1, Long.class, "tenantId", false, "TENANT_ID");
        public final static Property CommunityKey = new Property(2, String.class, "communityKey", false, "COMMUNITY_KEY");
        public final static Property LibraryEntryKey = new Property(3, String.class, "libraryEntryKey", false, "LIBRARY_ENTRY_KEY");
        public final static Property LibraryEntryTitle = new Property(4, String.class, "libraryEntryTitle", false, "LIBRARY_ENTRY_TITLE");
        /**
         * Boolean field kept in an INTEGER column as 1, 0 or NULL, so it has three states: true,
         * false and unset.
         */
        public final static Property NotifyAllComments = new Property(5, Boolean.class, "notifyAllComments", false, "NOTIFY_ALL_COMMENTS");
    }

    public ThriveLibraryEntryPushPreferencesDao(DaoConfig config) {
        super(config);
    }
    
    public ThriveLibraryEntryPushPreferencesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS, so running it against
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes ID an alias of SQLite's rowid, so a row inserted with ID left
        // NULL is given one automatically.
        db.execSQL("CREATE TABLE " + constraint + "\"THRIVE_LIBRARY_ENTRY_PUSH_PREFERENCES\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TENANT_ID\" INTEGER," + // 1: tenantId
                "\"COMMUNITY_KEY\" TEXT," + // 2: communityKey
                "\"LIBRARY_ENTRY_KEY\" TEXT," + // 3: libraryEntryKey
                "\"LIBRARY_ENTRY_TITLE\" TEXT," + // 4: libraryEntryTitle
                "\"NOTIFY_ALL_COMMENTS\" INTEGER);"); // 5: notifyAllComments
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail with an
        // SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"THRIVE_LIBRARY_ENTRY_PUSH_PREFERENCES\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ThriveLibraryEntryPushPreferences entity) {
        // Clearing comes first because every null field below is skipped rather than bound; a
        // reused statement would otherwise keep the previous entity's value in that slot, while a
        // cleared slot goes in as NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, which on insert lets SQLite pick the rowid.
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
 
        String libraryEntryKey = entity.getLibraryEntryKey();
        if (libraryEntryKey != null) {
            stmt.bindString(4, libraryEntryKey);
        }
 
        String libraryEntryTitle = entity.getLibraryEntryTitle();
        if (libraryEntryTitle != null) {
            stmt.bindString(5, libraryEntryTitle);
        }
 
        Boolean notifyAllComments = entity.getNotifyAllComments();
        if (notifyAllComments != null) {
            // true binds 1 and false binds 0; readEntity turns any nonzero value back into true.
            stmt.bindLong(6, notifyAllComments ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ThriveLibraryEntryPushPreferences entity) {
        // Mirrors the DatabaseStatement overload for a plain Android SQLiteStatement; both must
        // keep the same indices and conversions, or rows written through one path would read back
        // wrongly.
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
 
        String libraryEntryKey = entity.getLibraryEntryKey();
        if (libraryEntryKey != null) {
            stmt.bindString(4, libraryEntryKey);
        }
 
        String libraryEntryTitle = entity.getLibraryEntryTitle();
        if (libraryEntryTitle != null) {
            stmt.bindString(5, libraryEntryTitle);
        }
 
        Boolean notifyAllComments = entity.getNotifyAllComments();
        if (notifyAllComments != null) {
            stmt.bindLong(6, notifyAllComments ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's first column sits in the cursor, which is nonzero when a
        // query selects other columns first; the isNull check turns NULL into null, where getLong
        // alone would give 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ThriveLibraryEntryPushPreferences readEntity(Cursor cursor, int offset) {
        // The six constructor arguments follow column order, and each NULL column becomes a null
        // field rather than 0, an empty string or false.
        ThriveLibraryEntryPushPreferences entity = new ThriveLibraryEntryPushPreferences( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // tenantId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // communityKey
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // libraryEntryKey
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // libraryEntryTitle
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0 // notifyAllComments
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ThriveLibraryEntryPushPreferences entity, int offset) {
        // Overwrites every field of an existing instance, setting it to null where the column is
        // NULL, so nothing from the object's earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTenantId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCommunityKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLibraryEntryKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLibraryEntryTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // getShort(...) != 0 maps 1 to true and 0 to false, and would also read a stored 5 as
        // true.
        entity.setNotifyAllComments(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ThriveLibraryEntryPushPreferences entity, long rowId) {
        // rowId is the rowid SQLite reports for the insert, and because ID aliases the rowid it is
        // the primary key: inserting with id null into a table whose largest ID is 41 normally
        // yields 42, which is set on the entity and returned.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ThriveLibraryEntryPushPreferences entity) {
        // Returns null both for a null entity and for one whose id is not yet set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ThriveLibraryEntryPushPreferences entity) {
        // Unlike getKey this dereferences the entity, so it must not be given null; it stays false
        // until an id is set by hand or written back after an insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class write the new key into the instance through
        // updateKeyAfterInsert.
        return true;
    }

}
