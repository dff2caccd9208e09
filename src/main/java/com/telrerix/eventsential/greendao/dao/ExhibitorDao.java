/*
 * Maps Exhibitor objects to the EXHIBITOR table through greenDAO's AbstractDao, using thirteen
 * columns that cover identity, display text, booth data, sort keys, flags and notes. bindValues
 * writes each field at a statement position equal to its Properties ordinal plus one. readEntity
 * reads fields back from cursor positions equal to offset plus the ordinal, and every field is
 * nullable in both directions. Booleans are stored as INTEGER 1 or 0, and Integers are bound
 * through bindLong. Unlike the simpler DAOs, this one keeps the DaoSession it was built with and
 * hands it to each entity the base class attaches.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.Exhibitor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "EXHIBITOR".
 */
public class ExhibitorDao extends AbstractDao<Exhibitor, Long> {

    public static final String TABLENAME = "EXHIBITOR";

    /**
     * Properties of entity Exhibitor.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Thirteen properties, ordinals 0 to 12, in the same order as the columns in createTable.
         * Changing an ordinal without also changing the column list, both bindValues methods and
         * both readEntity methods would misread or miswrite fields.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property EventId = new Property(1, Long.class, "eventId", false, "EVENT_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Booth = new Property(3, String.class, "booth", false, "BOOTH");
        public final static Property BoothNumber = new Property(4, Integer.class, "boothNumber", false, "BOOTH_NUMBER");
        public final static Property LogoUrl = new Property(5, String.class, "logoUrl", false, "LOGO_URL");
        public final static Property AboutContent = new Property(6, String.class, "aboutContent", false, "ABOUT_CONTENT");
        public final static Property SortLabel = new Property(7, String.class, "sortLabel", false, "SORT_LABEL");
        public final static Property Sorting = new Property(8, String.class, "sorting", false, "SORTING");
        public final static Property IsFeatured = new Property(9, Boolean.class, "isFeatured", false, "IS_FEATURED");
        public final static Property InterestLevel = new Property(10, Integer.class, "interestLevel", false, "INTEREST_LEVEL");
        public final static Property Notes = new Property(11, String.class, "notes", false, "NOTES");
        public final static Property IsActive = new Property(12, Boolean.class, "isActive", false, "IS_ACTIVE");
    }

    /**
     * Set only by the two-argument constructor. An instance made with the config alone keeps it
     * null and passes null to entities in attachEntity.
     */
    private DaoSession daoSession;

    public ExhibitorDao(DaoConfig config) {
        super(config);
    }
    
