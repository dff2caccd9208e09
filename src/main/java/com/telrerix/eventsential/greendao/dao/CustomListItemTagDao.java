/*
 * Maps CustomListItemTag entities to and from the three-column CUSTOM_LIST_ITEM_TAG table by
 * supplying the entity-specific steps that greenDAO's AbstractDao calls. Writes go through
 * bindValues, which fills statement parameters in column order. Reads go through readKey and
 * readEntity, which take columns from a cursor starting at an offset the caller gives. After an
 * insert, updateKeyAfterInsert copies the new row id back into the entity. The Properties
 * ordinals, the DDL column order, the bind indexes and the cursor offsets must agree, so adding or
 * moving a column means changing all four. A cached, parameterised query lists the rows linked to
 * one custom list item.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.CustomListItemTag;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "CUSTOM_LIST_ITEM_TAG".
 */
public class CustomListItemTagDao extends AbstractDao<CustomListItemTag, Long> {

    /**
     * The statements in createTable and dropTable repeat this quoted name instead of using the
     * constant, so a rename must change both places.
     */
    public static final String TABLENAME = "CUSTOM_LIST_ITEM_TAG";

    /**
     * Properties of entity CustomListItemTag.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 are the cursor offsets that readKey and readEntity use. Only Id is
         * flagged as primary key (the fourth argument), which matches the INTEGER PRIMARY KEY
         * column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property CustomListItemId = new Property(1, Long.class, "customListItemId", false, "CUSTOM_LIST_ITEM_ID");
        public final static Property TagId = new Property(2, Long.class, "tagId", false, "TAG_ID");
    }

    /**
     * Built on the first call of _queryCustomListItem_Tags and reused after that. It is assigned
     * only while holding this DAO's monitor.
     */
    private Query<CustomListItemTag> customListItem_TagsQuery;

    public CustomListItemTagDao(DaoConfig config) {
        super(config);
    }
    
    public CustomListItemTagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, the CREATE throws if the table already exists. The column list
        // declares no foreign keys or indexes, so both link columns accept any integer, including
        // NULL.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CUSTOM_LIST_ITEM_TAG\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CUSTOM_LIST_ITEM_ID\" INTEGER," + // 1: customListItemId
                "\"TAG_ID\" INTEGER);"); // 2: tagId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CUSTOM_LIST_ITEM_TAG\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CustomListItemTag entity) {
        // greenDAO reuses prepared statements, so this clear must come first. A null field is
        // skipped below, and without the reset it would keep the previous entity's value instead
        // of being bound as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // SQL parameters are 1-based while Property ordinals are 0-based, so ordinal 0 binds at
        // index 1. If id is null the parameter stays NULL, and SQLite assigns the next row id to
        // the INTEGER PRIMARY KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long customListItemId = entity.getCustomListItemId();
        if (customListItemId != null) {
            stmt.bindLong(2, customListItemId);
        }
 
        Long tagId = entity.getTagId();
        if (tagId != null) {
            stmt.bindLong(3, tagId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CustomListItemTag entity) {
        // Same binding as the DatabaseStatement overload, but for a raw Android SQLiteStatement;
        // the two overloads must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long customListItemId = entity.getCustomListItemId();
        if (customListItemId != null) {
            stmt.bindLong(2, customListItemId);
        }
 
        Long tagId = entity.getTagId();
        if (tagId != null) {
            stmt.bindLong(3, tagId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the entity sit anywhere in a wider row. At offset 4, for example, the
        // key comes from column 4 and the link columns from 5 and 6. isNull is checked first so
        // that NULL becomes a null Long rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CustomListItemTag readEntity(Cursor cursor, int offset) {
        CustomListItemTag entity = new CustomListItemTag( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // customListItemId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // tagId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CustomListItemTag entity, int offset) {
        // Refreshes an existing instance in place instead of creating a new one, so the object an
        // identity scope already holds for this key stays the same object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCustomListItemId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTagId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CustomListItemTag entity, long rowId) {
        // The insert path calls this with SQLite's new row id, so an entity saved with a null id
        // holds its generated key afterwards. The returned value is the key greenDAO records for
        // the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CustomListItemTag entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CustomListItemTag entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update and refresh for this entity.
        return true;
    }
    
    /** Internal query to resolve the "tags" to-many relationship of CustomListItem. */
    public List<CustomListItemTag> _queryCustomListItem_Tags(Long customListItemId) {
        // The lock covers only the lazy build, so two threads cannot each build a query and
        // overwrite the field. The steps after it run outside the lock.
        synchronized (this) {
            if (customListItem_TagsQuery == null) {
                QueryBuilder<CustomListItemTag> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.CustomListItemId.eq(null));
                customListItem_TagsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy of the shared query, so setting
        // parameter 0 cannot race with another thread's call. That parameter replaces the null
        // placeholder from eq(null): passing 42 lists every row whose CUSTOM_LIST_ITEM_ID is 42.
        Query<CustomListItemTag> query = customListItem_TagsQuery.forCurrentThread();
        query.setParameter(0, customListItemId);
        return query.list();
    }

}
