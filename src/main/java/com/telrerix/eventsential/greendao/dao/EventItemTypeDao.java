/*
 * Maps EventItemType objects to the EVENT_ITEM_TYPE table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, bindValues writes an entity's two fields into an
 * insert or update statement, and readKey and the readEntity methods turn a cursor row back into
 * objects. The key column ITEM_ID is also SQLite's rowid, so after an insert updateKeyAfterInsert
 * stores the new row id in the entity. getKey and hasKey then read that id back for later updates,
 * lookups and deletes.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.EventItemType;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "EVENT_ITEM_TYPE".
 */
public class EventItemTypeDao extends AbstractDao<EventItemType, Long> {

    public static final String TABLENAME = "EVENT_ITEM_TYPE";

    /**
     * Properties of entity EventItemType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 and 1 match the column order in createTable and the cursor positions read in
         * readEntity. Bind positions are the ordinal plus one, so ItemId binds at 1 and ItemType
         * at 2.
         */
        public final static Property ItemId = new Property(0, Long.class, "itemId", true, "ITEM_ID");
        public final static Property ItemType = new Property(1, String.class, "itemType", false, "ITEM_TYPE");
    }

    public EventItemTypeDao(DaoConfig config) {
        super(config);
    }
    
    public EventItemTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"EVENT_ITEM_TYPE\" (" + //
                "\"ITEM_ID\" INTEGER PRIMARY KEY ," + // 0: itemId
                "\"ITEM_TYPE\" TEXT);"); // 1: itemType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EVENT_ITEM_TYPE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, EventItemType entity) {
        // Clearing first means a null field stays NULL instead of keeping a value that the reused
        // statement last held for another entity.
        stmt.clearBindings();
 
        Long itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindLong(1, itemId);
        }
 
        String itemType = entity.getItemType();
        if (itemType != null) {
            stmt.bindString(2, itemType);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EventItemType entity) {
        stmt.clearBindings();
 
        Long itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindLong(1, itemId);
        }
 
        String itemType = entity.getItemType();
        if (itemType != null) {
            stmt.bindString(2, itemType);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column. offset is where this entity's columns start in the row, which
        // is 0 for a plain query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EventItemType readEntity(Cursor cursor, int offset) {
        EventItemType entity = new EventItemType( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // itemId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // itemType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EventItemType entity, int offset) {
        entity.setItemId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setItemType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(EventItemType entity, long rowId) {
        // ITEM_ID is declared INTEGER PRIMARY KEY, so SQLite uses it as the rowid. An entity
        // inserted with a null itemId therefore receives the id that SQLite assigned, for example
        // 7.
        entity.setItemId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(EventItemType entity) {
        if(entity != null) {
            return entity.getItemId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(EventItemType entity) {
        // A null itemId marks an entity with no key yet; an inserted row gets one through
        // updateKeyAfterInsert.
        return entity.getItemId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
