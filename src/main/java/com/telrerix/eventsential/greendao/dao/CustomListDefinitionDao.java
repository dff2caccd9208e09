/*
 * Maps CustomListDefinition objects to and from the CUSTOM_LIST_DEFINITION SQLite table through
 * greenDAO's AbstractDao, keyed by a text ID. Each of the 21 properties has an ordinal that fixes
 * its column position. createTable, both bindValues overloads, readKey and both readEntity methods
 * must all agree on that position: writes bind at ordinal plus one, reads take offset plus
 * ordinal. Booleans are stored as INTEGER 1 or 0 and read back as nonzero means true. The Integer
 * sort order is stored as INTEGER and read with getInt. A null field is left unbound and so is
 * stored as NULL, and a NULL column comes back as null rather than false or 0.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.CustomListDefinition;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CUSTOM_LIST_DEFINITION".
 */
public class CustomListDefinitionDao extends AbstractDao<CustomListDefinition, String> {

    /**
     * Must match the quoted name in createTable and dropTable; changing one alone makes them refer
     * to different tables.
     */
    public static final String TABLENAME = "CUSTOM_LIST_DEFINITION";

    /**
     * Properties of entity CustomListDefinition.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag true makes ID the key. The ordinals 0 to 20 must
         * follow the column order of createTable, because reading is positional.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        /**
         * Long ids map to INTEGER columns and are read with getLong.
         */
        public final static Property TenantId = new Property(1, Long.class, "tenantId", false, "TENANT_ID");
        public final static Property EventId = new Property(2, Long.class, "eventId", false, "EVENT_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property HeaderText = new Property(4, String.class, "headerText", false, "HEADER_TEXT");
        public final static Property HeaderImageUrl = new Property(5, String.class, "headerImageUrl", false, "HEADER_IMAGE_URL");
        public final static Property DateStyle = new Property(6, String.class, "dateStyle", false, "DATE_STYLE");
        public final static Property DefaultTimeZone = new Property(7, String.class, "defaultTimeZone", false, "DEFAULT_TIME_ZONE");
        /**
         * The four Boolean properties, ordinals 8 to 11, have no boolean column type. They live in
         * INTEGER columns holding 1 for true and 0 for false.
         */
        public final static Property IsSelectable = new Property(8, Boolean.class, "isSelectable", false, "IS_SELECTABLE");
        public final static Property IsGrouped = new Property(9, Boolean.class, "isGrouped", false, "IS_GROUPED");
        public final static Property HideDetails = new Property(10, Boolean.class, "hideDetails", false, "HIDE_DETAILS");
        public final static Property HideTimeComponents = new Property(11, Boolean.class, "hideTimeComponents", false, "HIDE_TIME_COMPONENTS");
        /**
         * These list-like fields, ordinals 12 to 15, are single TEXT values. Whatever structure
         * they carry is stored and read as an opaque string, with no parsing in this class.
         */
        public final static Property ListDisplayFields = new Property(12, String.class, "listDisplayFields", false, "LIST_DISPLAY_FIELDS");
        public final static Property IncludedFields = new Property(13, String.class, "includedFields", false, "INCLUDED_FIELDS");
        public final static Property SortByFields = new Property(14, String.class, "sortByFields", false, "SORT_BY_FIELDS");
        public final static Property RelatedItemTypes = new Property(15, String.class, "relatedItemTypes", false, "RELATED_ITEM_TYPES");
        public final static Property Custom1Label = new Property(16, String.class, "custom1Label", false, "CUSTOM1_LABEL");
        public final static Property Custom2Label = new Property(17, String.class, "custom2Label", false, "CUSTOM2_LABEL");
        public final static Property ResourceRequirementId = new Property(18, String.class, "resourceRequirementId", false, "RESOURCE_REQUIREMENT_ID");
        public final static Property ResourceAccessInstructions = new Property(19, String.class, "resourceAccessInstructions", false, "RESOURCE_ACCESS_INSTRUCTIONS");
        /**
         * The last ordinal, 20, binds at parameter 21 and reads at offset+20. A new property would
         * take ordinal 21 and must be added to every mapping method.
         */
        public final static Property SortOrder = new Property(20, Integer.class, "sortOrder", false, "SORT_ORDER");
    }

