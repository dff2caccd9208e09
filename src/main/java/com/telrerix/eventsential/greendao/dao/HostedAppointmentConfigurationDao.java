/*
 * Maps rows of the HOSTED_APPOINTMENT_CONFIGURATION SQLite table to and from
 * HostedAppointmentConfiguration objects through greenDAO's AbstractDao, using a String id as the
 * key. createTable and dropTable manage the schema. Both bindValues overloads copy the 22 fields
 * into statement parameters, and readKey and the readEntity overloads rebuild them from a cursor
 * row. The Properties ordinals, the CREATE TABLE column list, the 1-based bind indexes and the
 * cursor offsets must all follow the same column sequence. Because the key is text and not the
 * SQLite rowid, the caller must set the id before inserting, and updateKeyAfterInsert keeps that
 * id rather than using the row id.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.HostedAppointmentConfiguration;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HOSTED_APPOINTMENT_CONFIGURATION".
 */
public class HostedAppointmentConfigurationDao extends AbstractDao<HostedAppointmentConfiguration, String> {

    /**
     * The quoted name in createTable and dropTable is a separate literal, so renaming the table
     * means changing all three places.
     */
    public static final String TABLENAME = "HOSTED_APPOINTMENT_CONFIGURATION";

    /**
     * Properties of entity HostedAppointmentConfiguration.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0, the primary key. Unlike the attendee table's numeric key, it is a String that
         * SQLite will not generate.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        /**
         * Each Property's first argument is its 0-based column ordinal. It equals the cursor
         * offset used in readEntity and is one less than the bind index used in bindValues.
         */
        public final static Property EventId = new Property(1, Long.class, "eventId", false, "EVENT_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property NounTermSingular = new Property(3, String.class, "nounTermSingular", false, "NOUN_TERM_SINGULAR");
        public final static Property NounTermPlural = new Property(4, String.class, "nounTermPlural", false, "NOUN_TERM_PLURAL");
        public final static Property VerbTermPresent = new Property(5, String.class, "verbTermPresent", false, "VERB_TERM_PRESENT");
        public final static Property VerbTermPast = new Property(6, String.class, "verbTermPast", false, "VERB_TERM_PAST");
        /**
         * Boolean in the entity and stored in an INTEGER column as 1 or 0, as are HostIsExhibitor,
         * HasInvitations and IsActive.
         */
        public final static Property UseArticleAn = new Property(7, Boolean.class, "useArticleAn", false, "USE_ARTICLE_AN");
        public final static Property TitleLabel = new Property(8, String.class, "titleLabel", false, "TITLE_LABEL");
        public final static Property HostRoleId = new Property(9, String.class, "hostRoleId", false, "HOST_ROLE_ID");
        public final static Property AttendeeRoleId = new Property(10, String.class, "attendeeRoleId", false, "ATTENDEE_ROLE_ID");
        public final static Property HostIsExhibitor = new Property(11, Boolean.class, "hostIsExhibitor", false, "HOST_IS_EXHIBITOR");
        /**
         * HostMinimum through Capacity are Integer in the entity and INTEGER in the table. Nothing
         * in this class relates a minimum to its maximum; each value is stored as given.
         */
        public final static Property HostMinimum = new Property(12, Integer.class, "hostMinimum", false, "HOST_MINIMUM");
        public final static Property HostMaximum = new Property(13, Integer.class, "hostMaximum", false, "HOST_MAXIMUM");
        public final static Property AttendeeMinimum = new Property(14, Integer.class, "attendeeMinimum", false, "ATTENDEE_MINIMUM");
        public final static Property AttendeeMaximum = new Property(15, Integer.class, "attendeeMaximum", false, "ATTENDEE_MAXIMUM");
        public final static Property Capacity = new Property(16, Integer.class, "capacity", false, "CAPACITY");
        public final static Property HasInvitations = new Property(17, Boolean.class, "hasInvitations", false, "HAS_INVITATIONS");
        public final static Property NotificationOption = new Property(18, String.class, "notificationOption", false, "NOTIFICATION_OPTION");
        public final static Property Location = new Property(19, String.class, "location", false, "LOCATION");
        public final static Property Instructions = new Property(20, String.class, "instructions", false, "INSTRUCTIONS");
        /**
         * IsActive is the last column, ordinal 21, which makes 22 in total and gives a highest
         * bind index of 22.
         */
        public final static Property IsActive = new Property(21, Boolean.class, "isActive", false, "IS_ACTIVE");
    }

