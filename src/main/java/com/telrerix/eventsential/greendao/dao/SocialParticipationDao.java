/*
 * Maps SocialParticipation objects to rows of the SOCIAL_PARTICIPATION SQLite table for greenDAO's
 * AbstractDao, which calls these hooks when it inserts, updates, loads and refreshes entities.
 * Writes go through bindValues, and reads go through readKey and readEntity. Both sides share one
 * column order: the ordinal in Properties, the CREATE TABLE list, the bind index minus one, and
 * the cursor position after the offset. Booleans are stored as INTEGER 0 or 1, and every column,
 * the key included, may hold NULL, which comes back as a null field.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.SocialParticipation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SOCIAL_PARTICIPATION".
 */
public class SocialParticipationDao extends AbstractDao<SocialParticipation, Long> {

    /**
     * Table name handed to the base class; createTable and dropTable spell the same name
     * literally, so a rename has to change all three places.
     */
    public static final String TABLENAME = "SOCIAL_PARTICIPATION";

    /**
     * Properties of entity SocialParticipation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key property: the fourth argument true marks it as primary key, and ordinal 0 ties
         * it to the first column, bind index 1 and cursor position offset + 0.
         */
        public final static Property EventId = new Property(0, Long.class, "eventId", true, "EVENT_ID");
        /**
         * Declared as Boolean.class but kept in an INTEGER column; bindValues and readEntity do
         * the conversion in both directions.
         */
        public final static Property IsApproved = new Property(1, Boolean.class, "isApproved", false, "IS_APPROVED");
        public final static Property DirectoryOption = new Property(2, Boolean.class, "directoryOption", false, "DIRECTORY_OPTION");
        public final static Property MessagingOption = new Property(3, Boolean.class, "messagingOption", false, "MESSAGING_OPTION");
        public final static Property ShowEmail = new Property(4, Boolean.class, "showEmail", false, "SHOW_EMAIL");
        public final static Property Version = new Property(5, String.class, "version", false, "VERSION");
    }

    public SocialParticipationDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Hands the session on to the base class, which the one-argument constructor does not do.
     */
    public SocialParticipationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // EVENT_ID is INTEGER PRIMARY KEY without NOT NULL, so SQLite treats it as the rowid and
        // assigns a value when a row is inserted with a NULL key.
        db.execSQL("CREATE TABLE " + constraint + "\"SOCIAL_PARTICIPATION\" (" + //
                "\"EVENT_ID\" INTEGER PRIMARY KEY ," + // 0: eventId
                "\"IS_APPROVED\" INTEGER," + // 1: isApproved
                "\"DIRECTORY_OPTION\" INTEGER," + // 2: directoryOption
                "\"MESSAGING_OPTION\" INTEGER," + // 3: messagingOption
                "\"SHOW_EMAIL\" INTEGER," + // 4: showEmail
                "\"VERSION\" TEXT);"); // 5: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there is a no-op rather than an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SOCIAL_PARTICIPATION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SocialParticipation entity) {
        // The statement is reused across entities, and a null field skips its bind, so without
        // this step the previous entity's value would stay bound; after clearing, each skipped
        // parameter is NULL.
        stmt.clearBindings();
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(1, eventId);
        }
 
        Boolean isApproved = entity.getIsApproved();
        if (isApproved != null) {
            // True binds 1 and false binds 0, while a null Boolean leaves parameter 2 NULL, so the
            // column keeps all three states.
            stmt.bindLong(2, isApproved ? 1L: 0L);
        }
 
        Boolean directoryOption = entity.getDirectoryOption();
        if (directoryOption != null) {
            stmt.bindLong(3, directoryOption ? 1L: 0L);
        }
 
        Boolean messagingOption = entity.getMessagingOption();
        if (messagingOption != null) {
            stmt.bindLong(4, messagingOption ? 1L: 0L);
        }
 
        Boolean showEmail = entity.getShowEmail();
        if (showEmail != null) {
            stmt.bindLong(5, showEmail ? 1L: 0L);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(6, version);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SocialParticipation entity) {
        // Same binding as the DatabaseStatement overload, but for Android's SQLiteStatement; both
        // must use identical indices or rows are read back shifted.
        stmt.clearBindings();
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(1, eventId);
        }
 
        Boolean isApproved = entity.getIsApproved();
        if (isApproved != null) {
            stmt.bindLong(2, isApproved ? 1L: 0L);
        }
 
        Boolean directoryOption = entity.getDirectoryOption();
        if (directoryOption != null) {
            stmt.bindLong(3, directoryOption ? 1L: 0L);
        }
 
        Boolean messagingOption = entity.getMessagingOption();
        if (messagingOption != null) {
            stmt.bindLong(4, messagingOption ? 1L: 0L);
        }
 
        Boolean showEmail = entity.getShowEmail();
        if (showEmail != null) {
            stmt.bindLong(5, showEmail ? 1L: 0L);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(6, version);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; offset is where this entity's columns start in the cursor,
        // for example 4 when four other columns precede them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SocialParticipation readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order; for each Boolean, getShort != 0 turns any
        // nonzero value into true, so a stored 2 reads as true, and NULL stays null.
        SocialParticipation entity = new SocialParticipation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // eventId
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // isApproved
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // directoryOption
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // messagingOption
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // showEmail
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // version
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SocialParticipation entity, int offset) {
        // Refills an existing instance instead of creating one; every field is overwritten, with
        // null where the column is NULL.
        entity.setEventId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIsApproved(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setDirectoryOption(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setMessagingOption(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setShowEmail(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setVersion(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SocialParticipation entity, long rowId) {
        // Because EVENT_ID aliases the rowid, the insert's row id is the key: an entity inserted
        // with eventId null that SQLite numbers 7 gets eventId 7, and 7 is returned.
        entity.setEventId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SocialParticipation entity) {
        if(entity != null) {
            return entity.getEventId();
        } else {
            // A null entity yields a null key instead of an exception.
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SocialParticipation entity) {
        // Calls a method on entity directly, so unlike getKey it needs a non-null argument.
        return entity.getEventId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Tells the base class that entities can be changed in place through their setters, which
        // the three-argument readEntity and updateKeyAfterInsert rely on.
        return true;
    }

}
