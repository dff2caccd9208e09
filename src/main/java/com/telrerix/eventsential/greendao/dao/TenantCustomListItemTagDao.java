/*
 * Maps TenantCustomListItemTag objects, rows that pair a CUSTOM_LIST_ITEM_ID with a TENANT_TAG_ID,
 * to the TENANT_CUSTOM_LIST_ITEM_TAG table, and lists the rows for one custom list item id.
 * AbstractDao uses bindValues, readEntity and updateKeyAfterInsert to move the three nullable Long
 * columns between entities and SQLite. The lookup query is created on first use, cached in a field
 * under a lock, then copied per thread and rebound on each call.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.TenantCustomListItemTag;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "TENANT_CUSTOM_LIST_ITEM_TAG".
 */
public class TenantCustomListItemTagDao extends AbstractDao<TenantCustomListItemTag, Long> {

    public static final String TABLENAME = "TENANT_CUSTOM_LIST_ITEM_TAG";

    /**
     * Properties of entity TenantCustomListItemTag.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 match the column order in createTable, the bind slots 1 to 3 and the
         * offsets read in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property CustomListItemId = new Property(1, Long.class, "customListItemId", false, "CUSTOM_LIST_ITEM_ID");
        public final static Property TenantTagId = new Property(2, Long.class, "tenantTagId", false, "TENANT_TAG_ID");
    }

    /**
     * Built lazily by _queryCustomListItem_TenantTags and reused afterwards; null before the first
     * call.
     */
    private Query<TenantCustomListItemTag> customListItem_TenantTagsQuery;

    public TenantCustomListItemTagDao(DaoConfig config) {
        super(config);
    }
    
    public TenantCustomListItemTagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ID has a constraint, INTEGER PRIMARY KEY, so it aliases the rowid; nothing in the
        // schema stops two rows pairing the same item and tag.
        db.execSQL("CREATE TABLE " + constraint + "\"TENANT_CUSTOM_LIST_ITEM_TAG\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CUSTOM_LIST_ITEM_ID\" INTEGER," + // 1: customListItemId
                "\"TENANT_TAG_ID\" INTEGER);"); // 2: tenantTagId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TENANT_CUSTOM_LIST_ITEM_TAG\"";
        // IF EXISTS makes dropping a missing table a no-op rather than an error.
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TenantCustomListItemTag entity) {
        // Clearing first makes skipped null fields bind as NULL instead of keeping the previous
        // row's value. Mapping example: tenantTagId, ordinal 2, goes to slot 3.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long customListItemId = entity.getCustomListItemId();
        if (customListItemId != null) {
            stmt.bindLong(2, customListItemId);
        }
 
        Long tenantTagId = entity.getTenantTagId();
        if (tenantTagId != null) {
            stmt.bindLong(3, tenantTagId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TenantCustomListItemTag entity) {
        // Mirror of the DatabaseStatement variant for an Android SQLiteStatement; both must bind
        // the same slots the same way.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long customListItemId = entity.getCustomListItemId();
        if (customListItemId != null) {
            stmt.bindLong(2, customListItemId);
        }
 
        Long tenantTagId = entity.getTenantTagId();
        if (tenantTagId != null) {
            stmt.bindLong(3, tenantTagId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the ID column so the key is known without building the entity; a NULL ID
        // stays null instead of turning into a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TenantCustomListItemTag readEntity(Cursor cursor, int offset) {
        // Positions are offset plus ordinal, so this reader also works when these columns start
        // partway through a joined row; with offset 0, TENANT_TAG_ID is column 2.
        TenantCustomListItemTag entity = new TenantCustomListItemTag( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // customListItemId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // tenantTagId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TenantCustomListItemTag entity, int offset) {
        // Same column mapping as the constructor path, used to refresh an existing instance in
        // place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCustomListItemId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTenantTagId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TenantCustomListItemTag entity, long rowId) {
        // Stores SQLite's new rowid as the entity's ID so later key-based updates and deletes find
        // the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TenantCustomListItemTag entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TenantCustomListItemTag entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao the entity's fields can be set after construction,
        // which the key write-back and the in-place readEntity rely on.
        return true;
    }
    
    /** Internal query to resolve the "tenantTags" to-many relationship of CustomListItem. */
    public List<TenantCustomListItemTag> _queryCustomListItem_TenantTags(Long customListItemId) {
        // Locking on the DAO ensures concurrent first calls build the query once; eq(null) only
        // reserves parameter 0 for the value set below.
        synchronized (this) {
            if (customListItem_TenantTagsQuery == null) {
                QueryBuilder<TenantCustomListItemTag> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.CustomListItemId.eq(null));
                customListItem_TenantTagsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own instance, so binding parameter 0 here
        // does not alter a query running on another thread. Example: customListItemId 12 returns
        // the rows with CUSTOM_LIST_ITEM_ID 12, or an empty list.
        Query<TenantCustomListItemTag> query = customListItem_TenantTagsQuery.forCurrentThread();
        query.setParameter(0, customListItemId);
        return query.list();
    }

}
