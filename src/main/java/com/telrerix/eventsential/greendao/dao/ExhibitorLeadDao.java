/*
 * Maps ExhibitorLead objects to rows of the EXHIBITOR_LEAD table and back, keyed by the Long id,
 * on top of greenDAO's AbstractDao, which calls these methods when it inserts, updates, loads or
 * refreshes entities. Writes go through bindValues, which fills statement parameters 1 to 11, and
 * reads go through readEntity and readKey, which take columns at the cursor offset plus 0 to 10.
 * Those positions, the Properties ordinals and the column order in createTable form one layout, so
 * adding or moving a column means changing all of them together. A null field is left unbound and
 * stored as NULL, and a NULL column reads back as null; dates are stored as epoch milliseconds and
 * booleans as 1 or 0.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.ExhibitorLead;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "EXHIBITOR_LEAD".
 */
public class ExhibitorLeadDao extends AbstractDao<ExhibitorLead, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable, which spell it out again
     * instead of using this constant.
     */
    public static final String TABLENAME = "EXHIBITOR_LEAD";

    /**
     * Properties of entity ExhibitorLead.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position: bindValues binds it at position plus one and
         * readEntity reads it at cursor offset plus position, so Id is parameter 1 and cursor
         * column offset + 0; the true flag marks it as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property EventId = new Property(1, Long.class, "eventId", false, "EVENT_ID");
        public final static Property ExhibitorId = new Property(2, Long.class, "exhibitorId", false, "EXHIBITOR_ID");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property GivenName = new Property(4, String.class, "givenName", false, "GIVEN_NAME");
        public final static Property FamilyName = new Property(5, String.class, "familyName", false, "FAMILY_NAME");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        public final static Property Organization = new Property(7, String.class, "organization", false, "ORGANIZATION");
        public final static Property Notes = new Property(8, String.class, "notes", false, "NOTES");
        /**
         * Held as a Date in the entity but stored in an INTEGER column as milliseconds since the
         * epoch.
         */
        public final static Property OriginatedOn = new Property(9, java.util.Date.class, "originatedOn", false, "ORIGINATED_ON");
        /**
         * Stored in an INTEGER column as 1 or 0; on reading, any non-zero value becomes true.
         */
        public final static Property IsModified = new Property(10, Boolean.class, "isModified", false, "IS_MODIFIED");
    }

    public ExhibitorLeadDao(DaoConfig config) {
        super(config);
    }
    
    public ExhibitorLeadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is declared INTEGER PRIMARY KEY, which in SQLite makes it the row id: an insert that
        // leaves it NULL gets a new id from SQLite, which updateKeyAfterInsert then copies into
        // the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"EXHIBITOR_LEAD\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EVENT_ID\" INTEGER," + // 1: eventId
                "\"EXHIBITOR_ID\" INTEGER," + // 2: exhibitorId
                "\"USER_ID\" TEXT," + // 3: userId
                "\"GIVEN_NAME\" TEXT," + // 4: givenName
                "\"FAMILY_NAME\" TEXT," + // 5: familyName
                "\"TITLE\" TEXT," + // 6: title
                "\"ORGANIZATION\" TEXT," + // 7: organization
                "\"NOTES\" TEXT," + // 8: notes
                "\"ORIGINATED_ON\" INTEGER," + // 9: originatedOn
                "\"IS_MODIFIED\" INTEGER);"); // 10: isModified
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error; with true
        // it is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXHIBITOR_LEAD\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ExhibitorLead entity) {
        // Clearing first matters because only non-null fields are bound below: on a reused
        // statement, a field that is null now would otherwise keep the value bound for the
        // previous entity instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so an insert writes NULL into ID and SQLite assigns the row
            // id.
            stmt.bindLong(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        Long exhibitorId = entity.getExhibitorId();
        if (exhibitorId != null) {
            stmt.bindLong(3, exhibitorId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
 
        String givenName = entity.getGivenName();
        if (givenName != null) {
            stmt.bindString(5, givenName);
        }
 
        String familyName = entity.getFamilyName();
        if (familyName != null) {
            stmt.bindString(6, familyName);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
 
        String organization = entity.getOrganization();
        if (organization != null) {
            stmt.bindString(8, organization);
        }
 
        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(9, notes);
        }
 
        java.util.Date originatedOn = entity.getOriginatedOn();
        if (originatedOn != null) {
            // Stored as epoch milliseconds; for example a Date 1500 ms after the epoch is written
            // as 1500, and readEntity turns it back into an equal Date.
            stmt.bindLong(10, originatedOn.getTime());
        }
 
        Boolean isModified = entity.getIsModified();
        if (isModified != null) {
            // Written as 1 for true and 0 for false because the column is INTEGER.
            stmt.bindLong(11, isModified ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ExhibitorLead entity) {
        // Same mapping as the DatabaseStatement overload but for Android's SQLiteStatement; the
        // two must bind identical positions.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        Long exhibitorId = entity.getExhibitorId();
        if (exhibitorId != null) {
            stmt.bindLong(3, exhibitorId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
 
        String givenName = entity.getGivenName();
        if (givenName != null) {
            stmt.bindString(5, givenName);
        }
 
        String familyName = entity.getFamilyName();
        if (familyName != null) {
            stmt.bindString(6, familyName);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
 
        String organization = entity.getOrganization();
        if (organization != null) {
            stmt.bindString(8, organization);
        }
 
        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(9, notes);
        }
 
        java.util.Date originatedOn = entity.getOriginatedOn();
        if (originatedOn != null) {
            stmt.bindLong(10, originatedOn.getTime());
        }
 
        Boolean isModified = entity.getIsModified();
        if (isModified != null) {
            stmt.bindLong(11, isModified ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0; isNull is checked first so a NULL id comes back
        // as null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ExhibitorLead readEntity(Cursor cursor, int offset) {
        // Columns are read at offset + 0 through offset + 10 in Properties order, so for a result
        // whose columns start at offset 4, id comes from column 4 and isModified from column 14.
        // Each NULL column becomes a null field; a stored isModified of 2 still reads as true
        // because only 0 maps to false.
        ExhibitorLead entity = new ExhibitorLead( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // eventId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // exhibitorId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // givenName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // familyName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // title
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // organization
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // notes
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // originatedOn
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0 // isModified
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ExhibitorLead entity, int offset) {
        // Fills an existing entity in place from the same layout, overwriting every field
        // including id, so a field whose column is NULL is set to null rather than kept.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setExhibitorId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGivenName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFamilyName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOrganization(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setNotes(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOriginatedOn(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setIsModified(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ExhibitorLead entity, long rowId) {
        // Copies the row id SQLite reported for the insert into the entity's id and returns it as
        // the key; inserting with a null id into an empty table, for example, sets id to 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ExhibitorLead entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ExhibitorLead entity) {
        // Unlike getKey this reads the entity directly, so it expects a non-null argument; it is
        // true only once id is set.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that rows of this table may be updated in place.
        return true;
    }

}
