/*
 * Maps TenantResource objects to rows of the TENANT_RESOURCE SQLite table for greenDAO, which
 * drives every read and write through the overrides here. On writes, entity fields flow through
 * bindValues into statement parameters. On reads, cursor columns flow through readEntity back into
 * an entity, and after an insert updateKeyAfterInsert copies the generated row id into the entity.
 * Several things must agree: Properties ordinals, the CREATE TABLE column order, the bind indexes
 * minus one and the cursor offsets. Adding or reordering a column therefore means changing all of
 * them together.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.TenantResource;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TENANT_RESOURCE".
 */
public class TenantResourceDao extends AbstractDao<TenantResource, Long> {

    /**
     * Table name for queries; it has to match the quoted name written out in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "TENANT_RESOURCE";

    /**
     * Properties of entity TenantResource.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column position. It is the cursor offset used by
         * readEntity, and one less than the 1-based parameter index in bindValues; for example,
         * Name is 2, read at offset + 2 and bound at index 3. Only Id is flagged as the primary
         * key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property TenantId = new Property(1, Long.class, "tenantId", false, "TENANT_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property AboutContent = new Property(3, String.class, "aboutContent", false, "ABOUT_CONTENT");
        public final static Property AssociatedAssetUrl = new Property(4, String.class, "associatedAssetUrl", false, "ASSOCIATED_ASSET_URL");
        public final static Property IsGateway = new Property(5, Boolean.class, "isGateway", false, "IS_GATEWAY");
        public final static Property IsActive = new Property(6, Boolean.class, "isActive", false, "IS_ACTIVE");
    }

    public TenantResourceDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Hands the session to the base class; unlike TenantTagGroupDao, no reference is kept here.
     */
    public TenantResourceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement is a no-op on an existing table; without it, SQLite
        // raises an error if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID as INTEGER PRIMARY KEY is SQLite's rowid, so an insert that leaves it NULL gets a
        // fresh id; the two Boolean fields live in INTEGER columns as 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"TENANT_RESOURCE\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TENANT_ID\" INTEGER," + // 1: tenantId
                "\"NAME\" TEXT," + // 2: name
                "\"ABOUT_CONTENT\" TEXT," + // 3: aboutContent
                "\"ASSOCIATED_ASSET_URL\" TEXT," + // 4: associatedAssetUrl
                "\"IS_GATEWAY\" INTEGER," + // 5: isGateway
                "\"IS_ACTIVE\" INTEGER);"); // 6: isActive
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is absent is an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TENANT_RESOURCE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TenantResource entity) {
        // Statements are reused from entity to entity, so earlier parameters are cleared first; a
        // null field then skips its bind and is written as NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, letting SQLite choose the row id on insert.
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
 
        String aboutContent = entity.getAboutContent();
        if (aboutContent != null) {
            stmt.bindString(4, aboutContent);
        }
 
        String associatedAssetUrl = entity.getAssociatedAssetUrl();
        if (associatedAssetUrl != null) {
            stmt.bindString(5, associatedAssetUrl);
        }
 
        Boolean isGateway = entity.getIsGateway();
        if (isGateway != null) {
            // true becomes 1L and false 0L, while null is left unbound and stored as NULL, so the
            // column holds three states.
            stmt.bindLong(6, isGateway ? 1L: 0L);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindLong(7, isActive ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TenantResource entity) {
        // Same binding as the DatabaseStatement overload but for Android's own statement type;
        // both must change together when columns change.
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
 
        String aboutContent = entity.getAboutContent();
        if (aboutContent != null) {
            stmt.bindString(4, aboutContent);
        }
 
        String associatedAssetUrl = entity.getAssociatedAssetUrl();
        if (associatedAssetUrl != null) {
            stmt.bindString(5, associatedAssetUrl);
        }
 
        Boolean isGateway = entity.getIsGateway();
        if (isGateway != null) {
            stmt.bindLong(6, isGateway ? 1L: 0L);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindLong(7, isActive ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, hence offset + 0; a NULL id gives
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TenantResource readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start, which lets joined queries
        // place them after other columns; with offset 3, name is read from column 5.
        TenantResource entity = new TenantResource( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // tenantId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // aboutContent
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // associatedAssetUrl
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isGateway
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0 // isActive
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TenantResource entity, int offset) {
        // Overwrites every field of an existing object in place, nulls included, so an entity can
        // be reloaded without creating a new instance.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTenantId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAboutContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAssociatedAssetUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Any nonzero stored value reads as true, 0 as false and NULL as null.
        entity.setIsGateway(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setIsActive(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TenantResource entity, long rowId) {
        // rowId is what SQLite assigned to the new row; storing it lets later updates and deletes
        // of this object find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TenantResource entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TenantResource entity) {
        // Needs a non-null entity; true once the id is set, whether by the caller or by
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // true tells greenDAO the entity has setters it may write back into, such as the id after
        // an insert.
        return true;
    }

}
