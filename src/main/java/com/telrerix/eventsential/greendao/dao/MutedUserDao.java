/*
 * Maps MutedUser objects, an id plus a nullable Boolean flag, to the MUTED_USER SQLite table
 * through greenDAO's AbstractDao. The flag is stored as INTEGER 1 or 0 and read back as true for
 * any non-zero value; both fields can be bound, read into a new instance, or read into an existing
 * one, always at the same two positions used by Properties and createTable.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.MutedUser;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MUTED_USER".
 */
public class MutedUserDao extends AbstractDao<MutedUser, String> {

    /**
     * The SQL below spells this name out itself, so renaming means editing it there too.
     */
    public static final String TABLENAME = "MUTED_USER";

    /**
     * Properties of entity MutedUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key at ordinal 0, bound to slot 1 and read at offset plus 0.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        /**
         * Nullable Boolean, so a row can hold true, false or NULL.
         */
        public final static Property IsActive = new Property(1, Boolean.class, "isActive", false, "IS_ACTIVE");
    }

    /**
     * Session-less constructor; the other one also passes the owning DaoSession to the base class.
     */
    public MutedUserDao(DaoConfig config) {
        super(config);
    }
    
    public MutedUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, repeated creation of MUTED_USER is a no-op instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID must be non-null; IS_ACTIVE accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MUTED_USER\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"IS_ACTIVE\" INTEGER);"); // 1: isActive
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MUTED_USER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MutedUser entity) {
        // Clearing resets both slots to NULL so a null isActive is stored as NULL rather than a
        // previous entity's flag.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            // Stores true as 1 and false as 0.
            stmt.bindLong(2, isActive ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MutedUser entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindLong(2, isActive ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the id at offset, allowing this table's columns to sit after others in a cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MutedUser readEntity(Cursor cursor, int offset) {
        // A NULL IS_ACTIVE gives null; otherwise getShort != 0 maps 0 to false and 1, or any other
        // non-zero value, to true.
        MutedUser entity = new MutedUser( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0 // isActive
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MutedUser entity, int offset) {
        // Overwrites both fields of the existing instance, using the same rules as the other
        // readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIsActive(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(MutedUser entity, long rowId) {
        // The id comes from the entity, so the rowId from SQLite is ignored.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(MutedUser entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MutedUser entity) {
        // True only for a non-null id; the entity argument must itself be non-null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class write the key back after insert through
        // updateKeyAfterInsert.
        return true;
    }

}
