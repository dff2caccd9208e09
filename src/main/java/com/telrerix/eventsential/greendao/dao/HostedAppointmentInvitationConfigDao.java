/*
 * Maps rows of the HOSTED_APPOINTMENT_INVITATION_CONFIG SQLite table to and from
 * HostedAppointmentInvitationConfig objects through greenDAO's AbstractDao, using a String id as
 * the key. createTable and dropTable manage the schema, the bindValues overloads write the six
 * fields into statement parameters, and readKey and readEntity read them back from a cursor.
 * Properties ordinals, column order, 1-based bind indexes and cursor offsets must stay aligned.
 * The text key must be set before insert, since updateKeyAfterInsert keeps the existing id instead
 * of using the SQLite row id.
 */
package com.telrerix.eventsential.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrerix.eventsential.greendao.HostedAppointmentInvitationConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HOSTED_APPOINTMENT_INVITATION_CONFIG".
 */
public class HostedAppointmentInvitationConfigDao extends AbstractDao<HostedAppointmentInvitationConfig, String> {

    /**
     * The quoted name in createTable and dropTable is a separate literal that must be kept equal
     * to this constant.
     */
    public static final String TABLENAME = "HOSTED_APPOINTMENT_INVITATION_CONFIG";

    /**
     * Properties of entity HostedAppointmentInvitationConfig.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property EventId = new Property(1, Long.class, "eventId", false, "EVENT_ID");
        /**
         * Holds a configuration id as a plain String. The schema declares no foreign key, so
         * nothing in the database ties it to a configuration row.
         */
        public final static Property HostedAppointmentConfigurationId = new Property(2, String.class, "hostedAppointmentConfigurationId", false, "HOSTED_APPOINTMENT_CONFIGURATION_ID");
        public final static Property HostRoleId = new Property(3, String.class, "hostRoleId", false, "HOST_ROLE_ID");
        /**
         * MaxInvitations and Priority are Integer in the entity and INTEGER in the table, and each
         * is null when unset.
         */
        public final static Property MaxInvitations = new Property(4, Integer.class, "maxInvitations", false, "MAX_INVITATIONS");
        public final static Property Priority = new Property(5, Integer.class, "priority", false, "PRIORITY");
    }

    public HostedAppointmentInvitationConfigDao(DaoConfig config) {
        super(config);
    }
    
    public HostedAppointmentInvitationConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL and is not a rowid alias, so an insert with a null id
        // fails instead of getting a generated key.
        db.execSQL("CREATE TABLE " + constraint + "\"HOSTED_APPOINTMENT_INVITATION_CONFIG\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"EVENT_ID\" INTEGER," + // 1: eventId
                "\"HOSTED_APPOINTMENT_CONFIGURATION_ID\" TEXT," + // 2: hostedAppointmentConfigurationId
                "\"HOST_ROLE_ID\" TEXT," + // 3: hostRoleId
                "\"MAX_INVITATIONS\" INTEGER," + // 4: maxInvitations
                "\"PRIORITY\" INTEGER);"); // 5: priority
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOSTED_APPOINTMENT_INVITATION_CONFIG\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, HostedAppointmentInvitationConfig entity) {
        // Clearing first makes each null field skipped below go in as SQL NULL, not as a value
        // left from an earlier use of the statement.
        stmt.clearBindings();
 
        // Bind indexes are the Property ordinals plus one. For example, the id with ordinal 0
        // binds at index 1.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        String hostedAppointmentConfigurationId = entity.getHostedAppointmentConfigurationId();
        if (hostedAppointmentConfigurationId != null) {
            stmt.bindString(3, hostedAppointmentConfigurationId);
        }
 
        String hostRoleId = entity.getHostRoleId();
        if (hostRoleId != null) {
            stmt.bindString(4, hostRoleId);
        }
 
        // Integer values widen to long for bindLong. For example, maxInvitations 5 binds as 5L at
        // index 5.
        Integer maxInvitations = entity.getMaxInvitations();
        if (maxInvitations != null) {
            stmt.bindLong(5, maxInvitations);
        }
 
        Integer priority = entity.getPriority();
        if (priority != null) {
            stmt.bindLong(6, priority);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HostedAppointmentInvitationConfig entity) {
        // Must bind exactly like the DatabaseStatement overload above, so the two statement paths
        // write the same values.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }
 
        String hostedAppointmentConfigurationId = entity.getHostedAppointmentConfigurationId();
        if (hostedAppointmentConfigurationId != null) {
            stmt.bindString(3, hostedAppointmentConfigurationId);
        }
 
        String hostRoleId = entity.getHostRoleId();
        if (hostRoleId != null) {
            stmt.bindString(4, hostRoleId);
        }
 
        Integer maxInvitations = entity.getMaxInvitations();
        if (maxInvitations != null) {
            stmt.bindLong(5, maxInvitations);
        }
 
        Integer priority = entity.getPriority();
        if (priority != null) {
            stmt.bindLong(6, priority);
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
    public HostedAppointmentInvitationConfig readEntity(Cursor cursor, int offset) {
        // Arguments must follow the entity constructor's parameter order. The isNull checks turn
        // NULL columns into null wrappers instead of 0.
        HostedAppointmentInvitationConfig entity = new HostedAppointmentInvitationConfig( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // eventId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // hostedAppointmentConfigurationId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // hostRoleId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // maxInvitations
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // priority
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HostedAppointmentInvitationConfig entity, int offset) {
        // Refills an existing instance. Every setter runs, so a NULL column clears its field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setEventId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setHostedAppointmentConfigurationId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHostRoleId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMaxInvitations(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setPriority(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(HostedAppointmentInvitationConfig entity, long rowId) {
        // Ignores rowId and returns the caller-supplied text id already in the entity.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(HostedAppointmentInvitationConfig entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(HostedAppointmentInvitationConfig entity) {
        // Dereferences the entity, so it must not be null. It returns false when the id is unset.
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
