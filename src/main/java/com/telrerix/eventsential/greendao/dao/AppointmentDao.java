/*
 * Maps Appointment objects to the twenty-nine-column APPOINTMENT table and back through greenDAO's
 * AbstractDao. Properties gives each column a 0-based ordinal, and createTable lays the columns
 * out in that order. Both bindValues overloads write ordinal n to bind slot n+1, and both
 * readEntity methods read ordinal n from cursor offset n. Nulls are skipped on write and restored
 * as null on read, Dates are stored as epoch milliseconds and Booleans as 1 or 0. A new row's id
 * is copied back into the entity by updateKeyAfterInsert, so a schema change must keep the column
 * order aligned across all of these methods.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.Appointment;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "APPOINTMENT".
 */
public class AppointmentDao extends AbstractDao<Appointment, Long> {

    /**
     * Unquoted table name. The SQL in createTable and dropTable spells it out quoted, so a rename
     * has to touch all three.
     */
    public static final String TABLENAME = "APPOINTMENT";

    /**
     * Properties of entity Appointment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is ordinal 0 and the only primary-key property. The last string of each Property is
         * the exact column name used in the SQL below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * clientIdentifier is a text column separate from both the numeric id and apiId, so one
         * row can carry three distinct identifiers.
         */
        public final static Property ClientIdentifier = new Property(1, String.class, "clientIdentifier", false, "CLIENT_IDENTIFIER");
        /**
         * apiId is a nullable Long in its own INTEGER column. It is not the primary key.
         */
        public final static Property ApiId = new Property(2, Long.class, "apiId", false, "API_ID");
        public final static Property AppointmentType = new Property(3, String.class, "appointmentType", false, "APPOINTMENT_TYPE");
        public final static Property EventId = new Property(4, Long.class, "eventId", false, "EVENT_ID");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        /**
         * StartTime, EndTime and UpdatedOn are Date properties stored as INTEGER milliseconds
         * since the epoch.
         */
        public final static Property StartTime = new Property(6, java.util.Date.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(7, java.util.Date.class, "endTime", false, "END_TIME");
        public final static Property Location = new Property(8, String.class, "location", false, "LOCATION");
        public final static Property Notes = new Property(9, String.class, "notes", false, "NOTES");
        /**
         * Every Boolean property (IsActive, IsReadOnly, IsModified, IsCanceled, IsHidden and
         * IsSelected) becomes an INTEGER column holding 1, 0 or NULL.
         */
        public final static Property IsActive = new Property(10, Boolean.class, "isActive", false, "IS_ACTIVE");
        public final static Property IsReadOnly = new Property(11, Boolean.class, "isReadOnly", false, "IS_READ_ONLY");
        public final static Property Version = new Property(12, String.class, "version", false, "VERSION");
        public final static Property AboutContent = new Property(13, String.class, "aboutContent", false, "ABOUT_CONTENT");
        public final static Property UpdatedOn = new Property(14, java.util.Date.class, "updatedOn", false, "UPDATED_ON");
        public final static Property IsModified = new Property(15, Boolean.class, "isModified", false, "IS_MODIFIED");
        public final static Property HostedAppointmentConfigurationId = new Property(16, String.class, "hostedAppointmentConfigurationId", false, "HOSTED_APPOINTMENT_CONFIGURATION_ID");
        /**
         * Ordinals 17 to 24 copy host details into the appointment row. The table declares no
         * foreign keys, so nothing in the database ties these values to another table.
         */
        public final static Property HostUserId = new Property(17, String.class, "hostUserId", false, "HOST_USER_ID");
        public final static Property HostGivenName = new Property(18, String.class, "hostGivenName", false, "HOST_GIVEN_NAME");
        public final static Property HostFamilyName = new Property(19, String.class, "hostFamilyName", false, "HOST_FAMILY_NAME");
        public final static Property HostTitle = new Property(20, String.class, "hostTitle", false, "HOST_TITLE");
        public final static Property HostOrganization = new Property(21, String.class, "hostOrganization", false, "HOST_ORGANIZATION");
        public final static Property HostPhotoUrl = new Property(22, String.class, "hostPhotoUrl", false, "HOST_PHOTO_URL");
        public final static Property HostLogoUrl = new Property(23, String.class, "hostLogoUrl", false, "HOST_LOGO_URL");
        /**
         * HostExhibitorId is the only Long among the host fields; the others are Strings.
         */
        public final static Property HostExhibitorId = new Property(24, Long.class, "hostExhibitorId", false, "HOST_EXHIBITOR_ID");
        public final static Property IsCanceled = new Property(25, Boolean.class, "isCanceled", false, "IS_CANCELED");
        public final static Property CancellationText = new Property(26, String.class, "cancellationText", false, "CANCELLATION_TEXT");
        public final static Property IsHidden = new Property(27, Boolean.class, "isHidden", false, "IS_HIDDEN");
        /**
         * IsSelected at ordinal 28 is the last column, bound at slot 29.
         */
        public final static Property IsSelected = new Property(28, Boolean.class, "isSelected", false, "IS_SELECTED");
    }

