/*
 * Maps Alert objects to rows of the eight-column ALERT table and back through greenDAO's
 * AbstractDao. Four places describe the same columns: the Properties ordinals, the column order in
 * createTable, the 1-based bind slots in bindValues and the 0-based cursor offsets in readEntity.
 * Adding or moving a column means changing all four together. Nulls are skipped when binding and
 * read back as null, dates are stored as epoch milliseconds and booleans as 1 or 0. After an
 * insert, updateKeyAfterInsert copies the new row id into the entity.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.Alert;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ALERT".
 */
public class AlertDao extends AbstractDao<Alert, Long> {

    /**
     * Unquoted table name. createTable and dropTable write the name quoted inline, so a rename has
     * to keep all three in step.
     */
    public static final String TABLENAME = "ALERT";

    /**
     * Properties of entity Alert.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the ordinal, which equals the cursor offset used in
         * readEntity and is one less than the bind slot. Id is the only property flagged as
         * primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property EventId = new Property(1, Long.class, "eventId", false, "EVENT_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        /**
         * Declared as java.util.Date but stored in an INTEGER column as milliseconds since the
         * epoch.
         */
        public final static Property Datestamp = new Property(4, java.util.Date.class, "datestamp", false, "DATESTAMP");
        /**
         * Boolean properties sit in INTEGER columns that hold 1, 0, or NULL when unset.
         */
        public final static Property IsUrgent = new Property(5, Boolean.class, "isUrgent", false, "IS_URGENT");
        public final static Property Seen = new Property(6, Boolean.class, "seen", false, "SEEN");
        public final static Property IsActive = new Property(7, Boolean.class, "isActive", false, "IS_ACTIVE");
    }

    /**
     * Config-only constructor. The two-argument form below also passes the session up to
     * AbstractDao.
     */
    public AlertDao(DaoConfig config) {
        super(config);
    }
    
    public AlertDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty string when ifNotExists is false, so calling this on a database that already
        // has the table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is declared INTEGER PRIMARY KEY, which SQLite treats as an alias for the row id.
        // Inserting with a null id therefore gets a fresh value, which updateKeyAfterInsert then
        // writes back.
        db.execSQL("CREATE TABLE " + constraint + "\"ALERT\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EVENT_ID\" INTEGER," + // 1: eventId
                "\"TITLE\" TEXT," + // 2: title
                "\"CONTENT\" TEXT," + // 3: content
                "\"DATESTAMP\" INTEGER," + // 4: datestamp
                "\"IS_URGENT\" INTEGER," + // 5: isUrgent
                "\"SEEN\" INTEGER," + // 6: seen
                "\"IS_ACTIVE\" INTEGER);"); // 7: isActive
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, the DROP fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALERT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Alert entity) {
        // Clears every slot first, so a field skipped below because it is null is written as NULL
        // rather than a value left from an earlier use of the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind slots are 1-based: id at ordinal 0 goes to slot 1, and isActive at ordinal 7
            // goes to slot 8.
            stmt.bindLong(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        java.util.Date datestamp = entity.getDatestamp();
        if (datestamp != null) {
            // Stored as getTime() milliseconds, and readEntity rebuilds the Date from the same
            // long. For example, a Date one second past the epoch is stored as 1000.
            stmt.bindLong(5, datestamp.getTime());
        }
 
        Boolean isUrgent = entity.getIsUrgent();
        if (isUrgent != null) {
            // true is written as 1 and false as 0.
            stmt.bindLong(6, isUrgent ? 1L: 0L);
        }
 
        Boolean seen = entity.getSeen();
        if (seen != null) {
            stmt.bindLong(7, seen ? 1L: 0L);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindLong(8, isActive ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Alert entity) {
        // Same bindings as the DatabaseStatement overload above, but for a raw Android
        // SQLiteStatement. The two bodies must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        java.util.Date datestamp = entity.getDatestamp();
        if (datestamp != null) {
            stmt.bindLong(5, datestamp.getTime());
        }
 
        Boolean isUrgent = entity.getIsUrgent();
        if (isUrgent != null) {
            stmt.bindLong(6, isUrgent ? 1L: 0L);
        }
 
        Boolean seen = entity.getSeen();
        if (seen != null) {
            stmt.bindLong(7, seen ? 1L: 0L);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindLong(8, isActive ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row starting at offset. The isNull check is needed
        // because getLong returns a primitive and cannot report null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Alert readEntity(Cursor cursor, int offset) {
        // The arguments are positional and follow column order 0 to 7, so they must match the
        // Alert constructor's parameter order. Each column is checked with isNull first, so a
        // missing value becomes null instead of 0 or false.
        Alert entity = new Alert( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // eventId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // datestamp
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isUrgent
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // seen
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0 // isActive
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Alert entity, int offset) {
        // Overwrites every field of an existing entity from the row, setting a field to null where
        // its column is NULL. Booleans read as true for any nonzero value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDatestamp(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setIsUrgent(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setSeen(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setIsActive(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Alert entity, long rowId) {
        // rowId is the SQLite row id of the new row, which for this INTEGER PRIMARY KEY table is
        // also the ID value, so the entity and the table agree after the insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Alert entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Alert entity) {
        // Unlike getKey, this dereferences the entity, so it needs a non-null argument. An entity
        // that has never been inserted, with a null id, reports no key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entity objects may be changed in place, which is
        // what lets updateKeyAfterInsert set the id.
        return true;
    }

}
