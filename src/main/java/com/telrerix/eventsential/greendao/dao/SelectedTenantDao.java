/*
 * Maps SelectedTenant objects to the SELECTED_TENANT SQLite table for the greenDAO AbstractDao
 * base class. The tenant id itself is the primary key and rowid, so the table can hold at most one
 * row per tenant. Three Boolean flags are stored as 1 or 0 in INTEGER columns, and updatedOn is
 * stored as epoch milliseconds. Property ordinals fix the column order shared by createTable, both
 * bindValues overloads and both readEntity overloads.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.SelectedTenant;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SELECTED_TENANT".
 */
public class SelectedTenantDao extends AbstractDao<SelectedTenant, Long> {

    public static final String TABLENAME = "SELECTED_TENANT";

    /**
     * Properties of entity SelectedTenant.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * TenantId is both ordinal 0 and the primary key; there is no separate id column.
         * Inserting a second entity with the same tenant id clashes with the existing row.
         */
        public final static Property TenantId = new Property(0, Long.class, "tenantId", true, "TENANT_ID");
        public final static Property IsActive = new Property(1, Boolean.class, "isActive", false, "IS_ACTIVE");
        /**
         * A java.util.Date property, kept in an INTEGER column as milliseconds since the epoch.
         */
        public final static Property UpdatedOn = new Property(2, java.util.Date.class, "updatedOn", false, "UPDATED_ON");
        public final static Property IsModified = new Property(3, Boolean.class, "isModified", false, "IS_MODIFIED");
        public final static Property HasShownWidgetOnboarding = new Property(4, Boolean.class, "hasShownWidgetOnboarding", false, "HAS_SHOWN_WIDGET_ONBOARDING");
    }

    public SelectedTenantDao(DaoConfig config) {
        super(config);
    }
    
    public SelectedTenantDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, an existing table is left as it is instead of raising an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TENANT_ID INTEGER PRIMARY KEY is the rowid alias, so an insert with a null tenant id
        // receives a database-assigned number, which updateKeyAfterInsert then writes into the
        // entity.
        db.execSQL("CREATE TABLE " + constraint + "\"SELECTED_TENANT\" (" + //
                "\"TENANT_ID\" INTEGER PRIMARY KEY ," + // 0: tenantId
                "\"IS_ACTIVE\" INTEGER," + // 1: isActive
                "\"UPDATED_ON\" INTEGER," + // 2: updatedOn
                "\"IS_MODIFIED\" INTEGER," + // 3: isModified
                "\"HAS_SHOWN_WIDGET_ONBOARDING\" INTEGER);"); // 4: hasShownWidgetOnboarding
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is true, a missing table is skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SELECTED_TENANT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SelectedTenant entity) {
        // Clearing first makes each null field below bind as NULL rather than keeping a value from
        // the statement's previous use.
        stmt.clearBindings();
 
        Long tenantId = entity.getTenantId();
        if (tenantId != null) {
            stmt.bindLong(1, tenantId);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            // Converts true to 1 and false to 0; a null flag stays NULL, so the round trip keeps
            // all three states.
            stmt.bindLong(2, isActive ? 1L: 0L);
        }
 
        java.util.Date updatedOn = entity.getUpdatedOn();
        if (updatedOn != null) {
            // getTime gives milliseconds since the epoch. A Date built from 1000 ms is stored as
            // 1000 and comes back through new Date(1000).
            stmt.bindLong(3, updatedOn.getTime());
        }
 
        Boolean isModified = entity.getIsModified();
        if (isModified != null) {
            stmt.bindLong(4, isModified ? 1L: 0L);
        }
 
        Boolean hasShownWidgetOnboarding = entity.getHasShownWidgetOnboarding();
        if (hasShownWidgetOnboarding != null) {
            stmt.bindLong(5, hasShownWidgetOnboarding ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SelectedTenant entity) {
        // Same binding as the DatabaseStatement overload on the raw Android statement; keep the
        // two in step.
        stmt.clearBindings();
 
        Long tenantId = entity.getTenantId();
        if (tenantId != null) {
            stmt.bindLong(1, tenantId);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindLong(2, isActive ? 1L: 0L);
        }
 
        java.util.Date updatedOn = entity.getUpdatedOn();
        if (updatedOn != null) {
            stmt.bindLong(3, updatedOn.getTime());
        }
 
        Boolean isModified = entity.getIsModified();
        if (isModified != null) {
            stmt.bindLong(4, isModified ? 1L: 0L);
        }
 
        Boolean hasShownWidgetOnboarding = entity.getHasShownWidgetOnboarding();
        if (hasShownWidgetOnboarding != null) {
            stmt.bindLong(5, hasShownWidgetOnboarding ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the tenant-id key from the first of the entity's columns, counted from offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SelectedTenant readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull so a NULL flag or date stays null instead of becoming
        // false or the epoch. Flags compare the stored short with 0, so any nonzero value reads as
        // true.
        SelectedTenant entity = new SelectedTenant( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tenantId
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // isActive
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // updatedOn
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // isModified
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0 // hasShownWidgetOnboarding
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SelectedTenant entity, int offset) {
        // Refreshes every field of an existing instance in place, tenantId included.
        entity.setTenantId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIsActive(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setUpdatedOn(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setIsModified(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setHasShownWidgetOnboarding(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SelectedTenant entity, long rowId) {
        // The rowid is the tenant id here. An entity inserted with a null tenantId that SQLite
        // numbers 3 ends up with tenantId 3.
        entity.setTenantId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SelectedTenant entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getTenantId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SelectedTenant entity) {
        // Dereferences the entity, so it needs a non-null argument.
        return entity.getTenantId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true enables in-place update and refresh through the setter-based readEntity.
        return true;
    }

}