    /**
     * DaoConfig carries the table and column metadata the base class works from. This form has no
     * session.
     */
    public HostedAppointmentConfigurationDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as above, but the base class also keeps the session that created this DAO.
     */
    public HostedAppointmentConfigurationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS, so an existing table is
        // left alone instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL. It is not a rowid alias, so an insert whose id was left
        // unbound fails the NOT NULL constraint instead of getting a generated key. Every other
        // column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"HOSTED_APPOINTMENT_CONFIGURATION\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"EVENT_ID\" INTEGER," + // 1: eventId
                "\"NAME\" TEXT," + // 2: name
                "\"NOUN_TERM_SINGULAR\" TEXT," + // 3: nounTermSingular
                "\"NOUN_TERM_PLURAL\" TEXT," + // 4: nounTermPlural
                "\"VERB_TERM_PRESENT\" TEXT," + // 5: verbTermPresent
                "\"VERB_TERM_PAST\" TEXT," + // 6: verbTermPast
                "\"USE_ARTICLE_AN\" INTEGER," + // 7: useArticleAn
                "\"TITLE_LABEL\" TEXT," + // 8: titleLabel
                "\"HOST_ROLE_ID\" TEXT," + // 9: hostRoleId
                "\"ATTENDEE_ROLE_ID\" TEXT," + // 10: attendeeRoleId
                "\"HOST_IS_EXHIBITOR\" INTEGER," + // 11: hostIsExhibitor
                "\"HOST_MINIMUM\" INTEGER," + // 12: hostMinimum
                "\"HOST_MAXIMUM\" INTEGER," + // 13: hostMaximum
                "\"ATTENDEE_MINIMUM\" INTEGER," + // 14: attendeeMinimum
                "\"ATTENDEE_MAXIMUM\" INTEGER," + // 15: attendeeMaximum
                "\"CAPACITY\" INTEGER," + // 16: capacity
                "\"HAS_INVITATIONS\" INTEGER," + // 17: hasInvitations
                "\"NOTIFICATION_OPTION\" TEXT," + // 18: notificationOption
                "\"LOCATION\" TEXT," + // 19: location
                "\"INSTRUCTIONS\" TEXT," + // 20: instructions
                "\"IS_ACTIVE\" INTEGER);"); // 21: isActive
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOSTED_APPOINTMENT_CONFIGURATION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, HostedAppointmentConfiguration entity) {
        // Clearing first makes every field skipped below because it is null go in as SQL NULL, not
        // as a value from an earlier use of the statement.
        stmt.clearBindings();
 
        // The id is bound with bindString at index 1. If it is null it stays unbound, which the
        // NOT NULL key then rejects on insert.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        // Each index is the Property ordinal plus one. For example, eventId has ordinal 1 and
        // binds at index 2.
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String nounTermSingular = entity.getNounTermSingular();
        if (nounTermSingular != null) {
            stmt.bindString(4, nounTermSingular);
        }
 
        String nounTermPlural = entity.getNounTermPlural();
        if (nounTermPlural != null) {
            stmt.bindString(5, nounTermPlural);
        }
 
        String verbTermPresent = entity.getVerbTermPresent();
        if (verbTermPresent != null) {
            stmt.bindString(6, verbTermPresent);
        }
 
        String verbTermPast = entity.getVerbTermPast();
        if (verbTermPast != null) {
            stmt.bindString(7, verbTermPast);
        }
 
        // Booleans are written as 1 or 0. For example, useArticleAn false binds 0 at index 8, and
        // readEntity turns it back into false.
        Boolean useArticleAn = entity.getUseArticleAn();
        if (useArticleAn != null) {
            stmt.bindLong(8, useArticleAn ? 1L: 0L);
        }
 
        String titleLabel = entity.getTitleLabel();
        if (titleLabel != null) {
            stmt.bindString(9, titleLabel);
        }
 
        String hostRoleId = entity.getHostRoleId();
        if (hostRoleId != null) {
            stmt.bindString(10, hostRoleId);
        }
 
        String attendeeRoleId = entity.getAttendeeRoleId();
        if (attendeeRoleId != null) {
            stmt.bindString(11, attendeeRoleId);
        }
 
        Boolean hostIsExhibitor = entity.getHostIsExhibitor();
        if (hostIsExhibitor != null) {
            stmt.bindLong(12, hostIsExhibitor ? 1L: 0L);
        }
 
        // Integer values widen to long for bindLong. For example, hostMinimum 3 binds as 3L at
        // index 13.
        Integer hostMinimum = entity.getHostMinimum();
        if (hostMinimum != null) {
            stmt.bindLong(13, hostMinimum);
        }
 
        Integer hostMaximum = entity.getHostMaximum();
        if (hostMaximum != null) {
            stmt.bindLong(14, hostMaximum);
        }
 
        Integer attendeeMinimum = entity.getAttendeeMinimum();
        if (attendeeMinimum != null) {
            stmt.bindLong(15, attendeeMinimum);
        }
 
        Integer attendeeMaximum = entity.getAttendeeMaximum();
        if (attendeeMaximum != null) {
            stmt.bindLong(16, attendeeMaximum);
        }
 
        Integer capacity = entity.getCapacity();
        if (capacity != null) {
            stmt.bindLong(17, capacity);
        }
 
        // hasInvitations binds 1 or 0 at index 18, following the same boolean rule.
        Boolean hasInvitations = entity.getHasInvitations();
        if (hasInvitations != null) {
            stmt.bindLong(18, hasInvitations ? 1L: 0L);
        }
 
        String notificationOption = entity.getNotificationOption();
        if (notificationOption != null) {
            stmt.bindString(19, notificationOption);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(20, location);
        }
 
        String instructions = entity.getInstructions();
        if (instructions != null) {
            stmt.bindString(21, instructions);
        }
 
        // isActive is the last parameter at index 22. Any new column would have to be added after
        // it, in the Properties list, the CREATE TABLE statement, both bindValues overloads and
        // both readEntity overloads.
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindLong(22, isActive ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HostedAppointmentConfiguration entity) {
        // Does the same binding as the DatabaseStatement overload, but on the raw Android
        // statement. Both overloads must be kept identical, or the two statement paths will write
        // different values.
        stmt.clearBindings();
 
        // The String key goes first at index 1, as in the other overload.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String nounTermSingular = entity.getNounTermSingular();
        if (nounTermSingular != null) {
            stmt.bindString(4, nounTermSingular);
        }
 
        String nounTermPlural = entity.getNounTermPlural();
        if (nounTermPlural != null) {
            stmt.bindString(5, nounTermPlural);
        }
 
        String verbTermPresent = entity.getVerbTermPresent();
        if (verbTermPresent != null) {
            stmt.bindString(6, verbTermPresent);
        }
 
        String verbTermPast = entity.getVerbTermPast();
        if (verbTermPast != null) {
            stmt.bindString(7, verbTermPast);
        }
 
        // Boolean-to-integer conversion identical to the other overload: true gives 1 and false
        // gives 0.
        Boolean useArticleAn = entity.getUseArticleAn();
        if (useArticleAn != null) {
            stmt.bindLong(8, useArticleAn ? 1L: 0L);
        }
 
        String titleLabel = entity.getTitleLabel();
        if (titleLabel != null) {
            stmt.bindString(9, titleLabel);
        }
 
        String hostRoleId = entity.getHostRoleId();
        if (hostRoleId != null) {
            stmt.bindString(10, hostRoleId);
        }
 
        String attendeeRoleId = entity.getAttendeeRoleId();
        if (attendeeRoleId != null) {
            stmt.bindString(11, attendeeRoleId);
        }
 
        Boolean hostIsExhibitor = entity.getHostIsExhibitor();
        if (hostIsExhibitor != null) {
            stmt.bindLong(12, hostIsExhibitor ? 1L: 0L);
        }
 
        // Integer columns 13 through 17 bind through bindLong, matching the other overload.
        Integer hostMinimum = entity.getHostMinimum();
        if (hostMinimum != null) {
            stmt.bindLong(13, hostMinimum);
        }
 
        Integer hostMaximum = entity.getHostMaximum();
        if (hostMaximum != null) {
            stmt.bindLong(14, hostMaximum);
        }
 
        Integer attendeeMinimum = entity.getAttendeeMinimum();
        if (attendeeMinimum != null) {
            stmt.bindLong(15, attendeeMinimum);
        }
 
        Integer attendeeMaximum = entity.getAttendeeMaximum();
        if (attendeeMaximum != null) {
            stmt.bindLong(16, attendeeMaximum);
        }
 
        Integer capacity = entity.getCapacity();
        if (capacity != null) {
            stmt.bindLong(17, capacity);
        }
 
        Boolean hasInvitations = entity.getHasInvitations();
        if (hasInvitations != null) {
            stmt.bindLong(18, hasInvitations ? 1L: 0L);
        }
 
        String notificationOption = entity.getNotificationOption();
        if (notificationOption != null) {
            stmt.bindString(19, notificationOption);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(20, location);
        }
 
        String instructions = entity.getInstructions();
        if (instructions != null) {
            stmt.bindString(21, instructions);
        }
 
        // The final flag at index 22 must stay in step with the other overload and with ordinal
        // 21.
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindLong(22, isActive ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the text key at the given offset. A NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HostedAppointmentConfiguration readEntity(Cursor cursor, int offset) {
        // Arguments must follow the entity constructor's parameter order. Every column is checked
        // with isNull so that NULL becomes a null wrapper, not 0 or false. Flags are read as
        // getShort(...) != 0, so a stored 1 gives true, 0 gives false, and any other nonzero value
        // also gives true.
        HostedAppointmentConfiguration entity = new HostedAppointmentConfiguration( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // eventId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nounTermSingular
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nounTermPlural
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // verbTermPresent
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // verbTermPast
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // useArticleAn
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // titleLabel
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // hostRoleId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // attendeeRoleId
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // hostIsExhibitor
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // hostMinimum
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // hostMaximum
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // attendeeMinimum
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // attendeeMaximum
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // capacity
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // hasInvitations
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // notificationOption
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // location
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // instructions
            cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0 // isActive
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HostedAppointmentConfiguration entity, int offset) {
        // Refills an existing instance. Every setter runs, so a NULL column clears its field
        // instead of keeping the old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setEventId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNounTermSingular(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNounTermPlural(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVerbTermPresent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVerbTermPast(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Reads the flag back as nonzero means true, the reverse of the 1 or 0 written in
        // bindValues.
        entity.setUseArticleAn(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setTitleLabel(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setHostRoleId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAttendeeRoleId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setHostIsExhibitor(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        // Integer columns are read with getInt, matching the Integer type declared in Properties.
        entity.setHostMinimum(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setHostMaximum(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setAttendeeMinimum(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setAttendeeMaximum(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setCapacity(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setHasInvitations(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setNotificationOption(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setLocation(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setInstructions(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        // The last column, offset 21, is IsActive.
        entity.setIsActive(cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(HostedAppointmentConfiguration entity, long rowId) {
        // Ignores rowId, because the key is the caller-supplied text id rather than the SQLite
        // rowid. The returned key is whatever id the entity already held.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(HostedAppointmentConfiguration entity) {
        // Tolerates a null entity by returning null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(HostedAppointmentConfiguration entity) {
        // Dereferences the entity, so it must not be null. It returns false when no id has been
        // assigned, which for this table means the row cannot be inserted as is.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returns true so the base class may write into entities of this type, as the in-place
        // readEntity overload does.
        return true;
    }

}
