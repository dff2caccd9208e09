/*
 * Maps CustomListItem objects to and from the CUSTOM_LIST_ITEM SQLite table for greenDAO's
 * AbstractDao. On writes, the bindValues overloads copy entity fields into statement parameters 1
 * to 30 in column order. On reads, readKey and the readEntity overloads take columns offset+0 to
 * offset+29 from a cursor. Dates are kept as INTEGER milliseconds, booleans as INTEGER 0/1 and
 * nulls as SQL NULL. The Properties ordinals, the CREATE TABLE column order, the bind indexes
 * (ordinal + 1) and the cursor offsets (offset + ordinal) must all line up, so any column change
 * has to touch every one of them.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.CustomListItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CUSTOM_LIST_ITEM".
 */
public class CustomListItemDao extends AbstractDao<CustomListItem, Long> {

    /**
     * The same table name is written out again as a literal in createTable and dropTable, so
     * renaming the table means changing all three places.
     */
    public static final String TABLENAME = "CUSTOM_LIST_ITEM";

    /**
     * Properties of entity CustomListItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set; each ordinal is the column's position, so it is
         * also the cursor offset in readEntity and one less than the bind index in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * Long-typed, so it is stored in an INTEGER column and bound with bindLong rather than
         * bindString.
         */
        public final static Property TenantId = new Property(1, Long.class, "tenantId", false, "TENANT_ID");
        public final static Property ListDefinitionId = new Property(2, String.class, "listDefinitionId", false, "LIST_DEFINITION_ID");
        public final static Property ItemType = new Property(3, String.class, "itemType", false, "ITEM_TYPE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property AboutContent = new Property(5, String.class, "aboutContent", false, "ABOUT_CONTENT");
        public final static Property Custom1 = new Property(6, String.class, "custom1", false, "CUSTOM1");
        public final static Property Custom2 = new Property(7, String.class, "custom2", false, "CUSTOM2");
        public final static Property ActionLabel = new Property(8, String.class, "actionLabel", false, "ACTION_LABEL");
        public final static Property ActionUrl = new Property(9, String.class, "actionUrl", false, "ACTION_URL");
        public final static Property DetailImageUrl = new Property(10, String.class, "detailImageUrl", false, "DETAIL_IMAGE_URL");
        public final static Property PhotoImageUrl = new Property(11, String.class, "photoImageUrl", false, "PHOTO_IMAGE_URL");
        public final static Property ImpressionImageUrl = new Property(12, String.class, "impressionImageUrl", false, "IMPRESSION_IMAGE_URL");
        public final static Property Email = new Property(13, String.class, "email", false, "EMAIL");
        public final static Property Phone = new Property(14, String.class, "phone", false, "PHONE");
        public final static Property WebsiteUrl = new Property(15, String.class, "websiteUrl", false, "WEBSITE_URL");
        /**
         * Typed as java.util.Date but stored in an INTEGER column as milliseconds since the epoch;
         * the conversion happens in bindValues and readEntity, not here.
         */
        public final static Property StartTime = new Property(16, java.util.Date.class, "startTime", false, "START_TIME");
        /**
         * Stored and converted the same way as StartTime, at ordinal 17 and bind index 18.
         */
        public final static Property EndTime = new Property(17, java.util.Date.class, "endTime", false, "END_TIME");
        public final static Property OverrideTimeZone = new Property(18, String.class, "overrideTimeZone", false, "OVERRIDE_TIME_ZONE");
        public final static Property RelatedItemIds = new Property(19, String.class, "relatedItemIds", false, "RELATED_ITEM_IDS");
        public final static Property Visibility = new Property(20, String.class, "visibility", false, "VISIBILITY");
        public final static Property AccessRequirements = new Property(21, String.class, "accessRequirements", false, "ACCESS_REQUIREMENTS");
        public final static Property LockedItemInstructions = new Property(22, String.class, "lockedItemInstructions", false, "LOCKED_ITEM_INSTRUCTIONS");
        public final static Property SortLabel = new Property(23, String.class, "sortLabel", false, "SORT_LABEL");
        public final static Property Sorting = new Property(24, String.class, "sorting", false, "SORTING");
        /**
         * Integer values are widened to long when bound and read back with getInt, so a stored
         * value outside the int range would not survive the round trip intact.
         */
        public final static Property SortOrder = new Property(25, Integer.class, "sortOrder", false, "SORT_ORDER");
        public final static Property InterestLevel = new Property(26, Integer.class, "interestLevel", false, "INTEREST_LEVEL");
        /**
         * Boolean stored as INTEGER 1 or 0, and NULL when unset, so the column has three possible
         * states.
         */
        public final static Property IsActive = new Property(27, Boolean.class, "isActive", false, "IS_ACTIVE");
        public final static Property LogoImageUrl = new Property(28, String.class, "logoImageUrl", false, "LOGO_IMAGE_URL");
        /**
         * Last column, at ordinal 29; the bind index for it is 30, which is the statement's
         * highest parameter.
         */
        public final static Property HandoutIds = new Property(29, String.class, "handoutIds", false, "HANDOUT_IDS");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attachEntity then hands null to each entity.
     */
    private DaoSession daoSession;

    /**
     * Builds a DAO with no session, so loaded entities get no session attached.
     */
    public CustomListItemDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps its own reference to the session in addition to passing it to the superclass, so that
     * attachEntity can give it to every entity this DAO loads.
     */
    public CustomListItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY, which SQLite treats as the rowid, so inserting a NULL id
        // makes SQLite pick the key that updateKeyAfterInsert then copies back. No other column
        // has a NOT NULL constraint, which matches bindValues leaving any null field unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"CUSTOM_LIST_ITEM\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TENANT_ID\" INTEGER," + // 1: tenantId
                "\"LIST_DEFINITION_ID\" TEXT," + // 2: listDefinitionId
                "\"ITEM_TYPE\" TEXT," + // 3: itemType
                "\"NAME\" TEXT," + // 4: name
                "\"ABOUT_CONTENT\" TEXT," + // 5: aboutContent
                "\"CUSTOM1\" TEXT," + // 6: custom1
                "\"CUSTOM2\" TEXT," + // 7: custom2
                "\"ACTION_LABEL\" TEXT," + // 8: actionLabel
                "\"ACTION_URL\" TEXT," + // 9: actionUrl
                "\"DETAIL_IMAGE_URL\" TEXT," + // 10: detailImageUrl
                "\"PHOTO_IMAGE_URL\" TEXT," + // 11: photoImageUrl
                "\"IMPRESSION_IMAGE_URL\" TEXT," + // 12: impressionImageUrl
                "\"EMAIL\" TEXT," + // 13: email
                "\"PHONE\" TEXT," + // 14: phone
                "\"WEBSITE_URL\" TEXT," + // 15: websiteUrl
                "\"START_TIME\" INTEGER," + // 16: startTime
                "\"END_TIME\" INTEGER," + // 17: endTime
                "\"OVERRIDE_TIME_ZONE\" TEXT," + // 18: overrideTimeZone
                "\"RELATED_ITEM_IDS\" TEXT," + // 19: relatedItemIds
                "\"VISIBILITY\" TEXT," + // 20: visibility
                "\"ACCESS_REQUIREMENTS\" TEXT," + // 21: accessRequirements
                "\"LOCKED_ITEM_INSTRUCTIONS\" TEXT," + // 22: lockedItemInstructions
                "\"SORT_LABEL\" TEXT," + // 23: sortLabel
                "\"SORTING\" TEXT," + // 24: sorting
                "\"SORT_ORDER\" INTEGER," + // 25: sortOrder
                "\"INTEREST_LEVEL\" INTEGER," + // 26: interestLevel
                "\"IS_ACTIVE\" INTEGER," + // 27: isActive
                "\"LOGO_IMAGE_URL\" TEXT," + // 28: logoImageUrl
                "\"HANDOUT_IDS\" TEXT);"); // 29: handoutIds
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is missing raises an SQL error from execSQL;
        // with true the call is a no-op in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CUSTOM_LIST_ITEM\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CustomListItem entity) {
        // The statement can be reused across entities, and null fields below are skipped rather
        // than bound. Without clearing first, a null field would keep the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so on insert SQLite assigns a new rowid.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Each field follows the same pattern: read it once, and bind it only when non-null so
        // that an unbound parameter stays NULL after clearBindings.
        Long tenantId = entity.getTenantId();
        if (tenantId != null) {
            stmt.bindLong(2, tenantId);
        }
 
