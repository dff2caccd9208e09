/*
 * Maps TenantNavMenuItemGroup objects to a five-column SQLite table for greenDAO's AbstractDao.
 * The base class calls these hooks to create and drop the table, to bind fields into insert and
 * update statements, and to read rows back from cursors. Property ordinal N, SQL parameter N+1 and
 * cursor column offset+N all name the same column. A new field therefore has to be added
 * consistently in Properties, createTable, both bindValues methods and both readEntity methods.
 * Null fields are stored and read back as SQL NULL, and SQLite fills ID when it is left unbound.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.TenantNavMenuItemGroup;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TENANT_NAV_MENU_ITEM_GROUP".
 */
public class TenantNavMenuItemGroupDao extends AbstractDao<TenantNavMenuItemGroup, Long> {

    /**
     * Same string as the literal table name used by createTable and dropTable.
     */
    public static final String TABLENAME = "TENANT_NAV_MENU_ITEM_GROUP";

    /**
     * Properties of entity TenantNavMenuItemGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id carries the primary-key flag, and ordinals 0 to 4 match the column positions in
         * createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property TenantId = new Property(1, Long.class, "tenantId", false, "TENANT_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property GroupColor = new Property(3, String.class, "groupColor", false, "GROUP_COLOR");
        public final static Property SortOrder = new Property(4, Integer.class, "sortOrder", false, "SORT_ORDER");
    }

    public TenantNavMenuItemGroupDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes only to the base class. Unlike TenantNavMenuItemDao, this class keeps no
     * field for it and does not attach it to entities.
     */
    public TenantNavMenuItemGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS, so the call is harmless when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID INTEGER PRIMARY KEY aliases the rowid, which is why a null id on insert still yields
        // a key.
        db.execSQL("CREATE TABLE " + constraint + "\"TENANT_NAV_MENU_ITEM_GROUP\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TENANT_ID\" INTEGER," + // 1: tenantId
                "\"NAME\" TEXT," + // 2: name
                "\"GROUP_COLOR\" TEXT," + // 3: groupColor
                "\"SORT_ORDER\" INTEGER);"); // 4: sortOrder
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists false makes dropping a missing table an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TENANT_NAV_MENU_ITEM_GROUP\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TenantNavMenuItemGroup entity) {
        // Clearing makes every field skipped below for being null end up NULL, not a value left
        // from an earlier row.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long tenantId = entity.getTenantId();
        if (tenantId != null) {
            stmt.bindLong(2, tenantId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String groupColor = entity.getGroupColor();
        if (groupColor != null) {
            stmt.bindString(4, groupColor);
        }
 
        Integer sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            // The Integer is widened to long at parameter 5, matching sortOrder's ordinal 4 plus
            // one.
            stmt.bindLong(5, sortOrder);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TenantNavMenuItemGroup entity) {
        // Must mirror the DatabaseStatement overload index for index, since either statement type
        // may be used.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long tenantId = entity.getTenantId();
        if (tenantId != null) {
            stmt.bindLong(2, tenantId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String groupColor = entity.getGroupColor();
        if (groupColor != null) {
            stmt.bindString(4, groupColor);
        }
 
        Integer sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            stmt.bindLong(5, sortOrder);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the ID column at offset, returning null when it is SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TenantNavMenuItemGroup readEntity(Cursor cursor, int offset) {
        // Each SQL NULL becomes a Java null. For example, a row with GROUP_COLOR NULL gives a
        // group whose groupColor is null.
        TenantNavMenuItemGroup entity = new TenantNavMenuItemGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // tenantId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // groupColor
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // sortOrder
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TenantNavMenuItemGroup entity, int offset) {
        // Overwrites every field of an existing instance, including setting fields to null where
        // the row holds NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTenantId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroupColor(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSortOrder(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TenantNavMenuItemGroup entity, long rowId) {
        // Copies the SQLite-assigned rowid into id, so the caller's object gains the key the
        // insert produced.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TenantNavMenuItemGroup entity) {
        // Null-safe, returning null when there is no entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TenantNavMenuItemGroup entity) {
        // Dereferences entity directly, so a null argument throws NullPointerException.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Constant true, so the base class treats every instance as updateable.
        return true;
    }

}