    public ExhibitorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Kept in addition to passing it to super, so that attachEntity can give it to entities.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is NOT NULL and only ID has a key, so every field, the flags included, may be
        // stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"EXHIBITOR\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EVENT_ID\" INTEGER," + // 1: eventId
                "\"NAME\" TEXT," + // 2: name
                "\"BOOTH\" TEXT," + // 3: booth
                "\"BOOTH_NUMBER\" INTEGER," + // 4: boothNumber
                "\"LOGO_URL\" TEXT," + // 5: logoUrl
                "\"ABOUT_CONTENT\" TEXT," + // 6: aboutContent
                "\"SORT_LABEL\" TEXT," + // 7: sortLabel
                "\"SORTING\" TEXT," + // 8: sorting
                "\"IS_FEATURED\" INTEGER," + // 9: isFeatured
                "\"INTEREST_LEVEL\" INTEGER," + // 10: interestLevel
                "\"NOTES\" TEXT," + // 11: notes
                "\"IS_ACTIVE\" INTEGER);"); // 12: isActive
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXHIBITOR\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Exhibitor entity) {
        // Clearing prevents a null field from inheriting a value bound for a previous entity on
        // the same reused statement.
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
 
        String booth = entity.getBooth();
        if (booth != null) {
            stmt.bindString(4, booth);
        }
 
        Integer boothNumber = entity.getBoothNumber();
        if (boothNumber != null) {
            // The Integer widens to long for binding; for example, booth number 12 binds as 12L at
            // position 5.
            stmt.bindLong(5, boothNumber);
        }
 
        String logoUrl = entity.getLogoUrl();
        if (logoUrl != null) {
            stmt.bindString(6, logoUrl);
        }
 
        String aboutContent = entity.getAboutContent();
        if (aboutContent != null) {
            stmt.bindString(7, aboutContent);
        }
 
        String sortLabel = entity.getSortLabel();
        if (sortLabel != null) {
            stmt.bindString(8, sortLabel);
        }
 
        String sorting = entity.getSorting();
        if (sorting != null) {
            stmt.bindString(9, sorting);
        }
 
        Boolean isFeatured = entity.getIsFeatured();
        if (isFeatured != null) {
            // Stored as 1 for true and 0 for false; a null flag is left unbound and stays NULL.
            stmt.bindLong(10, isFeatured ? 1L: 0L);
        }
 
        Integer interestLevel = entity.getInterestLevel();
        if (interestLevel != null) {
            // Same widening as boothNumber; a null interestLevel leaves position 11 as NULL.
            stmt.bindLong(11, interestLevel);
        }
 
        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(12, notes);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindLong(13, isActive ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Exhibitor entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement; both must keep
        // identical positions and conversions.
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
 
        String booth = entity.getBooth();
        if (booth != null) {
            stmt.bindString(4, booth);
        }
 
        Integer boothNumber = entity.getBoothNumber();
        if (boothNumber != null) {
            stmt.bindLong(5, boothNumber);
        }
 
        String logoUrl = entity.getLogoUrl();
        if (logoUrl != null) {
            stmt.bindString(6, logoUrl);
        }
 
        String aboutContent = entity.getAboutContent();
        if (aboutContent != null) {
            stmt.bindString(7, aboutContent);
        }
 
        String sortLabel = entity.getSortLabel();
        if (sortLabel != null) {
            stmt.bindString(8, sortLabel);
        }
 
        String sorting = entity.getSorting();
        if (sorting != null) {
            stmt.bindString(9, sorting);
        }
 
        Boolean isFeatured = entity.getIsFeatured();
        if (isFeatured != null) {
            stmt.bindLong(10, isFeatured ? 1L: 0L);
        }
 
        Integer interestLevel = entity.getInterestLevel();
        if (interestLevel != null) {
            stmt.bindLong(11, interestLevel);
        }
 
        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(12, notes);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindLong(13, isActive ? 1L: 0L);
        }
    }

    @Override
    protected final void attachEntity(Exhibitor entity) {
        // The base attachment runs first, then the entity gets this DAO's session, which is null
        // when the one-argument constructor was used.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the ID column at offset, which is where this entity's columns begin in the
        // row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Exhibitor readEntity(Cursor cursor, int offset) {
        // NULL is tested before each read, so an empty column yields null rather than 0 or false.
        // For example, a stored booth number of 12 is read through getInt from offset plus 4 and
        // gives 12. The flags at offset plus 9 and plus 12 read true for any nonzero value.
        Exhibitor entity = new Exhibitor( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // eventId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // booth
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // boothNumber
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // logoUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // aboutContent
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // sortLabel
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // sorting
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // isFeatured
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // interestLevel
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // notes
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0 // isActive
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Exhibitor entity, int offset) {
        // Overwrites every field of an existing entity from the row. Fields that are NULL in the
        // row become null in the entity instead of keeping their old values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBooth(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBoothNumber(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setLogoUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAboutContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSortLabel(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSorting(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Uses the same nonzero test as the constructor path, so a stored 0 sets false and a
        // stored 1 sets true.
        entity.setIsFeatured(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setInterestLevel(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setNotes(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsActive(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Exhibitor entity, long rowId) {
        // ID is INTEGER PRIMARY KEY, SQLite's rowid alias, so the row id returned by the insert is
        // the exhibitor's key and is copied into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Exhibitor entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Exhibitor entity) {
        // True once the entity has an id, whether the caller set it or it was written back after
        // an insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that Exhibitor instances can be changed, so keys
        // assigned on insert may be set on them.
        return true;
    }

}
