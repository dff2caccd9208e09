/*
 * Maps TenantAlert objects to the eleven-column TENANT_ALERT table, converting types on the way:
 * the Date field is stored as epoch milliseconds in an INTEGER column, Boolean flags are stored as
 * 1 or 0, and Long and String fields pass through unchanged. AbstractDao calls bindValues to fill
 * insert and update statements and readEntity to rebuild or refresh entities from cursor rows,
 * undoing the same conversions. A null field is stored as SQL NULL and read back as null. The
 * DaoSession is passed to the base class only and is neither kept nor attached to entities.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.TenantAlert;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TENANT_ALERT".
 */
public class TenantAlertDao extends AbstractDao<TenantAlert, Long> {

    public static final String TABLENAME = "TENANT_ALERT";

    /**
     * Properties of entity TenantAlert.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 10 match the column order in createTable, the bind slots 1 to 11 and the
         * readEntity offsets; the four must change together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property TenantId = new Property(1, Long.class, "tenantId", false, "TENANT_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        /**
         * Declared as java.util.Date, but the column is INTEGER holding milliseconds; TIMESTAMP
         * below is a separate Long column written without conversion.
         */
        public final static Property Datestamp = new Property(4, java.util.Date.class, "datestamp", false, "DATESTAMP");
        public final static Property Timestamp = new Property(5, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property IsUrgent = new Property(6, Boolean.class, "isUrgent", false, "IS_URGENT");
        public final static Property AccessRequirements = new Property(7, String.class, "accessRequirements", false, "ACCESS_REQUIREMENTS");
        public final static Property Seen = new Property(8, Boolean.class, "seen", false, "SEEN");
        public final static Property IsActive = new Property(9, Boolean.class, "isActive", false, "IS_ACTIVE");
        public final static Property Url = new Property(10, String.class, "url", false, "URL");
    }

    public TenantAlertDao(DaoConfig config) {
        super(config);
    }
    
    public TenantAlertDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column has NOT NULL or a default, and the boolean columns are plain INTEGER, so a
        // value other than 0 or 1 can be stored; readEntity reads any nonzero value as true.
        db.execSQL("CREATE TABLE " + constraint + "\"TENANT_ALERT\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TENANT_ID\" INTEGER," + // 1: tenantId
                "\"TITLE\" TEXT," + // 2: title
                "\"CONTENT\" TEXT," + // 3: content
                "\"DATESTAMP\" INTEGER," + // 4: datestamp
                "\"TIMESTAMP\" INTEGER," + // 5: timestamp
                "\"IS_URGENT\" INTEGER," + // 6: isUrgent
                "\"ACCESS_REQUIREMENTS\" TEXT," + // 7: accessRequirements
                "\"SEEN\" INTEGER," + // 8: seen
                "\"IS_ACTIVE\" INTEGER," + // 9: isActive
                "\"URL\" TEXT);"); // 10: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TENANT_ALERT\"";
        // IF EXISTS turns dropping a missing table into a no-op instead of an SQLite error.
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TenantAlert entity) {
        // clearBindings sets every slot back to NULL, so a null field skipped below is written as
        // NULL instead of the previous alert's value. Mapping example: url, ordinal 10, binds to
        // slot 11.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long tenantId = entity.getTenantId();
        if (tenantId != null) {
            stmt.bindLong(2, tenantId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        java.util.Date datestamp = entity.getDatestamp();
        if (datestamp != null) {
            // getTime gives milliseconds since the Unix epoch; a Date one second after the epoch
            // is bound as 1000.
            stmt.bindLong(5, datestamp.getTime());
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(6, timestamp);
        }
 
        Boolean isUrgent = entity.getIsUrgent();
        if (isUrgent != null) {
            // true binds 1, false binds 0, and null stays unbound and so NULL, which keeps the
            // three states apart.
            stmt.bindLong(7, isUrgent ? 1L: 0L);
        }
 
        String accessRequirements = entity.getAccessRequirements();
        if (accessRequirements != null) {
            stmt.bindString(8, accessRequirements);
        }
 
        Boolean seen = entity.getSeen();
        if (seen != null) {
            stmt.bindLong(9, seen ? 1L: 0L);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindLong(10, isActive ? 1L: 0L);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(11, url);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TenantAlert entity) {
        // Mirror of the DatabaseStatement variant for an Android SQLiteStatement, with the same
        // slot numbers and conversions; the two must not drift apart.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long tenantId = entity.getTenantId();
        if (tenantId != null) {
            stmt.bindLong(2, tenantId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        java.util.Date datestamp = entity.getDatestamp();
        if (datestamp != null) {
            stmt.bindLong(5, datestamp.getTime());
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(6, timestamp);
        }
 
        Boolean isUrgent = entity.getIsUrgent();
        if (isUrgent != null) {
            stmt.bindLong(7, isUrgent ? 1L: 0L);
        }
 
        String accessRequirements = entity.getAccessRequirements();
        if (accessRequirements != null) {
            stmt.bindString(8, accessRequirements);
        }
 
        Boolean seen = entity.getSeen();
        if (seen != null) {
            stmt.bindLong(9, seen ? 1L: 0L);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindLong(10, isActive ? 1L: 0L);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(11, url);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the ID column so the key is available without building the entity; NULL is
        // checked first so a missing ID stays null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TenantAlert readEntity(Cursor cursor, int offset) {
        // Undoes the bind conversions: the datestamp long becomes a new Date, and flags are read
        // with getShort and compared to 0, so 1 gives true, 0 gives false and 2 would also give
        // true. Positions are offset plus ordinal, so with offset 0 URL is column 10.
        TenantAlert entity = new TenantAlert( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // tenantId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // datestamp
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // timestamp
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isUrgent
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // accessRequirements
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // seen
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // isActive
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // url
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TenantAlert entity, int offset) {
        // Applies the same conversions as the constructor path to an existing instance, refreshing
        // it in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTenantId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDatestamp(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setTimestamp(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setIsUrgent(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setAccessRequirements(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSeen(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setIsActive(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TenantAlert entity, long rowId) {
        // Copies SQLite's new rowid into the alert so later updates and deletes by key hit the
        // inserted row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TenantAlert entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TenantAlert entity) {
        // A null ID means the alert carries no key, so its row cannot be addressed by key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao the alert's fields can be set after construction, as
        // updateKeyAfterInsert and the in-place readEntity do.
        return true;
    }

}
