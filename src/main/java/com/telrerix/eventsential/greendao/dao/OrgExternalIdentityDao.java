/*
 * Maps OrgExternalIdentity objects to rows of the ORG_EXTERNAL_IDENTITY SQLite table for the
 * greenDAO AbstractDao base class. Unlike the numeric-key DAOs, the key is a text id that the
 * caller must set before inserting: the table declares it NOT NULL, and the insert rowid is never
 * copied back. Property ordinals fix the column order that createTable, both bindValues overloads
 * and both readEntity overloads follow. The Boolean isActive is stored as 1 or 0 in an INTEGER
 * column and read back as true for any nonzero value.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.OrgExternalIdentity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ORG_EXTERNAL_IDENTITY".
 */
public class OrgExternalIdentityDao extends AbstractDao<OrgExternalIdentity, String> {

    public static final String TABLENAME = "ORG_EXTERNAL_IDENTITY";

    /**
     * Properties of entity OrgExternalIdentity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is a String at ordinal 0, so the DAO's key type is String rather than Long.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property TenantId = new Property(1, Long.class, "tenantId", false, "TENANT_ID");
        public final static Property SourceId = new Property(2, Long.class, "sourceId", false, "SOURCE_ID");
        public final static Property ExternalKey = new Property(3, String.class, "externalKey", false, "EXTERNAL_KEY");
        public final static Property AuthIdentifier = new Property(4, String.class, "authIdentifier", false, "AUTH_IDENTIFIER");
        public final static Property EmailAddress = new Property(5, String.class, "emailAddress", false, "EMAIL_ADDRESS");
        public final static Property LinkMethod = new Property(6, String.class, "linkMethod", false, "LINK_METHOD");
        /**
         * Has no SQLite boolean type; the INTEGER column holds 1, 0 or NULL.
         */
        public final static Property IsActive = new Property(7, Boolean.class, "isActive", false, "IS_ACTIVE");
    }

    public OrgExternalIdentityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session to the base class only; nothing here keeps it.
     */
    public OrgExternalIdentityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the CREATE statement becomes a no-op on an existing table
        // instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TEXT PRIMARY KEY NOT NULL is not a rowid alias. The database never invents an id, and an
        // insert whose id is NULL is rejected by the constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"ORG_EXTERNAL_IDENTITY\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"TENANT_ID\" INTEGER," + // 1: tenantId
                "\"SOURCE_ID\" INTEGER," + // 2: sourceId
                "\"EXTERNAL_KEY\" TEXT," + // 3: externalKey
                "\"AUTH_IDENTIFIER\" TEXT," + // 4: authIdentifier
                "\"EMAIL_ADDRESS\" TEXT," + // 5: emailAddress
                "\"LINK_METHOD\" TEXT," + // 6: linkMethod
                "\"IS_ACTIVE\" INTEGER);"); // 7: isActive
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is true, dropping a missing table does nothing instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORG_EXTERNAL_IDENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, OrgExternalIdentity entity) {
        // Clearing first keeps a reused statement from carrying the previous entity's values into
        // slots this entity leaves null.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, which the NOT NULL constraint refuses. The id
            // must therefore be set before any insert.
            stmt.bindString(1, id);
        }
 
        Long tenantId = entity.getTenantId();
        if (tenantId != null) {
            stmt.bindLong(2, tenantId);
        }
 
        Long sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindLong(3, sourceId);
        }
 
        String externalKey = entity.getExternalKey();
        if (externalKey != null) {
            stmt.bindString(4, externalKey);
        }
 
        String authIdentifier = entity.getAuthIdentifier();
        if (authIdentifier != null) {
            stmt.bindString(5, authIdentifier);
        }
 
        String emailAddress = entity.getEmailAddress();
        if (emailAddress != null) {
            stmt.bindString(6, emailAddress);
        }
 
        String linkMethod = entity.getLinkMethod();
        if (linkMethod != null) {
            stmt.bindString(7, linkMethod);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            // Converts true to 1 and false to 0. A null leaves the slot NULL, so three distinct
            // states survive the round trip.
            stmt.bindLong(8, isActive ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OrgExternalIdentity entity) {
        // Same binding as the DatabaseStatement overload on the raw Android statement; keep the
        // two identical when columns change.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        Long tenantId = entity.getTenantId();
        if (tenantId != null) {
            stmt.bindLong(2, tenantId);
        }
 
        Long sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindLong(3, sourceId);
        }
 
        String externalKey = entity.getExternalKey();
        if (externalKey != null) {
            stmt.bindString(4, externalKey);
        }
 
        String authIdentifier = entity.getAuthIdentifier();
        if (authIdentifier != null) {
            stmt.bindString(5, authIdentifier);
        }
 
        String emailAddress = entity.getEmailAddress();
        if (emailAddress != null) {
            stmt.bindString(6, emailAddress);
        }
 
        String linkMethod = entity.getLinkMethod();
        if (linkMethod != null) {
            stmt.bindString(7, linkMethod);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindLong(8, isActive ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the text key from the first of this entity's columns, which start at offset in the
        // cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OrgExternalIdentity readEntity(Cursor cursor, int offset) {
        // Every column is checked with isNull so SQL NULL becomes Java null. For isActive, the
        // stored integer is read as a short and compared with 0, so 1 gives true, 0 gives false,
        // and any other nonzero value also gives true.
        OrgExternalIdentity entity = new OrgExternalIdentity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // tenantId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // sourceId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // externalKey
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // authIdentifier
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // emailAddress
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // linkMethod
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0 // isActive
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OrgExternalIdentity entity, int offset) {
        // Refreshes an existing instance in place, id included, in the same column order as the
        // constructor version.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTenantId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSourceId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setExternalKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAuthIdentifier(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEmailAddress(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLinkMethod(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsActive(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(OrgExternalIdentity entity, long rowId) {
        // The rowid from the insert is ignored. The key is the text id the entity already carries,
        // so an entity inserted with a given id returns that same id and is left unchanged.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(OrgExternalIdentity entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(OrgExternalIdentity entity) {
        // Dereferences the entity, so unlike getKey it requires a non-null argument.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update and refresh these entities in place, which
        // relies on the setter-based readEntity above.
        return true;
    }

}