        String listDefinitionId = entity.getListDefinitionId();
        if (listDefinitionId != null) {
            stmt.bindString(3, listDefinitionId);
        }
 
        String itemType = entity.getItemType();
        if (itemType != null) {
            stmt.bindString(4, itemType);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String aboutContent = entity.getAboutContent();
        if (aboutContent != null) {
            stmt.bindString(6, aboutContent);
        }
 
        String custom1 = entity.getCustom1();
        if (custom1 != null) {
            stmt.bindString(7, custom1);
        }
 
        String custom2 = entity.getCustom2();
        if (custom2 != null) {
            stmt.bindString(8, custom2);
        }
 
        String actionLabel = entity.getActionLabel();
        if (actionLabel != null) {
            stmt.bindString(9, actionLabel);
        }
 
        String actionUrl = entity.getActionUrl();
        if (actionUrl != null) {
            stmt.bindString(10, actionUrl);
        }
 
        String detailImageUrl = entity.getDetailImageUrl();
        if (detailImageUrl != null) {
            stmt.bindString(11, detailImageUrl);
        }
 
        String photoImageUrl = entity.getPhotoImageUrl();
        if (photoImageUrl != null) {
            stmt.bindString(12, photoImageUrl);
        }
 
        String impressionImageUrl = entity.getImpressionImageUrl();
        if (impressionImageUrl != null) {
            stmt.bindString(13, impressionImageUrl);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(14, email);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(15, phone);
        }
 
        String websiteUrl = entity.getWebsiteUrl();
        if (websiteUrl != null) {
            stmt.bindString(16, websiteUrl);
        }
 
        java.util.Date startTime = entity.getStartTime();
        if (startTime != null) {
            // Stores the instant as epoch milliseconds; for example, a Date one second after the
            // epoch is bound as 1000, and readEntity turns 1000 back into the same instant.
            stmt.bindLong(17, startTime.getTime());
        }
 
        java.util.Date endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(18, endTime.getTime());
        }
 
