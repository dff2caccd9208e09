/*
 * Stores TenantPushPreferences objects in a three-column SQLite table keyed by TENANT_ID, so the
 * table holds at most one row per tenant id. The two preference flags are nullable Booleans kept
 * as INTEGER 1, 0 or NULL. greenDAO's AbstractDao drives the methods below: createTable and
 * dropTable manage the schema, bindValues writes rows, readEntity reads them, and
 * updateKeyAfterInsert copies the rowid back into tenantId.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.TenantPushPreferences;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TENANT_PUSH_PREFERENCES".
 */
public class TenantPushPreferencesDao extends AbstractDao<TenantPushPreferences, Long> {

    public static final String TABLENAME = "TENANT_PUSH_PREFERENCES";

    /**
     * Properties of entity TenantPushPreferences.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary key here is tenantId itself rather than a separate id, and readKey and
         * getKey both return this field.
         */
        public final static Property TenantId = new Property(0, Long.class, "tenantId", true, "TENANT_ID");
        public final static Property Announcements = new Property(1, Boolean.class, "announcements", false, "ANNOUNCEMENTS");
        public final static Property PrivateMessages = new Property(2, Boolean.class, "privateMessages", false, "PRIVATE_MESSAGES");
    }

    public TenantPushPreferencesDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes only to the base class; entities are not given it.
     */
    public TenantPushPreferencesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true yields CREATE TABLE IF NOT EXISTS.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TENANT_ID INTEGER PRIMARY KEY is the rowid alias. A plain INSERT of a second row with
        // the same TENANT_ID therefore fails the primary key's uniqueness rule.
        db.execSQL("CREATE TABLE " + constraint + "\"TENANT_PUSH_PREFERENCES\" (" + //
                "\"TENANT_ID\" INTEGER PRIMARY KEY ," + // 0: tenantId
                "\"ANNOUNCEMENTS\" INTEGER," + // 1: announcements
                "\"PRIVATE_MESSAGES\" INTEGER);"); // 2: privateMessages
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS is added only when ifExists is true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TENANT_PUSH_PREFERENCES\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TenantPushPreferences entity) {
        // Clearing makes skipped null fields NULL rather than values from the previous bind.
        stmt.clearBindings();
 
        Long tenantId = entity.getTenantId();
        if (tenantId != null) {
            stmt.bindLong(1, tenantId);
        }
 
        Boolean announcements = entity.getAnnouncements();
        if (announcements != null) {
            // true is bound as 1, false as 0, and null is left unbound so the column stays NULL.
            stmt.bindLong(2, announcements ? 1L: 0L);
        }
 
        Boolean privateMessages = entity.getPrivateMessages();
        if (privateMessages != null) {
            stmt.bindLong(3, privateMessages ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TenantPushPreferences entity) {
        // Must stay identical to the DatabaseStatement overload in indexes and Boolean conversion.
        stmt.clearBindings();
 
        Long tenantId = entity.getTenantId();
        if (tenantId != null) {
            stmt.bindLong(1, tenantId);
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
        // Returns TENANT_ID from column offset+0, or null when it is SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TenantPushPreferences readEntity(Cursor cursor, int offset) {
        // Flags read as true for any nonzero stored value and as null for NULL.
        TenantPushPreferences entity = new TenantPushPreferences( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tenantId
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // announcements
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0 // privateMessages
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TenantPushPreferences entity, int offset) {
        // Refills an existing object in place with the same mapping as the constructor-based
        // readEntity.
        entity.setTenantId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAnnouncements(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setPrivateMessages(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TenantPushPreferences entity, long rowId) {
        // The rowid becomes tenantId. For example, inserting with tenantId 42 gives rowId 42. With
        // tenantId null, the number SQLite generates becomes the tenant id.
        entity.setTenantId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TenantPushPreferences entity) {
        // Null-safe: a null entity yields a null key.
        if(entity != null) {
            return entity.getTenantId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TenantPushPreferences entity) {
        // Dereferences entity directly, so a null argument throws NullPointerException.
        return entity.getTenantId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Constant true, so the base class treats every instance as updateable.
        return true;
    }

}
