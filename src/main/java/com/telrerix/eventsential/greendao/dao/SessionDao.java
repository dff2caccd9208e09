/*
 * Maps Session objects to the 18-column SESSION SQLite table for the greenDAO AbstractDao base
 * class. The ordinals in Properties fix one column order used by createTable, both bindValues
 * overloads and both readEntity overloads. Start and end times are stored as epoch milliseconds,
 * and the two Boolean flags as 1 or 0. The numeric id is the rowid, so an entity inserted without
 * one gets the database's number. Unlike the plainer DAOs, this one keeps the DaoSession passed to
 * its two-argument constructor and hands it to each entity the base class attaches.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.Session;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SESSION".
 */
public class SessionDao extends AbstractDao<Session, Long> {

    public static final String TABLENAME = "SESSION";

    /**
     * Properties of entity Session.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag is the key. The ordinals run 0 to 17 without gaps and must
         * match the CREATE TABLE order, the bind indexes (ordinal + 1) and the readEntity offsets.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property EventId = new Property(1, Long.class, "eventId", false, "EVENT_ID");
        public final static Property ApiId = new Property(2, Long.class, "apiId", false, "API_ID");
        /**
         * ParentSessionId is a plain Long column; the table declares no foreign-key constraint on
         * it.
         */
        public final static Property ParentSessionId = new Property(3, Long.class, "parentSessionId", false, "PARENT_SESSION_ID");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Location = new Property(5, String.class, "location", false, "LOCATION");
        /**
         * Both time properties are Dates stored in INTEGER columns as milliseconds since the
         * epoch.
         */
        public final static Property StartTime = new Property(6, java.util.Date.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(7, java.util.Date.class, "endTime", false, "END_TIME");
        public final static Property AboutContent = new Property(8, String.class, "aboutContent", false, "ABOUT_CONTENT");
        public final static Property RelationshipType = new Property(9, String.class, "relationshipType", false, "RELATIONSHIP_TYPE");
        /**
         * ChildSessionIds is a single TEXT value. Whatever it lists is stored and read back as one
         * string, with no splitting or parsing in this class.
         */
        public final static Property ChildSessionIds = new Property(10, String.class, "childSessionIds", false, "CHILD_SESSION_IDS");
        public final static Property AccessRequirements = new Property(11, String.class, "accessRequirements", false, "ACCESS_REQUIREMENTS");
        public final static Property Visibility = new Property(12, String.class, "visibility", false, "VISIBILITY");
        public final static Property LockedItemInstructions = new Property(13, String.class, "lockedItemInstructions", false, "LOCKED_ITEM_INSTRUCTIONS");
        /**
         * InterestLevel is an Integer, bound through bindLong and read back with getInt.
         */
        public final static Property InterestLevel = new Property(14, Integer.class, "interestLevel", false, "INTEREST_LEVEL");
        public final static Property Notes = new Property(15, String.class, "notes", false, "NOTES");
        /**
         * Both flags are Booleans kept as 1, 0 or NULL in INTEGER columns.
         */
        public final static Property IsHidden = new Property(16, Boolean.class, "isHidden", false, "IS_HIDDEN");
        public final static Property IsActive = new Property(17, Boolean.class, "isActive", false, "IS_ACTIVE");
    }

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * and attachEntity then passes null to every entity.
     */
    private DaoSession daoSession;

