/*
 * Maps EventBagItem objects to rows of the EVENT_BAG_ITEM SQLite table and back for greenDAO's
 * AbstractDao, which decides when each method here runs. createTable and dropTable manage the
 * table. On writes, the base class fills a prepared statement through one of the bindValues
 * overloads, and after an insert it passes the new row id to updateKeyAfterInsert. On reads,
 * readEntity turns cursor rows into objects. The thirteen columns keep one fixed order across
 * Properties, the CREATE TABLE text, the bind indexes and the cursor offsets, so any column change
 * must be made in all of them together.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.EventBagItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "EVENT_BAG_ITEM".
 */
public class EventBagItemDao extends AbstractDao<EventBagItem, Long> {

    /**
     * The same name appears literally in createTable and dropTable, so renaming the table means
     * changing all three places.
     */
    public static final String TABLENAME = "EVENT_BAG_ITEM";

    /**
     * Properties of entity EventBagItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its column ordinal, Java type, field name, primary-key flag and
         * column name. The ordinal must match the column's position in createTable and its offset
         * in readEntity. Id is the only property flagged as primary key, which fits the Long key
         * type declared on the class.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property EventId = new Property(1, Long.class, "eventId", false, "EVENT_ID");
        public final static Property BagItemId = new Property(2, Long.class, "bagItemId", false, "BAG_ITEM_ID");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property Notes = new Property(6, String.class, "notes", false, "NOTES");
        public final static Property OtherItemId = new Property(7, Long.class, "otherItemId", false, "OTHER_ITEM_ID");
        public final static Property OtherUserId = new Property(8, String.class, "otherUserId", false, "OTHER_USER_ID");
        public final static Property OtherEmailHash = new Property(9, String.class, "otherEmailHash", false, "OTHER_EMAIL_HASH");
        /**
         * AddedOn is a Date in Java but an INTEGER column: bindValues stores Date.getTime()
         * milliseconds, and readEntity rebuilds the Date from them.
         */
        public final static Property AddedOn = new Property(10, java.util.Date.class, "addedOn", false, "ADDED_ON");
        public final static Property IsModified = new Property(11, Boolean.class, "isModified", false, "IS_MODIFIED");
        public final static Property IsActive = new Property(12, Boolean.class, "isActive", false, "IS_ACTIVE");
    }

    public EventBagItemDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is passed only to AbstractDao. This class keeps no session field and does not
     * override attachEntity.
     */
    public EventBagItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS "EVENT_BAG_ITEM"
        // (...), which leaves an existing table untouched instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is declared INTEGER PRIMARY KEY, so in SQLite it is the rowid. Inserting with ID left
        // NULL makes SQLite pick the next row id, which updateKeyAfterInsert then copies into the
        // entity.
        db.execSQL("CREATE TABLE " + constraint + "\"EVENT_BAG_ITEM\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EVENT_ID\" INTEGER," + // 1: eventId
                "\"BAG_ITEM_ID\" INTEGER," + // 2: bagItemId
                "\"TYPE\" TEXT," + // 3: type
                "\"NAME\" TEXT," + // 4: name
                "\"CONTENT\" TEXT," + // 5: content
                "\"NOTES\" TEXT," + // 6: notes
                "\"OTHER_ITEM_ID\" INTEGER," + // 7: otherItemId
                "\"OTHER_USER_ID\" TEXT," + // 8: otherUserId
                "\"OTHER_EMAIL_HASH\" TEXT," + // 9: otherEmailHash
                "\"ADDED_ON\" INTEGER," + // 10: addedOn
                "\"IS_MODIFIED\" INTEGER," + // 11: isModified
                "\"IS_ACTIVE\" INTEGER);"); // 12: isActive
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail; with true, that case
        // does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EVENT_BAG_ITEM\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, EventBagItem entity) {
        // Clearing first matters because prepared statements are reused. Every null field below is
        // skipped, so without clearBindings it would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
 
        // Bind indexes are 1-based while Property ordinals are 0-based, so each field binds at its
        // ordinal plus one. For example, EventId (ordinal 1) binds at index 2 and IsActive
        // (ordinal 12) at index 13. A null id leaves index 1 NULL, so SQLite assigns the key on
        // insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        Long bagItemId = entity.getBagItemId();
        if (bagItemId != null) {
            stmt.bindLong(3, bagItemId);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
 
        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(7, notes);
        }
 
        Long otherItemId = entity.getOtherItemId();
        if (otherItemId != null) {
            stmt.bindLong(8, otherItemId);
        }
 
        String otherUserId = entity.getOtherUserId();
        if (otherUserId != null) {
            stmt.bindString(9, otherUserId);
        }
 
        String otherEmailHash = entity.getOtherEmailHash();
        if (otherEmailHash != null) {
            stmt.bindString(10, otherEmailHash);
        }
 
        // Stored as epoch milliseconds: a Date whose getTime() is 1500 is bound as 1500.
        java.util.Date addedOn = entity.getAddedOn();
        if (addedOn != null) {
            stmt.bindLong(11, addedOn.getTime());
        }
 
        // Booleans become 1 or 0, and a null Boolean stays unbound and is stored as NULL, so null,
        // false and true all survive the round trip.
        Boolean isModified = entity.getIsModified();
        if (isModified != null) {
            stmt.bindLong(12, isModified ? 1L: 0L);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindLong(13, isActive ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EventBagItem entity) {
        // Same bindings, order and null handling as the DatabaseStatement overload, but on
        // Android's SQLiteStatement. The two must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        Long bagItemId = entity.getBagItemId();
        if (bagItemId != null) {
            stmt.bindLong(3, bagItemId);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
 
        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(7, notes);
        }
 
        Long otherItemId = entity.getOtherItemId();
        if (otherItemId != null) {
            stmt.bindLong(8, otherItemId);
        }
 
        String otherUserId = entity.getOtherUserId();
        if (otherUserId != null) {
            stmt.bindString(9, otherUserId);
        }
 
        String otherEmailHash = entity.getOtherEmailHash();
        if (otherEmailHash != null) {
            stmt.bindString(10, otherEmailHash);
        }
 
        java.util.Date addedOn = entity.getAddedOn();
        if (addedOn != null) {
            stmt.bindLong(11, addedOn.getTime());
        }
 
        Boolean isModified = entity.getIsModified();
        if (isModified != null) {
            stmt.bindLong(12, isModified ? 1L: 0L);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindLong(13, isActive ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the ID column at the row's offset. It returns null when the column is SQL
        // NULL, rather than the 0 that getLong would give.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EventBagItem readEntity(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor row, so column n is read
        // at offset + n; with offset 3, NAME (column 4) comes from cursor index 7. Each column is
        // checked with isNull first so that SQL NULL becomes a Java null. The arguments follow
        // column order, which the constructor's parameters must match.
        EventBagItem entity = new EventBagItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // eventId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // bagItemId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // notes
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // otherItemId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // otherUserId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // otherEmailHash
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // addedOn
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // isModified
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0 // isActive
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EventBagItem entity, int offset) {
        // Refills an existing object with the same offsets and conversions as the constructor
        // path. A NULL column sets the field to null rather than keeping its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setBagItemId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNotes(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOtherItemId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setOtherUserId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOtherEmailHash(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAddedOn(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        // getShort(...) != 0 turns any non-zero stored integer into true, so 1 and 2 both read as
        // true and 0 reads as false.
        entity.setIsModified(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setIsActive(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(EventBagItem entity, long rowId) {
        // rowId is the id SQLite reported for the new row. It is set on the entity and returned as
        // the key, so an insert with a null id that lands at row 42 leaves getId() returning 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(EventBagItem entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(EventBagItem entity) {
        // Calls getId() directly, so a null entity throws NullPointerException, unlike getKey. An
        // entity whose id is still null reports false.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class these entities may be changed in place, as
        // updateKeyAfterInsert and the in-place readEntity do.
        return true;
    }

}
