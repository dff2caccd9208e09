/*
 * Maps rows of the HOSTED_APPOINTMENT_ATTENDEE SQLite table to and from HostedAppointmentAttendee
 * objects through greenDAO's AbstractDao, using a Long id as the key. createTable and dropTable
 * manage the schema. The two bindValues overloads copy an entity's fields into statement
 * parameters, and readKey and the two readEntity overloads rebuild fields from a cursor row. All
 * of these rely on one column order: the Properties ordinals, the CREATE TABLE list, the 1-based
 * bind indexes and the cursor offsets name the same twelve columns in the same sequence. After an
 * insert, the base class passes the new SQLite row id to updateKeyAfterInsert, which writes it
 * back into the entity.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.HostedAppointmentAttendee;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HOSTED_APPOINTMENT_ATTENDEE".
 */
public class HostedAppointmentAttendeeDao extends AbstractDao<HostedAppointmentAttendee, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable, because those build their SQL
     * from string literals rather than from this constant.
     */
    public static final String TABLENAME = "HOSTED_APPOINTMENT_ATTENDEE";

    /**
     * Properties of entity HostedAppointmentAttendee.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its 0-based column ordinal. It equals the offset added
         * in readEntity and is one less than the bind index in bindValues. The true flag marks Id
         * as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property EventId = new Property(1, Long.class, "eventId", false, "EVENT_ID");
        public final static Property AppointmentId = new Property(2, Long.class, "appointmentId", false, "APPOINTMENT_ID");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property EntryId = new Property(4, Long.class, "entryId", false, "ENTRY_ID");
        public final static Property GivenName = new Property(5, String.class, "givenName", false, "GIVEN_NAME");
        public final static Property FamilyName = new Property(6, String.class, "familyName", false, "FAMILY_NAME");
        public final static Property Title = new Property(7, String.class, "title", false, "TITLE");
        public final static Property Organization = new Property(8, String.class, "organization", false, "ORGANIZATION");
        public final static Property PhotoUrl = new Property(9, String.class, "photoUrl", false, "PHOTO_URL");
        /**
         * IsCanceled and IsHidden are Boolean in the entity but are held in INTEGER columns, which
         * contain 1 or 0 when set and NULL when not.
         */
        public final static Property IsCanceled = new Property(10, Boolean.class, "isCanceled", false, "IS_CANCELED");
        public final static Property IsHidden = new Property(11, Boolean.class, "isHidden", false, "IS_HIDDEN");
    }

    /**
     * DaoConfig carries the table and column metadata the base class works from. This form has no
     * session.
     */
    public HostedAppointmentAttendeeDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as above, but the base class also keeps the session that created this DAO.
     */
    public HostedAppointmentAttendeeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS, so running it on a
        // database that already has the table does nothing instead of failing. The trailing space
        // keeps the clause apart from the table name.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID INTEGER PRIMARY KEY makes the column an alias for SQLite's rowid, so a row inserted
        // with a null ID gets its id from SQLite. Every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"HOSTED_APPOINTMENT_ATTENDEE\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EVENT_ID\" INTEGER," + // 1: eventId
                "\"APPOINTMENT_ID\" INTEGER," + // 2: appointmentId
                "\"USER_ID\" TEXT," + // 3: userId
                "\"ENTRY_ID\" INTEGER," + // 4: entryId
                "\"GIVEN_NAME\" TEXT," + // 5: givenName
                "\"FAMILY_NAME\" TEXT," + // 6: familyName
                "\"TITLE\" TEXT," + // 7: title
                "\"ORGANIZATION\" TEXT," + // 8: organization
                "\"PHOTO_URL\" TEXT," + // 9: photoUrl
                "\"IS_CANCELED\" INTEGER," + // 10: isCanceled
                "\"IS_HIDDEN\" INTEGER);"); // 11: isHidden
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOSTED_APPOINTMENT_ATTENDEE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, HostedAppointmentAttendee entity) {
        // Clearing first makes every field skipped below because it is null go in as SQL NULL,
        // rather than a value left over from the statement's previous use.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, so each field binds at its Property ordinal plus one. A null
        // id stays unbound so that SQLite assigns the rowid.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        Long appointmentId = entity.getAppointmentId();
        if (appointmentId != null) {
            stmt.bindLong(3, appointmentId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
 
        Long entryId = entity.getEntryId();
        if (entryId != null) {
            stmt.bindLong(5, entryId);
        }
 
        String givenName = entity.getGivenName();
        if (givenName != null) {
            stmt.bindString(6, givenName);
        }
 
        String familyName = entity.getFamilyName();
        if (familyName != null) {
            stmt.bindString(7, familyName);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }
 
        String organization = entity.getOrganization();
        if (organization != null) {
            stmt.bindString(9, organization);
        }
 
        String photoUrl = entity.getPhotoUrl();
        if (photoUrl != null) {
            stmt.bindString(10, photoUrl);
        }
 
        // Booleans are written as 1 or 0. For example, isCanceled true binds 1 at index 11.
        Boolean isCanceled = entity.getIsCanceled();
        if (isCanceled != null) {
            stmt.bindLong(11, isCanceled ? 1L: 0L);
        }
 
        Boolean isHidden = entity.getIsHidden();
        if (isHidden != null) {
            stmt.bindLong(12, isHidden ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HostedAppointmentAttendee entity) {
        // Does the same binding as the DatabaseStatement overload, but on the raw Android
        // statement. Both overloads must be changed together, or the two statement paths will
        // write different values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        Long appointmentId = entity.getAppointmentId();
        if (appointmentId != null) {
            stmt.bindLong(3, appointmentId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
 
        Long entryId = entity.getEntryId();
        if (entryId != null) {
            stmt.bindLong(5, entryId);
        }
 
        String givenName = entity.getGivenName();
        if (givenName != null) {
            stmt.bindString(6, givenName);
        }
 
        String familyName = entity.getFamilyName();
        if (familyName != null) {
            stmt.bindString(7, familyName);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }
 
        String organization = entity.getOrganization();
        if (organization != null) {
            stmt.bindString(9, organization);
        }
 
        String photoUrl = entity.getPhotoUrl();
        if (photoUrl != null) {
            stmt.bindString(10, photoUrl);
        }
 
        Boolean isCanceled = entity.getIsCanceled();
        if (isCanceled != null) {
            stmt.bindLong(11, isCanceled ? 1L: 0L);
        }
 
        Boolean isHidden = entity.getIsHidden();
        if (isHidden != null) {
            stmt.bindLong(12, isHidden ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset. A NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HostedAppointmentAttendee readEntity(Cursor cursor, int offset) {
        // Arguments must follow the entity constructor's parameter order. Each column is tested
        // with isNull first, so a NULL becomes a null wrapper instead of a primitive default. The
        // flags are read as getShort(...) != 0, so any nonzero stored value, such as 2, comes back
        // true.
        HostedAppointmentAttendee entity = new HostedAppointmentAttendee( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // eventId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // appointmentId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // entryId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // givenName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // familyName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // title
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // organization
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // photoUrl
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isCanceled
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0 // isHidden
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HostedAppointmentAttendee entity, int offset) {
        // Overwrites every field of an existing instance. A NULL column sets its field to null, so
        // no earlier value survives the refresh.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAppointmentId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEntryId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setGivenName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFamilyName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOrganization(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPhotoUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsCanceled(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setIsHidden(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(HostedAppointmentAttendee entity, long rowId) {
        // rowId is the id SQLite reported for the insert, and since ID aliases the rowid it is the
        // stored key. For example, inserting with a null id might yield 42, which is then set on
        // the entity and returned.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HostedAppointmentAttendee entity) {
        // Tolerates a null entity by returning null instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(HostedAppointmentAttendee entity) {
        // Unlike getKey, this dereferences the entity, so callers must pass a non-null one. The
        // result is false when no id has been set yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returns true so the base class may write into entities of this type, as
        // updateKeyAfterInsert and the in-place readEntity do.
        return true;
    }

}