    public SessionDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Besides giving the session to the base class, this constructor keeps its own reference for
     * attachEntity.
     */
    public SessionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, an existing SESSION table is left untouched instead of causing
        // an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID INTEGER PRIMARY KEY is SQLite's rowid alias, so an insert with a NULL id gets a new
        // number from the database.
        db.execSQL("CREATE TABLE " + constraint + "\"SESSION\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EVENT_ID\" INTEGER," + // 1: eventId
                "\"API_ID\" INTEGER," + // 2: apiId
                "\"PARENT_SESSION_ID\" INTEGER," + // 3: parentSessionId
                "\"NAME\" TEXT," + // 4: name
                "\"LOCATION\" TEXT," + // 5: location
                "\"START_TIME\" INTEGER," + // 6: startTime
                "\"END_TIME\" INTEGER," + // 7: endTime
                "\"ABOUT_CONTENT\" TEXT," + // 8: aboutContent
                "\"RELATIONSHIP_TYPE\" TEXT," + // 9: relationshipType
                "\"CHILD_SESSION_IDS\" TEXT," + // 10: childSessionIds
                "\"ACCESS_REQUIREMENTS\" TEXT," + // 11: accessRequirements
                "\"VISIBILITY\" TEXT," + // 12: visibility
                "\"LOCKED_ITEM_INSTRUCTIONS\" TEXT," + // 13: lockedItemInstructions
                "\"INTEREST_LEVEL\" INTEGER," + // 14: interestLevel
                "\"NOTES\" TEXT," + // 15: notes
                "\"IS_HIDDEN\" INTEGER," + // 16: isHidden
                "\"IS_ACTIVE\" INTEGER);"); // 17: isActive
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is true, a missing table is skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SESSION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Session entity) {
        // The statement may be reused across entities, so clearing first makes every null field
        // below bind as NULL rather than as a value left from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Statement parameters are 1-based, so ordinal 0 binds at 1 and ordinal 17 at 18.
            stmt.bindLong(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        Long apiId = entity.getApiId();
        if (apiId != null) {
            stmt.bindLong(3, apiId);
        }
 
        Long parentSessionId = entity.getParentSessionId();
        if (parentSessionId != null) {
            stmt.bindLong(4, parentSessionId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(6, location);
        }
 
        java.util.Date startTime = entity.getStartTime();
        if (startTime != null) {
            // getTime converts the Date to epoch milliseconds. A start time of Date(60000) is
            // stored as 60000.
            stmt.bindLong(7, startTime.getTime());
        }
 
        java.util.Date endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(8, endTime.getTime());
        }
 
        String aboutContent = entity.getAboutContent();
        if (aboutContent != null) {
            stmt.bindString(9, aboutContent);
        }
 
        String relationshipType = entity.getRelationshipType();
        if (relationshipType != null) {
            stmt.bindString(10, relationshipType);
        }
 
        String childSessionIds = entity.getChildSessionIds();
        if (childSessionIds != null) {
            stmt.bindString(11, childSessionIds);
        }
 
        String accessRequirements = entity.getAccessRequirements();
        if (accessRequirements != null) {
            stmt.bindString(12, accessRequirements);
        }
 
        String visibility = entity.getVisibility();
        if (visibility != null) {
            stmt.bindString(13, visibility);
        }
 
        String lockedItemInstructions = entity.getLockedItemInstructions();
        if (lockedItemInstructions != null) {
            stmt.bindString(14, lockedItemInstructions);
        }
 
        Integer interestLevel = entity.getInterestLevel();
        if (interestLevel != null) {
            // The Integer widens to long because SQLite binds integers as 64-bit values.
            stmt.bindLong(15, interestLevel);
        }
 
        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(16, notes);
        }
 
        Boolean isHidden = entity.getIsHidden();
        if (isHidden != null) {
            // Converts true to 1 and false to 0. A null flag stays NULL, so null, false and true
            // remain distinct.
            stmt.bindLong(17, isHidden ? 1L: 0L);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindLong(18, isActive ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Session entity) {
        // Mirrors the DatabaseStatement overload on the raw Android statement. All 18 bindings
        // must stay identical between the two when a column changes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        Long apiId = entity.getApiId();
        if (apiId != null) {
            stmt.bindLong(3, apiId);
        }
 
        Long parentSessionId = entity.getParentSessionId();
        if (parentSessionId != null) {
            stmt.bindLong(4, parentSessionId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(6, location);
        }
 
        java.util.Date startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(7, startTime.getTime());
        }
 
        java.util.Date endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(8, endTime.getTime());
        }
 
        String aboutContent = entity.getAboutContent();
        if (aboutContent != null) {
            stmt.bindString(9, aboutContent);
        }
 
        String relationshipType = entity.getRelationshipType();
        if (relationshipType != null) {
            stmt.bindString(10, relationshipType);
        }
 
        String childSessionIds = entity.getChildSessionIds();
        if (childSessionIds != null) {
            stmt.bindString(11, childSessionIds);
        }
 
        String accessRequirements = entity.getAccessRequirements();
        if (accessRequirements != null) {
            stmt.bindString(12, accessRequirements);
        }
 
        String visibility = entity.getVisibility();
        if (visibility != null) {
            stmt.bindString(13, visibility);
        }
 
        String lockedItemInstructions = entity.getLockedItemInstructions();
        if (lockedItemInstructions != null) {
            stmt.bindString(14, lockedItemInstructions);
        }
 
        Integer interestLevel = entity.getInterestLevel();
        if (interestLevel != null) {
            stmt.bindLong(15, interestLevel);
        }
 
        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(16, notes);
        }
 
        Boolean isHidden = entity.getIsHidden();
        if (isHidden != null) {
            stmt.bindLong(17, isHidden ? 1L: 0L);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindLong(18, isActive ? 1L: 0L);
        }
    }

    @Override
    protected final void attachEntity(Session entity) {
        // Runs the base behavior first, then gives the entity this DAO's session. The base class
        // calls this hook when it binds an entity to the DAO.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of the entity's columns, counted from offset so the entity
        // can start partway through a cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Session readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull before reading. SQL NULL therefore stays null instead
        // of becoming 0, false or the epoch date. The two flags compare the stored short with 0,
        // so any nonzero value reads as true.
        Session entity = new Session( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // eventId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // apiId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // parentSessionId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // location
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // startTime
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // endTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // aboutContent
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // relationshipType
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // childSessionIds
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // accessRequirements
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // visibility
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // lockedItemInstructions
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // interestLevel
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // notes
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // isHidden
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0 // isActive
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Session entity, int offset) {
        // Overwrites all 18 fields of an existing instance in place, id included, in the same
        // order as the constructor version.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setApiId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setParentSessionId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLocation(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStartTime(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setEndTime(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setAboutContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRelationshipType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setChildSessionIds(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAccessRequirements(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setVisibility(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLockedItemInstructions(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setInterestLevel(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setNotes(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setIsHidden(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setIsActive(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Session entity, long rowId) {
        // Copies the new rowid into the entity. An insert that SQLite numbers 250 leaves
        // entity.getId() equal to 250 and returns 250 as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Session entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Session entity) {
        // Unlike getKey, this dereferences the entity and so needs a non-null argument.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true allows in-place updates and refreshes, which depend on the setter-based
        // readEntity above.
        return true;
    }

}
