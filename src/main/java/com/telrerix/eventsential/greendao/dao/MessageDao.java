/*
 * Maps Message objects to rows of the MESSAGE SQLite table through greenDAO's AbstractDao, keyed
 * by a String id, and converts types that SQLite lacks. Booleans are stored as INTEGER 1 or 0 and
 * read back as true for any non-zero value, and java.util.Date is stored as its millisecond value
 * from getTime and rebuilt with new Date(long). The bindValues overloads, readKey and the two
 * readEntity overloads all use the same nine positions as Properties and the CREATE TABLE column
 * list, so a field change must be made at the same position in each.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.Message;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE".
 */
public class MessageDao extends AbstractDao<Message, String> {

    /**
     * createTable and dropTable write this name literally in their SQL rather than using the
     * constant, so a rename needs both edited.
     */
    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key at ordinal 0, the column readKey reads at offset plus 0.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property OtherPartyId = new Property(1, String.class, "otherPartyId", false, "OTHER_PARTY_ID");
        public final static Property TenantId = new Property(2, Long.class, "tenantId", false, "TENANT_ID");
        public final static Property EventId = new Property(3, Long.class, "eventId", false, "EVENT_ID");
        /**
         * Boolean property held in an INTEGER column as 1 or 0, or NULL when the field is null.
         */
        public final static Property IsOutgoing = new Property(4, Boolean.class, "isOutgoing", false, "IS_OUTGOING");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        /**
         * Date property held in an INTEGER column as milliseconds; it is separate from the Long
         * Timestamp column below, and this DAO does not derive one from the other.
         */
        public final static Property SentOn = new Property(6, java.util.Date.class, "sentOn", false, "SENT_ON");
        /**
         * Plain Long copied to and from the column unchanged.
         */
        public final static Property Timestamp = new Property(7, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property IsRead = new Property(8, Boolean.class, "isRead", false, "IS_READ");
    }

    public MessageDao(DaoConfig config) {
        super(config);
    }
    
    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true a second creation of MESSAGE does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ID is NOT NULL; the Boolean and Date fields use INTEGER columns because SQLite has
        // no separate boolean or date type.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"OTHER_PARTY_ID\" TEXT," + // 1: otherPartyId
                "\"TENANT_ID\" INTEGER," + // 2: tenantId
                "\"EVENT_ID\" INTEGER," + // 3: eventId
                "\"IS_OUTGOING\" INTEGER," + // 4: isOutgoing
                "\"CONTENT\" TEXT," + // 5: content
                "\"SENT_ON\" INTEGER," + // 6: sentOn
                "\"TIMESTAMP\" INTEGER," + // 7: timestamp
                "\"IS_READ\" INTEGER);"); // 8: isRead
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the drop fails if MESSAGE does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Message entity) {
        // Clears all nine slots first so that fields skipped below for being null are stored as
        // NULL, not as values left from an entity bound earlier on the same statement.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String otherPartyId = entity.getOtherPartyId();
        if (otherPartyId != null) {
            stmt.bindString(2, otherPartyId);
        }
 
        // Slot 3 corresponds to ordinal 2; Long ids are bound as-is.
        Long tenantId = entity.getTenantId();
        if (tenantId != null) {
            stmt.bindLong(3, tenantId);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(4, eventId);
        }
 
        Boolean isOutgoing = entity.getIsOutgoing();
        if (isOutgoing != null) {
            // Converts the Boolean to 1 for true and 0 for false; a null value skips this and
            // leaves the slot NULL, so three states are kept.
            stmt.bindLong(5, isOutgoing ? 1L: 0L);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
 
        java.util.Date sentOn = entity.getSentOn();
        if (sentOn != null) {
            // Stores the Date as milliseconds since the epoch; a Date made with new Date(1000) is
            // stored as 1000.
            stmt.bindLong(7, sentOn.getTime());
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            // Timestamp is a raw Long with no conversion, unlike sentOn.
            stmt.bindLong(8, timestamp);
        }
 
        Boolean isRead = entity.getIsRead();
        if (isRead != null) {
            stmt.bindLong(9, isRead ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Message entity) {
        // Same nine-slot layout and conversions as the DatabaseStatement overload; both must
        // change together.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String otherPartyId = entity.getOtherPartyId();
        if (otherPartyId != null) {
            stmt.bindString(2, otherPartyId);
        }
 
        Long tenantId = entity.getTenantId();
        if (tenantId != null) {
            stmt.bindLong(3, tenantId);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(4, eventId);
        }
 
        Boolean isOutgoing = entity.getIsOutgoing();
        if (isOutgoing != null) {
            stmt.bindLong(5, isOutgoing ? 1L: 0L);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
 
        java.util.Date sentOn = entity.getSentOn();
        if (sentOn != null) {
            stmt.bindLong(7, sentOn.getTime());
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(8, timestamp);
        }
 
        Boolean isRead = entity.getIsRead();
        if (isRead != null) {
            stmt.bindLong(9, isRead ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the id at offset so this works even when the message columns do not start at
        // column 0 of the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first so NULL becomes null. The two flags use
        // getShort != 0, so stored 0 gives false and 1, or any other non-zero such as 2, gives
        // true; SENT_ON is wrapped in new Date, so 1000 comes back as a Date of 1000 ms.
        Message entity = new Message( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // otherPartyId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // tenantId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // eventId
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // isOutgoing
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // sentOn
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // timestamp
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0 // isRead
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        // Updates an existing instance with all nine fields, including nulls for NULL columns,
        // using the same conversions as the constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOtherPartyId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTenantId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setEventId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        // Same non-zero rule as in the other readEntity, so both paths agree on what counts as
        // true.
        entity.setIsOutgoing(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Creates a new Date from the stored milliseconds, replacing the entity's previous Date
        // object.
        entity.setSentOn(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setTimestamp(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setIsRead(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(Message entity, long rowId) {
        // The String id comes from the entity, so rowId is ignored; rowId 5 for id "m1" still
        // returns "m1".
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Message entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Message entity) {
        // True only when id is non-null; the entity argument itself must not be null, since it is
        // dereferenced directly.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class instances are mutable, so it may write the key back
        // after insert through updateKeyAfterInsert.
        return true;
    }

}
