/*
 * Maps UserExternalIdentity objects to a six-column SQLite table through greenDAO's AbstractDao.
 * It follows one layout rule throughout: ordinal n in Properties, column n in createTable, bind
 * parameter n + 1 and cursor position offset + n. All fields except the Long id are strings, so
 * values are stored without conversion. The id is an INTEGER PRIMARY KEY, and updateKeyAfterInsert
 * writes the rowid SQLite chooses back into the entity after an insert.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.UserExternalIdentity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_EXTERNAL_IDENTITY".
 */
public class UserExternalIdentityDao extends AbstractDao<UserExternalIdentity, Long> {

    /**
     * The literal is repeated in createTable and dropTable, so the constant and the SQL must
     * change together.
     */
    public static final String TABLENAME = "USER_EXTERNAL_IDENTITY";

    /**
     * Properties of entity UserExternalIdentity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 give each column's position in the table and in the cursor; only Id is
         * flagged as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Provider = new Property(1, String.class, "provider", false, "PROVIDER");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property ExternalName = new Property(3, String.class, "externalName", false, "EXTERNAL_NAME");
        public final static Property Auth = new Property(4, String.class, "auth", false, "AUTH");
        public final static Property ProfileUrl = new Property(5, String.class, "profileUrl", false, "PROFILE_URL");
    }

    public UserExternalIdentityDao(DaoConfig config) {
        super(config);
    }
    
    public UserExternalIdentityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // "IF NOT EXISTS " is added only when ifNotExists is true; otherwise, creating an existing
        // table fails in SQLite.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ID as INTEGER PRIMARY KEY, a row inserted with NULL in ID gets the next rowid;
        // every other column is nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_EXTERNAL_IDENTITY\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PROVIDER\" TEXT," + // 1: provider
                "\"NAME\" TEXT," + // 2: name
                "\"EXTERNAL_NAME\" TEXT," + // 3: externalName
                "\"AUTH\" TEXT," + // 4: auth
                "\"PROFILE_URL\" TEXT);"); // 5: profileUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Setting ifExists to true makes dropping an absent table a no-op rather than an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_EXTERNAL_IDENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserExternalIdentity entity) {
        // Clearing first keeps a reused statement from carrying over values: fields that are null
        // below are not bound and so go in as NULL.
        stmt.clearBindings();
 
        // Bind positions are the Properties ordinal plus one, so provider (ordinal 1) is parameter
        // 2 and profileUrl (ordinal 5) is parameter 6.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String provider = entity.getProvider();
        if (provider != null) {
            stmt.bindString(2, provider);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String externalName = entity.getExternalName();
        if (externalName != null) {
            stmt.bindString(4, externalName);
        }
 
        String auth = entity.getAuth();
        if (auth != null) {
            stmt.bindString(5, auth);
        }
 
        String profileUrl = entity.getProfileUrl();
        if (profileUrl != null) {
            stmt.bindString(6, profileUrl);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserExternalIdentity entity) {
        // Mirrors the DatabaseStatement overload for Android SQLiteStatement, and the bind indices
        // in both must stay the same.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String provider = entity.getProvider();
        if (provider != null) {
            stmt.bindString(2, provider);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String externalName = entity.getExternalName();
        if (externalName != null) {
            stmt.bindString(4, externalName);
        }
 
        String auth = entity.getAuth();
        if (auth != null) {
            stmt.bindString(5, auth);
        }
 
        String profileUrl = entity.getProfileUrl();
        if (profileUrl != null) {
            stmt.bindString(6, profileUrl);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL in the id column, at offset + 0, returns null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserExternalIdentity readEntity(Cursor cursor, int offset) {
        // Columns offset + 0 through offset + 5 feed the constructor in the same order as the
        // table, and NULL columns become null fields.
        UserExternalIdentity entity = new UserExternalIdentity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // provider
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // externalName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // auth
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // profileUrl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserExternalIdentity entity, int offset) {
        // Overwrites every field of the given entity from the row, id included, so no value from
        // its earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProvider(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setExternalName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAuth(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProfileUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(UserExternalIdentity entity, long rowId) {
        // Copies the SQLite rowid into the entity, which is its key because ID aliases the rowid.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserExternalIdentity entity) {
        // A null entity maps to a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(UserExternalIdentity entity) {
        // Calls getId on entity directly, so entity must not be null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Instances accept refresh in place through the setter-based readEntity.
        return true;
    }

}
