/*
 * Maps TenantTag objects to the TENANT_TAG table for greenDAO. It also serves the lookup of tags
 * by GROUP_ID, which backs the tags relation of a TenantTagGroup. Binding and reading follow the
 * column order shared by Properties, createTable and the cursor offsets, with a null field stored
 * as SQL NULL. The lookup query is compiled once, held in a field, and then reused per thread with
 * a fresh parameter on each call.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.TenantTag;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "TENANT_TAG".
 */
public class TenantTagDao extends AbstractDao<TenantTag, Long> {

    public static final String TABLENAME = "TENANT_TAG";

    /**
     * Properties of entity TenantTag.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals are cursor offsets and one less than bind indexes; SortLabel at 4 is bound at
         * 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property TenantId = new Property(1, Long.class, "tenantId", false, "TENANT_ID");
        /**
         * GroupId is the link column that _queryTenantTagGroup_Tags filters on; createTable
         * declares no foreign key, so the link exists only by value.
         */
        public final static Property GroupId = new Property(2, Long.class, "groupId", false, "GROUP_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property SortLabel = new Property(4, String.class, "sortLabel", false, "SORT_LABEL");
    }

    /**
     * Built lazily on the first lookup, under a lock on this DAO, and reused by every later call;
     * null until then.
     */
    private Query<TenantTag> tenantTagGroup_TagsQuery;

    public TenantTagDao(DaoConfig config) {
        super(config);
    }
    
    public TenantTagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS turns the call into a no-op on an existing table; otherwise SQLite raises
        // an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TENANT_TAG\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TENANT_ID\" INTEGER," + // 1: tenantId
                "\"GROUP_ID\" INTEGER," + // 2: groupId
                "\"NAME\" TEXT," + // 3: name
                "\"SORT_LABEL\" TEXT);"); // 4: sortLabel
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TENANT_TAG\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TenantTag entity) {
        // Clearing first keeps values from a previous entity off this reused statement, so null
        // fields below end up NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound so SQLite picks the row id on insert.
            stmt.bindLong(1, id);
        }
 
        Long tenantId = entity.getTenantId();
        if (tenantId != null) {
            stmt.bindLong(2, tenantId);
        }
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            // A null groupId stores NULL, and such a tag cannot match the GROUP_ID equality of the
            // lookup.
            stmt.bindLong(3, groupId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String sortLabel = entity.getSortLabel();
        if (sortLabel != null) {
            stmt.bindString(5, sortLabel);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TenantTag entity) {
        // Mirror of the DatabaseStatement overload for Android's statement type; keep both in
        // step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long tenantId = entity.getTenantId();
        if (tenantId != null) {
            stmt.bindLong(2, tenantId);
        }
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(3, groupId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String sortLabel = entity.getSortLabel();
        if (sortLabel != null) {
            stmt.bindString(5, sortLabel);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at the start of the entity's columns, at offset + 0; NULL yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TenantTag readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity begins, so with offset 2 groupId is read
        // from column 4.
        TenantTag entity = new TenantTag( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // tenantId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // groupId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // sortLabel
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TenantTag entity, int offset) {
        // Refreshes an existing object in place, overwriting every field, nulls included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTenantId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setGroupId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSortLabel(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TenantTag entity, long rowId) {
        // Stores the id SQLite assigned so later updates and deletes reach this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TenantTag entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TenantTag entity) {
        // Needs a non-null entity; true once the id has been set.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO set values on the entity, such as the id after an insert.
        return true;
    }
    
    /** Internal query to resolve the "tags" to-many relationship of TenantTagGroup. */
    public List<TenantTag> _queryTenantTagGroup_Tags(Long groupId) {
        // Locking on the DAO means that two threads making the first call at once still build the
        // query only once.
        synchronized (this) {
            if (tenantTagGroup_TagsQuery == null) {
                QueryBuilder<TenantTag> queryBuilder = queryBuilder();
                // eq(null) just creates the positional placeholder; each call fills in the real
                // group id.
                queryBuilder.where(Properties.GroupId.eq(null));
                tenantTagGroup_TagsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a query copy for the calling thread, so setting the parameter
        // here cannot change a lookup running on another thread.
        Query<TenantTag> query = tenantTagGroup_TagsQuery.forCurrentThread();
        query.setParameter(0, groupId);
        // Runs the query and returns every tag whose GROUP_ID equals groupId; if no row matches,
        // the list is empty.
        return query.list();
    }

}
