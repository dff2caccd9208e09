/*
 * Maps NavMenuItem objects to rows of the NAV_MENU_ITEM SQLite table and back, filling in the
 * hooks that the greenDAO AbstractDao base class calls during inserts, updates and loads. The
 * ordinals in Properties set one column order, and createTable, both bindValues overloads and both
 * readEntity overloads all follow it: ordinal n is cursor column offset+n and statement parameter
 * n+1. The numeric id is the row key, and the database assigns it when an entity is inserted
 * without one. One query is built once and shared across threads; it lists the menu items whose
 * EVENT_ID equals a given event id.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.NavMenuItem;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "NAV_MENU_ITEM".
 */
public class NavMenuItemDao extends AbstractDao<NavMenuItem, Long> {

    public static final String TABLENAME = "NAV_MENU_ITEM";

    /**
     * Properties of entity NavMenuItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag make ID the primary key. Each ordinal must match that
         * column's position in the CREATE TABLE list and in readEntity, or values are written to
         * and read from the wrong columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property EventId = new Property(1, Long.class, "eventId", false, "EVENT_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Icon = new Property(3, String.class, "icon", false, "ICON");
        public final static Property Href = new Property(4, String.class, "href", false, "HREF");
        public final static Property EventItemId = new Property(5, Long.class, "eventItemId", false, "EVENT_ITEM_ID");
        public final static Property HostedAppointmentConfigurationId = new Property(6, String.class, "hostedAppointmentConfigurationId", false, "HOSTED_APPOINTMENT_CONFIGURATION_ID");
        public final static Property SortOrder = new Property(7, Integer.class, "sortOrder", false, "SORT_ORDER");
    }

    /**
     * Built on the first call to _queryEvent_NavMenuItems and reused on every later call. It holds
     * a parameter placeholder rather than a bound event id, so one instance serves all events.
     */
    private Query<NavMenuItem> event_NavMenuItemsQuery;

    public NavMenuItemDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes only to the base constructor; this DAO keeps no reference of its own.
     */
    public NavMenuItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS
        // "NAV_MENU_ITEM" (...), so running it against an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is declared INTEGER PRIMARY KEY, which SQLite treats as the rowid, so an insert that
        // leaves it NULL gets a new id from the database.
        db.execSQL("CREATE TABLE " + constraint + "\"NAV_MENU_ITEM\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EVENT_ID\" INTEGER," + // 1: eventId
                "\"TITLE\" TEXT," + // 2: title
                "\"ICON\" TEXT," + // 3: icon
                "\"HREF\" TEXT," + // 4: href
                "\"EVENT_ITEM_ID\" INTEGER," + // 5: eventItemId
                "\"HOSTED_APPOINTMENT_CONFIGURATION_ID\" TEXT," + // 6: hostedAppointmentConfigurationId
                "\"SORT_ORDER\" INTEGER);"); // 7: sortOrder
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is true, dropping a table that is not there does nothing instead of
        // raising an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NAV_MENU_ITEM\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, NavMenuItem entity) {
        // The statement may be reused across entities, and a null field below leaves its slot
        // unbound. Without this clear, that slot would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Statement parameters are 1-based, so ordinal 0 binds at index 1. A null id leaves
            // the slot NULL and SQLite picks the key.
            stmt.bindLong(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
 
        String href = entity.getHref();
        if (href != null) {
            stmt.bindString(5, href);
        }
 
        Long eventItemId = entity.getEventItemId();
        if (eventItemId != null) {
            stmt.bindLong(6, eventItemId);
        }
 
        String hostedAppointmentConfigurationId = entity.getHostedAppointmentConfigurationId();
        if (hostedAppointmentConfigurationId != null) {
            stmt.bindString(7, hostedAppointmentConfigurationId);
        }
 
        Integer sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            // The Integer sort order widens to long because SQLite binds every integer as a 64-bit
            // value into the INTEGER column.
            stmt.bindLong(8, sortOrder);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, NavMenuItem entity) {
        // Does the same binding as the DatabaseStatement overload, but on the raw Android
        // statement. The two must change together whenever a column is added or moved.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
 
        String href = entity.getHref();
        if (href != null) {
            stmt.bindString(5, href);
        }
 
        Long eventItemId = entity.getEventItemId();
        if (eventItemId != null) {
            stmt.bindLong(6, eventItemId);
        }
 
        String hostedAppointmentConfigurationId = entity.getHostedAppointmentConfigurationId();
        if (hostedAppointmentConfigurationId != null) {
            stmt.bindString(7, hostedAppointmentConfigurationId);
        }
 
        Integer sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            stmt.bindLong(8, sortOrder);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns. Offset lets those columns start partway
        // through a cursor row, so this works even when other columns come before them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NavMenuItem readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first because getLong, getInt and getString do not
        // return a Java null for SQL NULL. For the numeric fields, a missing value would otherwise
        // come back as 0.
        NavMenuItem entity = new NavMenuItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // eventId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // icon
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // href
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // eventItemId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // hostedAppointmentConfigurationId
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // sortOrder
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NavMenuItem entity, int offset) {
        // Overwrites every field of an existing instance in place, id included, using the same
        // column order as the constructor version above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHref(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEventItemId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setHostedAppointmentConfigurationId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSortOrder(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(NavMenuItem entity, long rowId) {
        // Receives the rowid SQLite produced for the insert. Because ID is the rowid alias, that
        // value is the key: inserting with a null id that SQLite numbers 42 leaves entity.getId()
        // equal to 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NavMenuItem entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(NavMenuItem entity) {
        // Unlike getKey, this dereferences the entity directly, so it needs a non-null argument.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "navMenuItems" to-many relationship of Event. */
    public List<NavMenuItem> _queryEvent_NavMenuItems(Long eventId) {
        // The lock covers only the one-time build, so two threads cannot each build a query and
        // overwrite the field. After that, the field is only read.
        synchronized (this) {
            if (event_NavMenuItemsQuery == null) {
                QueryBuilder<NavMenuItem> queryBuilder = queryBuilder();
                // eq(null) registers parameter 0 as a placeholder. The real event id is supplied
                // on each call through setParameter(0, ...).
                queryBuilder.where(Properties.EventId.eq(null));
                event_NavMenuItemsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns an instance tied to the calling thread. Setting its parameter
        // therefore cannot change the value seen by another thread running the shared query at the
        // same moment.
        Query<NavMenuItem> query = event_NavMenuItemsQuery.forCurrentThread();
        query.setParameter(0, eventId);
        // Runs the query and builds each row through readEntity. The builder added no ordering
        // clause, so results are not sorted by SORT_ORDER here.
        return query.list();
    }

}
