/*
 * Maps SocialExternalIdentity objects to the SOCIAL_EXTERNAL_IDENTITY table for greenDAO's
 * AbstractDao: a nullable Long key, a nullable Long EVENT_ID and seven nullable text columns.
 * Saving runs through bindValues, which binds each non-null field at its position. Loading runs
 * through readKey and the two readEntity overloads, which read the same positions back from a
 * cursor. After an insert, updateKeyAfterInsert stores the new row id in the entity. Nine
 * positions must line up across the Property list, the DDL, both bind methods and both read
 * methods, so adding a field means touching all of them.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.SocialExternalIdentity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SOCIAL_EXTERNAL_IDENTITY".
 */
public class SocialExternalIdentityDao extends AbstractDao<SocialExternalIdentity, Long> {

    public static final String TABLENAME = "SOCIAL_EXTERNAL_IDENTITY";

    /**
     * Properties of entity SocialExternalIdentity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is cursor column offset+n and bind parameter n+1; only Id carries the
         * primary-key flag.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property EventId = new Property(1, Long.class, "eventId", false, "EVENT_ID");
        /**
         * From userId on, the properties are Strings, read with getString and bound with
         * bindString; eventId is the only Long besides the key.
         */
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property Provider = new Property(3, String.class, "provider", false, "PROVIDER");
        public final static Property Source = new Property(4, String.class, "source", false, "SOURCE");
        /**
         * Key and Value are entity fields named key and value, separate from the primary key held
         * in Id.
         */
        public final static Property Key = new Property(5, String.class, "key", false, "KEY");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Value = new Property(7, String.class, "value", false, "VALUE");
        public final static Property Url = new Property(8, String.class, "url", false, "URL");
    }

    public SocialExternalIdentityDao(DaoConfig config) {
        super(config);
    }
    
    public SocialExternalIdentityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every identifier is double-quoted, so names like KEY and VALUE are taken as columns and
        // not as SQL words. ID as INTEGER PRIMARY KEY aliases the SQLite rowid, which fills in the
        // key when none is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"SOCIAL_EXTERNAL_IDENTITY\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EVENT_ID\" INTEGER," + // 1: eventId
                "\"USER_ID\" TEXT," + // 2: userId
                "\"PROVIDER\" TEXT," + // 3: provider
                "\"SOURCE\" TEXT," + // 4: source
                "\"KEY\" TEXT," + // 5: key
                "\"NAME\" TEXT," + // 6: name
                "\"VALUE\" TEXT," + // 7: value
                "\"URL\" TEXT);"); // 8: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the DROP fails when the table is absent; with true it does nothing
        // in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SOCIAL_EXTERNAL_IDENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SocialExternalIdentity entity) {
        // Clearing first leaves every slot NULL, so each null field below is stored as NULL and
        // nothing carries over from a previous bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            // The strings start at parameter 3: userId has ordinal 2, so it binds one higher.
            stmt.bindString(3, userId);
        }
 
        String provider = entity.getProvider();
        if (provider != null) {
            stmt.bindString(4, provider);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(5, source);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(6, key);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(8, value);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            // url is ordinal 8 and therefore the last parameter, 9.
            stmt.bindString(9, url);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SocialExternalIdentity entity) {
        // Same nine bindings for the raw Android statement; keep in step with the
        // DatabaseStatement overload.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String provider = entity.getProvider();
        if (provider != null) {
            stmt.bindString(4, provider);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(5, source);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(6, key);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(8, value);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(9, url);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset+0, so the key can be taken from a row without
        // building the whole entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SocialExternalIdentity readEntity(Cursor cursor, int offset) {
        // The offset lets this table's columns start partway along a row: with offset 2, id is
        // column 2, userId column 4 and url column 10. The isNull guards keep NULL as null for
        // both numbers and text.
        SocialExternalIdentity entity = new SocialExternalIdentity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // eventId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // provider
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // source
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // key
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // value
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // url
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SocialExternalIdentity entity, int offset) {
        // Overwrites every field of an existing object, including setting a field back to null
        // when its column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setProvider(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSource(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setKey(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setValue(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SocialExternalIdentity entity, long rowId) {
        // Copies the row id from the insert into the entity, so an object inserted with a null id
        // now has its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SocialExternalIdentity entity) {
        // A null entity gives a null key; hasKey, by contrast, calls getId directly and needs a
        // non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SocialExternalIdentity entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // True since every field has a setter, which the in-place readEntity uses.
        return true;
    }

}
