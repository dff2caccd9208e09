/*
 * Maps Information objects to a nine-column SQLite table through greenDAO's AbstractDao, keyed by
 * a nullable Long id. The Properties ordinals, the CREATE TABLE column order, the 1-based bind
 * slots in bindValues and the 0-based cursor columns in readEntity all follow one sequence. Every
 * column round-trips nulls, and isGateway and isActive are stored as INTEGER 1, 0 or NULL.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.Information;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "INFORMATION".
 */
public class InformationDao extends AbstractDao<Information, Long> {

    /**
     * The same table name is written out again inside the SQL strings of createTable and
     * dropTable, so the three must agree.
     */
    public static final String TABLENAME = "INFORMATION";

    /**
     * Properties of entity Information.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set; the ordinal plus the cursor offset gives the
         * column readEntity reads, and the ordinal plus one gives the bind slot.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property EventId = new Property(1, Long.class, "eventId", false, "EVENT_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property InformationType = new Property(3, String.class, "informationType", false, "INFORMATION_TYPE");
        public final static Property AboutContent = new Property(4, String.class, "aboutContent", false, "ABOUT_CONTENT");
        public final static Property ExtractedContent = new Property(5, String.class, "extractedContent", false, "EXTRACTED_CONTENT");
        public final static Property ContentUrl = new Property(6, String.class, "contentUrl", false, "CONTENT_URL");
        /**
         * isGateway and isActive are Booleans backed by INTEGER columns holding 1, 0 or NULL.
         */
        public final static Property IsGateway = new Property(7, Boolean.class, "isGateway", false, "IS_GATEWAY");
        public final static Property IsActive = new Property(8, Boolean.class, "isActive", false, "IS_ACTIVE");
    }

    public InformationDao(DaoConfig config) {
        super(config);
    }
    
    public InformationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, calling this on a database that already has the table makes
        // SQLite raise an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY, so SQLite assigns it as the rowid when an insert leaves it
        // NULL. Every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"INFORMATION\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EVENT_ID\" INTEGER," + // 1: eventId
                "\"NAME\" TEXT," + // 2: name
                "\"INFORMATION_TYPE\" TEXT," + // 3: informationType
                "\"ABOUT_CONTENT\" TEXT," + // 4: aboutContent
                "\"EXTRACTED_CONTENT\" TEXT," + // 5: extractedContent
                "\"CONTENT_URL\" TEXT," + // 6: contentUrl
                "\"IS_GATEWAY\" INTEGER," + // 7: isGateway
                "\"IS_ACTIVE\" INTEGER);"); // 8: isActive
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, the statement succeeds even if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INFORMATION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Information entity) {
        // The statement is reused between entities, so every slot is reset to NULL first; a null
        // field skipped below then writes NULL rather than a stale value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Slots are 1-based, one more than the ordinal; for example, contentUrl at ordinal 6
            // goes to slot 7.
            stmt.bindLong(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String informationType = entity.getInformationType();
        if (informationType != null) {
            stmt.bindString(4, informationType);
        }
 
        String aboutContent = entity.getAboutContent();
        if (aboutContent != null) {
            stmt.bindString(5, aboutContent);
        }
 
        String extractedContent = entity.getExtractedContent();
        if (extractedContent != null) {
            stmt.bindString(6, extractedContent);
        }
 
        String contentUrl = entity.getContentUrl();
        if (contentUrl != null) {
            stmt.bindString(7, contentUrl);
        }
 
        Boolean isGateway = entity.getIsGateway();
        if (isGateway != null) {
            // Encodes true as 1 and false as 0; a null isGateway leaves slot 8 NULL.
            stmt.bindLong(8, isGateway ? 1L: 0L);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindLong(9, isActive ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Information entity) {
        // Matches the DatabaseStatement overload slot for slot, so column changes must be applied
        // to both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String informationType = entity.getInformationType();
        if (informationType != null) {
            stmt.bindString(4, informationType);
        }
 
        String aboutContent = entity.getAboutContent();
        if (aboutContent != null) {
            stmt.bindString(5, aboutContent);
        }
 
        String extractedContent = entity.getExtractedContent();
        if (extractedContent != null) {
            stmt.bindString(6, extractedContent);
        }
 
        String contentUrl = entity.getContentUrl();
        if (contentUrl != null) {
            stmt.bindString(7, contentUrl);
        }
 
        Boolean isGateway = entity.getIsGateway();
        if (isGateway != null) {
            stmt.bindLong(8, isGateway ? 1L: 0L);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindLong(9, isActive ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL id column gives null, not the 0 that getLong would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Information readEntity(Cursor cursor, int offset) {
        // Reads columns offset + 0 to offset + 8 in Properties order; the offset lets the table's
        // columns start later in a wider row.
        Information entity = new Information( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // eventId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // informationType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // aboutContent
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // extractedContent
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // contentUrl
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isGateway
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0 // isActive
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Information entity, int offset) {
        // Overwrites every field of an existing object so it can be refreshed in place, with NULL
        // columns setting the field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setInformationType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAboutContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setExtractedContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setContentUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Any nonzero value reads as true and 0 as false, so a stored 3 reads as true.
        entity.setIsGateway(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setIsActive(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Information entity, long rowId) {
        // Stores the new rowid as the id so that getKey and hasKey report it after the insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Information entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Information entity) {
        // Unlike getKey, this dereferences entity without a null check, so the argument must not
        // be null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