    /**
     * Builds the DAO from the configuration alone.
     */
    public CustomListDefinitionDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the one-argument constructor, but also hands the given session to AbstractDao.
     */
    public CustomListDefinitionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CUSTOM_LIST_DEFINITION\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"TENANT_ID\" INTEGER," + // 1: tenantId
                "\"EVENT_ID\" INTEGER," + // 2: eventId
                "\"NAME\" TEXT," + // 3: name
                "\"HEADER_TEXT\" TEXT," + // 4: headerText
                "\"HEADER_IMAGE_URL\" TEXT," + // 5: headerImageUrl
                "\"DATE_STYLE\" TEXT," + // 6: dateStyle
                "\"DEFAULT_TIME_ZONE\" TEXT," + // 7: defaultTimeZone
                "\"IS_SELECTABLE\" INTEGER," + // 8: isSelectable
                "\"IS_GROUPED\" INTEGER," + // 9: isGrouped
                "\"HIDE_DETAILS\" INTEGER," + // 10: hideDetails
                "\"HIDE_TIME_COMPONENTS\" INTEGER," + // 11: hideTimeComponents
                "\"LIST_DISPLAY_FIELDS\" TEXT," + // 12: listDisplayFields
                "\"INCLUDED_FIELDS\" TEXT," + // 13: includedFields
                "\"SORT_BY_FIELDS\" TEXT," + // 14: sortByFields
                "\"RELATED_ITEM_TYPES\" TEXT," + // 15: relatedItemTypes
                "\"CUSTOM1_LABEL\" TEXT," + // 16: custom1Label
                "\"CUSTOM2_LABEL\" TEXT," + // 17: custom2Label
                "\"RESOURCE_REQUIREMENT_ID\" TEXT," + // 18: resourceRequirementId
                "\"RESOURCE_ACCESS_INSTRUCTIONS\" TEXT," + // 19: resourceAccessInstructions
                "\"SORT_ORDER\" INTEGER);"); // 20: sortOrder
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite reports an error when the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CUSTOM_LIST_DEFINITION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CustomListDefinition entity) {
        // Clears the previous bindings first, so fields that are null on this entity end up as
        // NULL instead of keeping values bound for an earlier entity.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // Index 1 corresponds to ordinal 0, because SQLite parameters count from 1. Every
            // later bind uses ordinal plus one in the same way.
            stmt.bindString(1, id);
        }
 
        Long tenantId = entity.getTenantId();
        if (tenantId != null) {
            // Unboxes the Long only after the null check; unboxing a null would throw.
            stmt.bindLong(2, tenantId);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(3, eventId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String headerText = entity.getHeaderText();
        if (headerText != null) {
            stmt.bindString(5, headerText);
        }
 
        String headerImageUrl = entity.getHeaderImageUrl();
        if (headerImageUrl != null) {
            stmt.bindString(6, headerImageUrl);
        }
 
        String dateStyle = entity.getDateStyle();
        if (dateStyle != null) {
            stmt.bindString(7, dateStyle);
        }
 
        String defaultTimeZone = entity.getDefaultTimeZone();
        if (defaultTimeZone != null) {
            stmt.bindString(8, defaultTimeZone);
        }
 
        Boolean isSelectable = entity.getIsSelectable();
        if (isSelectable != null) {
            // true binds 1 and false binds 0. A null Boolean is skipped and so stays NULL, which
            // keeps three states apart: true, false and unset.
            stmt.bindLong(9, isSelectable ? 1L: 0L);
        }
 
        Boolean isGrouped = entity.getIsGrouped();
        if (isGrouped != null) {
            stmt.bindLong(10, isGrouped ? 1L: 0L);
        }
 
        Boolean hideDetails = entity.getHideDetails();
        if (hideDetails != null) {
            stmt.bindLong(11, hideDetails ? 1L: 0L);
        }
 
        Boolean hideTimeComponents = entity.getHideTimeComponents();
        if (hideTimeComponents != null) {
            stmt.bindLong(12, hideTimeComponents ? 1L: 0L);
        }
 
        String listDisplayFields = entity.getListDisplayFields();
        if (listDisplayFields != null) {
            // Bound as the raw string; nothing here checks or reshapes its content.
            stmt.bindString(13, listDisplayFields);
        }
 
        String includedFields = entity.getIncludedFields();
        if (includedFields != null) {
            stmt.bindString(14, includedFields);
        }
 
        String sortByFields = entity.getSortByFields();
        if (sortByFields != null) {
            stmt.bindString(15, sortByFields);
        }
 
        String relatedItemTypes = entity.getRelatedItemTypes();
        if (relatedItemTypes != null) {
            stmt.bindString(16, relatedItemTypes);
        }
 
        String custom1Label = entity.getCustom1Label();
        if (custom1Label != null) {
            stmt.bindString(17, custom1Label);
        }
 
        String custom2Label = entity.getCustom2Label();
        if (custom2Label != null) {
            stmt.bindString(18, custom2Label);
        }
 
        String resourceRequirementId = entity.getResourceRequirementId();
        if (resourceRequirementId != null) {
            stmt.bindString(19, resourceRequirementId);
        }
 
        String resourceAccessInstructions = entity.getResourceAccessInstructions();
        if (resourceAccessInstructions != null) {
            stmt.bindString(20, resourceAccessInstructions);
        }
 
        Integer sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            // The Integer widens to long for bindLong. Any int value fits, so no range is lost;
            // for example, a sortOrder of 7 binds 7.
            stmt.bindLong(21, sortOrder);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CustomListDefinition entity) {
        // Mirror of the DatabaseStatement overload. The two must bind identical getters at
        // identical indexes, or rows written through one statement type would differ from rows
        // written through the other.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // Same index scheme as above: ordinal plus one.
            stmt.bindString(1, id);
        }
 
        Long tenantId = entity.getTenantId();
        if (tenantId != null) {
            stmt.bindLong(2, tenantId);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(3, eventId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String headerText = entity.getHeaderText();
        if (headerText != null) {
            stmt.bindString(5, headerText);
        }
 
        String headerImageUrl = entity.getHeaderImageUrl();
        if (headerImageUrl != null) {
            stmt.bindString(6, headerImageUrl);
        }
 
        String dateStyle = entity.getDateStyle();
        if (dateStyle != null) {
            stmt.bindString(7, dateStyle);
        }
 
        String defaultTimeZone = entity.getDefaultTimeZone();
        if (defaultTimeZone != null) {
            stmt.bindString(8, defaultTimeZone);
        }
 
        Boolean isSelectable = entity.getIsSelectable();
        if (isSelectable != null) {
            // Same 1 or 0 encoding as in the other overload, so rows written by either read back
            // alike.
            stmt.bindLong(9, isSelectable ? 1L: 0L);
        }
 
        Boolean isGrouped = entity.getIsGrouped();
        if (isGrouped != null) {
            stmt.bindLong(10, isGrouped ? 1L: 0L);
        }
 
        Boolean hideDetails = entity.getHideDetails();
        if (hideDetails != null) {
            stmt.bindLong(11, hideDetails ? 1L: 0L);
        }
 
        Boolean hideTimeComponents = entity.getHideTimeComponents();
        if (hideTimeComponents != null) {
            stmt.bindLong(12, hideTimeComponents ? 1L: 0L);
        }
 
        String listDisplayFields = entity.getListDisplayFields();
        if (listDisplayFields != null) {
            stmt.bindString(13, listDisplayFields);
        }
 
        String includedFields = entity.getIncludedFields();
        if (includedFields != null) {
            stmt.bindString(14, includedFields);
        }
 
        String sortByFields = entity.getSortByFields();
        if (sortByFields != null) {
            stmt.bindString(15, sortByFields);
        }
 
        String relatedItemTypes = entity.getRelatedItemTypes();
        if (relatedItemTypes != null) {
            stmt.bindString(16, relatedItemTypes);
        }
 
        String custom1Label = entity.getCustom1Label();
        if (custom1Label != null) {
            stmt.bindString(17, custom1Label);
        }
 
        String custom2Label = entity.getCustom2Label();
        if (custom2Label != null) {
            stmt.bindString(18, custom2Label);
        }
 
        String resourceRequirementId = entity.getResourceRequirementId();
        if (resourceRequirementId != null) {
            stmt.bindString(19, resourceRequirementId);
        }
 
        String resourceAccessInstructions = entity.getResourceAccessInstructions();
        if (resourceAccessInstructions != null) {
            stmt.bindString(20, resourceAccessInstructions);
        }
 
        Integer sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            // Last parameter, 21, for ordinal 20.
            stmt.bindLong(21, sortOrder);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the ID at offset+0, so a key can be obtained without materialising the
        // entity.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CustomListDefinition readEntity(Cursor cursor, int offset) {
        // Arguments must follow the CustomListDefinition constructor's parameter order, which
        // matches the ordinals. Boolean columns become getShort(...) != 0, and the Integer column
        // uses getInt. Every read is guarded by isNull, so NULL gives null rather than false or 0.
        CustomListDefinition entity = new CustomListDefinition( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // tenantId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // eventId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // headerText
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // headerImageUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // dateStyle
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // defaultTimeZone
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // isSelectable
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // isGrouped
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // hideDetails
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // hideTimeComponents
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // listDisplayFields
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // includedFields
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // sortByFields
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // relatedItemTypes
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // custom1Label
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // custom2Label
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // resourceRequirementId
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // resourceAccessInstructions
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20) // sortOrder
        );
        // The new object is not registered or cached here; it is only returned to the caller.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CustomListDefinition entity, int offset) {
        // Fills an existing object in place, overwriting all 21 fields including the id, so NULL
        // columns reset the matching fields to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTenantId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setEventId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHeaderText(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHeaderImageUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDateStyle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDefaultTimeZone(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Any nonzero stored value reads as true: 1 gives true, 0 gives false, and a stored 2
        // would also give true. NULL stays null.
        entity.setIsSelectable(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setIsGrouped(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setHideDetails(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setHideTimeComponents(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setListDisplayFields(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIncludedFields(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSortByFields(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setRelatedItemTypes(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCustom1Label(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCustom2Label(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setResourceRequirementId(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setResourceAccessInstructions(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        // Read with getInt, matching the Integer type of the field.
        entity.setSortOrder(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(CustomListDefinition entity, long rowId) {
        // The key is the entity's own text id, so the rowId from the insert is not used and the id
        // is returned as is.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(CustomListDefinition entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CustomListDefinition entity) {
        // Calls getId directly without checking the entity, so callers must pass a non-null
        // entity, unlike with getKey.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returns true for every entity, telling AbstractDao that these entities can be updated.
        return true;
    }

}
