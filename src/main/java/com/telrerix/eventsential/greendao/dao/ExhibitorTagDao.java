/*
 * Maps ExhibitorTag rows, each an id plus an exhibitorId and a tagId, to and from the
 * EXHIBITOR_TAG table, using one layout that the Properties ordinals, the createTable column
 * order, the bind positions minus one and the cursor offsets must all agree on. Beyond the
 * AbstractDao hooks it offers _queryExhibitor_Tags, which lists the rows for one exhibitorId
 * through a query built once, cached in a field and reused with a new parameter on each call.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.ExhibitorTag;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "EXHIBITOR_TAG".
 */
public class ExhibitorTagDao extends AbstractDao<ExhibitorTag, Long> {

    public static final String TABLENAME = "EXHIBITOR_TAG";

    /**
     * Properties of entity ExhibitorTag.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property ExhibitorId = new Property(1, Long.class, "exhibitorId", false, "EXHIBITOR_ID");
        public final static Property TagId = new Property(2, Long.class, "tagId", false, "TAG_ID");
    }

    /**
     * Built on the first _queryExhibitor_Tags call and kept for the DAO's lifetime; its null check
     * and assignment run while synchronized on the DAO.
     */
    private Query<ExhibitorTag> exhibitor_TagsQuery;

    public ExhibitorTagDao(DaoConfig config) {
        super(config);
    }
    
    public ExhibitorTagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY, so a row inserted with a null id gets a row id from SQLite;
        // no index or foreign key is declared on EXHIBITOR_ID or TAG_ID.
        db.execSQL("CREATE TABLE " + constraint + "\"EXHIBITOR_TAG\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EXHIBITOR_ID\" INTEGER," + // 1: exhibitorId
                "\"TAG_ID\" INTEGER);"); // 2: tagId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXHIBITOR_TAG\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ExhibitorTag entity) {
        // Old bindings are cleared first because null fields are skipped below and would otherwise
        // keep a previous entity's value on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long exhibitorId = entity.getExhibitorId();
        if (exhibitorId != null) {
            stmt.bindLong(2, exhibitorId);
        }
 
        Long tagId = entity.getTagId();
        if (tagId != null) {
            stmt.bindLong(3, tagId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ExhibitorTag entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement; the two must stay
        // in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long exhibitorId = entity.getExhibitorId();
        if (exhibitorId != null) {
            stmt.bindLong(2, exhibitorId);
        }
 
        Long tagId = entity.getTagId();
        if (tagId != null) {
            stmt.bindLong(3, tagId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ExhibitorTag readEntity(Cursor cursor, int offset) {
        // Reads id, exhibitorId and tagId from offset + 0, + 1 and + 2, mapping each NULL column
        // to null.
        ExhibitorTag entity = new ExhibitorTag( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // exhibitorId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // tagId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ExhibitorTag entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setExhibitorId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTagId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ExhibitorTag entity, long rowId) {
        // Stores the row id from the insert as the entity's id and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ExhibitorTag entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ExhibitorTag entity) {
        // Expects a non-null entity, unlike getKey; true only once id is set.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "tags" to-many relationship of Exhibitor. */
    public List<ExhibitorTag> _queryExhibitor_Tags(Long exhibitorId) {
        // The lock makes two threads calling at once build and assign only one query; later calls
        // find the field set and skip the builder.
        synchronized (this) {
            if (exhibitor_TagsQuery == null) {
                QueryBuilder<ExhibitorTag> queryBuilder = queryBuilder();
                // The null passed to eq only reserves parameter 0 in the WHERE clause; the real
                // exhibitorId is supplied per call through setParameter.
                queryBuilder.where(Properties.ExhibitorId.eq(null));
                exhibitor_TagsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance tied to the calling thread, so setting its
        // parameter here does not disturb the same cached query running on another thread.
        Query<ExhibitorTag> query = exhibitor_TagsQuery.forCurrentThread();
        query.setParameter(0, exhibitorId);
        // Runs the query and loads every matching row; no ordering is set, so the list comes back
        // in whatever order SQLite returns.
        return query.list();
    }

}
