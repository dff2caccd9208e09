/*
 * Maps MembershipCardInfoItem objects to rows of the MEMBERSHIP_CARD_INFO_ITEM SQLite table
 * through greenDAO's AbstractDao, keyed by a String id. createTable and dropTable manage the
 * schema; the two bindValues overloads copy the eight fields into statement slots 1 to 8 for
 * writing; readKey and both readEntity overloads turn cursor columns back into fields, counting
 * from a caller-supplied offset. The eight positions are shared by Properties, the CREATE TABLE
 * column list, the bind indexes and the cursor offsets, so any field change must be made in all of
 * them at the same position.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.MembershipCardInfoItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MEMBERSHIP_CARD_INFO_ITEM".
 */
public class MembershipCardInfoItemDao extends AbstractDao<MembershipCardInfoItem, String> {

    /**
     * The table name is also written literally inside the createTable and dropTable SQL, so both
     * must change if this does.
     */
    public static final String TABLENAME = "MEMBERSHIP_CARD_INFO_ITEM";

    /**
     * Properties of entity MembershipCardInfoItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set; the other seven properties are plain columns
         * whose ordinals match their createTable position and cursor offset.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        /**
         * Stored as nullable TEXT; nothing in this DAO checks that the value refers to an existing
         * row elsewhere.
         */
        public final static Property ConfigurationId = new Property(1, String.class, "configurationId", false, "CONFIGURATION_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property ImageUrl = new Property(4, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property ActionButtonLabel = new Property(5, String.class, "actionButtonLabel", false, "ACTION_BUTTON_LABEL");
        public final static Property ActionUrl = new Property(6, String.class, "actionUrl", false, "ACTION_URL");
        /**
         * Boxed Integer so the order can be absent; it goes through bindLong on write and getInt
         * on read.
         */
        public final static Property DisplayOrder = new Property(7, Integer.class, "displayOrder", false, "DISPLAY_ORDER");
    }

    /**
     * Session-less constructor; the next one additionally passes the owning DaoSession to the base
     * class.
     */
    public MembershipCardInfoItemDao(DaoConfig config) {
        super(config);
    }
    
    public MembershipCardInfoItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // For ifNotExists true the prefix is "IF NOT EXISTS ", making repeated creation a no-op
        // instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ID carries NOT NULL; the URL and label columns are plain TEXT, so any string or
        // NULL is stored as given.
        db.execSQL("CREATE TABLE " + constraint + "\"MEMBERSHIP_CARD_INFO_ITEM\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"CONFIGURATION_ID\" TEXT," + // 1: configurationId
                "\"TITLE\" TEXT," + // 2: title
                "\"DESCRIPTION\" TEXT," + // 3: description
                "\"IMAGE_URL\" TEXT," + // 4: imageUrl
                "\"ACTION_BUTTON_LABEL\" TEXT," + // 5: actionButtonLabel
                "\"ACTION_URL\" TEXT," + // 6: actionUrl
                "\"DISPLAY_ORDER\" INTEGER);"); // 7: displayOrder
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the statement fails when the table is missing; with true it becomes
        // DROP TABLE IF EXISTS "MEMBERSHIP_CARD_INFO_ITEM".
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEMBERSHIP_CARD_INFO_ITEM\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MembershipCardInfoItem entity) {
        // Resets all eight slots to NULL before binding, because null fields below are skipped
        // rather than bound, and a statement reused for the previous entity would otherwise keep
        // that entity's values.
        stmt.clearBindings();
 
        // Slot index is ordinal plus one, so id at ordinal 0 binds to slot 1. A null id leaves
        // slot 1 NULL, and the NOT NULL primary key then rejects an insert.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String configurationId = entity.getConfigurationId();
        if (configurationId != null) {
            stmt.bindString(2, configurationId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(5, imageUrl);
        }
 
        String actionButtonLabel = entity.getActionButtonLabel();
        if (actionButtonLabel != null) {
            stmt.bindString(6, actionButtonLabel);
        }
 
        // Slot 7 matches ordinal 6 and the seventh column in createTable; shifting a field here
        // without shifting it there would write values into the wrong columns.
        String actionUrl = entity.getActionUrl();
        if (actionUrl != null) {
            stmt.bindString(7, actionUrl);
        }
 
        Integer displayOrder = entity.getDisplayOrder();
        if (displayOrder != null) {
            // Integer is widened to long; for example an order of 2 is stored as 2 in
            // DISPLAY_ORDER.
            stmt.bindLong(8, displayOrder);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MembershipCardInfoItem entity) {
        // Mirrors the DatabaseStatement overload slot for slot; both must stay in step.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String configurationId = entity.getConfigurationId();
        if (configurationId != null) {
            stmt.bindString(2, configurationId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(5, imageUrl);
        }
 
        String actionButtonLabel = entity.getActionButtonLabel();
        if (actionButtonLabel != null) {
            stmt.bindString(6, actionButtonLabel);
        }
 
        String actionUrl = entity.getActionUrl();
        if (actionUrl != null) {
            stmt.bindString(7, actionUrl);
        }
 
        Integer displayOrder = entity.getDisplayOrder();
        if (displayOrder != null) {
            stmt.bindLong(8, displayOrder);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the id from the first of this entity's columns, found at offset, so the DAO also
        // works on cursors where other columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MembershipCardInfoItem readEntity(Cursor cursor, int offset) {
        // Columns are read in ordinal order starting at offset; each isNull check turns a NULL
        // column into a null argument, so a row with NULL DISPLAY_ORDER gives a null Integer
        // rather than a number.
        MembershipCardInfoItem entity = new MembershipCardInfoItem( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // configurationId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imageUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // actionButtonLabel
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // actionUrl
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // displayOrder
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MembershipCardInfoItem entity, int offset) {
        // Refreshes an existing instance in place: each of the eight setters is called, and a NULL
        // column sets its field to null, replacing any earlier value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setConfigurationId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImageUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setActionButtonLabel(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setActionUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDisplayOrder(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(MembershipCardInfoItem entity, long rowId) {
        // The id is supplied by the entity, not by SQLite, so rowId is not used; an insert with
        // rowId 12 for id "x9" still returns "x9".
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(MembershipCardInfoItem entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MembershipCardInfoItem entity) {
        // True only for a non-null id; entity itself is dereferenced, so it must not be null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class treat instances as mutable and write the key back
        // after an insert via updateKeyAfterInsert.
        return true;
    }

}
