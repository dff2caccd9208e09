/*
 * Maps SpeakerExhibitor objects to rows of the SPEAKER_EXHIBITOR table through greenDAO's
 * AbstractDao, which calls the methods here. createTable and dropTable manage the schema, the two
 * bindValues variants copy the entity's three nullable Long fields into an insert or update
 * statement, and the readEntity variants turn a cursor row back into an entity. The column order
 * is shared by the Properties ordinals, the CREATE TABLE column list, the bind slots and the
 * cursor offsets, so all four must change together. After an insert, updateKeyAfterInsert writes
 * the row id SQLite assigned back into the entity.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.SpeakerExhibitor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SPEAKER_EXHIBITOR".
 */
public class SpeakerExhibitorDao extends AbstractDao<SpeakerExhibitor, Long> {

    public static final String TABLENAME = "SPEAKER_EXHIBITOR";

    /**
     * Properties of entity SpeakerExhibitor.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key. Each ordinal equals the column's position in createTable
         * and the cursor offset that readEntity reads it from.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property SpeakerId = new Property(1, Long.class, "speakerId", false, "SPEAKER_ID");
        public final static Property ExhibitorId = new Property(2, Long.class, "exhibitorId", false, "EXHIBITOR_ID");
    }

    public SpeakerExhibitorDao(DaoConfig config) {
        super(config);
    }
    
    public SpeakerExhibitorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left as it is; with false SQLite raises an
        // error if the table is already there. ID is INTEGER PRIMARY KEY, so it aliases the SQLite
        // rowid and is filled in by SQLite when inserted as NULL.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SPEAKER_EXHIBITOR\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SPEAKER_ID\" INTEGER," + // 1: speakerId
                "\"EXHIBITOR_ID\" INTEGER);"); // 2: exhibitorId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPEAKER_EXHIBITOR\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SpeakerExhibitor entity) {
        // Clearing first matters because a null field is skipped rather than bound. Without the
        // clear, a reused statement would keep the previous entity's value in that slot instead of
        // NULL. Bind slots are 1-based, one above the Property ordinal: exhibitorId, ordinal 2,
        // goes to slot 3.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long speakerId = entity.getSpeakerId();
        if (speakerId != null) {
            stmt.bindLong(2, speakerId);
        }
 
        Long exhibitorId = entity.getExhibitorId();
        if (exhibitorId != null) {
            stmt.bindLong(3, exhibitorId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SpeakerExhibitor entity) {
        // Same bindings as the DatabaseStatement variant, but on an Android SQLiteStatement; the
        // two must stay identical so rows do not depend on which statement type is in use.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long speakerId = entity.getSpeakerId();
        if (speakerId != null) {
            stmt.bindLong(2, speakerId);
        }
 
        Long exhibitorId = entity.getExhibitorId();
        if (exhibitorId != null) {
            stmt.bindLong(3, exhibitorId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is tested first because getLong on a NULL column is not a null Long and could
        // turn a missing ID into a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SpeakerExhibitor readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal, so the same code works when these columns start
        // partway through a wider row; with offset 0, EXHIBITOR_ID comes from column 2.
        SpeakerExhibitor entity = new SpeakerExhibitor( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // speakerId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // exhibitorId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SpeakerExhibitor entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSpeakerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setExhibitorId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SpeakerExhibitor entity, long rowId) {
        // rowId is the id SQLite gave the new row; storing it in the entity lets later updates and
        // deletes by key find that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SpeakerExhibitor entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SpeakerExhibitor entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao the entity's fields can be set after construction,
        // which updateKeyAfterInsert and the in-place readEntity rely on.
        return true;
    }

}
