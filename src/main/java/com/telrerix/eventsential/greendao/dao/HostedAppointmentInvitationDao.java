/*
 * Maps HostedAppointmentInvitation objects to rows of a sixteen-column SQLite table through
 * greenDAO's AbstractDao, keyed by a nullable Long id. Properties fixes each field's ordinal and
 * column name, and createTable lays the columns out in that same order. bindValues writes fields
 * into 1-based statement slots (ordinal plus one), and the readEntity methods read them back from
 * 0-based cursor columns starting at a caller-given offset. Every column round-trips nulls, and
 * the seen and isActive Booleans are stored as INTEGER 1, 0 or NULL. The table has to exist before
 * rows are bound or read, and the four orderings must change together.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.HostedAppointmentInvitation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HOSTED_APPOINTMENT_INVITATION".
 */
public class HostedAppointmentInvitationDao extends AbstractDao<HostedAppointmentInvitation, Long> {

    /**
     * The same name is quoted by hand into the SQL of createTable and dropTable, so renaming it in
     * one place alone would point the DDL and the queries at different tables.
     */
    public static final String TABLENAME = "HOSTED_APPOINTMENT_INVITATION";

    /**
     * Properties of entity HostedAppointmentInvitation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position: readEntity adds it to the cursor offset, and
         * bindValues uses it plus one as the slot. true marks this as the entity's only primary
         * key, and the last argument must match the quoted column name in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property EventId = new Property(1, Long.class, "eventId", false, "EVENT_ID");
        public final static Property HostedAppointmentConfigurationId = new Property(2, String.class, "hostedAppointmentConfigurationId", false, "HOSTED_APPOINTMENT_CONFIGURATION_ID");
        public final static Property HostUserId = new Property(3, String.class, "hostUserId", false, "HOST_USER_ID");
        public final static Property HostGivenName = new Property(4, String.class, "hostGivenName", false, "HOST_GIVEN_NAME");
        public final static Property HostFamilyName = new Property(5, String.class, "hostFamilyName", false, "HOST_FAMILY_NAME");
        public final static Property HostTitle = new Property(6, String.class, "hostTitle", false, "HOST_TITLE");
        public final static Property HostOrganization = new Property(7, String.class, "hostOrganization", false, "HOST_ORGANIZATION");
        public final static Property HostPhotoUrl = new Property(8, String.class, "hostPhotoUrl", false, "HOST_PHOTO_URL");
        public final static Property HostLogoUrl = new Property(9, String.class, "hostLogoUrl", false, "HOST_LOGO_URL");
        public final static Property HostExhibitorId = new Property(10, Long.class, "hostExhibitorId", false, "HOST_EXHIBITOR_ID");
        public final static Property RecipientUserId = new Property(11, String.class, "recipientUserId", false, "RECIPIENT_USER_ID");
        public final static Property RecipientRegistrantId = new Property(12, Long.class, "recipientRegistrantId", false, "RECIPIENT_REGISTRANT_ID");
        public final static Property InvitationText = new Property(13, String.class, "invitationText", false, "INVITATION_TEXT");
        /**
         * Declared Boolean but kept in an INTEGER column, so queries through this property compare
         * against the 1/0 encoding written by bindValues.
         */
        public final static Property Seen = new Property(14, Boolean.class, "seen", false, "SEEN");
        public final static Property IsActive = new Property(15, Boolean.class, "isActive", false, "IS_ACTIVE");
    }

    public HostedAppointmentInvitationDao(DaoConfig config) {
        super(config);
    }
    
    public HostedAppointmentInvitationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space keeps the keyword apart from the quoted name. With ifNotExists true
        // the statement starts CREATE TABLE IF NOT EXISTS "HOSTED_APPOINTMENT_INVITATION", and
        // with false a second call on an existing table makes SQLite raise an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY, so SQLite treats it as the rowid and fills it in when an
        // insert leaves it NULL. No column is NOT NULL, which is why every bind and read below
        // allows nulls.
        db.execSQL("CREATE TABLE " + constraint + "\"HOSTED_APPOINTMENT_INVITATION\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EVENT_ID\" INTEGER," + // 1: eventId
                "\"HOSTED_APPOINTMENT_CONFIGURATION_ID\" TEXT," + // 2: hostedAppointmentConfigurationId
                "\"HOST_USER_ID\" TEXT," + // 3: hostUserId
                "\"HOST_GIVEN_NAME\" TEXT," + // 4: hostGivenName
                "\"HOST_FAMILY_NAME\" TEXT," + // 5: hostFamilyName
                "\"HOST_TITLE\" TEXT," + // 6: hostTitle
                "\"HOST_ORGANIZATION\" TEXT," + // 7: hostOrganization
                "\"HOST_PHOTO_URL\" TEXT," + // 8: hostPhotoUrl
                "\"HOST_LOGO_URL\" TEXT," + // 9: hostLogoUrl
                "\"HOST_EXHIBITOR_ID\" INTEGER," + // 10: hostExhibitorId
                "\"RECIPIENT_USER_ID\" TEXT," + // 11: recipientUserId
                "\"RECIPIENT_REGISTRANT_ID\" INTEGER," + // 12: recipientRegistrantId
                "\"INVITATION_TEXT\" TEXT," + // 13: invitationText
                "\"SEEN\" INTEGER," + // 14: seen
                "\"IS_ACTIVE\" INTEGER);"); // 15: isActive
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail instead of
        // doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOSTED_APPOINTMENT_INVITATION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, HostedAppointmentInvitation entity) {
        // greenDAO reuses its prepared statements across entities, so clearing first resets every
        // slot to NULL. A field skipped below because it is null then stays NULL instead of
        // keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Slot numbers are 1-based and equal the property ordinal plus one; for example,
            // hostLogoUrl is ordinal 9 and goes to slot 10. Leaving id unbound on insert lets
            // SQLite choose the rowid.
            stmt.bindLong(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        String hostedAppointmentConfigurationId = entity.getHostedAppointmentConfigurationId();
        if (hostedAppointmentConfigurationId != null) {
            stmt.bindString(3, hostedAppointmentConfigurationId);
        }
 
        String hostUserId = entity.getHostUserId();
        if (hostUserId != null) {
            stmt.bindString(4, hostUserId);
        }
 
        String hostGivenName = entity.getHostGivenName();
        if (hostGivenName != null) {
            stmt.bindString(5, hostGivenName);
        }
 
        String hostFamilyName = entity.getHostFamilyName();
        if (hostFamilyName != null) {
            stmt.bindString(6, hostFamilyName);
        }
 
        String hostTitle = entity.getHostTitle();
        if (hostTitle != null) {
            stmt.bindString(7, hostTitle);
        }
 
        String hostOrganization = entity.getHostOrganization();
        if (hostOrganization != null) {
            stmt.bindString(8, hostOrganization);
        }
 
        String hostPhotoUrl = entity.getHostPhotoUrl();
        if (hostPhotoUrl != null) {
            stmt.bindString(9, hostPhotoUrl);
        }
 
        String hostLogoUrl = entity.getHostLogoUrl();
        if (hostLogoUrl != null) {
            stmt.bindString(10, hostLogoUrl);
        }
 
        Long hostExhibitorId = entity.getHostExhibitorId();
        if (hostExhibitorId != null) {
            stmt.bindLong(11, hostExhibitorId);
        }
 
        String recipientUserId = entity.getRecipientUserId();
        if (recipientUserId != null) {
            stmt.bindString(12, recipientUserId);
        }
 
        Long recipientRegistrantId = entity.getRecipientRegistrantId();
        if (recipientRegistrantId != null) {
            stmt.bindLong(13, recipientRegistrantId);
        }
 
        String invitationText = entity.getInvitationText();
        if (invitationText != null) {
            stmt.bindString(14, invitationText);
        }
 
        Boolean seen = entity.getSeen();
        if (seen != null) {
            // Stores true as 1 and false as 0; a null seen is left unbound and so stays NULL,
            // giving the column three states.
            stmt.bindLong(15, seen ? 1L: 0L);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindLong(16, isActive ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HostedAppointmentInvitation entity) {
        // Mirrors the DatabaseStatement overload slot for slot for the plain Android statement
        // type, so a change to any column must be made in both overloads.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        String hostedAppointmentConfigurationId = entity.getHostedAppointmentConfigurationId();
        if (hostedAppointmentConfigurationId != null) {
            stmt.bindString(3, hostedAppointmentConfigurationId);
        }
 
        String hostUserId = entity.getHostUserId();
        if (hostUserId != null) {
            stmt.bindString(4, hostUserId);
        }
 
        String hostGivenName = entity.getHostGivenName();
        if (hostGivenName != null) {
            stmt.bindString(5, hostGivenName);
        }
 
        String hostFamilyName = entity.getHostFamilyName();
        if (hostFamilyName != null) {
            stmt.bindString(6, hostFamilyName);
        }
 
        String hostTitle = entity.getHostTitle();
        if (hostTitle != null) {
            stmt.bindString(7, hostTitle);
        }
 
        String hostOrganization = entity.getHostOrganization();
        if (hostOrganization != null) {
            stmt.bindString(8, hostOrganization);
        }
 
        String hostPhotoUrl = entity.getHostPhotoUrl();
        if (hostPhotoUrl != null) {
            stmt.bindString(9, hostPhotoUrl);
        }
 
        String hostLogoUrl = entity.getHostLogoUrl();
        if (hostLogoUrl != null) {
            stmt.bindString(10, hostLogoUrl);
        }
 
        Long hostExhibitorId = entity.getHostExhibitorId();
        if (hostExhibitorId != null) {
            stmt.bindLong(11, hostExhibitorId);
        }
 
        String recipientUserId = entity.getRecipientUserId();
        if (recipientUserId != null) {
            stmt.bindString(12, recipientUserId);
        }
 
        Long recipientRegistrantId = entity.getRecipientRegistrantId();
        if (recipientRegistrantId != null) {
            stmt.bindLong(13, recipientRegistrantId);
        }
 
        String invitationText = entity.getInvitationText();
        if (invitationText != null) {
            stmt.bindString(14, invitationText);
        }
 
        Boolean seen = entity.getSeen();
        if (seen != null) {
            stmt.bindLong(15, seen ? 1L: 0L);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindLong(16, isActive ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only column offset + 0, the id, without building an entity. A NULL id gives null
        // rather than the 0 that getLong would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HostedAppointmentInvitation readEntity(Cursor cursor, int offset) {
        // The offset points at this table's first column, so the same code works when the row's
        // columns follow others in a wider result. Every numeric and Boolean column is checked
        // with isNull first so that NULL becomes a null field rather than 0 or false.
        HostedAppointmentInvitation entity = new HostedAppointmentInvitation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // eventId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // hostedAppointmentConfigurationId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // hostUserId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // hostGivenName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // hostFamilyName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // hostTitle
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // hostOrganization
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // hostPhotoUrl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // hostLogoUrl
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // hostExhibitorId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // recipientUserId
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // recipientRegistrantId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // invitationText
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // seen
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0 // isActive
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HostedAppointmentInvitation entity, int offset) {
        // Overwrites every field of an existing object in the same column order as the constructor
        // form, so a loaded entity can be refreshed in place. Fields whose column is NULL are set
        // to null, not left as they were.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setHostedAppointmentConfigurationId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHostUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHostGivenName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHostFamilyName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHostTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHostOrganization(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHostPhotoUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setHostLogoUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setHostExhibitorId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setRecipientUserId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRecipientRegistrantId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setInvitationText(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // Any nonzero stored value reads as true, so a stored 2 comes back as true and is written
        // back as 1; only 0 reads as false.
        entity.setSeen(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setIsActive(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(HostedAppointmentInvitation entity, long rowId) {
        // Copies the rowid of the new row back into the entity so that getKey and hasKey see it
        // from then on. Because ID is INTEGER PRIMARY KEY, this equals any id that was bound.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HostedAppointmentInvitation entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(HostedAppointmentInvitation entity) {
        // Unlike getKey, this dereferences entity directly, so it needs a non-null argument. An
        // entity created without an id and not yet inserted reports false.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
