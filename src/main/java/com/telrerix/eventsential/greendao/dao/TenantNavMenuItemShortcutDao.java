/*
 * Maps TenantNavMenuItemShortcut objects to a four-column SQLite table through greenDAO's
 * AbstractDao callbacks. These create and drop the table, bind entity fields to statement
 * parameters, and build or refill entities from cursor rows. Every Long and Integer field is
 * stored in an INTEGER column, and null fields stay NULL in both directions. createTable declares
 * no foreign key on TENANT_NAV_MENU_ITEM_ID, so the database stores whatever number is given
 * without checking it against another table.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.TenantNavMenuItemShortcut;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TENANT_NAV_MENU_ITEM_SHORTCUT".
 */
public class TenantNavMenuItemShortcutDao extends AbstractDao<TenantNavMenuItemShortcut, Long> {

    /**
     * Same string as the literal table name in createTable and dropTable.
     */
    public static final String TABLENAME = "TENANT_NAV_MENU_ITEM_SHORTCUT";

    /**
     * Properties of entity TenantNavMenuItemShortcut.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property TenantId = new Property(1, Long.class, "tenantId", false, "TENANT_ID");
        /**
         * Ordinal 2 sits at parameter 3 and cursor column offset+2. Nothing here enforces that the
         * value refers to an existing row.
         */
        public final static Property TenantNavMenuItemId = new Property(2, Long.class, "tenantNavMenuItemId", false, "TENANT_NAV_MENU_ITEM_ID");
        public final static Property SortOrder = new Property(3, Integer.class, "sortOrder", false, "SORT_ORDER");
    }

    public TenantNavMenuItemShortcutDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is passed to the base class only; no field keeps it here.
     */
    public TenantNavMenuItemShortcutDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; otherwise creating an existing
        // table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID INTEGER PRIMARY KEY is the rowid alias, which lets an insert with a null id receive a
        // generated key.
        db.execSQL("CREATE TABLE " + constraint + "\"TENANT_NAV_MENU_ITEM_SHORTCUT\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TENANT_ID\" INTEGER," + // 1: tenantId
                "\"TENANT_NAV_MENU_ITEM_ID\" INTEGER," + // 2: tenantNavMenuItemId
                "\"SORT_ORDER\" INTEGER);"); // 3: sortOrder
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS is included only when ifExists is true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TENANT_NAV_MENU_ITEM_SHORTCUT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TenantNavMenuItemShortcut entity) {
        // Resets all four parameters, so any field skipped for being null is written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long tenantId = entity.getTenantId();
        if (tenantId != null) {
            stmt.bindLong(2, tenantId);
        }
 
        Long tenantNavMenuItemId = entity.getTenantNavMenuItemId();
        if (tenantNavMenuItemId != null) {
            // Bound at parameter 3, which is one more than its ordinal.
            stmt.bindLong(3, tenantNavMenuItemId);
        }
 
        Integer sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            // sortOrder is widened to long for binding and read back with getInt.
            stmt.bindLong(4, sortOrder);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TenantNavMenuItemShortcut entity) {
        // Same indexes and conversions as the DatabaseStatement overload; the two must change
        // together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long tenantId = entity.getTenantId();
        if (tenantId != null) {
            stmt.bindLong(2, tenantId);
        }
 
        Long tenantNavMenuItemId = entity.getTenantNavMenuItemId();
        if (tenantNavMenuItemId != null) {
            stmt.bindLong(3, tenantNavMenuItemId);
        }
 
        Integer sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            stmt.bindLong(4, sortOrder);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only column offset+0 holds the key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TenantNavMenuItemShortcut readEntity(Cursor cursor, int offset) {
        // Builds the entity from four consecutive columns starting at offset, mapping SQL NULL to
        // Java null.
        TenantNavMenuItemShortcut entity = new TenantNavMenuItemShortcut( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // tenantId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // tenantNavMenuItemId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // sortOrder
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TenantNavMenuItemShortcut entity, int offset) {
        // Refills an existing object in place with the same column mapping as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTenantId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTenantNavMenuItemId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSortOrder(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TenantNavMenuItemShortcut entity, long rowId) {
        // Writes the rowid from the insert into id and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TenantNavMenuItemShortcut entity) {
        // Returns null instead of throwing when entity is null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TenantNavMenuItemShortcut entity) {
        // A null entity throws NullPointerException here, unlike in getKey.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Constant true, so the base class treats every instance as updateable.
        return true;
    }

}
