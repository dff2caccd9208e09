/*
 * Maps MembershipCardCustomData objects to rows of the MEMBERSHIP_CARD_CUSTOM_DATA SQLite table
 * through greenDAO's AbstractDao, keyed by a String id. The static createTable and dropTable build
 * the schema, the two bindValues overloads write an entity's six fields into statement slots 1 to
 * 6, and readKey and the readEntity overloads read them back from a cursor starting at a given
 * column offset. Column position is the shared contract: Properties ordinals, CREATE TABLE column
 * order, bind indexes (ordinal plus one) and cursor offsets must all agree, so adding or
 * reordering a field means changing every one of them together.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.MembershipCardCustomData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MEMBERSHIP_CARD_CUSTOM_DATA".
 */
public class MembershipCardCustomDataDao extends AbstractDao<MembershipCardCustomData, String> {

    /**
     * The SQL in createTable and dropTable spells this name out instead of using the constant, so
     * a rename has to change those strings too.
     */
    public static final String TABLENAME = "MEMBERSHIP_CARD_CUSTOM_DATA";

    /**
     * Properties of entity MembershipCardCustomData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id passes true for the primary-key flag; its ordinal 0 is the position readKey
         * reads, and each ordinal here equals the column's index in createTable and its offset
         * from the cursor start.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property MembershipCardId = new Property(1, String.class, "membershipCardId", false, "MEMBERSHIP_CARD_ID");
        public final static Property CustomFieldId = new Property(2, String.class, "customFieldId", false, "CUSTOM_FIELD_ID");
        public final static Property FieldLabel = new Property(3, String.class, "fieldLabel", false, "FIELD_LABEL");
        public final static Property Value = new Property(4, String.class, "value", false, "VALUE");
        /**
         * Boxed Integer so a missing order can be stored as NULL; it is written with bindLong and
         * read back with getInt.
         */
        public final static Property DisplayOrder = new Property(5, Integer.class, "displayOrder", false, "DISPLAY_ORDER");
    }

    /**
     * Builds the DAO with no session; the second constructor also hands the owning DaoSession to
     * the base class.
     */
    public MembershipCardCustomDataDao(DaoConfig config) {
        super(config);
    }
    
    public MembershipCardCustomDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS
        // "MEMBERSHIP_CARD_CUSTOM_DATA" (...), so a second call on an existing table does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ID is NOT NULL; every other column accepts NULL, which is how a null Java field
        // round-trips through the table.
        db.execSQL("CREATE TABLE " + constraint + "\"MEMBERSHIP_CARD_CUSTOM_DATA\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"MEMBERSHIP_CARD_ID\" TEXT," + // 1: membershipCardId
                "\"CUSTOM_FIELD_ID\" TEXT," + // 2: customFieldId
                "\"FIELD_LABEL\" TEXT," + // 3: fieldLabel
                "\"VALUE\" TEXT," + // 4: value
                "\"DISPLAY_ORDER\" INTEGER);"); // 5: displayOrder
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEMBERSHIP_CARD_CUSTOM_DATA\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MembershipCardCustomData entity) {
        // Clearing first resets every slot to NULL, so a field skipped below because it is null is
        // stored as NULL rather than a value left over from an entity previously bound on the same
        // statement.
        stmt.clearBindings();
 
        // Slot numbers are one-based, so the field with ordinal 0 goes to slot 1. A null id leaves
        // the ID slot NULL, which the NOT NULL primary key rejects on insert.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String membershipCardId = entity.getMembershipCardId();
        if (membershipCardId != null) {
            stmt.bindString(2, membershipCardId);
        }
 
        String customFieldId = entity.getCustomFieldId();
        if (customFieldId != null) {
            stmt.bindString(3, customFieldId);
        }
 
        String fieldLabel = entity.getFieldLabel();
        if (fieldLabel != null) {
            stmt.bindString(4, fieldLabel);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(5, value);
        }
 
        Integer displayOrder = entity.getDisplayOrder();
        if (displayOrder != null) {
            // The Integer is widened to long for binding; for example a display order of 3 is
            // stored as the integer 3.
            stmt.bindLong(6, displayOrder);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MembershipCardCustomData entity) {
        // Same slot layout as the DatabaseStatement overload; a change to one must be mirrored in
        // the other.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String membershipCardId = entity.getMembershipCardId();
        if (membershipCardId != null) {
            stmt.bindString(2, membershipCardId);
        }
 
        String customFieldId = entity.getCustomFieldId();
        if (customFieldId != null) {
            stmt.bindString(3, customFieldId);
        }
 
        String fieldLabel = entity.getFieldLabel();
        if (fieldLabel != null) {
            stmt.bindString(4, fieldLabel);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(5, value);
        }
 
        Integer displayOrder = entity.getDisplayOrder();
        if (displayOrder != null) {
            stmt.bindLong(6, displayOrder);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Read at offset rather than 0 so the same code works when this entity's columns follow
        // others in a joined cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MembershipCardCustomData readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull before reading, so a NULL DISPLAY_ORDER becomes a
        // null Integer instead of whatever getInt would return for it.
        MembershipCardCustomData entity = new MembershipCardCustomData( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // membershipCardId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // customFieldId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fieldLabel
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // value
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // displayOrder
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MembershipCardCustomData entity, int offset) {
        // Overwrites all six fields of an existing instance, setting a field to null where its
        // column is NULL, so nothing from the old state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMembershipCardId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCustomFieldId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFieldLabel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setValue(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDisplayOrder(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(MembershipCardCustomData entity, long rowId) {
        // The key is the String id the entity already carries, so the SQLite rowId is ignored; an
        // insert returning rowId 7 for an entity with id "a1" yields "a1".
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(MembershipCardCustomData entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MembershipCardCustomData entity) {
        // True only when id is non-null; unlike getKey this dereferences entity directly, so the
        // argument must not be null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that instances are mutable, so after an insert it
        // may write the key back through updateKeyAfterInsert.
        return true;
    }

}