        String overrideTimeZone = entity.getOverrideTimeZone();
        if (overrideTimeZone != null) {
            stmt.bindString(19, overrideTimeZone);
        }
 
        String relatedItemIds = entity.getRelatedItemIds();
        if (relatedItemIds != null) {
            stmt.bindString(20, relatedItemIds);
        }
 
        String visibility = entity.getVisibility();
        if (visibility != null) {
            stmt.bindString(21, visibility);
        }
 
        String accessRequirements = entity.getAccessRequirements();
        if (accessRequirements != null) {
            stmt.bindString(22, accessRequirements);
        }
 
        String lockedItemInstructions = entity.getLockedItemInstructions();
        if (lockedItemInstructions != null) {
            stmt.bindString(23, lockedItemInstructions);
        }
 
        String sortLabel = entity.getSortLabel();
        if (sortLabel != null) {
            stmt.bindString(24, sortLabel);
        }
 
        String sorting = entity.getSorting();
        if (sorting != null) {
            stmt.bindString(25, sorting);
        }
 
        Integer sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            // The Integer is unboxed and widened to long for bindLong; a sortOrder of 5 is bound
            // as 5L.
            stmt.bindLong(26, sortOrder);
        }
 
        Integer interestLevel = entity.getInterestLevel();
        if (interestLevel != null) {
            stmt.bindLong(27, interestLevel);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            // True binds 1 and false binds 0; a null Boolean is not bound, so it stays NULL and is
            // read back as null rather than false.
            stmt.bindLong(28, isActive ? 1L: 0L);
        }
 
        String logoImageUrl = entity.getLogoImageUrl();
        if (logoImageUrl != null) {
            stmt.bindString(29, logoImageUrl);
        }
 
        String handoutIds = entity.getHandoutIds();
        if (handoutIds != null) {
            // Index 30 is the final placeholder; the bind indexes here must stay in the same order
            // as the columns in createTable.
            stmt.bindString(30, handoutIds);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CustomListItem entity) {
        // Same binding sequence as the DatabaseStatement overload, but for the Android
        // SQLiteStatement type. Any change to a column's index or conversion has to be made in
        // both overloads, or the two write paths will store different data.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long tenantId = entity.getTenantId();
        if (tenantId != null) {
            stmt.bindLong(2, tenantId);
        }
 
        String listDefinitionId = entity.getListDefinitionId();
        if (listDefinitionId != null) {
            stmt.bindString(3, listDefinitionId);
        }
 
        String itemType = entity.getItemType();
        if (itemType != null) {
            stmt.bindString(4, itemType);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String aboutContent = entity.getAboutContent();
        if (aboutContent != null) {
            stmt.bindString(6, aboutContent);
        }
 
        String custom1 = entity.getCustom1();
        if (custom1 != null) {
            stmt.bindString(7, custom1);
        }
 
        String custom2 = entity.getCustom2();
        if (custom2 != null) {
            stmt.bindString(8, custom2);
        }
 
        String actionLabel = entity.getActionLabel();
        if (actionLabel != null) {
            stmt.bindString(9, actionLabel);
        }
 
        String actionUrl = entity.getActionUrl();
        if (actionUrl != null) {
            stmt.bindString(10, actionUrl);
        }
 
        String detailImageUrl = entity.getDetailImageUrl();
        if (detailImageUrl != null) {
            stmt.bindString(11, detailImageUrl);
        }
 
        String photoImageUrl = entity.getPhotoImageUrl();
        if (photoImageUrl != null) {
            stmt.bindString(12, photoImageUrl);
        }
 
        String impressionImageUrl = entity.getImpressionImageUrl();
        if (impressionImageUrl != null) {
            stmt.bindString(13, impressionImageUrl);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(14, email);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(15, phone);
        }
 
        String websiteUrl = entity.getWebsiteUrl();
        if (websiteUrl != null) {
            stmt.bindString(16, websiteUrl);
        }
 
        java.util.Date startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(17, startTime.getTime());
        }
 
        java.util.Date endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(18, endTime.getTime());
        }
 
        String overrideTimeZone = entity.getOverrideTimeZone();
        if (overrideTimeZone != null) {
            stmt.bindString(19, overrideTimeZone);
        }
 
        String relatedItemIds = entity.getRelatedItemIds();
        if (relatedItemIds != null) {
            stmt.bindString(20, relatedItemIds);
        }
 
        String visibility = entity.getVisibility();
        if (visibility != null) {
            stmt.bindString(21, visibility);
        }
 
        String accessRequirements = entity.getAccessRequirements();
        if (accessRequirements != null) {
            stmt.bindString(22, accessRequirements);
        }
 
        String lockedItemInstructions = entity.getLockedItemInstructions();
        if (lockedItemInstructions != null) {
            stmt.bindString(23, lockedItemInstructions);
        }
 
        String sortLabel = entity.getSortLabel();
        if (sortLabel != null) {
            stmt.bindString(24, sortLabel);
        }
 
        String sorting = entity.getSorting();
        if (sorting != null) {
            stmt.bindString(25, sorting);
        }
 
        Integer sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            stmt.bindLong(26, sortOrder);
        }
 
        Integer interestLevel = entity.getInterestLevel();
        if (interestLevel != null) {
            stmt.bindLong(27, interestLevel);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindLong(28, isActive ? 1L: 0L);
        }
 
        String logoImageUrl = entity.getLogoImageUrl();
        if (logoImageUrl != null) {
            stmt.bindString(29, logoImageUrl);
        }
 
        String handoutIds = entity.getHandoutIds();
        if (handoutIds != null) {
            stmt.bindString(30, handoutIds);
        }
    }

    @Override
    protected final void attachEntity(CustomListItem entity) {
        // Runs the superclass attach before giving the entity this DAO's session, so both steps
        // apply to every entity this DAO attaches.
        super.attachEntity(entity);
        // Passes the stored session, which is null when the one-argument constructor was used.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first of this entity's columns; offset lets the same code read a row
        // in which these columns start after other columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CustomListItem readEntity(Cursor cursor, int offset) {
        // Passes the first 28 columns positionally to the CustomListItem constructor, so the
        // argument order here must match that constructor's parameter order exactly. Each column
        // maps to null when SQL NULL, and otherwise to the typed getter matching its Properties
        // entry.
        CustomListItem entity = new CustomListItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // tenantId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // listDefinitionId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // itemType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // aboutContent
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // custom1
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // custom2
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // actionLabel
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // actionUrl
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // detailImageUrl
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // photoImageUrl
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // impressionImageUrl
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // email
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // phone
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // websiteUrl
            cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)), // startTime
            cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)), // endTime
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // overrideTimeZone
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // relatedItemIds
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // visibility
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // accessRequirements
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // lockedItemInstructions
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // sortLabel
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // sorting
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // sortOrder
            cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26), // interestLevel
            cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0 // isActive
        );
        // Columns 28 and 29 are not among the constructor arguments, so they are filled in through
        // setters after the object is built; leaving this out would lose them on every load.
        entity.setLogoImageUrl(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setHandoutIds(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        // Returns a new instance each time; attaching it to the session is left to the caller.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CustomListItem entity, int offset) {
        // Refreshes an existing instance in place. Every field is overwritten, including with null
        // when the column is NULL, so no value from before the read survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTenantId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setListDefinitionId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setItemType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAboutContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCustom1(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCustom2(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setActionLabel(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setActionUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDetailImageUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPhotoImageUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setImpressionImageUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setEmail(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPhone(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setWebsiteUrl(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // A stored 1000 becomes a Date one second after the epoch, mirroring the getTime call in
        // bindValues.
        entity.setStartTime(cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)));
        entity.setEndTime(cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)));
        entity.setOverrideTimeZone(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setRelatedItemIds(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setVisibility(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setAccessRequirements(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setLockedItemInstructions(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setSortLabel(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setSorting(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setSortOrder(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setInterestLevel(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
        // Any non-zero value reads as true, so a stored 1 gives true, 0 gives false and NULL gives
        // null.
        entity.setIsActive(cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0);
        entity.setLogoImageUrl(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setHandoutIds(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CustomListItem entity, long rowId) {
        // Copies the SQLite rowid into the entity. For example, inserting an item with a null id
        // that SQLite assigns rowid 42 leaves the entity with id 42, and 42 is returned as its
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CustomListItem entity) {
        // Null-tolerant: a null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CustomListItem entity) {
        // An entity whose id is still null counts as having no key, as before its first insert
        // assigns one.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that entities of this type may be updated as well as inserted and
        // deleted.
        return true;
    }

}