    /**
     * Config-only constructor. The second form also passes the DaoSession up to AbstractDao.
     */
    public AppointmentDao(DaoConfig config) {
        super(config);
    }
    
    public AppointmentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Empty when ifNotExists is false, so calling this on a database that already has the
        // table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here matches Properties ordinals 0 to 28. ID as INTEGER PRIMARY KEY
        // aliases SQLite's row id, so inserting with a null id lets SQLite choose the value.
        db.execSQL("CREATE TABLE " + constraint + "\"APPOINTMENT\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CLIENT_IDENTIFIER\" TEXT," + // 1: clientIdentifier
                "\"API_ID\" INTEGER," + // 2: apiId
                "\"APPOINTMENT_TYPE\" TEXT," + // 3: appointmentType
                "\"EVENT_ID\" INTEGER," + // 4: eventId
                "\"NAME\" TEXT," + // 5: name
                "\"START_TIME\" INTEGER," + // 6: startTime
                "\"END_TIME\" INTEGER," + // 7: endTime
                "\"LOCATION\" TEXT," + // 8: location
                "\"NOTES\" TEXT," + // 9: notes
                "\"IS_ACTIVE\" INTEGER," + // 10: isActive
                "\"IS_READ_ONLY\" INTEGER," + // 11: isReadOnly
                "\"VERSION\" TEXT," + // 12: version
                "\"ABOUT_CONTENT\" TEXT," + // 13: aboutContent
                "\"UPDATED_ON\" INTEGER," + // 14: updatedOn
                "\"IS_MODIFIED\" INTEGER," + // 15: isModified
                "\"HOSTED_APPOINTMENT_CONFIGURATION_ID\" TEXT," + // 16: hostedAppointmentConfigurationId
                "\"HOST_USER_ID\" TEXT," + // 17: hostUserId
                "\"HOST_GIVEN_NAME\" TEXT," + // 18: hostGivenName
                "\"HOST_FAMILY_NAME\" TEXT," + // 19: hostFamilyName
                "\"HOST_TITLE\" TEXT," + // 20: hostTitle
                "\"HOST_ORGANIZATION\" TEXT," + // 21: hostOrganization
                "\"HOST_PHOTO_URL\" TEXT," + // 22: hostPhotoUrl
                "\"HOST_LOGO_URL\" TEXT," + // 23: hostLogoUrl
                "\"HOST_EXHIBITOR_ID\" INTEGER," + // 24: hostExhibitorId
                "\"IS_CANCELED\" INTEGER," + // 25: isCanceled
                "\"CANCELLATION_TEXT\" TEXT," + // 26: cancellationText
                "\"IS_HIDDEN\" INTEGER," + // 27: isHidden
                "\"IS_SELECTED\" INTEGER);"); // 28: isSelected
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, this fails if the table is missing. When it succeeds, all stored
        // appointments are gone with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APPOINTMENT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Appointment entity) {
        // Clears every slot first, so a field skipped below because it is null is written as NULL,
        // not a value left from an earlier bind on the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Slot numbers are ordinal plus one: id at ordinal 0 goes to slot 1.
            stmt.bindLong(1, id);
        }
 
        String clientIdentifier = entity.getClientIdentifier();
        if (clientIdentifier != null) {
            stmt.bindString(2, clientIdentifier);
        }
 
        Long apiId = entity.getApiId();
        if (apiId != null) {
            // apiId at ordinal 2 binds to slot 3. A null apiId leaves the slot NULL.
            stmt.bindLong(3, apiId);
        }
 
        String appointmentType = entity.getAppointmentType();
        if (appointmentType != null) {
            stmt.bindString(4, appointmentType);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(5, eventId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        java.util.Date startTime = entity.getStartTime();
        if (startTime != null) {
            // Dates are written as getTime() milliseconds. For example, a startTime one minute
            // past the epoch is stored as 60000.
            stmt.bindLong(7, startTime.getTime());
        }
 
        java.util.Date endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(8, endTime.getTime());
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(9, location);
        }
 
        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(10, notes);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            // Booleans are written as 1L or 0L, and readEntity turns any nonzero value back into
            // true.
            stmt.bindLong(11, isActive ? 1L: 0L);
        }
 
        Boolean isReadOnly = entity.getIsReadOnly();
        if (isReadOnly != null) {
            stmt.bindLong(12, isReadOnly ? 1L: 0L);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            // version is bound as text with no parsing.
            stmt.bindString(13, version);
        }
 
        String aboutContent = entity.getAboutContent();
        if (aboutContent != null) {
            stmt.bindString(14, aboutContent);
        }
 
        java.util.Date updatedOn = entity.getUpdatedOn();
        if (updatedOn != null) {
            // updatedOn uses the same millisecond encoding as startTime and endTime.
            stmt.bindLong(15, updatedOn.getTime());
        }
 
        Boolean isModified = entity.getIsModified();
        if (isModified != null) {
            stmt.bindLong(16, isModified ? 1L: 0L);
        }
 
        String hostedAppointmentConfigurationId = entity.getHostedAppointmentConfigurationId();
        if (hostedAppointmentConfigurationId != null) {
            stmt.bindString(17, hostedAppointmentConfigurationId);
        }
 
        String hostUserId = entity.getHostUserId();
        if (hostUserId != null) {
            stmt.bindString(18, hostUserId);
        }
 
        String hostGivenName = entity.getHostGivenName();
        if (hostGivenName != null) {
            stmt.bindString(19, hostGivenName);
        }
 
        String hostFamilyName = entity.getHostFamilyName();
        if (hostFamilyName != null) {
            stmt.bindString(20, hostFamilyName);
        }
 
        String hostTitle = entity.getHostTitle();
        if (hostTitle != null) {
            stmt.bindString(21, hostTitle);
        }
 
        String hostOrganization = entity.getHostOrganization();
        if (hostOrganization != null) {
            stmt.bindString(22, hostOrganization);
        }
 
        String hostPhotoUrl = entity.getHostPhotoUrl();
        if (hostPhotoUrl != null) {
            stmt.bindString(23, hostPhotoUrl);
        }
 
        String hostLogoUrl = entity.getHostLogoUrl();
        if (hostLogoUrl != null) {
            stmt.bindString(24, hostLogoUrl);
        }
 
        Long hostExhibitorId = entity.getHostExhibitorId();
        if (hostExhibitorId != null) {
            // hostExhibitorId is bound as a long, unlike the other host fields, which are bound as
            // strings.
            stmt.bindLong(25, hostExhibitorId);
        }
 
        Boolean isCanceled = entity.getIsCanceled();
        if (isCanceled != null) {
            stmt.bindLong(26, isCanceled ? 1L: 0L);
        }
 
        String cancellationText = entity.getCancellationText();
        if (cancellationText != null) {
            stmt.bindString(27, cancellationText);
        }
 
        Boolean isHidden = entity.getIsHidden();
        if (isHidden != null) {
            stmt.bindLong(28, isHidden ? 1L: 0L);
        }
 
        Boolean isSelected = entity.getIsSelected();
        if (isSelected != null) {
            // Slot 29 is the highest, matching the twenty-nine columns in createTable.
            stmt.bindLong(29, isSelected ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Appointment entity) {
        // Same bindings as the DatabaseStatement overload, but for a raw Android SQLiteStatement.
        // The two bodies must stay identical slot for slot.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String clientIdentifier = entity.getClientIdentifier();
        if (clientIdentifier != null) {
            stmt.bindString(2, clientIdentifier);
        }
 
        Long apiId = entity.getApiId();
        if (apiId != null) {
            stmt.bindLong(3, apiId);
        }
 
        String appointmentType = entity.getAppointmentType();
        if (appointmentType != null) {
            stmt.bindString(4, appointmentType);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(5, eventId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        java.util.Date startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(7, startTime.getTime());
        }
 
        java.util.Date endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(8, endTime.getTime());
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(9, location);
        }
 
        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(10, notes);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindLong(11, isActive ? 1L: 0L);
        }
 
        Boolean isReadOnly = entity.getIsReadOnly();
        if (isReadOnly != null) {
            stmt.bindLong(12, isReadOnly ? 1L: 0L);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(13, version);
        }
 
        String aboutContent = entity.getAboutContent();
        if (aboutContent != null) {
            stmt.bindString(14, aboutContent);
        }
 
        java.util.Date updatedOn = entity.getUpdatedOn();
        if (updatedOn != null) {
            stmt.bindLong(15, updatedOn.getTime());
        }
 
        Boolean isModified = entity.getIsModified();
        if (isModified != null) {
            stmt.bindLong(16, isModified ? 1L: 0L);
        }
 
        String hostedAppointmentConfigurationId = entity.getHostedAppointmentConfigurationId();
        if (hostedAppointmentConfigurationId != null) {
            stmt.bindString(17, hostedAppointmentConfigurationId);
        }
 
        String hostUserId = entity.getHostUserId();
        if (hostUserId != null) {
            stmt.bindString(18, hostUserId);
        }
 
        String hostGivenName = entity.getHostGivenName();
        if (hostGivenName != null) {
            stmt.bindString(19, hostGivenName);
        }
 
        String hostFamilyName = entity.getHostFamilyName();
        if (hostFamilyName != null) {
            stmt.bindString(20, hostFamilyName);
        }
 
        String hostTitle = entity.getHostTitle();
        if (hostTitle != null) {
            stmt.bindString(21, hostTitle);
        }
 
        String hostOrganization = entity.getHostOrganization();
        if (hostOrganization != null) {
            stmt.bindString(22, hostOrganization);
        }
 
        String hostPhotoUrl = entity.getHostPhotoUrl();
        if (hostPhotoUrl != null) {
            stmt.bindString(23, hostPhotoUrl);
        }
 
        String hostLogoUrl = entity.getHostLogoUrl();
        if (hostLogoUrl != null) {
            stmt.bindString(24, hostLogoUrl);
        }
 
        Long hostExhibitorId = entity.getHostExhibitorId();
        if (hostExhibitorId != null) {
            stmt.bindLong(25, hostExhibitorId);
        }
 
        Boolean isCanceled = entity.getIsCanceled();
        if (isCanceled != null) {
            stmt.bindLong(26, isCanceled ? 1L: 0L);
        }
 
        String cancellationText = entity.getCancellationText();
        if (cancellationText != null) {
            stmt.bindString(27, cancellationText);
        }
 
        Boolean isHidden = entity.getIsHidden();
        if (isHidden != null) {
            stmt.bindLong(28, isHidden ? 1L: 0L);
        }
 
        Boolean isSelected = entity.getIsSelected();
        if (isSelected != null) {
            stmt.bindLong(29, isSelected ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column at the row's offset. The isNull check keeps a NULL id from
        // becoming a value, since getLong returns a primitive.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Appointment readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the positional constructor, so the argument order must match
        // the Appointment constructor's parameters, not the column order. This list reads column
        // 13 (aboutContent) in tenth position and column 9 (notes) in fourteenth. The setter-based
        // readEntity below instead reads each column straight into its named field. Anyone
        // reordering the constructor or this list must keep the two in agreement.
        Appointment entity = new Appointment( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // clientIdentifier
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // apiId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // appointmentType
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // eventId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // startTime
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // endTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // location
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // aboutContent
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isActive
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // isReadOnly
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // version
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // notes
            cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)), // updatedOn
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // isModified
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // hostedAppointmentConfigurationId
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // hostUserId
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // hostGivenName
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // hostFamilyName
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // hostTitle
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // hostOrganization
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // hostPhotoUrl
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // hostLogoUrl
            cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24), // hostExhibitorId
            cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0, // isCanceled
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // cancellationText
            cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0, // isHidden
            cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0 // isSelected
        );
        // Returns a new object on every call; it shares no state with earlier results.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Appointment entity, int offset) {
        // Refreshes an existing entity in place from the row, in strict column order 0 to 28. A
        // NULL column sets the field to null rather than keeping its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setClientIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setApiId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setAppointmentType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEventId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // A stored millisecond value such as 60000 is rebuilt as a Date one minute past the epoch.
        entity.setStartTime(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setEndTime(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setLocation(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNotes(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // Booleans are read with getShort and compared to 0: a stored 1 gives true, 0 gives false,
        // and NULL gives null.
        entity.setIsActive(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setIsReadOnly(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setVersion(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAboutContent(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUpdatedOn(cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)));
        entity.setIsModified(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setHostedAppointmentConfigurationId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setHostUserId(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setHostGivenName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setHostFamilyName(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setHostTitle(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setHostOrganization(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setHostPhotoUrl(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setHostLogoUrl(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        // hostExhibitorId is read with getLong, matching its INTEGER column and long binding.
        entity.setHostExhibitorId(cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24));
        entity.setIsCanceled(cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0);
        entity.setCancellationText(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setIsHidden(cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0);
        entity.setIsSelected(cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Appointment entity, long rowId) {
        // rowId is the SQLite row id of the inserted row, which with ID as INTEGER PRIMARY KEY is
        // the ID column. Writing it back lets later updates and deletes find the row by the
        // entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Appointment entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Appointment entity) {
        // Calls getId on the argument directly, so a null entity throws NullPointerException. An
        // unsaved entity with a null id reports false.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // true tells AbstractDao that entity objects may be modified in place, which is what
        // allows updateKeyAfterInsert to set the id.
        return true;
    }

}
