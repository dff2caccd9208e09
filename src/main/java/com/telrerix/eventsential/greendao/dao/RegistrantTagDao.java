/*
 * Maps RegistrantTag objects to the four-column REGISTRANT_TAG SQLite table for the greenDAO
 * AbstractDao base class. Each row holds a numeric key, a text entry id and two numeric ids. The
 * Properties ordinals set the column order shared by createTable, both bindValues overloads and
 * both readEntity overloads. The numeric id is the rowid, so an entity inserted without one gets
 * the database's number written back to it.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.RegistrantTag;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "REGISTRANT_TAG".
 */
public class RegistrantTagDao extends AbstractDao<RegistrantTag, Long> {

    public static final String TABLENAME = "REGISTRANT_TAG";

    /**
     * Properties of entity RegistrantTag.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks ID as the key. The ordinals 0 to 3 must match the
         * CREATE TABLE order and the readEntity offsets.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * EntryId is text while the other ids are Long, so it is bound with bindString and read
         * with getString.
         */
        public final static Property EntryId = new Property(1, String.class, "entryId", false, "ENTRY_ID");
        public final static Property EventId = new Property(2, Long.class, "eventId", false, "EVENT_ID");
        public final static Property TagId = new Property(3, Long.class, "tagId", false, "TAG_ID");
    }

    public RegistrantTagDao(DaoConfig config) {
        super(config);
    }
    
    public RegistrantTagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID INTEGER PRIMARY KEY is SQLite's rowid alias, so inserting with a NULL id lets the
        // database assign the next number.
        db.execSQL("CREATE TABLE " + constraint + "\"REGISTRANT_TAG\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ENTRY_ID\" TEXT," + // 1: entryId
                "\"EVENT_ID\" INTEGER," + // 2: eventId
                "\"TAG_ID\" INTEGER);"); // 3: tagId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is true, a missing table is skipped instead of causing an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REGISTRANT_TAG\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RegistrantTag entity) {
        // The statement may be reused, so clearing first makes every null field below bind as NULL
        // rather than as the last entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String entryId = entity.getEntryId();
        if (entryId != null) {
            // Ordinal 1 binds at parameter 2 because statement parameters start at 1.
            stmt.bindString(2, entryId);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(3, eventId);
        }
 
        Long tagId = entity.getTagId();
        if (tagId != null) {
            stmt.bindLong(4, tagId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RegistrantTag entity) {
        // Mirrors the DatabaseStatement overload on the raw Android statement; both must change
        // together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String entryId = entity.getEntryId();
        if (entryId != null) {
            stmt.bindString(2, entryId);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(3, eventId);
        }
 
        Long tagId = entity.getTagId();
        if (tagId != null) {
            stmt.bindLong(4, tagId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of the entity's columns, counted from offset so the entity can sit
        // partway through a joined cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RegistrantTag readEntity(Cursor cursor, int offset) {
        // Checking isNull before each read keeps a NULL id column from turning into 0.
        RegistrantTag entity = new RegistrantTag( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // entryId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // eventId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // tagId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RegistrantTag entity, int offset) {
        // Overwrites every field of an existing instance in place, in the same column order as the
        // constructor version.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEntryId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEventId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTagId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RegistrantTag entity, long rowId) {
        // Copies the new rowid into the entity. For example, an insert that SQLite numbers 17
        // leaves entity.getId() equal to 17 and returns 17 as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RegistrantTag entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(RegistrantTag entity) {
        // Unlike getKey, this needs a non-null entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true allows in-place updates and refreshes through the setter-based
        // readEntity.
        return true;
    }

}
