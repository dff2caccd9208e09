/*
 * Stores ExhibitorBooth rows in EXHIBITOR_BOOTH through greenDAO's AbstractDao, each row holding
 * an exhibitor id, an event id, a booth label and a map id. For the column mapping, bindValues
 * writes the five fields and readEntity reads them back, keeping null as null. The DAO also serves
 * the to-many lookup of booths for a single exhibitor. That lookup builds one parameterized query
 * on first use and reuses it, giving each thread its own copy with the exhibitor id filled in.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.ExhibitorBooth;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "EXHIBITOR_BOOTH".
 */
public class ExhibitorBoothDao extends AbstractDao<ExhibitorBooth, Long> {

    public static final String TABLENAME = "EXHIBITOR_BOOTH";

    /**
     * Properties of entity ExhibitorBooth.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is the primary key. EventId and ExhibitorId are plain INTEGER columns, and
         * createTable declares no constraint tying them to an exhibitor or event row.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property EventId = new Property(1, Long.class, "eventId", false, "EVENT_ID");
        public final static Property ExhibitorId = new Property(2, Long.class, "exhibitorId", false, "EXHIBITOR_ID");
        public final static Property Booth = new Property(3, String.class, "booth", false, "BOOTH");
        public final static Property MapId = new Property(4, String.class, "mapId", false, "MAP_ID");
    }

    /**
     * Built lazily by _queryExhibitor_Booths and reused afterwards; it is created under this
     * object's lock.
     */
    private Query<ExhibitorBooth> exhibitor_BoothsQuery;

    public ExhibitorBoothDao(DaoConfig config) {
        super(config);
    }
    
    public ExhibitorBoothDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"EXHIBITOR_BOOTH\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EVENT_ID\" INTEGER," + // 1: eventId
                "\"EXHIBITOR_ID\" INTEGER," + // 2: exhibitorId
                "\"BOOTH\" TEXT," + // 3: booth
                "\"MAP_ID\" TEXT);"); // 4: mapId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXHIBITOR_BOOTH\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ExhibitorBooth entity) {
        // Clearing before binding makes every null field bind as NULL instead of a stale value
        // from the last entity. Positions 1 to 5 follow the Properties ordinals plus one.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        Long exhibitorId = entity.getExhibitorId();
        if (exhibitorId != null) {
            stmt.bindLong(3, exhibitorId);
        }
 
        String booth = entity.getBooth();
        if (booth != null) {
            stmt.bindString(4, booth);
        }
 
        String mapId = entity.getMapId();
        if (mapId != null) {
            stmt.bindString(5, mapId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ExhibitorBooth entity) {
        // Same as the other overload but for Android's SQLiteStatement. A column added to one must
        // be added to the other at the same position.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        Long exhibitorId = entity.getExhibitorId();
        if (exhibitorId != null) {
            stmt.bindLong(3, exhibitorId);
        }
 
        String booth = entity.getBooth();
        if (booth != null) {
            stmt.bindString(4, booth);
        }
 
        String mapId = entity.getMapId();
        if (mapId != null) {
            stmt.bindString(5, mapId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ExhibitorBooth readEntity(Cursor cursor, int offset) {
        // Cursor positions are offset plus the Properties ordinal. With offset 0, booth comes from
        // column 3 and mapId from column 4.
        ExhibitorBooth entity = new ExhibitorBooth( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // eventId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // exhibitorId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // booth
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // mapId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ExhibitorBooth entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setExhibitorId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setBooth(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMapId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ExhibitorBooth entity, long rowId) {
        // ID is INTEGER PRIMARY KEY and so equals the rowid. An inserted booth with a null id
        // receives the assigned row id here.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ExhibitorBooth entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ExhibitorBooth entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "booths" to-many relationship of Exhibitor. */
    public List<ExhibitorBooth> _queryExhibitor_Booths(Long exhibitorId) {
        // The lock makes the check-and-build happen once, even if two threads call in together;
        // after that the field is only read.
        synchronized (this) {
            if (exhibitor_BoothsQuery == null) {
                QueryBuilder<ExhibitorBooth> queryBuilder = queryBuilder();
                // The null is a placeholder for parameter 0, which setParameter replaces on each
                // call before the query runs.
                queryBuilder.where(Properties.ExhibitorId.eq(null));
                exhibitor_BoothsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy owned by this thread, so setting the exhibitor id here
        // cannot change the parameter another thread is using.
        Query<ExhibitorBooth> query = exhibitor_BoothsQuery.forCurrentThread();
        query.setParameter(0, exhibitorId);
        // Returns every booth whose EXHIBITOR_ID equals the given id; an exhibitor with no booths
        // gives an empty list.
        return query.list();
    }

}
