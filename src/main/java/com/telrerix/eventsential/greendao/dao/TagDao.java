/*
 * Maps Tag objects to the TAG table, nine columns holding Long ids, String text fields and an
 * Integer sort order, and lists the tags that share one GROUP_ID. AbstractDao calls bindValues to
 * fill insert and update statements, readEntity to build or refresh entities from cursor rows, and
 * updateKeyAfterInsert to store the new row id. The DAO keeps the DaoSession from its two-argument
 * constructor and hands it to entities in attachEntity. The group lookup query is built once,
 * cached in a field under a lock, and rebound on each call through a per-thread copy.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.Tag;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "TAG".
 */
public class TagDao extends AbstractDao<Tag, Long> {

    public static final String TABLENAME = "TAG";

    /**
     * Properties of entity Tag.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 8 match the column order in createTable, the bind slots 1 to 9 in
         * bindValues and the offsets read in readEntity; changing one means changing all of them.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property EventId = new Property(1, Long.class, "eventId", false, "EVENT_ID");
        public final static Property GroupId = new Property(2, Long.class, "groupId", false, "GROUP_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Label = new Property(4, String.class, "label", false, "LABEL");
        public final static Property IconId = new Property(5, String.class, "iconId", false, "ICON_ID");
        public final static Property IconColor = new Property(6, String.class, "iconColor", false, "ICON_COLOR");
        public final static Property SortLabel = new Property(7, String.class, "sortLabel", false, "SORT_LABEL");
        public final static Property SortOrder = new Property(8, Integer.class, "sortOrder", false, "SORT_ORDER");
    }

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then passes that null
     * to the entity.
     */
    private DaoSession daoSession;

    /**
     * Cache for _queryTagGroup_Tags; null until the first call builds it, then reused for every
     * later call.
     */
    private Query<Tag> tagGroup_TagsQuery;

    public TagDao(DaoConfig config) {
        super(config);
    }
    
    public TagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Stored so attachEntity can pass the session on to the Tag entities this DAO manages.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column carries NOT NULL, so every column except ID may hold NULL, matching the null
        // checks in bindValues and readEntity. ID is INTEGER PRIMARY KEY, so an insert with no ID
        // gets a rowid from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"TAG\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EVENT_ID\" INTEGER," + // 1: eventId
                "\"GROUP_ID\" INTEGER," + // 2: groupId
                "\"NAME\" TEXT," + // 3: name
                "\"LABEL\" TEXT," + // 4: label
                "\"ICON_ID\" TEXT," + // 5: iconId
                "\"ICON_COLOR\" TEXT," + // 6: iconColor
                "\"SORT_LABEL\" TEXT," + // 7: sortLabel
                "\"SORT_ORDER\" INTEGER);"); // 8: sortOrder
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TAG\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Tag entity) {
        // Null fields are skipped, and they end up as NULL only because clearBindings wiped the
        // statement first; otherwise a reused statement would keep the previous Tag's values.
        // Mapping example: sortOrder, ordinal 8, goes to slot 9.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(3, groupId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(5, label);
        }
 
        String iconId = entity.getIconId();
        if (iconId != null) {
            stmt.bindString(6, iconId);
        }
 
        String iconColor = entity.getIconColor();
        if (iconColor != null) {
            stmt.bindString(7, iconColor);
        }
 
        String sortLabel = entity.getSortLabel();
        if (sortLabel != null) {
            stmt.bindString(8, sortLabel);
        }
 
        Integer sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            // The Integer is widened to long because the statement binds integer values only
            // through bindLong; a sortOrder of 3 is bound as 3L.
            stmt.bindLong(9, sortOrder);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Tag entity) {
        // Mirror of the DatabaseStatement variant on an Android SQLiteStatement; the slot numbers
        // and null handling must stay identical in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(3, groupId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(5, label);
        }
 
        String iconId = entity.getIconId();
        if (iconId != null) {
            stmt.bindString(6, iconId);
        }
 
        String iconColor = entity.getIconColor();
        if (iconColor != null) {
            stmt.bindString(7, iconColor);
        }
 
        String sortLabel = entity.getSortLabel();
        if (sortLabel != null) {
            stmt.bindString(8, sortLabel);
        }
 
        Integer sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            stmt.bindLong(9, sortOrder);
        }
    }

    @Override
    protected final void attachEntity(Tag entity) {
        // The base attach runs first, then the entity receives the session stored by the
        // two-argument constructor.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the ID column, so the key is known without building the whole entity; NULL is
        // checked first so a missing ID stays null rather than becoming a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Tag readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, so this works when the Tag columns start
        // partway through a joined row; with offset 0, NAME comes from column 3 and SORT_ORDER
        // from column 8.
        Tag entity = new Tag( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // eventId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // groupId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // label
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // iconId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // iconColor
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // sortLabel
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // sortOrder
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Tag entity, int offset) {
        // Refreshes an existing instance in place with the same column mapping as the constructor
        // path above, so the two readers must be kept in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setGroupId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLabel(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIconId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIconColor(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSortLabel(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSortOrder(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Tag entity, long rowId) {
        // Writes SQLite's new rowid into the entity so that later updates and deletes by key
        // address the inserted row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Tag entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Tag entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that Tag fields can be set after construction, which
        // updateKeyAfterInsert and the in-place readEntity need.
        return true;
    }
    
    /** Internal query to resolve the "tags" to-many relationship of TagGroup. */
    public List<Tag> _queryTagGroup_Tags(Long groupId) {
        // Locking on the DAO makes concurrent first calls build the query just once. eq(null) only
        // reserves parameter 0; the real value is set on each call.
        synchronized (this) {
            if (tagGroup_TagsQuery == null) {
                QueryBuilder<Tag> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.GroupId.eq(null));
                tagGroup_TagsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns an instance owned by the calling thread, so setting parameter 0
        // here does not change a query another thread is running. Example: groupId 5 returns the
        // Tag rows whose GROUP_ID is 5, or an empty list if none match.
        Query<Tag> query = tagGroup_TagsQuery.forCurrentThread();
        query.setParameter(0, groupId);
        return query.list();
    }

}
