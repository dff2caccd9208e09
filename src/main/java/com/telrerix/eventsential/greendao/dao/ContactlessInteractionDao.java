/*
 * Maps ContactlessInteraction objects to and from the CONTACTLESS_INTERACTION SQLite table through
 * greenDAO's AbstractDao, keyed by a text ID. The Properties ordinals set one column order, and
 * createTable, both bindValues overloads and both readEntity methods must all follow it. Binding
 * uses ordinal plus one, because SQLite parameters start at 1, and reading uses the cursor offset
 * plus the ordinal. Null fields stay unbound and so are stored as SQL NULL, and NULL columns read
 * back as null. Date fields are stored as epoch milliseconds in INTEGER columns. The key comes
 * from the entity rather than from a rowid, so an insert needs a non-null id to satisfy the NOT
 * NULL primary key.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.ContactlessInteraction;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CONTACTLESS_INTERACTION".
 */
public class ContactlessInteractionDao extends AbstractDao<ContactlessInteraction, String> {

    /**
     * Must match the quoted table name written out in createTable and dropTable; renaming one
     * without the others makes them refer to different tables.
     */
    public static final String TABLENAME = "CONTACTLESS_INTERACTION";

    /**
     * Properties of entity ContactlessInteraction.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag marks ID as the key column. Every ordinal must equal
         * the column's position in createTable, because readEntity reads by offset plus ordinal.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property EventId = new Property(1, Long.class, "eventId", false, "EVENT_ID");
        public final static Property ActiveItemId = new Property(2, Long.class, "activeItemId", false, "ACTIVE_ITEM_ID");
        public final static Property OtherUserId = new Property(3, String.class, "otherUserId", false, "OTHER_USER_ID");
        public final static Property OtherItemId = new Property(4, String.class, "otherItemId", false, "OTHER_ITEM_ID");
        public final static Property OtherEmailHash = new Property(5, String.class, "otherEmailHash", false, "OTHER_EMAIL_HASH");
        public final static Property Type = new Property(6, String.class, "type", false, "TYPE");
        public final static Property Medium = new Property(7, String.class, "medium", false, "MEDIUM");
        public final static Property Label = new Property(8, String.class, "label", false, "LABEL");
        public final static Property Notes = new Property(9, String.class, "notes", false, "NOTES");
        /**
         * Date properties are kept as INTEGER milliseconds: getTime() when binding, new Date(long)
         * when reading.
         */
        public final static Property OccurredOn = new Property(10, java.util.Date.class, "occurredOn", false, "OCCURRED_ON");
        public final static Property Status = new Property(11, String.class, "status", false, "STATUS");
        public final static Property StartedEditingOn = new Property(12, java.util.Date.class, "startedEditingOn", false, "STARTED_EDITING_ON");
        public final static Property Version = new Property(13, String.class, "version", false, "VERSION");
    }

    /**
     * Builds the DAO from the configuration alone, without a session.
     */
    public ContactlessInteractionDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the one-argument constructor, but also hands the given session to AbstractDao.
     */
    public ContactlessInteractionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating an already present table is a no-op instead of an SQL
        // error, so the call can safely be repeated.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACTLESS_INTERACTION\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"EVENT_ID\" INTEGER," + // 1: eventId
                "\"ACTIVE_ITEM_ID\" INTEGER," + // 2: activeItemId
                "\"OTHER_USER_ID\" TEXT," + // 3: otherUserId
                "\"OTHER_ITEM_ID\" TEXT," + // 4: otherItemId
                "\"OTHER_EMAIL_HASH\" TEXT," + // 5: otherEmailHash
                "\"TYPE\" TEXT," + // 6: type
                "\"MEDIUM\" TEXT," + // 7: medium
                "\"LABEL\" TEXT," + // 8: label
                "\"NOTES\" TEXT," + // 9: notes
                "\"OCCURRED_ON\" INTEGER," + // 10: occurredOn
                "\"STATUS\" TEXT," + // 11: status
                "\"STARTED_EDITING_ON\" INTEGER," + // 12: startedEditingOn
                "\"VERSION\" TEXT);"); // 13: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite reports an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACTLESS_INTERACTION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ContactlessInteraction entity) {
        // Resets every parameter to NULL first, so a reused statement does not carry the previous
        // entity's value into a field that is null now.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // Parameter 1 is ordinal 0 plus one. The same plus-one shift holds for every column
            // below; for example, version, ordinal 13, binds at 14.
            stmt.bindString(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        Long activeItemId = entity.getActiveItemId();
        if (activeItemId != null) {
            stmt.bindLong(3, activeItemId);
        }
 
        String otherUserId = entity.getOtherUserId();
        if (otherUserId != null) {
            stmt.bindString(4, otherUserId);
        }
 
        String otherItemId = entity.getOtherItemId();
        if (otherItemId != null) {
            stmt.bindString(5, otherItemId);
        }
 
        String otherEmailHash = entity.getOtherEmailHash();
        if (otherEmailHash != null) {
            stmt.bindString(6, otherEmailHash);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
 
        String medium = entity.getMedium();
        if (medium != null) {
            stmt.bindString(8, medium);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(9, label);
        }
 
        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(10, notes);
        }
 
        java.util.Date occurredOn = entity.getOccurredOn();
        if (occurredOn != null) {
            // Stores the instant as milliseconds since the epoch; a Date 1500 ms after the epoch
            // binds 1500.
            stmt.bindLong(11, occurredOn.getTime());
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(12, status);
        }
 
        java.util.Date startedEditingOn = entity.getStartedEditingOn();
        if (startedEditingOn != null) {
            stmt.bindLong(13, startedEditingOn.getTime());
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(14, version);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ContactlessInteraction entity) {
        // Must bind the same getters at the same indexes as the DatabaseStatement overload above,
        // so any column change has to be made in both.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        Long activeItemId = entity.getActiveItemId();
        if (activeItemId != null) {
            stmt.bindLong(3, activeItemId);
        }
 
        String otherUserId = entity.getOtherUserId();
        if (otherUserId != null) {
            stmt.bindString(4, otherUserId);
        }
 
        String otherItemId = entity.getOtherItemId();
        if (otherItemId != null) {
            stmt.bindString(5, otherItemId);
        }
 
        String otherEmailHash = entity.getOtherEmailHash();
        if (otherEmailHash != null) {
            stmt.bindString(6, otherEmailHash);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
 
        String medium = entity.getMedium();
        if (medium != null) {
            stmt.bindString(8, medium);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(9, label);
        }
 
        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(10, notes);
        }
 
        java.util.Date occurredOn = entity.getOccurredOn();
        if (occurredOn != null) {
            stmt.bindLong(11, occurredOn.getTime());
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(12, status);
        }
 
        java.util.Date startedEditingOn = entity.getStartedEditingOn();
        if (startedEditingOn != null) {
            stmt.bindLong(13, startedEditingOn.getTime());
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(14, version);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the ID column at offset+0, so the key can be found without building the whole
        // entity.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ContactlessInteraction readEntity(Cursor cursor, int offset) {
        // Arguments follow the entity constructor's parameter order, which is the ordinal order.
        // Each column is tested with isNull before getLong or getString, so a NULL column gives
        // null rather than 0.
        ContactlessInteraction entity = new ContactlessInteraction( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // eventId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // activeItemId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // otherUserId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // otherItemId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // otherEmailHash
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // type
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // medium
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // label
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // notes
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // occurredOn
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // status
            cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)), // startedEditingOn
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // version
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ContactlessInteraction entity, int offset) {
        // Overwrites every field of the existing object, the id included, so a column that is NULL
        // in the row clears the matching field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setEventId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setActiveItemId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setOtherUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOtherItemId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOtherEmailHash(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMedium(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLabel(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNotes(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setOccurredOn(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setStatus(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setStartedEditingOn(cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)));
        entity.setVersion(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(ContactlessInteraction entity, long rowId) {
        // The key is the entity's own text id, so the SQLite rowId is ignored and the id comes
        // back unchanged.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ContactlessInteraction entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ContactlessInteraction entity) {
        // Unlike getKey, this has no null check, so the entity must not be null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returns true for every entity, which tells AbstractDao that these entities can be
        // updated.
        return true;
    }

}
