/*
 * Maps TenantNavMenuItem objects to rows of a sixteen-column SQLite table through greenDAO's
 * AbstractDao base class, which calls back into this class to insert, update, load and look up
 * keys. Properties, createTable, both bindValues overloads and both readEntity overloads share one
 * column order: property ordinal N is SQL parameter N+1 and cursor column offset+N. Null fields
 * round-trip as SQL NULL, and the three Boolean fields are stored as integers 1 or 0. Entities
 * that are loaded or inserted receive the DAO session through attachEntity.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.TenantNavMenuItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TENANT_NAV_MENU_ITEM".
 */
public class TenantNavMenuItemDao extends AbstractDao<TenantNavMenuItem, Long> {

    /**
     * Same string as the literal table name in createTable and dropTable, so renaming the table
     * means changing all three.
     */
    public static final String TABLENAME = "TENANT_NAV_MENU_ITEM";

    /**
     * Properties of entity TenantNavMenuItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 carries the primary-key flag, and it is also the cursor column that readKey
         * reads. Each ordinal below must equal the column's position in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property TenantId = new Property(1, Long.class, "tenantId", false, "TENANT_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Icon = new Property(3, String.class, "icon", false, "ICON");
        public final static Property Href = new Property(4, String.class, "href", false, "HREF");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property GroupId = new Property(6, Long.class, "groupId", false, "GROUP_ID");
        public final static Property SortOrder = new Property(7, Integer.class, "sortOrder", false, "SORT_ORDER");
        public final static Property ItemType = new Property(8, String.class, "itemType", false, "ITEM_TYPE");
        public final static Property AccessRequirements = new Property(9, String.class, "accessRequirements", false, "ACCESS_REQUIREMENTS");
        /**
         * Boolean properties such as this one map to INTEGER columns holding 1 or 0, or NULL when
         * the field is null.
         */
        public final static Property IsGateway = new Property(10, Boolean.class, "isGateway", false, "IS_GATEWAY");
        public final static Property Visibility = new Property(11, String.class, "visibility", false, "VISIBILITY");
        public final static Property ListDefinitionId = new Property(12, String.class, "listDefinitionId", false, "LIST_DEFINITION_ID");
        public final static Property OrgItemId = new Property(13, Long.class, "orgItemId", false, "ORG_ITEM_ID");
        public final static Property IsThrive = new Property(14, Boolean.class, "isThrive", false, "IS_THRIVE");
        public final static Property IsActive = new Property(15, Boolean.class, "isActive", false, "IS_ACTIVE");
    }

    /**
     * Handed to entities in attachEntity. Only the two-argument constructor sets it, so it stays
     * null when the DAO is built from the config alone.
     */
    private DaoSession daoSession;

    /**
     * Leaves daoSession null, so attachEntity passes a null session to every entity this instance
     * attaches.
     */
    public TenantNavMenuItemDao(DaoConfig config) {
        super(config);
    }
    
    public TenantNavMenuItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // again on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is declared INTEGER PRIMARY KEY, which makes it SQLite's rowid. An insert that leaves
        // it unbound gets a generated value, and updateKeyAfterInsert copies that value back to
        // the entity. The column order here defines the indexes used by binding and reading.
        db.execSQL("CREATE TABLE " + constraint + "\"TENANT_NAV_MENU_ITEM\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TENANT_ID\" INTEGER," + // 1: tenantId
                "\"NAME\" TEXT," + // 2: name
                "\"ICON\" TEXT," + // 3: icon
                "\"HREF\" TEXT," + // 4: href
                "\"CONTENT\" TEXT," + // 5: content
                "\"GROUP_ID\" INTEGER," + // 6: groupId
                "\"SORT_ORDER\" INTEGER," + // 7: sortOrder
                "\"ITEM_TYPE\" TEXT," + // 8: itemType
                "\"ACCESS_REQUIREMENTS\" TEXT," + // 9: accessRequirements
                "\"IS_GATEWAY\" INTEGER," + // 10: isGateway
                "\"VISIBILITY\" TEXT," + // 11: visibility
                "\"LIST_DEFINITION_ID\" TEXT," + // 12: listDefinitionId
                "\"ORG_ITEM_ID\" INTEGER," + // 13: orgItemId
                "\"IS_THRIVE\" INTEGER," + // 14: isThrive
                "\"IS_ACTIVE\" INTEGER);"); // 15: isActive
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there raises an SQLite error. With it,
        // that case is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TENANT_NAV_MENU_ITEM\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TenantNavMenuItem entity) {
        // Clearing first matters because a field that is null is skipped below. Its parameter then
        // becomes NULL instead of keeping a value bound for an earlier entity.
        stmt.clearBindings();
 
        // SQL parameters start at 1, so each index is the property ordinal plus one: id goes to 1
        // and isActive (ordinal 15) to 16. A null id leaves parameter 1 NULL, which lets SQLite
        // assign the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long tenantId = entity.getTenantId();
        if (tenantId != null) {
            stmt.bindLong(2, tenantId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
 
        String href = entity.getHref();
        if (href != null) {
            stmt.bindString(5, href);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(7, groupId);
        }
 
        Integer sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            // The Integer is widened to long for binding; a sort order of 7 is stored as 7 and
            // read back with getInt.
            stmt.bindLong(8, sortOrder);
        }
 
        String itemType = entity.getItemType();
        if (itemType != null) {
            stmt.bindString(9, itemType);
        }
 
        String accessRequirements = entity.getAccessRequirements();
        if (accessRequirements != null) {
            stmt.bindString(10, accessRequirements);
        }
 
        Boolean isGateway = entity.getIsGateway();
        if (isGateway != null) {
            // true is bound as 1 and false as 0. A null Boolean is left unbound and stored as
            // NULL, so three states survive the round trip: true, false and unknown.
            stmt.bindLong(11, isGateway ? 1L: 0L);
        }
 
        String visibility = entity.getVisibility();
        if (visibility != null) {
            stmt.bindString(12, visibility);
        }
 
        String listDefinitionId = entity.getListDefinitionId();
        if (listDefinitionId != null) {
            stmt.bindString(13, listDefinitionId);
        }
 
        Long orgItemId = entity.getOrgItemId();
        if (orgItemId != null) {
            stmt.bindLong(14, orgItemId);
        }
 
        Boolean isThrive = entity.getIsThrive();
        if (isThrive != null) {
            stmt.bindLong(15, isThrive ? 1L: 0L);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindLong(16, isActive ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TenantNavMenuItem entity) {
        // Binds the same values as the DatabaseStatement overload, but on Android's
        // SQLiteStatement. Indexes and conversions must stay identical in both, or rows written
        // through one path would be read back wrong.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long tenantId = entity.getTenantId();
        if (tenantId != null) {
            stmt.bindLong(2, tenantId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
 
        String href = entity.getHref();
        if (href != null) {
            stmt.bindString(5, href);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(7, groupId);
        }
 
        Integer sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            stmt.bindLong(8, sortOrder);
        }
 
        String itemType = entity.getItemType();
        if (itemType != null) {
            stmt.bindString(9, itemType);
        }
 
        String accessRequirements = entity.getAccessRequirements();
        if (accessRequirements != null) {
            stmt.bindString(10, accessRequirements);
        }
 
        Boolean isGateway = entity.getIsGateway();
        if (isGateway != null) {
            stmt.bindLong(11, isGateway ? 1L: 0L);
        }
 
        String visibility = entity.getVisibility();
        if (visibility != null) {
            stmt.bindString(12, visibility);
        }
 
        String listDefinitionId = entity.getListDefinitionId();
        if (listDefinitionId != null) {
            stmt.bindString(13, listDefinitionId);
        }
 
        Long orgItemId = entity.getOrgItemId();
        if (orgItemId != null) {
            stmt.bindLong(14, orgItemId);
        }
 
        Boolean isThrive = entity.getIsThrive();
        if (isThrive != null) {
            stmt.bindLong(15, isThrive ? 1L: 0L);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindLong(16, isActive ? 1L: 0L);
        }
    }

    @Override
    protected final void attachEntity(TenantNavMenuItem entity) {
        // The base attach runs first, then the entity receives whatever daoSession holds, which
        // may be null.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column. offset is nonzero when this entity's columns come after other
        // columns in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TenantNavMenuItem readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset through offset+15, in constructor-argument
        // order. Each SQL NULL becomes a Java null rather than 0, false or an empty string.
        TenantNavMenuItem entity = new TenantNavMenuItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // tenantId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // icon
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // href
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // groupId
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // sortOrder
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // itemType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // accessRequirements
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isGateway
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // visibility
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // listDefinitionId
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // orgItemId
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // isThrive
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0 // isActive
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TenantNavMenuItem entity, int offset) {
        // Refills an existing instance in place, using the same mapping as the constructor-based
        // readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTenantId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHref(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGroupId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setSortOrder(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setItemType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAccessRequirements(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // A boolean column reads as true for any nonzero value, so a stored 2 also becomes true.
        entity.setIsGateway(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setVisibility(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setListDefinitionId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setOrgItemId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setIsThrive(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setIsActive(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TenantNavMenuItem entity, long rowId) {
        // rowId is the row SQLite created. Because ID aliases the rowid, rowId equals the key. For
        // example, inserting with a null id into a table whose largest ID is 9 usually yields 10,
        // which is written into the entity and returned.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TenantNavMenuItem entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TenantNavMenuItem entity) {
        // Unlike getKey, this dereferences entity without a null check, so a null argument throws
        // NullPointerException. false means the entity has no id yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Constant true, so the base class treats every instance of this entity as updateable.
        return true;
    }

}
